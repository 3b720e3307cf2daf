/*
 * Static constants for the file server: host, port (same as HttpUtils.FILE_URL_PORT), an upload
 * signature string and upload and download order codes.
 */
package com.telmerex.sdk.netfile.support;

public class NetFileClient {

    public static final String FILE_SERVER_IP = "server.example";
    public static final int FILE_SERVER_PORT = 8260;
    public static final String FILE_UPLOAD_MSG_SIGNED = "@GVOIP@";

    public static final int ORDER_UPLOAD = 1001;
    public static final int ORDER_DOWNLOAD = 2001;
}
