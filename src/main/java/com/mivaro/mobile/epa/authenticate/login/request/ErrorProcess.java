/*
 * Sends only the FAILED_RETRY code to AuthLoginManager.fail as "SERVER_ERROR", passing msg
 * through; every other code is ignored.
 */
package com.mivaro.mobile.epa.authenticate.login.request;

import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;

public class ErrorProcess {
    public static void process(String error, String msg) {
        // The constant is the receiver of equals, so a null error just fails the test.
        if (ResponseCode.FAILED_RETRY.equals(error)) {
            AuthLoginManager.fail("SERVER_ERROR", msg);
        }
    }
}
