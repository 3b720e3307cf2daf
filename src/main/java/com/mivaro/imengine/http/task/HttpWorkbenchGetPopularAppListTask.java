/*
 * Loads the user's popular workbench entries, including folders, and splits them into three lists:
 * popular entries, folders and plain apps. The request sends the given version along with fixed
 * dcType, ignoreSub and merged flags. parse walks the result array, where type 0 is an app and
 * type 2 is a folder; a folder with one child is flattened into a single popular entry, while a
 * larger folder contributes its apps and itself. Code 4 leaves the entity without lists and is not
 * reported, and other nonzero codes go to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.WorkbenchGetPopularAppListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.model.WorkbenchPopularBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取常用应用列表(包含文件夹)
 */
public class HttpWorkbenchGetPopularAppListTask
        extends BaseHttpTask<WorkbenchGetPopularAppListEntity> {

    public long version;

    public HttpWorkbenchGetPopularAppListTask(long version) {
        this.version = version;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_WORKBENCH_GET_POPULAR_APP_LIST;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<>();
        params.put("dcType", "mobile");
        params.put("version", String.valueOf(version));
        params.put("ignoreSub", String.valueOf(true));
        params.put("merged", String.valueOf(true));
        return params;
    }

    @Override
    public WorkbenchGetPopularAppListEntity parse(HttpResponse httpResponse) {
        String response = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(response);
        if (jsonObject == null) {
            return null;
        }

        WorkbenchGetPopularAppListEntity entity = new WorkbenchGetPopularAppListEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        entity.setDesc(jsonObject.optString("desc"));
        if (code == 0) {
            JSONArray array = jsonObject.optJSONArray("result");
            // The server's version is stored before the null check on result, so it is kept even
            // when result is missing.
            entity.setVersion(jsonObject.optLong("version"));
            if (array == null) {
                return entity;
            }
            ArrayList<WorkbenchPopularBean> populars = new ArrayList<>();
            ArrayList<WorkbenchAppFolderBean> folders = new ArrayList<>();
            ArrayList<WorkbenchAppBean> apps = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                // popularBean is reset for each item. The one-child folder branch relies on this,
                // because it adds the bean only when the child's type matched.
                WorkbenchPopularBean popularBean = null;
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                //可能出现的都是type为0和2的bean,type为0是应用，type为2是文件夹
                int type = obj.optInt("type");
                if (type == 2) {
                    // Folders are resolved by HttpEntityResolver. A null folder, or one with no
                    // children, is skipped and adds nothing to any list.
                    WorkbenchAppFolderBean appFolderBean = HttpEntityResolver.
                            parseWorkbenchAppFolderBean(obj);
                    if (appFolderBean == null || appFolderBean.getChildren() == null
                            || appFolderBean.getChildren().isEmpty()) {
                        continue;
                    }
                    ArrayList<WorkbenchAppBaseBean> appBaseBeans = appFolderBean.getChildren();
                    //如果不是两个及以上，不走文件夹的逻辑
                    if (appBaseBeans.size() == 1) {
                        //不能直接写入到populars的数组中去，需要转化为population类型
                        WorkbenchAppBaseBean appBaseBean = appBaseBeans.get(0);
                        // A one-child folder is not kept as a folder. Its child becomes a popular
                        // entry, with the app code as id for an app (type 0) or the group id for a
                        // group (type 1); a child of any other type adds nothing.
                        if (appBaseBean.getType() == 0) {
                            //为应用，当作常用应用进行存取
                            popularBean = new WorkbenchPopularBean();
                            popularBean.setId(((WorkbenchAppBean) appBaseBean).getAppCode());
                            popularBean.setType(appBaseBean.getType());
                        } else if(appBaseBean.getType() == 1) {
                            //如果为应用分组，当初分组类型存储到populars中
                            popularBean = new WorkbenchPopularBean();
                            popularBean.setId(((WorkbenchAppGroupBean) appBaseBean).getId());
                            popularBean.setType(appBaseBean.getType());
                        }
                        if (popularBean != null) {
                            populars.add(popularBean);
                        }
                        // This continue skips the generic parse below, so a one-child folder never
                        // adds its own popular entry, nor anything to folders or apps.
                        continue;
                    } else {
                        //添加文件夹对应的所有应用到apps中
                        for (WorkbenchAppBaseBean mAppBaseBean: appBaseBeans) {
                            // Only app children (type 0) are added to apps, while groups stay only
                            // inside the folder's children. For example, a folder with two apps
                            // and one group adds two apps and one folder.
                            if (mAppBaseBean.getType() == 0) {
                                apps.add(((WorkbenchAppBean)mAppBaseBean));
                            }
                        }
                        folders.add(appFolderBean);
                    }
                } else if (type == 0) {
                    // Top-level apps are parsed with the extra key "popular_role_id" passed to the
                    // resolver.
                    apps.add(HttpEntityResolver.parseRoleWorkbenchAppBean(obj, "popular_role_id"));
                }

                // Every item that reaches this point, whether a multi-child folder, an app or any
                // other type, is also parsed as a popular entry. Types other than 0 and 2 add only
                // this entry.
                popularBean = HttpEntityResolver.parseWorkbenchPopularBean(obj);
                if(popularBean != null) {
                    populars.add(popularBean);
                }
            }
            entity.setPopulars(populars);
            entity.setFolders(folders);
            entity.setApps(apps);
        } else if (code == 4) {
            //加载完成
        } else {
            // Code 4 is handled above without reporting, so only the other nonzero codes reach
            // this call.
            reportException(response);
        }
        return entity;
    }
}
