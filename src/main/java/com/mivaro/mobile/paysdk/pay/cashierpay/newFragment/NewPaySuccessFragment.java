/*
 * Shows the payment-success sheet as three chained animations and then picks what happens after
 * payment. The pay icon scales, then the completion icon fades in, then the text fades in, and
 * each step is started from the end callback of the one before. When the text animation ends, the
 * arguments bundle saved in onCreate decides which single follow-up guide to open, or the SDK
 * exits with success. The back key is intercepted for the whole time the sheet is shown.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.pay.PaySdkGuideManager;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PayLeadInfo;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;
import com.mivaro.mobile.paysdk.pay.password.fastpay.FastPayGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.flashingpay.FlashingPayActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.PaySuccessActivity;

public class NewPaySuccessFragment extends NewPayBaseFragment {

    private View rootView; // fragment的根view
    /**
     * One animation per view. Each view's next step is hung on its own animation's listener, so
     * the order pay icon, then completion icon, then text depends on these callbacks.
     */
    private Animation scaleAnim, compAnim, txtAnim; // 状态图标动画、文本说明动画
    private SheetPayTitleBar titleBar; // 标题栏
    private ImageView payImage, compImage; // 成功、完成图标
    private TextView txtView; // 文本说明
    /**
     * Stays null when the fragment has no arguments; every guide check then fails and the SDK
     * exits with success.
     */
    private Bundle payArgs; // 通过对应的支付方式标识，封装的参数key-value内容

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载图标缩放动画及渐显动画
        scaleAnim = AnimationUtils.loadAnimation(payActivity, R.anim.sheet_pay_sdk_scale);
        // The alpha resource is loaded twice so the completion icon and the text each get their
        // own Animation object. setAnimationListener replaces any earlier listener on the same
        // object, so one shared instance would lose the first listener.
        compAnim = AnimationUtils.loadAnimation(payActivity, R.anim.sheet_pay_sdk_alpha);
        txtAnim = AnimationUtils.loadAnimation(payActivity, R.anim.sheet_pay_sdk_alpha);
        if (null != getArguments()) {
            payArgs = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局并拦截点击事件
        rootView = inflater.inflate(R.layout.sheet_pay_success_fragment, null);
        interceptViewClickListener(rootView);
        initViews(); // 初始化控件
        return rootView;
    }

    @Override
    public boolean interceptBackPressed() {
        // Always reports the back press as intercepted, so the user cannot leave the sheet while
        // it animates or picks a guide.
        return true;
    }

    // 初始化控件
    private void initViews() {
        // 初始化控件
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_success_titlebar);
        payImage = (ImageView) findView(rootView, R.id.sheet_success_pay_img);
        compImage = (ImageView) findView(rootView, R.id.sheet_success_pay_comp);
        txtView = (TextView) findView(rootView, R.id.sheet_success_pay_txt);

        // 初始化支付成功标题栏
        titleBar.initTitleBar(R.string.paysdk_app_title_sdk, 1, 1001);

        // 动画显示
        animateImage();
    }

    // 图片动画效果
    private void animateImage() {

        // The listener is attached right after starting; the animation only runs on later frames,
        // so it is in place before onAnimationEnd can fire.
        payImage.startAnimation(scaleAnim);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the second step, so the completion icon starts only after the scale has
                // finished.
                animateComp();
            }
        });
    }

    // 动画效果-图标
    private void animateComp() {
        compImage.startAnimation(compAnim);
        compAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The completion icon is made visible when its fade begins, and stays visible
                // afterwards.
                compImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the third step; the follow-up decision waits until the text has faded in.
                animateText();
            }
        });
    }

    // 动画效果-文本
    private void animateText() {
        txtView.startAnimation(txtAnim);
        txtAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                txtView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Only the first matching branch runs, in this priority order: nine-element guide for
            // "leadInfo", then for "singleClickPayNewLeadInfo", then new fast-pay signing,
            // fast-pay guide, fingerprint, simple password, and jot pay. The fast-pay guide,
            // fingerprint and jot-pay branches also require isDirectPay to be false. The guide
            // branches do not exit the SDK here.
            @Override
            public void onAnimationEnd(Animation animation) {
                //一级收银台是否弹出九元素指引
                if (payArgs != null && PaySdkGuideManager.getInstance().isGuideNewAccountFreeze((PayLeadInfo) payArgs.getParcelable("leadInfo"))) {
                    PayLeadInfo payLeadInfo = (PayLeadInfo) payArgs.getParcelable("leadInfo");
                    // The SDK exits with success only when the freeze flow reports SUCCESS; any
                    // other result leaves the SDK open.
                    SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(getActivity(), payLeadInfo.getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
                        @Override
                        public void onNewAccountFreezeCallBack(KernelConfig.SDKResult result) {
                            switch (result) {
                                case SUCCESS:
                                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    //二级收银台是否弹出九元素指引
                } else if (payArgs != null && PaySdkGuideManager.getInstance().isGuideNewAccountFreeze((SingleClickPayNewLeadInfo) payArgs.getParcelable("singleClickPayNewLeadInfo"))) {
                    // This is the same check as above, but it uses the second-level lead info
                    // stored under "singleClickPayNewLeadInfo".
                    SingleClickPayNewLeadInfo leadInfo = payArgs.getParcelable("singleClickPayNewLeadInfo");
                    SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(getActivity(), leadInfo.getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
                        @Override
                        public void onNewAccountFreezeCallBack(KernelConfig.SDKResult result) {
                            switch (result) {
                                case SUCCESS:
                                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    //一级收银台是否弹出快捷支付新签约提示
                } else if (payArgs != null && PaySdkGuideManager.getInstance().isGuideNewFastPay((PayLeadInfo) payArgs.getParcelable("leadInfo"))) {

                    PayLeadInfo p = payArgs.getParcelable("leadInfo");
                    // Passes the first-level lead type together with the second-level lead info;
                    // that second value is whatever the bundle holds, and null if the key is
                    // absent.
                    SNFastPayManager.getInstance().openOrUpdateFastPay(getActivity(), p.getLeadType(), (SingleClickPayNewLeadInfo) payArgs.getParcelable("singleClickPayNewLeadInfo"));

                } else if (SNPay.getInstance().isDirectPay == false && null != payArgs && PaySdkGuideManager.getInstance().isGuideFastPay((PayLeadInfo) payArgs.getParcelable("leadInfo"))) {

                    Intent intent = new Intent(getActivity(),
                            FastPayGuideActivity.class);
                    // The cast selects the Parcelable overload of putExtra for the generic value
                    // returned by getParcelable.
                    intent.putExtra("singleClickPayLeadInfo", (Parcelable) payArgs.getParcelable("singleClickPayLeadInfo"));
                    startActivity(intent);

                } else if (SNPay.getInstance().isDirectPay == false && null != payArgs && PaySdkGuideManager.getInstance().isGuideFingerPrint((PayLeadInfo) payArgs.getParcelable("leadInfo"))) {

                    // Opens fingerprint management and tags the entry point as the pay-success
                    // guide.
                    PaySdkGuideManager.getInstance().toFingerManager(getActivity(), false, PaySdkGuideManager.FingerSource.FROM_PAYSUCCESS_GUIDE, "");

                } else if (payArgs != null && PaySdkGuideManager.getInstance().isGuideSimplePwd((PayLeadInfo) payArgs.getParcelable("leadInfo"))) {

                    Intent intent = new Intent(payActivity, PaySuccessActivity.class);
                    // The whole argument bundle is forwarded, so the next activity sees the same
                    // keys this fragment read.
                    intent.putExtras(payArgs);
                    startActivity(intent);

                } else if (SNPay.getInstance().isDirectPay == false && null != payArgs && PaySdkGuideManager.getInstance().isGuideJotPay((PayLeadInfo) payArgs.getParcelable("leadInfo"))) {

                    Intent intent = new Intent(payActivity, FlashingPayActivity.class);
                    // Missing keys fall back to empty strings; the tip is re-keyed from
                    // "jotPayTip" to "tipMsg".
                    intent.putExtra("tipMsg", payArgs.getString("jotPayTip", ""));
                    intent.putExtra("jotPayAgreement", payArgs.getString("jotPayAgreement", ""));
                    startActivity(intent);

                } else {

                    // No guide applies, so the payment flow ends with a success result.
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            }
        });
    }

}
