/*
 * Keeps a running total per key in memory, reports to LogX each time a total crosses a multiple of
 * the upload threshold, and writes all totals to SharedPreferences each time one crosses a
 * multiple of the flush threshold. The single instance comes from getInstance; initilize loads
 * saved totals and the user id, and until it runs, writes are skipped and the user is null.
 */
package com.mivaro.imengine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Xmpp流量信息统计类
 */
public class XmppTrafficStatistics
{
    private static final String TYPE_BIZ = "biz";
    
    private static final int TRAFFIC_FLUSH_THRESHOLD = 1048576;
    private static final int TRAFFIC_UPLOAD_THRESHOLD = 20971520;
    
    public static final String TAG = XmppTrafficStatistics.class.getSimpleName();
    private HashMap<String, Long> mMap = new HashMap<String, Long>();
    private SharedPreferences mPreference;
    
    private static XmppTrafficStatistics sSingleton = null;
    private String mUser;
    
    private XmppTrafficStatistics()
    {
        
    }

    public void initilize(Context context)
    {
        mPreference = SharedPreferencesManager.getXmppTrafficSharedPreferences(context);
        readPreferences();
        mUser = SharedPreferencesManager.getAppSharedPreferences(context).getString("node_login_uid", null);
    }
    
    public static synchronized XmppTrafficStatistics getInstance()
    {
        if(sSingleton == null)
        {
            sSingleton = new XmppTrafficStatistics();
        }
        return sSingleton;
    }
    
    public void put(String key, long value)
    {
        long newValue = 0;
        // A new key starts from the given value, so the first call for a key stores that value as
        // its total.
        if(mMap.containsKey(key))
        {
            newValue = mMap.get(key) + value;
        }else
        {
            newValue = value;
        }
        
        mMap.put(key, newValue);
        
        if(isOverUploadThreshold(newValue, value))
        {
            // Only this call's increment is reported, not the running total.
            LogX.customData4Traffic(mUser,key, value);
        }

        if(isOverFlushThreshold(newValue, value))
        {
            flush();
        }
    }

    /**
     * 判断是否达到上传服务器流量阈值
     */
    private boolean isOverUploadThreshold(long newValue, long value)
    {
        // Integer division counts the whole thresholds before and after the addition; e.g. totals
        // going from 20000000 to 21000000 give 1 - 0 = 1, so the upload fires, and a value that
        // jumps several multiples at once still fires only once.
        if((newValue/TRAFFIC_UPLOAD_THRESHOLD) - ((newValue-value)/TRAFFIC_UPLOAD_THRESHOLD) >= 1)
        {
            return true;
        }
        return false;
    }
    
    /**
     * 判断是否达到写入本地存储的阈值
     */
    private boolean isOverFlushThreshold(long newValue,long value)
    {
        // Same test with 1048576: going from 1000000 to 1100000 gives 1 - 0 and flush runs, while
        // 1100000 to 1200000 gives 1 - 1 and it does not.
        if((newValue/TRAFFIC_FLUSH_THRESHOLD) - ((newValue-value)/TRAFFIC_FLUSH_THRESHOLD) >= 1)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Clears in-memory totals only; stored values remain and return on the next initilize.
     */
    public void clearCache()
    {
        if(mMap != null)
        {
            mMap.clear();
        }
    }
    
    public void clearPreferences()
    {
        if(mPreference != null)
        {
            SharedPreferences.Editor ed = mPreference.edit();
            ed.clear();
            ed.apply();
        }
    }
    
    private void readPreferences()
    {
        if(mPreference == null)
        {
            return;
        }
        Set<String> keys = mPreference.getAll().keySet();
        for(String temp :keys)
        {
            // Stored values overwrite any in-memory total under the same key.
            mMap.put(temp, mPreference.getLong(temp, 0));
        }
    }
    
    private void writePreferences()
    {
        if(mPreference == null)
        {
            return;
        }
        
        SharedPreferences.Editor editor = mPreference.edit();
        for (Map.Entry<String, Long> entry : mMap.entrySet())
        {
            editor.putLong(entry.getKey(), entry.getValue());
        }
        // apply writes asynchronously, so flush returns before the data reaches storage.
        editor.apply();
    }
    
    public void flush()
    {
        Log.d(TAG, "XmppTrafficStatistics.flush()");
        writePreferences();
    }
}
