/*
 * Runs an employee search against the server's employee-search endpoint and turns the JSON reply
 * into SearchFrdResult objects. The post carries the query, page number, page size, a paging tag
 * and a detail flag. In detail mode, getResult first builds a result from the locally stored
 * EmployeeData for the key and returns it if that entry was updated within seven days. Otherwise,
 * and only while login is OK, it posts, parses the reply and writes each result back to that
 * store. Results from the network path and from fresh cache hits are tagged with a friend status
 * from the current user's jid and the locally stored friend records.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.database.operation.OperationUser;
import com.mivaro.snmessenger.obj.EmployeeData;
import com.mivaro.snmessenger.search.SearchFrdResult;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SearchSuningUserByHttpTemplate extends HttpTemplate {

    private static final String TAG = SearchSuningUserByHttpTemplate.class.getSimpleName();
    private String mSearchName = null;
    /**
     * Sent as the "tag" parameter. It is overwritten with the reply's "tag" value on every parse,
     * so a later post from this instance carries the server's tag.
     */
    private String mSearchTag = ""; // search tag to get next page
    /**
     * Index and max are strings passed unchanged as pageNum and pageSize. The two-argument
     * constructor keeps the defaults of 1 and 200.
     */
    private String mIndex = "1"; 
    private String mMax = "200";
    private int mTotalCount = 0;
    private boolean mUseDetail = false;
    
    public static final int IS_MYSELF = 0;
    public static final int IS_NEW_FRIEND = 1;
    public static final int IS_OLD_FRIEND = 2;
    public static final int IS_BLACKLIST_FRIEND = 3;
    /**
     * Freshness window, in days, for a cached EmployeeData entry.
     */
    private final int DAYS_OF_CACHE = 7;
    
    /**
     * Searches by job number with page 1, page size 8, an empty tag and detail mode on.
     */
    public SearchSuningUserByHttpTemplate(String jobNum) {
        this(jobNum, "1", "8", "", true);
    }
    
    public SearchSuningUserByHttpTemplate(String key, boolean useDetail){
        mSearchName = key;
        mUseDetail = useDetail;
        LogX.d(TAG, "request---mSearchName--->" + mSearchName);
    }
    
    public SearchSuningUserByHttpTemplate(String key, String index, String max, String tag, boolean useDetail){
        this(key, useDetail);
        mIndex = index;
        mMax = max;
        mSearchTag = tag;
    }
    
    @Override
    public String getServerUrl() {
        return ServerInterface.EMP_SEARCH;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("query", mSearchName));
        postParameters.add(new BasicNameValuePair("pageNum", mIndex));
        postParameters.add(new BasicNameValuePair("pageSize", mMax)); 
        postParameters.add(new BasicNameValuePair("tag", mSearchTag));
        postParameters.add(new BasicNameValuePair("detailed", mUseDetail ? "1" : "0"));
        return postParameters;
    }

    public List<SearchFrdResult> getResult() {
        List<SearchFrdResult> list = null;
        
        if(mUseDetail){
            EmployeeData edata = EmployeeData.getEmployee(mSearchName);
            if(edata != null) {    
                list = parseResult(edata);
                // DAYS_OF_CACHE * 24 * 3600 is 604800 as an int, and * 1000L widens it to
                // 604,800,000 ms. A stale entry still leaves list set and falls through to the
                // network request.
                if(System.currentTimeMillis() - edata.getLastUpdatedData() < DAYS_OF_CACHE * 24 * 3600 * 1000L) {
                    LogX.d(TAG, "SearchSuningUser.search(): use local cached: " + mSearchName);
                    setFriendStatus(list);
                    return list;                
                }
            }
        }
        
        // When not logged in, the stale cached entry (or null) is returned without a friend
        // status.
        if(!SnApp.getApplication().isLoginOK()) {
            return list;
        }
        
        try {
            String responseData = executeHttpPost(getServerUrl());
            // On a non-200 status, or on any exception caught below, list keeps the cache-derived
            // value or null.
            if (getStatusCode() == HttpStatus.SC_OK) {
                list = parseResult(responseData);
            }

        } catch (Exception e) {
            LogX.e(TAG, e);

        } 
        // Each result is written back with empty strings for the last two EmployeeData fields.
        if(mUseDetail && list != null) {
            for(SearchFrdResult sr : list) {
                LogX.d(TAG, "SearchSuningUser.search(): cache to local: " + sr.getName());
                EmployeeData edata = new EmployeeData(sr.getCardID(), sr.getName(), sr.getDepartment(), 
                        sr.getDuty(), sr.getMobile(), sr.getJid(), sr.getExtension(), sr.getEmail(), "", "");
                EmployeeData.updateOrCreateEmployee(edata);
            }
        }
        setFriendStatus(list);
        return list;
    }

    /**
     * The checks run in order: the current user first, then a stored status of 0, then 9. A
     * missing record or any other status counts as a new friend.
     */
    private void setFriendStatus(List<SearchFrdResult> list) {
        if (list != null) {
            for (SearchFrdResult sr : list) {
                if (isMyself(sr)) {
                    sr.setFriendStatus(IS_MYSELF);
                } else if (isOldFriend(sr)) {
                    sr.setFriendStatus(IS_OLD_FRIEND);
                } else if (isBlacklistFriend(sr)){
                    sr.setFriendStatus(IS_BLACKLIST_FRIEND);
                } else {
                    sr.setFriendStatus(IS_NEW_FRIEND);
                }
            }
        }
    }

    /**
     * Throws JSONException when "detail", "total" or "employee" is absent. getResult catches it
     * and logs it.
     */
    private ArrayList<SearchFrdResult> parseResult(String responseData) throws JSONException {
        ArrayList<SearchFrdResult> list = new ArrayList<SearchFrdResult>();
        JSONObject initJSON = new JSONObject(responseData);
        mSearchTag = JsonUtil.getStringOrNull(initJSON, "tag");
        JSONObject detailJSON = initJSON.getJSONObject("detail");
        mTotalCount = detailJSON.getInt("total");
        LogX.d(TAG, "search users number is: " +mTotalCount);
        JSONArray employees = detailJSON.getJSONArray("employee");
        for (int i = 0; i < employees.length(); i++) {
            SearchFrdResult result = new SearchFrdResult();
            JSONObject temp = (JSONObject) employees.get(i);
            setResult(result, temp);
            list.add(result);
        }
        return list;
    }
    
    private ArrayList<SearchFrdResult> parseResult(EmployeeData edata) {
        ArrayList<SearchFrdResult> list = new ArrayList<SearchFrdResult>();
        SearchFrdResult result = new SearchFrdResult();
        setResult(result, edata);
        list.add(result);
        return list;
    }

    private void setResult(SearchFrdResult result, JSONObject temp) throws JSONException{
        result.setCardID(JsonUtil.getStringOrNull(temp, "id"));
        result.setName(JsonUtil.getStringOrNull(temp, "name"));
        result.setDepartment(JsonUtil.getStringOrNull(temp, "dept"));
        result.setDuty(JsonUtil.getStringOrNull(temp, "duty"));
        result.setMobile(JsonUtil.getStringOrNull(temp, "mobile"));
        result.setExtension(JsonUtil.getStringOrNull(temp, "extension"));
        result.setEmail(JsonUtil.getStringOrNull(temp, "email"));
        // The jid goes through StringUtils.parseName before it is stored, whereas the cache path
        // copies edata's jid as is.
        result.setJid(StringUtils.parseName(JsonUtil.getStringOrNull(temp, "jid"))); 
    }

    private void setResult(SearchFrdResult result, EmployeeData edata) {
        result.setCardID(edata.getCardID());
        result.setName(edata.getRealName());
        result.setDepartment(edata.getDepartment());
        result.setDuty(edata.getDuty());
        result.setMobile(edata.getMobile1());
        result.setExtension(edata.getExtension());
        result.setEmail(edata.getEmail());
        result.setJid(edata.getJid());
        // Only the cache path fills uinfo's mobile and workplace.
        result.uinfo.setUserMobile(edata.getUserMobile());
        result.uinfo.setUserWorkPlace(edata.getUserWorkPlace());
    }

    public boolean isMyself(SearchFrdResult sr) {
        OperationUser ouser = OperationUser.getOperationUserInstance(SnApp.getAppContext());
        final String currentUserJID = ouser.getCurrentUserJID();
        // Both jids pass through LoginUtils.rightJid before comparison. TextUtils.equals treats
        // two nulls as equal.
        return TextUtils.equals(LoginUtils.rightJid(currentUserJID), LoginUtils.rightJid(sr.getJid()));
    }
    
    /**
     * A static variant that takes a raw jid. Stored status 0 means an existing friend.
     */
    public static boolean isOldFriend(String friendJid){
        SmallVcard fi = NewFriendOperation.loadPersonInfo(friendJid);
        return fi != null && fi.getStatus() == 0;
    }
    
    public boolean isOldFriend(SearchFrdResult sr){
        SmallVcard fi = NewFriendOperation.loadPersonInfo(sr.getJid());
        return fi != null && fi.getStatus() == 0;
    }
    
    public boolean isBlacklistFriend(SearchFrdResult sr) {
        SmallVcard fi = NewFriendOperation.loadPersonInfo(sr.getJid());
        // Stored status 9 marks a blacklisted contact.
        return fi != null && fi.getStatus() == 9;
    }
    
    /**
     * Stays 0 until a server reply is parsed, because cache hits never set it.
     */
    public int getTotalCount(){
        return mTotalCount;
    }
}
