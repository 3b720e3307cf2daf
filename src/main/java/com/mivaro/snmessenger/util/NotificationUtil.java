/*
 * Builds and posts Android status-bar notifications for chat messages, recalled messages, ding and
 * Duu items, remind-later pushes and work-task pushes. Each put method checks the night quiet
 * hours and cached session state, builds a summary text and an Intent to HomeActivity carrying
 * session extras, then hands off to a send method, and every send method goes through
 * buildNotification. Each notification is keyed by a tag plus a fixed id: the session id with
 * 10100, the remind-later tag with 10102, the work-task tag with 10103. A later post with the same
 * key replaces the earlier one, and the cancel methods remove it with the same pair. Two statics
 * are shared across calls: sLastSoundTime limits sound to one per two-second window, and
 * sNotificationLargeIcon caches the decoded logo.
 */
package com.mivaro.snmessenger.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.entity.tcp.RemindLaterNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.DingMessageCacheItem;
import com.mivaro.logic.cache.DuuMessageCacheItem;
import com.mivaro.logic.cache.RecentDingMessageCache;
import com.mivaro.logic.cache.RecentDuuMessageCache;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.RecordService;
import com.mivaro.snmessenger.setting.notifysetting.NotifySettings;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 发送通知
 */
public class NotificationUtil {

    /**
     * 新消息通知延迟时长
     */
    public static final int NEW_NOTIFICATION_DELAY_MILLIS = 350;
    /**
     * Summary bodies longer than this are cut to their first 35 chars plus "…". A 40-char body
     * becomes 35 chars and an ellipsis, while a 35-char body is kept whole.
     */
    private static final int NOTIFICATION_TEXT_MAX_LENGTH = 35;
    /**
     * Used as the notify tag with id 10102 and as the cancel key. It is also passed as the
     * sessionId to buildNotification, so its hashCode becomes the PendingIntent request code.
     */
    private static final String REMIND_LATER_NOTIFICATION_TAG = "later_notification_tag";
    /**
     * Same role as the remind-later tag, but paired with id 10103.
     */
    private static final String WORK_TASK_NOTIFICATION_TAG = "work_task_notification_tag";
    /**
     * 是否静音在X毫秒内, 不带声音推送, 避免叮叮作响
     */
    private static final long NO_SOUND_NOTIFICATION_DURATION = 2000;
    /**
     * Set on every notification from API 24 (N) on, so the system can bundle them. This class
     * itself never posts a group summary.
     */
    private static final String NOTIFICATION_GROUP_KEY = "douya";
    /**
     * Joins a group member's nick to the summary, giving text like "nick: text".
     */
    private static final String JOIN_STRING = ": ";
    /**
     * Time of the last notification that was allowed to sound. It starts at 0, so the first call
     * to needSound always passes.
     */
    private static long sLastSoundTime;

    /**
     * 默认的Notification 图标
     */
    private static Bitmap sNotificationLargeIcon;

