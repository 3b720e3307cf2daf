/*
 * Shows one short video as a page of a swipeable list, and handles its playback, like count, view
 * report and sharing. The fragment builds a PlayerSDKBridge when its view is created and starts
 * the video with prebuffering. Player callbacks, a Timer and background runnables all post
 * numbered messages to one Handler, and that Handler does every view change. When the video is
 * prepared, it plays only if its index matches the host list's idle scroll position; otherwise it
 * is paused, so off-screen pages can preload. Sharing downloads the cover image, builds a bitmap
 * for the chosen channel, then forwards, shares to WeChat or copies a link built from the video's
 * fields.
 */
package com.mivaro.snmessenger.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lidroid.snim.xutils.bitmap.core.BitmapDecoder;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ShortVideoEntity;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.AbsAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.PlayerSDKBridge;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.UserModel;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.PraiseCancelRunnable;
import com.mivaro.snmessenger.businessunit.PraiseDoRunnable;
import com.mivaro.snmessenger.businessunit.ViewReportRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.WeChatShareManager;
import com.mivaro.snmessenger.widget.ChooserPanelPopupWindow;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A single page of the short video list; the host must be a ShortVideoListActivity, since several
 * methods cast mActivity to it without checking, and the host calls back through
 * ShortVideoUIChangeListener for scroll, configuration, reconnection and batch count updates.
 */
public class ShortVideoFragment extends Fragment implements View.OnClickListener, ShortVideoUIChangeListener {
    private static final String TAG = ShortVideoFragment.class.getSimpleName();

    private static final String VIDEO_INDEX = "index";
    private static final String VIDEO_ENTITY = "videoEntity";

    private static final long STATE_BUFFERING_DELAY = 5000;// 5s的延迟，即每隔5s，都没有取到当前播放时间，就判定为网络有问题，提示用户
    /**
     * Period in milliseconds of the progress timer; each tick posts one progress message, so the
     * seek bar moves in steps of about 200 ms and a stall is noticed on the first tick whose
     * position equals the previous one.
     */
    private static final long PROGRESS_UPDATE_INTERVAL = 200;
    /**
     * True while a delayed network warning message is queued; it keeps each progress tick of a
     * stall from queuing another warning, and it is cleared when the position moves forward again.
     */
    private boolean mBufferingStart;

    /**
     * Set only when the prepared message is handled and cleared on reconnection; single tap
     * play/pause and the resume in onResume do nothing until it is true.
     */
    private boolean mVideoPrepared;

    /**
     * The last request given to the player, kept so onImReconnection can replay the same video
     * after an error.
     */
    private VodRequest mVodRequest;

    /**
     * Size in pixels of the composite cover made for forwarding; the same numbers are passed with
     * the uploaded image into the card message.
     */
    private static final int COVER_IMAGE_WIDTH = 412;
    private static final int COVER_IMAGE_HEIGHT = 733;

    /**
     * Size in pixels of the thumbnail passed to the WeChat share calls.
     */
    private static final int WX_THUMB_IMG_WIDTH = 144;
    private static final int WX_THUMB_IMG_HEIGHT = 256;

    private ImageView mPbLoading;
    private AnimationDrawable mPbAnim;

    /**
     * Position from the previous progress tick, compared with the new sample to tell forward play,
     * a stall or a wrap back to the start.
     */
    private int mCurProgress;

    /**
     * This page's position in the list, compared with the host's idle scroll position and with the
     * position passed to onPageScrollPositionChanged.
     */
    private int mVideoIndex = -1;

    private FrameLayout mVideoView;
    private PraiseView mPraiseView;

    private ImageView mBtnPlay;
    private ImageView mBtnThumbUp;

    /**
     * Created in onCreateView and cancelled in onDestroyView; at most one progress task is
     * scheduled on it at a time, through mTimerTask.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    private SeekBar mProgressSeekBar;

    private ShortVideoEntity mVideoEntity;

    private PlayerSDKBridge mPlayerSDKBridge;
    private AbsPlayingCallback mAbsPlayingCallback;
    private TextView mTvViewQty;
    private TextView mTvPraiseShowQty;
    private AnimationDrawable mThumbUpAnim;
    private ProgressBarDialogFragment mProgressDialog;

    private ImageView mIvDefault;
    private TextView mTvErrorMsg;

    /**
     * Set when the error message is handled; onImReconnection retries playback only while it is
     * true.
     */
    private boolean mVideoLoadError;

