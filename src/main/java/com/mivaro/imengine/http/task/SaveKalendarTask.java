/*
 * Saves an edited calendar together with its sharing lists as one JSON body.
 * generateJsonParameters lets the calendar write its own fields through toSaveJson. It then adds
 * the viewer and editor lists, with each element serialised by the same toSaveJson into a fresh
 * object. parse records the reply's status code and reports non-zero codes; an empty or non-JSON
 * reply gives null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.KalendarEntity;
import com.mivaro.imengine.entity.http.SaveKalendarEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑保存日历任务
 * 
 */
public class SaveKalendarTask extends BaseHttpTask<SaveKalendarEntity> {
    public KalendarEntity kalendar;
    public ArrayList<KalendarEntity> shareViewers;
    public ArrayList<KalendarEntity> shareEditors;

    public SaveKalendarTask(KalendarEntity kalendar, ArrayList<KalendarEntity> shareViewers,
            ArrayList<KalendarEntity> shareEditors) {
        this.kalendar = kalendar;
        this.shareViewers = shareViewers;
        this.shareEditors = shareEditors;
    }

    @Override
    public JSONObject generateJsonParameters() {
        JSONObject jsonObject = new JSONObject();
        // The calendar's fields go into the top-level object first, so "shareViewerList" and
        // "shareEditorList" written below replace any same-named keys.
        kalendar.toSaveJson(jsonObject);

        try {
            // A null or empty list omits its key rather than sending an empty array.
            if ((shareViewers != null) && !shareViewers.isEmpty()) {
                JSONArray jsonViewers = new JSONArray();

                for (KalendarEntity viewer : shareViewers) {
                    // The array element is whatever toSaveJson returns for the new object.
                    jsonViewers.put(viewer.toSaveJson(new JSONObject()));
                }

                jsonObject.put("shareViewerList", jsonViewers);
            }
            if ((shareEditors != null) && !shareEditors.isEmpty()) {
                JSONArray jsonEditors = new JSONArray();

                for (KalendarEntity editor : shareEditors) {
                    jsonEditors.put(editor.toSaveJson(new JSONObject()));
                }

                jsonObject.put("shareEditorList", jsonEditors);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SAVE_KALENDAR;
    }

    @Override
    public SaveKalendarEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        SaveKalendarEntity saveKalendarEntity = new SaveKalendarEntity();
        // An absent "statusCode" becomes Integer.MIN_VALUE and is reported as a failure.
        int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
        saveKalendarEntity.setResultCode(resultCode);
        if (resultCode != 0) {
            reportException(responseString);
        }

        return saveKalendarEntity;
    }

}
