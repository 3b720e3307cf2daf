/*
 * Represents a reminder that asks the user to rate the agent's service, message type 50. Only the
 * agent session id travels in the JSON body. On parsing, the display text and the span that marks
 * the rating link are rebuilt from localized string resources through the protocol engine's
 * context, so that context must be available before parsing. The text and span cross process
 * boundaries through the Parcel methods, which write and read the fields in the same order after
 * the superclass's own fields.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户评价提醒消息
 */
public class AgentCommentRemindMessageJex extends MessageJex {

    public static final String logTag = AgentCommentRemindMessageJex.class.getSimpleName();
    public String agentSessionId;//	坐席实例ID
    public String text;//文本消息
    public int spanStart;//标签起始位置，包含
    public int spanEnd;    //标签结束位置，不包含

    /**
     * Returns null only when the body is not valid JSON. A missing agentSessionId gives an empty
     * string, because optString falls back to empty.
     */
    public static AgentCommentRemindMessageJex parseMessageJexFromJsonBody(String keyBody) {
        LogX.i(logTag, "parseMessageJexFromJsonBody() ---- " + keyBody);
        AgentCommentRemindMessageJex messageJex = new AgentCommentRemindMessageJex();
        try {
            JSONObject object = new JSONObject(keyBody);
            messageJex.setAgentSessionId(object.optString("agentSessionId"));
            Resources resources = ProtocolEngine.getContext().getResources();
            String text = resources.getString(R.string.are_you_satisfied_with_my_service);
            messageJex.setText(text);
            String evaluating = resources.getString(R.string.evaluating);
            // lastIndexOf picks the last occurrence of the link word in the sentence. For example,
            // if that word has 4 characters and last starts at index 10, the span is 10 to 14 with
            // the end excluded. If the word is absent, start is -1 and end becomes its length
            // minus one.
            int start = text.lastIndexOf(evaluating);
            int end = start + evaluating.length();
            messageJex.setSpanStart(start);
            messageJex.setSpanEnd(end);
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

    @Override
    public int getMessageType() {
        return 50;
    }

    @Override
    public String getMessageDigest() {
        return text;
    }

    public String getText() {
        return text;
    }

    public void setText(String mText) {
        this.text = mText;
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
        try {
            JSONObject object = new JSONObject();
            object.putOpt("agentSessionId", agentSessionId);
            return object.toString();
        } catch (JSONException e) {
            LogX.e(logTag, e);
            return null;
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first. The Parcel constructor reads in exactly this order, so any
        // field added here must be read at the same position there.
        super.writeToParcel(dest, flags);
        dest.writeString(agentSessionId);
        dest.writeString(text);
        dest.writeInt(spanStart);
        dest.writeInt(spanEnd);
    }

    @Override
    public String toString() {
        return "AgentCommentRemindMessageJex{" +
                "mAgentSessionId='" + agentSessionId + '\'' +
                ", mText='" + text + '\'' +
                ", mSpanStart=" + spanStart +
                ", mSpanEnd=" + spanEnd +
                '}';
    }

    /**
     * Required for Parcelable unmarshalling; it delegates to the Parcel constructor, which
     * restores the four fields written by writeToParcel.
     */
    public static final Parcelable.Creator<AgentCommentRemindMessageJex> CREATOR
            = new Parcelable.Creator<AgentCommentRemindMessageJex>() {
        @Override
        public AgentCommentRemindMessageJex createFromParcel(Parcel in) {
            return new AgentCommentRemindMessageJex(in);
        }

        @Override
        public AgentCommentRemindMessageJex[] newArray(int size) {
            return new AgentCommentRemindMessageJex[size];
        }
    };

    public AgentCommentRemindMessageJex(Parcel in) {
        super(in);
        agentSessionId = in.readString();
        text = in.readString();
        spanStart = in.readInt();
        spanEnd = in.readInt();
    }

    public AgentCommentRemindMessageJex() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
