/*
 * Plays a three-stage success animation and then leaves the payment SDK with a success result.
 * onCreate loads the animations and reads the "url" and "singleClickPayResult" arguments, and
 * onCreateView inflates the layout and starts the chain through initViews. Each stage's end
 * listener starts the next one: the icon scales, then the completion image fades in, then the text
 * fades in. showResultAndExit then either shows a toast dialog built from the pay result's success
 * info and exits when its timer ends, or exits at once when that info is absent.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySuccessInfo;
import com.mivaro.mobile.paysdk.pay.common.SingleClickPayToastDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * 闪付开通成功页面的界面
 */
public class FastPaySuccessFragment extends FastPayHandlerFragment {
    public SingleClickPayResult payResult;
    public String payUrl;
    public SheetPayTitleBar titleBar;
    public ImageView successIcon;
    public ImageView completeImage;
    public TextView successText;

    public Animation scaleAnimation;
    public Animation completeAnimation;
    public Animation textAnimation;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化三个动画
        scaleAnimation = AnimationUtils.loadAnimation(rootActivity, R.anim.sheet_pay_sdk_scale);
        // completeAnimation and textAnimation come from the same resource but are loaded as
        // separate instances, because each stage sets its own listener and setAnimationListener on
        // a shared instance would replace the earlier one.
        completeAnimation = AnimationUtils.loadAnimation(rootActivity, R.anim.sheet_pay_sdk_alpha);
        textAnimation = AnimationUtils.loadAnimation(rootActivity, R.anim.sheet_pay_sdk_alpha);
        // getArguments() must be non-null here, so a fragment created without arguments throws on
        // this line.
        payUrl = getArguments().getString("url");
        payResult = getArguments().getParcelable("singleClickPayResult");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk2_fastpay_success_fragment, null);
        interceptViewClickListener(rootView);
        initViews();
        return rootView;
    }

    public final void exitPayFlow() {
        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true for every back press, so the base class is always told the press was
        // intercepted.
        return true;
    }

    public final void initViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_success_titlebar);
        successIcon = (ImageView) findView(rootView, R.id.sheet_success_pay_img);
        completeImage = (ImageView) findView(rootView, R.id.sheet_success_pay_comp);
        successText = (TextView) findView(rootView, R.id.sheet_success_pay_txt);
        titleBar.initTitleBar(R.string.paysdk_fastpay_open_title_text, 1, 1001);
        // initViews runs from onCreateView, so the views looked up above are already set when the
        // chain starts.
        playIconAnimation();
    }

    public final void playIconAnimation() {
        successIcon.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The second stage starts only after the scale has finished, so the three stages
                // run strictly one after another.
                playCompleteImageAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public final void playCompleteImageAnimation() {
        completeImage.startAnimation(completeAnimation);
        completeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is switched on when the fade begins rather than before, so the image
                // appears together with its animation.
                completeImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playTextAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public final void playTextAnimation() {
        successText.startAnimation(textAnimation);
        textAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                successText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the text has faded in, control passes to showResultAndExit.
                showResultAndExit();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public final void showResultAndExit() {
        // A dialog is shown only when both payResult and its success info exist. If either is
        // null, the flow goes straight to exitPayFlow with SUCCESS.
        if (payResult != null) {
            SingleClickPaySuccessInfo successInfo = payResult.getPaySuccessInfo();
            if (successInfo != null) {
                Bundle bundle = new Bundle();
                // The promotion description goes under the "money" key and the final pay channel
                // under "channel". 3000L is passed as the dialog's time, and exitPayFlow then runs
                // from timeEnd rather than here.
                bundle.putString("money", successInfo.getPromotionDesc());
                bundle.putString("channel", successInfo.getFinalPayChannel());
                SingleClickPayToastDialog.show(getFragmentManager(), bundle, 3000L, new SingleClickPayToastDialog.TimeEndListener() {
                    @Override
                    public void timeEnd() {
                        exitPayFlow();
                    }
                });
            } else {
                exitPayFlow();
            }
        } else {
            exitPayFlow();
        }
    }

}
