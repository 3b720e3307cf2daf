/*
 * Lets the user pick several staff contacts and hands them back to the caller as a result. Launch
 * extras set the mode, an optional room company code, a selection limit, excluded jids and a
 * preselected set, and the mode decides which stored contacts or friends fill the list. Local
 * searches, paged server searches delivered through a Handler, and a full reload all rebuild
 * mContacts, which the adapter shares. The selected staffs live in one jid-keyed map that the
 * adapter and the selected-member bar both use. Leaving by confirm, title back or system back
 * returns that map's values and the view-history flag with RESULT_OK.
 */
package com.mivaro.snmessenger.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ContactsEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SearchContactRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.memberselect.SelectedMemberView;
import com.mivaro.snmessenger.search.SearchBar2;
import com.mivaro.snmessenger.search.SearchTools;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultipleChoiceContactActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Values of the mode extra. The mode chooses the contact source, the local search used, extra
     * filters, and whether the view-history option is shown.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ADD_VIRTUAL_TEAM_MEMBER = 1;// 给虚拟群加人
    public static final int MODE_ADD_ROOM_CONTACTS_MEMBER = 2;// 添加群成员
    public static final int MODE_ADD_ROOM_FRIENDS_MEMBER = 3;
    public static final int MODE_SELECT_FRIENDS_MEMBER = 4;// 在好友范围内选联系人

    private Bundle mBundle;
    private boolean mCreateNewGroup;
    private String mTitle;
    private ListView mListView;
    private View mListFooterView;
    private MultipleChoiceContactAdapter mContactAdapter;
    private SearchBar2 mSearchBar;
    private View mTitleLayout;
    /**
     * Rows shown by the list. The adapter gets this same list object, so every load clears or
     * appends to it in place and then calls notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<ContactsEntity> mContacts = new ArrayList<ContactsEntity>();
    private TextView mEmptyView;

    private ProgressBarDialogFragment mWaitDialog;
    // 添加公司邀请
    private LinearLayout mInviteView;

    private SelectedMemberView mSelectedMemberView;
    /**
     * Selection keyed by jid, so a staff can be selected only once. Insertion order is kept and
     * becomes the order of the returned list.
     */
    private LinkedHashMap<String, SmallStaffBean> mSelectedStaffsMap =
            new LinkedHashMap<String, SmallStaffBean>();

    /**
     * Selection limit from the intent. The default -1 means no limit, and 0 means nothing more may
     * be added.
     */
    private int mMaxCount;
    /**
     * Loading dialog for server searches and reloads. It stays non-null while shown, so a second
     * request does not open another one; the handler dismisses it and clears it.
     */
    private ProgressBarDialogFragment mDialog;
    private int mMode = MODE_NORMAL;
    private String mRoomCompanyCode;

    /**
     * Jids handed to the adapter as exceptions. The activity only fills this list and passes it
     * on.
     */
    private ArrayList<String> mExceptJids = new ArrayList<String>();

    private LinearLayout mViewHistoryLayout;

    private CheckBox mViewHistoryCheckBox;

    /**
     * Runs on the main thread and takes results from worker threads. Code 881 carries a paged
     * server search result from SearchContactRunnable, and code 1032 carries a full contact list
     * from the reload started by title back.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Results that arrive after the activity has begun finishing are dropped, so no view
            // or dialog is touched then.
            if (MultipleChoiceContactActivity.this.isFinishing()) {
                return;
            }

            // Any message ends the wait, so the loading dialog is dismissed before the message
            // code is checked.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            switch (msg.what) {
                case 881:
                    final SearchContactRunnable.SearchContactsResult result =
                            (SearchContactRunnable.SearchContactsResult) msg.obj;
                    final List<ContactsEntity> contacts = result.getContacts();
                    // With no contact list, the invite view is shown and nothing else changes: the
                    // rows and the footer stay as they were.
                    if (contacts == null) {
                        mInviteView.setVisibility(View.VISIBLE);
                        break;
                    }

                    // “邀请”按钮单独做一个视图，根据是否有结果来显示或不显示
                    if (contacts.isEmpty()) {
                        mInviteView.setVisibility(View.VISIBLE);
                    } else {
                        mInviteView.setVisibility(View.GONE);
                    }
                    // Page 1 starts a new search and replaces the rows; later pages append to
                    // them.
                    if (result.getCurrentPageNo() == 1) {
                        mContacts.clear();
                    }
                    // In friends mode, the friends of the room company are read here, and only
                    // server results whose jid is among them are kept. In the other modes the set
                    // stays null and that check is skipped.
                    Set<String> friendJids = null;
                    if (mMode == MODE_SELECT_FRIENDS_MEMBER) {
                        friendJids = new HashSet<String>();
                        ArrayList<SmallStaffBean> friends = ContactStorage.getAllFriends(mRoomCompanyCode);
                        if (friends != null) {
                            for (SmallStaffBean friend : friends) {
                                if (friend != null) {
                                    friendJids.add(friend.getJid());
                                }
                            }
                        }
                    }
                    for (ContactsEntity contact : contacts) {
                        SmallStaffBean deletedContact = contact.getStaff();
                        String jid = deletedContact.getJid();
                        int employeeStatus = deletedContact.getEmployeeStatus();
                        // Only staffs with status 0 are listed. The same rules apply in
                        // setupContacts, and friends mode keeps only friends.
                        if (employeeStatus != 0
                                || (ProtocolUtils.isMyJid(jid) && mMode == MODE_ADD_VIRTUAL_TEAM_MEMBER)
                                || (!TextUtils.equals(deletedContact.getCompanyCode(),
                                LoginAccountManager.getAccount().getCompanyCode()) && mMode == MODE_ADD_VIRTUAL_TEAM_MEMBER)
                                || (friendJids != null && !friendJids.contains(jid))) {
                            continue;
                        }
                        boolean notPartner = StaffUtils.notPartner(deletedContact);
                        // With a room company code, results from other companies are dropped; with
                        // none, every company passes.
                        if (!TextUtils.isEmpty(mRoomCompanyCode)) {
                            if (!TextUtils.equals(deletedContact.getCompanyCode(), mRoomCompanyCode)) {
                                continue;
                            }
                        }
                        // Partnership is stored as the inverse of StaffUtils.notPartner.
                        contact.setHasPartnership(!notPartner);
                        mContacts.add(contact);
                    }
                    // A next page above zero keeps exactly one footer in the list, and tapping it
                    // fetches that page for the same key; the footer's listener is replaced on
                    // each result. Example: page 1 reports next page 2, so the footer appears;
                    // page 2 reports 0, so the footer is removed.
                    final int nextPageNo = result.getNextPage();
                    if (nextPageNo > 0) {
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(mListFooterView);
                        }
                        mListFooterView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThreadPoolManager.execute(new SearchContactRunnable(mHandler, result
                                        .getSearchKey(), nextPageNo));
                            }
                        });
                    } else if (mListView.getFooterViewsCount() > 0) {
                        mListView.removeFooterView(mListFooterView);
                    }
                    mContactAdapter.notifyDataSetChanged();
                    break;

                case 1032:
                    // The reload replaces all rows. A null list leaves the list empty.
                    mContacts.clear();
                    ArrayList<SmallStaffBean> deletedContacts = (ArrayList<SmallStaffBean>) msg.obj;
                    if (deletedContacts != null) {
                        setupContacts(deletedContacts);
                    }
                    mContactAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_select_contact);
        init();
    }

    private void init() {
        // initData must run first, because initView reads mMode, mTitle and the selected map that
        // initData fills.
        initData();
        initView();
    }
    
    @SuppressWarnings("unchecked")
    private void initData() {
        Intent intent = getIntent();
        mMaxCount = getIntent().getIntExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, -1);
        ArrayList<String> exceptJids = intent.getStringArrayListExtra(
                EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS);
        if (exceptJids != null && !exceptJids.isEmpty()) {
            mExceptJids.addAll(exceptJids);
        }

        ArrayList<SmallStaffBean> selectedStaffs = intent
                .getParcelableArrayListExtra(EventUtils.EXTRA_CONTACT_SELECTED_STAFFS);

        // Preselected staffs are keyed by jid and null entries are skipped. A repeated jid keeps
        // the later bean at the earlier position.
        if (selectedStaffs != null && !selectedStaffs.isEmpty()) {
            for (SmallStaffBean selected : selectedStaffs) {
                if (selected != null)
                    mSelectedStaffsMap.put(selected.getJid(), selected);
            }
        }

        // Room-contacts mode and friends mode read their source for the room company code; the
        // other modes load all contacts.
        mMode = intent.getIntExtra(EventUtils.EXTRA_MODE, MODE_NORMAL);
        mRoomCompanyCode = intent.getStringExtra(EventUtils.EXTRA_ROOM_COMPANY_CODE);
        ArrayList<SmallStaffBean> contacts;
        switch (mMode) {
            case MODE_ADD_ROOM_CONTACTS_MEMBER:
                contacts = ContactStorage.getAllContacts(mRoomCompanyCode);
                break;
            case MODE_SELECT_FRIENDS_MEMBER:
                contacts = ContactStorage.getAllFriends(mRoomCompanyCode);
                break;
            case MODE_NORMAL:
            case MODE_ADD_VIRTUAL_TEAM_MEMBER:
            case MODE_ADD_ROOM_FRIENDS_MEMBER:
            default:
                contacts = ContactStorage.getAllContacts();
        }
        mTitle = intent.getStringExtra(EventUtils.EXTRA_CONTACT_TITLE);
        // Fills mContacts before the adapter exists; initView later hands this same list to the
        // adapter.
        setupContacts(contacts);
        mBundle = getIntent().getBundleExtra(EventUtils.EXTRA_FWD_MSG);
        mCreateNewGroup = getIntent().getBooleanExtra(EventUtils.EXTRA_CREATE_NEW_GROUP_FWD, false);
    }

    private void initTitle() {
        mTitleLayout = findViewById(R.id.title_layout);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(mTitle);
        IconText search = (IconText) findViewById(R.id.operation);
        search.setOnClickListener(this);
        search.setText(R.string.ttf_search);
    }

    private void initView() {
        initTitle();
        mListView = (ListView) findViewById(R.id.list);

        LayoutInflater inflater = LayoutInflater.from(this);
        mListFooterView = inflater.inflate(R.layout.search_group_footer, null);

        mContactAdapter =
                new MultipleChoiceContactAdapter(this, mContacts, mSelectedStaffsMap, mExceptJids);
        mContactAdapter.setOnClickListener(this);

        // On API 18 and lower, ListView wraps the adapter for footers only if a footer is present
        // when setAdapter is called. Adding and then removing a footer around that call lets the
        // paging footer be added later.
        if (Build.VERSION.SDK_INT <= 18) {
            mListView.addFooterView(mListFooterView);
            mListView.setAdapter(mContactAdapter);
            mListView.removeFooterView(mListFooterView);
        } else {
            mListView.setAdapter(mContactAdapter);
        }

        mListView.setOnItemClickListener(this);

        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mInviteView = (LinearLayout) findViewById(R.id.invite_view);
        mInviteView.setOnClickListener(this);
        // Searches change the empty view's text to say either that nothing was found or that the
        // key holds invalid characters.
        mListView.setEmptyView(mEmptyView);

        SideBar sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setListView(mListView);
        TextView positionText = (TextView) findViewById(R.id.list_position_text);
        sideBar.setTextView(positionText);
        mSearchBar = (SearchBar2) findViewById(R.id.search_bar2);

        mSearchBar.findViewById(R.id.title_back).setOnClickListener(this);
        mSearchBar.setSearchLocalListener(new SearchBar2.OnSearchLocalListener() {

            @Override
            public void onSearchLocal(String searchKey) {
                mEmptyView.setText(R.string.search_null);
                mContacts.clear();
                ArrayList<SmallStaffBean> deletedContacts;
                switch (mMode) {
                    case MODE_SELECT_FRIENDS_MEMBER:
                        deletedContacts = ContactStorage.searchFriends(searchKey);
                        break;
                    case MODE_ADD_ROOM_CONTACTS_MEMBER:
                        deletedContacts =
                                ContactStorage.searchSmallStaffContacts(searchKey,
                                        mRoomCompanyCode);
                        break;
                    case MODE_NORMAL:
                    case MODE_ADD_VIRTUAL_TEAM_MEMBER:
                    case MODE_ADD_ROOM_FRIENDS_MEMBER:
                    default:
                        deletedContacts =
                                ContactStorage.searchSmallStaffContacts(searchKey,
                                        mRoomCompanyCode);
                }
                if (deletedContacts != null) {
                    setupContacts(deletedContacts);
                }
                mContactAdapter.notifyDataSetChanged();
            }

        });

        mSearchBar.setSearchServerListener(new SearchBar2.OnSearchServerListener() {

            @Override
            public void onSearchServer(String searchKey) {
                // Empty keys send nothing. A key holding any of the listed punctuation or
                // whitespace characters only sets the invalid-character message. Otherwise, if
                // SearchTools accepts the key's length, page 1 is requested and the handler shows
                // the result.
                if (TextUtils.isEmpty(searchKey)) {
                    return;
                }
                if (SearchTools.contains(searchKey, "~`!@#$%^&*()-_=+{}[]|\\/?.,<>\"':; \t\r\n")) {
                    mEmptyView.setText(R.string.cannot_input_invalid_char);
                } else {
                    if (SearchTools.acceptServerSearchByStringLength(searchKey)) {
                        if (mDialog == null) {
                            mDialog = ProgressBarDialogFragment.getInstance(MultipleChoiceContactActivity.this);
                            mDialog.setMessage(R.string.loading_wait_dialog);
                            mDialog.setCancelable(false);
                            mDialog.show(getFragmentManager(), null);
                        }

                        ThreadPoolManager.execute(new SearchContactRunnable(mHandler,
                                searchKey, 1));
                    }
                }
            }

        });

        mViewHistoryLayout = (LinearLayout) findViewById(R.id.view_history_layout);
        mViewHistoryLayout.setOnClickListener(this);
        mViewHistoryCheckBox = (CheckBox) findViewById(R.id.view_history_check_box);
        // The view-history option is shown only in the two room modes, yet its checkbox value is
        // always put in the result.
        if (mMode != MODE_ADD_ROOM_CONTACTS_MEMBER && mMode != MODE_ADD_ROOM_FRIENDS_MEMBER) {
            mViewHistoryLayout.setVisibility(View.GONE);
        }

        mSelectedMemberView = (SelectedMemberView) findViewById(R.id.selected_bar);
        mSelectedMemberView.setMembers(mSelectedStaffsMap);
        mSelectedMemberView.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmWithData();
            }
        });
        // Tapping a member in the bar removes it from the map by jid and redraws the rows'
        // selection.
        mSelectedMemberView.setOnItemClickListener(new SelectedMemberView.SelectedViewOnItemClickListener() {
            @Override
            public void onItemClicked(SmallStaffBean staff) {
                if (staff != null) {
                    mSelectedStaffsMap.remove(staff.getJid());
                    mContactAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Appends to mContacts without clearing, so callers clear first. A row is skipped when its
     * employee status is not 0, or, in virtual team mode, when it is the user's own jid or belongs
     * to a company other than the login account's. Kept rows get their partnership flag and their
     * online status from ContactStatus.
     */
    private void setupContacts(ArrayList<SmallStaffBean> deletedContacts) {
        if (deletedContacts == null || deletedContacts.isEmpty()) {
            return;
        }

        for (SmallStaffBean deletedContact : deletedContacts) {
            String jid = deletedContact.getJid();
            int employeeStatus = deletedContact.getEmployeeStatus();
            if (employeeStatus != 0
                    || (ProtocolUtils.isMyJid(jid) && mMode == MODE_ADD_VIRTUAL_TEAM_MEMBER)
                    || (!TextUtils.equals(deletedContact.getCompanyCode(),
                    LoginAccountManager.getAccount().getCompanyCode()) && mMode == MODE_ADD_VIRTUAL_TEAM_MEMBER)) {
                continue;
            }
            boolean notPartner = StaffUtils.notPartner(deletedContact);
            ContactsEntity contact = new ContactsEntity();
            contact.setStaff(deletedContact);
            contact.setHasPartnership(!notPartner);
            contact.setOnline(ContactStatus.getOnlineStatus(jid));
            mContacts.add(contact);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the adapter's rows, such as headers or the paging footer, are ignored.
        // Example: with no headers and 5 rows, position 5 is the footer and returns, while
        // position 2 maps to mContacts index 2.
        int headerViewCount = mListView.getHeaderViewsCount();

        if (position < headerViewCount || (position >= headerViewCount + mContactAdapter.getCount())) {
            return;
        }
        int index = position - headerViewCount;
        SmallStaffBean contact = mContacts.get(index).getStaff();
        if (contact == null || TextUtils.isEmpty(contact.getJid())) {
            return;
        }

        // A new jid is refused once the map holds mMaxCount entries. With a limit of 3 and 3
        // selected, tapping a fourth staff shows the limit toast, while tapping an already
        // selected one still goes to the adapter. A limit of 0 gets the plain upper-limit text.
        if (mMaxCount >= 0 && !mSelectedStaffsMap.containsKey(contact.getJid())
                && mSelectedStaffsMap.size() >= mMaxCount) {
            Toast.makeText(this,
                    (mMaxCount == 0) ? getString(R.string.selected_reached_upper_limit)
                            : getString(R.string.limit_conf_member_count_format, mMaxCount),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The adapter holds the same selected map, so after it handles the tap the bar is
            // refreshed from that map.
            mContactAdapter.onItemClick(index);
            mSelectedMemberView.setMembers(mSelectedStaffsMap);
        }
        mContactAdapter.notifyDataSetChanged();
    }

    /**
     * Confirm requires at least one selection, unlike the back paths, which return whatever is
     * selected.
     */
    private void confirmWithData() {
        if (mSelectedStaffsMap == null || mSelectedStaffsMap.isEmpty()) {
            Toast.makeText(this, R.string.selected_members_is_zero, Toast.LENGTH_SHORT).show();
        } else {
            backWithData();
        }
    }

    /**
     * Copies the selection, in insertion order, into the result along with the view-history flag,
     * then finishes with RESULT_OK. The title back button, system back and confirm all end here.
     */
    private void backWithData() {
        ArrayList<SmallStaffBean> selectedStaffs = new ArrayList<SmallStaffBean>();
        for (Map.Entry<String, SmallStaffBean> selected : mSelectedStaffsMap.entrySet()) {
            selectedStaffs.add(selected.getValue());
        }
        Intent back = new Intent();
        back.putParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS, selectedStaffs);
        back.putExtra(EventUtils.EXTRA_ALLOW_VIEW_HISTORY, mViewHistoryCheckBox.isChecked());
        setResult(RESULT_OK, back);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                backWithData();
                break;
            case R.id.operation:
                // Swaps the title for the search bar and toggles the soft keyboard for typing.
                mTitleLayout.setVisibility(View.GONE);
                mSearchBar.setVisibility(View.VISIBLE);
                mSearchBar.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            // Leaving search hides the keyboard, restores the title and reloads the full list for
            // the current mode on a worker thread. Code 1032 delivers that list to the handler.
            case R.id.title_back:
                InputMethodManager imm =
                        (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);
                if (mDialog == null) {
                    mDialog = ProgressBarDialogFragment.getInstance(this);
                    mDialog.setMessage(R.string.loading_wait_dialog);
                    mDialog.setCancelable(false);
                    mDialog.show(getFragmentManager(), null);
                }

                // Mode and company code are copied into finals, so the worker reads the values
                // fixed at the time of the tap.
                final int mode = mMode;
                final String roomCompanyCode = mRoomCompanyCode;
                ThreadPoolManager.execute(new BusinessRunnable() {

                    @Override
                    public void run() {
                        ArrayList<SmallStaffBean> deletedContacts;
                        switch (mode) {
                            case MODE_SELECT_FRIENDS_MEMBER:
                                deletedContacts = ContactStorage.getAllFriends(roomCompanyCode);
                                break;
                            case MODE_ADD_ROOM_CONTACTS_MEMBER:
                                deletedContacts = ContactStorage.getAllContacts(roomCompanyCode);
                                break;
                            case MODE_NORMAL:
                            case MODE_ADD_VIRTUAL_TEAM_MEMBER:
                            case MODE_ADD_ROOM_FRIENDS_MEMBER:
                            default:
                                deletedContacts = ContactStorage.getAllContacts();
                        }

                        Message msg = mHandler.obtainMessage();
                        msg.what = 1032;
                        msg.obj = deletedContacts;
                        mHandler.sendMessage(msg);
                    }

                });
                break;
            case R.id.user_header:
                // The view's tag is read as an index into mContacts.
                int index = (Integer) v.getTag();
                // 跳转时传入jid
                Jumper.jump2UserInfoActivity(this, mContacts.get(index).getStaff().getJid());
                break;

            case R.id.checkbox:
                // Follows the same limit rule as onItemClick, but the tag already is the mContacts
                // index, so no header offset applies.
                int position = (Integer) v.getTag();
                SmallStaffBean contact = mContacts.get(position).getStaff();
                if (contact == null || TextUtils.isEmpty(contact.getJid())) {
                    return;
                }

                if (mMaxCount >= 0 && !mSelectedStaffsMap.containsKey(contact.getJid())
                        && mSelectedStaffsMap.size() >= mMaxCount) {
                    Toast.makeText(this,
                            (mMaxCount == 0) ? getString(R.string.selected_reached_upper_limit)
                                    : getString(R.string.limit_conf_member_count_format, mMaxCount),
                            Toast.LENGTH_SHORT).show();
                } else {
                    mContactAdapter.onItemClick(position);
                    mSelectedMemberView.setMembers(mSelectedStaffsMap);
                }
                mContactAdapter.notifyDataSetChanged();
                break;
            case R.id.view_history_layout:
                mViewHistoryCheckBox.setChecked(!mViewHistoryCheckBox.isChecked());
                break;
            case R.id.invite_view:
                showInviteConfirmDialog();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        backWithData();
    }

    /**
     * On confirm, the invite text is sent as plain text through a chooser titled with the activity
     * title.
     */
    private void showInviteConfirmDialog() {
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.invite_remind)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, getInviteContent());
                        intent.setType("text/plain");
                        ActivityUtils.startActivitySafely(MultipleChoiceContactActivity.this,
                                Intent.createChooser(intent, getTitle()));
                    }
                }).create().show(getFragmentManager(), null);
    }

    /**
     * Open companies, white-listed accounts and accounts without a company code get the format
     * filled in with the login account; all others get the fixed text.
     */
    private String getInviteContent() {
        boolean isOpenCompany = LoginAccountManager.getAccount().isOpenCompany();
        boolean inWhiteList = LoginAccountManager.getAccount().isInWhiteList();
        String companyCode = LoginAccountManager.getAccount().getCompanyCode();
        if (isOpenCompany || inWhiteList || TextUtils.isEmpty(companyCode)) {
            return getString(R.string.invite_remind_content_format,
                    LoginUtils.getLoginAccount(this));

        } else {
            return getString(R.string.invite_remind_content);
        }
    }

}
