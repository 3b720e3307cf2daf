/*
 * Describes a video message: the media file's url, name, size, duration and rotation, plus a
 * preview picture's url, name and size. It converts these among an XML body, a JSON body with
 * short keys and a Parcel. parseMessagePexFromXmlBody pulls each of the eight elements by name
 * from anywhere in the document, and toXmlBody writes them back in a fixed order with the text
 * values HTML-encoded. The Parcel constructor and writeToParcel must keep the same field order,
 * and the message type is always 7.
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
 * 视频消息消息扩展字段
 *
 */
public class MediaFileMessagePex implements MessagePex {

    private static final String TAG = MediaFileMessagePex.class.getSimpleName();

    /**
     * There are eight placeholders, in order: url, file name, size, duration, rotate, picture url,
     * picture file name and picture size. The numeric ones use %d and must receive long or int
     * values, and the whole block is wrapped in CDATA.
     */
    private static final String XML_BODY_FORMAT_STRING = "<![CDATA[<Mediafile><ProtocolVersion>1</ProtocolVersion><url>%s</url><filename>%s</filename><filesize>%d</filesize><duration>%d</duration><rotate>%d</rotate><picurl>%s</picurl><picfilename>%s</picfilename><picfilesize>%d</picfilesize></Mediafile>]]>";

    public static MediaFileMessagePex parseMessagePexFromXmlBody(String body) {

        LogX.i(TAG, "parseMessagePexFromXmlBody() ---- " + body);

        // Elements missing from the body leave their fields at null or 0.
        MediaFileMessagePex mediaFilePex = new MediaFileMessagePex();

        try {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = pullFactory.newPullParser();
            xmlPullParser.setInput(new StringReader(body));

            boolean endDocument = false;
            while (!endDocument) {
                int eventType = xmlPullParser.next();
                // The name is read only for START_TAG events, the one case that uses it.
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (nodeName.equals("url")) {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, so the following next() moves on to the next element.
                        String url = xmlPullParser.nextText();
                        mediaFilePex.setUrl(url);
                    } else if (nodeName.equals("filename")) {
                        String fileName = xmlPullParser.nextText();
                        mediaFilePex.setFileName(fileName);
                    } else if (nodeName.equals("filesize")) {
                        String fileSizeString = xmlPullParser.nextText();
                        // An empty filesize element is skipped and the size stays 0. Non-numeric
                        // text throws NumberFormatException, which the outer catch turns into a
                        // null result for the whole message.
                        if (!TextUtils.isEmpty(fileSizeString)) {
                            mediaFilePex.setFileSize(Long.valueOf(fileSizeString));
                        }
                    } else if (nodeName.equals("duration")) {
                        String durationString = xmlPullParser.nextText();
                        if (!TextUtils.isEmpty(durationString)) {
                            mediaFilePex.setDuration(Long.valueOf(durationString));
                        }
                    } else if (nodeName.equals("rotate")) {
                        String rotateString = xmlPullParser.nextText();
                        if (!TextUtils.isEmpty(rotateString)) {
                            // rotate is parsed as an int, so a value outside int range such as
                            // 3000000000 also makes the whole parse fail.
                            mediaFilePex.setRotate(Integer.valueOf(rotateString));
                        }
                    } else if (nodeName.equals("picurl")) {
                        String picurl = xmlPullParser.nextText();
                        mediaFilePex.setPicurl(picurl);
                    } else if (nodeName.equals("picfilename")) {
                        String picfilename = xmlPullParser.nextText();
                        mediaFilePex.setPicfilename(picfilename);
                    } else if (nodeName.equals("picfilesize")) {
                        String picfilesizeString = xmlPullParser.nextText();
                        if (!TextUtils.isEmpty(picfilesizeString)) {
                            mediaFilePex.setPicfilesize(Long.valueOf(picfilesizeString));
                        }
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    endDocument = true;
                } else {
                    // Text, end tags and other events are ignored, so the order of elements in the
                    // body has no effect.
                    continue;
                }

            }
        } catch (Exception e) {
            LogX.e(TAG, e);

            // Any exception discards the partly filled object, and callers get null.
            mediaFilePex = null;
        }

        return mediaFilePex;
    }

