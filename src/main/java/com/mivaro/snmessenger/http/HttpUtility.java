/*
 * Static helpers for HTTP exchanges with the server. getOrgAndEmp runs only when the application
 * reports a successful login: it sends orgId through HttpResponseGetter and returns the response
 * body as a string or null. The two public header helpers read a single header from any response
 * and tolerate a null one. A private helper builds a Basic authorization value from the account
 * uid and an MD5 digest of the password, taking either value from the XMPP connection when it is
 * not stored locally.
 */
package com.mivaro.snmessenger.http;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.imengine.aidl.IXmppConnectionWrapper;
import com.mivaro.imengine.entity.XMPPAccount;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.MessageUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class HttpUtility {

    protected static final String TAG = "HttpUtility";

    private HttpUtility() {
    }

    /**
     * 服务端区域以及员工的查询接口
     */
    public static String getOrgAndEmp(String orgId) {
        // 服务器端地址
        String urlServer = ServerInterface.GET_ORG_AND_EMP;
        // Stays null when login is not OK or when reading the body throws ParseException or
        // IOException. The status line is still logged after such a read failure.
        String responseJson = null;
        if (SnApp.getApplication().isLoginOK()) {
            LogX.d(TAG, "start serch");
            LogX.d(TAG, "url：" + urlServer);
            LogX.d(TAG, "parameter：orgId = " + orgId);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("orgId", orgId));
            // 获取返回对象
            HttpResponse response = HttpResponseGetter.getInstance(urlServer, params).getResponse();
            try {
                responseJson = EntityUtils.toString(response.getEntity());
            } catch (ParseException e) {
                LogX.e(TAG, e);
            } catch (IOException e) {
                LogX.e(TAG, e);
            }
            StatusLine statusLine = response.getStatusLine();
            LogX.d(TAG, "HTTP get a " + statusLine.toString());
            LogX.d(TAG, "HTTP code " + statusLine.getStatusCode());
            LogX.d(TAG, "responseJson" + responseJson);
        } else {
            LogX.d(TAG, "fail");
        }
        return responseJson;
    }

    @SuppressWarnings("unused")
    private static String calcAuthorization() throws RemoteException {
        String uid = XMPPAccount.getUid(SnApp.getAppContext());
        String pwd = XMPPAccount.getPwd(SnApp.getAppContext());
        IXmppConnectionWrapper xmppConn = SnApp.getApplication().getXmppConnection();
        if (xmppConn == null) {
            return "";
        }
        // 本地未保存时从连接中取
        if (TextUtils.isEmpty(uid)) {
            uid = xmppConn.getUID();
        }
        if (TextUtils.isEmpty(pwd)) {
            pwd = xmppConn.getIMServerPwd();
        }
        // A null password is hashed as the empty string so that getBytes has a value to work on.
        if (null == pwd) {
            pwd = "";
        }
        try {
            // 密码md5加密
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(pwd.getBytes());
            byte[] pwdMD5 = m.digest();

            byte[] upMD5 = (uid + ":" + MessageUtils.encodeHexString(pwdMD5)).getBytes();

            return "Basic " + Base64.encodeToString(upMD5, Base64.NO_WRAP);
        }
        catch (Exception e) {
            LogX.e(TAG, "calcAuthorization() ---- " + e.toString(), e);
            return "";
        }
    }

    /**
     * Returns the value of the first header named location, or null when the response or the
     * header is absent.
     */
    public static String getLocation(HttpResponse response) {
        if (response != null) {
            Header locationHeader = response.getFirstHeader("location");
            if (locationHeader != null) {
                return locationHeader.getValue();
            }
        }
        return null;
    }
    
    /**
     * True only when the first passport.login.flag header holds true in any letter case, e.g.
     * TRUE. A null response, a missing header or any other value gives false.
     */
    public static boolean getPassportLoginFlag(HttpResponse response) {
        boolean passportFlagBoolean = false;
        if (response != null) {
            Header header = response.getFirstHeader("passport.login.flag");
            if (header != null && header.getValue().equalsIgnoreCase("true")) {
                passportFlagBoolean = true;
            }
        }
        return passportFlagBoolean;
    }
}
