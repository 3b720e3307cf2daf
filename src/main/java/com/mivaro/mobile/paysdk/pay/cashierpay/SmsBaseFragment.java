/*
 * Drives the cashier's verification step, as either an SMS-code page or a face-verification
 * waiting page, chosen by the "isFaceMode" argument read in onCreate. In SMS mode it binds the
 * code field, the secure keyboard, the next button and a 60-second resend countdown. SmsObserver
 * handles the send-code reply by starting that countdown and refreshing the phone tips. In face
 * mode it runs a pulsing and rotating loading animation and calls sendFacePay. Subclasses fill the
 * empty hooks (initData, sendFacePay, faceToSmsVerify, changeSwitch) and share state through the
 * public fields; two dialogs cover the account-unfreeze and anti-fraud cases.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.SNFundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay.SmsAndPayResponse;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.faceverify.PaySdkFaceVerifyManager;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.faceverify.fragment.PaySdkFaceVerifyFailedFragment;

import java.util.HashMap;
import java.util.Map;

public class SmsBaseFragment extends BaseFragment {

    public BaseActivity activity;
    public View rootView;
    /**
     * The help pop-up of the SMS pages ("didn't get the code?"), made on first use.
     */
    public SdkPopWindow popWindow;
    /**
     * 是否需要弹出密码键盘
     */
    public boolean keyboardPending = true;
    /**
     * 密码键盘
     */
    public NewPaySafeKeyboardPopWindow safeKeyboardPopWindow;
    /**
     * 倒计时器
     */
    public TimeCount smsCountDown;
    /**
     * 发送短信验证码接口返回数据
     */
    public SmsResponseInfo smsResponseInfo;

    /**
     * Set from the arguments in onCreate; it decides which layout onCreateView inflates and
     * whether onResume and onPause log the face waiting page.
     */
    public boolean isFaceMode;
    public RelativeLayout faceVerifyCancelLayout;
    public ImageView faceVerifyLoadingCenter;
    public ImageView faceVerifyLoadingLine;
    public TextView faceVerifyLoadingTrips;
    public TextView faceVerifyTrips;
    public SdkPopWindow sdkPopWindow;

    public TextView phoneLabel;
    public String phone;                       // 用户手机号
    public TextView phoneTip;                  // 验证码发送手机号提示
    public EditText smsCodeEdit;
    public TextView noSmsProtocol;             // 未出现短信协议
    public TextView noPhoneTip;                // 缺省提示
    public String smsTag;
    public String smsType = "1";
    public long sendTime;                      // 发送时间
    /**
     * Read only at the end of initView, so a subclass must set it before onCreateView runs for the
     * countdown to start with the page.
     */
    public boolean shouldStartTimer;
    public boolean isSmsVerify = true;         // 默认true手机短信验证,若有语音验证,则为false.
    public Button getSmsCodeButton;            // 获取验证码按钮
    public Button nextButton;                  // 下一步
    public NetDataListener<CashierBean> cashierListener; // 交易处理监听
    /**
     * Becomes true when the countdown ends, just before changeSwitch is called.
     */
    public boolean timeFinished = false;
    /**
     * While true, taps on the face cancel area are ignored; stopFaceAnimation clears it.
     */
    public boolean faceVerifyRunning = true;  // 人脸识别界面图片闪动状态

    /**
     * Scales both the sweep and the duration in startRotateAnimation, so the turning rate stays
     * the same: 1 gives 360° in 1500 ms, 2 gives 720° in 3000 ms, both 240° per second.
     */
    public int rotateSpeed = 1;              //刷脸转圈速度

    public String loanPayWhiteToken;

    /**
     * Set to true by the anti-fraud dialog's continue button just before sendFacePay is called
     * again.
     */
    public boolean facePayRetry = false;
    public String faceVerifyToken;
    public String faceVerifySerialNo;
    public String faceVerifyExtra;

    /**
     * Returns false and shows nothing when the info is null or its unfreeze URL or message is
     * empty; otherwise logs an exposure event, shows a dialog that cannot be dismissed without a
     * button, and returns true so the caller can tell the dialog has taken over.
     */
    public boolean checkRiskUserUnfreeze(final UnfreezeInfo unfreezeInfo) {
        if (unfreezeInfo == null || TextUtils.isEmpty(unfreezeInfo.getUnfreezeUrl()) || TextUtils.isEmpty(unfreezeInfo.getUnfreezeMsg())) {
            return false;
        }
        SnStatisticUtils.setExposureEvent(dialogFreezeExposureStatisticsData());
        // Captured as a final local so the right-button listener can pass it on; it hides the
        // field of the same name.
        final Activity activity = getActivity();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_card_sign_dialog_exit);
        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_dialog_user_unfreeze);
        CustomDialog.setDialogBackground(bundle, R.drawable.paysdk_bg_buttongray_normal);
        CustomDialog.setContent(bundle, unfreezeInfo.getUnfreezeMsg());
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(buildSmsClickMap());
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(buildRetryClickMap());
                CustomDialog.dismissDialog();
                // The unfreeze result callback is empty, so this fragment does nothing with the
                // outcome.
                SNFundUnfreezeManager.getInstance().unFreezeNew(activity, unfreezeInfo.getUnfreezeUrl(), new SNFundUnfreezeManager.FundUnfreezeListener() {
                    @Override
                    public void onFundFreezeCallBack(KernelConfig.SDKResult result) {

                    }
                });
            }
        });
        CustomDialog.show(getFragmentManager(), bundle);
        return true;
    }

    /**
     * Each call builds a fresh map from dialogFreezeExposureStatisticsData, so overriding "eleid"
     * here never changes the exposure map or the other click map.
     */
    public final Map<String, String> buildSmsClickMap() {
        Map<String, String> centerParams = dialogFreezeExposureStatisticsData();
        centerParams.put("eleid", "pit20200220140425376");
        return centerParams;
    }

    public final Map<String, String> buildRetryClickMap() {
        Map<String, String> centerParams = dialogFreezeExposureStatisticsData();
        centerParams.put("eleid", "pit20200220130303095");
        return centerParams;
    }

    /**
     * Base page and module ids shared by the exposure event and both click events; the exposure
     * itself goes out with an empty element id.
     */
    public Map<String, String> dialogFreezeExposureStatisticsData() {
        Map<String, String> centerParams = new HashMap<>();
        centerParams.put("pageid", "JR010101003100010001");
        centerParams.put("modid", "div20200220130112235");
        centerParams.put("eleid", "");
        return centerParams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here or this throws; a missing "isFaceMode" key means
        // SMS mode.
        isFaceMode = getArguments().getBoolean("isFaceMode", false);
        loanPayWhiteToken = getArguments().getString("loanPayWhiteTokenTemp");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Face mode skips initView, so the SMS views, safeKeyboardPopWindow and smsCountDown stay
        // null and SMS-only methods such as refreshPhoneTips cannot be used.
        if (isFaceMode) {
            rootView = inflater.inflate(R.layout.paysdk_fragment_face_verify_success, container, false);
            interceptViewClickListener(rootView);
            initFaceVerifyViews(rootView);
            // Called after initFaceVerifyViews because the animations need the image views it
            // looks up.
            startFaceVerify();
        } else {
            rootView = inflater.inflate(R.layout.paysdk_fragment_eppsmscheck_layout, container, false);
            setHeadTitle(getString(R.string.paysdk_title_phone_sms));
            interceptViewClickListener(rootView);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Null in face mode; cancelling stops the countdown ticking after the fragment is gone.
        if (smsCountDown != null) {
            smsCountDown.cancel();
        }
        super.onDestroy();
    }

    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // keyboardPending makes the keyboard open by itself only on the first resume; later
        // resumes leave it closed.
        if (safeKeyboardPopWindow != null && keyboardPending) {
            keyboardPending = false;
            safeKeyboardPopWindow.showPop();
        }
        if (isFaceMode) {
            StatisticUtil.onNewResume(this, ResUtil.getString(R.string.paysdk_static_face_waiting));
        }
    }

    @Override
    public void onPause() {
        // The keyboard pop-up is closed before the fragment pauses.
        dismissKeyboard();
        super.onPause();
        if (isFaceMode) {
            StatisticUtil.onNewPause(this, ResUtil.getString(R.string.paysdk_static_face_waiting));
        }
    }

    public void dismissKeyboard() {
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.dismiss();
        }
    }

    public final void initFaceVerifyViews(View rootView) {
        faceVerifyCancelLayout = (RelativeLayout) rootView.findViewById(R.id.paysdk_face_verify_loading_cancel);
        // The cancel area only acts once the animation has stopped; a tap then logs a click and
        // hands the fragment's arguments to failToChangePayAays.
        faceVerifyCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!faceVerifyRunning) {
                    SnStatisticUtils.setClickEvent(getCloseClickMap());
                    PaySdkFaceVerifyManager faceVerifyManager = new PaySdkFaceVerifyManager();
                    faceVerifyManager.failToChangePayAays(getActivity(), getArguments());
                }
            }
        });
        faceVerifyLoadingCenter = (ImageView) rootView.findViewById(R.id.paysdk_face_verify_loading_center);
        faceVerifyLoadingLine = (ImageView) rootView.findViewById(R.id.paysdk_face_verify_loading_line);
        faceVerifyLoadingTrips = (TextView) rootView.findViewById(R.id.face_verify_loading_trips);
        faceVerifyTrips = (TextView) rootView.findViewById(R.id.face_verify_trips);
    }

    private Map<String, String> getCloseClickMap() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100090009");
        map.put("modid", "div20200211180138561");
        map.put("eleid", "pit20200211180246936");
        return map;
    }

    public final void startFaceVerify() {
        // Token and serial number are read from the arguments before sendFacePay, which subclasses
        // implement.
        faceVerifyToken = getArguments().getString("faceVerifyToken");
        faceVerifySerialNo = getArguments().getString("faceVerifySerialNo");
        startFaceAnimation();
        sendFacePay();
    }

    /**
     * Hook for subclasses; called from startFaceVerify and again from the anti-fraud dialog's
     * continue button.
     */
    public void sendFacePay() {
    }

    public void faceToSmsVerify(SmsAndPayResponse response) {
    }

    public final void startFaceAnimation() {
        faceVerifyRunning = true;
        startAlphaAnimation(faceVerifyLoadingCenter);
        startRotateAnimation(faceVerifyLoadingLine, rotateSpeed);
    }

    /**
     * Clearing faceVerifyRunning also makes the cancel area respond; the views must already exist
     * from initFaceVerifyViews.
     */
    public void stopFaceAnimation() {
        faceVerifyRunning = false;
        faceVerifyLoadingCenter.clearAnimation();
        faceVerifyLoadingLine.clearAnimation();
    }

    public final void startRotateAnimation(View view, int rotateSpeed) {
        // The pivot lies at 1f of the view's own width and height, which is its bottom-right
        // corner.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360 * rotateSpeed,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        rotateAnimation.setDuration(rotateSpeed * 1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        view.startAnimation(rotateAnimation);
    }

    public final void startAlphaAnimation(View view) {
        // Fades from full to 10% opacity in 2000 ms and back, so with REVERSE one full pulse lasts
        // 4 seconds and repeats without end.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Adds the face result to the caller's arguments bundle itself and replaces the content of
     * layout_fragment; commitAllowingStateLoss does not throw if the activity state has already
     * been saved, but the change may then be lost.
     */
    public void showFaceVerifyFailed(FragmentActivity activity, ValidateFaceElement data, Bundle arguments) {
        Fragment fragment = new PaySdkFaceVerifyFailedFragment();
        arguments.putParcelable("validateFaceElement", data);
        fragment.setArguments(arguments);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = "PaySdkFaceVerifyFailedFragment";
        transaction.replace(R.id.layout_fragment, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化界面
     */
    public final void initView(View rootView) {
        phoneTip = (TextView) rootView.findViewById(R.id.sms_phone_tip);
        phoneLabel = (TextView) rootView.findViewById(R.id.sms_phone_lab);
        noPhoneTip = (TextView) rootView.findViewById(R.id.sms_no_phone_tip);
        smsCodeEdit = (EditText) rootView.findViewById(R.id.epp_sms_code);
        safeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), smsCodeEdit, 3);
        safeKeyboardPopWindow.setNeedSupportLongPress(true);
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The next button turns on once the trimmed code has at least four characters:
                // "1234" enables it, "123" or " 123 " disables it.
                if (smsCodeEdit.getText().toString().trim().length() > 3) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        View deleteSmsCode = rootView.findViewById(R.id.smscode_delete);
        EditTextUtils.editSmsCode(smsCodeEdit, deleteSmsCode, 6);
        getSmsCodeButton = (Button) rootView.findViewById(R.id.epp_getsms_code);
        noSmsProtocol = (TextView) rootView.findViewById(R.id.paysdk2_no_sms_protoy);
        nextButton = (Button) rootView.findViewById(R.id.next);
        // Starts disabled; only the watcher above turns it on.
        nextButton.setEnabled(false);

        // 验证码倒计时
        smsCountDown = new TimeCount(60000, 1000, getSmsCodeButton, new TimeCount.TimeCountFinishListener() {
            @Override
            public void onTimeFinish() {
                timeFinished = true;
                changeSwitch();
            }
        });
        // Otherwise the countdown starts only when SmsObserver gets a successful send reply.
        if (shouldStartTimer) {
            smsCountDown.start();
        }
    }

    /**
     * Hook for subclasses, called when the resend countdown ends.
     */
    public void changeSwitch() {
    }

    /**
     * 发送验证码返回处理
     */
    public class SmsObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            // The progress spinner is dismissed first, so it closes even when the fragment is
            // already gone.
            ProgressView.getInstance().dismissProgress();
            // Stops here if the fragment or its activity is finished, before any view is touched.
            if (ActivityUtil.isFragmentDestory(getActivity(), SmsBaseFragment.this)) {
                return;
            }
            if (cashierBean == null) {
                ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
                return;
            }
            // The response data is cast before the code is checked, so it must be a
            // SmsResponseInfo whatever the result.
            SmsResponseInfo smsResponseInfo = (SmsResponseInfo) cashierBean.getResponseData();
            // "0000" is the success code; any other code shows the server's message and leaves the
            // countdown and tips unchanged.
            if ("0000".equals(cashierBean.getResponseCode())) {
                ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
                smsCountDown.start();
                // phone is replaced only when the reply carries a non-empty hidden phone;
                // otherwise the earlier value and tips stay.
                if (smsResponseInfo.getSmsInfo() != null && !TextUtils.isEmpty(smsResponseInfo.getSmsInfo().getHidePhone())) {
                    phone = smsResponseInfo.getSmsInfo().getHidePhone();
                    refreshPhoneTips();
                }
                // Qualified because the local variable of the same name hides the field.
                SmsBaseFragment.this.smsResponseInfo = smsResponseInfo;
            } else {
                ToastUtil.showMessage(cashierBean.getResponseMsg());
            }
        }

    }

    /**
     * An empty phone shows the fallback tip and hides the phone views; otherwise the phone is
     * shown at 20sp under the sent-to tip.
     */
    public void refreshPhoneTips() {
        if (TextUtils.isEmpty(phone)) {
            noPhoneTip.setVisibility(View.VISIBLE);
            noPhoneTip.setText(ResUtil.getString(R.string.paysdk_sms_no_phone_text));
            phoneTip.setVisibility(View.GONE);
            phoneLabel.setVisibility(View.GONE);
        } else {
            noPhoneTip.setVisibility(View.GONE);
            phoneTip.setVisibility(View.VISIBLE);
            phoneTip.setText(ResUtil.getString(R.string.paysdk_sms_phone_text));
            phoneLabel.setVisibility(View.VISIBLE);
            phoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            phoneLabel.setText(phone);
        }
        setHeadTitle("短信验证");
        // Runs last so that in voice mode its texts and size overwrite the SMS ones set above.
        showVoiceCallTips();
    }

    public final void showVoiceCallTips() {
        // Only in voice mode (isSmsVerify false): both tips say a voice call was placed to phone,
        // the label asks the user to answer and note the code at 16sp, and the title changes.
        if (!isSmsVerify) {
            noPhoneTip.setText("已向" + phone + "进行语音电话呼叫");
            phoneTip.setText("已向" + phone + "进行语音电话呼叫");
            phoneLabel.setText("请注意接听并记录验证码");
            phoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            setHeadTitle("语音验证");
        }
    }

    /**
     * Shows a dialog that cannot be dismissed without a button: continue retries the face payment,
     * exit leaves the SDK with ABORT.
     */
    public void showCsiAntiFraudDialog(String errorMsg) {
        Bundle args = new Bundle();
        CustomDialog.setLeftBtnTxt(args, R.string.paysdk_card_sign_dialog_continue);
        CustomDialog.setLeftBtnColor(args, R.color.paysdk_color_333333);
        CustomDialog.setRightBtnTxt(args, R.string.paysdk_card_sign_dialog_exit);
        CustomDialog.setWarning(args, true);
        CustomDialog.setTitle(args, R.string.paysdk_card_sign_dialog_title);
        CustomDialog.setTitleColor(args, R.color.paysdk_color_333333);
        CustomDialog.setTitleBold(args, true);
        CustomDialog.setContent(args, errorMsg);
        CustomDialog.setDialogBackground(args, R.drawable.paysdk_bg_buttongray_normal);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener does not close the dialog; it puts the left button into a loading
                // state, sets facePayRetry and calls sendFacePay again.
                CustomDialog.getInstance().setleftBtnLoading();
                facePayRetry = true;
                sendFacePay();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        args.putBoolean("isCancelable", false);
        CustomDialog.show(getFragmentManager(), args);
    }
}
