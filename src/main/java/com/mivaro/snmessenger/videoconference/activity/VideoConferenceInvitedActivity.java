/*
 * Full-screen incoming video-conference invitation that rings until the user answers, declines, or
 * a one-minute timer closes it. init plays the looping ringtone, starts the timer, and fills the
 * inviter's name, avatar and blurred background from the intent's call message and the staff
 * cache, requesting a vcard sync when needed. Declining sends a call-handling message for the
 * session id, and accepting opens the meeting room with the room number and local meeting type. A
 * registered EventBusHandler closes the screen when a handling message for the same session
 * arrives and refreshes the inviter's avatar and name when the staff data updates.
 */
package com.mivaro.snmessenger.videoconference.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.snim.xutils.bitmap.callback.BitmapLoadFrom;
import com.mivaro.imengine.entity.tcp.VideoRoomCallMessageEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.SendVideoRoomCallHandlingMessageRunnable;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.util.StaticPhotos;
import com.mivaro.snmessenger.videoconference.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoConferenceInvitedActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VideoConferenceInvitedActivity.class.getSimpleName();

    private static final long ONE_MINUTE = 60 * 1000L;

    /**
     * If the invitation is not answered or declined within this time, the activity finishes
     * itself.
     */
    private static final long UNHANDLE_TIME_OUT = ONE_MINUTE;

    private ImageView mInviterAvatar;
    private TextView mInviterName;
    private TextView mInviteDescription;
    private View mExpenseTip;

    /**
     * Set to null once the user answers or declines, so the null check in onDestroy skips a second
     * cancel.
     */
    private CountDownTimer mCountDownTimer;

    private String mInviterJid;
    private String mRoomNumber;
    /**
     * Session id of the invitation; it is sent with the decline and compared against incoming
     * handling events.
     */
    private String mRoomId;

    /**
     * Derived from the message's room type by MeetingTools; 0 and 1 choose the description text,
     * and the value is handed to the meeting room on accept.
     */
    private int mLocalMeetingType;

    private PlayerManager mPlayerManager;

    private EventBusHandler mEventBusHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets keep any orientation.
        if (!DisplayUtils.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // These flags let the invitation appear over the lock screen and wake the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_video_conference_invited);

        init();

        // Registered after init, so the inviter jid and room id the handler compares against are
        // already set.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        // Stops the ringtone, cancels the timeout and unregisters the event handler, so none of
        // them outlive the screen.
        super.onDestroy();
        if (null != mPlayerManager) {
            mPlayerManager.stop();
        }
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }

        if (null != mEventBusHandler) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void init() {
        mPlayerManager = PlayerManager.getManager();
        mPlayerManager.play(R.raw.ringtone, true);
        // The tick interval equals the whole timeout, so the empty onTick does nothing useful;
        // only onFinish matters, after 60000 ms.
        mCountDownTimer = new CountDownTimer(UNHANDLE_TIME_OUT, UNHANDLE_TIME_OUT) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        mCountDownTimer.start();
        // The views must exist before the message fields are written into them below.
        setupViews();

        VideoRoomCallMessageEntity messageEntity = getIntent().getParcelableExtra(EventUtils.EXTRA_VIDEO_ROOM_CALL_MESSAGE);
        String subject = messageEntity.getSubject();
        mInviterJid = messageEntity.getSenderJid();
        String inviterName = messageEntity.getSenderNick();
        mRoomNumber = messageEntity.getRoomNumber();
        mRoomId = messageEntity.getSessionId();
        mLocalMeetingType = MeetingTools.getLiveMeetingLocalType(messageEntity.getRoomType());

        // For any type other than 0 or 1, the description keeps its layout text.
        if (mLocalMeetingType == 0) {
            mInviteDescription.setText(getString(R.string.invite_description, subject));
        } else if (mLocalMeetingType == 1) {
            mInviteDescription.setText(getString(R.string.format_invite_you_join_live_meeting, inviterName));
        }

        // A cached staff entry overrides the sender nick with its display name and supplies the
        // portrait id; without one, the nick from the message is shown.
        SmallStaffBean staff = SmallStaffCache.get(mInviterJid);
        String avatarId = null;
        if (null == staff) {
            avatarId = null;
        } else {
            inviterName = staff.getDisplayName();
            avatarId = staff.getPortraitId();
        }

        mInviterName.setText(inviterName);

        // With no portrait id, the bundled default portrait serves as both the avatar and the
        // blurred background.
        if (TextUtils.isEmpty(avatarId)) {
            Bitmap bitmap = BitmapFactory.decodeResource(SnApp
                    .getAppContext().getResources(), R.drawable.portrait_default);
            setUserHeaderAsBackground(bitmap);
            mInviterAvatar.setImageBitmap(bitmap);
        } else {
            // A portrait id that maps to a bundled system avatar gives an immediate background.
            // The avatar itself still goes through PictureDisplayer, whose callback replaces the
            // background with the loaded bitmap.
            int id = StaticPhotos.getSystemAvatarId(avatarId);
            if (id > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(SnApp
                        .getAppContext().getResources(), id);
                setUserHeaderAsBackground(bitmap);
            }
            Resources res = getResources();
            Drawable loadingDrawable = res.getDrawable(R.drawable.portrait_default);
            Drawable dfaultdraw = res.getDrawable(R.drawable.portrait_default);
            // The staff entry is non-null here, because avatarId can only be non-empty when a
            // cached entry supplied it.
            PictureDisplayer.displayPortrait(mInviterAvatar, staff.getPortraitId(), "permanent",
                    DownloaderConstant.PictureSize.THUM120X120,
                    loadingDrawable, dfaultdraw, new LoadBitmapCallback(null) {
                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            super.onLoadCompleted(container, uri, bitmap, config, from);
                            setUserHeaderAsBackground(bitmap);
                        }
                    });
        }

        // An unsynced inviter triggers a vcard fetch, with version -1 when nothing is cached. The
        // resulting staff update is handled by onAddOrUpdateSmallStaffsEvent.
        if (!UserDataSyncFlags.getInstance().hasSyncedSmallVcard(mInviterJid)) {
            Map<String, Long> map = new HashMap<>();
            long version = null == staff ? -1 : staff.getVersion();
            map.put(mInviterJid, version);
            ThreadPoolManager.execute(new GetVcardsRunnable(map));
        }
    }

    /**
     * Blurs the bitmap, scales it to the display's width and height, and sets it as the root
     * view's background.
     */
    private void setUserHeaderAsBackground(Bitmap bitmap) {
        View view = findViewById(R.id.root_view);
        WindowManager wm = this.getWindowManager();
        int mWidth = wm.getDefaultDisplay().getWidth();
        int mHeight = wm.getDefaultDisplay().getHeight();
        Bitmap background = ImageUtils.convertToBlur(bitmap, 10.0F, 10.0F, 3);
        background = ImageUtils.transform2(background, mWidth, mHeight);
        Drawable drawable = new BitmapDrawable(getResources(),background).mutate();
        // An alpha of 0xcc, which is 204 of 255, makes the background about 80 percent opaque.
        drawable.setAlpha(0xcc);
        view.setBackgroundDrawable(drawable);
    }

    private void setupViews() {
        mInviterAvatar = (ImageView) findViewById(R.id.inviter_avatar);
        mInviterName = (TextView) findViewById(R.id.inviter_name);
        mInviteDescription = (TextView) findViewById(R.id.invite_description);
        mExpenseTip = findViewById(R.id.expense_tip);

        // The expense tip is shown only when not on Wi-Fi; otherwise it keeps its layout
        // visibility.
        if (!NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
            mExpenseTip.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.hang_up).setOnClickListener(this);
        findViewById(R.id.pick_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The timer is cancelled and the screen closed first, then the handling message for
            // this session is sent on a pool thread.
            case R.id.hang_up:
                if (null != mCountDownTimer) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                finish();
                ThreadPoolManager.execute(new SendVideoRoomCallHandlingMessageRunnable(mRoomId));
                break;
            case R.id.pick_up:
                acceptInvite();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the timeout so it cannot finish the activity again, then starts the meeting room
     * with the room number and local type before closing this screen.
     */
    private void acceptInvite() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_NUMBER, mRoomNumber);
        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mLocalMeetingType);
        MeetingTools.enterMeetingRoom(this, intent);
        finish();

    }

    /**
     * Kept as a separate subscriber object, so only its two methods receive events;
     * ThreadMode.MAIN lets them update views directly.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVideoRoomCallHandlingMessageEntityEvent(ProtocolEvents.VideoRoomCallHandlingMessageEntityEvent event) {
            LogX.d(TAG, "onVideoRoomCallHandlingMessageEntityEvent()");

            String sessionId = event.getEntity().getSessionId();
            // Only a handling event for this invitation's session id closes the screen; events for
            // other sessions are ignored.
            if (TextUtils.equals(mRoomId, sessionId)) {
                finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            ArrayList<SmallStaffBean> staffs = (ArrayList<SmallStaffBean>) event.getStaffs();
            // Only the first entry whose jid matches the inviter updates the avatar and name, and
            // the background is left as it is.
            if (null != staffs && !staffs.isEmpty()) {
                for (SmallStaffBean staff : staffs) {
                    if (TextUtils.equals(staff.getJid(), mInviterJid)) {
                        Resources res = getResources();
                        Drawable loadingDrawable = res.getDrawable(R.drawable.portrait_default);
                        Drawable dfaultdraw = res.getDrawable(R.drawable.portrait_default);
                        PictureDisplayer.displayPortrait(mInviterAvatar, staff.getPortraitId(), "permanent",
                                DownloaderConstant.PictureSize.THUM120X120,
                                loadingDrawable, dfaultdraw, null);
                        mInviterName.setText(staff.getDisplayName());
                        break;
                    }
                }
            }

        }
    }
}