    /**
     * Makes the handler drop messages that arrive after onDestroyView, since the views and the
     * player are gone by then.
     */
    private boolean mViewDestroyed;

    /**
     * True between beginConfigurationChanged and endConfigurationChanged; while set, onPause does
     * not pause or rewind and onResume does not resume, and onPause also clears it, so it
     * suppresses at most one pause.
     */
    private boolean mOnConfigurationChange;

    private Activity mActivity;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the
     * fragment; the timer thread, player callbacks and pool runnables reach the views only through
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // After the activity starts finishing or the view is destroyed, queued messages are
            // dropped instead of touching released views.
            if (mActivity == null || mActivity.isFinishing() || mViewDestroyed) {
                return;
            }

            switch (msg.what) {
                case 1413: // 网络不佳
                    Toast.makeText(mActivity, R.string.network_not_strong, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1416: // 刷新进度条
                    // A hidden play button means the video is playing, so progress is sampled only
                    // then, and only while the player still exists.
                    if (mBtnPlay.getVisibility() != View.VISIBLE && mPlayerSDKBridge != null) {
                        int curProgress = mPlayerSDKBridge.getCurrentPosition();
                        if (curProgress > 0) {
                            // Example: previous 4000, now 4200 moves the bar to 4200 and cancels
                            // any pending warning; a second 4200 queues the warning once, shown if
                            // no forward move happens within 5 s; a drop to 150 after looping
                            // briefly fills the bar, and the next larger sample moves it normally.
                            if (curProgress > mCurProgress) {
                                mProgressSeekBar.setProgress(curProgress);

                                if (mBufferingStart) {
                                    mHandler.removeMessages(1413);
                                    mBufferingStart = false;
                                }
                            } else if (curProgress == mCurProgress) {
                                // 连续5秒取不到当前播放位置，说明网络不好，提示用户
                                if (!mBufferingStart) {
                                    mBufferingStart = true;

                                    mHandler.sendEmptyMessageDelayed(1413,
                                            STATE_BUFFERING_DELAY);
                                }
                            } else {
                                mProgressSeekBar.setProgress(mPlayerSDKBridge.getDuration());
                            }
                        } else {
                            // A position of zero or less, as before playback starts, resets the
                            // bar.
                            mProgressSeekBar.setProgress(0);
                        }
                        // Stored in every branch so the next tick compares with this sample.
                        mCurProgress = curProgress;
                    }
                    break;
                case 1414: // 视频准备完成
                    // Prepared: the loading animation and the error views are hidden, and the
                    // bar's maximum becomes the duration, so progress values are in the same units
                    // as getCurrentPosition.
                    mPbLoading.setVisibility(View.GONE);
                    mPbAnim.stop();

                    mTvErrorMsg.setVisibility(View.GONE);
                    mIvDefault.setVisibility(View.GONE);

                    int total = mPlayerSDKBridge.getDuration();
                    LogX.i(TAG, "onStatusChanged status is STATE_PREPARED cid = "
                            + mVideoEntity.getCid() + ", mVideoIndex = " + mVideoIndex);
                    mProgressSeekBar.setMax(total);
                    mProgressSeekBar.setThumbOffset(0);

                    mVideoPrepared = true;

                    // Only the page the list has settled on starts playing and counts a view;
                    // pages prepared in the background stay paused with no timer running.
                    if (mVideoIndex == ((ShortVideoListActivity) mActivity).getScrollIdlePosition()) {
                        LogX.i(TAG, "onStatusChanged() mPlayerSDKBridge.resume()"
                                + mVideoEntity.getCid() + ", mVideoIndex = " + mVideoIndex);
                        //　当前界面为页卡切换完成界面，直接播放
                        mPlayerSDKBridge.resume();
                        startTimerTask();
                        // A view is reported only when prepared playback actually starts here, or
                        // when onResume resumes a paused player.
                        viewReport();
                    } else {
                        // 短视频页卡未切换完界面，调用prebuffering后，需马上调用pause
                        mPlayerSDKBridge.pause();
                        stopTimerTask();
                    }
                    break;

                // Playback error: the loader stops and the error image is shown, with text chosen
                // by whether a data connection exists; the flag lets a later reconnection retry.
                case 1415: // 视频播放出错
                    mPbLoading.setVisibility(View.GONE);
                    mPbAnim.stop();

                    mTvErrorMsg.setVisibility(View.VISIBLE);
                    mIvDefault.setImageResource(R.drawable.douya_ip_error);
                    if (NetworkUtil.isDataConnectionAvailable(mActivity)) {
                        mTvErrorMsg.setText(R.string.error_playing_please_try_again_later);
                    } else {
                        mTvErrorMsg.setText(R.string.please_check_your_network_settings);
                    }

                    mVideoLoadError = true;
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The entity and index go into the arguments bundle, which the framework keeps when it
     * recreates the fragment; onCreate reads them back.
     */
    public static ShortVideoFragment newInstance(ShortVideoEntity videoEntity, int index) {
        ShortVideoFragment fragment = new ShortVideoFragment();

        Bundle param = new Bundle();
        param.putParcelable(VIDEO_ENTITY, videoEntity);
        param.putInt(VIDEO_INDEX, index);

        fragment.setArguments(param);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle param = getArguments();
        // Requires the fragment to have been made by newInstance, since getArguments returns the
        // bundle set there.
        mVideoEntity = param.getParcelable(VIDEO_ENTITY);
        mVideoIndex = param.getInt(VIDEO_INDEX);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh Timer for each view, because onDestroyView cancels the previous one and a
        // cancelled Timer cannot schedule new tasks.
        mTimer = new Timer();
        mViewDestroyed = false;
        LogX.i(TAG, " onCreateView() cid = " + mVideoEntity.getCid() + ", mVideoIndex = " + mVideoIndex);
        return inflater.inflate(R.layout.item_video_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVideoView = (FrameLayout) view.findViewById(R.id.video_view);
        mPbLoading = (ImageView) view.findViewById(R.id.pb_loading);
        // The loading view's background must be an AnimationDrawable; it runs from the end of this
        // method until the prepared or error message stops it.
        mPbAnim = (AnimationDrawable) mPbLoading.getBackground();
        mBtnPlay = (ImageView) view.findViewById(R.id.btn_play);
        mIvDefault = (ImageView) view.findViewById(R.id.iv_default);
        mTvErrorMsg = (TextView) view.findViewById(R.id.tv_error_msg);

        ((TextView) view.findViewById(R.id.tv_title)).setText(mVideoEntity.getTitle());

        mTvViewQty = (TextView) view.findViewById(R.id.tv_views);
        mTvPraiseShowQty = (TextView) view.findViewById(R.id.tv_thumb_up);

        view.findViewById(R.id.btn_thumb_up).setOnClickListener(this);
        mBtnThumbUp = (ImageView) view.findViewById(R.id.btn_thumb_up);

        mProgressSeekBar = (SeekBar) view.findViewById(R.id.sb_progress);

        View btnShare = view.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);

        // The player is configured with a fixed app id and scene, fit type 1, play type 0 and an
        // info provider that reports a phone.android jump type and always allows play.
        PlayerParam.Builder playerParamBuilder = new PlayerParam.Builder();
        playerParamBuilder.setAppId("253034").setScene("live.douya")
                .fitType(1)
                .outerInfoProvider(new AbsAppInfoProvider() {

                    @Override
                    public UserModel getUserModel() {
                        UserModel userModel = new UserModel();
                        userModel.jumpType = "phone.android";
                        return userModel;
                    }

                    @Override
                    public boolean videoCanPlay() {
                        return true;
                    }
                });
        playerParamBuilder.setPpType(0);
        mPlayerSDKBridge = new PlayerSDKBridge(mVideoView, playerParamBuilder.build());
        // Each callback only logs or posts a message, so all view and player state changes happen
        // in handleMessage on the handler's thread.
        mAbsPlayingCallback = new AbsPlayingCallback() {

            @Override
            public void onStatusChanged(int state) {
                // Only STATE_PREPARED is acted on; other states are ignored here.
                if (state == Constant.PlayState.STATE_PREPARED) {
                    mHandler.sendEmptyMessage(1414);
                }
            }

            @Override
            public void onFirstFramePrepare(int vodTsDelay, SNStatsStartPlayParams vodStatsParams) {
                LogX.i(TAG, "onFirstFramePrepare ");
            }

            @Override
            public void onError(ArrayList<ErrMsg> errMsgs) {
                LogX.i(TAG, "onError " + errMsgs.toString());
                mHandler.sendEmptyMessage(1415);
            }

            @Override
            public void onCompletion(PlayCallBackInfo callBackInfo) {
                LogX.i(TAG, "onCompletion ");

            }
        };

        mPlayerSDKBridge.setPlayingCallBack(mAbsPlayingCallback);

        mPraiseView = (PraiseView) view.findViewById(R.id.praise_view);

        // Single tap toggles play and pause; double tap can only add a like, and does nothing if
        // the video is already liked.
        mPraiseView.setOnPraiseClickCallBack(new PraiseView.PraiseClickCallBack() {

            @Override
            public void onOneClick() {
                if (mPlayerSDKBridge == null || !mVideoPrepared) {
                    return;
                }

                // The play button's visibility is the play state: GONE means playing, so the tap
                // pauses and shows it; otherwise the tap resumes and hides it.
                if (View.GONE == mBtnPlay.getVisibility()) {
                    mPlayerSDKBridge.pause();
                    stopTimerTask();
                    mBtnPlay.setVisibility(View.VISIBLE);
                } else {
                    mPlayerSDKBridge.resume();
                    startTimerTask();
                    mBtnPlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDoubleClick() {
                if (mVideoEntity.isPraise()) {
                    return;
                }

                onThumbUp(mVideoEntity.getCid(), true);
            }
        });

        // Loads with prebuffering on; the prepared message later decides whether this page resumes
        // or stays paused.
        startLoadVideo(true);
        mPbAnim.start();

        ((ShortVideoListActivity) mActivity).registerBatchQueryListener(this);
    }

    /**
     * This overload and the Context one both store the host activity, so mActivity is set before
     * onCreateView whichever one the platform calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = getActivity();
    }

    /**
     * Counts and like icon are redrawn from the entity, which batch updates may have changed while
     * paused; the player resumes only if it was prepared and playing before the pause, is not
     * playing now and no configuration change is in progress.
     */
    @Override
    public void onResume() {
        super.onResume();

        mTvViewQty.setText(getResources().getString(R.string.views_format, mVideoEntity.getViewQty()));
        mTvPraiseShowQty.setText(String.valueOf(mVideoEntity.getPraiseQty()));
        if (mVideoEntity.isPraise()) {
            mBtnThumbUp.setBackgroundResource(R.drawable.thumb_up_pressed);
        } else {
            mBtnThumbUp.setBackgroundResource(R.drawable.thumb_up);
        }

        if (mPlayerSDKBridge == null) {
            return;
        }

        if (!mOnConfigurationChange) {
            if (mVideoPrepared && View.GONE == mBtnPlay.getVisibility()) {
                LogX.i(TAG, "onResume() mPlayerSDKBridge.resume()" + mVideoEntity.getCid() + ", mVideoIndex = " + mVideoIndex);

                if (!mPlayerSDKBridge.isPlaying()) {
                    mPlayerSDKBridge.resume();
                    startTimerTask();
                    viewReport();
                }
            }
        }
    }

    /**
     * Only the page whose index matches the new scroll position reacts; it pauses, stops the
     * timer, hides the play button and drops all queued messages, including a pending network
     * warning.
     */
    @Override
    public void onPageScrollPositionChanged(int scrolledSelectedPosition) {
        if (scrolledSelectedPosition == mVideoIndex) {
            if (mPlayerSDKBridge != null) {
                LogX.i(TAG, "onPageScrollPositionChanged pause(), mVideoIndex = " + mVideoIndex);
                mPlayerSDKBridge.pause();
                stopTimerTask();
            }
            mBtnPlay.setVisibility(View.GONE);
        } else {
            return;
        }

        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Outside a configuration change the player is paused; a page that is not the settled one is
     * also rewound to 0 and its bar reset, and its play button is hidden so that onResume or a tap
     * treats it as playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogX.i(TAG, " onPause() cid = " + mVideoEntity.getCid() + ", mVideoIndex = " + mVideoIndex);
        if (mPlayerSDKBridge != null) {
            if (!mOnConfigurationChange) {
                mPlayerSDKBridge.pause();
                stopTimerTask();
                if (mVideoIndex != ((ShortVideoListActivity) mActivity).getScrollIdlePosition()) {
                    mPlayerSDKBridge.vodSeek(0);
                    mProgressSeekBar.setProgress(0);
                    mCurProgress = 0;
                    mBtnPlay.setVisibility(View.GONE);
                }
            }
        }

        // Clears queued progress ticks and a pending warning, so none is handled while paused.
        mHandler.removeCallbacksAndMessages(null);

        mOnConfigurationChange = false;
    }

    @Override
    public void beginConfigurationChanged() {
        mOnConfigurationChange = true;
    }

    @Override
    public void endConfigurationChanged() {
        mOnConfigurationChange = false;
    }

    /**
     * The flag is set first so late messages are ignored; the player is stopped, loses its
     * callback and is destroyed, and then nulled so the null checks in other methods skip it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mViewDestroyed = true;

        if (mPlayerSDKBridge != null) {
            mPlayerSDKBridge.stop();
            mPlayerSDKBridge.clearPlayingCallBack(mAbsPlayingCallback);
            mPlayerSDKBridge.destroy();
        }
        mPlayerSDKBridge = null;

        LogX.i(TAG, " onDestroyView() cid = " + mVideoEntity.getCid() + ", mVideoIndex = " + mVideoIndex);

        // Cancels any scheduled progress task along with the timer; onCreateView makes a new one.
        mTimer.cancel();
        mTimer = null;

        if (mPbAnim != null && mPbAnim.isRunning()) {
            mPbAnim.stop();
        }
        mPbAnim = null;

        // Stops the like animation so the released view is not animated.
        if (mThumbUpAnim != null && mThumbUpAnim.isRunning()) {
            mThumbUpAnim.stop();
        }
        mThumbUpAnim = null;

        ((ShortVideoListActivity) mActivity).unregisterBatchQueryListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Retries only after a playback error: flags are reset so the prepared message runs again, and
     * the page the list has settled on replays the saved request without prebuffering.
     */
    @Override
    public void onImReconnection() {
        LogX.i(TAG, " onImReConnection() mVideoLoadError = " + mVideoLoadError);

        if (mVideoLoadError && mPlayerSDKBridge != null) {
            mVideoLoadError = false;
            mVideoPrepared = false;
            if(mVideoIndex == ((ShortVideoListActivity) mActivity).getScrollIdlePosition()){
                mVodRequest.prebuffering = false;
            }
            mPlayerSDKBridge.stop();
            mPlayerSDKBridge.play(mVodRequest);
        }
    }

    /**
     * Share opens the chooser panel; the like button toggles the current like state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                showShareChooserPanel(v);
                break;

            case R.id.btn_thumb_up:
                onThumbUp(mVideoEntity.getCid(), !mVideoEntity.isPraise());
                break;
        }
    }

    /**
     * Updates for other videos are ignored by comparing cids, since the listener is registered
     * with the list activity rather than with one video.
     */
    @Override
    public void refreshPraiseQty(String cid, int qty) {
        if(!TextUtils.equals(cid, mVideoEntity.getCid())){
            return;
        }

        mVideoEntity.setPraiseQty(qty);
        mTvPraiseShowQty.setText(String.valueOf(qty));
    }

    @Override
    public void refreshViewQty(String cid, int qty) {
        if(!TextUtils.equals(cid, mVideoEntity.getCid())){
            return;
        }

        mVideoEntity.setViewQty(qty);
        mTvViewQty.setText(getResources().getString(R.string.views_format, qty));
    }

    /**
     * Counts are changed locally before the network call: with 10 likes, liking shows 11 and plays
     * the animation, and unliking shows 9; the runnable then runs on the thread pool with
     * mHandler.
     */
    private void onThumbUp(String cid, boolean isPraise) {
        if (isPraise) {
            refreshPraiseQty(cid, mVideoEntity.getPraiseQty() + 1);
        } else {
            refreshPraiseQty(cid, mVideoEntity.getPraiseQty() - 1);
        }

        refreshPraise(cid, isPraise, true);
        ThreadPoolManager.execute(isPraise ? new PraiseDoRunnable(mHandler, cid) : new PraiseCancelRunnable(
                mHandler, cid));
    }

    /**
     * External updates set the icon without the animation.
     */
    @Override
    public void refreshPraise(String cid, boolean isPraise) {
        refreshPraise(cid, isPraise, false);
    }

    /**
     * Stores the like state in the entity and changes the icon; the animation plays only for a
     * like made by the user here, and other likes get the static pressed image.
     */
    public void refreshPraise(String cid, boolean isPraise, boolean onClick) {
        if (!TextUtils.equals(cid, mVideoEntity.getCid())) {
            return;
        }

        mVideoEntity.setPraise(isPraise);

        if (isPraise) {
            if (onClick) {
                if (mThumbUpAnim != null && mThumbUpAnim.isRunning()) {
                    // A running animation is reset to its first frame and stopped before the
                    // background is replaced.
                    mThumbUpAnim.selectDrawable(0);
                    mThumbUpAnim.stop();
                }

                mBtnThumbUp.setBackgroundResource(R.drawable.thumb_up_animation);

                // getBackground returns the drawable just set from thumb_up_animation, which must
                // be an AnimationDrawable.
                mThumbUpAnim = (AnimationDrawable) mBtnThumbUp.getBackground();
                mThumbUpAnim.start();
            } else {
                mBtnThumbUp.setBackgroundResource(R.drawable.thumb_up_pressed);
            }
        } else {
            mBtnThumbUp.setBackgroundResource(R.drawable.thumb_up);
        }
    }

    /**
     * An inner class so each share path can close this fragment's progress dialog; subclasses
     * supply onSuccess, and every failure closes the dialog and shows a toast with the application
     * context.
     */
    public abstract class ImageDownloadCallBack extends HttpDownloadTask.DownloadCallBack {
        @Override
        public void onStart() {
            LogX.d(TAG, "Start download img");
        }

        @Override
        public abstract void onSuccess(File file);

        @Override
        public void onFailure(int errorCode) {
            dismissProgressDialog();
            Toast.makeText(SnApp.getAppContext(), R.string.fail_to_download, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only one dialog at a time: a second call while one is showing does nothing, and the dialog
     * cannot be cancelled, so only a callback closes it.
     */
    private void showProgressDialog(int messageResId) {
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
        mProgressDialog.setMessage(messageResId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(mActivity.getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * With no cover URL it returns before showing the dialog or starting a download, so the
     * callback is never called; otherwise the dialog stays up until the callback closes it.
     */
    private void downloadCover(final ImageDownloadCallBack callBack) {
        String imgUrl = mVideoEntity.getImageUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        //show progressbar
        showProgressDialog(R.string.handling);

        File dir = FileUtil.getTemporaryDir();
        // mkdir creates only the last directory level.
        if (!dir.exists()) {
            dir.mkdir();
        }

        DownloadManager.start(DownloadKey.generateByUrl(imgUrl), String.valueOf(System.currentTimeMillis()),
                imgUrl, dir.getAbsolutePath(), false, null, null, callBack, null);
    }

    /**
     * Builds one panel item for each supported share mode; mode 2 adds two items, friends and
     * timeline, and no panel is shown if the list is null or empty.
     */
    private void showShareChooserPanel(View anchor) {
        ArrayList<Integer> shareModes = mVideoEntity.getShareModes();
        if (shareModes == null || shareModes.isEmpty()) {
            return;
        }

        ChooserPanelPopupWindow popupWindow = new ChooserPanelPopupWindow(anchor.getContext());

        // 转发
        if (shareModes.contains(1)) {
            ChooserPanelPopupWindow.PanelItemEntity item = new ChooserPanelPopupWindow.PanelItemEntity();
            item.setImageSrcResId(R.drawable.forward);
            item.setText(R.string.forward);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadCover(new ImageDownloadCallBack() {

                        @Override
                        public void onSuccess(File file) {
                            dismissProgressDialog();

                            // The temporary cover is turned into a 412 by 733 image with a play
                            // button drawn on it, and the file is deleted whether or not decoding
                            // worked.
                            Bitmap scaledBitmap = createDouyaShareImage(file,
                                    COVER_IMAGE_WIDTH, COVER_IMAGE_HEIGHT);

                            file.delete();

                            if (scaledBitmap == null) {
                                return;
                            }

                            // The dialog was already closed above, so the upload runs with no
                            // progress dialog showing.
                            uploadImgAndForwardByDouya(scaledBitmap);
                        }
                    });
                }
            });
            popupWindow.addChooserPanelItem(item);
        }

        // 微信好友及朋友圈
        if (shareModes.contains(2)) {
            ChooserPanelPopupWindow.PanelItemEntity item = new ChooserPanelPopupWindow.PanelItemEntity();
            item.setImageSrcResId(R.drawable.weixin);
            item.setText(R.string.share_to_wechat_friends);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!WeChatShareManager.getInstance().isWXAppInstalled()) {
                        Toast.makeText(mActivity, R.string.not_installed_wechat_install_to_retry,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    downloadCover(new ImageDownloadCallBack() {

                        @Override
                        public void onSuccess(File file) {
                            dismissProgressDialog();

                            Bitmap scaledBitmap = createWxShareImage(file,
                                    WX_THUMB_IMG_WIDTH, WX_THUMB_IMG_HEIGHT);

                            file.delete();

                            if (scaledBitmap == null) {
                                return;
                            }

                            // The last argument is 0 for this friends item and 1 for the timeline
                            // item below; the share link comes from buildShareUrl.
                            WeChatShareManager.getInstance().shareVideo(buildShareUrl(),
                                    mVideoEntity.getTitle(), scaledBitmap,
                                    getString(R.string.lion_factory_today),
                                    0);
                        }
                    });
                }
            });
            popupWindow.addChooserPanelItem(item);

            item = new ChooserPanelPopupWindow.PanelItemEntity();
            item.setImageSrcResId(R.drawable.weixin_timeline);
            item.setText(R.string.share_to_wechat_friends_circle);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!WeChatShareManager.getInstance().isWXAppInstalled()) {
                        Toast.makeText(mActivity, R.string.not_installed_wechat_install_to_retry,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The timeline item also requires the WeChat version to support timeline
                    // sharing.
                    if (!WeChatShareManager.getInstance().isSupportWXSceneTimeline()) {
                        Toast.makeText(mActivity, R.string.share_weixin_timeline_unsupport,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    downloadCover(new ImageDownloadCallBack() {
                        @Override
                        public void onSuccess(File file) {
                            dismissProgressDialog();

                            Bitmap scaledBitmap = createWxShareImage(file,
                                    WX_THUMB_IMG_WIDTH, WX_THUMB_IMG_HEIGHT);

                            file.delete();

                            if (scaledBitmap == null) {
                                return;
                            }

                            WeChatShareManager.getInstance().shareVideo(buildShareUrl(),
                                    mVideoEntity.getTitle(), scaledBitmap,
                                    getString(R.string.lion_factory_today),
                                    1);
                        }
                    });
                }
            });
            popupWindow.addChooserPanelItem(item);
        }

        // 复制链接
        if (shareModes.contains(3)) {
            ChooserPanelPopupWindow.PanelItemEntity item = new ChooserPanelPopupWindow.PanelItemEntity();
            item.setImageSrcResId(R.drawable.copy);
            item.setText(R.string.copy_link);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copying the link needs no download; the URL is built straight from the
                    // entity.
                    SysApplication.copyToClipboard(buildShareUrl());
                    Toast.makeText(mActivity, R.string.has_been_copied, Toast.LENGTH_LONG).show();
                }
            });
            popupWindow.addChooserPanelItem(item);
        }

        popupWindow.showPopupWindow(anchor);
    }

    /**
     * Size in pixels of the play icon drawn in the centre of the forwarded cover image.
     */
    private static final int PLAY_BUTTON_DEST_WIDTH = 75;
    private static final int PLAY_BUTTON_DEST_HEIGHT = 85;

    /**
     * Decodes in two passes, bounds first and then with a sample size for a display-width square,
     * stretches the result to exactly width by height and draws the play icon in the centre;
     * returns null only if the file is missing.
     */
    private Bitmap createDouyaShareImage(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }

        String path = file.getAbsolutePath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapDecoder.calculateInSampleSize(options, DisplayUtils.getDisplayWidth(),
                DisplayUtils.getDisplayWidth());
        options.inJustDecodeBounds = false;
        Bitmap srcBitmap = BitmapFactory.decodeFile(path, options);

        Bitmap desBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(desBitmap);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Matrix m = new Matrix();
        // Width and height are scaled separately, so the aspect ratio is not kept; a sampled
        // source of 824 by 1466 is scaled by 0.5 on both axes to fill 412 by 733.
        m.setScale((float) width / srcBitmap.getWidth(), (float) height / srcBitmap.getHeight());

        canvas.drawBitmap(srcBitmap, m, p);

        Bitmap playBtnBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.btn_short_video_play);
        int playBtnBitmapWidth = playBtnBitmap.getWidth();
        int playBtnBitmapHeight = playBtnBitmap.getHeight();

        Rect dst = new Rect();
        // With integer division and a 412 by 733 target, the icon box is left 168, right 243, top
        // 324 and bottom 409, which is exactly 75 by 85.
        dst.left = (width - PLAY_BUTTON_DEST_WIDTH) / 2;
        dst.right = (width + PLAY_BUTTON_DEST_WIDTH) / 2;
        dst.top = (height - PLAY_BUTTON_DEST_HEIGHT) / 2;
        dst.bottom = (height + PLAY_BUTTON_DEST_HEIGHT) / 2;

        canvas.drawBitmap(playBtnBitmap, new Rect(0, 0, playBtnBitmapWidth, playBtnBitmapHeight), dst, p);
        return desBitmap;
    }

