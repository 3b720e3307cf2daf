/*
 * Fetches a card's approval flow with its comments, as a tree with three levels: flow nodes, the
 * processors of each node, and each processor's comments. The constructor fixes the card id and
 * the page size, and both are sent as strings. A transport failure yields an entity that carries
 * only the exception code. When the code is 0, parse turns "data" into CardFlowNodeBean items.
 * Each node's "cardProcesserList" becomes CardFlowNodeApproverBean items, and each processor's
 * "commentList" becomes CardFlowNodeApproverCommentBean items.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetCardCommentListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.CardFlowNodeApproverBean;
import com.mivaro.imengine.model.CardFlowNodeApproverCommentBean;
import com.mivaro.imengine.model.CardFlowNodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取卡片评论列表任务<br>
 */
public class HttpGetCardCommentListTask extends BaseHttpTask<GetCardCommentListEntity> {

    public final String cardId;
    /**
     * pageSize is kept as a String and sent unchanged, for example "20", so the caller formats it.
     */
    public final String pageSize;

    public HttpGetCardCommentListTask(final String cardId, final String pageSize) {
        this.cardId = cardId;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("cardId", cardId);
        params.put("pageSize", pageSize);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_CARD_COMMENT_LIST;
    }

    @Override
    public GetCardCommentListEntity onHttpException(HttpException e) {
        GetCardCommentListEntity entity = new GetCardCommentListEntity();
        entity.setStatusCode(e.getExceptionCode());
        // Only the status code is set, which separates a transport failure from a parsed server
        // reply.
        return entity;
    }

    @Override
    public GetCardCommentListEntity parse(HttpResponse response) {
        String content = readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(content);
        if (jsonObject == null) {
            return null;
        }
        GetCardCommentListEntity entity = new GetCardCommentListEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONArray arrayData = jsonObject.optJSONArray("data");
            if (arrayData == null) {
                // A successful reply without a "data" array returns the entity with only its code.
                return entity;
            }
            /***********************  解析入口  ***********************/

            List<CardFlowNodeBean> cardFlowNodeBeanList = new ArrayList<>();
            CardFlowNodeBean cardFlowNodeBean = null;
            JSONObject cardFlowNodeBeanJson = null;
            // Each node reads "nodeId", "nodeName" and "status" as strings; optString gives an
            // empty string for any that are missing.
            for (int i = 0; i < arrayData.length(); i++) {
                cardFlowNodeBean = new CardFlowNodeBean();
                cardFlowNodeBeanJson = arrayData.optJSONObject(i);
                cardFlowNodeBean.setNodeId(cardFlowNodeBeanJson.optString("nodeId"));
                cardFlowNodeBean.setNodeName(cardFlowNodeBeanJson.optString("nodeName"));
                cardFlowNodeBean.setStatus(cardFlowNodeBeanJson.optString("status"));
                JSONArray cardProcesserListArray = cardFlowNodeBeanJson.optJSONArray("cardProcesserList");
                // A node without "cardProcesserList" keeps its processor list unset, not empty.
                if (cardProcesserListArray != null) {
                    List<CardFlowNodeApproverBean> cardProcesserList = new ArrayList<>();
                    CardFlowNodeApproverBean cardFlowNodeApproverBean = null;
                    JSONObject cardFlowNodeApproverBeanJson = null;
                    for (int j = 0; j < cardProcesserListArray.length(); j++) {
                        cardFlowNodeApproverBean = new CardFlowNodeApproverBean();
                        cardFlowNodeApproverBeanJson = cardProcesserListArray.optJSONObject(j);
                        cardFlowNodeApproverBean.setUserId(cardFlowNodeApproverBeanJson.optString("userId"));
                        cardFlowNodeApproverBean.setUserName(cardFlowNodeApproverBeanJson.optString("userName"));
                        cardFlowNodeApproverBean.setOpinion(cardFlowNodeApproverBeanJson.optString("opinion"));
                        cardFlowNodeApproverBean.setPhotoName(cardFlowNodeApproverBeanJson.optString("photoName"));
                        // createTime uses optLong and the two counts use optInt, so each is 0 when
                        // missing. The counts are copied from the reply, not derived from the size
                        // of commentList; for example, commentCount 3 with only one comment listed
                        // stays 3.
                        cardFlowNodeApproverBean.setCreateTime(cardFlowNodeApproverBeanJson.optLong("createTime"));
                        cardFlowNodeApproverBean.setCommentCount(cardFlowNodeApproverBeanJson.optInt("commentCount"));
                        cardFlowNodeApproverBean.setUnReadCount(cardFlowNodeApproverBeanJson.optInt("unReadCount"));
                        // Each processor takes its node's id, so a processor passed around on its
                        // own still knows which node it belongs to. This only works because the
                        // node id is set before the processor loop runs.
                        cardFlowNodeApproverBean.setNodeId(cardFlowNodeBean.getNodeId());
                        JSONArray commentListArray = cardFlowNodeApproverBeanJson.optJSONArray("commentList");
                        // A processor without "commentList" keeps its comment list unset.
                        if (commentListArray != null) {
                            List<CardFlowNodeApproverCommentBean> commentList = new ArrayList<>();
                            CardFlowNodeApproverCommentBean cardFlowNodeApproverCommentBean = null;
                            JSONObject cardFlowNodeApproverCommentBeanJson = null;
                            for (int k = 0; k < commentListArray.length(); k++) {
                                cardFlowNodeApproverCommentBean = new CardFlowNodeApproverCommentBean();
                                cardFlowNodeApproverCommentBeanJson = commentListArray.optJSONObject(k);
                                // Each comment reads an id, text, author id, author name and
                                // creation time. Missing strings become empty and a missing time
                                // becomes 0.
                                cardFlowNodeApproverCommentBean.setCommentId(cardFlowNodeApproverCommentBeanJson.optString("commentId"));
                                cardFlowNodeApproverCommentBean.setComment(cardFlowNodeApproverCommentBeanJson.optString("comment"));
                                cardFlowNodeApproverCommentBean.setUserId(cardFlowNodeApproverCommentBeanJson.optString("userId"));
                                cardFlowNodeApproverCommentBean.setUserName(cardFlowNodeApproverCommentBeanJson.optString("userName"));
                                cardFlowNodeApproverCommentBean.setCreateTime(cardFlowNodeApproverCommentBeanJson.optLong("createTime"));
                                commentList.add(cardFlowNodeApproverCommentBean);
                            }
                            cardFlowNodeApproverBean.setCommentList(commentList);
                        }

                        // A processor is added only after its comments are attached.
                        cardProcesserList.add(cardFlowNodeApproverBean);
                    }
                    cardFlowNodeBean.setCardProcesserList(cardProcesserList);
                }

                // Nodes keep the server's order, as do the processors and comments within each
                // node.
                cardFlowNodeBeanList.add(cardFlowNodeBean);
            }
            // The tree is stored only when the whole walk has finished.
            entity.setData(cardFlowNodeBeanList);
        } else {
            // A non-zero code is reported and the entity is returned with that code and no data.
            reportException(content);
        }
        return entity;
    }
}
