/*
 * Holds one county name, which parseJson reads from the "s" key; a missing key throws.
 */
package com.mivaro.mobile.epa.mpc.view.ui.picker.widget.bean;

import org.json.JSONObject;

public class CountyBean {

    public String countyName;

    public String getCountyName() {
        return countyName;
    }

    public void parseJson(JSONObject countObject) throws Exception {
        countyName = countObject.getString("s");
    }


}
