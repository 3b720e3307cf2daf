/*
 * Receives a bind-change notice whose body is JSON text and passes it on as an in-app broadcast.
 * The Provider, built with the XMPPService, reads one parser event and parses its text as JSON.
 * Depending on operate, it sends a PAN_ACCOUNT_ACTIVATE Intent limited to the service's package:
 * bind carries panaccount and token, and unbind carries neither. The returned Result is empty, so
 * the broadcast is the only output.
 */
package com.mivaro.imengine.packet;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.imengine.XMPPService;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class PanActivateNotifyIQ extends IQ {
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "jabber:iq:panbindchanged";

    @Override
    public String getChildElementXML() {
        return null;
    }

    /**
     * Provider of pan activate notify IQ
     */
    public static class Provider implements IQProvider {
        private static final int IS_BIND = 1;
        private static final int IS_UNBIND = 2;
        private final String tag = "PanActivateNotifyIQ.Provider";
        private final XMPPService mService;

        public Provider(XMPPService service) {
            mService = service;
        }

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            Result result = new Result();
            boolean done = false;
            // The body runs at most once, because it either returns on bad JSON or sets done. Only
            // the first event after the query start is read.
            while (!done) {
                parser.next();
                // The text of that single event must be the whole JSON object. If it is anything
                // else, such as whitespace, the parse fails and nothing is broadcast.
                String info = parser.getText();
                JSONObject json;
                Log.i(tag, info + "");
                try {
                    json = new JSONObject(info);
                } catch (JSONException e) {
                    return result;
                }
                done = true;
                int operate = getInt(json, "operate");
                // Any operate other than 1 or 2 sends nothing. That includes -1, which comes from
                // a missing or non-integer key.
                switch (operate) {
                case IS_BIND:
                    String panToken = getString(json, "panaccount");
                    String token = getString(json, "token");
                    sendBroadcast(operate, panToken, token);
                    break;
                case IS_UNBIND:
                    sendBroadcast(operate, null, null);
                    break;
                }
            }
            return result;
        }

        private void sendBroadcast(int operate, String account, String token) {
            Log.d(tag, "broadcast pan activate: operate = " + operate);
            Intent intent = new Intent("com.mivaro.IM.intent.PAN_ACCOUNT_ACTIVATE");
            intent.setPackage(mService.getPackageName());
            // True only for operate 1, so unbind sends false.
            intent.putExtra("ext.IS_BIND", IS_BIND == operate);
            // Null extras are left out, so unbind carries only ext.IS_BIND. Bind passes getString
            // results, which fall back to an empty string.
            if (account != null) {
                intent.putExtra("ext.account", account);
            }
            if (token != null) {
                intent.putExtra("ext.token", token);
            }
            mService.sendBroadcast(intent);
        }

        private String getString(JSONObject json, String key) {
            try {
                if (json.has(key)) {
                    String str = json.getString(key);
                    if (!TextUtils.isEmpty(str)) {
                        // Turns each literal backslash-n pair into a real line break. For example,
                        // the text a\nb becomes a, a line break, then b.
                        str = str.replace("\\n", "\n");
                    }
                    return str;
                }
            } catch (Exception e) {
                // do nothing
            }
            return "";
        }

        private int getInt(JSONObject json, String key) {
            try {
                if (json.has(key)) {
                    // org.json getInt also accepts numeric strings such as "1". Anything it
                    // rejects falls through to -1.
                    return json.getInt(key);
                }
            } catch (Exception e) {
                // do nothing
            }
            return -1;
        }

    }

    /**
     * Pan activate notify result object.
     */
    public static class Result extends IQ {

        @Override
        public String getChildElementXML() {
            return null;
        }

    }
}
