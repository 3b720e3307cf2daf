package com.mivaro.epa_plugin.home.b;

public class HomeAdvertItem {

    public String title;

    public String function;

    public int type;

    public String url;

    public String appFunction;

    public int jumpType;

    public String urlCode;

    public String imageUrl;

    public String bgColor;

    public String iconUrl;

    public boolean isPlaceholder;

    public String content;

    public String name;

    public String code;

    public String selectedIconUrl;
}
