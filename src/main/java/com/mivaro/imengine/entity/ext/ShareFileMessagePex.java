/*
 * Describes a shared cloud file by its URL, file name and byte size, and converts it between inner
 * XML, a CDATA-wrapped XML body, short-keyed JSON and an Android Parcel.
 * parseMessagePexFromXmlBody fills the fields through the setters and returns null on any parse or
 * number error. toXmlBody also emits empty sender, receiver and timestamp elements, and the parser
 * never reads them back. The Parcel constructor must read in the order writeToParcel writes.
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
 * 云盘消息扩展部分。
 *
 * @see MessagePex
 */
public class ShareFileMessagePex implements MessagePex {

    private static final String TAG = ShareFileMessagePex.class.getSimpleName();

    // CDATA解决XML文本内容有<、>标记的问题。
    private static final String XML_BODY_FORMAT_STRING =
            "<![CDATA[" +
            "<sharefile>" +
                "<url>%s</url>" +
                "<filename>%s</filename>" +
                "<filesize>%d</filesize>" +
                "<sender></sender>" +
                "<receiver></receiver>" +
                "<timestamp></timestamp>" +
            "</sharefile>" +
            "]]>";


    /**
     * Scans events until END_DOCUMENT and stores the text of url, filename and filesize tags
     * wherever they occur; other tags are ignored. A missing url or filename stays null, and a
     * missing filesize stays 0. Any exception, including a bad number, makes the whole result null
     * after logging.
     */
    public static ShareFileMessagePex parseMessagePexFromXmlBody(String xmlBody) {
        LogX.i(TAG, "parseMessagePexFromXmlBody() ---- " + xmlBody);

        ShareFileMessagePex pex = new ShareFileMessagePex();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xmlBody));
            boolean bFinish = false;
            while (!bFinish) {
                int eventType = parser.next();
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals("url")) {
                        String url = parser.nextText();
                        pex.setUrl(url);
                    } else if (name.equals("filename")) {
                        String fileName = parser.nextText();
                        pex.setFileName(fileName);
                    } else if (name.equals("filesize")) {
                        // An empty filesize is skipped and leaves 0. Text such as "12KB", or a
                        // value beyond the long range, makes Long.valueOf throw
                        // NumberFormatException, which the catch below turns into a null result.
                        String fileSize = parser.nextText();
                        if (!TextUtils.isEmpty(fileSize)) {
                            pex.setFileSize(Long.valueOf(fileSize));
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
        // For example, url u, name a.txt and size 2048 give
        // <url>u</url><filename>a.txt</filename><filesize>2048</filesize> followed by the three
        // empty elements, all inside CDATA. Null strings print as "null".
        return String.format(XML_BODY_FORMAT_STRING, mUrl, mFileName, mFileSize);
    }

    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject json = new JSONObject();
            json.put("id", mUrl);
            json.put("n", mFileName);
            // The size is a primitive long, so sz is always present, as 0 when it was never set.
            // The id and n keys are dropped when their fields are null.
            json.put("sz", mFileSize);
            jsonBody = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    /**
     * 文件URL。
     */
    private String mUrl;

    /**
     * 文件名称。
     */
    private String mFileName;

    /**
     * 文件大小。
     */
    private long mFileSize;


    public ShareFileMessagePex() {
        //Do nothing.
    }

    /**
     * Order is string, string, long, the same as writeToParcel; a mismatch would misread the size
     * bytes as string data.
     */
    private ShareFileMessagePex(Parcel in) {
        mUrl = in.readString();
        mFileName = in.readString();
        mFileSize = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
    }

    public static final Parcelable.Creator<ShareFileMessagePex> CREATOR = new Parcelable.Creator<ShareFileMessagePex>() {
        @Override
        public ShareFileMessagePex createFromParcel(Parcel source) {
            return new ShareFileMessagePex(source);
        }

        @Override
        public ShareFileMessagePex[] newArray(int size) {
            return new ShareFileMessagePex[size];
        }
    };

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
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
        return String.format("mUrl=%s, mFileName=%s, mFileSize=%d", mUrl, mFileName, mFileSize);
    }

    @Override
    public int getMessageType() {
        // Fixed type code for this extension, distinct from the codes of the other extension
        // classes here.
        return 10;
    }

    @Override
    public String getMessageDigest() {
        // Same bracketed, localized form as the other extensions, using the share_file string; it
        // needs ProtocolEngine.getContext() to return a Context.
        return "[" + ProtocolEngine.getContext().getString(R.string.share_file) + "]";
    }
}
