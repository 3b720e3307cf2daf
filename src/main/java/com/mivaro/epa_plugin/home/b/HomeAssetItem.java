package com.mivaro.epa_plugin.home.b;

public class HomeAssetItem {

    public String amount;

    public String urlCode;

    public String url;

    public String typeText;

    public boolean isPlaceholder;

    public String iconUrl;

    public String title;

    public String description;

    public String fallbackDescription;

    public String cdesc;

    public int confId;

    public String bpoint;

    public String cvalue;

    public String icon;

    public String name;

    public String type;

    public int urlId;

    public String avalue;
}
