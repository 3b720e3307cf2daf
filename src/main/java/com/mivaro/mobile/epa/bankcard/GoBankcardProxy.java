package com.mivaro.mobile.epa.bankcard;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.common.SourceConfig;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

/**
 * Entry to adding a bank card. Cards are bound on the payment server's web page, so the flow hands
 * the caller that page (JumpResult.TOH5 with its address) to open in the host's web view; the
 * outcome comes back through the web page, not through callBack.
 */
public class GoBankcardProxy {

    /** Outcome of a bind-card flow. */
    public enum BankCardResult {
        SUCCESS("success"), FAIL("fail"), CANCEL("cancel"), NEED_LOGON("needLogon");

        public final String result;

        BankCardResult(String result) {
            this.result = result;
        }
    }

    /** Where the flow asks the caller to go. */
    public enum JumpResult {
        TOH5, TONATIVE
    }

    public interface BankCardListener {
        void callBack(BankCardResult result, String message);

        void jumpFunction(JumpResult result, String action);
    }

    static final String BIND_CARD_PAGE = "bindcard/index.htm";

    public static void gotoBankCard(String appId, SourceConfig.SourceType source, String version, Context context,
                                    CookieStore cookieStore, boolean toH5, String h5Flag,
                                    BankCardListener listener, JSONObject extra) {
        if (listener == null) {
            return;
        }
        if (context == null) {
            listener.callBack(BankCardResult.FAIL, "No context to start adding a card");
            return;
        }
        if (cookieStore != null) {
            EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);
        }
        Uri.Builder url = Uri.parse(Environment_Config.getInstance().getFitsHttpsUrl() + BIND_CARD_PAGE).buildUpon();
        url.appendQueryParameter("appId", appId == null ? "" : appId);
        url.appendQueryParameter("source", source == null ? "" : source.text);
        url.appendQueryParameter("version", version == null ? "" : version);
        if (!TextUtils.isEmpty(h5Flag)) {
            url.appendQueryParameter("flag", h5Flag);
        }
        if (extra != null) {
            url.appendQueryParameter("extra", extra.toString());
        }
        listener.jumpFunction(JumpResult.TOH5, url.build().toString());
    }
}
