package com.mivaro.mobile.epa.riskinfomodule;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mivaro.mobile.epa.riskinfomodule.identity.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The location that the risk requests carry: an empty city or district keeps the last one while the
 * coordinates always change, and the stored city outlives the process (read back through the cache).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RiskLocationTest {

    @Test
    public void emptyPlaceNamesKeepTheLastOnes() {
        LocationInfo.getInstance().setContext(RuntimeEnvironment.getApplication());
        RiskInfoProxy.setLocationInfo(118.78, 32.04, "Xuanwu", "Nanjing");
        RiskInfoProxy.setLocationInfo(118.80, 32.06, "", null);

        assertEquals("Nanjing", RiskInfoProxy.getCity());
        assertEquals("Xuanwu", RiskInfoProxy.getProvince());
        assertEquals(118.80, RiskInfoProxy.getLongitude(), 1e-9);
        assertEquals(32.06, RiskInfoProxy.getLatitude(), 1e-9);
    }

    @Test
    public void cityIsReadBackFromTheCache() {
        LocationInfo.getInstance().setContext(RuntimeEnvironment.getApplication());
        RiskInfoProxy.setLocationInfo(0, 0, null, "Suzhou");
        LocationInfo.getInstance().city = null;

        assertEquals("Suzhou", RiskInfoProxy.getCityWithCache(RuntimeEnvironment.getApplication()));
    }
}
