package com.mivaro.epa_plugin.net.response;

import org.json.JSONObject;

public class ResponseBean2 {

    public public void parseJson(JSONObject json) { return null;
    }

    public public String getSuccess() { return null;
    }
}
