/*
 * Drives the two network steps of a face check: uploading the live image to object storage, and
 * posting an encrypted authentication request whose answer becomes the final result.
 * sendAuthRequest encrypts the parameters with a one-off random password wrapped by an RSA public
 * key, then decodes the reply with that same password. Results go to the shared
 * FaceCheckUtil.instance.iLivenessCheck callback, and every reply branch closes the liveness
 * screen first. Failures in either step open dialogs whose retry buttons call back into this
 * presenter.
 */
package com.mivaro.mobile.epa.facecheck.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.facecheck.FaceCheckResult;
import com.mivaro.mobile.epa.facecheck.FaceCheckUtil;
import com.mivaro.mobile.epa.facecheck.bean.FVISSCheckBean;
import com.mivaro.mobile.epa.facecheck.util.FaceCheckRequestUtil;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FaceCheckPresenter {
    public FaceCheckPresenter() {
    }

    /**
     * The caller's map is changed in place when bestFace is added, and that same map object is
     * handed to the error listener for retries.
     */
    public void sendAuthRequest(String bestFace, Map<String, String> map, String path) {

        // The target URL is the basic FTIS2 server address with the given path appended.
        String reqUrl = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic) + path;

        map.put("bestFace", bestFace);


        JSONObject json = new JSONObject(map);


        Map<String, String> body = new HashMap<>();

        // Chooses which RSA public key wraps the password: the production key is used only when
        // the network type is PRD.
        final boolean isProd = Environment_Config.mNetType.equals(Environment_Config.NetType.PRD);

        // A new password is made on every call. The response listener captures it to decrypt the
        // reply, so request and reply keys always match.
        String randomPass = EpaEncrypt.createRandomPass();

        try {
            // rpd carries the RSA-wrapped password. data carries the JSON encrypted with that
            // password and URL-encoded as UTF-8 so it survives form encoding.
            String encAesKey = RSAEncrypt.encryptByFTISPublicKey(randomPass, isProd);
            body.put("rpd", encAesKey);
            String encReqData = EpaEncrypt.encrypt(randomPass, json.toString());
            String encReqDataUrl = URLEncoder.encode(encReqData, "UTF-8");
            body.put("data", encReqDataUrl);
        } catch (Exception e) {

        }


        // The body map is turned into a string by FaceCheckRequestUtil before it is sent as the
        // POST body.
        NetworkBeanRequest networkBeanRequest = new NetworkBeanRequest(Request.Method.POST,
                reqUrl,
                FaceCheckRequestUtil.paramstoString(body),


                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        // A reply that arrives after the liveness activity is destroyed is ignored
                        // entirely: no result is reported and the progress dialog stays.
                        if (ActivityLifeCycleUtil.isActivityDestory(STLiveProxy.getInstance().getSTSilentActivity())) {

                            return;
                        }

                        ProgressViewDialog.getInstance().dismissProgressDialog();


                        FVISSCheckBean fvissCheckBean = new FVISSCheckBean(randomPass, response.getResult());

                        // Code 5015 asks the user to log on again and 0000 means success. Any
                        // other code is reported as FAILURE carrying that code.
                        if ("5015".equals(fvissCheckBean.getResponseCode())) {
                            STLiveProxy.getInstance().close(EpaKitsApplication.getInstance());
                            FaceCheckUtil.instance.iLivenessCheck.update(FaceCheckResult.NEEDLOGON, "");
                        } else if ("0000".equals(fvissCheckBean.getResponseCode())) {
                            STLiveProxy.getInstance().close(EpaKitsApplication.getInstance());
                            // Success also needs a non-empty token. A 0000 reply with token ""
                            // shows a short toast and is reported as FAILURE with code 0000.
                            if (!TextUtils.isEmpty(fvissCheckBean.token)) {
                                FaceCheckUtil.instance.iLivenessCheck.update(FaceCheckResult.SUCCESS, fvissCheckBean.token);
                            } else {
                                Toast.makeText(EpaKitsApplication.getInstance(), "token 缺失", Toast.LENGTH_SHORT).show();
                                FaceCheckUtil.instance.iLivenessCheck.update(FaceCheckResult.FAILURE, fvissCheckBean.getResponseCode());
                            }

                        } else {
                            STLiveProxy.getInstance().close(EpaKitsApplication.getInstance());
                            FaceCheckUtil.instance.iLivenessCheck.update(FaceCheckResult.FAILURE, fvissCheckBean.getResponseCode());
                        }
                    }


                }, new AuthErrorListener(this, bestFace, map, path));

        // Headers are added after construction and before queuing, so every attempt carries them.
        FaceCheckRequestUtil.addRequestHeader(networkBeanRequest);

        VolleyRequestController.getInstance().addToRequestQueue(networkBeanRequest);
    }

    /**
     * Uploads the current live image as a .png under the imageBest key. Success goes straight to
     * the caller's callback, and failure goes to UploadFailListener, whose retry calls this method
     * again.
     */
    public void toOss(OSSUtils.IOSSSuccess iossSuccess) {
        List<String> types = new ArrayList<>();
        types.add(".png");
        Map pic = new HashMap<>();
        pic.put("imageBest", STLiveProxy.getInstance().getImagesLive());
        OSSUtils.getInstance().fvissOssUpload(types, pic, iossSuccess, new UploadFailListener(this, iossSuccess), null);

    }
}