    /**
     * 构建系统通知栏Notification
     *
     * @param title     通知标题
     * @param text      通知文本
     * @param resultIntent  跳转意图
     * @param sessionId     会话id
     * @param channelId     消息渠道id
     * @param isWarnColor   告警消息点亮
     * @return Notification
     */
    private static Notification buildNotification(String title, String text, Intent resultIntent, String sessionId,
                                                  String channelId, boolean isWarnColor) {
        // The request code comes from the session id's hashCode, which gives each session its own
        // PendingIntent. FLAG_CANCEL_CURRENT drops the previous one with that code, so the newest
        // intent extras apply. sessionId must be non-null.
        PendingIntent pendingIntent = PendingIntent.getActivity(SnApp.getApplication(),
                sessionId.hashCode(), resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The builder is created without a channel; the channel is attached below only on API 26
        // (O) and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(SnApp.getApplication());
        builder.setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.O) {
            // From O on, sound, vibration and lights come from the channel. The pre-O branches
            // below only set these per notification.
            builder.setChannelId(channelId);
        }
        // 设置抬头通知
        if (SnApp.getApplication().isAppBackground() && NotifySettings.isHandsUpOn()) {
            // Requests a heads-up display only while the app is in the background and the heads-up
            // setting is on. Otherwise the default priority stays.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // 5.0及以上使用透明图标
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later draw the small icon as a white silhouette, so an alpha-only
            // drawable is used there.
            builder.setSmallIcon(R.drawable.ic_alpha_notification);
        } else {
            builder.setSmallIcon(R.drawable.ic_notification);
        }

        // The logo is decoded lazily once and kept in a static. If decoding returns null, it is
        // tried again on the next build.
        if (sNotificationLargeIcon == null) {
            sNotificationLargeIcon = BitmapFactory.decodeResource(SnApp.getApplication().getResources(), R.mipmap.ic_logo);
        }
        if (sNotificationLargeIcon != null) {
            builder.setLargeIcon(sNotificationLargeIcon);
        }

        // 通知声音
        Uri ringUri  = SnApp.getApplication().getSoundUriByChannelId(channelId);
        // Before O the sound is set on the builder. It is skipped when the channel has no ring
        // Uri. It is also skipped when night quiet hours apply and isWarnColor is true, which is
        // the default-channel case. Warning-channel posts pass false and keep their ring at night.
        if (sdkVersion < Build.VERSION_CODES.O) {
            if (ringUri != null && !(undisturb() && isWarnColor)) {
                builder.setSound(ringUri);
            }
        }


        if (sdkVersion >= Build.VERSION_CODES.N) {
            // Every notification joins the same group and none acts as its summary.
            builder.setGroupSummary(false).setGroup(NOTIFICATION_GROUP_KEY);
        }

        // The fields below are written directly on the built object, after the builder's choices.
        // Setting defaults to 0 clears any defaults the builder added.
        Notification notification = builder.build();
        // 不规则闪烁(某些手机会闪烁)
        notification.defaults = 0;
        // 通知类型和状态
        notification.flags += Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        // needSound is evaluated on every build and updates sLastSoundTime even on O+, where the
        // defaults are not used. The screen wake below is throttled by the same two-second window.
        if (needSound()) {
            if (sdkVersion < Build.VERSION_CODES.O) {
                // 通知的声音和显示方式
                notification.defaults = getNotificationDefaults(ringUri == null, isWarnColor);
            }

            if (NotifySettings.isScreenOn()) {
                // Wakes the screen for 10000 ms, but only for notifications that passed the sound
                // throttle and only when the screen-on setting is enabled.
                RecordService.powerOnScreen(10000L);
            }
        }

        if (sdkVersion < Build.VERSION_CODES.O) {
            // 呼吸灯
            notification.ledARGB = Color.BLUE;
            // An off time of 0 with an on time of 1 asks for a solid, not blinking, blue light on
            // pre-O devices.
            notification.ledOffMS = 0;
            notification.ledOnMS = 1;
        }

        return notification;
    }

    /**
     * 取消消息通知
     * @param sessionId 会话id
     */
    public static void cancelMessageNotification(String sessionId) {
        NotificationManager mNm = (NotificationManager)
                SnApp.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag and id must match the pair used in the two-argument notify call for new
        // messages, or nothing is removed.
        mNm.cancel(sessionId, 10100);
    }

    /**
     * 取消[稍后提醒]通知
     */
    public static void cancelRemindLaterNotification() {
        NotificationManager notificationManager = (NotificationManager)
                SnApp.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Matches the key used in sendRemindLaterNotification.
        notificationManager.cancel(REMIND_LATER_NOTIFICATION_TAG, 10102);
    }

    /**
     * 取消[工作待办]通知
     */
    public static void cancelWorkTaskNotification() {
        NotificationManager notificationManager = (NotificationManager)
                SnApp.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Matches the key used in sendWorkTaskNotification.
        notificationManager.cancel(WORK_TASK_NOTIFICATION_TAG, 10103);
    }

    /**
     * 夜间免通知
     * @return true/false
     */
    private static boolean forbidNotification() {
        // Suppression applies only on O and later. Pre-O notifications are still posted;
        // buildNotification just mutes them during quiet hours.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && undisturb();
    }

