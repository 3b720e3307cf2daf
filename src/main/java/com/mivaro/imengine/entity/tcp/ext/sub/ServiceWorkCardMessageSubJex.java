/*
 * Customer-service sub-body that wraps a WorkCardMessageJex and reports type code 23. Parsing
 * hands the whole JSON body, as a string, to WorkCardMessageJex, and toJsonBody delegates back to
 * it, so the card's own format is the wire body. In a Parcel, the superclass fields go first and
 * the card follows as a nested Parcelable.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.tcp.ext.WorkCardMessageJex;
import com.mivaro.imengine.util.LogX;

import org.json.JSONObject;

/**
 * 客服工作卡片消息
 */
public class ServiceWorkCardMessageSubJex extends ServiceMessageSubJex {
    public static final String className = ServiceWorkCardMessageSubJex.class.getSimpleName();

    /**
     * Must be set before toJsonBody is called, since that method dereferences it.
     */
    public WorkCardMessageJex workCardMessageJex;

    /**
     * 返回消息Digest
     *
     * @return Digest
     */
    @Override
    public String getMessageDigest() {
        // Every card gets the same localized label, read through ProtocolEngine's context, which
        // must be available.
        return ProtocolEngine.getContext().getString(R.string.card);
    }

    public WorkCardMessageJex getWorkCardMessageJex() {
        return workCardMessageJex;
    }

    public void setWorkCardMessageJex(WorkCardMessageJex workCardMessageJex) {
        this.workCardMessageJex = workCardMessageJex;
    }

    public static ServiceWorkCardMessageSubJex parseMessageJexFromJsonBody(JSONObject jsonBody) {
        LogX.i(className, "parseMessageSubJexFromJsonBody()");
        ServiceWorkCardMessageSubJex workCardMessage = new ServiceWorkCardMessageSubJex();
        // The JSON object is turned back into a string because WorkCardMessageJex parses from a
        // string; jsonBody must not be null.
        WorkCardMessageJex workCardMessageJex = WorkCardMessageJex.parseMessageJexFromJsonBody
                (jsonBody.toString());
        workCardMessage.setWorkCardMessageJex(workCardMessageJex);
        return workCardMessage;
    }

    /**
     * 返回消息类型码
     *
     * @return TYPE
     */
    @Override
    public int getMessageType() {
        return 23;
    }

    /**
     * 将当前消息子体转为JsonBody String
     *
     * @return jsonBody String
     */
    @Override
    public String toJsonBody() {
        return workCardMessageJex.toJsonBody();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Read back with WorkCardMessageJex's class loader in the Parcel constructor; a null card
        // is written and read back as null.
        dest.writeParcelable(workCardMessageJex, flags);
    }

    @SuppressWarnings("WeakerAccess")
    public ServiceWorkCardMessageSubJex() {
        super();
    }

    @SuppressWarnings("unused")
    public ServiceWorkCardMessageSubJex(Parcel in) {
        super(in);
        workCardMessageJex = in.readParcelable(WorkCardMessageJex.class.getClassLoader());
    }

    public static final Creator<ServiceWorkCardMessageSubJex> CREATOR = new
            Creator<ServiceWorkCardMessageSubJex>() {

                public ServiceWorkCardMessageSubJex createFromParcel(Parcel in) {
                    return new ServiceWorkCardMessageSubJex(in);
                }

                public ServiceWorkCardMessageSubJex[] newArray(int size) {
                    return new ServiceWorkCardMessageSubJex[size];
                }
            };
}
