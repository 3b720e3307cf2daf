/*
 * Binds the message rows of one chat session to list views: each row's message type and direction
 * select a view provider from two static maps, and that provider's class index in a static list
 * serves as the list view type. getView lets the provider build or reuse the row, then fills in
 * the shared parts: sender name and tags, the time divider, avatars with their click handlers,
 * send-failure and read markers, and the batch-selection checkbox. A two-way map between message
 * ids and view holders, guarded by one lock, lets transfer-progress callbacks reach the row that
 * still shows a given message. The session type parsed from the session id in the constructor
 * steers most of these branches.
 */
package com.mivaro.snmessenger.session.viewprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.cache.LargeRoomSmallStaffCache;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.util.HashList;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetailActivity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.listener.ListenerFactory.HeadIconLongClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.SendFailListener;
import com.mivaro.snmessenger.session.viewprovider.impl.NonsupportMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingAgentFormViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingAgentRobotMixedMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingAgentSessionCloseMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingAgentSessionWelcomeViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingAudioViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingBubbleTextMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingBurnAfterReadViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingCardMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingChatSystemMessageViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingClickableTextMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingContentOnlyAgentRobotMessageViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingCreateRoomTopicViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingDuuViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingFileReceiveViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingFileViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingFriendAddViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingGifViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingGroupDocViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingHintAndLinkAgentRobotMessageViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingHtmlTextViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingImageViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingLinkAgentRobotMessageViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingLiveInviteShareProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingMailViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingMeetingInviteShareProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingMeetingInviteViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingMergedViewProvder;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingMixedViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingNeedAddFriendFirstViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingP2PViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingPositionViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingPreLiveNotifyProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingPreMeetingNotifyProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingRedPacketMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingRedPacketReceiveMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingRobotToAgentViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingRobotUnresolvedTipViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingRoomInviteConfirmProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingRoomNoticeMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingRoomReportCommentMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingRoomReportMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingRoomToDoCompleteMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingRoomTopicHtmlTextViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingRoomTopicTextViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingScreenMeetingInviteNotifyProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingScreenMeetingInviteShareViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingServiceAIProgressingProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingShareFileViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSnCloudFileViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvAuditCreateVirtualTeamSuccessViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvAuditVirtualTeamFailureViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvConfirmJoinVirtualTeamDisagreeViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvCreateVirtualTeamFailureViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvDeleteVirtualTeamMemberViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvDissolveVirtualTeamViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgAddVirtualTeamMemberViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgAddVirtualTeamSuccessViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgAudioProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgAuditVirtualTeamSuccessViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgBusinessRemind;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgConfirmApplyProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgConfirmJoinVirtualTeamAgreeProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgCreateVirtualTeamViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgImageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgImageTextProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgMixedProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgNewMixedProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgNotifyAdminEnterVirtualTeamViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgNotifyApplyAgreeViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgNotifyApplyRejectViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgTextProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgVcardViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvMsgVtNotifyAdminCheckViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvQuitVirtualTeamViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSrvTransferAdminViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSuningDocViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSystemMessageApprovalProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSystemMessageNotifyProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingSystemMessageViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingTextViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingVRoomCreateViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingVRoomInviteViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingVcardViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingVideoConferenceLiveInviteViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingVideoViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingVoipViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingVoteViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingWaitingMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingWebViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.ComingWorkCardMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutAudioViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutBurnAfterReadViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutCardMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutClickableTextSystemMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutCreateRoomTopicViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutDuuViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutFileReceiveViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutGifViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutGroupDocViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutHtmlTextViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutImageViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutLiveInviteShareProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutMailViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutMeetingCreateViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutMeetingInviteShareProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutMergedViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutMixedViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutOfflineFileViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutP2PViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutPositionViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutPreLiveNotifyProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutPreMeetingNotifyProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutRedPacketMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutRoomNoticeMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutRoomReportCommentMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutRoomReportMessageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutRoomTopicHtmlTextViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutRoomTopicTextViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutScreenMeetingCreateNotifyProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutScreenMeetingInviteShareViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutShareFileViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutSnCloudFileViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutSrvBusinessReminderViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutSrvImageTextViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutSrvMsgNewMixedProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutSrvMsgVcardViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutSuningDocViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutSystemMessageViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutTextViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutVRoomCreateViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutVRoomInviteViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutVcardViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutVideoConferenceLiveCreateViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutVideoConferenceLiveInviteViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutVideoViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutVoipViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutVoteViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutWebViewProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.outgoing.OutWorkCardMessageProvider;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 会话页适配器
 */
public class SessionAdapter extends BaseAdapter implements android.view.View.OnClickListener {

    /**
     * Log tag for the LogX calls in this adapter; holds the simple class name.
     */
    private final String TAG = SessionAdapter.class.getSimpleName();

    /**
     * Wraps the formatted date in one leading and one trailing space before it goes into the time
     * divider, so a formatted value X is shown as " X ".
     */
    private static final String TIME_DISPLAY_FORMAT = " %s ";

    /**
     * 3500 * 60 = 210000 ms. updateTime hides a row's timestamp when the message is less than this
     * much newer than the row above it.
     */
    private static final long TIME_INTERVAL_TO_DISPLAY_TIMESTAMP_IN_MILLIS = 3500 * 60;// 3.5分钟

    /**
     * Used to load avatar drawables, passed to every view provider, and used to start activities
     * from avatar clicks.
     */
    private Context mContext;

    /**
     * The constructor derives the session type and the service or channel jid from this id, and
     * the transfer callbacks ignore events whose session id is not equal to it.
     */
    private String mSessionId;

    public boolean isAlreadyInput = false;

    /**
     * Row data, read by list position in getView, getItem and updateTime and checked by message id
     * in the transfer callbacks; the constructor stores the caller's own instance, so changes the
     * caller makes are seen here once the list is refreshed.
     */
    private final HashList<Integer, SessionItemEntity> mListData;

    /**
     * Message ids whose row always shows its timestamp. An id enters the set when its row is bound
     * at position 0 and nothing in this adapter removes it, so a message that was once the top row
     * keeps its time line even after older messages are inserted above it.
     */
    private HashSet<Integer> mForceShowTimeMsgIdSet = new HashSet<Integer>();

    /**
     * Supplies checked state in batch mode, is told when a checkbox changes, and is handed to
     * every provider and to the send-failure listener.
     */
    private MessageCallBack mMessageCallBack;

    private boolean mIsGroupCardEnable;

