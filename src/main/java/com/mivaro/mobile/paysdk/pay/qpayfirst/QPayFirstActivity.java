/*
 * Starts first-time quick-pay card binding and routes the back key. onCreate reads cashierBean and
 * isFrontCashier from the extras or the saved state. When the jump flag is "1" and no unfreeze URL
 * exists, it adds the add-card fragment and then the quick add-card sign fragment on top of it.
 * Otherwise it shows only the add-card fragment. onBackPressed checks fragment tags in a fixed
 * order to decide between a confirmation dialog, ignoring back, recording statistics, popping the
 * back stack, or asking the add-card fragment for its back dialog.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

import java.util.HashMap;
import java.util.Map;

public class QPayFirstActivity extends BaseActivity {

    /**
     * Set to true only on the quick-sign path and passed to the sign fragment as "isDefaultCard".
     */
    public boolean isDefaultCard;
    /**
     * Selects the "cashier" statistics value ("01" when true, "02" otherwise) and affects the back
     * dialog choice.
     */
    public boolean isFrontCashier;
    /**
     * Taken from the cashier bean's order info and sent in every statistics map.
     */
    public String orderType;
    public CashierResponseInfoBean cashierBean;
    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The saved state holds only cashierBean and isFrontCashier, and orderType is derived
        // again from cashierBean.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }
        cashierBean = extras.getParcelable("cashierBean");
        isFrontCashier = extras.getBoolean("isFrontCashier", false);
        orderType = cashierBean.getOrderInfo().getOrderType();

        // Both conditions must hold: the jump flag equals "1" and hasUnfreezeUrl is false. A
        // present unfreeze URL sends the flow to the plain add-card branch.
        if (cashierBean != null && "1".equals(cashierBean.getJumpNoCardAddCard()) && !hasUnfreezeUrl(cashierBean.getUnfreezeInfo())) {
            LogUtils.d("QPayFirstActivity", "AddCardSign");
            isDefaultCard = true;
            QPayAddCardFragment mAddCardfragment = new QPayAddCardFragment();
            mAddCardfragment.setArguments(extras);
            addFragment(mAddCardfragment, "QPayAddCardFragment", false);
            QPayQuickAddCardSignFragment mQuickAddCardSignFragment = new QPayQuickAddCardSignFragment();
            // The extras are changed here before becoming the sign fragment's arguments.
            extras.putBoolean("isDefaultCard", isDefaultCard);
            if (cashierBean.getNoCardBankInfo() != null) {
                // Only the first entry of the no-card bank list is passed on, as "bankCardItem".
                extras.putParcelable("bankCardItem", (Parcelable) cashierBean.getNoCardBankInfo().get(0));
            }
            mQuickAddCardSignFragment.setArguments(extras);
            addFragment(mQuickAddCardSignFragment, "QPayQuickAddCardSignFragment", true);
        } else {
            LogUtils.d("QPayFirstActivity", "AddCard");
            QPayAddCardFragment mAddCardfragment = new QPayAddCardFragment();
            mAddCardfragment.setArguments(extras);
            replaceFragment(mAddCardfragment, "QPayAddCardFragment", false);
            setHeadLeftBtn(null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a cashier bean exists, which is what onCreate reads first after
        // recreation.
        if (cashierBean != null) {
            outState.putParcelable("cashierBean", cashierBean);
            outState.putBoolean("isFrontCashier", isFrontCashier);
        }
    }

    /**
     * 判断解冻信息返回值
     */
    public final boolean hasUnfreezeUrl(UnfreezeInfo unfreezeInfo) {
        // True only when the info exists and its unfreeze URL is non-empty.
        if (unfreezeInfo != null && !TextUtils.isEmpty(unfreezeInfo.getUnfreezeUrl()) && !TextUtils.isEmpty(unfreezeInfo.getUnfreezeUrl())) {
            return true;
        }
        return false;
    }

    /**
     * 显示前置添加银行卡页面返回弹框
     */
    public final void showAddCardBackDialog(boolean isShow) {
        // Finds the add-card fragment by the tag used in onCreate; does nothing when it is not
        // attached.
        QPayAddCardFragment addCardFragment = (QPayAddCardFragment) getSupportFragmentManager().findFragmentByTag("QPayAddCardFragment");
        if (addCardFragment != null) {
            addCardFragment.showBackDialog(isShow);
        }
    }

    @Override
    public void onBackPressed() {
        // An SMS step in progress blocks back and asks for confirmation before aborting.
        if (getSupportFragmentManager().findFragmentByTag("QPayBankSMSFragment") != null) {
            showIncompleteDialog();
            return;
        }
        // While the card info fragment is present, back is ignored entirely.
        if (getSupportFragmentManager().findFragmentByTag("QPaySingCardInfoFragment") != null) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag("QPayQuickAddCardSignFragment") != null) {
            SnStatisticUtils.setClickEvent(getQPayNoClickStatisticsData());
        }
        if (getSupportFragmentManager().findFragmentByTag("QPayBankSMSFragment") != null) {
            SnStatisticUtils.setClickEvent(getSMSBackClickStatisticsData());
        }
        if (getSupportFragmentManager().findFragmentByTag("QPaySignCardFragment") != null) {
            SnStatisticUtils.setClickEvent(getQPaySignCardStatisticsData());

        }
        // With entries on the back stack it pops one, except when the second SMS fragment is
        // present. With an empty stack it asks the add-card fragment for its back dialog.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            if (getSupportFragmentManager().findFragmentByTag("QPayBankSecondSMSFragment") != null) {
                return;
            }
            getSupportFragmentManager().popBackStack();
        } else if (cashierBean != null) {
            // Only the first account is checked. An activated account outside the front cashier
            // passes false; every other case, such as an activated account from the front cashier,
            // passes true.
            if (((AccountInfoBean) cashierBean.getEppAccountUserInfoList().get(0)).isIsActivate() && !isFrontCashier) {
                showAddCardBackDialog(false);
            } else {
                showAddCardBackDialog(true);
            }
        }
    }

    /**
     * Same dialog as the delegate guide's, with a statistics event recorded for each button before
     * it acts.
     */
    public final void showIncompleteDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        bundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getSmsNoClickStatisticsOf(QPayFirstActivity.this));
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getSmsYesClickStatisticsOf(QPayFirstActivity.this));
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(),bundle);
    }
    /**
     * Called from the dialog's left button listener to get the statistics map for "no".
     */
    public static Map getSmsNoClickStatisticsOf(QPayFirstActivity that) {
        return that.getSMSDialogNoClickStatisticsData();
    }
    public static Map getSmsYesClickStatisticsOf(QPayFirstActivity that) {
        return that.getSMSDialogYesClickStatisticsData();
    }
    /*
     *增卡验证短信弹出框—不验证埋点上报
     */
    private Map<String, String> getSMSDialogNoClickStatisticsData() {
        // Differs from the "yes" map only in its eleid value.
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100050006");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_addcard_sms));
        map.put("cashier", isFrontCashier ? "01" : "02");
        map.put("orderType",orderType);
        map.put("modid", "div20200810115026627");
        map.put("eleid", "pit20210112143757772");
        return map;
    }
    /*
     *增卡验证短信弹出框—验证埋点上报
     */
    private Map<String, String> getSMSDialogYesClickStatisticsData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100050006");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_addcard_sms));
        map.put("cashier", isFrontCashier ? "01" : "02");
        map.put("orderType",orderType);
        map.put("modid", "div20200810115026627");
        map.put("eleid", "pit20210112145146742");
        return map;
    }


    /**
     * Recorded on back while the quick add-card sign fragment is present.
     */
    private Map<String, String> getQPayNoClickStatisticsData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100090016");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_addcard_quick_sign));
        map.put("cashier", isFrontCashier ? "01" : "02");
        map.put("orderType", orderType);
        map.put("modid", "div20200708142658982");
        map.put("eleid", "pit20200708143039776");
        return map;
    }

    /**
     * Shares its pageid and modid with the SMS dialog maps but uses the quick-sign page name.
     */
    private Map<String, String> getSMSBackClickStatisticsData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100050006");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_addcard_quick_sign));
        map.put("cashier", isFrontCashier ? "01" : "02");
        map.put("orderType", orderType);
        map.put("modid", "div20200810115026627");
        map.put("eleid", "pit20200810115053936");
        return map;
    }

    /**
     * Recorded on back while the sign card fragment is present.
     */
    private Map<String, String> getQPaySignCardStatisticsData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100050004");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_addcard_quick_sign));
        map.put("cashier", isFrontCashier ? "01" : "02");
        map.put("orderType", orderType);
        map.put("modid", "div20200810111559368");
        map.put("eleid", "pit20200810112514319");
        return map;
    }
}
