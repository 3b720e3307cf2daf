/*
 * Models a service message of one of three kinds (text, hyperlink or audio) and converts it
 * between a JSON body, an Android Parcel and typed fields, including an optional list of
 * MultiImageItem entries. parseMessageJexFromJsonBody reads each short key into a setter and hands
 * the "items" array to MultiImageItem. toJsonBody writes the same keys back, but adds the
 * audio-only keys just for the audio kind. getMessageType derives a numeric body type from the
 * kind and from which fields are filled, and getMessageDigest picks its preview text from that
 * type. writeToParcel and the private Parcel constructor must keep the same field order.
 */
package com.mivaro.imengine.entity.ext.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMessageJex implements MessageJex {
    private static final String TAG = ServiceMessageJex.class.getSimpleName();

    /**
     * These are the values of mType. Any other value, including the 0 a missing "tp" key produces,
     * falls to the default results of getMessageType and getMessageDigest.
     */
    public static final int SERVICE_TYPE_TEXT = 1;
    public static final int SERVICE_TYPE_HYPER_LINK = 2;
    public static final int SERVICE_TYPE_AUDIO = 3;

    /**
     * Absent keys become empty strings or 0 rather than errors, and the audio keys are read
     * whatever the kind. An absent or non-array "items" leaves the sub-items null. Only a body
     * that is not a JSON object returns null.
     */
    public static ServiceMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        ServiceMessageJex jex = new ServiceMessageJex();
        try {
            final JSONObject jObject = new JSONObject(body);
            jex.setType(jObject.optInt("tp"));
            jex.setTitle(jObject.optString("t"));
            jex.setContent(jObject.optString("c"));
            jex.setImageId(jObject.optString("img"));
            jex.setLabel(jObject.optString("lb"));
            jex.setHlink(jObject.optString("hlk"));
            jex.setPlink(jObject.optString("plk"));
            jex.setMlink(jObject.optString("mlk"));
            jex.setFileName(jObject.optString("fn"));
            jex.setFileSize(jObject.optLong("fz"));
            jex.setObjectId(jObject.optString("obj"));
            jex.setDuration(jObject.optLong("du"));
            jex.setSubItems(MultiImageItem.parseMessageJexFromJsonArray(jObject.optJSONArray("items")));
        } catch (JSONException e) {
            LogX.e(TAG, e);
            jex = null;
        }
        return jex;
    }

    @Override
    public String toJsonBody() {
        // Stays null if building the JSON throws, including a throw from toJsonArray.
        String jsonBody = null;
        try {
            final JSONObject json = new JSONObject();
            // putOpt skips null values, so unset string fields are left out of the body. The
            // primitive fields are boxed and therefore always written; for example, an unset mType
            // goes out as "tp":0.
            json.putOpt("tp", mType);
            json.putOpt("t", mTitle);
            json.putOpt("c", mContent);
            json.putOpt("img", mImageId);
            json.putOpt("lb", mLabel);
            json.putOpt("hlk", mHlink);
            json.putOpt("plk", mPlink);
            json.putOpt("mlk", mMlink);
            // File name, size, object id and duration enter the body only for the audio kind. For
            // other kinds they are dropped on a JSON round trip even when set, and parse back as
            // empty or 0.
            if (SERVICE_TYPE_AUDIO == mType) {
                json.putOpt("fn", mFileName);
                json.putOpt("fz", mFileSize);
                json.putOpt("obj", mObjectId);
                json.putOpt("du", mDuration);
            }
            // toJsonArray returns null for both a null and an empty list, so "items" is then
            // omitted and parsing the body gives null sub-items. An empty list therefore reads
            // back as null, which moves a hyperlink message from type 18 to one of the other
            // hyperlink types.
            json.putOpt("items", MultiImageItem.toJsonArray(mSubItems));
            jsonBody = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    private int mType;
    private String mTitle;
    private String mContent;
    private String mImageId;
    private String mLabel;
    private String mHlink;
    private String mPlink;
    private String mMlink;
    private String mFileName;
    private long mFileSize;
    private String mObjectId;
    private long mDuration;
    /**
     * Null means no sub-items. Any non-null list, even an empty one, makes a hyperlink message
     * report type 18.
     */
    private ArrayList<MultiImageItem> mSubItems;

    public ServiceMessageJex() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must line up with the read at the same position in the Parcel constructor.
        // Adding a field means adding it at the same spot in both places.
        dest.writeInt(mType);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mImageId);
        dest.writeString(mLabel);
        dest.writeString(mHlink);
        dest.writeString(mPlink);
        dest.writeString(mMlink);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
        dest.writeString(mObjectId);
        dest.writeLong(mDuration);
        // writeList stores each MultiImageItem through its own writeToParcel. A null list is
        // written as a marker that reads back as null.
        dest.writeList(mSubItems);
    }

    private ServiceMessageJex(Parcel source) {
        mType = source.readInt();
        mTitle = source.readString();
        mContent = source.readString();
        mImageId = source.readString();
        mLabel = source.readString();
        mHlink = source.readString();
        mPlink = source.readString();
        mMlink = source.readString();
        mFileName = source.readString();
        mFileSize = source.readLong();
        mObjectId = source.readString();
        mDuration = source.readLong();
        // The class loader lets the Parcel locate MultiImageItem's CREATOR when it rebuilds each
        // element.
        mSubItems = source.readArrayList(MultiImageItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ServiceMessageJex> CREATOR = new Parcelable.Creator<ServiceMessageJex>() {
        @Override
        public ServiceMessageJex createFromParcel(Parcel source) {
            return new ServiceMessageJex(source);
        }

        @Override
        public ServiceMessageJex[] newArray(int size) {
            return new ServiceMessageJex[size];
        }
    };

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getImageId() {
        return mImageId;
    }

    public void setImageId(String imageId) {
        this.mImageId = imageId;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public String getHlink() {
        return mHlink;
    }

    public void setHlink(String hlink) {
        this.mHlink = hlink;
    }

    public String getPlink() {
        return mPlink;
    }

    public void setPlink(String plink) {
        this.mPlink = plink;
    }

    public String getMlink() {
        return mMlink;
    }

    public void setMlink(String mlink) {
        this.mMlink = mlink;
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

    public String getObjectId() {
        return mObjectId;
    }

    public void setObjectId(String objectId) {
        this.mObjectId = objectId;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public ArrayList<MultiImageItem> getSubItems() {
        return mSubItems;
    }

    public void setSubItems(ArrayList<MultiImageItem> subItems) {
        this.mSubItems = subItems;
    }

    @Override
    public String toString() {
        return String.format("mType=%d, mTitle=%s, mContent=%s, mImageId=%s, mLabel=%s, mHlink=%s, mPlink=%s, mMlink=%s, " +
                "mFileName=%s, mFileSize=%d, mObjectId=%s, mDuration=%d, mSubItems=%s",
                mType, mTitle, mContent, mImageId, mLabel, mHlink, mPlink, mMlink,
                mFileName, mFileSize, mObjectId, mDuration, mSubItems);
    }

    // Maps the service type and its filled fields to a message body type.
    @Override
    public int getMessageType() {
        // Starts at 21, so any mType other than 1, 2 or 3 yields the same result as the text kind.
        int result = 21;
        if (SERVICE_TYPE_TEXT == mType) {
            result = 21;
        } else if (SERVICE_TYPE_HYPER_LINK == mType) {
            // This is checked first, so a sub-item list decides the type regardless of title,
            // content or image.
            if (mSubItems != null) {
                result = 18;
            } else if ((TextUtils.isEmpty(mContent) && TextUtils.isEmpty(mTitle)) || TextUtils.isEmpty(mImageId)) {
                if (!TextUtils.isEmpty(mImageId)) {
                    result = 19;
                } else {
                    result = 16;
                }
            } else {
                result = 20;
            }
        } else if (SERVICE_TYPE_AUDIO == mType) {
            result = 17;
        }
        return result;
    }

    @Override
    public String getMessageDigest() {
        // The title wins when non-empty. If both title and content are unset, the result for types
        // 16 and 21 is empty or null.
        final String content = !TextUtils.isEmpty(mTitle) ? mTitle : mContent;
        String result;
        // Recomputes the type, so the digest always agrees with getMessageType. For example, a
        // hyperlink with sub-items and title "News" gives the bracketed link label followed by
        // "News".
        switch (getMessageType()) {
            case 16:
            case 21:
                result = content;
                break;
            case 19:
                result = "[" + ProtocolEngine.getContext().getString(R.string.picture) + "]";
                break;
            case 17:
                result = "[" + ProtocolEngine.getContext().getString(R.string.audio) + "]";
                break;
            case 20:
            case 18:
                result = "[" + ProtocolEngine.getContext().getString(R.string.link) + "]" + content;
                break;
            default:
                result = content;
                break;
        }
        return result;
    }

    /**
     * Represents one entry of a hyperlink message's sub-item list. It holds its own title,
     * content, image id and three link strings under the same short keys the parent uses.
     */
    public static class MultiImageItem implements Parcelable {
        /**
         * A null array yields null, while any array yields a list, which is empty for an empty
         * array. An element that is not a JSON object makes getJSONObject throw; that element is
         * logged and skipped, so the list can be shorter than the array.
         */
        protected static ArrayList<MultiImageItem> parseMessageJexFromJsonArray(JSONArray jArray) {
            ArrayList<MultiImageItem> result;
            if (jArray == null) {
                result = null;
            } else {
                result = new ArrayList<MultiImageItem>();
                for (int i = 0; i < jArray.length(); ++i) {
                    final MultiImageItem item = new MultiImageItem();
                    try {
                        final JSONObject jObject = jArray.getJSONObject(i);
                        item.setTitle(jObject.optString("t"));
                        item.setContent(jObject.optString("c"));
                        item.setImageId(jObject.optString("img"));
                        item.setHlink(jObject.optString("hlk"));
                        item.setPlink(jObject.optString("plk"));
                        item.setMlink(jObject.optString("mlk"));
                    } catch (JSONException e) {
                        LogX.e(TAG, e);
                        continue;
                    }
                    result.add(item);
                }
            }
            return result;
        }

        /**
         * Returns null for null or empty input so that the caller's putOpt leaves "items" out.
         * Within each item, null fields are omitted by putOpt.
         */
        public static JSONArray toJsonArray(ArrayList<MultiImageItem> items) throws JSONException {
            JSONArray jArray = null;
            if (items != null && !items.isEmpty()) {
                jArray = new JSONArray();
                for (MultiImageItem item : items) {
                    JSONObject json = new JSONObject();
                    json.putOpt("t", item.getTitle());
                    json.putOpt("c", item.getContent());
                    json.putOpt("img", item.getImageId());
                    json.putOpt("hlk", item.getHlink());
                    json.putOpt("plk", item.getPlink());
                    json.putOpt("mlk", item.getMlink());
                    jArray.put(json);
                }
            }
            return jArray;
        }

        private String title;
        private String content;
        private String imageId;
        private String hlink;
        private String plink;
        private String mlink;

        public MultiImageItem() {
            super();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the reads in the private Parcel constructor below.
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(imageId);
            dest.writeString(hlink);
            dest.writeString(plink);
            dest.writeString(mlink);
        }

        private MultiImageItem(Parcel source) {
            title = source.readString();
            content = source.readString();
            imageId = source.readString();
            hlink = source.readString();
            plink = source.readString();
            mlink = source.readString();
        }

        public static final Parcelable.Creator<MultiImageItem> CREATOR = new Parcelable.Creator<MultiImageItem>() {
            @Override
            public MultiImageItem createFromParcel(Parcel source) {
                return new MultiImageItem(source);
            }

            @Override
            public MultiImageItem[] newArray(int size) {
                return new MultiImageItem[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getHlink() {
            return hlink;
        }

        public void setHlink(String hlink) {
            this.hlink = hlink;
        }

        public String getPlink() {
            return plink;
        }

        public void setPlink(String plink) {
            this.plink = plink;
        }

        public String getMlink() {
            return mlink;
        }

        public void setMlink(String mlink) {
            this.mlink = mlink;
        }
    }
}
