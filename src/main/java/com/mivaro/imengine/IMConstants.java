/*
 * Derives environment-specific strings from BuildProperties.SERVER_TYPE, once at class load and
 * again whenever updateIMConstants is called after the server type changes.
 */
package com.mivaro.imengine;

public final class IMConstants {
    public static final boolean TCP_SECURE_MODE = false;
    public static final int HTTP_CONNECTION_TIMEOUT_VALUE = 10 * 1000;
    public static final int HTTP_SO_TIMEOUT_VALUE = 15 * 1000;
    // data file name suffix per server type
    public static String DATA_FILE_SUFFIX;
    public static String RED_PACKET_SERVER_TYPE;

    public static String DEFAULT_COMPANY;

    /** Handshake address of the XMPP login (the same service as HttpConstants.URL_JBOSS_LOGIN). */
    public static String URL_JBOSS_LOGIN;

    static {
        updateIMConstants();
    }

    public static void updateIMConstants() {
        // PRD yields no suffix, SIT "_sit", PRE "_pre", and any other type, i.e. PDE, "_pde".
        DATA_FILE_SUFFIX = ((BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? "" : ((BuildProperties.SERVER_TYPE == BuildProperties.ServerType.SIT) ? "_sit" : ((BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRE) ? "_pre" : "_pde")));

        RED_PACKET_SERVER_TYPE = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD) ? "prd" : "pre";

        DEFAULT_COMPANY = (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) ? "" : "sn";

        // Copied by value, so it matches HttpConstants only as of the last call; BuildProperties
        // updates HttpConstants first, so the copy reflects whatever that update stored.
        URL_JBOSS_LOGIN = com.mivaro.imengine.http.util.HttpConstants.URL_JBOSS_LOGIN;
    }
}
