/*
 * Shows the member list of a meeting reservation and lets the user add members through the host
 * activity or remove them in an edit mode. The host is a ReserveActivity,
 * ReserveLiveDetailsActivity or PreMeetingDetailsActivity, and every call back to it is chosen by
 * an instanceof check. In the two details hosts, members arrive a page at a time:
 * getInviteMember(mPageNo) asks the host for a page, and the host returns it through
 * setInviteMemberResult. mAddGuestList and mDelGuestList keep the net jids added and removed
 * during this session, so callers can send only the changes.
 */
package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.activity.PreMeetingDetailsActivity;
import com.mivaro.snmessenger.meetingcall.activity.ReserveActivity;
import com.mivaro.snmessenger.meetingcall.activity.ReserveLiveDetailsActivity;
import com.mivaro.snmessenger.meetingcall.adapter.ReserveMemberAdapter;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.BaseDialogFragment;
import com.mivaro.snmessenger.widget.OnPreventQuickClickListener;

import java.util.ArrayList;

//预定成员 tab fragment
public class ReserveMemberTabFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = ReserveMemberTabFragment.class.getSimpleName();
    public static final  String MEETING_TYPE      = "meetingType";
    public static final  String IS_DETAILS          = "isDetails";

    private Activity mActivity;
    private boolean mIsDetails;

    private IconText      mCancelChooseIcon;
    private LinearLayout  mIconsLayout;
    private IconText      mAddMembersIcon;
    private IconText      mModifyMembersIcon;
    private TextView      mCancelEditTv;
    private RelativeLayout mSelectAllLayout;
    private CheckBox mSelectAllCheckBox;
    private Button  mDeleteBtn;
    private ListView mMemberLv;

    private boolean mIsEdit;
    private ArrayList<SmallStaffBean> mMemberList = new ArrayList<>();
    private ReserveMemberAdapter mMemberAdapter;
    /**
     * Jids added in this session that are not yet removed again; an entry is dropped instead of
     * being recorded as a deletion when its member is removed.
     */
    private ArrayList<String> mAddGuestList = new ArrayList<>();
    /**
     * Jids removed in this session that were not added in this session, meaning members that
     * existed before.
     */
    private ArrayList<String> mDelGuestList = new ArrayList<>();

    private TextView mNoDataText;
    private View     mLoadMoreView;
    /**
     * Number of the next page to request; it starts at 1 and only a full page moves it forward.
     */
    private int      mPageNo = 1;
    private int      mMeetingLocalType = -1;

    /**
     * Leaves MEETING_TYPE out of the arguments, so onCreateView reads it as 0 through
     * Bundle.getInt, not the field's initial -1.
     */
    public static ReserveMemberTabFragment newInstance(boolean isdetails) {
        ReserveMemberTabFragment fragment = new ReserveMemberTabFragment();
        Bundle  bundle = new Bundle();
        bundle.putBoolean(IS_DETAILS, isdetails);
        fragment.setArguments(bundle);
        return fragment;
    }
    public static ReserveMemberTabFragment newInstance(boolean isdetails, int meetingLocalType) {
        ReserveMemberTabFragment fragment = new ReserveMemberTabFragment();
        Bundle  bundle = new Bundle();
        bundle.putBoolean(IS_DETAILS, isdetails);
        bundle.putInt(MEETING_TYPE, meetingLocalType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reserve_member_tab, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsDetails = bundle.getBoolean(IS_DETAILS);
            // Bundle.getInt returns 0 when the key is absent.
            mMeetingLocalType = bundle.getInt(MEETING_TYPE);
        }

        mCancelChooseIcon = (IconText) view.findViewById(R.id.icon_cancel_selected);
        mCancelChooseIcon.setOnClickListener(this);
        mIconsLayout = (LinearLayout) view.findViewById(R.id.ll_icons);
        mAddMembersIcon = (IconText) view.findViewById(R.id.icon_add_members);
        mAddMembersIcon.setOnClickListener(new OnPreventQuickClickListener() {
            @Override
            public void OnPreventQuickClick(View view) {
                if (mActivity instanceof ReserveActivity) {
                    ((ReserveActivity)mActivity).addMembers();
                } else if (mActivity instanceof ReserveLiveDetailsActivity) {
                    ((ReserveLiveDetailsActivity)mActivity).addMembers();
                } else if (mActivity instanceof PreMeetingDetailsActivity) {
                    ((PreMeetingDetailsActivity)mActivity).addMembers();
                }
            }
        });
        mModifyMembersIcon = (IconText) view.findViewById(R.id.icon_modify_members);
        mModifyMembersIcon.setOnClickListener(this);
        mCancelEditTv = (TextView) view.findViewById(R.id.tv_cancel_edit);
        mCancelEditTv.setOnClickListener(this);
        mSelectAllLayout = (RelativeLayout) view.findViewById(R.id.rl_select_all);
        mSelectAllLayout.setOnClickListener(this);
        mSelectAllCheckBox = (CheckBox) view.findViewById(R.id.cb_select_all);
        mSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMemberAdapter.selectAllItem(mSelectAllCheckBox.isChecked());
            }
        });
        mDeleteBtn = (Button) view.findViewById(R.id.delete_btn);
        mDeleteBtn.setOnClickListener(this);

        mMemberLv = (ListView) view.findViewById(R.id.members_lv);
        // mIsEdit is still false here, so the adapter starts in normal (non-edit) mode.
        mMemberAdapter = new ReserveMemberAdapter(mIsEdit, mMemberList);
        mMemberLv.setAdapter(mMemberAdapter);
        mMemberAdapter.setItemCheckedListener(new ReserveMemberAdapter.OnCheckedListener() {

            @Override
            public void onRemoveItems(ArrayList<String> idList) {
                // Example: jid A came in through setAddGuestList and is now removed, so it leaves
                // mAddGuestList and nothing is recorded. Jid B was loaded from the host, so it
                // goes into mDelGuestList.
                for (String jid : idList) {
                    if (mAddGuestList.contains(jid)) {
                        mAddGuestList.remove(jid);
                    } else {
                        mDelGuestList.add(jid);
                    }
                }
                // mNoDataText is assigned further down, but this callback only runs after
                // onCreateView has returned.
                if (mMemberList.isEmpty()) {
                    mNoDataText.setVisibility(View.VISIBLE);
                    mNoDataText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.no_data), null, null);
                } else {
                    mNoDataText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSelectAll(boolean isAll) {
                mSelectAllCheckBox.setChecked(isAll);
            }
        });

        mNoDataText = (TextView) view.findViewById(R.id.no_data_text);
        // The load-more footer starts hidden; setInviteMemberResult shows it only after a full
        // page.
        mLoadMoreView = LayoutInflater.from(mActivity).inflate(R.layout.load_more_footer, null);
        mLoadMoreView.setVisibility(View.GONE);
        mMemberLv.addFooterView(mLoadMoreView);

        // Only the two details hosts load existing invitees, asking for page 1 right away. A
        // ReserveActivity host starts with an empty list.
        if (mActivity instanceof ReserveLiveDetailsActivity) {
            mLoadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ReserveLiveDetailsActivity)mActivity).getInviteMember(mPageNo);
                }
            });
            ((ReserveLiveDetailsActivity)mActivity).getInviteMember(mPageNo);
        } else if (mActivity instanceof PreMeetingDetailsActivity) {
            mLoadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PreMeetingDetailsActivity)mActivity).getInviteMember(mPageNo);
                }
            });
            ((PreMeetingDetailsActivity)mActivity).getInviteMember(mPageNo);
        }

        // The title icons are hidden in details mode, which removes the add and edit entry points.
        setTitleIconVisible(mIsDetails);

        // The empty-state view is shown at first; addMember hides it once at least one member is
        // present.
        mNoDataText.setVisibility(View.VISIBLE);
        mNoDataText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.no_data), null, null);

        return view;
    }

    public void setTitleIconVisible(boolean isDetails) {
        if (isDetails) {
            mIconsLayout.setVisibility(View.GONE);
        } else {
            mIconsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The cancel icon has two roles. In edit mode it only leaves edit mode; otherwise it asks
        // the host to hide this fragment.
        switch (view.getId()) {
            case R.id.icon_cancel_selected:
                if (mIsEdit) {
                    switchMode(false);
                } else {
                    if (mActivity instanceof ReserveActivity) {
                        ((ReserveActivity)mActivity).hideMemberTabFragment();
                    } else if (mActivity instanceof ReserveLiveDetailsActivity) {
                        ((ReserveLiveDetailsActivity)mActivity).hideMemberTabFragment();
                    } else if (mActivity instanceof PreMeetingDetailsActivity) {
                        ((PreMeetingDetailsActivity)mActivity).hideMemberTabFragment();
                    }
                }
                break;
            case R.id.icon_modify_members:
                switchMode(true);
                break;
            case R.id.tv_cancel_edit:
                switchMode(false);
                break;
            case R.id.delete_btn:
                // Deletes the checked rows in the adapter, then clears the select-all box and
                // returns to normal mode.
                mMemberAdapter.removeItems();
                mSelectAllCheckBox.setChecked(false);
                switchMode(false);
                break;
        }
    }

    public void setAddGuestList(ArrayList<SmallStaffBean> guestList) {
        // Only jids not already in the list are recorded as additions, each once, matching what
        // addMember actually adds.
        ArrayList<String> oldList = getMemberJids();
        for (SmallStaffBean bean : guestList) {
            if (!oldList.contains(bean.getJid()) && !mAddGuestList.contains(bean.getJid())) {
                mAddGuestList.add(bean.getJid());
            }
        }
        // This must run after the loop, because oldList is a snapshot taken before addMember
        // appends. If the order were reversed, every new jid would already look present, and none
        // would be recorded as added.
        addMember(guestList);
    }

    /**
     * Edit mode swaps the add and edit icons for the cancel text, the select-all row and the
     * delete button. Leaving edit mode swaps them back.
     */
    private void switchMode(boolean isEdit) {
        if (isEdit) {
            mCancelEditTv.setVisibility(View.VISIBLE);
            mIconsLayout.setVisibility(View.GONE);
            mSelectAllLayout.setVisibility(View.VISIBLE);
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mCancelEditTv.setVisibility(View.GONE);
            mIconsLayout.setVisibility(View.VISIBLE);
            mSelectAllLayout.setVisibility(View.GONE);
            mDeleteBtn.setVisibility(View.GONE);
        }
        mIsEdit = isEdit;
        // Keeps the adapter's mode in step with mIsEdit, which onClick reads to decide what the
        // cancel icon does.
        mMemberAdapter.setCurMode(isEdit);
    }

    /**
     * Appends only members whose jid is not already listed and refreshes the empty state. Example:
     * with members [A, B] and guestList [B, C], only C is appended, to both mMemberList and the
     * adapter. A null or empty guestList returns early, without touching the empty state.
     */
    public void addMember(ArrayList<SmallStaffBean> guestList) {
        if (guestList == null || guestList.isEmpty()) {
            return;
        }
        ArrayList<SmallStaffBean> addMemberList = new ArrayList<>();
        ArrayList<String> oldList = getMemberJids();
        //过滤掉已经存在的成员
        for (SmallStaffBean bean : guestList) {
            if (oldList.contains(bean.getJid())) {
                continue;
            }
            addMemberList.add(bean);
        }
        if (!addMemberList.isEmpty()) {
            //取消选中状态
            mSelectAllCheckBox.setChecked(false);
            mMemberList.addAll(addMemberList);
            mMemberAdapter.addMembers(addMemberList);
        }
        if (mMemberList.isEmpty()) {
            mNoDataText.setVisibility(View.VISIBLE);
            mNoDataText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.no_data), null, null);
        } else {
            mNoDataText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the field itself, so changes made by the caller change the fragment's record.
     */
    public ArrayList<String> getAddGuestList() {
        return mAddGuestList;
    }

    public ArrayList<String> getDelGuestList() {
        return mDelGuestList;
    }

    /**
     * Builds a new list on every call, in display order. addMember and setAddGuestList call it
     * once each, before their loops.
     */
    public ArrayList<String> getMemberJids() {
        ArrayList<String> jidList = new ArrayList<>();
        for (SmallStaffBean bean : mMemberList) {
            jidList.add(bean.getJid());
        }
        return jidList;
    }

    public void setIsDetails(boolean isDetails) {
        mIsDetails = isDetails;
        setTitleIconVisible(isDetails);
    }

    /**
     * A page of 20 or more counts as full, meaning more may follow. Example: 20 results show the
     * footer and raise mPageNo from 1 to 2, so the next footer click asks for page 2. With 7
     * results the footer is hidden and mPageNo stays the same. An empty or null page hides the
     * footer and leaves the list unchanged.
     */
    public void setInviteMemberResult(ArrayList<SmallStaffBean> memberList) {
        if (memberList == null || memberList.isEmpty()) {
            mLoadMoreView.setVisibility(View.GONE);
            return;
        }
        addMember(memberList);
        if (memberList.size() >= 20) {
            mLoadMoreView.setVisibility(View.VISIBLE);
            mPageNo++;
        } else {
            mLoadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.i(TAG, " onDestroy() ");
    }
}
