/*
 * Shared constants for resource loading: download base addresses, zip subfolder names, cache keys,
 * load-type codes and load-status codes.
 */
package com.selterel.livenet.resload;

public class ResLoadConstant {
    
    public static final String KEY_WANQI_RES_URL = "http://203.0.113.49/file/";
    public static final String KEY_RES_URL = "http://r.resources.example/test/";
    public static final String ZIP_PATH_RESOURCE = "/resource";
    public static final String ZIP_PATH_GIFT = "/gift";
    public static final String ZIP_PATH_GROUP_ANIM = "/groupAnim";
    public static final String ZIP_PATH_MAGIC_GIFT = "/magicGift";
    public static final String ZIP_PATH_LARGE_GIFT = "/largeGift";
    public static final String KEY_LAST_CLEAN = "key_last_clean";

    public static final String KEY_MAGIC_TAG = "_magic";
    public static final String KEY_LARGE_TAG = "_large";


    public static final String KEY_MD5 = "99549f44044695707a564586d2d1aad6";

    /**
     * Load types count up from LOAD_TYPE_ALL = 1, so COMMON through MAGIC are 2 to 6.
     */
    public static final int LOAD_TYPE_ALL = 1;
    public static final int LOAD_TYPE_COMMON = LOAD_TYPE_ALL + 1;
    public static final int LOAD_TYPE_LARGE = LOAD_TYPE_ALL + 2;
    public static final int LOAD_TYPE_FIREBOX = LOAD_TYPE_ALL + 3;
    public static final int LOAD_TYPE_BIRTH = LOAD_TYPE_ALL + 4;
    public static final int LOAD_TYPE_MAGIC = LOAD_TYPE_ALL + 5;

    /**
     * Statuses below zero mark a failed step. prepareDownload starts a fetch only when its local
     * status is negative. LOAD_STATUS_DL_DURING marks a duplicate request and must not clear the
     * in-progress list.
     */
    public static final int LOAD_STATUS_OK = 0;
    public static final int LOAD_STATUS_DL_EXCEP = -1;
    public static final int LOAD_STATUS_UC = -2;
    public static final int LOAD_STATUS_DL = -3;
    public static final int LOAD_STATUS_FB_FAIL = -10;
    public static final int LOAD_STATUS_NONE = 3;
    public static final int LOAD_STATUS_DL_BEGIN = 1;
    public static final int LOAD_STATUS_DL_DURING = 2;
    public static final int LOAD_STATUS_ERROR = -99;


}
