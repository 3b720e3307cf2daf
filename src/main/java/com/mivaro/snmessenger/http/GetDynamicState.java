/*
 * Fetches one friend-circle status by owner and status ID and wraps it, with its comments and
 * praises, in a GetDynamicStateResult. getDynamicState posts statusId, statusUid and a count.
 * parseResult then either returns a result that carries only a non-zero server code, or parses the
 * data object through FriendCircleUtils. Null comes back when the response is null, the data
 * object is missing, or any exception is thrown.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.DynamicStatePraiseBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDynamicState extends HttpTemplate {

    private final static String TAG = GetDynamicState.class.getSimpleName();
    /**
     * Sent as the count parameter; it is the largest int value, written out as "2147483647".
     */
    private final String mCountPerPage = String.valueOf(Integer.MAX_VALUE);

    private final long mStatusId;
    private final String mUser;
    public static int TYPE_GET_DYNAMIC_STATE   = 1;
    public static int TYPE_GET_COMMENT_ONLY    = 2;

    public GetDynamicState(String user, long statusId) {
        mUser = user;
        mStatusId = statusId;
    }

    public GetDynamicStateResult getDynamicState() {
        try {
            String result = executeHttpPost(getServerUrl());
            if (result != null) {
                return parseResult(result);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return null;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.GET_STATUS_BY_ID;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("statusId", String.valueOf(mStatusId)));
        postParameters.add(new BasicNameValuePair("statusUid", mUser));
        postParameters.add(new BasicNameValuePair("count", mCountPerPage));
        return postParameters;
    }

    private GetDynamicStateResult parseResult(String result) throws JSONException {
        int code = getCode(result);
        if (code != 0) {
            // 打印服务器log error日志
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                    getServerUrl(), getStatusCode(), getLogMessage());
            // A failure result comes from the no-argument constructor, so its state item and both
            // lists stay null and callers must check getResultCode first. A success result keeps
            // the default code 0.
            GetDynamicStateResult dynamicStateResult = new GetDynamicStateResult();
            dynamicStateResult.setResultCode(code);
            return dynamicStateResult;
        }
        JSONObject data = getData(result);
        if (data == null) {
            return null;
        }
        DynamicStateBx stateItem = FriendCircleUtils.parse(data);
        return new GetDynamicStateResult(stateItem);
    }

    /**
     * Carries either a server failure code or a parsed status, with the comment and praise lists
     * taken from that status. As a non-static inner class, each instance holds a reference to the
     * GetDynamicState that created it.
     */
    public class GetDynamicStateResult {

        private List<DynamicStatePraiseBean> mPraiseList;// 当前状态对应的点赞列表.
        private List<DynamicStateCommentBean> mCommentList;// 当前状态对应的评论列表.
        private int                           mResultCode;
        private DynamicStateBx                mStateItem;   // 当前状态.
        
        /**
         * stateItem must not be null, since its lists are read right away; mResultCode stays 0.
         */
        public GetDynamicStateResult(DynamicStateBx stateItem) {
            mStateItem = stateItem;
            mCommentList = stateItem.getComments();
            mPraiseList = stateItem.getPraises();
        }

        public GetDynamicStateResult() {
            super();
        }

        public int getResultCode() {
            return mResultCode;
        }

        public void setResultCode(int resultCode) {
            this.mResultCode = resultCode;
        }

        public DynamicStateBx getStateItem() {
            return mStateItem;
        }

        /**
         * Replaces the state item; the comment and praise lists taken in the constructor are not
         * updated.
         */
        public void setStatusId(DynamicStateBx dynamicStateItem) {
            this.mStateItem = dynamicStateItem;
        }

        public List<DynamicStateCommentBean> getCommentList() {
            return mCommentList;
        }

        public void setCommentList(List<DynamicStateCommentBean> commentList) {
            this.mCommentList = commentList;
        }

        public List<DynamicStatePraiseBean> getPraiseList() {
            return mPraiseList;
        }

        public void setPraiseList(List<DynamicStatePraiseBean> praiseList) {
            this.mPraiseList = praiseList;
        }
    }

    /**
     * 获取查看朋友圈动态类型的枚举类.
     * 
     */
    public enum Type {
        GetDynamicState,GetCommentOnly
    }
}
