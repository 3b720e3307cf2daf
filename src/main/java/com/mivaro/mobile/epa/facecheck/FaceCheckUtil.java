/*
 * Starts three capture flows through one shared instance: two face liveness checks and one ID card
 * scan. Each entry point validates its JSON input, records the source and interface name in
 * FaceCheckModuleInfo, and keeps the caller's callback in iLivenessCheck before opening the
 * capture screen through a proxy singleton. When capture is confirmed, it checks that the capture
 * activity is still alive and retries if the captured data is empty. It then shows a progress
 * dialog, uploads through a presenter's toOss, and sends the upload result to a fixed request
 * path. Cancelling the capture reports CANCEL to that call's callback.
 */
package com.mivaro.mobile.epa.facecheck;

import android.content.Context;
import android.widget.Toast;

import com.sensetime.liveness.silent.util.ISTLive;
import com.sensetime.liveness.silent.util.ISTLiveCancel;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.idcard.util.ISTIDCancel;
import com.sensetime.sample.common.idcard.util.ISTIDCard;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.epa.facecheck.presenter.FaceCheckPresenter;
import com.mivaro.mobile.epa.facecheck.presenter.IDCheckPresenter;
import com.mivaro.mobile.epa.facecheck.util.FCIDParamsCheckUtil;
import com.mivaro.mobile.epa.facecheck.util.FCParamsCheckUtil;
import com.mivaro.mobile.epa.facecheck.util.FaceCheckModuleInfo;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 活体验证
 */
public class FaceCheckUtil {

    /**
     * Shared instance, so the fields below are shared by every caller that uses it.
     */
    public static FaceCheckUtil instance = new FaceCheckUtil();
    /**
     * Callback of the most recent call that passed validation; each such call overwrites it.
     */
    public IFaceCheck iLivenessCheck;
    /**
     * One presenter reused by both face liveness flows.
     */
    public FaceCheckPresenter faceCheckPresenter = new FaceCheckPresenter();
    /**
     * Created lazily the first time an ID card capture is confirmed.
     */
    public IDCheckPresenter idCheckPresenter;

