/*
 * Lets the user pick members of one virtual team, whose id comes from the launching intent, and
 * submit their jids as new team admins. On creation the member list loads through
 * GetVirtualTeamMembersRunnable on the thread pool, and the result returns through mUIHandler,
 * where it is sorted and copied into both mAllMembers and the displayed mMembers. Typed search
 * text is debounced on a private HandlerThread, and the filtered result is sent back to
 * mUIHandler. The confirm button starts AddVirtualTeamAdminRunnable, and its outcome arrives as an
 * EventBus event on the main thread: code 0 closes the screen and any other code shows a toast.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.AddVirtualTeamAdminEntity;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.BaseRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddVirtualTeamAdminRunnable;
import com.mivaro.snmessenger.businessunit.GetVirtualTeamMembersRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.memberselect.SelectedMemberView;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.virtualteam.adapter.VirtualTeamAllMembersAdapter;
import com.mivaro.snmessenger.virtualteam.util.VirtualTeamMemberComparator;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VirtualTeamAllMemberListActivity extends BaseActivity {
    private static final String TAG = VirtualTeamAllMemberListActivity.class.getSimpleName();

    private ListView mListView;
    private TextView mDialogText;
    private SideBar mIndexBar;
    private VirtualTeamAllMembersAdapter mAdapter = null;
    private SelectedMemberView mSelectedMemberView;
    private EventBusHandler mEventBusHandler;
    private GetVirtualTeamMembersRunnable mGetVirtualTeamMembersRunnable;
    private AddVirtualTeamAdminRunnable mAddVirtualTeamAdminRunnable;
    // 虚拟群ID
    private String mVirtualTeamId;

    private ProgressBarDialogFragment mProgressDialog;

    /**
     * mMembers is the list the adapter shows and the one that list-click positions index into;
     * mAllMembers keeps the full sorted load so that ending a search can restore it.
     */
    private ArrayList<VirtualTeamMember> mMembers = new ArrayList<VirtualTeamMember>();
    private ArrayList<VirtualTeamMember> mAllMembers = new ArrayList<VirtualTeamMember>();

    /**
     * Waiting time before a queued search runs, so that fast typing replaces pending searches
     * instead of running one per keystroke.
     */
    private static final int SEARCH_DELAY_IN_MILLIS = 200;
    /**
     * Message code for search results; mUIHandler handles it alongside the loader's two codes.
     */
    private static final int MSG_SEARCH_SUCCESS = 11000;

    private SearchBar mSearchBar;
    private SearchRunnable mSearchRunnable;
    private Handler mWorker;
    private String mLastKey = "";
    /**
     * One worker thread per activity instance, created here but started only in onCreate through
     * startWorkerThread.
     */
    private HandlerThread mWorkerThread = new HandlerThread(TAG);

    /**
     * Keyed by jid, so a member is held at most once; the selected bar shows these entries, and
     * the key set is what confirm submits.
     */
    private final HashMap<String, SmallStaffBean> mSelectedMembersMap = new HashMap<String, SmallStaffBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.virtual_team_member_list);

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        // Must run before any search text can change, because the search listener posts to
        // mWorker.
        startWorkerThread();

        Intent intent = getIntent();
        // May be null; if it is, getVirtualTeamMembers and addVirtualTeamAdmin return without
        // doing anything.
        mVirtualTeamId = intent.getStringExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID);

        initTitle();

        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }

        // Quitting the looper drops searches that are still waiting for their delay.
        stopWorkerThread();

        // Cancels network tasks still in flight and drops the references, so no new work starts
        // for a destroyed screen.
        if (mGetVirtualTeamMembersRunnable != null && mGetVirtualTeamMembersRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetVirtualTeamMembersRunnable);
        }

        mGetVirtualTeamMembersRunnable = null;

        if (mAddVirtualTeamAdminRunnable != null && mAddVirtualTeamAdminRunnable.isExisting()) {
            ThreadPoolManager.cancel(mAddVirtualTeamAdminRunnable);
        }

        mAddVirtualTeamAdminRunnable = null;
    }

    private void init() {
        mListView = (ListView) this.findViewById(R.id.listview);
        mDialogText = (TextView) this.findViewById(R.id.list_position_text);
        mIndexBar = (SideBar) this.findViewById(R.id.sideBar);

        mDialogText.setVisibility(View.INVISIBLE);

        // Runs before the adapter exists, but results come back as a main-thread message, which is
        // handled only after onCreate returns, so mAdapter is set by then.
        getVirtualTeamMembers();
        mAdapter = new VirtualTeamAllMembersAdapter(this, mMembers);
        mListView.setAdapter(mAdapter);

        mIndexBar.setListView(mListView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VirtualTeamAllMembersAdapter.ViewHolder holder = (VirtualTeamAllMembersAdapter.ViewHolder) view
                        .getTag();
                // Position indexes mMembers, which holds the filtered list during a search, so a
                // selection made in search results picks the right member.
                VirtualTeamMember member = mMembers.get(position);
                String jid = member.getJid();

                // only members with role 0 can be selected
                if (member.getRole() != 0) {
                    return;
                }

                // The checkbox state is read before toggle: a checked row is being unchecked, so
                // it leaves the map; an unchecked row is added to it.
                if (holder.checkbox.isChecked()) {
                    if (mSelectedMembersMap.containsKey(jid)) {
                        mSelectedMembersMap.remove(jid);
                    }
                } else {
                    if (!mSelectedMembersMap.containsKey(jid)) {
                        mSelectedMembersMap.put(jid, member);
                    }
                }

                holder.checkbox.toggle();
                mSelectedMemberView.setMembers(mSelectedMembersMap);
            }
        });

        // The selected bar is shown at once, even when nothing is selected yet.
        mSelectedMemberView = (SelectedMemberView) this.findViewById(R.id.selected_bar);
        mSelectedMemberView.setVisibility(View.VISIBLE);

        mDialogText.setVisibility(View.INVISIBLE);
        // The side bar shows its current index letter in this text view.
        mIndexBar.setTextView(mDialogText);

        mSelectedMemberView = (SelectedMemberView) this.findViewById(R.id.selected_bar);
        mSelectedMemberView.setMembers(mSelectedMembersMap);
        mSelectedMemberView
                .setOnItemClickListener(new SelectedMemberView.SelectedViewOnItemClickListener() {

                    @Override
                    public void onItemClicked(SmallStaffBean smallStaffBean) {
                        String jid = smallStaffBean.getJid();
                        if (mSelectedMembersMap.containsKey(jid)) {
                            mSelectedMembersMap.remove(jid);
                        }

                        // Lets list rows redraw after a member is removed from the selected bar.
                        mAdapter.notifyDataSetChanged();

                        mSelectedMemberView.setMembers(mSelectedMembersMap);
                    }
                });

        mSelectedMemberView.setOnConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the live key set; addVirtualTeamAdmin copies it into a list before
                // starting the request.
                addVirtualTeamAdmin(mSelectedMembersMap.keySet());
            }
        });
    }

    private void initTitle() {
        final View titleLayout = findViewById(R.id.title_layout);
        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.set_admin);

        IconText operation = (IconText) findViewById(R.id.operation);
        operation.setText(R.string.ttf_search);

        mSearchBar = (SearchBar) findViewById(R.id.search_local_member);

        // The search icon swaps the title bar for the search bar.
        operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleLayout.setVisibility(View.GONE);
                mSearchBar.setVisibility(View.VISIBLE);
            }
        });

        View titleLarge = mSearchBar.findViewById(R.id.searchLayout);
        IconText titleBack = (IconText) titleLarge.findViewById(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving search clears the text and puts the full list back in place of the
                // filtered one.
                mSearchBar.clear();
                mMembers.clear();

                titleLayout.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);

                mMembers.addAll(mAllMembers);
                mAdapter.notifyDataSetChanged();
            }
        });

        mSearchBar.setHint(R.string.search_virtual_team_member);
        mSearchBar.setSearchListener(new SearchBar.OnSearchTextChangedListener() {
            @Override
            public void onSearchTextChanged(final String key) {
                // Supersedes the previous search: removeCallbacks drops it if it has not started,
                // and stop makes it return early if it is already running.
                if (mSearchRunnable != null) {
                    mWorker.removeCallbacks(mSearchRunnable);
                    mSearchRunnable.stop();
                    mSearchRunnable = null;
                }

                // An empty key restores the full list at once on the main thread, without the
                // worker.
                if (TextUtils.isEmpty(key)) {
                    mMembers.clear();
                    mMembers.addAll(mAllMembers);
                    mAdapter.notifyDataSetChanged();

                    return;
                }

                // Narrowing shortcut: for example, after "li" the key "lin" contains "li", and
                // every match for "lin" also contains "li", so searching the current results is
                // enough.
                if (key.contains(mLastKey)) {
                    // 比上一次搜索粒度更小
                    mSearchRunnable = new SearchRunnable(key, new ArrayList<VirtualTeamMember>(mMembers));
                } else {
                    // 从全部数据中搜索
                    mSearchRunnable = new SearchRunnable(key, new ArrayList<VirtualTeamMember>(
                            mAllMembers));
                }

                // Remembered so the next keystroke can decide whether to narrow or to search
                // everything.
                mLastKey = key;

                mWorker.postDelayed(mSearchRunnable, SEARCH_DELAY_IN_MILLIS);
            }
        });
    }

    public class EventBusHandler {
        /**
         * Runs on the main thread, so it can touch the dialog and toasts directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddVirtualTeamAdminEvent(UiEvents.AddVirtualTeamAdminEvent event) {
            String virtualTeamId = event.getVirtualTeamId();
            if (!TextUtils.equals(mVirtualTeamId, virtualTeamId)) {
                // 非当前虚拟群发起
                return;
            }

            // The dialog was shown by addVirtualTeamAdmin and stays up until this event arrives.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            AddVirtualTeamAdminEntity entity = event.getEntity();
            // A missing entity gets the same generic failure toast as an unknown code.
            if (entity == null) {
                Toast.makeText(VirtualTeamAllMemberListActivity.this, R.string.add_virtual_team_admin_fail,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            int code = entity.getCode();
            // Only code 0 closes the screen; each of the four listed non-zero codes has its own
            // toast, and every other code gets the generic failure toast.
            switch (code) {
            case 0:
                finish();
                break;
            case -10002:
                Toast.makeText(VirtualTeamAllMemberListActivity.this,
                        R.string.add_virtual_team_admin_user_not_in_virtual_team, Toast.LENGTH_SHORT).show();
                break;
            case 10001:
                Toast.makeText(VirtualTeamAllMemberListActivity.this,
                        R.string.add_virtual_team_admin_illegal_user, Toast.LENGTH_SHORT).show();
                break;
            case -10001:
                Toast.makeText(VirtualTeamAllMemberListActivity.this,
                        R.string.add_virtual_team_admin_virtual_team_not_exist, Toast.LENGTH_SHORT).show();
                break;
            case 10002:
                Toast.makeText(VirtualTeamAllMemberListActivity.this,
                        R.string.add_virtual_team_admin_no_permission, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(VirtualTeamAllMemberListActivity.this, R.string.add_virtual_team_admin_fail,
                        Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * Created during field setup on the main thread, so it handles the loader's messages and
     * SearchRunnable's results on the main thread.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish has been called are ignored.
            if (isFinishing()) {
                return;
            }

            // Any message dismisses the dialog, including search results, when none is shown.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
            // members loaded
            case 417:
                List<VirtualTeamMember> members = (List<VirtualTeamMember>) msg.obj;
                mMembers.clear();
                mAllMembers.clear();
                if (members != null) {
                    // 排序
                    Collections.sort(members, new VirtualTeamMemberComparator());
                    mMembers.addAll(members);
                    mAllMembers.addAll(members);
                }
                mAdapter.notifyDataSetChanged();
                break;
            // loading members failed
            case 418:
                Toast.makeText(VirtualTeamAllMemberListActivity.this, R.string.get_virtual_team_admin_fail,
                        Toast.LENGTH_SHORT).show();
                break;
            case MSG_SEARCH_SUCCESS:
                mMembers.clear();
                // A null result leaves the displayed list empty rather than unchanged.
                if (msg.obj != null) {
                    mMembers.addAll((ArrayList<VirtualTeamMember>) msg.obj);
                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 添加虚拟群管理员
     */
    private void addVirtualTeamAdmin(Set<String> jidSet) {
        if (TextUtils.isEmpty(mVirtualTeamId)) {
            return;
        }

        // A null or empty selection sends no request.
        if (jidSet == null || jidSet.isEmpty()) {
            return;
        }

        ArrayList<String> jidList = new ArrayList<String>();
        for (String jid : jidSet) {
            jidList.add(jid);
        }

        // Only one add request at a time; taps while one is running are ignored.
        if (mAddVirtualTeamAdminRunnable != null && mAddVirtualTeamAdminRunnable.isExisting()) {
            return;
        }

        // Shown before the task starts; only the EventBus handler dismisses it for this request.
        showProgressDialog();

        mAddVirtualTeamAdminRunnable = new AddVirtualTeamAdminRunnable(mVirtualTeamId, jidList);
        ThreadPoolManager.execute(mAddVirtualTeamAdminRunnable);
    }

    private void getVirtualTeamMembers() {
        if (TextUtils.isEmpty(mVirtualTeamId)) {
            return;
        }
        // A load already in progress is not started again.
        if (mGetVirtualTeamMembersRunnable != null && mGetVirtualTeamMembersRunnable.isExisting()) {
            return;
        }
        showProgressDialog();
        mGetVirtualTeamMembersRunnable = new GetVirtualTeamMembersRunnable(mUIHandler,
                mVirtualTeamId);
        ThreadPoolManager.execute(mGetVirtualTeamMembersRunnable);
    }

    private void showProgressDialog() {
        // At most one dialog at a time; a second caller reuses the one already shown.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        // Not cancelable, so the user waits for the load or the add request to finish.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Filters a private snapshot of members on the worker thread and posts the matches to
     * mUIHandler, unless it was stopped first.
     */
    public class SearchRunnable implements Runnable {
        private ArrayList<VirtualTeamMember> mSourceList;
        private String mKey;

        /**
         * Checked once per member and again before posting, so a superseded search exits early and
         * posts nothing.
         */
        private boolean mStopped = false;

        public SearchRunnable(String key, ArrayList<VirtualTeamMember> list) {
            mKey = key;
            mSourceList = list;
        }

        @Override
        public void run() {
            ArrayList<VirtualTeamMember> tmp = new ArrayList<VirtualTeamMember>();
            // The key is upper-cased once, so name and nick match without regard to case; the
            // phone field is compared with the key as typed.
            String upperKey = mKey.toUpperCase();

            for (VirtualTeamMember member : mSourceList) {
                if (mStopped) {
                    return;
                }

                // A member matches if the key is found in any one of three fields: business
                // telephone, name or nick.
                boolean matched = member.getBusinessTelephone().contains(mKey) || member.getName().toUpperCase().contains(upperKey)
                        || member.getNick().toUpperCase().contains(upperKey);
                if (matched) {
                    tmp.add(member);
                }
            }

            if (mStopped) {
                return;
            }

            // Results go through the UI handler, because mMembers and the adapter may only change
            // on the main thread.
            Message message = mUIHandler.obtainMessage();
            message.obj = tmp;
            message.what = MSG_SEARCH_SUCCESS;
            mUIHandler.sendMessage(message);
        }

        public void stop() {
            mStopped = true;
        }
    }

    private void startWorkerThread() {
        // The thread must be started before getLooper, which waits until the thread's looper is
        // ready.
        mWorkerThread.start();

        mWorker = new Handler(mWorkerThread.getLooper());
    }

    private void stopWorkerThread() {
        // getLooper gives null if the thread is not alive, so quit is skipped in that case.
        Looper looper = mWorkerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

}
