/*
 * Fetches a vote by voteId and rebuilds it as a VoteEntity with its option list. parse first maps
 * each data.sublist entry through parseOption, then copies the vote's own fields from the data
 * object. The voteId is taken from the task rather than the reply. onHttpException turns a
 * transport error into a VoteEntity that carries only the exception code.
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

public class HttpGetVoteInfoTask extends BaseHttpTask<VoteEntity> {

    /**
     * Sent as the only parameter and also copied onto the parsed entity, since the reply's voteId
     * is not read.
     */
    public String voteId;

    public HttpGetVoteInfoTask(String voteId) {
        this.voteId = voteId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("voteId", voteId);
        return parameter;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_VOTE_INFO;
    }

    /**
     * Maps one option object field by field. The objectId key goes to imageId, a missing selectNum
     * gives 0, and totalPercentage is kept as a string.
     */
    public VoteOption parseOption(JSONObject json_option) {
        VoteOption option = new VoteOption();
        option.setOptionId(json_option.optString("optionId"));
        option.setTitle(json_option.optString("title"));
        option.setImageId(json_option.optString("objectId"));
        option.setSelectNum(json_option.optInt("selectNum"));
        option.setTotalPercentage(json_option.optString("totalPercentage"));
        option.setOptionSelect(json_option.optBoolean("optionSelect"));
        return option;
    }

    @Override
    public VoteEntity onHttpException(HttpException exception) {
        VoteEntity voteEntity = new VoteEntity();
        voteEntity.setStatusCode(exception.getExceptionCode());
        return voteEntity;
    }

    @Override
    public VoteEntity parse(HttpResponse httpResponse) {
        // read response string
        String responseString = readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jo = parseJsonObject(responseString);
        if (jo == null) {
            return null;
        }

        VoteEntity entity = new VoteEntity();
        // Integer.MIN_VALUE marks a missing code, which goes to the reporting branch.
        int code = jo.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code == 0) {
            JSONObject data = jo.optJSONObject("data");
            // Unlike most sibling tasks, a success without data counts as a failure: the reply is
            // reported and null is returned. The same holds for a missing sublist below.
            if (data == null) {
                reportException(responseString);
                return null;
            }

            ArrayList<VoteOption> sublist = new ArrayList<VoteOption>();
            JSONArray arr = data.optJSONArray("sublist");
            if (arr == null) {
                reportException(responseString);
                return null;
            }

            VoteOption option = null;
            JSONObject json_option = null;
            for (int i = 0; i < arr.length(); i++) {
                // Each entry is cast to JSONObject before parseOption reads it.
                json_option = (JSONObject) arr.opt(i);
                option = parseOption(json_option);
                if (option != null) {
                    sublist.add(option);
                }
            }

            // The vote's fields are read only after every option has been parsed, so they are
            // copied only once the option loop finishes.
            entity.setCompanyCode(data.optString("companyCode"));
            entity.setVoteId(voteId);
            entity.setTitle(data.optString("voteTitle"));
            // The userId key is stored as the creator's id.
            entity.setCreaterUerId(data.optString("userId"));
            entity.setUserName(data.optString("userName"));
            entity.setPhotoName(data.optString("photoName"));
            entity.setPartakeNum(data.optInt("partakeNum"));
            // Both createTime and endTime are read as longs and default to 0 when absent.
            entity.setCreateTime(data.optLong("createTime"));
            entity.setVoteType(data.optInt("voteType"));
            entity.setVoteResType(data.optInt("voteResType"));
            entity.setVoteSubType(data.optInt("voteSubType"));
            entity.setUserSubStatus(data.optBoolean("userSubStatus"));
            entity.setSharingMode(data.optBoolean("sharingMode"));
            entity.setEndTime(data.optLong("endTime"));
            entity.setVoteStatus(data.optInt("voteStatus"));
            entity.setVoteNum(data.optInt("voteNum"));
            entity.setAnonYmous(data.optBoolean("anonYmous"));
            // The list holds the options in array order and is empty when sublist is an empty
            // array.
            entity.setSublist(sublist);
        } else {

            // 异常上报
            reportException(responseString);
        }
        return entity;
    }
}
