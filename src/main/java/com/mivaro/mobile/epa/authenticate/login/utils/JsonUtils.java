/*
 * Reads JSON fields without throwing and maps a login-service user object into a Merchant. Each
 * getter returns its fallback in four cases: a null object, an empty key, a missing key, or a JSON
 * null value. Parse exceptions are logged and also give the fallback. parseMerchant uses the
 * one-argument getString for every field.
 */
package com.mivaro.mobile.epa.authenticate.login.utils;

import android.text.TextUtils;

import com.mivaro.mobile.epa.authenticate.login.model.entity.Merchant;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns false for a null object, an empty key, a missing or null value, or a value that
     * getBoolean cannot read.
     */
    public static final boolean getBoolean(JSONObject json, String key) {
        try {
            return json != null && !TextUtils.isEmpty(key) && !json.isNull(key) && json.getBoolean(key);
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        }
        return false;
    }

    public static final int getInt(JSONObject json, String key, int defaultValue) {
        try {
            return json == null || TextUtils.isEmpty(key) || json.isNull(key) ? defaultValue
                    : json.getInt(key);
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        }
        return defaultValue;
    }

    /**
     * -1 is the fallback, so a stored -1 cannot be told apart from a missing key; use the
     * three-argument overload when that matters.
     */
    public static final int getInt(JSONObject json, String key) {
        try {
            return json == null || TextUtils.isEmpty(key) || json.isNull(key) ? -1 : json
                    .getInt(key);
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        }
        return -1;
    }

    /**
     * Gives "" for missing or null values. Non-string values go through getString, which turns
     * numbers into text. Only JSONException is caught here, unlike the numeric getters.
     */
    public static final String getString(JSONObject json, String key) {
        try {
            return json == null || TextUtils.isEmpty(key) || json.isNull(key) ? ""
                    : json.getString(key);
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
        return "";
    }

    /**
     * Also replaces an empty stored string with defaultValue. Example: {"a":""} with key "a" and
     * default "x" gives "x", while {"a":"y"} gives "y".
     */
    public static final String getString(JSONObject json, String key,
                                         String defaultValue) {
        try {
            if (json == null || TextUtils.isEmpty(key) || json.isNull(key)) {
                return defaultValue;
            } else {
                String result = json.getString(key);
                if (result == null || result.length() <= 0) {
                    result = defaultValue;
                }
                return result;
            }
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
        return defaultValue;
    }

    public static final long getLong(JSONObject json, String key,
                                     long defaultValue) {
        try {
            return json == null || TextUtils.isEmpty(key) || json.isNull(key) ? defaultValue
                    : json.getLong(key);
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        }
        return defaultValue;
    }

    /**
     * As with getInt, -1 is both the fallback and a possible real value.
     */
    public static final long getLong(JSONObject json, String key) {
        try {
            return json == null || TextUtils.isEmpty(key) || json.isNull(key) ? -1
                    : json.getLong(key);
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        }
        return -1;
    }

    /**
     * Returns null, not an empty array, when the key is absent or not an array, so callers must
     * null-check.
     */
    public static final JSONArray getArray(JSONObject obj, String key) {
        try {
            return obj == null || TextUtils.isEmpty(key) || obj.isNull(key) ? null
                    : obj.getJSONArray(key);
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        }
        return null;
    }

    public static final JSONObject getObject(JSONObject obj, String key) {
        try {
            return obj == null || TextUtils.isEmpty(key) || obj.isNull(key) ? null
                    : obj.getJSONObject(key);
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        }
        return null;
    }

    /**
     * Keeps the whole source object in info and copies each field as a string. Missing fields
     * become "" rather than null. Example: {"name":"A"} gives name "A" and every other field "".
     */
    public static Merchant parseMerchant(JSONObject js) {
        if (js == null) {
            return null;
        } else {
            Merchant m = new Merchant();
            m.info = js;
            m.bindMobile = getString(js, "bindMobile");
            m.idType = getString(js, "idType");
            m.custNo = getString(js, "custNo");
            m.registerTime = getString(js, "registerTime");
            m.city = getString(js, "city");
            m.userType = getString(js, "userType");
            m.name = getString(js, "name");
            m.province = getString(js, "province");
            m.userIconURL = getString(js, "userIconURL");
            m.aliasType = getString(js, "aliasType");
            m.district = getString(js, "district");
            m.plicFlag = getString(js, "plicFlag");
            m.idNo = getString(js, "idNo");
            m.isComplete = getString(js, "isComplete");
            m.isExistLoginPwd = getString(js, "isExistLoginPwd");
            m.isExsitRemainPIC = getString(js, "isExsitRemainPIC");
            m.occupation = getString(js, "occupation");
            m.alias = getString(js, "alias");
            m.simplepwdStatus = getString(js, "simplepwdStatus");
            m.authFlag = getString(js, "authFlag");
            m.accountNo = getString(js, "accountNo");
            m.isExistsAdvanced = getString(js, "isExistsAdvanced");
            m.isUserInfoFull = getString(js, "isUserInfoFull");
            m.address = getString(js, "address");
            m.userNo = getString(js, "userNo");
            m.simplepwdLock = getString(js, "simplepwdLock");
            m.isCompleteInfo = getString(js, "isCompleteInfo");
            return m;
        }
    }
}
