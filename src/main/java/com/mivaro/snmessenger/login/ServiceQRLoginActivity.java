/*
 * Confirmation screen for a scanned service QR login. On create it shows a progress dialog and
 * runs a scan task in the thread pool with the uuid and system code from the intent. The Ok button
 * runs an authorize task with the same values. Both tasks report back through UiHandler, which
 * closes the dialog and puts the screen into a success or failure state. Cancel only changes the
 * screen locally.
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
 * 服务号扫码登录确认页面
 */
public class ServiceQRLoginActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = ServiceQRLoginActivity.class.getSimpleName();
	/** 登录提示 */
	private TextView mLoginTip;
	/** 取消登录 */
	private Button mButtonCancel;
	/** 确认登录 */
	private Button mButtonOk;
	/** 头像 */
	private CircleView mHeaderIcon;
	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, which for an
	 * activity is the main thread, so replies from the pool threads are handled on the UI thread.
	 * It is created here, before onCreate hands it to the scan task.
	 */
	private UiHandler mUiHandler;
	private String mUuid, mSystemCode;
	/**
	 * 进度条对话框
	 */
	private ProgressBarDialogFragment mDialog;

	public ServiceQRLoginActivity() {
		mUiHandler = new UiHandler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_qr_login);
		Intent intent = getIntent();
		// Without an intent both ids stay null and are still passed to the tasks below.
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
		// 初始化参数
		mLoginTip.setText(R.string.service_qr_login_confirm_tip);
		mHeaderIcon.setImageResource(R.drawable.qr_login_default_service_icon);
		// Shown before the scan task starts; UiHandler closes it when the task's message arrives.
		showProgressDialog(R.string.loading_wait_dialog);
		// 从web后台获取当前要登录服务号的信息
		ThreadPoolManager.execute(new QrLoginMobileScanRunnable(mUiHandler, mUuid, mSystemCode));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_ok:
			login();
			break;
		case R.id.btn_cancel:
			cancel();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 授权二维码登录
	 */
	private void login() {
		showProgressDialog(R.string.login_status_logging_in);
		// Unlike the scan task, this one also receives the activity itself.
		ThreadPoolManager.execute(new QrLoginMobileAuthorizeRunnable(this, mUiHandler, mUuid, mSystemCode));
	}

	/**
	 * 显示登录状态。
	 *
	 * @param loginSuccess
	 * 			true 成功
	 * @param error
	 * 				失败时，提示错误信息
	 */
	private void showLoginStatus(boolean loginSuccess, String error) {
		// Both buttons are hidden for either outcome, so no further login or cancel can start from
		// this screen.
		mButtonOk.setVisibility(View.INVISIBLE);
		mButtonCancel.setVisibility(View.INVISIBLE);
		if (loginSuccess) {
			mLoginTip.setText(R.string.service_number_logged_in);
			mHeaderIcon.setImageResource(R.drawable.operation_successed);
		} else {
			mLoginTip.setText(error);
			mHeaderIcon.setImageResource(R.drawable.operation_canceled);
		}
	}

	/**
	 * 取消登录。
	 */
	private void cancel() {
		// No network call is made; the screen only switches to its cancelled state.
		mButtonOk.setVisibility(View.INVISIBLE);
		mButtonCancel.setVisibility(View.INVISIBLE);
		mHeaderIcon.setImageResource(R.drawable.operation_canceled);
		mLoginTip.setText(R.string.service_number_login_cancelled);
	}

	public class UiHandler extends Handler {

		private UiHandler() {
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive once the activity is finishing are dropped, so a closing screen
			// is never updated.
			if (isFinishing()) {
				return;
			}
			// Every message closes the dialog first, including codes the switch does not handle.
			dismissProgressDialog();
			switch (msg.what) {
			// 356 and 358 both show failure with the String in msg.obj; 357 shows success; any
			// other code leaves the screen as it was.
			case 356:
				showLoginStatus(false, (String) msg.obj);
				break;
			case 357:
				showLoginStatus(true, null);
				break;
			case 358:
				String error = (String) msg.obj;
				showLoginStatus(false, error);
				break;
			}
		}
	}
	
	private void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * Any existing dialog is closed first, so the login step's dialog replaces the scan step's.
	 * Back can cancel it, but a tap outside cannot.
	 */
	private void showProgressDialog(int resId) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = ProgressBarDialogFragment.getInstance(this);
		mDialog.setMessage(resId);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show(getFragmentManager(), null);
	}

}
