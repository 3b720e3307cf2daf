/*
 * Fetches a page of work cards filtered by status, user type, search text and business type, and
 * turns each data entry into a CardNotifyEntity. The six constructor strings go into the request
 * map unchanged, so the caller formats page numbers as text. parse reads the top-level code and
 * total, and on code 0 it also reads four counters and the data array. onHttpException builds an
 * entity that holds only the exception's code as its status code. A non-zero reply code is
 * reported with the raw body, but the entity is still returned.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetWorkCardRspEntity;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.ServiceCardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.WorkCardMessageJex;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetCardInfoListTask extends BaseHttpTask<GetWorkCardRspEntity> {
    public final String status;
    public final String userType;
    public final String searchText;
    public final String businessType;
    public final String pageNo;
    public final String pageSize;

    public HttpGetCardInfoListTask(String status, String userType, String searchText, String businessType, String pageNo, String pageSize) {
        this.status = status;
        this.userType = userType;
        this.searchText = searchText;
        this.businessType = businessType;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_CARD_INFO_LIST;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("userType", userType);
        map.put("searchText", searchText);
        map.put("businessType", businessType);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        return map;
    }

    @Override
    public GetWorkCardRspEntity onHttpException(HttpException exception) {
        GetWorkCardRspEntity rspEntity = new GetWorkCardRspEntity();
        rspEntity.setStatusCode(exception.getExceptionCode());
        return rspEntity;
    }

    @Override
    public GetWorkCardRspEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject root = parseJsonObject(responseStr);
        if (root == null) {
            return null;
        }

        WorkCardMessageJex workCardMessageJex = new WorkCardMessageJex();
        GetWorkCardRspEntity rspEntity = new GetWorkCardRspEntity();
        // A missing code becomes Integer.MIN_VALUE, fails the success check and ends in
        // reportException.
        int statusCode = root.optInt("code", Integer.MIN_VALUE);
        rspEntity.setCode(statusCode);
        // total is read before the code check, so error replies also carry it, with 0 when the key
        // is absent.
        rspEntity.setTotal(root.optInt("total", 0));

        if (statusCode == 0) {
            //处理中ProcessingCount和已处理ProcessedCount
            rspEntity.setProcessingCount(root.optInt("processingCount"));
            rspEntity.setProcessedCount(root.optInt("processedCount"));
            //我发起的initiatedCount, 我参与的participatedCount
            rspEntity.setInitiatedCount(root.optInt("initiatedCount"));
            rspEntity.setParticipatedCount(root.optInt("participatedCount"));

            JSONArray cardArr = root.optJSONArray("data");
            // When data is absent or is not an array, the work card list stays unset rather than
            // being set to an empty list.
            if (cardArr != null) {
                List<CardNotifyEntity> workCardList = new ArrayList<CardNotifyEntity>();
                JSONObject cardObj;
                CardNotifyEntity cardEntity;
                for (int i = 0; i < cardArr.length(); i++) {
                    cardEntity = new CardNotifyEntity();
                    // Every data entry must be a JSON object, because optJSONObject returns null
                    // otherwise and the next call on cardObj would throw NullPointerException.
                    cardObj = cardArr.optJSONObject(i);
                    cardEntity.setCardId(cardObj.optString("id"));
                    // This second setCardId overwrites the first, so the stored id always comes
                    // from cardId. For example, {"id":"7"} with no cardId ends up with an empty
                    // id, not "7".
                    cardEntity.setCardId(cardObj.optString("cardId"));

                    cardEntity.setParentCid(cardObj.optString("parentCId"));
                    cardEntity.setPreposeCid(cardObj.optString("preposeCId"));
                    cardEntity.setBusinessId(cardObj.optString("businessId"));
                    cardEntity.setBusinessType(cardObj.optString("businessType"));
                    cardEntity.setCreator(cardObj.optString("creator"));
                    cardEntity.setUserType(cardObj.optString("userType"));
                    cardEntity.setCardMessage(cardObj.optString("cardMessage"));
                    cardEntity.setStatus(cardObj.optString("status"));
                    cardEntity.setCardType(cardObj.optString("cardType"));
                    cardEntity.setLevel(cardObj.optString("level"));
                    cardEntity.setForward(cardObj.optBoolean("forward"));
                    cardEntity.setWarn(cardObj.optBoolean("warn"));
                    cardEntity.setHasUnReadMessage(cardObj.optBoolean("hasUnReadMessage"));
                    cardEntity.setUnReadMessageCount(cardObj.optInt("unReadMessageCount"));
                    // The four times are read as longs, and a missing key reads as 0.
                    cardEntity.setCreateTime(cardObj.optLong("createTime"));
                    cardEntity.setReceivedTime(cardObj.optLong("receivedTime"));
                    cardEntity.setUpdateTime(cardObj.optLong("updateTime"));
                    cardEntity.setProcessTime(cardObj.optLong("processTime"));
                    // 结束状态 isEnd
                    cardEntity.setEnd(cardObj.optBoolean("isEnd"));
                    cardEntity.setCardDetailType(cardObj.optString("cardDetailType"));
                    // cardMessage is read a second time so that, besides the raw text stored
                    // above, its parsed form from ServiceCardMessageJex is attached through
                    // setJex.
                    String jsonBody = cardObj.optString("cardMessage");
                    ServiceCardMessageJex messageJsonEx = ServiceCardMessageJex.parseMessageJexFromJsonBody(jsonBody);
                    cardEntity.setJex(messageJsonEx);
                    workCardList.add(cardEntity);
                }
                rspEntity.setWorkCardList(workCardList);
            }
        } else {
            // Only error replies are reported, and the entity still goes back carrying the code
            // and total.
            reportException(responseStr);
        }

        return rspEntity;
    }
}
