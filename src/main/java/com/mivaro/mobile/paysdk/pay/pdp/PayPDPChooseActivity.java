/*
 * Shows the PDP payment-choice sheet and picks the list fragment that fills it from the
 * "recommendInfo" parcelable. onCreate takes that parcelable from the launch intent or, after
 * recreation, from the saved state that onSaveInstanceState writes under the same key.
 * loadRecommend then stores it in recommendBean or area and shows the credit-pay installment list,
 * the promotion list or the secondary-choice page. The three show methods share one container
 * padding and one slide-up animation. Back presses pop fragments until the stack is empty and then
 * abort the choose flow, and onDestroy resets the SNPayChoose singleton.
 */
package com.mivaro.mobile.paysdk.pay.pdp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.SNPayChoose;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPResponseBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPSecResponseBean;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.pdp.fragment.PayPDPPromotionListFragment;
import com.mivaro.mobile.paysdk.pay.pdp.fragment.PayPDPRxfListFragment;
import com.mivaro.mobile.paysdk.pay.pdp.fragment.PayPDPSecChooseFragment;

/**
 * PDP聚合页入口及推荐页模块
 */
public class PayPDPChooseActivity extends PayBaseSheetActivity {
    //推荐详情
    public PayModesPDPResponseBean recommendBean;
    //二次推荐详情
    public PayModesPDPSecResponseBean area;
    /**
     * Left, right and bottom padding for the fragment container. onCreate sets it to 5dp converted
     * to pixels, and the show methods always pass 0 for the top.
     */
    public int containerPadding;
    /**
     * Where "recommendInfo" is read from: the intent extras on first creation, or the saved-state
     * bundle after recreation, because onSaveInstanceState puts the bean back under that key.
     */
    public Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState;
        }
        containerPadding = DeviceInfoUtil.dip2px(5.0F);
        // Must run after bundle is assigned, because loadRecommend reads the parcelable from it.
        loadRecommend();
    }

    /**
     * 是不是融信付标签
     *
     * @param bean 推荐详情
     * @return true:是融信付
     */
    public final boolean isCreditPayBean(PayModesPDPResponseBean bean) {
        if (bean == null) {
            return false;
        }
        // The comparison starts from the constant, so a null label code gives false instead of
        // throwing.
        final String credit = "EPP_CREDITPAYS";
        return credit.equals(bean.getPayLabelCode());
    }

    /**
     * 加载推荐支付方式页面
     */
    public final void loadRecommend() {
        Parcelable parcelable = bundle.getParcelable("recommendInfo");
        // A PayModesPDPResponseBean goes to the credit-pay or promotion list. Any other value,
        // including null, is cast to PayModesPDPSecResponseBean and shows the secondary-choice
        // page.
        if (parcelable instanceof PayModesPDPResponseBean) {
            recommendBean = (PayModesPDPResponseBean) parcelable;
            boolean isCreditPayBean = isCreditPayBean(recommendBean);
            if (isCreditPayBean) {
                showRxfList();
            } else {
                showPromotionList();
            }
        } else {
            area = (PayModesPDPSecResponseBean) parcelable;
            showSecChoose();
        }
    }

    /**
     * 显示二次推荐支付方式
     */
    public final void showSecChoose() {
        PayPDPSecChooseFragment fragment = new PayPDPSecChooseFragment();
        setContainerPadding(containerPadding, 0, containerPadding, containerPadding);
        replaceFragmentWithAnim(fragment, PayPDPSecChooseFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
    }

    /**
     * 显示优惠列表页
     */
    public final void showPromotionList() {
        PayPDPPromotionListFragment fragment = new PayPDPPromotionListFragment();
        setContainerPadding(containerPadding, 0, containerPadding, containerPadding);
        replaceFragmentWithAnim(fragment, PayPDPPromotionListFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
    }

    /**
     * 显示融信付分期列表页面
     */
    public final void showRxfList() {
        PayPDPRxfListFragment fragment = new PayPDPRxfListFragment();
        setContainerPadding(containerPadding, 0, containerPadding, containerPadding);
        replaceFragmentWithAnim(fragment, PayPDPRxfListFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both beans are saved under the single "recommendInfo" key that loadRecommend reads back.
        // If both were set, area is written last and is the one restored.
        if (null != recommendBean) {
            outState.putParcelable("recommendInfo", recommendBean);
        }
        if (null != area) {
            outState.putParcelable("recommendInfo", area);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one PayPDPPromotionListAdapter uses to open the coupon page. A
        // cancelled return from that page only goes to the superclass.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // For every other result, result code 1 ends the choose flow with UPDATE before the
            // superclass handles the result.
            if (resultCode == 1) {
                SDKUtils.exitChooseSDK(SNPay.SDKResult.UPDATE);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press pops one fragment. Only when the back stack is empty does the whole flow
        // exit with ABORT.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            SDKUtils.exitChooseSDK(SNPay.SDKResult.ABORT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and calls reset on the shared SNPayChoose singleton each time
        // this activity is destroyed.
        SNPayChoose.getInstance().reset();
    }
}
