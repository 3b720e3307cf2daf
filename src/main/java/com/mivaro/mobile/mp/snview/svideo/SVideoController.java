/*
 * Wraps a native video player in a FrameLayout that React Native embeds, and drives it from props
 * and from taps, drags and swipes. The constructor inflates the player layout and wires its
 * buttons, seek bars, gesture detector, danmaku view and player listener. Player callbacks become
 * Handler messages and posted runnables on the main looper, which update the UI and forward events
 * to an OnPlayStatusListener. Setters only store props; realPlay later builds the player's
 * parameter string from them, so configure the view before calling play(). Fullscreen moves the
 * inflated player view between this layout and the activity's decor view, and mStatus,
 * mIsFullScreen, isAdTime and mError decide which controller, error or replay layer is shown.
 */
package com.mivaro.mobile.mp.snview.svideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.zalnera.feedback.FeedBackListener;
import com.zalnera.feedback.FeedBackManager;
import com.zalnera.player.PPTVPlayerStatusListener;
import com.zalnera.sdk.PlayType;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVView;
import com.zalnera.videoplayer.bean.PPTVPlayCost;
import com.mivaro.mobile.mp.OnBackPressedListener;
import com.mivaro.mobile.mp.R;
import com.mivaro.mobile.mp.sloader.preloadreact.PreLoadReactActivity;
import com.mivaro.mobile.mp.sloader.preloadreact.PreLoadReactDelegate;
import com.mivaro.mobile.mp.snmodule.video.SVideoContextModule;
import com.mivaro.mobile.mp.util.SMPLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

/**
 * 集成式视频播放控制器，原生组件前端调用入口
 */

