/*
 * Uploads a local file by POST to a SAL endpoint whose address and credentials UploadFile takes
 * from the upload-point reply. getServerUrl appends the request id, access key id, user id, a
 * public-read policy and the callback URI to the URL. uploadSal resolves the file path through
 * UriImage, posts the file through the base class's uploadFile with the progress callback, and
 * reports success only on HTTP 200.
 */
package com.mivaro.snmessenger.http;

import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.ProcessingCallback;
import com.mivaro.snmessenger.util.UriImage;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;

public class UploadFile2Sal extends HttpTemplate
{
    private String TAG = UploadFile2Sal.class.getSimpleName();

    private String mFullFileName = "";
    private String mUrl = "";
    private String mRequestId = "";
    private String mSalAccessKeyId = "";
    private String mCallbackUri = "";
    private String mUserId = "";

    private ProcessingCallback mProgressCallback;

    public UploadFile2Sal(String url, String fullFileName, String requestId, String salAccessKeyId, String userId, String callbackUri, ProcessingCallback progressCallback)
    {
        mFullFileName = fullFileName;
        mUrl = url;
        mRequestId = requestId;
        mSalAccessKeyId = salAccessKeyId;
        mUserId = userId;
        mCallbackUri = callbackUri;
        mProgressCallback = progressCallback;
    }
    
    @Override
    public String getServerUrl()
    {
        // Pairs are joined with '*' and ',' instead of '=' and '&': url "u", requestId "r", key
        // "k", user "9", callback "c" give
        // "u?requestId*r,salAccessKeyId*k,userId*9,policy*public-read,callbackUri*c".
        StringBuilder sb = new StringBuilder(mUrl);
        sb.append("?requestId*").append(mRequestId).append(",salAccessKeyId*")
          .append(mSalAccessKeyId).append(",userId*").append(mUserId)
          .append(",policy*public-read").append(",callbackUri*").append(mCallbackUri);
        return sb.toString();
    }
    
    @Override
    protected List<NameValuePair> setParameters()
    {
        // No form fields are supplied; the file itself is what uploadSal sends.
        return null;
    }

    public boolean uploadSal()
    {
        boolean uploadResult = false;

        File file = new File(mFullFileName);
        UriImage img = new UriImage(SnApp.getAppContext(), Uri.fromFile(file));
        // An empty resolved path returns false before any network call.
        if (TextUtils.isEmpty(img.getPath()))
        {
            return false;
        }
        final String imgPath = img.getPath();
        long timeBegin = System.currentTimeMillis();
        try
        {
            ResponseStream response = uploadFile(HttpRequest.HttpMethod.POST, getServerUrl(), imgPath, null, mProgressCallback);
            if (null != response)
            {
                int statusCode = response.getStatusCode();
                // Only 200 counts as success; any other code, 201 included, leaves uploadResult
                // false.
                if (200 == statusCode)
                {
                    uploadResult = true;
                }
            }
        }
        catch (Exception e)
        {
            // The status is logged as 0 because no response code is kept at this point.
            LogX.customData4FileTransfer(XmppAccountManager.getAccount().getUid(), true, timeBegin, System.currentTimeMillis(), getServerUrl(), 0, String.format("Request: %s\n\nResponse: %s", imgPath, e.toString()));
        }
        finally
        {
            // release() runs in finally, after a success, a failure or an exception alike.
            release();
        }
        return uploadResult;
    }
}
