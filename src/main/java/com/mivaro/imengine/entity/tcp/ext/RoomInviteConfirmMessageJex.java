/*
 * Represents a group-join confirmation: who invited or brought which staff into which room, how
 * they joined, and the state of the request, reported as message type 42. The static parser maps
 * short JSON keys (s, sid, rs, hsy, rn, rid, info, sc, st, reqid, auid, auName and the us array)
 * into the fields. toJsonBody writes the same keys back, so the two must change together. The
 * staff list feeds getMessageDigest, which picks a localized sentence by join source. The Parcel
 * constructor reads fields in the exact order writeToParcel writes them, after the superclass
 * data.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群确认信息实体类
 *
 */
public class RoomInviteConfirmMessageJex extends MessageJex {

    /**
     * Values of source. getMessageDigest picks its sentence format by these, and any other value
     * falls to the generic apply format.
     */
    public static final int JOIN_ROOM_SOURCE_INVITED = 0;
    public static final int JOIN_ROOM_SOURCE_SCAN_QR_CODE = 1;
    public static final int JOIN_ROOM_SOURCE_ROOM_NUMBER_SEARCH = 2;

    /**
     * Values of status as stored from the st key. This class only carries them and never checks
     * them.
     */
    public static final int ROOM_INVITE_CONFIRM_STATUS_EXPIRED = -1;
    public static final int ROOM_INVITE_CONFIRM_STATUS_NOT_HANDLED = 0;
    public static final int ROOM_INVITE_CONFIRM_STATUS_AGREED = 1;
    public static final int ROOM_INVITE_CONFIRM_STATUS_REJECTED = 2;

    public static final String TAG = RoomInviteConfirmMessageJex.class.getSimpleName();
    public static final Parcelable.Creator<RoomInviteConfirmMessageJex> CREATOR = new Parcelable.Creator<RoomInviteConfirmMessageJex>() {
        @Override
        public RoomInviteConfirmMessageJex createFromParcel(Parcel source) {
            return new RoomInviteConfirmMessageJex(source);
        }

        @Override
        public RoomInviteConfirmMessageJex[] newArray(int size) {
            return new RoomInviteConfirmMessageJex[size];
        }
    };

    public String inviterNickname;// 邀请人
    public String inviterJid;
    public String resource;
    /**
     * Stored from the hsy key and sent across a Parcel as an int, 1 for true and 0 for false.
     */
    public boolean history;
    public String roomName;
    public String roomId;
    public String info; // 群信息
    public int source;
    public int status;
    public String reqId;
    /**
     * auditId and auditName travel under the auid and auName keys and are carried unchanged; no
     * logic in this class reads them.
     */
    public String auditId;
    public String auditName;
    /**
     * Staff being added to the room, each holding only a jid and a name. Stays null when the body
     * has no us array, and getMessageDigest and toJsonBody both handle that case.
     */
    public ArrayList<SmallStaffBean> staffs;

    public RoomInviteConfirmMessageJex() {
    }

    public RoomInviteConfirmMessageJex(Parcel in) {
        super(in);
        inviterNickname = in.readString();
        inviterJid = in.readString();
        resource = in.readString();
        // writeToParcel writes booleans as 1 or 0, so any other int would read as false.
        history = in.readInt() == 1;
        roomName = in.readString();
        roomId = in.readString();
        info = in.readString();
        source = in.readInt();
        status = in.readInt();
        reqId = in.readString();
        auditId = in.readString();
        auditName = in.readString();
        // readArrayList uses the staff class loader to rebuild the elements written by writeList.
        // This read must stay last to match the write order.
        staffs = in.readArrayList(SmallStaffBean.class.getClassLoader());
    }

    /**
     * Missing string keys become empty strings. Missing sc, st and hsy become 0, 0 and false, so
     * an absent sc reads as an invitation. Any JSONException discards the whole message and
     * returns null.
     */
    public static RoomInviteConfirmMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        RoomInviteConfirmMessageJex messageJex = new RoomInviteConfirmMessageJex();

