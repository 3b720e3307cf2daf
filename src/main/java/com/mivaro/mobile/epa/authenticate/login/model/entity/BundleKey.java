/*
 * Key strings, each equal to its own constant name, shared so that the code writing a value and
 * the code reading it use the same key.
 */
package com.mivaro.mobile.epa.authenticate.login.model.entity;

public class BundleKey {

    public static final String ALAIS = "ALAIS";
    public static final String TICKET = "TICKET";

    public static String NEED_IDCARD = "NEED_IDCARD";
    public static String NAME = "NAME";
    public static String PHONE = "PHONE";
    public static final String VERIFY_TYPE = "VERIFY_TYPE";
    public static String PAPER_TYPE = "PAPER_TYPE";
    public static String IDCARD = "IDCARD";

    public BundleKey() {
    }
}