public class SVideoController extends FrameLayout implements View.OnClickListener,
        LegibilityView.ItemClickListener, LifecycleEventListener {
    //=======播放状态常量==========
    public static final int MAXPROGRESS = 100;
    /**
     * Length of the live seek window in seconds (30 * 60 = 1800). Seek bar progress maps to
     * mSeekPos through it and back: progress 40 gives mSeekPos = (100 - 40) * 1800 / 100 = 1080,
     * and onPrepared turns 1080 back into 100 - 1080 * 100 / 1800 = 40.
     */
    private static final long LIVE_DURATION = 30 * 60;      //直播持续时间，30分钟
    /**
     * Message codes for mHandler. Most player callbacks hand their UI work to the main looper
     * through these codes or through posted runnables, and many senders first remove a pending
     * message with the same code so only the newest one is handled.
     */
    private static final int ON_START = 1002;                   //开始播放，可以隐藏封面了
    private static final int ON_STATUS = 1003;                  //播放状态更新
    private static final int ON_ONBUFFERING_UPDATE = 1004;      //buffer更新
    private static final int ON_BUFFER_START = 1005;            //开始缓冲
    private static final int ON_BUFFER_END = 1006;            //Buffer结束(不一定代表loading结束)
    private static final int ON_REPLAY = 3000;
    private static final int ON_PROGRESS = 5000;
    private static final int ON_UPDATE_PROGRESS = 4000;
    private static final int ON_PLAY_END = 8001;            //播放结束
    private static final int ON_ERROR = 9001;               //播放错误
    private static final int ON_PLAY_ERROR = 9002;          //判断播放错误信息，展示错误布局
    /**
     * Sent by onCompletion when looping is on. The handler answers it by resetting the start time
     * to 0 and calling play() again.
     */
    public static final int ON_CONTINUE_PLAY = 6001;        //连续播放
    private static final int ON_RAND_TIME_DANMU = 9901;     //随机时间出现弹幕
    /**
     * Scheduled 8 seconds after a progress update while the controller bar is visible.
     * onProgressUpdate skips scheduling while one is pending, so the bar hides 8 seconds after the
     * first update, not after the last.
     */
    public static final int ON_HIND_CONTROLLER_DELAY = 7001;//延迟隐藏播放控制栏
    /**
     * SharedPreferences file that holds the chosen rate name under the key "rate" + mUserName, so
     * each user name keeps its own choice.
     */
    private static final String SP_NAME_RATE_NAME = "rateName";
    //==========播放视频相关类参数=============
    public PPTVView mVideoView = null;
    //======横竖屏播放控制器=======
    private View mControllerLayoutPort = null;
    private View mControllerLayoutLand = null;
    //====播放界面时间显示==========
    private TextView mCurrentTimeTvPort = null;
    private TextView mCurrentTimeTvLand = null;
    private TextView mDurationTvPort = null;
    private TextView mDurationTvLand = null;
    //=========播放进度控制=========
    private SeekBar mSeekBarPort = null;
    private SeekBar mSeekBarLand = null;
    //======播放控件========
    private TextView mLegibilityButton = null;
    private View mLegibilityLayout = null;
    private FrameLayout mRVCoverViewContainer;
    private LegibilityView mLegibilityView = null;
    private TextView mTvReportError;

    /**
     * Last status passed to onStatus. 701 and 702 are never stored. 2000 that arrives while this
     * is 12 triggers a replay and is not stored. Elsewhere 7 is treated as playing (isPlaying) and
     * 8 as the state that resume() continues from.
     */
    private int mStatus = 0;
    /**
     * Milliseconds back from the current time for a live seek. realPlay sends liveSeektime / 1000
     * as the seekTime parameter.
     */
    private long liveSeektime = 0;
    /**
     * Absolute time in milliseconds of the live playhead. 0 means the playhead is at the live
     * edge, and onProgressUpdate then pins both seek bars at 100.
     */
    private long livePlayertime = 0;
    /**
     * Start of the live progress window. initView sets it to one hour before the view was created,
     * and every live percentage is measured from it.
     */
    private long liveStartTime;
    public boolean mIsFullScreen = false;
    private int mSeekTo = 0;
    /**
     * Seconds back from the live edge, set while the user drags a seek bar during live play and
     * read in onPrepared.
     */
    private long mSeekPos = 0;
    private boolean mPageGesture;
    /**
     * Bitrate code sent as the "ft" parameter in mode 2. It starts at 1 and is updated whenever a
     * rate is chosen.
     */
    private int mCurrentFt = 1;
    private int mType;
    /**
     * Selects how realPlay starts playback: 1 plays mUrl, 2 plays by vid/sid, and 4 plays the src
     * of the selected entry in dataList. Any other value sends an empty parameter string.
     */
    private int mMode;
    private String mUrl = "";
    private String mVideoName;
    private String mSourceDesc;
    private String mDeepEyeAppID;
    private String mDeepEyeContentID;
    private int mInitialTime;
    private boolean mIsDeepEye;
    private boolean mLoop;
    private boolean mMuted;
    private boolean mAutoplay;
    private String mSid;
    private String mVid;
    private String mToken;
    /**
     * Parameter string most recently built by realPlay for modes 1 and 2. Mode 4 does not update
     * it.
     */
    public String mParam;
    /**
     * Sent as the "isNeedPlayAd" parameter. It is set to 0 when the ad countdown reaches 0 and
     * when the replay button is pressed, so a replay does not ask for the ad again.
     */
    private int isNeedPlayAd;
    private String mUserName;
    private String mPlayBackIP;
    private String mObjectFit;
    private int mVisibility;
    private int mFirstWidth;
    private int mFirstHeight;
    private String poster;
    /**
     * -1 means no gesture base has been read yet. onVolumeSlide stores the stream volume here at
     * the start of a swipe, and endGesture resets it to -1 so the next swipe starts from the
     * volume in effect then.
     */
    private int mVolume = -1;
    /**
     * Brightness base for the current swipe. -1 means unset, and endGesture restores -1 so each
     * swipe starts from the window's current brightness.
     */
    private float mBrightness = -1f;
    private FrameLayout mContentLayout;

    // 视频快进结束后的进度
    private long mAfterFastBackProgress = 0L;
    // danmaku
    private DanmakuView mDanmakuView;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser mDanmakuParser;
    // danmaku
    private boolean mIsDetachedFromWindow = false;
    /**
     * Also set as the tag of the inflated player view, so onDetachedFromWindow can find that view
     * among the decor view's children after a fullscreen move.
     */
    private String TAG = "SVideoContoller";
    //====重复播放参数======
    private View mReplayLayout;
    private View mReplayButton;       //重播按钮
    private RelativeLayout mRlPlayError;
    /**
     * True while the error layer is showing. handlePortOrLand keeps both controller layouts hidden
     * while it is set, and realPlay clears it.
     */
    private boolean mError;
    //===播放加载动画===
    private View mLoadingContent;
    private LottieAnimationView mLoadingView;
    //=====播放起始时间======
    private int mSeekTime = 0;
    //====播放参数设置======
    private boolean mControls = true;
    //===== 弹幕
    private List<Object> mDanmuListData;
    //==========================================================
    private int mDirection = -1;
    /**
     * 暂停广告容器
     */
    private FrameLayout pauseAdFrameLayout;
    /**
     * 广告关闭按钮
     */
    private ImageView pauseAdColseImageView;
    /**
     * 暂停广告图片控件
     */
    private SimpleDraweeView pauseAdImageView;
    private ImageView ivBackView;
    private TextView tvVideoTitle;
    private TextView tvSourceDesLand;
    private TextView tvSourceDesPort;
    private ImageView ivLiveFlagLand;
    private ImageView ivLiveFlagPort;
    //======控件显示配置
    private boolean mShowProgress = true;           //进度条显示隐藏
    private boolean mShowFullscreenBtn = true;      //全屏按钮显示
    private boolean mShowPlaybtn = true;            //播放按钮隐藏
    private boolean mShowCenterPlayBtn = true;      //中间播放按钮隐藏
    private boolean mEnableDanmu;                   //弹幕功能开关
    private boolean mShowDanmuBtn;                  //弹幕按钮显示
    private Button mDanmaBtn;
    /**
     * When greater than 0, setTimeText shows this value (in seconds) as the duration instead of
     * the one reported by the player.
     */
    private int mDurationTime;
    /**
     * Root of the inflated player layout. It is the single view moved into the decor view for
     * fullscreen and back again.
     */
    private View mViewPalyer;
    private boolean mEnableProgressGesture = false;
    private boolean mRateButtonShow = true;
    /**
     * Rate entries for the picker. In mode 4 setRates builds it from the props. In other modes
     * onStarted rebuilds it from the player.
     */
    private List<LegibilityBean> dataList;
    /**
     * Selected index into dataList. It matters for mode 4, where realPlay plays
     * dataList.get(rateIndex).getSrc(). setRates keeps it within range.
     */
    private int rateIndex = 0;
    /**
     * Music stream volume saved by setMuted(true), so setMuted(false) can restore it.
     */
    private int mOldStreamVolume;
    /**
     * True from onPrepared or onStarted until onCompletion. Single taps toggle the controller bar
     * only while it is set.
     */
    private boolean isReady;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mCurrentOrientation;
    private float mFast_forward;
    /**
     * Set once a vertical swipe has changed volume or brightness. It blocks the horizontal seek
     * gesture until endGesture clears it.
     */
    private boolean isUp_downScroll;
    /**
     * Set while a horizontal seek swipe is active. It blocks the vertical gestures and the
     * auto-hide of the controller, and tells endGesture to seek.
     */
    private boolean isFast_Forword;
    private View mLLLandAudioBrightSet;
    private ImageView mIvLandAudioOrBright;
    private ProgressBar mPbLandAudioOrBright;
    private View mLLPortAudioBrightSet;
    private ImageView mIvPortAudioOrBright;
    private ProgressBar mPbPortAudioOrBright;
    private View mTimeSeparatorLand;
    private GestureDetector mGestureDetector;
    private ImageView ivFullScreenOrNot;
    private ImageView ivPlayOrPausePort;
    private ImageView ivPlayOrPauseLand;
    private ImageView ivRetryBack;
    private ImageView ivErrorBack;
    private ImageView ivAdBackView;
    private View mInitPlayContent;
    private ImageView mIvInitPlayView;
    //======广告相关
    private View layoutAdControl;
    private ImageView ivAdFullScreen;
    private ImageView ivAdLink;
    private TextView tvAdCount;
    private ImageView ivAdMute;
    /**
     * True between onAdStarted and onAdFinished. It keeps controllers hidden and makes single taps
     * ignored.
     */
    private boolean isAdTime;
    private AudioManager mAudioManager;
    private OnPlayStatusListener mOnPlayStatusListener;
    //======红包相关
    private View mRedPacketButton;
    private TextView mRedPacketHint;
    private View mRedPacketLayout;
    /**
     * JavaScript callback from showRedPacket, invoked when the red packet button is tapped. It is
     * cleared on detach.
     */
    private com.facebook.react.bridge.Callback redClickCallback;

    /**
     * Set once the danmaku view reports prepared. addDanmaku and handleDanmu do nothing or keep
     * waiting until then.
     */
    private boolean showDanmaku;

    /**
     * Props merged into the player parameters by toAddPlayerConfigParams. Non-empty values replace
     * the defaults.
     */
    private Map<String, String> mPlayerConfigsMap;//播放器外部配置参数
    /**
     * Extra business fields passed with every statistics upload in onStatisticInfo.
     */
    private Map<String, String> mPlayerBusinessExtMap;//其他提供给播放器的业务透传信息
    private OnBackPressedListener mOnBackPressedListener;
    /**
     * Receives player callbacks. Most UI changes go through mHandler, as messages or posted
     * runnables, but onProgressUpdate sets the seek bars directly from the callback.
     */
    private BasePlayerStatusListener listener = new PPTVPlayerStatusListener() {
        @Override
        public void onProgressUpdate(int current, int duration) {
            // Live and on-demand play use different labels and percentages. On demand shows
            // current/total time. Live shows "00:00" and the wall-clock time, with progress
            // measured inside the window that starts at liveStartTime.
            SMPLog.e("pptv_sdk", "460 onProgressUpdate current =" + current + ",duration =" + duration);
            if (mType == PlayType.LIVE.getValue()) {
                Calendar gc = GregorianCalendar.getInstance();
                gc.setTimeInMillis(liveStartTime);
                // Because of this second call, gc holds the current time, and startTimeText shows
                // the wall clock as HH:mm:ss.
                gc.setTimeInMillis(System.currentTimeMillis());
                String startTimeText = String.format("%02d:%02d:%02d", gc.get(java.util.Calendar.HOUR_OF_DAY),
                        gc.get(java.util.Calendar.MINUTE), gc.get(java.util.Calendar.SECOND));
                // Drops any label update still queued, so only the newest current/duration pair
                // reaches setTimeText.
                mHandler.removeMessages(ON_PROGRESS);
                Message msg = mHandler.obtainMessage(ON_PROGRESS);
                Bundle bundle = msg.getData();
                bundle.putString("current", "00:00");
                bundle.putString("duration", startTimeText);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                // After a live seek, each callback moves the playhead on by 1000 ms, and progress
                // = (playhead - liveStartTime) * 100 / (now - liveStartTime). With a one-hour
                // window (3,600,000 ms) and a playhead 1,800,000 ms in, progress is 50.
                if (livePlayertime != 0) {
                    livePlayertime = livePlayertime + 1000;
                    long percentity = livePlayertime - liveStartTime;
                    long diff = System.currentTimeMillis() - liveStartTime;
                    int p = (int) (percentity * 100 / diff);
                    if (p != mSeekBarPort.getProgress()) {
                        mSeekBarPort.setProgress(p);
                        mSeekBarLand.setProgress(p);
                    }
                } else {
                    // At the live edge both bars stay full.
                    mSeekBarPort.setProgress(100);
                    mSeekBarLand.setProgress(100);
                }
            } else {
                mHandler.removeMessages(ON_PROGRESS);
                Message msg = mHandler.obtainMessage(ON_PROGRESS);
                Bundle bundle = msg.getData();
                bundle.putString("current", NumberFormatUtils.secToTime(current));
                bundle.putString("duration", NumberFormatUtils.secToTime(duration));
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                // A zero duration leaves the bars unchanged. Otherwise current 30 with duration
                // 120 gives 30 * 100 / 120 = 25.
                if (duration != 0) {
                    int p = (int) (current * 100f / duration);
                    if (p != mSeekBarPort.getProgress()) {
                        mSeekBarPort.setProgress(p);
                        mSeekBarLand.setProgress(p);
                    }
                }
            }
            // Hides the controller bar 8 seconds later, but not during a seek swipe, so the bar
            // stays up while the user drags.
            if (isControllerToolsVisiable() && !isFast_Forword) {//自动隐藏控制栏
                if (mHandler.hasMessages(ON_HIND_CONTROLLER_DELAY)) return;
                Message msg = mHandler.obtainMessage(ON_HIND_CONTROLLER_DELAY);
                mHandler.sendMessageDelayed(msg, 8 * 1000);
            }
        }

        @Override
        public void onLoading(boolean loading) {
            // Runs on the main looper. The visibility checks keep the Lottie animation from being
            // restarted or cancelled twice.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loading) {
                        if (mLoadingContent.getVisibility() != View.VISIBLE) {
                            mLoadingContent.setVisibility(VISIBLE);
                            mLoadingView.playAnimation();
                        }
                    } else {
                        if (mLoadingContent.getVisibility() == View.VISIBLE) {
                            mLoadingView.cancelAnimation();
                            mLoadingContent.setVisibility(INVISIBLE);
                        }
                    }
                }
            });
        }

        @Override
        public void onPrepared() {
            // Marks the player ready. For live play it converts a dragged mSeekPos back into a bar
            // position and sends ON_UPDATE_PROGRESS, whose handler seeks whenever that value is
            // below 100.
            if (mVideoView != null) {
                isReady = true;
                long totaltime = mVideoView.getDuration();
                Integer default_ft = mVideoView.getCurrentFt();//当前码率
                Integer default_scale = mVideoView.getCurrentScaleType();//当前视频缩放的模式
                SMPLog.e("pptv_sdk", "onPrepared: totaltime=" + totaltime + ", " + "default_ft=" + default_ft +
                        ", default_scale=" + default_scale);

                if (mType == PlayType.LIVE.getValue()) {
                    int tempProgress = 100;
                    if (mSeekPos > 0) {
                        tempProgress = (int) (100 - (mSeekPos * 100 / LIVE_DURATION));
                    }
                    Message msg = mHandler.obtainMessage(ON_UPDATE_PROGRESS);
                    msg.arg1 = tempProgress;
                    mHandler.sendMessage(msg);
                }
            }
        }

        // ON_START hides loading, shows controls, applies object-fit and starts danmaku. The
        // posted runnable then fills the rate picker and keeps the button label and selection in
        // line with the active rate.
        @Override
        public void onStarted() {
            if (mVideoView != null) {
                Message msg = mHandler.obtainMessage(ON_START);
                mHandler.removeMessages(ON_START);
                mHandler.sendMessage(msg);
                isReady = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been detached between the post and this run.
                        if (mVideoView == null) return;
                        hideCenterPlayView(true);
                        // Mode 4 uses the list and index from setRates. It only syncs the picker,
                        // because the chosen src is already playing.
                        if (mMode == 4) {
                            if (dataList == null || dataList.size() == 0) {
                                mLegibilityButton.setVisibility(INVISIBLE);
                                return;
                            }
                            if (mRateButtonShow)
                                mLegibilityButton.setVisibility(VISIBLE);
                            else mLegibilityButton.setVisibility(INVISIBLE);
                            mLegibilityView.setData(dataList);
                            if (mLegibilityView.getSelectIndex() != rateIndex) {
                                mLegibilityView.setSelectIndex(rateIndex);
                                if (dataList != null && rateIndex < dataList.size() && rateIndex >= 0) {
                                    mLegibilityButton.setText(dataList.get(rateIndex).getName());
                                }
                                hiddenControllerTools(false);//显示控制栏
                            }
                        } else {
                            // Other modes read the available rates from the player each time
                            // playback starts.
                            dataList = BitrateUtil.initLegibilityData(mVideoView);
                            if (dataList == null || dataList.size() == 0) {
                                mLegibilityButton.setVisibility(INVISIBLE);
                                return;
                            }
                            if (mRateButtonShow)
                                mLegibilityButton.setVisibility(VISIBLE);
                            else mLegibilityButton.setVisibility(INVISIBLE);
                            mLegibilityView.setData(dataList);
                            // getRate only returns an index that exists in dataList, or -1, so the
                            // get below stays in range.
                            int savedIndex = getRateIndex();
                            int index = BitrateUtil.getCurrentFtIndex(mVideoView);
                            if (index >= 0 && index < dataList.size()) {
                                LegibilityBean temp = dataList.get(index);
                                if (temp != null) {
                                    mLegibilityButton.setText(temp.getName());
                                }
                            }
                            // Switches to the user's saved rate when it differs from the one the
                            // player chose. Saved index 2 with current index 0 calls changeFt with
                            // dataList[2]'s value, and index becomes 2 so the picker and label
                            // follow the switch.
                            if (savedIndex >= 0 && savedIndex != index) {
                                LegibilityBean rateBean = dataList.get(savedIndex);
                                mVideoView.changeFt(Integer.valueOf(rateBean.getValue()));
                                mCurrentFt = rateBean.getValue();
                                index = savedIndex;
                            }
                            if (mLegibilityView.getSelectIndex() != index
                                    && index >= 0 && index < dataList.size()) {
                                mLegibilityView.setSelectIndex(index);
                                mLegibilityButton.setText(dataList.get(index).getName());
                                hiddenControllerTools(false);//显示控制栏
                            }
                        }
                    }
                });
                PPTVPlayCost pptvPlayCost = mVideoView.getPPTVPlayCost();
                SMPLog.e("pptv_sdk", "onStarted: streamSdkCost=" + pptvPlayCost.streamSdkCost + ", requestAdCost=" + pptvPlayCost.requestAdCost + ", videoPlayCost=" + pptvPlayCost.videoPlayCost + ", p2pFristKeyCost=" + pptvPlayCost.p2pFristKeyCost);
            }
        }

        @Override
        public void onStatus(int status) {
            // 2000 while mStatus is 12 asks the player to replay. 701 and 702 leave mStatus
            // unchanged. Any other status is stored and announced through ON_STATUS, replacing one
            // that is still queued.
            SMPLog.e("pptv_sdk", "onStatus: status=" + mStatus + ", new status=" + status);
            if (status == 2000 && mStatus == 12) {
                mHandler.sendEmptyMessage(ON_REPLAY);
            } else if (status == 701 || status == 702) {
                // 701/702 不更新状态
            } else {
                mStatus = status;
                Log.e("SVideoController", "====>onStatus回调执行  mStatus:" + mStatus);
                Message msg = mHandler.obtainMessage(ON_STATUS);
                mHandler.removeMessages(ON_STATUS);
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onStoped() {
            SMPLog.e("pptv_sdk", "player onStoped");
        }

        @Override
        public void onBufferStart() {
            // Shows the loading layer. A pending start message is replaced, not duplicated.
            Message msg = mHandler.obtainMessage(ON_BUFFER_START);
            mHandler.removeMessages(ON_BUFFER_START);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onBufferEnd() {
            Message msg = mHandler.obtainMessage(ON_BUFFER_END);
            mHandler.removeMessages(ON_BUFFER_END);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onBufferingUpdate(int percent) {
            // Only the newest buffering message is kept. The handler forwards it to the listener
            // as onBindwaiting.
            Message msg = mHandler.obtainMessage(ON_ONBUFFERING_UPDATE);
            msg.arg1 = percent;
            mHandler.removeMessages(ON_ONBUFFERING_UPDATE);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCompletion() {
            // With looping on, one continue-play message restarts playback, and the pending check
            // stops a second completion from queuing another. Without looping the cover image
            // comes back. ON_PLAY_END is sent in both cases, so the listener hears about every
            // end.
            if (mLoop && !mHandler.hasMessages(ON_CONTINUE_PLAY)) {//循环播放
                Message contPlayMsg = mHandler.obtainMessage(ON_CONTINUE_PLAY);
                mHandler.sendMessage(contPlayMsg);
            } else {//单个视频播放结束
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideCenterPlayView(false);
                    }
                });
            }
            Message msg = mHandler.obtainMessage(ON_PLAY_END);
            mHandler.sendMessage(msg);
            // Cleared so single taps stop toggling controls until the next start or prepare.
            isReady = false;
        }

        @Override
        public void onError(int cp, int errorCode, int errno) {
            // The error code is sent to the listener with an empty message. The posted runnable
            // shows the error layer, shows its back arrow only in fullscreen, hides the ad overlay
            // and loading, and calls handlePortOrLand, which keeps controllers hidden because
            // mError is now true.
            ErrorInfo info = new ErrorInfo();
            info.setError(errorCode + "");
            info.setErrorMessage("");
            Message msg = mHandler.obtainMessage(ON_ERROR);
            msg.obj = info;
            mHandler.removeMessages(ON_ERROR);
            mHandler.sendMessage(msg);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mError = true;
                    mRlPlayError.setVisibility(VISIBLE);
                    layoutAdControl.setVisibility(INVISIBLE);
                    if (mIsFullScreen)
                        ivErrorBack.setVisibility(VISIBLE);
                    else
                        ivErrorBack.setVisibility(INVISIBLE);
                    hideCenterPlayView(true);
                    handlePortOrLand();
                    if (mLoadingContent.getVisibility() == VISIBLE) {
                        mLoadingView.cancelAnimation();
                        mLoadingContent.setVisibility(INVISIBLE);
                    }
                }
            });
        }

        @Override
        public void onSeekComplete(int what, int extra) {
            // Reuses ON_BUFFER_END to hide the loading layer once a seek completes.
            Message msg = mHandler.obtainMessage(ON_BUFFER_END);
            mHandler.removeMessages(ON_BUFFER_END);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onSizeChanged(int w, int h) {
        }

        @Override
        public void onAdStarted() {
            // The posted block hides controllers and loading, shows the ad overlay and sets the
            // mute icon from the current ad volume. It sets isAdTime last, so later
            // handlePortOrLand and tap handling treat the player as being in an ad.
            super.onAdStarted();
            // 显示广告在上层的一些图标
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    hiddenControllerTools(true);
                    if (mLoadingContent.getVisibility() == VISIBLE) {
                        mLoadingView.cancelAnimation();
                        mLoadingContent.setVisibility(INVISIBLE);
                    }
                    layoutAdControl.setVisibility(VISIBLE);
                    hideCenterPlayView(true);
                    if (isAdMute()) {
                        // 静音
                        ivAdMute.setImageResource(R.drawable.icon_ad_voice_close);
                    } else {
                        ivAdMute.setImageResource(R.drawable.icon_ad_voice_open);
                    }
                    isAdTime = true;
                }
            });
        }

        @Override
        public void onAdCountDown(final int time) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When the countdown reaches 0, isNeedPlayAd is set to 0 before the label is
                    // redrawn, so later play requests ask for no ad.
                    if (time <= 0) {
                        isNeedPlayAd = 0;
                    }
                    String currentTimeText = getContext().getString(R.string.txt_ad_count, time);
                    // The formatted string resource is rendered as HTML. From API 24 the overload
                    // with flags is used and FROM_HTML_MODE_LEGACY keeps the older behavior.
                    if (Build.VERSION.SDK_INT >= 24) {
                        tvAdCount.setText(Html.fromHtml(currentTimeText, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tvAdCount.setText(Html.fromHtml(currentTimeText));
                    }
                }
            });
        }

        @Override
        public void onAdLoading() {
        }

        @Override
        public void onAdError(int what, int extra) {
            // Shows the same error layer as onError but sends nothing to the listener.
            Log.e("SVideoController", "===> onAdError 播放错了,what:" + what);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mError = true;
                    mRlPlayError.setVisibility(VISIBLE);
                    if (mIsFullScreen)
                        ivErrorBack.setVisibility(VISIBLE);
                    else
                        ivErrorBack.setVisibility(INVISIBLE);
                    layoutAdControl.setVisibility(INVISIBLE);
                    handlePortOrLand();
                    hideCenterPlayView(true);
                    if (mLoadingContent.getVisibility() == VISIBLE) {
                        mLoadingView.cancelAnimation();
                        mLoadingContent.setVisibility(INVISIBLE);
                    }
                }
            });
        }

        @Override
        public void onAdFinished() {
            SMPLog.e("pptv_sdk", "---onAdFinished--");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Hides the ad overlay and leaves ad mode, so taps and handlePortOrLand treat
                    // the player normally again.
                    layoutAdControl.setVisibility(GONE);
                    isAdTime = false;
                }
            });
        }

        @Override
        public void onAdClick(final String url, final int adStyle) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Forwards the ad's link and style so the host can open the ad.
                    if (mOnPlayStatusListener != null) {
                        mOnPlayStatusListener.onBindAdInfo(url, adStyle);
                    }
                }
            });
        }

        @Override
        public void changFtEnd(int error) {
            super.changFtEnd(error);
        }

        @Override
        public void onAdSizeChanged(int width, int height) {
        }

        @Override
        public void onPlayInfoErrorCode(String errorCode, String msg) {

            // A code of "0" means no error here. Only other codes reach the listener and show the
            // error layer, and the posted runnable checks the same condition again.
            if (!"0".equals(errorCode)) {
                ErrorInfo info = new ErrorInfo();
                info.setError(errorCode);
                info.setErrorMessage(msg);
                Message errorMsg = mHandler.obtainMessage(ON_ERROR);
                errorMsg.obj = info;
                mHandler.removeMessages(ON_ERROR);
                mHandler.sendMessage(errorMsg);
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!"0".equals(errorCode)) {
                        mError = true;
                        mRlPlayError.setVisibility(VISIBLE);
                        layoutAdControl.setVisibility(INVISIBLE);
                        if (mIsFullScreen)
                            ivErrorBack.setVisibility(VISIBLE);
                        else
                            ivErrorBack.setVisibility(INVISIBLE);
                        hideCenterPlayView(true);
                        handlePortOrLand();
                        if (mLoadingContent.getVisibility() == VISIBLE) {
                            mLoadingView.cancelAnimation();
                            mLoadingContent.setVisibility(INVISIBLE);
                        }
                    }
                }
            });
        }

        @Override
        public void onPauseAdFinished() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The pause-ad container appears and disappears only when the player signals
                    // it. The null checks cover callbacks that arrive before initView has found
                    // the container.
                    if (pauseAdFrameLayout != null){
                        pauseAdFrameLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        @Override
        public void onPauseAdView() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(pauseAdFrameLayout != null){
                        pauseAdFrameLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onResolutionChanged(int width) {
        }

        @Override
        public void onAdWebViewVisibleChanged(int visibility) {
        }

        @Override
        public void onStatisticInfo(Map<String, String> detailMap, Map<String, String> baseMap, int type) {
            // Uploads the player's statistics together with the business fields from
            // setPlayerExtMap.
            StatisticsUtil.uploadPalyerInfo(detailMap, baseMap, mPlayerBusinessExtMap, type);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnPlayStatusListener != null) {

                    }
                }
            });
        }

        @Override
        public void onPaused() {
        }
    };
    /**
     * Measures at the current size with EXACTLY specs, then lays out at the current bounds.
     * requestLayout posts it so that views changed inside this layout get sized and placed even if
     * the parent does not run a layout pass for them.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * initView reads the React context's current activity and uses it directly, so the view must
     * be created while an activity is current. The lifecycle listener added here is removed in
     * onDetachedFromWindow.
     */
    public SVideoController(@NonNull ThemedReactContext context) {
        super(context);
        initView(context);
        context.addLifecycleEventListener(this);
    }

    /**
     * Audio focus handling. Transient loss pauses while status is 7. Regaining focus resumes from
     * status 8, where live play restarts with stop() and play() and other play resumes. Permanent
     * loss stops playback while status is 7, notifies the listener and gives up focus.
     */
    private AudioManager.OnAudioFocusChangeListener mAfChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mVideoView != null && mStatus == 7) {
                    mVideoView.pause(true);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (mVideoView != null && mStatus == 8) {
                    if (mType == PlayType.LIVE.getValue()) {
                        stop();
                        play();
                    } else {
                        requestAudioFocus();
                        mVideoView.resume();
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (mVideoView != null && mStatus == 7) {
                    mVideoView.stop(true);
                    if (mOnPlayStatusListener != null) {
                        mOnPlayStatusListener.onStop();
                    }
                }
                abandonAudioFocus();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_REPLAY:
                    if (mVideoView != null)
                        mVideoView.replay();
                    break;
                // arg1 below 100 seeks to the player's time offset plus that value and tells the
                // listener a seek started. 100 only fills the bars. Both bars are updated in
                // either case.
                case ON_UPDATE_PROGRESS:
                    int progress = msg.arg1;
                    if (progress < 100) {
                        if (mVideoView != null) {
                            int s = (int) mVideoView.getBoxplayTimeOffset() + progress;//需要设置偏移的时间
                            mVideoView.seek(s);
                            if (mOnPlayStatusListener != null) {
                                mOnPlayStatusListener.onSeeking();
                            }
                        }
                    }
                    mSeekBarPort.setProgress(progress);
                    mSeekBarLand.setProgress(progress);
                    break;
                case ON_PROGRESS:
                    Bundle bundle = msg.getData();
                    String currentTime = bundle.getString("current");
                    String totalTime = bundle.getString("duration");
                    setTimeText(currentTime, totalTime);
                    break;
                case ON_ONBUFFERING_UPDATE:
                    if (mOnPlayStatusListener != null) {
                        mOnPlayStatusListener.onBindwaiting();
                    }
                    break;
                // First frame: hide loading, show the controller bar and apply object-fit.
                // "contain" maps to scale type 1, "fill" to 0 and "cover" to 2; other values keep
                // the player's current scale type. Danmaku queued from props starts here.
                case ON_START:
                    if (mLoadingContent.getVisibility() == VISIBLE) {
                        mLoadingView.cancelAnimation();
                        mLoadingContent.setVisibility(INVISIBLE);
                    }
                    hiddenControllerTools(false);
                    // 实时更改视频播放界面的填充模式
                    if (mVideoView != null) {
                        if ("contain".equals(mObjectFit)) {
                            mVideoView.changeScaleType(1); // 按比例完全显示视频画面
                        } else if ("fill".equals(mObjectFit)) {
                            mVideoView.changeScaleType(0); // 填充到指定区域
                        } else if ("cover".equals(mObjectFit)) {
                            mVideoView.changeScaleType(2); // 充满显示区域
                        }
                    }
                    handleDanmu();
                    break;
                case ON_STATUS:
                    // 7 shows the pause icon and 8 the play icon. 5 and 10 also show the play
                    // icon, clear both bars including secondary progress, and set the current-time
                    // labels to zero.
                    if (mStatus == 7) {
                        ivPlayOrPausePort.setImageResource(R.drawable.icon_pause_port);
                        ivPlayOrPauseLand.setImageResource(R.drawable.icon_pause_land);
                    } else if (mStatus == 8) {
                        ivPlayOrPausePort.setImageResource(R.drawable.icon_play_port);
                        ivPlayOrPauseLand.setImageResource(R.drawable.icon_play_land);
                    } else if (mStatus == 5 || mStatus == 10) {
                        //播放结束，重置进度
                        ivPlayOrPausePort.setImageResource(R.drawable.icon_play_port);
                        ivPlayOrPauseLand.setImageResource(R.drawable.icon_play_land);

                        mSeekBarPort.setProgress(0);
                        mSeekBarPort.setSecondaryProgress(0);

                        mSeekBarLand.setProgress(0);
                        mSeekBarLand.setSecondaryProgress(0);

                        mCurrentTimeTvPort.setText(NumberFormatUtils.secToTime(0));
                        mCurrentTimeTvLand.setText(NumberFormatUtils.secToTime(0));
                    }
                    break;
                case ON_BUFFER_START:
                    mLoadingContent.setVisibility(VISIBLE);
                    mLoadingView.playAnimation();
                    break;
                case ON_BUFFER_END:
                    mLoadingContent.setVisibility(INVISIBLE);
                    mLoadingView.cancelAnimation();
                    break;
                case ON_PLAY_END:
                    if (mOnPlayStatusListener != null) {
                        mOnPlayStatusListener.onBindended();
                    }
                    // The replay layer appears only for a single on-demand video. Looping restarts
                    // by itself, and live play has no replay.
                    if (!mLoop && mType != PlayType.LIVE.getValue()) {
                        mReplayLayout.setVisibility(View.VISIBLE);
                        if (mIsFullScreen) {
                            ivRetryBack.setVisibility(View.VISIBLE);
                        } else {
                            ivRetryBack.setVisibility(View.INVISIBLE);
                        }
                        pauseAdFrameLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case ON_ERROR:
                    // Errors carry an ErrorInfo in msg.obj from onError or onPlayInfoErrorCode.
                    ErrorInfo info = (ErrorInfo) msg.obj;
                    if (mOnPlayStatusListener != null) {
                        mOnPlayStatusListener.onBinderror(info);
                    }
                    break;
                case ON_CONTINUE_PLAY:
                    //连续播发处理
                    if (mOnPlayStatusListener != null) {
                        mOnPlayStatusListener.onBindplay();
                    }
                    // Sets the start offset to 0 so the loop restarts from the beginning, not from
                    // the configured initial time.
                    setInitialTime(0);
                    play();
                    break;
                case ON_RAND_TIME_DANMU://随机时间出现弹幕
                    // Each queued danmaku string is parsed for text and color. A missing or
                    // unparsable color throws, is caught, and leaves -1, which addDanmaku draws as
                    // white. Empty text is skipped.
                    String danmuStr = (String) msg.obj;
                    Map<String, String> danmuMap = handleDanmuData2Map(danmuStr);
                    String content = danmuMap.get("text");
                    String colorStr = danmuMap.get("color");
                    int textColor = -1;
                    try {
                        textColor = Color.parseColor(colorStr);
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(content)) {
                        addDanmaku(content, textColor, false);
                    }
                    break;
                case ON_HIND_CONTROLLER_DELAY:
                    hiddenControllerTools(true);
                    break;
            }
        }
    };

    /**
     * 关闭暂停广告
     */
    private void closePauseAD() {
        // Does nothing unless the pause ad is showing. Otherwise it asks the player to stop it,
        // and the player's onPauseAdFinished callback then hides the container.
        if (pauseAdFrameLayout == null || pauseAdFrameLayout.getVisibility() != VISIBLE) {
            return;
        }
        if (mVideoView != null) {
            mVideoView.stopPauseAD();
        }
    }

    /**
     * Makes the cover container visible and inserts the view at the given child index, which must
     * be valid for that container.
     */
    public void addCoverView(View view, int index) {
        mRVCoverViewContainer.setVisibility(VISIBLE);
        mRVCoverViewContainer.addView(view, index);
    }

    public void addCoverViews(List<View> viewList) {
        mRVCoverViewContainer.setVisibility(VISIBLE);
        for (View view : viewList) {
            mRVCoverViewContainer.addView(view);
        }
    }

    /**
     * Danmaku are drawn only while status is 7, 702 or 8 and the danmaku view is prepared; other
     * calls are dropped. Each one scrolls right to left at 20sp with 5px padding. A color of -1
     * means white, the danmaku view's current time makes it appear at once, and withBorder adds a
     * green border.
     */
    public void addDanmaku(String content, int textColor, boolean withBorder) {
        if ((mStatus == 7 || mStatus == 702 || mStatus == 8) && showDanmaku) {
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            danmaku.text = content;
            danmaku.padding = 5;
            danmaku.textSize = sp2px(20);
            if (textColor == -1) {
                danmaku.textColor = Color.WHITE;
            } else {
                danmaku.textColor = textColor;
            }
            danmaku.setTime(mDanmakuView.getCurrentTime());//设置时间
            if (withBorder) {
                danmaku.borderColor = Color.GREEN;
            }
            mDanmakuView.addDanmaku(danmaku);
        }
    }

    private void resetLayout(boolean safe) {

    }

    /**
     * Reads the audio service from the application context into the field. If the application
     * context is null it returns the previous value, which may be null.
     */
    public AudioManager getAudioManager(Context context) {
        Context cx = context.getApplicationContext();
        if (cx != null) {
            mAudioManager = (AudioManager) cx.getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    public View getCoverChildAt(int index) {
        return mRVCoverViewContainer.getChildAt(index);
    }

    public int getCoverChildCount() {
        return mRVCoverViewContainer.getChildCount();
    }

    /**
     * 获取当前播放时间
     */
    public long getCurrentTime() {
        // Returns 0 once the player has been released on detach.
        return mVideoView != null ? mVideoView.getRelTime() : 0;
    }

    /**
     * 获取视频总时长
     */
    public long getDuration() {
        return mVideoView != null ? mVideoView.getDuration() : 0;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Leaves fullscreen. It does nothing unless fullscreen, and it needs a non-null activity
     * because the decor view is read from it. It moves the player view out of the decor view back
     * into this layout, shows the navigation bar, notifies the listener and refreshes the screen
     * size. mIsFullScreen is set before handlePortOrLand so the portrait layout is chosen.
     */
    public void handSceenPortrait(Activity activity) {
        if (!mIsFullScreen) return;
        if (activity != null && activity instanceof PreLoadReactActivity) {
            ((PreLoadReactActivity) activity).getPreLoadReactDelegate().setIsRealBack(true);
        }
        // 将播放布局从 decorView 移回当前 view，变成竖视频
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).removeView(mViewPalyer);
            ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mViewPalyer, layoutParams);
        }
        showVirtualButtons();
        if (mOnPlayStatusListener != null) {
            mOnPlayStatusListener.onBindfullScreenchange(false, "vertical");
        }
        ivFullScreenOrNot.setImageResource(R.drawable.icon_full_screen);
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        mIsFullScreen = false;
        handlePortOrLand();
    }

    /**
     * 根据方向切换横竖屏播放
     */
    public void handleDirection(final int direction, boolean flag) {
        // Runs on the main looper. 90 and -90 both request sensor landscape and enter fullscreen.
        // 0 requests portrait and leaves fullscreen. Other values do nothing. The landscape cases
        // check the activity for null but the portrait case does not.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("SVideoController", "====>handleDirection  mStatus:" + mStatus);
                Activity activity = getCurrentActivity();
                if (90 == direction) {//横屏播放，sensor横向旋转横屏
                    if (activity != null) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        handleSceenLandscape(activity);
                    }
                } else if (-90 == direction) {
                    if (activity != null) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        handleSceenLandscape(activity);
                    }
                } else if (direction == 0) {//竖屏
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    handSceenPortrait(activity);
                }
            }
        });

    }

    /**
     * 横屏播放
     */
    public void handleSceenLandscape(Activity activity) {
        // Enters fullscreen and mirrors handSceenPortrait. It does nothing if already fullscreen,
        // hides the navigation bar, and sets mIsFullScreen before handlePortOrLand so the
        // landscape controller is shown.
        if (mIsFullScreen) return;
        if (activity != null && activity instanceof PreLoadReactActivity) {
            ((PreLoadReactActivity) activity).getPreLoadReactDelegate().setIsRealBack(false);
        }
        // 将播放布局移到 decorView 上，变成横视频
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            removeView(mViewPalyer);
            ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ((ViewGroup) decorView).addView(mViewPalyer, layoutParams);

        }
        hideVirtualButtons();
        if (mOnPlayStatusListener != null) {
            mOnPlayStatusListener.onBindfullScreenchange(true, "horizontal");
        }
        ivFullScreenOrNot.setImageResource(R.drawable.ic_full_screen);
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        mIsFullScreen = true;
        handlePortOrLand();
    }


    /**
     * true hides both controller layouts. false hides the rate picker and shows the controller for
     * the current orientation, but only when controls are enabled; with controls disabled the
     * controller layouts are left as they are.
     */
    public void hiddenControllerTools(boolean allHiden) {
        //隐藏大部分顶部控件
        if (allHiden) {
            mControllerLayoutPort.setVisibility(INVISIBLE);
            mControllerLayoutLand.setVisibility(INVISIBLE);
        } else {//正常控制顶部布局
            mLegibilityLayout.setVisibility(INVISIBLE);
            if (mControls) {
                if (mIsFullScreen) {
                    mControllerLayoutPort.setVisibility(INVISIBLE);
                    mControllerLayoutLand.setVisibility(VISIBLE);
                } else {
                    mControllerLayoutPort.setVisibility(VISIBLE);
                    mControllerLayoutLand.setVisibility(INVISIBLE);
                }
            }
        }

    }


    /**
     * 隐藏显示中心按钮
     */
    public void hideCenterPlayView(boolean hiden) {
        // Shows or hides the cover/pause-ad image and its container together. The constructor
        // gives the same image view to the player, and setPoster loads the poster into it.
        if (hiden) {
            pauseAdImageView.setVisibility(View.INVISIBLE);
            pauseAdFrameLayout.setVisibility(View.INVISIBLE);
        } else {
            pauseAdImageView.setVisibility(View.VISIBLE);
            pauseAdFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An ad volume of 0 or less counts as muted. With no player it reports false.
     */
    public boolean isAdMute() {
        if (mVideoView != null) {
            return !(mVideoView.getADVolume() > 0);
        }
        return false;
    }

    /**
     * 是否显示控件
     */
    public boolean isControllerToolsVisiable() {
        if (mControllerLayoutPort.getVisibility() == View.VISIBLE ||
                mControllerLayoutLand.getVisibility() == VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回是否全屏状态
     */
    public boolean isFullScreen() {
        return mIsFullScreen;
    }


    public boolean isIsDetachedFromWindow() {
        return mIsDetachedFromWindow;
    }

    /**
     * 播放器是否在播放状态（包括广告播放）
     */
    public boolean isPlaying() {
        // Counts an ad playing as playing, even when mStatus is not 7.
        return mVideoView != null && (mVideoView.isAdPlaying() || mStatus == 7);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click listener set in initView by view id.
        int i = v.getId();
        if (i == R.id.pause_ad_close) {
            closePauseAD();
        } else if (i == R.id.iv_retry) {
            // Retry stops the player and starts again through performPlay, which also notifies the
            // listener and hides the initial play overlay.
            stop();
            performPlay();
        } else if (i == R.id.ll_replay_button) {
            stop();
            // Replay asks for no ad before playing again.
            isNeedPlayAd = 0;
            performPlay();
        } else if (i == R.id.iv_pause_or_play_port || i == R.id.iv_pause_or_play_land) {
            SMPLog.e("pptv_sdk", "mStatus =" + mStatus);
            // 5 or 10 starts play again. 7 or 702 gives up focus and pauses. 8 resumes, with live
            // play restarted through play(). Any other status is only logged.
            if (mStatus == 5 || mStatus == 10) {
                play();
                if (mOnPlayStatusListener != null) {
                    mOnPlayStatusListener.onBindplay();
                }
            } else if (mStatus == 7 || mStatus == 702) {
                abandonAudioFocus();
                mVideoView.pause(true);
                if (mOnPlayStatusListener != null) {
                    mOnPlayStatusListener.onBindpause();
                }
            } else if (mStatus == 8) {
                if (mOnPlayStatusListener != null) {
                    mOnPlayStatusListener.onBindplay();
                }
                if (mType == PlayType.LIVE.getValue()) {
                    play();
                } else {
                    requestAudioFocus();
                    mVideoView.resume();
                }
            } else {
                SMPLog.e("pptv_sdk", "unknown state: " + getStatus());
            }
        } else if (i == R.id.ic_fullscreen_or_not || i == R.id.iv_ad_full_screen) {
            // false marks this as a user action, so setScreen also requests the new orientation as
            // well as moving the view.
            setScreen(false);
        } else if (i == R.id.btn_danma) {
            // danmaku
            if (mDanmakuView.isShown()) {
                mEnableDanmu = false;
                mDanmakuView.hide();
            } else {
                mEnableDanmu = true;
                mDanmakuView.show(); //开启
            }
            handleDamuBtnStyleStatus();
        } else if (i == R.id.tv_legibility) {
            // The rate picker replaces the controller bar until a rate is picked or the layout
            // changes orientation.
            hiddenControllerTools(true);
            mLegibilityLayout.setVisibility(VISIBLE);
            mLegibilityView.refreshView();
        } else if (i == R.id.iv_back || i == R.id.iv_ad_back || i == R.id.iv_replay_back
                || i == R.id.iv_error_back) {
            // setScreen toggles, so these back arrows take the player out of fullscreen when it is
            // in fullscreen.
            setScreen(false);
        } else if (i == R.id.iv_ad_mute) {
            // The ad mute icon toggles the ad volume between 1 and 0 and updates its own image to
            // match.
            if (isAdMute()) {
                // 当前静音，恢复声音
                setAdVolume(1);
                ivAdMute.setImageResource(R.drawable.icon_ad_voice_open);
            } else {
                setAdVolume(0);
                ivAdMute.setImageResource(R.drawable.icon_ad_voice_close);
            }
        } else if (i == R.id.iv_ad_link_button || i == R.id.layout_ad_control) {
            mVideoView.playAdDetail();
        } else if (i == R.id.iv_init_play) {
            performPlay();
        } else if (i == R.id.rl_red_button) {
            // Tells JavaScript the fullscreen tip was tapped, with a JSON string such as
            // {"type":"fullscreentip","value":""}, then toggles fullscreen.
            if(redClickCallback != null){
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "fullscreentip");
                params.put("value", "");
                JSONObject object = new JSONObject(params);
                redClickCallback.invoke(object.toString());
            }
            setScreen(false);
        } else if(i == R.id.tv_report_error){
            Activity activity = getCurrentActivity();
            if(activity != null){
                // Sends a feedback report with the user name and fixed category strings, and tells
                // the listener a report was made whether or not the upload succeeds.
                FeedBackManager.getInstance(activity.getApplicationContext()).uploadFeedBack(mUserName, mUserName, "012500",
                        "小程序视频播放失败", new FeedBackListener() {
                            @Override
                            public void onFail(String msg) {
                                Log.e("SVideoController", "onFail:"+msg);
                            }

                            @Override
                            public void onSuccess(int code) {
                                Log.e("SVideoController", "onSucess:"+code);
                            }
                        });
                if(mOnPlayStatusListener != null){
                    mOnPlayStatusListener.onBindReport();
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the JavaScript callback so the detached view cannot call into it.
        redClickCallback = null;
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.removeLifecycleEventListener(this);
        // onHostDestroy no longer reaches a detached controller, so the danmaku view is released
        // here.
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
        // Removes this view from the module's cache under the same native-id tag that initView
        // used to add it.
        SVideoContextModule reactMethodsModule = reactContext.getNativeModule(SVideoContextModule.class);
        if(reactMethodsModule != null){
            Object obj = getTag(R.id.view_tag_native_id);
            if(obj != null){
                reactMethodsModule.removeCache(obj.toString());
            }
        }

        Activity activity = getCurrentActivity();
        if (activity != null && activity instanceof PreLoadReactActivity) {
            // Undoes the keep-screen-on flag and the back-press listener added in initView.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            PreLoadReactDelegate preLoadReactDelegate = ((PreLoadReactActivity) activity).getPreLoadReactDelegate();
            if(mOnBackPressedListener != null)
                preLoadReactDelegate.removeOnBackPressedListener(mOnBackPressedListener);
        }

        // This runs when the view was created in landscape or is still fullscreen. It removes
        // decor children tagged with TAG, which is the player view moved there for fullscreen.
        if ((mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE || mIsFullScreen) && activity != null) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) decorView;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++){
                    View childView = viewGroup.getChildAt(i);
                    Object obj = childView.getTag();
                    if(obj != null && TAG.equals(obj.toString())){
                        viewGroup.removeView(childView);
                    }
                }
            }
        }

        // Clearing all messages and callbacks also stops the repeating 250 ms time-update runnable
        // and the danmaku retry runnable, which would otherwise keep running after detach.
        if(mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        abandonAudioFocus();
        if (mVideoView != null) {
            mVideoView.stop(false);
            if (mOnPlayStatusListener != null) {
                mOnPlayStatusListener.onStop();
            }
            // The player is stopped, uninitialized and unhooked from the listener before the
            // reference is dropped, so no more callbacks reach this view.
            mVideoView.unInitVideoView();
            mVideoView.setOnPlayerStatusListener(null);
            mVideoView = null;
        }
        mIsDetachedFromWindow = true;
    }

    @Override
    public void onHostDestroy() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    /**
     * Applies a rate chosen in the picker. A non-watchable entry only notifies the listener. Mode
     * 4 restarts the selected src at the current second. Other modes ask the player to change
     * bitrate. Both save the rate name for this user.
     */
    @Override
    public void onItemClick(int position) {
        if (mVideoView != null) {
            mLegibilityLayout.setVisibility(INVISIBLE);
            // Positions at or past the end of the list are ignored.
            if (dataList == null || position >= dataList.size()) return;
            LegibilityBean bean = dataList.get(position);
            if (!bean.isWatch()) {//不可观看
                if (mOnPlayStatusListener != null) {
                    mOnPlayStatusListener.onBindCantPlay();
                }
                return;
            }
            if (mMode == 4) {//地址播放
                if (rateIndex == position) return;
                // Converts milliseconds to whole seconds. A position of 65,400 ms gives
                // "seekTime=65", and at 0 no parameter is sent so play starts from the beginning.
                int currentPos = mVideoView.getCurrentPosition() / 1000;//获取当前位置
                try {
                    String param = null;
                    if (currentPos > 0)
                        param = String.format("%s=%s", "seekTime", currentPos);
                    if (TextUtils.isEmpty(bean.getSrc())) {//没有源地址
                        if (mOnPlayStatusListener != null) {
                            mOnPlayStatusListener.onBindCantPlay();
                        }
                    } else {
                        saveRate(getContext(), bean.getName());
                        mLegibilityButton.setText(bean.getName());
                        rateIndex = position;
                        mVideoView.playUrl(getContext(), bean.getSrc(), param);
                    }
                } catch (Exception e) {
                    SMPLog.e(e.toString());
                }
            } else {//pptv模式播放
                saveRate(getContext(), bean.getName());
                mLegibilityButton.setText(bean.getName());
                // The name is saved and shown before this check, so picking the active rate still
                // updates the label but does not switch.
                if (mVideoView.getCurrentFt() == bean.getValue()) return;
                mCurrentFt = bean.getValue();
                mVideoView.changeFt(Integer.valueOf(bean.getValue()));
            }
            // Shows loading until the player reports it is ready again.
            mLoadingContent.setVisibility(VISIBLE);
            mLoadingView.playAnimation();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisibility = visibility;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Gives up audio focus before pausing and notifies the listener. It calls pause(false),
     * whereas the tap paths call pause(true).
     */
    public void pause() {
        if (mVideoView != null) {
            abandonAudioFocus();
            mVideoView.pause(false);
            if (mOnPlayStatusListener != null) {
                mOnPlayStatusListener.onBindpause();
            }
        }
    }

    /**
     * Used by the initial play, retry and replay buttons. It notifies the listener first, then
     * plays, hides the controllers and removes the initial play overlay.
     */
    public void performPlay() {
        if (mVideoView != null) {
            if (mOnPlayStatusListener != null) {
                mOnPlayStatusListener.onBindplay();
            }
            play();
            hiddenControllerTools(true);
            mInitPlayContent.setVisibility(INVISIBLE);
        }
    }

    public void play() {
        if (mVideoView == null) return;
        realPlay();
    }

    /**
     * Same toggle as the play/pause button, except that status 5 or 10 and unknown statuses do
     * nothing.
     */
    public void playOrPause() {
        if (mVideoView != null) {
            if (mStatus == 7 || mStatus == 702) {
                abandonAudioFocus();
                mVideoView.pause(true);
                if (mOnPlayStatusListener != null) {
                    mOnPlayStatusListener.onBindpause();
                }
            } else if (mStatus == 8) {
                if (mOnPlayStatusListener != null) {
                    mOnPlayStatusListener.onBindplay();
                }
                if (mType == PlayType.LIVE.getValue()) {
                    play();
                } else {
                    requestAudioFocus();
                    mVideoView.resume();
                }
            }
        }
    }

    /**
     * Resets the UI to loading, requests audio focus, then either resumes (status 8 and not live)
     * or builds a parameter string for mMode and starts the player. In mode 1 with url u and start
     * time 15 the string is "encodeurl=u&seekTime=15".
     */
    public void realPlay() {
        if (mShowProgress) {
            if (mSeekBarLand != null)
                mSeekBarLand.setVisibility(View.VISIBLE);
            if (mSeekBarPort != null)
                mSeekBarPort.setVisibility(View.VISIBLE);
        } else {
            if (mSeekBarLand != null)
                mSeekBarLand.setVisibility(View.INVISIBLE);
            if (mSeekBarPort != null)
                mSeekBarPort.setVisibility(View.INVISIBLE);
        }
        // A new play attempt clears any earlier error and replay layers.
        mError = false;
        mRlPlayError.setVisibility(View.INVISIBLE);
        mReplayLayout.setVisibility(View.INVISIBLE);
        ivLiveFlagPort.setVisibility(GONE);
        ivLiveFlagLand.setVisibility(GONE);
        mDurationTvPort.setVisibility(View.VISIBLE);
        mDurationTvLand.setVisibility(View.VISIBLE);
        mTimeSeparatorLand.setVisibility(View.VISIBLE);
        mLoadingContent.setVisibility(View.VISIBLE);
        mLoadingView.playAnimation();
        if (!TextUtils.isEmpty(mVideoName)) {
            tvVideoTitle.setText(mVideoName);
        }
        if (!TextUtils.isEmpty(mSourceDesc)) {
            tvSourceDesPort.setVisibility(View.VISIBLE);
            tvSourceDesLand.setVisibility(View.VISIBLE);
            tvSourceDesPort.setText(getContext().getString(R.string.txt_video_source_des, mSourceDesc));
            tvSourceDesLand.setText(getContext().getString(R.string.txt_video_source_des, mSourceDesc));
        } else {
            tvSourceDesPort.setVisibility(INVISIBLE);
            tvSourceDesLand.setVisibility(INVISIBLE);
        }
        requestAudioFocus();
        if (mStatus == 8 && mType != PlayType.LIVE.getValue()) {
            mVideoView.resume();
        } else {
            String params = "";
            switch (mMode) {
                //pptv url模式
                case 1:
                    params = String.format("%s=%s", "encodeurl", mUrl);
                    if (mSeekTime > 0) {
                        params = String.format("%s&%s=%d", params, "seekTime", mSeekTime);
                    }
                    mParam = params;
                    break;
                //pptv vid 播放
                case 2:
                    // Mode 2 on demand gives e.g. "playType=1&seekTime=15&vid=123", followed by
                    // ft, ad, token, user, the config fields and "appplt=aph".
                    if (mType == PlayType.VOD.getValue()) {
                        params = String.format("%s=%s", "playType", 1);
                        if (mSeekTime > 0) {
                            params = String.format("%s&%s=%d", params, "seekTime", mSeekTime);
                        }
                        Log.e("SVideoController", "===>1param:" + params);
                        if (!TextUtils.isEmpty(mVid)) {
                            params = String.format("%s&%s=%s", params, "vid", mVid);
                        }
                    } else {
                        // Live play shows the live flag, hides the duration and separator, and
                        // disables both seek bars. Each bar also gets a touch listener that
                        // consumes every event, so it cannot be dragged.
                        if (mType == PlayType.LIVE.getValue()) {
                            params = String.format("%s=%s", "playType", 2);
                            ivLiveFlagPort.setVisibility(VISIBLE);
                            ivLiveFlagLand.setVisibility(VISIBLE);
                            mDurationTvPort.setVisibility(GONE);
                            mDurationTvLand.setVisibility(GONE);
                            mTimeSeparatorLand.setVisibility(GONE);
                            mSeekBarLand.setClickable(false);
                            mSeekBarLand.setEnabled(false);
                            mSeekBarLand.setSelected(false);
                            mSeekBarLand.setFocusable(false);

                            mSeekBarPort.setClickable(false);
                            mSeekBarPort.setEnabled(false);
                            mSeekBarPort.setSelected(false);
                            mSeekBarPort.setFocusable(false);

                            mSeekBarPort.setOnTouchListener(new OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    return true;
                                }
                            });
                            mSeekBarLand.setOnTouchListener(new OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    return true;
                                }
                            });
                        }
                        if (liveSeektime > 0) {
                            // Milliseconds become seconds: a liveSeektime of 600,000 sends
                            // "seekTime=600".
                            params = String.format("%s&%s=%d", params, "seekTime", liveSeektime / 1000);
                        }
                        Log.e("SVideoController", "===>2param:" + params);
                        if (!TextUtils.isEmpty(mVid)) {
                            params = String.format("%s&%s=%s", params, "vid", mVid);
                        }
                        if (!TextUtils.isEmpty(mSid)) {
                            params = String.format("%s&%s=%s", params, "sid", mSid);
                        }
                    }
                    params = String.format("%s&%s=%s", params, "ft", mCurrentFt);
                    params = String.format("%s&%s=%s", params, "isNeedPlayAd", isNeedPlayAd);
                    params = String.format("%s&%s=%s", params, "token", mToken);
                    params = String.format("%s&%s=%s", params, "username", mUserName);
                    if (!TextUtils.isEmpty(mPlayBackIP)) {
                        params = String.format("%s&%s=%s", params, "playBackupIP", mPlayBackIP);
                    }
                    params = toAddPlayerConfigParams(params);
                    params = String.format("%s&%s=%s", params, "appplt", "aph");
                    mParam = params;
                    break;
                case 4:
                    if (mSeekTime > 0) {
                        params = String.format("%s=%s", "seekTime", mSeekTime);
                    }
                    params = toAddPlayerConfigParams(params);
                    Log.e("SVideoController", "===>param:" + params);
                    try {
                        // Shows loading before the direct url starts.
                        Message msg = mHandler.obtainMessage(ON_BUFFER_START);
                        mHandler.removeMessages(ON_BUFFER_START);
                        mHandler.sendMessage(msg);
                        // With no list or an index out of range nothing is played. The loading
                        // layer stays up in that case.
                        if (dataList != null && rateIndex >= 0 && rateIndex < dataList.size()) {
                            LegibilityBean bean = dataList.get(rateIndex);
                            mVideoView.playUrl(getContext(), bean.getSrc(), params);
                        }
                    } catch (Exception e) {
                        SMPLog.e(e.toString());
                    }
                    // Mode 4 has already started its own playback, so the shared play call below
                    // is skipped.
                    return;
            }
            try {
                Message msg = mHandler.obtainMessage(ON_BUFFER_START);
                mHandler.removeMessages(ON_BUFFER_START);
                mHandler.sendMessage(msg);
                mVideoView.play(getContext(), params);
            } catch (Exception e) {
                SMPLog.e(e.toString());
            }
        }
    }

    public void removeAllCoverViews() {
        mRVCoverViewContainer.removeAllViews();
    }

    public void removeCoverView(View view) {
        mRVCoverViewContainer.removeView(view);
    }

    public void removeCoverViewAt(int index) {
        mRVCoverViewContainer.removeViewAt(index);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }

    /**
     * Live play restarts with stop() and play(). Other play requests focus and resumes. The
     * listener is notified in every case, even with no player.
     */
    public void resume() {
        if (mType == PlayType.LIVE.getValue()) {
            stop();
            play();
        } else if (mVideoView != null) {
            requestAudioFocus();
            mVideoView.resume();
        }
        if (mOnPlayStatusListener != null) {
            mOnPlayStatusListener.onBindplay();
        }
    }

    /**
     * Seeks only while status is 7, 702 or 8. A position below 1 becomes 1, and a position at or
     * past the duration becomes 99% of it, so 200,000 with that duration seeks to 198,000.
     */
    public void seek(int position) {
        if (mVideoView != null &&
                (mStatus == 7 || mStatus == 702 || mStatus == 8)) {
            if (position < 1) {
                position = 1;
            } else if (mVideoView != null && position >= mVideoView.getDuration()) {
                position = (int) ((double) mVideoView.getDuration() * 0.99);
            }
            if (mVideoView != null) {
                mVideoView.seek(position);
                if (mOnPlayStatusListener != null) {
                    mOnPlayStatusListener.onSeeking();
                }
            }
        }

    }

    public void setAdVolume(int adVolume) {
        if (mVideoView != null) {
            mVideoView.setADVolume(adVolume);
        }
    }

    public void setAutoplay(boolean autoplay) {
        mAutoplay = autoplay;
    }

    public void setControls(boolean controls) {
        mControls = controls;
    }

    public void setCurrentFt(int currentFt) {
        mCurrentFt = currentFt;
    }

    public void setDanmuList(List<Object> danmuList) {
        mDanmuListData = danmuList;
    }

    public void setDanmuTextColor(int textColor) {}

    public void setDeepEyeAppID(String deepEyeAppID) {
        mDeepEyeAppID = deepEyeAppID;
    }

    public void setDeepEyeContentID(String deepEyeContentID) {
        mDeepEyeContentID = deepEyeContentID;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setDurationTime(int durationTime) {
        mDurationTime = durationTime;
    }

    public void setEnableDanmu(boolean enableDanmu) {
        mEnableDanmu = enableDanmu;
    }

    public void setEnableProgressGesture(boolean enableProgressGesture) {
        mEnableProgressGesture = enableProgressGesture;
    }

    /**
     * Sets both the stored initial time and the start offset that the next realPlay sends.
     */
    public void setInitialTime(int initialTime) {
        mInitialTime = initialTime;
        mSeekTime = initialTime;
    }

    public void setIsDeepEye(boolean isDeepEye) {
        mIsDeepEye = isDeepEye;
    }

    public void setIsNeedPlayAd(int is) {
        isNeedPlayAd = is;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * Changes the device-wide music stream volume, not only this player's. Muting saves the
     * current level first. Unmuting restores it only if the saved level is above 0, so unmuting
     * without a prior mute does nothing.
     */
    public void setMuted(boolean muted) {
        AudioManager audioManager = getAudioManager(getContext());
        if (audioManager == null) return;
        if (muted) {
            mOldStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            if (mOldStreamVolume > 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOldStreamVolume, 0);
            }
        }
    }

    public void setObjectFit(String fit) {
        this.mObjectFit = fit;
    }

    public void setOnPlayStatusListener(OnPlayStatusListener listener) {
        mOnPlayStatusListener = listener;
    }

    public void setPageGesture(boolean gesture) {
        mPageGesture = gesture;
    }

    public void setPlayBackupIP(String ip) {
        mPlayBackIP = ip;
    }

    public void setPlayerConfigsMap(Map<String, String> playerConfigsMap) {
        mPlayerConfigsMap = playerConfigsMap;
    }

    public void setPlayerExtMap(Map<String, String> mPlayerBusinessExtMap) {
        this.mPlayerBusinessExtMap = mPlayerBusinessExtMap;
    }

    /**
     * 设置播放初始画面
     */
    public void setPoster(String posterUrl) {
        // 显示封面
        if (pauseAdImageView != null) {
            hideCenterPlayView(false);
            pauseAdImageView.setImageURI(posterUrl);
            hiddenControllerTools(true);
        }
    }

    /**
     * "aspectFit" maps to FIT_CENTER, "scaleToFill" to FIT_XY and "aspectFill" to CENTER_CROP. Any
     * other value keeps the current type, which initView sets to CENTER_CROP.
     */
    public void setPosterScaleType(String scaleType) {
        // 设置封面缩放方式
        if (pauseAdImageView != null) {
            if (!TextUtils.isEmpty(scaleType)) {
                GenericDraweeHierarchy hierarchy = pauseAdImageView.getHierarchy();
                if (TextUtils.equals(scaleType, "aspectFit")) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                } else if (TextUtils.equals(scaleType, "scaleToFill")) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                } else if (TextUtils.equals(scaleType, "aspectFill")) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                }
            }

        }
    }

    public void setRateButtonShow(boolean rateButtonShow) {
        mRateButtonShow = rateButtonShow;
    }

    /**
     * Each entry of each map becomes one rate: the key is the name and the value is the src. A map
     * with two entries adds two rates, in that map's iteration order. The saved name for mUserName
     * then selects the index, so set the user name first.
     */
    public void setRates(List<Object> rates) {
        int temp;
        dataList = new ArrayList<>();
        for (Map<String, String> map : (List<Map<String, String>>) (Object) rates) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                LegibilityBean bean = new LegibilityBean();
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String src = entry.getValue();
                bean.setName(key);
                bean.setSrc(src);
                bean.setWatch(true);
                dataList.add(bean);
            }
        }
        temp = getRateIndex();
        if (temp >= 0 && temp != rateIndex)
            rateIndex = temp;

        // An empty list or an index past the end falls back to 0. realPlay checks the range again
        // before using it.
        if (rateIndex < 0 || rateIndex >= dataList.size()) {
            rateIndex = 0;
        }

    }

    public void setSeekTime(int seekTime) {
        mSeekTime = seekTime;
    }

    public void setShowCenterPlayBtn(boolean showCenterPlayBtn) {
        mShowCenterPlayBtn = showCenterPlayBtn;
    }

    public void setShowDanmuBtn(boolean showDanmuBtn) {
        mShowDanmuBtn = showDanmuBtn;
    }

    public void setShowFullscreenBtn(boolean showFullscreenBtn) {
        mShowFullscreenBtn = showFullscreenBtn;
    }

    public void setShowPlaybtn(boolean showPlaybtn) {
        mShowPlaybtn = showPlaybtn;
    }

    public void setShowProgress(boolean showProgress) {
        mShowProgress = showProgress;
    }

    public void setSid(String sid) {
        mSid = sid;
    }

    public void setSourceDesc(String sourceDesc){
        mSourceDesc = sourceDesc;
    }

    /**
     * A fixed duration from setDurationTime wins over the player's: 90 shows as secToTime(90)
     * whatever totalTime says.
     */
    public void setTimeText(String currentTime, String totalTime) {
        mCurrentTimeTvLand.setText(currentTime);
        mCurrentTimeTvPort.setText(currentTime);
        if (mDurationTime > 0) {
            mDurationTvLand.setText("" + NumberFormatUtils.secToTime(mDurationTime));
            mDurationTvPort.setText("" + NumberFormatUtils.secToTime(mDurationTime));
        } else {
            mDurationTvLand.setText(totalTime);
            mDurationTvPort.setText(totalTime);
        }
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setVid(String vid) {
        mVid = vid;
    }

    public void setVideoName(String videoName){
        mVideoName = videoName;
    }

    public void setVideoVisibility(int visibility) {
        mVisibility = visibility;
    }

    /**
     * 显示红包入口
     * @param text 提示文字
     * @param duration 显示时长（秒）
     */
    public void showRedPacket(String text, int duration, com.facebook.react.bridge.Callback redClickCallback) {
        // Only works in fullscreen. The callback is stored, the hint is shown, and the layout
        // hides itself after duration seconds (5 gives 5000 ms).
        if (mIsFullScreen) {
            this.redClickCallback = redClickCallback;
            mRedPacketLayout.setVisibility(View.VISIBLE);
            mRedPacketHint.setText(text);
            mRedPacketLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRedPacketLayout.setVisibility(View.INVISIBLE);
                }
            }, duration * 1000);
        }
    }

    /**
     * Stops the player and notifies the listener. It does nothing after detach.
     */
    public void stop() {
        if (mVideoView != null) {
            mVideoView.stop(false);
            if (mOnPlayStatusListener != null) {
                mOnPlayStatusListener.onStop();
            }
        }
    }

    public void updateStatus() {
        // Applies the show-progress, fullscreen-button, danmaku-button style and rate-button
        // props. With progress hidden both bars are hidden, not only the one for the current
        // orientation.
        SeekBar seekBar = (mIsFullScreen ? mSeekBarLand : mSeekBarPort);
        if (seekBar != null) {
            if (mShowProgress) {
                seekBar.setVisibility(VISIBLE);
            } else {
                seekBar.setVisibility(INVISIBLE);
                if (mSeekBarLand != null)
                    mSeekBarLand.setVisibility(INVISIBLE);
                if (mSeekBarPort != null)
                    mSeekBarPort.setVisibility(INVISIBLE);
            }
        }

        if (ivFullScreenOrNot != null) {
            if (mShowFullscreenBtn) {
                ivFullScreenOrNot.setVisibility(View.VISIBLE);
            } else {
                ivFullScreenOrNot.setVisibility(View.INVISIBLE);
            }
        }
        handleDamuBtnStyleStatus();
        if (!mRateButtonShow)
            mLegibilityButton.setVisibility(INVISIBLE);
    }

    /**
     * Uses the manager that initView stored from the application context.
     */
    private void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(mAfChangeListener);
    }

    @Nullable
    private Activity getCurrentActivity() {
        Context context = getContext();
        ThemedReactContext reactContext = null;
        if (context instanceof ThemedReactContext) {
            reactContext = (ThemedReactContext) context;
            return reactContext.getCurrentActivity();
        }
        return null;
    }

    private int getDp2Px(int value) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
        return px;
    }

    /**
     * Looks up the stored rate name for mUserName in dataList and returns its index. It returns -1
     * when nothing is stored, the name is no longer offered, dataList is null, or reading fails.
     */
    private int getRate(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(SP_NAME_RATE_NAME, Context.MODE_PRIVATE);
            String rate = prefs.getString("rate" + mUserName, null);
            if (rate != null && dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (TextUtils.equals(rate, dataList.get(i).getName()))
                        return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private int getRateIndex() {
        return getRate(getContext());
    }

    /**
     * Green text on the open background when danmaku is on, white on the closed background when it
     * is off.
     */
    private void handleDamuBtnStyleStatus() {
           if (mEnableDanmu) {
                mDanmaBtn.setTextColor(Color.parseColor("#48C23D"));
                mDanmaBtn.setBackgroundResource(R.drawable.button_shaper_danma_open);
            } else {
                mDanmaBtn.setTextColor(getResources().getColor(android.R.color.white));
                mDanmaBtn.setBackgroundResource(R.drawable.button_shaper_danma_close);
            }
    }

    /**
     * 处理弹幕随机插入
     */
    private void handleDanmu() {
        // Checks every 500 ms until the danmaku view is prepared. It then sends each queued item
        // as ON_RAND_TIME_DANMU after a random 0 to 999 ms delay, so they do not all appear at
        // once, and clears the list so they show only once.
        if (mEnableDanmu && mDanmuListData != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (showDanmaku) {
                        for (Object object : mDanmuListData) {
                            if (object != null) {
                                Message msg = mHandler.obtainMessage(ON_RAND_TIME_DANMU);
                                msg.obj = object.toString();
                                mHandler.sendMessageDelayed(msg, new Random().nextInt(1000));
                            }
                        }
                        mDanmuListData.clear();
                    } else
                        mHandler.postDelayed(this, 500);
                }
            }, 500);
        }
    }

    /**
     * Parses strings such as "{text=hi, color=#FFFFFF}" by removing the braces and splitting on
     * commas, giving text "hi" and color "#FFFFFF". A comma inside the text splits it, and a later
     * piece starting with "text" replaces an earlier one.
     */
    private Map<String, String> handleDanmuData2Map(String danmmuStr) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(danmmuStr)) {
            String[] strs = danmmuStr.replace("{", "").replace("}", "").split(",");
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length; i++) {
                    String temp = strs[i];
                    if (!TextUtils.isEmpty(temp)) {
                        temp = temp.trim();
                    }
                    if (!TextUtils.isEmpty(temp) && temp.startsWith("text")) {
                        map.put("text", temp.replace("text=", ""));
                    } else if (!TextUtils.isEmpty(temp) && temp.startsWith("color")) {
                        map.put("color", temp.replace("color=", ""));
                    }
                }
            }
        }
        return map;
    }

    /**
     * Sets which back arrows and controller layout show for the current orientation. Leaving
     * fullscreen also hides the red packet and an open rate picker.
     */
    private void handlePortOrLand() {
        if (mIsFullScreen) {
            ivRetryBack.setVisibility(View.VISIBLE);
            ivErrorBack.setVisibility(View.VISIBLE);
        } else {
            ivRetryBack.setVisibility(View.INVISIBLE);
            ivErrorBack.setVisibility(View.INVISIBLE);
            mRedPacketLayout.setVisibility(View.INVISIBLE);
            if (mLegibilityLayout != null && mLegibilityLayout.getVisibility() == View.VISIBLE) {
                mLegibilityLayout.setVisibility(View.INVISIBLE);
            }
        }

        // While an ad plays, an error shows or controls are disabled, both controllers stay
        // hidden. During an ad only the ad back arrow follows fullscreen.
        if (isAdTime || mError || !mControls) {
            mControllerLayoutPort.setVisibility(View.INVISIBLE);
            mControllerLayoutLand.setVisibility(View.INVISIBLE);

            if (isAdTime) {
                if (mIsFullScreen)
                    ivAdBackView.setVisibility(View.VISIBLE);
                else
                    ivAdBackView.setVisibility(View.INVISIBLE);
            }
            return;
        }

        if (mIsFullScreen) {
            mControllerLayoutPort.setVisibility(View.INVISIBLE);
            mControllerLayoutLand.setVisibility(View.VISIBLE);

        } else {
            mControllerLayoutPort.setVisibility(View.VISIBLE);
            mControllerLayoutLand.setVisibility(View.INVISIBLE);

        }
    }

    @TargetApi(11)
    private void hideVirtualButtons() {
        // From API 19 it adds HIDE_NAVIGATION and IMMERSIVE to the decor view's current flags,
        // keeping the flags already set.
        if (Build.VERSION.SDK_INT >= 19 &&
                getCurrentActivity() != null) {
            // 隐藏导航栏并进入沉浸模式
            int newUiOptions = getCurrentActivity().getWindow().getDecorView().getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            getCurrentActivity().getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }
    }

    /**
     * Builds the view tree. Every findViewById and listener setup runs before the player is
     * initialized, because the player is given the cover image view and this class's listener.
     * Registration in the module cache and an initial landscape switch are posted, so they run
     * after React has tagged and attached the view.
     */
    private void initView(Context context) {

        Activity activity = getCurrentActivity();
        mCurrentOrientation = activity.getResources().getConfiguration().orientation;
        if (activity instanceof PreLoadReactActivity) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            PreLoadReactDelegate preLoadReactDelegate = ((PreLoadReactActivity) activity).getPreLoadReactDelegate();
            mOnBackPressedListener = new OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    if(mIsFullScreen)
                        setScreen(false);
                }
            };
            preLoadReactDelegate.addOnBackPressedListener(mOnBackPressedListener);
        }
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
        LayoutInflater inflater;
        if(context instanceof ThemedReactContext){
            // Inflates with the activity's inflater so the layout gets the activity's theme.
            inflater = (LayoutInflater) ((ThemedReactContext) context).getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }else
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mViewPalyer = inflater.inflate(R.layout.view_svideo_player, null ,false);
        mViewPalyer.setTag(TAG);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mViewPalyer, layoutParams);
        // One hour before now (60 * 60 * 1000 = 3,600,000 ms) is the start of the live progress
        // window.
        liveStartTime = System.currentTimeMillis() - (1000 * 60 * 60);
        mContentLayout = (FrameLayout) mViewPalyer.findViewById(R.id.layout_content);
        mLegibilityButton = (TextView) mViewPalyer.findViewById(R.id.tv_legibility);
        mLegibilityButton.setOnClickListener(this);
        mLegibilityLayout = mViewPalyer.findViewById(R.id.legibility_Layout);
        mLegibilityView = (LegibilityView) mViewPalyer.findViewById(R.id.legibilityView);
        mLegibilityView.setItemClickListener(this);
        mRedPacketLayout = mViewPalyer.findViewById(R.id.rl_red_packet);
        mRedPacketButton = mViewPalyer.findViewById(R.id.rl_red_button);
        mRedPacketHint = (TextView) mViewPalyer.findViewById(R.id.tv_red_packet_hint);
        mRedPacketButton.setOnClickListener(this);

        pauseAdFrameLayout = mViewPalyer.findViewById(R.id.pause_ad_fl);
        pauseAdImageView = mViewPalyer.findViewById(R.id.pause_ad_iv);
        GenericDraweeHierarchy hierarchy = pauseAdImageView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        pauseAdColseImageView = mViewPalyer.findViewById(R.id.pause_ad_close);
        pauseAdColseImageView.setOnClickListener(this);
        ivFullScreenOrNot = (ImageView) mViewPalyer.findViewById(R.id.ic_fullscreen_or_not);
        ivFullScreenOrNot.setOnClickListener(this);
        ivPlayOrPausePort = (ImageView) mViewPalyer.findViewById(R.id.iv_pause_or_play_port);
        ivPlayOrPausePort.setOnClickListener(this);
        ivPlayOrPauseLand = (ImageView) mViewPalyer.findViewById(R.id.iv_pause_or_play_land);
        ivPlayOrPauseLand.setOnClickListener(this);
        ivBackView = (ImageView) mViewPalyer.findViewById(R.id.iv_back);
        ivBackView.setOnClickListener(this);
        ivAdBackView = (ImageView) mViewPalyer.findViewById(R.id.iv_ad_back);
        ivAdBackView.setOnClickListener(this);
        ivRetryBack = (ImageView) mViewPalyer.findViewById(R.id.iv_replay_back);
        ivRetryBack.setOnClickListener(this);
        ivErrorBack = (ImageView) mViewPalyer.findViewById(R.id.iv_error_back);
        ivErrorBack.setOnClickListener(this);
        mTvReportError = (TextView) mViewPalyer.findViewById(R.id.tv_report_error);
        mTvReportError.setOnClickListener(this);
        tvVideoTitle = (TextView) mViewPalyer.findViewById(R.id.tv_video_title);
        tvSourceDesLand = (TextView) mViewPalyer.findViewById(R.id.tv_sourceDesc_land);
        tvSourceDesPort = (TextView) mViewPalyer.findViewById(R.id.tv_sourceDesc_port);
        ivLiveFlagPort = (ImageView) mViewPalyer.findViewById(R.id.iv_live_flag_port);
        ivLiveFlagLand = (ImageView) mViewPalyer.findViewById(R.id.iv_live_flag_land);
        layoutAdControl = mViewPalyer.findViewById(R.id.layout_ad_control);
        layoutAdControl.setOnClickListener(this);
        ivAdFullScreen = (ImageView) mViewPalyer.findViewById(R.id.iv_ad_full_screen);
        ivAdFullScreen.setOnClickListener(this);
        ivAdLink = (ImageView) mViewPalyer.findViewById(R.id.iv_ad_link_button);
        ivAdLink.setOnClickListener(this);
        ivAdMute = (ImageView) mViewPalyer.findViewById(R.id.iv_ad_mute);
        ivAdMute.setOnClickListener(this);
        tvAdCount = (TextView) mViewPalyer.findViewById(R.id.tv_ad_count);
        //播放加载动画
        mLoadingContent = mViewPalyer.findViewById(R.id.plbsv_loading_content);
        mLoadingView = (LottieAnimationView) mViewPalyer.findViewById(R.id.plbsv_loading);
        //播放错误布局
        mRlPlayError = (RelativeLayout) mViewPalyer.findViewById(R.id.rl_play_error);
        View ivRetry = mViewPalyer.findViewById(R.id.iv_retry);
        ivRetry.setOnClickListener(this);
        mReplayLayout = mViewPalyer.findViewById(R.id.rl_replay_content);
        //重播 Button监听
        mReplayButton = mViewPalyer.findViewById(R.id.ll_replay_button);
        mReplayButton.setOnClickListener(this);
        //初始播放，可配置隐藏
        mInitPlayContent = mViewPalyer.findViewById(R.id.rl_init_play);
        mIvInitPlayView = (ImageView) mViewPalyer.findViewById(R.id.iv_init_play);
        mIvInitPlayView.setOnClickListener(this);
        //播放控制布局
        mControllerLayoutPort = mViewPalyer.findViewById(R.id.main_controller_port);
        mControllerLayoutLand = mViewPalyer.findViewById(R.id.main_controller_land);
        //时间显示
        mCurrentTimeTvPort = (TextView) mViewPalyer.findViewById(R.id.current_time_port);
        mDurationTvPort = (TextView) mViewPalyer.findViewById(R.id.duration_time_port);
        mSeekBarPort = (SeekBar) mViewPalyer.findViewById(R.id.seekbar_port);

        mCurrentTimeTvLand = (TextView) mViewPalyer.findViewById(R.id.current_time_land);
        mDurationTvLand = (TextView) mViewPalyer.findViewById(R.id.duration_time_land);
        mTimeSeparatorLand = mViewPalyer.findViewById(R.id.time_separator_land);
        mSeekBarLand = (SeekBar) mViewPalyer.findViewById(R.id.seekbar_land);
        mRVCoverViewContainer = (FrameLayout) mViewPalyer.findViewById(R.id.slf_coverview_container);
        mLLLandAudioBrightSet = mViewPalyer.findViewById(R.id.ll_land_audio_bright_set);
        mIvLandAudioOrBright = (ImageView)mViewPalyer.findViewById(R.id.iv_land_audio_or_bright);
        mPbLandAudioOrBright = (ProgressBar)mViewPalyer.findViewById(R.id.pb_land_audio_or_bright);
        mLLPortAudioBrightSet = mViewPalyer.findViewById(R.id.ll_port_audio_bright_set);
        mIvPortAudioOrBright = (ImageView)mViewPalyer.findViewById(R.id.iv_port_audio_or_bright);
        mPbPortAudioOrBright = (ProgressBar)mViewPalyer.findViewById(R.id.pb_port_audio_or_bright);

        mSeekBarPort.setMax(MAXPROGRESS);
        mSeekBarLand.setMax(MAXPROGRESS);
        //用户拖动进度条
        SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging during live play records how far back from the edge the bar is:
                // progress 75 gives (100 - 75) * 1800 / 100 = 450 seconds. Drags in status 10 or 5
                // are ignored.
                if (fromUser && mStatus != 10 && mStatus != 5) {
                    SMPLog.i("pptv_sdk", "onProgressChanged: status=" + mStatus);
                    if (mType == PlayType.LIVE.getValue()) {
                        mSeekPos = ((100 - progress) * LIVE_DURATION / 100);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar != null && mVideoView != null && mType != PlayType.LIVE.getValue()) {
                    int p = seekBar.getProgress();
                    SMPLog.e("pptv_sdk", "mType = " + mType);
                    if (mType == PlayType.LIVE.getValue()) {
                        long diff = System.currentTimeMillis() - liveStartTime;
                        livePlayertime = 0;
                        livePlayertime = (long) (diff * p / 100f);
                        livePlayertime = livePlayertime + liveStartTime;

                        liveSeektime = (long) (diff * (100 - p) / 100f);
                        mVideoView.stop(false);
                        play();
                    } else {
                        // On-demand seeks happen when the finger lifts: duration 120,000 at
                        // progress 25 seeks to 30,000.
                        long duration = mVideoView.getDuration();
                        mVideoView.seek((int) (duration * p / 100));
                        if (mOnPlayStatusListener != null) {
                            mOnPlayStatusListener.onSeeking();
                        }
                    }
                    SMPLog.e("pptv_sdk", "onStopTrackingTouch mSeekTo = " + mSeekTo);
                }
            }
        };
        mSeekBarPort.setOnSeekBarChangeListener(seekBarListener);
        mSeekBarLand.setOnSeekBarChangeListener(seekBarListener);

        //弹幕
        mDanmaBtn = (Button) mViewPalyer.findViewById(R.id.btn_danma);
        mDanmaBtn.setOnClickListener(this);
        mDanmakuView = (DanmakuView) mViewPalyer.findViewById(R.id.danmaku_view);
        mDanmakuView.enableDanmakuDrawingCache(true);
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                showDanmaku = true;
                mDanmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {
            }
        });
        // The parser returns an empty set, so the view starts blank and fills only through
        // addDanmaku.
        mDanmakuParser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
        danmakuContext = DanmakuContext.create();
        mDanmakuView.prepare(mDanmakuParser, danmakuContext);

        // 初始化视频播放器
        mVideoView = (PPTVView) mViewPalyer.findViewById(R.id.video_view);
        mVideoView.initVideoView(context, pauseAdImageView);
        mVideoView.setKeepLastFrame(true);
        mVideoView.setOnPlayerStatusListener(listener);
        mVideoView.setAdScaleType(0);

        mVideoView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // endGesture runs on finger up before the detector sees the event, so a pending
                // seek or volume/brightness panel is finished even when no gesture callback fires.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {   //触屏结束
                    endGesture();
                }
                return mGestureDetector.onTouchEvent(event);
            }
        });

        // Default play type until setType is called.
        mType = 1;
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                // The native-id tag is read here and not in the constructor, because it is only
                // set after construction. The module cache lets other code find this controller by
                // that id.
                Object tag = getTag(R.id.view_tag_native_id);
                if(tag != null){
                    ReactContext reactContext = (ReactContext) getContext();
                    SVideoContextModule reactMethodsModule = reactContext.getNativeModule(SVideoContextModule.class);
                    if(reactMethodsModule != null){
                        reactMethodsModule.addIntoCache(tag.toString(), SVideoController.this);
                    }
                }

                if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    handleDirection(-90, true);
                }
            }
        });
        // Every 250 ms, while status is 7, reports the current time and duration to the listener.
        // It reschedules itself until onDetachedFromWindow clears the handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStatus == 7 && mOnPlayStatusListener != null && mVideoView != null) {
                    mOnPlayStatusListener.onBindtimeupdate(mVideoView.getRelTime(), mVideoView.getDuration());
                }
                mHandler.postDelayed(this, 250);
            }

        }, 250);
        // Set last, so audio focus calls made after construction have a manager.
        mAudioManager = getAudioManager(context);
    }

    /**
     * Adds the swipe fraction to the window brightness captured at the start of the swipe and
     * clamps the result to 0.01..1. A base of 0.5 with percent 0.2 gives 0.7 and a bar value of
     * 70. A negative window value (the system default) is raised to 0.01.
     */
    private void onBrightnessSlide(float percent) {
        Window window = getCurrentActivity()
                    .getWindow();
        isUp_downScroll = true;
        if (mBrightness < 0) {
            mBrightness = window.getAttributes().screenBrightness;
            if (mBrightness <= 0.00f) {
                mBrightness = 0.01f;
            } else if (mBrightness > 1.0f) {
                mBrightness = 1.0f;
            }
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = mBrightness + percent;
        if (attributes.screenBrightness > 1.0f) {
            attributes.screenBrightness = 1.0f;
        } else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
        }
        window.setAttributes(attributes);
        int p = (int) Math.abs(attributes.screenBrightness*100);
        if (mIsFullScreen) {
            if (mLLLandAudioBrightSet.getVisibility() != View.VISIBLE)
                mLLLandAudioBrightSet.setVisibility(View.VISIBLE);
            mIvLandAudioOrBright.setImageResource(R.drawable.icon_player_land_bright);
            mPbLandAudioOrBright.setProgress(p);
        } else {
            if (mLLPortAudioBrightSet.getVisibility() != View.VISIBLE)
                mLLPortAudioBrightSet.setVisibility(View.VISIBLE);
            mIvPortAudioOrBright.setImageResource(R.drawable.icon_player_port_bright);
            mPbPortAudioOrBright.setProgress(p);

        }
    }

    /**
     * Adds percent times the maximum to the volume captured at the start of the swipe and clamps
     * to 0..max. With max 15, base 5 and percent 0.4 the volume becomes 11 and the bar shows 11 *
     * 100 / 15 = 73.
     */
    private void onVolumeSlide(float percent) {
        AudioManager manager = getAudioManager(getContext());
        if (manager == null) return;
        int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        isUp_downScroll = true;
        if (mVolume == -1) {
            mVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0) {
                mVolume = 0;
            }
        }
        int volumeToSet = mVolume + (int) (percent * maxVolume);
        if (volumeToSet > maxVolume) {
            volumeToSet = maxVolume;
        } else if (volumeToSet < 0) {
            volumeToSet = 0;
        }
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeToSet, 0);
        int p = (int)((double) volumeToSet * 1d / (double) maxVolume * 100d);
        if (mIsFullScreen) {
            if (mLLLandAudioBrightSet.getVisibility() != View.VISIBLE)
                mLLLandAudioBrightSet.setVisibility(View.VISIBLE);
            mIvLandAudioOrBright.setImageResource(R.drawable.icon_player_land_volume);
            mPbLandAudioOrBright.setProgress(p);
        } else {
            if (mLLPortAudioBrightSet.getVisibility() != View.VISIBLE)
                mLLPortAudioBrightSet.setVisibility(View.VISIBLE);
            mIvPortAudioOrBright.setImageResource(R.drawable.icon_player_port_volume);
            mPbPortAudioOrBright.setProgress(p);
        }
    }

    /**
     * 请求音频焦点
     */
    private boolean requestAudioFocus() {
        // Requests transient focus for the music stream. The result is only true when focus was
        // granted.
        int result = mAudioManager.requestAudioFocus(mAfChangeListener,
                // 指定声音的流类型为音乐
                AudioManager.STREAM_MUSIC,
                // 请求短暂获得焦点
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }

    //保存清晰度选择
    private void saveRate(Context context, String rateName) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME_RATE_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("rate" + mUserName, rateName);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换全屏与竖屏播放
     */
    private void setScreen(boolean isConfigChange) {
        // isConfigChange false (button or back press) also requests the orientation. true only
        // moves the view to match a rotation that has already happened. Both paths need a non-null
        // activity.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        Log.e("SVideoController", "setScreen .. mScreenWidth:" + mScreenWidth +
                "  mScreenHeight:" + mScreenHeight);
        Activity activity = getCurrentActivity();
        if (!isConfigChange) {//手动配置全屏
            if (mIsFullScreen) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                handSceenPortrait(activity);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                handleSceenLandscape(activity);
            }
        } else {
            if (mIsFullScreen) {
                handSceenPortrait(activity);
            } else {
                handleSceenLandscape(activity);
            }
        }
    }

    @TargetApi(11)
    private void showVirtualButtons() {
        // Only clears HIDE_NAVIGATION. The IMMERSIVE flag set by hideVirtualButtons stays on.
        if (Build.VERSION.SDK_INT >= 19 &&
                getCurrentActivity() != null) {
            // 清除 HIDE_NAVIGATION 标志，显示导航栏
            int newUiOptions = getCurrentActivity().getWindow().getDecorView().getSystemUiVisibility()
                    & (~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getCurrentActivity().getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }

    }

    private float sp2px(int sp) {
        int unit = TypedValue.COMPLEX_UNIT_SP;
        return TypedValue.applyDimension(unit, sp, getResources().getDisplayMetrics());
    }

    /**
     * Applies a pending seek swipe and resets all gesture state. On demand seeks to
     * mAfterFastBackProgress and notifies the listener. Live stops and replays, so realPlay sends
     * the updated liveSeektime. The volume/brightness panels are hidden after.
     */
    private void endGesture() {
        mVolume = -1;
        mBrightness = -1f;
        if (isFast_Forword && mVideoView != null) {
            if (mType == PlayType.LIVE.getValue()) {
                mVideoView.stop(false);
                play();
            } else {
                mVideoView.seek((int) mAfterFastBackProgress);
                if (mOnPlayStatusListener != null) {
                    mOnPlayStatusListener.onSeeking();
                }
            }
        }
        isFast_Forword = false;
        isUp_downScroll = false;
        if (mLLLandAudioBrightSet.getVisibility() == VISIBLE)
            mLLLandAudioBrightSet.setVisibility(INVISIBLE);
        if (mLLPortAudioBrightSet.getVisibility() == VISIBLE)
            mLLPortAudioBrightSet.setVisibility(INVISIBLE);
    }

    private void fast_ForWord(float percent) {
        hiddenControllerTools(false);//显示控制栏
        boolean noMinute = Math.abs(percent) < 0.1f;
        if (mType == PlayType.LIVE.getValue()) {
            if(noMinute){//滑动幅度过小的情况
                percent = percent * 3;
            }
            int progress = (mIsFullScreen ? mSeekBarLand.getProgress() : mSeekBarPort.getProgress());
            progress = progress + (int) (percent * 100);
            if (progress >= 100) {
                progress = 100;
            } else if (progress <= 0) {
                progress = 0;
            }
            long diff = System.currentTimeMillis() - liveStartTime;
            livePlayertime = (long) (diff * progress / 100f);
            livePlayertime = livePlayertime + liveStartTime;
            liveSeektime = (long) (diff * (100 - progress) / 100f);
        } else {
            // Moves from the current position by percent times the duration and clamps to 0..99%
            // of the duration. Duration 600,000, current 120,000 and percent 0.1 give 180,000, and
            // both bars show 30.
            if (mVideoView != null) {
                long duration = mVideoView.getDuration();
                long currentpos = mVideoView.getRelTime();
                float abs_percent = percent * duration;
                if (currentpos + abs_percent < 0f) {
                    mAfterFastBackProgress = 0;
                } else if (currentpos + abs_percent > duration) {
                    mAfterFastBackProgress = (long) (duration * 0.99f);
                } else {
                    mAfterFastBackProgress = currentpos + (long) abs_percent;
                }

                if (duration > 0) {
                    int progress = (int) (mAfterFastBackProgress * 100 / duration);
                    mSeekBarPort.setProgress(progress);
                    mSeekBarLand.setProgress(progress);
                }
            }
        }
    }

    /**
     * Appends the player config fields to originParams. Each default is replaced by a non-empty
     * value from mPlayerConfigsMap, and the map key "mipChannel" sets the mipChannel parameter.
     * "scenes" and "contCoprChl" are appended only when the map has them. The deep-eye fields are
     * appended only when the flag and both ids are set, otherwise "isDeepEye=0" is added.
     */
    private String toAddPlayerConfigParams(String originParams) {
        String tunnel = "dev";
        String platform = "1048576";
        String appver = "1.0";
        String appid = "currency.applet";
        String terminalCategory = "15";
        String adPlatform = "1048576";
        String cdnJumpType = "shop.phone.android";
        String contCoprChl = "sn.yigou"; // mipChannel
        String currentscene = "defaultxcx.ebuy";


        String params = originParams;
        if (mPlayerConfigsMap != null) {
            if (!TextUtils.isEmpty(mPlayerConfigsMap.get("tunnel")))
                tunnel = mPlayerConfigsMap.get("tunnel");
            if (!TextUtils.isEmpty(mPlayerConfigsMap.get("platform")))
                platform = mPlayerConfigsMap.get("platform");
            if (!TextUtils.isEmpty(mPlayerConfigsMap.get("appver")))
                appver = mPlayerConfigsMap.get("appver");
            if (!TextUtils.isEmpty(mPlayerConfigsMap.get("appid")))
                appid = mPlayerConfigsMap.get("appid");
            if (!TextUtils.isEmpty(mPlayerConfigsMap.get("terminalCategory")))
                terminalCategory = mPlayerConfigsMap.get("terminalCategory");
            if(!TextUtils.isEmpty(mPlayerConfigsMap.get("adPlatform")))
                adPlatform = mPlayerConfigsMap.get("adPlatform");
            if(!TextUtils.isEmpty(mPlayerConfigsMap.get("cdnJumpType")))
                cdnJumpType = mPlayerConfigsMap.get("cdnJumpType");
            if(!TextUtils.isEmpty(mPlayerConfigsMap.get("mipChannel")))
                contCoprChl = mPlayerConfigsMap.get("mipChannel");

            if (!TextUtils.isEmpty(mPlayerConfigsMap.get("scenes"))) {
                String scenes = "scenes";
                params = String.format("%s&%s=%s", params, scenes, mPlayerConfigsMap.get(scenes));
            }

            if (!TextUtils.isEmpty(mPlayerConfigsMap.get("contCoprChl"))) {
                String _contCoprChl = "contCoprChl";
                params = String.format("%s&%s=%s", params, _contCoprChl, mPlayerConfigsMap.get(_contCoprChl));
            }

            if (!TextUtils.isEmpty(mPlayerConfigsMap.get("currentscene"))){
                currentscene = mPlayerConfigsMap.get("currentscene");
            }
        }

        params = String.format("%s&%s=%s", params, "adPlatform", adPlatform);
        params = String.format("%s&%s=%s", params, "cdnJumpType", cdnJumpType);
        params = String.format("%s&%s=%s", params, "mipChannel", contCoprChl);
        params = String.format("%s&%s=%s", params, "currentscene", currentscene);
        params = String.format("%s&%s=%s", params, "tunnel", tunnel);
        params = String.format("%s&%s=%s", params, "platform", platform);
        params = String.format("%s&%s=%s", params, "appver", appver);
        params = String.format("%s&%s=%s", params, "appid", appid);
        params = String.format("%s&%s=%s", params, "terminalCategory", terminalCategory);
        // 深眸数据
        if (mIsDeepEye && !TextUtils.isEmpty(mDeepEyeContentID) && !TextUtils.isEmpty(mDeepEyeAppID)) {
            params = String.format("%s&%s=%s", params, "isDeepEye", "1");
            params = String.format("%s&%s=%s", params, "deepEyeContentID", mDeepEyeContentID);
            params = String.format("%s&%s=%s", params, "deepEyeAppID", mDeepEyeAppID);
        } else {
            params = String.format("%s&%s=%s", params, "isDeepEye", "0");
        }
        return params;
    }

    /**
     * Turns touches on the player view into control-bar toggles, seek swipes and volume/brightness
     * swipes.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        private MyGestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event lets the detector go on to report taps and
            // scrolls.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            SMPLog.d("zh:::++++双击双击双击双击");
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap hides a visible controller bar or shows a hidden one. It is
            // ignored during ads and before the player is ready.
            if (!isAdTime && isReady) {
                hiddenControllerTools(isControllerToolsVisiable());
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float d_x, float d_y) {
            // Screen size is read on each scroll event, so rotations are picked up. Volume and
            // brightness are scaled by half the screen width, or by 180dp in portrait.
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            mScreenWidth = wm.getDefaultDisplay().getWidth();
            mScreenHeight = wm.getDefaultDisplay().getHeight();
            float e1_x = e1.getX();
            float e1_y = e1.getY();
            int e2_x = (int) e2.getX();
            int e2_y = (int) e2.getY();

            int windowWidth;
            float horizontalDiff = e1_x - e2_x;
            float verticalDiff = e1_y - e2_y;
            windowWidth = mScreenWidth / 2;//只能手指在右边实现音量功能
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                windowWidth = getDp2Px(180);//竖屏手指在下方即可滑动
                verticalDiff = e1_y - e2_y;
            }
            float abs_horizontal = Math.abs(e2_x - e1_x);//手指在水平滑动的绝对长度
            // A swipe counts as horizontal when it is longer than 30dp, more horizontal than
            // vertical, and no vertical gesture is already active. It seeks only when the progress
            // gesture is enabled and play is not live.
            if (abs_horizontal > getDp2Px(30) && abs_horizontal > Math.abs(verticalDiff) &&
                    !isUp_downScroll) {//滑动长度在一定范围内 水平滑动距离 大于 竖直 滑动距离才算有效
                if (mEnableProgressGesture && mType != PlayType.LIVE.getValue()) {
                    isFast_Forword = true;
                    // Horizontal distance over usable width: on a 1080px screen where 30dp is
                    // 90px, a 198px swipe gives 198 / 990 = 0.2 of the duration.
                    mFast_forward = (e2_x - e1_x) / (mScreenWidth - getDp2Px(30));
                    fast_ForWord(mFast_forward);

                }
            } else if (Math.abs(verticalDiff) > getDp2Px(30) && e1_x > (mScreenWidth * 1f / 2f) &&
                    Math.abs(verticalDiff) > Math.abs(horizontalDiff) && !isFast_Forword) {
                if (isFullScreen()) {//全屏
                    if (mPageGesture && e2_x > (mScreenWidth * 1f / 2f)) {
                        onVolumeSlide(verticalDiff / windowWidth);
                    }
                } else {
                    if (mPageGesture && e2_x > (mScreenWidth * 1f / 2f)) {
                        onVolumeSlide(verticalDiff / windowWidth);
                    }
                }
            } else if (Math.abs(verticalDiff) > getDp2Px(30) && e1_x < (mScreenWidth * 1f / 2f) &&
                    Math.abs(verticalDiff) > Math.abs(horizontalDiff) && !isFast_Forword) {
                if (isFullScreen()) {//全屏
                    if (mPageGesture && e2_x < (mScreenWidth * 1f / 2f)) {
                        onBrightnessSlide(verticalDiff / windowWidth);
                    }
                } else {
                    if (mPageGesture && e2_x < (mScreenWidth * 1f / 2f)) {
                        onBrightnessSlide(verticalDiff / windowWidth);
                    }
                }
            }
            return super.onScroll(e1, e2, d_x, d_y);
        }

    }

    /**
     * Events reported to the host. They are sent on play/pause/stop actions, errors, ends, seeks,
     * buffering, fullscreen changes, ad clicks, unavailable rates, feedback reports, and the 250
     * ms time update.
     */
    public interface OnPlayStatusListener {
        void onBindtimeupdate(long currentTime, long duration);

        void onBindfullScreenchange(boolean isFullScreen, String screenOrientation);

        void onBindwaiting();

        void onBindplay();

        void onBinderror(ErrorInfo error);

        void onBindpause();

        void onStop();

        void onBindAdInfo(String url, int adStyle);

        void onBindended();

        void onBindReport();

        void onBindCantPlay();

        void onSeeking();
    }
}
