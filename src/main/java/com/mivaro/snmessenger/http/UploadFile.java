/*
 * Asks the server for an upload point for a local file, uploads the file to whichever of two
 * backends the reply selects, and returns an identifier for the stored file. setParameters builds
 * the form fields, and uploadFile posts them and parses the JSON reply. If isSdoss is true, the
 * file goes to UploadFile2Sdoss and the upload is confirmed with SdossCallback; otherwise it goes
 * to UploadFile2Sal. For the "permanent" file type the result is an object id plus the local
 * file's extension, and for other types it is the request id. Null means the upload-point reply
 * was empty or its code was not 0; an empty string means a later step failed or threw.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.downloader.ProcessingCallback;
import com.mivaro.snmessenger.rest.FileHttpMessageConverter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UploadFile extends HttpTemplate
{
    private String TAG = UploadFile.class.getSimpleName();

    private String mFullFileName = "";
    private String mFileType = "";
    private String mSender = "";
    private String mReceiver = "";
    private ProcessingCallback mProgressCallback;
    /**
     * Stores the upload inputs; the progress callback is handed on unchanged to whichever backend
     * uploader runs.
     */
    public UploadFile(String fullFileName, String fileType, String sender, String receiver, ProcessingCallback progressCallback)
    {
        mFullFileName = fullFileName;
        mFileType = fileType;
        mSender = sender;
        mReceiver = receiver;
        mProgressCallback = progressCallback;
    }

    @Override
    public String getServerUrl()
    {
        return ServerInterface.URL_GET_UPLOAD_POINT;
    }

    @Override
    protected List<NameValuePair> setParameters()
    {
        // java.io.File.length() gives 0 for a missing file, so a bad path is still posted, with
        // fileSize "0".
        File file = new File(mFullFileName);
        long fileSize = file.length();
        Date dt = new Date();
        // The 17-digit millisecond timestamp becomes the server-side name, so the local base name
        // is not sent.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        sdf.format(dt);

        // "%s.%s" joins the timestamp and extension: with extension "png" the name is the 17
        // digits followed by ".png".
        String fileName = String.format("%s.%s", sdf.format(dt), FileHttpMessageConverter.getFileExtension(mFullFileName));

        // These name/value pairs are what this class supplies to HttpTemplate for the upload-point
        // request.
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("fileName", fileName));
        parameters.add(new BasicNameValuePair("fileSize", String.valueOf(fileSize)));
        parameters.add(new BasicNameValuePair("fileType", mFileType));
        parameters.add(new BasicNameValuePair("sender", mSender));
        parameters.add(new BasicNameValuePair("receiver", mReceiver));

        return parameters;
    }

    public String uploadFile()
    {
        String result = "";

        long timeBegin = System.currentTimeMillis();
        try {
            // Sets the base-class retry count to 2 before the POST is made.
            setRetryTimes(2);
            String serverData = executeHttpPost(getServerUrl());
            LogX.d(TAG, "response data--->[" + serverData + "]");
            if (TextUtils.isEmpty(serverData))
            {
                return null;
            }
            JSONObject json = new JSONObject(serverData);
            // A reply without "code" defaults to -1, so it is treated like an error code.
            int errCode = json.optInt("code", -1);
            if (errCode != 0)
            {
                return null;
            }
    
            // A missing isSdoss flag defaults to false and selects the SAL branch.
            boolean isSdoss = json.optBoolean("isSdoss", false);
            if (isSdoss)
            {//上传到sdoss
                // Missing keys come back as null here and are passed on to the uploader unchanged.
                String url = json.optString("url", null);
                String date = json.optString("date", null);
                String authorization = json.optString("authorization", null);
                String requestId = json.optString("requestId", null);

                UploadFile2Sdoss uploadFile = new UploadFile2Sdoss(url, mFullFileName, mProgressCallback);
                String objectId = uploadFile.upload(date, authorization, requestId);
                if (!TextUtils.isEmpty(objectId))
                {//doss回调
                    // The size is read again from disk because SdossCallback needs it along with
                    // the returned object id.
                    long fileSize = new File(mFullFileName).length();
                    SdossCallback callback = new SdossCallback(requestId, objectId, fileSize, mFileType);
                    boolean callbackResult = callback.send();
                    if (callbackResult)
                    {//permanent 类型返回objectId+扩展名, 否则返回requestId
                        // compareTo == 0 is an exact, case-sensitive match, so "Permanent" takes
                        // the requestId branch.
                        if (mFileType.compareTo("permanent") == 0)
                        {
                            // With objectId "k1" and extension "jpg" the result is "k1.jpg".
                            String fullObjectId = String.format("%s.%s", objectId, FileHttpMessageConverter.getFileExtension(mFullFileName));
                            result = fullObjectId;
                        }
                        else
                        {
                            result = requestId;
                        }
                    }
                }
            }
            else
            {//上传到sal
                String salAccessKeyId = json.optString("salAccessKeyId", null);
                String callbackuri = json.optString("callbackuri", null);
                String requestId = json.optString("requestId", null);
                String url = json.optString("url", null);

                // The current XMPP account's uid goes into the SAL upload URL as userId.
                String userId = XmppAccountManager.getAccount().getUid();
                UploadFile2Sal fileUpload2Sal = new UploadFile2Sal(url, mFullFileName, requestId, salAccessKeyId, userId, callbackuri, mProgressCallback);
                // A false result leaves result as "", so the caller gets an empty string rather
                // than null.
                boolean uploadResult = fileUpload2Sal.uploadSal();
                if (uploadResult)
                {//permanent 类型返回objectId+扩展名, 否则返回requestId
                    if (mFileType.compareTo("permanent") == 0)
                    {
                        //查询objectId
                        QueryObjectId queryObjectId = new QueryObjectId(requestId);
                        // The SAL upload reports only success or failure, so the object id is
                        // fetched separately using the requestId.
                        String objectId = queryObjectId.send();
                        String fullObjectId = String.format("%s.%s", objectId, FileHttpMessageConverter.getFileExtension(mFullFileName));
                        result = fullObjectId;
                    }
                    else
                    {
                        result = requestId;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions are swallowed after logging the request parameters and stack trace;
            // result keeps whatever value it had, normally "".
            LogX.customData4FileTransfer(XmppAccountManager.getAccount().getUid(), false, timeBegin, System.currentTimeMillis(), getServerUrl(), getStatusCode(), String.format("Request: %s\n\nResponse: %s", getParameters(), LogX.throwableToPrintString(e)));
        }
        return result;
    }
}