    @Override
    public String toXmlBody() {
        // Strings pass through escapeXml while numbers go straight to %d, so a file name like
        // a<b.mp4 is written as a&lt;b.mp4.
        return String.format(XML_BODY_FORMAT_STRING, escapeXml(mUrl), escapeXml(mFileName), mFileSize, mDuration, mRotate, escapeXml(mPicurl), escapeXml(mPicfilename), mPicfilesize);
    }

    private static String escapeXml(String value) {
        // A null value stays null and then prints as the text null in String.format; a non-null
        // value goes through TextUtils.htmlEncode, which also encodes quotes.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    public String toJsonBody() {

        String jsonBodyString = null;

        try {
            JSONObject jsonBody = new JSONObject();
            // The JSON keys are short: id for the url, n for the name, sz, du and ro for size,
            // duration and rotation, and pid, pn and psz for the picture. String fields that are
            // null are left out by JSONObject.put.
            jsonBody.put("id", mUrl);
            jsonBody.put("n", mFileName);
            jsonBody.put("sz", mFileSize);
            jsonBody.put("du", mDuration);
            jsonBody.put("ro", mRotate);
            jsonBody.put("pid", mPicurl);
            jsonBody.put("pn", mPicfilename);
            jsonBody.put("psz", mPicfilesize);

            jsonBodyString = jsonBody.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        // The result is null only if a put throws JSONException.
        return jsonBodyString;
    }

    public MediaFileMessagePex() {};

    /**
     * Reads the strings, longs and int in exactly the order writeToParcel writes them; reordering
     * either side shifts every later field.
     */
    private MediaFileMessagePex(Parcel source) {
        mUrl = source.readString();
        mFileName = source.readString();
        mFileSize = source.readLong();
        mDuration = source.readLong();
        mRotate = source.readInt();
        mPicurl = source.readString();
        mPicfilename = source.readString();
        mPicfilesize = source.readLong();
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
        dest.writeLong(mDuration);
        dest.writeInt(mRotate);
        dest.writeString(mPicurl);
        dest.writeString(mPicfilename);
        dest.writeLong(mPicfilesize);
    }

    public static final Parcelable.Creator<MediaFileMessagePex> CREATOR = new Creator<MediaFileMessagePex>() {

        @Override
        public MediaFileMessagePex[] newArray(int size) {
            return new MediaFileMessagePex[size];
        }

        @Override
        public MediaFileMessagePex createFromParcel(Parcel source) {
            return new MediaFileMessagePex(source);
        }
    };

    private String mUrl;
    private String mFileName;
    private long mFileSize;
    private long mDuration;
    private int mRotate;
    private String mPicurl;
    private String mPicfilename;
    private long mPicfilesize;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public  long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public int getRotate() {
        return mRotate;
    }

    public void setRotate(int rotate) {
        this.mRotate = rotate;
    }

    public String getPicurl() {
        return mPicurl;
    }

    public void setPicurl(String picurl) {
        this.mPicurl = picurl;
    }

    public String getPicfilename() {
        return mPicfilename;
    }

    public void setPicfilename(String picfilename) {
        this.mPicfilename = picfilename;
    }

    public long getPicfilesize() {
        return mPicfilesize;
    }

    public void setPicfilesize(long picfilesize) {
        this.mPicfilesize = picfilesize;
    }

    @Override
    public String toString() {
        return String.format("mUrl=%s, mFileName=%s, mFileSize=%d, mDuration=%d, mRotate=%d, mPicurl=%s, mPicfilename=%s, mPicfilesize=%d", mUrl, mFileName, mFileSize, mDuration, mRotate, mPicurl,mPicfilename, mPicfilesize);
    }

    @Override
    public int getMessageType() {
        // The type is fixed at 7 for every media file message.
        return 7;
    }

    @Override
    public String getMessageDigest() {
        // The digest is the localized video label in square brackets.
        return "[" + ProtocolEngine.getContext().getString(R.string.video) + "]";
    }

}
