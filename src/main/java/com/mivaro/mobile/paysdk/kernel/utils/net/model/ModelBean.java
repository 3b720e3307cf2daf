package com.mivaro.mobile.paysdk.kernel.utils.net.model;

import org.json.JSONObject;

public class ModelBean {

    public public void json2Bean(JSONObject params) { return null;
    }
}
