package com.mivaro.epa_plugin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.epa_plugin.home.b.HomeAdvertItem;
import com.mivaro.epa_plugin.home.b.VerifyChannelData;
import com.mivaro.epa_plugin.home.model.HomeDataInfo;
import com.mivaro.epa_plugin.home.model.HomeNavigateModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;

/**
 * The wallet home builds its tabs and sections from the server's icon replies, and a channel the
 * permission check refused stays blocked from the cached reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeModelsTest {

    private static JSONObject icon(String code, String name, int type) throws Exception {
        return new JSONObject().put("code", code).put("name", name).put("type", type).put("url", "https://wallet.test/" + code);
    }

    @Test
    public void tabsFollowTheServersNavigationIconsInOrder() throws Exception {
        JSONObject reply = new JSONObject().put("navigateIcons",
                new JSONArray().put(icon("myWalletJrsy", "Finance", 1)).put(icon("myWalletPage", "Wallet", 0)));

        HomeNavigateModel model = new HomeNavigateModel(reply);

        assertEquals(2, model.getIcons().size());
        assertEquals("myWalletJrsy", model.getIcons().get(0).code);
        HomeAdvertItem wallet = model.iconMap.get("myWalletPage");
        assertEquals("Wallet", wallet.name);
        assertEquals(0, wallet.type);
    }

    @Test
    public void sectionsAreKeyedBySectionAndIconCode() throws Exception {
        JSONObject top = new JSONObject().put("code", "myWalletTop")
                .put("icons", new JSONArray().put(icon("myWalletRecommend", "Offers", 1)).put(icon("background", "", 0)));
        JSONObject reply = new JSONObject().put("data", new JSONArray().put(top));

        HomeDataInfo info = new HomeDataInfo(reply);

        LinkedHashMap<String, HomeAdvertItem> topMap = info.sections.get("myWalletTop");
        assertEquals("Offers", topMap.get("myWalletRecommend").name);
        assertTrue(topMap.containsKey("background"));
        assertFalse(info.sections.containsKey("myWalletNotice"));
    }

    @Test
    public void aRefusedChannelStaysBlockedFromTheCachedReply() {
        VerifyChannelData refused = new VerifyChannelData(
                "{\"responseCode\":\"0000\",\"data\":{\"allowed\":\"false\",\"message\":\"Not open for this channel\"}}");
        VerifyChannelData allowed = new VerifyChannelData("{\"responseCode\":\"0000\",\"data\":{\"allowed\":\"true\"}}");

        assertEquals("false", refused.result);
        assertEquals("Not open for this channel", refused.message);
        assertEquals("true", allowed.result);
        assertEquals(null, new VerifyChannelData("not json").result);
    }
}
