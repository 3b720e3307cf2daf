/*
 * Wraps a system message whose content is one of two sub-messages, notify or approval, chosen by
 * the integer "tp" in the JSON body. Parsing dispatches on that type to the matching sub-parser,
 * which receives the already-parsed JSONObject. The message type, digest and body are all taken
 * from the sub-message. Parceling writes the type before the sub-message, so the reader knows
 * which class loader to use.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ext.sub.ApprovalSystemMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NotifySystemMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.SystemMessageSubJex;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMessageJex extends MessageJex {
    private static final String logTag = SystemMessageJex.class.getSimpleName();

    public static final int SYSTEM_MESSAGE_TYPE_NOTIFY = 1; // 通知类消息
    public static final int SYSTEM_MESSAGE_TYPE_APPROVAL = 2; // 审批类消息

    private int type;
    private SystemMessageSubJex subJex;

    /**
     * A missing "tp" reads as 0 and, like any value other than 1 or 2, makes this return null; a
     * body that is not valid JSON also returns null. For example, {"tp":2,...} yields an instance
     * holding an ApprovalSystemMessageSubJex.
     */
    public static SystemMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(logTag, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        SystemMessageJex messageJex = new SystemMessageJex();
        try {
            JSONObject jo = new JSONObject(jsonBody);
            int type = jo.optInt("tp");
            messageJex.setType(type);
            switch (type) {
            case SYSTEM_MESSAGE_TYPE_NOTIFY:
                messageJex.setSubJex(NotifySystemMessageSubJex.parseMessageSubJexFromJsonBody(jo));
                break;
            case SYSTEM_MESSAGE_TYPE_APPROVAL:
                messageJex.setSubJex(ApprovalSystemMessageSubJex.parseMessageSubJexFromJsonBody(jo));
                break;
            default:
                return null;
            }
            return messageJex;
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return null;
    }

    /**
     * Delegates to subJex, so subJex must be set first. An instance from the no-argument
     * constructor without a call to setSubJex would throw here and in the two methods below.
     */
    @Override
    public int getMessageType() {
        return subJex.getMessageType();
    }

    @Override
    public String getMessageDigest() {
        return subJex.getMessageDigest();
    }

    @Override
    public String toJsonBody() {
        return subJex.toJsonBody();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SystemMessageSubJex getSubJex() {
        return subJex;
    }

    public void setSubJex(SystemMessageSubJex subJex) {
        this.subJex = subJex;
    }

    @Override
    public String toString() {
        return "SystemMessageJex{" +
                "mType=" + type +
                ", mSubJex=" + subJex +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(type);
        // writeParcelable records the sub-message's class name along with its data, and
        // readParcelable below resolves that name through the class loader it is given.
        dest.writeParcelable(subJex, flags);
    }

    public SystemMessageJex() {
    }

    private SystemMessageJex(Parcel src) {
        super(src);

        type = src.readInt();
        // Any type other than 1 or 2 reads no sub-message and leaves subJex null.
        switch (type) {
        case SYSTEM_MESSAGE_TYPE_NOTIFY:
            subJex = src.readParcelable(NotifySystemMessageSubJex.class.getClassLoader());
            break;
        case SYSTEM_MESSAGE_TYPE_APPROVAL:
            subJex = src.readParcelable(ApprovalSystemMessageSubJex.class.getClassLoader());
            break;
        }
    }

    public static final Parcelable.Creator<SystemMessageJex> CREATOR = new Parcelable.Creator<SystemMessageJex>() {

        @Override
        public SystemMessageJex createFromParcel(Parcel source) {
            return new SystemMessageJex(source);
        }

        @Override
        public SystemMessageJex[] newArray(int size) {
            return new SystemMessageJex[size];
        }

    };
}
