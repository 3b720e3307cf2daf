/*
 * Performs a paged friend search. The constructor and setSearchName fix the query, setParameters
 * turns it into form fields, and getSearchFriend posts through the inherited
 * executeAuthedHttpPost. A 200 reply is parsed into the server's count plus a list of
 * SearchResultItem built from the items array. Each item is then checked against the current
 * user's jid and the local friend records to set its friendStatus. Any failure ends in a null
 * result rather than an exception.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.JsonUtil;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriend extends HttpTemplate{

    private static final String TAG = SearchFriend.class.getSimpleName();
    
    private static final String SEARCH_TYPE = "searchtype";
    
    private static final String INDEX = "index";
    
    private static final String MAX = "max";
    
    private static final String NAME = "name";
    
    private static final String SEX = "sex";
    
    /**
     * searchtype value for a name search. Types other than name and sex send only searchtype,
     * index and max.
     */
    public static final int SERACH_NAME = 1;
    
    //查询方式 3:性别,1:名字
    public static final int SERACH_SEX = 3;
    
    /**
     * Values for SearchResultItem.friendStatus. setFriendStatus assigns only IS_MYSELF and
     * IS_OLD_FRIEND, so every other item keeps the default -1.
     */
    public static final int IS_MYSELF = 0;
    public static final int IS_NEW_FRIEND = 1;
    public static final int IS_OLD_FRIEND = 2;
    public static final int IS_BLACKLIST_FRIEND = 3;
    
    private int mSearchType;
    
    /**
     * mIndex and mMax are sent unchanged as the index and max paging fields.
     */
    private int mIndex;
    
    private int mMax;

    private String mSearchName;
    
    /**
     * Sent only for a sex search, and only when it is 1 or 2.
     */
    private int mSex;
    
    /**
     * Nothing is checked here. The name for a name search comes separately from setSearchName, and
     * sex is ignored unless searchType is SERACH_SEX.
     */
    public SearchFriend(int index, int max, int searchType, int sex) {
        this.mIndex = index;
        this.mMax = max;
        this.mSearchType = searchType;
        this.mSex = sex;
    }

    /** The name sent with the name search type (SERACH_NAME). */
    public void setSearchName(String searchName) {
        this.mSearchName = searchName;
    }
    @Override
    public String getServerUrl() {
        return ServerInterface.SEARCH_FRIENDS;
    }

    /**
     * Field order is searchtype, then the optional name or sex, then index and max. Example: type
     * 3, sex 2, index 0, max 20 gives searchtype=3, sex=2, index=0, max=20. With sex 0 the sex
     * field is dropped, and a name search with an empty name sends no name field.
     */
    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair(SEARCH_TYPE, String.valueOf(this.mSearchType)));
        if (mSearchType == SERACH_NAME) {
            if (!TextUtils.isEmpty(mSearchName)) {
                postParameters.add(new BasicNameValuePair(NAME, mSearchName));
            }
        }
        //查询方式 3:性别,1:名字
        else if (mSearchType == SERACH_SEX) {
            if (mSex == 2 || mSex == 1) {
                postParameters.add(new BasicNameValuePair(SEX, String.valueOf(mSex)));
            }
        }
        postParameters.add(new BasicNameValuePair(INDEX, String.valueOf(this.mIndex)));
        postParameters.add(new BasicNameValuePair(MAX, String.valueOf(this.mMax)));
        return postParameters;
    }
    
    /**
     * Returns null when the status code is not 200 or when anything throws, including JSON without
     * count or items. Otherwise count is the server's count field. It can differ from the list
     * size, because items without a nickname are dropped.
     */
    public GetSearchFriendResult getSearchFriend() {
        GetSearchFriendResult result = null;
        try {
            String response = executeAuthedHttpPost(getServerUrl());
            if (200 == getStatusCode()) {
                int count = parseCount(response);
                List<SearchResultItem> list = parseResult(response);
                // Statuses are set only after parsing, since each lookup needs the item's parsed
                // jid.
                setFriendStatus(list);
                result = new GetSearchFriendResult(list, count);
            }
        }
        catch (Exception e) {
            LogX.e(TAG, e);
        }
        return result;
    }
    
    /**
     * getInt throws JSONException when count is absent or not numeric, and getSearchFriend turns
     * that into a null result.
     */
    private int parseCount(String result) throws JSONException {
        JSONObject jo = new JSONObject(result);
        return jo.getInt("count");
    }
    
    private List<SearchResultItem> parseResult(String result) throws JSONException {
        JSONObject jo = new JSONObject(result);
        JSONArray arr = jo.getJSONArray("items");
        int arrLength = arr.length();
        List<SearchResultItem> result1 = new ArrayList<SearchResultItem>();
        for (int i = 0; i < arrLength; i++) {
            // The cast throws ClassCastException for a non-object element. getSearchFriend catches
            // it, so the whole search returns null.
            JSONObject temp = (JSONObject) arr.get(i);
            // Items rejected by parseItem are skipped, so the list can be shorter than the items
            // array.
            if (parseItem(temp) != null) {
                result1.add(parseItem(temp));
            }
        }
        return result1;
    }
    
    private SearchResultItem parseItem(JSONObject temp) throws JSONException {
        String nickName = JsonUtil.getStringOrNull(temp, "nickname");
        // An empty nickname or the literal text null rejects the item. No other field is required.
        if (TextUtils.isEmpty(nickName) || TextUtils.equals("null", nickName)) {
            LogX.w(TAG, "---error when parse SearchResultItem--- nick name is null---");
            return null;
        }
        SearchResultItem friend = new SearchResultItem();
        friend.setNickName(nickName);
        friend.setCtry(JsonUtil.getStringOrNull(temp, "ctry"));
        friend.setJid(JsonUtil.getStringOrNull(temp, "jid"));
        friend.setLocality(JsonUtil.getStringOrNull(temp, "locality"));
        //如果服务器端返回的没有,则属性值为-1,表示未知状态
        String ssex = JsonUtil.getStringOrNull(temp, "sex");
        // An empty or missing sex becomes -1 (unknown); otherwise LoginUtils.serverSex2Local maps
        // the server value.
        if (TextUtils.isEmpty(ssex)) {
            friend.setSex(-1);
        } else {
            friend.setSex(LoginUtils.serverSex2Local(ssex));
        }
        friend.setSign(JsonUtil.getStringOrNull(temp, "sign"));
        friend.setName(JsonUtil.getStringOrNull(temp, "name"));
        friend.setSuningId(JsonUtil.getStringOrNull(temp, "snid"));
        friend.setPhoto(JsonUtil.getStringOrNull(temp, "photoname"));
        friend.setRegion(JsonUtil.getStringOrNull(temp, "region"));
        return friend;
    }

    /**
     * Both jids pass through LoginUtils.rightJid before comparison, so they match when their
     * normalized forms are equal.
     */
    private boolean isMyself(String jid) {
        return TextUtils.equals(LoginUtils.rightJid(UserUtils.currentUserJID()),
                LoginUtils.rightJid(jid));
    }

    /**
     * A jid counts as an existing friend only when a local record loads and its status is 0. No
     * record, or any other status, returns false.
     */
    private boolean isOldFriend(String jid) {
        SmallVcard fi = NewFriendOperation.loadPersonInfo(jid);
        return null != fi && fi.getStatus() == 0;
    }

    /**
     * The self check runs first, so the user's own entry is never marked as an old friend. Each
     * remaining item costs one local record lookup.
     */
    private void setFriendStatus(List<SearchResultItem> resultList) {
        for (SearchResultItem people : resultList) {
            String jid = people.getJid();
            if (isMyself(jid)) {
                people.setFriendStatus(IS_MYSELF);
            } else if (isOldFriend(jid)) {
                people.setFriendStatus(IS_OLD_FRIEND);
            }
        }
    }

    /**
     * This is an inner, non-static class, so an instance needs an enclosing SearchFriend.
     * parseItem fills the server fields. mobileNumber, userName, status and localPhotoPath stay
     * null here, while sex and friendStatus start at -1.
     */
    public class SearchResultItem {
        private String mobileNumber = null;
        private int sex = -1;
        private String name = null;
        private String photo = null;
        private String userName = null;
        private String locality = null;
        private String jid = null;
        private String nickName = null;
        private String suningId = null;
        private String region = null;
        private String ctry = null;
        private String status = null;
        private String sign = null;
        private String localPhotoPath = null;
        private int friendStatus = -1;

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSuningId() {
            return suningId;
        }

        public void setSuningId(String suningId) {
            this.suningId = suningId;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getLocality() {
            return locality;
        }

        public void setLocality(String locality) {
            this.locality = locality;
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getCtry() {
            return ctry;
        }

        public void setCtry(String ctry) {
            this.ctry = ctry;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getLocalPhotoPath() {
            return localPhotoPath;
        }

        public void setLocalPhotoPath(String localPhotoPath) {
            this.localPhotoPath = localPhotoPath;
        }

        public int getFriendStatus() {
            return friendStatus;
        }

        public void setFriendStatus(int friendStatus) {
            this.friendStatus = friendStatus;
        }

    }
    
    /**
     * Pairs the parsed items with the server's count field. The two are set independently and need
     * not agree.
     */
    public class GetSearchFriendResult {
        private List<SearchResultItem> mList;
        private int mCount;
        
        public GetSearchFriendResult(List<SearchResultItem> list, int count) {
            this.mList = list;
            this.mCount = count;
        }
        
        public List<SearchResultItem> getSearchResultItems() {
            return mList;
        }
        
        public void setSearchResultItems(List<SearchResultItem> list) {
            this.mList = list;
        }
        
        public int getCount() {
            return mCount;
        }
        
        public void setCount(int c) {
            this.mCount = c;
        }
    }
    
}
