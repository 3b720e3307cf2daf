package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for React Native's JavaOnlyArray (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A WritableArray held in an ArrayList.
 */
public class JavaOnlyArray implements WritableArray {

    private final List<Object> backing = new ArrayList<>();

    static ReadableType typeOf(Object v) {
        if (v == null) {
            return ReadableType.Null;
        } else if (v instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (v instanceof Number) {
            return ReadableType.Number;
        } else if (v instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (v instanceof ReadableArray) {
            return ReadableType.Array;
        }
        return ReadableType.String;
    }

    @Override
    public int size() {
        return backing.size();
    }

    @Override
    public boolean isNull(int index) {
        return backing.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) backing.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) backing.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) backing.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        Object v = backing.get(index);
        return v == null ? null : v.toString();
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) backing.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) backing.get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return typeOf(backing.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> out = new ArrayList<>();
        for (Object v : backing) {
            if (v instanceof ReadableMap) {
                v = ((ReadableMap) v).toHashMap();
            } else if (v instanceof ReadableArray) {
                v = ((ReadableArray) v).toArrayList();
            }
            out.add(v);
        }
        return out;
    }

    @Override
    public void pushNull() {
        backing.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        backing.add(value);
    }

    @Override
    public void pushDouble(double value) {
        backing.add(value);
    }

    @Override
    public void pushInt(int value) {
        backing.add(value);
    }

    @Override
    public void pushString(String value) {
        backing.add(value);
    }

    @Override
    public void pushArray(WritableArray array) {
        backing.add(array);
    }

    @Override
    public void pushMap(WritableMap map) {
        backing.add(map);
    }

    @Override
    public String toString() {
        return backing.toString();
    }
}
