/*
 * Models one selectable entry of a check box: a selected flag plus a single content widget. The
 * parser reads "select" and dispatches the nested "content" object on its "tp" string to the
 * matching widget parser. toJsonObject writes both values back and uses the widget's own
 * serializer for the content. Parceling writes the superclass fields first, then the flag, then
 * the content, in the order the Parcel constructor reads them.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片消息checkbox中checkbox类型的子类消息
 */

public class ServiceCardMessageCheckItemSubEntity extends ServiceCardMessageSubEntity {
    public static final String TAG = ServiceCardMessageCheckItemSubEntity.class.getSimpleName();

    public boolean select;
    /**
     * Holds any ServiceCardMessageSubEntity subtype; stays null when the JSON has no content
     * object.
     */
    public ServiceCardMessageSubEntity content;

    public ServiceCardMessageCheckItemSubEntity() {

    }

    /**
     * Only select and content are read here; this parser does not set the base type, id, margin or
     * click info. For {"select":true,"content":{"tp":"text"}}, select becomes true and content is
     * built by the text widget parser.
     */
    public static ServiceCardMessageCheckItemSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject msgBody) {
        LogX.i(TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        ServiceCardMessageCheckItemSubEntity cardMessageSubEntity = new ServiceCardMessageCheckItemSubEntity();
        cardMessageSubEntity.setSelect(msgBody.optBoolean("select"));

        // optJSONObject returns null for a non-object value, so content stays null when the key is
        // missing and also when it holds something other than an object.
        if (msgBody.has("content") && msgBody.optJSONObject("content") != null) {
            JSONObject currentObj = msgBody.optJSONObject("content");
            String msgTp = currentObj.optString("tp");
            if (TextUtils.equals(msgTp, "text")) {
                cardMessageSubEntity.setContent(ServiceCardMessageTextSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
            } else if (TextUtils.equals(msgTp, "separator_line")) {
                cardMessageSubEntity.setContent(ServiceCardMessageSeparatorSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
            } else if (TextUtils.equals(msgTp, "iconfont")) {
                cardMessageSubEntity.setContent(ServiceCardMessageIconFontSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
            } else if (TextUtils.equals(msgTp, "web")) {
                cardMessageSubEntity.setContent(ServiceCardMessageWebViewSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
            } else if (TextUtils.equals(msgTp, "image")) {
                cardMessageSubEntity.setContent(ServiceCardMessageImgSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
            } else if (TextUtils.equals(msgTp, "file")) {
                cardMessageSubEntity.setContent(ServiceCardMessageFileSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
            } else if (TextUtils.equals(msgTp, "button")) {
                cardMessageSubEntity.setContent(ServiceCardMessageButtonSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
            } else if (TextUtils.equals(msgTp, "text_input")) {
                cardMessageSubEntity.setContent(ServiceCardMessageTextInputSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
            } else if (TextUtils.equals(msgTp, "time_picker")) {
                cardMessageSubEntity.setContent(ServiceCardMessageTimePickerSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
            } else if (TextUtils.equals(msgTp, "container")) {
                cardMessageSubEntity.setContent(ServiceCardMessageContainerSubEntity.parseCardMessageSubEntityFromJsonBody(currentObj));
            } else {
                // Any other tp, including "" for a missing one, gets a bare unsupported entity, so
                // content is non-null whenever a content object existed. Tags not listed above,
                // such as "check_box", also end up here.
                cardMessageSubEntity.setContent(new ServiceCardMessageUnsupportSubEntity());
            }
        }
        return cardMessageSubEntity;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public ServiceCardMessageSubEntity getContent() {
        return content;
    }

    public void setContent(ServiceCardMessageSubEntity content) {
        this.content = content;
    }

    /**
     * Only select and content are emitted, matching what the parser reads. putOpt skips a null
     * value, so a null content leaves out the "content" key instead of writing JSON null.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("select", select);
            jsonObject.putOpt("content", content != null ? content.toJsonObject() : null);
        } catch (JSONException ex) {
            LogX.e(TAG, ex);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "ServiceCardMessageCheckBoxSubEntity{"
                + ", select='" + select + "'"
                + "content='" + String.valueOf(content) + "}";
    }

    /**
     * select travels as "true" or "false" and is parsed back in the constructor. writeParcelable
     * stores content's class with it, so readParcelable can rebuild the right subtype, or null if
     * content was null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(String.valueOf(this.select));
        dest.writeParcelable(this.content, flags);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: superclass fields, then select, then
     * content.
     */
    public ServiceCardMessageCheckItemSubEntity(Parcel in) {
        super(in);
        this.select = Boolean.parseBoolean(in.readString());
        this.content = in.readParcelable(ServiceCardMessageSubEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<ServiceCardMessageCheckItemSubEntity> CREATOR =
            new Parcelable.Creator<ServiceCardMessageCheckItemSubEntity>() {
                @Override
                public ServiceCardMessageCheckItemSubEntity createFromParcel(Parcel source) {
                    return new ServiceCardMessageCheckItemSubEntity(source);
                }

                @Override
                public ServiceCardMessageCheckItemSubEntity[] newArray(int size) {
                    return new ServiceCardMessageCheckItemSubEntity[size];
                }
            };
}
