/*
 * Stand-in for the IFAA SDK's AuthenticatorManager (com.ifaa.sdk; no registry serves it). This device
 * has no IFAA authenticator: the one made here is not supported, has nothing enrolled, and answers
 * every request with RESULT_NOT_SUPPORTED, so fingerprint pay stays off and the password is asked.
 */
package com.ifaa.sdk.api;

import android.content.Context;

import com.ifaa.sdk.auth.AuthenticatorCallback;
import com.ifaa.sdk.auth.IAuthenticator;
import com.ifaa.sdk.auth.message.AuthenticatorMessage;
import com.ifaa.sdk.auth.message.AuthenticatorResponse;

public class AuthenticatorManager {

    public static final int STATUS_NOT_SUPPORTED = 3;

    public static void aidlInit(Context context) {
    }

    public static IAuthenticator create(Context context, int authType, String appId) {
        return new IAuthenticator() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public boolean hasEnrolled() {
                return false;
            }

            @Override
            public int checkUserStatus(String userId) {
                return STATUS_NOT_SUPPORTED;
            }

            @Override
            public String getDeviceId() {
                return null;
            }

            @Override
            public void process(AuthenticatorMessage message, AuthenticatorCallback callback) {
                if (callback != null) {
                    callback.onResult(new AuthenticatorResponse(AuthenticatorResponse.RESULT_NOT_SUPPORTED, null));
                }
            }

            @Override
            public void cancel() {
            }

            @Override
            public void startSystemEnrollManger() {
            }
        };
    }

    /**
     * The authenticator's data for the name; there is none.
     */
    public static String getAuthData(Context context, String authName) {
        return null;
    }
}
