/*
 * Asks the update server whether a newer app version exists and flattens the JSON answer into a
 * string map keyed by the public constants. When a download URL is given and the newest version
 * differs from the installed one, it looks in increInfo for a patch named installed-newest.apk. A
 * positive patch size switches the result to the patch URL and size and records the bytes saved.
 * Otherwise the full-package values are returned with fullPackage set to 1 and save_size set to 0.
 */
package com.mivaro.snmessenger.http;

import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersion extends HttpTemplate {
    private static final String TAG = CheckVersion.class.getSimpleName();

    public static final String IS_UPDATE = "isupdate";
    public static final String NEWEST_VERSION_CODE = "versionNo";
    public static final String FULL_UPDATE = "fullPackage";
    private static final String INCRENAME = "increName";
    private static final String INCRESIZE = "increSize";
    private static final String INCREINFO = "increInfo";
    public static final String URL = "url";
    public static final String CHANGE_LOG = "changeLog";
    public static final String SAVE_SIZE = "save_size";
    public static final String VERSION_SIZE = "versionSize";
    private static final String MSG = "msg";
    public static final String CODE = "code";

    /**
     * The installed version code; it is sent as versionNo and forms the first half of the patch
     * file name.
     */
    private int mVersionCode;

    public CheckVersion(int versionCode) {
        mVersionCode = versionCode;
    }

    @Override
    public String getServerUrl() {
        String url = ServerInterface.IP;
        LogX.d(TAG, "OnCheck url is: " + url);
        return url;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("versionNo", String.valueOf(mVersionCode)));
        postParameters.add(new BasicNameValuePair("platformId", "Android"));
        postParameters.add(new BasicNameValuePair("usId", "suning"));
        return postParameters;
    }

    /**
     * Returns null when the HTTP status is not 200, or when anything is thrown while posting or
     * parsing; in the second case the failure is also logged as an HTTP access error.
     */
    public HashMap<String, String> getVersionCheck() throws RemoteException,
            ClientProtocolException, NullPointerException, IOException {
        try {
            String responseData = executeHttpPost(getServerUrl(), false);
            if (getStatusCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            LogX.d(TAG, "response--> " + responseData);
            return parseResult(responseData);
        } catch (Exception e) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                    getServerUrl(), getStatusCode(), getLogMessage());
        }

        return null;
    }

    private HashMap<String, String> parseResult(String response) throws JSONException {
        // These seven fields are required: a missing one throws before the inner try, so the whole
        // check yields null.
        JSONObject initJSON = new JSONObject(response);
        String changeLog = initJSON.getString(CHANGE_LOG);
        String code = initJSON.getString(CODE);
        String isUpdate = initJSON.getString(IS_UPDATE);
        String msg = initJSON.getString(MSG);
        String newestVersionCode = initJSON.getString(NEWEST_VERSION_CODE);
        String versionSize = initJSON.getString(VERSION_SIZE);
        String url = initJSON.getString(URL);
        String isFullUpdate = "1";
        long saveSize = 0;
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // A blank URL or the literal string null skips the patch lookup and keeps the
            // full-update defaults.
            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                String versionCode = String.valueOf(mVersionCode);
                if (!TextUtils.equals(newestVersionCode, versionCode)) {
                    final String urlOfPatch = makePatchUrl(url, newestVersionCode);
                    String increName = makeIncreName(newestVersionCode);
                    // A missing increInfo array throws a JSONException that is caught below, which
                    // also leaves the full-update values in place.
                    JSONArray increinfo = initJSON.getJSONArray(INCREINFO);
                    if (increinfo != null && increinfo.length() > 0) {
                        LogX.d(TAG, increinfo.toString());

                        for (int i = 0, size = increinfo.length(); i < size; i++) {
                            if (TextUtils.equals(increName,
                                    (CharSequence) increinfo.getJSONObject(i).get(INCRENAME))) {
                                if (TextUtils.isEmpty(increinfo.getJSONObject(i).getString(INCRESIZE))) {
                                    break;
                                }
                                long lenOfPatch = Long.valueOf(increinfo.getJSONObject(i)
                                        .getString(INCRESIZE));
                                // Example: installed 120, newest 125, versionSize 20000000 and an
                                // entry 120-125.apk of size 3000000 give save_size 17000000,
                                // versionSize 3000000, fullPackage 0 and the patch URL. A size of
                                // zero or a blank size keeps the full package.
                                if (lenOfPatch > 0) {
                                    // use patched apk
                                    isFullUpdate = "0";
                                    url = urlOfPatch;
                                    saveSize = Long.parseLong(versionSize) - lenOfPatch;
                                    versionSize = String.valueOf(lenOfPatch);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        LogX.d(TAG, "savesize == " + saveSize);
        map.put(SAVE_SIZE, String.valueOf(saveSize));
        map.put(CHANGE_LOG, changeLog);
        map.put(CODE, code);
        map.put(IS_UPDATE, isUpdate);
        map.put(MSG, msg);
        map.put(NEWEST_VERSION_CODE, newestVersionCode);
        map.put(VERSION_SIZE, versionSize);
        map.put(URL, url);
        map.put(FULL_UPDATE, isFullUpdate);
        return map;
    }

    /**
     * Keeps everything up to and including the last '/' of the full URL and appends the patch
     * name; for example, .../dl/app.apk becomes .../dl/120-125.apk.
     */
    private String makePatchUrl(String urlFull, String versionNew) {
        int p = urlFull.lastIndexOf('/');
        return urlFull.substring(0, p + 1) + makeIncreName(versionNew);
    }

    /**
     * The patch name is installedCode-newestCode.apk and is compared exactly against each entry's
     * increName.
     */
    private String makeIncreName(String versionNew) {
        StringBuffer sb1 = new StringBuffer();
        sb1.append(mVersionCode).append('-').append(versionNew).append(".apk");
        return sb1.toString();
    }
}
