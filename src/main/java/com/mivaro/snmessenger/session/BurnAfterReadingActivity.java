/*
 * Opens one stored message, found by session id and message id, and shows it in the panel that
 * matches its type: text, image or GIF, location map, video or audio. It also ties the viewing to
 * a countdown kept by BurnMessageManager. onCreate loads the message, sends a status receipt if
 * needed, builds the views in init, then fills the content through messageDataShow. The first
 * pre-draw of the back icon leads to the first-time prompt and to startTimer. Countdowns start
 * only for direction 0 messages, from startTimer, from image-load callbacks or from play actions.
 * The screen closes when an EventBus removal event matches this message, and onDestroy tears down
 * the map, the player, the subscription and the timer callback.
 */
package com.mivaro.snmessenger.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivaro.imengine.entity.tcp.ext.AudioMessageJex;
import com.mivaro.imengine.entity.tcp.ext.LocationMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.events.MessageEvents;
import com.mivaro.logic.manager.BurnMessageManager;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.sender.ReceiptSender;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoView;
import com.mivaro.snmessenger.session.videorecord.VideoUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.PromptPopupWindow;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/*阅后即焚
* */
public class BurnAfterReadingActivity extends BaseActivity implements View.OnClickListener,
        OnGetGeoCoderResultListener {
    private static final String TAG = "BurnAfterReadingActivity";
    private RelativeLayout mLocationMessage;
    private FrameLayout mVideoMessage;
    private RelativeLayout mImageMessage;
    private RelativeLayout mTextMessage;
    private RelativeLayout mRecordMessage;
    /**
     * Loaded in onCreate from MessageStorage; every other method assumes it is non-null, because
     * onCreate finishes and returns before init when it is null.
     */
    private MessageBean mMessageBean;
    /**
     * Wraps mMessageBean together with mSessionId so SessionTools.showImage and PictureDisplayer
     * get both in one object.
     */
    private MessageBx mMessageBx;
    private IconText mBack;
    /**
     * Taken from getMsgType(); the same value picks the visible panel in controlUiDisplay, the
     * loader in messageDataShow and whether startTimer starts a countdown.
     */
    private int mMessageType;
    /**
     * Registered at the end of onCreate; it stays null when onCreate exits early, which is why
     * onDestroy checks it before unregistering.
     */
    private EventBusHandler mEventBusHandler;
    //是否第一次显示焚烧提示
    private boolean mIsFirstBarflag = false;
    //消息方向
    private int mDirection;
    private String mSessionId;
    /**
     * Read from the EXTRA_MSG_ID extra with default 0; onRemoveMessageEvent compares removed
     * message ids against it.
     */
    private int mMessageID;
    /********************定位消息*********************/
    private SDKReceiver mReceiver;
    private ProgressBar mMapProgress;
    /**
     * Shared by the audio and video branches; it is shown whenever the attachment has no local
     * file yet.
     */
    private ProgressBar mDownloadProgressBar;
    private TextView mMapTextInfo;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private UiSettings mMapUiSetting;
    //地图位置的搜索
    private GeoCoder mMapSearch = null;

    /**********************视频消息***********************/
    private Button mVideoPlay;
    private TextView mVideoDuration;
    private ImageView mVideoImage;
    private ProgressBar mVideoImageProgress;

    /*********************图片消息**********************/
    private ImageView mPhotoView;

    /*********************文本消息**********************/
    private TextView mTextContent;

    /*********************语音消息**********************/
    //记录播放录音的时长（毫秒）
    private long mDuration;
    private ImageView mRecordImage;
    private ProgressBar mRecordProgress;
    private TextView mRecordDuration;
    private TextView mTimerInfo;
    private IconText mClock;
    private LinearLayout mRecordLayout;
    public static final int START_IMAGE_TIMER_MSG = 1;
    /**
     * Given in dp and converted with DensityUtils.dip2px when setAudioDuration builds the voice
     * bubble layout.
     */
    private int RECORD_MARGIN_TOP = 100;
    /**
     * Static, so one player is shared by every instance of this activity; playRecord replaces it
     * with a new MediaPlayer.create result, and stop and release only schedule release() one
     * second later.
     */
    private static MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Static like the player; holds the voice animation that is currently running so
     * stopMediaPlayer and playRecord can stop it.
     */
    private static AnimationDrawable anim;
    //该变量是用来判断焚烧是否响应删除消息动作
    private boolean mReceiveDeleteMsg = false;
    /**
     * Created in init before the pre-draw listener runs, because showFirstTimeDialog shows it
     * anchored on mBack.
     */
    private PromptPopupWindow mPromptPopupWindow;

    /**
     * Registers a countdown with BurnMessageManager under the session id and message seq, with the
     * given duration. The callback writes each tick into mTimerInfo. When the countdown ends, the
     * screen closes only if a removal event has already set mReceiveDeleteMsg and the activity is
     * not already finishing.
     */
    private void addBurnMessageTimer(String sid, long seqId, long duration) {
        BurnMessageManager.addBurnMessageTimer(sid, seqId, duration, new BurnMessageManager.Callback() {
            @Override
            public void doTick(long seconds) {
                // The tick value is divided by 1000 before formatting, so a tick of 7000 shows as
                // 7 through the second_format string.
                mTimerInfo.setText(BurnAfterReadingActivity.this.getString(R.string.second_format, seconds / 1000));
                LogX.d(TAG, seconds / 1000 + "s");
            }

            @Override
            public void doCountDownFinish(BurnMessageManager.BurnMessageKey burnMessageKey) {
                if (mReceiveDeleteMsg && !isFinishing())
                    finish();
            }
        });
    }

    /**
     * Handler that, on START_IMAGE_TIMER_MSG and only for a direction 0 message, resets mDuration
     * to 0 and starts the countdown through addBurnMessageTimer; any other message code is
     * ignored, and the private constructor limits creation to this activity.
     */
    public class StartImageTimerHandler extends Handler {
        private StartImageTimerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_IMAGE_TIMER_MSG:
                    if (mDirection == 0) {
                        mDuration = 0;
                        addBurnMessageTimer(mSessionId, mMessageBean.getSeq(), mDuration);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs at the end of init, because every panel field must already be found. Direction 1 hides
     * the clock icon and timer text, and any other direction shows them. Exactly one of the five
     * panels is then made visible. Types 0 and 32 and every unlisted type fall back to the text
     * panel.
     */
    private void controlUiDisplay() {
        //处理发送消息和接收消息两种不同的展现
        if (mDirection == 1) {
            mClock.setVisibility(View.GONE);
            mTimerInfo.setVisibility(View.GONE);
        } else {
            mTimerInfo.setVisibility(View.VISIBLE);
            mClock.setVisibility(View.VISIBLE);
        }
        switch (mMessageType) {
            //如果是文本消息或者回复的文本消息
            case 0:
            case 32:
                mLocationMessage.setVisibility(View.GONE);
                mVideoMessage.setVisibility(View.GONE);
                mImageMessage.setVisibility(View.GONE);
                mTextMessage.setVisibility(View.VISIBLE);
                mRecordMessage.setVisibility(View.GONE);
                break;
            //如果图片或者动画
            case 3:
            case 4:
                mLocationMessage.setVisibility(View.GONE);
                mVideoMessage.setVisibility(View.GONE);
                mImageMessage.setVisibility(View.VISIBLE);
                mTextMessage.setVisibility(View.GONE);
                mRecordMessage.setVisibility(View.GONE);
                break;
            //定位消息
            case 9:
                mLocationMessage.setVisibility(View.VISIBLE);
                mVideoMessage.setVisibility(View.GONE);
                mImageMessage.setVisibility(View.GONE);
                mTextMessage.setVisibility(View.GONE);
                mRecordMessage.setVisibility(View.GONE);
                break;
            //视频消息
            case 7:
                mLocationMessage.setVisibility(View.GONE);
                mVideoMessage.setVisibility(View.VISIBLE);
                mImageMessage.setVisibility(View.GONE);
                mTextMessage.setVisibility(View.GONE);
                mRecordMessage.setVisibility(View.GONE);
                break;
            //音频消息
            case 6:
                mLocationMessage.setVisibility(View.GONE);
                mVideoMessage.setVisibility(View.GONE);
                mImageMessage.setVisibility(View.GONE);
                mTextMessage.setVisibility(View.GONE);
                mRecordMessage.setVisibility(View.VISIBLE);
                break;
            default:
                mLocationMessage.setVisibility(View.GONE);
                mVideoMessage.setVisibility(View.GONE);
                mImageMessage.setVisibility(View.GONE);
                mTextMessage.setVisibility(View.VISIBLE);
                mRecordMessage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 销毁地图
     */
    private void destroyMap() {
        // Each resource is nulled after it is destroyed, so a second call is a no-op and
        // unregisterReceiver never runs twice for the same receiver.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mMapSearch != null) {
            mMapSearch.destroy();
            mMapSearch = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * 如果没有本地文件，则需要下载接收语音消息录音文件,并显示下载进度
     */
    private void downloadRecord() {
        // Looks up the local file by the audio object id. When no path is recorded, a download
        // starts only if DownloadManager has no entry for that key, so reopening the screen does
        // not queue a second download, and the download bar is shown. When the path is known, the
        // record spinner is hidden.
        AudioMessageJex audioMessageJex = (AudioMessageJex) MessageResolver.parseMessageJexFromMessageBean(mMessageBean);
        String fileId = audioMessageJex.getObjectId();
        String filepath = getLocalFilePath(fileId);
        if (TextUtils.isEmpty(filepath)) {
            DownloadKey downloadKey = DownloadKey.generateByFileId(fileId);
            if (DownloadManager.getDownloadDataEntity(downloadKey) == null) {
                SessionTools.downloadAttachment(this, mSessionId, mMessageBean);
            }
            mDownloadProgressBar.setVisibility(View.VISIBLE);
        } else {
            mRecordProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when FileDownloadStorage has no record for the id; callers test the result with
     * TextUtils.isEmpty, so null and an empty path both mean "not downloaded".
     */
    private String getLocalFilePath(String fileId) {
        FileDownloadBean fileDownloadBean = FileDownloadStorage.getDownloadFile(fileId);
        String filepath = null;
        if (fileDownloadBean != null) {
            filepath = fileDownloadBean.getLocalPath();
        }
        return filepath;
    }

    /**
     *初始化view
     */
    private void init() {
        // Requires mMessageBean to be set, because the image view class is chosen from its type
        // below.
        mBack = (IconText) findViewById(R.id.icon_back);
        mClock = (IconText) findViewById(R.id.clock_icon);
        //获取时间指示器
        mTimerInfo = (TextView) findViewById(R.id.timer_text);
        mDownloadProgressBar = (ProgressBar) findViewById(R.id.download_progressbar);

        /*********************地图消息*********************/
        mLocationMessage = (RelativeLayout) findViewById(R.id.location_msg);
        mMapView = (MapView) findViewById(R.id.mapView);
        mMapProgress = (ProgressBar) findViewById(R.id.map_progress);
        mMapTextInfo = (TextView) findViewById(R.id.map_info_txt);

        /*********************视频消息*********************/
        mVideoMessage = (FrameLayout) findViewById(R.id.video_msg);
        mVideoImage = (ImageView) findViewById(R.id.video_image);
        mVideoImageProgress = (ProgressBar) findViewById(R.id.video_image_progressbar);
        mVideoPlay = (Button) findViewById(R.id.play_video_btn);
        mVideoDuration = (TextView) findViewById(R.id.video_duration);

        /*********************图片消息*********************/
        mImageMessage = (RelativeLayout) findViewById(R.id.image_msg);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Type 4 gets a GifImageView and every other type gets a PhotoView; the chosen view is
        // added in code so that it fills image_msg.
        if (mMessageBean.getMsgType() == 4) {
            mPhotoView = new GifImageView(this);
        } else {
            mPhotoView = new PhotoView(this);
        }
        mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageMessage.addView(mPhotoView, layoutParams);

        /*********************文本消息*********************/
        mTextMessage = (RelativeLayout) findViewById(R.id.text_msg);
        mTextContent = (TextView) findViewById(R.id.text_content);

        /********************语音消息**********************/
        mRecordMessage = (RelativeLayout) findViewById(R.id.record_msg);
        mRecordImage = (ImageView) findViewById(R.id.record_pic);
        mRecordProgress = (ProgressBar) findViewById(R.id.record_progressbar);
        mRecordDuration = (TextView) findViewById(R.id.record_duration);
        mRecordLayout = (LinearLayout) findViewById(R.id.record_layout);
        //设置监听事件
        mVideoPlay.setOnClickListener(this);
        mRecordLayout.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // The prompt is shown from a pre-draw callback so the back icon is attached and laid out
        // before the popup is anchored to it.
        ViewTreeObserver viewTreeObserver = mBack.getViewTreeObserver();
        mPromptPopupWindow = new PromptPopupWindow(this);
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the prompt and timer start run once, not on
                // every frame; returning true lets the frame draw.
                mBack.getViewTreeObserver().removeOnPreDrawListener(this);
                showFirstTimeDialog();
                return true;
            }
        });
        //控制 Ui 的显示应该在最后，不然其它View有可能没有初始化
        controlUiDisplay();
    }

    /**
     *是否开始计时
     * @return true已开始，false未开始
     */
    private boolean isBurnTimerStart() {
        // Asks BurnMessageManager whether a countdown already exists for this session and message
        // seq.
        return BurnMessageManager.hasBurnMessageTimerStarted(mSessionId, mMessageBean.getSeq());
    }

    /**
     *根据不同的类型，展现不同的消息内容
     */
    private void messageDataShow() {
        // The location, video and audio branches call netWorkCheck first, since they depend on a
        // logged-in connection. The text and image branches do not.
        switch (mMessageType) {
            //如果是文本消息或者回复的文本消息
            case 0:
            case 32:
                showText();
                break;
            //如果图片或者动画
            case 3:
            case 4:
                showImage();
                break;
            //定位消息
            case 9:
                netWorkCheck();
                showLocation();
                break;
            //视频消息
            case 7:
                netWorkCheck();
                showVideo();
                break;
            //音频消息
            case 6:
                netWorkCheck();
                // setAudioDuration must run before downloadRecord so mDuration and the bubble
                // width are set before any playback can start.
                setAudioDuration();
                downloadRecord();
                break;
            default:
                break;
        }
    }

    /**
     * 如果网络没有连接，则禁止点击播放
     */
    private void netWorkCheck() {
        // Uses the app's login state as the network test; when it is false, both the video play
        // button and the voice bubble stop taking clicks, whichever panel is shown.
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(this, R.string.get_message_network_error, Toast.LENGTH_LONG).show();
            mVideoPlay.setClickable(false);
            mRecordLayout.setClickable(false);
        } else {
            mVideoPlay.setClickable(true);
            mRecordLayout.setClickable(true);
        }
    }

    /**
     * destroy media播放资源
     */
    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            // Release is delayed by 1000 ms on a Handler of the calling thread. The player is
            // taken now, because the static field may have been replaced by then.
            final MediaPlayer player = mMediaPlayer;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    player.release();
                }
            }, 1000);
        }
    }

    /**
     * 停止并释放资源播放资源
     */
    public void stopMediaPlayer() {
        // Schedules release() of the current player one second later on a Handler of the calling
        // thread. It then stops and clears the voice animation and resets the speaker icon. It
        // also serves as the completion listener and as the second tap in playRecord.
        if (mMediaPlayer != null) {
            try {
                final MediaPlayer player = mMediaPlayer;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        player.release();
                    }
                }, 1000);
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
        }
        if (anim != null) {
            anim.stop();
            anim = null;
        }
        // mRecordImage is null when onCreate returned before init, and onDestroy still calls this
        // method.
        if (mRecordImage != null)
            mRecordImage.setBackgroundResource(R.drawable.snim_play_sound_normal);
    }

    /**
     * 播放录音
     */
    private void playRecord() {
        // Without mounted external storage the method only shows a toast, and neither the
        // countdown nor playback starts.
        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            return;
        }
        // For a direction 0 message the first tap starts the countdown with mDuration in
        // milliseconds, taken from setAudioDuration; later taps keep the countdown that is already
        // running.
        if (mDirection == 0) {
            if (!isBurnTimerStart()) {
                addBurnMessageTimer(mSessionId, mMessageBean.getSeq(), mDuration);
            }
        }
        try {
            // A tap while audio is playing acts as a stop toggle and returns before any new player
            // is made.
            if (mMediaPlayer.isPlaying()) {
                stopMediaPlayer();
                return;
            }
        } catch (IllegalStateException e) {
            mMediaPlayer.release();
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        // Clears any leftover animation so only one animation runs on the icon.
        if (anim != null) {
            anim.stop();
            anim = null;
            mRecordImage.setBackgroundResource(R.drawable.snim_play_sound_normal);
        }
        mRecordImage.setTag(mMessageBean);
        mRecordImage.setBackgroundResource(R.drawable.listen_voice_resource);
        // The cast depends on listen_voice_resource being an animation drawable; getBackground()
        // returns the drawable just set.
        anim = (AnimationDrawable) mRecordImage.getBackground();
        anim.start();
        String filepath;
        AudioMessageJex audioMessageJex = (AudioMessageJex) MessageResolver.parseMessageJexFromMessageBean(mMessageBean);
        // The local file is looked up by the audio URL value here, whereas downloadRecord uses the
        // object id.
        String fileId = audioMessageJex.getUrl();
        filepath = getLocalFilePath(fileId);
        if (!TextUtils.isEmpty(filepath)) {
            Uri playPath = Uri.parse(filepath);
            try {
                // MediaPlayer.create returns a prepared player or null; a null makes start()
                // throw, which the generic catch turns into a stopped animation and a toast.
                mMediaPlayer = MediaPlayer.create(this, playPath);
                mMediaPlayer.start();
                // On completion, stopMediaPlayer resets the icon and schedules the release, so no
                // player stays held after playback ends.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopMediaPlayer();
                    }
                });
            } catch (IllegalStateException e) {
                mMediaPlayer.release();
            } catch (Exception e) {
                LogX.e(TAG, e);
                if (anim != null) {
                    anim.stop();
                    anim = null;
                }
                Toast.makeText(SnApp.getAppContext(), R.string.bad_audio_file_or_missing, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Acts only when the video file is already local. For a direction 0 message, the first
        // play starts the countdown with the duration stored in the video extension, passed
        // without scaling, before VideoUtils opens the player.
        VideoMessageJex videoMessageJex = (VideoMessageJex) MessageResolver.parseMessageJexFromMessageBean(mMessageBean);
        String fileId = videoMessageJex.getUrl();
        String filePath = getLocalFilePath(fileId);
        if (!TextUtils.isEmpty(filePath)) {
            if (mDirection == 0) {
                if (!isBurnTimerStart()) {
                    addBurnMessageTimer(mSessionId, mMessageBean.getSeq(), videoMessageJex.getDuration());
                }
            }
            VideoUtils.playVideo(this, filePath);
        }
    }

    /**
     * 设置录音时长
     */
    private void setAudioDuration() {
        // Reads the audio length in seconds and keeps it in milliseconds: 8 becomes 8000, and the
        // 1000L literal keeps the product in long arithmetic.
        AudioMessageJex audioMessageJex = (AudioMessageJex) MessageResolver.parseMessageJexFromMessageBean(mMessageBean);
        mDuration = audioMessageJex.getDuration() * 1000L;
        if (mDirection == 0) {
            // When a countdown for this message already exists, addBurnMessageTimer is called
            // again with a callback bound to this activity's timer text.
            if (isBurnTimerStart()) {
                addBurnMessageTimer(mSessionId, mMessageBean.getSeq(), mDuration);
            }
        }
        long recordTime = audioMessageJex.getDuration();
        // A positive length shows as seconds with a double-quote mark, for example 8 shows as 8'';
        // zero or a negative value clears the label.
        if (recordTime > 0) {
            mRecordDuration.setText(String.valueOf(recordTime) + "''");
        } else {
            mRecordDuration.setText(null);
        }
        // Builds the bubble width: 105, doubled to 210 on screens at least 720 pixels wide, plus
        // (t − 10) × 210 / 50 for recordings over 10 seconds. For example, 35 seconds on a
        // 720-pixel screen gives 210 + 5250 / 50 = 315, in integer division.
        int dpValue = 105;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        if (screenWidth >= 720) {
            dpValue *= 2;
        }
        if (recordTime > 10) {
            dpValue = (int) (dpValue + (recordTime - 10) * 210 / 50);
        }
        // The computed width goes straight into the layout params as pixels; −2 is WRAP_CONTENT
        // for the height. The bubble is placed below burn_icon, centred, with a converted top
        // margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpValue, -2);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.burn_icon);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = DensityUtils.dip2px(RECORD_MARGIN_TOP);
        mRecordLayout.setLayoutParams(layoutParams);
    }

    /**
     * 展示地图
     */
    private void showLocation() {
        // Registers SDKReceiver for the two SDK action strings before the map is used; destroyMap
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        // 注册 SDK 广播监听者
        intentFilter.addAction("permission check error");
        intentFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, intentFilter);
        //初始化地图
        mBaiduMap = mMapView.getMap();
        //设置监听事件
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                //操作地图过程中触发的回调
                mMapTextInfo.setVisibility(View.GONE);
                mMapProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                //操作地图结束后触发的回调
                mMapTextInfo.setVisibility(View.VISIBLE);
                mMapProgress.setVisibility(View.GONE);
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }
        });
        //获取UiSettings,这个方法返回UiSettings对象，用于操作地图上的UI控件
        mMapUiSetting = mBaiduMap.getUiSettings();
        // FOLLOWING mode with direction enabled and a null custom marker, so the map's default
        // location icon is used.
        mBaiduMap.setMyLocationConfigeration(new
                MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        //初始化地图反向地理编码查询
        mMapSearch = GeoCoder.newInstance();
        //设置反地理编码搜索结果回调监听
        mMapSearch.setOnGetGeoCodeResultListener(this);
        //缩放比例
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mMapUiSetting.setAllGesturesEnabled(false);
        LocationMessageJex locationMessageJex = (LocationMessageJex) MessageResolver.parseMessageJexFromMessageBean(mMessageBean);
        double latitude = locationMessageJex.getLatitude();
        double longitude = locationMessageJex.getLongitude();
        String locationName = locationMessageJex.getAddress();
        // Any negative latitude or longitude is treated as an invalid location, so only a toast is
        // shown and no reverse geocode request is made.
        if ((latitude < 0 || longitude < 0)) {
            Toast.makeText(this, R.string.getlocation_error_other, Toast.LENGTH_SHORT).show();
        } else {
            // The stored address is shown at once; onGetReverseGeoCodeResult replaces it with the
            // looked-up address when the lookup succeeds.
            if (!TextUtils.isEmpty(locationName))
                mMapTextInfo.setText(locationName);
            //纬度在前，经度在后
            final LatLng ptCenter = new LatLng(latitude, longitude);
            /**
             * 在新线程中反向解析地址
             */
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The reverse geocode runs on a new thread; its answer comes back through
                    // onGetReverseGeoCodeResult, which sets the text and recentres the map.
                    mMapSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                }
            }).start();
        }
    }

    /**
     * 显示文本消息
     */
    private void showText() {
        // Takes the text view's link colour for its current drawable state, with 0 as the
        // fallback, and applies it to the spans built by WrapSpannableString. Emoji text is then
        // swapped for GIF images by EmojiSwitcher before display.
        String contentText = mMessageBean.getMessage();
        int colorId = mTextContent.getLinkTextColors().getColorForState(mTextContent.
                getDrawableState(), 0);
        WrapSpannableString wrapSpannableString = new WrapSpannableString();
        wrapSpannableString.setContent(contentText);

        wrapSpannableString.setSpannableColor(colorId);
        SpannableString spanString = wrapSpannableString.getAtSpannableString();
        CharSequence gifTextContent = EmojiSwitcher.replaceTextWithGif(spanString, mTextContent);
        mTextContent.setText(gifTextContent);
    }

    /**
     * 显示图片
     */
    private void showImage() {
        // For a direction 0 message, the countdown starts with duration 0 when a bitmap or GIF
        // finishes loading, and also when loading fails, so a failed image still starts its
        // countdown.
        UiLoadEventCallback uiLoadEventCallback = new UiLoadEventCallback() {
            @Override
            public void onPreLoad(String url) {

            }

            @Override
            public void onLoadStarted(String url) {

            }

            @Override
            public void onLoading(String s, long l, long l1) {

            }

            @Override
            public void onLoadBitmapCompleted(String s) {
                if (mMessageBean.getDirection() == 0) {
                    addBurnMessageTimer(mSessionId, mMessageBean.getSeq(), 0);
                }
            }

            @Override
            public void onLoadFailed(String s) {
                if (mMessageBean.getDirection() == 0) {
                    addBurnMessageTimer(mSessionId, mMessageBean.getSeq(), 0);
                }
            }

            @Override
            public void onLoadGifCompleted(String s) {
                if (mMessageBean.getDirection() == 0) {
                    addBurnMessageTimer(mSessionId, mMessageBean.getSeq(), 0);
                }
            }
        };
        SessionTools.showImage(mPhotoView, mMessageBx, this, uiLoadEventCallback);
    }

    /**
     * 显示视频
     */
    private void showVideo() {
        // Keeps the video length in milliseconds in mDuration, for example 12 s becomes 12000. It
        // then reattaches the countdown if one exists, shows the duration label and checks
        // storage.
        VideoMessageJex videoMessageJex = (VideoMessageJex) MessageResolver.parseMessageJexFromMessageBean(mMessageBean);
        mDuration = videoMessageJex.getDuration() * 1000L;
        if (mDirection == 0) {
            if (isBurnTimerStart()) {
                addBurnMessageTimer(mSessionId, mMessageBean.getSeq(), mDuration);
            }
        }
        long recordTime = videoMessageJex.getDuration();
        mVideoDuration.setText(VideoUtils.getVideoDuration(recordTime));
        // 检查 SD 卡是否可用
        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            return;
        }
        String fileId = videoMessageJex.getObjectId();
        String filepath;
        filepath = getLocalFilePath(fileId);
        // The same rule as downloadRecord applies: a download starts only when neither a local
        // file nor a DownloadManager entry exists, and the bar stays visible until the file is
        // local.
        if (TextUtils.isEmpty(filepath)) {
            DownloadKey downloadKey = DownloadKey.generateByFileId(fileId);
            if (DownloadManager.getDownloadDataEntity(downloadKey) == null) {
                SessionTools.downloadAttachment(this, mSessionId, mMessageBean);
            }
            mDownloadProgressBar.setVisibility(View.VISIBLE);
        } else {
            mDownloadProgressBar.setVisibility(View.GONE);
        }
        String fileVideoId = videoMessageJex.getPicUrl();
        String picFilePath = getLocalFilePath(fileVideoId);
        // With no local thumbnail, SessionTools.showImage loads it. Otherwise PictureDisplayer
        // shows the local file at the 120×120 thumbnail size, with loading and failure drawables.
        if (TextUtils.isEmpty(picFilePath)) {
            SessionTools.showImage(mVideoImage, mMessageBx, this, null);
        } else {
            Drawable loading = getResources().getDrawable(R.drawable.pic_loading_bg);
            Drawable failure = getResources().getDrawable(R.drawable.pic_orig_loading_failure);
            PictureDisplayer.displayBitmap(mVideoImage, picFilePath,
                    "temporary", DownloaderConstant.PictureSize.THUM120X120,
                    loading, failure, null, null, mMessageBx.getSessionId(), mMessageBx.getMessageBean().
                            getSeq());
        }
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        // Types 7, 4, 6 and 3 are skipped because their countdowns start from playback or
        // image-load callbacks. Every other type, such as text or location, starts at once with
        // duration 0, and only for direction 0.
        switch (mMessageType) {
            case 7:
            case 4:
            case 6:
            case 3:
                break;
            default:
                mDuration = 0;
                if (mDirection == 0) {
                    addBurnMessageTimer(mSessionId, mMessageBean.getSeq(), mDuration);
                }
        }
    }

    /**
     *第一次进入显示焚烧提示
     */
    private void showFirstTimeDialog() {
        // Called once from the pre-draw listener. A message whose direction is not 0 returns here
        // without a prompt or countdown. On the first view the prompt is shown, and the countdown
        // waits until it is dismissed; the dismissal also stores the flag so later views start the
        // countdown right away.
        mIsFirstBarflag = SessionTools.isFirstBarMsgFlag();
        //只有方向为 0 的消息才显示提示并开始计时
        if (mDirection != 0) {
            return;
        }
        if (mIsFirstBarflag) {
            if (mBack != null) {
                mPromptPopupWindow.show(mBack);
            }
            mPromptPopupWindow.setOnDismissListener(new PromptPopupWindow.PromptOnDismissListener() {
                @Override
                public void onDismiss() {
                    SessionTools.setFirstBarMsgFlag();
                    startTimer();
                }
            });
        } else {
            startTimer();
        }
    }
    @Override
    public void onClick(View v) {
        // The play and record clicks only reach their methods while netWorkCheck has left those
        // views clickable.
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
            //播放视频
            case R.id.play_video_btn:
                playVideo();
                break;
            //播放录音
            case R.id.record_layout:
                playRecord();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burn_message);
        //禁止截屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Window window = getWindow();
            if (window != null)
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams
                        .FLAG_SECURE);
        }
        // A missing extra gives id 0, and a missing session id gives null; when no message is
        // found, the activity shows the already-burnt toast and finishes.
        mMessageID = getIntent().getIntExtra(EventUtils.EXTRA_MSG_ID, 0);
        mSessionId = getIntent().getStringExtra("sid");
        mMessageBean = MessageStorage.getMessageById(mSessionId, mMessageID);
        //查询不到Message说明已焚烧，提示并退出
        if (mMessageBean == null) {
            Toast.makeText(this, R.string.message_has_burnt, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        mMessageBx = new MessageBx();
        mMessageBx.setMessageBean(mMessageBean);
        mMessageBx.setSessionId(mSessionId);
        mMessageType = mMessageBean.getMsgType();

        mDirection = mMessageBean.getDirection();
        // A status receipt with value 1 is sent for this single message only when SessionTools
        // reports it as not yet read by this user.
        if (!SessionTools.isReadByMySelf(mSessionId, mMessageBean)) {
            ArrayList<MessageBean> msgList = new ArrayList<>();
            msgList.add(mMessageBean);
            ReceiptSender.sendAmpStatus(mSessionId, msgList, 1);
        }
        // The order matters: init needs mMessageBean and its type, messageDataShow needs the views
        // from init, and the EventBus handler is registered last, only after loading succeeded.
        init();
        messageDataShow();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取地址编码结果
     *
     * @param result 地址编码结果
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * 获取地址解码结果
     *
     * @param result 地址解码结果
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error gives a toast. In every case the spinner is hidden and the
        // address text is shown again, so the panel never stays in its loading state.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(BurnAfterReadingActivity.this, R.string.getlocation_error_other, Toast.LENGTH_SHORT).show();
        } else {
            String locationName = result.getAddress();
            mMapTextInfo.setText(locationName);
            LatLng point = result.getLocation();
            // Recentres the map on the location returned by the lookup, keeping the zoom level set
            // in showLocation.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }
        mMapProgress.setVisibility(View.GONE);
        mMapTextInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Receives removal events on the main thread. A single removal matches by session id and
     * message id, and a batch removal matches by session id and a seq range that holds this
     * message. A match sets mReceiveDeleteMsg, which later lets a finished countdown close the
     * screen too, and closes the activity unless it is already finishing.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        /**
         * 消息删除事件
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveMessageEvent(MessageEvents.RemoveMessageEvent event) {
            LogX.i(TAG, "onRemoveMessageEvent()");
            if (!TextUtils.equals(event.getSessionId(), mSessionId))
                return;
            if (event.getMessage().getId() != mMessageID)
                return;
            mReceiveDeleteMsg = true;
            if (!isFinishing())
                finish();
        }

        /**
         * 消息批量删除事件
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveMessagesEvent(MessageEvents.RemoveMessagesEvent event) {
            LogX.i(TAG, "onRemoveMessagesEvent()");
            if (!TextUtils.equals(event.getSessionId(), mSessionId))
                return;
            if (!SequenceRegion.regionContains(event.getRemoveSeqRegion(), mMessageBean.getSeq()))
                return;
            mReceiveDeleteMsg = true;
            if (!isFinishing())
                finish();
        }
    }
    //百度地图消息监听者
    public class SDKReceiver extends BroadcastReceiver {
        private SDKReceiver() {
        }

        /**
         * Handles only the two action strings registered in showLocation: a key permission failure
         * and a network failure each get their own toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("permission check error")) {
                Toast.makeText(BurnAfterReadingActivity.this, R.string.baidu_key_auth_fail, Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
                Toast.makeText(BurnAfterReadingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The map is torn down only for type 9, the only type that creates the receiver and geocoder.
     * The player is stopped and released, the EventBus handler is unregistered, and for a
     * direction 0 message the callback registered by addBurnMessageTimer is removed for this
     * session and seq.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMessageType == 9) {
            destroyMap();
        }
        stopMediaPlayer();
        releaseMediaPlayer();
        //解绑 EventBusHandler 的EventBus监听
        if (mEventBusHandler != null)
            EventBus.getDefault().unregister(mEventBusHandler);
        // mMessageBean is null when onCreate finished early, and then no countdown was ever
        // registered.
        if (mMessageBean != null) {
            if (mMessageBean.getDirection() == 0) {
                BurnMessageManager.removeBurnMessageCallback(mSessionId, mMessageBean.getSeq());
            }
        }
    }
}
