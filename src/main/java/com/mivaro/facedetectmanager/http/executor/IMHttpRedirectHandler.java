/*
 * Handles a redirect response for the client built in HttpConfig. It builds a GET to the Location
 * target, saves the redirect's cookies and attaches the stored ones to the new request, then
 * releases the old response body.
 */
package com.mivaro.facedetectmanager.http.executor;

import android.text.TextUtils;

import com.mivaro.douya.xutils.http.callback.HttpRedirectHandler;
import com.mivaro.facedetectmanager.manager.CookieManagerWrapper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class IMHttpRedirectHandler implements HttpRedirectHandler {

    /**
     * Only a streaming entity holds an open stream to release, so closing its content stream is
     * enough; null entities are ignored.
     */
    public static void consumeEntity(HttpEntity entity) throws IOException{
        if (entity == null) {
            return;
        }

        if (entity.isStreaming()) {
            InputStream in = entity.getContent();
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    public HttpRequestBase getDirectRequest(HttpResponse response) {
        HttpRequestBase ret = null;
        // Without a Location header null is returned, and the body is still released below.
        if (response.containsHeader("Location")) {
            String refUri = response.getFirstHeader("Location").getValue();
            // The follow-up request is always a GET, whatever method was redirected.
            ret = new HttpGet(refUri);
            // receive cookies and keep them
            CookieManagerWrapper.setCookies(refUri, response);
            String cookie = CookieManagerWrapper.getCookie(refUri);
            if (!TextUtils.isEmpty(cookie)) {
                ret.addHeader("Cookie", cookie);
            }
        }


        // responses to HEAD requests do not have an entity
        final HttpEntity entity = response.getEntity();
        if (entity != null) {
            try {
                consumeEntity(entity);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return ret;
    }

}
