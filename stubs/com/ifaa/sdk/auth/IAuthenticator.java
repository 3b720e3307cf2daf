/*
 * Stand-in for the IFAA SDK's IAuthenticator (com.ifaa.sdk; no registry serves it): the device's
 * fingerprint authenticator. There is none here: it is not supported and has nothing enrolled.
 */
package com.ifaa.sdk.auth;

import com.ifaa.sdk.auth.message.AuthenticatorMessage;

public interface IAuthenticator {
    boolean isSupported();

    boolean hasEnrolled();

    int checkUserStatus(String userId);

    String getDeviceId();

    void process(AuthenticatorMessage message, AuthenticatorCallback callback);

    void cancel();

    void startSystemEnrollManger();
}
