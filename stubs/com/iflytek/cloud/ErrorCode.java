// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves here.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The speech engine is not on this device. */
    public static final int ERROR_ENGINE_NOT_SUPPORTED = 21001;
    /** The service holds no licence for the app. */
    public static final int MSP_ERROR_NO_LICENSE = 10110;
}
