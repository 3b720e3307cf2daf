/*
 * Sends a user's edited business-card fields as one JSON string under the "vCardJson" parameter
 * and reads back whether the server accepted it. generateParameters builds that JSON from the
 * constructor's fields, splitting provinceCity into province and city at the first space. parse
 * sets success on code 0 and reports any other code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.EditVCardEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求修改名片信息的 task
 */
public class HttpEditVcardTask extends BaseHttpTask<EditVCardEntity> {

    public String sign;
    public String otherPhone;
    public String photoName;
    public String location;
    public String provinceCity;
    public String nickName;
    public String tag = HttpEditVcardTask.class.getSimpleName();
    public String userMedalId;

    public HttpEditVcardTask(String sign, String otherPhone, String photoName, String location, String provinceCity, String nickName, String userMedalId) {
        this.sign = sign;
        this.otherPhone = otherPhone;
        this.photoName = photoName;
        this.location = location;
        this.provinceCity = provinceCity;
        this.nickName = nickName;
        this.userMedalId = userMedalId;
    }

    /**
     * 第一个空格拆分
     */
    public final String[] splitOnFirstSpace(String str) {
        // The empty array means "no split". It is returned for null or empty input and when the
        // string has no space.
        String[] temp = new String[0];
        if (TextUtils.isEmpty(str)) {
            return temp;
        }
        int index = str.indexOf(' ');

        // Everything before the first space becomes the first element and everything after it the
        // second, e.g. "A B C" gives ["A", "B C"] and " X" gives ["", "X"].
        if (index >= 0) {
            try {
                int pos1 = index;
                int pos2 = index + 1;
                temp = new String[] {str.substring(0, pos1), str.substring(pos2) };
            } catch (Exception e) {
                return new String[0];
            }
        }
        return temp;
    }
    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            // 拼接城市
            if (!TextUtils.isEmpty(provinceCity)) {
                String[] cityArray = splitOnFirstSpace(provinceCity);
                // Without a space the array is empty, so neither province nor city is sent.
                if (2 == cityArray.length) {
                    obj.put("province", cityArray[0]);
                    obj.put("city",cityArray[1]);
                }
            }

            // sign, location, nickName and userMedalId are sent whenever non-null, even as empty
            // strings. photoName and otherPhone are sent only when non-empty.
            if (null != sign) {
                obj.put("sign", sign);
            }

            if (!TextUtils.isEmpty(photoName)) {
                obj.put("photoName", photoName);
            }

            if (!TextUtils.isEmpty(otherPhone)) {
                obj.put("otherPhone", otherPhone);
            }

            if (null != location) {
                obj.put("location", location);
            }

            if (null != nickName) {
                obj.put("nickName", nickName);
            }

            if (null != userMedalId) {
                obj.put("userMedalId", userMedalId);
            }


        } catch (JSONException e) {
            // Keys added before the failure stay in obj, and the partial object is still sent
            // below.
            e.printStackTrace();
        }
        // Fields that were skipped are absent from the JSON, so the request always has exactly one
        // parameter, possibly "{}".
        params.put("vCardJson", obj.toString());
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_EDIT_VCARD;
    }


    @Override
    public EditVCardEntity parse(HttpResponse httpResponse) {
        String responseString = readResponseString(httpResponse);
        if(TextUtils.isEmpty(responseString)){
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if(null == jsonObject){
            return null;
        }
        EditVCardEntity editVCardResponse  = new EditVCardEntity();
        // A missing "code" becomes Integer.MIN_VALUE, leaving success unset and reporting the
        // reply.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        if(0 == code){
            editVCardResponse.setSuccess(true);
        }else{
            reportException(responseString);
        }
        return editVCardResponse;
    }


    @Override
    public EditVCardEntity onHttpException(HttpException exception) {
        EditVCardEntity editVCardResponse = new EditVCardEntity();
        editVCardResponse.setStatusCode(exception.getExceptionCode());
        return editVCardResponse;
    }
}