    /**
     * Forward half of the id/holder index: message id to the holder last bound for it. Entries are
     * only overwritten, so an id whose row was recycled still points at a holder that now shows
     * another message.
     */
    private HashMap<Integer, SessionViewHolder> mId2ViewHolderMap = new HashMap<Integer, SessionViewHolder>();

    /**
     * Reverse half: holder to the message id it was most recently bound to. Comparing it with the
     * forward entry tells whether a holder still shows the message a callback asks about.
     */
    private HashMap<SessionViewHolder, Integer> mViewHolder2IdMap = new HashMap<SessionViewHolder, Integer>();

    /**
     * When true, getView shows checkboxes for the message types that allow batch operation.
     */
    private boolean mBatchOperate = false;

    /**
     * Provider classes whose index is the list view type; filled once in the static block and not
     * changed afterwards, so view type numbers stay the same for the life of the process.
     */
    private static final List<Class<? extends IViewProvider>> sProviders = new ArrayList<Class<? extends IViewProvider>>();

    /**
     * Outgoing message type to a provider instance; each instance is shared by every adapter and
     * every row that uses that type.
     */
    private static final HashMap<Integer, IViewProvider> sSendViewProviderMap = new HashMap<Integer, IViewProvider>();

    /**
     * Incoming (direction 0) message type to a shared provider instance; the field is final
     * without an initialiser, so the static block must assign it exactly once.
     */
    private static final HashMap<Integer, IViewProvider> sReceiveViewProviderMap;

    /**
     * Service data for session type 2, looked up by the jid in the session id; it is null for
     * other session types and whenever the lookup yields nothing, and every use checks for null.
     */
    private ServiceBx mService;

    /**
     * Channel data for session type 3, read from storage by the session jid; supplies the channel
     * picture, the robot icon and the robot nickname, and is null-checked at each use.
     */
    private ChannelBean mChannelBean;

    /**
     * Set only by the seven-argument constructor and otherwise null; passed to
     * ProtocolUtils.isLargeRoomLevel to choose between the large-room and the regular staff cache.
     */
    private RoomBean mRoomBean;

    /**
     * -1 until the constructor replaces it with the type parsed from the session id; all binding
     * code compares it against literal values.
     */
    private int mSessionType = -1;

