/*
 * Stand-in for the IFAA device-authentication SDK's AuthenticatorCallback (com.ifaa.sdk; no registry
 * serves it): told the result of a request, and status changes while it runs.
 */
package com.ifaa.sdk.auth;

import com.ifaa.sdk.auth.message.AuthenticatorResponse;

public interface AuthenticatorCallback {
    void onResult(AuthenticatorResponse response);

    void onStatus(int status);
}
