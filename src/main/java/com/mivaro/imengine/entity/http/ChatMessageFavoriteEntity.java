/*
 * Describes a favorite of type "chatMessage". fillFromJson lets the parent fill the common fields
 * and then parses its content string as a JSON object. The sender, request id and body from that
 * object become a MessageBean and a SmallStaffBean, which match() searches and toJson() turns back
 * into favorite JSON. Parcel transfer writes the parent state first, then the two beans, and the
 * Parcel constructor reads them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.LogX;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageFavoriteEntity extends FavoriteEntity {
    /**
     * Log tag used when toJson hits a JSONException.
     */
    public static final String TAG5 = ChatMessageFavoriteEntity.class.getSimpleName();

    public static final Parcelable.Creator<ChatMessageFavoriteEntity> CREATOR
            = new Parcelable.Creator<ChatMessageFavoriteEntity>() {
        public ChatMessageFavoriteEntity createFromParcel(Parcel in) {
            return new ChatMessageFavoriteEntity(in);
        }

        public ChatMessageFavoriteEntity[] newArray(int size) {
            return new ChatMessageFavoriteEntity[size];
        }
    };

    /**
     * Null until fillFromJson succeeds or it is set through the setter or the Parcel constructor;
     * match and toJson read it without a null check, so they need it set first.
     */
    public MessageBean messageBean;
    public SmallStaffBean smallStaffBean;

    public ChatMessageFavoriteEntity() {
        // Marks the kind of favorite in the parent's field; toJson writes the same literal as
        // favoriteType.
        favoriteType = "chatMessage";
    }

    /**
     * Returns null rather than a half-filled object whenever fillFromJson reports failure, so
     * callers must check the result.
     */
    public static ChatMessageFavoriteEntity parseFromJson(JSONObject jsonObject) {
        ChatMessageFavoriteEntity favoriteEntity = new ChatMessageFavoriteEntity();
        if (favoriteEntity.fillFromJson(jsonObject)) {
            return favoriteEntity;
        } else {
            return null;
        }
    }

    @Override
    public boolean fillFromJson(JSONObject jsonObject) {
        // The parent has to succeed first because content, which is parsed next, is one of the
        // fields it fills.
        if (!super.fillFromJson(jsonObject)) {
            return false;
        }
        try {
            // content is itself a JSON string nested inside the favorite; if it is not valid JSON
            // the constructor throws and the method returns false before any bean is set.
            JSONObject jsonObjectContent = new JSONObject(content);
            // With org.json defaults a missing subType reads as 0, creater, employeeCode, nickName
            // and photoName as null, and requestId and body as an empty string.
            int subType = jsonObjectContent.optInt("subType");
            String creater = jsonObjectContent.optString("creater", null);
            String requestId = jsonObjectContent.optString("requestId");
            String employeeCode = jsonObjectContent.optString("employeeCode", null);
            String nickName = jsonObjectContent.optString("nickName", null);
            String photoName = jsonObjectContent.optString("photoName", null);
            String body = jsonObjectContent.optString("body");

            // The subType picks how body is decoded; a null result makes the whole fill fail,
            // although the parent fields filled above keep their values.
            MessageJex messageJex = MessageResolver.parseMessageJexBySubType(subType, false, false, creater, body);
            if (messageJex == null) {
                return false;
            }

            int messageType = messageJex.getMessageType();

            MessageBean messageBean = new MessageBean();
            messageBean.setMsgBody(body);
            messageBean.setMsgType(messageType);
            // The request id is kept in fileIds, and toJson reads it back from there as requestId.
            messageBean.setFileIds(requestId);
            messageBean.setSenderJid(creater);
            messageBean.setSenderNick(nickName);
            // The digest built by MessageJex is what match searches as message text.
            messageBean.setMessage(messageJex.getMessageDigest());
            setMessageBean(messageBean);

            SmallStaffBean smallStaffBean = new SmallStaffBean();
            smallStaffBean.setEmployeeCode(employeeCode);
            // nickName fills both the sender nick in the message and the staff name that match
            // searches.
            smallStaffBean.setName(nickName);
            smallStaffBean.setPortraitId(photoName);
            setSmallStaffBean(smallStaffBean);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public SmallStaffBean getSmallStaffBean() {
        return smallStaffBean;
    }

    @Override
    public boolean match(String string) {
        String messageDigest = messageBean.getMessage();
        String sender = smallStaffBean != null ? smallStaffBean.getName() : null;
        String senderEmployeeCode = smallStaffBean != null ? smallStaffBean.getEmployeeCode() : null;
        if (!TextUtils.isEmpty(sender) && sender.toLowerCase(Locale.CHINA).contains(string.toLowerCase(Locale.CHINA))) {
            return true;
        } else if (!TextUtils.isEmpty(senderEmployeeCode) && senderEmployeeCode.toLowerCase(Locale.CHINA).contains(string.toLowerCase(Locale.CHINA))) {
            return true;
        } else if (!TextUtils.isEmpty(messageDigest) && messageDigest.toLowerCase(Locale.CHINA).contains(string.toLowerCase(Locale.CHINA))) {
            return true;
        }
        return false;
    }

    public void setMessageBean(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public void setSmallStaffBean(SmallStaffBean smallStaffBean) {
        this.smallStaffBean = smallStaffBean;
    }

    @Override
    public String toJson() {
        // Rebuilds the wire body from the bean rather than reusing the stored text, so the output
        // follows MessageResolver's own encoding.
        MessageJex messageJex = MessageResolver.parseMessageJexFromMessageBean(messageBean);
        String body = messageJex.toJsonBody();
        // Maps the local message type back to the wire subType that fillFromJson expects.
        int type = MessageResolver.getMessageSubType(messageBean.getMsgType());
        // Only creater, requestId, body and subType are written; employeeCode, nickName and
        // photoName are left out, so a round trip through toJson and fillFromJson loses the staff
        // fields.
        String creator = messageBean.getSenderJid();
        String requestId = messageBean.getFileIds();
        JSONObject jsonObjectContent = new JSONObject();
        JSONObject jsonObjectFavorite = new JSONObject();
        try {
            jsonObjectContent.put("subType", type);
            // putOpt leaves out keys whose value is null, so a missing sender produces no
            // "creater" key at all.
            jsonObjectContent.putOpt("creater", creator);
            jsonObjectContent.putOpt("requestId", requestId);
            jsonObjectContent.putOpt("body", body);

            jsonObjectFavorite.put("favoriteType", "chatMessage");
            // content is nested as a string, not as an object, to match how the parent hands it to
            // fillFromJson.
            jsonObjectFavorite.putOpt("content", jsonObjectContent.toString());
        } catch (JSONException e) {
            // On error the method still returns whatever had been put so far, never null.
            LogX.e(TAG5, e);
        }
        return jsonObjectFavorite.toString();
    }

    @Override
    public String toString() {
        // Adds only the message bean to the parent's text; the staff bean is not printed.
        return super.toString() + String.format(", mMessageBean=%s", messageBean);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The beans are written after the parent's state; the Parcel constructor reads them in
        // this order using each bean's class loader.
        dest.writeParcelable(this.messageBean, flags);
        dest.writeParcelable(this.smallStaffBean, flags);
    }

    public ChatMessageFavoriteEntity(Parcel in) {
        super(in);
        this.messageBean = in.readParcelable(MessageBean.class.getClassLoader());
        this.smallStaffBean = in.readParcelable(SmallStaffBean.class.getClassLoader());
    }
}