    static {
        // 发送消息的内容布局映射，key为消息类型，value为对应的ViewProvider
        sSendViewProviderMap.put(0, new OutTextViewProvider());
        sSendViewProviderMap.put(1, new OutMixedViewProvider());
        sSendViewProviderMap.put(2, new OutSystemMessageViewProvider());
        // Keys are inserted out of numeric order here and elsewhere; since this is a HashMap,
        // insertion order affects neither lookups nor the later order of sProviders.
        sSendViewProviderMap.put(13, new OutFileReceiveViewProvider());
        sSendViewProviderMap.put(3, new OutImageViewProvider());
        sSendViewProviderMap.put(4, new OutGifViewProvider());
        sSendViewProviderMap.put(6, new OutAudioViewProvider());
        sSendViewProviderMap.put(9, new OutPositionViewProvider());
        sSendViewProviderMap.put(8, new OutVcardViewProvider());
        sSendViewProviderMap.put(7, new OutVideoViewProvider());
        sSendViewProviderMap.put(5, new OutOfflineFileViewProvider());
        sSendViewProviderMap.put(10, new OutShareFileViewProvider());
        sSendViewProviderMap.put(11, new OutSnCloudFileViewProvider());
        sSendViewProviderMap.put(12, new OutVoipViewProvider());
        sSendViewProviderMap.put(16, new OutSrvBusinessReminderViewProvider());
        sSendViewProviderMap.put(20, new OutSrvImageTextViewProvider());
        sSendViewProviderMap.put(23, new OutWorkCardMessageProvider());
        sSendViewProviderMap.put(22, new OutSrvMsgVcardViewProvider());
        sSendViewProviderMap.put(31, new OutVoteViewProvider());
        sSendViewProviderMap.put(32, new OutHtmlTextViewProvider());
        // Keys 1001 and 1002 lie far outside the range of the other types but are looked up the
        // same way, through getMsgType.
        sSendViewProviderMap.put(1002, new OutRoomTopicHtmlTextViewProvider());
        sSendViewProviderMap.put(1001, new OutRoomTopicTextViewProvider());
        sSendViewProviderMap.put(33, new OutCreateRoomTopicViewProvider());
        sSendViewProviderMap.put(37, new OutRedPacketMessageProvider());
        sSendViewProviderMap.put(40, new OutMergedViewProvider());
        sSendViewProviderMap.put(41, new OutWebViewProvider());
        sSendViewProviderMap.put(44, new OutVRoomInviteViewProvider());
        sSendViewProviderMap.put(66, new OutVRoomCreateViewProvider());
        sSendViewProviderMap.put(51, new OutClickableTextSystemMessageProvider());
        sSendViewProviderMap.put(73, new OutVideoConferenceLiveInviteViewProvider());
        sSendViewProviderMap.put(79, new OutVideoConferenceLiveCreateViewProvider());
        sSendViewProviderMap.put(76, new OutP2PViewProvider());
        sSendViewProviderMap.put(77, new OutMeetingCreateViewProvider());
        sSendViewProviderMap.put(78, new OutMailViewProvider());
        sSendViewProviderMap.put(84, new OutSuningDocViewProvider());
        sSendViewProviderMap.put(86, new OutLiveInviteShareProvider());
        sSendViewProviderMap.put(85, new OutPreLiveNotifyProvider());
        sSendViewProviderMap.put(87, new OutPreMeetingNotifyProvider());
        sSendViewProviderMap.put(88, new OutMeetingInviteShareProvider());
        sSendViewProviderMap.put(89, new OutSrvMsgNewMixedProvider());
        sSendViewProviderMap.put(90, new OutDuuViewProvider());
        sSendViewProviderMap.put(91, new OutGroupDocViewProvider());
        sSendViewProviderMap.put(92, new OutScreenMeetingInviteShareViewProvider());
        sSendViewProviderMap.put(94, new OutScreenMeetingCreateNotifyProvider());
        sSendViewProviderMap.put(95, new OutCardMessageProvider());
        sSendViewProviderMap.put(96, new OutRoomNoticeMessageProvider());
        // Key 99 reuses the provider class already registered for key 23, so that class appears
        // twice in sProviders; getItemViewType returns the first matching index, so both message
        // types share one view type.
        sSendViewProviderMap.put(99, new OutWorkCardMessageProvider());
        sSendViewProviderMap.put(104, new OutRoomReportMessageProvider());
        // The two maps do not hold the same keys: an outgoing message of a type found only in the
        // receive map, such as 17, gets a null provider and is drawn by NonsupportMessageProvider,
        // and the same happens to an incoming message of type 51, which only the send map has.
        sSendViewProviderMap.put(105, new OutRoomReportCommentMessageProvider());

        // 接收消息的内容布局映射，key为消息类型，value为对应的ViewProvider
        sReceiveViewProviderMap = new HashMap<Integer, IViewProvider>();
        // Direction 0 rows are looked up here by message type; a type with no entry falls back to
        // NonsupportMessageProvider in getView.
        sReceiveViewProviderMap.put(0, new ComingTextViewProvider());
        sReceiveViewProviderMap.put(1, new ComingMixedViewProvider());

        sReceiveViewProviderMap.put(2, new ComingSystemMessageViewProvider());
        sReceiveViewProviderMap.put(13, new ComingFileReceiveViewProvider());
        sReceiveViewProviderMap.put(3, new ComingImageViewProvider());
        sReceiveViewProviderMap.put(4, new ComingGifViewProvider());
        sReceiveViewProviderMap.put(6, new ComingAudioViewProvider());
        sReceiveViewProviderMap.put(9, new ComingPositionViewProvider());
        sReceiveViewProviderMap.put(8, new ComingVcardViewProvider());
        sReceiveViewProviderMap.put(7, new ComingVideoViewProvider());
        sReceiveViewProviderMap.put(5, new ComingFileViewProvider());
        sReceiveViewProviderMap.put(10, new ComingShareFileViewProvider());
        sReceiveViewProviderMap.put(11, new ComingSnCloudFileViewProvider());
        sReceiveViewProviderMap.put(12, new ComingVoipViewProvider());

        sReceiveViewProviderMap.put(16, new ComingSrvMsgBusinessRemind());
        sReceiveViewProviderMap.put(17, new ComingSrvMsgAudioProvider());
        sReceiveViewProviderMap.put(18, new ComingSrvMsgMixedProvider());
        sReceiveViewProviderMap.put(19, new ComingSrvMsgImageProvider());
        sReceiveViewProviderMap.put(20, new ComingSrvMsgImageTextProvider());
        sReceiveViewProviderMap.put(23, new ComingWorkCardMessageProvider());
        sReceiveViewProviderMap.put(21, new ComingSrvMsgTextProvider());
        sReceiveViewProviderMap.put(22, new ComingSrvMsgVcardViewProvider());
        sReceiveViewProviderMap.put(31, new ComingVoteViewProvider());
        sReceiveViewProviderMap.put(32, new ComingHtmlTextViewProvider());
        sReceiveViewProviderMap.put(1001, new ComingRoomTopicTextViewProvider());
        sReceiveViewProviderMap.put(1002, new ComingRoomTopicHtmlTextViewProvider());
        sReceiveViewProviderMap.put(33, new ComingCreateRoomTopicViewProvider());
        sReceiveViewProviderMap.put(34, new ComingAgentSessionWelcomeViewProvider());
        sReceiveViewProviderMap.put(36, new ComingAgentSessionCloseMessageProvider());
        sReceiveViewProviderMap.put(35, new ComingWaitingMessageProvider());
        sReceiveViewProviderMap.put(46, new ComingAgentFormViewProvider());
        sReceiveViewProviderMap.put(47, new ComingBubbleTextMessageProvider());
        sReceiveViewProviderMap.put(48, new ComingRobotToAgentViewProvider());
        sReceiveViewProviderMap.put(50, new ComingClickableTextMessageProvider());
        sReceiveViewProviderMap.put(49, new ComingRobotUnresolvedTipViewProvider());
        sReceiveViewProviderMap.put(37, new ComingRedPacketMessageProvider());
        sReceiveViewProviderMap.put(38, new ComingRedPacketReceiveMessageProvider());
        sReceiveViewProviderMap.put(39, new ComingChatSystemMessageViewProvider());
        sReceiveViewProviderMap.put(40, new ComingMergedViewProvder());
        sReceiveViewProviderMap.put(41, new ComingWebViewProvider());
        sReceiveViewProviderMap.put(42, new ComingRoomInviteConfirmProvider());
        sReceiveViewProviderMap.put(57, new ComingSrvMsgAddVirtualTeamMemberViewProvider());
        sReceiveViewProviderMap.put(69, new ComingSrvMsgVtNotifyAdminCheckViewProvider());
        sReceiveViewProviderMap.put(53, new ComingSrvMsgCreateVirtualTeamViewProvider());
        sReceiveViewProviderMap.put(55, new ComingSrvCreateVirtualTeamFailureViewProvider());
        sReceiveViewProviderMap.put(54, new ComingSrvAuditVirtualTeamFailureViewProvider());
        sReceiveViewProviderMap.put(56, new ComingSrvMsgAuditVirtualTeamSuccessViewProvider());
        sReceiveViewProviderMap.put(65, new ComingSrvAuditCreateVirtualTeamSuccessViewProvider());
        sReceiveViewProviderMap.put(58, new ComingSrvConfirmJoinVirtualTeamDisagreeViewProvider());
        sReceiveViewProviderMap.put(59, new ComingSrvDeleteVirtualTeamMemberViewProvider());
        sReceiveViewProviderMap.put(60, new ComingSrvQuitVirtualTeamViewProvider());
        sReceiveViewProviderMap.put(61, new ComingSrvDissolveVirtualTeamViewProvider());
        sReceiveViewProviderMap.put(62, new ComingSrvMsgAddVirtualTeamSuccessViewProvider());
        sReceiveViewProviderMap.put(63, new ComingSrvMsgConfirmJoinVirtualTeamAgreeProvider());
        sReceiveViewProviderMap.put(64, new ComingSrvTransferAdminViewProvider());
        sReceiveViewProviderMap.put(44, new ComingVRoomInviteViewProvider());
        sReceiveViewProviderMap.put(66, new ComingVRoomCreateViewProvider());
        sReceiveViewProviderMap.put(45, new ComingFriendAddViewProvider());
        sReceiveViewProviderMap.put(1003, new ComingNeedAddFriendFirstViewProvider());
        sReceiveViewProviderMap.put(68, new ComingSystemMessageApprovalProvider());
        sReceiveViewProviderMap.put(67, new ComingSystemMessageNotifyProvider());
        sReceiveViewProviderMap.put(70, new ComingSrvMsgNotifyAdminEnterVirtualTeamViewProvider());
        sReceiveViewProviderMap.put(71, new ComingSrvMsgNotifyApplyAgreeViewProvider());
        sReceiveViewProviderMap.put(72, new ComingSrvMsgNotifyApplyRejectViewProvider());
        sReceiveViewProviderMap.put(73, new ComingVideoConferenceLiveInviteViewProvider());
        sReceiveViewProviderMap.put(74, new ComingMeetingInviteViewProvider());
        sReceiveViewProviderMap.put(75, new ComingSrvMsgConfirmApplyProvider());
        sReceiveViewProviderMap.put(76, new ComingP2PViewProvider());
        sReceiveViewProviderMap.put(78, new ComingMailViewProvider());
        sReceiveViewProviderMap.put(80, new ComingContentOnlyAgentRobotMessageViewProvider());
        sReceiveViewProviderMap.put(81, new ComingHintAndLinkAgentRobotMessageViewProvider());
        sReceiveViewProviderMap.put(82, new ComingLinkAgentRobotMessageViewProvider());
        sReceiveViewProviderMap.put(83, new ComingAgentRobotMixedMessageProvider());
        sReceiveViewProviderMap.put(84, new ComingSuningDocViewProvider());
        sReceiveViewProviderMap.put(85, new ComingPreLiveNotifyProvider());
        sReceiveViewProviderMap.put(86, new ComingLiveInviteShareProvider());
        sReceiveViewProviderMap.put(87, new ComingPreMeetingNotifyProvider());
        sReceiveViewProviderMap.put(88, new ComingMeetingInviteShareProvider());
        sReceiveViewProviderMap.put(89, new ComingSrvMsgNewMixedProvider());
        sReceiveViewProviderMap.put(90, new ComingDuuViewProvider());
        sReceiveViewProviderMap.put(91, new ComingGroupDocViewProvider());
        sReceiveViewProviderMap.put(92, new ComingScreenMeetingInviteShareViewProvider());
        sReceiveViewProviderMap.put(93, new ComingScreenMeetingInviteNotifyProvider());
        sReceiveViewProviderMap.put(95, new ComingCardMessageProvider());
        sReceiveViewProviderMap.put(96, new ComingRoomNoticeMessageProvider());
        sReceiveViewProviderMap.put(97, new ComingRoomToDoCompleteMessageProvider());
        sReceiveViewProviderMap.put(98, new ComingServiceAIProgressingProvider());
        // As in the send map, key 99 shares its provider class with key 23, so both incoming types
        // resolve to one view type.
        sReceiveViewProviderMap.put(99, new ComingWorkCardMessageProvider());
        sReceiveViewProviderMap.put(104, new ComingRoomReportMessageProvider());
        sReceiveViewProviderMap.put(105, new ComingRoomReportCommentMessageProvider());

        /**
         * 将(所有content类型单独占一种布局的)消息类型和布局一起添加到列表中
         */
        for (Map.Entry<Integer, IViewProvider> entry : sReceiveViewProviderMap.entrySet()) {
            // Appends every receive provider's class in HashMap iteration order; the index each
            // class lands at becomes its view type number.
            sProviders.add(entry.getValue().getClass());
        }
        // Burn-after-read providers are never stored in the maps, because getViewProvider creates
        // a new one per call, so their classes are listed here to give them a view type.
        sProviders.add(ComingBurnAfterReadViewProvider.class);

        for (Map.Entry<Integer, IViewProvider> entry : sSendViewProviderMap.entrySet()) {
            // Send classes follow the receive ones; a class shared by two keys is appended twice,
            // which only raises getViewTypeCount and does not change which index a row gets.
            sProviders.add(entry.getValue().getClass());
        }
        sProviders.add(OutBurnAfterReadViewProvider.class);

        /**
         * 不支持的类型放到末尾，不影响其它的索引
         */
        sProviders.add(NonsupportMessageProvider.class);
    }

