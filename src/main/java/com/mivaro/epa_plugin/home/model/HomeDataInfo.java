package com.mivaro.epa_plugin.home.model;

import java.util.Map;

public class HomeDataInfo {

    public java.util.Map<String, Object> sections;

    public String launchItem;
}
