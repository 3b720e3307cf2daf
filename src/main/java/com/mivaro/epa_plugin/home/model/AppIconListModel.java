package com.mivaro.epa_plugin.home.model;

import java.util.ArrayList;
import com.mivaro.epa_plugin.home.b.HomeAdvertItem;

public class AppIconListModel {

    public ArrayList<HomeAdvertItem> iconList;
}
