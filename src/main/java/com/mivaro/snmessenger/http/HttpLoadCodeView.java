/*
 * Fetches a captcha image for the given uuid and decodes it into a Bitmap. The uuid goes into the
 * query string of the image-code URL, and no form parameters are sent. loadCodeView runs the
 * request, decodes the body only on HTTP 200, and then releases the connection.
 */
package com.mivaro.snmessenger.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.http.ResponseStream;
import com.mivaro.imengine.IMConstants;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 验证码
 */
public class HttpLoadCodeView extends HttpTemplate {

    private String TAG = HttpLoadCodeView.class.getSimpleName();
    private String mUuid = "";

    public HttpLoadCodeView(String uuid) {
        mUuid = uuid;
    }

    @Override
    public String getServerUrl() {
        return String.format("%s?uuid=%s", HttpConstants.URL_IMAGE_CODE, mUuid);
    }

    @Override
    protected List<NameValuePair> setParameters() {
        return null;
    }

    /**
     * Returns null when the status is not 200 or when an exception is caught. release runs in the
     * finally block, so the stream is freed on every path.
     */
    public Bitmap loadCodeView() {
        Bitmap bitmap = null;
        try {
            ResponseStream responseStream = execute(true, getServerUrl());
            if (responseStream.getStatusCode() == 200){
                bitmap = BitmapFactory.decodeStream(responseStream.getBaseStream());
            }
        } catch (Exception e) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(), getServerUrl(), getStatusCode(), getLogMessage());
        } finally {
            release();
        }
        return bitmap;
    }
}
