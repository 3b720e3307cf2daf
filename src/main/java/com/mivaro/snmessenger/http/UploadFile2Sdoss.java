/*
 * Uploads a local file with an HTTP PUT to the sdoss URL from the upload-point reply and returns
 * the object key given in the response. upload sends the supplied date and authorization values as
 * headers, plus a URL-encoded filename taken from the URL's last path segment. It returns null
 * when UriImage yields no path, and an empty string when the request throws or gets a status other
 * than 200 or 201. On 200 or 201 it returns the JSON "Key" value, or null if that key is absent.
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
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class UploadFile2Sdoss extends HttpTemplate
{
    private String TAG = UploadFile2Sdoss.class.getSimpleName();

    private String mFullFileName = "";
    private String mUrl = "";

    private ProcessingCallback mProgressCallback;
    
    public UploadFile2Sdoss(String url, String fullFileName, ProcessingCallback progressCallback)
    {
        mUrl = url;
        mFullFileName = fullFileName;
        mProgressCallback = progressCallback;
    }

    @Override
    public String getServerUrl()
    {
        return mUrl;
    }

    @Override
    protected List<NameValuePair> setParameters()
    {
        return null;
    }

    public String upload(String date, String authorization, String requestId)
    {
        String objectId = "";
        
        // The path is resolved through UriImage, and an empty result returns null before any
        // request is made.
        File file = new File(mFullFileName);
        UriImage img = new UriImage(SnApp.getAppContext(), Uri.fromFile(file));
        if (TextUtils.isEmpty(img.getPath()))
        {
            return null;
        }

        final String imgPath = img.getPath();
        
        long timeBegin = System.currentTimeMillis();
        // Starts at 0 so the exception log shows 0 when the failure happens before a response
        // arrives.
        int statusCode = 0;
        try
        {
            Map<String, String> header = new HashMap<String, String>();
            header.put("date", date);
            header.put("authorization", authorization);
            // For ".../dir/a b.jpg" the segment is "a b.jpg", encoded as "a+b.jpg"; a URL with no
            // '/' gives index -1 and the whole URL is used.
            int index = mUrl.lastIndexOf("/");
            String fileName = mUrl.substring(index + 1);
            header.put("filename", URLEncoder.encode(fileName, "UTF-8"));
            ResponseStream response = uploadFile(HttpRequest.HttpMethod.PUT, mUrl, imgPath, header, mProgressCallback);
            if (null != response)
            {
                statusCode = response.getStatusCode();
                // Both 200 and 201 are accepted here, unlike the SAL path, which accepts only 200.
                if (200 == statusCode || 201 == statusCode)
                {
                    String responseResult = response.readString();
                    JSONObject jsonKey = new JSONObject(responseResult);
                    // If the body is not valid JSON the exception is caught below and objectId
                    // stays "".
                    objectId = jsonKey.optString("Key", null);
                } 
                else
                {
                    // Other status codes are only logged, and the method returns "".
                    LogX.w(TAG, "upload2Doss() '" + imgPath + "' get a HTTP " + statusCode);
                }
            }
        }
        catch (Exception e)
        {
            LogX.customData4FileTransfer(XmppAccountManager.getAccount().getUid(), true, timeBegin, System.currentTimeMillis(), mUrl, statusCode, String.format("Request: %s\n\nResponse: %s", imgPath, e.toString()));
        }
        finally
        {
            // release() runs in finally on every path after the path check.
            release();
        }
        
        return objectId;
    }
}
