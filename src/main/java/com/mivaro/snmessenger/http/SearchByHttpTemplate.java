/*
 * Runs a paged contact search by posting the key, page number, page size and an organization flag
 * to the search endpoint. Two entry points send the same request but parse the response
 * differently. getResponseData groups results into a user list and an organization list of
 * OstEntity. getResponseData2 returns one flat SearchBean list and stores the total count for
 * getTotalCount. Both return null on a non-200 status, a missing data object or any exception.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.search.Entitys;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchByHttpTemplate extends HttpTemplate {
    private static final String TAG = SearchByHttpTemplate.class.getSimpleName();

    /**
     * 页码从1开始
     */
    private int mPageNo = 1;

    /**
     * 搜索结果总数
     */
    private int mTotalCount = 0;

    private String mSearchKey;
    private int mPageSize;
    private boolean mContainOrg;

    public SearchByHttpTemplate(String key, int pageNo, int pageSize, boolean containOrg) {
        mSearchKey = key;
        mPageNo = pageNo;
        mPageSize = pageSize;
        mContainOrg = containOrg;
    }

    public SearchByHttpTemplate(String key, int pageNo, int pageSize) {
        // Defaults containOrg to false.
        this(key, pageNo, pageSize, false);
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_ADDR_SEARCH_CONTACT;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("searchText", mSearchKey));
        paras.add(new BasicNameValuePair("pageNo", String.valueOf(mPageNo)));
        paras.add(new BasicNameValuePair("pageSize", String.valueOf(mPageSize)));
        paras.add(new BasicNameValuePair("containOrg", String.valueOf(mContainOrg)));
        return paras;
    }

    public List<List<Entitys.OstEntity>> getResponseData() {
        List<List<Entitys.OstEntity>> resList = null;
        try {
            String result = executeHttpPost(getServerUrl());
            // A non-200 status leaves resList null, so callers must tell this null apart from the
            // empty list parseResult can return.
            if (getStatusCode() == HttpStatus.SC_OK) {
                resList = parseResult(result);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return resList;
    }

    public List<Entitys.SearchBean> getResponseData2() {
        List<Entitys.SearchBean> resList = null;
        try {
            String result = executeHttpPost(getServerUrl());
            if (getStatusCode() == HttpStatus.SC_OK) {
                resList = parseResult2(result);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return resList;
    }

    private List<List<Entitys.OstEntity>> parseResult(String result) throws JSONException {
        // Returns an empty outer list when both arrays are absent or empty. Otherwise it returns a
        // two-element list with users first and organizations second, even if one of the two inner
        // lists is empty.
        List<List<Entitys.OstEntity>> resList = new ArrayList<>();
        List<Entitys.OstEntity> userList = new ArrayList<Entitys.OstEntity>();
        List<Entitys.OstEntity> orgList = new ArrayList<Entitys.OstEntity>();
        JSONObject jsonObject = getData(result);
        if (null == jsonObject) {
            return null;
        }

        // isNull treats a missing key and an explicit JSON null alike, so either case skips the
        // array.
        if (!jsonObject.isNull("userList")) {
            JSONArray array = jsonObject.getJSONArray("userList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                // The second argument is 1 for entries from userList and 0 for entries from
                // orgList.
                Entitys.OstEntity ostEntity = new Entitys.OstEntity(object, 1);
                userList.add(ostEntity);
            }
        }

        if (!jsonObject.isNull("orgList")) {
            JSONArray array = jsonObject.getJSONArray("orgList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                Entitys.OstEntity ostEntity = new Entitys.OstEntity(object, 0);
                orgList.add(ostEntity);
            }
        }

        // One user and no organizations yields [[user], []], while no entries at all yields [].
        if (!userList.isEmpty() || !orgList.isEmpty()) {
            resList.add(userList);
            resList.add(orgList);
        }

        return resList;
    }

    private List<Entitys.SearchBean> parseResult2(String result) throws JSONException {
        List<Entitys.SearchBean> resList = new ArrayList<>();
        JSONObject jsonObject = getData(result);
        if (null == jsonObject) {
            return null;
        }
        // Stored for getTotalCount; the field keeps its previous value when the key is absent or
        // null.
        if (!jsonObject.isNull("count")) {
            mTotalCount = jsonObject.getInt("count");
        }

        if (!jsonObject.isNull("userList")) {
            JSONArray array = jsonObject.getJSONArray("userList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                // The first argument is -1 for userList entries and 5 for orgList entries. Users
                // come first in the flat list, followed by organizations.
                Entitys.SearchBean ostEntity = new Entitys.SearchBean(-1, object);
                resList.add(ostEntity);
            }
        }

        if (!jsonObject.isNull("orgList")) {
            JSONArray array = jsonObject.getJSONArray("orgList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                Entitys.SearchBean ostEntity = new Entitys.SearchBean(5, object);
                resList.add(ostEntity);
            }
        }
        return resList;
    }
}
