/*
 * Submits the user's choice of one option in one vote and turns the server's JSON reply into a
 * VoteEntity describing the whole vote as it now stands. The overrides of BaseHttpTask supply the
 * request parameters and the fixed URL_SEND_VOTE_RESULT address, and turn either a response or an
 * HttpException into a VoteEntity. The two ids given to the constructor are the only state. voteId
 * is both sent and copied into the parsed result. parseOption converts one element of the reply's
 * sublist array.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.entity.http.VoteOption;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpSendVoteResultTask extends BaseHttpTask<VoteEntity> {

    /**
     * Sent as a request parameter and also written into the returned entity, because the reply's
     * data object is not read for a vote id.
     */
    public String voteId;
    public String optionId;

    public HttpSendVoteResultTask(String voteId, String optionId) {
        this.voteId = voteId;
        this.optionId = optionId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("voteId", voteId);
        params.put("optionId", optionId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SEND_VOTE_RESULT;
    }

    @Override
    public VoteEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        // An empty body yields null rather than an entity, so callers must handle null separately
        // from a non-zero code.
        if(TextUtils.isEmpty(responseStr)) return null;
        JSONObject json = parseJsonObject(responseStr);
        if (json == null) {
            return null;
        }
        VoteEntity voteEntity = new VoteEntity();
        // Integer.MIN_VALUE marks a missing or non-numeric "code", so it cannot be mistaken for
        // the success value 0.
        int code = json.optInt("code", Integer.MIN_VALUE);
        voteEntity.setCode(code);
        if(code == 0){
            JSONObject dataObj = json.optJSONObject("data");
            // A success code without a data object is reported and turned into null, which drops
            // the code already set on the entity.
            if(dataObj==null){
                reportException(responseStr);
                return null;
            }
            ArrayList<VoteOption> sublist = new ArrayList<>();
            JSONArray jArray = dataObj.optJSONArray("sublist");
            if(jArray == null){
                reportException(responseStr);
                return null;
            }
            // Each element is cast to JSONObject, and options are added in the server's array
            // order.
            for (int i = 0; i < jArray.length(); i++) {
                VoteOption voteOption = parseOption((JSONObject) jArray.opt(i));
                if(voteOption!=null){
                    sublist.add(voteOption);
                }
            }
            voteEntity.setCompanyCode(dataObj.optString("companyCode"));
            voteEntity.setVoteId(voteId);
            voteEntity.setTitle(dataObj.optString("voteTitle"));
            voteEntity.setCreaterUerId(dataObj.optString("userId"));
            voteEntity.setUserName(dataObj.optString("userName"));
            voteEntity.setPhotoName(dataObj.optString("photoName"));
            voteEntity.setPartakeNum(dataObj.optInt("partakeNum"));
            voteEntity.setCreateTime(dataObj.optLong("createTime"));
            voteEntity.setVoteType(dataObj.optInt("voteType"));
            voteEntity.setVoteResType(dataObj.optInt("voteResType"));
            voteEntity.setVoteSubType(dataObj.optInt("voteSubType"));
            voteEntity.setUserSubStatus(dataObj.optBoolean("userSubStatus"));
            voteEntity.setSharingMode(dataObj.optBoolean("sharingMode"));
            voteEntity.setEndTime(dataObj.optLong("endTime"));
            voteEntity.setVoteStatus(dataObj.optInt("voteStatus"));
            voteEntity.setVoteNum(dataObj.optInt("voteNum"));
            voteEntity.setAnonYmous(dataObj.optBoolean("anonYmous"));
            voteEntity.setSublist(sublist);
        }else{
            reportException(responseStr);
        }
        return voteEntity;
    }

    @Override
    public VoteEntity onHttpException(HttpException error) {
        VoteEntity voteEntity = new VoteEntity();
        voteEntity.setStatusCode(error.getExceptionCode());
        return voteEntity;
    }

    /**
     * Missing keys fall back to optString's empty text, optInt's 0 or optBoolean's false, and the
     * reply's objectId becomes the option's image id.
     */
    public VoteOption parseOption(JSONObject data){
        VoteOption vo = new VoteOption();
        vo.setOptionId(data.optString("optionId"));
        vo.setTitle(data.optString("title"));
        vo.setImageId(data.optString("objectId"));
        vo.setSelectNum(data.optInt("selectNum"));
        vo.setTotalPercentage(data.optString("totalPercentage"));
        vo.setOptionSelect(data.optBoolean("optionSelect"));
        return vo;
    }

}
