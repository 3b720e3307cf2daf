/*
 * Decides from a PayLeadInfo's lead type which guide applies, and starts the fingerprint guide
 * activity. Each isGuide check returns false for a null item and compares a fixed lead-type
 * string. Some checks also need a stored preference switch to be false, so that guide stops once
 * its feature is on. Those preference reads use CashierApplication.getInstance(), so its context
 * must be set before they run.
 */
package com.mivaro.mobile.paysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PayLeadInfo;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.password.fingerprint.FingerPrintGuideActivity;

public class PaySdkGuideManager {

    /**
     * Created lazily on first call; synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized PaySdkGuideManager getInstance() {
        if (instance == null) {
            instance = new PaySdkGuideManager();
        }
        return instance;
    }

    public static void toFingerManager(Activity mContext, boolean isOpened, FingerSource source, String mToken) {
        LogUtils.e("from:" + source + "============" + "isOpened:" + isOpened);
        // A null activity means nothing is started. The keys "from", "isOpened" and "mToken" are
        // the names the started activity receives the values under; the source goes in as a
        // Serializable enum.
        if (mContext != null) {
            Intent intent = new Intent(mContext, FingerPrintGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("from", source);
            bundle.putBoolean("isOpened", isOpened);
            bundle.putString("mToken", mToken);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    public boolean isGuideJotPay(PayLeadInfo item) {
        // The preference default is false, so a switch that was never stored still lets the guide
        // show.
        return item != null && "JOT_PAY".equals(item.getLeadType())
                && !SdkPreferenceUtil.getBoolean(
                CashierApplication.getInstance(), "flashingPaySwitch", false);
    }

    public boolean isGuideFastPay(PayLeadInfo item) {
        return item != null && "SINGLE_CLICK_PAY".equals(item.getLeadType())
                && !SdkPreferenceUtil.getBoolean(
                CashierApplication.getInstance(), "fastPaySwitch", false);
    }

    public boolean isGuideNewFastPay(PayLeadInfo item) {
        // && binds tighter than ||, so UPDATE_SCP returns true whatever fastPaySwitch holds, while
        // OPEN_SCP needs the switch to be false. For example, with fastPaySwitch true, OPEN_SCP
        // gives false and UPDATE_SCP gives true.
        return item != null && "OPEN_SCP".equals(item.getLeadType())
                && !SdkPreferenceUtil.getBoolean(
                CashierApplication.getInstance(), "fastPaySwitch", false) ||
                item != null && "UPDATE_SCP".equals(item.getLeadType());
    }


    public boolean isGuideBind(PayLeadInfo item) {
        return item != null && "BIND_USER".equals(item.getLeadType());
    }

    public boolean isGuideFingerPrint(PayLeadInfo item) {
        // Besides the lead type and the switch, the fingerprint guide also needs
        // IfaaSdkHelper.isSupported(1) to be true.
        return item != null && "FINGER_PRINT".equals(item.getLeadType())
                && IfaaSdkHelper.isSupported(1)
                && !SdkPreferenceUtil.getBoolean(
                CashierApplication.getInstance(), "fingerPaySwitch", false);
    }

    public boolean isGuideSimplePwd(PayLeadInfo item) {
        return item != null && "SIMPLE_PWD".equals(item.getLeadType());
    }


    /**
     * 判断是否是新注册账户冻结
     */
    public boolean isGuideNewAccountFreeze(PayLeadInfo item) {
        return (item != null && "UPLOAD_IDCARD_GUIDE".equals(item.getLeadType())
                || item != null && "COMPLETE_NINE_ELEMENT_GUIDE".equals(item.getLeadType()));
    }

    /**
     * The same two lead types as the PayLeadInfo overload, checked on the single-click lead model.
     */
    public boolean isGuideNewAccountFreeze(SingleClickPayNewLeadInfo item) {
        return (item != null && "UPLOAD_IDCARD_GUIDE".equals(item.getLeadType())
                || item != null && "COMPLETE_NINE_ELEMENT_GUIDE".equals(item.getLeadType()));
    }


    public enum FingerSource {
        FROM_EPA_SETTING, FROM_RONGHE_SETTING, FROM_PAYSUCCESS_GUIDE, FROM_EPA_SECURITY,
    }

    /**
     * Public and mutable; getInstance fills it on first use.
     */
    public static PaySdkGuideManager instance;


}
