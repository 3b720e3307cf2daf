/*
 * Confirms, on the phone, a login started by scanning a QR code, using the uuid and system code
 * passed in the intent. On creation it reports the scan through QrLoginMobileScanRunnable, arms a
 * delayed timeout message and watches connectivity to enable or disable the OK button. OK starts
 * the authorize runnable, back or cancel fires the cancel runnable and closes the screen, and
 * retry asks for camera permission to reopen the scanner. The scan and authorize runnables post
 * results to UiHandler, which switches the screen between success, failure and retry modes.
 * mRunnableNum counts their outstanding results, so the shared progress dialog is closed only when
 * none remain.
 */
package com.mivaro.snmessenger.login;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.QrLoginMobileCancelRunnable;
import com.mivaro.snmessenger.businessunit.QrLoginMobileCommonAuthorizeRunnable;
import com.mivaro.snmessenger.businessunit.QrLoginMobileScanRunnable;
import com.mivaro.snmessenger.quickresponsecode.CaptureActivity;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class QRLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 300000 ms is five minutes from onCreate, after which UiHandler receives code 361 and shows
     * the retry mode.
     */
    private final static long TIMEOUT_IN_MILLIS = 300000; // 超时时间,毫秒

    private static final String TAG = QRLoginActivity.class.getSimpleName();
    /**
     * Created with the activity on the main thread, so runnable results are handled on the UI
     * thread.
     */
    private UiHandler mUiHandler = new UiHandler();
    // UI
    private ImageView mHeaderIcon;
    private TextView mLoginTip;
    private TextView mLoginError;
    private Button mButtonOk;
    private Button mButtonRetry;
    private TextView mCancelLogin;
    private View mSyncRecentContainer;
    private CheckBox mSyncRecentCheckBox;

    private QrLoginMobileScanRunnable mQrScanRunnable;
    private QrLoginMobileCommonAuthorizeRunnable mQrAuthorizeRunnable;
    private QrLoginMobileCancelRunnable mQrCancelRunnable;
    /**
     * Uuid and system code from the launching intent; both stay null if the intent lacks them, and
     * both are passed unchanged to every runnable.
     */
    private String mUuid;
    private String mSystemCode;
    private ProgressBarDialogFragment mDialog;
    /**
     * Raised by each started scan or authorize request and lowered by result codes 359, 360, 356
     * and 355; the timeout code 361 and the cancel request never touch it.
     */
    private int mRunnableNum;
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the current state on every connectivity broadcast and only toggles whether OK
            // is enabled, not which mode is shown.
            boolean isAvailable = NetworkUtil.isDataConnectionAvailable(SnApp
                    .getAppContext());
            LogX.i(TAG, "onReceive() ---- isAvailable=" + isAvailable);
            if (isAvailable) {
                restoreLoginUi();
            } else {
                setLogoutUi();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            mUuid = i.getStringExtra(EventUtils.EXTRA_UUID);
            mSystemCode = i.getStringExtra(EventUtils.EXTRA_SYSTEM_CODE);
        }
        setContentView(R.layout.qr_login);
        initView();

        // The literal system code externalSystem picks the external-system prompt; any other
        // value, including null, gets the ordinary computer-login prompt.
        if (TextUtils.equals(mSystemCode, "externalSystem")) {
            mLoginTip.setText(R.string.about_to_login_ext_sys_on_pc);
        } else {
            mLoginTip.setText(R.string.computer_login_confirm);
        }

        // The scan report starts first, raising mRunnableNum to 1 and showing the loading dialog,
        // before the timeout is armed.
        startQrScan(mUuid, mSystemCode);
        // 超过时间后，显示超时提示
        mUiHandler.sendMessageDelayed(mUiHandler.obtainMessage(
                361,
                getString(R.string.qr_login_timeout)), TIMEOUT_IN_MILLIS);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(mNetworkStateReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a timeout that is still pending so it is not delivered after the screen is gone.
        mUiHandler.removeMessages(361);
        // Nulling after unregistering keeps a second pass from calling unregisterReceiver again,
        // which would throw for a receiver no longer registered.
        if (mNetworkStateReceiver != null) {
            unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }

        // Only scan and authorize are cancelled; a cancel request sent on the way out is left to
        // run.
        stopQrScan();
        stopQrAuthorize();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.use_snim_login);
        findViewById(R.id.back).setOnClickListener(this);

        mHeaderIcon = (ImageView) findViewById(R.id.user_header);
        mLoginTip = (TextView) findViewById(R.id.login_tip);
        mLoginError = (TextView) findViewById(R.id.login_error);
        mButtonOk = (Button) findViewById(R.id.btn_ok);
        mButtonRetry = (Button) findViewById(R.id.btn_retry);
        mCancelLogin = (TextView) findViewById(R.id.cancel_login);
        mSyncRecentContainer = findViewById(R.id.sync_recent_container);
        mSyncRecentCheckBox = (CheckBox) findViewById(R.id.check_box);

        mButtonOk.setOnClickListener(this);
        mButtonRetry.setOnClickListener(this);
        mCancelLogin.setOnClickListener(this);
        mSyncRecentContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
            // The back arrow and the cancel link both send the cancel request and close at once;
            // that request has no handler, so its outcome is never shown.
            case R.id.cancel_login:
                startQrCancel(mUuid, mSystemCode);
                finish();
                break;
            case R.id.btn_ok:
                startQrAuthorize(mUiHandler, mUuid, mSystemCode);
                break;
            case R.id.btn_retry:
                // The permission request is issued and then finish() runs right away, so this
                // screen closes whether or not onGranted opens the scanner.
                requestPermissionsIfNecessary(new String[] { Manifest.permission.CAMERA },
                        new PermissionResultAction() {
                            @Override
                            public void onGranted() {
                                startScanIntent();
                            }

                            @Override
                            public void onDenied() {
                                LogX.d(TAG, "permission denied");
                            }
                        });
                finish();
                break;
            case R.id.sync_recent_container:
                mSyncRecentCheckBox.setChecked(!mSyncRecentCheckBox.isChecked());
                break;
        }
    }

    /**
     * 重新打开扫码界面
     */
    private void startScanIntent() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        startActivity(intent);
    }

    private void startQrScan(String uuid, String qrcodeType) {
        // A scan still reported by isExisting() is not restarted, so no second dialog or count
        // increment occurs.
        if (null != mQrScanRunnable && mQrScanRunnable.isExisting()) {
            return;
        }
        showProgressDialog(R.string.loading_wait_dialog);
        LogX.d(TAG, "startQRScan()");
        mQrScanRunnable = new QrLoginMobileScanRunnable(mUiHandler, uuid,
                qrcodeType);
        ThreadPoolManager.execute(mQrScanRunnable);
        // Counted only after queuing, so every counted request has a runnable that can post a
        // result.
        mRunnableNum++;
    }

    private void stopQrScan() {
        if (null != mQrScanRunnable && mQrScanRunnable.isExisting()) {
            ThreadPoolManager.cancel(mQrScanRunnable);
            LogX.d(TAG, "stopQrScan()");
        }
        // Cleared even when nothing was running, so a later startQrScan always creates a fresh
        // runnable.
        mQrScanRunnable = null;
    }

    private void startQrAuthorize(Handler uiHandler, String uuid, String systemCode) {
        if (null != mQrAuthorizeRunnable && mQrAuthorizeRunnable.isExisting()) {
            return;
        }
        showProgressDialog(R.string.login_status_logging_in);
        LogX.d(TAG, "startQrAuthorize()");

        // Unlike the scan and cancel runnables, this one also receives the activity itself along
        // with the handler passed in.
        mQrAuthorizeRunnable = new QrLoginMobileCommonAuthorizeRunnable(this, uiHandler, uuid, systemCode);
        ThreadPoolManager.execute(mQrAuthorizeRunnable);
        mRunnableNum++;
    }

    private void stopQrAuthorize() {
        if (null != mQrAuthorizeRunnable && mQrAuthorizeRunnable.isExisting()) {
            ThreadPoolManager.cancel(mQrAuthorizeRunnable);
            LogX.d(TAG, "stopQrAuthorize()");
        }
        mQrAuthorizeRunnable = null;
    }


    /**
     * Fire-and-forget: no dialog, no handler and no change to mRunnableNum.
     */
    private void startQrCancel(String uuid, String qrcodeType) {
        if (null != mQrCancelRunnable && mQrCancelRunnable.isExisting()) {
            return;
        }
        LogX.d(TAG, "startQrCancel()");
        mQrCancelRunnable = new QrLoginMobileCancelRunnable(uuid, qrcodeType);
        ThreadPoolManager.execute(mQrCancelRunnable);
    }

    private void stopQrCancel() {
        if (null != mQrCancelRunnable && mQrCancelRunnable.isExisting()) {
            ThreadPoolManager.cancel(mQrCancelRunnable);
            LogX.d(TAG, "stopQrCancel()");
        }
        mQrCancelRunnable = null;
    }

    /**
     * 二维码登录失败
     */
    private void setFailureUiMode(String errorMsg) {
        // Failure keeps OK visible so the same uuid can be authorized again, while retry and
        // cancel are hidden.
        mHeaderIcon.setImageResource(R.drawable.qr_login_failed_pc_icon);

        mLoginTip.setVisibility(View.INVISIBLE);

        mLoginError.setVisibility(View.VISIBLE);
        mLoginError.setText(errorMsg);

        mButtonOk.setVisibility(View.VISIBLE);
        mButtonRetry.setVisibility(View.GONE);

        mCancelLogin.setVisibility(View.GONE);
        mSyncRecentContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * 二维码登录成功
     */
    private void setSucceedUiMode() {
        // Success changes only the icon, the tip and the buttons; the cancel link and sync option
        // keep their state, and the handler finishes the screen right after.
        mHeaderIcon.setImageResource(R.drawable.qr_login_success_pc_icon);

        mLoginTip.setVisibility(View.VISIBLE);
        mLoginTip.setText(R.string.login_succeed);

        mLoginError.setVisibility(View.INVISIBLE);

        mButtonOk.setVisibility(View.GONE);
        mButtonRetry.setVisibility(View.GONE);
    }

    /**
     * 二维码登录失败 - 需重新扫码
     */
    private void setRetryUiMode(String errorMsg) {
        // Retry mode hides OK and shows only the rescan button, so the code must be scanned again.
        mHeaderIcon.setImageResource(R.drawable.qr_login_failed_pc_icon);

        mLoginTip.setVisibility(View.INVISIBLE);

        mLoginError.setVisibility(View.VISIBLE);
        mLoginError.setText(errorMsg);

        mButtonOk.setVisibility(View.GONE);
        mButtonRetry.setVisibility(View.VISIBLE);

        mCancelLogin.setVisibility(View.GONE);
        mSyncRecentContainer.setVisibility(View.INVISIBLE);
    }

    private void setLogoutUi() {
        // Only the enabled state changes; a hidden OK button stays hidden, and restoreLoginUi
        // re-enables it when the connection returns.
        mButtonOk.setEnabled(false);
    }

    private void restoreLoginUi() {
        mButtonOk.setEnabled(true);
    }

    private void showProgressDialog(int message) {
        // Any dialog already up is replaced, so a scan dialog gives way to the authorize one; the
        // new dialog can be dismissed with back but not by touching outside.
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
    public void onBackPressed() {
        // Dismisses the dialog first, then sends the cancel request, then lets the default
        // handling finish the screen.
        dismissProgressDialog();
        startQrCancel(mUuid, mSystemCode);
        super.onBackPressed();
    }

    private void dismissProgressDialogAfterCheck() {
        // Uses <= rather than == so a count pushed below zero by extra results still closes the
        // dialog.
        if (mRunnableNum <= 0) {
            dismissProgressDialog();
        }
    }

    public class UiHandler extends Handler {
        /**
         * Private so that only this activity creates it; as an inner class it reads and writes the
         * activity's fields directly.
         */
        private UiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive while the screen is finishing are ignored, including the count
            // update.
            if (isFinishing()) {
                return;
            }
            String errorMsg;
            switch (msg.what) {
                case 359:
                    // Success: the pending timeout is removed, and the screen closes right after
                    // showing the success mode.
                    mRunnableNum--;
                    dismissProgressDialogAfterCheck();
                    mUiHandler.removeMessages(361);
                    setSucceedUiMode();
                    finish();
                    break;
                case 360:
                    mRunnableNum--;
                    dismissProgressDialogAfterCheck();
                    // The runnable supplies the error text in msg.obj, and it is shown in place of
                    // the tip.
                    errorMsg = (String) msg.obj;
                    setFailureUiMode(errorMsg);
                    break;
                // Result 356 and the self-posted timeout 361 share the retry mode, but only 356
                // lowers the count. Example: if the timeout fires while the scan is still out, the
                // count stays 1 and the dialog remains until the scan result arrives.
                case 356:
                case 361:
                    if (msg.what == 356) {
                        mRunnableNum--;
                    }
                    dismissProgressDialogAfterCheck();
                    mUiHandler.removeMessages(361);
                    errorMsg = (String) msg.obj;
                    setRetryUiMode(errorMsg);
                    break;
                // Code 355 only settles the count and possibly the dialog, leaving the current
                // mode unchanged.
                case 355:
                    mRunnableNum--;
                    dismissProgressDialogAfterCheck();
                    break;
                default:
                    // Unknown codes are logged and change nothing, not even the count.
                    LogX.w(TAG, "Unknown result! what=" + msg.what);
                    break;
            }
        }
    }

}
