package com.mivaro.mobile.mp.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads the parameters of a mini-program address.
 */
public class UrlUtil {

    /**
     * The query parameters of url ("a?path=p&extraData=x") as strings in a bundle, decoded; an
     * address without a query gives an empty bundle. A name given twice keeps its first value.
     */
    public static Bundle getParamsInBundle(String url) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return bundle;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }
}
