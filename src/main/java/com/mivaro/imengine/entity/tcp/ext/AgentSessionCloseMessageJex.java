/*
 * Carries the notice that an agent session has ended, message type 36. It holds the close type,
 * the work group name, a span for the clickable part, and flags for whether the span can be
 * clicked and whether a rating was already given. These seven fields make a round trip through
 * JSON in parseMessageJexFromJsonBody and toJsonBody. They also round-trip through a Parcel in
 * writeToParcel and the Parcel constructor, after the superclass's fields. The digest returned is
 * the inherited digest field, not text built from these fields.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话结束消息
 */
public class AgentSessionCloseMessageJex extends MessageJex {

    public static final String logTag = AgentSessionCloseMessageJex.class.getSimpleName();
    public String agentSessionId;	//坐席实例ID
    public int closeType;	//关闭类型
    public String workGroupName;   //	工作组名称
    /**
     * -1 marks no span only on objects made with the no-argument constructor. A parsed object gets
     * 0 instead when the key is missing, since optInt defaults to 0.
     */
    public int spanStart = -1;	//标签起始位置
    public int spanEnd = -1;	//标签结束位置
    /**
     * True only as a field default. Parsing overwrites it with optBoolean, which gives false when
     * the key is absent.
     */
    public boolean clickable = true;    //	是否可点击
    public boolean commented;	//是否已评价

    /**
     * Returns null only on malformed JSON. Missing keys fall back to an empty string, 0 or false
     * rather than failing.
     */
    public static AgentSessionCloseMessageJex parseMessageJexFromJsonBody(String keyBody) {
        LogX.i(logTag, "parseMessageJexFromJsonBody() ---- " + keyBody);
        AgentSessionCloseMessageJex messageJex = new AgentSessionCloseMessageJex();
        try {
            JSONObject object = new JSONObject(keyBody);
            messageJex.setAgentSessionId(object.optString("agentSessionId"));
            messageJex.setCloseType(object.optInt("closeType"));
            messageJex.setWorkGroupName(object.optString("workGroupName"));
            messageJex.setSpanStart(object.optInt("spanStart"));
            messageJex.setSpanEnd(object.optInt("spanEnd"));
            messageJex.setClickable(object.optBoolean("clickable"));
            messageJex.setCommented(object.optBoolean("commented"));
            return messageJex;
        } catch (JSONException e) {
            LogX.e(logTag, e);
            return null;
        }
      
    }

    public String getAgentSessionId() {
        return agentSessionId;
    }

    public void setAgentSessionId(String agentSessionId) {
        this.agentSessionId = agentSessionId;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public String getWorkGroupName() {
        return workGroupName;
    }

    public void setWorkGroupName(String workGroupName) {
        this.workGroupName = workGroupName;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    @Override
    public int getMessageType() {
        return 36;
    }

    @Override
    public String getMessageDigest() {
        return digest;
    }

    public int getSpanStart() {
        return spanStart;
    }

    public void setSpanStart(int spanStart) {
        this.spanStart = spanStart;
    }

    public int getSpanEnd() {
        return spanEnd;
    }

    public void setSpanEnd(int spanEnd) {
        this.spanEnd = spanEnd;
    }

    @Override
    public String toJsonBody() {
       // Stays null if any put throws, so callers get null rather than a partial body.
       String jsonBody = null;
        try {
            JSONObject object = new JSONObject();
            object.putOpt("agentSessionId", agentSessionId);
            object.putOpt("closeType", closeType);
            // Unlike putOpt, put with a null value removes the key, so a null work group name is
            // simply absent from the output. The int and boolean fields are always written.
            object.put("workGroupName", workGroupName);
            object.put("spanStart", spanStart);
            object.put("spanEnd", spanEnd);
            object.put("clickable", clickable);
            object.put("commented", commented);
            jsonBody = object.toString();
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return jsonBody;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(agentSessionId);
        dest.writeInt(closeType);
        dest.writeString(workGroupName);
        dest.writeInt(spanStart);
    	dest.writeInt(spanEnd);
    	// Booleans are written as the ints 1 or 0 and read back by comparing with 1, so the
    	// constructor must mirror this order exactly.
    	dest.writeInt(clickable ? 1 : 0);
    	dest.writeInt(commented ? 1 : 0);
    }

    @Override
    public String toString() {
        return "AgentSessionCloseMessageJex{" +
                "mAgentSessionId='" + agentSessionId + '\'' +
                ", mCloseType=" + closeType +
                ", mWorkGroupName='" + workGroupName + '\'' +
                ", mSpanStart=" + spanStart +
                ", mSpanEnd=" + spanEnd +
                ", mClickable=" + clickable +
                ", mCommented=" + commented +
                '}';
    }

    public static final Parcelable.Creator<AgentSessionCloseMessageJex> CREATOR
            = new Parcelable.Creator<AgentSessionCloseMessageJex>() {
        @Override
        public AgentSessionCloseMessageJex createFromParcel(Parcel in) {
            return new AgentSessionCloseMessageJex(in);
        }

        @Override
        public AgentSessionCloseMessageJex[] newArray(int size) {
            return new AgentSessionCloseMessageJex[size];
        }
    };

    public AgentSessionCloseMessageJex(Parcel in) {
        super(in);
        agentSessionId = in.readString();
        closeType = in.readInt();
        workGroupName = in.readString();
        spanStart = in.readInt();
    	spanEnd = in.readInt();
    	clickable = in.readInt() == 1;
    	commented = in.readInt() == 1;
    }

    public AgentSessionCloseMessageJex() {
    }


}
