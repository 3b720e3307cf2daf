/*
 * Downloads the user's app groups as a tree and stores them locally. The request carries the last
 * saved tree version from VersionProvider. getMyAppsByGroup posts the request and, on HTTP 200,
 * passes the body to parseResponse, which checks the reply code. parseResult and the recursive
 * parseGroup then turn the "result" array into AppGroupBean and AppBean objects and save them
 * through AppUtils.addAllGroups. The new version is written back only after the groups have been
 * handled, so the next call asks only for later changes.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.AppBaseBean;
import com.mivaro.imengine.model.AppBean;
import com.mivaro.imengine.model.AppGroupBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.AppUtils;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.apps.AppTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyAppsByGroup extends HttpTemplate {

    private static final String TAG = GetMyAppsByGroup.class.getSimpleName();

    /**
     * Reply code that parseResponse accepts as success but never parses, so nothing is stored and
     * the saved version stays as it is.
     */
    protected static final int NO_NEED_TO_REFRESH = 4;

    public static final String ME_GROUP_ID = "group2";

    public static final String FIND_GROUP_ID = "group1";

    public static final String GROUP_ROOT_ID = "root";

    private String mErrorMessage = "";

    /**
     * Read once when the object is built, so the version sent is the one stored at that moment,
     * not at the time of the request.
     */
    private long mVersion = VersionProvider.getInstance()
        .getVersion("version_provider_my_app_group");

    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_MY_APPS_BYGROUP;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("version", String.valueOf(mVersion)));
        parameters.add(new BasicNameValuePair("dcType", "mobile"));
        return parameters;
    }

    public void getMyAppsByGroup() {
        try {
            String responseData = this.executeHttpPost(getServerUrl());
            // Only HTTP 200 bodies are parsed; any other status is dropped without logging, and
            // the response is logged only after parsing succeeds.
            if (getStatusCode() == 200) {
                parseResponse(responseData);
                LogX.d(TAG, responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }

    private void parseResponse(String responseData) throws JSONException {
        int code = getCode(responseData);
        if (code == 0 || code == NO_NEED_TO_REFRESH) {
            if (code != NO_NEED_TO_REFRESH) {
                JSONObject json = new JSONObject(responseData);
                if (json.has("version") && json.has("result")) {
                    parseResult(json.optJSONArray("result"));
                    // The version is saved after parseResult, so if parsing throws, the old
                    // version is sent again next time and the full tree is fetched again. An empty
                    // "result" still reaches addAllGroups with an empty list but leaves the
                    // version unchanged.
                    if (json.optJSONArray("result").length() != 0) {
                        long version = json.getLong("version");
                        VersionProvider.getInstance().setVersion(
                            "version_provider_my_app_group", version);
                        VersionProvider.getInstance().flush(
                            "version_provider_my_app_group");
                    }
                }
            }
        }
        else {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                getServerUrl(), getStatusCode(), getLogMessage());
        }
    }

    private void parseResult(JSONArray groups) {
        int size = groups.length();
        ArrayList<AppBaseBean> groupList = new ArrayList<AppBaseBean>();
        for (int i = 0; i < size; i++) {
            JSONObject object = groups.optJSONObject(i);
            // Top-level entries without "groupId" are skipped; every kept group gets "root" as its
            // parent and has its red mark set before it is added.
            if (object.has("groupId")) {
                AppGroupBean group = parseGroup(object, GROUP_ROOT_ID);
                AppTools.setRedMarkOfAppGroup(group);
                groupList.add(group);
            }
        }
        AppUtils.addAllGroups(groupList);
    }

    /**
     * Builds one group and walks its "child" array recursively. Children are told apart by the
     * presence of "groupId": those with it become nested groups whose parent is this group's id,
     * and the rest become apps.
     */
    private AppGroupBean parseGroup(JSONObject object, String parentId) {
        AppGroupBean group = new AppGroupBean();
        group.setParentId(parentId);
        group.setGroupId(object.optString("groupId"));
        group.setName(object.optString("name"));
        group.setSort(object.optInt("sort"));
        group.setIcon(object.optString("icon"));
        if (object.has("child")) {
            JSONArray childList = object.optJSONArray("child");
            ArrayList<AppBaseBean> children = new ArrayList<AppBaseBean>();
            int childSize = childList.length();
            for (int i = 0; i < childSize; i++) {
                JSONObject child = childList.optJSONObject(i);
                if (child.has("groupId")) {
                    AppGroupBean item = parseGroup(child, group.getGroupId());
                    if (item != null) {
                        children.add(item);
                    }
                }
                else {
                    String appCode = child.optString("appCode");
                    String appName = child.optString("name");
                    String appDescription = child.optString("description");
                    String appUrl = child.optString("mobileUrl");
                    String appIcon = child.optString("icon");
                    int subType = child.optInt("subType");
                    boolean bindService = child.optBoolean("bindService");
                    int sort = child.optInt("sort");
                    long remindVersion = 0;
                    // Stays 0 when the key is missing; optLong alone would also give 0, so the has
                    // check only makes that default explicit.
                    if (child.has("remindVersion")) {
                        remindVersion = child.optLong("remindVersion");
                    }
                    AppBean resultBean = new AppBean();
                    resultBean.setName(appName);
                    resultBean.setIcon(appIcon);
                    resultBean.setAppCode(appCode);
                    resultBean.setDescription(appDescription);
                    resultBean.setMobileUrl(appUrl);
                    resultBean.setSubType(subType);
                    resultBean.setBindService(bindService);
                    // Every app built here is flagged as sub and given the enclosing group's id as
                    // its parent.
                    resultBean.setSub(true);
                    resultBean.setSort(sort);
                    resultBean.setParentId(group.getGroupId());
                    resultBean.setRemindVersion(remindVersion);
                    children.add(resultBean);
                }
            }
            group.setChildren(children);
        }
        return group;
    }

}
