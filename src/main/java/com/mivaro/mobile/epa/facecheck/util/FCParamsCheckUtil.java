/*
 * Validates two kinds of JSON request, one identified by ID number and name and one by serial
 * number and user number, each into its own static map. Both checks require a non-empty merchant
 * number and source number, and treat scene source as optional with an empty-string default. Each
 * check clears only its own map first, so a failed check empties that map and leaves the other
 * untouched. Callers read the results through getParamsWithId or getParamsWithSerialNo after a
 * successful check.
 */
package com.mivaro.mobile.epa.facecheck.util;

import android.text.TextUtils;

import com.mivaro.mobile.epa.facecheck.Config.FaceCheckStrs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FCParamsCheckUtil {

    /**
     * The two maps are independent: checkIDParams writes only idParams, and checkSerialNoParams
     * writes only serialNoParams.
     */
    public static Map<String,String> idParams = new HashMap<>();
    public static Map<String,String> serialNoParams =new HashMap<>();

    /**
     * Requires merchant number, ID number, name and source number, all non-empty and checked in
     * that order; the first missing one returns false. For example, an object with merchant number
     * and ID number but an empty name returns false, and idParams stays empty.
     */
    public static boolean checkIDParams(JSONObject jsonObject) {
        idParams.clear();
        if (jsonObject == null) {
            return false;
        }
        try {
            if (jsonObject.has(FaceCheckStrs.MERCHANTNO)
                    && !TextUtils.isEmpty(jsonObject.getString(FaceCheckStrs.MERCHANTNO))) {
                String merchantNo = jsonObject.getString(FaceCheckStrs.MERCHANTNO);
                String idNo = "";
                String name = "";
                String sourceNo = "";
                String sceneSource = "";
                if(jsonObject.has(FaceCheckStrs.IDNO) &&
                        !TextUtils.isEmpty(jsonObject.getString(FaceCheckStrs.IDNO))){
                    idNo = jsonObject.getString(FaceCheckStrs.IDNO);
                } else {
                    return false;
                }
                if(jsonObject.has(FaceCheckStrs.NAME) &&
                        !TextUtils.isEmpty(jsonObject.getString(FaceCheckStrs.NAME))){
                    name = jsonObject.getString(FaceCheckStrs.NAME);
                } else {
                    return false;
                }
                if(jsonObject.has(FaceCheckStrs.SOURCENO) &&
                        !TextUtils.isEmpty(jsonObject.getString(FaceCheckStrs.SOURCENO))){
                    sourceNo = jsonObject.getString(FaceCheckStrs.SOURCENO);
                } else {
                    return false;
                }
                // Scene source is only tested for presence, so an empty value is stored as given.
                if(jsonObject.has(FaceCheckStrs.SCENESOURCE)){
                    sceneSource = jsonObject.getString(FaceCheckStrs.SCENESOURCE);
                }
                // Every read happens before the first put, so idParams gets all five entries or
                // none.
                idParams.put(FaceCheckStrs.MERCHANTNO,merchantNo);
                idParams.put(FaceCheckStrs.IDNO,idNo);
                idParams.put(FaceCheckStrs.NAME,name);
                idParams.put(FaceCheckStrs.SOURCENO,sourceNo);
                idParams.put(FaceCheckStrs.SCENESOURCE,sceneSource);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same pattern as checkIDParams, with serial number and user number required in place of ID
     * number and name. Any exception from the JSON reads returns false with serialNoParams left
     * empty.
     */
    public static boolean checkSerialNoParams(JSONObject jsonObject) {
        serialNoParams.clear();
        if (jsonObject == null) {
            return false;
        }
        try {
            if (jsonObject.has(FaceCheckStrs.MERCHANTNO)
                    && !TextUtils.isEmpty(jsonObject.getString(FaceCheckStrs.MERCHANTNO))) {
                String merchantNo = jsonObject.getString(FaceCheckStrs.MERCHANTNO);
                String serialNo = "";
                String userNo = "";
                String sourceNo = "";
                String sceneSource = "";
                if(jsonObject.has(FaceCheckStrs.SERIALNO) &&
                        !TextUtils.isEmpty(jsonObject.getString(FaceCheckStrs.SERIALNO))){
                    serialNo = jsonObject.getString(FaceCheckStrs.SERIALNO);
                } else {
                    return false;
                }
                if(jsonObject.has(FaceCheckStrs.USERNO) &&
                        !TextUtils.isEmpty(jsonObject.getString(FaceCheckStrs.USERNO))){
                    userNo = jsonObject.getString(FaceCheckStrs.USERNO);
                } else {
                    return false;
                }
                if(jsonObject.has(FaceCheckStrs.SOURCENO) &&
                        !TextUtils.isEmpty(jsonObject.getString(FaceCheckStrs.SOURCENO))){
                    sourceNo = jsonObject.getString(FaceCheckStrs.SOURCENO);
                } else {
                    return false;
                }
                if(jsonObject.has(FaceCheckStrs.SCENESOURCE)){
                    sceneSource = jsonObject.getString(FaceCheckStrs.SCENESOURCE);
                }
                // Filled only after every required field passed, always with five entries.
                serialNoParams.put(FaceCheckStrs.MERCHANTNO,merchantNo);
                serialNoParams.put(FaceCheckStrs.SERIALNO,serialNo);
                serialNoParams.put(FaceCheckStrs.USERNO,userNo);
                serialNoParams.put(FaceCheckStrs.SOURCENO,sourceNo);
                serialNoParams.put(FaceCheckStrs.SCENESOURCE,sceneSource);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Both getters return the live static maps rather than copies, so a later check call clears or
     * replaces what a caller is holding.
     */
    public static Map<String, String> getParamsWithId() {
        return idParams;
    }
    public static Map<String, String> getParamsWithSerialNo() {
        return serialNoParams;
    }

}
