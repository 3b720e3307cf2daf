/*
 * Holds the server-granted feature list and the upload size limit in a lazily created singleton
 * whose synchronized methods the static entry points delegate to. The feature list is a key/value
 * map persisted in account preferences. refreshFunctionList replaces both the stored copy and the
 * in-memory map and then broadcasts GET_FUNCTION_LIST, while construction reloads the map from
 * preferences. Lookups treat a feature as enabled purely by key presence. The upload limit comes
 * from the current XMPP account in megabytes and is kept in bytes, with -1 meaning no limit.
 */
package com.mivaro.snmessenger.functionmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.filemanager.Common;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FunctionManager {
    public static final String FUNCTION_IAPP = "IAPP";
    public static final String FUNCTION_PAN = "PAN";
    public static final String FUNCTION_PAN_SIZE = "PAN_SIZE";
    public static final String FUNCTION_MUC_FILE_SHARE = "MUC_FILE_SHARE";
    public static final String FUNCTION_MUC_FILE_SIZE = "MUC_FILE_SIZE";
    public static final String FUNCTION_ISERV = "ISERV";
    public static final String FUNCTION_WEIBO_TOPIC = "WEIBO_TOPIC";
    public static final String FUNCTION_WEIBO_MOMENT = "WEIBO_MOMENT";
    public static final String FUNCTION_CLOUD_TOKEN = "CLOUDTOKEN";
    public static final String FUNCTION_VOIP= "VOIP";
    public static final String FUNCTION_FILE_MAIL = "FILE_MAIL";

    private static final long KB = 1024;
    private static final long MB = 1024 * 1024;

    private static final String TAG = FunctionManager.class.getSimpleName();

    private static FunctionManager sInstance;

    /**
     * Null when no feature list was ever saved or the last refresh passed null; lookups then
     * report every feature as disabled and every value as null.
     */
    private HashMap<String, String> mFunctionMap;
    /**
     * Upload limit in bytes, or -1 for no limit.
     */
    private long mUploadFileMaxSize = -1L;
    
    private FunctionManager() {
        init();
    }
    
    private static synchronized FunctionManager getInstance() {
        if (sInstance == null)
            sInstance = new FunctionManager();
        return sInstance;
    }
    
    private synchronized void refreshFunctionListImpl(HashMap<String, String> cAuthList) {
        Context context = SnApp.getAppContext();
        final SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(context);
        final SharedPreferences.Editor editor = sp.edit();
        // firstly remove the previously saved keys and their values
        final String savedKey = sp.getString("function_shared_keys", null);
        if (!TextUtils.isEmpty(savedKey)) {
            editor.remove("function_shared_keys");
            final String[] keys = TextUtils.split(savedKey, ",");
            for (String key : keys) {
                editor.remove(key);
            }
        }
        // A null or empty list only performs the removals, so the stored list ends up cleared.
        if ((cAuthList != null) && (!cAuthList.isEmpty())) {
            Set<String> set = cAuthList.keySet();
            final String newKeys = TextUtils.join(",", set);
            editor.putString("function_shared_keys", newKeys);
            for (Map.Entry<String, String> entry : cAuthList.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        editor.apply();
        
        // The caller's map is kept by reference, not copied, so lookups see any later changes the
        // caller makes to it.
        mFunctionMap = cAuthList;
        
        // Broadcast after the update so receivers that read the list see the new values.
        Intent intent = new Intent();
        intent.setAction("com.mivaro.snmessenger.intent.action.GET_FUNCTION_LIST");
        SnApp.getAppContext().sendBroadcast(intent);
    }
    
    public static void refreshFunctionList(HashMap<String, String> cAuthList) {
        getInstance().refreshFunctionListImpl(cAuthList);
    }
    
    private void init() {
        Context context = SnApp.getAppContext();
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(context);
        String savedKey = sp.getString("function_shared_keys", null);
        final HashMap<String, String> cAuthList;
        if (TextUtils.isEmpty(savedKey)) {
            cAuthList = null;
        } else {
            cAuthList = new HashMap<String, String>();
            final String[] keys = TextUtils.split(savedKey, ",");
            for (String key : keys) {
                // Values come back as strings; a key whose value is missing in preferences maps to
                // null but still counts as enabled.
                cAuthList.put(key, sp.getString(key, null));
            }
        }
        LogX.i(TAG, "init() ---- savedKeys=" + savedKey);
        
        mFunctionMap = cAuthList;
        
        refreshMaxUploadSizeImpl();
    }
    
    private synchronized void refreshMaxUploadSizeImpl() {
        SnApp.getAppContext();
        int fileSize = XmppAccountManager.getAccount().getMaxUploadFileSizeInMB();
        if (fileSize != -1) {
            // The int is multiplied by a long, so the product is computed in long; for example, 20
            // gives 20 * 1048576 = 20971520 bytes.
            mUploadFileMaxSize = fileSize * MB;
        } else {
            mUploadFileMaxSize = -1;
        }
    }
    
    public static void refreshMaxUploadSize() {
        getInstance().refreshMaxUploadSizeImpl();
    }
    
    private synchronized boolean isFileSizeLimitedImpl(long realSize, boolean isMsg) {
        // Example: with a 20 MB limit, a 21,000,000-byte file exceeds 20,971,520 and is limited,
        // while a limit of -1 never limits. The user sees a toast with the formatted limit only
        // when isMsg is true.
        if (mUploadFileMaxSize != -1 && realSize > mUploadFileMaxSize) {
            LogX.d(TAG, "FileMaxSize---->" + mUploadFileMaxSize);
            if (isMsg) {
                Context context = SnApp.getAppContext();
                String sizeLimitation = Common.formatFromSize(mUploadFileMaxSize);
                String str = context.getString(R.string.select_small_file, sizeLimitation);
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }
    
    public static boolean isFileSizeLimited(long realSize, boolean isMsg) {
        return getInstance().isFileSizeLimitedImpl(realSize, isMsg);
    }
    
    private synchronized boolean isFunctionEnabledImpl(String key) {
        if (mFunctionMap == null) {
            return false;
        }
        return mFunctionMap.containsKey(key);
    }
    
    public static boolean isFunctionEnabled(String key) {
        return getInstance().isFunctionEnabledImpl(key);
    }
    
    private synchronized String getFunctionValueImpl(String key) {
        if (mFunctionMap == null) {
            return null;
        }
        return mFunctionMap.get(key);
    }
    
    public static String getFunctionValue(String key) {
        return getInstance().getFunctionValueImpl(key);
    }
}
