/*
 * Offers to turn on fingerprint payment: confirm calls the fingerprint SDK and "later" just
 * closes. The SDK listener maps each result to an action. Success reports RESULT_OK and closes. A
 * login requirement goes either to the host app's login entry or to the registered real-name
 * callback. A missing payment password hands over to the payment-password manager. Failures and
 * cancels show a message and keep the page open so the user can try again.
 */
package com.mivaro.mobile.epa.primaryrealname.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.kits.common.SprefsCommon;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmInfo;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.base.BaseActivity2;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.view.TitleView;

/**
 * <p/>
 * 指纹支付开通页面，负责调用指纹sdk开通指纹，如果调用指纹sdk返回无支付密码，则打开支付密码管理器设密
 */
public class PrnOpenFingerPrintActivity extends BaseActivity2 {

    public View confirmButton;
    public View laterButton;

    @Override
    public int getContentLayout() {
        return R.layout.prn_sdk_activity_fp_open;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
    }

    /**
     * Button lookups and click wiring also live here, so onCreate must call this method for either
     * button to react.
     */
    public final void initTitleBar() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle("开启指纹支付");
        titleView.hideRightViews();
        titleView.setBackVisible(true);
        titleView.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        confirmButton = findViewById(R.id.confirm_btn);
        laterButton = findViewById(R.id.later);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFingerPrintPay();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void openFingerPrintPay() {
        FpProxyUtils.getInstance().openFpPay(FpProxyUtils.SourceType.EPP_ANDROID,
                DeviceInfoUtil.getVerName(this), this, null, DeviceInfoUtil.getDeviceId(this),
                new FpProxyUtils.OpenFpPayListener() {
                    @Override
                    public void callBack(FpProxyUtils.OpenFpPayResult result, String resultDesc) {
                        LogUtils.d("PayPwdFPOpenActivity", "IFAA sdk return result code: " + result);
                        // Of the handled cases, only SUCCESS, and NEED_LOGON when neither login
                        // path applies, break out to the finish() call below; every other case
                        // returns and leaves the page open.
                        switch (result) {
                            case SUCCESS:
                                ToastUtil.showMessage(R.string.prn_sdk_fp_pay_open_success);
                                setResult(Activity.RESULT_OK);
                                break;
                            case NEED_LOGON:
                                // When the running package equals this constant, login goes
                                // through notifyNeedLogon with this activity; otherwise the
                                // registered callback is told. In both paths the page stays open.
                                if ("com.mivaro.mobile.epa".equals(getPackageName())) {
                                    RealNameConfig.notifyNeedLogon(PrnOpenFingerPrintActivity.this, null);
                                    return;
                                }
                                if (RealNameConfig.getCallback() != null) {
                                    // 通知调用方需要登录
                                    RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.NEED_LOGON, RealNameConfig.isLogonRequired(), null);
                                    return;
                                }
                                // With neither login path available, the case falls through to
                                // finish() without setting a result.
                                break;
                            case FIND_PAY_PWD:
                                // The SDK reports no payment password, so the password manager is
                                // opened and this page stays underneath.
                                setPayPwd();
                                return;
                            case FAIL:
                                LogUtils.d("PayPwdFPOpenActivity", "IFAA sdk return result -- open failed: " + resultDesc);
                                ToastUtil.showMessage(resultDesc);
                                return;
                            case CANCEL:
                                ToastUtil.showMessage(getString(R.string.prn_sdk_pay_open_fail));
                                return;
                        }
                        finish();
                    }
                });
    }

    public final void setPayPwd() {
        // 调用支付密码管理器设密
        String source = "5";
        String busiType = "7";
        // Defaults are source "5" and business type "7"; they become "6" and "8" when the
        // configured source result equals SN_ANDROID's.
        if (PrimaryRealNameProxy.SourceType.SN_ANDROID.getResult().equals(RealNameConfig.getSourceResult())) {
            source = "6";
            busiType = "8";
        }
        SprefsCommon sprefs = new SprefsCommon(this);
        // The request passes the risk token, the city and province stored in shared preferences,
        // the device id and the shared Volley controller's cookie store, plus the two listener
        // fields below.
        PayPwdManager.getInstance().setPayPwd(PayPwdManager.SourceType.EPP_ANDROID,
                source, busiType, DeviceInfoUtil.getVerName(this), this,
                new PpmInfo(RiskTokenUtil.getInstance().getToken(), sprefs.getCurrentCity(), sprefs.getCurrentProvince(),
                        null, null, DeviceInfoUtil.getDeviceId(this)), VolleyRequestController.getInstance().getCookieStore(),
                setPwdListener, trackListener, false);
    }

    public PayPwdManager.TrackListener trackListener = new PayPwdManager.TrackListener() {
        @Override
        public void onTrackEvet(String s, String s1, String s2, String s3) {

        }
    };

    public PayPwdManager.SetPayPwdListener setPwdListener = new PayPwdManager.SetPayPwdListener() {
    };
}
