package com.mivaro.mobile.epa.device;

import org.json.JSONObject;

/**
 * Source of the device and app data that heads every saved record file.
 */
public interface ITrackData {
    JSONObject getSystemData();
}
