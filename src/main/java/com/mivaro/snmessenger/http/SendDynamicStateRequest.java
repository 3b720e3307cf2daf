/*
 * Publishes a status post: text, optional location, media file ids and sizes, type and info. These
 * go to the publish endpoint with a clientType header. sendState runs the POST, and on a non-empty
 * response parseResult checks the code and reads the server-assigned statusId. It writes that id
 * into the status bean, its pictures, its small video and its thumbnail. Only after that succeeds
 * is the item stored locally through DynamicStateUtils, so the stored copy carries the server id.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.model.ext.SmallVideoBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.DynamicStateUtils;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendDynamicStateRequest extends HttpTemplate {
    private static final String TAG = SendDynamicStateRequest.class.getSimpleName();
    /**
     * The source object. The constructor takes the bean and picture list from it once, and these
     * are the same objects that parseResult later updates.
     */
    private final DynamicStateBx mSendStateItem;
    private final DynamicStateBean mDynamicStateBean;
    private final ArrayList<DynamicStateMediaBean> mDynamicStatePictureBeanList;

    public SendDynamicStateRequest(DynamicStateBx sendStateItem) {
        mSendStateItem = sendStateItem;
        mDynamicStateBean = sendStateItem.getDynamicStateBean();
        mDynamicStatePictureBeanList = sendStateItem.getPictures();
    }

    public boolean sendState() {
        boolean resultSend = false;
        try {
            String result = executeHttpPost(getServerUrl());
            // An empty or null response returns false without touching local storage.
            if (!TextUtils.isEmpty(result)) {
                resultSend = parseResult(result);
            } else {
                return resultSend;
            }

            // When parseResult returns false the local save is skipped, so nothing is stored for a
            // post the server did not accept.
            if (!resultSend) {
                return resultSend;
            }
            ArrayList<DynamicStateBx> statesSend = new ArrayList<DynamicStateBx>();
            statesSend.add(mSendStateItem);
            // An exception thrown here is caught below, but resultSend is already true, so the
            // method still returns true.
            DynamicStateUtils.addDynamicStateBxs(statesSend);
        } catch (Exception e) {
            LogX.e(TAG,e);
        }
        return resultSend;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.PUBLISH_DYNAMIC;
    }

    @Override
    protected List<NameValuePair> setParameters() {

        // This is the same list as mDynamicStatePictureBeanList. It must be non-null because
        // size() is called on it below.
        List<DynamicStateMediaBean> picUris = mSendStateItem.getPictures();
        String info = mDynamicStateBean.getInfo();
        int type = mDynamicStateBean.getType();

        StringBuilder picUriListString = new StringBuilder();
        StringBuilder picSizeListString = new StringBuilder();
        // 增加地址
        JSONObject locationAddress = new JSONObject();
        // The address JSON is always built, but it is sent only when at least one of city,
        // province or district is non-empty.
        try {
            locationAddress.put("city", mDynamicStateBean.getCity());
            locationAddress.put("province", mDynamicStateBean.getProvince());
            locationAddress.put("district", mDynamicStateBean.getDistrict());
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        // 将图片的fileId拼接成字符串，每个id中间以逗号分隔
        for (int m = 0; m < picUris.size(); m++) {
            // 最后一个id没有逗号
            if (m == picUris.size() - 1) {
                picUriListString.append(picUris.get(m).getFileId());
                picSizeListString.append(picUris.get(m).getFileSize());
            } else {
                // For ids 11 and 12 with sizes 100 and 200, the two strings become "11,12" and
                // "100,200". Ids and sizes keep the same order.
                picUriListString.append(picUris.get(m).getFileId() + ",");
                picSizeListString.append(picUris.get(m).getFileSize() + ",");
            }
        }
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("nick", mDynamicStateBean.getNick()));
        paras.add(new BasicNameValuePair("content", mDynamicStateBean.getContent()));
        if (!TextUtils.isEmpty(mDynamicStateBean.getCity()) || !TextUtils.isEmpty(mDynamicStateBean.getProvince())
                || !TextUtils.isEmpty(mDynamicStateBean.getDistrict())) {
            // Coordinates are sent only together with an address, as their String.valueOf text.
            paras.add(new BasicNameValuePair("lat", String.valueOf(mDynamicStateBean.getLatitude())));
            paras.add(new BasicNameValuePair("lng", String.valueOf(mDynamicStateBean.getLongitude())));
            paras.add(new BasicNameValuePair("address", locationAddress.toString()));
        }
        // picUrls and picSizes are left out entirely when there are no media entries.
        if (picUris.size() != 0) {
            paras.add(new BasicNameValuePair("picUrls", picUriListString.toString()));
            paras.add(new BasicNameValuePair("picSizes", picSizeListString.toString()));
        }

        // A type of zero or less is not sent.
        if (type > 0){
            paras.add(new BasicNameValuePair("type", String.valueOf(type)));
        }

        if (!TextUtils.isEmpty(info)) {
            paras.add(new BasicNameValuePair("info", info));
        }
        return paras;
    }

    @Override
    protected Map<String, String> setHeader() {
        Map<String, String> headMap = new HashMap<>();
        // 在header中标明是android发送
        headMap.put("clientType", "Android");
        return headMap;
    }

    private boolean parseResult(String result) throws JSONException {
        boolean isSuccess = false;
        int code = getCode(result);
        if (code == 0) {
            JSONObject resultJson = getData(result);
            if (resultJson != null) {
                // getLong throws if statusId is missing. sendState catches the exception, and
                // resultSend stays false.
                long statusId = resultJson.getLong("statusId");
                // 上传完毕，给发送的动态状态设置statusId值
                mDynamicStateBean.setStateId(statusId);
                // 图片绑定状态id
                if (mDynamicStateBean.getPictureNum() > 0) {
                    for (DynamicStateMediaBean bean : mDynamicStatePictureBeanList) {
                        bean.setStateId(statusId);
                    }
                }

                SmallVideoBx smallVideoBx = mSendStateItem.getSmallVideoBx();
                if (smallVideoBx != null) {
                    DynamicStateMediaBean video = smallVideoBx.getSmallVideo();
                    DynamicStateMediaBean thumbnail = smallVideoBx.getThumbnail();
                    if (video != null) {
                        video.setStateId(statusId);
                    }
                    if (thumbnail != null) {
                        thumbnail.setStateId(statusId);
                    }
                }
                // Success needs both code 0 and a non-null data object. Code 0 without data
                // returns false and is not logged.
                isSuccess = true;
            }
        } else {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),   
                    getServerUrl(), getStatusCode(), getLogMessage());
        }
        return isSuccess;
    }
}
