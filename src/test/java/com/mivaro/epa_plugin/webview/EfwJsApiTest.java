package com.mivaro.epa_plugin.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.mivaro.epa_plugin.EPAFusionProxy;
import com.mivaro.epa_plugin.EpaFusionListeners;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.fusion.H5Bridge;
import com.mivaro.epa_plugin.utils.FaceCheckHelper;
import com.mivaro.epa_plugin.webview.utils.EfwJsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Unit;

/**
 * The plug-in's web container: a page asks which JS calls the container answers (checkJsApi),
 * and a face check without the required identity fields is refused before any check starts;
 * a page's share goes to the host with the share type it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EfwJsApiTest {

    @Test
    public void checkJsApiReportsWhichCallsTheContainerAnswers() throws Exception {
        JSONObject param = new JSONObject();
        param.put("jsApiList", new JSONArray().put("osType").put("platformGetIMEI").put("noSuchApi"));

        String js = EfwJsUtils.INSTANCE.checkJsApi("page.onCheck", param);

        String prefix = "javascript:page.onCheck(";
        assertTrue(js, js.startsWith(prefix) && js.endsWith(")"));
        String quoted = js.substring(prefix.length(), js.length() - 1);
        JSONObject answer = new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
        JSONObject checkResult = answer.getJSONObject("checkResult");
        assertTrue(checkResult.getBoolean("osType"));
        assertTrue(checkResult.getBoolean("platformGetIMEI"));
        assertFalse(checkResult.getBoolean("noSuchApi"));
        assertEquals("", answer.getString("errMsg"));
    }

    @Test
    public void checkJsApiSplicesNoScriptIntoTheCallbackName() throws Exception {
        JSONObject param = new JSONObject();
        param.put("jsApiList", new JSONArray().put("osType"));

        assertEquals("", EfwJsUtils.INSTANCE.checkJsApi("alert(1)", param));
        assertEquals("", EfwJsUtils.INSTANCE.checkJsApi("cb", new JSONObject()));
    }

    @Test
    public void faceCheckWithoutIdentityFieldsIsRefused() {
        Bundle data = new Bundle();
        data.putString("merchantNo", "M1");
        data.putString("name", "Zhang San");
        data.putString("sourceNo", "S1");
        final Bundle[] answer = new Bundle[1];

        FaceCheckHelper.INSTANCE.startFaceCheck(null, data, new EpaFusionListeners.FaceCheckListener() {
            @Override
            public void onFaceCheckResult(Bundle result) {
                answer[0] = result;
            }
        });

        assertEquals("2", answer[0].getString("status"));
        assertEquals("-1", answer[0].getString("errorCode"));
    }

    @Test
    public void aShareWithoutAnImageGoesToTheHostWithItsType() throws Exception {
        final String[] shared = new String[1];
        EpaPluginConfig.fusionListener = new EPAFusionProxy.EPAFusionListener() {
            @Override
            public void callExternalLogin(EPAFusionProxy.EPAExternalLoginListener listener) {
            }

            @Override
            public boolean getLoginStatus() {
                return true;
            }

            @Override
            public String getLoginAccount() {
                return "user-1";
            }

            @Override
            public Bundle getLocationInfo() {
                return new Bundle();
            }

            @Override
            public String getFPToken() {
                return "";
            }

            @Override
            public void callExternalShare(Context context, int shareMode, String shareGroup, String title, String url, Bitmap bitmap) {
                shared[0] = shareMode + " " + url;
            }
        };
        EfwProxy.EfwFunctions before = EfwInfo.INSTANCE.getFunctions();
        try {
            H5Bridge.initH5Functions();
            JSONObject data = new JSONObject().put("shareTitle", "Pay").put("shareContent", "Try it")
                    .put("shareUrl", "https://pay.example/a").put("type", 1);
            EfwInfo.INSTANCE.getFunctions().callShare(Robolectric.buildActivity(Activity.class).setup().get(),
                    data.toString(), 1, 10006, ok -> Unit.INSTANCE);
        } finally {
            EfwInfo.INSTANCE.setFunctions(before);
            EpaPluginConfig.fusionListener = null;
        }

        assertEquals("2 https://pay.example/a", shared[0]);
    }
}
