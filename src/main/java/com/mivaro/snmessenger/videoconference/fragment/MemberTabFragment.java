/*
 * Shows the live room's member list with a server-side search box, and keeps both in step with
 * room events delivered through the VRoomChangeListener callbacks. The adapter is built on the
 * fragment's own mMemberList, which onMembersChange refills in place. Member pages fetched by
 * GetLiveRoomMembersRunnable come back through mHandler and are handed to the host activity rather
 * than written here. A search switches the adapter onto a separate result list and sets
 * mShowSearchResult, which keeps full-list refreshes from redrawing until the search text is
 * cleared. The host must be LiveRoomMainActivity, whose controller supplies the room entity and
 * the search call.
 */
package com.mivaro.snmessenger.videoconference.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mivaro.imengine.entity.http.GetLiveRoomMembersEntity;
import com.mivaro.imengine.entity.http.GetRewardSummaryEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.http.SearchLiveRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.GiftEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetLiveRoomMembersRunnable;
import com.mivaro.snmessenger.entity.AllMemberPendingEntity;
import com.mivaro.snmessenger.entity.SortMemberPendingEntity;
import com.mivaro.snmessenger.search.SearchTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;
import com.mivaro.snmessenger.videoconference.adapter.LiveRoomMemberAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemberTabFragment extends Fragment implements LiveRoomMainActivity.VRoomChangeListener {

    private final static String TAG = MemberTabFragment.class.getSimpleName();
    public final static String MIC_STATUS = "micStatus";
    public final static String CAMERA_STATUS = "cameraStatus";
    public final static String ROOM_TYPE = "roomType";
    /**
     * Page size requested on every fetch; onMemberCountChange only considers fetching again once
     * the room has more members than this.
     */
    private static final int GET_MEMBERS_MAX_SIZE = 200;
    /**
     * With 200 per page this is 180: once the local list holds at least that many members, no
     * further fetch is triggered.
     */
    private static final int GET_MEMBERS_TRIGGER_SIZE = GET_MEMBERS_MAX_SIZE - 20;
    /**
     * Every fetch passes this same start index, so retries and later fetches request the first
     * page again rather than the next one.
     */
    private static final int GET_MEMBERS_INDEX = 0;

    private Activity mActivity;
    private RelativeLayout mSearchLayout;
    private EditText mSearchEditText;
    private IconText mCancelSearch;
    private ListView mMembersView;
    private LiveRoomMemberAdapter mMemberViewAdapter;
    private LinearLayout mErrorLayout;
    private LiveRoomMainActivity.VRoomController mVRoomController;
    /**
     * Shared with the adapter from construction; it is only cleared and refilled, never replaced,
     * so the adapter keeps seeing the same object.
     */
    private final ArrayList<SmallStaffBean> mMemberList = new ArrayList<>();
    private int mRoomType;
    /**
     * True while the adapter shows a search result list instead of mMemberList; set by
     * onSearchMemberResultChange and cleared when the search text becomes empty.
     */
    private boolean mShowSearchResult;
    /**
     * Bound to the looper of the thread that creates the fragment, so pool results posted here are
     * handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results can arrive after onDetach has nulled mActivity; they are then dropped
            // instead of touching views or casting a null host.
            if (null == mActivity || mActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // members loaded
                case 818:
                    GetLiveRoomMembersEntity entity = (GetLiveRoomMembersEntity) msg.obj;
                    if (entity != null) {
                        ArrayList<SmallStaffBean> liveRoomMembers = entity.getStaffs();
                        // Missing or empty pages change nothing. A loaded page goes to the
                        // activity as an AllMemberPendingEntity, and this fragment's list is only
                        // changed through onMembersChange.
                        if (liveRoomMembers != null && !liveRoomMembers.isEmpty()) {
                            AllMemberPendingEntity pendingEntity = new AllMemberPendingEntity();
                            pendingEntity.setStaff(liveRoomMembers);
                            ((LiveRoomMainActivity) mActivity).handlePendingEntity(pendingEntity);
                        }
                    }
                    break;
                // loading members failed
                case 819:
                    LogX.i(TAG, "getLiveRoomMembers failed");
                    // The error layout holds the retry button wired in onCreateView;
                    // getLiveRoomMembers hides it again on the next attempt.
                    mErrorLayout.setVisibility(View.VISIBLE);
                    break;
                // network error
                case 100:
                    Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    mErrorLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads set the host and its controller, because which one the platform
        // calls depends on its version; the cast requires the host to be LiveRoomMainActivity.
        mActivity = getActivity();
        mVRoomController = ((LiveRoomMainActivity) mActivity).getVRoomController();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mVRoomController = ((LiveRoomMainActivity) mActivity).getVRoomController();
    }

    public ArrayList<SmallStaffBean> getMemberList() {
        return mMemberList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_live_room_member_tab, null);
        // Arguments come from newInstance. Room type 0 builds the adapter with the mic and camera
        // flags; any other type passes the type itself.
        mRoomType = getArguments().getInt(ROOM_TYPE);
        mMembersView = (ListView) view.findViewById(R.id.members_lv);
        if (mRoomType == 0) {
            mMemberViewAdapter = new LiveRoomMemberAdapter(mMemberList,
                    getArguments().getBoolean(MIC_STATUS),
                    getArguments().getBoolean(CAMERA_STATUS));
        } else {
            mMemberViewAdapter = new LiveRoomMemberAdapter(mMemberList,
                    mRoomType);
        }
        mMembersView.setAdapter(mMemberViewAdapter);
        // The position indexes whatever list the adapter currently holds, so a click during a
        // search picks from the result list, not from mMemberList.
        mMembersView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // the menu is anchored to the fragment's root view
                ((LiveRoomMainActivity) mActivity).showOperateMenu(mMemberViewAdapter.getLiveRoomMemberList()
                        .get(position), view);
            }
        });
        mSearchLayout = (RelativeLayout) view.findViewById(R.id.search_layout);
        // Room type 1 gets no search box.
        if (mRoomType == 1) {
            mSearchLayout.setVisibility(View.GONE);
        }
        mSearchEditText = (EditText) view.findViewById(R.id.search_text);
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: {
                        String content = mSearchEditText.getText().toString();
                        // Queries that are too short are rejected locally with a toast. Accepted
                        // ones go to the controller, and the answer arrives later in
                        // onSearchMemberResultChange.
                        if (!SearchTools.acceptServerSearchByStringLength(content)) {
                            Toast.makeText(mActivity, R.string.search_criteria_insufficient,
                                    Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        mVRoomController.searchMember(content);
                    }
                    // Returning true consumes the search action whether or not the query was sent.
                    return true;
                    default:
                        break;
                }
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(final Editable text) {
                // Clearing the text ends the search: the adapter goes back to the shared full
                // list, which onMembersChange may have refilled while the results were shown.
                if (TextUtils.isEmpty(text.toString())) {
                    // mCancelSearch is assigned just below; the watcher only fires on edits, which
                    // happen after onCreateView has returned.
                    mCancelSearch.setVisibility(View.GONE);
                    mMemberViewAdapter.setLiveRoomMemberList(mMemberList);
                    mShowSearchResult = false;
                } else {
                    mCancelSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        mCancelSearch = (IconText) view.findViewById(R.id.cancel_text);
        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field triggers afterTextChanged above, which restores the full
                // list.
                mSearchEditText.setText("");
            }
        });
        mErrorLayout = (LinearLayout) view.findViewById(R.id.ll_error);
        view.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLiveRoomMembers();
            }
        });
        // Paired with the unregister in onDestroyView, so a destroyed view gets no room callbacks.
        mVRoomController.registerVRoomChangeListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter and error layout already exist; onImReconnect
        // repeats the same two steps.
        refreshVipMemberIcons();
        getLiveRoomMembers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVRoomController.unregisterVRoomChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    private void getLiveRoomMembers() {
        LiveRoomEntity temp = mVRoomController.getVideoRoomEntity();
        // Without a room entity there is no meeting id to query, so nothing is fetched and the
        // error layout is left as it is.
        if (null == temp) {
            return;
        }
        LogX.i(TAG, "getLiveRoomMembers()");
        mErrorLayout.setVisibility(View.GONE);
        // The runnable runs on the thread pool and reports back through mHandler.
        ThreadPoolManager.execute(new GetLiveRoomMembersRunnable(mHandler, temp.getMeetingId(),
                GET_MEMBERS_INDEX, GET_MEMBERS_MAX_SIZE));
    }

    private void refreshVipMemberIcons() {
        LogX.i(TAG, "refreshVipMemberIcons()");
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (null == entity) {
            return;
        }
        String vipJid = "";
        // Types 0 and 2 mark the owner and type 1 marks the creator; any other type keeps the
        // initial vipJid.
        switch (entity.getType()) {
            case 0:
            case 2:
                vipJid = entity.getOwner();
                break;
            case 1:
                vipJid = entity.getCreator();
                break;
            default:
                break;
        }
        mMemberViewAdapter.setVipMemberIcon(vipJid, entity.getSpeaker(), entity.getApplyingSpeakUsers());
    }

    private void sortMembers() {
        // Sorting is done by the activity through a pending entity. After detach there is no host
        // to ask, so the request is dropped.
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        ((LiveRoomMainActivity) mActivity).handlePendingEntity(new SortMemberPendingEntity());
    }

    /**
     * Reports whether the last list row is fully on screen, and an empty list counts as reached.
     * getChildAt takes an index among the visible children only, hence lastVisiblePos -
     * firstVisiblePos: with rows 10 to 24 of 25 shown, child 14 is the last row. It counts only if
     * its bottom lies within the list height minus the bottom padding.
     */
    private boolean isBottomReached() {
        int firstVisiblePos = mMembersView.getFirstVisiblePosition();
        int lastVisiblePos = mMembersView.getLastVisiblePosition();
        int size = mMembersView.getCount();
        if (size == 0) {
            return true;
        }
        if (lastVisiblePos == size - 1) {
            View lastVisibleItemView = mMembersView.getChildAt(lastVisiblePos - firstVisiblePos);
            if (lastVisibleItemView != null && lastVisibleItemView.getBottom() <= mMembersView
                    .getMeasuredHeight() - mMembersView.getPaddingBottom()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Packs the mic, camera and room type arguments that onCreateView reads.
     */
    public static MemberTabFragment newInstance(boolean mic, boolean camera, int roomType) {
        MemberTabFragment fragment = new MemberTabFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(MIC_STATUS, mic);
        bundle.putBoolean(CAMERA_STATUS, camera);
        bundle.putInt(ROOM_TYPE, roomType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onImReconnect() {
        refreshVipMemberIcons();
        getLiveRoomMembers();
    }

    @Override
    public void onChannelIdChange(String channelId) {
    }

    @Override
    public void onMembersChange(List<SmallStaffBean> members) {
        // Refilled in place so the adapter, which was built on this same list, keeps a valid
        // reference.
        mMemberList.clear();
        if (null != members) {
            mMemberList.addAll(members);
        }
        // While search results are shown the adapter holds another list, so no redraw is needed;
        // the new contents appear once the search is cleared.
        if (mShowSearchResult) {
            return;
        }
        mMemberViewAdapter.notifyDataSetChanged();
    }

    public void onMemberKickedOut(String jid) {
        // Only acts during a search. It removes the first entry whose jid matches from the
        // adapter's result list and sets the list back so the view updates.
        if (!mShowSearchResult) {
            return;
        }
        ArrayList<SmallStaffBean> temp = mMemberViewAdapter.getLiveRoomMemberList();
        if (temp == null || temp.isEmpty()) {
            return;
        }
        Iterator<SmallStaffBean> iterator = temp.iterator();
        while (iterator.hasNext()) {
            SmallStaffBean member = iterator.next();
            if (TextUtils.equals(jid, member.getJid())) {
                iterator.remove();
                break;
            }
        }
        mMemberViewAdapter.setLiveRoomMemberList(temp);
    }

    @Override
    public void onSmallStaffChanged(ArrayList<SmallStaffBean> staff) {
    }

    @Override
    public void onOwnerChange(String jid) {
        // Owner, vip and speaker changes all repaint the markers and then ask the activity to
        // re-sort.
        refreshVipMemberIcons();
        sortMembers();
    }

    @Override
    public void onVipMemberChange() {
        refreshVipMemberIcons();
        sortMembers();
    }

    @Override
    public void onChatDataSetChanged(boolean isLiked) {
    }

    @Override
    public void onLikeSpeaker(boolean isLiked) {
    }

    @Override
    public void onRewardSummaryChange(GetRewardSummaryEntity entity) {
    }

    @Override
    public void onRewardSpeaker(GiftEntity entity) {
    }

    @Override
    public void onSpeakerChange(String speakerId) {
        LogX.i(TAG, "onSpeakerChange speakerId " + speakerId);
        refreshVipMemberIcons();
        sortMembers();
    }

    @Override
    public void onSearchMemberResultChange(SearchLiveRoomMemberEntity searchStaffResult) {
        ArrayList<SmallStaffBean> liveRooms = new ArrayList<>();
        if (searchStaffResult == null) {
            // A missing or zero-count result still switches to search mode with an empty list, so
            // no rows are shown until the search text is cleared.
            Toast.makeText(mActivity, R.string.search_no_results, Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (searchStaffResult.getTotalCount() == 0) {
                Toast.makeText(mActivity, R.string.search_no_results, Toast.LENGTH_SHORT)
                        .show();
            } else {
                ArrayList<SmallStaffBean> mStaffList = searchStaffResult.getStaffs();
                for (SmallStaffBean staff : mStaffList) {
                    liveRooms.add(staff);
                }
            }
        }
        mMemberViewAdapter.setLiveRoomMemberList(liveRooms);
        mShowSearchResult = true;
    }

    @Override
    public void onPushUrlHasReady() {
        mMemberViewAdapter.setSpeakerStatus(false, false);
    }

    @Override
    public void onVideoRoomDismiss() {
    }

    @Override
    public void onMemberCountChange(int count) {
        // Fetches again only for rooms larger than one page whose local list is still short, and
        // only when the user is at the bottom. With a count of 250, 150 members held and the last
        // row visible, getLiveRoomMembers runs. With a count of 150, or with 190 members held, it
        // returns.
        if (count <= GET_MEMBERS_MAX_SIZE || mMemberList.size() >= GET_MEMBERS_TRIGGER_SIZE) {
            return;
        }
        if (isBottomReached()) {
            getLiveRoomMembers();
        }
    }

    @Override
    public void onMySelfKicked() {
    }

    @Override
    public void onVideoRoomLock() {
    }
}
