/*
 * Runs the loan-payment screen where a free-length password is entered and submitted with a
 * confirm button. onCreate reads the loan cashier bean and creates the loan network helper, the
 * observer and the keyboard controller. onCreateView inflates the layout and wires the views,
 * listeners and title bar. The confirm button is enabled once the text is longer than five
 * characters. Pressing it checks the network, disables input, takes the encoded password from the
 * field and sends the loan payment request. The idle flag, cleared by disableInput and set by
 * resetUiState, decides whether back presses are consumed and whether onResume resets the screen.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.view.DenseSecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindowController;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.LoanPayEnterActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * 贷款支付复杂密码验证fragment
 *
 */
public class LoanDenseFragment extends NewPayHandlerFragment{

	public SheetPayTitleBar titleBar;
	/**
	 * Supplies both the inner editText used by the keyboard and the encoded password read in
	 * submitPassword.
	 */
	public DenseSecurityPasswordEditText passwordEdit;
	public Button confirmButton;
	public NewPaySafeKeyboardPopWindowController safeKeyboard;
	public SheetPayLoadingView loadingView;

	//输入密码的Edittext
	public EditText editText;

	//上个界面传过来的收银台数据
	public CashierLoanResponseInfoBean cashierBean2;


	/**
	 * 当前界面的布局View
	 */
	public View rootView;

	//判断界面的是否处于空闲状态
	public boolean idle = true;


	@Override
	public void onPayFailed(String resultCode, String errorMsg) {
		super.onPayFailed(resultCode, errorMsg);
		//重置输入状态
		resetUiState();
		// An empty result code only resets the screen and shows no error dialog.
		if(!resultCode.equals("")){
			showErrorDialog(resultCode, errorMsg);
		}
	}

	@Override
	public boolean interceptBackPressed() {
		// While disableInput has cleared idle, back presses are swallowed until resetUiState runs.
		return !idle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, cashierBean2 stays null and is passed on as null to the request and
		// the error handler.
		if (getArguments() != null) {
			cashierBean2 = (CashierLoanResponseInfoBean) getArguments().getParcelable("cashierBean");
        }

		loanPaymentHelper = new SdkLoanNetHelper();
		loanPaymentListener = new LoanPaymentObserver();
		// Created here so that initListeners can bind it and show it as soon as the views exist.
		safeKeyboard = new NewPaySafeKeyboardPopWindowController(payActivity) ;//初始化键盘
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//拦截点击穿透
		rootView = inflater.inflate(R.layout.sheet_pay_dense_fragment, null);
		interceptViewClickListener(rootView);
		//初始化界面需要用到的控件和Listener
		initPwdCommonView(rootView);

		// initTitleBar inside initViews makes loadingView visible. Because idle starts as true,
		// the first onResume calls resetUiState, which hides it again and clears the field.
		initViews();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// During a request idle is false, so coming back to the foreground keeps the disabled,
		// loading state instead of clearing it.
		if (idle) {
			resetUiState();
		}
	}

    @Override
    public void onPause() {
        super.onPause();
        if (safeKeyboard != null) {
			safeKeyboard.dismiss();
		}
    }


	public final void forgetPayPwd() {
		// 清空输入框原有的密码
		safeKeyboard.clearText(editText);

		FindPwdActionManager findPwdActionManager = new FindPwdActionManager();
		// 触发忘记支付密码的逻辑
		findPwdActionManager.findPayPwd(payActivity, new PayPwdSdkHelper.SNPayPwdListener() {
			@Override
			public void callBack(KernelConfig.SDKResult result) {
				switch (result) {
					case SUCCESS:
						// 找回成功，从设置页面返回到传入密码页面
						((LoanPayEnterActivity)payActivity).findPwdSuccess();
						break;
					default:
						break;
				}
			}
		});
	}

