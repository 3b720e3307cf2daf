/*
 * Wraps a smart-assistant reply whose concrete shape is one of four sub-message classes, chosen by
 * the numeric tp field of the JSON body. Parsing picks and fills the matching sub-object. After
 * that, message type, digest and JSON body are all delegated to the sub-object, so those calls
 * depend on subJex being set. The type code is written to the Parcel ahead of the sub-object so
 * that the reading constructor knows which class loader to give readParcelable.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ContentOnlyAgentRobotMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HintAndLinkAgentRobotMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.LinkAgentRobotMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.MixedAgentRobotMessageSubJex;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能客服内容消息
 */
public class AgentRobotMessageJex extends MessageJex {

    public static final String logTag = AgentRobotMessageJex.class.getSimpleName();

    /**
     * Default for a type that has not been set. A parsed instance never keeps it, because unknown
     * codes make the parser return null.
     */
    public static final int ROBOT_MESSAGE_TYPE_ILLEGAL = -1;
    public static final int ROBOT_MESSAGE_TYPE_CONTENT_ONLY = 1;
    public static final int ROBOT_MESSAGE_TYPE_HINT_AND_LINK = 2;
    public static final int ROBOT_MESSAGE_TYPE_LINK = 3;
    public static final int ROBOT_MESSAGE_TYPE_MIXED = 4;

    /**
     * Holds the raw tp code. It decides which subJex class is parsed and, later, which class
     * loader restores it from a Parcel.
     */
    public int type = ROBOT_MESSAGE_TYPE_ILLEGAL;
    public AgentRobotMessageSubJex subJex;

    /**
     * Returns null for invalid JSON or for any tp outside 1 to 4. A missing tp reads as 0 through
     * optInt and so also ends in null. Each sub-parser receives the whole object, not a nested
     * one.
     */
    public static AgentRobotMessageJex parseMessageJexFromJsonBody(String keyBody) {
        AgentRobotMessageJex robotJex = new AgentRobotMessageJex();
        try {
            JSONObject object = new JSONObject(keyBody);
            int type = object.optInt("tp");
            robotJex.setType(type);
            AgentRobotMessageSubJex subJex;
            switch (type) {
                case ROBOT_MESSAGE_TYPE_CONTENT_ONLY:
                    subJex = ContentOnlyAgentRobotMessageSubJex
                            .parseMessageJexFromJsonBody(object);
                    break;
                case ROBOT_MESSAGE_TYPE_HINT_AND_LINK:
                    subJex = HintAndLinkAgentRobotMessageSubJex
                            .parseMessageJexFromJsonBody(object);
                    break;
                case ROBOT_MESSAGE_TYPE_LINK:
                    subJex = LinkAgentRobotMessageSubJex
                            .parseMessageJexFromJsonBody(object);
                    break;
                case ROBOT_MESSAGE_TYPE_MIXED:
                    subJex = MixedAgentRobotMessageSubJex
                            .parseMessageJexFromJsonBody(object);
                    break;
                default:
                    return null;
            }
            robotJex.setSubJex(subJex);
            return robotJex;
        } catch (JSONException e) {
            LogX.e(logTag, e);
            return null;
        }
      
    }

    @Override
    public int getMessageType() {
        // The wrapper has no type of its own and returns whatever message type the sub-object
        // reports.
        return subJex.getMessageType();
    }

    @Override
    public String getMessageDigest() {
        return subJex.getMessageDigest();
    }

    @Override
    public String toJsonBody() {	//消息体由subJex生成
      return subJex.toJsonBody();
    }

    public AgentRobotMessageSubJex getSubJex() {
        return subJex;
    }

    public void setSubJex(AgentRobotMessageSubJex subJex) {
        this.subJex = subJex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // type must come before the sub-object, because the Parcel constructor reads it first to
        // choose the class loader.
        dest.writeInt(type);
        dest.writeParcelable(subJex, flags);
    }

    @Override
    public String toString() {
        return "AgentRobotMessageJex{" +
                "mType=" + type +
                ", mSubJex=" + subJex +
                '}';
    }

    public static final Parcelable.Creator<AgentRobotMessageJex> CREATOR
            = new Parcelable.Creator<AgentRobotMessageJex>() {
        @Override
        public AgentRobotMessageJex createFromParcel(Parcel in) {
            return new AgentRobotMessageJex(in);
        }

        @Override
        public AgentRobotMessageJex[] newArray(int size) {
            return new AgentRobotMessageJex[size];
        }
    };

    public AgentRobotMessageJex(Parcel in) {
        super(in);
        type = in.readInt();
        // When the stored type is not one of the four known codes, nothing more is read and subJex
        // stays null.
        switch (type) {
            case ROBOT_MESSAGE_TYPE_CONTENT_ONLY:
                subJex = in.readParcelable(ContentOnlyAgentRobotMessageSubJex.class
                        .getClassLoader());
                break;
            case ROBOT_MESSAGE_TYPE_HINT_AND_LINK:
                subJex = in.readParcelable(HintAndLinkAgentRobotMessageSubJex.class
                        .getClassLoader());
                break;
            case ROBOT_MESSAGE_TYPE_LINK:
                subJex = in.readParcelable(LinkAgentRobotMessageSubJex.class
                        .getClassLoader());
                break;
            case ROBOT_MESSAGE_TYPE_MIXED:
                subJex = in.readParcelable(MixedAgentRobotMessageSubJex.class
                        .getClassLoader());
                break;
            default:
                // ignore
                break;
        }
    }

    public AgentRobotMessageJex() {
    }

}
