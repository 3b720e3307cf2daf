/*
 * Runs the face-verification step of a payment: it may first show a confirmation dialog, then
 * passes the user's serial and user numbers to the face-check library and turns each result into a
 * FaceVerifyListener callback. A success passes the returned string on. A cancel, or the dialog's
 * left button, reports an abort. A failure or logon-required result shows an error dialog whose
 * button reports faceVerifyFailed. Each dialog is set up by filling a Bundle and calling
 * CustomDialog's static setters before show, so listeners and texts must be set before each show
 * call. Separate helpers show a failed dialog (retry or close) and a loading dialog.
 */
package com.mivaro.mobile.paysdk.kernel.businessdelegate.faceverify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivaro.mobile.epa.facecheck.FaceCheckResult;
import com.mivaro.mobile.epa.facecheck.FaceCheckUtil;
import com.mivaro.mobile.epa.facecheck.IFaceCheck;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySdkKernelFaceVerifyManager {
    /**
     * Created on the first getInstance call; the manager keeps no per-call fields, so all callers
     * share it.
     */
    public static PaySdkKernelFaceVerifyManager instance = null;
    private static final String TAG = "PaySdkFaceVerifyManager";

    public static PaySdkKernelFaceVerifyManager getInstance() {
        if (instance == null) {
            instance = new PaySdkKernelFaceVerifyManager();
        }
        return instance;
    }

    /**
     * Shorthand that always shows the dialog and passes an empty otherPayStr, which selects the
     * default left-button label.
     */
    public void showFaceVerifyDialog(final FragmentActivity activity, ValidateFaceElement faceElement, final FaceVerifyListener listener) {
        showFaceVerifyDialog(activity, "", faceElement, listener, true);
    }

    /**
     * When isShowDialog is false, verification starts at once; otherwise the listener is reached
     * only through one of the two button clicks.
     */
    public void showFaceVerifyDialog(final FragmentActivity activity, String otherPayStr, final ValidateFaceElement faceElement, final FaceVerifyListener listener, boolean isShowDialog) {
        if (isShowDialog) {//弹框
            Bundle bundle = new Bundle();
            // TextUtils.isEmpty treats null and "" alike, so both fall back to the fixed "other
            // payment methods" label.
            if (!TextUtils.isEmpty(otherPayStr)) {
                CustomDialog.setLeftBtnTxt(bundle, otherPayStr);
            } else {
                CustomDialog.setLeftBtnTxt(bundle, "其他支付方式");
            }
            CustomDialog.setLeftBtnColor(bundle, R.color.paysdk_kernel_color_333333);
            CustomDialog.setRightBtnTxt(bundle, "开始验证");
            // The inflated layout becomes the dialog body through setContentLayoutView below.
            View view = activity.getLayoutInflater().inflate(R.layout.paysdk_dialog_face_authority, null);

            CustomDialog.setDialogBackground(bundle, R.drawable.paysdk_bg_buttongray_normal);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Left button: logs the click with the non-verify element id, reports an
                    // abort, then closes the dialog.
                    Map clickEventMap = getClickEventParams(false);
                    SnStatisticUtils.setClickEvent(clickEventMap);
                    listener.faceVerifyAbort();
                    CustomDialog.dismissDialog();
                }
            });

            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Right button: logs the verify click and starts the face check, then closes
                    // this dialog; the result arrives later through the IFaceCheck callback.
                    Map clickEventMap = getClickEventParams(true);
                    SnStatisticUtils.setClickEvent(clickEventMap);
                    PaySdkKernelFaceVerifyManager.this.startFaceVerify(activity, faceElement, listener);
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.setContentLayoutView(view);

            // Passes isCancelable false so the dialog is shown non-cancelable, leaving the two
            // buttons as the ways out.
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(activity.getSupportFragmentManager(), bundle);
        } else { // 不弹框，去验证
            startFaceVerify(activity, faceElement, listener);
        }
    }

    /**
     * Shows the verify-failed dialog. A null bundle is replaced, and isCancelable defaults to
     * false only when the caller has not set it. Close maps to faceVerifyAbort and retry to
     * faceVerifyRetry.
     */
    public void toFaceVerifyFailedFragment(FragmentManager manager, Bundle bundle, final FaceVerifyListener listener) {
        if (bundle == null)
            bundle = new Bundle();
        if (!bundle.containsKey("isCancelable")) {
            bundle.putBoolean("isCancelable", false);
        }
        PaySdkKernelFaceVerifyFailedDialog.setmFaceVerifyFailedListener(new PaySdkKernelFaceVerifyFailedDialog.PaySdkKernelFaceVerifyFailedListener() {
            @Override
            public void onFaceVerifyFailedCloseCallBack() {
                listener.faceVerifyAbort();
            }

            @Override
            public void onFaceVerifyFailedRetryCallBack() {
                listener.faceVerifyRetry();
            }
        });
        PaySdkKernelFaceVerifyFailedDialog.show(manager, bundle);
    }

    /**
     * If a loading dialog instance already exists, it is reloaded instead of shown again; in that
     * case the passed listener and bundle go unused.
     */
    public void showFaceVerifyLoadingFragment(FragmentManager manager, Bundle bundle, final FaceVerifyListener listener) {
        if (bundle == null)
            bundle = new Bundle();
        if (!bundle.containsKey("isCancelable")) {
            bundle.putBoolean("isCancelable", false);
        }
        if (PaySdkKernelFaceVerifyLoadingDialog.getInstance() != null) {
            PaySdkKernelFaceVerifyLoadingDialog.getInstance().reLoading();
        } else {
            PaySdkKernelFaceVerifyLoadingDialog.setmFaceVerifyFailedListener(new PaySdkKernelFaceVerifyLoadingDialog.PaySdkKernelFaceVerifyLoadingCloseListener() {
                @Override
                public void onFaceVerifyLoadingCloseCallBack() {
                    listener.faceVerifyAbort();
                }
            });
            PaySdkKernelFaceVerifyLoadingDialog.show(manager, bundle);
        }
    }

    /**
     * 关闭刷脸加载弹窗
     */
    public void clearFaceVerifyLoadingFragment() {
        // Does nothing when no loading dialog instance exists, so calling it twice is harmless.
        if (PaySdkKernelFaceVerifyLoadingDialog.getInstance() != null) {
            PaySdkKernelFaceVerifyLoadingDialog.getInstance().dismissDialog();
        }
    }

    /**
     * Outcomes of one verification round. Success carries the face check's string. Failed fires
     * after the error dialog is acknowledged. Retry comes from the failed dialog. Abort comes from
     * a cancel or a close button.
     */
    public interface FaceVerifyListener {
        void faceVerifySuccess(String accessToken);

        void faceVerifyFailed();

        void faceVerifyRetry();

        void faceVerifyAbort();
    }

    /**
     * Returns a new statistics map on each call; only eleid differs, set by whether the verify
     * button (true) or the other-payment button (false) was clicked.
     */
    public final Map<String, String> getClickEventParams(boolean isGoToVerify) {
        Map<String, String> clickMap = new HashMap<>();
        clickMap.put("pageid", "JR01010100310009000A");
        clickMap.put("modid", "div20200212100323657");
        if (isGoToVerify) {
            clickMap.put("eleid", "pit20200212100355803");
        } else {
            clickMap.put("eleid", "pit20200212100428507");
        }
        return clickMap;
    }

    /**
     * Combines faceElement's serial and user numbers with fixed merchant, source and scene values;
     * faceElement must not be null. A null serial or user number leaves that key out, because
     * JSONObject.put with a null value removes the key. A JSONException is printed, and the partly
     * filled object is returned.
     */
    public final JSONObject buildFaceCheckParams(ValidateFaceElement faceElement) {
        JSONObject argument = new JSONObject();
        try {
            argument.put("merchantNo", "EPPSSSCS");
            argument.put("serialNo", faceElement.getSerialNo());
            argument.put("userNo", faceElement.getUserNo());
            argument.put("sourceNo", "6004"); // 固定的源编号
            argument.put("sceneSource", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return argument;
    }

    /**
     * 开始刷脸验证
     */
    public final void startFaceVerify(final FragmentActivity activity, ValidateFaceElement faceElement, final FaceVerifyListener listener) {
        LogUtils.i(TAG, "-------start face verify-------");
        // The callback maps results this way: SUCCESS passes s to faceVerifySuccess; FAILURE and
        // NEEDLOGON both show the error dialog with s; CANCEL reports an abort. A result not
        // matched by the switch triggers no callback.
        FaceCheckUtil.instance.faceCheckWithAccountNo(activity, buildFaceCheckParams(faceElement), new IFaceCheck() {
            @Override
            public void update(FaceCheckResult faceCheckResult, String s) {
                LogUtils.d(TAG, "update：" + faceCheckResult + "::" + s);
                switch (faceCheckResult) {
                    case SUCCESS:
                        listener.faceVerifySuccess(s);
                        break;
                    case FAILURE:
                        showVerifyErrorDialog(activity, s, listener);
                        break;
                    case CANCEL:
                        listener.faceVerifyAbort();
                        break;
                    case NEEDLOGON:
                        showVerifyErrorDialog(activity, s, listener);
                        break;
                }
            }
        }, SourceConfig.SourceType.SDK_ANDROID, KernelConfig.BUILDER_VERSION);
    }

    /**
     * 展示错误弹窗
     */
    public final void showVerifyErrorDialog(final FragmentActivity activity, String showMessage, final FaceVerifyListener listener) {
        LogUtils.i(TAG, "-------showErrorToast-------" + showMessage);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(bundle, "确定");
        // For example, a message "timeout" gives "刷脸验证失败(timeout)", while a null or empty message
        // shows the bare failure text.
        CustomDialog.setContent(bundle, TextUtils.isEmpty(showMessage) ? "刷脸验证失败" : "刷脸验证失败(" + showMessage + ")");
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                listener.faceVerifyFailed();
            }
        });
        CustomDialog.show(activity.getSupportFragmentManager(), bundle);
    }
}
