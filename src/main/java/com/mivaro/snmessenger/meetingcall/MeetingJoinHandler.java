/*
 * Turns result codes that arrive as Message.what values into user feedback and calls on an
 * IMeetingJoinCallback. Each message first closes the progress indicator through the callback. A
 * switch then picks a toast, a dialog or a plain callback for that code, and codes without a case
 * are only logged. For most error codes the toast depends on mToastError, which the constructor
 * sets. Code 1077 opens a six-character password dialog whose answer goes back through
 * onPasswordError, and mToastPasswordError, shared by the dialog buttons and handleMessage,
 * decides whether a repeat of that code shows a retry toast.
 */
package com.mivaro.snmessenger.meetingcall;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

public class MeetingJoinHandler extends Handler {
    private static final String TAG = MeetingJoinHandler.class.getSimpleName();

    /**
     * Needed to inflate views and show toasts and dialogs; handleMessage does nothing at all while
     * it is null or finishing.
     */
    private Activity mActivity;
    private IMeetingJoinCallback mCallback;
    /**
     * Defaults to true, so the two-argument constructor keeps toasts on and only the
     * three-argument one can turn them off. It does not gate the toasts for codes 1081, 1084 and
     * 1070, nor the password retry toast.
     */
    private boolean mToastError = true;
    /**
     * Starts false, so the first 1077 opens the password dialog without a retry toast. It is set
     * true once a non-empty password is submitted and cleared again by Cancel.
     */
    private boolean mToastPasswordError;

    public MeetingJoinHandler(Activity activity, IMeetingJoinCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
    }

    public MeetingJoinHandler(Activity activity, boolean toastError, IMeetingJoinCallback callback) {
        this(activity, callback);
        this.mToastError = toastError;
    }

