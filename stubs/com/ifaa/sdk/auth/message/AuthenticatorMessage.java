/*
 * Stand-in for the IFAA SDK's AuthenticatorMessage (com.ifaa.sdk; no registry serves it): a request to
 * the authenticator, its type and version and the server's data.
 */
package com.ifaa.sdk.auth.message;

public class AuthenticatorMessage {

    private final int type;
    private final int version;
    private String data;

    public AuthenticatorMessage(int type, int version) {
        this.type = type;
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
