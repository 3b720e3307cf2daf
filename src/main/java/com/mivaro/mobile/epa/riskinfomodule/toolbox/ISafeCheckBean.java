package com.mivaro.mobile.epa.riskinfomodule.toolbox;

/**
 * The risk service's answer to a safety check: whether the account and device passed, for which member,
 * and the service's code and message.
 */
public interface ISafeCheckBean {

    boolean isPass();

    String getMemId();

    String getResponseCode();

    String getResponseMsg();
}
