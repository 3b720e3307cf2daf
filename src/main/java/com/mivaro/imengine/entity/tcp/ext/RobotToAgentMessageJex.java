/*
 * Represents a chat message that carries an error code and a text message, reported as message
 * type 48. The static parser turns a JSON body into an instance, and toJsonBody turns it back
 * using the same errCode and message keys. The Parcelable pair moves it between Android
 * components, so writeToParcel and the Parcel constructor must keep the same field order after the
 * superclass data.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人转人工
 */
public class RobotToAgentMessageJex extends MessageJex{
    public static final String TAG = RobotToAgentMessageJex.class.getSimpleName();
    public static final Parcelable.Creator<RobotToAgentMessageJex> CREATOR = new Parcelable.Creator<RobotToAgentMessageJex>() {
        @Override
        public RobotToAgentMessageJex createFromParcel(Parcel source) {
            return new RobotToAgentMessageJex(source);
        }

        @Override
        public RobotToAgentMessageJex[] newArray(int size) {
            return new RobotToAgentMessageJex[size];
        }
    };

    public static final int ERROR_CODE_UNABLE_HANDLE=1;

    public int errorCode;
    public String message;


    /**
     * Returns null instead of throwing when the body is not valid JSON, so callers must check the
     * result. A missing errCode key gives 0.
     */
    public static RobotToAgentMessageJex parseMessageJexFromJsonBody(String body){
        LogX.i(TAG,"parseMessageJexFromJsonBody() ---- "+body);
        RobotToAgentMessageJex messageJex=new RobotToAgentMessageJex();

        try {
            JSONObject jsonObject=new JSONObject(body);
            messageJex.setErrorCode(jsonObject.optInt("errCode"));
            String message=jsonObject.optString("message");
            // An absent or empty message falls back to a localized resource string, so a parsed
            // instance never keeps an empty message from the body.
            messageJex.setMessage(TextUtils.isEmpty(message)? ProtocolEngine.getContext().getResources().getString(R.string.robot_to_agent_message):message);
        } catch (JSONException e) {
            LogX.e(TAG,e);
            messageJex=null;
        }

        return messageJex;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int getMessageType() {
        return 48;
    }

    @Override
    public String toJsonBody() {
        // A null message makes put drop the key, so the body then carries only errCode. If
        // building the object fails, the method returns null.
        JSONObject jsonObject=null;
        String result=null;

        try {
            jsonObject=new JSONObject();
            jsonObject.put("errCode",errorCode);
            jsonObject.put("message",message);
            result=jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String toString() {
        return "RobotToAgentMessageJex{" +
                "mErrorCode=" + errorCode +
                ", mMessage='" + message + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getMessageDigest() {
        // The list digest ignores the parsed fields and always shows the same localized prompt.
        return ProtocolEngine.getContext().getString(R.string.click_consulted_business_transfer_manual_service);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must come first to match the Parcel constructor, which reads it through
        // super(in) before errorCode and message.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.errorCode);
        dest.writeString(this.message);
    }

    public RobotToAgentMessageJex() {
    }

    public RobotToAgentMessageJex(Parcel in) {
        super(in);
        this.errorCode = in.readInt();
        this.message = in.readString();
    }

}
