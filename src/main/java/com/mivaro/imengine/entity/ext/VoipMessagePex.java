/*
 * Records a VoIP call as three numbers: call status, media type and talk duration. It converts
 * them between inner XML, a CDATA-wrapped XML body, JSON with full-name keys, and an Android
 * Parcel. parseMessagePexFromXmlBody sets each number only when its tag text is non-empty and
 * returns null when any value fails to parse. The Parcel constructor reads int, int, long in the
 * same order writeToParcel writes them.
 */
package com.mivaro.imengine.entity.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * VOIP电话消息扩展部分。
 * 
 * @see MessagePex
 */
public class VoipMessagePex implements MessagePex {
    
    private static final String TAG = VoipMessagePex.class.getSimpleName();
    
    private static final String XML_BODY_FORMAT_STRING = "<![CDATA[" + 
            "<voip>" + 
                "<callStatus>%d</callStatus>" + 
                "<mediaType>%d</mediaType>" + 
                "<talkDuration>%d</talkDuration>" + 
            "</voip>" +
            "]]>";
    
    /**
     * 呼叫状态。
     */
    private int mCallStatus;
    
    /**
     * 电话类型。
     */
    private int mMediaType;
    
    /**
     * 通话时长。
     */
    private long mTalkDuration;
    
    /**
     * Walks events until END_DOCUMENT and parses callStatus, mediaType and talkDuration tags found
     * at any depth. A missing or empty tag leaves its field at 0. Any parse failure is logged and
     * turns the whole result into null.
     */
    public static VoipMessagePex parseMessagePexFromXmlBody(String xmlBody) {
        LogX.i(TAG, "parseMessagePexFromXmlBody() ---- " + xmlBody);
        
        VoipMessagePex pex = new VoipMessagePex();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xmlBody));
            boolean bFinish = false;
            while (!bFinish) {
                int eventType = parser.next();
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals("callStatus")) {
                        String callStatus = parser.nextText();
                        if (!TextUtils.isEmpty(callStatus)) {
                            // Text that is not a decimal int, or is beyond the int range such as
                            // 3000000000, makes Integer.valueOf throw NumberFormatException, which
                            // the catch converts into a null result.
                            pex.setCallStatus(Integer.valueOf(callStatus));
                        }
                    } else if (name.equals("mediaType")) {
                        String mediaType = parser.nextText();
                        if (!TextUtils.isEmpty(mediaType)) {
                            pex.setMediaType(Integer.valueOf(mediaType));
                        }
                    } else if (name.equals("talkDuration")) {
                        String talkDuration = parser.nextText();
                        if (!TextUtils.isEmpty(talkDuration)) {
                            // Duration is parsed as a long, so values above the int range are
                            // accepted here, unlike the two fields above.
                            pex.setTalkDuration(Long.valueOf(talkDuration));
                        }
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    bFinish = true;
                }
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
            pex = null;
        }
        
        return pex;
    }
    
    @Override
    public String toXmlBody() {
        // All three values are numbers, so nothing needs escaping. For example, status 1, media
        // type 2 and duration 65 give
        // <voip><callStatus>1</callStatus><mediaType>2</mediaType><talkDuration>65</talkDuration></voip>
        // inside CDATA.
        return String.format(XML_BODY_FORMAT_STRING, mCallStatus, mMediaType, mTalkDuration);
    }

    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject json = new JSONObject();
            // Primitive fields mean all three keys are always present, as 0 when never set.
            json.put("callStatus", mCallStatus);
            json.put("mediaType", mMediaType);
            json.put("talkDuration", mTalkDuration);
            jsonBody = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }
    
    public VoipMessagePex() {
        // Do nothing.
    }
    
    /**
     * The read order int, int, long must match writeToParcel; swapping the long with an int would
     * misalign every later read.
     */
    private VoipMessagePex(Parcel in) {
        mCallStatus = in.readInt();
        mMediaType = in.readInt();
        mTalkDuration = in.readLong();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCallStatus);
        dest.writeInt(mMediaType);
        dest.writeLong(mTalkDuration);
    }
    
    public static final Parcelable.Creator<VoipMessagePex> CREATOR = new Parcelable.Creator<VoipMessagePex>() {
        
        @Override
        public VoipMessagePex createFromParcel(Parcel source) {
            return new VoipMessagePex(source);
        }

        @Override
        public VoipMessagePex[] newArray(int size) {
            return new VoipMessagePex[size];
        }
    };

    public int getCallStatus() {
        return mCallStatus;
    }
    
    public void setCallStatus(int callStatus) {
        mCallStatus = callStatus;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public long getTalkDuration() {
        return mTalkDuration;
    }

    public void setTalkDuration(long talkDuration) {
        mTalkDuration = talkDuration;
    }
    
    @Override
    public String toString() {
        return String.format("mCallStatus=%d, mMediaType=%d, mTalkDuration=%d",
                mCallStatus, mMediaType, mTalkDuration);
    }

    @Override
    public int getMessageType() {
        // Fixed type code 12, distinct from the codes returned by the other extensions in this
        // package.
        return 12;
    }

    @Override
    public String getMessageDigest() {
        // Bracketed, localized voip_call string. It needs ProtocolEngine.getContext() to return a
        // Context and does not include the call status or duration.
        return "[" + ProtocolEngine.getContext().getString(R.string.voip_call) + "]";
    }
}
