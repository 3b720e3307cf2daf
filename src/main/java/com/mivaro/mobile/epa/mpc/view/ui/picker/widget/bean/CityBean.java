/*
 * Holds one city and its counties, filled from a JSON object by parseJson. parseJson builds one
 * CountyBean for each element of the "a" array and has each one parse its own object.
 */
package com.mivaro.mobile.epa.mpc.view.ui.picker.widget.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityBean {

    public String cityName;
    public List<CountyBean> countyList;

    public String getCityName() {
        return cityName;
    }

    public List<CountyBean> getCountyList() {
        return countyList;
    }

    /**
     * Each call replaces countyList with a new list. A missing key or a non-object element makes
     * org.json throw partway through, and by then cityName may already be set.
     */
    public void parseJson(JSONObject cityObject) throws Exception {
        cityName = cityObject.getString("n");
        JSONArray countArray = cityObject.getJSONArray("a");
        countyList = new ArrayList<>();
        for (int i = 0; i < countArray.length(); i++) {
            CountyBean countyBean = new CountyBean();
            countyBean.parseJson(countArray.getJSONObject(i));
            countyList.add(countyBean);
        }
    }

}