    /**
     * 使用账户的流水号进行活体
     */
    public void faceCheckWithAccountNo(final Context context, JSONObject accountNo, IFaceCheck iLivenessCheck, SourceConfig.SourceType sourceType ,String interfaceName) {
        // With a null context or callback, the method returns without any toast or callback.
        if (context == null || iLivenessCheck == null) {
            return;
        }

        //检查serialNo参数
        if (!FCParamsCheckUtil.checkSerialNoParams(accountNo)) {
            Toast.makeText(context, "入参存在空值", Toast.LENGTH_SHORT).show();
            if (iLivenessCheck != null) {
                iLivenessCheck.update(FaceCheckResult.FAILURE, "-1");
            }
            return;
        }
        // Set before the capture screen opens, so the module info describes this call.
        FaceCheckModuleInfo.setModuleInfo(sourceType,interfaceName);
        this.iLivenessCheck = iLivenessCheck;
        STLiveProxy.getInstance().toSTLive(context, new ISTLive() {
            @Override
            public void confirm() {
                // Confirm can arrive after the capture activity is gone; the flow then stops
                // silently without calling back.
                if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
                    return;
                }
                // With no captured images, the toast is shown and the proxy retries, keeping the
                // capture screen in place instead of reporting a failure.
                if (STLiveProxy.getInstance().getImagesLive() == null) {
                    Toast.makeText(context, "拍摄数据为空，请重试。", Toast.LENGTH_SHORT).show();
                    STLiveProxy.getInstance().retry();
                    return;
                }
                // Shown on the capture activity; nothing in this method dismisses it.
                ProgressViewDialog.getInstance().showProgressDialog(STLiveProxy.getInstance().getSTSilentActivity());
                faceCheckPresenter.toOss(new OSSUtils.IOSSSuccess() {
                    @Override
                    public void success(Map<String, String> map) {
                        // The upload finishes asynchronously, so the activity is checked again
                        // before the request is sent.
                        if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
                            return;
                        }
                        // Only the "imageBest" entry of the upload result is sent, with the
                        // serial-number parameters, to fviss/faceVerifyByUserNoWithToken.
                        faceCheckPresenter.sendAuthRequest(map.get("imageBest"), FCParamsCheckUtil.getParamsWithSerialNo(), "fviss/faceVerifyByUserNoWithToken");
                    }
                });
            }
        }, new ISTLiveCancel() {
            @Override
            public void cancel() {
                // Uses the parameter captured by this call, not the field, so the cancel reaches
                // this caller even if a later call has replaced iLivenessCheck.
                iLivenessCheck.update(FaceCheckResult.CANCEL, "");
            }
        });
    }

    /**
     * 关闭活体检测
     *
     * @param context 上下文
     */
    public void closeLive(Context context) {
        // Delegates closing of the liveness screen to the proxy for the given context.
        STLiveProxy.getInstance().close(context);
    }

    /***
     * 使用身份证件信息进行活体
     */
    public void faceCheckWithIdName(final Context context, JSONObject idInfo, IFaceCheck iLivenessCheck, SourceConfig.SourceType sourceType ,String interfaceName,String payId) {
        if (context == null || iLivenessCheck == null) {
            return;
        }
        // Uses the ID-parameter validation; the rest follows the serial-number flow except for the
        // request.
        if (!FCParamsCheckUtil.checkIDParams(idInfo)) {
            Toast.makeText(context, "js参数存在空值", Toast.LENGTH_SHORT).show();
            if (iLivenessCheck != null) {
                iLivenessCheck.update(FaceCheckResult.FAILURE, "-1");
            }
            return;
        }
        FaceCheckModuleInfo.setModuleInfo(sourceType,interfaceName);
        this.iLivenessCheck = iLivenessCheck;
        STLiveProxy.getInstance().toSTLive(context, new ISTLive() {
            @Override
            public void confirm() {
                if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
                    return;
                }
                if (STLiveProxy.getInstance().getImagesLive() == null) {
                    Toast.makeText(context, "拍摄数据为空，请重试。", Toast.LENGTH_SHORT).show();
                    STLiveProxy.getInstance().retry();
                    return;
                }
                ProgressViewDialog.getInstance().showProgressDialog(STLiveProxy.getInstance().getSTSilentActivity());
                faceCheckPresenter.toOss(new OSSUtils.IOSSSuccess() {
                    @Override
                    public void success(Map<String, String> map) {
                        if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
                            return;
                        }
                        // Sends "imageBest" with the ID parameters to
                        // fviss/faceVerifyRecordWithToken instead.
                        faceCheckPresenter.sendAuthRequest(map.get("imageBest"), FCParamsCheckUtil.getParamsWithId(), "fviss/faceVerifyRecordWithToken");
                    }
                });
            }
        }, new ISTLiveCancel() {
            @Override
            public void cancel() {
                iLivenessCheck.update(FaceCheckResult.CANCEL, "");
            }
        });
    }

    /***
     * 调用身份证件识别
     *
     * @param context  上下文
     */
    public void IDCheck(final Context context, JSONObject extraSdk, IFaceCheck iLivenessCheck, SourceConfig.SourceType sourceType ,String interfaceName) {
        if (context == null || iLivenessCheck == null) {
            return;
        }

        // Validates with FCIDParamsCheckUtil rather than the liveness parameter checks.
        if (!FCIDParamsCheckUtil.checkParams(extraSdk)) {
            Toast.makeText(context, "入参存在空值", Toast.LENGTH_SHORT).show();
            if (iLivenessCheck != null) {
                iLivenessCheck.update(FaceCheckResult.FAILURE, "-1");
            }
            return;
        }
        FaceCheckModuleInfo.setModuleInfo(sourceType,interfaceName);
        this.iLivenessCheck = iLivenessCheck;
        // Uses the ID card proxy, whose activity and captured card info replace the liveness ones
        // in every check below.
        STIDCardProxy.getInstance().toSTID(context, new ISTIDCard() {
            @Override
            public void confirm() {
                if (ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
                    return;
                }
                if (STIDCardProxy.getInstance().getIdCardInfo() == null) {
                    Toast.makeText(context, "拍摄数据为空，请重试。", Toast.LENGTH_SHORT).show();
                    STIDCardProxy.getInstance().retry();
                    return;
                }
                ProgressViewDialog.getInstance().showProgressDialog(STIDCardProxy.getInstance().getSTIDActivity());
                // Lazy creation keeps later confirms on the same presenter instance.
                if (idCheckPresenter == null) {
                    idCheckPresenter = new IDCheckPresenter();
                }
                idCheckPresenter.toOss(new OSSUtils.IOSSSuccess() {
                    @Override
                    public void success(Map<String, String> map) {
                        if (ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
                            return;
                        }
                        // Passes the whole upload result map, not a single image, to
                        // fviss/idcardOcrAndVerify.
                        idCheckPresenter.sendAuthRequest(map, FCIDParamsCheckUtil.getParams(), "fviss/idcardOcrAndVerify");
                    }
                });
            }
        }, new ISTIDCancel() {
            @Override
            public void cancel() {
                // Like the liveness flows, cancel goes to the callback passed into this call.
                iLivenessCheck.update(FaceCheckResult.CANCEL, "");
            }
        });
    }
}
