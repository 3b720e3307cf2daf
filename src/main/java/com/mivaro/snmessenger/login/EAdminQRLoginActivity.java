/*
 * Confirms or declines a QR-code sign-in to an enterprise admin backend, using the uuid and system
 * code from the starting Intent. onCreate immediately submits QrLoginMobileScanRunnable;
 * confirming submits QrLoginMobileAuthorizeRunnable, and both report to UiHandler. Each reply
 * closes the progress dialog: code 357 shows success, while 356 and 358 show failure with the text
 * in msg.obj. Cancel only changes this screen and sends no request.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.QrLoginMobileAuthorizeRunnable;
import com.mivaro.snmessenger.businessunit.QrLoginMobileScanRunnable;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * 企业后台化-授权登入页面
 *
 */
public class EAdminQRLoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = EAdminQRLoginActivity.class.getSimpleName();
    /**
     * Both stay null when the Intent lacks the extras, and they are passed to both runnables
     * unchecked.
     */
    private String mUuid;
    private String mSystemCode;
    /**
     * Created as a field while the activity is built on the main thread, so its messages run on
     * the UI thread.
     */
    private UiHandler mUiHandler = new UiHandler();
    private ProgressBarDialogFragment mDialog;

    private CircleView mHeaderIcon;
    private TextView mLoginTip;
    private Button mButtonOk;
    private Button mButtonCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eadmin_qr_login);

        Intent intent = getIntent();
        if (intent != null) {
            mUuid = intent.getStringExtra(EventUtils.EXTRA_UUID);
            mSystemCode = intent.getStringExtra(EventUtils.EXTRA_SYSTEM_CODE);
        }

        findViewById(R.id.back).setOnClickListener(this);
        mHeaderIcon = (CircleView) findViewById(R.id.user_header);
        mLoginTip = (TextView) findViewById(R.id.login_tip);
        mButtonOk = (Button) findViewById(R.id.btn_ok);
        mButtonCancel = (Button) findViewById(R.id.btn_cancel);
        mButtonOk.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);

        mLoginTip.setText(R.string.eadmin_qr_login_confirm_tip);
        mHeaderIcon.setImageResource(R.drawable.qr_login_default_eadmin_icon);

        // The dialog is shown before the scan request, so it stays up until UiHandler gets a reply
        // or the user backs out of it.
        showProgressDialog(R.string.loading_wait_dialog);
        ThreadPoolManager.execute(new QrLoginMobileScanRunnable(mUiHandler, mUuid, mSystemCode));
    }

    private void cancel() {
        // INVISIBLE hides the buttons but keeps their layout space, so the tip and icon do not
        // shift.
        mButtonOk.setVisibility(View.INVISIBLE);
        mButtonCancel.setVisibility(View.INVISIBLE);
        mHeaderIcon.setImageResource(R.drawable.operation_canceled);
        mLoginTip.setText(R.string.enterprise_background_login_cancelled);
    }

    private void login() {
        showProgressDialog(R.string.login_status_logging_in);
        ThreadPoolManager.execute(new QrLoginMobileAuthorizeRunnable(this, mUiHandler, mUuid, mSystemCode));
    }

    private void showLoginStatus(boolean isSuccess, String message) {
        mButtonOk.setVisibility(View.INVISIBLE);
        mButtonCancel.setVisibility(View.INVISIBLE);
        if (isSuccess) {
            mLoginTip.setText(R.string.enterprise_background_logged_in_successfully);
            mHeaderIcon.setImageResource(R.drawable.operation_successed);
        } else {
            mLoginTip.setText(message);
            mHeaderIcon.setImageResource(R.drawable.operation_canceled);
        }
    }

    private void showProgressDialog(int message) {
        // Any existing dialog is closed first, so at most one is ever shown; the dialog can be
        // dismissed with back but not by touching outside it.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = ProgressBarDialogFragment.getInstance(this);
        mDialog.setMessage(message);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Has no default case, so clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.btn_ok:
                login();
                break;
            case R.id.btn_cancel:
                cancel();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    public class UiHandler extends Handler {
        /**
         * The private constructor means only the enclosing activity can create the handler.
         */
        private UiHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after finish() are dropped, so the dialog is not touched.
            if (isFinishing())
                return;

            dismissProgressDialog();
            switch (msg.what) {
                case 357:
                    showLoginStatus(true, null);
                    break;
                case 356:
                    // 356 answers the scan request and 358 the authorize request; both expect a
                    // String in msg.obj to show as the failure tip.
                    String scanTip = (String) msg.obj;
                    showLoginStatus(false, scanTip);
                    break;
                case 358:
                    String authorizeTip = (String) msg.obj;
                    showLoginStatus(false, authorizeTip);
                    break;
            }
        }
    }
}
