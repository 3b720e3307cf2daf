/*
 * Runs the newer cashier sheet. On a fresh start it reads the cashier bean and entry flags from
 * the launching intent, adds add-card entries to the channel list and sorts it. selectInitialPage
 * then chooses the channel list fragment, the pay fragment or the QPayFirstActivity flow. A later
 * intent rebuilds the channel list fragment from password and channel results, while onResume and
 * onActivityResult pop the back stack and ask a visible NewPayFragment to continue. The one-shot
 * entry flags are consumed by the show methods, and currentFragmentTag, saved as restoreTag,
 * decides what is rebuilt after recreation.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.password.model.SecurityInfoBean;
import com.mivaro.mobile.paysdk.kernel.password.model.SpecialSecurityInfoBean;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayChannelFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayFragment;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @desc : 新版支付方式收银台入口类
 */
public class NewPayEntryActivity extends PayBaseSheetActivity {

    /**
     * Parcelable response shared by every fragment this activity creates; each show method passes
     * it under "cashierBean", and security updates are written into it in place.
     */
    public CashierResponseInfoBean cashierBean;
    // 支付方式列表
    public ArrayList<PayChannelInfoBean> payChannels;
    /**
     * Simple class name of the fragment last put on screen; it stays empty when the
     * QPayFirstActivity path is taken, and onSaveInstanceState turns that case into the "payFrist"
     * restore tag.
     */
    public String currentFragmentTag = "";

    /**
     * One-shot entry flags read from the intent; if any is true, selectInitialPage opens the
     * channel list with a preselected index instead of the pay fragment, and the show methods
     * clear the flags after passing them on.
     */
    public boolean quickToAddCard = false;
    public boolean fromSignFailed = false;

    /**
     * fromFastPayFailed is set only by checkLastCashierSerial, not read from the intent.
     */
    public boolean fromCountinuePay = false;
    public boolean fromFastPayFailed = false;

    /**
     * Set by findPwdSuccess and consumed in onResume, so the refresh runs once, when the activity
     * is back in front.
     */
    public boolean pendingPwdRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means recreation: the bean and flags come from onSaveInstanceState,
        // and a restored fragment is replaced by a fresh instance of the same type.
        if (savedInstanceState != null) {
            cashierBean = (CashierResponseInfoBean) savedInstanceState.getParcelable("cashierBean");
            quickToAddCard = savedInstanceState.getBoolean("isQuickToAddCard", false);
            fromSignFailed = savedInstanceState.getBoolean("isFromSignFailed", false);
            fromCountinuePay = savedInstanceState.getBoolean("isFromCountinuePay", false);
            currentFragmentTag = savedInstanceState.getString("restoreTag");
            // "payFrist" is the tag saved when the inactive-account path left no fragment shown,
            // so the quick-pay opening activity is launched again instead of looking up a
            // fragment.
            if (!"payFrist".equals(currentFragmentTag)) {
                if (getSupportFragmentManager().findFragmentByTag(currentFragmentTag) != null) {
                    if (getSupportFragmentManager().findFragmentByTag(currentFragmentTag) instanceof NewPayChannelFragment) {
                        showChannelFragment();
                    } else if (getSupportFragmentManager().findFragmentByTag(currentFragmentTag) instanceof NewPayFragment) {
                        // The restored pay fragment is rebuilt with checked index 0, whatever
                        // index it was first opened with.
                        showPayFragment(0);
                    }
                }
            } else {
                startQPayFirstActivity();
            }
        } else {
            // 存在上次展示的收银台流水号时，按快付失败返回处理
            checkLastCashierSerial();
            // A missing intent, missing extras or a null bean each end the SDK with ERROR instead
            // of showing a sheet.
            if (getIntent() == null) {
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                return;
            }
            if (getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                cashierBean = (CashierResponseInfoBean) extras.getParcelable("cashierBean");
                quickToAddCard = extras.getBoolean("isQuickToAddCard", false);
                fromSignFailed = extras.getBoolean("isFromSignFailed", false);
                fromCountinuePay = extras.getBoolean("isFromCountinuePay", false);
                if (cashierBean != null) {
                    payChannels = cashierBean.getPayModeStamp();
                    // When isTrans2Account is set, a placeholder add-card entry with a tips text
                    // is put at the front; its usable flag is not set here.
                    if (SNPay.getInstance().isTrans2Account()) {
                        PayChannelInfoBean virtualBankCard = new PayChannelInfoBean();
                        virtualBankCard.setName("+\u6dfb\u52a0\u65b0\u5361");
                        virtualBankCard.setTips("\u8be5\u4ea4\u6613\u6682\u4e0d\u652f\u6301");
                        virtualBankCard.setSupportInstallments(false);
                        virtualBankCard.setSupportQuickPayInstallment(false);
                        payChannels.add(0, virtualBankCard);
                    }
                    // Every fresh start appends a usable add-card entry with pay type code "2007",
                    // carrying the cashier notice when one is present; selectInitialPage skips
                    // this code when picking a fallback channel.
                    PayChannelInfoBean bankCard = new PayChannelInfoBean();
                    bankCard.setIsUsable(true);
                    bankCard.setName("+\u6dfb\u52a0\u65b0\u5361");
                    if (!TextUtils.isEmpty(cashierBean.getNotice())) {
                        bankCard.setBankNotice(cashierBean.getNotice());
                    }
                    bankCard.setPayTypeCode("2007");
                    payChannels.add(bankCard);
                    // Sorting uses the natural ordering of PayChannelInfoBean, so indexes later
                    // passed as checkedModel refer to the sorted list, not the server order.
                    Collections.sort(payChannels);
                    selectInitialPage();
                } else {
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            }
        }
    }

