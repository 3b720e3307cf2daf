/*
 * Fetches one page of short videos. The page number and size are sent as a JSON body built by
 * generateJsonParameters, not as form parameters. parse turns data.videos into ShortVideoEntity
 * objects, each with its title, image and list of integer share modes.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetVideoListEntity;
import com.mivaro.imengine.entity.http.ShortVideoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表
 **/
public class HttpGetVideoListTask extends BaseHttpTask<GetVideoListEntity> {

    /**
     * Sent on every request, whatever its value.
     */
    public int pageNo;

    /**
     * Sent only when positive; zero or a negative value leaves the page size to the server.
     */
    public int pageSize;

    public HttpGetVideoListTask(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    /**
     * For example, (1, 0) yields {"pageNo":1}, while (2, 20) yields {"pageNo":2,"pageSize":20}.
     */
    @Override
    public JSONObject generateJsonParameters() {
        JSONObject object = new JSONObject();
        try {
            object.put("pageNo", pageNo);
            if (pageSize > 0) {
                object.put("pageSize", pageSize);
            }
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the object built so far is still
            // returned.
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SHORT_VIDEO_GET_VIDEO_LIST;
    }

    @Override
    public GetVideoListEntity parse(HttpResponse httpResponse) {
        // read response string
        String responseString = readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        // parse json object
        JSONObject jo = parseJsonObject(responseString);
        if (jo == null) {
            return null;
        }

        // create entity
        GetVideoListEntity entity = new GetVideoListEntity();
        // Integer.MIN_VALUE marks a missing code, so that reply goes to the reporting branch.
        int code = jo.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // videos
            JSONObject data = jo.optJSONObject("data");
            if (data == null) {
                return entity;
            }

            // The list is created before videos is checked, so a data object without videos still
            // yields an empty, non-null video list.
            ArrayList<ShortVideoEntity> videoList = new ArrayList<>();

            JSONArray videos = data.optJSONArray("videos");
            if (videos != null) {
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject video = videos.optJSONObject(i);
                    ShortVideoEntity videoEntity = new ShortVideoEntity();
                    videoEntity.setCid(video.optString("cid"));
                    videoEntity.setTitle(video.optString("title"));
                    videoEntity.setImageUrl(video.optString("imageUrl"));
                    JSONArray shareModes = video.optJSONArray("shareModes");
                    // Share modes are set only when the array is present; otherwise the entity
                    // keeps whatever default it has.
                    if (shareModes != null) {
                        ArrayList<Integer> shareModeList = new ArrayList<>();
                        for (int j = 0; j < shareModes.length(); j++) {
                            // optInt gives 0 for an entry that is not a number, so the list length
                            // always matches the array length.
                            shareModeList.add(shareModes.optInt(j));
                        }
                        videoEntity.setShareModes(shareModeList);
                    }

                    videoList.add(videoEntity);
                }
            }

            entity.setVideoList(videoList);
        } else {
            // 异常上报
            reportException(responseString);
        }
        return entity;
    }
}