    /**
     * Each call inflates a new view and builds a new dialog, so the input starts empty every time.
     * The dialog is not cancelable, so Cancel or OK is the only way out.
     */
    private void verifyPassword() {
        View view = LayoutInflater.from(mActivity)
                .inflate(R.layout.meeting_verify_password_view, null);
        final EditText input = view.findViewById(R.id.input);
        // Caps the input at six characters; the filter limits length only, not which characters
        // may be typed.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        input.setHint(R.string.input_6_digit_password);
        CustomDialogFragment dialog = new CustomDialogFragment
                .TwoButtonsBuilder(mActivity)
                .setTitle(R.string.enter_password)
                .setCustomContentView(view)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mToastPasswordError = false;
                    }
                })
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String password = input.getText().toString();
                        // An empty submission opens a fresh password dialog and shows the prompt
                        // toast, without calling the callback or touching mToastPasswordError.
                        if (TextUtils.isEmpty(password)) {
                            verifyPassword();
                            Toast.makeText(mActivity, R.string.enter_password, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // Set before the callback so that a 1077 answer to this password shows
                            // the retry toast.
                            mToastPasswordError = true;
                            mCallback.onPasswordError(password);
                        }
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show(mActivity.getFragmentManager(), null);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // The check runs before onDismissProgress, so a dropped message leaves the callback
        // hearing nothing about this result.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        mCallback.onDismissProgress();
        switch (msg.what) {
            case 595:
                if (mToastError) {
                    Toast.makeText(mActivity, R.string.error_meeting_number_not_exist,
                            Toast.LENGTH_SHORT).show();
                }
                mCallback.onNumberNotFound();
                break;
            case 596:
                if (mToastError) {
                    Toast.makeText(mActivity, R.string.error_meeting_id_not_exist,
                            Toast.LENGTH_SHORT).show();
                }
                mCallback.onIdNotFound();
                break;
            case 598:
                if (mToastError) {
                    Toast.makeText(mActivity, R.string.member_reach_max, Toast.LENGTH_SHORT).show();
                }
                mCallback.onMaxUser();
                break;
            case 592:
                if (mToastError) {
                    Toast.makeText(mActivity, R.string.error_meeting_locked, Toast.LENGTH_SHORT)
                            .show();
                }
                mCallback.onMeetingLocked();
                break;
            // No callback is called here; the flow continues from the new dialog's OK button.
            case 1077:
                if (mToastPasswordError) {
                    Toast.makeText(mActivity, R.string.password_error_input_again,
                            Toast.LENGTH_SHORT).show();
                }
                verifyPassword();
                break;
            case 822:
                if (mToastError) {
                    Toast.makeText(mActivity, R.string.the_number_of_audio_and_video_has_reached_limit
                            , Toast.LENGTH_SHORT).show();
                }
                mCallback.onExceedMaxLimit();
                break;
            case 597:
                if (mToastError) {
                    Toast.makeText(mActivity, R.string.meeting_is_dismissed, Toast.LENGTH_SHORT)
                            .show();
                }
                mCallback.onMeetingDismissed();
                break;
            // The callback runs only when the dialog's negative button is pressed, not when the
            // dialog opens. Case 1101 below works the same way with onByMobileNotSupport.
            case 1100:
                MeetingTools.showErrorTipsDialog(mActivity,
                        R.string.conference_you_hosted_has_started_live_can_not_join_new,
                        new MeetingTools.BtnCallBack() {
                            @Override
                            public void onNegativeButtonClick() {
                                mCallback.onMeetingIsLiving();
                            }
                        });
                break;
            case 1101:
                MeetingTools.showErrorTipsDialog(mActivity,
                        R.string.conference_you_hosted_has_started_live,
                        new MeetingTools.BtnCallBack() {
                            @Override
                            public void onNegativeButtonClick() {
                                mCallback.onByMobileNotSupport();
                            }
                        });
                break;
            // This case and codes 601, 600, 593, 556 and 594 pass the whole Message on, so the
            // callback reads whatever it carries itself. None of them shows a toast here.
            case 602:
                mCallback.onExistsOtherP2P(msg);
                break;
            case 601:
                mCallback.onExistsOtherMeeting(msg);
                break;
            case 600:
                mCallback.onExistsOtherLiving(msg);
                break;
            case 593:
                mCallback.onMemberExists(msg);
                break;
            case 556:
                mCallback.onJoinReqSuccess(msg);
                break;
            // Both codes share one toast and the onJoinReqFailed call.
            case 555:
            case 557:
                if (mToastError) {
                    Toast.makeText(mActivity, R.string.meeting_join_req_fail,
                            Toast.LENGTH_SHORT).show();
                }
                mCallback.onJoinReqFailed();
                break;
            case 594:
                mCallback.onExistsSameMeeting(msg);
                break;
            case 1420:
                mCallback.onRoomKeyNotExist();
                break;
            // Here and in 1084 and 1070 the toast is shown even when mToastError is false.
            case 1081:
                Toast.makeText(mActivity, R.string.join_meeting_exceed_limit, Toast.LENGTH_SHORT)
                        .show();
                mCallback.onJoinExceedLimit();
                break;
            case 1084:
                Toast.makeText(mActivity, R.string.meeting_un_start, Toast.LENGTH_SHORT).show();
                mCallback.onPreUnStart();
                break;
            case 1070:
                Toast.makeText(mActivity, R.string.meeting_join_req_fail, Toast.LENGTH_SHORT)
                        .show();
                mCallback.onStartPreFailed();
                break;
            case 1071:
                mCallback.onStartPreSuccess();
                break;
            case 1419:
                mCallback.onMeetingInProgress();
                break;
            case 100:
                if (mToastError) {
                    Toast.makeText(mActivity,
                            R.string.network_exception_check_network_connection,
                            Toast.LENGTH_SHORT).show();
                }
                mCallback.onNetworkError();
                break;
            default:
                // Unhandled codes only reach the log, after onDismissProgress has already run.
                LogX.i(TAG, "msg.what = " + msg.what);
                break;
        }
    }

}
