// Stand-in for the Hpplay (Lelink) screen-cast SDK (com.hpplay), which no registry here serves: a receiver description only.
package com.hpplay.sdk.source.browse.api;

/**
 * A screen-cast receiver: its name, address and the pin code to connect with.
 */
public class LelinkServiceInfo {
    private String name;
    private String ip;
    private int port;
    private String pinCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }
}
