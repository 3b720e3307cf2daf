/*
 * Reads and writes a handful of values in the private "common" SharedPreferences file. These are
 * location data (city, city code, province, time of the fix), the campus name and area, two
 * contacts-book switches, and any other key through the untyped getter and setter. Every setter
 * edits one key and calls commit, which writes synchronously on the calling thread, and its
 * success result is not checked. Each getter returns a fixed default when the key has never been
 * stored.
 */
package com.mivaro.mobile.epa.kits.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 存放一些临时的Shared Preferences
 */
@Deprecated
public class SprefsCommon {

    public Context context;
    public SharedPreferences prefs;
    private static final String COMMON_PREFS = "common";

    private static final String KEY_PHONE_BOOK_OPEN = "phonebook";// 通讯录是否打开
    private static final String KEY_SCHOOL_NAME = "schoolName";// 校园网学校名称
    private static final String KEY_CURRENT_CITYCODE = "CurrentCityCode";// 当前城市code
    private static final String KEY_CURRENT_CITY = "currentCity";// 当前城市名
    private static final String KEY_CURRENT_PRONIVCE = "currentProvince";// 当前省名
    private static final String KEY_CAMPUS_AREA = "camparea";// 所在的校园网
    private static final String KEY_LOCATE_DATE = "LocationDate";// 定位的时间

    // 通讯录开关
    private static final String SHARED_PREFER_TELEBOOK_ON = "teleBookOn";

    public SprefsCommon(Context context) {

        this.context = context;
        // Every instance opens the same "common" file, so values written through one instance are
        // seen by all the others.
        this.prefs = context.getSharedPreferences(COMMON_PREFS, Context.MODE_PRIVATE);

    }

    public void setCurrentCity(String currentCity) {
        Editor editor = prefs.edit();
        editor.putString(KEY_CURRENT_CITY, currentCity);
        editor.commit();
    }

    public String getCurrentCity() {
        return prefs.getString(KEY_CURRENT_CITY, "");
    }

    public void setCurrentCityCode(String cityCode) {
        Editor editor = prefs.edit();
        editor.putString(KEY_CURRENT_CITYCODE, cityCode);
        editor.commit();
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public Long getLocationDate() {
        return prefs.getLong(KEY_LOCATE_DATE, 0);
    }

    /**
     * The Long is unboxed for putLong, so a null date throws NullPointerException.
     */
    public void setLocationDate(Long date) {
        Editor editor = prefs.edit();
        editor.putLong(KEY_LOCATE_DATE, date);
        editor.commit();
    }

    public String getCurrentCityCode() {
        // The other string getters default to "", but this one falls back to a fixed non-empty
        // code.
        return prefs.getString(KEY_CURRENT_CITYCODE, "aeromiss");
    }

    public String getCurrentProvince() {
        return prefs.getString(KEY_CURRENT_PRONIVCE, "");
    }

    public void setCurrentProvince(String province) {
        Editor editor = prefs.edit();
        editor.putString(KEY_CURRENT_PRONIVCE, province);
        editor.commit();

    }


    public String getCampusArea() {
        // Returns a hard-coded city when nothing is stored; getCampName likewise returns a
        // hard-coded school name.
        return prefs.getString(KEY_CAMPUS_AREA, "南京");
    }

    public void setCampusArea(String camparea) {
        Editor editor = prefs.edit();
        editor.putString(KEY_CAMPUS_AREA, camparea);
        editor.commit();
    }

    public String getCampName() {
        return prefs.getString(KEY_SCHOOL_NAME, "南京师范大学");
    }

    public void setCampusName(String name) {
        Editor editor = prefs.edit();
        editor.putString(KEY_SCHOOL_NAME, name);
        editor.commit();

    }

    /**
     * 通讯录是否打开
     */
    public boolean getPhoneBookState() {
        boolean isShow = prefs.getBoolean(KEY_PHONE_BOOK_OPEN, false);
        return isShow;
    }

    /**
     * 设置通讯录是否打开
     */
    public void setPhoneBookOpen(boolean isOpen) {
        Editor editor = prefs.edit();
        editor.putBoolean(KEY_PHONE_BOOK_OPEN, isOpen);
        editor.commit();
    }

    /**
     * 设置telephonebook是否开启
     */
    public void setSharedPreTeleBookOn(boolean teleOn) {
        // teleBookOn is a different key from the phonebook key, so setting one switch leaves the
        // other unchanged.
        Editor editor = prefs.edit();
        editor.putBoolean(SHARED_PREFER_TELEBOOK_ON, teleOn);
        editor.commit();
    }

    /**
     * 取得telephonebook是否开启
     */
    public boolean getSharedPreTeleBookOn() {
        boolean isTelBookOn = prefs.getBoolean(SHARED_PREFER_TELEBOOK_ON, false);
        return isTelBookOn;
    }

    /**
     * 根据defalutVal的类型取出value
     *
     * @param defalutVal Boolean/String/Integer
     */
    public <T> Object getSprefsValue(String prefkey, T defalutVal) {
        // The runtime type of the default picks the reader: a Boolean or Integer reads that type,
        // and anything else is cast to String. A null default takes the String path and returns
        // null when the key is missing. Reading a key stored with a different type throws
        // ClassCastException from SharedPreferences.
        if (defalutVal instanceof Boolean) {
            return prefs.getBoolean(prefkey, (Boolean) defalutVal);
        } else if (defalutVal instanceof Integer) {
            return prefs.getInt(prefkey, (Integer) defalutVal);
        } else {
            return prefs.getString(prefkey, (String) defalutVal);
        }
    }

    /**
     * 根据setVal的类型分别存储
     *
     * @param setVal  Boolean/String/Integer
     */
    public void setSprefsValue(String prefkey, Object setVal) {
        Editor editor = prefs.edit();
        // A value that is not a Boolean, String or Integer, including null, is skipped, yet commit
        // still runs and writes nothing new.
        if (setVal instanceof Boolean) {
            editor.putBoolean(prefkey, (Boolean) setVal);
        } else if (setVal instanceof String) {
            editor.putString(prefkey, (String) setVal);
        } else if (setVal instanceof Integer) {
            editor.putInt(prefkey, (Integer) setVal);
        }
        editor.commit();
    }

}
