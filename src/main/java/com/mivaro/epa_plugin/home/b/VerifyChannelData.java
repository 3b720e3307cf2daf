package com.mivaro.epa_plugin.home.b;

public class VerifyChannelData {

    public String allowed;

    public String message;

    public String result;
}
