/*
 * Lets the user pick a destination for forwarded or shared content and then sends it there.
 * Startup registers an event-bus listener, asks for storage permission when the intent is an
 * ACTION_SEND or ACTION_SEND_MULTIPLE share, and then hands the intent to a ForwardMessageRunnable
 * on the thread pool. That runnable reports back through InnerHandler, which fills the two
 * message-bean lists. Picking a recent session sends directly through SessionTool. Picking
 * contacts or organization members returns through onActivityResult to forwardMessage, and a room
 * or search pick hands a forward bundle to another screen. In JS mode the choice is instead posted
 * as a SelectContactsEvent, and EventBusHandler closes the screen on that event or a
 * ForwardMessageEvent.
 */
package com.mivaro.snmessenger.contacts.transmit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.StartPager;
import com.mivaro.snmessenger.businessunit.ForwardMessageRunnable;
import com.mivaro.snmessenger.contacts.CreateRoomActivity;
import com.mivaro.snmessenger.contacts.MultipleChoiceContactActivity;
import com.mivaro.snmessenger.contacts.SingleSelectRoomActivity;
import com.mivaro.snmessenger.entity.SessionListItemEntity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.memberselect.MemberSelectListHeader;
import com.mivaro.snmessenger.organize.OrganizationSelectActivity;
import com.mivaro.snmessenger.session.GlobalSearchActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.CustomPopupWindow;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 这个类用于转发或分享文字、图片、文件
 * <p>
 *
 */
