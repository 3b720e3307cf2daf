/*
 * Turns JSON text into plain maps for statistics. parseArray parses each element through
 * parseObject, and parseObject copies each field, converting arrays to String arrays and the field
 * h to a Calendar. detectValueType classes a value as one of the ValueType codes by the first
 * character of its text.
 */
package com.mivaro.statistics.p2p;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PeerRecordParser {

    public static List<Map<String, Object>> parseArray(String arrayString) throws JSONException {
        List<Map<String, Object>> mapList = new ArrayList<>();
        if (arrayString == null) {
            return mapList;
        }
        JSONArray jsonArray = new JSONArray(arrayString);
        for (int k = 0; k < jsonArray.length(); k++) {
            // Each element must be a JSON object, or getJSONObject throws JSONException. The
            // element is serialized again and parsed by parseObject.
            Map<String, Object> map = parseObject(jsonArray.getJSONObject(k).toString());
            mapList.add(map);
        }
        return mapList;
    }

    public static Map<String, Object> parseObject(String objString) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        if (objString == null) {
            return map;
        }
        JSONObject jObj = new JSONObject(objString);
        for (Iterator<String> iter = jObj.keys(); iter.hasNext(); ) {
            Object jObjKey = iter.next();
            Object jObjValue = jObj.get((String) jObjKey);
            // String values skip detection, so a string such as "[1]" stays a String. Only real
            // JSONArray values reach the array case, and JSONObject values, which have no case of
            // their own, are stored as they are.
            switch (jObjValue instanceof String ? ValueType.OTHER : detectValueType(jObjValue)) {
                case PeerRecordParser.ValueType.ARRAY: {
                    JSONArray jArray = jObj.getJSONArray((String) jObjKey);
                    int count = jArray.length();
                    String[] array = new String[count];
                    for (int i = 0; i < count; i++) {
                        // Each element is stored as its text: [1,"a",{"b":2}] becomes the strings
                        // 1, a and {"b":2}, and a JSON null becomes "null".
                        array[i] = String.valueOf(jArray.opt(i));
                    }

                    map.put((String) jObjKey, array);
                    break;
                }
                default:
                    if ("h".equals(jObjKey)) {
                        Calendar calendar = new GregorianCalendar();
                        // The value is read as epoch milliseconds, so 1000 gives a Calendar one
                        // second after the epoch in the default time zone. A non-integer such as
                        // 1.5 throws NumberFormatException, which this method does not catch.
                        calendar.setTime(new Date(Long.parseLong(String.valueOf(jObjValue))));
                        map.put((String) jObjKey, calendar);
                    } else {
                        map.put((String) jObjKey, jObjValue);
                    }
                    break;
            }
        }

        return map;
    }

    public static int detectValueType(Object obj) {
        int type = ValueType.OTHER;
        // A null argument throws NullPointerException here.
        String objString = obj.toString();
        if (objString == null || objString.equals("")) {
            type = ValueType.OTHER;
            return type;
        }
        // Only the first character is checked, so leading whitespace gives OTHER. A string value
        // beginning with '[' is classed ARRAY.
        char startChar = objString.substring(0, 1).toCharArray()[0];

        if (startChar == '{') {
            type = ValueType.OBJECT;
        } else if (startChar == '[') {
            type = ValueType.ARRAY;
        } else {
            type = ValueType.OTHER;
        }
        return type;

    }

    public static final class ValueType {

        public static final int OBJECT = 1;
        public static final int ARRAY = 2;
        public static final int OTHER = 3;

        protected ValueType() {
        }
    }

}
