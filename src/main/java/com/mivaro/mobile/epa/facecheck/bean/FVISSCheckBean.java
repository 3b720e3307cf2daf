/*
 * Builds a response bean from a server JSON reply and copies the response code, message, token and
 * verify fields onto it.
 */
package com.mivaro.mobile.epa.facecheck.bean;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;

import org.json.JSONObject;

public class FVISSCheckBean extends NetworkBean
{
    public String verify;
    public String token;

    public FVISSCheckBean(String secretKey, JSONObject result)
    {
        try
        {
            // Only the presence of the encryptFalg key picks the encrypted path; its value is
            // never read. FaceCheckPresenter passes the same random password it used to encrypt
            // the request, so the reply decrypts with that key.
            if (result != null && result.has("encryptFalg"))
            {
                String encryStr = result.getString("responseContent");
                if (!TextUtils.isEmpty(encryStr))
                {
                    String decryStr = EpaEncrypt.pbeDecrypt(encryStr, secretKey);
                    this.result = new JSONObject(decryStr);
                }
            }
            else
            {
                this.result = result;
            }
            if (this.result != null)
            {
                // optString gives an empty string for any missing field, so a reply without a
                // token leaves token as "" rather than null.
                this.responseCode = this.result.optString("responseCode");
                this.responseMsg = this.result.optString("responseMsg");
                this.token = this.result.optString("token");
                this.verify = this.result.optString("verify");
            }
        }
        catch (Exception e)
        {
            LogUtils.e(e.getMessage());
        }
    }
}
