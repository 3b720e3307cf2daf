/*
 * Holds the JSON key names used for conference invitation data; it has no fields or behaviour of
 * its own.
 */
package com.telmerex.sdk.voip.model;

public class ConfInviteInfo {

    public static final String CONF_ID = "confId";
    public static final String TOPIC = "topic";
    public static final String CONVENTIONEER = "conventioneer";
    public static final String IP = "ip";
    public static final String PORT = "port";
    public static final String MEDIATYPE = "type";
    public static final String FROM = "fromUserName";
    /**
     * Singular "toUserName", unlike the "toUserNames" key used when sending.
     */
    public static final String TO = "toUserName";

}
