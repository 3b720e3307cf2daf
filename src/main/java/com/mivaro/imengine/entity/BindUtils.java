/*
 * Groups string constants in one interface so any code can share them: two names for stored-data
 * groups, the keys for user and login fields, and two SASL mechanism names.
 */
package com.mivaro.imengine.entity;

public interface BindUtils {
    /**
     * Interface fields are implicitly public, static and final, and these compile-time constants
     * are inlined into callers, so changing a value needs its callers recompiled.
     */
    static final String SHARED_NAME_USERINFO = "userInfo";
    static final String SHARED_NAME_AUTHINFO = "authInfo";
    // key from sharedprefence
    static final String SHARED_KEY_MECHANISM = "mechanism";
    static final String SHARED_KEY_USERNAME = "userName";
    static final String SHARED_KEY_PASSWD = "userPassword";
    static final String SHARED_KEY_LOGIN_TYPE = "loginType";
    // key from sharedprefence
    static final String SHARED_KEY_PHONE = "phone";
    static final String SHARED_KEY_COMPANY = "company";

    static final String SASL_MECHANISM_MD5 = "DIGEST-MD5";
    static final String SASL_MECHANISM_SUNING = "X-SUNING-TOKEN";
}
