/*
 * Loads one contact's profile from the server and maps it to a StaffBean. The constructor looks up
 * the locally stored staff record to get its full version, which setParameters sends with the user
 * id. getResponseData posts to the URL chosen by getServerUrl and, on HTTP 200, passes the body to
 * parseResult. parseResult records the reply code for getResponseCode and converts the data object
 * through parseItem. parseItem fills the bean, replacing an empty sex, an empty address part, a
 * self or "null" leader and the special bean account name.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.sync.LoginUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonDetail extends HttpTemplate {
    private static final String TAG = GetPersonDetail.class.getSimpleName();

    private String mJID;
    private long mVersion;
    /**
     * Stays -1 until a 200 response has been parsed, so callers can tell "never parsed" apart from
     * a real reply code.
     */
    private int mResponseCode = -1;
    private boolean mIsFullVersion = true;

    public GetPersonDetail(String jid) {
        mJID = jid;
        StaffBean staff = ContactUtils.getStaff(jid);
        // With no local record the version sent is -1.
        mVersion = staff == null ? -1 : staff.getFullVersion();
    }

    @Override
    public String getServerUrl() {
        // mIsFullVersion starts true and no shown code changes it, so the full-profile URL is the
        // one used.
        return mIsFullVersion ? ServerInterface.HTTP_ADDR_LOAD_FULL
            : ServerInterface.HTTP_ADDR_LOAD_SAMLL;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("userId", mJID));
        postParameters.add(new BasicNameValuePair("fullVersion", String.valueOf(mVersion)));
        return postParameters;
    }

    public StaffBean getResponseData() {
        StaffBean staff = null;
        try {
            String responseData = executeHttpPost(getServerUrl());
            // Non-200 responses are not parsed and return null while mResponseCode keeps its
            // previous value.
            if (getStatusCode() == 200) {
                staff = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
            staff = null;
        }
        return staff;
    }

    private StaffBean parseResult(String response) throws JSONException {
        StaffBean bean = null;
        mResponseCode = getCode(response);
        if (mResponseCode != 0) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                getServerUrl(), getStatusCode(), getLogMessage());
        }
        else {
            JSONObject data = getData(response);
            if (data == null) {
                bean = null;
            }
            else {
                bean = parseItem(data);
            }
        }
        return bean;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    private StaffBean parseItem(JSONObject item) {
        String companyCode = item.optString("companyCode", null);

        String employeeCode = item.optString("employeeCode", null);
        String email = item.optString("email", null);
        String moblie = item.optString("mobile", null);
        String otherPhone = item.optString("otherPhone", null);
        String duty = item.optString("duty", null);

        String orgName = item.optString("orgName", null);

        String nickname = item.optString("nickName", null);
        String leaderName = item.optString("leaderName", null);
        String leaderUserId = item.optString("leaderUserId", null);

        String sex = item.optString("sex", null);
        int status = item.optInt("status", -1);
        String temp_jid = item.optString("userId", null);
        // The jid from the reply is reduced by ProtocolUtils.parseName before it is stored and
        // compared with the leader id.
        String userId = ProtocolUtils.parseName(temp_jid);
        long version = item.optLong("version", -1);
        long fullVersion = item.optLong("fullVersion", -1);

        String extension = item.optString("extension", null);
        String signture = item.optString("sign", null);
        String photoname = item.optString("photoName", null);
        String workplace = item.optString("location", null);

        String country = item.optString("country", null);
        String province = item.optString("province", null);
        String city = item.optString("city", null);
        String address = makeAddress(country, province, city);
        StaffBean staff = new StaffBean();
        staff.setJid(userId);
        staff.setName(nickname);
        staff.setVersion(version);
        staff.setEmployeeCode(employeeCode);
        staff.setDepartment(orgName);
        staff.setJob(duty);
        staff.setBusinessTelephone(moblie);
        staff.setExtensionPhone(extension);
        staff.setEmail(email);
        staff.setSignature(signture);
        staff.setPersonalPhone(otherPhone);
        // An empty or missing sex is stored as Integer.MAX_VALUE instead of being converted by
        // serverSex2Local.
        if (TextUtils.isEmpty(sex)) {
            staff.setSex(Integer.MAX_VALUE);
        }
        else {
            staff.setSex(LoginUtils.serverSex2Local(sex));
        }
        staff.setPortraitId(photoname);
        staff.setEmployeeStatus(status);
        staff.setArea(address);
        staff.setOffice(workplace);

        staff.setCompanyCode(companyCode);

        staff.setLeaderJid(leaderUserId);
        staff.setLeaderName(leaderName);

        // The literal text "null" is checked because optString can return it when the JSON field
        // holds a null value; a leader equal to the user is also treated as no leader.
        if (TextUtils.equals(leaderUserId, "null")
            || TextUtils.equals(leaderUserId, userId)) {// 领导为空或为本人时清空领导信息
            staff.setLeaderJid("");
            staff.setLeaderName("");

        }
        // For the special bean account, the display name is replaced with the fixed account name
        // whatever nickname the server sent.
        if (TextUtils.equals(ProtocolUtils.parseName(userId), SpecialContacts.BEAN_JID_NODE)) {
            staff.setName(SpecialContacts.BEAN_ACCOUNT_NAME);
        }
        staff.setFullVersion(fullVersion);
        LogX.d(LoginUtils.TAG, "---GetPersonDetail---" + staff.toString());
        return staff;
    }

    /**
     * Missing parts become empty strings but the spaces stay, so ("CN", null, "Nanjing") gives "CN
     * Nanjing" and all-empty parts give two spaces.
     */
    private static String makeAddress(String country, String province, String city) {
        country = TextUtils.isEmpty(country) ? "" : country;
        province = TextUtils.isEmpty(province) ? "" : province;
        city = TextUtils.isEmpty(city) ? "" : city;
        return country + " " + province + " " + city;
    }
}
