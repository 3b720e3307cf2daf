package com.mivaro.sastatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.sastatistics.tools.JSONUtil;
import com.mivaro.sastatistics.tools.entity.ServerConfigEntity;
import com.mivaro.sastatistics.tools.entity.SysData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The statistics SDK's JSON rules on its repackaged Gson: report field names come from the
 * entities' annotations, empty or "null" numbers read as 0, and bad input gives null rather
 * than an exception.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSONUtilTest {

    @Test
    public void writesReportNamesAndReadsEmptyNumbersAsZero() {
        SysData data = new SysData();
        data.downloadChannel = "store";
        data.visitorId = "v1";
        String json = JSONUtil.toJson(data);
        assertTrue(json, json.contains("\"dl_chan\":\"store\""));
        assertTrue(json, json.contains("\"vid\":\"v1\""));
        assertEquals("null", JSONUtil.toJson(null));

        ServerConfigEntity.AppConfig config = JSONUtil.fromJson(
                "{\"requestInterval\":\"\",\"upload.interval.login\":\"null\",\"upload.interval.access\":\"30\"}",
                ServerConfigEntity.AppConfig.class);
        assertEquals(0, config.requestInterval);
        assertEquals(0, config.loginPeriod);
        assertEquals(30, config.pagePeriod);
    }

    @Test
    public void badInputGivesNullOrEmpty() {
        assertNull(JSONUtil.fromJson("{\"requestInterval\":\"abc\"}", ServerConfigEntity.AppConfig.class));
        assertNull(JSONUtil.fromJsonList("{\"not\":\"a list\"}", String.class));
        assertTrue(JSONUtil.getMapFromJson("not json").isEmpty());

        List<String> list = JSONUtil.fromJsonList("[\"a\",\"b\"]", String.class);
        assertEquals(Arrays.asList("a", "b"), list);
        Map<String, String> map = JSONUtil.getMapFromJson("{\"k\":\"v\"}");
        assertEquals("v", map.get("k"));
    }

    @Test
    public void jsonNullGivesAnEmptyMap() {
        Map<String, String> map = JSONUtil.getMapFromJson("null");
        assertTrue(map.isEmpty());
    }
}
