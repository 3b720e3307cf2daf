package com.mivaro.dialtest.g;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;

public final class JsonUtil2 {

    //空字符串
    public static final String EMPTY="";

    /**
     * data转json array
     */
    public static String toJsonString(Map<String, String> data) {
        if(data==null||data.size()==0){
            return EMPTY;
        }
        // One element per entry, each the entry's map text "{key=value}" that ReportCache.load
        // reads back; all entries in one element would be read back as a single entry.
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            jsonArray.put(Collections.singletonMap(entry.getKey(), entry.getValue()));
        }
        return jsonArray.toString();
    }

    /**
     * 字符串转json array
     * @param data 入参
     * @return 返回json array obj
     */
    public static JSONArray parseArray(String data) {
        JSONArray array = null;
        try {
            array = new JSONArray(data);

        }catch (Exception e){
            LogUtil.error(EMPTY,"",e);
        }
        return array;
    }
}
