/*
 * A settings screen for face login. It starts from a face status that is true only for accounts
 * with a particular company code and the FACE_ID function enabled, and the user can't switch the
 * toggle. Tapping the settings row opens a password dialog, and VerifyPasswordRunnable checks the
 * password on the thread pool. Results of every background task come back to InnerHandler as
 * message codes. Code 715 starts face capture, and the captured bitmap is then either sent as an
 * update or passed through findPerson, which picks register or update. mPassword, mRegBitmap and
 * mIsRegistered carry state between these async steps. Each background call is preceded by
 * showProgressDialog, and the handler dismisses that dialog before handling any message.
 */
package com.mivaro.snmessenger.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.facedetectmanager.callback.CollectionCallback;
import com.mivaro.facedetectmanager.callback.CompareInGroupCallback;
import com.mivaro.facedetectmanager.callback.FindPersonCallback;
import com.mivaro.facedetectmanager.http.entity.CompareInGroupEntity;
import com.mivaro.facedetectmanager.http.entity.FindPersonEntity;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.UpdateFaceStatusRunnable;
import com.mivaro.snmessenger.businessunit.UpdateRecognitionRunnable;
import com.mivaro.snmessenger.businessunit.VerifyPasswordRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class FaceSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = FaceSettingActivity.class.getSimpleName();
    private ProgressBarDialogFragment mProgressDialog;
    private IconText mBack;
    private TextView mTitle;
    private ToggleButton mFaceToggle;
    private TextView mProtocolText;
    private View mSettingLayout;
    private LoginAccount mLoginAccount;
    /**
     * Kept after the password dialog so later UpdateRecognitionRunnable calls can send it with the
     * face image.
     */
    private String mPassword;

    /**
     * Constructed with the activity, so it binds to the main thread's Looper; all runnables report
     * back through it.
     */
    private Handler mHandler = new InnerHandler();
    /**
     * Set in onCreate and afterwards changed only by a 605 message.
     */
    private boolean mFaceStatus = false;
    /**
     * Picks the path after capture: true sends an update (mode 1), false goes through findPerson
     * first.
     */
    private boolean mIsRegistered = false;
    /**
     * The last captured image, reused by findPerson and by the 610 retry.
     */
    private Bitmap mRegBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_setting);
        mLoginAccount = LoginAccountManager.getAccount();
        // Both conditions must hold for the toggle to start checked.
        if (LoginAccountManager.isSNCompanyCode(mLoginAccount.getCompanyCode())
                && FunctionManager.isFunctionEnabled("FACE_ID")) {
            mFaceStatus = true;
        } else {
            mFaceStatus = false;
        }

        initView();
    }

    private void initView() {
        mBack = (IconText) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.face_settings);

        mFaceToggle = (ToggleButton) findViewById(R.id.face_toggle);
        mFaceToggle.setChecked(mFaceStatus);
        mFaceToggle.setOnClickListener(this);

        mProtocolText = (TextView) findViewById(R.id.protocol_text);
        mProtocolText.setOnClickListener(this);
        mSettingLayout = (RelativeLayout) findViewById(R.id.setting_layout);
        mSettingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.face_toggle:
                // The click has already flipped the toggle; setting it back to mFaceStatus undoes
                // that, since the setting can't be switched here.
                mFaceToggle.setChecked(mFaceStatus);
                Toast.makeText(this, R.string.forced_settings_unable_to_switch,
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.protocol_text:
                Intent protocolIntent = new Intent(this, FaceProtocolActivity.class);
                startActivity(protocolIntent);
                break;
            case R.id.setting_layout:
                // The flag is assigned after verifyPassword returns, but that call only shows the
                // dialog, and no request starts until OK is tapped, so mIsRegistered is in place
                // before any result arrives.
                boolean hasBeenRegisteredFace =
                        SharedPreferencesManager.getAccountSharedPreferences(this).getBoolean(
                                "has_been_registered_face", false);
                verifyPassword(R.string.you_need_validate_password_first);
                mIsRegistered = hasBeenRegisteredFace;
                break;
            default:
                break;
        }
    }

    /**
     * Not cancelable; OK reopens the password dialog with a different title, so the user retries
     * until the password is accepted or the dialog is cancelled.
     */
    private void showPasswordErrDialog(int id) {
        CustomDialogFragment dialog =
                new CustomDialogFragment.SingleButtonBuilder(this).setTitle(id)
                        .setNegativeButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                verifyPassword(R.string.enter_password_to_confirm_identity);
                            }
                        }).create();
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), null);
    }

    /**
     * The int overload only builds the dialog with the given title; the String overload sends the
     * request.
     */
    private void verifyPassword(int id) {
        final View contentView =
                LayoutInflater.from(FaceSettingActivity.this).inflate(
                        R.layout.verify_password_view, null);
        CustomDialogFragment dialog =
                new CustomDialogFragment.TwoButtonsBuilder(this)
                        .setTitle(id)
                        .setCustomContentView(contentView)
                        .setNegativeButton(R.string.cancel, null)
                        .setNegativeButtonTextColor(R.color.snim_one_level_text_color)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final EditText passwordEditText =
                                        (EditText) contentView.findViewById(R.id.input);
                                // Stored in a field because the face register or update request
                                // later sends the same password.
                                mPassword = passwordEditText.getText().toString();
                                if (TextUtils.isEmpty(mPassword)) {
                                    Toast.makeText(FaceSettingActivity.this, R.string.enter_password,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    verifyPassword(mPassword);
                                }
                            }
                        }).create();
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Results arrive at InnerHandler: 715 opens face capture, 716 shows the password error dialog,
     * and other codes are handled there as well.
     */
    private void verifyPassword(String password) {
        showProgressDialog(R.string.loading_wait_dialog);
        ThreadPoolManager.execute(new VerifyPasswordRunnable(mHandler, mLoginAccount.getUid(), password));
    }

    /**
     * Only one progress dialog exists at a time. A call while one is showing is ignored, so the
     * first message stays on screen.
     */
    public void showProgressDialog(int resId) {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(resId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * With the status on, it sends the switch directly. Otherwise it first runs a face comparison
     * for this uid. Failure type 2 asks for the password and clears mIsRegistered, types 1 and 3
     * reset the toggle, type 5 reports a timeout, and other types do nothing.
     */
    private void updateFaceStatus() {
        if (mFaceStatus) {
            updateFaceStatusImpl();
        } else {
            FaceDetectManager.getInstance().startCompareInGroup(this, mLoginAccount.getUid(),
                    Integer.MAX_VALUE, new CompareInGroupCallback() {
                        @Override
                        public void compareFail(int type, String message) {
                            switch (type) {
                                case 2:
                                    verifyPassword(R.string.not_found_face_need_verify_password);
                                    mIsRegistered = false;
                                    break;
                                case 1:
                                case 3:
                                    mFaceToggle.setChecked(mFaceStatus);
                                    Toast.makeText(FaceSettingActivity.this,
                                            R.string.face_compare_fail, Toast.LENGTH_SHORT).show();
                                    break;
                                case 5:
                                    Toast.makeText(FaceSettingActivity.this,
                                            R.string.compare_fail_time_out, Toast.LENGTH_SHORT)
                                            .show();
                                    break;
                            }
                        }

                        @Override
                        public void compareSuccess(CompareInGroupEntity entity) {
                            updateFaceStatusImpl();
                        }

                        @Override
                        public void submitLog(String log) {
                            LogX.customData4FaceDetect(log);
                        }

                        @Override
                        public void cameraOpenFail() {
                            Toast.makeText(FaceSettingActivity.this, R.string.camera_open_fail,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void exit() {
                            mFaceToggle.setChecked(mFaceStatus);
                        }
                    });
        }
    }

    private void updateFaceStatusImpl() {
        showProgressDialog(R.string.please_wait);
        // Asks for the opposite of the current status; the outcome returns as 605, carrying the
        // new Boolean status, or as 606.
        ThreadPoolManager.execute(new UpdateFaceStatusRunnable(mHandler, !mFaceStatus));
    }

    public class InnerHandler extends Handler {
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Ignores results that arrive while the activity is finishing, so no toast or dialog
            // is shown for a closing screen.
            if (isFinishing()) {
                return;
            }
            // Dismissed before any case runs; cases that start more work call showProgressDialog
            // again.
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    // Network error, and 115 for a server error: the toggle is reset to the stored
                    // status.
                    mFaceToggle.setChecked(mFaceStatus);
                    Toast.makeText(FaceSettingActivity.this, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 115:
                    mFaceToggle.setChecked(mFaceStatus);
                    Toast.makeText(FaceSettingActivity.this, R.string.internal_server_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 624:
                    Toast.makeText(FaceSettingActivity.this,
                            R.string.passport_error_account_is_locked, Toast.LENGTH_SHORT).show();
                    break;
                case 674:
                    // Uses the application context for this toast, unlike the other cases.
                    Toast.makeText(SnApp.getAppContext(), R.string.service_busy_temporarily_closed,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 605:
                    // msg.obj must be a Boolean here; it becomes the new status, and the settings
                    // row is shown only when the status is on.
                    mFaceStatus = (Boolean) msg.obj;
                    if (mFaceStatus) {
                        Toast.makeText(FaceSettingActivity.this, R.string.open_successfully,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FaceSettingActivity.this, R.string.close_successfully,
                                Toast.LENGTH_SHORT).show();
                    }
                    mFaceToggle.setChecked(mFaceStatus);
                    if (mFaceStatus) {
                        mSettingLayout.setVisibility(View.VISIBLE);
                    } else {
                        mSettingLayout.setVisibility(View.GONE);
                    }
                    break;
                case 606:
                    // The status is unchanged, so the toast names the failed action: with
                    // mFaceStatus true, closing failed.
                    mFaceToggle.setChecked(mFaceStatus);
                    if (mFaceStatus) {
                        Toast.makeText(FaceSettingActivity.this, R.string.fail_to_close,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FaceSettingActivity.this, R.string.fail_to_open,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 715:
                    // Password accepted: opens face capture for this uid. A null bitmap, a capture
                    // failure and an exit each end with the same failure toast.
                    FaceDetectManager.getInstance().faceCollection(FaceSettingActivity.this, mLoginAccount.getUid(), Integer.MAX_VALUE, new CollectionCallback() {
                        @Override
                        public void onCollectionFail() {
                            Toast.makeText(FaceSettingActivity.this, R.string.face_info_get_fail,
                                Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCollectionSuccess(Bitmap bitmap) {
                            if (bitmap == null) {
                                Toast.makeText(FaceSettingActivity.this,
                                        R.string.face_info_get_fail, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Kept so findPerson and the 610 retry can send the same image.
                            mRegBitmap = bitmap;
                            // A known registration goes straight to an update (mode 1); otherwise
                            // findPerson decides between registering and updating.
                            if (mIsRegistered) {
                                showProgressDialog(R.string.face_updateing);
                                // face update
                                ThreadPoolManager.execute(new UpdateRecognitionRunnable(mHandler, mLoginAccount.getUid(), mPassword, bitmap, 1));
                            } else {
                                showProgressDialog(R.string.please_wait);
                                findPerson();
                            }
                        }

                        @Override
                        public void submitLog(String log) {
                            LogX.customData4FaceDetect(log);
                        }

                        @Override
                        public void cameraOpenFail() {
                            Toast.makeText(FaceSettingActivity.this, R.string.camera_open_fail,
                                Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void exit() {
                            Toast.makeText(FaceSettingActivity.this, R.string.face_info_get_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case 716:
                    // Wrong password: the toggle is reset and the error dialog leads back to the
                    // password prompt.
                    mFaceToggle.setChecked(mFaceStatus);
                    showPasswordErrDialog(R.string.password_error_input_again);
                    break;
                case 607:
                    Toast.makeText(FaceSettingActivity.this,
                        R.string.successful_face_info_setting, Toast.LENGTH_SHORT).show();
                    break;
                case 608:
                case 609:
                case 611:
                    // For 608, 609 and 611 the message may carry a String that replaces the
                    // default text, and which default is used depends on mIsRegistered.
                    if (mIsRegistered) {
                        Toast.makeText(FaceSettingActivity.this,
                                msg.obj == null ? getString(R.string.face_update_fail) : (String) msg.obj,
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        mFaceToggle.setChecked(mFaceStatus);
                        Toast.makeText(FaceSettingActivity.this,
                                msg.obj == null ? getString(R.string.face_register_fail) : (String) msg.obj,
                                        Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 610:
                    // Retries as a registration (mode 0) with the stored image, and only when an
                    // image has been captured.
                    if (mRegBitmap != null) {
                        showProgressDialog(R.string.face_updateing);
                        ThreadPoolManager.execute(new UpdateRecognitionRunnable(mHandler, mLoginAccount.getUid(), mPassword, mRegBitmap, 0));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Status 28 sends a registration (mode 0). Status 0 with a non-empty face id marks the account
     * as registered, stores that flag in the account preferences so later clicks on the row take
     * the update path, and sends an update (mode 1). Any other result, or onFail, dismisses the
     * progress dialog and shows the update failure toast. The dialog opened before findPerson is
     * usually still showing, so the showProgressDialog calls here keep its "please wait" message.
     */
    private void findPerson() {
        FaceDetectManager.getInstance().findPerson(mLoginAccount.getUid(),
                new FindPersonCallback() {
                    @Override
                    public void onFind(FindPersonEntity entity) {
                        if (entity.getStatus() == 28) {
                            showProgressDialog(R.string.face_registering);
                            // face register
                            ThreadPoolManager.execute(new UpdateRecognitionRunnable(mHandler, mLoginAccount.getUid(), mPassword, mRegBitmap, 0));
                        } else if (entity.getStatus() == 0 && !TextUtils.isEmpty(entity.getFaceId())) {
                            showProgressDialog(R.string.face_updateing);
                            mIsRegistered = true;
                            // face update
                            ThreadPoolManager.execute(new UpdateRecognitionRunnable(mHandler, mLoginAccount.getUid(), mPassword, mRegBitmap, 1));
                            SharedPreferences sharedPreferences =
                                    SharedPreferencesManager
                                            .getAccountSharedPreferences(FaceSettingActivity.this);
                            sharedPreferences
                                    .edit()
                                    .putBoolean("has_been_registered_face",
                                            true).apply();
                        } else {
                            dismissProgressDialog();
                            Toast.makeText(FaceSettingActivity.this,
                                    R.string.face_update_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail() {
                        dismissProgressDialog();
                        Toast.makeText(FaceSettingActivity.this,
                                R.string.face_update_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