	public final void initListeners() {
		safeKeyboard.setBindedEditText(editText);
		// The popup is shown as soon as the views are wired, before onResume runs.
		safeKeyboard.showPop();

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only for lengths of six or more. For example, five
				// characters keep it disabled and six enable it.
				if (s.toString().length() > 5) {
					confirmButton.setEnabled(true);
				} else {
					confirmButton.setEnabled(false);
				}
			}
		});

		// Rebuilds the layout's hint with a 14dp absolute-size span over its full length, so the
		// hint is drawn at 14dp while typed text keeps the field's own size.
		String hint = editText.getHint().toString();
		SpannableString spannableString = new SpannableString(hint);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
		spannableString.setSpan(ass, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString spannableString2 = new SpannableString(spannableString);
		editText.setHint(spannableString2);
		titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
			@Override
			public void onTitleBarClickListener(int position) {
				// Position 0 is the close icon and position 1 is the forget-password text,
				// matching initTitleBar.
				switch (position) {
					// 关闭支付界面
					case 0:
						SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
						break;
					// 忘记支付密码
					case 1:
						forgetPayPwd();
						break;
					default:
						break;
				}
			}
		});
	}

	public final void submitPassword() {

		// The offline check comes before disableInput, so the screen stays usable and nothing is
		// sent.
		if (!FunctionUtils.isNetConnect()) {
			ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
			return;
		}
		disableInput();
		// The field already supplies encoded data, so no hashing is done here, unlike the
		// direct-pay simple screen.
		payPwd = passwordEdit.getEncodeData();
		// The cashier info must be set before the request is sent.
		setLoanCashierInfo(cashierBean2);
		sendLoanPaymentRequest();
	}


	public final void initViews() {
		titleBar = findView(rootView, R.id.sheet_pay_dense_titlebar);
		passwordEdit = findView(rootView, R.id.sheet_pay_dense_edit);
		editText = passwordEdit.getSecurityEdit();
		loadingView = findView(rootView, R.id.sheet_pay_dense_loading);
		confirmButton = findView(rootView, R.id.sheet_pay_dense_btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPassword();
			}
		});
		initListeners();

		initTitleBar();
	}

	/**
	 * 初始化titlebar
	 */
	public final void initTitleBar() {
		titleBar.initTitleBar(R.string.paysdk2_pay_title_hint,
				R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
		// The screen starts out loading; resetUiState later hides the loading view on the first
		// resume.
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 禁用交互控件的输入状态
	 */
	public final void disableInput () {
		// Also disables the confirm button, the title bar and the field itself, so a second submit
		// cannot start while the request is running.
		idle = false;
		confirmButton.setClickable(false);
		titleBar.setTitleBarClickStatus(false);
		editText.setEnabled(false);
		loadingView.setVisibility(View.VISIBLE);
		if (safeKeyboard != null) {
			safeKeyboard.setEnablePopShow(false);
			// 公共键盘关闭
			safeKeyboard.dismiss();
		}
	}

	/**
	 * 重置输入状态Idle
	 */
	public final void resetUiState () {
		idle = true;
		confirmButton.setClickable(true);
		titleBar.setTitleBarClickStatus(true);
		editText.setEnabled(true);
		// The keyboard clears the bound field so that a retry starts from an empty password.
		safeKeyboard.clearText(editText);
		loadingView.setVisibility(View.GONE);
		if (safeKeyboard != null) {
			safeKeyboard.setEnablePopShow(true);
		}
	}

	public final void showErrorDialog(String code, String msg) {
		// The handler is given this fragment as well as the activity and the loan bean.
		CashierNewPayErrorHandler errorHandler = new CashierNewPayErrorHandler(this, payActivity, cashierBean2);
		errorHandler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {

			@Override
			public void onLeftListener() {
				if (safeKeyboard != null) {
					safeKeyboard.showPop();
				}
			}
		});
		// The left button of the resulting dialog reshows the keyboard through the interface set
		// above.
		errorHandler.handleWillPayError(code,msg,ifaaMessage);
	}

}
