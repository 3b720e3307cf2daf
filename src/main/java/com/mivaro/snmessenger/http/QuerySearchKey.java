/*
 * Searches contacts by text one page at a time and turns each user in the reply into a
 * ContactsEntity that wraps a StaffBean and an online state. getContactList posts the search text,
 * page number and page size with containOrg false. parseResult checks the code, stores the overall
 * match count and sorts the page by compare-group key through ComparatorUser. getTotalCount
 * reflects only the last successful parse on the same instance. Any failure returns null.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.OnlineStatus;
import com.mivaro.logic.util.SortKey;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.contactslettersearch.ContactsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerySearchKey extends HttpTemplate {
    private static final String TAG = QuerySearchKey.class.getSimpleName();
    private String mSearchKey = null;
    private int mPageNo;
    /**
     * The match count the server reports across all pages; it stays 0 until a parse succeeds.
     */
    private int mTotalCount;
    private int mPageSize;

    public QuerySearchKey(String key, int pageNo, int pageSize) {
        this.mPageNo = pageNo;
        this.mPageSize = pageSize;
        this.mSearchKey = key;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_ADDR_SEARCH_CONTACT;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("searchText", this.mSearchKey));
        postParameters.add(new BasicNameValuePair("pageNo", String.valueOf(this.mPageNo)));
        postParameters.add(new BasicNameValuePair("pageSize", String.valueOf(this.mPageSize)));
        postParameters.add(new BasicNameValuePair("containOrg", String.valueOf(false)));
        return postParameters;
    }

    /**
     * Returns null when there is no response, the code is non-zero or any exception is thrown.
     */
    public List<ContactsEntity> getContactList() {
        List<ContactsEntity> contacts = null;
        String responseData = null;
        try {
            responseData = executeHttpPost(getServerUrl());
            if (responseData != null) {
                contacts = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return contacts;
    }

    public int getTotalCount() {
        return this.mTotalCount;
    }

    private List<ContactsEntity> parseResult(String response) throws JSONException {
        ContactsEntity c;
        JSONObject temp;
        List<ContactsEntity> contactList = new ArrayList<ContactsEntity>();
        JSONObject jsonObject = new JSONObject(response);
        // getInt throws if "code" is missing or not numeric; getContactList catches that and
        // returns null.
        int code = jsonObject.getInt("code");
        if (code != 0) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                    getServerUrl(), getStatusCode(), getLogMessage());
            contactList = null;
        } else {
            JSONObject data = jsonObject.getJSONObject("data");
            if (data == null) {
                contactList = null;
            } else {
                this.mTotalCount = data.getInt("count");
                JSONArray userJsonArray = (JSONArray) data.get("userList");
                for (int i = 0; i < userJsonArray.length(); i++) {
                    temp = (JSONObject) userJsonArray.get(i);
                    c = parseContact(temp);
                    contactList.add(c);
                }
                // Collections.sort is stable, so contacts with the same group key keep the
                // server's order.
                ComparatorUser comp1 = new ComparatorUser();
                // 通过Collections的sort方法进行排序
                Collections.sort(contactList, comp1);
            }
        }
        return contactList;
    }

    private ContactsEntity parseContact(JSONObject temp) throws JSONException {
        String name = temp.optString("nickName", null);
        String jid = temp.optString("userId", null);
        String jobTitle = temp.optString("duty", null);
        String email = temp.optString("email", null);
        String employeeCode = temp.optString("employeeCode", null);
        String orgName = temp.optString("orgName", null);
        String mobile = temp.optString("mobile", null);
        String otherPhone = temp.optString("otherPhone", null);
        String photoName = temp.optString("photoName", null);
        int sex = temp.optInt("sex", -1);
        // spellingSort serves as the compare key and is also passed to SortKey.getCompareGroupKey
        // to derive the group key used for sorting.
        String spellingSort = temp.optString("spellingSort", null);
        boolean isOnline = false;
        if (temp.has("presenceList")) {
            // Only the first presence entry decides the online state, through its "available"
            // flag.
            JSONArray arr = temp.getJSONArray("presenceList");
            // Only the first presence entry decides online state. An empty "presenceList" array
            // leaves the contact offline.
            JSONObject presence = arr.optJSONObject(0);
            isOnline = presence != null && presence.optBoolean("available", false);
        }
        StaffBean staff = new StaffBean();
        staff.setJob(jobTitle);
        staff.setEmail(email);
        staff.setEmployeeCode(employeeCode);
        staff.setName(name);
        staff.setDepartment(orgName);
        // The JSON "mobile" field goes to the business telephone and "otherPhone" to the personal
        // phone.
        staff.setBusinessTelephone(mobile);
        staff.setPersonalPhone(otherPhone);
        staff.setPortraitId(photoName);
        staff.setSex(sex);
        staff.setCompareKey(spellingSort);
        staff.setCompareGroupKey(SortKey.getCompareGroupKey(spellingSort));
        staff.setJid(jid);
        ContactsEntity c = new ContactsEntity();
        c.setStaff(staff);
        c.setOnline(isOnline ? OnlineStatus.ONLINE : OnlineStatus.OFFLINE);
        return c;
    }

    /**
     * Orders contacts by group key only, with "#" compared as "_". Because '_' (0x5F) comes after
     * 'A' to 'Z' (0x41 to 0x5A), a "#" group sorts after the uppercase-letter groups: "#" against
     * "Z" compares "_" with "Z" and returns a positive value. Both group keys must be non-null.
     */
    public class ComparatorUser implements Comparator<ContactsEntity> {

        @Override
        public int compare(ContactsEntity user0, ContactsEntity user1) {
            String c0 = user0.getStaff().getCompareGroupKey();
            String c1 = user1.getStaff().getCompareGroupKey();
            if (c0.equals("#")) {
                c0 = "_";
            }
            if (c1.equals("#")) {
                c1 = "_";
            }
            return c0.compareTo(c1);
        }
    }

}
