/*
 * Fetches one page of reminder cards, 提醒卡片, and maps each JSON card into a CardNotifyEntity. The
 * constructor fixes the page number and size, and generateParameters sends them with
 * resource=mobile. parse reads code and total, and on code 0 it builds the card list field by
 * field. It also parses each card's message body into a jex object. Transport failures yield an
 * entity with only a status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetRemindCardRspEntity;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.ServiceCardMessageJex;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取提醒卡片列表
 */
public class HttpGetRemindCardListTask extends BaseHttpTask<GetRemindCardRspEntity> {
    public final String pageNo;
    public final String pageSize;

    /**
     * Both values are kept as strings and sent unchanged, so any formatting or validation is the
     * caller's job.
     */
    public HttpGetRemindCardListTask(String pageNo, String pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // The "resource" parameter is always "mobile".
        map.put("resource", "mobile");
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_REMIND_CARD_LIST;
    }

    @Override
    public GetRemindCardRspEntity onHttpException(HttpException e) {
        GetRemindCardRspEntity remindCardRspEntity = new GetRemindCardRspEntity();
        // The transport error code is stored as the status code; code, total and the list stay
        // unset.
        remindCardRspEntity.setStatusCode(e.getExceptionCode());
        return remindCardRspEntity;
    }

    @Override
    public GetRemindCardRspEntity parse(HttpResponse response) {
        final String responseRaw = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseRaw)) {
            // An empty or non-object body returns null instead of an entity.
            return null;
        }
        JSONObject rootJson = BaseHttpTask.parseJsonObject(responseRaw);
        if (rootJson == null) {
            return null;
        }

        GetRemindCardRspEntity getRemindCardRspEntity = new GetRemindCardRspEntity();
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        getRemindCardRspEntity.setCode(code);
        // The total is read before the code is checked, so it is set even on failure, and it
        // defaults to 0 when missing.
        int total = rootJson.optInt("total", 0);
        getRemindCardRspEntity.setTotal(total);
        if (code == 0) {
            JSONArray dataJsonArray = rootJson.optJSONArray("data");
            if (null != dataJsonArray) {
                // Every element of "data" becomes one CardNotifyEntity in the same order as the
                // array.
                List<CardNotifyEntity> mCardNotifyEntityList = new ArrayList<>();
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    CardNotifyEntity mCardNotifyEntity = new CardNotifyEntity();
                    JSONObject jsonObject = dataJsonArray.optJSONObject(i);
                    mCardNotifyEntity.setCardId(jsonObject.optString("id"));
                    mCardNotifyEntity.setCardId(jsonObject.optString("cardId"));
                    // The JSON keys are spelled "parentCId" and "preposeCId", with a capital I,
                    // while the setters say Cid.
                    mCardNotifyEntity.setParentCid(jsonObject.optString("parentCId"));
                    mCardNotifyEntity.setPreposeCid(jsonObject.optString("preposeCId"));
                    mCardNotifyEntity.setBusinessId(jsonObject.optString("businessId"));
                    mCardNotifyEntity.setBusinessType(jsonObject.optString("businessType"));
                    mCardNotifyEntity.setCreator(jsonObject.optString("creator"));
                    mCardNotifyEntity.setUserType(jsonObject.optString("userType"));
                    mCardNotifyEntity.setCardMessage(jsonObject.optString("cardMessage"));
                    // status, cardType and level are kept as strings. optString gives "" for a
                    // missing key.
                    mCardNotifyEntity.setStatus(jsonObject.optString("status"));
                    mCardNotifyEntity.setCardType(jsonObject.optString("cardType"));
                    mCardNotifyEntity.setLevel(jsonObject.optString("level"));
                    // The flags default to false when the key is absent.
                    mCardNotifyEntity.setForward(jsonObject.optBoolean("forward"));
                    mCardNotifyEntity.setWarn(jsonObject.optBoolean("warn"));
                    mCardNotifyEntity.setHasUnReadMessage(jsonObject.optBoolean("hasUnReadMessage"));
                    // Each time field is read as a long and is 0 when missing.
                    mCardNotifyEntity.setCreateTime(jsonObject.optLong("createTime"));
                    mCardNotifyEntity.setReceivedTime(jsonObject.optLong("receivedTime"));
                    mCardNotifyEntity.setUpdateTime(jsonObject.optLong("updateTime"));
                    mCardNotifyEntity.setProcessTime(jsonObject.optLong("processTime"));
                    // The JSON key is "isEnd", but the setter is setEnd.
                    mCardNotifyEntity.setEnd(jsonObject.optBoolean("isEnd"));

                    // The "cardMessage" string is read a second time and parsed into the jex
                    // object, while the raw string is also kept through setCardMessage.
                    mCardNotifyEntity.setJex(ServiceCardMessageJex.parseMessageJexFromJsonBody(jsonObject.optString("cardMessage")));

                    mCardNotifyEntityList.add(mCardNotifyEntity);
                }
                getRemindCardRspEntity.setWorkCardList(mCardNotifyEntityList);
            }
        } else {
            // For a non-zero code, the raw body is reported, and the entity keeps its code and
            // total.
            reportException(responseRaw);
        }
        return getRemindCardRspEntity;
    }
}
