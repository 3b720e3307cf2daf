/*
 * Holds one province and its cities. parseJson reads the name from "p" and builds a CityBean for
 * each element of "c". Each city then parses its own counties, which gives a three-level province,
 * city, county tree.
 */
package com.mivaro.mobile.epa.mpc.view.ui.picker.widget.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceBean {

    public String proviceName;

    public List<CityBean> cityList;

    public List<CityBean> getCityList() {
        return cityList;
    }

    public String getProviceName() {
        return proviceName;
    }

    public void parseJson(JSONObject provice) throws Exception {
        proviceName = provice.getString("p");
        JSONArray cityArray = provice.getJSONArray("c");
        cityList = new ArrayList<CityBean>();
        // len is read once before the loop. A bad element throws and stops the whole parse, so
        // cityList is left holding only the cities parsed so far.
        for (int i = 0, len = cityArray.length(); i < len; i++) {
            CityBean city = new CityBean();
            city.parseJson(cityArray.getJSONObject(i));
            cityList.add(city);
        }
    }


}