    /**
     * Runs the six-argument constructor first and only then stores the room data; that constructor
     * does not read mRoomBean, so the order has no effect on the session-type lookups.
     */
    public SessionAdapter(Context context, String sessionId, HashList<Integer, SessionItemEntity> data, MessageCallBack messageCallBack, boolean batchOperate, boolean isGroupCardEnable, RoomBean roomBean) {
        this(context, sessionId, data, messageCallBack, batchOperate, isGroupCardEnable);
        this.mRoomBean = roomBean;
    }

    /**
     * Keeps the caller's list and callback references as given and derives the session type from
     * the session id; only types 2 and 3 fetch extra data, and only when the session id yields a
     * non-empty jid.
     */
    public SessionAdapter(Context context, String sessionId, HashList<Integer, SessionItemEntity> data, MessageCallBack messageCallBack, boolean batchOperate, boolean isGroupCardEnable) {
        mContext = context;
        mSessionId = sessionId;
        mListData = data;
        mMessageCallBack = messageCallBack;
        mBatchOperate = batchOperate;
        mIsGroupCardEnable = isGroupCardEnable;
        // Computed once here and never reassigned; there is no setter for the session id, so
        // showing a session of another type needs a new adapter.
        mSessionType = ProtocolUtils.getSessionTypeBySessionId(mSessionId);
        if (2 == mSessionType) {
            String jid = ProtocolUtils.getJidBySessionId(mSessionId);
            if (!TextUtils.isEmpty(jid)) {
                mService = ServiceCache.get(jid);
            }
        } else if (3 == mSessionType) {
            String jid = ProtocolUtils.getJidBySessionId(mSessionId);
            if (!TextUtils.isEmpty(jid)) {
                mChannelBean = ServiceStorage.getChannel(jid);
            }
        }
    }

    /**
     * Pins a message so its timestamp stays visible; adding an id already present leaves the set
     * unchanged.
     */
    private void addForceShowTimeMsgId(int msgId) {
        if (!mForceShowTimeMsgIdSet.contains(msgId)) {
            mForceShowTimeMsgIdSet.add(msgId);
        }
    }

    /**
     * Writes both maps under one lock, the same lock the transfer callbacks take, so a callback
     * never reads one map updated without the other.
     */
    private void addViewHolder(int msgId, SessionViewHolder viewHolder) {
        synchronized (mId2ViewHolderMap) {
            mId2ViewHolderMap.put(msgId, viewHolder);
            mViewHolder2IdMap.put(viewHolder, msgId);
        }
    }

    /**
     * Chooses the provider by direction and burn flag: direction 0 reads the receive map, any
     * other direction the send map, and a burn message gets a fresh burn-after-read provider
     * instead of a map entry. A null result, logged as an error, means the type has no provider
     * for that direction.
     */
    private IViewProvider getViewProvider(MessageBean message) {
        IViewProvider viewProvider = null;
        int type = message.getMsgType();
        if (message.getDirection() == 0) {
            if (!message.isBurnMsg()) {
                viewProvider = sReceiveViewProviderMap.get(type);
            } else {
                // A new instance per call; getItemViewType compares classes by name, so each new
                // instance still resolves to the one index registered in the static block.
                viewProvider = new ComingBurnAfterReadViewProvider();
            }
        } else {
            if (!message.isBurnMsg()) {
                viewProvider = sSendViewProviderMap.get(type);
            } else {
                viewProvider = new OutBurnAfterReadViewProvider();
            }
        }
        if (null == viewProvider) {
            LogX.e(TAG, "getViewProvider failed. MessageBean="+message.toString(),null);
        }
        return viewProvider;
    }

