/*
 * Shows a pickable list of contacts and returns the one the user chooses, either as an activity
 * result after a confirm dialog or as an EventBus event. initData reads the intent extras and
 * builds mContacts from ContactStorage, keeping only contacts with employee status 0 whose JID is
 * not excluded. initView must run after it, because the title and the adapter read those fields.
 * The adapter shares mContacts, so every search rewrites that list and then calls
 * notifyDataSetChanged. A local search rebuilds the list synchronously from storage. A server
 * search runs SearchContactRunnable on the thread pool, and mHandler handles message 881 with a
 * SearchContactsResult: page 1 replaces the list, later pages are appended, and a footer row
 * requests the next page.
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
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.ContactsEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SearchContactRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.search.SearchBar2;
import com.mivaro.snmessenger.search.SearchTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 * 选择联系人
 */
public class SingleChoiceContactActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * This list instance is handed to SingleChoiceContactAdapter, so positions in it are adapter
     * positions. Any change to it shows up only after notifyDataSetChanged.
     */
    private ArrayList<ContactsEntity> mContacts = new ArrayList<ContactsEntity>();

    private View mTitleLayout;
    private TextView mEmptyView;
    /**
     * JIDs passed in through the intent that must never be listed. The same filter is applied to
     * local contacts and to server results.
     */
    private ArrayList<String> mExceptJids = new ArrayList<String>();
    /**
     * Created as a field while the activity is constructed on the main thread, so it uses the main
     * looper and the view and dialog updates below run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A search result can arrive after the user has left, and a finishing activity's views
            // are not touched.
            if (isFinishing())
                return;
            switch (msg.what) {
                case 881:
                    // Closes the progress dialog opened by onSearchServer and clears the field, so
                    // the next server search shows a new one.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    SearchContactRunnable.SearchContactsResult result = (SearchContactRunnable.SearchContactsResult) msg.obj;
                    List<ContactsEntity> list = result.getContacts();
                    // A result with no contact list leaves the current rows as they were. The
                    // dialog has already been dismissed by then.
                    if (list == null)
                        return;
                    // Page 1 starts a new query and replaces every row, including local results.
                    // Any later page is appended: for example, 20 rows from page 1 plus 20 from
                    // page 2 give 40.
                    if (result.getCurrentPageNo() == 1)
                        mContacts.clear();
                    for (ContactsEntity contactsEntity : list) {
                        SmallStaffBean b = contactsEntity.getStaff();
                        String jid = b.getJid();
                        // Same rule as setupContacts. Here, though, the online status is not set
                        // on the entity.
                        if (b.getEmployeeStatus() == 0 && !mExceptJids.contains(jid)) {
                            contactsEntity.setHasPartnership(!StaffUtils.notPartner(b));
                            mContacts.add(contactsEntity);
                        }
                    }
                    final int nextPageNo = result.getNextPage();
                    // A positive next page adds the footer once (the count check prevents a second
                    // copy). Its listener is replaced on every page so that it holds the current
                    // key and page number. Zero or less means no more pages, and the footer is
                    // removed.
                    if (nextPageNo > 0) {
                        if (mListView.getFooterViewsCount() == 0)
                            mListView.addFooterView(mListFooterView);
                        mListFooterView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reuses the search key carried by the result, so paging continues
                                // the same query even if the search text has changed since.
                                ThreadPoolManager.execute(new SearchContactRunnable(mHandler, result.getSearchKey(),
                                        nextPageNo));
                            }
                        });
                    } else {
                        if (mListView.getFooterViewsCount() > 0)
                            mListView.removeFooterView(mListFooterView);
                    }
                    mContactAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * When true, the chosen contact is posted on EventBus and the activity finishes without
     * asking. When false, a confirm dialog leads to setResult.
     */
    private boolean mSelectContactForActivity;

    /**
     * A format string whose placeholder receives the contact's display name in onItemClick.
     */
    private String mMarkTitle;

    private String mTitle;

    private SingleChoiceContactAdapter mContactAdapter;

    private ListView mListView;

    private View mListFooterView;

    private ProgressBarDialogFragment mDialog;

    private SearchBar2 mSearchBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_select_contact);
        init();
    }

    /**
     * initData fills mTitle and mContacts, and initView reads both (the title text and the
     * adapter's list), so this order is required.
     */
    private void init() {
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // The exclusions are stored before setupContacts runs, so the very first build already
        // skips them.
        final ArrayList<String> exceptJids = intent.getStringArrayListExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS);
        if (exceptJids != null && !exceptJids.isEmpty())
            mExceptJids.addAll(exceptJids);
        ArrayList<SmallStaffBean> values = ContactStorage.getAllContacts();
        mTitle = intent.getStringExtra(EventUtils.EXTRA_CONTACT_TITLE);
        mMarkTitle = intent.getStringExtra(EventUtils.EXTRA_MARK_TITLE);
        mSelectContactForActivity = intent.getBooleanExtra(EventUtils.EXTRA_SELECT_CONTACT_FOR_EVENT, false);
        setupContacts(values);
    }

    /**
     * Appends to mContacts and never clears it. Callers that need a fresh list, such as
     * onSearchLocal, clear it first. A null or empty input leaves the list unchanged.
     */
    private void setupContacts(ArrayList<SmallStaffBean> values) {
        if (values == null || values.isEmpty())
            return;
        for (SmallStaffBean smallStaffBean : values) {
            String jid = smallStaffBean.getJid();
            // For example, a staff entry with status 0 and a JID not in mExceptJids becomes an
            // entity with partnership = !notPartner and its current online status. Every other
            // entry is skipped.
            if (smallStaffBean.getEmployeeStatus() == 0 && !mExceptJids.contains(jid)) {
                boolean notPartner = StaffUtils.notPartner(smallStaffBean);
                ContactsEntity contactsEntity = new ContactsEntity();
                contactsEntity.setStaff(smallStaffBean);
                contactsEntity.setHasPartnership(!notPartner);
                contactsEntity.setOnline(ContactStatus.getOnlineStatus(jid));
                mContacts.add(contactsEntity);
            }
        }
    }

    private void initTitle() {
        mTitleLayout = findViewById(R.id.title_layout);

        findViewById(R.id.back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title);
        // A missing or empty title extra falls back to the default select-contact string.
        if (!TextUtils.isEmpty(mTitle))
            titleView.setText(mTitle);
        else
            titleView.setText(R.string.select_contact);

        final TextView titleTextView = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(mTitle))
            titleTextView.setText(mTitle);

        // The operation button shows search icon text. onClick turns it into the switch from the
        // title bar to the search bar.
        TextView operationView = (IconText) findViewById(R.id.operation);
        operationView.setOnClickListener(this);
        operationView.setText(R.string.ttf_search);

    }

    private void initView() {
        initTitle();

        // Inflated once and reused for every page. mHandler and the local search add or remove it
        // as paging requires.
        mListFooterView = LayoutInflater.from(this).inflate(R.layout.search_group_footer, null);

        mListView = (ListView) findViewById(R.id.list);
        mContactAdapter = new SingleChoiceContactAdapter(this, mContacts);
        // On Android 4.3 and below, a ListView accepts footers after setAdapter only if one was
        // present when the adapter was set. So a footer is added and removed around setAdapter
        // here. Later versions do not need this.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mListView.addFooterView(mListFooterView);
            mListView.setAdapter(mContactAdapter);
            mListView.removeFooterView(mListFooterView);
        } else {
            mListView.setAdapter(mContactAdapter);
        }
        mListView.setOnItemClickListener(this);

        mEmptyView = (TextView) findViewById(R.id.empty_view);
        // Shown whenever the adapter reports zero rows. Its text is changed by the searches to
        // explain why.
        mListView.setEmptyView(mEmptyView);

        SideBar sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setListView(mListView);
        sideBar.setTextView((TextView) findViewById(R.id.list_position_text));

        mSearchBar = (SearchBar2) findViewById(R.id.search_bar2);
        mSearchBar.findViewById(R.id.title_back).setOnClickListener(this);
        mSearchBar.setSearchLocalListener(new SearchBar2.OnSearchLocalListener() {
            @Override
            public void onSearchLocal(String searchKey) {
                // A local search clears the list and drops the paging footer, because storage
                // results come back all at once. The list is then rebuilt synchronously with the
                // same status and exclusion filter.
                mEmptyView.setText(R.string.search_null);
                mContacts.clear();
                if (mListView.getFooterViewsCount() > 0)
                    mListView.removeFooterView(mListFooterView);
                ArrayList<SmallStaffBean> staffList = ContactStorage.searchSmallStaffContacts(searchKey);

                setupContacts(staffList);
                mContactAdapter.notifyDataSetChanged();
            }
        });
        mSearchBar.setSearchServerListener(new SearchBar2.OnSearchServerListener() {
            @Override
            public void onSearchServer(String searchKey) {
                // Three guards stop the request: an empty key, a key in which SearchTools.contains
                // finds any of the listed punctuation or whitespace characters, and a key rejected
                // by the length rule. Only the character case shows a message.
                if (TextUtils.isEmpty(searchKey))
                    return;
                if (SearchTools.contains(searchKey, "~`!@#$%^&*()-_=+{}[]|\\/?.,<>\"':; \t\r\n")) {
                    mEmptyView.setText(R.string.cannot_input_invalid_char);
                    return;
                }
                if (!SearchTools.acceptServerSearchByStringLength(searchKey))
                    return;
                // The dialog is created only when none is open, so repeated searches do not stack
                // dialogs. mHandler dismisses it when the result arrives.
                if (mDialog == null) {
                    mDialog = ProgressBarDialogFragment.getInstance(SingleChoiceContactActivity.this);
                    mDialog.setMessage(R.string.loading_wait_dialog);
                    mDialog.setCancelable(false);
                    mDialog.show(getFragmentManager(), null);
                }
                // A new server search always asks for page 1, so the handler replaces the previous
                // rows.
                ThreadPoolManager.execute(new SearchContactRunnable(mHandler, searchKey, 1));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.operation:

                // Swaps the title bar for the search bar. title_back reverses this, hides the
                // keyboard and clears the search text.
                mTitleLayout.setVisibility(View.GONE);
                mSearchBar.setVisibility(View.VISIBLE);
                break;
            case R.id.title_back:
                InputMethodManager inputMethodManager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
                mSearchBar.setTextNull();
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);
                break;
            case R.id.user_header: {
                // The adapter tags each avatar with its row position, which indexes mContacts
                // directly.
                int position = (Integer) view.getTag();
                Jumper.jump2UserInfoActivity(this, mContacts.get(position).getStaff().getJid());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position i counts header and footer rows, so only positions in [start, end) are
        // contacts. For example, with no header and 5 contacts, start is 0 and end is 5, and the
        // paging footer at i = 5 is ignored here because it has its own listener.
        int start = mListView.getHeaderViewsCount();
        final int end = start + mContactAdapter.getCount();
        if (i < start || i >= end)
            return;
        final ContactsEntity entity = mContacts.get(i - start);
        if (mSelectContactForActivity) {
            // The event carries a one-element list holding the chosen staff.
            ArrayList<SmallStaffBean> entitys = new ArrayList<>();
            entitys.add(entity.getStaff());
            UiEvents.SelectContactsEvent event = new UiEvents.SelectContactsEvent(entitys);
            EventBus.getDefault().post(event);
            finish();
            return;
        }

        String displayName = entity.getStaff().getDisplayName();
        // For example, a mark title of "Send to %s?" with the display name "Lee" gives the message
        // "Send to Lee?".
        String content = String.format(mMarkTitle, displayName);
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The result is set only when OK is tapped. Cancel closes just the dialog
                        // and keeps the picker open.
                        Intent data = new Intent();
                        data.putExtra(EventUtils.EXTRA_SELECTED_CONTACT, entity);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }).create().show(getFragmentManager(), null);
    }
}
