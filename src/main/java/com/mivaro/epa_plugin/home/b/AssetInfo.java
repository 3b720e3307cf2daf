package com.mivaro.epa_plugin.home.b;

public class AssetInfo {

    public String amount;

    public String url;

    public String value;
}
