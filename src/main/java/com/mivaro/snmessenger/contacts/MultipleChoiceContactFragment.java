/*
 * Shows a list of contacts the user can tick one by one, filled from local storage or from a paged
 * server search, and sends each tick to the hosting activity. onCreate casts the activity to
 * MemberSelectCallback and SelectedDataProvider, reads the SelectParamsEntity from the arguments,
 * and loads contacts for the chosen mode into mContacts through setupContacts. The adapter shares
 * mContacts, the selected-staff map and the excluded jids with the fragment. Searches and reloads
 * run on ThreadPoolManager and post their results back to mHandler: message 881 carries a server
 * search page and 1032 carries a full reload, and both dismiss the progress dialog and refresh the
 * adapter. An EventBus subscriber, registered in onViewCreated and unregistered in onDestroyView,
 * repaints the list whenever a selection changes.
 */
package com.mivaro.snmessenger.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ContactsEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SearchContactRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.memberselect.MemberSelectCallback;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.memberselect.SelectedDataProvider;
import com.mivaro.snmessenger.search.SearchBar2;
import com.mivaro.snmessenger.search.SearchTools;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.widget.NewCustomDialogFragment;
import com.mivaro.snmessenger.widget.NewProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多选联系人Fragment
 */
public class MultipleChoiceContactFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Values for mMode, read from getChoiceContactMode(). ADD_ROOM_CONTACTS and SELECT_FRIENDS
     * load company-scoped data, ADD_VIRTUAL_TEAM_MEMBER turns on the filter that drops the user
     * and other companies, and the other values load all contacts.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ADD_VIRTUAL_TEAM_MEMBER = 1;
    public static final int MODE_ADD_ROOM_CONTACTS_MEMBER = 2;
    public static final int MODE_ADD_ROOM_FRIENDS_MEMBER = 3;
    public static final int MODE_SELECT_FRIENDS_MEMBER = 4;

    private Activity mActivity;
    private MultipleChoiceContactAdapter mContactAdapter;
    /**
     * The adapter holds this same list by reference. It is only ever cleared and refilled in
     * place, never reassigned, so the adapter sees each change once notifyDataSetChanged runs.
     */
    private ArrayList<ContactsEntity> mContacts = new ArrayList<>();
    private MemberSelectCallback mMemberSelectCallback;
    /**
     * Keyed by jid, and replaced in initData by the provider's map, so the selection state lives
     * in the activity. Whether a key is present decides if a tap selects or deselects that
     * contact.
     */
    private LinkedHashMap<String, SmallStaffBean> mSelectedStaffsMap = new LinkedHashMap<>();
    private SelectedDataProvider mSelectedDataProvider;
    private ListView mListView;
    private View mListFooterView;
    private TextView mEmptyView;
    private LinearLayout mInviteView;
    /**
     * Progress dialog shown while a background load runs. The null check before showing keeps at
     * most one open at a time, and mHandler dismisses it and clears this field on every message it
     * handles.
     */
    private NewProgressBarDialogFragment mDialog;
    private int mMaxCount;
    private int mMode = MODE_NORMAL;

    /***
     * 要排除的成员jid，即已经在聊天室里的成员
     */
    private ArrayList<String> mExceptJids = new ArrayList<String>();
    /**
     * When this code is non-empty, it scopes which contacts load in the room and friend modes, and
     * server search results from other companies are dropped.
     */
    private String mRoomCompanyCode;
    private String mTitle;
    private SearchBar2 mSearchBar;
    private View mTitleLayout;

    /**
     * Runs from onCreate before any view exists, so the first list is filled synchronously from
     * local storage and the adapter built later in initView already sees it. It needs the
     * arguments set by newInstance and the activity casts done in onCreate.
     */
    private void initData() {
        Bundle args = getArguments();
        String title = null;
        SelectParamsEntity paramsEntity = (SelectParamsEntity) args.getParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY);
        mMaxCount = paramsEntity.getMaxCount();
        // Both come from the activity rather than being built here, so selections and exclusions
        // made elsewhere in the host show up in this list.
        mExceptJids = mSelectedDataProvider.getExceptJids();
        mSelectedStaffsMap = mSelectedDataProvider.getSelectedStaffMap();
        mMode = paramsEntity.getChoiceContactMode();
        mRoomCompanyCode = paramsEntity.getRoomCompanyCode();
        ArrayList<SmallStaffBean> allContacts;
        // The same mode switch appears in the title_back reload inside onClick. Keep the two in
        // step so that leaving search restores this same list.
        switch (mMode) {
        case MODE_ADD_ROOM_CONTACTS_MEMBER:
            allContacts = ContactStorage.getAllContacts(mRoomCompanyCode);
            break;
        case MODE_SELECT_FRIENDS_MEMBER:
            allContacts = ContactStorage.getAllFriends(mRoomCompanyCode);
            break;
        default:
            allContacts = ContactStorage.getAllContacts();
            break;
        }
        title = paramsEntity.getTitle();
        mTitle = title;
        setupContacts(allContacts);
    }

    private void initTitle(View view) {
        mTitleLayout = view.findViewById(R.id.title_layout);
        View back = view.findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(mTitle);
        IconText search = (IconText) view.findViewById(R.id.operation);
        search.setOnClickListener(this);
        search.setText(R.string.ttf_search);
    }

    /**
     * Must run after initData, because the adapter is built over mContacts, mSelectedStaffsMap and
     * mExceptJids.
     */
    private void initView(View view) {
        initTitle(view);
        mListView = (ListView) view.findViewById(R.id.list);
        mListFooterView = LayoutInflater.from(mActivity).inflate(R.layout.search_group_footer, null);
        mContactAdapter = new MultipleChoiceContactAdapter(mActivity, mContacts, mSelectedStaffsMap, mExceptJids);
        // onClick reads the tag of the header and checkbox views as an Integer index into
        // mContacts.
        mContactAdapter.setOnClickListener(this);
        //API 18及以下需在setAdapter前添加尾布局
        if (Build.VERSION.SDK_INT <= 18) {
            mListView.addFooterView(mListFooterView);
            mListView.setAdapter(mContactAdapter);
            mListView.removeFooterView(mListFooterView);
        } else {
            mListView.setAdapter(mContactAdapter);
        }
        mListView.setOnItemClickListener(this);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mInviteView = (LinearLayout) view.findViewById(R.id.invite_view);
        mInviteView.setOnClickListener(this);
        // The ListView shows mEmptyView whenever the adapter is empty. The search listeners switch
        // its text between the no-result and invalid-character messages.
        mListView.setEmptyView(mEmptyView);
        SideBar sidBar = (SideBar) view.findViewById(R.id.sideBar);
        sidBar.setListView(mListView);
        TextView listPositionText = (TextView) view.findViewById(R.id.list_position_text);
        sidBar.setTextView(listPositionText);

        mSearchBar = (SearchBar2) view.findViewById(R.id.search_bar2);
        View searchBack = mSearchBar.findViewById(R.id.title_back);
        searchBack.setOnClickListener(this);
        // Clears the list and refills it from storage on each key, so local results replace the
        // list rather than add to it. A null result leaves the list empty with the search_null
        // text.
        mSearchBar.setSearchLocalListener(new SearchBar2.OnSearchLocalListener() {

            @Override
            public void onSearchLocal(String key) {
                mEmptyView.setText(R.string.search_null);
                mContacts.clear();
                ArrayList<SmallStaffBean> contacts;
                switch (mMode) {
                case MultipleChoiceContactFragment.MODE_ADD_ROOM_CONTACTS_MEMBER:
                    contacts = ContactStorage.searchSmallStaffContacts(key, mRoomCompanyCode);
                    break;
                case MultipleChoiceContactFragment.MODE_SELECT_FRIENDS_MEMBER:
                    contacts = ContactStorage.searchFriends(key);
                    break;
                default:
                    contacts = ContactStorage.searchSmallStaffContacts(key, mRoomCompanyCode);
                    break;
                }
                if (contacts != null) {
                    setupContacts(contacts);
                }
                mContactAdapter.notifyDataSetChanged();
            }
        });
        // An empty key is ignored. A key containing any of the listed punctuation or whitespace
        // characters only sets the error text. Otherwise, if SearchTools accepts its length, the
        // dialog is shown and page 1 of a server search starts, and mHandler's 881 branch handles
        // its result.
        mSearchBar.setSearchServerListener(new SearchBar2.OnSearchServerListener() {

            @Override
            public void onSearchServer(String key) {
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                if (SearchTools.contains(key, "~`!@#$%^&*()-_=+{}[]|\\/?.,<>\"':; \t\r\n")) {
                    mEmptyView.setText(R.string.cannot_input_invalid_char);
                } else if (SearchTools.acceptServerSearchByStringLength(key)) {
                    if (mDialog == null) {
                        mDialog = NewProgressBarDialogFragment.getInstance(mActivity);
                        mDialog.setMessage(R.string.loading_wait_dialog);
                        mDialog.setCancelable(false);
                        mDialog.show(getFragmentManager(), null);
                    }
                    ThreadPoolManager.execute(new SearchContactRunnable(mHandler, key, 1));
                }
            }
        });
    }

    /**
     * Puts the params into the arguments bundle, which is where initData reads them, so the
     * fragment is meant to be created through this method.
     */
    public static MultipleChoiceContactFragment newInstance(SelectParamsEntity paramsEntity) {
        MultipleChoiceContactFragment fragment = new MultipleChoiceContactFragment();
        Bundle data = new Bundle();
        data.putParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY, paramsEntity);
        fragment.setArguments(data);
        return fragment;
    }

    // 过滤离职员工等，转换为联系人实体
    private void setupContacts(ArrayList<SmallStaffBean> appStaffList) {
        if (appStaffList != null && !appStaffList.isEmpty()) {
            for (SmallStaffBean tmpStaff : appStaffList) {
                String jid = tmpStaff.getJid();

                //虚拟群组模式下排除自己及其他公司人员
                if (tmpStaff.getEmployeeStatus() != 0 || (ProtocolUtils.isMyJid(jid) && mMode == MODE_ADD_VIRTUAL_TEAM_MEMBER)
                        || (!TextUtils.equals(tmpStaff.getCompanyCode(), LoginAccountManager.getAccount().getCompanyCode())
                                && mMode == MODE_ADD_VIRTUAL_TEAM_MEMBER)) {
                    continue;
                }
                boolean notPartner = StaffUtils.notPartner(tmpStaff);
                ContactsEntity addInfo = new ContactsEntity();
                addInfo.setStaff(tmpStaff);
                addInfo.setHasPartnership(!notPartner);
                addInfo.setOnline(ContactStatus.getOnlineStatus(jid));
                mContacts.add(addInfo);
            }
        }
    }

    /**
     * Dispatches by view id. The avatar opens the profile, the checkbox toggles selection and the
     * invite row opens the invite dialog. The search icon swaps the title bar for the search bar
     * with the keyboard, title_back reverses that and reloads the full list, and back forwards to
     * the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.user_header:
            int position = (Integer) v.getTag();
            SmallStaffBean staff = mContacts.get(position).getStaff();
            Jumper.jump2UserInfoActivity(mActivity, staff.getJid());
            break;
        case R.id.checkbox:
            int index = (Integer) v.getTag();
            staff = mContacts.get(index).getStaff();
            if (staff == null || TextUtils.isEmpty(staff.getJid())) {
                return;
            }
            // Requests the opposite of the current state: a jid already in the map is deselected,
            // and any other is selected. This fragment never changes the map itself.
            mMemberSelectCallback.selectMember(staff, !mSelectedStaffsMap.containsKey(staff.getJid()));
            break;
        case R.id.invite_view:
            showInviteConfirmDialog();
            break;
        case R.id.operation:
            mTitleLayout.setVisibility(View.GONE);
            mSearchBar.setVisibility(View.VISIBLE);
            mSearchBar.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Raises the keyboard for the search field that has just taken focus.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            break;
        case R.id.title_back:
            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
            mTitleLayout.setVisibility(View.VISIBLE);
            mSearchBar.setVisibility(View.GONE);
            if (mDialog == null) {
                mDialog = NewProgressBarDialogFragment.getInstance(mActivity);
                mDialog.setMessage(R.string.loading_wait_dialog);
                mDialog.setCancelable(false);
                mDialog.show(getFragmentManager(), null);
            }

            // Mode and company code are copied into finals, so the background task reads the
            // values as they were when it was posted.
            final int mode = mMode;
            final String roomCompanyCode = mRoomCompanyCode;
            // Reloads the full list after leaving search. The query runs off the main thread, and
            // its result is posted as message 1032, which clears mContacts and runs setupContacts
            // again.
            ThreadPoolManager.execute(new BusinessRunnable() {
                @Override
                public void run() {
                    ArrayList<SmallStaffBean> appStaffs;
                    switch (mode) {
                    case MultipleChoiceContactFragment.MODE_ADD_ROOM_CONTACTS_MEMBER:
                        appStaffs = ContactStorage.getAllContacts(roomCompanyCode);
                        break;
                    case MultipleChoiceContactFragment.MODE_SELECT_FRIENDS_MEMBER:
                        appStaffs = ContactStorage.getAllFriends(roomCompanyCode);
                        break;
                    default:
                        appStaffs = ContactStorage.getAllContacts();
                        break;
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1032;
                    msg.obj = appStaffs;
                    mHandler.sendMessage(msg);
                }
            });
            break;
        case R.id.back:
            mActivity.onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Each cast throws ClassCastException if the hosting activity lacks that interface. Both
        // must be set before initData, which reads from the provider.
        mMemberSelectCallback = (MemberSelectCallback) mActivity;
        mSelectedDataProvider = (SelectedDataProvider) mActivity;
        initData();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_multiple_select_contact, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    /**
     * Created with the default constructor when the fragment is instantiated, so messages posted
     * from pool threads run on that thread's looper. Nothing is handled once the activity is
     * finishing, and otherwise every message first dismisses the progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            if (mActivity.isFinishing()) {
                return;
            }
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            switch (message.what) {
            case 881:
                Object obj = message.obj;
                SearchContactRunnable.SearchContactsResult contactsResult = (SearchContactRunnable.SearchContactsResult) obj;
                List<ContactsEntity> list = contactsResult.getContacts();
                // A null list shows the invite row and leaves the current list and footer
                // untouched, because the break skips the rest of this branch.
                if (list == null) {
                    mInviteView.setVisibility(View.VISIBLE);
                    break;
                } else if (list.isEmpty()) {
                    // 显示邀请同事/邀请合作伙伴
                    mInviteView.setVisibility(View.VISIBLE);
                } else {
                    mInviteView.setVisibility(View.GONE);
                }
                // Page 1 replaces the shown list, and later pages add to it, so load-more pages
                // accumulate.
                if (contactsResult.getCurrentPageNo() == 1) {
                    mContacts.clear();
                }
                // 好友模式下只保留好友
                Set<String> friendJids = null;
                // In friend mode, only results whose jid is in the local friend list for
                // mRoomCompanyCode are kept. If that list is null, the set stays empty and every
                // result is dropped.
                if (mMode == MODE_SELECT_FRIENDS_MEMBER) {
                    friendJids = new HashSet<>();
                    ArrayList<SmallStaffBean> friends = ContactStorage.getAllFriends(mRoomCompanyCode);
                    if (friends != null) {
                        for (SmallStaffBean friend : friends) {
                            friendJids.add(friend.getJid());
                        }
                    }
                }
                // Applies the employee-status and virtual-team filters from setupContacts plus the
                // friend check, then keeps an entry only if mRoomCompanyCode is empty or matches
                // it. For example, with code "A" a staff of company "B" is skipped, while with an
                // empty code both are kept.
                for (ContactsEntity entity : list) {
                    SmallStaffBean staffBean = entity.getStaff();
                    staffBean.getJid();
                    //虚拟群组模式下排除自己及其他公司人员
                    if (staffBean.getEmployeeStatus() != 0 || (mMode == MODE_ADD_VIRTUAL_TEAM_MEMBER
                            && (ProtocolUtils.isMyJid(staffBean.getJid())
                                    || !TextUtils.equals(staffBean.getCompanyCode(), LoginAccountManager.getAccount().getCompanyCode())))
                            || (friendJids != null && !friendJids.contains(staffBean.getJid()))) {
                        continue; // 离职员工。过滤掉
                    } else {
                        boolean notpartner = StaffUtils.notPartner(staffBean);
                        if (TextUtils.isEmpty(mRoomCompanyCode) || TextUtils.equals(staffBean.getCompanyCode(), mRoomCompanyCode)) {
                            entity.setHasPartnership(!notpartner);
                            mContacts.add(entity);
                        }
                    }
                }
                // A positive next-page number turns the footer into a load-more button that
                // searches the same key for that page. Zero or less removes the footer. For
                // example, page 1 reporting next page 2 adds the footer, and a tap fetches page 2,
                // which is appended.
                final int nextPageNo = contactsResult.getNextPage();
                if (nextPageNo > 0) {
                    // The count check stops the footer from being added twice as pages arrive.
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(mListFooterView);
                    }
                    mListFooterView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ThreadPoolManager.execute(new SearchContactRunnable(mHandler, contactsResult.getSearchKey(), nextPageNo));
                        }
                    });
                } else {
                    if (mListView.getFooterViewsCount() > 0) {
                        mListView.removeFooterView(mListFooterView);
                    }
                }
                mContactAdapter.notifyDataSetChanged();
                break;
            // Full reload that clears and then refills, so the list matches what initData built
            // for the same mode. A null result leaves the list empty.
            case 1032:
                mContacts.clear();
                Object msgObj = message.obj;
                if (msgObj != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<SmallStaffBean> contacts = (ArrayList<SmallStaffBean>) msgObj;
                    setupContacts(contacts);
                }
                mContactAdapter.notifyDataSetChanged();
                break;
            }
        };
    };

    /**
     * Open companies, white-listed accounts and accounts with no company code get the formatted
     * text with the login account filled in. All other accounts get the fixed text.
     */
    private String getInviteContent() {
        if (LoginAccountManager.getAccount().isOpenCompany() || LoginAccountManager.getAccount().isInWhiteList()
                || TextUtils.isEmpty(LoginAccountManager.getAccount().getCompanyCode())) {
            return getString(R.string.invite_remind_content_format, LoginUtils.getLoginAccount(mActivity));
        }
        return getString(R.string.invite_remind_content);
    }

    /**
     * OK sends the invite text through the system share chooser, titled with mTitle, and cancel
     * only closes the dialog.
     */
    private void showInviteConfirmDialog() {
        new NewCustomDialogFragment.TwoButtonsBuilder(mActivity).setTitle(R.string.invite_remind)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 邀请同事
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getInviteContent());
                        shareIntent.setType("text/plain");
                        ActivityUtils.startActivitySafely(mActivity, Intent.createChooser(shareIntent, mTitle));
                    }
                }).create().show(getFragmentManager(), null);
    }

    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private EventBusHandler mEventBusHandler;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    /**
     * A separate subscriber object, so that registration can follow the view lifecycle instead of
     * the fragment's. Each NotifyEvent repaints the rows on the main thread, so the checkboxes
     * reflect selection changes made elsewhere.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectNotifyEvent(MemberSelectEvents.NotifyEvent event) {
            mContactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerViewsCount = mListView.getHeaderViewsCount();
        if (position < headerViewsCount || position >= headerViewsCount + mContactAdapter.getCount()) {
            return;
        }
        SmallStaffBean staff = mContacts.get(position - headerViewsCount).getStaff();
        if (staff == null || TextUtils.isEmpty(staff.getJid())) {
            return;
        }
        mMemberSelectCallback.selectMember(staff, !mSelectedStaffsMap.containsKey(staff.getJid()));
    }
}
