package com.mivaro.sastatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.mivaro.sastatistics.tools.JSONUtil;
import com.mivaro.sastatistics.tools.ShellUtils;
import com.mivaro.sastatistics.tools.StatisticsConfig;
import com.mivaro.sastatistics.tools.entity.ServerConfigEntity;
import com.mivaro.sastatistics.tools.entity.SysData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The statistics SDK's JSON rules on its repackaged Gson: report field names come from the
 * entities' annotations, empty or "null" numbers read as 0, and bad input gives null rather
 * than an exception. Also its tools' shell output and server-clock correction.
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

    @Test(timeout = 60_000)
    public void shellOutputLargerThanThePipesIsReadToTheEnd() {
        // about 150 KB on stdout, then about 110 KB on stderr
        ShellUtils.ShellResult result = ShellUtils.exec2(new String[] {
                "seq 10000 | sed 's/^/Processor : /'; seq 20000 >&2"});
        assertEquals(0, result.result);
        assertTrue(result.successMsg.endsWith("999910000"));
        assertTrue(result.errorMsg.endsWith("1999920000"));
    }

    @Test
    public void correctedTimestampsFollowTheServerClock() {
        StatisticsConfig config = new StatisticsConfig(RuntimeEnvironment.getApplication());
        // no server time yet: left as it is
        assertEquals("1400", config.correctLaunchTime("1400"));

        // a server clock an hour ahead of the device's, synced a minute ago
        config.serverLaunchTime = System.currentTimeMillis() + 3_600_000L;
        config.elapsedBaseTime = SystemClock.elapsedRealtime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        long corrected = Long.parseLong(config.correctLaunchTime("1400"));
        assertTrue(String.valueOf(corrected), Math.abs(corrected - (1400 + 3_660_000L)) < 5_000);
    }
}