    /**
     * Fills the avatar of an incoming row. It first works out an image id and, for staff senders
     * in the default branch, a label and honor level, then applies them; with no image id it falls
     * back to a built-in image chosen by sender jid and session type. Rows whose layout has no
     * head view are left as they are.
     */
    private void updateComingPortrait(MessageBean message, SessionViewHolder holder) {
        String jid = message.getSenderJid();
        if (holder.headView == null) {
            return;
        }
        // 接收到的是服务号动作人工、服务号消息
        String headerId = null;
        String labelId = null;
        int honorLevel = 0;
        // msgFrom 1 takes the service-avatar path whatever the session type; with no srvCode in
        // the message, or no cached service for it, the service image is set and the method
        // returns before the label and fallback steps.
        if (message.getMsgFrom() == 1) {
            // 优先显示消息里内嵌的服务号头像
            String srvCode = message.getSrvCode();
            if (TextUtils.isEmpty(srvCode)) {
                holder.headView.setPortraitImageResource(R.drawable.portrait_service);
                return;
            }
            ServiceBx bx = ServiceCache.get(srvCode);
            if (bx == null) {
                holder.headView.setPortraitImageResource(R.drawable.portrait_service);
                return;
            } else {
                // Only the service icon is taken here; for messages with msgFrom 1 the label stays
                // null and the honor level 0.
                headerId = bx.getServiceBean().getIcon();
            }
        } else {
            // 接收到的是员工消息
            switch (mSessionType) {
                // Session type 301 sets no image id, so it always reaches the fallback below,
                // which shows the service image for this type.
                case 301:
                    break;
                case 3: {// 若单聊人工，则显示第一条接收人工消息的头像
                    int msgTypeSRV = message.getMsgType();
                    // The type 3 choice is ordered: the listed message types take the channel
                    // picture, then a robot sender takes the channel robot icon, and any other
                    // sender the agent photo from AgentCache; with no channel bean, a robot sender
                    // falls through to the agent lookup.
                    if (msgTypeSRV == 34 || msgTypeSRV == 39 || msgTypeSRV == 47) {
                        // 人工欢迎语/聊天系统消息/气泡文本消息采用渠道头像
                        if (null != mChannelBean) {
                            headerId = mChannelBean.getPic();
                        }
                    } else if(ProtocolUtils.isRobotId(message.getSenderJid()) && null != mChannelBean){
                        // 机器人消息采用渠道头像
                        headerId = mChannelBean.getRobotIcon();
                    } else {
                        AgentBean bean = AgentCache.getAgent(message.getSenderJid());
                        if (bean != null) {
                            headerId = bean.getPhotoName();
                        }
                    }
                    break;
                }
                // Type 2 shows the service icon for every staff-origin incoming message whenever
                // mService was found in the constructor.
                case 2: {
                    if (null != mService) {
                        headerId = mService.getServiceBean().getIcon();
                    }
                    break;
                }
                default: {// 其它会话显示发送人头像
                    SmallStaffBean bean;
                    // Large rooms read a separate staff cache; either way the bean also carries
                    // the label id and honor level used below, and this is the only branch that
                    // fills them.
                    if (ProtocolUtils.isLargeRoomLevel(mRoomBean)) {
                        bean = LargeRoomSmallStaffCache.get(jid);
                    } else {
                        bean = SmallStaffCache.get(jid);
                    }
                    if (bean != null) {
                        headerId = bean.getPortraitId();
                        labelId = bean.getLabelObjectId();
                        honorLevel = bean.getHonorLevel();
                    }
                    break;
                }
            }
        }

        // Colleagues get the label and honor level gathered above, which are still null and 0 when
        // any branch other than the default ran; for everyone else both are hidden.
        if (StaffUtils.isMyColleague(jid)) {
            holder.headView.setLabelId(labelId);
            holder.headView.setHonorLevel(honorLevel);
        } else {
            holder.headView.setLabelVisibility(View.INVISIBLE);
            holder.headView.setHonorLevelVisibility(View.INVISIBLE);
        }

        // 设置头像：取不到头像id时，则使用默认头像
        if (!TextUtils.isEmpty(headerId)) {
            // The drawable goes along with the image id: the default portrait for msgFrom 0 and
            // the service portrait for any other value.
            Drawable drawable = (message.getMsgFrom() == 0) ?
                    mContext.getResources().getDrawable(R.drawable.portrait_default) :
                    mContext.getResources().getDrawable(R.drawable.portrait_service);
            holder.headView.setPortraitId(headerId, drawable);
        } else {
            // The fallback order matters: the special contact jid wins over any session type,
            // session types 3, 2 and 301 come next, and the room to-do and room notice checks
            // apply only in other session types. For example, a room notice sender in session type
            // 2 gets the service image.
            if (TextUtils.equals(jid, SpecialContacts.BEAN_JID_NODE)) {
                // 若发送消息的为抖鸭，则显示抖鸭头像
                holder.headView.setPortraitImageResource(R.drawable.portrait_douya);
            } else if (3 == mSessionType) {
                holder.headView.setPortraitImageResource(R.drawable.portrait_agent);
            } else if (2 == mSessionType) {
                holder.headView.setPortraitImageResource(R.drawable.portrait_service);
            } else if(301 == mSessionType){
                holder.headView.setPortraitImageResource(R.drawable.portrait_service);
            } else if(ProtocolUtils.isRoomToDoId(jid)) {
                holder.headView.setPortraitImageResource(R.drawable.portrait_room_todo);
            } else if(ProtocolUtils.isRoomNoticeId(jid)){
                holder.headView.setPortraitImageResource(R.drawable.portrait_room_notice);
            } else {
                holder.headView.setPortraitImageResource(R.drawable.portrait_default);
            }
        }
    }

    /**
     * Shows the logged-in user's avatar, label and honor level from SmallStaffCache, keyed by the
     * account uid; with no cached entry it shows the default image and hides the label and honor
     * level.
     */
    private void updateMyPortrait(SessionViewHolder holder) {
        if (holder.headView == null) {
            return;
        }
        SmallStaffBean bean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        if (bean == null) {
            holder.headView.setPortraitImageResource(R.drawable.portrait_default);
            holder.headView.setLabelVisibility(View.INVISIBLE);
            holder.headView.setHonorLevelVisibility(View.INVISIBLE);
        } else {
            holder.headView.setPortraitId(bean.getPortraitId());
            holder.headView.setLabelId(bean.getLabelObjectId());
            holder.headView.setHonorLevel(bean.getHonorLevel());
        }
    }

    /**
     * Sets the tag next to a sender's name: friends get the friend tag, non-friends with an empty
     * company code the personal tag, and the rest the external tag unless StaffUtils.notPartner is
     * true, which hides it. With no tag view or no staff entry it returns at once;
     * updateNameAndTime has already hidden the tag, so it stays hidden.
     */
    private void updateOuterLabel(SessionViewHolder viewHolder, SmallStaffBean staffBean) {
        if (viewHolder.outerLabel == null || staffBean == null) {
            return;
        }
        if (StaffUtils.isFriend(staffBean)) {
            viewHolder.outerLabel.setVisibility(View.VISIBLE);
            viewHolder.outerLabel.setText(R.string.friend);
            viewHolder.outerLabel.setBackgroundResource(R.drawable.rectangle_bg_friend_label);
        } else {
            if (TextUtils.isEmpty(staffBean.getCompanyCode())) {
                viewHolder.outerLabel.setVisibility(View.VISIBLE);
                viewHolder.outerLabel.setText(R.string.personal);
                viewHolder.outerLabel.setBackgroundResource(R.drawable.rectangle_bg_personal_label);
            } else {
                if (StaffUtils.notPartner(staffBean)) {
                    viewHolder.outerLabel.setVisibility(View.GONE);
                } else {
                    viewHolder.outerLabel.setVisibility(View.VISIBLE);
                    viewHolder.outerLabel.setText(R.string.external);
                    viewHolder.outerLabel.setBackgroundResource(R.drawable.rectangle_bg_outer_label);
                }
            }
        }
    }