public class ForwardMessageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ForwardMessageActivity.class.getSimpleName();
    /**
     * 直接转发的最大人数，超过则提示建群
     */
    private static final int TRANSMIT_MAX_MEMBERS = 10;
    /**
     * 一次最多接收多少张图片/文件
     */
    private static final int SEND_MULTIPLE_MAX_COUNT = 9;

    /**
     * Plain forwarded messages, replaced as a whole by the runnable's result in InnerHandler; sent
     * with SessionTool.sendForwardMessages or packed under EXTRA_FORWARD_MSG_BEANS by
     * createForwardBundle.
     */
    private ArrayList<MessageBean> mForwardMessageBeans = new ArrayList<>();
    /**
     * Attachment messages from the same result, sent with SessionTool.sendForwardAttachments or
     * packed under EXTRA_FORWARD_ATTACH_MSG_BEANS; kept apart from the plain list so each goes
     * through its own sender.
     */
    private ArrayList<MessageBean> mForwardAttachMessageBeans = new ArrayList<>();
    /**
     * 转发的消息（含文件）的字节总数，用于判断在非WiFi网络下是否要弹出对话框确认是否真的要发文件
     */
    private long mTotalFileLength = 0;
    /**
     * Built during instance creation on the main thread, so the runnable's results are handled on
     * the UI thread, where the bean lists and dialogs may be touched.
     */
    private InnerHandler mHandler = new InnerHandler();
    /**
     * Rows of the recent-session list; the item click handler indexes this list by adapter
     * position minus the header count, so it must stay the same list the adapter was built from.
     */
    private List<SessionListItemEntity> mLatestSessionList;
    private EventBusHandler mEventBusHandler;
    /**
     * Set from EXTRA_FORWARD_FOR_JS; when true, no content is loaded here and every destination
     * choice is reported as a SelectContactsEvent instead of sending messages.
     */
    private boolean mForwardForJs = false;
    /**
     * Only changes the wording of the confirm prompt (share versus forward) and is passed on to
     * the room picker.
     */
    private boolean mIsShare = false;
    private LatestContactListAdapter mLatestContactListAdapter;
    /**
     * Holds the last posted selection event; it is posted to the default EventBus, where
     * EventBusHandler closes this screen on receipt.
     */
    private UiEvents.SelectContactsEvent mSelectContactsEvent;
    /**
     * Non-null while the loading dialog is shown; showProgressDialog uses it to avoid stacking
     * dialogs and InnerHandler clears it on the first result.
     */
    private ProgressBarDialogFragment mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long startTime = System.currentTimeMillis();
        LogX.d(TAG, "onCreate() begin");
        setContentView(R.layout.forward_message_activity);
        // The listener is registered before requestPermission starts loading, so a selection event
        // posted from screens opened here can close this activity.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        initView();
        requestPermission();
        LogX.d(TAG, "onCreate() end ---- cost " + (System.currentTimeMillis() - startTime) / 1000 + "s");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same handler instance registered in onCreate; the null check covers a
        // destroy before registration happened.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the handleIntent call reached through requestPermission
        // reads the new share or forward extras rather than the ones from the first launch.
        setIntent(intent);
        requestPermission();
    }

    @Override
    public void onResume() {
        // With no application instance available, the user is asked whether to go to StartPager
        // instead of using this screen; the check runs before super.onResume on every resume.
        if (SnApp.getApplication() == null) {
            showMenu();
        }
        super.onResume();
    }

    /**
     * 显示对话框
     */
    public void showMenu() {
        // Cancel just closes this screen; OK opens StartPager and then closes this screen.
        new CustomPopupWindow.TwoButtonsBuilder(this)
                .setMessage(R.string.share_prompt)
                .setMessageGravity(Gravity.CENTER)
                .setNegativeButtonTextColor(R.color.snim_theme_color)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ForwardMessageActivity.this.finish();
                    }
                })
                .setPositiveButtonTextColor(R.color.snim_theme_color)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ForwardMessageActivity.this, StartPager.class);
                        ForwardMessageActivity.this.startActivity(intent);
                        ForwardMessageActivity.this.finish();
                    }
                })
                .create()
                .show(this);
    }

    /**
     * Reads the mode flags first, because they are needed even in JS mode, where nothing is loaded
     * here. Otherwise it stops when the intent has no extras, redirects to StartPager when
     * ProtocolEngine reports an expired passport, and only then shows the blocking progress dialog
     * and starts the background parse.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        mForwardForJs = intent.getBooleanExtra(EventUtils.EXTRA_FORWARD_FOR_JS, false);
        mIsShare = intent.getBooleanExtra(EventUtils.EXTRA_IS_SHARE, false);
        if (mForwardForJs) {
            return;
        }
        if (intent.getExtras() == null) {
            Toast.makeText(this, R.string.no_shared_or_forward_content, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (ProtocolEngine.getInstance().passportExpired()) {
            startActivity(new Intent(this, StartPager.class));
            finish();
            return;
        }
        // The dialog is not cancelable, so the user cannot pick a destination before InnerHandler
        // has filled the bean lists or closed the screen.
        showProgressDialog();
        ThreadPoolManager.execute(new ForwardMessageRunnable(mHandler, intent));
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The operation icon opens the global search, and the header rows lead to the contact,
        // friend, room and organization pickers. The list body holds recent sessions, each
        // forwarding straight to that session after a confirm popup.
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.select);
        IconText operation = (IconText) findViewById(R.id.operation);
        operation.setText(R.string.ttf_search);
        operation.setOnClickListener(this);

        final ListView listView = (ListView) findViewById(R.id.recent_contacts_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /** item应当点击后,直接弹出转发对话框 */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerSize = listView.getHeaderViewsCount();
                // Positions below the header count belong to the MemberSelectListHeader, so only
                // positions in [headerSize, headerSize + count) map to session rows. With one
                // header and 5 rows, positions 1 through 5 map to indexes 0 through 4.
                if (position >= headerSize && position < headerSize + mLatestContactListAdapter.getCount()) {
                    SessionListItemEntity sessionItem = mLatestSessionList.get(position - headerSize);
                    final SessionListCacheItem cacheItem = sessionItem.getCacheItem();
                    final String sessionId = cacheItem.getSessionId();
                    String prompt = String.format(mIsShare ? getString(R.string.confirm_share_to_format) : getString
                            (R.string.confirm_forward_to_S), cacheItem.getSessionName());

                    new CustomPopupWindow.TwoButtonsBuilder(ForwardMessageActivity.this)
                            .setMessage(prompt)
                            .setMessageGravity(Gravity.CENTER)
                            .setNegativeButton(R.string.cancel, null)
                            .setNegativeButtonTextColor(R.color.snim_theme_color)
                            .setPositiveButtonTextColor(R.color.snim_theme_color)
                            .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Order matters. JS mode skips all checks except the mute
                                    // check inside forwardForJs. Content above 5242880 bytes off
                                    // Wi-Fi asks for confirmation only when the target is not
                                    // muted for this user. A muted target gets a toast, and
                                    // everything else is sent at once.
                                    if (mForwardForJs) {
                                        forwardForJs(sessionId);
                                    } else if (mTotalFileLength > 5242880L && !isChatDisable(sessionId) &&
                                            !NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
                                        // Confirming sends both lists to the session, returns
                                        // RESULT_OK and closes the screen; cancelling leaves the
                                        // user on the picker.
                                        CustomDialogFragment alert = new CustomDialogFragment.TwoButtonsBuilder
                                                (ForwardMessageActivity.this)
                                                .setPositiveButton(R.string.file_send_big_file_OK, new
                                                        View.OnClickListener
                                                        () {
                                                    @Override
                                                    public void onClick(View v) {
                                                        SessionTool.sendForwardMessages(sessionId,
                                                                mForwardMessageBeans);
                                                        SessionTool.sendForwardAttachments(sessionId,
                                                                mForwardAttachMessageBeans);
                                                        Intent intent = new Intent();
                                                        ForwardMessageActivity.this.setResult(Activity.RESULT_OK, intent);
                                                        finish();
                                                    }
                                                })
                                                .setNegativeButton(R.string.cancel, null)
                                                .setMessage(R.string.file_send_big_file_tip)
                                                .create();
                                        alert.show(getFragmentManager(), null);
                                        alert.setCancelable(true);
                                    } else if (isChatDisable(sessionId)) {
                                        Toast.makeText(ForwardMessageActivity.this, R.string
                                                .banned_chat_enable_forward_error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Plain messages are sent before attachments; RESULT_OK
                                        // with an empty intent tells the caller the forward was
                                        // issued.
                                        SessionTool.sendForwardMessages(sessionId, mForwardMessageBeans);
                                        SessionTool.sendForwardAttachments(sessionId, mForwardAttachMessageBeans);
                                        Intent intent = new Intent();
                                        ForwardMessageActivity.this.setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            })
                            .create().show(ForwardMessageActivity.this);
                }
            }

        });
        // The header's friends row is hidden when UiUtils.isNotOpen() is true, the room row is
        // always shown, and the select-from-room row is always hidden.
        MemberSelectListHeader mLatestContactListHeader = new MemberSelectListHeader(this);
        mLatestContactListHeader.setSelectFriendsVisibility(UiUtils.isNotOpen() ? View.GONE : View.VISIBLE);
        mLatestContactListHeader.setSelectGroupVisibility(View.VISIBLE);
        mLatestContactListHeader.setSelectFromGroupVisibility(View.GONE);
        mLatestContactListHeader.setOnItemClick(new MemberSelectListHeader.SelectHeaderClick() {
            @Override
            public void onSelectContactsClick() {
                Intent intent = new Intent(ForwardMessageActivity.this, MultipleChoiceContactActivity.class);
                intent.putExtra(EventUtils.EXTRA_CONTACT_TITLE, getString(R.string.select_contact));
                // Results for 1013, 1057 and 1058 all come back to onActivityResult, which treats
                // them the same way: it reads EXTRA_SELECTED_STAFF_BEANS.
                startActivityForResult(intent, 1013);
            }

            @Override
            public void onSelectRoomClick() {
                Intent intent = new Intent(ForwardMessageActivity.this, SingleSelectRoomActivity.class);
                // The room picker is started without a result, so it carries the forward bundle
                // and both mode flags and does the sending itself.
                intent.putExtra(EventUtils.EXTRA_FWD_MSG, createForwardBundle());
                intent.putExtra(EventUtils.EXTRA_FORWARD_FOR_JS, mForwardForJs);
                intent.putExtra(EventUtils.EXTRA_IS_SHARE, mIsShare);
                startActivity(intent);
            }

            @Override
            public void onSelectFriendsClick() {
                Intent intent = new Intent(ForwardMessageActivity.this, MultipleChoiceContactActivity.class);
                intent.putExtra(EventUtils.EXTRA_MODE, 4);
                intent.putExtra(EventUtils.EXTRA_CONTACT_TITLE,getString(R.string.select_friends));
                startActivityForResult(intent, 1058);
            }

            @Override
            public void onSelectMembersFromRoomClick() {

            }

            @Override
            public void onSelectOrganizationClick() {
                Intent intent = new Intent(ForwardMessageActivity.this, OrganizationSelectActivity.class);
                intent.putExtra(EventUtils.EXTRA_ORG_MODE, 3);
                intent.putExtra(EventUtils.EXTRA_ORG_SELECT_TITLE, getString(R.string.select_organizational_contacts));
                startActivityForResult(intent, 1057);
            }

        });
        // The header is added before setAdapter, which the item-click offset math relies on.
        listView.addHeaderView(mLatestContactListHeader);
        mLatestSessionList = getLatestContactList();
        listView.setAdapter(mLatestContactListAdapter = new LatestContactListAdapter(mLatestSessionList, this));
        listView.setTag("");
    }

    //群被禁言且自己不是群主或管理员时，不能转发到该群
    private boolean isChatDisable(String sessionId) {
        // Only group sessions can be blocked. A muted room blocks forwarding unless the current
        // user is its admin or sub-admin, and one-to-one sessions always pass.
        if (ProtocolUtils.isGroupChatSession(sessionId)) {
            RoomBean room = RoomCache.get(ProtocolUtils.getJidBySessionId(sessionId));
            String selfJid = LoginAccountManager.getAccount().getUid();
            if (!SessionTool.isRoomAdmin(room, selfJid) && !SessionTool.isRoomSubAdmin(room, selfJid)) {
                return room.isChatDisable();
            }
        }
        return false;
    }

    /**
     * 获取最近联系人列表的原始数据，即“SessionListCacheItem”，去掉没有联系权限的人或已删除了的群
     */
    private CopyOnWriteArrayList<SessionListItemEntity> getLatestContactList() {
        // Filters SessionCache's session list down to rows that can receive a forward and keeps
        // their original order. It returns an empty list when the cache is null or empty.
        CopyOnWriteArrayList<SessionListItemEntity> sessionList = new CopyOnWriteArrayList<>();
        HashList<String, SessionListCacheItem> rawList = SessionCache.getSessionList();
        if (rawList != null && !rawList.isEmpty()) {
            // Room JIDs are gathered into a set first, so each group session is checked against
            // the available rooms in constant time.
            ArrayList<RoomBean> rooms = RoomStorage.getAllAvailableRooms();
            HashSet<String> roomJids = new HashSet<>();
            if (rooms != null && !rooms.isEmpty()) {
                for (RoomBean room : rooms) {
                    roomJids.add(room.getRoomJid());
                }
            }
            for (SessionListCacheItem cacheItem : rawList) {
                String sessionId = cacheItem.getSessionId();
                int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
                // Only session types 0 and 1 are kept; any other type is skipped.
                if (sessionType != 0 && sessionType != 1) {
                    // 跳过其他类型的会话
                    continue;
                }
                String jid = ProtocolUtils.getJidBySessionId(sessionId);
                if (ProtocolUtils.isGroupChatJid(jid)) {
                    if (!roomJids.contains(jid)) {
                        // 不在可用群列表中
                        continue;
                    }
                } else {
                    SmallStaffBean bean = SmallStaffCache.get(jid);
                    // A person is dropped when missing from SmallStaffCache or when the employee
                    // status is -1.
                    if (bean == null || bean.getEmployeeStatus() == -1) {
                        // 该人不能联系
                        continue;
                    }
                }
                sessionList.add(new SessionListItemEntity(cacheItem));
            }
        }
        return sessionList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty return carries no data, and nothing is forwarded.
        if (data == null) {
            return;
        }
        ArrayList<SmallStaffBean> list = new ArrayList<>();
        // For any other request code the empty list from above reaches forwardMessage, which shows
        // the zero-members toast.
        if (requestCode == 1013 || requestCode == 1057 || requestCode == 1058) {
            list = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS);
            if (list == null || list.isEmpty()) {
                return;
            } else if (list.size() <= TRANSMIT_MAX_MEMBERS) {
                ContactStorage.addOrUpdateSmallStaffs(list);
            }
        }
        forwardMessage(list);
    }

    private void createRoom(ArrayList<SmallStaffBean> list) {
        // Passes the members' JIDs plus the forward bundle and JS flag to CreateRoomActivity,
        // which handles the forward after the room exists.
        Intent intent = new Intent(this, CreateRoomActivity.class);
        ArrayList<String> jids = new ArrayList<>();
        for (SmallStaffBean bean : list) {
            jids.add(bean.getJid());
        }
        intent.putStringArrayListExtra(EventUtils.EXTRA_ROOM_MEMBER, jids);
        intent.putExtra(EventUtils.EXTRA_FWD_MSG, createForwardBundle());
        intent.putExtra(EventUtils.EXTRA_FORWARD_FOR_JS, mForwardForJs);
        startActivity(intent);
    }

    private void forwardMessage(final ArrayList<SmallStaffBean> list) {
        // The bundle is built up front because the direct-send branch adds the selected members to
        // it before broadcasting.
        final Bundle bundle = createForwardBundle();

        // With TRANSMIT_MAX_MEMBERS at 10, picking 11 people shows the prompt, and OK opens room
        // creation with all 11; 10 or fewer are sent directly.
        if (list.size() > TRANSMIT_MAX_MEMBERS) {
            new CustomDialogFragment.TwoButtonsBuilder(this)
                    .setMessage(R.string.transmit_maxmember_prompt)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createRoom(list);
                        }
                    })
                    .create()
                    .show(getFragmentManager(), null);
        } else if (list.size() > 0) {
            // In JS mode the members go out as a SelectContactsEvent, with no room id, and nothing
            // is sent. This screen closes when its own handler receives the event.
            if (mForwardForJs) {
                mSelectContactsEvent = new UiEvents.SelectContactsEvent(list, null);
                EventBus.getDefault().post(mSelectContactsEvent);
            } else {
                // The selected members ride in the forward bundle under EXTRA_MSG_FRIENDS and are
                // broadcast with ACTION_SEND_MSG_MULTI. ForwardMessageEvent is posted afterwards,
                // and this screen closes when its event-bus handler receives it.
                Intent intent = new Intent(EventUtils.ACTION_SEND_MSG_MULTI);
                bundle.putParcelableArrayList(EventUtils.EXTRA_MSG_FRIENDS, list);
                intent.putExtra(EventUtils.EXTRA_FWD_MSG, bundle);
                sendBroadcast(intent);
                EventManager.postEvent(new UiEvents.ForwardMessageEvent());
            }
        } else {
            Toast.makeText(this, getString(R.string.selected_members_is_zero), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 封装“消息转发”bundle的创建
     */
    private Bundle createForwardBundle() {
        // Empty lists are left out of the bundle, so a receiver sees a missing key rather than an
        // empty list.
        Bundle bundle = new Bundle();
        if (!mForwardMessageBeans.isEmpty()) {
            bundle.putParcelableArrayList(EventUtils.EXTRA_FORWARD_MSG_BEANS, mForwardMessageBeans);
        }
        if (!mForwardAttachMessageBeans.isEmpty()) {
            bundle.putParcelableArrayList(EventUtils.EXTRA_FORWARD_ATTACH_MSG_BEANS, mForwardAttachMessageBeans);
        }
        return bundle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://回退
                finish();
                break;
            case R.id.title_search:
            case R.id.operation:
                // R.id.operation opens the global search with the forward bundle and JS flag;
                // R.id.title_search opens the multi-contact picker under request code 1013.
                if (v.getId() == R.id.operation) {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), GlobalSearchActivity.class);
                    intent.putExtra(EventUtils.EXTRA_FWD_MSG, createForwardBundle());
                    intent.putExtra(EventUtils.EXTRA_FORWARD_FOR_JS, mForwardForJs);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, MultipleChoiceContactActivity.class);
                    intent.putExtra(EventUtils.EXTRA_CONTACT_TITLE, getString(R.string.select_contact));
                    startActivityForResult(intent, 1013);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the JS-mode selection for one session: a group becomes an event carrying the session
     * id and no members, and a person becomes a one-element member list. It returns without
     * posting when the group is muted for this user or the person is missing from SmallStaffCache.
     */
    public void forwardForJs(String sessionId) {
        if (isChatDisable(sessionId)) {
            Toast.makeText(ForwardMessageActivity.this, R.string.banned_chat_enable_forward_error, Toast
                    .LENGTH_SHORT).show();
            return;
        }
        String jid = ProtocolUtils.getJidBySessionId(sessionId);
        if (ProtocolUtils.isGroupChatSession(sessionId)) {
            mSelectContactsEvent = new UiEvents.SelectContactsEvent(null, sessionId);
        } else {
            SmallStaffBean staffBean = SmallStaffCache.get(jid);
            if (staffBean == null) {
                return;
            }
            ArrayList<SmallStaffBean> list = new ArrayList<>();
            list.add(staffBean);
            mSelectContactsEvent = new UiEvents.SelectContactsEvent(list, null);
        }

        EventBus.getDefault().post(mSelectContactsEvent);
    }

    /**
     * Receives the background runnable's outcome. Any message dismisses the progress dialog, and
     * unhandled codes leave the screen open.
     */
    public class InnerHandler extends Handler {
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A finishing activity ignores late results so it shows no toasts and does not refill
            // the lists.
            if (isFinishing()) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                // Success: msg.arg1 becomes the new byte total, and both bean lists are cleared
                // and refilled from EXTRA_MSG_BEANS and EXTRA_ATTACHMENT_MSG_BEANS in the message
                // data.
                case 590: {
                    Bundle bundle = msg.getData();
                    // Replaces the total byte count used by the large-file check; the bean lists
                    // below are reset to this result.
                    mTotalFileLength = msg.arg1;
                    mForwardMessageBeans.clear();
                    mForwardAttachMessageBeans.clear();
                    mForwardMessageBeans.addAll(bundle.<MessageBean>getParcelableArrayList(EventUtils
                            .EXTRA_MSG_BEANS));
                    mForwardAttachMessageBeans.addAll(bundle.<MessageBean>getParcelableArrayList(EventUtils
                            .EXTRA_ATTACHMENT_MSG_BEANS));
                    break;
                }
                // The shared content could not be read, so the same no-content toast as in
                // handleIntent is shown and the screen closes.
                case 585: {
                    Toast.makeText(ForwardMessageActivity.this, R.string.no_shared_or_forward_content,
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                }
                // Too many items were shared; the toast is formatted with SEND_MULTIPLE_MAX_COUNT,
                // which is 9, and the screen closes.
                case 587: {
                    Toast.makeText(ForwardMessageActivity.this, getString(R.string
                            .send_multiple_prompt_format, SEND_MULTIPLE_MAX_COUNT), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
                // The toast is formatted with the number 200 and the screen closes.
                case 588: {
                    Toast.makeText(ForwardMessageActivity.this, getString(R.string
                                    .file_exceeds_not_supported_format, 200),
                            Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
                // The file could not be fetched, so the screen shows get_file_fail and closes.
                case 589: {
                    Toast.makeText(ForwardMessageActivity.this, R.string.get_file_fail, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
            }
        }
    }

    /**
     * Only share intents, which come with file content, ask for both storage permissions before
     * handleIntent. A denial closes the screen, and any other action goes straight to
     * handleIntent.
     */
    private void requestPermission() {
        String action = getIntent().getAction();
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            String storagePermissions[] = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            requestPermissionsIfNecessary(R.string.storage_permission_missing, storagePermissions,
                    new PermissionResultAction() {
                        @Override
                        public void onGranted() {
                            handleIntent();
                        }

                        @Override
                        public void onDenied() {
                            finish();
                        }
                    });
        } else {
            handleIntent();
        }
    }

    private void showProgressDialog() {
        // Makes repeated calls, such as from onNewIntent, reuse the dialog already shown instead
        // of stacking a second one.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    // ----------------------------------------------------------------
    // For event bus.
    // ----------------------------------------------------------------
    public class EventBusHandler {
        private EventBusHandler() {
        }

        /**
         * Any SelectContactsEvent closes this screen, including one posted from a picker started
         * here in JS mode.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSelectContactsEvent(UiEvents.SelectContactsEvent event) {
            finish();
        }

        /**
         * Fires after a multi-member forward broadcast from forwardMessage, or from any other
         * poster, and closes the screen.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onForwardMessageEvent(UiEvents.ForwardMessageEvent event) {
            finish();
        }
    }
}
