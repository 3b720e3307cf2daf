/*
 * Shows a screen that offers to turn fingerprint payment on, or off if it is already on.
 * onCreateView reads the "from", "isOpened" and "mToken" arguments into fingerSource, opened and
 * token before initView lays out the views, so those fields decide which controls appear. Every
 * click goes through onClick, which dispatches by view id. The main button either opens the
 * service (openFingerprintPay) or asks for confirmation and then closes it (closeFingerprintPay).
 * While the service is not yet open, protocolChecked gates whether that button is enabled. Each
 * click and each open result is logged with a map built on the shared page data plus module and
 * element keys.
 */
package com.mivaro.mobile.paysdk.pay.password.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.SNTrustLoginManager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.config.SNPayCookieType;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.PaySdkGuideManager;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own click listener: every clickable view registers this, and onClick tells
 * them apart by id.
 */
public class FingerPrintGuideFragment extends BaseFragment implements View.OnClickListener {

    public Button fingerprintButton;
    public TextView fingerprintLabel;
    public TextView cancelLabel;     //取消
    public TextView noAskLabel;    // 不在询问
    public LinearLayout protocolLayout;
    public TextView protocolLabel;
    public ImageView protocolCheckBox;
    /**
     * Used when no "from" argument is given. It decides whether the cancel and no-ask labels are
     * shown and how a successful open leaves the screen.
     */
    public PaySdkGuideManager.FingerSource fingerSource = PaySdkGuideManager.FingerSource.FROM_PAYSUCCESS_GUIDE;
    public Bundle arguments;
    /**
     * When true, the main button closes the service and the protocol row is hidden instead of
     * shown.
     */
    public boolean opened;   //是否开启过指纹
    /**
     * Starts false, so in the not-opened layout the main button begins disabled until the box is
     * ticked.
     */
    public boolean protocolChecked = false;
    /**
     * Passed to closeFpPay; it stays the empty string when no "mToken" argument exists.
     */
    public String token = "";

