/*
 * Requests the user's service accounts with an incremental version number and parses the JSON
 * reply into ServiceBean objects. setParameters posts the version stored under
 * version_provider_service_number. When the reply's code is 0, parseResult saves the returned
 * version back under that key and builds one bean per entry of the data array. The parsed code
 * stays in mResponseCode, which callers read after getMyService.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.servicenumber.ServiceParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMyService extends HttpTemplate {

    private static final String TAG = HttpMyService.class.getSimpleName();

    public static int SUCCESS_CODE = 0;

    public static int SUCCESS_AND_NOT_CHANGE = 4;

    public static int ILLEGAL_USER_CODE = 10001;

    /**
     * Stays -1 until a reply has been parsed; after that it holds the code that getCode extracted
     * from the last reply.
     */
    private int mResponseCode = -1;

    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_MY_SERVICE;
    }

    /**
     * Never returns null. A null reply, or any exception thrown while parsing, leaves the empty
     * list created here.
     */
    public ArrayList<ServiceBean> getMyService() {
        ArrayList<ServiceBean> result = new ArrayList<>();
        try {
            String response = executeHttpPost(getServerUrl());
            if (response != null) {
                result = parseResult(response);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return result;
    }

    private ArrayList<ServiceBean> parseResult(String response) throws JSONException {
        ArrayList<ServiceBean> myServices = new ArrayList<>();
        mResponseCode = getCode(response);
        // Any nonzero code is logged as an access error and yields an empty list, which the caller
        // cannot tell apart from having no services.
        if (mResponseCode != 0) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(), getServerUrl(), getStatusCode(), getLogMessage());
        } else {
            JSONObject json = new JSONObject(response);
            // The version is read as a string and parsed, so a non-numeric value throws
            // NumberFormatException, which getMyService catches. It is stored before the data
            // array is read, so a later parse failure still advances the stored version.
            long version = Long.valueOf(json.getString("version"));
            VersionProvider.getInstance().setVersion("version_provider_service_number", version);
            JSONArray arrays = json.getJSONArray("data");
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject object = arrays.getJSONObject(i);
                ServiceBean bean = ServiceParseUtils.parseServiceJson(object);
                myServices.add(bean);
            }
        }
        return myServices;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<>();
        long version = VersionProvider.getInstance().getVersion("version_provider_service_number");
        postParameters.add(new BasicNameValuePair("version", String.valueOf(version)));
        return postParameters;
    }
    
    public int getResponseCode() {
    	return mResponseCode;
    }
}
