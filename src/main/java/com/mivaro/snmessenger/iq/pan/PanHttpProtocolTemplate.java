/*
 * Base for the cloud-storage HTTP calls. A subclass supplies its endpoint through getServerUrl,
 * appends its query and calls getResponse, which builds a fresh HTTP client, adds the App-Code,
 * Token and Auth headers via initHeader, runs the GET and returns the body as a UTF-8 string. The
 * latest HTTP status is kept in mStatusCode for getStateCode. The PAN_FILE_* constants are message
 * codes that subclasses send to a Handler.
 */
package com.mivaro.snmessenger.iq.pan;

import android.os.RemoteException;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.http.PanAccountConfig;
import com.mivaro.snmessenger.util.MessageUtils;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public abstract class PanHttpProtocolTemplate {
    /**
     * Written only once a response arrives, so it keeps the previous call's value if a request
     * throws first; it is not reset between calls on the same instance.
     */
    protected int mStatusCode;
    protected final String tag = "PanHttpTemplate";
    public static final int PAN_FILE_ERROR = 1001;
    public static final int PAN_FILE_NO_RESPONSE = 1002;
    public static final int PAN_FILE_DISCONNECTED = 1003;
    public static final int PAN_FILE_EXCEPTION = 1004;
 
    public PanHttpProtocolTemplate(){
    }
    
    protected abstract String getServerUrl();
    
    public int getStateCode(){
        return mStatusCode;
    }

    protected String getResponse(String url,String name,String folderId) 
            throws RemoteException, NullPointerException,
            ClientProtocolException, IOException {
        BasicHttpParams httpParameters = new BasicHttpParams();  
        // Waits 10 s to connect and 30 s between reads; a timeout reaches the caller as an
        // IOException.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);  
        HttpConnectionParams.setSoTimeout(httpParameters, 30000); 
        HttpClient client = new DefaultHttpClient(httpParameters);
        try {
        HttpGet request = new HttpGet(url);
        initHeader(request,name,folderId);
        printRequestProtocal(url);
        LogX.d(tag, "http : before execute...");
        LogX.d(tag, request.toString());
        HttpResponse response = SNInstrumentation.execute(client, request);
        LogX.d(tag, "http: end execute");
        StatusLine status = response.getStatusLine();
        // Status codes other than 200 do not throw; the body is still read and returned, so
        // callers see server errors only by parsing it or checking getStateCode.
        mStatusCode = status.getStatusCode();
        LogX.d(tag, "HTTP get a " + status.toString());
        LogX.d(tag, "HTTP" + " code "+mStatusCode);
        LogX.d(tag, status.toString());
        // The entity is read inside the try so the body is consumed before the finally shuts the
        // client down.
        String responseData = EntityUtils.toString(response.getEntity(), "UTF-8");
        LogX.d(tag, "http: responseData = " + responseData);
        return responseData;
        } finally {
            // Each call owns its client; shutting down the connection manager releases its
            // connections whether the request succeeded or threw.
            client.getConnectionManager().shutdown();
        }
    }

    private void printRequestProtocal(String url) {
        LogX.d(tag, "url is: " + url);
    }
    
    protected void initHeader(HttpGet httpURLRequest,String name,String folderId) {
        Map<String, String> httpHeaders = new HashMap<String, String>();
        httpHeaders.put("App-Code", "IM");
        httpHeaders.put("Token", PanAccountConfig.getToken());
        try {
            // Auth is the lowercase hex MD5 of "IM" + name + folderId + user id + token; for name
            // "dumpFile" and folderId "7" the hashed text starts "IMdumpFile7".
            String authSource = "IM"+name+folderId
                    + PanAccountConfig.getUserId()
                    + PanAccountConfig.getToken();
            MessageDigest digestMd5 = MessageDigest.getInstance("MD5");
            digestMd5.update(authSource.getBytes());
            String authHash = MessageUtils.encodeHexString(digestMd5.digest());
            httpHeaders.put("Auth", authHash.toLowerCase(Locale.US));
        } catch (Exception e) {
            LogX.e(tag, "initHeader() ---- " + e.toString(), e);
        }

        if (httpHeaders != null && !httpHeaders.isEmpty()) {
            Iterator<Map.Entry<String, String>> it = httpHeaders.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // setHeader replaces any existing header of the same name.
                httpURLRequest.setHeader(entry.getKey(), entry.getValue());
            }
        }

    }

}
