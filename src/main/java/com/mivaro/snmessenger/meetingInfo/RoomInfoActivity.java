/*
 * Shows and edits the details of one group chat room passed in as a RoomBean extra: name, number,
 * type, notes, notice, member count, personal setting toggles and a grid of room apps, plus entry
 * points to member lists, files, QR codes, mail, invitations and leaving. Slow work runs as
 * runnables on ThreadPoolManager, which report back to two main-thread Handlers by message code:
 * mRefreshHandler serves most requests and mAddRoomMemberHandler serves invitations. Each toggle
 * flips at once, disables itself until its reply arrives, and flips back on failure. An inner
 * EventBus subscriber keeps mRoom and the views in step with room changes pushed from elsewhere,
 * and it also receives the member picker result that drives invitations. One shared progress
 * dialog is shown before most requests and is dismissed by whichever handler message is processed
 * next.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.calendar.activity.CreateScheduleActivity;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetLargeRoomUsersEntity;
import com.mivaro.imengine.entity.http.GetRoomQrCodeEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.AddRoomMemberRunnable;
import com.mivaro.snmessenger.businessunit.ChangeRoomGroupTypeRunnable;
import com.mivaro.snmessenger.businessunit.ChangeRoomTypeRunnable;
import com.mivaro.snmessenger.businessunit.DeleteChatHistoryRunnable;
import com.mivaro.snmessenger.businessunit.EnableRoomGroupCardRunnable;
import com.mivaro.snmessenger.businessunit.GetEmailsRunnable;
import com.mivaro.snmessenger.businessunit.GetLargeRoomUsersRunnable;
import com.mivaro.snmessenger.businessunit.GetRoomInfoRunnable;
import com.mivaro.snmessenger.businessunit.GetRoomMembersRunnable;
import com.mivaro.snmessenger.businessunit.GetRoomQrCodeRunnable;
import com.mivaro.snmessenger.businessunit.QuitRoomRunnable;
import com.mivaro.snmessenger.businessunit.SetSettingRunnable;
import com.mivaro.snmessenger.businessunit.SyncRoomMemberRunnable;
import com.mivaro.snmessenger.businessunit.ValidateAddRoomMembersRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.entity.RoomAppEntity;
import com.mivaro.snmessenger.meeting.ChangeNameOfMeetingRoom;
import com.mivaro.snmessenger.meeting.ChangeRoomNotesActivity;
import com.mivaro.snmessenger.meeting.RoomNicknameEditActivity;
import com.mivaro.snmessenger.meeting.ShareFilesActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.session.RoomNoticeListActivity;
import com.mivaro.snmessenger.session.RoomTopicListActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.chatpictures.ChatPictureListActivity;
import com.mivaro.snmessenger.session.roomtodo.RoomApplicationAdapter;
import com.mivaro.snmessenger.session.roomtodo.RoomTodoActivity;
import com.mivaro.snmessenger.setting.DeleteHistoryMessageDialogFragment;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.voting.create.CreateVoteActivity;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.InputConfirmPopUpWindow;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议室信息
 */
