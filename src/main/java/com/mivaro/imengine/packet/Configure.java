/*
 * Builds and reads the jabber:iq:configuration IQ, which carries one global setting,
 * roster_validate, mapped onto ValidateMode. getChildElementXML writes an item addressed to user,
 * or to the packet's sender when user is null, and embeds the mode as JSON inside CDATA only for
 * SET packets. Provider takes the item text from a reply and hands it to parse, which turns that
 * JSON back into a Configure. The mode and user can also travel between processes through a
 * Parcel.
 */
package com.mivaro.imengine.packet;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class Configure extends IQ implements Parcelable {
    public static final String NAMESPACE = "jabber:iq:configuration";
    private String user;
    /**
     * Starts as accept, so a packet from the no-argument constructor, or one returned for an empty
     * reply, reports accept.
     */
    private ValidateMode validateMode = ValidateMode.accept;

    public Configure() {
        super();
        setValidateMode(ValidateMode.accept);
    }

    private Configure(Parcel parcel) {
        super();
        int tmpInt = parcel.readInt();
        // Reads back the ordinal that writeToParcel writes first, so the read order must match the
        // write order, and reordering the enum constants would change what a parcel decodes to.
        setValidateMode(ValidateMode.values()[tmpInt]);
        user = parcel.readString();
    }

    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<Configure> CREATOR = new Parcelable.Creator() {
        public Configure createFromParcel(Parcel parcel) {
            return new Configure(parcel);
        }

        public Configure[] newArray(int size) {
            return new Configure[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        // Only the mode and user are written, mode first; the packet id, type and addresses do not
        // go into the parcel.
        parcel.writeInt(validateMode.ordinal());
        parcel.writeString(user);
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public ValidateMode getValidateMode() {
        return validateMode;
    }

    public void setValidateMode(ValidateMode validateMode) {
        this.validateMode = validateMode;
    }

    /**
     * 包含所有的群聊邀请模式
     */
    public enum ValidateMode {
        accept, // 无需验证即可邀请
        deny, // 无权限
        validate // 需要验证
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns='").append(NAMESPACE).append("'>");
        buf.append("<item jid='");
        if (user == null) {
            buf.append(getFrom());
        } else {
            buf.append(user);
        }
        buf.append("'>");

        // Only a SET carries the JSON body, and any other type leaves the item empty; for example,
        // a SET with deny yields {"configuration":{"roster_validate":"deny"}} wrapped in CDATA.
        if (Type.SET.equals(getType())) {
            buf.append("<").append("![CDATA[").append("{\"configuration\":");
            buf.append("{\"roster_validate\":\"");
            if (ValidateMode.accept == validateMode) {
                buf.append("accept");
            } else if (ValidateMode.deny == validateMode) {
                buf.append("deny");
            } else if (ValidateMode.validate == validateMode) {
                buf.append("validate");
            }
            buf.append("\"}}").append("]]>");
        }

        buf.append("</item>");
        buf.append("</query>");
        return buf.toString();
    }

    /**
     * Configure是全局的配置，设置只有1个配置项“roster_validate”
     *
     * @param configure String
     * @return Configure
     */
    private static Configure parse(String configure) {
        Configure configures = null;
        try {
            // The value of configuration is read as text and parsed again as its own object; a
            // missing key or bad JSON throws JSONException, which is caught, so the method returns
            // null.
            String tmp = (new JSONObject(configure)).getString("configuration");
            if (tmp != null) {
                tmp = (new JSONObject(tmp)).getString("roster_validate");
                if (tmp != null) {
                    // Any unrecognised value falls back to validate, so "open" gives validate, not
                    // accept.
                    ValidateMode validateMode = ValidateMode.validate;
                    if ("accept".equals(tmp)) {
                        validateMode = ValidateMode.accept;
                    } else if ("deny".equals(tmp)) {
                        validateMode = ValidateMode.deny;
                    } else if ("validate".equals(tmp)) {
                        validateMode = ValidateMode.validate;
                    }
                    // Only the mode is set; user stays null on the parsed packet.
                    configures = new Configure();
                    configures.setValidateMode(validateMode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configures;
    }

    public static class Provider implements IQProvider {
        private final String tag = "Configuration.Provider";

        public Provider() {
        }

        public IQ parseIQ(XmlPullParser parser) throws Exception {

            String configure = null;
            boolean flag = false;
            while (!flag) {
                final int next = parser.next();
                if (next == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    // Keeps the trimmed text of the last item seen; the loop runs until </query>.
                    configure = parser.nextText().trim();
                }
                if (next == XmlPullParser.END_TAG && parser.getName().equals("query")) {
                    flag = true;
                }
            }
            Log.d(tag, "ParseIQ configure=" + configure);
            // An empty or missing item yields a default accept packet, while malformed JSON makes
            // parse return null, so callers can receive null here.
            return (configure == null || "".equals(configure) ? new Configure() : Configure.parse(configure));
        }
    }
}