    /**
     * Turns a leftover serial number in the SNPay singleton into fromFastPayFailed and clears it,
     * so the flag is raised only for the first entry after the serial was stored.
     */
    public final void checkLastCashierSerial() {
        if (!TextUtils.isEmpty(SNPay.getInstance().lastShowCashierSerialNo)) {
            fromFastPayFailed = true;
            SNPay.getInstance().lastShowCashierSerialNo = "";
        }
    }

    /**
     * 查找可用的分期支付方式
     *
     * @param cashierBean
     * @return 可用且选中的分期支付方式下标；存在可用但未选中的分期支付方式时返回-1；否则返回-2
     */
    public final int findInstallmentChannelIndex(CashierResponseInfoBean cashierBean) {

        // -1 is the default, 0 marks an empty or null list and 1 marks an unchecked usable
        // installment; only 1 maps to -1, so both 0 and -1 end as -2. Example: a usable checked
        // installment at index 3 returns 3 at once; a list whose only usable installment is
        // unchecked returns -1.
        int flag = -1;
        ArrayList<PayChannelInfoBean> payChannels = cashierBean.getPayModeStamp();
        if (payChannels == null || payChannels.isEmpty()) {
            flag = 0;
        } else {
            ArrayList<PayChannelInfoBean> payChannelList = cashierBean.getPayModeStamp();
            for (int i = 0; i < cashierBean.getPayModeStamp().size(); i++) {
                if (payChannelList.get(i).isIsUsable()) {
                    if (FunctionUtils.isInstallmentPayType(payChannelList.get(i).getPayTypeCode())) {
                        // The first usable installment that is checked wins, even if unchecked
                        // usable installments come before it.
                        if (payChannelList.get(i).isIsChecked()) {
                            return i;
                        } else {// 分期可用且未选中
                            flag = 1;
                        }
                    }
                }
            }
        }
        if (flag == 1) {
            return -1;
        } else {
            return -2;
        }
    }

