/*
 * Publishes a status post built from a DynamicStateBx and the DynamicStateBean it holds, and
 * returns the new status id from the reply. The constructor takes the bean from the wrapper once.
 * generateParameters then reads location, pictures, text fields, type, info and the first topic
 * from the two objects into a form map. Every request also carries a clientType header. parse
 * records the code and desc, and on success requires a data object holding statusId.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UpdateStatusEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：	更新动态
 */
public class HttpUpdateStatusTask extends BaseHttpTask<UpdateStatusEntity> {

    public String TAG = HttpUpdateStatusTask.class.getSimpleName();
    public final DynamicStateBx mStateBx;
    /**
     * Taken once in the constructor, so if the wrapper's bean is replaced later this field still
     * refers to the earlier one.
     */
    public final DynamicStateBean mBxStateBean;

    public HttpUpdateStatusTask(DynamicStateBx dynamicStateBx) {
        mStateBx = dynamicStateBx;
        // A null dynamicStateBx throws NullPointerException here, at construction.
        mBxStateBean = mStateBx.getDynamicStateBean();
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_STATUS;
    }

    @Override
    public Map<String, String> generateHeader() {
        // The same header is sent for every request from this task, whatever the content.
        Map<String, String> headers = new HashMap<>();
        headers.put("clientType", "Android");
        return headers;
    }

    @Override
    public Map<String, String> generateParameters() {
        String info = mBxStateBean.getInfo();
        int type = mBxStateBean.getType();
        Map<String, String> map = new HashMap<>();
        //更新位置信息
        //构造address对象字符串
        JSONObject addressObject = new JSONObject();
        // A JSONException here is only logged; the address object then keeps whatever keys were
        // added before the failure.
        try {
            addressObject.put("city", mBxStateBean.getCity());
            addressObject.put("province", mBxStateBean.getProvince());
            addressObject.put("district", mBxStateBean.getDistrict());
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        if (!TextUtils.isEmpty(addressObject.toString())) {
            map.put("lat", String.valueOf(mBxStateBean.getLatitude()));
            map.put("lng", String.valueOf(mBxStateBean.getLongitude()));
            map.put("address", addressObject.toString());
        }

        //处理图片信息
        ArrayList<DynamicStateMediaBean> pictureBeans = mStateBx.getPictures();

        if (null != pictureBeans && !pictureBeans.isEmpty()) {
            final StringBuilder picUrls = new StringBuilder();
            final StringBuilder picSizes = new StringBuilder();
            final StringBuilder picRects = new StringBuilder();
            // The three strings are built in step, one entry per picture, with commas only between
            // entries. Two pictures with ids a and b, sizes 10 and 20, and dimensions 100x50 and
            // 30x40 give picUrls "a,b", picSizes "10,20" and picRects "100,50,30,40", so each
            // picture takes two consecutive values in picRects.
            final int mediaCount = pictureBeans.size();
            for (int i = 0; i < mediaCount; i++) {
                DynamicStateMediaBean mediaBean = pictureBeans.get(i);
                picUrls.append(mediaBean.getFileId());
                picSizes.append(mediaBean.getFileSize());
                picRects.append(mediaBean.getPicWidth());
                picRects.append(",");
                picRects.append(mediaBean.getPicHeight());
                if (i != mediaCount - 1) {
                    picUrls.append(",");
                    picSizes.append(",");
                    picRects.append(",");
                }
            }
            if (0 != pictureBeans.size()) {
                map.put("picUrls", picUrls.toString());
                map.put("picSizes", picSizes.toString());
                map.put("picRects", picRects.toString());
            }
        }
        // nick, content and title are always put, even when their values are null or empty.
        map.put("nick", mBxStateBean.getNick());
        map.put("content", mBxStateBean.getContent());
        map.put("title", mBxStateBean.getTitle());

        //处理type
        if (type > 0) {
            map.put("type", String.valueOf(type));
        }

        //处理info
        if (!TextUtils.isEmpty(info)) {
            map.put("info", info);
        }

        //取第一个topic
        final ArrayList<String> topics = CommonUtils.getStringArrayListByListString(mBxStateBean.getTopics());
        if (!(null == topics || topics.isEmpty())) {
            map.put("topicId", topics.get(0));
        }
        return map;
    }

    @Override
    public UpdateStatusEntity parse(final HttpResponse response) {
        final String respString = readResponseString(response);
        if (TextUtils.isEmpty(respString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(respString);
        if (jsonObject == null) {
            return null;
        }
        final UpdateStatusEntity statusEntity = new UpdateStatusEntity();
        // A missing code is read as Integer.MIN_VALUE and is a failure; desc is copied in either
        // case, so callers get the message on failure too.
        final int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        statusEntity.setCode(code);
        statusEntity.setMessage(jsonObject.optString("desc"));
        if (code == 0) {
            // On success the data object is required: without it the reply is reported and null is
            // returned instead of an entity with code 0.
            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject == null) {
                reportException(respString);
                return null;
            }
            // A missing statusId reads as 0.
            statusEntity.setStatusId(jsonObject.optLong("statusId"));
        } else {
            reportException(respString);
        }
        return statusEntity;
    }
}
