/*
 * Plays back a recorded conference through PlayerSDKBridge with a play/pause button, a seek bar,
 * elapsed and total-time chronometers, a playback-rate picker and an orientation toggle. onCreate
 * reads the LiveReplayEntity from the intent, wires the views, builds the bridge and requests
 * playback of the entity's cid. The bridge's start callback posts a message to UIHandler, which
 * sizes the seek bar, starts the elapsed chronometer and a one-second Timer that copies the player
 * position into the seek bar. Player errors end in a non-cancelable dialog that closes the screen,
 * and onDestroy stops the timer and tears the bridge down under the lock the timer task also
 * takes.
 */
package com.mivaro.snmessenger.videoconference.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.LiveReplayEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.control.bridge.AbsAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.PlayerSDKBridge;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.UserModel;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LivePlaybackActivity extends BaseActivity implements View.OnClickListener {
    private static final String         TAG           = LivePlaybackActivity.class.getSimpleName();

    private PlayerSDKBridge             mPlayerSDKBridge;
    private AbsPlayingCallback          mAbsPlayingCallback;
    private FrameLayout                 mVideoView;

    private Timer                       mTimer;
    /**
     * Current playback rate; starts at 1 and changes only when setPlayRate parses a value. Its
     * String form is matched against the rate array to preselect an entry in the landscape picker.
     */
    private float                       mCurRate      = 1;
    private TextView                    mPlayRateTv;
    private SeekBar                     mProgressSeekBar;
    private IconText                    mPlayBtn;
    private RelativeLayout              mTopLayout;
    private RelativeLayout              mBottomLayout;
    private LiveReplayEntity            mReplayEntity;

    private Handler                     mUIHandler    = new UIHandler();
    private Chronometer                 mPlayTimeCr;
    private Chronometer                 mDurationCr;
    private TextView                    mSubjectTv;

    /**
     * Runs on the Timer's thread once per second. It locks the activity, the same monitor
     * onDestroy holds while destroying the bridge, so it either reads a live bridge or sees null
     * and skips the update.
     */
    private TimerTask                   mTimerTask    = new TimerTask() {
                                                          @Override
                                                          public void run() {
                                                              synchronized (LivePlaybackActivity.this) {
                                                                  if (null != mPlayerSDKBridge) {
                                                                      mProgressSeekBar.setProgress(mPlayerSDKBridge.getCurrentPosition());
                                                                  }
                                                              }
                                                          }
                                                      };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogX.i(TAG, "onCreate()");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_live_playback);

        Intent intent = getIntent();
        mReplayEntity = intent.getParcelableExtra(EventUtils.EXTRA_REPLAY_ENTITY);
        // Without a replay entity the method stops here: no views are wired and the player is
        // never created, so the screen shows only its layout.
        if (mReplayEntity == null) {
            return;
        }

        mVideoView = (FrameLayout) findViewById(R.id.id_video_fragment);
        mVideoView.setOnClickListener(this);
        mTopLayout = (RelativeLayout) findViewById(R.id.ll_title);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        mSubjectTv = (TextView) findViewById(R.id.tv_title);
        mSubjectTv.setText(mReplayEntity.getFileName());

        mBottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        mBottomLayout.setOnClickListener(this);

        mPlayBtn = (IconText) findViewById(R.id.btn_play);
        mPlayBtn.setOnClickListener(this);
        mPlayTimeCr = (Chronometer) findViewById(R.id.cr_play_time);
        mDurationCr = (Chronometer) findViewById(R.id.cr_duration);
        mPlayRateTv = (TextView) findViewById(R.id.tv_play_rate);
        mPlayRateTv.setOnClickListener(this);

        findViewById(R.id.btn_landscape).setOnClickListener(this);
        mProgressSeekBar = (SeekBar) findViewById(R.id.sb_progress);

        // The bridge must exist before playVideo, which calls play on it.
        initPlayerSDK();
        playVideo();
    }

    private void initPlayerSDK() {
        // The player SDK is initialised through the application before any PlayerParam or bridge
        // is built.
        SnApp.getApplication().initOnePlayerSdk();
        PlayerParam.Builder builder = new PlayerParam.Builder();
        builder.setAppId("253034").setScene("live.douya").fitType(1)
                .outerInfoProvider(new AbsAppInfoProvider() {

                    @Override
                    public boolean videoCanPlay() {
                        return true;
                    }

                    @Override
                    public UserModel getUserModel() {
                        UserModel userModel = new UserModel();
                        userModel.jumpType = "phone.android";

                        return userModel;
                    }
                });
        builder.setPpType(0);
        // The bridge renders into mVideoView, so that view must be looked up before this call.
        mPlayerSDKBridge = new PlayerSDKBridge(mVideoView, builder.build());

        mAbsPlayingCallback = new AbsPlayingCallback() {
            @Override
            public void onError(ArrayList<ErrMsg> errMsg) {
                // Collects every error message up to and including the first video-generation
                // error; any after it are not logged.
                StringBuffer errBuffer = new StringBuffer("Live playback, onError() --- ");
                boolean isGenerationVideError = false;
                if (null != errMsg) {
                    for (ErrMsg err : errMsg) {
                        errBuffer.append(err.toString());
                        errBuffer.append(" ");
                        if (PlayerErrorCode.VIDEO_GENERATION == err.getWhat()) {
                            isGenerationVideError = true;
                            break;
                        }
                    }
                }
                LogX.customData4LiveMeeting(errBuffer.toString());
                // A video-generation error shows the try-later message; any other error, or a null
                // list, shows the generic failure. Either dialog's button finishes the activity.
                if (isGenerationVideError) {
                    String errMessage = getString(R.string.video_generation_please_try_again_later);
                    showFinishUiTipsDialog(errMessage);
                } else {
                    String errMessage = getString(R.string.play_failed);
                    showFinishUiTipsDialog(errMessage);
                }
            }

            @Override
            public void onCompletion(PlayCallBackInfo playCallBackInfo) {
                LogX.i(TAG, "onCompletion()");
                mPlayBtn.setText(R.string.ttf_arrows3_right);
                // After this stop, the next tap on play resumes or sends a new play request
                // depending on the seek bar progress.
                mPlayerSDKBridge.stop();
                mPlayTimeCr.stop();
                // A base of now makes the elapsed chronometer read 00:00.
                mPlayTimeCr.setBase(SystemClock.elapsedRealtime());
            }

            @Override
            public void onStartPlay(PlayCallBackInfo playCallBackInfo) {
                // The UI setup is posted to mUIHandler so the seek bar and chronometer work runs
                // on the main thread.
                LogX.customData4LiveMeeting("Live playback, onStartPlay()");
                // playback started
                mUIHandler.sendEmptyMessage(803);
            }

        };
        mPlayerSDKBridge.setPlayingCallBack(mAbsPlayingCallback);
    }

    private void playVideo() {
        VodRequest vodRequest = new VodRequest();
        // The entity's cid is the video id sent to the player.
        vodRequest.vid = mReplayEntity.getCid();
        mPlayerSDKBridge.play(vodRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.id_video_fragment:
            showOrHideLayout();
            break;

        case R.id.tv_play_rate:
            final String[] rateArr = getResources().getStringArray(R.array.playback_rate);
            // Portrait shows the rates in an IMMenu; landscape uses a narrow, full-height popup at
            // the top right.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                IMMenu imMenu = new IMMenu(this);
                ArrayList<IMMenu.ChildMenu> childMenuList = new ArrayList<>();
                for(final String rate : rateArr){
                    IMMenu.ChildMenu child = new IMMenu.ChildMenu();
                    child.setText(rate + "x");
                    child.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setPlayRate(rate);
                        }
                    });
                    childMenuList.add(child);
                }
                // The cancel entry has no click listener, so choosing it leaves the rate
                // unchanged.
                IMMenu.ChildMenu cancel = new IMMenu.ChildMenu();
                cancel.setText(getString(R.string.cancel));
                childMenuList.add(cancel);
                imMenu.addChildren(childMenuList);
                imMenu.show();
            } else {
                View contentView = LayoutInflater.from(this).inflate(R.layout.popup_rate_horizontal_layout, null);
                // A 100 dp wide popup; being focusable with a background drawable lets a touch
                // outside it or the back key dismiss it.
                int popupWindowWidth = DisplayUtils.dp2px(100);
                final PopupWindow popupWindow = new PopupWindow(contentView);
                popupWindow.setWidth(popupWindowWidth);
                popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                ListView lvRate = (ListView) contentView.findViewById(R.id.lv_rate);
                String[] rateArrT = new String[rateArr.length];
                // Defaults to the second entry when no rate matches mCurRate. The match compares
                // Float.toString output, so a mCurRate of 1.5 gives "1.5" and only an entry
                // written in exactly that form is checked.
                int curSelect = 1;
                for (int i = 0; i < rateArr.length; i++) {
                    String rate = rateArr[i];
                    rateArrT[i] = rate + "x";
                    if (TextUtils.equals(String.valueOf(mCurRate), rate)) {
                        curSelect = i;
                    }
                }
                ArrayAdapter<String> rateAdapter = new ArrayAdapter<String>(this,
                        R.layout.popup_rate_item, rateArrT);
                lvRate.setAdapter(rateAdapter);
                lvRate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setPlayRate(rateArr[position]);
                        popupWindow.dismiss();
                    }
                });

                lvRate.setItemsCanFocus(true);
                lvRate.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                lvRate.setItemChecked(curSelect, true);

                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, 0);
            }
            break;

        case R.id.btn_cancel:
            finish();
            break;

        case R.id.btn_landscape:
            // Flips between the two fixed orientations; the current requested orientation also
            // decides which rate picker appears.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            break;

        case R.id.btn_play:
            // Pausing keeps the player position; the elapsed chronometer stops so its shown value
            // freezes.
            if (mPlayerSDKBridge.isPlaying()) {
                mPlayBtn.setText(R.string.ttf_arrows3_right);
                mPlayerSDKBridge.pause();
                mPlayTimeCr.stop();
            } else {
                mPlayBtn.setText(R.string.ttf_playback_solid);
                int currentPosition = mProgressSeekBar.getProgress();
                // A positive progress resumes and rebases the chronometer to that position:
                // progress 45000 gives a base of now minus 45000, so it reads 00:45. A progress of
                // 0 sends a fresh play request instead.
                if (currentPosition > 0) {
                    mPlayerSDKBridge.resume();
                    mPlayTimeCr.setBase(SystemClock.elapsedRealtime() - currentPosition);
                    mPlayTimeCr.start();
                } else {
                    playVideo();
                }
            }
            break;

        default:
            break;
        }
    }

    private void setPlayRate(String rate) {
        try {
            mCurRate = Float.parseFloat(rate);
            // A rate of exactly 1 shows the R.string.double_speed label instead of a numeric one;
            // other rates show as, say, "1.5x".
            if (mCurRate == 1.0) {
                mPlayRateTv.setText(getString(R.string.double_speed));
            } else {
                mPlayRateTv.setText(rate + "x");
            }
            mPlayerSDKBridge.setPlayRate(mCurRate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created as a field on the main thread, so its messages run there; it ignores messages once
     * the activity is finishing.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
            // playback started
            case 803:
                // The seek bar max is the player's duration, in the same unit as
                // getCurrentPosition and vodSeek; the chronometers treat it as milliseconds.
                int duration = mPlayerSDKBridge.getDuration();
                mProgressSeekBar.setMax(duration);
                mProgressSeekBar.setThumbOffset(0);
                // Given a base of now minus the duration and never started, the duration
                // chronometer shows the total length as a fixed value.
                mDurationCr.setBase(SystemClock.elapsedRealtime() - duration);
                mPlayTimeCr.setBase(SystemClock.elapsedRealtime());
                mPlayTimeCr.start();

                // The null check stops a second start callback from scheduling the task again; the
                // task runs at once and then every 1000 ms.
                if (null == mTimer) {
                    mTimer = new Timer();
                    mTimer.schedule(mTimerTask, 0, 1000);
                }

                // Each start message installs a new listener, which replaces the previous one.
                mProgressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            // Only user drags move the elapsed chronometer; the timer's own
                            // progress updates leave it running as it is.
                            mPlayTimeCr.setBase(SystemClock.elapsedRealtime() - progress);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The player seeks only when the drag ends, not on every progress change.
                        mPlayerSDKBridge.vodSeek(seekBar.getProgress());
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                });
                break;
            default:
                break;
            }
        }
    }

    private void showOrHideLayout() {
        // The top layout's visibility decides the toggle, and the bottom bar and seek bar follow
        // it.
        if (mTopLayout.getVisibility() == View.VISIBLE) {
            mTopLayout.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
            mProgressSeekBar.setVisibility(View.GONE);
        } else {
            mTopLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
            mProgressSeekBar.setVisibility(View.VISIBLE);
        }
    }

    public class PlayerErrorCode {
        /**
         * Compared with ErrMsg.getWhat() in onError to choose the try-later message.
         */
        public static final int VIDEO_GENERATION = 481424; // 视频生成中
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.i(TAG, "onDestroy()");
        // The timer exists only if playback started.
        if (null != mTimer) {
            mTimer.cancel();
        }
        // Locked so the timer task cannot read the bridge mid-teardown; once the field is null the
        // task skips its update.
        synchronized (this) {
            if (null != mPlayerSDKBridge) {
                mPlayerSDKBridge.stop();
                // The bridge is stopped, its callback detached and then destroyed, and the field
                // is nulled last so later code sees no bridge.
                mPlayerSDKBridge.clearPlayingCallBack(mAbsPlayingCallback);
                mPlayerSDKBridge.destroy();
                mPlayerSDKBridge = null;
            }
        }

        // Drops any pending start message so it is not handled after teardown.
        mUIHandler.removeCallbacksAndMessages(null);
    }

    private void showFinishUiTipsDialog(String msg) {
        CustomDialogFragment dialogFragment = new CustomDialogFragment.SingleButtonBuilder(
                LivePlaybackActivity.this).setTitle(msg)
                        .setNegativeButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        }).create();
        dialogFragment.show(getFragmentManager(), null);
        // Not cancelable, so the only way out is the button, which finishes the activity.
        dialogFragment.setCancelable(false);
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }
}