    /**
     * 判断是否免打扰
     * @return true/false
     */
    private static boolean undisturb() {
        // The quiet window covers hours outside [7, 23). Hour 6 gives 6 < 7, and hour 23 gives 23
        // >= 23, so both fall inside the window. Hours 7 through 22 always return false.
        int beginHour = 7;
        int endHour = 23;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < beginHour || hour >= endHour) {
            // Inside the window, the result is whatever the night do-not-disturb setting says.
            return NotifySettings.isNightDndOn();
        }

        return false;
    }

    /**
     * 获取通知的显示方式以及通知音
     *
     * @param useDefaultSound 是否默认铃声
     * @return 通知的声音和显示方式
     */
    private static int getNotificationDefaults(boolean useDefaultSound, boolean isWarnColor) {
        int nDefaults = 0;
        boolean notifySoundPrompt;
        boolean notifyVibratePrompt;

        //获取声音铃声的模式,静音，震动，还是普通模式
        AudioManager audioManager = (AudioManager) SnApp.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The device ringer mode caps the user's sound and vibrate preferences in the switch
        // below.
        int ringerMode = audioManager.getRingerMode();

        // 是否声音提示
        notifySoundPrompt = NotifySettings.isRingerPromptOn();
        // 是否震动提示
        notifyVibratePrompt = NotifySettings.isVibratePromptOn();

        // 是否夜间免打扰
        boolean isUndisturb = undisturb();
        // 夜间震动, 夜间免打扰下, 告警消息仍旧震动
        if (isUndisturb && isWarnColor) {
            // Forcing silent mode clears both sound and vibration for default-channel posts during
            // quiet hours.
            ringerMode = AudioManager.RINGER_MODE_SILENT;
        }

        // SILENT clears both prompts and VIBRATE clears only sound. NORMAL and unknown modes keep
        // the user settings.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                notifyVibratePrompt = false;
                notifySoundPrompt = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                notifySoundPrompt = false;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                break;
            default:
                break;
        }

        // DEFAULT_SOUND is added only when no channel ring Uri exists, since buildNotification
        // passes ringUri == null. For example, normal ringer, both prompts on and no Uri gives
        // DEFAULT_SOUND|DEFAULT_VIBRATE. Vibrate mode gives DEFAULT_VIBRATE alone.
        if (notifySoundPrompt && useDefaultSound) {
            nDefaults |= Notification.DEFAULT_SOUND;
        }

        if (notifyVibratePrompt) {
            nDefaults |= Notification.DEFAULT_VIBRATE;
        }

        return nDefaults;
    }

    /**
     * 判断手机是否静默状态
     *
     * @return true 静默 , false 非静默
     */
    public static boolean isMobileMute() {
        // Looks up the logged-in account's own uid in the contact status cache.
        String aesJid = LoginAccountManager.getAccount().getUid();
        // Returns true only when that status code equals 5 and the message-notice setting is off.
        return ContactStatus.getOnlineStatus(aesJid) == 5
                && !NotifySettings.isMessageNoticeOn();
    }

    /**
     * 是否需要声音
     * 短时间内多条消息，只发一次声音
     *
     * @return true 需要 false 不需要
     */
    private static boolean needSound() {
        long soundTime = System.currentTimeMillis();
        // The window is measured from the last call that returned true, not from the last call.
        // With the last sound at 10000, a call at 11500 returns false because it is not past
        // 12000. A call at 12001 returns true and moves the mark to 12001.
        if (soundTime > sLastSoundTime + NO_SOUND_NOTIFICATION_DURATION) {
            sLastSoundTime = soundTime;
            return true;
        }
        return false;
    }

    /**
     * 消息被AMP撤回后更新通知内容
     *
     * @param recallItem recall item
     */
    public static void putAmpRecallNotification(ReceiptEntity recallItem) {
        // Rebuilds the session's notification text after a recall, using the message that is now
        // last in the recalled sequence region.
        if (forbidNotification()) {
            return;
        }
        HashList<String, SessionListCacheItem> sessionList = SessionCache.getSessionList();
        if (sessionList == null || sessionList.isEmpty()) {
            return;
        }
        int status = recallItem.getStatus();
        // Only receipts with status 4 are handled; all others are ignored.
        if (status != 4) {
            return;
        }

        // 自己发出的消息不处理
        String senderJidKey = recallItem.getSenderJid();
        // Recalls of the user's own messages leave the notification untouched.
        if (ProtocolUtils.isMyJid(senderJidKey)) {
            return;
        }

        // 更新简要消息
        String sessionId = recallItem.getSessionId();

        // The session must be in the cached list and have unread messages. Otherwise no
        // notification is posted and the old one is left alone.
        SessionListCacheItem item = sessionList.get(sessionId);
        if (item == null) {
            return;
        }

        long unreadCount = item.getUnreadCount();
        if (unreadCount <= 0) {
            return;
        }

        // Loads the messages in the receipt's sequence region. The body of the last one becomes
        // the summary, and it is not truncated here.
        ArrayList<MessageBean> sessionMessageList = MessageStorage.getMessagesBySeqRegion(sessionId,
                true, recallItem.getSeqRegion());
        if (sessionMessageList == null || sessionMessageList.size() == 0) {
            return;
        }
        String jid = ProtocolUtils.getJidBySessionId(sessionId);
        String notificationTitle = item.getSessionName();

        // 区间内最后一条消息
        String body = sessionMessageList.get(sessionMessageList.size() - 1).getMsgBody();

        StringBuilder summaryBuilder = new StringBuilder();
        summaryBuilder.append(body);
        Intent resultIntent = new Intent(SnApp.getApplication(), HomeActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra(EventUtils.EXTRA_GOTO_SESSION_ID, sessionId);
        resultIntent.putExtra(EventUtils.EXTRA_GOTO_SESSION_NAME, notificationTitle);
        // Group sessions carry the jid as a room id. Every other session type carries it as a
        // plain jid.
        if (ProtocolUtils.isGroupChatSession(sessionId)) {
            resultIntent.putExtra(EventUtils.EXTRA_ROOM_ID, jid);
        } else {
            resultIntent.putExtra(EventUtils.EXTRA_JID, jid);
        }


        // Reposts with the same sessionId and id 10100, so the existing notification for the
        // session is replaced and not duplicated.
        String title = SnApp.getAppContext().getString(R.string.format_notify_title, unreadCount, notificationTitle);
        sendNewMessageNotification(title, summaryBuilder.toString(), resultIntent, sessionId, (int)unreadCount);
    }

    /**
     * 添加[叮叮]通知
     * @param bean  叮叮对象
     */
    public static void putDingMessageNotification(DingSessionBean bean) {
        // Ding items are skipped entirely during night quiet hours on O and later.
        if (forbidNotification()) {
            return;
        }

        // 摘要
        StringBuilder summaryBuilder = new StringBuilder();

        // 叮叮通知
        String sessionId = bean.getSessionId();
        Intent resultIntent = new Intent(SnApp.getApplication(), HomeActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra(EventUtils.EXTRA_GOTO_SESSION_ID, sessionId);

        // The summary starts with a line naming the creator. The body text or a voice placeholder
        // is appended after it.
        summaryBuilder.append(SnApp.getAppContext().getString(R.string.ding_new_message_notify, bean.getCreatorNick()));

        // Type 0 is treated as text and gets the 35-char truncation plus emoji-to-text conversion.
        // Any other type shows the voice placeholder.
        if (bean.getType() == 0) {
            String body = bean.getBody();
            // 文本截断
            if (!TextUtils.isEmpty(body) && body.length() > NOTIFICATION_TEXT_MAX_LENGTH) {
                summaryBuilder.append(EmojiSwitcher.replaceToChinese(body.subSequence(0, NOTIFICATION_TEXT_MAX_LENGTH) + "…"));
            } else {
                summaryBuilder.append(EmojiSwitcher.replaceToChinese(body));
            }

        } else {
            summaryBuilder.append(SnApp.getAppContext().getString(R.string.voice_square_brackets));
        }

        DingMessageCacheItem dingMessageCacheItem = RecentDingMessageCache.getDingMessageCacheItem();
        long unReadCount = 0;
        // The count falls back to 0 when there is no ding cache item. It is passed on as the badge
        // count.
        if (dingMessageCacheItem != null) {
            unReadCount = dingMessageCacheItem.getUnConfirmedCount();
        }

        String title = SnApp.getAppContext().getString(R.string.snim_app_name);
        // Uses the ding channel with isWarnColor true, so on pre-O it is muted during quiet hours
        // like default chat messages.
        sendNewMessageNotification(title, summaryBuilder.toString(), resultIntent, sessionId, (int)unReadCount, "SNIM_NOTIFICATION_DING_CHANNEL_ID", true);
    }

    /**
     * 添加[Duu]通知
     * @param bean  功能对象
     */
    public static void putDuuMessageNotification(DuuSessionBean bean) {
        // Level 0 items are dropped during O+ quiet hours. Items with any other level are still
        // posted.
        boolean isCritical = bean.getLevel() == 0;
        if (forbidNotification() && isCritical) {
            return;
        }

        // 摘要
        StringBuilder summaryBuilder = new StringBuilder();

        // 通知
        String sessionId = bean.getSessionId();
        Intent resultIntent = new Intent(SnApp.getApplication(), HomeActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra(EventUtils.EXTRA_GOTO_SESSION_ID, sessionId);

        if (bean.getType() == 0) {
            summaryBuilder.append(SnApp.getAppContext().getString(R.string.duu_msg_prefix));
            String body = bean.getBody();
            // 文本截断
            if (!TextUtils.isEmpty(body) && body.length() > NOTIFICATION_TEXT_MAX_LENGTH) {
                summaryBuilder.append(EmojiSwitcher.replaceToChinese(body.subSequence(0, NOTIFICATION_TEXT_MAX_LENGTH) + "…"));
            } else {
                summaryBuilder.append(EmojiSwitcher.replaceToChinese(body));
            }

        } else {
            summaryBuilder.append(SnApp.getAppContext().getString(R.string.voice_square_brackets));
        }

        DuuMessageCacheItem duuMessageCacheItem = RecentDuuMessageCache.getDuuMessageCacheItem();
        long unReadCount = 0;
        if (duuMessageCacheItem != null) {
            unReadCount = duuMessageCacheItem.getUnConfirmedCount();
        }
        // Level 0 goes to the Duu channel. Every other level goes to the warning channel, with
        // isWarnColor false so pre-O sound stays on at night.
        String channelId = isCritical ? "SNIM_NOTIFICATION_DUU_CHANNEL_ID" : "SNIM_NOTIFICATION_WARNING_CHANNEL_ID";

        String title = SnApp.getAppContext().getString(R.string.snim_app_name);
        sendNewMessageNotification(title, summaryBuilder.toString(), resultIntent, sessionId, (int)unReadCount, channelId, isCritical);
    }

    /**
     * 添加 [新消息] 通知
     * @param messageEntity 当前消息
     */
    public static void putNewMessageNotification(MessageEntity messageEntity) {
        MessageBean message = messageEntity.getMessageBean();
        // Level 0 takes the default channel and is subject to quiet-hour suppression. Other levels
        // bypass suppression and use the warning channel.
        boolean isCritical = message.getMsgLevel() == 0;
        if (forbidNotification() && isCritical) {
            return;
        }

        //缓存的会话列表中获取通知相关信息
        HashList<String, SessionListCacheItem> sessionList = SessionCache.getSessionList();
        // No notification is posted unless the session is cached with a positive unread count. The
        // count becomes the title number and the badge value.
        if (sessionList == null || sessionList.isEmpty()) {
            return;
        }

        String sessionId = messageEntity.getSessionId();
        SessionListCacheItem item = sessionList.get(sessionId);
        if (item == null) {
            return;
        }
        long unreadCount = item.getUnreadCount();
        if (unreadCount <= 0) {
            return;
        }

        String jid = ProtocolUtils.getJidBySessionId(sessionId);
        int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
        String roomNick = null;
        // Session type 1 is handled as a group here, so the sender's room nick is looked up to
        // prefix the summary.
        if (1 == sessionType) {
            roomNick = SessionTool.getRoomNick(jid, message.getSenderJid(), message.getSenderNick());
        }
        boolean isAtMe = ProtocolUtils.isMessageAtMe(message);

        // 摘要
        StringBuilder summaryBuilder = new StringBuilder();

        // 设置 Intent
        Intent resultIntent = new Intent(SnApp.getApplication(), HomeActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String atMeString = SnApp.getAppContext().getString(R.string.someone_at_me_brackets);
        String body = message.getMessage();

        // For burn messages the body is never shown. A generic one-message or many-messages text
        // is chosen by whether unread equals 1.
        if (message.isBurnMsg()) {
            if (1 == unreadCount) {
                summaryBuilder.append(SnApp.getAppContext().getString(R.string.one_msg_notify));
            } else {
                summaryBuilder.append(SnApp.getAppContext().getString(R.string.more_msg_notify));
            }
        } else {
            int msgType = message.getMsgType();
            // Only these message types get mention rendering, truncation and emoji conversion.
            // Other types append the body as is.
            if (msgType == 0
                    || msgType == 32
                    || msgType == 1001
                    || msgType == 1002) {
                // 群聊消息需替换 @成员
                if (ProtocolUtils.isGroupChatSession(messageEntity.getSessionId())) {
                    // In group sessions the raw body is turned into its displayed form with
                    // @member mentions resolved before truncation, so the length check applies to
                    // the rendered text.
                    WrapSpannableString atSpannableString = new WrapSpannableString();
                    atSpannableString.setActivity(SnApp.getAppContext());
                    atSpannableString.setContent(body);
                    atSpannableString.setRoomJid(messageEntity.getSessionId());
                    body = atSpannableString.getAtSpannableString().toString();
                }

                // 文本截断
                if (!TextUtils.isEmpty(body) && body.length() > NOTIFICATION_TEXT_MAX_LENGTH) {
                    summaryBuilder.append(EmojiSwitcher.replaceToChinese(body.subSequence(0, NOTIFICATION_TEXT_MAX_LENGTH) + "…"));
                } else {
                    summaryBuilder.append(EmojiSwitcher.replaceToChinese(body));
                }
            } else {
                summaryBuilder.append(body);
            }
        }

        resultIntent.putExtra(EventUtils.EXTRA_GOTO_SESSION_ID, sessionId);
        String notificationTitle = item.getSessionName();
        resultIntent.putExtra(EventUtils.EXTRA_GOTO_SESSION_NAME, notificationTitle);
        // 传递 jid
        if (1 == sessionType) {
            resultIntent.putExtra(EventUtils.EXTRA_ROOM_ID, jid);
        } else if (2 == sessionType) {
            resultIntent.putExtra(EventUtils.EXTRA_SERVICE_CODE, message.getSrvCode());
        } else {
            resultIntent.putExtra(EventUtils.EXTRA_JID, jid);
        }

        // 群组：拼接群成员昵称
        if (roomNick != null) {
            StringBuilder temp = new StringBuilder(roomNick);
            temp.append(JOIN_STRING).append(summaryBuilder);
            summaryBuilder = temp;
        }

        if (isAtMe) {
            StringBuilder temp = new StringBuilder(atMeString);
            temp.append(summaryBuilder);
            summaryBuilder = temp;
        }

        String title = SnApp.getAppContext().getString(R.string.format_notify_title, unreadCount, notificationTitle);
        // Level 0 messages use the default channel with isWarnColor true. Others use the warning
        // channel with isWarnColor false.
        if (isCritical) {
            // 普通通知
            sendNewMessageNotification(title, summaryBuilder.toString(), resultIntent, sessionId, (int)unreadCount);
        } else {
            // 告警通知
            sendNewMessageNotification(title, summaryBuilder.toString(), resultIntent, sessionId, (int)unreadCount, "SNIM_NOTIFICATION_WARNING_CHANNEL_ID", false);
        }

    }

    /**
     * 添加[稍后提醒]通知
     * @param entity    推送消息
     */
    public static void putRemindLaterNotification(RemindLaterNotifyEntity entity) {
        Intent resultIntent = new Intent(SnApp.getApplication(), HomeActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 稍后提醒标识
        resultIntent.putExtra(EventUtils.EXTRA_IS_REMIND_LATER, true);

        // A timestamp of 0 or less leaves the notification text empty.
        long timeStamp = entity.getTimestamp();
        String timeText = "";

        if (timeStamp > 0) {

            if (SessionTool.isToday(timeStamp)) {
                // Timestamps from today get the today prefix before the formatted date string.
                timeText = SessionTool.TODAY + SessionTool.formatDateString(timeStamp, false);
            } else {
                timeText = SessionTool.formatDateString(timeStamp, false);
            }
        }

        // The pushed content is used as the title and the time string as the body text.
        sendRemindLaterNotification(entity.getContent(), timeText, resultIntent);
    }

    /**
     * 添加[工作待办]通知
     * @param entity    推送消息
     */
    public static void putWorkTaskNotification(WorkTaskNotifyEntity entity) {
        Intent resultIntent = new Intent(SnApp.getApplication(), HomeActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 工作待办标识
        resultIntent.putExtra(EventUtils.EXTRA_IS_WORK_TASK, true);

        // Uses the warn time rather than a creation time. Non-positive values give empty text, as
        // for remind-later.
        long timeStamp = entity.getWarnTime();
        String timeText = "";

        if (timeStamp > 0) {

            if (SessionTool.isToday(timeStamp)) {
                timeText = SessionTool.TODAY + SessionTool.formatDateString(timeStamp, false);
            } else {
                timeText = SessionTool.formatDateString(timeStamp, false);
            }
        }

        // Only one work-task notification exists at a time, because every post uses the same tag
        // and id.
        sendWorkTaskNotification(entity.getContent(), timeText, resultIntent);
    }

    /**
     * 发送新消息通知
     * @param title         标题
     * @param text          文本
     * @param resultIntent  跳转意图
     * @param sessionId     会话id
     * @param count         未读条数
     */
    private static void sendNewMessageNotification(String title, String text, Intent resultIntent, String sessionId, int count) {
        // Plain chat notifications use the default channel with isWarnColor true.
        sendNewMessageNotification(title, text, resultIntent, sessionId, count, "SNIM_NOTIFICATION_CHANNEL_ID", true);
    }

    /**
     * 发送[稍后提醒]通知
     * @param title         标题
     * @param text          文本
     * @param resultIntent  跳转意图
     */
    private static void sendRemindLaterNotification(String title, String text, Intent resultIntent) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(SnApp.getAppContext());
        // The fixed tag stands in as the sessionId, so every remind-later post shares one
        // PendingIntent request code and replaces the previous one.
        Notification remindLaterNotification = buildNotification(title, text, resultIntent, REMIND_LATER_NOTIFICATION_TAG, "SNIM_NOTIFICATION_CHANNEL_ID", true);
        notificationManagerCompat.notify(REMIND_LATER_NOTIFICATION_TAG, 10102, remindLaterNotification);
    }

    /**
     * 发送[工作待办]通知
     * @param title         标题
     * @param text          文本
     * @param resultIntent  跳转意图
     */
    private static void sendWorkTaskNotification(String title, String text, Intent resultIntent) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(SnApp.getAppContext());
        // Same fixed-tag scheme as remind-later, but with the work-task tag and id 10103.
        Notification remindLaterNotification = buildNotification(title, text, resultIntent, WORK_TASK_NOTIFICATION_TAG, "SNIM_NOTIFICATION_CHANNEL_ID", true);
        notificationManagerCompat.notify(WORK_TASK_NOTIFICATION_TAG, 10103, remindLaterNotification);
    }

    /**
     * 发送新的消息通知
     * @param title         标题
     * @param text          内容
     * @param resultIntent  跳转意图
     * @param sessionId     会话id
     * @param count         未读数量
     * @param channelId     渠道id
     * @param isWarnColor   消息是否告警(控制声音)
     */
    private static void sendNewMessageNotification(String title, String text,
                                                   Intent resultIntent, String sessionId,
                                                   int count, String channelId, boolean isWarnColor) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(SnApp.getAppContext());
        Notification notification = buildNotification(title, text, resultIntent, sessionId, channelId, isWarnColor);
        // 设置桌面角标
        DesktopBadgeNumberManager.getInstance().updateByNotification(sessionId, notification, count);
        // The tag is the session id and the id is always 10100, so each session shows at most one
        // notification, which cancelMessageNotification removes.
        notificationManagerCompat.notify(sessionId, 10100, notification);
    }
}
