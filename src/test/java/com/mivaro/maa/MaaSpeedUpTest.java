package com.mivaro.maa;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;

/**
 * Which requests the acceleration takes (1), leaves on the plain path though eligible (0), or
 * does not consider (-1): by scheme, switch, white and black lists and the sampled share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaaSpeedUpTest {

    @Before
    public void setUp() {
        MAAGlobal.MAA_STATUS = MAAGlobal.maa_status.OPEN;
        MAAGlobal.isMAAFilter = false;
        MAAGlobal.whiteList.clear();
        MAAGlobal.blackList.clear();
        MAAGlobal.percent = 0;
        MAAGlobal.isMAA_START_HTTPS = true;
        MAAGlobal.MAA_STATUS_HTTPS = MAAGlobal.maa_status.OPEN;
        MAAGlobal.isMAAFilterHttps = false;
        MAAGlobal.httpsIpSkip = true;
        MAAGlobal.whiteListHttps.clear();
        MAAGlobal.blackListHttps.clear();
        MAAGlobal.percentHttps = 0;
    }

    @After
    public void tearDown() {
        MAAGlobal.MAA_STATUS = MAAGlobal.maa_status.CLOSE;
        MAAGlobal.MAA_STATUS_HTTPS = MAAGlobal.maa_status.CLOSE;
        MAAGlobal.isMAA_START_HTTPS = false;
        MAAGlobal.percent = 50;
        MAAGlobal.percentHttps = 50;
        MAAGlobal.whiteList.clear();
        MAAGlobal.whiteListHttps.clear();
    }

    @Test
    public void httpFollowsTheSwitchAndTheLists() throws Exception {
        URL api = new URL("http://api.example.invalid/v1/list");
        assertEquals(0, MAAApi.getMaaSpeedUp(api));

        MAAGlobal.whiteList.add("api.example.invalid");
        assertEquals(1, MAAApi.getMaaSpeedUp(api));

        MAAGlobal.whiteList.clear();
        MAAGlobal.blackList.add("api.example.invalid");
        assertEquals(-1, MAAApi.getMaaSpeedUp(api));

        // With filtering on, only white-listed urls or hosts are considered.
        MAAGlobal.blackList.clear();
        MAAGlobal.isMAAFilter = true;
        assertEquals(-1, MAAApi.getMaaSpeedUp(api));
        MAAGlobal.whiteList.add("http://api.example.invalid/v1/list");
        assertEquals(1, MAAApi.getMaaSpeedUp(api));

        MAAGlobal.MAA_STATUS = MAAGlobal.maa_status.CLOSE;
        assertEquals(-1, MAAApi.getMaaSpeedUp(api));
        assertEquals(-1, MAAApi.getMaaSpeedUp(null));
    }

    @Test
    public void httpsSkipsIpHostsAndNeedsItsOwnSwitch() throws Exception {
        assertEquals(-1, MAAApi.getMaaSpeedUp(new URL("https://10.0.0.8/pay")));
        URL pay = new URL("https://pay.example.invalid/order");
        assertEquals(0, MAAApi.getMaaSpeedUp(pay));
        MAAGlobal.percentHttps = 100;
        assertEquals(1, MAAApi.getMaaSpeedUp(pay));

        MAAGlobal.isMAA_START_HTTPS = false;
        assertEquals(-1, MAAApi.getMaaSpeedUp(pay));
        // Other schemes are never taken.
        assertEquals(0, MAAApi.getMaaSpeedUp(new URL("ftp://files.example.invalid/a")));
    }
}
