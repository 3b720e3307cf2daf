/*
 * Requests one page of live rooms and turns the JSON reply into a GetListLivingRoomEntity. The
 * constructor fixes the page size and the starting room Id, generateParameters sends both as
 * strings, getServerUrl names the endpoint, and parse builds the result. parse returns null when
 * the body is empty or parseJsonObject gives no object. Otherwise it sets the reply code on the
 * entity, and on code 0 fills a list of LivingRoomEntity objects, each with optional owner and
 * creator vcards. Any other code goes to reportException, and the entity comes back with no rooms.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetListLivingRoomEntity;
import com.mivaro.imengine.entity.http.LivingRoomEntity;
import com.mivaro.imengine.entity.http.VcardEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Live Room List.
 */
public class HttpGetListLivingRoomTask extends BaseHttpTask<GetListLivingRoomEntity> {

    /**
     * Define the number of each request all returned.
     */
    public int pageSize;
    /**
     * The room Id this request starts from; "0" is sent when empty.
     */

    public String roomId;

    public HttpGetListLivingRoomTask(int pageSize, String roomId) {
        this.pageSize = pageSize;
        this.roomId = roomId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", String.valueOf(pageSize));
        // TextUtils.isEmpty treats null and "" alike, so both send "0"; a caller passing "42"
        // sends "42" unchanged.
        params.put("roomId", TextUtils.isEmpty(roomId) ? "0" : roomId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_LIST_LIVING_ROOM;
    }

    @Override
    public GetListLivingRoomEntity parse(HttpResponse response) {

        String entityString = readResponseString(response);
        if (TextUtils.isEmpty(entityString)) {
            return null;
        }

        JSONObject root = parseJsonObject(entityString);
        if (root == null) {
            return null;
        }

        GetListLivingRoomEntity entity = new GetListLivingRoomEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE instead of optInt's usual 0, so
        // such a reply fails the code == 0 test and is reported rather than read as success.
        int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = root.optJSONObject("data");
            // With code 0 but no data object, the entity is returned holding only the code, and
            // setLivingRoom is not called.
            if (data == null) {
                return entity;
            }

            JSONArray rooms = data.optJSONArray("rooms");
            // A missing rooms array and an empty one are handled alike: setLivingRoom is skipped,
            // so callers see the entity's default list value rather than an empty list.
            if (rooms == null || rooms.length() == 0) {
                return entity;
            }

            ArrayList<LivingRoomEntity> livingRooms = new ArrayList<LivingRoomEntity>();
            for (int i = 0; i < rooms.length(); ++i) {
                JSONObject room = rooms.optJSONObject(i);

                LivingRoomEntity livingRoom = new LivingRoomEntity();

                // Owner and creator vcards are built the same way from nick, uid, photo and
                // employeeCode. A room without the nested object leaves that vcard unset, and a
                // key missing inside it becomes "" through optString.
                JSONObject ownerVcard = room.optJSONObject("ownerVcard");
                if (ownerVcard != null) {
                    VcardEntity vcard = new VcardEntity();
                    vcard.setNickName(ownerVcard.optString("nick"));
                    vcard.setUserId(ownerVcard.optString("uid"));
                    vcard.setPhotoName(ownerVcard.optString("photo"));
                    vcard.setEmployeeCode(ownerVcard.optString("employeeCode"));
                    livingRoom.setOwnerVcard(vcard);
                }

                JSONObject creatorVcard = room.optJSONObject("creatorVcard");
                if (creatorVcard != null) {
                    VcardEntity vcard = new VcardEntity();
                    vcard.setNickName(creatorVcard.optString("nick"));
                    vcard.setUserId(creatorVcard.optString("uid"));
                    vcard.setPhotoName(creatorVcard.optString("photo"));
                    vcard.setEmployeeCode(creatorVcard.optString("employeeCode"));
                    livingRoom.setCreatorVcard(vcard);
                }

                // Missing scalar fields fall back to "" for optString, false for optBoolean, and 0
                // for optInt and optLong, so a sparse room still yields an entity; for example, a
                // room with only "roomId":"7" gets roomId "7", type 0 and beginDate 0.
                livingRoom.setOwner(room.optString("owner"));
                livingRoom.setCreator(room.optString("creator"));
                livingRoom.setRoomNumber(room.optString("roomNumber"));
                livingRoom.setForbidMobile(room.optBoolean("forbidMobile"));
                livingRoom.setLimited(room.optBoolean("limited"));
                livingRoom.setEndDate(room.optLong("endDate"));
                livingRoom.setSubject(room.optString("subject"));
                livingRoom.setDismissed(room.optBoolean("dismissed"));
                livingRoom.setType(room.optInt("type"));
                livingRoom.setRoomId(room.optString("roomId"));
                livingRoom.setDuration(room.optInt("duration"));
                livingRoom.setBeginDate(room.optLong("beginDate"));
                livingRoom.setSpeaker(room.optString("speaker"));
                livingRoom.setRoomKey(room.optString("roomKey"));
                livingRoom.setLocked(room.optBoolean("locked"));
                livingRoom.setLastModifyDate(room.optLong("lastModifyDate"));
                livingRoom.setChannelId(room.optString("channelId"));
                livingRoom.setCreateDate(room.optLong("createDate"));

                livingRooms.add(livingRoom);
            }

            // The list holds one entry per array element, in the server's order.
            entity.setLivingRoom(livingRooms);
        } else {
            reportException(entityString);
        }

        return entity;
    }


}
