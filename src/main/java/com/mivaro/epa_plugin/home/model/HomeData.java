package com.mivaro.epa_plugin.home.model;

public class HomeData {

    public String items;
}
