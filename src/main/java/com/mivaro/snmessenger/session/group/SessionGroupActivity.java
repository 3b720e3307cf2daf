/*
 * Shows the sessions filed under one session group and lets the user rename the group, dismiss it,
 * add sessions, and move or remove a single session. Each server change runs as a runnable on
 * ThreadPoolManager with mHandler passed in. The runnable posts a result message, and its what
 * code picks a branch in mHandler. The list mGroupSessions is shown through SessionGroupAdapter
 * below a header view, and EventBusHandler also changes it on the main thread when cache events
 * arrive. init must run first, because it loads the group, fills the list and registers the
 * listener that onDestroy unregisters.
 */
package com.mivaro.snmessenger.session.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.BatchUpdateSessionToSessionGroupEntity;
import com.mivaro.imengine.entity.http.DeleteSessionFromSessionGroupEntity;
import com.mivaro.imengine.entity.http.DeleteSessionGroupEntity;
import com.mivaro.imengine.entity.http.UpdateSessionGroupEntity;
import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SessionGroupCache;
import com.mivaro.logic.cache.SessionGroupSessionItem;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.BatchUpdateSessionToSessionGroupRunnable;
import com.mivaro.snmessenger.businessunit.DeleteSessionFromSessionGroupRunnable;
import com.mivaro.snmessenger.businessunit.DeleteSessionGroupRunnable;
import com.mivaro.snmessenger.businessunit.UpdateSessionGroupRunnable;
import com.mivaro.snmessenger.widget.BaseDialogFragment;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：显示分组成员
 */
