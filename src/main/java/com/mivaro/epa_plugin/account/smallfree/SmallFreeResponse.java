/*
 * Parses a limit query response into string fields: success flag, message, error code, open flag,
 * description, the offered graduate values, and the one marked in use. Keys absent from the JSON
 * leave their field null.
 */
package com.mivaro.epa_plugin.account.smallfree;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mivaro.epa_plugin.net.response.ResponseBean2;

public class SmallFreeResponse extends ResponseBean2 {
    public String success2;

    public String message;

    public String errorCode;

    public String jotPayOpen;

    public String description;

    public String selectedGraduate;

    public LinkedList<String> graduateList;

    public SmallFreeResponse(JSONObject json) {
        super(json);

    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        if (json.has("success")) {
            success2 = json.getString("success");
        }
        if (json.has("message")) {
            message = json.getString("message");
        }
        if (json.has("errorCode")) {
            errorCode = json.getString("errorCode");
        }
        if (json.has("isOPenJotPay")) {
            jotPayOpen = json.getString("isOPenJotPay");
        }
        if (json.has("accuracy")) {
            // "accuracy" holds a JSON array encoded as a string, so it is parsed a second time.
            // Each element may add its "graduate" to the list.
            JSONArray graduateArray = new JSONArray(json.getString("accuracy"));
            graduateList = new LinkedList<String>();
            for (int i = 0; i < graduateArray.length(); i++) {
                JSONObject jsonObject = graduateArray.getJSONObject(i);
                if (jsonObject.has("graduate")) {
                    graduateList.add(jsonObject.getString("graduate"));
                }
                if (jsonObject.has("isUse")) {
                    // Only a string "T" matches. When several elements are marked, the last one
                    // sets selectedGraduate. An element marked "T" but lacking "graduate" makes
                    // getString throw JSONException.
                    if ("T".equals(jsonObject.get("isUse"))) {
                        selectedGraduate = jsonObject.getString("graduate");
                    }
                }

            }// end for

        }
        if (json.has("desc")) {
            description = json.getString("desc");
        }

    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    public String getSuccess2() {
        return success2;
    }

}
