/*
 * Serves WebView subresource requests from the local resource cache when offline mode is enabled.
 * The current page URL, taken from onPageStarted or else from the first intercepted request,
 * selects a cached LocalResource. When its force flag is "0", the request URL is URL-encoded,
 * given a from=mobile parameter if it is a jpg or png, and looked up as a file under cacheDir plus
 * the source id. A found file is streamed back with a MIME type guessed from its name, and any
 * miss falls through to the superclass.
 */
package com.mivaro.mobile.epa.redpacket.webview.resourcecache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.mivaro.statistics.tools.JSWebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地资源管理的WebViewClient
 */
public class SNEPAWebViewClient extends JSWebViewClient {

    /**
     * Page currently loading; the cache lookup is keyed on it rather than on the request URL.
     */
    private String pageUrl = null;
    //本地资源文件夹
    private String cacheDir = null;
    //本地资源管理器
    private LocalResourceManager resourceManager = null;
    //是否开启离线方案
    private boolean offlineEnabled = false;
    /**
     * 预加载url不支持机制
     */
    private List<String> excludedUrls = new ArrayList<>();

    public SNEPAWebViewClient() {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageUrl = url;
        super.onPageStarted(view, url, favicon);

    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!offlineEnabled) {
            return super.shouldInterceptRequest(view, request);
        }

        WebResourceResponse response = null;
        if (request != null) {
            if (TextUtils.isEmpty(pageUrl)) {
                // Seeds the page URL from the request when no page has started yet.
                pageUrl = request.getUrl().toString();
            }
            response = interceptRequestUri(request.getUrl());
        }
        if (response == null) {
            response = super.shouldInterceptRequest(view, request);
        }
        return response;
    }


    /**
     * webview拦截请求查找本地资源文件
     */
    private WebResourceResponse interceptRequestUri(Uri resUri) {
        if (resUri == null || TextUtils.isEmpty(pageUrl)) {
            return null;
        }
        // Exclusion matches the page URL exactly, not the resource URL.
        if (!excludedUrls.isEmpty()) {
            if (excludedUrls.contains(pageUrl)) {
                return null;
            }
        }
        String proto = resUri.getScheme();
        if (TextUtils.isEmpty(proto)) {
            return null;
        }
        // Only http and https requests can be served from the cache.
        if (!proto.equalsIgnoreCase("http") && !proto.equalsIgnoreCase("https")) {
            return null;
        }
        return findCachedResponse(resUri);
    }

    /**
     * 查找本地资源文件
     */
    private WebResourceResponse findCachedResponse(Uri resUri) {
        WebResourceResponse result = null;
        String encodeUrl = null;
        try {
            // encodeUrl stays null if encoding fails; appendMobileParam then turns that null into
            // an empty name.
            encodeUrl = URLEncoder.encode(resUri.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        if (resourceManager == null) {
            resourceManager = LocalResourceManager.getInstance();
        }
        LocalResource source;
        if (resourceManager.getResourceByUrl(pageUrl) != null) {
            source = resourceManager.getResourceByUrl(pageUrl);
        } else {
            source = null;
        }
        if (source != null) {
            String forceFlag = source.getForceFlag();
            if (!TextUtils.isEmpty(forceFlag) && "0".equals(forceFlag)) {
                encodeUrl = appendMobileParam(encodeUrl);
                int sourceId = source.getSourceId();
                File file = new File(cacheDir + sourceId + File.separator + encodeUrl);
                if (file.exists()) {
                    result = createCachedResponse(file, source);
                }
            }
        }
        return result;
    }

    /**
     * 根据url后缀创建不同的response
     */
    private WebResourceResponse createCachedResponse(File file, LocalResource source) {
        WebResourceResponse response = null;
        try {
            // The open stream is handed to WebView as the body; a file deleted since the exists
            // check gives null, so the superclass handles the request.
            FileInputStream input = new FileInputStream(file);
            String mime = guessMimeType(file);
            response = new WebResourceResponse(mime, "UTF-8", input);
        } catch (FileNotFoundException e) {/*ignore*/}
        return response;
    }

    /**
     * 猜测url的contentType
     */
    private String guessMimeType(File file) {
        // Decodes the name, takes the text after the last dot (the whole name if there is none),
        // lowercases it and cuts it at '?', then matches by substring. For example,
        // "app.js%3Fv%3D2" decodes to "app.js?v=2", which gives "js" and JavaScript; "data.json"
        // also contains "js" and gets the same type.
        String mime = "text/html";

        String fileName = file.getName();
        try {
            if (!TextUtils.isEmpty(fileName)) {
                fileName = URLDecoder.decode(fileName, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        String suffix = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
        suffix = suffix.toLowerCase();
        if (suffix.contains("?")) {
            int idx = suffix.indexOf("?");
            suffix = suffix.substring(0, idx);
        }
        if (suffix.contains("js")) {
            mime = "application/javascript";
        } else if (suffix.contains("css")) {
            mime = "text/css";
        } else if (suffix.contains("htm") || suffix.contains("com") || suffix.contains("cn")) {
            mime = "text/html";
        } else {
            mime = "application/octet-stream";
        }
        return mime;
    }

    private String appendMobileParam(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String lowerUrl = url.toLowerCase();
        // Works on the encoded URL, where %3F, %26 and %3D stand for '?', '&' and '='. A .png URL
        // with no query gains "%3Ffrom%3Dmobile", one already containing ".jpg%3f" gains
        // "%26from%3Dmobile", and a URL already holding "from%3Dmobile" is left as is.
        if ((lowerUrl.contains(".jpg") || lowerUrl.contains(".png")) && !url.contains("from%3Dmobile")) {
            if (lowerUrl.contains(".jpg%3f") || lowerUrl.contains(".png%3f")) {
                url += "%26from%3Dmobile";
            } else {
                url += "%3Ffrom%3Dmobile";
            }
        }
        return url;
    }
}
