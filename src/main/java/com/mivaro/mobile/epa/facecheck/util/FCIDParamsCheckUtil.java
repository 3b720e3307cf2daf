/*
 * Validates a JSON request for the ID card flow and stores its fields in a static map that callers
 * read through getParams. merchantNo and sourceNo must be present and non-empty, while sceneSource
 * and verificationScore are optional and default to empty strings.
 */
package com.mivaro.mobile.epa.facecheck.util;

import android.text.TextUtils;

import com.mivaro.mobile.epa.facecheck.Config.FaceCheckStrs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FCIDParamsCheckUtil {
    /**
     * Shared static state that is cleared at the start of every check. After a false result it is
     * empty; after a true one it holds exactly four entries.
     */
    public static Map<String,String> params = new HashMap<>();
    /**
     * All JSON reads happen before any put, so the map is filled only when every required field
     * passed. Any exception from those reads yields false.
     */
    public static boolean checkParams(JSONObject jsonObject) {
        params.clear();
        if (jsonObject == null) {
            return false;
        }
        try {
            if (jsonObject.has(FaceCheckStrs.MERCHANTNO)
                    && !TextUtils.isEmpty(jsonObject.getString(FaceCheckStrs.MERCHANTNO))) {
                String merchantNo = jsonObject.getString(FaceCheckStrs.MERCHANTNO);
                String sourceNo = "";
                String sceneSource = "";
                String verificationScore = "";
                if(jsonObject.has(FaceCheckStrs.SOURCENO) &&
                        !TextUtils.isEmpty(jsonObject.getString(FaceCheckStrs.SOURCENO))){
                    sourceNo = jsonObject.getString(FaceCheckStrs.SOURCENO);
                } else {
                    return false;
                }
                // Only presence is checked here, so an empty scene source or verification score is
                // accepted as is.
                if(jsonObject.has(FaceCheckStrs.SCENESOURCE)){
                    sceneSource = jsonObject.getString(FaceCheckStrs.SCENESOURCE);
                }
                if(jsonObject.has(FaceCheckStrs.VERIFICATION_SCORE)){
                    verificationScore = jsonObject.getString(FaceCheckStrs.VERIFICATION_SCORE);
                }
                params.put(FaceCheckStrs.MERCHANTNO,merchantNo);
                params.put(FaceCheckStrs.SOURCENO,sourceNo);
                params.put(FaceCheckStrs.SCENESOURCE,sceneSource);
                params.put(FaceCheckStrs.VERIFICATION_SCORE,verificationScore);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static Map<String, String> getParams() {
        return params;
    }
}
