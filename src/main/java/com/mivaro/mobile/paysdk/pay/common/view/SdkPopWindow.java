/*
 * Shows a centred popup that loads a page into a WebView, with optional bottom actions: a complete
 * button, a next button that guides the user to set a payment password, and a voice/SMS code
 * switch. initCustomPop stores the mode flags and scene, then shows or hides those controls and
 * starts the page load. It uses the views looked up in initViews, so they must be bound first.
 * onClick routes each button tap, and onDismiss clears needSetPayPwd. The WebChromeClient reads
 * that flag on every progress update to decide whether the progress bar shows.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.statistics.tools.SNInstrumentation;

public class SdkPopWindow extends BasePopUpWindow implements View.OnClickListener,
		PopupWindow.OnDismissListener {
	/**
	 * Gates the switchListener call in onClick; set from showSwitch in initCustomPop.
	 */
	public boolean isShowCodeSwitch = false;// 标识是否显示语音变短信的切换
	/**
	 * Starts true; overwritten by showCodeSwitchTips and picks which switch label is shown.
	 */
	public boolean isVoiceCode = true;// 标识是否为语音验证码
	/**
	 * While false, taps on the switch text are ignored and the popup stays open.
	 */
	public boolean canChangeSwitch = false;// 是否可以切换短信语音
	public TextView voiceSwitchText;
	public TextView completeText, nextText;
	public WebView webView;
	public ProgressBar progressBar;
	public SdkPopWindowSwitchListener switchListener;
	public Context context;
	public boolean needSetPayPwd;//是否需要设置支付密码,true需要设置,false不需要
	/**
	 * Compared against SCENE_STANDARD and SCENE_CHE3 in the password callback; the shorter
	 * overloads pass 0, which matches neither.
	 */
	public int scene;
	public View divideLine1,divideLine2;//分割线
	public static int SCENE_STANDARD = 1;//标准支付流程中引导设置支付密码页面弹窗
	public static int SCENE_CHE3 = 2;//车险网销流程中引导设置支付密码页面弹窗

	public SdkPopWindow(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.paysdk2_sms_pop_fragment, null),
				width, height);
		this.context = context;
	}

	public SdkPopWindow(Context context, int width, int height, int layoutId) {
		super(LayoutInflater.from(context).inflate(layoutId, null),
				width, height);
		this.context = context;
	}

	/**
	 * 默认弹框显示刷新条
	 */
	public void initCustomPop(String url,String smsMessage) {
		// Defaults are no password guide, scene 0, switch hidden, SMS-type label, switch disabled
		// and no listener, so only the page and its progress bar appear.
		initCustomPop(url,smsMessage,false,0,false,true,false,null);
	}

	@Override
	public void initEvents() {
		// The content root's id matches none of onClick's branches, so a tap on it falls through
		// without action.
		contentView.setOnClickListener(this);
		setOnDismissListener(this);
	}

	@Override
	public void initViews() {
		voiceSwitchText = (TextView) findViewById(R.id.tv_voice_switch);
		voiceSwitchText.setOnClickListener(this);
		completeText = (TextView) findViewById(R.id.tv_complete);
		completeText.setOnClickListener(this);
		divideLine1 = findViewById(R.id.view_divide_line1);
		divideLine2 = findViewById(R.id.view_divide_line2);
		nextText = (TextView) findViewById(R.id.tv_next);
		nextText.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.sdk_wv_pop_sdk);
		// Drops that named JavaScript bridge from the WebView so pages cannot reach it through
		// that name.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		progressBar = (ProgressBar) findViewById(R.id.sdk_pb_pop_loading);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_complete) {
			dismiss();
		} else if (id == R.id.tv_next) {
			//需要设置支付密码时跳转到设置支付密码界面
			if(needSetPayPwd){
				// The context is cast to Activity, so a popup built from a non-Activity context
				// throws ClassCastException here.
				PayPwdSdkHelper.setPayPwd((Activity) context,new PayPwdSdkHelper.SNPayPwdListener() {
					@Override
					public void callBack(KernelConfig.SDKResult result) {
						// The callback runs after the popup is dismissed, so it reads the scene
						// through the static accessor instead of relying on the cleared password
						// flag.
						if(getScene(SdkPopWindow.this) == SCENE_STANDARD){
							//重新进入标准支付流程
							SDKUtils.reCommonPayNoStatistic((Activity)getContext(SdkPopWindow.this));
						}else if(getScene(SdkPopWindow.this) == SCENE_CHE3){
							//退出SDK,交给宿主处理
							SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
						}
					}
				});
			}
			// Dismisses right after starting the password flow, whether or not that flow was
			// launched.
			dismiss();
		} else if (id == R.id.tv_voice_switch) {
			if (!canChangeSwitch) {
				return;
			}
			if (isShowCodeSwitch) {
				// switchListener is only assigned when showSwitch is true, so this guard keeps it
				// from being called while null.
				switchListener.onPopCodeSwitch();
			}
			dismiss();
		}
	}

	@Override
	public void onDismiss() {
		// Clearing the flag lets later progress updates show the bar again and returns the switch
		// labels to their non-guide wording.
		needSetPayPwd = false;
	}

	/**
	 * 是否可以切换短信语音，false时做灰色显示
	 *
	 * @param canChangeSwitch
	 */
	public void setCanChangeSwitch(boolean canChangeSwitch) {
		this.canChangeSwitch = canChangeSwitch;
		LogUtils.e("SdkPopWindow", "isCanChangeSwitch：" + this.canChangeSwitch + "---isShowCodeSwitch:" + isShowCodeSwitch);
		if (this.canChangeSwitch) {
			// Blue marks an enabled switch, the border-line colour a greyed-out one.
			voiceSwitchText.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
		} else {
			voiceSwitchText.setTextColor(ResUtil.getColor(R.color.paysdk_color_border_line));
		}
	}

	/**
	 * 显示切换短信语音验证码的tips
	 */
	public void showCodeSwitchTips(boolean isVoiceSms) {
		this.isVoiceCode = isVoiceSms;
		if (isVoiceCode) {
			// Depends on needSetPayPwd, so initCustomPop assigns that flag before calling here.
			if(this.needSetPayPwd){
				voiceSwitchText.setText("使用语音验证码");
			}else {
				voiceSwitchText.setText("切换语音验证码");
			}
		} else {
			voiceSwitchText.setText("切换短信验证码");
		}
	}

	@Override
	public void init() {

	}
	
	public void showPopWindow(View view) {
		showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 初始化自定义的弹出框
	 * @param url
	 * @param smsMessage
	 * @param showSwitch
	 * @param smsType
	 * @param canChangeSwitch
	 * @param switchListener
	 */
	public void initCustomPop(String url, String smsMessage, boolean showSwitch, boolean smsType,
							  boolean canChangeSwitch, SdkPopWindowSwitchListener switchListener){
		// Passes no password guide and scene 0 to the full overload.
		initCustomPop(url, smsMessage, false, 0, showSwitch, smsType, canChangeSwitch, switchListener);
	}
	/**
	 * 初始化自定义的弹出框
	 * @param url
	 * @param smsMessage
	 * @param needSetPayPwd 是否需要引导用户去设置支付密码
	 * @param scene 场景 1:标准支付流程；2：车险网销流程
	 * @param showSwitch
	 * @param smsType
	 * @param canChangeSwitch
	 * @param switchListener
	 */
	public void initCustomPop(String url, String smsMessage, boolean needSetPayPwd, int scene, boolean showSwitch, boolean smsType,
						final boolean canChangeSwitch, SdkPopWindowSwitchListener switchListener) {
		LogUtils.e("SdkPopWindow", "showSwitch：" + showSwitch + "---smsType:" + smsType + "---canChangeSwitch:" + canChangeSwitch);
		this.needSetPayPwd = needSetPayPwd;
		this.scene = scene;
		// The guide mode hides the progress bar for good, since onProgressChanged also keeps it
		// hidden while this flag is set.
		if(needSetPayPwd){
			//显示去设置支付密码的弹窗，底部的next按钮
			progressBar.setVisibility(View.GONE);
			nextText.setVisibility(View.VISIBLE);
			divideLine2.setVisibility(View.VISIBLE);
			completeText.setText("确定");
		}
		this.isShowCodeSwitch = showSwitch;
		this.canChangeSwitch = canChangeSwitch;
		// Also recolours the switch text to match its enabled state.
		setCanChangeSwitch(canChangeSwitch);
		// With the switch shown, the complete button label depends on the guide mode, e.g. guide
		// plus switch gives "我知道了", switch alone gives "继续验证".
		if (isShowCodeSwitch) {
			showCodeSwitchTips(smsType);
			progressBar.setVisibility(View.GONE);
			voiceSwitchText.setVisibility(View.VISIBLE);
			divideLine1.setVisibility(View.VISIBLE);
			this.switchListener = switchListener;
			if (this.needSetPayPwd){
				completeText.setText("我知道了");
			}else {
				completeText.setText("继续验证");
			}
		}
		// Full width and content height, so the popup grows with the loaded page.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		webView.setLayoutParams(param);
		// Stops the WebView from offering to store passwords typed into the page.
		webView.getSettings().setSavePassword(false);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Example: at 40% with no guide the bar is made visible and set to 40; at 100%, or
				// at any value while needSetPayPwd is true, it is hidden.
				if (newProgress == 100 || isNeedSetPayPwd(SdkPopWindow.this)) {
					getProgressBar(SdkPopWindow.this).setVisibility(View.GONE);
				} else {
					if (getProgressBar(SdkPopWindow.this).getVisibility() == View.GONE) {
						getProgressBar(SdkPopWindow.this).setVisibility(View.VISIBLE);
					}
					getProgressBar(SdkPopWindow.this).setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		SNInstrumentation.loadUrl(webView, url);
	}
	

	public interface SdkPopWindowSwitchListener {
		void onPopCodeSwitch();
	}

	public static boolean isNeedSetPayPwd(SdkPopWindow sdkPopWindow){
		return sdkPopWindow.needSetPayPwd;
	}

	public static ProgressBar getProgressBar(SdkPopWindow sdkPopWindow){
		return sdkPopWindow.progressBar;
	}

	public static int getScene(SdkPopWindow sdkPopWindow){
		return sdkPopWindow.scene;
	}

	public static Context getContext(SdkPopWindow sdkPopWindow){
		return sdkPopWindow.context;
	}

}