    /**
     * Uses the same two-pass sampled decode, then makes an unfiltered scaled copy at exactly the
     * requested size.
     */
    private Bitmap createWxShareImage(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }

        String path = file.getAbsolutePath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapDecoder.calculateInSampleSize(options, DisplayUtils.getDisplayWidth(),
                DisplayUtils.getDisplayWidth());
        options.inJustDecodeBounds = false;
        Bitmap srcBitmap = BitmapFactory.decodeFile(path, options);

        return Bitmap.createScaledBitmap(srcBitmap, width, height, false);
    }

    /**
     * Adds cid, title, shareModes and imageUrl as query parameters to the share base URL;
     * Uri.Builder encodes each value, shareModes [1, 3] becomes "1,3", and a null or empty list
     * becomes a single space.
     */
    public String buildShareUrl() {
        Uri.Builder builder = Uri.parse(HttpConstants.URL_SHORT_VIDEO_SHARE).buildUpon();

        ArrayList<Integer> shareModes = mVideoEntity.getShareModes();
        builder.appendQueryParameter("cid", mVideoEntity.getCid())
                .appendQueryParameter("title", mVideoEntity.getTitle())
                .appendQueryParameter("shareModes",
                        shareModes == null || shareModes.isEmpty() ? " " : TextUtils.join(",", shareModes))
                .appendQueryParameter("imageUrl", mVideoEntity.getImageUrl());

        Uri uri = builder.build();
        LogX.i(TAG, "buildShareUrl() = " + uri.toString());

        return uri.toString();
    }

    /**
     * Saves the bitmap to a temporary file and uploads it under the logged-in account's uid; on
     * success the uploaded image URL and the share link go into a short video card message, and
     * the forward screen is opened.
     */
    private void uploadImgAndForwardByDouya(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        File file = FileUtil.saveTemporaryBitmap(bitmap, null);
        String path = file.getAbsolutePath();
        UploadManager.start(
                UploadKey.generate(path), path, "permanent",
                LoginAccountManager.getAccount().getUid(), null,
                new BaseHttpTask.UploadCallBack() {

                    @Override
                    public void onFailure(String httpUrl) {
                        dismissProgressDialog();
                        Toast.makeText(mActivity, R.string.picture_upload_fail, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(String httpUrl, Object extra) {
                        dismissProgressDialog();
                        Intent intent = ForwardMessageIntentFactory.createForwardMessage(mActivity, SessionTools
                                .createShortVideoCardMessage(mVideoEntity, buildShareUrl(), httpUrl, COVER_IMAGE_WIDTH, COVER_IMAGE_HEIGHT));
                        startActivity(intent);
                    }
                }, null, false);
    }

    /**
     * Makes a new request on each call and keeps it in mVodRequest for later retries; looping is
     * turned on, so the progress handler must handle the position wrapping back to the start.
     */
    private void startLoadVideo(boolean prebuffering) {
        mVodRequest = new VodRequest();
        mVodRequest.vid = mVideoEntity.getCid();
        mVodRequest.prebuffering = prebuffering;
        mVodRequest.ft = 1;
        mVodRequest.cidPreload = true;
        mVodRequest.cid2url = true;

        mPlayerSDKBridge.play(mVodRequest);
        mPlayerSDKBridge.setLooping(true);
    }

    /**
     * Does nothing if a task is already scheduled; otherwise the first tick fires at once and then
     * every 200 ms on the timer thread, each one posting a progress message. mTimer must exist, so
     * this only works between onCreateView and onDestroyView.
     */
    public void startTimerTask() {
        if (mTimerTask != null) {
            return;
        }

        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(1416);
            }
        };

        mTimer.schedule(mTimerTask, 0, PROGRESS_UPDATE_INTERVAL);
    }

    /**
     * Cancels the task and purges cancelled tasks from the timer's queue; clearing mTimerTask lets
     * startTimerTask schedule again.
     */
    public void stopTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = null;
        mTimer.purge();
    }

    /**
     * The view count request runs on the thread pool and gets mHandler to post its result.
     */
    private void viewReport() {
        // 视图上报
        ThreadPoolManager.execute(new ViewReportRunnable(mHandler, mVideoEntity.getCid()));
    }

}
