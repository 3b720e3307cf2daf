/*
 * Updates one to-do item on the server from a RoomToDoEntity and returns the reply code in an
 * UpdateRoomToDoEntity. The entity is held by reference and its getters are read only when
 * generateParameters runs. The id, content and end time are always sent. An owner-to-status JSON
 * object is added only when owners exist, and attachment fields only when a file is present. parse
 * returns null on an empty or non-JSON reply, otherwise the code, reporting any non-zero one.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RoomToDoEntity;
import com.mivaro.imengine.entity.http.TodoFileEntity;
import com.mivaro.imengine.entity.http.TodoUserEntity;
import com.mivaro.imengine.entity.http.UpdateRoomToDoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新待办
 */
public class HttpUpdateRoomToDoTask extends BaseHttpTask<UpdateRoomToDoEntity> {
    public RoomToDoEntity mRoomTodo;

    public HttpUpdateRoomToDoTask(RoomToDoEntity RoomToDoEntity) {
        mRoomTodo = RoomToDoEntity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> mapParameters = new HashMap<String, String>();
        mapParameters.put("tId", mRoomTodo.getTid());
        mapParameters.put("content", mRoomTodo.getContent());

        // 状态列表：userId -> status
        ArrayList<TodoUserEntity> ownerList = mRoomTodo.getOwnerList();
        // With a null or empty owner list the ownerStatus key is left out entirely rather than
        // sent as "{}".
        if (ownerList != null && ownerList.size() > 0) {
            JSONObject ownerStatus = new JSONObject();
            for (TodoUserEntity bean : ownerList) {
                try {
                    // Each owner becomes one key, e.g. owners u1 with status 1 and u2 with status
                    // 0 give {"u1":1,"u2":0}; a repeated user id overwrites the earlier entry, and
                    // a put that throws only drops that owner.
                    ownerStatus.put(bean.getUserId(), bean.getStatus());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mapParameters.put("ownerStatus", ownerStatus.toString());
        }
        // 附件信息
        TodoFileEntity fileBean = mRoomTodo.getFile();
        if (fileBean != null) {
            String requestId = fileBean.getRequestId();
            // requestId, docId and fileName are each sent only when non-empty, but fileSize is
            // always sent once a file exists, even when it is 0.
            if (!TextUtils.isEmpty(requestId)) {
                mapParameters.put("requestId", requestId);
            }
            String docId = fileBean.getDocId();
            if (!TextUtils.isEmpty(docId)) {
                mapParameters.put("docId", docId);
            }
            String fileName = fileBean.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                mapParameters.put("fileName", fileName);
            }
            mapParameters.put("fileSize", String.valueOf(fileBean.getFileSize()));
        }
        // endTime is always sent, whether or not owners or a file were added.
        mapParameters.put("endTime", String.valueOf(mRoomTodo.getEndTime()));
        return mapParameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_ROOM_TO_DO;
    }

    @Override
    public UpdateRoomToDoEntity parse(HttpResponse response) {
        String respString = readResponseString(response);
        if (TextUtils.isEmpty(respString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(respString);
        if (jsonObject == null) {
            return null;
        }
        UpdateRoomToDoEntity updateRoomToDoEntity = new UpdateRoomToDoEntity();

        // A missing code is read as Integer.MIN_VALUE and handled like any other non-zero code.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        updateRoomToDoEntity.setCode(code);
        if (code != 0) {
            reportException(respString);
        }
        return updateRoomToDoEntity;
    }
}
