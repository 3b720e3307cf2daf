/*
 * Sends the user's longitude and latitude to the server and reports whether the server accepted
 * them. getNearByFriends posts the coordinates and passes the reply to parseResult. On reply code
 * 0, parseResult may block the calling thread for the number of seconds given in "interval" before
 * returning true. Any exception, including a bad interval or an interrupted sleep, is caught in
 * getNearByFriends and turns into false.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearByFriends extends HttpTemplate {
    private static final String TAG = GetNearByFriends.class.getSimpleName();

    private String mLontitude;
    private String mLatitude;

    public GetNearByFriends(String lontitude, String latitude) {
        mLontitude = lontitude;
        mLatitude = latitude;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.SEND_USER_LOCATION;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("lon", mLontitude));
        postParameters.add(new BasicNameValuePair("lat", mLatitude));
        return postParameters;
    }

    /**
     * Returns false when the response is null, the reply code is non-zero or anything throws;
     * callers must not run this on a thread that cannot block.
     */
    public boolean getNearByFriends() {
        boolean success = false;
        try {
            String responseData = this.executeHttpPost(getServerUrl());
            if (responseData != null) {
                success = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return success;
    }

    private boolean parseResult(String response) throws JSONException, NumberFormatException,
        InterruptedException {
        int code = getCode(response);
        boolean success = true;
        if (code != 0) {
            success = false;
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                getServerUrl(), getStatusCode(), getLogMessage());
        }
        else {
            JSONObject json = new JSONObject(response);
            // With "interval":"5" the thread sleeps 5 * 1000 = 5000 ms before success is returned.
            // A non-numeric value makes parseInt throw, so the caller gets false even though the
            // server accepted the location.
            if (json.has("interval")) {
                String interval = json.getString("interval");
                Thread.sleep(Integer.parseInt(interval) * 1000);
            }
            success = true;
        }
        return success;
    }
}
