package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/*
 * Stand-in for React Native's Arguments (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Makes maps and arrays for script, and turns them into Bundles and back.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /**
     * A map of the given values: maps and lists become nested maps and arrays.
     */
    public static WritableMap makeNativeMap(Map<String, Object> values) {
        WritableMap map = createMap();
        if (values == null) {
            return map;
        }
        for (Map.Entry<String, Object> e : values.entrySet()) {
            put(map, e.getKey(), e.getValue());
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static void put(WritableMap map, String key, Object v) {
        if (v == null) {
            map.putNull(key);
        } else if (v instanceof Boolean) {
            map.putBoolean(key, (Boolean) v);
        } else if (v instanceof Integer) {
            map.putInt(key, (Integer) v);
        } else if (v instanceof Number) {
            map.putDouble(key, ((Number) v).doubleValue());
        } else if (v instanceof Map) {
            map.putMap(key, makeNativeMap((Map<String, Object>) v));
        } else if (v instanceof List) {
            WritableArray a = createArray();
            for (Object o : (List<Object>) v) {
                if (o instanceof Map) {
                    a.pushMap(makeNativeMap((Map<String, Object>) o));
                } else if (o == null) {
                    a.pushNull();
                } else if (o instanceof Number) {
                    a.pushDouble(((Number) o).doubleValue());
                } else if (o instanceof Boolean) {
                    a.pushBoolean((Boolean) o);
                } else {
                    a.pushString(o.toString());
                }
            }
            map.putArray(key, a);
        } else if (v instanceof WritableMap) {
            map.putMap(key, (WritableMap) v);
        } else if (v instanceof WritableArray) {
            map.putArray(key, (WritableArray) v);
        } else {
            map.putString(key, v.toString());
        }
    }

    /**
     * A map of the bundle's entries; a null bundle gives an empty map.
     */
    public static WritableMap makeNativeMap(Bundle bundle) {
        return bundle == null ? createMap() : fromBundle(bundle);
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            if (v instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) v));
            } else {
                put(map, key, v);
            }
        }
        return map;
    }

    public static Bundle toBundle(ReadableMap map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        ReadableMapKeySetIterator it = map.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            switch (map.getType(key)) {
                case Null:
                    bundle.putString(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, map.getBoolean(key));
                    break;
                case Number:
                    bundle.putDouble(key, map.getDouble(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(map.getMap(key)));
                    break;
                default:
                    bundle.putString(key, map.getString(key));
                    break;
            }
        }
        return bundle;
    }
}
