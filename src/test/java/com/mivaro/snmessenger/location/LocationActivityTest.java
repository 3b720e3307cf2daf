package com.mivaro.snmessenger.location;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.mivaro.imengine.util.EventUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The place screen reads the shared coordinates whether the chat put them as numbers (location
 * messages) or as text (older map messages).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Test
    public void coordinatesAreReadAsNumbersOrText() {
        Bundle extras = new Bundle();
        extras.putDouble(EventUtils.EXTRA_LOCATION_LAT, 31.230416);
        extras.putString(EventUtils.EXTRA_LOCATION_LON, " 121.473701");
        assertEquals(31.230416, LocationActivity.readCoordinate(extras, EventUtils.EXTRA_LOCATION_LAT), 1e-9);
        assertEquals(121.473701, LocationActivity.readCoordinate(extras, EventUtils.EXTRA_LOCATION_LON), 1e-9);
    }

    @Test
    public void aMissingOrUnreadableCoordinateIsZero() {
        Bundle extras = new Bundle();
        extras.putString(EventUtils.EXTRA_LOCATION_LAT, "north");
        assertEquals(0, LocationActivity.readCoordinate(extras, EventUtils.EXTRA_LOCATION_LAT), 0);
        assertEquals(0, LocationActivity.readCoordinate(extras, EventUtils.EXTRA_LOCATION_LON), 0);
        assertEquals(0, LocationActivity.readCoordinate(null, EventUtils.EXTRA_LOCATION_LON), 0);
    }
}
