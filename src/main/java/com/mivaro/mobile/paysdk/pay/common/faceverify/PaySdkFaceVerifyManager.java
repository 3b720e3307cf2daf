/*
 * Runs face verification inside a payment flow and routes the user on by its result.
 * showFaceVerifyDialog and retryCallBack first build faceVerifyParams from the
 * ValidateFaceElement, store its serial number in the caller's Bundle and read the flow flags from
 * that Bundle. startFaceCheck then calls FaceCheckUtil, either at once or after the user confirms
 * a non-cancelable risk dialog. On success the token is added to the same Bundle and passed to
 * PayFaceVerifyActivity. Cancel, failure, need-logon and declining the dialog go to exitPayFlow,
 * which picks the exit from checkedModel, singlePayFlag and ebuyFlag. faceVerifyParams must be
 * built before startFaceCheck runs.
 */
package com.mivaro.mobile.paysdk.pay.common.faceverify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.epa.facecheck.FaceCheckResult;
import com.mivaro.mobile.epa.facecheck.FaceCheckUtil;
import com.mivaro.mobile.epa.facecheck.IFaceCheck;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.faceverify.PayFaceVerifyActivity;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸校验流程管理
 */
public class PaySdkFaceVerifyManager {
    /**
     * Null until buildFaceParams runs. It is rebuilt on each dialog or retry call and sent as the
     * request of the next face check.
     */
    public JSONObject faceVerifyParams;
    /**
     * -1 means no other channel was chosen; any other value makes the failure paths switch to that
     * channel. readArguments overwrites it only when the Bundle has the key, so a value from an
     * earlier Bundle persists.
     */
    public int checkedModel = -1;
    /**
     * Both flags start true, but readArguments sets each to false when its key is missing, so the
     * defaults hold only until the first read.
     */
    public boolean singlePayFlag = true;
    public boolean ebuyFlag = true;

    /**
     * Static pass-throughs to instance members; the face-check callback in startFaceCheck reads
     * isSinglePayFlow.
     */
    public static Map statisticParams(PaySdkFaceVerifyManager manager, boolean start) {
        return manager.getStatisticParams(start);
    }

    public static void callExitPayFlow(PaySdkFaceVerifyManager manager, FragmentActivity activity) {
        manager.exitPayFlow(activity);
    }

    public static void callStartFaceCheck(PaySdkFaceVerifyManager manager, FragmentActivity activity, Bundle bundle) {
        manager.startFaceCheck(activity, bundle);
    }

    public static boolean isSinglePayFlow(PaySdkFaceVerifyManager manager) {
        return manager.singlePayFlag;
    }

    public static void callOpenFaceVerifyPage(PaySdkFaceVerifyManager manager, FragmentActivity activity, Bundle bundle) {
        manager.openFaceVerifyPage(activity, bundle);
    }