public class RoomInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag. It equals the simple class name that selectMemberForJoin registers as the picker
     * source and that onMemberSelectEvent checks, although those calls build the string
     * themselves.
     */
    private static final String TAG = RoomInfoActivity.class.getSimpleName();

    /**
     * Room being shown. It is read from the intent in onCreate and later patched in place or
     * replaced whole by the EventBusHandler callbacks, so later reads see the latest pushed state.
     * It must be non-null once onCreate passes its early finish, because initView, the click
     * handlers and the event callbacks dereference it without checks.
     */
    private RoomBean mRoom;
    /**
     * Cached from mRoom in onCreate and used as the key for every room filter in the event
     * callbacks and for most runnables. It is not re-read when mRoom is replaced, because
     * replacement only happens for an event carrying this same jid.
     */
    private String mRoomJid;
    /**
     * Session id from the "sid" extra. It is used for the stored session switches, the
     * notification setting, quit records, clearing history and the session page opened after a
     * successful invite.
     */
    private String mSessionId;

    // 企业邮箱群发邮件最多支持50人
    private static final int GROUP_SEND_EMAIL_MAX_MEMBERS = 50;

    /**
     * Request code for the vote creator launched from the app grid; onActivityResult hands its
     * result on to this screen's caller.
     */
    private static final int REQUEST_VOTE = 1004;
    /**
     * Request code for the room management screen; a result code of 1223 from it closes this
     * screen as well.
     */
    private static final int REQUEST_FOR_MEMBER = 1102;

    /**
     * Separate subscriber object registered with the default EventBus in onCreate and unregistered
     * in onDestroy. It stays null if onCreate finished early, which is why onDestroy checks it.
     */
    private EventBusHandler mEventBusHandler;

    /**
     * Current account uid, read once in onCreate before initView, which needs it for the local
     * nickname lookup; isAdmin and isSubAdmin compare against it.
     */
    private String mUserJid;
    private CommonHeadView mHead;
    private TextView mName;
    private TextView mNumber;
    /**
     * Shows my nickname in this room: filled from the local member cache for ordinary rooms, from
     * the server reply (case 860) for large rooms, and from nickname update events.
     */
    private TextView mMyRoomNickname;

    //会议人数
    private TextView mTotalNumberOfMembers;
    // 群标题
    private TextView mGroupTitle;

    private View mQrCodeLayout;
    private View mInviteLayout;
    private View mNameLayout;

    // 群名称
    private TextView mGroupName;
    // 共享文件
    private View mSharedFileLayout;
    // 群成员列表
    private View mMemberLayout;
    // 查看聊天图片
    private View mChatPicturesLayout;
    // 搜索聊天内容
    private View mSearchContentLayout;

    // 在线文档
    private View mWdOnlineFileLayout;

    // 退群记录
    private View mQuitRecords;

    // 显示群名片
    private View mShowGroupVcardLayout;


    //群公告
    private View mRoomNoticeLayout;
    /**
     * Text of the latest notice or a placeholder; it is only ever set through
     * updateRoomNoticeContent.
     */
    private TextView mRoomNoticeContent;

    // 群管理
    private View mManagerGroupLayout;
    private View mManagerGroupDivider;

    // 群话题
    private View mRoomTopicLayout;

    /**
     * The toggles share one protocol: onClick disables the button and starts a runnable, then
     * mRefreshHandler re-enables it and, on the failure code, flips it back to undo the change the
     * tap made.
     */
    private ToggleButton mBtnSetNotice;
    private ToggleButton mBtnSetTop;
    private ToggleButton mBtnSaveGroup;

    // 群昵称
    private View mRoomNicknameLayout;
    private ToggleButton mBtnOpenNickName;

    // 退出群
    private View mLeaveRoomLayout;

    // 群应用
    private RecyclerView mRvGroupApplication;

    private View mRoomNumberLayout;
    private TextView mRoomNumber;
    private TextView mRoomType;

    private TextView mRoomAttribute;
    private View mRoomAttributeLayout;
    private TextView mMemberLimit;
    private View mMemberLimitLayout;


    private TextView mRoomNotes;
    private View mRoomNotesLayout;

    /**
     * Handles to running requests. A second start is ignored while one is still in flight
     * (isExisting), and the stop methods use them to cancel the room info, QR and large-room
     * member requests.
     */
    private BusinessRunnable mGetLastRoomNoticeRunnable;
    private GetLargeRoomUsersRunnable mGetLargeRoomUsersRunnable;
    private GetRoomInfoRunnable mGetRoomInfoRunnable;
    private GetRoomQrCodeRunnable mGetRoomQrCodeRunnable;

    /**
     * Latest notice for this room, or null. It is set from the local store on start and replaced
     * or cleared by notice events.
     */
    private RoomNoticeBean mRoomNoticeBean;

    /**
     * The one shared progress dialog, non-null exactly while shown. showProgressDialog does
     * nothing while it is set, and the first handler message processed dismisses it, even if other
     * requests started under it are still running.
     */
    private ProgressBarDialogFragment mProgressDialog;


    /**
     * 处理结果
     */
    private Handler mAddRoomMemberHandler = new Handler() {

        // Receives replies from the add-member and validation runnables started in inviteJoinRoom.
        // Messages that arrive once the activity is finishing are dropped without touching views.
        // Otherwise the progress dialog is closed first, and the code then decides between opening
        // the room session, a toast, or closing this screen.
        @Override
        public void handleMessage(android.os.Message msg) {

            if (isFinishing()) {
                return;
            }

            dismissProgressDialog();

            int what = msg.what;
            switch (what) {
                case 168:
                    // 邀请成功
                    // 直接进入群会话页面
                    Intent intent = new Intent(RoomInfoActivity.this, SessionActivity.class);
                    // 会议室成员管理返回控制
                    intent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, true);
                    // Name, room jid and session id together let SessionActivity open this room;
                    // the back-to-home flag set above is passed along with them, and this screen
                    // then finishes so it is not left behind the session.
                    intent.putExtra(EventUtils.EXTRA_SESSION_NAME, mRoom.getDisplayName());
                    intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                    intent.putExtra("sid", mSessionId);
                    startActivity(intent);
                    finish();
                    break;
                // Invite failure. msg.obj may carry a server message string; when it is null a
                // generic failure text is shown instead.
                case 169:
                    String content = (String) msg.obj;
                    if (content == null) {
                        Toast.makeText(RoomInfoActivity.this, R.string.invite_group_member_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RoomInfoActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 280:
                    // 验证申请已发送
                    Toast.makeText(RoomInfoActivity.this, R.string.validate_info_is_sent, Toast.LENGTH_SHORT).show();
                    // The screen closes after the toast.
                    finish();
                    break;
                // Reported as a network error; nothing else changes and the screen stays open.
                case 282:
                    Toast.makeText(RoomInfoActivity.this, R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
                    break;
                // Validation send failure, handled like 169: server text if present, otherwise the
                // generic string.
                case 281:
                    String err = (String) msg.obj;
                    if (err == null) {
                        Toast.makeText(RoomInfoActivity.this, R.string.validate_info_send_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RoomInfoActivity.this, err, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 刷新
     */
    private Handler mRefreshHandler = new Handler() {
        // Receives replies for almost every request this screen starts, plus the locally built
        // notice message. Like the invite handler it ignores messages once the activity is
        // finishing, and otherwise it dismisses the shared progress dialog first, also for replies
        // to requests that never showed it, such as the toggles.
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {

            if (isFinishing()) {
                return;
            }

            dismissProgressDialog();

            switch (msg.what) {
                // msg.obj is taken as a raw list of room members. SessionTools turns it into
                // member ids without the current user, these are appended to the mail-send base
                // URL, and the result opens in the in-app browser.
                case 113:
                    ArrayList mLstSelectedMember = (ArrayList) msg.obj;
                    String urlWithMemberIds = HttpConstants.URL_MAIL_SEND_BASE
                            + SessionTools.getRoomMemberIdsExceptMe(mLstSelectedMember);
                    Intent emailIntent = new Intent(RoomInfoActivity.this, BrowserActivity.class);
                    emailIntent.putExtra(EventUtils.EXTRA_LINK_URL, urlWithMemberIds);
                    startActivity(emailIntent);
                    break;
                // Shows the success toast and replaces this screen with the home screen.
                case 119:
                    Toast.makeText(RoomInfoActivity.this, R.string.clear_successfully, Toast.LENGTH_SHORT).show();
                    Intent clearIntent = new Intent();
                    clearIntent.setClass(RoomInfoActivity.this, HomeActivity.class);
                    startActivity(clearIntent);
                    finish();
                    break;
                // Opens the home screen and finishes; 183 next to it reports a leave failure.
                case 182:
                    Intent intent = new Intent();
                    intent.setClass(RoomInfoActivity.this,
                            HomeActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 183:
                    Toast.makeText(RoomInfoActivity.this, R.string.failure_leave_group, Toast.LENGTH_SHORT).show();
                    break;

                // Nickname toggle replies. Success only re-enables the button; failure also flips
                // it back to its state before the tap and shows a toast.
                case 416:
                    mBtnOpenNickName.setEnabled(true);
                    break;
                case 415:
                    mBtnOpenNickName.setEnabled(true);
                    // 出错后的数据恢复和提示
                    mBtnOpenNickName.setChecked(!mBtnOpenNickName.isChecked());
                    Toast.makeText(RoomInfoActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT).show();
                    break;

                // Save-group toggle replies, handled the same way as the nickname toggle pair
                // above.
                case 702:
                    mBtnSaveGroup.setEnabled(true);
                    break;
                case 701:
                    mBtnSaveGroup.setEnabled(true);
                    // 数据恢复和错误提示
                    mBtnSaveGroup.setChecked(!mBtnSaveGroup.isChecked());
                    Toast.makeText(RoomInfoActivity.this, R.string.save_group_fail, Toast.LENGTH_SHORT).show();
                    break;
                // Large-room member reply, requested with the current user's jid. The list is
                // scanned for the entry whose staff jid equals the logged-in uid, and that entry's
                // room nickname is shown. A null entity or an empty list returns early and leaves
                // the nickname text as it was.
                case 860:// 获取大群成员信息

                    String myRoomNick;
                    GetLargeRoomUsersEntity largeRoomUsersEntity = (GetLargeRoomUsersEntity) msg.obj;
                    if (largeRoomUsersEntity == null) {
                        return;
                    }

                    ArrayList<LargeRoomMemberBx> groupVcardMembers = largeRoomUsersEntity.getRoomMembers();
                    if (groupVcardMembers == null || groupVcardMembers.isEmpty()) {
                        return;
                    }

                    for (LargeRoomMemberBx member : groupVcardMembers) {
                        SmallStaffBean smallStaffBean = member.getStaffBean();
                        if (TextUtils.equals(smallStaffBean.getJid(), LoginAccountManager.getAccount().getUid())) {
                            myRoomNick = member.getRoomNickName();
                            mMyRoomNickname.setText(myRoomNick);
                            break;
                        }
                    }
                    break;

                // Room info failure. setEnableFalse(false) disables the interactive rows and
                // toggles, the manage entry and its divider are hidden whatever the user's role,
                // and a long toast reports the failure.
                case 135:
                    setEnableFalse(false);
                    mManagerGroupLayout.setVisibility(View.GONE);
                    mManagerGroupDivider.setVisibility(View.GONE);
                    Toast.makeText(RoomInfoActivity.this, R.string.failure_fetch_base_info,
                            Toast.LENGTH_LONG).show();
                    break;
                // Result of getLastRoomNotice; a null obj means no stored notice, so the
                // placeholder is shown.
                case 1076:
                    mRoomNoticeBean = (RoomNoticeBean) msg.obj;
                    updateRoomNoticeContent();
                    break;
                // List of member e-mail addresses; checkMemberMails compares its size with the
                // member count.
                case 719:
                    ArrayList<String> mailList = (ArrayList<String>) msg.obj;
                    checkMemberMails(mailList);
                    break;

                // Notification toggle replies. On failure toggle() reverts the flip made by the
                // tap.
                case 447:
                    mBtnSetNotice.setEnabled(true);
                    break;
                case 448:
                    mBtnSetNotice.setEnabled(true);
                    // 出错后的数据恢复和提示
                    mBtnSetNotice.toggle();
                    Toast.makeText(RoomInfoActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT).show();
                    break;
                // Pin toggle replies, with the same re-enable and revert-on-failure handling as
                // the notification pair.
                case 449:
                    mBtnSetTop.setEnabled(true);
                    break;
                case 450:
                    mBtnSetTop.setEnabled(true);
                    // 出错后的数据恢复和提示
                    mBtnSetTop.toggle();
                    Toast.makeText(RoomInfoActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT).show();
                    break;
                // E-mail list failure. Only a toast is shown, so the mail flow stops here.
                case 720:
                    Toast.makeText(RoomInfoActivity.this, R.string.get_emails_error, Toast.LENGTH_SHORT).show();
                    break;
                case 271:
                case 272:
                    // Both codes carry a GetRoomQrCodeEntity and open the QR page with it and the
                    // current room; 270 below is the failure case.
                    GetRoomQrCodeEntity entity = (GetRoomQrCodeEntity) msg.obj;
                    Intent qrCodeIntent = new Intent(RoomInfoActivity.this, RoomQrCodeActivity.class);
                    qrCodeIntent.putExtra(EventUtils.EXTRA_ROOM_QR_CODE_INFO_TYPE, entity);
                    qrCodeIntent.putExtra(EventUtils.EXTRA_ROOM_INFO, mRoom);
                    startActivity(qrCodeIntent);
                    break;
                case 270:
                    Toast.makeText(RoomInfoActivity.this, R.string.get_room_qr_code_fail, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Shows the held notice's content, or the no-notification text when none is held. Callers set
     * mRoomNoticeBean before calling this.
     */
    private void updateRoomNoticeContent() {

        if (mRoomNoticeBean == null) {
            mRoomNoticeContent.setText(R.string.no_notification);
        } else {
            mRoomNoticeContent.setText(mRoomNoticeBean.getContent());
        }

    }

    /**
     * Binds every view and fills it from mRoom and the stored session, builds the app grid, and
     * routes all row and toggle clicks to onClick. It needs mRoom and mUserJid to be set, so
     * onCreate calls it only after both; refreshUI runs after it to apply role-based visibility.
     */
    private void initView() {

        // back键
        IconText back = (IconText) findViewById(R.id.back);
        mGroupTitle = (TextView) findViewById(R.id.title);

        mNameLayout = findViewById(R.id.meeting_group_name);
        mGroupName = (TextView) findViewById(R.id.group_name);
        IconText arrow = (IconText) findViewById(R.id.group_name_arrow);

        mRoomNumberLayout = findViewById(R.id.room_number_layout);
        mRoomNumber = (TextView) findViewById(R.id.room_number);
        mQrCodeLayout = findViewById(R.id.meeting_group_qr_code);


        mRoomType = (TextView) findViewById(R.id.room_type);
        mRoomNotesLayout = findViewById(R.id.room_notes_layout);
        mRoomNotes = (TextView) findViewById(R.id.room_notes);

        mMemberLayout = findViewById(R.id.meeting_group_membernumber);
        mTotalNumberOfMembers = (TextView) findViewById(R.id.member_number);

        mInviteLayout = findViewById(R.id.group_invite_member);
        mRoomNoticeLayout = findViewById(R.id.room_notice);
        mRoomNoticeContent = (TextView) mRoomNoticeLayout.findViewById(R.id.room_notice_content);

        mRoomTopicLayout = findViewById(R.id.room_topic);

        mSharedFileLayout = findViewById(R.id.meeting_group_file);

        mWdOnlineFileLayout = findViewById(R.id.wd_online_file);
        // The online documents row is only made visible when the SNDOC function is enabled;
        // otherwise it keeps the layout's own visibility. Unlike the shared-file row, it is not
        // re-checked when the function list changes.
        if (FunctionManager.isFunctionEnabled("SNDOC")) {
            mWdOnlineFileLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.wd_online_file_divider).setVisibility(View.VISIBLE);
        }

        mChatPicturesLayout = findViewById(R.id.chat_pictures);
        mSearchContentLayout = findViewById(R.id.search_chat_content);

        mManagerGroupLayout = findViewById(R.id.manage_group);
        mManagerGroupDivider = findViewById(R.id.manage_group_divider);

        mBtnSetNotice = (ToggleButton) findViewById(R.id.new_message_notification_button);
        mBtnSetTop = (ToggleButton) findViewById(R.id.set_group_top_button);

        mBtnSaveGroup = (ToggleButton) findViewById(R.id.save_group_button);

        mRoomNicknameLayout = findViewById(R.id.room_nickname);
        mMyRoomNickname = (TextView) findViewById(R.id.my_nickname);
        mBtnOpenNickName = (ToggleButton) findViewById(R.id.room_nickname_toggle);

        mQuitRecords = findViewById(R.id.room_quit_records);

        LinearLayout clearChatHistory = (LinearLayout) findViewById(R.id.clear_chat_history);
        mLeaveRoomLayout = findViewById(R.id.leave_room);

        mRoomAttributeLayout = findViewById(R.id.room_attribute_layout);
        mRoomAttribute = (TextView) findViewById(R.id.room_attribute);

        mMemberLimitLayout = findViewById(R.id.member_limit_layout);
        mMemberLimit = (TextView) findViewById(R.id.member_limit);

        mShowGroupVcardLayout = findViewById(R.id.show_group_vcard);

        mRvGroupApplication = (RecyclerView) findViewById(R.id.rv_group_application);

        mHead = (CommonHeadView) findViewById(R.id.head);
        mName = (TextView) findViewById(R.id.name);
        mNumber = (TextView) findViewById(R.id.number);
        // INVISIBLE rather than GONE keeps the header's space when the room number is not
        // searchable; the number row below uses GONE instead.
        mNumber.setVisibility(mRoom.isRoomNoEnableSearch() ? View.VISIBLE : View.INVISIBLE);


        //设置九宫格
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        mRvGroupApplication.setLayoutManager(layoutManager);

        /**
         * 设置是否是大群
         */
        boolean isLarge = false;
        // isLarge picks the app set from SessionTools. The grid is built once here and is not
        // rebuilt when the room level changes later.
        if (ProtocolUtils.isLargeRoomLevel(mRoom)) {
            isLarge = true;
        } else {
            isLarge = false;
        }
        List<RoomAppEntity> roomData = SessionTools.getRoomAppsData(this, isLarge);
        RoomApplicationAdapter adapter = new RoomApplicationAdapter(this, roomData);
        mRvGroupApplication.setAdapter(adapter);

        // Applies the large-room-only rows now; onUpdateRoomLevelEvent calls it again after a
        // level change.
        refreshLargeRoomLayout();
        adapter.setOnAppClickListener(new RoomApplicationAdapter.OnAppClickListener() {
            @Override
            public void onAppClickListener(RoomAppEntity.RoomAppType type) {
                Intent intent = null;
                switch (type) {
                    case ANNOUNCEMENT:
                        LogReportingManager.getInstance().setCustomClickEvent(
                                "6_12_13");
                        if (SnApp.getApplication().isLoginOK()) {
                            intent = new Intent(RoomInfoActivity.this,
                                    RoomNoticeListActivity.class);
                            intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                        } else {
                            Toast.makeText(RoomInfoActivity.this, getResources().getText(
                                    R.string.network_exception_check_network_connection), Toast.LENGTH_LONG).show();
                        }
                        break;

                    case TO_DO:
                        LogReportingManager.getInstance().setCustomClickEvent(
                                "6_12_14");
                        intent = new Intent(RoomInfoActivity.this,
                                RoomTodoActivity.class);
                        intent.putExtra("sid", mSessionId);
                        intent.putExtra(EventUtils.EXTRA_ROOM_BEAN, mRoom);
                        break;
                     case TOPICS:
                         LogReportingManager.getInstance().setCustomClickEvent(

                                "6_12_15");
                        if (SnApp.getApplication().isLoginOK()) {
                            intent = new Intent(RoomInfoActivity.this,
                                    RoomTopicListActivity.class);
                            intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                        } else {
                            Toast.makeText(RoomInfoActivity.this, getResources().getText(
                                    R.string.network_exception_check_network_connection), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case VOTE:
                        LogReportingManager.getInstance().setCustomClickEvent(
                                "6_12_16");
                        Intent voteIntent = new Intent(RoomInfoActivity.this, CreateVoteActivity.class);
                        voteIntent.putExtra(EventUtils.EXTRA_VOTE_SHARE_MODE_OPTIONAL, 1);
                        startActivityForResult(voteIntent, REQUEST_VOTE);
                        break;
                    case SCHEDULE:
                        LogReportingManager.getInstance().setCustomClickEvent(
                                "6_12_17");
                        Calendar calendar = Calendar.getInstance();
                        intent = new Intent(RoomInfoActivity.this, CreateScheduleActivity.class);
                        // Opens the schedule editor preselected at the current moment, passed as
                        // epoch milliseconds.
                        intent.putExtra("com.mivaro.calendar.intent.extra.KALENDAR_SELECTED_TIME", calendar.getTimeInMillis());
                        break;
                    case EMAIL:
                        LogReportingManager.getInstance().setCustomClickEvent(
                                "6_12_18");
                        sendMail();
                        break;
                    case ONLINE_FILE:
                        LogReportingManager.getInstance().setCustomClickEvent(
                                "6_12_19");
                        intent = new Intent(RoomInfoActivity.this, GroupDocListActivity.class);
                        intent.putExtra(EventUtils.EXTRA_ROOM_JID, mRoomJid);
                        break;
                    case SHARED_FILE:
                        LogReportingManager.getInstance().setCustomClickEvent(
                                "6_12_20");
                        intent = new Intent(RoomInfoActivity.this, ShareFilesActivity.class);
                        intent.putExtra(EventUtils.EXTRA_ROOM_JID, mRoomJid);
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        // The title is a plain string until refreshMemberNumber runs after a member count change
        // and replaces it with the counted form.
        mGroupTitle.setText(R.string.group_info_title);
        mGroupName.setText(mRoom.getRoomName());
        mRoomNumberLayout.setVisibility(mRoom.isRoomNoEnableSearch() ? View.VISIBLE : View.GONE);

        // 显示群类型
        if (mRoom.isInnerGroup()) {
            // 内部群
            mRoomType.setText(R.string.internal_group);
        } else {
            // 外部群
            mRoomType.setText(R.string.external_group);
        }
        mRoomNotes.setText(mRoom.getRoomNotes());

        // 非大群时，在本地缓存的群成员中查找我的群昵称
        if (!ProtocolUtils.isLargeRoomLevel(mRoom)) {
            // The cache is keyed by room jid and user jid; a miss leaves the nickname text
            // untouched.
            RoomMemberBean roomMember = SessionCache.getRoomVcard(mRoom.getRoomJid(), mUserJid);
            if (roomMember != null) {
                mMyRoomNickname.setText(roomMember.getNick());
            }
        }

        mNameLayout.setVisibility(View.VISIBLE);

        if (FunctionManager.isFunctionEnabled("MUC_FILE_SHARE")) {
            mSharedFileLayout.setVisibility(View.VISIBLE);
        } else {
            mSharedFileLayout.setVisibility(View.GONE);
        }

        mMemberLayout.setVisibility(View.VISIBLE);
        // When no session is stored for mSessionId, the switches default to notifications on and
        // not pinned.
        SessionBean session = SessionStorage.getSession(mSessionId);

        boolean isNotify = true;
        boolean isSetTop = false;
        if (session != null) {
            isNotify = session.isNotify();
            isSetTop = session.isSetTop();
        }
        mBtnSetNotice.setChecked(isNotify);
        mBtnSetTop.setChecked(isSetTop);
        mBtnOpenNickName.setChecked(mRoom.isGroupCardEnable());

        mName.setText(mRoom.getRoomName());
        mNumber.setText(getString(R.string.group_num, mRoom.getRoomNo()));
        mHead.setPortraitId(mRoom.getPortraitId(), getResources().getDrawable(R.drawable.portrait_group));

        // 管理员和子管理员都可以修改群名称
        if (isAdmin() || isSubAdmin()) {
            arrow.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.GONE);
        }

        // Any room type of 1 or more counts as saved: type 0 leaves the toggle off, and types 1 or
        // 2 turn it on. A tap only ever sends 1 or 0 back through ChangeRoomTypeRunnable.
        if (mRoom.getRoomType() >=1) {
            mBtnSaveGroup.setChecked(true);
        } else {
            mBtnSaveGroup.setChecked(false);
        }

        mRoomNumber.setText(String.valueOf(mRoom.getRoomNo()));
        // All clickable rows and the four toggles share this activity as their listener, and
        // onClick dispatches by view id.
        back.setOnClickListener(this);

        mNameLayout.setOnClickListener(this);
        mMemberLayout.setOnClickListener(this);
        mRoomNoticeLayout.setOnClickListener(this);
        mRoomTopicLayout.setOnClickListener(this);

        mRoomNicknameLayout.setOnClickListener(this);

        mSharedFileLayout.setOnClickListener(this);
        mWdOnlineFileLayout.setOnClickListener(this);

        mChatPicturesLayout.setOnClickListener(this);

        mSearchContentLayout.setOnClickListener(this);
        mInviteLayout.setOnClickListener(this);
        mLeaveRoomLayout.setOnClickListener(this);

        mRoomNumberLayout.setOnClickListener(this);
        clearChatHistory.setOnClickListener(this);

        mBtnOpenNickName.setOnClickListener(this);

        mBtnSetTop.setOnClickListener(this);
        mBtnSetNotice.setOnClickListener(this);

        mBtnSaveGroup.setOnClickListener(this);
        // 二维码区域
        mQrCodeLayout.setOnClickListener(this);

        mRoomNotesLayout.setOnClickListener(this);
        // 退群记录
        mQuitRecords.setOnClickListener(this);
        mManagerGroupLayout.setOnClickListener(this);
    }

    /**
     * Shows the attribute and member-limit rows only for large rooms. Level 1 is labelled a large
     * room and any other large level a super room, and maxUsers is shown as the limit; for example
     * level 1 with maxUsers 2000 shows the large label and 2000. The group-card row is hidden for
     * large rooms and shown otherwise.
     */
    private void refreshLargeRoomLayout() {
        if (ProtocolUtils.isLargeRoomLevel(mRoom)) {
            mRoomAttributeLayout.setVisibility(View.VISIBLE);
            mMemberLimitLayout.setVisibility(View.VISIBLE);
            if (mRoom.getRoomLevel() == 1) {
                mRoomAttribute.setText(R.string.large_room);
            } else {
                mRoomAttribute.setText(R.string.super_room);
            }
            mMemberLimit.setText(String.valueOf(mRoom.getMaxUsers()));
            mShowGroupVcardLayout.setVisibility(View.GONE);
        } else {
            mRoomAttributeLayout.setVisibility(View.GONE);
            mMemberLimitLayout.setVisibility(View.GONE);
            mShowGroupVcardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the count into both the member row and the title. Callers pass the count they already
     * stored, for example 12 gives the people_format text and a title formatted with "12".
     */
    private void refreshMemberNumber(int count) {
        mTotalNumberOfMembers.setText(getString(R.string.people_format, count));
        mGroupTitle.setText(getString(R.string.group_title_formatter, String.valueOf(count)));
    }

    /**
     * 添加群成员，非大群时先同步群成员
     */
    private void addRoomMember() {
        // Large rooms go straight to the picker. Ordinary rooms first make sure the local member
        // list is synced, because selectMemberForJoin reads it to exclude current members. The
        // progress dialog is only shown when no sync has happened yet, the picker opens from the
        // success callback, and a failure only closes the dialog and logs.
        if (ProtocolUtils.isLargeRoomLevel(mRoom)) {
            selectMemberForJoin(mRoom.getCompanyCode());
        } else {
            if (!UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
                showProgressDialog(R.string.loading_wait_dialog);
            }
            SessionTools.getRoomMembersIfNecessary(this, mRoomJid, new SyncRoomMemberRunnable.ResultCallback() {
                @Override
                public void onFail() {
                    dismissProgressDialog();
                    LogX.d(TAG, "get members fail");
                }

                @Override
                public void onSuccess() {
                    String companyCode = mRoom.getCompanyCode();
                    selectMemberForJoin(companyCode);
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * 打开成员选择页面，排除已在群内的成员
     *
     * @param companyCode 群所属公司编码
     */
    @SuppressWarnings("unchecked")
    private void selectMemberForJoin(String companyCode) {
        // Builds the exclusion list and the limit for the member picker. Ordinary rooms exclude
        // every locally stored member and allow maxUsers minus that count, so 500 allowed with 120
        // stored leaves 380; large rooms exclude only the current user and use a fixed cap of
        // 2000. The select-from tag set before the picker starts is what lets onMemberSelectEvent
        // accept the result, which comes back as an event rather than as an activity result.
        ArrayList<String> exceptJids = new ArrayList<>();
        if (!ProtocolUtils.isLargeRoomLevel(mRoom)) {
            List roomMembers = RoomStorage.getRoomMembers(mRoomJid);
            if (roomMembers != null) {
                for (RoomMemberBx member : (List<RoomMemberBx>) roomMembers) {
                    exceptJids.add(member.getStaff().getJid());
                }
            }
        } else {
            exceptJids.add(LoginAccountManager.getAccount().getUid());
        }
        int maxCount = ProtocolUtils.isLargeRoomLevel(mRoom) ? 2000 : mRoom.getMaxUsers() - exceptJids.size();
        Intent intent = MemberSelectIntentFactory.create(this,
                new SelectParamsEntity.Builder().setTitle(getString(R.string.add_member)).setRoomCompanyCode(companyCode)
                        .setMaxCount(maxCount).setExceptJids(exceptJids).setAllowShowViewHistory(true)
                        .setSessionId(mRoomJid).create());
        MemberSelectEventManager.getInstance().setSelectFrom(RoomInfoActivity.class.getSimpleName());
        startActivity(intent);
    }

    /**
     * A vote result is passed on to this activity's caller as RESULT_OK and this screen closes;
     * only the presence of data is checked, not resultCode. From the management screen only
     * resultCode 1223 closes this screen, and other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogX.d(TAG, "onActivityResult() ---- requestCode=" + requestCode);
        if (requestCode == REQUEST_VOTE) {
            if (data != null) {
                Parcelable vote = data.getParcelableExtra(EventUtils.EXTRA_VOTE_ENTITY);

                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_VOTE_ENTITY, vote);
                setResult(RESULT_OK, intent);

                finish();
            }
        } else if (requestCode == REQUEST_FOR_MEMBER) {
            if (resultCode == 1223) {
                finish();
            }
        }
    }

    /**
     * 事件处理
     */
    @Override
    public void onClick(View v) {
        // One Intent is made up front and reused by the cases that call setClass; cases that need
        // a different constructor build their own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.meeting_group_membernumber: { // 成员列表
                LogReportingManager.getInstance().setCustomClickEvent("6_3_4");
                if (ProtocolUtils.isLargeRoomLevel(mRoom)) {
                    intent.setClass(RoomInfoActivity.this, LargeRoomMemberListActivity.class);
                } else {
                    intent.setClass(RoomInfoActivity.this, RoomMemberListActivity.class);
                }
                // Both list screens receive mode 106 and the room jid; large rooms open the
                // large-room variant.
                intent.putExtra(EventUtils.EXTRA_MODE, 106);
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                startActivity(intent);
                break;
            }
            case R.id.group_invite_member:
                LogReportingManager.getInstance().setCustomClickEvent("6_3_5");
                addRoomMember();
                break;
            case R.id.meeting_group_file: {
                LogReportingManager.getInstance().setCustomClickEvent("6_3_9");
                intent.setClass(RoomInfoActivity.this, ShareFilesActivity.class);
                intent.putExtra(EventUtils.EXTRA_ROOM_JID, mRoomJid);
                startActivity(intent);
                break;
            }
            case R.id.room_quit_records: {
                // 退群记录
                LogReportingManager.getInstance().setCustomClickEvent("6_3_20");
                Intent quitIntent = new Intent(this, QuitRecordListActivity.class);
                quitIntent.putExtra("sid", mSessionId);
                startActivity(quitIntent);
                break;
            }
            case R.id.chat_pictures: {
                // 查看聊天图片
                intent.setClass(RoomInfoActivity.this, ChatPictureListActivity.class);
                // Chat pictures and search pass the room jid under the "sid" key, while quit
                // records pass mSessionId under the same key.
                intent.putExtra("sid", mRoomJid);
                startActivity(intent);
                break;
            }

            case R.id.search_chat_content: {
                // 搜索聊天内容
                LogReportingManager.getInstance().setCustomClickEvent("6_3_10");
                Intent searchIntent = new Intent(this, SearchChatContentActivity.class);
                searchIntent.putExtra("sid", mRoomJid);
                startActivity(searchIntent);
                break;
            }
            case R.id.wd_online_file: {
                // 文档
                LogReportingManager.getInstance().setCustomClickEvent("6_3_27");
                intent.setClass(RoomInfoActivity.this, GroupDocListActivity.class);
                intent.putExtra(EventUtils.EXTRA_ROOM_JID, mRoomJid);
                startActivity(intent);
                break;
            }
            case R.id.clear_chat_history: {
                // 清除聊天信息
                IMMenu menu = new IMMenu(this);
                menu.addChild(
                        IMMenu.ChildStyle.UP,
                        getResources().getColor(R.color.snim_three_level_text_color),
                        R.dimen.snim_three_level_sp,
                        this.getString(R.string.delete_all_messages_warning),
                        null
                ).setEnabled(false);
                // 会议室全局漫游删除
                menu.addChild(
                        IMMenu.ChildStyle.MID,
                        getResources().getColor(R.color.snim_red_warning_color),
                        R.string.clear_roaming_local_message,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogReportingManager.getInstance().setCustomClickEvent("6_3_23");
                                showClearHistoryDialog();
                            }
                        }
                );
                menu.addChild(
                        IMMenu.ChildStyle.DOWN,
                        R.string.clear_local_message,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogReportingManager.getInstance().setCustomClickEvent("6_3_24");
                                showProgressDialog(R.string.clearing_and_waiting);
                                ThreadPoolManager.execute(new DeleteChatHistoryRunnable(mRefreshHandler, mSessionId, false));
                            }
                        });
                menu.addChild(
                        IMMenu.ChildStyle.ALONE,
                        getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.cancel,
                        null
                );
                menu.show();
                break;
            }
            case R.id.leave_room:
                LogReportingManager.getInstance().setCustomClickEvent("6_3_25");
                showLeaveRoomDialog();
                break;
            case R.id.meeting_group_qr_code:
                // 获取会议室二维码：7天有效或永久
                IMMenu menu = new IMMenu(this);
                menu.addChild(
                        IMMenu.ChildStyle.UP,
                        getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.qr_code_seven_days_period,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogReportingManager.getInstance().setCustomClickEvent("6_3_2");
                                getRoomQrCode(true);
                            }
                        }
                );
                menu.addChild(
                        IMMenu.ChildStyle.DOWN,
                        getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.permanent_qrcode,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogReportingManager.getInstance().setCustomClickEvent("6_3_3");
                                getRoomQrCode(false);
                            }
                        }
                );
                menu.addChild(
                        IMMenu.ChildStyle.ALONE,
                        getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.cancel,
                        null);
                menu.show();
                break;
            // A ToggleButton has already flipped when onClick runs, so isChecked gives the new
            // state. The log event is picked from it, the button is disabled until mRefreshHandler
            // reports back, and setting 1 is sent for the session with the inverse of the checked
            // state.
            case R.id.new_message_notification_button:
                // 新消息提醒
                if (mBtnSetNotice.isChecked()) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_3_12");
                } else {
                    LogReportingManager.getInstance().setCustomClickEvent("6_3_11");
                }
                mBtnSetNotice.setEnabled(false);
                ThreadPoolManager.execute((new SetSettingRunnable(mRefreshHandler, mSessionId, 1,
                        !mBtnSetNotice.isChecked())));
                break;
            // Pin toggle: the same disable-and-wait pattern, but it sends setting 0 keyed by the
            // room jid with the checked state as it is.
            case R.id.set_group_top_button:
                // 置顶聊天
                if (mBtnSetTop.isChecked()) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_3_14");
                } else {
                    LogReportingManager.getInstance().setCustomClickEvent("6_3_13");
                }
                mBtnSetTop.setEnabled(false);
                ThreadPoolManager.execute(new SetSettingRunnable(mRefreshHandler, mRoomJid, 0,
                        mBtnSetTop.isChecked()));
                break;
            // The save-group toggle sends room type 1 when checked and 0 when unchecked; replies
            // 702 and 701 re-enable it.
            case R.id.save_group_button:
                if (mBtnSaveGroup.isChecked()) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_3_16");
                } else {
                    LogReportingManager.getInstance().setCustomClickEvent("6_3_15");
                }

                mBtnSaveGroup.setEnabled(false);
                ThreadPoolManager.execute((new ChangeRoomTypeRunnable(mRefreshHandler,
                        mRoomJid, mBtnSaveGroup.isChecked() ? 1 : 0)));
                break;
            // Notice and topic lists need a logged-in connection; otherwise a long network toast
            // is shown and nothing opens.
            case R.id.room_notice: // 群公告
                LogReportingManager.getInstance().setCustomClickEvent("6_3_6");
                if (SnApp.getApplication().isLoginOK()) {
                    intent.setClass(RoomInfoActivity.this, RoomNoticeListActivity.class);
                    intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                    startActivity(intent);
                } else {
                    Toast.makeText(RoomInfoActivity.this, getResources().getText(
                            R.string.network_exception_check_network_connection), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.room_topic:
                LogReportingManager.getInstance().setCustomClickEvent(
                        "6_3_8");
                if (SnApp.getApplication().isLoginOK()) {
                    intent.setClass(RoomInfoActivity.this, RoomTopicListActivity.class);
                    intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                    startActivity(intent);
                } else {
                    Toast.makeText(RoomInfoActivity.this, getResources().getText(
                            R.string.network_exception_check_network_connection), Toast.LENGTH_LONG).show();
                }
                break;
            // The row is clickable for everyone, but only admins and sub-admins reach the rename
            // screen, matching the arrow shown in initView; anyone else only produces a warning
            // log.
            case R.id.meeting_group_name: {
                LogReportingManager.getInstance().setCustomClickEvent("6_3_1");

                if (isAdmin() || isSubAdmin()) {
                    intent.setClass(this, ChangeNameOfMeetingRoom.class);
                    intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                    startActivity(intent);
                } else {
                    LogX.w(TAG, "Error status, start to modify group name!!!");
                }
                break;
            }
            case R.id.room_nickname:
                LogReportingManager.getInstance().setCustomClickEvent("6_3_17");
                if (SnApp.getApplication().isLoginOK()) {
                    // Passes the room and the nickname currently on screen, so the editor starts
                    // from the displayed text.
                    intent.setClass(RoomInfoActivity.this, RoomNicknameEditActivity.class);
                    intent.putExtra(EventUtils.EXTRA_ROOM_INFO, mRoom);
                    intent.putExtra(EventUtils.EXTRA_NAME, mMyRoomNickname.getText().toString());
                    startActivity(intent);
                } else {
                    Toast.makeText(RoomInfoActivity.this, getResources().getText(
                            R.string.network_exception_check_network_connection), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.room_nickname_toggle:
                if (mBtnOpenNickName.isChecked()) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_3_19");
                } else {
                    LogReportingManager.getInstance().setCustomClickEvent("6_3_18");
                }
                // Group-card toggle: the new checked state is sent to EnableRoomGroupCardRunnable;
                // 416 and 415 re-enable it, and 415 also reverts it.
                mBtnOpenNickName.setEnabled(false);
                ThreadPoolManager.execute((new EnableRoomGroupCardRunnable(mRefreshHandler, mRoomJid,
                        mBtnOpenNickName.isChecked())));
                break;
            case R.id.room_number_layout: {
                // Room-number sheet: a header showing the formatted number, forwarding that same
                // text as a new text message to contacts, copying it to the clipboard, and cancel.
                IMMenu roomNumberMenu = new IMMenu(this);
                roomNumberMenu.addChild(IMMenu.ChildStyle.UP,
                        getResources().getColor(R.color.snim_three_level_text_color),
                        R.dimen.snim_three_level_sp,
                        this.getString(R.string.room_number_format, mRoom.getRoomNo()),
                        null
                );
                roomNumberMenu.addChild(IMMenu.ChildStyle.MID,
                        getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.send_to_contacts,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = ForwardMessageIntentFactory.createForwardMessage(RoomInfoActivity.this,
                                        MessageFactory.createTextMessage(
                                                RoomInfoActivity.this.getString(R.string.room_number_format,
                                                        mRoom.getRoomNo()), null));
                                startActivity(intent);
                            }
                        }
                );
                roomNumberMenu.addChild(IMMenu.ChildStyle.DOWN,
                        getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.copy,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SysApplication.copyToClipboard(getString(R.string.room_number_format, mRoom.getRoomNo()));
                            }
                        }
                );
                roomNumberMenu.addChild(IMMenu.ChildStyle.ALONE,
                        getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.cancel,
                        null);
                roomNumberMenu.show();
                break;
            }
            case R.id.room_notes_layout: {
                LogReportingManager.getInstance().setCustomClickEvent(
                        "6_3_26");
                intent.setClass(RoomInfoActivity.this, ChangeRoomNotesActivity.class);
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                startActivity(intent);
                break;
            }

            case R.id.manage_group: { //会议室权限管理
                // Opened for a result so that onActivityResult can close this screen when the
                // management screen returns result code 1223.
                intent.setClass(RoomInfoActivity.this, RoomInfoManagerActivity.class);
                intent.putExtra(EventUtils.EXTRA_ROOM_INFO, mRoom);
                startActivityForResult(intent, REQUEST_FOR_MEMBER);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the positive button does work: it shows the progress dialog and clears history with the
     * roaming flag true, and the reply goes to mRefreshHandler.
     */
    private void showClearHistoryDialog() {
        DeleteHistoryMessageDialogFragment dialogFragment = DeleteHistoryMessageDialogFragment.newInstance();
        dialogFragment.setButtonClickListener(
                DialogInterface.BUTTON_POSITIVE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog(R.string.loading_wait_dialog);
                        ThreadPoolManager.execute(new DeleteChatHistoryRunnable(mRefreshHandler, mSessionId, true));
                    }
                }
        );
        dialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Order matters here. The room must be read and checked before anything else, because
     * initView, refreshUI and every request use it; a missing room finishes at once, before the
     * subscriber exists. After the views are built the subscriber registers, then the room info
     * request, the large-room member request (large rooms only) and the local notice query start,
     * and the first two share one progress dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_info_layout);
        Intent intent = getIntent();
        mRoom = intent.getParcelableExtra(EventUtils.EXTRA_ROOM_INFO);
        if (mRoom == null) {
            finish();
            return;
        }
        mRoomJid = mRoom.getRoomJid();
        mSessionId = intent.getStringExtra("sid");
        mUserJid = LoginAccountManager.getAccount().getUid();
        initView();
        refreshUI();

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        // 请求服务器获取群信息
        startGetRoomInfo();

        // 大群时获取群成员信息
        if (ProtocolUtils.isLargeRoomLevel(mRoom)) {
            startGetGroupVcardName();
        }
        getLastRoomNotice();
    }

    /**
     * Cancels the three tracked network requests, drops messages already queued on
     * mRefreshHandler, and unregisters the subscriber if onCreate got that far.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopGetRoomInfo();
        stopGetRoomQrCode();
        stopGetGroupVcardName();

        mRefreshHandler.removeCallbacksAndMessages(null);
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * True only when both the room's admin jid and the current uid are non-empty and equal; for
     * example an empty admin jid never matches, even against an empty uid.
     */
    private boolean isAdmin() {
        if (mRoom == null) {
            return false;
        } else {
            String admin = mRoom.getAdminJid();
            return !TextUtils.isEmpty(admin) && !TextUtils.isEmpty(mUserJid) && admin.equals(mUserJid);
        }
    }

    /**
     * True when the sub-admin list exists and contains the non-empty current uid; a null list
     * means no sub-admins.
     */
    private boolean isSubAdmin() {
        if (mRoom == null) {
            return false;
        } else {
            List<String> subAdminList = mRoom.getSubAdminJidList();
            return subAdminList != null && !TextUtils.isEmpty(mUserJid) && subAdminList.contains(mUserJid);
        }
    }

    /**
     * Role-based visibility: the admin gets the manage row but no leave row, a sub-admin gets
     * both, and any other member gets only the leave row. It runs on create and after each
     * sub-admin change event.
     */
    private void refreshUI() {
        if (isAdmin()) {
            mLeaveRoomLayout.setVisibility(View.GONE);
            mManagerGroupLayout.setVisibility(View.VISIBLE);
            mManagerGroupDivider.setVisibility(View.VISIBLE);
        }else if (isSubAdmin()) {
            mLeaveRoomLayout.setVisibility(View.VISIBLE);
            mManagerGroupLayout.setVisibility(View.VISIBLE);
            mManagerGroupDivider.setVisibility(View.VISIBLE);
        } else {
            mLeaveRoomLayout.setVisibility(View.VISIBLE);
            mManagerGroupLayout.setVisibility(View.GONE);
            mManagerGroupDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Get last room notice
     */
    private void getLastRoomNotice() {
        // Reads the newest stored notice for the room on a pool thread, which keeps the database
        // query off the main thread, and posts it to mRefreshHandler as 1076. It is skipped when
        // the room jid is empty or a previous query is still running.
        if (TextUtils.isEmpty(mRoomJid)) {
            return;
        }

        if (mGetLastRoomNoticeRunnable != null && mGetLastRoomNoticeRunnable.isExisting()) {
            return;
        }

        ThreadPoolManager.execute(mGetLastRoomNoticeRunnable = new BusinessRunnable() {

            @Override
            public void run() {
                Message message = new Message();
                message.obj = RoomStorage.getLastRoomNoticeByRoomJid(mRoomJid);
                message.what = 1076;
                mRefreshHandler.sendMessage(message);
            }
        });

    }

    /**
     * Sets the enabled state of the interactive rows and toggles to the argument; the only caller
     * passes false when room info fails.
     */
    private void setEnableFalse(boolean enable) {
        mNameLayout.setEnabled(enable);
        mRoomNumberLayout.setEnabled(enable);
        mQrCodeLayout.setEnabled(enable);

        mMemberLayout.setEnabled(enable);
        mInviteLayout.setEnabled(enable);
        mBtnSetNotice.setEnabled(enable);
        mRoomTopicLayout.setEnabled(enable);
        mSharedFileLayout.setEnabled(enable);
        mChatPicturesLayout.setEnabled(enable);
        mRoomNoticeLayout.setEnabled(enable);
        mBtnSetNotice.setEnabled(enable);
        mRoomTopicLayout.setEnabled(enable);
        mBtnSetTop.setEnabled(enable);
        mBtnSaveGroup.setEnabled(enable);
        mBtnOpenNickName.setEnabled(enable);
        mQuitRecords.setEnabled(enable);
    }

    /**
     * 获取群信息
     */
    private void startGetRoomInfo() {
        // Ignores the call while a previous room info request is running. Otherwise it shows the
        // shared progress dialog and starts the request, keeping the handle for stopGetRoomInfo;
        // failure comes back as 135.
        if (mGetRoomInfoRunnable != null && mGetRoomInfoRunnable.isExisting()) {
            return;
        }
        showProgressDialog(R.string.loading_wait_dialog);
        ThreadPoolManager.execute(mGetRoomInfoRunnable = new GetRoomInfoRunnable(mRefreshHandler, mRoomJid));
    }

    /**
     * 邀请入群：需要验证时发送验证信息，否则检查人数上限后直接添加
     *
     * @param handler
     * @param roomJid
     * @param jids
     * @param isShowSelectedHistoryMessage
     */
    private void inviteJoinRoom(Handler handler, String roomJid, ArrayList<String> jids, boolean isShowSelectedHistoryMessage) {
        // When the room needs validation and the current user is not its admin, the picked jids
        // are sent as a join request via ValidateAddRoomMembersRunnable, with text typed into a
        // popup. Otherwise they are added directly after a size check. The handler passed in
        // receives the reply, and callers here pass mAddRoomMemberHandler.
        String admin = mRoom.getAdminJid();
        String jid = LoginAccountManager.getAccount().getUid();

        if (mRoom.isValidateEnable() && !TextUtils.equals(jid, admin)) {
            final InputConfirmPopUpWindow dialog = new InputConfirmPopUpWindow(this);
            dialog.setTitle(getString(R.string.join_room_input_validate_info))
                    .setConfirmButtonText(R.string.send)
                    .setOnConfirmButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProgressDialog(R.string.loading_wait_dialog);
                            ThreadPoolManager.execute(new ValidateAddRoomMembersRunnable(handler, roomJid, jids, dialog.getInput(), 0, isShowSelectedHistoryMessage));
                        }
                    });
            dialog.showMenu();
        } else {
            // Direct adds are refused when the room is already at its limit, for example 500
            // members with maxUsers 500. The count comes from mRoom, which the member events keep
            // current.
            if (mRoom.getMembersNum() >= mRoom.getMaxUsers()) {
                Toast.makeText(this, R.string.invite_group_member_exceed_max, Toast.LENGTH_SHORT).show();
                return;
            }

            showProgressDialog(R.string.loading_wait_dialog);
            ThreadPoolManager.execute(new AddRoomMemberRunnable(handler, roomJid, jids, isShowSelectedHistoryMessage));
        }
    }

    /**
     * 退出群聊
     */
    private void leaveGroup() {
        // Starts the quit request behind the progress dialog; mRefreshHandler handles the reply.
        showProgressDialog(R.string.loading_wait_dialog);
        ThreadPoolManager.execute(new QuitRoomRunnable(
                mRefreshHandler, mRoomJid));
    }

    /**
     * 停止获取群信息
     */
    private void stopGetRoomInfo() {
        // Cancels the request only while it is still running, then clears the handle so that a
        // later start is not blocked.
        if (mGetRoomInfoRunnable != null && mGetRoomInfoRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetRoomInfoRunnable);
            LogX.d(TAG, "stopGetRoomInfo()");
        }
        mGetRoomInfoRunnable = null;
    }

    /**
     * Does nothing when no dialog is shown. Clearing the field lets the next showProgressDialog
     * create a new dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Keeps a single non-cancelable dialog. For example, when startGetGroupVcardName follows
     * startGetRoomInfo in onCreate, the existing dialog is reused and the first reply closes it.
     */
    private void showProgressDialog(int msgId) {
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(msgId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Confirmation sheet: a warning header, an OK entry that calls leaveGroup, and cancel.
     */
    private void showLeaveRoomDialog() {
        IMMenu menu = new IMMenu(this);
        menu.addChild(
                IMMenu.ChildStyle.UP,
                getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp,
                R.string.logout_will_not_received_group_message,
                false
        );
        menu.addChild(
                IMMenu.ChildStyle.DOWN,
                R.string.ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leaveGroup();
                    }
                }
        );
        menu.addChild(IMMenu.ChildStyle.ALONE,
                getResources().getColor(R.color.snim_one_level_text_color),
                R.string.cancel,
                null);
        menu.show();
    }

    /**
     * E-mail send
     */
    public void sendMail() {
        // Rooms with more than 50 members are refused up front: 51 shows a toast, while exactly 50
        // goes on to fetch addresses.
        if (mRoom.getMembersNum() > GROUP_SEND_EMAIL_MAX_MEMBERS) {
            Toast.makeText(this, getResources().getText(
                    R.string.can_not_send_email), Toast.LENGTH_LONG).show();
            return;
        }

        showProgressDialog(R.string.please_wait);

        ThreadPoolManager.execute(new GetEmailsRunnable(
                mRefreshHandler, mRoomJid));
    }

    /**
     * 检查群成员是否有 邮箱
     *
     * @param listEmail 所有群成员的邮箱地址（为空的成员 邮箱不会被添加）
     */
    private void checkMemberMails(ArrayList<String> listEmail) {
        // Warns whenever some members may lack an address. An empty list and a list shorter than
        // the member count both show the same confirmation, for example 17 addresses for 20
        // members; a list at least as long as the count opens the mail page directly.
        if (listEmail == null || listEmail.isEmpty()) {
            // 全部群成员无邮箱账号
            showSendMailConfirmDialog(R.string.part_of_group_members_have_no_email_address);
        } else if (mRoom.getMembersNum() > listEmail.size()) {
            // 部分群成员未添加邮箱账号
            showSendMailConfirmDialog(R.string.part_of_group_members_have_no_email_address);
        } else {
            // 全部群成员有邮箱账号
            startSendMailPage();
        }
    }

    /**
     * Two-button confirmation; only the positive button goes on to startSendMailPage.
     */
    private void showSendMailConfirmDialog(int resId) {
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(resId)
                .setPositiveButton(R.string.be_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSendMailPage();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show(getFragmentManager(), null);
    }

    /**
     * Fetches the room members behind the progress dialog; the reply goes to mRefreshHandler.
     */
    public void startSendMailPage() {
        showProgressDialog(R.string.please_wait);
        ThreadPoolManager.execute(new GetRoomMembersRunnable(mRefreshHandler, mRoomJid));
    }

    /**
     * Holds the EventBus subscriptions, all delivered on the main thread so that views can be
     * touched directly. Most callbacks ignore events for other rooms and then patch mRoom and the
     * matching views.
     */
    public class EventBusHandler {

        /**
         * Private, so only the enclosing activity creates the instance it registers.
         */
        private EventBusHandler() {
        }

        // 添加群成员界面
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(final MemberSelectEvents.SelectEvent selectEvent) {
            // Member picker results are broadcast, so only those tagged with this activity's name
            // by selectMemberForJoin are handled, and an empty selection does nothing. Three
            // outcomes follow when the room is internal and the picks include another company's
            // staff: admins and sub-admins are asked to make the room external and then invite,
            // other members are told they cannot invite, and every other case invites straight
            // away.
            String selectFrom = selectEvent.getSelectFrom();
            if (!TextUtils.equals(selectFrom, RoomInfoActivity.class.getSimpleName())) {
                return;
            }
            final boolean isShowSelectedHistoryMessage = selectEvent.isViewHistory();
            final ArrayList<String> listSelectedJid = selectEvent.getSelectedJids();
            if (listSelectedJid == null || listSelectedJid.isEmpty()) {
                return;
            }
            // 当内部群，并且选择的成员中有外部联系人时，提示将群转外部群
            // 仅管理员
            if (mRoom.isInnerGroup() && (isAdmin() || isSubAdmin())
                    && checkSelectedContainsOtherCompanyMember(selectEvent.getList())) {
                // 延迟弹出对话框
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Shown 100 ms after the event through a new main-thread Handler. On
                        // confirm, the type change and the invite are both queued at once, and the
                        // invite does not wait for the type change reply.
                        new CustomDialogFragment.TwoButtonsBuilder(RoomInfoActivity.this)
                                // 将成员转成外部群，是否转换
                                .setMessage(R.string.change_room_type_or_not)
                                .setPositiveButton(R.string.be_sure, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        ThreadPoolManager.execute(
                                                new ChangeRoomGroupTypeRunnable(mRefreshHandler, mRoomJid, false, null));

                                        inviteJoinRoom(mAddRoomMemberHandler, mRoomJid, listSelectedJid, isShowSelectedHistoryMessage);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .create()
                                .show(getFragmentManager(), null);
                    }
                }, 100);

            } else if (mRoom.isInnerGroup() && checkSelectedContainsOtherCompanyMember(selectEvent.getList())) {
                // 内部群不能邀请外部群成员
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new CustomDialogFragment.SingleButtonBuilder(RoomInfoActivity.this)
                                .setMessage(R.string.can_not_invite_contact_change_room_type)
                                .setNegativeButton(R.string.be_sure, null)
                                .create()
                                .show(getFragmentManager(), null);
                    }
                }, 100);

            } else {

                inviteJoinRoom(mAddRoomMemberHandler, mRoomJid, listSelectedJid, isShowSelectedHistoryMessage);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateRoomEvent(final RoomEvents.AddOrUpdateRoomEvent addOrUpdateRoomEvent) {
            // Replaces mRoom with the pushed room when its jid matches, then refreshes the number
            // row, the member count and the name.
            if (addOrUpdateRoomEvent == null) {
                return;
            }
            RoomBean room = addOrUpdateRoomEvent.getRoom();
            if (!TextUtils.equals(room.getRoomJid(), mRoomJid)) {
                return;
            }
            mRoom = room;
            mRoomNumberLayout.setVisibility(room.isRoomNoEnableSearch() ? View.VISIBLE : View.GONE);
            refreshMemberNumber(mRoom.getMembersNum());
            mGroupName.setText(mRoom.getRoomName());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomMemberNickEvent(RoomEvents.UpdateRoomMemberNickEvent event) {
            // Only the current user's nickname in this room is shown, so both the room jid and the
            // user jid must match.
            RoomMemberBean roomMember = event.getMember();
            // 更新我在群的昵称
            if (TextUtils.equals(mRoomJid, roomMember.getRoomJid()) &&
                    TextUtils.equals(mUserJid, roomMember.getJid())) {
                mMyRoomNickname.setText(roomMember.getNick());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateGroupCardEnableEvent(RoomEvents.UpdateGroupCardEnableEvent event) {
            // Keeps the stored flag and the toggle in step with a group-card change for this room.
            if (!TextUtils.equals(mRoomJid, event.getRoomId())) {
                return;
            }
            mRoom.setGroupCardEnable(event.isEnable());
            mBtnOpenNickName.setChecked(event.isEnable());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomNumberEnableSearchEvent(RoomEvents.UpdateRoomNumberEnableSearchEvent event) {
            // Applies search visibility to both places the number appears: when searching is off
            // the header number becomes INVISIBLE and the number row GONE.
            if (event == null) {
                return;
            }
            if (!TextUtils.equals(event.getRoomJid(), mRoomJid)) {
                return;
            }
            mRoom.setIsRoomNoEnableSearch(event.isSearchEnable());
            mNumber.setVisibility(event.isSearchEnable() ? View.VISIBLE : View.INVISIBLE);
            mRoomNumberLayout.setVisibility(event.isSearchEnable() ? View.VISIBLE : View.GONE);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomNotesEvent(RoomEvents.UpdateRoomNotesEvent event) {
            // Stores and shows the new notes for this room.
            if (event == null) {
                return;
            }
            if (!TextUtils.equals(event.getRoomJid(), mRoomJid)) {
                return;
            }
            mRoom.setRoomNotes(event.getRoomNotes());
            mRoomNotes.setText(event.getRoomNotes());
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomTypeEvent(RoomEvents.UpdateRoomTypeEvent event) {
            // Updates only the stored type in mRoom; no view is refreshed here.
            if (event == null) {
                return;
            }
            if (!TextUtils.equals(event.getRoomJid(), mRoomJid)) {
                return;
            }
            mRoom.setRoomType(event.getType());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGetFunctionListEvent(ProtocolEvents.GetFunctionListEvent event) {
            // Function flags may arrive after the screen has opened, so the shared-file row's
            // visibility is recomputed on every function list event; no room filter applies.
            if (FunctionManager.isFunctionEnabled("MUC_FILE_SHARE")) {
                mSharedFileLayout.setVisibility(View.VISIBLE);
            } else {
                mSharedFileLayout.setVisibility(View.GONE);
            }
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddRoomMembersEvent(RoomEvents.AddRoomMembersEvent event) {
            if (!TextUtils.equals(mRoomJid, event.getRoomJid())) {
                return;
            }
            // Adds the number of new members to the stored count, for example 30 plus 3 gives 33;
            // a null member list leaves the count unchanged.
            int count = mRoom.getMembersNum();
            ArrayList<RoomMemberBean> members = event.getMembers();
            if (members != null) {
                count += members.size();
                mRoom.setMembersNum(count);
                refreshMemberNumber(count);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomMemberEvent(RoomEvents.RemoveRoomMemberEvent event) {

            // One member removed: the stored count goes down by one and is redrawn.
            if (!TextUtils.equals(mRoomJid, event.getRoomJid())) {
                return;
            }
            int count = mRoom.getMembersNum() - 1;
            mRoom.setMembersNum(count);
            refreshMemberNumber(count);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomMembersEvent(RoomEvents.RemoveRoomMembersEvent event) {
            if (!TextUtils.equals(mRoomJid, event.getRoomJid())) {
                return;
            }
            // 更新成员数
            int count = mRoom.getMembersNum();
            // Subtracts the number of removed jids, for example 33 minus 2 gives 31; a null list
            // leaves the count unchanged.
            ArrayList<String> jidList = event.getJidList();
            if (jidList != null) {
                count -= jidList.size();
                mRoom.setMembersNum(count);
                refreshMemberNumber(count);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomPortraitOrSubjectEvent(RoomEvents.UpdateRoomPortraitOrSubjectEvent event) {
            // An empty name or portrait id in the event means unchanged, so only non-empty values
            // are applied; a new name also updates the name row.
            if (!TextUtils.equals(mRoomJid, event.getRoomJid())) {
                return;
            }
            String subject = event.getRoomName();
            if (!TextUtils.isEmpty(subject)) {
                mRoom.setRoomName(subject);
                mGroupName.setText(subject);
            }
            String porId = event.getPortraitId();
            if (!TextUtils.isEmpty(porId)) {
                mRoom.setPortraitId(porId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomGroupTypeEvent(RoomEvents.UpdateRoomGroupTypeEvent groupTypeEvent) {
            LogX.i(TAG, "onUpdateRoomGroupTypeEvent()");
            // Updates whether the room is internal and its company code, both read by
            // checkSelectedContainsOtherCompanyMember when the next picker result arrives, and
            // redraws the type label.
            String roomId = groupTypeEvent.getRoomId();
            if (!TextUtils.equals(mRoomJid, roomId)) {
                return;
            }

            mRoom.setInnerGroup(groupTypeEvent.isInnerGroup());
            mRoom.setCompanyCode(groupTypeEvent.getCompanyCode());
            if (mRoom.isInnerGroup()) {
                // 内部群
                mRoomType.setText(R.string.internal_group);
            } else {
                // 外部群
                mRoomType.setText(R.string.external_group);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomValidateEnableEvent(RoomEvents.UpdateRoomValidateEnableEvent updateValidateEnableEvent) {
            LogX.i(TAG, "onUpdateRoomValidateEnableEvent()");
            // The validation flag decides which path inviteJoinRoom takes for later invitations.
            if (!TextUtils.equals(mRoomJid, updateValidateEnableEvent.getRoomJid())) {
                return;
            }
            mRoom.setValidateEnable(updateValidateEnableEvent.isValidateEnable());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateCopyForwardEnableEvent(RoomEvents.UpdateCopyForwardEnableEvent copyForwardEnableEvent) {
            LogX.i(TAG, "onUpdateCopyForwardEnableEvent()");
            // Kept in mRoom, which later intents pass on as an extra; no view here shows it.
            if (!TextUtils.equals(mRoomJid, copyForwardEnableEvent.getRoomJid())) {
                return;
            }
            mRoom.setCopyForwardEnable(copyForwardEnableEvent.isCopyForwardEnable());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateOpenWatermarkEvent(RoomEvents.UpdateOpenWatermarkEvent updateOpenWatermarkEvent) {
            LogX.i(TAG, "onUpdateOpenWatermarkEvent()");
            // Kept in mRoom, which later intents pass on as an extra; no view here shows it.
            if (!TextUtils.equals(mRoomJid, updateOpenWatermarkEvent.getRoomJid())) {
                return;
            }
            mRoom.setOpenWatermark(updateOpenWatermarkEvent.isOpenWatermark());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReplaceRoomNoticeEvent(RoomEvents.ReplaceRoomNoticeEvent replaceRoomNoticeEvent) {

            LogX.i(TAG, "onReplaceRoomNoticeEvent()");
            // A replacement notice for this room becomes the notice shown.
            RoomNoticeBean notice = replaceRoomNoticeEvent.getNotice();
            if (!TextUtils.equals(notice.getRoomId(), mRoomJid)) {
                return;
            }

            mRoomNoticeBean = notice;
            updateRoomNoticeContent();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomNoticeEvent(RoomEvents.RemoveRoomNoticeEvent removeRoomNoticeEvent) {
            LogX.i(TAG, "onRemoveRoomNoticeEvent()");

            // A removed notice clears the held one, so the placeholder text is shown.
            if (!TextUtils.equals(removeRoomNoticeEvent.getRoomJid(), mRoomJid)) {
                return;
            }

            mRoomNoticeBean = null;
            updateRoomNoticeContent();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
            LogX.i(TAG, "onUpdateRoomTypeEvent()");
            // Level and member limit changes redo the large-room rows; the app grid keeps the set
            // chosen in initView.
            String roomId = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomId)) {
                return;
            }

            mRoom.setRoomLevel(event.getRoomLevel());
            mRoom.setMaxUsers(event.getMaxUsers());

            refreshLargeRoomLayout();
        }

        // 子管理员变更
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomSubAdminEvent(RoomEvents.UpdateRoomSubAdminEvent adminEvent) {
            // Replaces the sub-admin list for this room and recomputes role visibility; for
            // example, if the current user becomes a sub-admin, the manage row appears.
            String roomId = adminEvent.getRoomJid();
            ArrayList<String> subAdmins = adminEvent.getSubAdmins();
            if (TextUtils.equals(roomId, mRoomJid)) {
                mRoom.setSubAdminJidList(subAdmins);
                refreshUI();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomQrEnableEvent(RoomEvents.UpdateRoomQrEnableEvent event) {
            if (!TextUtils.equals(mRoomJid, event.getRoomJid())) {
                return;
            }
            // Kept in mRoom, which later intents pass on as an extra; no view here shows it.
            mRoom.setQrEnable(event.isQrEnable());
        }
    }

    /**
     * 获取会议室二维码信息
     *
     * @param dateChecked 是否为7天有效期
     */
    private void getRoomQrCode(boolean dateChecked) {
        // Allows one QR request at a time, so taps while one is running are ignored. The handle is
        // kept so that onDestroy can cancel it; replies 271, 272 or 270 arrive on mRefreshHandler.
        if (mGetRoomQrCodeRunnable != null && mGetRoomQrCodeRunnable.isExisting()) {
            return;
        }

        ThreadPoolManager.execute(
                mGetRoomQrCodeRunnable = new GetRoomQrCodeRunnable(mRefreshHandler, mRoomJid, dateChecked));
    }

    /**
     * 停止获取二维码
     */
    private void stopGetRoomQrCode() {
        // Cancels a QR request that is still running and clears the handle so the next tap can
        // start a new one.
        if (mGetRoomQrCodeRunnable != null && mGetRoomQrCodeRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetRoomQrCodeRunnable);
            LogX.d(TAG, "stopGetRoomQrCode()");
        }
        mGetRoomQrCodeRunnable = null;
    }


    /***
     * 选择的成员中是否有其它公司的，如果有返回TRUE，否则FALSE
     * @param selectList 选择的成员列表
     */
    private boolean checkSelectedContainsOtherCompanyMember(ArrayList<SmallStaffBean> selectList) {
        // Returns true at the first picked staff member whose company code differs from the
        // room's; an empty list returns false. The codes are compared as strings with equals
        // called on the staff code.
        String roomCompanyCode = mRoom.getCompanyCode();
        for (SmallStaffBean staff : selectList) {
            if (!staff.getCompanyCode().equals(roomCompanyCode)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取大群成员信息，用于显示我的群昵称
     */
    private void startGetGroupVcardName() {

        // Large rooms only: asks for member data with the current uid, so that case 860 can find
        // this user's nickname. It is skipped while a request is running and shares the progress
        // dialog with the room info request.
        if (mGetLargeRoomUsersRunnable != null && mGetLargeRoomUsersRunnable.isExisting()) {
            return;
        }

        showProgressDialog(R.string.loading_wait_dialog);
        String jid = LoginAccountManager.getAccount().getUid();
        ThreadPoolManager.execute(mGetLargeRoomUsersRunnable = new GetLargeRoomUsersRunnable(mRefreshHandler, mRoomJid, jid));
    }

    /**
     * 停止请求群所有昵称
     */
    private void stopGetGroupVcardName() {
        // Cancels a running large-room member request and clears the handle.
        if (mGetLargeRoomUsersRunnable != null && mGetLargeRoomUsersRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetLargeRoomUsersRunnable);
            LogX.d(TAG, "stopGetGroupVcardName()");
        }
        mGetLargeRoomUsersRunnable = null;
    }
}