        try {
            JSONObject json = new JSONObject(body);
            String inviterNickname = json.optString("s");
            messageJex.setInviterNickname(inviterNickname);
            String inviterJid = json.optString("sid");
            messageJex.setInviterJid(inviterJid);
            String resource = json.optString("rs");
            messageJex.setResource(resource);
            messageJex.setHistory(json.optBoolean("hsy"));
            String roomName = json.optString("rn");
            messageJex.setRoomName(roomName);
            String roomId = json.optString("rid");
            messageJex.setRoomId(roomId);
            String info = json.optString("info");
            messageJex.setInfo(info);
            int source = json.optInt("sc");
            messageJex.setSource(source);
            int status = json.optInt("st");
            messageJex.setStatus(status);
            String reqId = json.optString("reqid");
            messageJex.setReqId(reqId);
            String auditId = json.optString("auid");
            messageJex.setAuditId(auditId);
            String auditName = json.optString("auName");
            messageJex.setAuditName(auditName);
            // 解析员工信息
            JSONArray jsonArray = json.optJSONArray("us");
            if (jsonArray != null) {
                ArrayList<SmallStaffBean> staffs = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws when an element is not an object, which aborts the
                    // whole parse and yields null.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SmallStaffBean smallStaff = new SmallStaffBean();
                    String uid = jsonObject.optString("id");
                    smallStaff.setJid(uid);
                    String name = jsonObject.optString("n");
                    smallStaff.setName(name);
                    staffs.add(smallStaff);
                }
                messageJex.setStaffs(staffs);
            }
        } catch (JSONException e) {
            LogX.e(TAG, e);
            messageJex = null;
        }

        return messageJex;
    }

    public String getAuditId() {
        return auditId;
    }

    public void setAuditId(String auditId) {
        this.auditId = auditId;
    }

    public String getAuditName() {
        return auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInviterJid() {
        return inviterJid;
    }

    public void setInviterJid(String inviterJid) {
        this.inviterJid = inviterJid;
    }

    public String getInviterNickname() {
        return inviterNickname;
    }

    public void setInviterNickname(String inviterNickname) {
        this.inviterNickname = inviterNickname;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public ArrayList<SmallStaffBean> getStaffs() {
        return staffs;
    }

    public void setStaffs(ArrayList<SmallStaffBean> staffs) {
        this.staffs = staffs;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    @Override
    public int getMessageType() {
        return 42;
    }

    /**
     * putOpt skips null values, so unset string fields are left out of the body instead of being
     * written as null. The primitive fields are always present.
     */
    @Override
    public String toJsonBody() {
        JSONObject jsonObject = null;
        String result = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("s", inviterNickname);
            jsonObject.putOpt("sid", inviterJid);
            jsonObject.putOpt("rs", resource);
            jsonObject.putOpt("hsy", history);
            jsonObject.putOpt("rn", roomName);
            jsonObject.putOpt("rid", roomId);
            jsonObject.putOpt("info", info);
            jsonObject.putOpt("sc", source);
            jsonObject.putOpt("st", status);
            jsonObject.putOpt("reqid", reqId);
            jsonObject.putOpt("auid", auditId);
            jsonObject.putOpt("auName", auditName);
            // 员工信息
            if (staffs != null && !staffs.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject1;
                for (SmallStaffBean smallStaff : staffs) {
                    jsonObject1 = new JSONObject();
                    // Each staff entry uses id and n, the same short keys the parser reads.
                    jsonObject1.putOpt("id", smallStaff.getJid());
                    jsonObject1.putOpt("n", smallStaff.getName());
                    jsonArray.put(jsonObject1);
                }
                jsonObject.put("us", jsonArray);
            }
            result = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return result;
    }

    @Override
    public String getMessageDigest() {
        // Joins staff names with the Chinese enumeration comma. For example, names A, B and C give
        // A、B、C, and a single name gives no separator. With no staff the joined text is empty.
        StringBuffer stringBuffer = new StringBuffer();
        if (staffs != null && !staffs.isEmpty()) {
            int size = staffs.size();
            for (int i = 0; i < size; i++) {
                stringBuffer.append(staffs.get(i).getName());
                // Appends the separator after every name except the last, since i < size - 1 fails
                // on the final element.
                if (i < (size - 1)) {
                    stringBuffer.append("、");
                }
            }
        }
        // Format arguments differ in order by case. An invitation names the inviter first. A QR
        // scan puts the staff names before the inviter. The search and default cases omit the
        // inviter entirely.
        switch (source) {
            case JOIN_ROOM_SOURCE_INVITED:
                return ProtocolEngine.getContext().getString(R.string.who_invite_who_into_room_format,
                        inviterNickname, stringBuffer.toString(), roomName);

            case JOIN_ROOM_SOURCE_SCAN_QR_CODE:
                return ProtocolEngine.getContext().getString(R.string.who_scan_who_qr_code_into_room_format,
                        stringBuffer.toString(), inviterNickname, roomName);

            case JOIN_ROOM_SOURCE_ROOM_NUMBER_SEARCH:
                return ProtocolEngine.getContext().getString(R.string.who_search_room_number_into_room_format,
                        stringBuffer.toString(), roomName);

            default:
                return ProtocolEngine.getContext().getString(R.string.who_apply_into_room_format,
                        stringBuffer.toString(), roomName);
        }
    }

    @Override
    public String toString() {
        return "RoomInviteConfirmMessageJex{" +
                "mInviterNickname='" + inviterNickname + '\'' +
                ", mInviterJid='" + inviterJid + '\'' +
                ", mResource='" + resource + '\'' +
                ", mHistory=" + history +
                ", mRoomName='" + roomName + '\'' +
                ", mRoomId='" + roomId + '\'' +
                ", mInfo='" + info + '\'' +
                ", mSource='" + source + '\'' +
                ", mStatus=" + status + '\'' +
                ", mReqId=" + reqId + '\'' +
                ", mAuditId=" + auditId + '\'' +
                ", mAuditName=" + auditName + '\'' +
                ", mStaffs=" + staffs +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data is written first, and every field after it must follow the order in
        // which the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.inviterNickname);
        dest.writeString(this.inviterJid);
        dest.writeString(this.resource);
        dest.writeInt(this.history ? 1 : 0);
        dest.writeString(this.roomName);
        dest.writeString(this.roomId);
        dest.writeString(this.info);
        dest.writeInt(this.source);
        dest.writeInt(this.status);
        dest.writeString(this.reqId);
        dest.writeString(this.auditId);
        dest.writeString(this.auditName);
        // writeList also records a null list, and readArrayList then yields null again, keeping
        // both sides in step when there are no staff.
        dest.writeList(this.staffs);
    }
}