    /**
     * The single-pay handling returns unless a channel was chosen, in which case the checkedModel
     * branch below runs as well.
     */
    public void failToChangePayAays(FragmentActivity activity, Bundle args){
        readArguments(args);
        // From a single payment: callCashierType "1" shows the fast-pay failure message; otherwise
        // the fast-pay flow finishes with ABORT and the original args.
        if (args.containsKey("isFromSinglePay") && args.getBoolean("isFromSinglePay")) {
            //小额免密
            if ("1".equals(args.getString("callCashierType"))) {
                SDKUtils.singleClickError(ResUtil.getString(R.string.paysdk_fastpay_failed), true);
            } else {
                SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT,args);
            }
            if (checkedModel == -1) {
                return;
            }
        }
        // Reached with checkedModel -1 only when the single-pay branch above did not run.
        if (checkedModel != -1) {
            SDKUtils.toPayNewChannel(activity, checkedModel);
        } else {
            if (singlePayFlag) {
                //跳转免密
                SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, null);
            } else {//一般流程失败
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        }
    }

    public void forceFinish(){
        // Closes the live face check through FaceCheckUtil with the application context, not an
        // Activity.
        FaceCheckUtil.instance.closeLive(PayKernelApplication.getInstance());
    }

    /**
     * Missing keys reset the two flags to false but leave checkedModel unchanged. A Bundle holding
     * only checkedModel 2 gives singlePayFlag false, ebuyFlag false and checkedModel 2.
     */
    public final void readArguments(Bundle args){
        if (args.containsKey("isFromSinglePay")) {
            //是否来源于小额支付
            singlePayFlag = args.getBoolean("isFromSinglePay");
        } else {
            singlePayFlag = false;
        }
        if (args.containsKey("isEbuy")) {
            ebuyFlag = args.getBoolean("isEbuy");
        } else {
            ebuyFlag = false;
        }
        if (args.containsKey("checkedModel")) {
            checkedModel = args.getInt("checkedModel");
        }
    }

    /**
     * Same as the four-argument form with the risk dialog shown.
     */
    public void showFaceVerifyDialog(FragmentActivity activity, Bundle args,
                                     ValidateFaceElement verifyElement) {
        showFaceVerifyDialog(activity, args, verifyElement, true);
    }

    public void showFaceVerifyDialog(final FragmentActivity activity, final Bundle args,
                                     ValidateFaceElement verifyElement, boolean showDailog) {
        // Params and serial number are set before either branch reaches startFaceCheck. The serial
        // number rides in args, so it later reaches PayFaceVerifyActivity with the other extras.
        buildFaceParams(verifyElement);
        args.putString("faceVerifySerialNo", verifyElement.getSerialNo());
        readArguments(args);
        if (showDailog) {
            // Opens the statistics page for the risk dialog; each button closes it with onNewPause
            // before acting.
            StatisticUtil.onNewResume(activity, ResUtil.getString(R.string.paysdk_static_face_risk));
            // 风险提示弹框
            Bundle dailogArgs = new Bundle();
            CustomDialog.setLeftBtnTxt(dailogArgs, R.string.paysdk_continue_dailig_otherway);
            CustomDialog.setLeftBtnColor(dailogArgs, R.color.paysdk_color_333333);
            CustomDialog.setRightBtnTxt(dailogArgs, R.string.paysdk_face_verify_start);
            View dailogView = activity.getLayoutInflater().inflate(R.layout.paysdk_dialog_face_authority, null);
            CustomDialog.setDialogBackground(dailogArgs, R.drawable.paysdk_bg_buttongray_normal);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false selects the element id for declining face check; the right button
                    // below logs with true.
                    SnStatisticUtils.setClickEvent(getStatisticParams(false));
                    StatisticUtil.onNewPause(activity, ResUtil.getString(R.string.paysdk_static_face_risk));
                    exitPayFlow(activity);
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(getStatisticParams(true));
                    StatisticUtil.onNewPause(activity, ResUtil.getString(R.string.paysdk_static_face_risk));
                    startFaceCheck(activity, args);
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.setContentLayoutView(dailogView);
            dailogArgs.putBoolean("isCancelable", false);//点击外面不消失
            CustomDialog.show(activity.getSupportFragmentManager(), dailogArgs);
        } else {
            startFaceCheck(activity, args);
        }
    }

    /**
     * Retry path: same preparation as showFaceVerifyDialog, but the face check starts at once
     * without the dialog.
     */
    public void retryCallBack(FragmentActivity activity, Bundle args,
                              ValidateFaceElement verifyElement) {
        buildFaceParams(verifyElement);
        args.putString("faceVerifySerialNo", verifyElement.getSerialNo());
        readArguments(args);
        startFaceCheck(activity, args);
    }

    public final void buildFaceParams(ValidateFaceElement verifyElement) {
        faceVerifyParams = new JSONObject();
        // A JSONException is only printed, so faceVerifyParams may be left partly filled. The
        // merchant, source and scene values are the same for every request.
        try {
            faceVerifyParams.put("merchantNo", "EPPSSSCS");
            faceVerifyParams.put("serialNo", verifyElement.getSerialNo());
            faceVerifyParams.put("userNo", verifyElement.getUserNo());
            faceVerifyParams.put("sourceNo", "6004");
            faceVerifyParams.put("sceneSource", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the click-event map for the risk dialog. The page and module ids are fixed, and start
     * picks the start button's element id (true) or the other-way button's (false).
     */
    public final Map<String, String> getStatisticParams(boolean start) {
        Map<String, String> params = new HashMap<>();
        params.put("pageid", "JR01010100310009000A");
        params.put("modid", "div20200212100323657");
        if (start) {
            params.put("eleid", "pit20200212100355803");
        } else {
            params.put("eleid", "pit20200212100428507");
        }

        return params;
    }

    public final void startFaceCheck(final FragmentActivity activity, final Bundle bundle) {
        // Marks SNPay as inside face verification while FaceCheckUtil runs; the callback clears
        // the mark first on every result.
        SNPay.getInstance().setInFaceVerify(true);
        LogUtils.i("PaySdkFaceVerifyManager", "-------start face verify-------");
        FaceCheckUtil.instance.faceCheckWithAccountNo(activity, faceVerifyParams, new IFaceCheck() {
            @Override
            public void update(final FaceCheckResult result, final String s) {
                SNPay.getInstance().setInFaceVerify(false);
                LogUtils.d("PaySdkFaceVerifyManager", "update：" + result);
                SnStatisticUtils.log("PaySdkFaceVerifyManager", "toFaceVerify-result：" + result);
                switch (result) {
                    case SUCCESS:
                        SnStatisticUtils.log("PaySdkFaceVerifyManager", "toFaceVerify-SUCCESS");
                        // The caller's Bundle is extended in place, so the serial number stored
                        // earlier and this token reach PayFaceVerifyActivity together.
                        bundle.putString("faceVerifyToken", s);
                        bundle.putBoolean("isFromSinglePay", isSinglePayFlow(PaySdkFaceVerifyManager.this));
                        bundle.putBoolean("isFaceMode", true);//标识人脸模式
                        openFaceVerifyPage(activity, bundle);
                        break;
                    case CANCEL:
                    case NEEDLOGON:
                    case FAILURE:
                        SnStatisticUtils.log("PaySdkFaceVerifyManager", "toFaceVerify-FAILURE");
                        exitPayFlow(activity);
                        break;
                    default:
                        SnStatisticUtils.log("PaySdkFaceVerifyManager", "toFaceVerify-default: " + result.toString());
                        // Results not matched by the case labels are compared by their string form
                        // with the same names and take the matching path. Any other result only
                        // logs and leaves the flow where it is.
                        if ("SUCCESS".equals(result.toString())) {
                            SnStatisticUtils.log("PaySdkFaceVerifyManager", "toFaceVerify-default-SUCCESS");
                            bundle.putString("faceVerifyToken", s);
                            bundle.putBoolean("isFromSinglePay", isSinglePayFlow(PaySdkFaceVerifyManager.this));
                            bundle.putBoolean("isFaceMode", true);//标识人脸模式
                            openFaceVerifyPage(activity, bundle);
                        } else if ("CANCEL".equals(result.toString())
                                || "FAILURE".equals(result.toString())
                                || "NEEDLOGON".equals(result.toString())) {
                            SnStatisticUtils.log("PaySdkFaceVerifyManager", "toFaceVerify-default-FAILURE");
                            exitPayFlow(activity);
                        }
                        break;
                }
            }
        },
        SourceConfig.SourceType.SDK_ANDROID,
        KernelConfig.BUILDER_VERSION);
    }

    public final void openFaceVerifyPage(FragmentActivity activity, Bundle bundle) {
        // Copies every extra of the Bundle into the intent and starts PayFaceVerifyActivity from
        // the given activity.
        Intent detailIntent = new Intent(activity, PayFaceVerifyActivity.class);
        detailIntent.putExtras(bundle);
        activity.startActivity(detailIntent);
    }

    public final void exitPayFlow(FragmentActivity activity) {
        // A chosen channel wins. Otherwise a single payment with isEbuy shows the paysdk_gitup_pay
        // error, a single payment without it finishes fast pay with ABORT, and any other flow
        // exits the SDK with ABORT.
        if (checkedModel != -1) {
            SDKUtils.toPayNewChannel(activity, checkedModel);
        } else {
            if (singlePayFlag) {
                if (ebuyFlag) {
                    SDKUtils.singleClickError(ResUtil.getString(R.string.paysdk_gitup_pay), true);
                } else {
                    SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, null);
                }
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        }
    }
}
