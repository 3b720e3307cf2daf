/*
 * Fetches the recommended app list for one role, sending the role's stored version, and broadcasts
 * the parsed apps on the EventBus. The raw JSON result is cached in account preferences under a
 * per-role key before parsing, so the cache holds the server text even if parsing then fails. Each
 * array element is turned into a WorkbenchAppBean by HttpEntityResolver, and null results are
 * skipped. The version is written back and the GetRecommendedLisEvent is posted only when the
 * whole array parses. Not being logged in, an empty role id, a null response or a nonzero code
 * each return without any event.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.RoleWorkbenchGetRecommendedAppListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版工作台模块：该角色推荐应用列表模块
 */
public class RoleWorkbenchGetRecommendAppListRunnable extends BusinessRunnable
{

    private String mRoleId;

    public RoleWorkbenchGetRecommendAppListRunnable(String roleId)
    {
        mRoleId = roleId;
    }

    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            return;
        }
        if (TextUtils.isEmpty(mRoleId))
        {
            return;
        }
        String versionKey = String.format("version_provider_workbench_current_role_recommended_%s", mRoleId);
        long version = VersionProvider.getInstance().getVersion(versionKey);

        RoleWorkbenchGetRecommendedAppListEntity entity = HttpExecutorManager.roleWorkbenchGetRecommedList(mRoleId, version);
        if (entity == null)
        {
            return;
        }
        if (entity.getCode() != 0)
        {
            return;
        }
        String json = entity.getResult();
        SharedPreferences accountSharedPreferences1 = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        // apply writes to disk asynchronously, so the cache may not yet be persisted when the
        // event is delivered.
        accountSharedPreferences1.edit().putString(String.format("workbench_current_role_recommend_cache_%s", mRoleId), json).apply();

        try
        {
            // A result that is not a JSON array throws JSONException here, which skips both the
            // version update and the event; the cache write above has already happened.
            JSONArray array = new JSONArray(json);
            ArrayList<WorkbenchAppBean> recommendApps = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
            {
                // optJSONObject yields null for an element that is not an object, and that null is
                // passed to the resolver; only non-null beans are kept.
                JSONObject obj = array.optJSONObject(i);
                WorkbenchAppBean roleWorkbenchAppBean = HttpEntityResolver.parseRoleWorkbenchAppBean(obj, mRoleId);
                if (roleWorkbenchAppBean != null)
                {
                    recommendApps.add(roleWorkbenchAppBean);
                }
            }
            VersionProvider instance = VersionProvider.getInstance();
            instance.setVersion(versionKey, entity.getVersion());
            instance.flush(versionKey);
            EventBus.getDefault().post(new UiEvents.GetRecommendedLisEvent(recommendApps, mRoleId));

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
