/*
 * Represents a file-receive notice: an int flag, a file id, a file name and a size. It converts
 * the notice between an XML body, a JSON object and a Parcel. Parsing fills the fields from XML
 * and then builds mText, a display line made from one of two string resources chosen by the flag
 * plus the name and formatted size. getMessageDigest returns that line as it is. toXmlBody and
 * toJsonBody use only the raw fields, and mText travels only through the Parcel. An instance built
 * with the public constructor therefore has a null digest until setText is called.
 */
package com.mivaro.imengine.entity.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Message pex of file receive
 */
public class FileReceiveMessagePex implements MessagePex {

    private static final String TAG = FileReceiveMessagePex.class.getSimpleName();

    /**
     * When parsing, 0 selects the received text, and any other value, not only 1, selects the
     * refused text.
     */
    public static final int FLAG_RECEIVED_OFFLINE_FILE_SUCCESS = 0;
    public static final int FLAG_REFUSED_OFFLINE_FILE = 1;

    /**
     * The %d slots take the int flag and the long size, and the timestamp tag is always sent
     * empty.
     */
    private static final String XML_BODY_FORMAT_STRING = "<![CDATA[<fileReceive>"
            + "<flag>%d</flag>"
            + "<fileid>%s</fileid>"
            + "<filename>%s</filename>"
            + "<size>%d</size>"
            + "<timestamp></timestamp>"
            + "</fileReceive>]]>";

    private int mFlag;
    private String mFileId;
    private String mFileName;
    private long mSize;
    /**
     * Display text built during XML parsing; it is not part of the XML or JSON output.
     */
    private String mText;

    /**
     * Uses the same loop as the cloud-file parser: event 2 is START_TAG, 1 is END_DOCUMENT,
     * matching tags fill fields, and anything unknown is skipped. A null body, bad XML or a
     * non-numeric flag or size returns null.
     */
    public static FileReceiveMessagePex parseMessagePexFromXmlBody(String xmlBody) {
        LogX.i(TAG, "parseMessagePexFromXmlBody() ---- " + xmlBody);
        FileReceiveMessagePex pex = new FileReceiveMessagePex();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlBody));
            boolean finished = false;
            while (!finished) {
                int eventType = parser.next();
                String curName = parser.getName();
                if (eventType == 2) {
                    if (curName.equals("flag")) {
                        String flag = parser.nextText();
                        if (!TextUtils.isEmpty(flag)) {
                            // An empty flag is skipped and mFlag stays 0, so a missing flag reads
                            // as the received case.
                            pex.setFlag(Integer.valueOf(flag));
                        }
                    } else if (curName.equals("fileid")) {
                        String fileId = parser.nextText();
                        pex.setFileId(fileId);
                    } else if (curName.equals("filename")) {
                        String fileName = parser.nextText();
                        pex.setFileName(fileName);
                    } else if (curName.equals("size")) {
                        String size = parser.nextText();
                        if (!TextUtils.isEmpty(size)) {
                            pex.setSize(Long.valueOf(size));
                        }
                    }
                } else if (eventType == 1) {
                    finished = true;
                }
            }
        } catch (Exception ex) {
            LogX.e(TAG, ex);
            // Returning here skips the text building below, so a failed parse never reads the
            // resources.
            return null;
        }
        StringBuilder textBuilder = new StringBuilder();
        if (pex.getFlag() == FLAG_RECEIVED_OFFLINE_FILE_SUCCESS) {
            textBuilder.append(ProtocolEngine.getContext().getString(R.string.received_offline_file_success));
        } else {
            textBuilder.append(ProtocolEngine.getContext().getString(R.string.refused_offline_file));
        }
        // The result is the resource text, then the name in double quotes, then the size in
        // parentheses as Formatter.formatFileSize renders it. For example, flag 0, "report.pdf"
        // and 2048 bytes give the received text followed by "report.pdf"(formatted 2048). A null
        // name appears as null inside the quotes.
        textBuilder.append('"').append(pex.getFileName()).append("\"(");
        textBuilder.append(Formatter.formatFileSize(ProtocolEngine.getContext(), pex.getSize()));
        textBuilder.append(')');
        pex.setText(textBuilder.toString());
        return pex;
    }

    @Override
    public String toXmlBody() {
        // The name is HTML-encoded before formatting. With flag 1, id "f9", name "a<b" and size 10
        // the result is
        // "<![CDATA[<fileReceive><flag>1</flag><fileid>f9</fileid><filename>a&lt;b</filename><size>10</size><timestamp></timestamp></fileReceive>]]>".
        // A null name prints as "null".
        String fileName = mFileName == null ? null : TextUtils.htmlEncode(mFileName);
        return String.format(XML_BODY_FORMAT_STRING, mFlag, mFileId, fileName, mSize);
    }

    @Override
    public String toJsonBody() {
        // Keys are fid, n and sz; the flag and text are left out. A null id or name drops its key,
        // since JSONObject.put with null removes it.
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fid", mFileId);
            jsonObject.put("n", mFileName);
            jsonObject.put("sz", mSize);
            jsonString = jsonObject.toString();
        } catch (JSONException ex) {
            LogX.e(TAG, ex);
        }
        return jsonString;
    }

    public FileReceiveMessagePex() {
    }

    /**
     * Reads flag, id, name, size and text in write order; carrying mText here lets a parcelled
     * copy keep its digest without parsing again.
     */
    private FileReceiveMessagePex(Parcel source) {
        mFlag = source.readInt();
        mFileId = source.readString();
        mFileName = source.readString();
        mSize = source.readLong();
        mText = source.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFlag);
        dest.writeString(mFileId);
        dest.writeString(mFileName);
        dest.writeLong(mSize);
        dest.writeString(mText);
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        mFlag = flag;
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

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return String.format("mFlag=%d, mFileId=%s, mFileName=%s, mSize=%d, mText=%s", mFlag, mFileId, mFileName,
                mSize, mText);
    }

    @Override
    public int getMessageType() {
        // Fixed code 0x0d, decimal 13, the same for every instance.
        return 0x0000000d;
    }

    @Override
    public String getMessageDigest() {
        // Returns mText as stored; it is null unless parsing or setText filled it.
        return mText;
    }

    public static final Parcelable.Creator<FileReceiveMessagePex> CREATOR = new Parcelable.Creator<FileReceiveMessagePex>() {

        @Override
        public FileReceiveMessagePex[] newArray(int size) {
            return new FileReceiveMessagePex[size];
        }

        @Override
        public FileReceiveMessagePex createFromParcel(Parcel source) {
            return new FileReceiveMessagePex(source);
        }
    };
}
