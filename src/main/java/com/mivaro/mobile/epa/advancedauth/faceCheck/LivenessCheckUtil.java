/*
 * Runs the liveness face check: faceCheck stores the caller's context and callback, optionally
 * exchanges a random number, then opens the capture screen. After a capture is confirmed, the best
 * image is uploaded through OSSUtils, and the returned reference is sent encrypted to the face
 * identity service, whose answer goes to the callback. Static wrappers let this package's dialog
 * listeners rerun the upload or verification step on the same instance. faceCheck must set the
 * context and callback fields before any later step, since those steps read them.
 */
package com.mivaro.mobile.epa.advancedauth.faceCheck;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.sensetime.liveness.silent.util.ISTLive;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.advancedauth.Utils.ModuleInfoUtil;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.advancedauth.net.EpaBeanRequest;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.epa.symencrypt.EPAEncryptProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体人脸识别工具类
 *
 */
public class LivenessCheckUtil {

    /**
     * Callback set by faceCheck; it receives the final SUCCESS, FAILURE or NEEDLOGON result.
     */
    public ILivenessCheck iLivenessCheck;

    /**
     * Context set by faceCheck and used to open and close the liveness screen and to show toasts;
     * the dialog listeners also read it.
     */
    public Context context;

    /**
     * Shared instance; each faceCheck call on it overwrites the stored context and callback.
     */
    public static LivenessCheckUtil instance = new LivenessCheckUtil();

    /**
     * 活体人脸识别
     * @param channelCode 业务产品编码
     * @param context 上下文
     * @param iLivenessCheck  回调
     * @deprecated 请使用{@link LivenessCheckUtil#faceCheck(String, Context, SourceConfig.SourceType, String,ILivenessCheck)}
     */
    @Deprecated
    public void faceCheck(String channelCode, Context context, ILivenessCheck iLivenessCheck){
        // Without a context the package name cannot be read, so the call returns and the callback
        // is never invoked.
        if (context == null) {
            return;
        }
        // The source type is chosen from the host package name: two known names map to their own
        // types and any other package maps to OTHER_ANDROID. The version comes from the device
        // info helper.
        String packageName = context.getPackageName();
        if("com.mivaro.mobile.epa".equals(packageName)) {
            faceCheck(channelCode, context, SourceConfig.SourceType.EPP_ANDROID, DeviceInfoUtil.getVerName(context), iLivenessCheck);
        } else if("com.mivaro.mobile.ebuy".equals(packageName)) {
            faceCheck(channelCode, context, SourceConfig.SourceType.SN_ANDROID, DeviceInfoUtil.getVerName(context), iLivenessCheck);
        } else {
            faceCheck(channelCode, context, SourceConfig.SourceType.OTHER_ANDROID, DeviceInfoUtil.getVerName(context), iLivenessCheck);
        }
    }

