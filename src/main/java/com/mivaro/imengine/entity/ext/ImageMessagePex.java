/*
 * Holds an image message's size, file id and file name, and converts them between an HTML-like XML
 * body, a compact JSON object and an Android Parcel. parseMessagePexFromXmlBody reads the
 * filesize, fileid and id attributes of the body's img tag. toXmlBody writes them back into the
 * same template, HTML-encoding the name so that the decode during parsing restores it.
 * getMessageType picks type 3 or 4 from the name's MIME type, and MixedMessagePex reuses
 * toJsonObject for its image parts.
 */
package com.mivaro.imengine.entity.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.MimeTypeUtils;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.Translate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息扩展字段
 *
 */
public class ImageMessagePex implements MessagePex {

    private static final String TAG = ImageMessagePex.class.getSimpleName();

    /**
     * The name goes in the id attribute and the size is formatted with %d, so a 2048-byte file
     * gives filesize="2048"; the src attribute is fixed text.
     */
    private static final String XML_BODY_FORMAT_STRING = "<html><body><p><img src=\"loading.gif\" filesize=\"%d\" fileid=\"%s\" id=\"%s\" /></p></body></html>";

    /**
     * 
     * 解析扩展字段 
     * 
     * @param body 消息扩展字段
     * @return ImageMessagePex
     */
    public static ImageMessagePex parseMessagePexFromXmlBody(String body) {

        LogX.i(TAG, "parseMessagePexFromXmlBody() ---- " + body);

        ImageMessagePex imagePex = new ImageMessagePex();

        try {
            Parser parser = Parser.createParser(body, "UTF-8");

            NodeFilter nodeFilter = new NodeClassFilter(ImageTag.class);
            NodeList nodes = parser.extractAllNodesThatMatch(nodeFilter);

            // A body with more than one img tag is not treated as a single image message, so it
            // yields null instead of picking one tag.
            if (nodes.size() > 1) {
                imagePex = null;
                return imagePex;
            }

            Node node = nodes.elementAt(0);
            ImageTag imageTag = (ImageTag) node;
            String fileSize;

            fileSize = imageTag.getAttribute("filesize");
            // An absent or empty filesize leaves the size at 0; a non-numeric value throws, and
            // the catch below then makes the whole result null.
            if (!TextUtils.isEmpty(fileSize)) {
                imagePex.setFileSize(Long.valueOf(fileSize));
            }

            imagePex.setFileId(imageTag.getAttribute("fileid"));

            String fileName = imageTag.getAttribute("id");
            // Reverses the HTML encoding applied in toXmlBody, so a name written as a&amp;b.png
            // reads back as a&b.png.
            imagePex.setFileName(null == fileName ? null : Translate.decode(fileName));
        } catch (Exception e) {
            LogX.e(TAG, e);

            // Any failure discards the partly filled object, so callers get either a filled result
            // or null.
            imagePex = null;
        }

        return imagePex;
    }

    /**
     * The short keys fid, id and sz carry the file id, name and size; Android's JSONObject.put
     * drops a key whose value is null, so a missing id or name is simply absent from the object.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonBody = null;

        try {
            jsonBody = new JSONObject();
            jsonBody.put("fid", mFileId);
            jsonBody.put("id", mFileName);
            jsonBody.put("sz", mFileSize);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        // Stays null only if a put throws; toJsonBody turns that case into a null string.
        return jsonBody;
    }

    @Override
    public String toXmlBody() {
        return String.format(XML_BODY_FORMAT_STRING, mFileSize, mFileId,
                null == mFileName ? null : TextUtils.htmlEncode(mFileName));
    }

    @Override
    public String toJsonBody() {
        JSONObject jsonBody = toJsonObject();
        return null == jsonBody ? null : jsonBody.toString();
    }

    public ImageMessagePex() {};

    /**
     * Reads in exactly the order writeToParcel writes, which is size, id, then name; changing one
     * side without the other misaligns every field.
     */
    private ImageMessagePex(Parcel source) {
        mFileSize = source.readLong();
        mFileId = source.readString();
        mFileName = source.readString();
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mFileSize);
        dest.writeString(mFileId);
        dest.writeString(mFileName);
    }

    public static final Parcelable.Creator<ImageMessagePex> CREATOR = new Creator<ImageMessagePex>() {

        @Override
        public ImageMessagePex[] newArray(int size) {
            return new ImageMessagePex[size];
        }

        @Override
        public ImageMessagePex createFromParcel(Parcel source) {
            return new ImageMessagePex(source);
        }
    };

    private long mFileSize;
    private String mFileId;
    private String mFileName;

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String fileId) {
        this.mFileId = fileId;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    @Override
    public String toString() {
        return String
                .format("mFileSize=%d, mFileId=%s, mFileName=%s", mFileSize, mFileId,
                        mFileName);
    }

    @Override
    public int getMessageType() {

        // 3: 图片, 4: gif图片
        int type = 3;

        // When the MIME type derived from the file name is exactly image/gif, the type becomes 4;
        // any other result keeps type 3.
        if (TextUtils.equals(MimeTypeUtils.fileName2MimeType(mFileName), "image/gif")) {
            type = 4;
        }

        return type;
    }

    @Override
    public String getMessageDigest() {
        // The digest is the localized picture label in square brackets and does not depend on the
        // image's fields.
        return "[" + ProtocolEngine.getContext().getString(R.string.picture) + "]";
    }

}
