/*
 * Shows the cashier's payment-success screen as a chain of three view animations and then leaves
 * the SDK with a success result. onCreate loads the animations, and onCreateView inflates the
 * layout and calls initViews, which binds the views and starts the chain. Each step's end listener
 * starts the next one: the success icon scales, the completion mark fades, then the text fades.
 * The end of the text animation calls SDKUtils.exitSDK. The animations must be loaded before the
 * views are created, because the chain starts from within onCreateView.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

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
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 *  doto:结账台 支付成功 界面
 *
 */
public class PaySuccessEasyFragment extends NewPayBaseFragment {
    /*ImageView*/
    public ImageView successImage;
    public ImageView compImage;
    /*TextView*/
    public TextView successText;
    /*Animation*/
    public Animation scaleAnimation;
    public Animation compAnimation;
    public Animation textAnimation;
    public SheetPayTitleBar titleBar;
    public View rootView;


    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载动画
        scaleAnimation = AnimationUtils.loadAnimation(payActivity, R.anim.sheet_pay_sdk_scale);
        // Both fade animations come from the same resource, but loadAnimation builds a new
        // instance on each call, so each one keeps its own listener and state.
        compAnimation = AnimationUtils.loadAnimation(payActivity, R.anim.sheet_pay_sdk_alpha);
        textAnimation = AnimationUtils.loadAnimation(payActivity, R.anim.sheet_pay_sdk_alpha);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_success_fragment, null);
        interceptViewClickListener(rootView);
        initViews();
        return rootView;
    }

    public final void initViews() {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_success_titlebar);
        successImage = (ImageView) findView(rootView, R.id.sheet_success_pay_img);
        compImage = (ImageView) findView(rootView, R.id.sheet_success_pay_comp);
        successText = (TextView) findView(rootView, R.id.sheet_success_pay_txt);

        // 标题设置
        titleBar.initTitleBar(R.string.paysdk_app_title_sdk, 1, 1001);
        // This runs only after all views are bound, because the chain uses successImage, compImage
        // and successText directly.
        playImageAnimation();
    }

    /**
     * 成功图标动画
     */
    public final void playImageAnimation() {

        successImage.startAnimation(scaleAnimation);
        // The listener is attached right after startAnimation. The animation only runs on a later
        // frame, so the listener is in place before start or end fires.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playCompAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 完成标记动画
     */
    public final void playCompAnimation() {
        compImage.startAnimation(compAnimation);
        compAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The mark is made visible at the start of its own animation, so it appears only
                // once the chain reaches this step.
                compImage.setVisibility(View.VISIBLE);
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

    /**
     * 文字动画
     */
    public final void playTextAnimation() {
        successText.startAnimation(textAnimation);
        textAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The text likewise appears only when the last animation of the chain begins.
                successText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the last animation is the only place this screen closes the SDK, so a
                // broken listener anywhere in the chain leaves the user on this screen.
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            }
        });
    }

}
