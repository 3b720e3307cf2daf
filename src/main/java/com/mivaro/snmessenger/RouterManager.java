/*
 * Maps a link to a screen: known links open a fixed activity, and anything else opens the in-app
 * browser. The part of the link before '?' is looked up in a static table. On a match, each query
 * parameter becomes a string extra with the same name.
 */
package com.mivaro.snmessenger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.session.roomtodo.RoomToDoDetailsActivity;
import com.mivaro.snmessenger.shortvideo.ShortVideoListActivity;

import java.util.HashMap;
import java.util.Set;

/**
 * <p>
 * 描述：路由管理器
 */
public class RouterManager {

    /**
     * IM内部通道
     */
    private static final String IM_ENTRY_URI = "suningim://im.mivaro.com";

    /**
     * Keys are full links without a query string; values are the activity classes they open.
     */
    private static final HashMap<String, Class> sRouterMap = new HashMap<>();

    static {
        sRouterMap.put(HttpConstants.URL_JBOSS + "/todo/!/todo-details", RoomToDoDetailsActivity.class);
        sRouterMap.put(IM_ENTRY_URI + HttpConstants.SHORT_VIDEO_DETAIL, ShortVideoListActivity.class);
        sRouterMap.put(HttpConstants.URL_SHORT_VIDEO_SHARE, ShortVideoListActivity.class);
    }

    /**
     * 路由跳转
     *
     * @param uri uri
     */
    public static void navigation(Context context, String uri) {
        // A null context or an empty string does nothing.
        if (context == null || TextUtils.isEmpty(uri)) {
            return;
        }

        navigation(context, Uri.parse(uri));
    }

    /**
     * 路由跳转
     *
     * @param uri uri
     */
    public static void navigation(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }

        String uriString = uri.toString();
        // Example: "X/path?id=5&t=a" looks up "X/path" and, on a match, adds the extras id="5" and
        // t="a".
        String[] uriPathArray = uriString.split("\\?");
        Class targetClass;
        //带参数，按分隔符拆解
        if (uriPathArray != null) {
            targetClass = sRouterMap.get(uriPathArray[0]);
        } else {
            targetClass = sRouterMap.get(uriString);
        }

        Intent intent = new Intent();

        //找不到跳到H5页面
        if (targetClass == null) {
            // The browser receives the whole link, query included.
            intent.setClass(context, BrowserActivity.class);
            intent.putExtra(EventUtils.EXTRA_LINK_URL, uriString);
        } else {
            intent.setClass(context, targetClass);
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            for (String name : queryParameterNames) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }

        context.startActivity(intent);
    }
}
