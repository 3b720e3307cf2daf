/*
 * Searches employees, and optionally organizations, by text with paging. The reply's data object
 * is split into a user list, an org list, an optional room and a total count. parse handles each
 * userList element with parseUserEmployee and each orgList element with parseUserOrganize; both
 * helpers return null only for null input, and parse drops those nulls. A success code without
 * data is reported and returns null. Any other code returns an entity that holds only the code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.Presence;
import com.mivaro.imengine.entity.http.SearchUserEntity;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.util.ChineseToPinyinTool;
import com.mivaro.imengine.util.SortKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查找员工，或群组
 * 
 */
public class HttpSearchUserTask extends BaseHttpTask<SearchUserEntity> {

    public String searchText;
    /**
     * The constructor always overwrites this default of 1 with the passed page number.
     */
    public int pageNo = 1;
    public int pageSize;
    public boolean containOrg;

    public HttpSearchUserTask(String searchText, int pageNo, int pageSize, boolean containOrg) {
        this.searchText = searchText;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        // 是否包含组织
        this.containOrg = containOrg;
    }

    /**
     * Builds a StaffBean from one user object and wraps it in a UserEmployeeEntity together with
     * orgId and presence flags. Absent string fields become "" because of optString. Null input
     * returns null.
     */
    public final UserEmployeeEntity parseUserEmployee(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        StaffBean staffBean = new StaffBean();
        staffBean.setCompanyCode(jsonObject.optString("companyCode"));
        staffBean.setCompanyName(jsonObject.optString("companyName"));
        staffBean.setJob(jsonObject.optString("duty"));
        staffBean.setEmail(jsonObject.optString("email"));
        staffBean.setEmployeeCode(jsonObject.optString("employeeCode"));
        // In this task nickName is stored as the name, whereas the members search stores it as the
        // nick.
        staffBean.setName(jsonObject.optString("nickName"));
        staffBean.setDepartment(jsonObject.optString("orgName"));
        staffBean.setBusinessTelephone(jsonObject.optString("mobile"));
        staffBean.setPersonalPhone(jsonObject.optString("otherPhone"));
        staffBean.setPortraitId(jsonObject.optString("photoName"));
        // A missing sex value reads as 0.
        staffBean.setSex(jsonObject.optInt("sex", 0));
        staffBean.setCompareKey(jsonObject.optString("spellingSort"));
        // The group key is derived from the spellingSort value set just above, so it must come
        // after setCompareKey.
        staffBean.setCompareGroupKey(SortKey.getCompareGroupKey(staffBean.getCompareKey()));
        staffBean.setJid(jsonObject.optString("userId"));
        staffBean.setLabelObjectId(jsonObject.optString("labelObjectId"));
        // The first chars are computed from getDisplayName() after the fields above have been
        // filled.
        staffBean.setFirstChars(ChineseToPinyinTool.getFirstCharsFromChinese(staffBean.getDisplayName()));
        staffBean.setHonorLevel(jsonObject.optInt("honorLevel"));

        UserEmployeeEntity employee = new UserEmployeeEntity();
        employee.setStaffBean(staffBean);
        employee.setOrgId(jsonObject.optString("orgId"));

        // Only each entry's available flag is kept, and it defaults to false. Non-object entries
        // are skipped. When presenceList is absent or is not an array, the presence list stays
        // unset.
        if (jsonObject.has("presenceList")) {
            JSONArray presenceList = jsonObject.optJSONArray("presenceList");
            if (presenceList != null) {
                ArrayList<Presence> presences = new ArrayList<Presence>();
                for (int i = 0; i < presenceList.length(); i++) {
                    JSONObject presenceJson = presenceList.optJSONObject(i);
                    if (presenceJson != null) {
                        Presence presence = new Presence();
                        presence.setAvailable(presenceJson.optBoolean("available", false));
                        presences.add(presence);
                    }
                }
                employee.setPresenceList(presences);
            }
        }
        return employee;
    }

    /**
     * Maps one org object into a UserOrganizeEntity. Here optString falls back to null, so absent
     * fields become null rather than "" as in parseUserEmployee.
     */
    public final UserOrganizeEntity parseUserOrganize(JSONObject orgJson) {
        if (orgJson == null) {
            return null;
        }
        UserOrganizeEntity org = new UserOrganizeEntity();
        org.setId(orgJson.optString("orgId", null));
        org.setOrgName(orgJson.optString("orgName", null));
        org.setFullName(orgJson.optString("fullName", null));
        org.setParentId(orgJson.optString("parentOrgId", null));
        org.setCompanyCode(orgJson.optString("companyCode", null));
        return org;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("searchText", searchText);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        // containOrg is sent as "true" or "false" and selects whether organizations are included.
        params.put("containOrg", String.valueOf(containOrg));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SEARCH_USER;
    }

    @Override
    public SearchUserEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject rootJson = parseJsonObject(result);
        if (rootJson == null) {
            return null;
        }
        SearchUserEntity entity = new SearchUserEntity();
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = rootJson.optJSONObject("data");
            // A success code with no data object is reported, and null is returned instead of an
            // entity.
            if (dataJson == null) {
                reportException(result);
                return null;
            }

            JSONArray array = null;

            array = dataJson.optJSONArray("userList");
            if (array != null) {

                ArrayList<UserEmployeeEntity> employeeList = new ArrayList<UserEmployeeEntity>();
                for (int index = 0; index < array.length(); index++) {
                    JSONObject json = (JSONObject) array.opt(index);
                    // Null employees, which come only from null input, are left out of the list.
                    UserEmployeeEntity employee = parseUserEmployee(json);
                    if (employee != null) {
                        employeeList.add(employee);
                    }
                }
                entity.setUserList(employeeList);
            }

            // The array variable is reused for orgList. A missing orgList leaves the org list
            // unset, independent of what userList held.
            array = dataJson.optJSONArray("orgList");
            if (array != null) {
                ArrayList<UserOrganizeEntity> organizeList = new ArrayList<UserOrganizeEntity>();
                for (int index = 0; index < array.length(); index++) {
                    JSONObject json = (JSONObject) array.opt(index);
                    UserOrganizeEntity organize = parseUserOrganize(json);
                    if (organize != null) {
                        organizeList.add(organize);
                    }
                }
                entity.setOrgList(organizeList);
            }
            // The room is optional and is parsed only when present.
            JSONObject roomJson = dataJson.optJSONObject("room");
            if (roomJson != null) {
                entity.setRoomBean(HttpEntityResolver.parseRoomBean(roomJson));
            }
            // 设置所有员工数量
            entity.setTotalCount(dataJson.optInt("count"));
        } else {
            // A non-zero code reports the raw body and returns the entity with just its code.
            reportException(result);
        }
        return entity;
    }

}
