/*
 * Sets or clears the lock on a live room. The room id, the flag and the device class go out as
 * parameters. parse keeps only the reply code: it returns null for an empty or unparsable body and
 * reports any non-zero code with the raw reply text.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.LockLiveRoomEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpLockLiveRoomTask extends BaseHttpTask<LockLiveRoomEntity> {

    public String roomId;
    public boolean isLocked;

    public HttpLockLiveRoomTask(String roomId, boolean isLocked) {
        this.roomId = roomId;
        this.isLocked = isLocked;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomId", roomId);
        // String.valueOf turns the flag into "true" or "false".
        map.put("locked", String.valueOf(isLocked));
        map.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LOCK_LIVE_ROOM;
    }

    @Override
    public LockLiveRoomEntity parse(HttpResponse response) {
        String string = readResponseString(response);
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        JSONObject json = parseJsonObject(string);
        if (json == null) {
            return null;
        }

        LockLiveRoomEntity entity = new LockLiveRoomEntity();
        // A missing "code" becomes Integer.MIN_VALUE, so a reply lacking it is reported as a
        // failure.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(string);
        }
        return entity;
    }
}
