/*
 * Shows and edits a live room's settings (cloud recording, chat, gifts, Q&A, playback, lock) in
 * one of two modes chosen by whether a room id was passed in the arguments. With no room id, each
 * toggle flips a local flag, refreshes its label and pushes the value into whichever of the
 * creation, reservation or reservation-details activities hosts the fragment. With a room id,
 * chat, gift, Q&A and lock changes are sent off the main thread through runnables, and the boolean
 * fields change only when a result message comes back to mHandler. onCreateView loads the flags
 * from the arguments and onResume copies them into the toggles and labels, after first refreshing
 * them from LiveRoomCache in room mode. In details mode the toggles are replaced by read-only text
 * labels.
 */
package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ChangeLiveSettingRunnable;
import com.mivaro.snmessenger.businessunit.LockLiveRoomRunnable;
import com.mivaro.snmessenger.meetingcall.activity.LiveRoomCreateActivity;
import com.mivaro.snmessenger.meetingcall.activity.ReserveActivity;
import com.mivaro.snmessenger.meetingcall.activity.ReserveLiveDetailsActivity;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * Description: 直播设置页，详情页仅做显示
 */
public class LiveRoomSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys read in onCreateView; a caller building the Bundle for getInstance(Bundle) must
     * use these keys, and any key it leaves out reads as false.
     */
    public static final String ROOM_ID = "roomId";
    public static final String TRUN_ON_CLOUD_RECORD = "turnOnCloudRecording";
    public static final String SEND_MSG_ENABLE = "sendMsgEnable";
    public static final String REWARD_ENABLE = "rewardEnable";
    public static final String QA_ENABLE = "qaEnable";
    public static final String PLAYBACK_ENABLE = "playbackEnable";
    public static final String LOCKED = "locked";
    public static final String IS_DETAILS = "isDetails";
    /**
     * Set in both onAttach overloads and cleared in onDetach, so a null value means the fragment
     * is detached and mHandler drops late replies.
     */
    private Activity mActivity;
    /**
     * 显示房间开启状态
     */
    private ToggleButton mBtnCloudRecording, mBtnSendMsgEnable, mBtnRewardEnable, mBtnQaEnable, mBtnPlaybackEnable, mBtnLock;
    /**
     * Text labels that stand in for the toggles in details mode, each showing the on or close
     * string for its flag.
     */
    private TextView mTvCloudRecording, mTvSendMsgEnable, mTvRewardEnable, mTvQaEnable, mTVReplayEnable, mTvLock;
    /**
     * Null or empty selects local mode; non-empty selects room mode, where changes go to the
     * server for this room.
     */
    private String mRoomId;
    /**
     * 是否开启云录制
     */
    private boolean mTurnOnCloudRecording = true;
    /**
     * 开启聊天
     */
    private boolean mSendMsgEnable = true;
    /**
     * 开启送礼
     */
    private boolean mRewardEnable = true;
    /**
     * 开启提问
     */
    private boolean mQaEnable = true;
    /**
     * 开启回放
     */
    private boolean mReplayEnable = false;
    /**
     * 是否上锁
     */
    private boolean mLock = false;
    /**
     * 是否详情页进来，详情页仅做显示不能做更改
     */
    private boolean mIsDetails;
    /**
     * 显示进度条
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the fragment. The runnables post their results here, which lets those results
     * touch views. In room mode the boolean fields hold the last confirmed state and are updated
     * only from these messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after detach or during finish is dropped whole, and its
            // progress dialog is left alone.
            if (null == mActivity || mActivity.isFinishing()) {
                return;
            }
            // Every handled message ends the single pending request, so the dialog is closed
            // before the message type is checked.
            dismissProgressDialog();
            switch (msg.what) {
                // 加锁/解锁成功
                case 342:
                    // arg1 carries the requested state, 1 for locked, so the confirmed value
                    // becomes the new baseline for later taps.
                    mLock = msg.arg1 == 1;
                    break;
                // 加锁/解锁失败
                case 341:
                    // arg1 tells which request failed: 1 means a lock attempt, anything else an
                    // unlock attempt.
                    Toast.makeText(mActivity, msg.arg1==1?(R.string.lock_video_room_fail):(R.string.unlock_video_room_fail) , Toast.LENGTH_SHORT).show();
                    // The ToggleButton already flipped itself on tap, so it is reset to the last
                    // confirmed lock state.
                    mBtnLock.setChecked(mLock);
                    break;
                // 网络错误
                case 100:
                    Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    // A network failure can follow either kind of request, so all four
                    // server-backed toggles go back to their confirmed values.
                    mBtnSendMsgEnable.setChecked(mSendMsgEnable);
                    mBtnRewardEnable.setChecked(mRewardEnable);
                    mBtnQaEnable.setChecked(mQaEnable);
                    mBtnLock.setChecked(mLock);
                    break;
                // 设置成功
                case 971:
                    ((LiveRoomMainActivity) mActivity).notifySettingChange();
                    // The host is cast to LiveRoomMainActivity and notified before the null check,
                    // so a success with no entity still notifies it but leaves every flag
                    // unchanged.
                    LiveRoomEntity liveRoomEntity = (LiveRoomEntity) msg.obj;
                    if (liveRoomEntity == null) {
                        break;
                    }
                    mSendMsgEnable = liveRoomEntity.isSendMsgEnable();
                    mBtnSendMsgEnable.setChecked(mSendMsgEnable);
                    mRewardEnable = liveRoomEntity.isRewardEnable();
                    mBtnRewardEnable.setChecked(mRewardEnable);
                    mQaEnable = liveRoomEntity.isQaEnable();
                    mBtnQaEnable.setChecked(mQaEnable);
                    break;
                // 设置失败
                case 972:
                    // The failure payload is an optional message string; null or empty falls back
                    // to the generic fail_to_set text.
                    String errorString = (String) msg.obj;
                    if (TextUtils.isEmpty(errorString)) {
                        errorString = getString(R.string.fail_to_set);
                    }
                    Toast.makeText(mActivity, errorString, Toast.LENGTH_SHORT).show();
                    // Only the three flags sent by changeLiveSetting are reverted here; the lock
                    // toggle keeps its state.
                    mBtnSendMsgEnable.setChecked(mSendMsgEnable);
                    mBtnRewardEnable.setChecked(mRewardEnable);
                    mBtnQaEnable.setChecked(mQaEnable);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment; callers
     * use getInstance so that arguments are set.
     */
    public LiveRoomSettingFragment() {
    }

    /**
     *@param isSendMsgEnable 是否开启聊天
     *@param isRewardEnable 是否开启送礼
     *@param isQaEnable 是否开启提问
     */
    private void changeLiveSetting(boolean isSendMsgEnable, boolean isRewardEnable, boolean isQaEnable) {
        // Sends all three flags every time, and each caller inverts exactly one of them. For
        // example, with chat on, gifts on and Q&A off, a tap on chat sends (false, true, false).
        // The fields keep their old values until a 971 message arrives.
        showProgressDialog();
        ThreadPoolManager.execute(new ChangeLiveSettingRunnable(mHandler, mRoomId, isSendMsgEnable, isRewardEnable,
                isQaEnable));
    }

    /**
     * Clearing the reference lets the next showProgressDialog build a fresh dialog instead of
     * reusing one that was dismissed.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 提供创建实例的方法，将参数封装在bundle中
     * 
     * @param roomId 房间id
     */
    public static LiveRoomSettingFragment getInstance(String roomId) {
        // The Bundle holds only the room id, so onCreateView reads every flag as false. In room
        // mode, onResume then overwrites chat, gifts, Q&A and lock from the cache, while cloud
        // recording and playback stay false.
        LiveRoomSettingFragment fragment = new LiveRoomSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ROOM_ID, roomId);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * The Bundle is used as given, so its keys must match the constants above to take effect.
     */
    public static LiveRoomSettingFragment getInstance(Bundle bundle) {
        LiveRoomSettingFragment fragment = new LiveRoomSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    

    private void hideKeyBoard() {
        if (mActivity != null) {
            // Uses the window token of the host's decor view, so the keyboard is hidden whichever
            // view holds focus; the call does nothing while the fragment is detached.
            InputMethodManager inputManager = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mActivity.getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    private void initView(View view) {
        // Registering a listener makes the root clickable; its id falls through to the default
        // branch of onClick, which does nothing.
        view.findViewById(R.id.setting_root_layout).setOnClickListener(this);
        TextView mSecuritySettings = (TextView) view.findViewById(R.id.security_settings);
        RelativeLayout mCloudRecordingLayout = (RelativeLayout) view.findViewById(R.id.cloud_recording_layout);
        TextView mInteractiveSetting = (TextView) view.findViewById(R.id.interactive_setting);
        RelativeLayout mGiveLayout = (RelativeLayout) view.findViewById(R.id.give_layout);
        RelativeLayout mPlaybackLayout = (RelativeLayout) view.findViewById(R.id.rl_playback);
        TextView mOtherSetting = (TextView) view.findViewById(R.id.other_setting);
        // The security, cloud recording, interaction, gift, playback and other-setting sections
        // are shown only in local mode and hidden when a room id is present.
        if (TextUtils.isEmpty(mRoomId)) {
            mSecuritySettings.setVisibility(View.VISIBLE);
            mCloudRecordingLayout.setVisibility(View.VISIBLE);
            mInteractiveSetting.setVisibility(View.VISIBLE);
            mGiveLayout.setVisibility(View.VISIBLE);
            mPlaybackLayout.setVisibility(View.VISIBLE);
            mOtherSetting.setVisibility(View.VISIBLE);

        } else {
            mSecuritySettings.setVisibility(View.GONE);
            mCloudRecordingLayout.setVisibility(View.GONE);
            mInteractiveSetting.setVisibility(View.GONE);
            mGiveLayout.setVisibility(View.GONE);
            mPlaybackLayout.setVisibility(View.GONE);
            mOtherSetting.setVisibility(View.GONE);
        }
        TextView mTvTitle = (TextView) view.findViewById(R.id.title);
        mTvTitle.setText(R.string.live_settings);
        mBtnCloudRecording = (ToggleButton) view.findViewById(R.id.cloud_recording);
        mBtnCloudRecording.setOnClickListener(this);
        mBtnSendMsgEnable = (ToggleButton) view.findViewById(R.id.allow_chat);
        mBtnSendMsgEnable.setOnClickListener(this);
        mBtnRewardEnable = (ToggleButton) view.findViewById(R.id.allow_like);
        mBtnRewardEnable.setOnClickListener(this);
        mBtnQaEnable = (ToggleButton) view.findViewById(R.id.allow_qa);
        mBtnQaEnable.setOnClickListener(this);
        mBtnPlaybackEnable = (ToggleButton) view.findViewById(R.id.tb_allowPlayback);
        mBtnPlaybackEnable.setOnClickListener(this);
        mBtnLock = (ToggleButton) view.findViewById(R.id.btn_lock);
        mBtnLock.setOnClickListener(this);
        /**仅在详情页面的时候使用*/
        mTvCloudRecording = (TextView) view.findViewById(R.id.tv_cloud_recording);
        mTvSendMsgEnable = (TextView) view.findViewById(R.id.tv_allow_chat);
        mTvRewardEnable = (TextView) view.findViewById(R.id.tv_allow_like);
        mTvQaEnable = (TextView) view.findViewById(R.id.tv_allow_qa);
        mTVReplayEnable = (TextView) view.findViewById(R.id.tv_allowPlayback);
        mTvLock = (TextView) view.findViewById(R.id.tv_lock);
        View mBack = view.findViewById(R.id.back);
        mBack.setOnClickListener(this);
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // At most one dialog exists at a time; it cannot be cancelled, so it stays up until
        // mHandler gets a reply or the fragment dismisses it.
        if (null == mProgressDialog) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getChildFragmentManager(), null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is used rather than the raw Context, so mActivity is filled the same way
        // whichever onAttach overload the platform calls.
        mActivity = getActivity();
    }

    @Override
    public void onClick(View view) {
        // A ToggleButton flips its own checked state before this listener runs. So the setChecked
        // calls in local mode only restate that state, and in room mode the button shows the
        // requested state until the reply confirms or reverts it.
        switch (view.getId()) {
            case R.id.cloud_recording:
                // Cloud recording is always a local change, in either mode. If the host is none of
                // the three listed activities, only the fragment's own flag and label change.
                mTurnOnCloudRecording = !mTurnOnCloudRecording;
                mBtnCloudRecording.setChecked(mTurnOnCloudRecording);
                mTvCloudRecording.setText(mTurnOnCloudRecording?getString(R.string.on):getString(R.string.close));
                if (mActivity instanceof LiveRoomCreateActivity) {
                    ((LiveRoomCreateActivity) mActivity).setCloudRecordingSwitch(mTurnOnCloudRecording);
                } else if (mActivity instanceof ReserveActivity) {
                    ((ReserveActivity) mActivity).setTurnOnCloudRecording(mTurnOnCloudRecording);
                } else if (mActivity instanceof ReserveLiveDetailsActivity) {
                    ((ReserveLiveDetailsActivity) mActivity).setTurnOnCloudRecording(mTurnOnCloudRecording);
                }
                break;
            case R.id.allow_chat:
                // Local mode: flip, relabel, then hand the new value to the host. Room mode: send
                // the inverted value and wait for mHandler.
                if (TextUtils.isEmpty(mRoomId)) {
                    mSendMsgEnable = !mSendMsgEnable;
                    mBtnSendMsgEnable.setChecked(mSendMsgEnable);
                    mTvSendMsgEnable.setText(mSendMsgEnable?getString(R.string.on):getString(R.string.close));

                    if (mActivity instanceof LiveRoomCreateActivity) {
                        ((LiveRoomCreateActivity) mActivity).setSendMsgEnable(mSendMsgEnable);
                    } else if (mActivity instanceof ReserveActivity) {
                        ((ReserveActivity) mActivity).setSendMsgEnable(mSendMsgEnable);
                    } else if (mActivity instanceof ReserveLiveDetailsActivity) {
                        ((ReserveLiveDetailsActivity) mActivity).setSendMsgEnable(mSendMsgEnable);
                    }
                } else {
                    // The field is not flipped here; it changes only when a success message
                    // arrives.
                    changeLiveSetting(!mSendMsgEnable, mRewardEnable, mQaEnable);
                }
                break;
            case R.id.allow_like:
                if (TextUtils.isEmpty(mRoomId)) {
                    mRewardEnable = !mRewardEnable;
                    mBtnRewardEnable.setChecked(mRewardEnable);
                    mTvRewardEnable.setText(mRewardEnable?getString(R.string.on):getString(R.string.close));

                    if (mActivity instanceof LiveRoomCreateActivity) {
                        ((LiveRoomCreateActivity) mActivity).setRewardEnable(mRewardEnable);
                    } else if (mActivity instanceof ReserveActivity) {
                        ((ReserveActivity) mActivity).setRewardEnable(mRewardEnable);
                    } else if (mActivity instanceof ReserveLiveDetailsActivity) {
                        ((ReserveLiveDetailsActivity) mActivity).setRewardEnable(mRewardEnable);
                    }
                } else {
                    // Same pattern as chat: only the gift flag is inverted in the request, and the
                    // chat and Q&A flags go out unchanged.
                    changeLiveSetting(mSendMsgEnable, !mRewardEnable, mQaEnable);
                }
                break;
            case R.id.allow_qa:
                if (TextUtils.isEmpty(mRoomId)) {
                    mQaEnable = !mQaEnable;
                    mBtnQaEnable.setChecked(mQaEnable);
                    mTvQaEnable.setText(mQaEnable?getString(R.string.on):getString(R.string.close));

                    if (mActivity instanceof LiveRoomCreateActivity) {
                        ((LiveRoomCreateActivity) mActivity).setQaEnable(mQaEnable);
                    } else if (mActivity instanceof ReserveActivity) {
                        ((ReserveActivity) mActivity).setQaEnable(mQaEnable);
                    } else if (mActivity instanceof ReserveLiveDetailsActivity) {
                        ((ReserveLiveDetailsActivity) mActivity).setQaEnable(mQaEnable);
                    }
                } else {
                    // Only the Q&A flag is inverted in the request; the other two carry their
                    // current confirmed values.
                    changeLiveSetting(mSendMsgEnable, mRewardEnable, !mQaEnable);
                }
                break;

            case R.id.tb_allowPlayback:
                // Playback, like cloud recording, has no server path, so it changes locally even
                // when a room id is set.
                mReplayEnable = !mReplayEnable;
                mBtnPlaybackEnable.setChecked(mReplayEnable);
                mTVReplayEnable.setText(mReplayEnable?getString(R.string.on):getString(R.string.close));
                if (mActivity instanceof LiveRoomCreateActivity) {
                    ((LiveRoomCreateActivity) mActivity).setReplayEnable(mReplayEnable);
                } else if (mActivity instanceof ReserveActivity) {
                    ((ReserveActivity) mActivity).setReplayEnable(mReplayEnable);
                } else if (mActivity instanceof ReserveLiveDetailsActivity) {
                    ((ReserveLiveDetailsActivity) mActivity).setReplayEnable(mReplayEnable);
                }
                break;

            case R.id.btn_lock:
                if (TextUtils.isEmpty(mRoomId)) {
                    mLock = !mLock;
                    mBtnLock.setChecked(mLock);
                    mTvLock.setText(mLock?getString(R.string.on):getString(R.string.close));

                    if (mActivity instanceof LiveRoomCreateActivity) {
                        ((LiveRoomCreateActivity) mActivity).setLock(mLock);
                    } else if (mActivity instanceof ReserveActivity) {
                        ((ReserveActivity) mActivity).setLocked(mLock);
                    } else if (mActivity instanceof ReserveLiveDetailsActivity) {
                        ((ReserveLiveDetailsActivity) mActivity).setLocked(mLock);
                    }
                } else {
                    showProgressDialog();
                    // The runnable gets the inverted lock state; its reply, handled as 342 or 341
                    // in mHandler, sets or reverts mLock.
                    ThreadPoolManager.execute(new LockLiveRoomRunnable(mHandler, mRoomId, !mLock));
                }
                break;
            case R.id.back:
                // In local mode the fragment asks whichever host it has to remove or hide it. In
                // room mode the host is cast to LiveRoomMainActivity to switch back to the video
                // view.
                if (TextUtils.isEmpty(mRoomId)) {
                    if (mActivity instanceof LiveRoomCreateActivity) {
                        ((LiveRoomCreateActivity) mActivity).removeSettingFragment();
                    } else if (mActivity instanceof ReserveActivity) {
                        ((ReserveActivity) mActivity).hideFragment();
                    } else if (mActivity instanceof ReserveLiveDetailsActivity) {
                        ((ReserveLiveDetailsActivity) mActivity).hideSettingFragment();
                    }
                } else {
                    ((LiveRoomMainActivity) mActivity).showVideoFragment();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Flags must be read before initView, because initView uses mRoomId to decide which
        // sections are visible.
        View view = inflater.inflate(R.layout.live_room_setting, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An empty id is not stored, so mRoomId stays null and the fragment runs in local
            // mode.
            if (!TextUtils.isEmpty(bundle.getString(ROOM_ID))) {
                mRoomId = bundle.getString(ROOM_ID);
            }
            // 从bundle中初始化各种参数
            mIsDetails = bundle.getBoolean(IS_DETAILS);
            // Bundle.getBoolean returns false for a missing key. Whenever arguments exist, this
            // overrides the true defaults on the field declarations.
            mTurnOnCloudRecording = bundle.getBoolean(TRUN_ON_CLOUD_RECORD);
            mSendMsgEnable = bundle.getBoolean(SEND_MSG_ENABLE);
            mRewardEnable = bundle.getBoolean(REWARD_ENABLE);
            mQaEnable = bundle.getBoolean(QA_ENABLE);
            mReplayEnable = bundle.getBoolean(PLAYBACK_ENABLE);
            mLock = bundle.getBoolean(LOCKED);
        }
        // setIsDetails must come after initView, because it changes the visibility of views that
        // initView looks up.
        initView(view);
        setIsDetails(mIsDetails);
        hideKeyBoard();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            hideKeyBoard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so in room mode cached values replace the fields, including any
        // state a pending request has not yet confirmed.
        if (!TextUtils.isEmpty(mRoomId)) {// 从缓存中获取房间设置
            LiveRoomEntity liveRoomEntity = LiveRoomCache.get(mRoomId);
            mSendMsgEnable = liveRoomEntity.isSendMsgEnable();
            mRewardEnable = liveRoomEntity.isRewardEnable();
            mLock = liveRoomEntity.isLocked();
            mQaEnable = liveRoomEntity.isQaEnable();
        }
        // 根据boolean变量设置开关状态
        mBtnCloudRecording.setChecked(mTurnOnCloudRecording);
        // Toggles and labels are both set from the same fields, so either display mode shows the
        // same values.
        mBtnRewardEnable.setChecked(mRewardEnable);
        mBtnSendMsgEnable.setChecked(mSendMsgEnable);
        mBtnQaEnable.setChecked(mQaEnable);
        mBtnPlaybackEnable.setChecked(mReplayEnable);
        mBtnLock.setChecked(mLock);
        mTvCloudRecording.setText(mTurnOnCloudRecording?getString(R.string.on):getString(R.string.close));
        mTvSendMsgEnable.setText(mSendMsgEnable?getString(R.string.on):getString(R.string.close));
        mTvRewardEnable.setText(mRewardEnable?getString(R.string.on):getString(R.string.close));
        mTvQaEnable.setText(mQaEnable?getString(R.string.on):getString(R.string.close));
        mTVReplayEnable.setText(mReplayEnable?getString(R.string.on):getString(R.string.close));
        mTvLock.setText(mLock?getString(R.string.on):getString(R.string.close));

    }

    /**
     * Swaps each toggle for its read-only label, or the reverse, and records the mode. Because it
     * touches views, it may only run once initView has run.
     */
    public void setIsDetails(boolean isDetails) {
        if (isDetails) {// 详情页不能更改,仅做显示
            mBtnCloudRecording.setVisibility(View.GONE);
            mBtnSendMsgEnable.setVisibility(View.GONE);
            mBtnRewardEnable.setVisibility(View.GONE);
            mBtnQaEnable.setVisibility(View.GONE);
            mBtnPlaybackEnable.setVisibility(View.GONE);
            mBtnLock.setVisibility(View.GONE);
            mTvCloudRecording.setVisibility(View.VISIBLE);
            mTvSendMsgEnable.setVisibility(View.VISIBLE);
            mTvRewardEnable.setVisibility(View.VISIBLE);
            mTvQaEnable.setVisibility(View.VISIBLE);
            mTVReplayEnable.setVisibility(View.VISIBLE);
            mTvLock.setVisibility(View.VISIBLE);
        } else {
            mBtnCloudRecording.setVisibility(View.VISIBLE);
            mBtnSendMsgEnable.setVisibility(View.VISIBLE);
            mBtnRewardEnable.setVisibility(View.VISIBLE);
            mBtnQaEnable.setVisibility(View.VISIBLE);
            mBtnPlaybackEnable.setVisibility(View.VISIBLE);
            mBtnLock.setVisibility(View.VISIBLE);
            mTvCloudRecording.setVisibility(View.GONE);
            mTvSendMsgEnable.setVisibility(View.GONE);
            mTvRewardEnable.setVisibility(View.GONE);
            mTvQaEnable.setVisibility(View.GONE);
            mTVReplayEnable.setVisibility(View.GONE);
            mTvLock.setVisibility(View.GONE);
        }
        // Stored after the views are updated, so a later call with the same value simply applies
        // the same visibility again.
        this.mIsDetails = isDetails;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The older Activity-based callback also sets mActivity, so the reference is filled
        // whichever overload the platform invokes.
        mActivity=activity;
    }
}
