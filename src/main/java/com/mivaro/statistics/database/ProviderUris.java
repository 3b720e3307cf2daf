/*
 * Builds and caches the content URIs for the key_value and remain_data tables. Both use one
 * authority derived from the app's package name.
 */
package com.mivaro.statistics.database;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.mivaro.statistics.StatisticsService2;

/**
 * ContentProvider的Uri列表<br>
 * 表为 key_value 及 remain_data<br>
 */
public final class ProviderUris {

    public static String authority;

    /**
     * KeyValue表的Uri
     */
    public static final class KeyValueUris implements BaseColumns {

        public static Uri keyValueUri;

        public static Uri getUri() {
            if (keyValueUri == null) {
                // Passing null makes getAuthority fall back to the app context from
                // StatisticsService2 if the authority is not cached yet.
                keyValueUri = Uri.parse("content://" + getAuthority(null) + "/key_value");
            }
            return keyValueUri;
        }
    }

    /**
     * RemainData表的Uri
     */
    public static final class RemainDataUris implements BaseColumns {

        public static Uri remainDataUri;

        public static Uri getUri() {
            if (remainDataUri == null) {
                remainDataUri = Uri.parse("content://" + getAuthority(null) + "/remain_data");
            }
            return remainDataUri;
        }
    }

    /**
     * 获取provider在注册时的authority
     */
    public static String getAuthority(Context context) {
        if (authority == null) {
            Context temp = context == null ? StatisticsService2.getAppContext() : context;
            authority = temp.getPackageName() + ".cloudytrace.StatisticContentProvider";
        }
        return authority;
    }


}
