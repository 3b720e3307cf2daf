/*
 * Screen that lists the account's session groups and works in one of three modes taken from the
 * launching intent. In normal mode, a tap opens a group and a swipe offers to dissolve it. In add
 * or move mode, a tap asks for confirmation before putting the given session into the chosen
 * group. A header row holds the grouping on/off toggle, saved in account SharedPreferences, and
 * the "add new group" action. Create, delete, add and transfer requests run as ThreadPoolManager
 * runnables that report back through mHandler. mHandler closes the progress dialog, then shows a
 * toast or finishes. mSessionGroups is the same list the adapter shows, and EventBus cache events
 * change it in place and refresh the list.
 */
package com.mivaro.snmessenger.session.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.imengine.entity.http.AddSessionToSessionGroupEntity;
import com.mivaro.imengine.entity.http.DeleteSessionGroupEntity;
import com.mivaro.imengine.entity.http.TransferSessionToSessionGroupEntity;
import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SessionGroupCache;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddSessionToSessionGroupRunnable;
import com.mivaro.snmessenger.businessunit.CreateSessionGroupRunnable;
import com.mivaro.snmessenger.businessunit.DeleteSessionGroupRunnable;
import com.mivaro.snmessenger.businessunit.TransferSessionToSessionGroupRunnable;
import com.mivaro.snmessenger.tools.swipemenu.SwipeMenu;
import com.mivaro.snmessenger.tools.swipemenu.SwipeMenuCreator;
import com.mivaro.snmessenger.tools.swipemenu.SwipeMenuItem;
import com.mivaro.snmessenger.tools.swipemenu.SwipeMenuListView;
import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionGroupManagerActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The mode comes from the EXTRA_SESSION_GROUP_MANAGER_MODE extra and defaults to MODE_NORMAL
     * when absent.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ADD_SESSION = 1;
    public static final int MODE_MOVE_SESSION = 2;

    private SwipeMenuListView mListView;
    private LinearLayout mHeaderView;
    private ToggleButton mOpenSessionGroupButton;

    private int mMode;
    /**
     * The "sid" extra: the session being added or moved. It is null when the extra is absent, as
     * in normal mode.
     */
    private String mAddedSessionId;
    /**
     * The session's current group: hidden from the list in move mode and passed as the source
     * group of a transfer.
     */
    private String mOldGroupId;

    private SharedPreferences mSharedPreferences;
    private SessionGroupManagerAdapter mSessionGroupAdapter;
    /**
     * Created in the constructor so initData can fill it. The same instance is handed to the
     * adapter, so edits here followed by notifyDataSetChanged update the screen.
     */
    private ArrayList<SessionGroupBean> mSessionGroups;
    private CustomDialogFragment mEnsureAddDialog;
    private CustomDialogFragment mCreateSessionGroupDialog;
    private ProgressBarDialogFragment mDialog;
    private EventBusHandler mEventBusHandler;

    public SessionGroupManagerActivity() {
        mSessionGroups = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_group_manager_layout);

        // initData must run first so the list is filled and the event handler registered before
        // setupViews builds the adapter.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when the activity is destroyed before initData ran, so there is nothing to
        // unregister.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void init() {
        mSharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(this);
        initData();
        setupViews();
    }

    private void initData() {
        // 1) get last activity info
        Intent intent = getIntent();
        mMode = intent.getIntExtra(EventUtils.EXTRA_SESSION_GROUP_MANAGER_MODE, MODE_NORMAL);
        mAddedSessionId = intent.getStringExtra("sid");
        mOldGroupId = intent.getStringExtra(EventUtils.EXTRA_SESSION_GROUP_ID);

        // 2) init session group data
        Map<String, SessionGroupBean> sessionGroups = SessionGroupCache.getSessionGroups();
        // In move mode the session's current group is skipped. A session moving out of group "A"
        // is offered every group except "A".
        for (Map.Entry<String, SessionGroupBean> entry : sessionGroups.entrySet()) {
            if (mMode == MODE_MOVE_SESSION && TextUtils.equals(entry.getKey(), mOldGroupId)) {
                continue;
            }
            mSessionGroups.add(entry.getValue());
        }
        // Uses SessionGroupBean's natural ordering. The event handlers sort again after each
        // change to keep the same order.
        Collections.sort(mSessionGroups);

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    private void setupViews() {
        findViewById(R.id.back).setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.title_text);
        // Add and move both show the "move to" title. Only normal mode shows the management title.
        if (mMode == MODE_ADD_SESSION || mMode == MODE_MOVE_SESSION) {
            titleView.setText(R.string.move_to);
        } else {
            titleView.setText(R.string.grouping_management);
        }

        findViewById(R.id.operation_layout).setVisibility(View.GONE);

        mListView = (SwipeMenuListView) findViewById(R.id.session_group_list);

        mHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.session_group_add_header, null);
        TextView addTipView = (TextView) mHeaderView.findViewById(R.id.add_tip);
        addTipView.setText(R.string.add_new_group);
        mOpenSessionGroupButton = (ToggleButton) mHeaderView.findViewById(R.id.toggle_session_group);
        // A missing preference counts as enabled. The add-new and item-click checks read the same
        // key with the same default.
        if (mSharedPreferences.getBoolean("open_session_group", true)) {
            mOpenSessionGroupButton.setChecked(true);
        } else {
            mOpenSessionGroupButton.setChecked(false);
        }
        mOpenSessionGroupButton.setOnClickListener(this);
        mHeaderView.findViewById(R.id.add_new).setOnClickListener(this);
        // The header is added before setAdapter, which older ListView versions require. It makes
        // header rows shift every click position (see onItemClick).
        mListView.addHeaderView(mHeaderView);
        mListView.setOnItemClickListener(this);

        mSessionGroupAdapter = new SessionGroupManagerAdapter(this, mSessionGroups);
        mListView.setAdapter(mSessionGroupAdapter);

        // The swipe-to-delete menu exists only in normal mode. In add or move mode rows can only
        // be tapped.
        if (mMode == MODE_NORMAL) {
            // Set Menu Creator
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(getApplicationContext().getResources()
                            .getColor(R.color.solid_warning_bg_color)));
                    // set item width
                    deleteItem.setWidth(DensityUtils.dip2px(90));
                    // set a icon
                    deleteItem.setIcon(R.drawable.ic_delete);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
            mListView.setMenuCreator(creator);

            mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The swipe button does not delete right away. It opens the dissolve
                    // confirmation menu for that group.
                    showOperateMenu(mSessionGroups.get(position));
                }
            });
        }
    }

    private void showCreateSessionGroupDialog() {
        // Any previous create dialog is closed first, so at most one is showing.
        if (mCreateSessionGroupDialog != null) {
            mCreateSessionGroupDialog.dismiss();
            mCreateSessionGroupDialog = null;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is passed only as the parent for layout parameters. attachToRoot is false, so
        // the EditText is not added to it.
        final EditText nameView = (EditText) inflater.inflate(R.layout.name_edittext, mHeaderView, false);
        nameView.setHint(R.string.pls_enter_group_name);
        // group name limit in 20.
        nameView.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });

        mCreateSessionGroupDialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.new_group)
                .setCustomContentView(nameView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // trim is used only for the emptiness test. The name sent below is the raw
                        // text, so "  a " passes and is sent with its spaces.
                        if (TextUtils.isEmpty(nameView.getText().toString().trim())) {
                            Toast.makeText(SessionGroupManagerActivity.this,
                                    R.string.empty_session_group_name_tip, Toast.LENGTH_LONG).show();
                        } else {
                            // Every mHandler branch for the create request closes this dialog,
                            // whether it succeeds or fails.
                            showProgressDialog();

                            // create session group with the added session.
                            ThreadPoolManager.execute(new CreateSessionGroupRunnable(
                                    mHandler,
                                    nameView.getText().toString(),
                                    mAddedSessionId));
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // clear dialog data.
                        nameView.setText("");
                    }
                })
                .create();

        mCreateSessionGroupDialog.show(getFragmentManager(), null);
    }

    /**
     * Called only from onItemClick in add or move mode. onItemClick closes any earlier
     * confirmation dialog before calling it.
     */
    private void showEnsureAddDialog(final SessionGroupBean group) {
        if (group == null) {
            return;
        }

        String msg = getString(R.string.ensure_add_session_tip, group.getGroupName());
        mEnsureAddDialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showProgressDialog();

                        // The else branch is move mode, since no other mode reaches this dialog.
                        // The transfer needs both the old and the new group ids.
                        if (mMode == MODE_ADD_SESSION) {
                            ThreadPoolManager.execute(new AddSessionToSessionGroupRunnable(mHandler,
                                    group.getGroupId(), mAddedSessionId));
                        } else {
                            ThreadPoolManager.execute(new TransferSessionToSessionGroupRunnable(mHandler,
                                    mOldGroupId, mAddedSessionId, group.getGroupId()));
                        }
                    }
                }).create();
        mEnsureAddDialog.show(getFragmentManager(), null);
    }

    /**
     * Builds a three-row menu: a tip row with no click handler, the red dissolve action, and
     * cancel.
     */
    private void showOperateMenu(final SessionGroupBean group) {
        if (group == null) {
            return;
        }

        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.UP,
                getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp,
                R.string.dismiss_session_group_tip, false);
        menu.addChild(IMMenu.ChildStyle.DOWN,
                getResources().getColor(R.color.snim_red_warning_color),
                R.string.dissolve_grouping, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgressDialog();

                // The reply to this request never touches mSessionGroups. The row disappears only
                // when a RemoveSessionGroupEvent arrives.
                ThreadPoolManager.execute(new DeleteSessionGroupRunnable(
                        mHandler,
                        group.getGroupId()));
            }
        });
        menu.addChild(IMMenu.ChildStyle.ALONE,
                getResources().getColor(R.color.snim_three_level_text_color),
                R.string.cancel, null);
        menu.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }

            // By the time this runs the toggle has already flipped, so isChecked is the new state.
            // apply saves it in the background.
            case R.id.toggle_session_group: {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putBoolean("open_session_group",
                        mOpenSessionGroupButton.isChecked());
                editor.apply();

                // RESULT_OK tells the launching screen that the grouping setting may have changed.
                setResult(RESULT_OK);
                break;
            }

            case R.id.add_new: {
                LogReportingManager.getInstance().setCustomClickEvent(
                        "3_5_4");

                // only when session grouping is enabled.
                if (SharedPreferencesManager.getAccountSharedPreferences(this)
                        .getBoolean("open_session_group", true)) {
                    showCreateSessionGroupDialog();
                } else {
                    Toast.makeText(this, R.string.session_group_closed, Toast.LENGTH_LONG).show();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Every subscriber runs on the main thread, the same thread the adapter reads the list on, so
     * the list is only ever changed there.
     */
    public class EventBusHandler {

        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddSessionGroupEvent(CacheEvents.AddSessionGroupEvent event) {
            SessionGroupBean group = event.getSessionGroup();
            if (group == null) {
                return;
            }

            // There is no check for an existing entry with the same id, so a group received twice
            // is listed twice.
            mSessionGroups.add(group);
            Collections.sort(mSessionGroups);
            mSessionGroupAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveSessionGroupEvent(CacheEvents.RemoveSessionGroupEvent event) {
            String groupId = event.getGroupId();
            if (TextUtils.isEmpty(groupId)) {
                return;
            }

            // The loop stops right after the remove. Going on with the for-each iterator after a
            // change would throw ConcurrentModificationException.
            for (SessionGroupBean item : mSessionGroups) {
                if (TextUtils.equals(groupId, item.getGroupId())) {
                    mSessionGroups.remove(item);
                    mSessionGroupAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSessionGroupNameEvent(CacheEvents.UpdateSessionGroupNameEvent event) {
            String groupId = event.getGroupId();
            if (TextUtils.isEmpty(groupId)) {
                return;
            }

            for (SessionGroupBean item : mSessionGroups) {
                if (TextUtils.equals(groupId, item.getGroupId())) {
                    // The compare key is updated together with the name before sorting again, so
                    // the renamed row moves to its new place.
                    item.setGroupName(event.getGroupName());
                    item.setCompareKey(event.getCompareKey());

                    Collections.sort(mSessionGroups);
                    mSessionGroupAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void showProgressDialog() {
        // Only one progress dialog is kept. Calls made while it is showing do nothing.
        if (mDialog == null) {
            mDialog = ProgressBarDialogFragment.getInstance(this);
            mDialog.setMessage(R.string.loading_wait_dialog);
            mDialog.setCancelable(false);
            mDialog.show(getFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Replies that arrive once the activity is finishing are dropped, so no dialog or toast
     * touches a screen that is going away.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // HTTP Response.
                case 453: {
                    dismissProgressDialog();

                    SessionGroupBean group = (SessionGroupBean) msg.obj;

                    if (group == null) {
                        Toast.makeText(SessionGroupManagerActivity.this,
                                R.string.create_session_group_failed, Toast.LENGTH_LONG).show();
                    } else {
                        switch (mMode) {
                            case MODE_NORMAL: {
                                break;
                            }

                            case MODE_ADD_SESSION:
                            case MODE_MOVE_SESSION: {
                                finish();
                                break;
                            }

                            default:
                                break;
                        }
                    }
                    break;
                }

                // Only failure (a non-zero code) is reported here. On success the list is left for
                // the remove event to update.
                case 456: {
                    dismissProgressDialog();

                    DeleteSessionGroupEntity result = (DeleteSessionGroupEntity) msg.obj;
                    if (result.getCode() != 0) {
                        Toast.makeText(SessionGroupManagerActivity.this,
                                R.string.delete_session_group_failed, Toast.LENGTH_LONG).show();
                    }
                    break;
                }

                // Code 0 means success, and the screen closes. Any other code shows the
                // transfer-failed toast.
                case 465: {
                    dismissProgressDialog();

                    AddSessionToSessionGroupEntity result = (AddSessionToSessionGroupEntity) msg.obj;
                    if (result.getCode() == 0) {
                        finish();
                    } else {
                        Toast.makeText(SessionGroupManagerActivity.this,
                                R.string.transfer_session_failed, Toast.LENGTH_LONG).show();
                    }
                    break;
                }

                // The move request is handled the same way as the add request: code 0 closes the
                // screen, anything else shows a toast.
                case 471: {
                    dismissProgressDialog();

                    TransferSessionToSessionGroupEntity result =
                            (TransferSessionToSessionGroupEntity) msg.obj;
                    if (result.getCode() == 0) {
                        finish();
                    } else {
                        Toast.makeText(SessionGroupManagerActivity.this,
                                R.string.transfer_session_failed, Toast.LENGTH_LONG).show();
                    }
                    break;
                }

                // Http Request.
                case 451:
                // These codes never read msg.obj. Each one closes the dialog and shows the
                // create-failed toast.
                case 452: {
                    dismissProgressDialog();

                    Toast.makeText(SessionGroupManagerActivity.this,
                            R.string.create_session_group_failed, Toast.LENGTH_LONG).show();
                    break;
                }

                // These codes never read msg.obj. Each one ends the wait and shows the
                // delete-failed toast.
                case 454:
                case 455: {
                    dismissProgressDialog();

                    Toast.makeText(SessionGroupManagerActivity.this,
                            R.string.delete_session_group_failed, Toast.LENGTH_LONG).show();
                    break;
                }

                // The add-request and move-request failure codes share the transfer-failed toast.
                case 463:
                case 464:
                case 469:
                case 470: {
                    dismissProgressDialog();

                    Toast.makeText(SessionGroupManagerActivity.this,
                            R.string.transfer_session_failed, Toast.LENGTH_LONG).show();
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * The position counts header rows. With one header, position 0 is the header and is ignored,
     * and position 3 becomes index 2 in mSessionGroups. Positions past the adapter's rows are
     * ignored too.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = mListView.getHeaderViewsCount();
        if (position < index || position >= index + mSessionGroupAdapter.getCount()) {
            return;
        }
        position -= index;

        // only when session grouping is enabled.
        if (!SharedPreferencesManager.getAccountSharedPreferences(this)
                .getBoolean("open_session_group", true)) {
            Toast.makeText(this, R.string.session_group_closed, Toast.LENGTH_LONG).show();
            return;
        }

        final SessionGroupBean group = mSessionGroups.get(position);
        switch (mMode) {
            case MODE_NORMAL: {
                Intent intent = new Intent(this, SessionGroupActivity.class);
                intent.putExtra(EventUtils.EXTRA_SESSION_GROUP, group);
                startActivity(intent);
                break;
            }

            case MODE_ADD_SESSION:
            case MODE_MOVE_SESSION: {
                // Any earlier confirmation dialog is closed, so at most one is showing.
                if (mEnsureAddDialog != null) {
                    mEnsureAddDialog.dismiss();
                    mEnsureAddDialog = null;
                }
                showEnsureAddDialog(group);
                break;
            }

            default:
                break;
        }
    }

}
