package com.mivaro.epa_plugin.home.b;

public class SafeInfo {

    public String iconUrl;

    public String title;

    public String colorHex;

    public String url;

    public String flag;

    public String message;

    public String color;

    public String imageUrl;

    public String isOpen;
}
