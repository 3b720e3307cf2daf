/*
 * Prepares a payment session before the cashier renders, and decides whether it may continue or
 * must end. It restores the request extras, switches the loading screen between a one-click-pay
 * view and the logo, and blocks the flow behind a location-permission check and several dialogs:
 * unfreeze, password-change guide, lead completion, visitor upgrade and new-account freeze. It
 * also plays out the result scenes a one-click payment returns. Subclasses supply initData,
 * restartCashierRender and onReqPermissionPassed, and the code here calls them when a step
 * succeeds; otherwise it ends through SDKUtils.exitSDK. Permission state is shared through the
 * "businessPermissionLocationShow" preference, a process-wide list of settings-trip timestamps in
 * PayKernelApplication, and the fields waitingForSysSettings and pendingLocationFlag, which
 * onResume reads when the user returns from the settings page.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.SNFundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.location.KernelSdkLocationUtil;
import com.mivaro.mobile.paysdk.kernel.password.change_guide.PayPwdChangeGuideManager;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.PermissionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.BallAlphaIndicator;
import com.mivaro.mobile.paysdk.kernel.view.loading.view.LoadingIndicatorView;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.PaySdkGuideManager;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.LeadCompletionInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SecurityInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.VisitorUpgradeInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayFailInfoList;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayPwdInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySecurity;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.FastPayLoadingManager;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base for the prepare screens; the concrete screens are the subclasses that implement
 * the three abstract callbacks. DirectPayPrepareActivity is one of them and gets special treatment
 * through instanceof checks below.
 */
public abstract class PaySdkPrepareActivity extends BaseActivity {

