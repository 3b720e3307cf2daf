/*
 * Sends the locally recorded synthesis call counts for one app id to the stats endpoint as a
 * single JSON POST, then handles the reply on an OkHttp worker thread. A reply with status 200
 * clears the uploaded records and compares the engine version reported by the server with the
 * stored one. When they differ, it stores the new version, first deleting the app's cached audio
 * files and cache rows if a local version already existed. Network failures, empty or malformed
 * bodies and other statuses are only logged, so the records stay in the database.
 */
package com.mivaro.aivoice.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.mivaro.aivoice.common.bean.UploadRequestBody;
import com.mivaro.aivoice.common.bean.UploadResponseBody;
import com.mivaro.aivoice.database.bean.CacheInfo;
import com.mivaro.aivoice.database.bean.InvokeInfo;
import com.mivaro.aivoice.database.dao.CacheInfoDao;
import com.mivaro.aivoice.database.dao.InvokeInfoDao;
import com.mivaro.aivoice.database.dao.SpeechParamsDao;
import com.mivaro.aivoice.util.DeviceIdUtils;
import com.mivaro.aivoice.util.FileUtils;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.text.TextBuilder;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 应用调用信息上传器
 */
public class InvokeInfoUploader {
    private static final String TAG = "SpeechUtility";

    public Context context;

    public InvokeInfoUploader(Context context) {
        this.context = context;
    }

    /**
     * 上传应用调用信息
     *
     * @param appId 应用id
     */
    public void upload(final String appId) {
        InvokeInfoDao invokeInfoDao = new InvokeInfoDao(context);
        ArrayList<InvokeInfo> invokeInfos = invokeInfoDao.queryInvokeInfoByAppId(appId);
        // Returns before any network work, so an app with no recorded calls sends no request.
        if (invokeInfos == null || invokeInfos.isEmpty()) {
            Logger.debug("uploadInvokeInfo", "has no invokeInfo need to upload");
            return;
        }
        OkHttpClient okHttpClient = HttpClientManager.getInstance(context).client;

        // Declared final so the anonymous callback can reuse it to parse the reply.
        final Gson gson = new GsonBuilder().create();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        UploadRequestBody uploadRequestBody = new UploadRequestBody();
        uploadRequestBody.setDeviceId(DeviceIdUtils.getDeviceId(context));
        uploadRequestBody.setDeviceType("android");
        // Builds one TtsInfo per stored record with its app id, date and count copied as read.
        // Records are not merged, so two rows for the same date become two entries.
        ArrayList<UploadRequestBody.TtsInfo> ttsInfos = new ArrayList<>();
        for (InvokeInfo invokeInfo : invokeInfos) {
            UploadRequestBody.TtsInfo ttsInfo = new UploadRequestBody.TtsInfo();
            ttsInfo.setAppId(invokeInfo.getAppId());
            ttsInfo.setDate(invokeInfo.getInvokeDate());
            ttsInfo.setTtsCount(invokeInfo.getInvokeCount());
            ttsInfos.add(ttsInfo);
        }
        uploadRequestBody.setTtsInfo(ttsInfos);
        String json = gson.toJson(uploadRequestBody);
        RequestBody requestBody = RequestBody.create(mediaType, json);
        final Request request = new Request.Builder()
                .url(UrlConfig.ttsInfoUrl)
                .post(requestBody)
                .build();
        Logger.debug(TAG, request.toString());
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, so upload() never reports success or failure to its caller. The
        // callbacks below run later on a background thread, and the database and file work they do
        // also runs there.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, TextBuilder.newBuilder("uploadInvokeInfo failed by ").append(e.getLocalizedMessage()).toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it.
                String result = response.body().string();
                Logger.debug(TAG, result);

                // An empty body is ignored without touching the stored records.
                if (!TextUtils.isEmpty(result)) {
                    UploadResponseBody uploadResponseBody;
                    try {
                        // A malformed reply ends the callback here, before any record is deleted.
                        uploadResponseBody = gson.fromJson(result, UploadResponseBody.class);
                    } catch (JsonParseException e) {
                        Logger.debug(TAG, TextBuilder.newBuilder("uploadInvokeInfo failed by ").append(e.getLocalizedMessage()).toString());
                        return;
                    }
                    // Only status 200 counts as accepted. For example, a reply with status 500
                    // goes to the else branch and the records remain stored.
                    if (uploadResponseBody != null && uploadResponseBody.getStatus() == 200) {
                        //删除已上传的调用记录
                        new InvokeInfoDao(context).delDataByAppId(appId);
                        //更新引擎版本
                        String cloudEnginVersion = uploadResponseBody.getVersion();
                        SpeechParamsDao paramsDao = new SpeechParamsDao(context);
                        String immediateVersion = paramsDao.queryEnginVersion(appId);
                        Logger.debug("uploadInvokeInfo", "cloudVersion = " + cloudEnginVersion + "; localVersion = " + immediateVersion);
                        // Any difference triggers an update, including a missing local version.
                        // For example, cloud "2" against local "1" purges the cache and then
                        // stores "2", while cloud "2" against an empty local version only stores
                        // "2".
                        if (!cloudEnginVersion.equals(immediateVersion)) {
                            //本地已有引擎版本，删除已经缓存的音频文件
                            if (!TextUtils.isEmpty(immediateVersion)) {
                                CacheInfoDao cacheInfoDao = new CacheInfoDao(context);
                                ArrayList<CacheInfo> cacheInfos = cacheInfoDao.queryDataByAppId(appId);
                                if (cacheInfos != null && !cacheInfos.isEmpty()) {
                                    // Each file path comes from its cache row, so the files are
                                    // deleted before delCacheByAppId drops the rows that locate
                                    // them.
                                    for (CacheInfo cacheInfo : cacheInfos) {
                                        String cachePath = cacheInfo.getFilePath();
                                        FileUtils.deleteFile(cachePath);
                                    }
                                }
                                //删除本地缓存记录
                                cacheInfoDao.delCacheByAppId(appId);
                            }
                            //更新引擎的版本号
                            new SpeechParamsDao(context).updateEngineVersion(appId, cloudEnginVersion);
                        }
                    } else {
                        // Logs "null" when parsing produced no object, and otherwise logs the
                        // status received.
                        Logger.debug("uploadInvokeInfo", TextBuilder.newBuilder("uploadInvokeInfo failed by status = ").append(uploadResponseBody == null ? "null" : String.valueOf(uploadResponseBody.getStatus())).toString());
                    }
                }
            }
        });
    }

}
