/*
 * Fetches full details for a list of banner ids and flattens them into BannerEntity objects.
 * setParameters packs the current user id, the fixed resource name android and the ids into one
 * JSON parameter. getBannerDetailList posts it, and parseResult turns every position of every
 * returned banner into its own entity.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.session.banner.BannerEntity;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBannerDetail extends HttpTemplate {

    private static final String TAG = GetBannerDetail.class.getSimpleName();

    private List<String> mIdList = new ArrayList<String>();

    public GetBannerDetail(List<String> idList) {
        // The caller's list is kept by reference, not copied.
        this.mIdList = idList;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.GET_BANNER_DETAIL;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        String uid = String.valueOf(UserUtils.currentUserID());
        // Ids are joined by hand, with commas between them and the closing bracket after the last
        // one, and are inserted without quotes: ids 7 and 9 give [7,9].
        String ids = "[";
        for (int i = 0; i < mIdList.size(); i++) {
            if (i <= mIdList.size() - 2) {
                ids = ids + mIdList.get(i) + ",";
            } else {
                ids = ids + mIdList.get(i) + "]";
            }
        }
        // resName is always android here; uid is the current user id, sent as a quoted string.
        String banners = "{\"uid\":\"" + uid + "\",\"resName\":\"android\",\"bannerIds\":" + ids + "}";

        postParameters.add(new BasicNameValuePair("banners", banners));
        return postParameters;
    }

    /**
     * Returns null when the reply is null or any exception occurs, including a missing key in any
     * one banner, so one malformed entry discards the whole result. A nonzero reply code gives an
     * empty list instead.
     */
    public List<BannerEntity> getBannerDetailList() {
        List<BannerEntity> bannerEntityList = null;
        List<BannerEntity> idList = new ArrayList<BannerEntity>();

        String responseData = "";
        try {
            responseData = executeHttpPost(getServerUrl());
            if (responseData != null) {
                idList = parseResult(responseData);
                bannerEntityList = idList;
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return bannerEntityList;
    }

    private List<BannerEntity> parseResult(String response) throws JSONException {
        List<BannerEntity> bannerEntityList = new ArrayList<BannerEntity>();
        int code = getCode(response);
        // A nonzero code logs an access error and leaves the result empty.
        if (code != 0) {
            LogX.customData4HttpAccessError(UserUtils.currentLoginName(), getServerUrl(),
                    getStatusCode(), getLogMessage());
        } else {
            JSONObject json = new JSONObject(response);
            JSONArray data = json.getJSONArray("banners");
            if (data.length() != 0) {
                // Each banner yields one entity per position, repeating the banner's id, title,
                // times and version in each; a banner with no positions yields none. Two banners
                // with three positions each give six entities.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject banners = data.getJSONObject(i);
                    String bannerId = banners.getString("bannerId");
                    String title = banners.getString("title");
                    long stime = banners.getLong("stime");
                    long etime = banners.getLong("etime");
                    long ver = banners.getLong("ver");
                    JSONArray ja = banners.getJSONArray("positions");
                    if (ja.length() != 0) {
                        for (int j = 0; j < ja.length(); j++) {
                            JSONObject positions = ja.getJSONObject(j);
                            String pid = positions.getString("positionId");
                            String name = positions.getString("name");
                            String pic = positions.getString("pic");
                            String url = positions.getString("url");
                            int openMode = positions.getInt("openMode");
                            int opFlag = positions.getInt("opFlag");
                            // Each position carries its own ver, passed separately from the
                            // banner-level ver.
                            long verPosition = positions.getLong("ver");
                            BannerEntity bannerEntity = new BannerEntity(bannerId, title, stime, etime, ver, pid, name,
                                    pic, null, url, openMode, verPosition, opFlag);
                            bannerEntityList.add(bannerEntity);
                        }
                    }
                }
            }
        }
        return bannerEntityList;
    }
}
