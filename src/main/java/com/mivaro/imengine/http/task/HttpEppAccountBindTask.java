/*
 * Binds an account by sending an alias, the last four characters of a certificate number, an SMS
 * code and a ticket number. parse reads the reply's numeric "code" and text "desc" into an
 * EppAccountBindEntity. It returns null when the body is empty or parseJsonObject yields null;
 * otherwise it always returns the entity and hands non-zero codes to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.EppAccountBindEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpEppAccountBindTask extends BaseHttpTask<EppAccountBindEntity> {
    public String userAlias;
    public String lastFourCertNo;
    public String smsCode;
    public String ticketNo;

    public HttpEppAccountBindTask(String userAlias, String lastFourCertNo, String smsCode, String ticketNo) {
        this.userAlias = userAlias;
        this.lastFourCertNo = lastFourCertNo;
        this.smsCode = smsCode;
        this.ticketNo = ticketNo;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_EPP_ACCOUNT_BIND;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // All four values are put as given; HashMap accepts nulls, so a null field becomes a null
        // value in the map.
        params.put("userAlias", userAlias);
        params.put("lastFourCertNo", lastFourCertNo);
        params.put("smsCode", smsCode);
        params.put("ticketNo", ticketNo);
        return params;
    }

    @Override
    public EppAccountBindEntity parse(HttpResponse httpResponse) {
        String responseString = readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }
        EppAccountBindEntity response = new EppAccountBindEntity();
        // A missing "code" becomes Integer.MIN_VALUE and is reported below.
        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        // desc is kept whatever the code, so it is available on failures as well as on success.
        String desc = jsonResponse.optString("desc");
        response.setCode(code);
        response.setDesc(desc);
        if (code != 0) {
            reportException(responseString);
        }
        return response;
    }

}
