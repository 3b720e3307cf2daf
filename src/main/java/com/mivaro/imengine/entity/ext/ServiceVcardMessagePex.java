/*
 * Carries a customer-service card made of three strings: photo, srvCode and title. It moves that
 * card between four forms: inner XML read by parseMessagePexFromXmlBody, a CDATA-wrapped XML body
 * built by toXmlBody, a short-keyed JSON object from toJsonBody, and an Android Parcel. The parser
 * fills the fields through the setters. The Parcel constructor and writeToParcel must agree on
 * field order. getMessageType and getMessageDigest give callers a fixed type code and a bracketed,
 * localized summary that does not include any field value.
 */
package com.mivaro.imengine.entity.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 客服名片消息扩展部分。
 *
 * @see MessagePex
 */
public class ServiceVcardMessagePex implements MessagePex {

    private static final String TAG = ServiceVcardMessagePex.class.getSimpleName();

    // CDATA解决XML文本内容有<、>标记的问题。
    private static final String XML_BODY_FORMAT_STRING =
            "<![CDATA[" +
            "<VCardService>" +
                "<photo>%s</photo>" +
                "<srvCode>%s</srvCode>" +
                "<title>%s</title>" +
            "</VCardService>" +
            "]]>";


    /**
     * Steps through pull-parser events until END_DOCUMENT and copies the text of any photo,
     * srvCode or title start tag into the matching field, at any nesting depth. Other tags are
     * skipped, and a tag that never appears leaves its field null. Malformed XML, or a null
     * xmlBody (StringReader throws), fails inside the try, so the error is logged and null is
     * returned rather than a half-filled object.
     */
    public static ServiceVcardMessagePex parseMessagePexFromXmlBody(String xmlBody) {
        LogX.i(TAG, "parseMessagePexFromXmlBody() ---- " + xmlBody);

        ServiceVcardMessagePex pex = new ServiceVcardMessagePex();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xmlBody));
            boolean bFinish = false;
            while (!bFinish) {
                int eventType = parser.next();
                // getName can be null for text and document events, which is why it is only
                // compared inside the START_TAG branch.
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals("photo")) {
                        // nextText consumes through the matching end tag, so the next loop
                        // iteration resumes after this element.
                        String photo = parser.nextText();
                        pex.setPhoto(photo);
                    } else if (name.equals("srvCode")) {
                        String srvCode = parser.nextText();
                        pex.setSrvCode(srvCode);
                    } else if (name.equals("title")) {
                        String title = parser.nextText();
                        pex.setTitle(title);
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
        // Values are inserted unchanged inside the CDATA section, and a null field prints as the
        // text "null". For example, photo p1, srvCode 100 and title Help give
        // <VCardService><photo>p1</photo><srvCode>100</srvCode><title>Help</title></VCardService>
        // wrapped in CDATA.
        return String.format(XML_BODY_FORMAT_STRING, mPhoto, mSrvCode, mTitle);
    }

    @Override
    public String toJsonBody() {
        // Stays null only if building the JSON throws. A null field is not written as a JSON null,
        // because org.json drops a key whose value is null.
        String jsonBody = null;
        try {
            JSONObject json = new JSONObject();
            json.put("fid", mPhoto);
            json.put("sc", mSrvCode);
            json.put("t", mTitle);
            jsonBody = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    /**
     * 客服头像。
     */
    private String mPhoto;

    /**
     * 客服代码。
     */
    private String mSrvCode;

    /**
     * 客服标题。
     */
    private String mTitle;


    public ServiceVcardMessagePex() {
        // Do nothing.
    }

    /**
     * Reads the three strings in exactly the order writeToParcel writes them; changing one side
     * without the other would swap fields after unparcelling.
     */
    private ServiceVcardMessagePex(Parcel in) {
        mPhoto = in.readString();
        mSrvCode = in.readString();
        mTitle = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPhoto);
        dest.writeString(mSrvCode);
        dest.writeString(mTitle);
    }

    /**
     * Parcel uses this to rebuild instances through the private Parcel constructor and to size
     * typed arrays.
     */
    public static final Parcelable.Creator<ServiceVcardMessagePex> CREATOR = new Parcelable.Creator<ServiceVcardMessagePex>() {
        @Override
        public ServiceVcardMessagePex createFromParcel(Parcel source) {
            return new ServiceVcardMessagePex(source);
        }

        @Override
        public ServiceVcardMessagePex[] newArray(int size) {
            return new ServiceVcardMessagePex[size];
        }
    };

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    public String getSrvCode() {
        return mSrvCode;
    }

    public void setSrvCode(String srvCode) {
        mSrvCode = srvCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        return String.format("Photo=%s, SrvCode=%s, Title=%s", mPhoto, mSrvCode, mTitle);
    }

    @Override
    public int getMessageType() {
        // Fixed type code, distinct from the 10, 0, 8 and 12 returned by the share-file, text,
        // vcard and VoIP extensions.
        return 22;
    }

    @Override
    public String getMessageDigest() {
        // Depends on ProtocolEngine.getContext() returning a Context; if it returns null, this
        // throws NullPointerException.
        return "[" + ProtocolEngine.getContext().getString(R.string.vcard) + "]";
    }
}