    /**
     * Decorates an outgoing row with the user's own avatar, a failure marker driven by the message
     * sequence number, and the read marker. Sequence -3 shows the marker without a click handler,
     * -2 and -4 show it with a SendFailListener, and every other value hides it.
     */
    private void updateOutingPortrait(SessionItemEntity entity, SessionViewHolder holder, Context context) {
        MessageBean message = entity.getMessage();
        long msgSeq = message.getSeq();
        updateMyPortrait(holder);
        if (-3L == msgSeq) {
            /**
             * 判断消息中是否有敏感字
             */
            if (holder.failSend != null) {
                holder.failSend.setVisibility(View.VISIBLE);
                // Clearing matters because a recycled holder can still carry a SendFailListener
                // set for an earlier message; with null, tapping the marker does nothing.
                holder.failSend.setOnClickListener(null);
            }
        } else if (-2L == msgSeq || -4L == msgSeq) {
            /**
             * 判断消息以发送失败
             */
            if (holder.failSend != null) {
                holder.failSend.setVisibility(View.VISIBLE);
                // A new listener on each bind holds this message and the callback, so a resend
                // acts on the message the row shows now.
                holder.failSend.setOnClickListener(new SendFailListener(context, message, mMessageCallBack));
            }
        } else if (-1L == msgSeq) {
            /**
             * 判断消息是否为发送中
             */
            if (holder.failSend != null) {
                holder.failSend.setVisibility(View.GONE);
            }
        } else {
            if (holder.failSend != null) {
                holder.failSend.setVisibility(View.GONE);
            }
        }

        /**
         * 是否阅读统计视图计算条件：1、消息为发出的；2、消息类型不为2和13；3、不是群聊会话
         */
        int type = message.getMsgType();
        // The read marker is handled only for outgoing rows whose holder has it, whose type is
        // neither 2 nor 13, outside session type 1. There it shows "read" only when the entity is
        // read and the session type is not 2, 302 or 305: a read message in session type 0 shows
        // it, the same message in type 302 hides it.
        if (holder.ampStatus != null && message.getDirection() == 1
                && type != 2
                && type != 13
                && mSessionType != 1) {
            if (entity.isRead() == true && (2 != mSessionType
                    && 302 != mSessionType
                    && 305 != mSessionType)) {
                holder.ampStatus.setText(R.string.read);
                holder.ampStatus.setVisibility(View.VISIBLE);
            } else {
                holder.ampStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides the time divider. A row at position 0, or whose id is in the force-show set, always
     * shows its time. Any other row shows it only when its timestamp is at least 210000 ms after
     * the previous row's: a gap of 180000 ms hides it, 240000 ms shows it, and a negative gap,
     * when the row above is newer, also hides it.
     */
    private void updateTime(int position, MessageBean message, SessionViewHolder holder) {
        long currentTimestamp = message.getTimestamp();

        if (position > 0 && !mForceShowTimeMsgIdSet.contains(message.getId())) {
            long timestamp = mListData.get(position - 1).getMessage().getTimestamp();
            if (currentTimestamp - timestamp < TIME_INTERVAL_TO_DISPLAY_TIMESTAMP_IN_MILLIS) {
                holder.tvSendTime.setVisibility(View.GONE);
            } else {
                holder.tvSendTime.setVisibility(View.VISIBLE);
                holder.tvSendTime.setText(String.format(TIME_DISPLAY_FORMAT, SessionTool.formatDateString(currentTimestamp, false)));
            }
        } else {
            // Position 0 has no row above to compare with, so it shows its time and its id is
            // pinned in the force-show set.
            addForceShowTimeMsgId(message.getId());
            holder.tvSendTime.setVisibility(View.VISIBLE);
            holder.tvSendTime.setText(String.format(TIME_DISPLAY_FORMAT, SessionTool.formatDateString(currentTimestamp, false)));
        }
    }

    @Override
    public int getCount() {
        // With no data the list shows no rows.
        return (mListData != null) ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing for a position outside the data.
        if (mListData == null || position >= mListData.size() || position < 0) {
            return null;
        }
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so a row's id changes when rows are inserted above
        // it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Counts every entry in sProviders, repeated classes included, so every index
        // getItemViewType can return lies below this value.
        return sProviders.size();
    }

    // 返回消息对应的ViewProvider在列表中的索引作为布局类型
    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and an adapter without data fall back to BaseAdapter's default
        // view type, 0.
        if (mListData == null || position < 0 || position >= mListData.size()) {
            return super.getItemViewType(position);
        }
        // Uses the same provider choice as getView, so a row's view type matches the provider that
        // builds it; a null provider maps to NonsupportMessageProvider, just as getView falls back
        // to it.
        IViewProvider viewProvider = getViewProvider(mListData.get(position).getMessage());
        @SuppressWarnings("unchecked")
        Class<? extends IViewProvider> clazz = viewProvider == null ? NonsupportMessageProvider.class : viewProvider.getClass();
        int size = sProviders.size();
        // Linear search comparing class names, where the first match wins; for example, an
        // incoming burn-after-read message maps to the index appended right after the receive
        // classes.
        for (int i = 0; i < size; ++i) {
            String name1 = clazz.getName();
            String name2 = sProviders.get(i).getName();
            if (name1.equals(name2)) {
                return i;
            }
        }
        // Reached only when the provider class is not in sProviders.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Start time for the cost figure logged at the end of getView.
        long startTimestamp = System.currentTimeMillis();
        View view = convertView;
        SessionItemEntity entity = mListData.get(position);
        MessageBean message = entity.getMessage();
        int type = message.getMsgType();
        int direction = message.getDirection();
        // A recycled view is kept only when its holder was last bound to the same message type and
        // direction; otherwise the provider gets null and builds a fresh view. Both fields are
        // written further down in this method.
        if (view != null) {
            SessionViewHolder tag = (SessionViewHolder) view.getTag();
            if (tag.type != type || tag.direction != direction) {
                view = null;
            }
        }
        IViewProvider viewProvider = getViewProvider(message);
        // Rows with no provider are drawn by a new NonsupportMessageProvider and get only the time
        // divider; name, avatar, checkbox and the id/holder index are not set up for them.
        if (viewProvider == null) {
            LogX.w(TAG, "Not support message type. type="+type);
            viewProvider = new NonsupportMessageProvider();
            view = viewProvider.getItemView(mContext, view, position, entity, mMessageCallBack);
            updateTime(position, message, (SessionViewHolder) view.getTag());
            return view;
        }

        // The provider builds or refills the row; its tag must be a SessionViewHolder, since
        // everything below casts it and reads its fields.
        view = viewProvider.getItemView(mContext, view, position, entity, mMessageCallBack);
        SessionViewHolder viewHolder = (SessionViewHolder) view.getTag();
        // 保存消息的类型，用于判断能否复用该视图
        viewHolder.type = type;
        // 保存消息方向，用于判断能否复用该视图
        viewHolder.direction = direction;
        // Registers this holder under the message id so transfer callbacks can find the row; the
        // reverse map now points this holder at this id, which makes any older id still mapped to
        // it fail the callbacks' check.
        addViewHolder(message.getId(), viewHolder);
        // 更新时间、名字
        updateNameAndTime(position, message, viewHolder);

        // 刷新头像
        if (direction == 1) {
            // Only direction 1 gets the own-avatar and send-status decoration; every other
            // direction value is treated as incoming here.
            updateOutingPortrait(entity, viewHolder, mContext);
        } else {
            updateComingPortrait(message, viewHolder);
        }

        // 显示包含敏感词的提示view
        if (viewHolder.tvInvalidWordTips != null) {
            // The hint follows the same -3 sequence value for which updateOutingPortrait shows the
            // failure marker without a click handler.
            if (message.getSeq() == -3L) {
                viewHolder.tvInvalidWordTips.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvInvalidWordTips.setVisibility(View.GONE);
            }
        }
        // 统一设置头像点击事件（有些ViewProvider返回的布局没有头像，所以在此需要判空）
        if (viewHolder.headView != null) {
            // 消息类型为2或13时不设置头像点击监听
            if (type != 2 && type != 13) {
                // 给头像绑定Tag，之后获取Tag时，等同于获取消息的position
                viewHolder.headView.setTag(position);
                // Incoming rows in session types 3, 301 and 4 get no click handler; all other rows
                // use this adapter's onClick, which reads back the position tag set just above.
                if ((3 == mSessionType  || 301 == mSessionType || 4 == mSessionType) && direction == 0) { // 这些会话中接收的消息不设置点击事件
                    viewHolder.headView.setOnClickListener(null);
                } else {
                    viewHolder.headView.setOnClickListener(this);
                }
                // 设置头像长按事件
                viewHolder.headView.setOnLongClickListener(new HeadIconLongClickListener(this, mSessionId, message.getSenderJid(), message.getSenderNick()));
            }
        }

        // 绑定多选框的点击监听
        if (viewHolder.checkBox != null) {
            // (the listener of the message the row showed before must not hear this row's own state)
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            // Message types that SessionTools rejects never show a checkbox, even in batch mode;
            // otherwise visibility follows mBatchOperate, and in batch mode the checked state
            // comes from the callback, with a null answer shown as unchecked.
            if (!SessionTools.canBatchOperation(type)) { // 若消息类型不支持批量操作，则不显示多选按钮
                viewHolder.checkBox.setVisibility(View.GONE);
            } else if (mBatchOperate) { // 若处于消息批量操作状态时，显示多选按钮，否则不显示多选按钮
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                Boolean isChecked = mMessageCallBack.isChecked(message.getId());
                viewHolder.checkBox.setChecked((isChecked == null) ? false : isChecked);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            // Attached only after setChecked, so restoring the stored state does not count as a
            // change; the listener then just asks the callback to re-evaluate the checked items.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mMessageCallBack.checkSessionItemEntities();
                }
            });
        }

        // Logs position, message type and elapsed milliseconds for each row that reaches the end
        // of getView.
        LogX.d(TAG, String.format("getView() ---- position=%d, msgType=%d, cost=%dms", position, type, System.currentTimeMillis() - startTimestamp));
        return view;
    }