public class SessionGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    /**
     * Group being shown, read from the intent in initData. Every event handler compares its id
     * with the event's group id, every request sends that id, and a rename success changes the
     * name on this object.
     */
    private SessionGroupBean mSessionGroup;
    private TextView mNameView;
    /**
     * Holder of the subscriber methods. It is registered with the default EventBus in initData and
     * unregistered in onDestroy.
     */
    private EventBusHandler mEventBusHandler;

    private View mEmptyView;
    /**
     * Backing list of the adapter, which is built on this same instance. Each change must be
     * followed by notifyDataSetChanged, and by updateUiPrompt when the list may have become empty
     * or non-empty.
     */
    private ArrayList<SessionGroupSessionItem> mGroupSessions = new ArrayList<>();
    private SessionGroupAdapter mSessionAdapter;
    private LinearLayout mHeaderView;
    private TextView mAddedSessionTag;

    /**
     * Session last tapped in the list. The menu actions and the removal reply branch both read it,
     * and that branch removes this exact object from the list.
     */
    private SessionGroupSessionItem mOperatedSessionItem;
    /**
     * Trimmed name sent with the latest rename request. The success branch applies this value,
     * because it reads only the result code from the reply.
     */
    private String mUpdatedName;
    /**
     * Progress dialog shared by all requests. It is non-null only while one is shown, so
     * showProgressDialog never stacks a second one.
     */
    private ProgressBarDialogFragment mDialog;
    /**
     * Open rename dialog, kept so a new call can dismiss it before showing a fresh one.
     */
    private CustomDialogFragment mEditNameDialog;
    /**
     * Handler created without a Looper, so it binds to the thread that builds the activity (the
     * main thread), and handleMessage can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the page is closing; in that case no dialog, view or toast
            // is touched.
            if (SessionGroupActivity.this.isFinishing()) {
                return;
            }
            // Any reply ends the wait, so the progress dialog is closed before the branch runs,
            // whether the request succeeded or failed.
            dismissProgressDialog();
            switch (msg.what) {
                case 459:
                    UpdateSessionGroupEntity result = (UpdateSessionGroupEntity) msg.obj;
                    // A zero result code applies the new name to both the bean and the header
                    // text; any other code shows the rename failure toast.
                    if (result.getCode() == 0) {
                        mSessionGroup.setGroupName(mUpdatedName);
                        mNameView.setText(mUpdatedName);
                    } else {
                        Toast.makeText(SessionGroupActivity.this, R.string.update_session_group_name_failed, Toast.LENGTH_LONG).show();
                    }
                    break;
                // These codes are handled without reading msg.obj and show the same failure toast.
                case 457:
                case 458:
                    Toast.makeText(SessionGroupActivity.this, R.string.update_session_group_name_failed, Toast.LENGTH_LONG).show();
                    break;

                case 456:
                    DeleteSessionGroupEntity r1 = (DeleteSessionGroupEntity) msg.obj;
                    // A zero code closes the page, since the group no longer exists; no list
                    // update is done.
                    if (r1.getCode() == 0) {
                        finish();
                    } else {
                        Toast.makeText(SessionGroupActivity.this, R.string.dismiss_session_group_failed, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 454:
                case 455:
                    Toast.makeText(SessionGroupActivity.this, R.string.dismiss_session_group_failed, Toast.LENGTH_LONG).show();
                    break;

                case 478:
                    BatchUpdateSessionToSessionGroupEntity r2 = (BatchUpdateSessionToSessionGroupEntity) msg.obj;
                    // Only failure is reported here. On success the list changes only when the
                    // batch update event reaches onSessionGroupBatchAddSessionsEvent.
                    if (r2.getCode() != 0) {
                        Toast.makeText(SessionGroupActivity.this, R.string.add_session_failed, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 476:
                case 477:
                    Toast.makeText(SessionGroupActivity.this, R.string.add_session_failed, Toast.LENGTH_LONG).show();
                    break;

                case 468:
                    DeleteSessionFromSessionGroupEntity r3 = (DeleteSessionFromSessionGroupEntity) msg.obj;
                    if (r3.getCode() == 0) {
                        // remove(Object) matches by equals. If an event already took the item out
                        // of the list, this line changes nothing, and the UI refresh still runs.
                        mGroupSessions.remove(mOperatedSessionItem);
                        updateUiPrompt();
                        mSessionAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SessionGroupActivity.this, R.string.move_out_session_failed, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 466:
                case 467:
                    Toast.makeText(SessionGroupActivity.this, R.string.move_out_session_failed, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Does nothing when no dialog is shown, so every handler branch can call it without checking
     * first.
     */
    private void dismissProgressDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_group_layout);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where init stopped before registration and left the field null.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void init() {
        initData();
        setupViews();
    }

    private void initData() {
        // Precondition: the group extra must be present, because getGroupId is called on it right
        // away.
        mSessionGroup = getIntent().getParcelableExtra(EventUtils.EXTRA_SESSION_GROUP);
        ArrayList<SessionGroupSessionItem> items = SessionGroupCache.getSessionItemsByGroupId(mSessionGroup.getGroupId());
        // A null or empty cache result leaves the list empty, and updateUiPrompt later shows the
        // empty view.
        if (null != items && !items.isEmpty()) {
            mGroupSessions.addAll(items);
        }

        //注册事件监听器
        mEventBusHandler = new EventBusHandler();
        // Registration comes after the list is filled, so later events edit a list that already
        // holds the cached members.
        EventBus.getDefault().register(mEventBusHandler);
    }

    private void setupViews() {
        //header
        findViewById(R.id.back).setOnClickListener(this);
        TextView titleView = ((TextView) findViewById(R.id.title_text));
        titleView.setText(R.string.group_information);
        // The add button is hidden, and the search slot shows the trash icon text and opens the
        // dismiss confirmation through onClick.
        findViewById(R.id.title_add).setVisibility(View.GONE);
        TextView searchView = ((TextView) findViewById(R.id.title_search));
        searchView.setText(R.string.ttf_trash);
        searchView.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.session_list);

        //添加headerView
        mHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.session_group_header, null);
        mHeaderView.findViewById(R.id.name_layout).setOnClickListener(this);
        mHeaderView.findViewById(R.id.open_session_group_layout).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.add_new).setOnClickListener(this);

        ((TextView) mHeaderView.findViewById(R.id.add_tip)).setText(R.string.add_session);

        mAddedSessionTag = (TextView) mHeaderView.findViewById(R.id.added_session);
        mEmptyView = findViewById(R.id.empty_view);

        mNameView = (TextView) mHeaderView.findViewById(R.id.session_group_name);
        mNameView.setText(mSessionGroup.getGroupName());

        // The header takes list position 0, so item positions in onItemClick are offset by
        // getHeaderViewsCount.
        mListView.addHeaderView(mHeaderView);
        mListView.setOnItemClickListener(this);

        mSessionAdapter = new SessionGroupAdapter(this, mGroupSessions);
        mListView.setAdapter(mSessionAdapter);
        // Sets the initial visibility of the empty view and the added-sessions tag from the loaded
        // list.
        updateUiPrompt();
    }

    /**
     * Asks before deleting the group. Only the positive button starts the request, and
     * setCancelable(false) stops back or an outside tap from closing the dialog.
     */
    private void showDismissSessionGroupDialog() {
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(R.string.sure_to_dismiss_group)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgressDialog();
                        ThreadPoolManager.execute(new DeleteSessionGroupRunnable(mHandler, mSessionGroup.getGroupId()));
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Any rename dialog still open is dismissed first, so at most one is held in mEditNameDialog.
     */
    private void showEditNameDialog() {
        if (null != mEditNameDialog) {
            mEditNameDialog.dismiss();
            mEditNameDialog = null;
        }
        // Inflated with the header as parent only for layout params, and not attached to it,
        // because the dialog hosts the view.
        final EditText nameView = (EditText) LayoutInflater.from(this).inflate(R.layout.name_edittext, mHeaderView, false);
        nameView.setHint(R.string.pls_enter_group_name);
        // Limits the typed name to 20 characters.
        nameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mEditNameDialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.grouping_name)
                .setCustomContentView(nameView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input is trimmed, so "  Work " becomes "Work". An empty result shows a
                        // tip, a name equal to the current one sends nothing, and anything else
                        // sends the update with the progress dialog shown.
                        mUpdatedName = nameView.getText().toString().trim();
                        if (TextUtils.isEmpty(mUpdatedName)) {
                            Toast.makeText(SessionGroupActivity.this, R.string.empty_session_group_name_tip, Toast.LENGTH_LONG).show();
                        } else if (TextUtils.equals(mUpdatedName, mSessionGroup.getGroupName())) {
                            //doNothing
                        } else {
                            showProgressDialog();
                            ThreadPoolManager.execute(new UpdateSessionGroupRunnable(mHandler, mSessionGroup.getGroupId(), mUpdatedName));
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Clears the field whenever the dialog closes.
                        nameView.setText("");
                    }
                }).create();
        mEditNameDialog.show(getFragmentManager(), null);
    }

    private void showOperateSessionMenu() {
        // Returns without a menu when no session has been tapped.
        if (null == mOperatedSessionItem) {
            return;
        }
        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.UP, R.string.move_to, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SessionGroupActivity.this, SessionGroupManagerActivity.class);
                // Passes the session id and this group's id to the group manager. It is started
                // without a request code, so no result comes back here.
                intent.putExtra(EventUtils.EXTRA_SESSION_GROUP_MANAGER_MODE, 2);
                intent.putExtra("sid", mOperatedSessionItem.getSessionId());
                intent.putExtra(EventUtils.EXTRA_SESSION_GROUP_ID, mSessionGroup.getGroupId());
                startActivity(intent);
            }
        });
        menu.addChild(IMMenu.ChildStyle.DOWN, R.string.move_out_of_group, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //移出群分组
                showProgressDialog();
                // Sends the tapped session's id. The reply branch later removes the same
                // mOperatedSessionItem object from the list.
                ThreadPoolManager.execute(new DeleteSessionFromSessionGroupRunnable(mHandler, mSessionGroup.getGroupId(), mOperatedSessionItem.getSessionId()));
            }
        });
        // The last entry has an explicit text color and a null listener.
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_three_level_text_color), R.string.cancel, null);
        menu.show();
    }

    private void showProgressDialog() {
        // Shows a new dialog only when none is showing, so overlapping requests share one dialog.
        if (null == mDialog) {
            mDialog = ProgressBarDialogFragment.getInstance(this);
            mDialog.setMessage(R.string.loading_wait_dialog);
            mDialog.setCancelable(false);
            mDialog.show(getFragmentManager(), null);
        }
    }

    private void updateUiPrompt() {
        //显示添加区域
        mEmptyView.setVisibility(mGroupSessions.isEmpty() ? View.VISIBLE : View.GONE);
        mAddedSessionTag.setVisibility(mGroupSessions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1072 is the request code the add_new click passes to startActivityForResult.
        if (1072 == requestCode) {
            if (null == data) {
                return;
            }
            // Picked ids come back as a HashSet, so duplicates are already merged. A missing or
            // empty set sends no request.
            HashSet<String> sessionIds = (HashSet<String>) data.getSerializableExtra(EventUtils.EXTRA_SESSION_GROUP_ADD_SESSION_ID_LIST);
            if (null != sessionIds && !sessionIds.isEmpty()) {
                showProgressDialog();
                // The list is not changed here; it waits for the batch update event.
                ThreadPoolManager.execute(new BatchUpdateSessionToSessionGroupRunnable(mHandler, sessionIds, mSessionGroup.getGroupId()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.title_search:
                showDismissSessionGroupDialog();
                break;

            case R.id.name_layout:
                showEditNameDialog();
                break;
            case R.id.add_new:
                Intent intent = new Intent(this, SelectSessionActivity.class);
                // Current member ids go to the picker in one extra, and the extra is left out when
                // the group is empty.
                if (!mGroupSessions.isEmpty()) {
                    ArrayList<String> sessionIds = new ArrayList<>();
                    for (SessionGroupSessionItem item : mGroupSessions) {
                        sessionIds.add(item.getSessionId());
                    }
                    intent.putExtra(EventUtils.EXTRA_SESSION_GROUP_SESSION_ID_LIST, sessionIds);
                }
                startActivityForResult(intent, 1072);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int headerCount = mListView.getHeaderViewsCount();
        // With one header and three sessions, positions 1 to 3 map to indices 0 to 2. A tap on
        // position 0, the header, or on any position past the adapter's items is ignored.
        if (position >= headerCount && position < headerCount + mSessionAdapter.getCount()) {
            mOperatedSessionItem = mGroupSessions.get(position - headerCount);
            showOperateSessionMenu();
        }
    }

    /**
     * Every subscriber uses ThreadMode.MAIN, so its changes to mGroupSessions run on the same
     * thread as mHandler and the adapter.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddSessionGroupEvent(CacheEvents.AddSessionGroupEvent event) {
            String sid = event.getSessionId();
            if (TextUtils.isEmpty(sid)) {
                return;
            }
            SessionGroupSessionItem item0 = null;
            for (SessionGroupSessionItem item : mGroupSessions) {
                if (TextUtils.equals(sid, item.getSessionId())) {
                    item0 = item;
                    break;
                }
            }
            if (null != item0) {
                mGroupSessions.remove(item0);
                updateUiPrompt();//更新ui
                mSessionAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveSessionGroupEvent(CacheEvents.RemoveSessionGroupEvent event) {
            // Events for other groups are ignored. For this group, a non-cancelable notice is
            // shown, and its only button closes the page.
            if (!TextUtils.equals(mSessionGroup.getGroupId(), event.getGroupId())) {
                return;
            }
            CustomDialogFragment dialog = new CustomDialogFragment.SingleButtonBuilder(SessionGroupActivity.this)
                    .setMessage(R.string.session_group_dismissed)
                    .setNegativeButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    })
                    .create();
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), null);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSessionGroupAddSessionEvent(CacheEvents.SessionGroupAddSessionEvent event) {
            if (!TextUtils.equals(mSessionGroup.getGroupId(), event.getGroupId())) {
                return;
            }
            // Appends the new item and re-sorts by the natural order of SessionGroupSessionItem,
            // so it lands in place and not at the end.
            mGroupSessions.add(event.getSessionItem());
            Collections.sort(mGroupSessions);

            updateUiPrompt();

            mSessionAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSessionGroupBatchAddSessionsEvent(CacheEvents.SessionGroupBatchUpdateSessionsEvent event) {
            ArrayList<SessionGroupSessionItem> items = event.getSessionItems();
            // For this group, the event's items replace the whole list. A null or empty item list
            // returns early, so it never clears the page.
            if (TextUtils.equals(mSessionGroup.getGroupId(), event.getGroupId())) {
                if (null == items || items.isEmpty()) {
                    return;
                }
                mGroupSessions.clear();
                mGroupSessions.addAll(items);
                Collections.sort(mGroupSessions);

                updateUiPrompt(); //更新ui
                mSessionAdapter.notifyDataSetChanged();

            } else {
                // For another group, any of this list's sessions named in the event are removed
                // here.
                if (null != items && !items.isEmpty()) {
                    // sessions moved into another group leave this one
                    boolean canNotifyDataChanged = false;
                    // The loop walks backward, so removing index i only shifts items that were
                    // already checked. With five items, removing index 2 moves indices 3 and 4
                    // down, and both were visited.
                    for (int i = mGroupSessions.size() - 1; i >= 0; i--) {
                        String sid = mGroupSessions.get(i).getSessionId();
                        for (SessionGroupSessionItem item : items) {
                            if (TextUtils.equals(sid, item.getSessionId())) {
                                mGroupSessions.remove(i);
                                canNotifyDataChanged = true;
                                // Leaves only the inner loop; the outer loop goes on to the next
                                // lower index.
                                break;
                            }
                        }
                    }
                    // The UI is refreshed only if at least one session was removed.
                    if (canNotifyDataChanged) {
                        updateUiPrompt();//更新ui
                        mSessionAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSessionGroupMoveSessionEvent(CacheEvents.SessionGroupMoveSessionEvent event) {
            String groupId = mSessionGroup.getGroupId();
            // When the source group is this one, the session is taken out; when the target is this
            // one, it is added and sorted. If both ids equal this group, only the removal branch
            // runs.
            if (TextUtils.equals(groupId, event.getGroupId())) {
                String sid = event.getSessionItem().getSessionId();
                SessionGroupSessionItem item0 = null;
                for (SessionGroupSessionItem item : mGroupSessions) {
                    if (TextUtils.equals(sid, item.getSessionId())) {
                        item0 = item;
                        break;
                    }
                }
                if (null != item0) {
                    mGroupSessions.remove(item0);

                    updateUiPrompt();//更新ui
                    mSessionAdapter.notifyDataSetChanged();
                }
            } else if (TextUtils.equals(groupId, event.getNewGroupId())) {
                mGroupSessions.add(event.getSessionItem());
                Collections.sort(mGroupSessions);

                updateUiPrompt(); //更新ui
                mSessionAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSessionGroupRemoveSessionEvent(CacheEvents.SessionGroupRemoveSessionEvent event) {
            // Removes the first session with the event's id, but only for this group. If no
            // session matches, nothing is refreshed.
            if (!TextUtils.equals(mSessionGroup.getGroupId(), event.getGroupId())) {
                return;
            }
            String sid = event.getSessionId();
            SessionGroupSessionItem item = null;
            for (SessionGroupSessionItem item0 : mGroupSessions) {
                if (TextUtils.equals(sid, item0.getSessionId())) {
                    item = item0;
                    break;
                }
            }
            if (null != item) {
                mGroupSessions.remove(item);
                updateUiPrompt();//更新ui
                mSessionAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateGroupSessionNameEvent(CacheEvents.UpdateGroupSessionNameEvent event) {
            if (!TextUtils.equals(mSessionGroup.getGroupId(), event.getGroupId())) {
                return;
            }
            // Renames the first matching session in place. There is no re-sort, so its position
            // stays the same until the list is next sorted.
            for (SessionGroupSessionItem item : mGroupSessions) {
                if (TextUtils.equals(item.getSessionId(), event.getSessionId())) {
                    item.setSessionName(event.getSessionName());
                    mSessionAdapter.notifyDataSetChanged();
                    break;
                }
            }

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSessionGroupNameEvent(CacheEvents.UpdateSessionGroupNameEvent event) {
            if (!TextUtils.equals(mSessionGroup.getGroupId(), event.getGroupId())) {
                return;
            }
            String groupName = event.getGroupName();
            // The compare key is copied along with the name, so the bean matches the cache's
            // ordering data.
            mSessionGroup.setGroupName(groupName);
            mSessionGroup.setCompareKey(event.getCompareKey());
            mNameView.setText(groupName);
        }
    }
}