    /**
     * @desc : 显示支付方式列表
     */
    public final void showChannelFragment() {
        // Shows the plain channel list with checkedModel fixed to 1001; only the continue-pay and
        // fast-pay-failed flags are passed, and both are cleared afterwards so they affect a
        // single screen.
        NewPayChannelFragment newPayChannelFragment = new NewPayChannelFragment();
        Bundle args = new Bundle();
        args.putParcelable("cashierBean", cashierBean);
        args.putInt("checkedModel", 1001); //返回到主列表
        args.putBoolean("isFromCountinuePay", fromCountinuePay);
        args.putBoolean("isFromFastPayFailed", fromFastPayFailed);
        newPayChannelFragment.setArguments(args);
        currentFragmentTag = NewPayChannelFragment.class.getSimpleName();
        replaceFragmentWithAnim(newPayChannelFragment, NewPayChannelFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        fromCountinuePay = false;
        fromFastPayFailed = false;
    }

    /**
     * @desc : 显示支付方式列表并选中指定支付方式
     */
    public final void showChannelFragmentWithModel(int index) {
        // Like showChannelFragment, but passes the chosen index as checkedModel and all four entry
        // flags, then clears all four.
        NewPayChannelFragment newPayChannelFragment = new NewPayChannelFragment();
        Bundle args = new Bundle();
        args.putParcelable("cashierBean", cashierBean);
        args.putInt("checkedModel", index);
        args.putBoolean("isQuickToAddCard", quickToAddCard);
        args.putBoolean("isFromSignFailed", fromSignFailed);
        args.putBoolean("isFromCountinuePay", fromCountinuePay);
        args.putBoolean("isFromFastPayFailed", fromFastPayFailed);
        newPayChannelFragment.setArguments(args);
        currentFragmentTag = NewPayChannelFragment.class.getSimpleName();
        replaceFragmentWithAnim(newPayChannelFragment, NewPayChannelFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        quickToAddCard = false;
        fromSignFailed = false;
        fromCountinuePay = false;
        fromFastPayFailed = false;
    }

    /**
     * Opens the pay fragment at the given channel index with isFirst always true; no entry flags
     * are passed and none are cleared.
     */
    public final void showPayFragment(int index) {
        NewPayFragment payFragment = new NewPayFragment();
        Bundle args = new Bundle();
        args.putParcelable("cashierBean", cashierBean);
        args.putInt("checkedModel", index);
        args.putBoolean("isFirst", true);
        payFragment.setArguments(args);
        currentFragmentTag = NewPayFragment.class.getSimpleName();
        LogUtils.d("NewPayEnteryActivity", "FRAGMENTTAG: " + currentFragmentTag + "---checkedModel:" + index);
        replaceFragmentWithAnim(payFragment, NewPayFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
    }

    /**
     * @desc : 主列表、中间页和快捷支付选择
     */
    public final void selectInitialPage() {
        // When the bean asks for a channel choice, the list opens with no preselection; otherwise
        // the first account's activation decides, so eppAccountUserInfoList must hold at least one
        // entry.
        if (cashierBean.isNeedChooseChannel()) {
            // 初始进入显示列表页面
            NewStrs.SDKDEFAULTMODULE = 1001;
            showChannelFragment();
        } else {
            ArrayList<AccountInfoBean> eppAccountUserInfoList = cashierBean.getEppAccountUserInfoList();
            boolean activate = eppAccountUserInfoList.get(0).isIsActivate();
            if (activate) {
                // Example: channels [A usable, B usable and checked] with no entry flags open the
                // pay fragment at index 1; with quickToAddCard set, the list opens with index 1
                // checked.
                for (int index = 0; index < payChannels.size(); index++) {
                    // 列表中存在选中状态并且是可用的
                    if (payChannels.get(index).isIsChecked() && payChannels.get(index).isIsUsable()) {
                        if (!quickToAddCard && !fromSignFailed && !fromCountinuePay && !fromFastPayFailed) {
                            showPayFragment(index);
                        } else {
                            showChannelFragmentWithModel(index);
                        }
                        return;
                    }
                }
                // Reached only when no channel is both checked and usable; the appended "2007"
                // entry is never chosen here.
                for (int index = 0; index < payChannels.size(); index++) {
                    // 排除2007后第一个可用的支付方式
                    if (payChannels.get(index).isIsUsable() && !payChannels.get(index).getPayTypeCode().equals("2007")) {
                        if (!quickToAddCard && !fromSignFailed && !fromCountinuePay && !fromFastPayFailed) {
                            showPayFragment(index);
                        } else {
                            showChannelFragmentWithModel(index);
                        }
                        return;
                    }
                }
                // Reached only when every usable channel has code "2007" or none is usable; with
                // no usable channel nothing is shown.
                for (int index1 = 0; index1 < payChannels.size(); index1++) {
                    if (payChannels.get(index1).isIsUsable()) {
                        //直接打开主列表
                        NewStrs.SDKDEFAULTMODULE = 1001;
                        showChannelFragment();
                    }

                }
            } else {
                // 账户未激活时，存在可用分期支付方式则进入支付方式列表
                int installmentIndex = findInstallmentChannelIndex(cashierBean);
                // -2 means no usable installment channel; -1 opens the plain list and any other
                // value preselects that installment channel.
                if (installmentIndex != -2) {
                    NewStrs.SDKDEFAULTMODULE = 1001;
                    if (installmentIndex == -1) {
                        showChannelFragment();
                    } else {
                        showChannelFragmentWithModel(installmentIndex);
                    }
                    return;
                }
                // 无可用分期支付方式则跳转开通快付
                NewStrs.SDKDEFAULTMODULE = 1001;
                // finish removes this activity after starting QPayFirstActivity, so this sheet
                // does not stay behind that flow.
                startQPayFirstActivity();
                finish();
            }
        }
    }

    /**
     * 启动开通快付收银台
     */
    public final void startQPayFirstActivity() {
        // Only the cashier bean is forwarded; the entry flags are not.
        Intent intent = new Intent(this, QPayFirstActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pops one back-stack entry, if there is one, before the channel list is rebuilt from the
        // new intent; fingerprint is switched off on the bean for the rebuilt list.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        Bundle args = new Bundle();
        cashierBean.setFingerprint(false);
        args.putParcelable("cashierBean", cashierBean);
        // The new intent must carry extras; every value below is read from them.
        args.putInt("checkedModel", intent.getExtras().getInt("checkedModel"));
        args.putBoolean("isQuickToAddCard", intent.getExtras().getBoolean("isQuickToAddCard"));
        //--快付签约失败--//
        args.putBoolean("isFromSignFailed", intent.getExtras().getBoolean("isFromSignFailed"));
        args.putBoolean("isFromCountinuePay", intent.getExtras().getBoolean("isFromCountinuePay"));
        boolean isNoPwd = intent.getExtras().getBoolean("isNoPwd", false);
        boolean payChannalEnable = intent.getExtras().getBoolean("payChannalEnable", false);
        // 已验证过密码时沿用该状态
        if (SNPay.getInstance().hasVerifyPwd) {
            args.putBoolean("hasVerifyPwd", true);
        } else {
            // hasVerifyPwd in the SNPay singleton is sticky: once true it stays true for later
            // intents, otherwise it takes this intent's isNoPwd.
            SNPay.getInstance().hasVerifyPwd = isNoPwd;
            args.putBoolean("hasVerifyPwd", isNoPwd);
        }
        // Example: with hasVerifyPwd already true and isNoPwd and payChannalEnable both false,
        // isFirstVerifyPwd is set but the channel list is not updated; with isNoPwd true the list
        // is also updated using checkedModel (default 0) and payModeTips.
        if (args.getBoolean("hasVerifyPwd", false) || payChannalEnable) {
            args.putBoolean("isFirstVerifyPwd", true);
            if (isNoPwd || payChannalEnable) {
                FunctionUtils.updatePayChannelList(intent.getExtras().getInt("checkedModel", 0),
                        intent.getExtras().getString("payModeTips", ""), cashierBean.getPayModeStamp());
            }
        }
        NewPayChannelFragment newPayChannelFragment = new NewPayChannelFragment();
        newPayChannelFragment.setArguments(args);
        currentFragmentTag = NewPayChannelFragment.class.getSimpleName();
        replaceFragmentWithAnim(newPayChannelFragment, NewPayChannelFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
    }

    @Override
    public void onBackPressed() {
        // Fragments get the back press first through BackHandlerHelper; only when none consumes it
        // does the SDK end with ABORT.
        if (!BackHandlerHelper.handleBackPress(this)) {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d("NewPayEnteryActivity", "onSaveInstanceState");
        // Setting this class's loader lets the bundle unparcel the custom cashier bean on restore.
        outState.setClassLoader(NewPayEntryActivity.class.getClassLoader());
        outState.putParcelable("cashierBean", cashierBean);
        outState.putBoolean("isQuickToAddCard", quickToAddCard);
        ArrayList<AccountInfoBean> eppAccountUserInfoList = cashierBean.getEppAccountUserInfoList();
        // 如果快付账户处于未激活状态
        if (!eppAccountUserInfoList.get(0).isIsActivate() && TextUtils.isEmpty(currentFragmentTag)) {
            outState.putString("restoreTag", "payFrist");
        } else {
            outState.putString("restoreTag", currentFragmentTag);
        }
    }

    /**
     * 找回密码成功，返回页面时刷新支付流程
     */
    public void findPwdSuccess() {
        // Only marks the refresh and turns on the phone password flag in the bean; the fragment
        // work is deferred to onResume.
        pendingPwdRefresh = true;
        cashierBean.getSecurity().setIsOpenPhonePwd(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingPwdRefresh) {
            pendingPwdRefresh = false;
            // Pops the screen above the current one, then asks the tagged fragment, if it is a
            // NewPayFragment, to continue with true; the same steps follow an unbind result in
            // onActivityResult.
            getSupportFragmentManager().popBackStack();
            if (getSupportFragmentManager().findFragmentByTag(currentFragmentTag) instanceof NewPayFragment) {
                ((NewPayFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentTag)).showNextFragment(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only request code 11 with RESULT_OK, non-null data, the isUnbindAccount flag and
                // a SpecialSecurityInfoBean extra triggers the update; any other result is
                // ignored.
                if (SNPay.getInstance().isUnbindAccount && data.getParcelableExtra("specialSecurityInfoBean") != null) {
                    // 从解除绑定界面返回的安全配置信息更新
                    SpecialSecurityInfoBean securityInfoBean = data.getParcelableExtra("specialSecurityInfoBean");
                    SecurityInfoBean security = securityInfoBean.getSecurity();
                    updateSecurityInfo(security);
                    getSupportFragmentManager().popBackStack();
                    if (getSupportFragmentManager().findFragmentByTag(currentFragmentTag) instanceof NewPayFragment) {
                        ((NewPayFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentTag)).showNextFragment(true);
                    }
                }
            }
        }
    }

    /**
     * 更新安全信息
     */
    public final void updateSecurityInfo(SecurityInfoBean security) {
        // Copies nine fields one by one into the bean's existing security object, so any security
        // field not listed keeps its old value.
        cashierBean.getSecurity().setIsReqPaymentPwd(security.isIsReqPaymentPwd());
        cashierBean.getSecurity().setIsFaceFreePwd(security.isIsFaceFreePwd());
        cashierBean.getSecurity().setIsFirstSimplePwd(security.isIsFirstSimplePwd());
        cashierBean.getSecurity().setIsOpenJotPay(security.isIsOpenJotPay());
        cashierBean.getSecurity().setIsOpenPhonePwd(security.isIsOpenPhonePwd());
        cashierBean.getSecurity().setJotAmount(security.getJotAmount());
        cashierBean.getSecurity().setCerSeirlNumberList(security.getCerSeirlNumberList());
        cashierBean.getSecurity().setChannelCode(security.getChannelCode());
        cashierBean.getSecurity().setIsNeedCert(security.isNeedCert());
    }
}