    /**
     * Request parameters, taken from the launching intent or, after recreation, from the saved
     * state. onCreate exits before initView when this is null, so the methods below read it
     * without a null check.
     */
    public Bundle extras;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the eight keys listed here survive recreation, because onCreate then uses the saved
        // bundle as extras. Each key is copied only when present, so a missing key stays missing
        // and the containsKey checks in onCreate and initView behave the same after a restore.
        super.onSaveInstanceState(outState);
        if (extras != null) {
            if (extras.containsKey("appId")) {
                outState.putString("appId", extras.getString("appId"));
            }
            if (extras.containsKey("moduleName")) {
                outState.putString("moduleName", extras.getString("moduleName"));
            }
            if (extras.containsKey("merchantOrderIds")) {
                outState.putStringArray("merchantOrderIds", extras.getStringArray("merchantOrderIds"));
            }
            if (extras.containsKey("payOrderId")) {
                outState.putString("payOrderId", extras.getString("payOrderId"));
            }
            if (extras.containsKey("businessType")) {
                outState.putString("businessType", extras.getString("businessType"));
            }
            if (extras.containsKey("orderInfo")) {
                outState.putString("orderInfo", extras.getString("orderInfo"));
            }
            if (extras.containsKey("AccountType")) {
                outState.putString("AccountType", extras.getString("AccountType"));
            }
            if (extras.containsKey("order_two_pairs")) {
                outState.putString("order_two_pairs", extras.getString("order_two_pairs"));
            }
        }
    }

    /**
     * Bound in initView; the permission and result-scene paths toggle its visibility to hide the
     * logo while a dialog or the fast-pay loading is up.
     */
    public LinearLayout logoLayout;
    public LoadingIndicatorView loadingIndicator;
    public TextView tipsView;
    // true while the one-click pay loading is shown instead of the logo
    public boolean singleClickPay = false;

    /**
     * Binds the loading views and picks the loading style from the order info. It reads extras
     * directly, so it must run only after onCreate has set a non-null extras, and after
     * setContentView so the findViewById calls find the views.
     */
    public final void initView() {
        loadingIndicator = (LoadingIndicatorView) findViewById(R.id.sheet_pay_init_pb);
        tipsView = (TextView) findViewById(R.id.sheet_pay_init_tips);
        logoLayout = findViewById(R.id.pay_loading_logo);

        BallAlphaIndicator indicator = new BallAlphaIndicator();
        // The 6 dp circle spacing is turned into pixels with the application's display metrics; on
        // a screen with density 3.0 this gives 18 px.
        indicator.setCircleSpace(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, CashierApplication.getInstance().getResources().getDisplayMetrics()));
        loadingIndicator.setIndicator(indicator);
        // One-click mode needs both an orderInfo key and FunctionUtils.isSingleClickPay to accept
        // its value. The two fallback branches set up the same normal logo view.
        if (extras.containsKey("orderInfo")) {
            if (FunctionUtils.isSingleClickPay(extras.getString("orderInfo"))) {
                singleClickPay = true;
                Drawable drawable = getResources().getDrawable(R.drawable.sheet_pay_tv_onepay);
                tipsView.setText(PaySwitchUtil.getSinglePayTips());
                tipsView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                // In one-click mode the fast-pay loading fragment covers the screen and the logo
                // is removed from layout; handlePayResultScene later drives this same loading
                // through its success, failure, timeout and verify states.
                FastPayLoadingManager.getInstance().showFastPayLoading(getSupportFragmentManager());
                logoLayout.setVisibility(View.GONE);
            } else {
                singleClickPay = false;
                logoLayout.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.sheet_pay_tv);
                tipsView.setText(PaySwitchUtil.getPayTips());
                tipsView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        } else {
            singleClickPay = false;
            logoLayout.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.sheet_pay_tv);
            tipsView.setText(PaySwitchUtil.getPayTips());
            tipsView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

    }

    /**
     * Re-applies the logo visibility chosen by initView, then starts fetching the pay switches
     * with the application context; it returns true in every case.
     */
    public boolean refreshPaySwitch(final OnCustomPermissionListener pListener) {
        if (singleClickPay) {
            logoLayout.setVisibility(View.GONE);
        } else {
            logoLayout.setVisibility(View.VISIBLE);
        }
        PaySwitchUtil.startGetPaySwitch(getApplicationContext());
        return true;
    }

    @Override
    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        // Fragments go into the prepare container of this layout. commitAllowingStateLoss does not
        // throw when the commit comes after the state was saved, as can happen from asynchronous
        // callbacks; such a transaction may be lost if the activity is later restored.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.layout_prepare_fragment, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("PaySdkPrepareActivity", "onCreate");
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.paysdk_activity_prepare);
        // A fresh start uses the intent extras; a recreated activity uses the saved bundle, which
        // holds only the keys copied in onSaveInstanceState.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }

        // Without parameters the session ends with ERROR, and the early return keeps initView and
        // initData from running on a null extras.
        if (extras == null) {
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            return;
        }

        // The app id is stored globally through StringUtil; a request without one falls back to a
        // fixed default id.
        if (extras.containsKey("appId")) {
            StringUtil.setAppId(extras.getString("appId"));
        } else {
            StringUtil.setAppId("120001");
        }

        // initView runs first so that singleClickPay and the views are ready before initData
        // starts the subclass's loading.
        initView();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The statistics page name comes from a string resource and is paired with the onNewPause
        // call in onPause.
        StatisticUtil.onNewResume(this, ResUtil.getString(R.string.paysdk_static_init));

        // back from the system app settings page
        if (waitingForSysSettings) {
            // pendingLocationFlag was saved before the jump to settings. If it is false the rule
            // holds at once; if it is true the permission must now be granted and the business
            // dialog already accepted, or the session ends with ABORT.
            if (isRequirementRiskRule(pendingLocationFlag)) {
                // Cleared before continuing, so a later resume does not run the permission
                // continuation a second time.
                waitingForSysSettings = false;
                logoLayout.setVisibility(View.VISIBLE);
                syncLocationIfPermitted(pendingLocationFlag);
                onReqPermissionPassed(false);
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticUtil.onNewPause(this, ResUtil.getString(R.string.paysdk_static_init));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with resultCode 0, which is Activity.RESULT_CANCELED, is passed on to the
        // base class and nothing else happens.
        if (requestCode == 1 && resultCode == 0) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // For every other combination, resultCode 1 (Activity.RESULT_FIRST_USER) reloads through
        // initData and any other code ends the session. For example, requestCode 3 with resultCode
        // 0 aborts, and so does RESULT_OK (-1) for any request.
        if (resultCode == 1) {
            initData();
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the prepare data. It is called from onCreate, again after a result code of 1 in
     * onActivityResult, and after a successful new-account freeze flow, so it can run more than
     * once on one instance.
     */
    public abstract void initData();

    /**
     * Restarts rendering of the cashier.
     */
    public abstract void restartCashierRender();

    /**
     * Called once the required permissions have been granted.
     */
    public abstract void onReqPermissionPassed(final boolean rotate);

    /**
     * Passed to refreshPaySwitch by callers.
     */
    public interface OnCustomPermissionListener {
        void onCustomAgree();
    }

    /**
     * The location requirement to re-check in onResume after the user returns from system
     * settings. jumpToSysAppDetailFlow and setPendingLocationFlag write it just before opening the
     * settings page.
     */
    public boolean pendingLocationFlag = false;
    /**
     * Set while the user was sent to the system app settings page.
     */
    public boolean waitingForSysSettings;

    /**
     * Returns true when a permission dialog is now showing, and the caller must then wait for
     * onReqPermissionPassed or an exit. Returns false when no check is needed; in that case, if
     * location is required, it may still start a location sync.
     */
    public boolean checkUserAuthorize(final SecurityInfoBean securityInfo) {
        if (needCheckPermission(securityInfo)) {
            // INVISIBLE keeps the logo's space in the layout while it is hidden; each path that
            // continues sets it back to VISIBLE before calling onReqPermissionPassed.
            logoLayout.setVisibility(View.INVISIBLE);
            final Map<String, String> map = new HashMap<String, String>();
            // A location flag of "0" means location is required; it becomes showLocationFlag below
            // and is also passed to the dialog map.
            String locationFlag = securityInfo.getUserAuthorizeInfo().getLocationInfo();
            map.put("title", securityInfo.getUserAuthorizeInfo().getAuthorizeInfoTitle());
            map.put("trips", securityInfo.getUserAuthorizeInfo().getAuthorizeInfoContent());
            int maxPopupTimes = 3;
            // An empty value or the literal text "null" gives the default of 3. Any other value
            // goes through Integer.parseInt, so a non-numeric value throws NumberFormatException
            // here.
            if (TextUtils.isEmpty(securityInfo.getUserAuthorizeInfo().getMaxPopUpTimes()) || "null".equals(securityInfo.getUserAuthorizeInfo().getMaxPopUpTimes())) {
                maxPopupTimes = 3;
            } else {
                maxPopupTimes = Integer.parseInt(securityInfo.getUserAuthorizeInfo().getMaxPopUpTimes());
            }
            final boolean showLocationFlag = "0".equals(locationFlag);
            map.put("locationInfo", locationFlag);
            boolean hasShowLocationPermission = SdkPreferenceUtil.getBoolean(PayKernelApplication.getInstance(), "businessPermissionLocationShow", false);
            LogUtils.i("PaySdkPrepareActivity", "checkUserAuthorize---hasShowLocation:" + hasShowLocationPermission + "--locationFlag:" + showLocationFlag);
            SnStatisticUtils.log("PaySdkPrepareActivity", "checkUserAuthorize---hasShowLocation:" + hasShowLocationPermission + "--locationFlag:" + showLocationFlag);
            // Once the business dialog has been accepted with location (the preference is set),
            // the code goes straight to the system permission step. Otherwise the privacy dialog
            // is shown first, outside the jump flow.
            if (hasShowLocationPermission) {
                showSysPermissionDialog(map, showLocationFlag, maxPopupTimes);
            } else {
                showRiskPrivacyInfoDialog(map, showLocationFlag, maxPopupTimes, false);
            }

            return true;
        }
        // This is reached when no dialog is needed. If location is required,
        // syncLocationIfPermitted starts a sync only when permission and the preference are both
        // present and no location is cached yet.
        if (securityInfo != null
                && securityInfo.getUserAuthorizeInfo() != null
                && "0".equals(securityInfo.getUserAuthorizeInfo().getLocationInfo())) {
            syncLocationIfPermitted(true);
        }
        return false;
    }

    /**
     * Request code of the location permission request.
     */
    private static final int SYS_SETTINGS_REQ_PERMISSION = 2;


    /**
     * Decides whether the authorization dialog flow must run. It returns false for missing
     * authorize info or an empty location flag, false when permission is granted and the business
     * dialog was accepted, and false once the settings-trip count reaches the limit. Otherwise it
     * returns true exactly when the risk rule is not yet met.
     */
    public final boolean needCheckPermission(SecurityInfoBean securityInfo) {
        if (securityInfo == null || securityInfo.getUserAuthorizeInfo() == null || TextUtils.isEmpty(securityInfo.getUserAuthorizeInfo().getLocationInfo())) {
            return false;
        }
        String locationFlag = securityInfo.getUserAuthorizeInfo().getLocationInfo();

        boolean ifLocationAuth = PermissionUtils.hasSelfPermissions(PayKernelApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasShowBasePermission = SdkPreferenceUtil.getBoolean(PayKernelApplication.getInstance(), "businessPermissionLocationShow", false);
        LogUtils.i("PaySdkPrepareActivity", "needCheckPermission--ifLocationAuth:" + ifLocationAuth + "--hasShowLocation:" + hasShowBasePermission);
        SnStatisticUtils.log("PaySdkPrepareActivity", "needCheckPermission--ifLocationAuth:" + ifLocationAuth + "--hasShowLocation:" + hasShowBasePermission);
        // Both conditions must hold to skip the check: permission granted while the preference is
        // still unset still needs the business dialog.
        if (ifLocationAuth) {
            if (hasShowBasePermission) {
                return false;
            }
        }

        int maxPopupTimes = 3;
        if (TextUtils.isEmpty(securityInfo.getUserAuthorizeInfo().getMaxPopUpTimes()) || "null".equals(securityInfo.getUserAuthorizeInfo().getMaxPopUpTimes())) {
            maxPopupTimes = 3;
        } else {
            // Only a value sent by the server is stored as the global settings-trip limit; the
            // default of 3 is used locally and not stored.
            maxPopupTimes = Integer.parseInt(securityInfo.getUserAuthorizeInfo().getMaxPopUpTimes());
            PayKernelApplication.setMaxPopToSettingTimes(maxPopupTimes);
        }
        // the user was already sent to the system settings often enough
        if (PayKernelApplication.getToSystemTimeList().size() >= maxPopupTimes) {
            return false;
        }


        // Example: flag "1" makes isRequirementRiskRule(false) true, so no check is needed. Flag
        // "0" with permission denied, one recorded trip and a limit of 3 makes the rule false, so
        // the result is true.
        return !isRequirementRiskRule("0".equals(locationFlag));
    }


    /**
     * Whether the risk rule is met: no location needed, or the location dialog was shown and permission granted.
     */
    public boolean isRequirementRiskRule(boolean showLocationFlag) {
        // Reads the preference and the runtime permission fresh on each call, so it reflects a
        // grant made on the settings page before onResume.
        boolean hasShowBasePermission = SdkPreferenceUtil.getBoolean(PayKernelApplication.getInstance(), "businessPermissionLocationShow", false);
        boolean ifLocationAuth = PermissionUtils.hasSelfPermissions(PayKernelApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
        // Example: with location not required the result is true whatever the state. With location
        // required, preference set and permission denied, the result is false.
        return !showLocationFlag || (hasShowBasePermission && ifLocationAuth);
    }


    /**
     * Sends the user to the system app settings once the business dialog was shown, else shows it first.
     *
     * @param map              dialog data
     * @param showLocationFlag whether the location permission is needed
     * @param maxPopupTimes    maximum number of trips to the system settings
     */
    public final void jumpToSysAppDetailFlow(final Map<String, String> map, final boolean showLocationFlag, final int maxPopupTimes) {

        // The flag is set by the privacy dialog's continue button just before it first requests
        // system permission. Once it is set, a later blocked request leads straight to the
        // settings page; before that, the privacy dialog is shown again in jump-flow mode.
        boolean riskStatus = PayKernelApplication.isShowBusinessDialogFlag();
        LogUtils.d("PaySdkPrepareActivity", "jumpToSysAppDetail:" + riskStatus + "-" + showLocationFlag);
        if (riskStatus) {
            // Stored before leaving for settings, so onResume checks the same requirement when the
            // user comes back.
            pendingLocationFlag = showLocationFlag;
            ActivityUtil.jumpToSysAppDetail(this);
            waitingForSysSettings = true;
        } else {
            showRiskPrivacyInfoDialog(map, showLocationFlag, maxPopupTimes, true);
        }
    }

    /**
     * Shows the business privacy dialog. "Think again" ends the session with ABORT, and "continue"
     * walks a fixed order of checks. isJumpFlow tells whether the dialog was reached from
     * jumpToSysAppDetailFlow, where continuing goes to settings instead of to a runtime request.
     */
    public final void showRiskPrivacyInfoDialog(final Map<String, String> map, final boolean showLocationFlag, final int maxPopupTimes, final boolean isJumpFlow) {
        Bundle bundle = new Bundle();
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_think_again);
        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_continue);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                if (showLocationFlag) {
                    // The preference records acceptance only when location is required;
                    // isRequirementRiskRule and needCheckPermission read it later.
                    SdkPreferenceUtil.putBoolean(CashierApplication.getInstance(), "businessPermissionLocationShow", true);
                }
                // checkPopUpCount returns true only when the trip list already holds exactly
                // maxPopupTimes entries, and then the flow continues without permission. When it
                // returns false it has also recorded the current time, so each such press counts
                // toward the limit.
                if (checkPopUpCount(PaySdkPrepareActivity.this, maxPopupTimes)) {
                    logoLayout.setVisibility(View.VISIBLE);
                    syncLocation(PaySdkPrepareActivity.this, showLocationFlag);
                    onReqPermissionPassed(false);
                } else if (isRequirementRiskRule(showLocationFlag)) {

                    logoLayout.setVisibility(View.VISIBLE);
                    syncLocation(PaySdkPrepareActivity.this, showLocationFlag);
                    onReqPermissionPassed(false);
                } else if (isJumpFlow) {
                    setPendingLocationFlag(PaySdkPrepareActivity.this, showLocationFlag);
                    ActivityUtil.jumpToSysAppDetail(PaySdkPrepareActivity.this);
                    waitingForSysSettings = true;
                } else {
                    // The business-dialog flag is set before the system request, so a blocked
                    // request inside showSysPermissionDialog takes the settings path in
                    // jumpToSysAppDetailFlow instead of showing this dialog again.
                    PayKernelApplication.setShowBusinessDialogFlag(true);
                    showSysPermission(PaySdkPrepareActivity.this, map, showLocationFlag, maxPopupTimes);
                }
            }
        });
        // Inflated without a parent because CustomDialog.setContentLayoutView takes the view as
        // the dialog body.
        View contentView = getLayoutInflater().inflate(R.layout.paysdk_dialog_risk_privacy_info, null);
        TextView titleTV = (TextView) contentView.findViewById(R.id.paysdk_dialog_rpi_title);
        TextView tipsTV = (TextView) contentView.findViewById(R.id.paysdk_dialog_rpi_locationinfo);
        TextView tripsTV = (TextView) contentView.findViewById(R.id.paysdk_dialog_rpi_trips);
        // With a null map the layout's own texts and tip visibility stay as inflated.
        if (map != null) {
            String title = map.get("title");
            String trips = map.get("trips");
            boolean ifLocationAuth = PermissionUtils.hasSelfPermissions(PayKernelApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
            boolean hasShowBasePermission = SdkPreferenceUtil.getBoolean(PayKernelApplication.getInstance(), "businessPermissionLocationShow", false);

            if (!TextUtils.isEmpty(title)) {
                titleTV.setText(title);
            }
            // When location is not required the location hint is hidden whatever the permission
            // state.
            if (showLocationFlag) {
                // hide the location hint only when it was already shown and granted
                if (hasShowBasePermission) {
                    if (ifLocationAuth) {
                        tipsTV.setVisibility(View.GONE);
                    } else {
                        tipsTV.setVisibility(View.VISIBLE);
                    }
                } else {
                    tipsTV.setVisibility(View.VISIBLE);
                }
            } else {
                tipsTV.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(trips)) {
                tripsTV.setText(trips);
            }
        }
        // The content view and the button listeners are handed to CustomDialog through static
        // calls, while texts, colors and background go into the bundle passed to show.
        CustomDialog.setContentLayoutView(contentView);

        CustomDialog.setLeftBtnColor(bundle, R.color.paysdk_color_333333);
        CustomDialog.setDialogBackground(bundle, R.drawable.paysdk_bg_buttongray_normal);
        CustomDialog.show(getSupportFragmentManager(), bundle);

    }

    private Map<String, String> getPermissionCancelMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageid", "JR010101004100090001");
        map.put("modid", "div20191211161456534");
        map.put("eleid", "pit20191211161610272");
        return map;
    }

    private Map<String, String> getPermissionClickMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageid", "JR010101004100090001");
        map.put("modid", "div20191211161456534");
        map.put("eleid", "pit20191211161624123");
        return map;
    }

    private Map<String, String> getPermissionMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageid", "JR010101004100090001");
        map.put("modid", "div20191211161456534");
        map.put("eleid", "pit20191211161624123");
        return map;

    }

    /**
     * Starts a location sync only when all of these hold: permission granted, business dialog
     * accepted, no location cached in PayKernelApplication, and a true flag. For example, with a
     * location already cached, nothing starts.
     */
    public final void syncLocationIfPermitted(boolean locationFlag) {
        boolean hasShowBasePermission = SdkPreferenceUtil.getBoolean(PayKernelApplication.getInstance(), "businessPermissionLocationShow", false);
        if (PermissionUtils.hasSelfPermissions(PayKernelApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
                && hasShowBasePermission) {
            if (PayKernelApplication.getLocation() == null && locationFlag) {
                KernelSdkLocationUtil.startSyncLocation(this);
            }
        }
    }

    /**
     * Works on the process-wide list of timestamps of trips to settings. If the list holds exactly
     * maxPopupTimes entries it returns true and leaves the list unchanged. Otherwise it records
     * the current time and returns false.
     */
    public final boolean isPopUpCountReached(int maxPopupTimes) {
        long nowTime = System.currentTimeMillis();
        LogUtils.d("PaySdkPrepareActivity", "nowTime:" + nowTime + "-----------" + PayKernelApplication.getToSystemTimeList().size());
        if (PayKernelApplication.getToSystemTimeList().size() == maxPopupTimes) {
            return true;
        } else {
            if (PayKernelApplication.getToSystemTimeList().size() == 0) {
                PayKernelApplication.getToSystemTimeList().clear();
                PayKernelApplication.getToSystemTimeList().add(nowTime);
            } else {
                long pastTime = PayKernelApplication.getToSystemTimeList().get(0);
                LogUtils.d("PaySdkPrepareActivity", "firstArrayTime:" + pastTime + "-----------" + PayKernelApplication.getToSystemTimeList().size());
                // entries older than five minutes drop out of the count
                if (nowTime - pastTime < 300001) {
                    PayKernelApplication.getToSystemTimeList().add(nowTime);
                } else {
                    PayKernelApplication.getToSystemTimeList().remove(0);
                    PayKernelApplication.getToSystemTimeList().add(nowTime);
                }
            }
        }

        return false;
    }

    /**
     * Static forwarders like this let the anonymous listeners above reach instance methods through
     * an explicit activity argument.
     */
    public static boolean checkPopUpCount(PaySdkPrepareActivity activity, int count) {
        return activity.isPopUpCountReached(count);
    }

    /**
     * Forwards to syncLocationIfPermitted on the given activity.
     */
    public static void syncLocation(PaySdkPrepareActivity activity, boolean status) {
        activity.syncLocationIfPermitted(status);
    }

    /**
     * Writes the pending flag that onResume reads and returns the same value.
     */
    public static boolean setPendingLocationFlag(PaySdkPrepareActivity activity, boolean pendingFlag) {
        activity.pendingLocationFlag = pendingFlag;
        return pendingFlag;
    }

    /**
     * Forwards to showSysPermissionDialog on the given activity.
     */
    public static void showSysPermission(PaySdkPrepareActivity activity, Map<String, String> map, boolean showLocationFlag, int maxPopupTimes) {
        activity.showSysPermissionDialog(map, showLocationFlag, maxPopupTimes);
    }

    /**
     * Used by the delayed runnable of result scene "4" to start verification after the loading is
     * dismissed.
     */
    public static void dispatchFastPayVerify(PaySdkPrepareActivity activity, CashierResponseInfoBean bean) {
        activity.startFastPayVerify(bean);
    }

    /**
     * Each statistics forwarder returns a freshly built map from the matching private builder.
     */
    public static Map<String, String> getLeadCompletionCancelClickStatistics(PaySdkPrepareActivity activity) {
        return activity.getLeadCompletionDialogCancelClickStatisticsData();
    }

    public static Map<String, String> getLeadCompletionInfoClickStatistics(PaySdkPrepareActivity activity) {
        return activity.getLeadCompletionDialogInfoClickStatisticsData();
    }

    public static Map<String, String> getFreezeExitClickStatistics(PaySdkPrepareActivity activity) {
        return activity.getFreezeExitStatisticsData();
    }

    public static Map<String, String> getFreezeUnfreezeClickStatistics(PaySdkPrepareActivity activity) {
        return activity.getFreezeUnfreezeStatisticsData();
    }

    /**
     * Requests the location permission, or goes the system settings way when it can't be requested.
     *
     * @param map              dialog data
     * @param showLocationFlag whether the location permission is needed
     * @param maxPopupTimes    maximum number of trips to the system settings
     */
    public final void showSysPermissionDialog(Map<String, String> map, boolean showLocationFlag, int maxPopupTimes) {

        // When PermissionUtils reports that a rationale can be shown, the runtime request is made
        // with SYS_SETTINGS_REQ_PERMISSION and the answer arrives in onRequestPermissionsResult;
        // otherwise the settings path is taken through jumpToSysAppDetailFlow.
        boolean canReqLocation = PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        LogUtils.i("PaySdkPrepareActivity", "showSysPermissionDialog, locationFlag:" + showLocationFlag + ", canReqLocation:" + canReqLocation);
        SnStatisticUtils.log("PaySdkPrepareActivity", "showSysPermissionDialog, locationFlag:" + showLocationFlag + ", canReqLocation:" + canReqLocation);
        if (showLocationFlag) {
            if (canReqLocation) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, SYS_SETTINGS_REQ_PERMISSION);
            } else {
                jumpToSysAppDetailFlow(map, showLocationFlag, maxPopupTimes);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request code is handled here; any other code is left to the base
        // class.
        if (requestCode == SYS_SETTINGS_REQ_PERMISSION) {

            LogUtils.d("PaySdkPrepareActivity", "onRequestPermissionsResult:" + Arrays.toString(grantResults));
            // The flow continues only for a single granted permission. A denial, or the empty
            // result arrays that an interrupted request delivers, ends the session with ABORT.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logoLayout.setVisibility(View.VISIBLE);
                syncLocationIfPermitted(true);
                onReqPermissionPassed(false);
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        }
    }

    public void toNewAccountFreeze(String guideUrl, String target_type, boolean type) {
        // The outcome of the new-account freeze flow is mapped to this session: SUCCESS reloads
        // through initData, GOBACK and ABORT end with ABORT, and NEEDLOGON and FAILURE are passed
        // on as their SDK results. Any other result leaves the activity as it is.
        SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(this, guideUrl, target_type, type, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
            @Override
            public void onNewAccountFreezeCallBack(KernelConfig.SDKResult sdkResult) {
                switch (sdkResult) {
                    case SUCCESS:
                        initData();
                        break;
                    case GOBACK:
                    case ABORT:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case NEEDLOGON:
                        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                        break;
                    case FAILURE:
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                        break;
                }
            }
        });

    }

    public boolean isNeedJumpToAddCard(CashierResponseInfoBean bean) {
        if (bean != null) {
            // Only the exact value "1" asks for the add-card jump; a null bean or any other value
            // gives false.
            return "1".equals(bean.getNeedJumpToAddCard());
        }
        return false;
    }

    /**
     * Shows a non-cancelable unfreeze dialog and returns true, but only when both the unfreeze URL
     * and the message are non-empty. Both buttons end the session with ABORT; the unfreeze button
     * first runs the unfreeze page and aborts on its callback whatever its result.
     */
    public boolean checkRiskUserUnfreeze(final UnfreezeInfo cashierPrepaResponseInfoBean) {
        if (cashierPrepaResponseInfoBean == null || TextUtils.isEmpty(cashierPrepaResponseInfoBean.getUnfreezeUrl())
                || TextUtils.isEmpty(cashierPrepaResponseInfoBean.getUnfreezeMsg())) {
            return false;
        }
        // The exposure event is logged before the dialog is shown, from the same base map that the
        // click maps copy.
        SnStatisticUtils.setExposureEvent(dialogFreezeExposureStatisticsData());
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_card_sign_dialog_exit);
        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_dialog_user_unfreeze);
        CustomDialog.setDialogBackground(bundle, R.drawable.paysdk_bg_buttongray_normal);
        CustomDialog.setContent(bundle, cashierPrepaResponseInfoBean.getUnfreezeMsg());
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getFreezeExitClickStatistics(PaySdkPrepareActivity.this));
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);

            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getFreezeUnfreezeClickStatistics(PaySdkPrepareActivity.this));
                CustomDialog.dismissDialog();
                SNFundUnfreezeManager.getInstance().unFreezeNew(PaySdkPrepareActivity.this, cashierPrepaResponseInfoBean.getUnfreezeUrl(), new SNFundUnfreezeManager.FundUnfreezeListener() {

                    @Override
                    public void onFundFreezeCallBack(KernelConfig.SDKResult sdkResult) {
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });

            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundle);

        return true;
    }

    /**
     * Exposure statistics of the unfreeze dialog.
     */
    public Map<String, String> dialogFreezeExposureStatisticsData() {
        Map<String, String> statisticStringMap = new HashMap<String, String>();
        statisticStringMap.put("pageid", "JR010101003100010001");
        statisticStringMap.put("modid", "div20200220130112235");
        statisticStringMap.put("eleid", "");
        return statisticStringMap;
    }

    /**
     * Click statistics of the unfreeze button.
     */
    public final Map<String, String> getFreezeUnfreezeStatisticsData() {
        // Each call starts from a freshly built exposure map, so setting eleid here does not
        // change the exposure data or the exit-click map.
        Map<String, String> statisticMap = dialogFreezeExposureStatisticsData();
        statisticMap.put("eleid", "pit20200220130303095");
        return statisticMap;
    }

    /**
     * Click statistics of the exit button of the unfreeze dialog.
     */
    public final Map<String, String> getFreezeExitStatisticsData() {
        Map<String, String> statisticMap = dialogFreezeExposureStatisticsData();
        statisticMap.put("eleid", "pit20200220140425376");
        return statisticMap;
    }

    /**
     * Only an ifChangePwd of "0" routes to the password-change guide and returns true, so the
     * caller stops there. Any other non-empty value returns false and the caller goes on.
     */
    public boolean checkPwdChangeGuide(CashierResponseInfoBean bean) {
        if (bean == null || bean.getChangePwdInfo() == null || TextUtils.isEmpty(bean.getChangePwdInfo().getIfChangePwd())) {
            return false;
        }
        String ifChangePwd = bean.getChangePwdInfo().getIfChangePwd();
        if ("0".equals(ifChangePwd)) {
            Bundle arguments = new Bundle();
            arguments.putString("operationTokenNo", bean.getOperationTokenNo());
            PayPwdChangeGuideManager.getInstance().routeToPwdChangeGuide(this, arguments, new PayPwdChangeGuideManager.PayPwdChangeGuideListener() {

                @Override
                public void onOnPwdChangeCallBack(KernelConfig.SDKResult sdkResult) {
                    // Both SUCCESS and FAILURE log a statistics start event with a fixed label and
                    // re-render the cashier. ABORT and GOBACK end the session, and any other
                    // result does nothing.
                    if (KernelConfig.SDKResult.SUCCESS.equals(sdkResult)) {
                        SnStatisticUtils.start("\u98ce\u63a7\u6539\u5bc6\u6210\u529f\u91cd\u542f\u6e32\u67d3\u6536\u94f6\u53f0");
                        restartCashierRender();
                    } else if (KernelConfig.SDKResult.FAILURE.equals(sdkResult)) {
                        SnStatisticUtils.start("\u98ce\u63a7\u6539\u5bc6\u5931\u8d25\u91cd\u542f\u6e32\u67d3\u6536\u94f6\u53f0");
                        restartCashierRender();
                    } else if (KernelConfig.SDKResult.ABORT.equals(sdkResult)) {
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    } else if (KernelConfig.SDKResult.GOBACK.equals(sdkResult)) {
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Handles the scene a one-click payment came back with. A null scene returns false, and so
     * does any value other than "1", "2", "3", "4" and "6". For a handled scene it returns true
     * and the caller must not go on. The bean must not be null, since its scene is read first.
     */
    public boolean handlePayResultScene(final CashierResponseInfoBean bean) {
        String payResultScene = bean.getPayResultScene();
        if (payResultScene == null) {
            return false;
        } else {
            final SingleClickPayResult singleClickPayResult = bean.getSingleClickPayResult();
            // Scene "1", success: the loading shows the success info, and after 1000 ms the lead
            // is handled. new Handler() binds to the calling thread's Looper, so this method must
            // run on a thread with a Looper, such as the main thread.
            if ("1".equals(bean.getPayResultScene())) {
                if (singleClickPayResult != null) {
                    FastPayLoadingManager.getInstance().showFastPaySuccess(singleClickPayResult.getPaySuccessInfo());
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        executeNewSinglePaySuccess(bean);
                    }
                }, 1000);
                return true;
            } else if ("2".equals(bean.getPayResultScene())) {
                if (singleClickPayResult != null) {
                    if (bean.getOrderInfo() != null) {
                        SNPay.getInstance().setPayOrderId(bean.getOrderInfo().getPayOrderId());
                    }
                    FastPayLoadingManager.getInstance().dissmissLoading();
                    toNewFastPayGuide(singleClickPayResult.getSecurity(), singleClickPayResult.getSingleClickPayLeadInfo(), isFastPayToEbuy(singleClickPayResult));
                }
                return true;
            } else if ("3".equals(bean.getPayResultScene())) {
                if (singleClickPayResult != null) {
                    if (!TextUtils.isEmpty(bean.getShowCashierSerialNo())) {
                        SNPay.getInstance().lastShowCashierSerialNo = bean.getShowCashierSerialNo();
                    }
                    executeSinglePayFail(singleClickPayResult);
                } else {
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
                return true;
            } else if ("6".equals(bean.getPayResultScene())) {
                FastPayLoadingManager.getInstance().showFastPayTimeOut("");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FastPayLoadingManager.getInstance().dissmissLoading();
                        SDKUtils.exitSDK(SNPay.SDKResult.CONTINUE_PAY_TIMEOUT);
                    }
                },1000);
                return true;
            } else if ("4".equals(bean.getPayResultScene())) {
                // Like scene "2", the order id is kept only when order info is present.
                if (bean.getOrderInfo() != null) {
                    SNPay.getInstance().setPayOrderId(bean.getOrderInfo().getPayOrderId());
                }
                // Scene "4": the verify message is shown for 1000 ms, then the loading is
                // dismissed and startFastPayVerify picks the verification method.
                FastPayLoadingManager.getInstance().showVerifyMsg(ResUtil.getString(R.string.paysdk_fastpay_loading_verify));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FastPayLoadingManager.getInstance().dissmissLoading();
                        dispatchFastPayVerify(PaySdkPrepareActivity.this, bean);
                    }
                }, 1000);
                return true;
            }
        }
        return false;
    }

    /**
     * Without a result object the payment is reported as a success at once.
     * DirectPayPrepareActivity also records the success URL and pay order id on SNPay before the
     * lead is handled.
     */
    public void executeNewSinglePaySuccess(CashierResponseInfoBean bean) {
        if (bean.getSingleClickPayResult() == null) {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            return;
        }
        SingleClickPayNewLeadInfo leadInfo = bean.getSingleClickPayResult().getSingleClickPayLeadInfo();
        if (this instanceof DirectPayPrepareActivity) {
            if (!TextUtils.isEmpty(bean.getPaySuccessUrl())) {
                SNPay.getInstance().setPaySuccessUrl(bean.getPaySuccessUrl());
            }
            if (bean.getOrderInfo() != null) {
                SNPay.getInstance().setPayOrderId(bean.getOrderInfo().getPayOrderId());
            }
        }
        handleFastPayLead(leadInfo);
    }

    /**
     * Only a callCashierType of exactly "1" counts as e-buy; the argument must not be null.
     */
    public boolean isFastPayToEbuy(SingleClickPayResult singleClickPayResult) {
        String callCashierType = singleClickPayResult.getCallCashierType();
        if ("1".equals(callCashierType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the lead after a successful one-click payment, or finishes with success when there is none.
     */
    public final void handleFastPayLead(SingleClickPayNewLeadInfo leadInfo) {
        // With no lead the session ends with SUCCESS. The new-account freeze guide ends with
        // SUCCESS only when its flow succeeds; any other result leaves the activity open. Every
        // other lead opens or updates fast pay by its lead type.
        if (leadInfo == null) {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            return;
        }
        if (PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(leadInfo)) {

            SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(this, leadInfo.getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
                @Override
                public void onNewAccountFreezeCallBack(KernelConfig.SDKResult sdkResult) {
                    switch (sdkResult) {
                        case SUCCESS:
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            SNFastPayManager.getInstance().openOrUpdateFastPay(this, leadInfo.getLeadType(), leadInfo);
        }

    }

    /**
     * Empty by default; subclasses override it to show the guide for result scene "2".
     */
    public void toNewFastPayGuide(SingleClickPaySecurity securityInfo, SingleClickPayNewLeadInfo lead, boolean isEbuy) {
    }


    /**
     * Shows the failure state, then after 1000 ms dismisses it. An e-buy payment shows an error
     * alert through SDKUtils.singleClickError; any other payment calls onFastPayCancelled.
     */
    public void executeSinglePayFail(final SingleClickPayResult singleClickPayResult) {
        String failReason = "";
        try {
            // The reason joins the first detail's channel and description with no separator. A
            // missing fail info, a missing list or an empty list throws, is caught, and leaves the
            // reason empty.
            SingleClickPayFailInfoList failInfo = singleClickPayResult.getCyclePayFailInfo().getCyclePayFailDetailList().get(0);
            failReason = failInfo.getCyclePayFailChannel() + failInfo.getCyclePayFaiDesc();
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            // no fail details, the reason stays empty
        }
        FastPayLoadingManager.getInstance().showFastPayFailed(failReason);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                FastPayLoadingManager.getInstance().dissmissLoading();
                if (isFastPayToEbuy(singleClickPayResult)) {
                    String alertMessage = ResUtil.getString(R.string.paysdk_fastpay_failed);
                    // The alert uses the server's fail title when one is present and non-empty,
                    // and otherwise the default failed-payment string resource.
                    if (singleClickPayResult != null && singleClickPayResult.getCyclePayFailInfo() != null && !TextUtils.isEmpty(singleClickPayResult.getCyclePayFailInfo().getCyclePayFailTiTle())) {
                        alertMessage = singleClickPayResult.getCyclePayFailInfo().getCyclePayFailTiTle();
                    }
                    SDKUtils.singleClickError(alertMessage, true);
                } else {
                    onFastPayCancelled();
                }
            }
        }, 1000);
    }

    /**
     * Starts the verification the one-click payment asks for: face, password/fingerprint or SMS.
     */
    public final void startFastPayVerify(CashierResponseInfoBean bean) {
        // Checks are made in a fixed order: a face element starts face verification, then security
        // type "1" starts password or fingerprint and type "2" starts SMS. Any other type, or no
        // security info, starts nothing. The shared listener only reacts to GOBACK and ABORT, by
        // calling onFastPayCancelled.
        SingleClickPayResult singleClickPayResult = bean.getSingleClickPayResult();
        if (singleClickPayResult != null) {
            SNFastPayManager.OpenListener listener = new SNFastPayManager.OpenListener() {
                @Override
                public void onOpenCallBack(KernelConfig.SDKResult sdkResult, Bundle bundle) {
                    switch (sdkResult) {
                        case GOBACK:
                        case ABORT:
                            onFastPayCancelled();
                            break;
                        default:
                            break;
                    }
                }
            };
            if (singleClickPayResult.getValidateFaceElement() != null) {
                startFacePayVerify(singleClickPayResult, listener);
                return;
            }
            SingleClickPaySecurity securityInfo = singleClickPayResult.getSecurity();
            if (securityInfo != null) {
                if ("1".equals(securityInfo.getSecurityType())) {
                    startPwdOrFingerprintVerify(bean, securityInfo.getOcpayPwd(), listener);
                } else if ("2".equals(securityInfo.getSecurityType())) {
                    startSmsPayVerify(bean, securityInfo, listener);
                }
            }
        }
    }

    public final void startFacePayVerify(SingleClickPayResult singleClickPayResult, SNFastPayManager.OpenListener listener) {
        ValidateFaceElement validateFaceElement = singleClickPayResult.getValidateFaceElement();
        SingleClickPaySecurity securityInfo = singleClickPayResult.getSecurity();
        Bundle bundle = new Bundle();
        // The SMS info goes along with face verification, or null when no security info is
        // present.
        bundle.putParcelable("singleClickPaySmsInfo", securityInfo != null ? securityInfo.getOcpaySms() : null);
        // DirectPayPrepareActivity marks itself as the front cashier; every other subclass passes
        // false.
        if (this instanceof DirectPayPrepareActivity) {
            bundle.putBoolean("isFrontCashier", true);
        } else {
            bundle.putBoolean("isFrontCashier", false);
        }
        bundle.putBoolean("isFromSinglePay", true);
        bundle.putBoolean("payToVerify", true);
        bundle.putBoolean("isEbuy", isFastPayToEbuy(singleClickPayResult));
        SNFastPayManager.getInstance().payToVeriftFacePay(this, bundle, listener, validateFaceElement);
    }

    public final void startPwdOrFingerprintVerify(CashierResponseInfoBean bean, SingleClickPayPwdInfo singleClickPayPwdInfo, SNFastPayManager.OpenListener listener) {
        // A non-fingerprint password info goes straight to password verification.
        boolean isFingerprintPay = singleClickPayPwdInfo.isFingerprint();
        if (!isFingerprintPay) {
            startPwdPayVerify(bean, listener);
            return;
        }
        // fingerprint only when the user is enrolled and the server sent its response
        int status = IfaaSdkHelper.checkUserStatus(1, singleClickPayPwdInfo.getFingerPrintToken());
        // Fingerprint verification runs only when IfaaSdkHelper.checkUserStatus returns 2 for the
        // token and an IFAA server response is present; otherwise the code falls back to password
        // verification.
        if (status == 2 && !TextUtils.isEmpty(singleClickPayPwdInfo.getIfaaServerResponse())) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("cashierPrepaResponseInfoBean", bean);
            arguments.putParcelable("singleClickPayPwdInfo", singleClickPayPwdInfo);
            // isPreEbuy is true only for DirectPayPrepareActivity, the same split used for
            // isFrontCashier in face verification.
            if (this instanceof DirectPayPrepareActivity) {
                arguments.putBoolean("isPreEbuy", true);
            } else {
                arguments.putBoolean("isPreEbuy", false);
            }
            arguments.putBoolean("payToVerify", true);
            arguments.putBoolean("isEbuy", isFastPayToEbuy(bean.getSingleClickPayResult()));
            // Fingerprint verification is started through the fragment manager, unlike the other
            // methods, which are given the activity.
            SNFastPayManager.getInstance().payToVeriftfingerPay(mFragmentManager, arguments, listener);
            return;
        }
        startPwdPayVerify(bean, listener);
    }

    public final void startPwdPayVerify(final CashierResponseInfoBean bean, SNFastPayManager.OpenListener listener) {

        Bundle arguments = new Bundle();
        if (this instanceof DirectPayPrepareActivity) {
            arguments.putBoolean("isPreEbuy", true);
        } else {
            arguments.putBoolean("isPreEbuy", false);
        }
        arguments.putBoolean("payToVerify", true);
        arguments.putBoolean("isEbuy", isFastPayToEbuy(bean.getSingleClickPayResult()));
        // Password verification gets the whole prepare bean, while the fingerprint path receives
        // it under the key "cashierPrepaResponseInfoBean".
        arguments.putParcelable("cashierBean", bean);
        SNFastPayManager.getInstance().payToVeriftPwdPay(this, arguments, listener);
    }

    public final void startSmsPayVerify(CashierResponseInfoBean bean, SingleClickPaySecurity
            securityInfo, SNFastPayManager.OpenListener listener) {
        Bundle arguments = new Bundle();
        // SMS verification sends no isPreEbuy flag, unlike the password and fingerprint bundles.
        arguments.putParcelable("singleClickPaySmsInfo", securityInfo.getOcpaySms());
        arguments.putBoolean("isEbuy", isFastPayToEbuy(bean.getSingleClickPayResult()));
        arguments.putBoolean("payToVerify", true);
        SNFastPayManager.getInstance().payToVeriftSMSPay(this, arguments, listener);
    }

    /**
     * Called when the one-click payment is cancelled or falls back to the normal cashier.
     */
    public void onFastPayCancelled() {

    }

    /**
     * Receives the raw result of the visitor upgrade page.
     */
    public interface CheckVisitorAccountCallback {
        void onUpdate(KernelConfig.SDKResult sdkResult);
    }

    /**
     * Returns false without doing anything when the activity, the info or its upgrade URL is
     * missing. Otherwise it opens the upgrade page with a fixed type "01", passes the page's
     * result to the optional callback, and returns true so the caller waits.
     */
    public boolean checkVisitorAccount(Activity activity, VisitorUpgradeInfo visitorUpgradeInfo, final CheckVisitorAccountCallback visitorCallback) {
        if (activity == null || visitorUpgradeInfo == null || TextUtils.isEmpty(visitorUpgradeInfo.getVisitorUpgradeUrl())) {
            LogUtils.d("PaySdkPrepareActivity", "visitorUpgradeUrl is null");
            return false;
        }
        LogUtils.d("PaySdkPrepareActivity", "visitorUpgradeUrl: " + visitorUpgradeInfo.getVisitorUpgradeUrl());
        SNPayH5Manager.getInstance().routeToSimpleH5Activity(activity, visitorUpgradeInfo.getVisitorUpgradeUrl(), "01", true, new SNPayH5Manager.H5BusinessListener() {
            @Override
            public void onBusinessCallBack(KernelConfig.SDKResult sdkResult) {
                LogUtils.d("PaySdkPrepareActivity", "result: " + sdkResult.toString());
                if (visitorCallback != null) {
                    visitorCallback.onUpdate(sdkResult);
                }
            }
        });
        return true;
    }


    /**
     * Returns false when the lead URL or the description is empty. Otherwise it shows a
     * non-cancelable dialog and returns true. Cancel ends the session with ABORT; the
     * complete-info button opens the info collection page, and every result from it, success
     * included, also ends with ABORT.
     */
    public boolean showLeadCompletionDialog(final LeadCompletionInfo leadCompletionInfo) {
        if (leadCompletionInfo == null || TextUtils.isEmpty(leadCompletionInfo.getLeadUrl()) || TextUtils.isEmpty(leadCompletionInfo.getDescribeMsg())) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
        CustomDialog.setLeftBtnColor(bundle, R.color.paysdk_color_333333);
        // An empty button text from the server is replaced by a fixed default label.
        if (TextUtils.isEmpty(leadCompletionInfo.getBtnText())) {
            CustomDialog.setRightBtnTxt(bundle, "\u8865\u5168\u8d44\u6599");
        } else {
            CustomDialog.setRightBtnTxt(bundle, leadCompletionInfo.getBtnText());
        }
        CustomDialog.setContent(bundle, leadCompletionInfo.getDescribeMsg());
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getLeadCompletionCancelClickStatistics(PaySdkPrepareActivity.this));
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getLeadCompletionInfoClickStatistics(PaySdkPrepareActivity.this));
                CustomDialog.dismissDialog();
                SNPayH5Manager.getInstance().routeToInfoCollect(PaySdkPrepareActivity.this, leadCompletionInfo.getLeadUrl(), new SNPayH5Manager.H5BusinessListener() {
                    @Override
                    public void onBusinessCallBack(KernelConfig.SDKResult sdkResult) {
                        switch (sdkResult) {
                            case SUCCESS:
                            case GOBACK:
                            case ABORT:
                            case FAILURE:
                            default:
                                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                break;
                        }
                    }
                });

            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundle);

        // The exposure event is logged after the dialog is shown, from the same base map that the
        // two click maps copy.
        SnStatisticUtils.setExposureEvent(getLeadCompletionDialogExposureStatisticsData());

        return true;
    }

    /**
     * Exposure statistics of the lead completion dialog.
     */
    private Map<String, String> getLeadCompletionDialogExposureStatisticsData() {
        // Base statistics for the lead completion dialog with an empty eleid; the click builders
        // below fill in their own element id.
        Map<String, String> statisticStringMap = new HashMap<String, String>();
        statisticStringMap.put("pageid", "JR010101003100090020");
        statisticStringMap.put("pageName", "SDK\u6536\u94f6\u53f0-\u53cd\u6d17\u94b1\u652f\u4ed8\u524d\u8865\u5168\u4fe1\u606f\u63d0\u793a\u9875\u9762");
        statisticStringMap.put("cashier", "02");
        statisticStringMap.put("orderType", "00");
        statisticStringMap.put("modid", "div20210520160113639");
        statisticStringMap.put("eleid", "");
        return statisticStringMap;
    }

    /**
     * Click statistics of the complete-info button of the lead completion dialog.
     */
    private Map<String, String> getLeadCompletionDialogInfoClickStatisticsData() {
        // A fresh base map per call, so the complete-info click id does not leak into the exposure
        // or cancel maps.
        Map<String, String> statisticMap = getLeadCompletionDialogExposureStatisticsData();
        statisticMap.put("eleid", "pit20210520160220306");
        return statisticMap;
    }

    /**
     * Click statistics of the cancel button of the lead completion dialog.
     */
    private Map<String, String> getLeadCompletionDialogCancelClickStatisticsData() {
        // Same copy-and-override pattern, for the cancel button's element id.
        Map<String, String> statisticMap = getLeadCompletionDialogExposureStatisticsData();
        statisticMap.put("eleid", "pit20210520160742537");
        return statisticMap;
    }
}