    /**
     * Hides both tag views first, then fills the sender name according to the session type, and
     * ends by updating the time divider. Session types without a case leave the name view
     * untouched.
     */
    public void updateNameAndTime(int position, MessageBean message, SessionViewHolder viewHolder) {
        String senderJid = message.getSenderJid();
        int msgType = message.getMsgType();
        if (viewHolder.outerLabel != null) {
            viewHolder.outerLabel.setVisibility(View.GONE);
        }
        if (viewHolder.attentionLabel != null) {
            viewHolder.attentionLabel.setVisibility(View.GONE);
        }
        if (viewHolder.name != null) {
            switch (mSessionType) {
                // 群聊需要显示昵称,如果有备注名则显示备注名
                case 1: {
                    // In session type 1, message types 2, 18 and 16 get no name, tags or attention
                    // marker; the time divider is still updated after the switch.
                    if (msgType == 2
                            || msgType == 18
                            || msgType == 16) {
                        break;
                    }

                    viewHolder.name.setVisibility(View.VISIBLE);
                    // The display name comes from SessionTools, which is given the message's own
                    // nick as well; the tag then uses the regular staff cache even in large rooms.
                    String nick = SessionTools.getAtRoomMemberDisplayName(mSessionId, senderJid, message.getSenderNick());
                    viewHolder.name.setText(nick);

                    updateOuterLabel(viewHolder, SmallStaffCache.get(senderJid));

                    if(viewHolder.attentionLabel != null){
                        // The attention marker shows when AttentionManager lists the sender; it
                        // was hidden at the top, so the else branch keeps that state.
                        if(AttentionManager.containsAttentionPeople(senderJid)){
                            viewHolder.attentionLabel.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.attentionLabel.setVisibility(View.GONE);
                        }
                    }

                    break;
                }
                case 302:
                case 4: {
                    viewHolder.name.setVisibility(View.VISIBLE);
                    SmallStaffBean bean;
                    // Types 302 and 4 pick the staff cache the same way as the avatar code and
                    // fall back to the nick carried by the message when no entry is cached.
                    if (ProtocolUtils.isLargeRoomLevel(mRoomBean)) {
                        bean = LargeRoomSmallStaffCache.get(senderJid);
                    } else {
                        bean = SmallStaffCache.get(senderJid);
                    }
                    String nickName = (bean == null) ? message.getSenderNick() : bean.getDisplayName();
                    viewHolder.name.setText(nickName);
                    break;
                }
                case 3: {
                    // 单聊人工服务，显示机器人或坐席的名字
                    if (msgType != 34 && msgType != 39
                            && msgType != 2 && msgType != 47) {
                        // For type 3, message types 34, 39, 2 and 47 get no name. Others show the
                        // channel robot nickname when the sender is a robot and that nickname is
                        // non-empty, else the cached agent's nickname; with neither, the name view
                        // is not changed.
                        String channelName = null;
                        if (null != mChannelBean) {
                            channelName = mChannelBean.getRobotNickName();
                        }
                        if(ProtocolUtils.isRobotId(message.getSenderJid()) && !TextUtils.isEmpty(channelName)) {
                            viewHolder.name.setVisibility(View.VISIBLE);
                            viewHolder.name.setText(channelName);
                        } else {
                            AgentBean agent = AgentCache.getAgent(senderJid);
                            if (agent != null) {
                                viewHolder.name.setVisibility(View.VISIBLE);
                                viewHolder.name.setText(agent.getNickName());
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Runs for every session type, also when the holder has no name view.
        updateTime(position, message, viewHolder);
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position set in getView and is read back as an Integer, so only head
        // views tagged there may use this listener.
        int position = (Integer) v.getTag();
        MessageBean message = mListData.get(position).getMessage();
        String jid = message.getSenderJid();
        // Clicks on these senders do nothing; the branches below choose the target screen by
        // direction, message origin and session type.
        if (TextUtils.isEmpty(jid) ||
                TextUtils.equals(jid, SpecialContacts.BEAN_JID_NODE) ||
                ProtocolUtils.isRoomToDoId(jid) ||
                ProtocolUtils.isRoomNoticeId(jid)) {
            // 发送人的jid为空、就是抖鸭、来自群待办或群公告时不响应点击事件
            return;
        }
        Intent intent = new Intent();
        // Outgoing rows open the user's own profile screen; session types 0 and 1 also report a
        // click event first.
        if (message.getDirection() == 1) {
            // 若发出的消息，则跳转到个人信息界面
            if (mSessionType == 0) {
                LogReportingManager.getInstance().setCustomClickEvent("5_4_1");
            }else if(1 == mSessionType){
                LogReportingManager.getInstance().setCustomClickEvent("6_10_2");
            }

            intent.setClass(mContext, SelfInfoActivity.class);
            mContext.startActivity(intent);
        } else if (message.getMsgFrom() == 1) {
            // 若接收的消息，且为服务号消息，则跳转到服务号详情界面
            String senderNick = message.getSrvCode();
            if (!TextUtils.isEmpty(senderNick)) {
                intent.setClass(mContext, ServiceNumberDetailActivity.class);
                intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, senderNick);
                mContext.startActivity(intent);
            }
        } else {
            if (2 == mSessionType) {
                // In session type 2, a staff-origin sender whose jid contains AI_SERVICE_CODE
                // opens nothing; any other opens the service detail screen with the jid as the
                // code and the session id under "sid".
                if (!jid.contains(ServiceCache.AI_SERVICE_CODE)) {
                    String code = jid;
                    if (TextUtils.isEmpty(code)) {
                        code = ProtocolUtils.getJidBySessionId(mSessionId);
                    }
                    intent.setClass(mContext, ServiceNumberDetailActivity.class);
                    intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, code);
                    intent.putExtra("sid", mSessionId);
                    mContext.startActivity(intent);
                }
            } else {
                // 其它会话跳转到用户信息界面
                if (mSessionType == 0) {
                    LogReportingManager.getInstance().setCustomClickEvent("5_4_1");
                }else if(1 == mSessionType){
                    LogReportingManager.getInstance().setCustomClickEvent("6_10_2");
                }
                // All remaining incoming cases open the sender's user info screen through Jumper,
                // after the same click reporting for session types 0 and 1 as above.
                Jumper.jump2UserInfoActivity(mContext, jid);
            }
        }
    }

    /**
     * 更新消息的传输进度
     *
     * @param sessionId sessionId
     * @param entity    消息体
     * @param progress  进度
     */
    public boolean onPercentChanged(String sessionId, final MessageBean entity, final int progress, Activity activity) {
        // Acts only for this adapter's session, with an activity to post to, and for a message
        // still in the list data; any other call returns false.
        if (activity != null && TextUtils.equals(mSessionId, sessionId) && mListData != null && mListData.containsKey(entity.getId())) {
            final SessionViewHolder viewHolder;
            final Integer id;
            // Both lookups happen under the holder lock, so they read a consistent pair of maps.
            synchronized (mId2ViewHolderMap) {
                viewHolder = mId2ViewHolderMap.get(entity.getId());
                id = (viewHolder == null) ? null : mViewHolder2IdMap.get(viewHolder);
            }

            // No holder has been bound for this message id yet, for example when its row has never
            // been shown.
            if (viewHolder == null) {
                return false;
            }
            // Drops updates for recycled rows. Example: holder H was bound to message 10 and later
            // reused for 25; for message 10 the forward map still yields H, but the reverse map
            // yields 25, so the method returns false. The Integer is unboxed for the comparison.
            if (id == null || id != entity.getId()) {
                return false;
            }

            // Views are changed on the UI thread; runOnUiThread runs the block at once when
            // already on it and queues it otherwise, so true means the update was handed over, not
            // that it has run.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each progress view is optional in a layout and is updated only when present.
                    if (viewHolder.progress != null) {
                        viewHolder.progress.setProgress(progress);
                        viewHolder.progress.setVisibility(View.VISIBLE);
                    }

                    if (viewHolder.tvDownloadUploadPercent != null) {
                        // Shows the value with a percent sign, so 42 becomes "42%".
                        viewHolder.tvDownloadUploadPercent.setText(String.format("%d%%", progress));
                        viewHolder.tvDownloadUploadPercent.setVisibility(View.VISIBLE);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 传输状态变化时隐藏进度视图
     *
     * @param sessionId
     * @param entity
     * @param activity
     */
    public void onTransferStateChanged(String sessionId, final MessageBean entity, Activity activity) {
        // Same session, data and recycled-holder checks as onPercentChanged, but the caller gets
        // no result.
        if (activity != null && TextUtils.equals(mSessionId, sessionId) && mListData != null && mListData.containsKey(entity.getId())) {
            final SessionViewHolder viewHolder;
            final Integer id;
            synchronized (mId2ViewHolderMap) {
                viewHolder = mId2ViewHolderMap.get(entity.getId());
                id = (viewHolder == null) ? null : mViewHolder2IdMap.get(viewHolder);
            }

            if (viewHolder == null) {
                return;
            }
            if (id == null || id != entity.getId()) {
                return;
            }

            // Hides the percentage text and progress bar that onPercentChanged showed, each only
            // when the layout has it, on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewHolder.tvDownloadUploadPercent != null) {
                        viewHolder.tvDownloadUploadPercent.setVisibility(View.GONE);
                    }
                    if (viewHolder.progress != null) {
                        viewHolder.progress.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 设置是否处于批量选择状态
     */
    public void setBatchOperate(boolean batchOperate) {
        // Only stores the flag; checkboxes change when rows are bound again, so the caller has to
        // refresh the list for the new mode to show.
        mBatchOperate = batchOperate;
    }

    /**
     * 设置群名片是否显示
     *
     * @param enable <code>true</code>为显示，<code>false</code>为不显示
     */
    public void setGroupCardEnable(boolean enable) {
        mIsGroupCardEnable = enable;
    }
}
