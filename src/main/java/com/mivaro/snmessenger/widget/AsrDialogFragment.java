/*
 * Shows a dialog pinned to the bottom of the screen that records speech, shows the recognized text
 * as it arrives, and hands the text to a SendAsrMessageCallback when Send is tapped. onCreate
 * picks one of two recognizer controllers for this dialog. onCreateView wires the views and starts
 * listening at once. After that, the record button toggles between stopping and restarting. Both
 * listeners append results to mLastResult, which switchStatus(STATUS_START) seeds with the text
 * already in the box, so repeated recordings build on each other. switchStatus sets the bottom
 * controls' visibility for each status, and mIsRecognition blocks a new recording while a stopped
 * one still waits for its result.
 */
package com.mivaro.snmessenger.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.AsrEditActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.SubmitVoiceToTextLogRunnable;
import com.mivaro.snmessenger.voice.AsrController;
import com.mivaro.snmessenger.voice.SNAsrController;

import java.util.Date;

/**
 * Description: 语音识别窗口，通过语音识别获取文本。
 */
public class AsrDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = AsrDialogFragment.class.getSimpleName();
    /**
     * Statuses passed to switchStatus; each value chooses which bottom controls and hint are
     * shown, and some also reset the text or the waiting flag.
     */
    private static final int STATUS_INIT = 100;
    private static final int STATUS_START = 101;
    private static final int STATUS_READY = 102;
    private static final int STATUS_PARTIAL_RESULT = 103;
    private static final int STATUS_EXIT_HAS_RESULT = 104;
    private static final int STATUS_EXIT_NO_RESULT = 105;
    private EditText mRecognitionResult;
    private TextView mCancel;
    private TextView mSend;
    private TextView mClear;
    private AsrController mAsrController;
    private SNAsrController mSNAsrController;
    private SendAsrMessageCallback mSendAsrMessageCallback;
    private ImageView mBigCircleBack;
    private ImageView mSmallCircleBack;
    private ImageView mRecordingImageView;
    private ImageView mVoiceWait;
    private RelativeLayout mStartRecord;
    /**
     * True from the moment a tap stops listening until a partial result, final result or error
     * clears it in switchStatus; while it is true, a tap on the record button that finds nothing
     * listening does nothing.
     */
    private boolean mIsRecognition;
    private TextView mUserHint;
    private ImageView mAnimationRight;
    private ImageView mAnimationLeft;
    private Activity mActivity;
    private String mSessionName;
    /**
     * Text that every recognizer result is appended to; STATUS_START sets it to the box's current
     * text plus a trailing space, or to an empty string when the box is empty.
     */
    private String mLastResult;
    /**
     * Set in onCreate when either controller is already listening. It makes onClick ignore every
     * tap, keeps onCreateView from starting a recognizer, and keeps onDestroyView from cancelling
     * the controllers, so the listening already under way is left running.
     */
    private boolean mAsrBusy;

    /**
     * 使用讯飞api?
     */
    private boolean mUseXFYY = true;

    /**
     * Creates a new dialog on each call and stores the session name, which onClick later passes to
     * the edit screen.
     */
    public static AsrDialogFragment getInstance(Context context, String sessionName) {
        AsrDialogFragment asrDialogFragment = new AsrDialogFragment();
        asrDialogFragment.mSessionName = sessionName;
        return asrDialogFragment;
    }

    /**
     * initial all the status of bottom view.
     *
     * @param status current ASR status.
     */
    private void switchStatus(int status) {
        switch (status) {
            case STATUS_INIT:
                mClear.setVisibility(View.INVISIBLE);
                mSend.setVisibility(View.INVISIBLE);
                mUserHint.setVisibility(View.VISIBLE);
                mUserHint.setText(R.string.tap_record);
                mRecognitionResult.setText("");
                mRecognitionResult.setVisibility(View.INVISIBLE);
                mAnimationLeft.setVisibility(View.INVISIBLE);
                mAnimationRight.setVisibility(View.INVISIBLE);
                mBigCircleBack.setVisibility(View.INVISIBLE);
                mSmallCircleBack.setVisibility(View.VISIBLE);
                mVoiceWait.setVisibility(View.INVISIBLE);
                break;
            case STATUS_START:
                // Captures the existing text so new results are appended after it: with "hello" in
                // the box mLastResult becomes "hello ", and a result "world" then shows "hello
                // world".
                if (TextUtils.isEmpty(mRecognitionResult.getText().toString())) {
                    mLastResult = "";
                } else {
                    mLastResult = new StringBuilder(mRecognitionResult.getText().toString()).append(" ").toString();
                }
                mUserHint.setText(R.string.recording_tap_stop);
                mRecordingImageView.setVisibility(View.VISIBLE);
                mUserHint.setVisibility(View.VISIBLE);
                mSend.setVisibility(View.INVISIBLE);
                mClear.setVisibility(View.INVISIBLE);
                mAnimationLeft.setVisibility(View.VISIBLE);
                mAnimationRight.setVisibility(View.VISIBLE);
                mBigCircleBack.setVisibility(View.VISIBLE);
                mSmallCircleBack.setVisibility(View.INVISIBLE);
                break;
            case STATUS_READY:
                // The hint is only restored when nothing has been accumulated yet, so existing
                // text is not covered.
                if (TextUtils.isEmpty(mLastResult)) {
                    mUserHint.setText(R.string.tap_record);
                    mUserHint.setVisibility(View.VISIBLE);
                }
                break;
            case STATUS_PARTIAL_RESULT:
                // The first result ends the waiting phase, so clearing the flag lets a later tap
                // start a new recording.
                mIsRecognition = false;
                mRecognitionResult.setVisibility(View.VISIBLE);
                mUserHint.setVisibility(View.INVISIBLE);
                mSmallCircleBack.setVisibility(View.VISIBLE);
                mVoiceWait.setVisibility(View.INVISIBLE);
                break;
            case STATUS_EXIT_HAS_RESULT:
                mIsRecognition = false;
                mUserHint.setText(R.string.tap_record);
                mUserHint.setVisibility(View.VISIBLE);
                mSend.setVisibility(View.VISIBLE);
                // Clear is shown only when there is text to clear.
                if (TextUtils.isEmpty(mRecognitionResult.getText().toString())) {
                    mClear.setVisibility(View.INVISIBLE);
                } else {
                    mClear.setVisibility(View.VISIBLE);
                }
                mBigCircleBack.setVisibility(View.INVISIBLE);
                mSmallCircleBack.setVisibility(View.VISIBLE);
                mVoiceWait.setVisibility(View.INVISIBLE);
                break;
            // Unlike the case above, this leaves Send's visibility unchanged.
            case STATUS_EXIT_NO_RESULT:
                mIsRecognition = false;
                mUserHint.setText(R.string.tap_record);
                mUserHint.setVisibility(View.VISIBLE);
                mSmallCircleBack.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(mRecognitionResult.getText().toString())) {
                    mClear.setVisibility(View.INVISIBLE);
                } else {
                    mClear.setVisibility(View.VISIBLE);
                }
                mVoiceWait.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the edit screen started from onClick with this request code. A non-empty
        // edited text replaces the box; an empty one resets the dialog through STATUS_INIT.
        if (resultCode == Activity.RESULT_OK && requestCode == 1048) {
            String result = data.getStringExtra(EventUtils.EXTRA_ASR_RESULT);
            if (!TextUtils.isEmpty(result)) {
                mRecognitionResult.setText(result);
            } else {
                switchStatus(STATUS_INIT);
            }
        }
    }

    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both attach overloads cache the host activity, and onDetach clears it. onClick and the
        // listener callbacks return early while it is null, so events after detach touch no views.
        mActivity = getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onClick(View view) {
        if (mActivity == null || mAsrBusy) {
            return;
        }
        switch (view.getId()) {
            case R.id.recognisition_result:
                // Opens the edit screen with the current text and session name; the edited text
                // comes back in onActivityResult.
                Intent modifRresultIntent = new Intent(mActivity, AsrEditActivity.class);
                modifRresultIntent.putExtra(EventUtils.EXTRA_ASR_RESULT, mRecognitionResult.getText().toString());
                modifRresultIntent.putExtra(EventUtils.EXTRA_SESSION_NAME, mSessionName);
                startActivityForResult(modifRresultIntent, 1048);
                break;
            case R.id.cancel:
                // Both controllers are cancelled, whichever one onCreate chose.
                mAsrController.cancel();
                mSNAsrController.cancel();
                mRecognitionResult.setText("");
                dismiss();
                break;
            case R.id.send:
                // The callback receives the box text, then STATUS_INIT empties the box for the
                // next recording.
                mSendAsrMessageCallback.sendMessage(mRecognitionResult.getText().toString());
                switchStatus(STATUS_INIT);
                break;
            case R.id.clear:
                switchStatus(STATUS_INIT);
                break;
            case R.id.start_voice_record:

                // 正在录音，停止录音并等待识别结果
                if (mAsrController.isListening() || mSNAsrController.isListening()) {
                    // Only one controller was started, but both are queried and stopped. The
                    // waiting image replaces the recording visuals, and mIsRecognition then blocks
                    // restarts until a result or an error arrives.
                    mRecordingImageView.setVisibility(View.INVISIBLE);
                    mAnimationLeft.setVisibility(View.INVISIBLE);
                    mAnimationRight.setVisibility(View.INVISIBLE);
                    mBigCircleBack.setVisibility(View.INVISIBLE);
                    mVoiceWait.setVisibility(View.VISIBLE);
                    mAsrController.stopListening();
                    mSNAsrController.stopListening();
                    mUserHint.setVisibility(View.VISIBLE);
                    mUserHint.setText(R.string.speech_recognition);
                    mIsRecognition = true;
                } else {
                    // 没有开始而且没有结束
                    if (!mIsRecognition) {
                        // STATUS_START must run before listening so that mLastResult is seeded
                        // before the first result is appended to it.
                        switchStatus(STATUS_START);
                        if (mUseXFYY) {
                            mAsrController.startListeningVoice(mRecognizerListener);
                        } else {
                            mSNAsrController.startListeningVoice(mSNRecognizerListener);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.ASRDialogStyle);
        // With no host activity, setup stops here and neither controller is fetched.
        if (mActivity == null) {
            return;
        }
        mAsrController = AsrController.getInstance();
        mSNAsrController = SNAsrController.getInstance();

        // The stored value is read as milliseconds since the epoch; the default 0 means no time is
        // stored, and the default controller stays selected.
        long vTSTime = SharedPreferencesManager.getAppSharedPreferences(SnApp.getAppContext()).getLong("VOICE_TO_TEXT_TIME", 0l);
        if (vTSTime > 0) {
            Date lastDate = new Date(vTSTime);
            Date curDate = new Date();
            // Compares the local calendar day. For example, a time stored this morning and a
            // dialog opened this afternoon make mUseXFYY false, so the second controller is used.
            // A time from yesterday keeps the first one.
            if (lastDate.getYear() == curDate.getYear() && lastDate.getMonth() == curDate.getMonth()
                    && lastDate.getDate() == curDate.getDate()) {
                mUseXFYY = false;
            }
        }

        // If either controller is already listening, the dialog shows a failure toast and
        // dismisses itself. mAsrBusy then stops the later lifecycle methods from starting or
        // cancelling recognition.
        if (mAsrController.isListening() || mSNAsrController.isListening()) {
            Toast.makeText(mActivity, R.string.asr_init_fail, Toast.LENGTH_LONG).show();
            mAsrBusy = true;
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the dialog does not dismiss it; Cancel dismisses it explicitly.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.asr_dialog, null);
        mRecognitionResult = dialogView.findViewById(R.id.recognisition_result);
        mRecognitionResult.setOnClickListener(this);
        mCancel = dialogView.findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mSend = dialogView.findViewById(R.id.send);
        mSend.setOnClickListener(this);
        mClear = dialogView.findViewById(R.id.clear);
        mClear.setOnClickListener(this);
        mRecordingImageView = dialogView.findViewById(R.id.recording);
        mBigCircleBack = dialogView.findViewById(R.id.big_circle_back);
        mSmallCircleBack = dialogView.findViewById(R.id.small_circle_back);
        mVoiceWait = dialogView.findViewById(R.id.small_voice_wait);
        mUserHint = dialogView.findViewById(R.id.user_hint);
        mAnimationLeft = dialogView.findViewById(R.id.animation_left);
        mAnimationRight = dialogView.findViewById(R.id.animation_right);
        mStartRecord = dialogView.findViewById(R.id.start_voice_record);
        mStartRecord.setOnClickListener(this);
        // Glide caches the decoded resources on disk and loads the band, wait and recording images
        // into their views.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this).load(R.drawable.voice_band).apply(options).into(mAnimationLeft);
        Glide.with(this).load(R.drawable.voice_band).apply(options).into(mAnimationRight);
        Glide.with(this).load(R.drawable.voice_switch).apply(options).into(mVoiceWait);
        Glide.with(this).load(R.drawable.voice_recording).apply(options).into(mRecordingImageView);
        // The dialog opens in the recording state. STATUS_START runs even when mAsrBusy will skip
        // the start below.
        switchStatus(STATUS_START);
        if (mAsrBusy) {
            return dialogView;
        }
        if (mUseXFYY) {
            mAsrController.startListeningVoice(mRecognizerListener);
        } else {
            mSNAsrController.startListeningVoice(mSNRecognizerListener);
        }

        return dialogView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controllers are only cancelled and released when this dialog did not find them busy;
        // otherwise both references stay set.
        if (null != mAsrController && !mAsrBusy) {
            mAsrController.cancel();
            mAsrController = null;
        }
        if (null != mSNAsrController && !mAsrBusy) {
            mSNAsrController.cancel();
            mSNAsrController = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window  window= dialog.getWindow();
            // Anchors the window to the bottom with no dimming behind it, at full width, with its
            // height following the content.
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.dimAmount = 0f;
            window.setAttributes(windowParams);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Receives the box text when Send is tapped.
     */
    public interface SendAsrMessageCallback {
        /**
         * when recognition is finished callback to send message.
         *
         * @param message the speech asr message.
         */
        void sendMessage(String message);
    }

    /**
     * Set this before the user can tap Send, because onClick calls the callback directly.
     */
    public void setAsrCallback(SendAsrMessageCallback callback) {
        mSendAsrMessageCallback = callback;
    }

    /**
     * Listener for the iFlytek recognizer.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLastResult) {
            LogX.d(TAG, "onResult() ---- result=" + recognizerResult.getResultString());
            if (null == mActivity) {
                return;
            }
            // Each result is appended, so the box shows the text from before this recording plus
            // every result of it. The log task receives the whole accumulated text each time, with
            // "0" where the other listener passes "1".
            mLastResult = mLastResult + recognizerResult.getResultString();
            mRecognitionResult.setText(mLastResult);
            ThreadPoolManager.execute(new SubmitVoiceToTextLogRunnable("", true, mLastResult, "0"));
            // Places the cursor after the last character.
            mRecognitionResult.setSelection(mRecognitionResult.getText().length());
            switchStatus(STATUS_PARTIAL_RESULT);

            // On the last result, the bottom bar depends on whether the box holds any text at all,
            // including text from earlier recordings.
            if (isLastResult) {
                mBigCircleBack.clearAnimation();
                if (TextUtils.isEmpty(mRecognitionResult.getText().toString())) {
                    switchStatus(STATUS_EXIT_NO_RESULT);
                } else {
                    switchStatus(STATUS_EXIT_HAS_RESULT);
                }
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            LogX.d(TAG, "onError() ---- " + speechError);
            if (null == mActivity) {
                return;
            }
            // Logs a failure with empty text. Text already in the box is kept, and the status
            // chosen depends on whether the box is empty.
            ThreadPoolManager.execute(new SubmitVoiceToTextLogRunnable("", false, "", "0"));
            mBigCircleBack.clearAnimation();
            Toast.makeText(mActivity, R.string.speech_recognition_failed, Toast.LENGTH_SHORT).show();
            if (TextUtils.isEmpty(mRecognitionResult.getText().toString())) {
                switchStatus(STATUS_EXIT_NO_RESULT);
            } else {
                switchStatus(STATUS_EXIT_HAS_RESULT);
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };
    /**
     * Listener for the in-house recognizer.
     */
    private com.mivaro.aivoice.recognizer.RecognizerListener mSNRecognizerListener = new com.mivaro.aivoice.recognizer.RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(String s, int type) {
            LogX.d(TAG, "onResult() ---- result=" + s + ", type=" + type);
            if (null == mActivity) {
                return;
            }
            // The type decides how s is used: 0 appends it to mLastResult, 1 appends it, logs it
            // and settles the bottom bar, and 2 only displays it after mLastResult without storing
            // it. For example, with mLastResult "hi ", type 2 "there" shows "hi there" while
            // mLastResult stays "hi "; a later type 0 "their" makes it "hi their".
            switch (type) {
                case 0:
                    mLastResult = mLastResult + s;
                    mRecognitionResult.setText(mLastResult);
                    mRecognitionResult.setSelection(mRecognitionResult.getText().length());
                    switchStatus(STATUS_PARTIAL_RESULT);
                    break;
                case 1:
                    mBigCircleBack.clearAnimation();
                    mLastResult = mLastResult + s;
                    mRecognitionResult.setText(mLastResult);
                    mRecognitionResult.setSelection(mRecognitionResult.getText().length());
                    ThreadPoolManager.execute(new SubmitVoiceToTextLogRunnable("", true, mLastResult, "1"));
                    if (TextUtils.isEmpty(mRecognitionResult.getText().toString())) {
                        switchStatus(STATUS_EXIT_NO_RESULT);
                    } else {
                        switchStatus(STATUS_EXIT_HAS_RESULT);
                    }
                    break;
                case 2:
                    mRecognitionResult.setText(mLastResult + s);
                    mRecognitionResult.setSelection(mRecognitionResult.getText().length());
                    switchStatus(STATUS_PARTIAL_RESULT);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(com.mivaro.aivoice.SpeechError speechError) {
            LogX.d(TAG, "onError() ---- " + speechError);
            if (null == mActivity) {
                return;
            }
            ThreadPoolManager.execute(new SubmitVoiceToTextLogRunnable("", false, "", "1"));
            mBigCircleBack.clearAnimation();
            int errorCode = speechError.getErrorCode();
            // The two listed codes get the network-connection toast; any other code gets the
            // server-error toast.
            if (errorCode == 4000000 || errorCode == 3000001) {
                Toast.makeText(mActivity, mActivity.getString(R.string.network_exception_check_network_connection), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
            }
            if (TextUtils.isEmpty(mRecognitionResult.getText().toString())) {
                switchStatus(STATUS_EXIT_NO_RESULT);
            } else {
                switchStatus(STATUS_EXIT_HAS_RESULT);
            }
        }
    };
}
