/*
 * Uploads the front and back ID card images held by STIDCardProxy, then posts the returned object
 * ids with caller parameters to an FTIS2 endpoint and reports the outcome through
 * FaceCheckUtil.instance.iLivenessCheck. toOss has to run first, because its success callback is
 * what supplies the object ids that sendAuthRequest reads under frontObjectId and backObjectId.
 * Both steps depend on the card activity from STIDCardProxy. Each callback returns early once that
 * activity is destroyed. Each failure shows a two-button dialog: giving up reports CANCEL, and
 * retrying shows the progress dialog and calls the same method again with the same arguments.
 */
package com.mivaro.mobile.epa.facecheck.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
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
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IDCheckPresenter {
    /**
     * These key names must stay equal to the literal keys used in toOss's upload map, since
     * sendAuthRequest looks the object ids up by these fields.
     */
    public final String frontObjectIdKey = "frontObjectId";
    public final String backObjectIdKey = "backObjectId";

    /**
     * Compresses both original card images to bytes and hands them to OSSUtils with one extension
     * entry per image. On success successCallBack runs; on failure the user chooses to give up or
     * retry. Each retry calls this method again with the same callback, so the images are re-read
     * from STIDCardProxy on every attempt.
     */
    public void toOss(OSSUtils.IOSSSuccess successCallBack) {
        List<String> ex = new ArrayList<>();
        ex.add(".png");
        ex.add(".png");
        Map<String, byte[]> bitmaps = new HashMap<>();
        bitmaps.put("frontObjectId",
                getBytesByBitmap(STIDCardProxy.getInstance().getIdCardInfo().getOriginalFrontImage()));
        bitmaps.put("backObjectId",
                getBytesByBitmap(STIDCardProxy.getInstance().getIdCardInfo().getOriginalBackImage()));
        OSSUtils.getInstance().fvissOssUpload(
                ex, bitmaps, successCallBack, new OSSUtils.IFail() {
                    @Override
                    public void fail(String msg) {
                        // The failure may arrive after the card activity has gone. The dialog
                        // needs that activity's fragment manager, so in that case nothing is shown
                        // and nothing is reported.
                        if (ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy
                                .getInstance().getSTIDActivity())) {
                            return;
                        }
                        CustomAlertDialog.showNoTitleTwoBtn(STIDCardProxy.getInstance()
                                .getSTIDActivity().getFragmentManager(), "上传失败", "放弃",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Closing is skipped when the activity is already
                                        // destroyed, but the CANCEL result below is reported
                                        // either way, so the caller hears of the abort.
                                        if (!ActivityLifeCycleUtil
                                                .isActivityDestory(STIDCardProxy.getInstance()
                                                        .getSTIDActivity())) {
                                            STIDCardProxy.getInstance()
                                                    .close(EpaKitsApplication.getInstance());
                                        }
                                        FaceCheckUtil.instance.iLivenessCheck
                                                .update(FaceCheckResult.CANCEL, "");
                                    }
                                }, "再试一次", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The progress dialog is shown again before the retried
                                        // upload, so the user sees the new attempt in progress.
                                        ProgressViewDialog.getInstance()
                                                .showProgressDialog(STIDCardProxy.getInstance()
                                                        .getSTIDActivity());
                                        toOss(successCallBack);
                                    }
                                }, false);
                    }
                }, null);
    }

    /**
     * Quality 100 is the highest JPEG setting, and the whole encoded image is held in memory. A
     * null bitmap makes the compress call throw NullPointerException.
     */
    public static byte[] getBytesByBitmap(Bitmap b) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();

    }

    /**
     * Builds the body in two layers. First, requestParams plus both object ids become a JSON
     * string, which is encrypted with a fresh random password. Second, that password is
     * RSA-encrypted as "rpd", and the ciphertext is URL-encoded as "data". requestParams is
     * modified in place, and the retry path passes the same maps back, so the id entries are just
     * overwritten on each attempt. url is appended to the basic FTIS2 base address.
     */
    public void sendAuthRequest(final Map<String, String> objectIds,
                                final Map<String, String> requestParams, final String url) {
        String requestUrl = Environment_Config.getInstance()
                .getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic)
                +url;
        requestParams.put(frontObjectIdKey, objectIds.get(frontObjectIdKey));
        requestParams.put(backObjectIdKey, objectIds.get(backObjectIdKey));
        JSONObject requestJSON = new JSONObject(requestParams);

        final String randomPass;
        Map<String, String> baseReques = new HashMap<>();
        // isPrd tells encryptByFTISPublicKey whether the current network type is production, so
        // the password is encrypted for the matching environment.
        boolean isPrd = Environment_Config.mNetType.equals(Environment_Config.NetType.PRD);
        // randomPass is final so the response listener can capture it. FVISSCheckBean is built
        // with the same password that encrypted this request. A retry calls this method again and
        // so gets a new password.
        randomPass = EpaEncrypt.createRandomPass();
        // If either encryption throws, the exception is ignored. baseReques then lacks "rpd",
        // "data" or both, and the request is still built and queued below.
        try {
            baseReques.put("rpd", RSAEncrypt.encryptByFTISPublicKey(
                    randomPass, isPrd));
            baseReques.put("data", URLEncoder.encode(
                    EpaEncrypt.encrypt(randomPass, requestJSON.toString()), "UTF-8"));
        } catch (Exception e) {

        }
        NetworkBeanRequest networkBeanRequest = new NetworkBeanRequest(
                Request.Method.POST,
                requestUrl,
                FaceCheckRequestUtil.paramstoString(baseReques),
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        // A response arriving after the card activity is destroyed is dropped
                        // before anything is dismissed, closed or reported.
                        if (ActivityLifeCycleUtil
                                .isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
                            return;
                        }
                        ProgressViewDialog.getInstance().dismissProgressDialog();
                        // The outcome is chosen by the response code. "5015" reports NEEDLOGON.
                        // "0000" reports SUCCESS with the token, or FAILURE when the token is
                        // empty. Any other code reports FAILURE carrying that code. Each branch
                        // closes STIDCardProxy before reporting.
                        FVISSCheckBean checkBean = new FVISSCheckBean(randomPass,
                                response.getResult());
                        if ("5015".equals(checkBean
                                .getResponseCode())) {
                            STIDCardProxy.getInstance().close(EpaKitsApplication
                                    .getInstance());
                            FaceCheckUtil.instance.iLivenessCheck
                                    .update(FaceCheckResult.NEEDLOGON, "");
                        } else if ("0000".equals(checkBean
                                .getResponseCode())) {
                            STIDCardProxy.getInstance().close(EpaKitsApplication
                                    .getInstance());
                            // A "0000" response without a token shows a short toast and is
                            // reported as FAILURE, with "0000" itself as the detail.
                            if (!TextUtils.isEmpty(checkBean.token)) {
                                FaceCheckUtil.instance.iLivenessCheck.update(
                                        FaceCheckResult.SUCCESS, checkBean.token);
                            } else {
                                Toast.makeText(EpaKitsApplication.getInstance(),
                                        "token 缺失", Toast.LENGTH_SHORT).show();
                                FaceCheckUtil.instance.iLivenessCheck.update(
                                        FaceCheckResult.FAILURE, checkBean.getResponseCode());
                            }
                        } else {
                            STIDCardProxy.getInstance().close(EpaKitsApplication
                                    .getInstance());
                            FaceCheckUtil.instance.iLivenessCheck
                                    .update(FaceCheckResult.FAILURE,
                                            checkBean.getResponseCode());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (ActivityLifeCycleUtil
                                .isActivityDestory(STIDCardProxy.getInstance().getSTIDActivity())) {
                            return;
                        }
                        // VolleyErrorHelper turns the error into the dialog text. Give up reports
                        // CANCEL. Try again re-sends with the original objectIds, requestParams
                        // and url.
                        CustomAlertDialog
                                .showNoTitleTwoBtn(STIDCardProxy.getInstance().getSTIDActivity()
                                                .getFragmentManager(),
                                        VolleyErrorHelper.getMessage(error),
                                        "放弃",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if(!ActivityLifeCycleUtil
                                                        .isActivityDestory(STIDCardProxy.getInstance()
                                                                .getSTIDActivity())) {
                                                    STIDCardProxy.getInstance().close(
                                                            EpaKitsApplication.getInstance());
                                                }
                                                FaceCheckUtil.instance.iLivenessCheck
                                                        .update(FaceCheckResult.CANCEL, "");
                                            }
                                        },
                                        "再试一次",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ProgressViewDialog.getInstance()
                                                        .showProgressDialog(STIDCardProxy.getInstance()
                                                                .getSTIDActivity());
                                                sendAuthRequest(objectIds, requestParams, url);
                                            }
                                        },
                                        false);

                        // The progress dialog is dismissed right after the error dialog is shown.
                        // That is why the retry handler shows it again before re-sending.
                        ProgressViewDialog.getInstance().dismissProgressDialog();
                    }
                });

        // Headers are attached before the request is queued. Volley runs it asynchronously, so
        // this method returns before either listener fires.
        FaceCheckRequestUtil.addRequestHeader(networkBeanRequest);
        VolleyRequestController.getInstance().addToRequestQueue(networkBeanRequest);
    }
}