    /**
     * 活体人脸识别
     * @param channelCode 业务产品编码
     * @param context 上下文
     * @param sourceType 入口
     * @param iLivenessCheck  人脸识别回调
     */
    public void faceCheck(String channelCode, Context context, SourceConfig.SourceType sourceType,String appVerion,
                                 final ILivenessCheck iLivenessCheck) {
        // Terminal type and version are recorded before the argument check, so they are updated
        // even when the call returns early.
        ModuleInfoUtil.setmTerminalType(sourceType.getResult());// 设置发起入口
        ModuleInfoUtil.setmAppVersion(appVerion);//设置当前的版本号
        // An empty channel code, a null context or a null callback ends the call silently, without
        // any callback.
        if(TextUtils.isEmpty(channelCode)||context == null|| iLivenessCheck == null){
            //参数不对，直接退出
            return;
        }

        this.context = context;
        this.iLivenessCheck = iLivenessCheck;

        // Only SN_ANDROID exchanges a random number first, and the liveness screen opens only
        // after that exchange reports SUCCESS.
        if(SourceConfig.SourceType.SN_ANDROID==sourceType){
            ExchangeRmdNumUtil.exchangeRmdNum("120000",
                    ExchangeRmdNumUtil.SourceType.SN_ANDROID,appVerion ,"", context,
                    null, new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                        @Override
                        public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result,
                                             ExchangeRmdNumInterface exchangeRmdNumInterface, String message) {
                            // FAIL passes the exchange message to the callback and NEED_LOGON
                            // reports NEEDLOGON with an empty message; neither case opens the
                            // liveness screen.
                            switch (result){
                                case SUCCESS:
                                    startLiveness(LivenessCheckUtil.this, channelCode);
                                    break;
                                case FAIL:
                                    iLivenessCheck.update(LivenessCheckResult.FAILURE, message);
                                    break;
                                case NEED_LOGON:
                                    iLivenessCheck.update(LivenessCheckResult.NEEDLOGON, "");
                                    break;
                            }
                        }
                    });
        }else{
            openSTLive(channelCode);
        }
    }

    /**
     * Static wrappers used by the dialog listeners and callbacks to rerun a step on a given
     * instance.
     */
    public static void startLiveness(LivenessCheckUtil livenessCheckUtil, String channelCode) {
        livenessCheckUtil.openSTLive(channelCode);
    }

    public static void uploadLivenessImages(LivenessCheckUtil livenessCheckUtil, String channelCode) {
        livenessCheckUtil.uploadImages(channelCode);
    }

    public static void verifyFace(LivenessCheckUtil livenessCheckUtil, String channelCode, String imagesUrl) {
        livenessCheckUtil.requestFaceIdentity(channelCode, imagesUrl);
    }

    /**
     * FTIS2人脸认证接口，参数为渠道编码和图片上传返回的imageBest
     */
    public final void requestFaceIdentity(String channelCode, final String imageUrl) {
        // The request URL is the trade FTIS2 base URL, then the faceIdentity path, then a data
        // parameter that holds the encrypted JSON.
        String ftisUrl = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade);
        String requestUrl = ftisUrl + "faceIdentity/faceIdentity.do?data=";

        // Holds the channel code, the image reference returned by the upload and a fixed oss
        // value.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("channelCode", channelCode);
        params.put("imageBest", imageUrl);
        params.put("oss", "2");

        final JSONObject jsonObject = new JSONObject(params);
        final String orderJsonString = jsonObject.toString();
        // The JSON text is encrypted locally, and the result becomes the value of the data query
        // parameter.
        final String encryptOrderJson = EPAEncryptProxy.pbeLocalEncrypt(orderJsonString);
        requestUrl += encryptOrderJson;


        EpaBeanRequest basicBeanRequest = new EpaBeanRequest(requestUrl, null, new Response.Listener<BasicBean>() {

            @Override
            public void onResponse(BasicBean bean) {

                // A response that arrives after the liveness activity is destroyed is ignored.
                if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
                    return;
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
                // Response code 5015 closes the screen and reports NEEDLOGON, and 0000 takes the
                // success path. Any other code closes the screen and reports FAILURE with that
                // code as the message.
                if ("5015".equals(bean.getResponseCode())) {
                    STLiveProxy.getInstance().close(context);
                    iLivenessCheck.update(LivenessCheckResult.NEEDLOGON, "");
                } else if ("0000".equals(bean.getResponseCode())) {
                    STLiveProxy.getInstance().close(context);
                    String ocrFaceValidateId = "";
                    try {
                        JSONObject jsonObject = bean.getJSONObjectData();
                        // Success needs ocrFaceValidateId in the data object; for example, data {}
                        // shows a toast and reports FAILURE with the missing-field text.
                        if (jsonObject.has("ocrFaceValidateId")) {
                            ocrFaceValidateId = jsonObject.getString("ocrFaceValidateId");
                            iLivenessCheck.update(LivenessCheckResult.SUCCESS, ocrFaceValidateId);
                        } else {
                            Toast.makeText(context, "ocrFaceValidateId 缺失", Toast.LENGTH_SHORT).show();
                            iLivenessCheck.update(LivenessCheckResult.FAILURE, "ocrFaceValidateId 缺失");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    STLiveProxy.getInstance().close(context);
                    iLivenessCheck.update(LivenessCheckResult.FAILURE, bean.getResponseCode());
                }
            }
        }, new FaceVerifyErrorListener(this, channelCode, imageUrl));
        // The request is queued asynchronously. Its network errors go to FaceVerifyErrorListener,
        // which offers retry or abandon instead of calling the callback.
        VolleyRequestController.getInstance().addToRequestQueue(basicBeanRequest);
    }

    public final void uploadImages(final String channelCode) {
        // Uploads a single entry: the captured best image under the key imageBest, with a .png
        // suffix.
        List<String> nameSuffixList = new ArrayList<>();
        nameSuffixList.add(".png");
        Map<String, byte[]> dataMap = new HashMap<>();
        dataMap.put("imageBest", STLiveProxy.getInstance().getImagesLive());
        // On success the returned URL map is read under the same imageBest key and passed to
        // verification; failures go to ImageUploadFailListener.
        OSSUtils.getInstance().getAndUploadFTPGS(channelCode, nameSuffixList,dataMap,
                new OSSUtils.IOSSSuccess() {
                    @Override
                    public void success(Map<String, String> imagesUrl) {
                        // Stops if the liveness activity closed while the upload was running.
                        if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
                            return;
                        }
                        verifyFace(LivenessCheckUtil.this, channelCode, imagesUrl.get("imageBest"));
                    }
                },
                new ImageUploadFailListener(this, channelCode));
    }

    public final void openSTLive(final String channelCode) {
        // Opens the capture screen; confirm is called back when the user confirms a capture.
        STLiveProxy.getInstance().toSTLive(context, new ISTLive() {
            @Override
            public void confirm() {
                if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {
                    return;
                }
                // If no image was captured, a toast asks the user to try again and capture
                // restarts on the same screen.
                if (STLiveProxy.getInstance().getImagesLive() == null) {
                    Toast.makeText(context, "拍摄数据为空，请重试。", Toast.LENGTH_SHORT).show();
                    STLiveProxy.getInstance().retry();
                } else {

                    // The spinner shown here is dismissed later by the verification response
                    // handler or by FaceVerifyErrorListener.
                    ProgressViewDialog.getInstance().showProgressDialog(STLiveProxy.getInstance().getSTSilentActivity());
                    uploadLivenessImages(LivenessCheckUtil.this, channelCode);
                }
            }
        });
    }

}
