/*
 * Represents a forwarded chat history: a title, the id of the session it came from, and a list of
 * parsed MessageEntity items. Parsing reads the "subMsgs" array, hands each element to
 * MessageResolver.parseNormalMessage, and fails as a whole if any element fails. toJsonBody writes
 * each entity's MessageBean back out under its own per-item keys. The list also crosses a Parcel
 * through the generic list writer.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天记录转发消息body数据结构
 */

public class MergedMessageJex extends MessageJex {

    public static final String TAG = MergedMessageJex.class.getSimpleName();

    /**
     * 标题
     */
    public String title;

    /**
     * 原会话ID(JID)
     */
    public String sessionId;

    /**
     * 聊天记录消息列表
     */
    public ArrayList<MessageEntity> messageEntities;

    /**
     * All-or-nothing. Returns null when the body is not JSON, when subMsgs is absent or empty, or
     * when any item fails to parse. For example, three items where the second fails yield null,
     * not a list of two. Title and session id are read only after the list succeeds, and they
     * default to "" when absent.
     */
    public static MergedMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        MergedMessageJex messageJex = new MergedMessageJex();
        try {
            ArrayList<MessageEntity> entities = new ArrayList<MessageEntity>();
            JSONObject json = new JSONObject(jsonBody);
            JSONArray entityArray = json.optJSONArray("subMsgs");
            if (entityArray == null) {
                return null;
            }
            for (int i = 0; i < entityArray.length(); ++i) {
                // getJSONObject throws a JSONException when an element is not an object, so that
                // case also ends in the catch and returns null.
                MessageEntity entity = MessageResolver.parseNormalMessage(entityArray.getJSONObject(i));
                if (entity == null) {
                    return null;
                }
                entities.add(entity);
            }
            if (entities.isEmpty()) {
                return null;
            }
            messageJex.setTitle(json.optString("tt"));
            messageJex.setSessionId(json.optString("sid"));
            messageJex.setMessageEntities(entities);
            return messageJex;
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return null;
    }

    public MergedMessageJex() {
    }

    @Override
    public String getMessageDigest() {
        // The digest is fixed: the localized chat-record label in square brackets, whatever the
        // list contains.
        return "[" + ProtocolEngine.getContext().getString(R.string.chat_record) + "]";
    }

    @Override
    public int getMessageType() {
        return 40;
    }

    public ArrayList<MessageEntity> getMessageEntities() {
        return messageEntities;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTitle() {
        return title;
    }

    public void setMessageEntities(ArrayList<MessageEntity> messageEntities) {
        this.messageEntities = messageEntities;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toJsonBody() {
        String result = null;
        // A merged message with no items has no JSON form, so null is returned before anything is
        // built.
        if (messageEntities == null || messageEntities.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.putOpt("tt", title);
            object.putOpt("sid", sessionId);

            JSONArray entityArray = new JSONArray();
            for (MessageEntity entity : messageEntities) { //聊天记录转发，只会存在普通消息类型
                // Each item is rebuilt from its MessageBean. The value
                // MessageResolver.getMessageSubType returns for the bean's msgType is written
                // under subtp.
                MessageBean messageBean = entity.getMessageBean();
                JSONObject entityJson = new JSONObject();
                entityJson.putOpt("ctr", messageBean.getSenderJid());
                entityJson.putOpt("ctrNn", messageBean.getSenderNick());
                entityJson.putOpt("subtp", MessageResolver.getMessageSubType(messageBean.getMsgType()));
                // The timestamp is written with put, so ct is always present; the other item keys
                // are dropped when their value is null.
                entityJson.put("ct", messageBean.getTimestamp());
                entityJson.putOpt("bd", messageBean.getMsgBody());
                entityArray.put(entityJson);
            }
            object.put("subMsgs", entityArray);
            result = object.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return result;
    }

    @Override
    public String toString() {
        return "MergedMessageJex{" +
                "mTitle='" + title + '\'' +
                ", mSessionId='" + sessionId + '\'' +
                ", mMessageEntities=" + messageEntities +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.sessionId);
        // writeList stores each element together with its class, and the constructor reads the
        // list back after title and sessionId, so this order must stay the same on both sides.
        dest.writeList(this.messageEntities);
    }

    public MergedMessageJex(Parcel in) {
        super(in);
        this.title = in.readString();
        this.sessionId = in.readString();
        // Recreates the elements with MessageEntity's class loader. The element type is not
        // checked at compile time.
        this.messageEntities = in.readArrayList(MessageEntity.class.getClassLoader());
    }

    /**
     * Android uses this factory to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<MergedMessageJex> CREATOR = new Creator<MergedMessageJex>() {
        @Override
        public MergedMessageJex createFromParcel(Parcel source) {
            return new MergedMessageJex(source);
        }

        @Override
        public MergedMessageJex[] newArray(int size) {
            return new MergedMessageJex[size];
        }
    };
}
