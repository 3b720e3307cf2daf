/*
 * Represents a cloud-file message payload as a URL, file id, file name and size, and converts it
 * between three forms: an XML body inside a CDATA section, a short JSON object and a Parcel.
 * parseMessagePexFromXmlBody pulls the four values out of incoming XML by tag name, and toXmlBody
 * fills a fixed template with escaped values. toJsonBody emits only id, name and size.
 * getMessageType returns a fixed code, and getMessageDigest returns a bracketed label read through
 * ProtocolEngine's context.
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
 * Message pex of cloud file
 */
public class CloudFileMessagePex implements MessagePex {

    private static final String TAG = CloudFileMessagePex.class.getSimpleName();

    /**
     * String values are XML-escaped before formatting, and a null string field prints as "null". The sender,
     * receiver and timestamp tags are always sent empty.
     */
    private static final String XML_BODY_FORMAT_STRING = "<![CDATA[<cloudfile>"
            + "<url>%s</url>"
            + "<fileId>%s</fileId>"
            + "<filename>%s</filename>"
            + "<filesize>%d</filesize>"
            + "<sender></sender>"
            + "<receiver></receiver>"
            + "<timestamp></timestamp>"
            + "</cloudfile>]]>";

    /**
     * The URL goes into the XML and the Parcel but is left out of the JSON body.
     */
    private String mUrl;
    private String mFileId;
    private String mFileName;
    private long mFileSize;

    /**
     * Event 2 is XmlPullParser.START_TAG and 1 is END_DOCUMENT. On each start tag that matches a
     * field name, nextText reads its text. Other tags are skipped, tags may come in any order, a
     * repeated tag overwrites the earlier value, and an absent tag leaves its field at the
     * default. A null body, a malformed document or a non-numeric filesize throws inside the try,
     * and the whole result becomes null rather than a half-filled object.
     */
    public static CloudFileMessagePex parseMessagePexFromXmlBody(String xmlBody) {
        LogX.i(TAG, "parseMessagePexFromXmlBody() ---- " + xmlBody);
        CloudFileMessagePex pex = new CloudFileMessagePex();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlBody));
            boolean finished = false;
            while (!finished) {
                int eventType = parser.next();
                // Read on every event but used only on start tags, where it is the element name.
                String curName = parser.getName();
                if (eventType == 2) {
                    if (curName.equals("url")) {
                        String url = parser.nextText();
                        pex.setUrl(url);
                    } else if (curName.equals("fileId")) {
                        String fileId = parser.nextText();
                        pex.setFileId(fileId);
                    } else if (curName.equals("filename")) {
                        String fileName = parser.nextText();
                        pex.setFileName(fileName);
                    } else if (curName.equals("filesize")) {
                        String fileSize = parser.nextText();
                        // An empty filesize is skipped and the size stays 0;
                        // "<filesize>2048</filesize>" sets 2048, and "abc" throws
                        // NumberFormatException, which is caught below.
                        if (!TextUtils.isEmpty(fileSize)) {
                            pex.setFileSize(Long.valueOf(fileSize));
                        }
                    }
                } else if (eventType == 1) {
                    finished = true;
                }
            }
        } catch (Exception ex) {
            LogX.e(TAG, ex);
            // Callers must check for null, which marks any parse failure.
            pex = null;
        }
        return pex;
    }

    @Override
    public String toXmlBody() {
        // With url "a&b", id "f1", name "x.txt" and size 12 this gives
        // "<![CDATA[<cloudfile><url>a&amp;b</url><fileId>f1</fileId><filename>x.txt</filename><filesize>12</filesize><sender></sender><receiver></receiver><timestamp></timestamp></cloudfile>]]>".
        return String.format(XML_BODY_FORMAT_STRING, escapeXml(mUrl), escapeXml(mFileId),
                escapeXml(mFileName), mFileSize);
    }

    /**
     * TextUtils.htmlEncode turns &, <, >, " and ' into entities. Null is passed through unchanged
     * rather than becoming an empty string.
     */
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    public String toJsonBody() {
        // Keys are id for the file id, n for the name and sz for the size. With id "f1", name
        // "x.txt" and size 12 the object holds those three pairs. A null id or name leaves its key
        // out, since JSONObject.put with null removes the key.
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mFileId);
            jsonObject.put("n", mFileName);
            jsonObject.put("sz", mFileSize);
            jsonString = jsonObject.toString();
        } catch (JSONException ex) {
            LogX.e(TAG, ex);
        }
        return jsonString;
    }

    public CloudFileMessagePex() {
    }

    /**
     * Reads url, id, name and then size, the same order writeToParcel writes.
     */
    private CloudFileMessagePex(Parcel source) {
        mUrl = source.readString();
        mFileId = source.readString();
        mFileName = source.readString();
        mFileSize = source.readLong();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mFileId);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String id) {
        mFileId = id;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    @Override
    public String toString() {
        return String.format("mUrl=%s, mFileId=%s, mFileName=%s, mFileSize=%d", mUrl, mFileId, mFileName, mFileSize);
    }

    @Override
    public int getMessageType() {
        // Fixed code 0x0b, decimal 11, the same for every instance.
        return 0x0000000b;
    }

    @Override
    public String getMessageDigest() {
        // Reads the cloud_file string resource from the context that ProtocolEngine.getContext
        // returns and wraps it in square brackets.
        return "[" + ProtocolEngine.getContext().getString(R.string.cloud_file) + "]";
    }

    public static final Parcelable.Creator<CloudFileMessagePex> CREATOR = new Parcelable.Creator<CloudFileMessagePex>() {

        @Override
        public CloudFileMessagePex[] newArray(int size) {
            return new CloudFileMessagePex[size];
        }

        @Override
        public CloudFileMessagePex createFromParcel(Parcel source) {
            return new CloudFileMessagePex(source);
        }
    };
}
