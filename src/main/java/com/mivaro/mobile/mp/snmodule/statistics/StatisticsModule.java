package com.mivaro.mobile.mp.snmodule.statistics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of a mini-program (clicks, custom events, page show/hide), recorded by the host.
 */
public class StatisticsModule extends SBaseModule {

    public StatisticsModule(ReactApplicationContext reactContext, StatisticsInterface statisticsInterface) {
        super(reactContext);
        this.statisticsInterface = statisticsInterface;
    }

    @Override
    public String getName() {
        return "SStatisticsModule";
    }

    private final StatisticsInterface statisticsInterface;

    private static Map<String, String> toStringMap(ReadableMap map) {
        Map<String, String> result = new HashMap<>();
        if (map != null) {
            ReadableMapKeySetIterator it = map.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                ReadableType type = map.getType(key);
                if (type == ReadableType.Number) {
                    double number = map.getDouble(key);
                    result.put(key, number == (long) number ? String.valueOf((long) number) : String.valueOf(number));
                } else if (type == ReadableType.Boolean) {
                    result.put(key, String.valueOf(map.getBoolean(key)));
                } else {
                    result.put(key, map.getString(key));
                }
            }
        }
        return result;
    }

    @ReactMethod
    public void setSPMClick(ReadableMap data) {
        if (statisticsInterface != null) {
            statisticsInterface.setSPMClick(toStringMap(data));
        }
    }

    @ReactMethod
    public void setCustomEvent(String name, ReadableMap data) {
        if (statisticsInterface != null) {
            statisticsInterface.setCustomEvent(name, toStringMap(data));
        }
    }

    @ReactMethod
    public void miniProgramError(ReadableMap data) {
        if (statisticsInterface != null) {
            statisticsInterface.miniProgramError(toStringMap(data));
        }
    }

    @ReactMethod
    public void onResume(String pageName, ReadableMap data) {
        if (statisticsInterface != null) {
            statisticsInterface.onResume(getCurrentActivity(), pageName, toStringMap(data));
        }
    }

    @ReactMethod
    public void onPause(String pageName, ReadableMap data) {
        if (statisticsInterface != null) {
            statisticsInterface.onPause(getCurrentActivity(), pageName, toStringMap(data));
        }
    }
}