    @Override
    public void onResume() {
        super.onResume();
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    @Override
    public void onPause() {
        // Statistics are recorded before the superclass pause runs, mirroring onResume, which
        // records after super.
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        super.onPause();
    }


    /**
     * Returns a new HashMap on each call, so the click and result builders can add keys without
     * touching each other's maps.
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> data = new HashMap<>();

        data.put("pageid",
                "JR010101003100090019");
        data.put("pageName",  ResUtil.getString(R.string.paysdk_static_pay_guidefinger));
        return data;
    }

    /**
     * The click-data builders share one module id and differ only in the element id added to the
     * base page data.
     */
    public final Map<String, String> cancelClickData() {
        Map<String, String> data = getFragmentShowStatisticsData();
        data.put("modid",  "div20200921115609001");
        data.put("eleid",  "pit20200921132424962");
        return data;
    }
    public final Map<String, String> noAskClickData() {
        Map<String, String> data = getFragmentShowStatisticsData();
        data.put("modid",  "div20200921115609001");
        data.put("eleid",  "pit20200921132435699");
        return data;
    }

    public final Map<String, String> fingerprintButtonClickData() {
        Map<String, String> data = getFragmentShowStatisticsData();
        data.put("modid",  "div20200921115609001");
        data.put("eleid",  "pit20200921132414255");
        return data;
    }

    public final Map<String, String> protocolLinkClickData() {
        Map<String, String> data = getFragmentShowStatisticsData();
        data.put("modid",  "div20200921115609001");
        data.put("eleid",  "pit20200921132403651");
        return data;
    }
    public final Map<String, String> protocolCheckClickData() {
        Map<String, String> data = getFragmentShowStatisticsData();
        data.put("modid",  "div20200921115609001");
        data.put("eleid",  "pit20200921132346704");
        return data;
    }

    /**
     * The returned id is not used here; the call runs once per onCreateView, after initView.
     */
    public final void loadIfaaDeviceId() {
        FpProxyUtils.getInstance().getIfaaDeviceId();
    }

    /**
     * Depends on fingerSource and opened having been set from the arguments first. The cancel and
     * no-ask fields are looked up only for the payment-success source, so for other sources they
     * stay null and keep the layout's own visibility.
     */
    public final void initView(View view) {
        fingerprintButton = (Button) view.findViewById(R.id.paysdk_fingerprint_btn);
        fingerprintLabel = (TextView) view.findViewById(R.id.paysdk_fingerprint_lab);
        fingerprintButton.setOnClickListener(this);
        if (fingerSource == PaySdkGuideManager.FingerSource.FROM_PAYSUCCESS_GUIDE) {
            cancelLabel = (TextView) view.findViewById(R.id.paysdk_cancle_lab);
            noAskLabel = (TextView) view.findViewById(R.id.paysdk_noask_lab);
            cancelLabel.setOnClickListener(this);
            noAskLabel.setOnClickListener(this);
            cancelLabel.setVisibility(View.VISIBLE);
            noAskLabel.setVisibility(View.VISIBLE);
        }
        protocolLayout = (LinearLayout) view.findViewById(R.id.paysdk_fingerprint_protocol_layout);
        if (opened) {    //开启过指纹
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift.
            protocolLayout.setVisibility(View.INVISIBLE);
            // Enabled directly because closing needs no protocol agreement.
            fingerprintButton.setEnabled(true);
            fingerprintButton.setText("关闭服务");
            fingerprintLabel.setText("指纹验证快速完成支付，更安全快捷");
        } else {
            // The checkbox and protocol label are bound only in this branch; protocolStatusUpdat
            // dereferences protocolCheckBox, so it may run only after this branch has.
            protocolCheckBox = (ImageView) view.findViewById(R.id.protocol_cb_checke);
            protocolCheckBox.setOnClickListener(this);
            protocolLabel = (TextView) view.findViewById(R.id.protocol);
            protocolLabel.setOnClickListener(this);
            protocolLayout.setVisibility(View.VISIBLE);
            fingerprintButton.setText("确认开启");
            fingerprintLabel.setText("开启指纹支付，可通过验证指纹快速完成付款，安全便捷。");
            // protocolChecked is still false here, so this leaves the button disabled.
            protocolStatusUpdat();
        }


    }

    /**
     * On success it finishes the host activity if the fragment is still attached. On failure it
     * only shows a toast and the screen stays.
     */
    public final void closeFingerprintPay() {
        IfaaSdkHelper.closeFpPay(token, new IfaaSdkHelper.SNPayOpenFpPayListener() {
            @Override
            public void callBack(String responseCode, String errorCode) {
                // Only the literal "success" counts as success; any other response code takes the
                // failure branch.
                if (responseCode.equals("success")) {
                    ToastUtil.showMessage("关闭成功");
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    ToastUtil.showMessage("关闭失败");
                }
            }
        });
    }

    /**
     * The empty element id separates result events from click events. result and errorMsg carry
     * the callback's raw codes.
     */
    public final Map<String, String> buildResultStatisticsData(String result, String errorMsg) {
        Map<String, String> data = getFragmentShowStatisticsData();
        data.put("modid",  "div20200921115609001");
        data.put("eleid",   "");
        data.put("result", result);
        data.put("errorMsg", errorMsg);
        return data;
    }

    /**
     * Epa instances open directly; all others first run a trust login with the IFAASDK cookie type
     * and open from its callback.
     */
    public final void openFingerprintPay() {
        if (SNPay.getInstance().isEpa()) {
            IfaaSdkHelper.openFpPay(getActivity(), new IfaaSdkHelper.SNPayOpenFpPayListener() {
                @Override
                public void callBack(String responseCode, String errorCode) {
                    SnStatisticUtils.setExposureEvent(buildResultStatisticsData(responseCode, errorCode));
                    if (responseCode.equals("success")) {
                        ToastUtil.showMessage("开启成功");
                        if (fingerSource == PaySdkGuideManager.FingerSource.FROM_PAYSUCCESS_GUIDE) {
                            // From the payment-success guide, a successful open exits the whole
                            // SDK with SUCCESS; from other sources it only finishes the activity.
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                        } else {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    } else {
                        ToastUtil.showMessage("开启失败");
                    }
                }
            });
        } else {
            SNTrustLoginManager.getInstance().executeTrustLogin(getActivity(), SNPayCookieType.IFAASDK, new SNTrustLoginManager.TrustLoginListener() {
                @Override
                public void onTrustLoginCallBack(KernelConfig.SDKResult sdkResult, String s) {

                    // The open request starts inside the login callback, so it runs after trust
                    // login returns, whatever sdkResult that reports.
                    IfaaSdkHelper.openFpPay(
                            getActivity(),
                            new IfaaSdkHelper.SNPayOpenFpPayListener() {
                                @Override
                                public void callBack(String responseCode, String errorCode) {
                                    // Same result handling as the Epa branch: log, toast, then
                                    // exit or finish.
                                    SnStatisticUtils.setExposureEvent(buildResultStatisticsData(responseCode, errorCode));
                                    if (responseCode.equals("success")) {
                                        ToastUtil.showMessage("开启成功");
                                        if (fingerSource == PaySdkGuideManager.FingerSource.FROM_PAYSUCCESS_GUIDE) {
                                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                        } else if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    } else {
                                        ToastUtil.showMessage("开启失败");
                                    }
                                }
                            }
                    );
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.paysdk_cancle_lab) {   //取消
            SnStatisticUtils.setCustomEventOnClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_finger_lead_cancel));
            SnStatisticUtils.setClickEvent(cancelClickData());
            // Cancel exits the SDK with SUCCESS, the same result a successful open gives from this
            // source.
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        } else if (id == R.id.paysdk_fingerprint_btn) {

            SnStatisticUtils.setCustomEventOnClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_finger_lead_open));
            SnStatisticUtils.setClickEvent(fingerprintButtonClickData());
            // With the service already open, the button means "close", so a confirmation dialog
            // comes first. The left button confirms and the right one cancels.
            if (opened) {
                //显示自定义对话框
                Bundle customBundle = new Bundle();
                customBundle.putString("content", "确定要关闭指纹验证支付服务吗？");
                CustomDialog.setLeftBtnTxt(customBundle, ResUtil.getString(R.string.paysdk_confrim));
                CustomDialog.setLeftBtnColor(customBundle, R.color.paysdk_color_333333);
                CustomDialog.setRightBtnTxt(customBundle, ResUtil.getString(R.string.paysdk_cancel));
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        closeFingerprintPay();
                        // The close request is asynchronous, so the dialog is dismissed at once
                        // without waiting for its result.
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog.setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog.show(getFragmentManager(), customBundle);
            } else {
                openFingerprintPay();
            }
        } else if (id == R.id.paysdk_noask_lab) {    // 不在询问
            SnStatisticUtils.setClickEvent(noAskClickData());
            // Saves the "fingerPaySwitch" flag as true in SDK preferences before exiting.
            SdkPreferenceUtil.putBoolean(CashierApplication.getInstance(), "fingerPaySwitch", true);
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        } else if (id == R.id.protocol_cb_checke) {
            SnStatisticUtils.setClickEvent(protocolCheckClickData());
            // Toggles the flag, then protocolStatusUpdat syncs the checkbox image and the button's
            // enabled state with it.
            protocolChecked = !protocolChecked;
            protocolStatusUpdat();
        } else if (id == R.id.protocol) {
            SnStatisticUtils.setClickEvent(protocolLinkClickData());
            // The page title is the label text with "<<" and ">>" removed, so "<<Terms>>" becomes
            // "Terms".
            ActivityUtil.RouteToH5(getActivity(), "https://static.example/eppClientApp/html/fingerprint/protocol.html",
                    protocolLabel.getText().toString().replace("<<", "").replace(">>", ""));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk2_fragment_fingerprint_guide, null);
        interceptViewClickListener(view);
        arguments = getArguments();
        // Each argument is optional; a missing key leaves the field's default in place.
        if (arguments.containsKey("from")) {
            fingerSource = (PaySdkGuideManager.FingerSource) arguments.get("from");
        }
        if (arguments.containsKey("isOpened")) {
            opened = arguments.getBoolean("isOpened");
        }

        if (arguments.containsKey("mToken")) {
            token = arguments.getString("mToken");
        }
        LogUtils.e("comeFrom:" + fingerSource + "============isOpened:" + opened);
        // Must follow the argument parsing, because initView branches on fingerSource and opened.
        initView(view);
        loadIfaaDeviceId();
        return view;
    }

    /**
     * Keeps the main button enabled exactly when protocolChecked is true, and swaps the checkbox
     * drawable to match.
     */
    public void protocolStatusUpdat() {
        if (protocolChecked) {
            protocolCheckBox.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.paysdk_protocol_checked));
            fingerprintButton.setEnabled(true);
        } else {
            protocolCheckBox.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.paysdk_protocol_unchecked));
            fingerprintButton.setEnabled(false);
        }
    }
}
