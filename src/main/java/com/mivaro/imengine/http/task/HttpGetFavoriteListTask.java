/*
 * Requests a page of the user's favorites, optionally filtered by search text, and parses the
 * reply into a GetFavoriteListEntity. generateParameters sends pageNo, pageSize and searchText
 * with a fixed version value. On code 0, parse reads totalCount and the favoriteList array,
 * converting each element through FavoriteResolver. Transport failures go instead through
 * onHttpException, which returns an entity carrying the exception code as its status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.GetFavoriteListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.FavoriteResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetFavoriteListTask extends BaseHttpTask<GetFavoriteListEntity> {

    // 页码
    public int pageNo;
    // 页面大小
    public int pageSize;
    // 搜索关键字
    public String searchText;

    public HttpGetFavoriteListTask(int pageNo, int pageSize, String searchText) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.searchText = searchText;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_FAVORITE_LIST;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        // searchText is put as given, so a null value is stored in the HashMap under the
        // searchText key.
        params.put("searchText", searchText);
        // The version parameter is a fixed literal, sent on every request and independent of the
        // constructor arguments.
        params.put("version", "20160930");
        return params;
    }

    @Override
    public GetFavoriteListEntity onHttpException(HttpException e) {
        GetFavoriteListEntity entity = new GetFavoriteListEntity();
        entity.setStatusCode(e.getExceptionCode());
        return entity;
    }

    @Override
    public GetFavoriteListEntity parse(HttpResponse response) {
        String content = readResponseContent(response);
        if (TextUtils.isEmpty(content)) return null;

        JSONObject jsonObject = parseJsonObject(content);
        if (jsonObject == null) return null;

        GetFavoriteListEntity entity = new GetFavoriteListEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        switch (code) {
            case 0:
                // totalCount is read from the top level beside favoriteList, not from a nested
                // data object, and is 0 when absent.
                entity.setTotalCount(jsonObject.optInt("totalCount"));
                JSONArray favoriteListInfo = jsonObject.optJSONArray("favoriteList");
                if (favoriteListInfo != null) {
                    List<FavoriteEntity> favoriteList = new ArrayList<FavoriteEntity>();
                    int length = favoriteListInfo.length();
                    // Non-object entries, and elements FavoriteResolver returns as null, are
                    // skipped, so favoriteList may hold fewer items than the array while
                    // totalCount stays as the server sent it.
                    for (int i = 0; i < length; i++) {
                        JSONObject faviteInfo = favoriteListInfo.optJSONObject(i);
                        if (faviteInfo != null) {
                            FavoriteEntity favirioteEntity = FavoriteResolver.parseFavoriteEntityByJson(faviteInfo);
                            if (favirioteEntity != null) {
                                favoriteList.add(favirioteEntity);
                            }
                        }
                    }
                    entity.setFavoriteList(favoriteList);
                }
                break;
            case 4: // 不上报
                break;
            default:
                // Codes other than 0 and 4 are reported with the raw body, and the entity is
                // returned either way.
                reportException(content);
                break;
        }

        return entity;
    }
}
