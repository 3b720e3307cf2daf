/*
 * Gathers the parameters a wallet screen needs, on a worker thread, and passes them to a Handler.
 * These are the user's portrait image URL, cached in app preferences under the current portrait
 * id, and a server signature string split into key/value pairs. On success the handler gets what
 * 232 with a Bundle; it gets 233 when not logged in or when the signature request fails.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetImgUrlEntity;
import com.mivaro.imengine.entity.http.GetWalletSignEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.HashMap;

public class GetWalletCallParametersRunnable extends BusinessRunnable {

    private Handler mHandler;
    private SharedPreferences mPreferences;

    public GetWalletCallParametersRunnable(Handler handler) {
        this.mHandler = handler;
        mPreferences = SharedPreferencesManager.getAppSharedPreferences(
                SnApp.getAppContext());
    }

    /**
     * Reuses the stored URL when the cached portrait id equals the id saved last time;
     * TextUtils.equals counts two nulls as equal. Otherwise it requests a fresh URL, and only on
     * code 0 does it save both the new id and the URL. On failure it returns null and leaves the
     * stored pair as it was.
     */
    private String getImgUrl() {
        String resultStr = null;
        String newImgUrlIndex = SmallStaffCache.get(LoginAccountManager.getAccount().getUid()).getPortraitId();
        String imgUrlIndex = mPreferences.getString("user_img_url_index", null);
        if(TextUtils.equals(newImgUrlIndex, imgUrlIndex)) {
            resultStr = mPreferences.getString(String.format("user_img_url_%s", imgUrlIndex), null);
        } else {
            GetImgUrlEntity entity = HttpExecutorManager.getImgUrl();
            if(entity != null && entity.getCode() == 0) {
                resultStr = entity.getImgUrl();
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("user_img_url_index", newImgUrlIndex);
                editor.putString(String.format("user_img_url_%s", newImgUrlIndex), resultStr);
                editor.apply();
            }
        }
        return resultStr;
    }

    /**
     * Splits on '&' and then on '='; a later duplicate key overwrites an earlier one. Example:
     * "a=1&b=&c" gives a->1, b->null and c->null, because String.split drops trailing empty parts.
     * Null or empty input returns an empty map.
     */
    public HashMap<String, String> getMerchantInfo(String signature) {
        HashMap<String, String> map = new HashMap<>();
        if(TextUtils.isEmpty(signature)) {
            return map;
        }
        String[] pairs = signature.split("&");
        for(String pair : pairs) {
            String[] keyAndValue = pair.split("=");
            String key = keyAndValue.length > 0 ? keyAndValue[0] : null;
            String value = keyAndValue.length > 1 ? keyAndValue[1] : null;
            map.put(key, value);
        }
        return map;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(233);
            return;
        }
        // The image URL is fetched before the signature, and it is sent even when it is null.
        String imgUrl = getImgUrl();
        GetWalletSignEntity entity = HttpExecutorManager.getWalletSign();
        Message msg = mHandler.obtainMessage();
        Bundle data = new Bundle();
        if(entity != null && entity.getCode() == 0) {
            msg.what = 232;
            data.putSerializable("merchantInfo", getMerchantInfo(entity.getSignature()));
            data.putString("imgUrl", imgUrl);
            // The Bundle goes in obj rather than setData, so the handler has to read it from
            // there.
            msg.obj = data;
        } else {
            msg.what = 233;
        }
        mHandler.sendMessage(msg);
    }

}
