/*
 * Models one entry of a multi-image message: title, content text, image id, width, height and
 * three link strings. parseMessageJexFromJsonArray turns a JSON array into a list of entries, and
 * toJsonArray does the reverse. Both use the short keys t, c, img, w, h, hlk, plk and mlk, so the
 * output of one can be read by the other. Each entry can also be passed as a Parcel, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMessageMultiImageItem implements Parcelable {
    /**
     * Log tag passed to LogX when an array element cannot be read as an object.
     */
    public static final String className = ServiceMessageMultiImageItem.class.getSimpleName();

    public String mTitle;
    public String mContent;
    public String mImageId;
    /**
     * Width and height become 0 when the JSON key is missing or not numeric, because the parser
     * uses optInt.
     */
    public int mWidth;
    public int mHeight;
    public String mHlink;
    public String mPlink;
    public String mMlink;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getImageId() {
        return mImageId;
    }

    public void setImageId(String mImageId) {
        this.mImageId = mImageId;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public String getHlink() {
        return mHlink;
    }

    public void setHlink(String hlink) {
        mHlink = hlink;
    }

    public String getPlink() {
        return mPlink;
    }

    public void setPlink(String plink) {
        mPlink = plink;
    }

    public String getMlink() {
        return mMlink;
    }

    public void setMlink(String mlink) {
        mMlink = mlink;
    }

    /**
     * JSONArray Parse
     */
    public static ArrayList<ServiceMessageMultiImageItem> parseMessageJexFromJsonArray(
            JSONArray jsonArray) {
        // A null array gives null, while an empty array gives an empty list, so callers must
        // handle both.
        if (jsonArray == null) {
            return null;
        }
        ArrayList<ServiceMessageMultiImageItem> resultList = new ArrayList<ServiceMessageMultiImageItem>();
        for (int i = 0; i < jsonArray.length(); i++) {
            ServiceMessageMultiImageItem serviceMessageMultiImageItem = new ServiceMessageMultiImageItem();
            try {
                // getJSONObject throws when element i is not an object; the catch then logs and
                // continues, so that element is dropped, e.g. an array of object, 5, object yields
                // a list of 2.
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                // optString yields an empty string for a missing key, so an absent text field is
                // set to "" rather than null.
                serviceMessageMultiImageItem.setTitle(jsonItem.optString("t"));
                serviceMessageMultiImageItem.setContent(jsonItem.optString("c"));
                serviceMessageMultiImageItem.setImageId(jsonItem.optString("img"));
                serviceMessageMultiImageItem.setWidth(jsonItem.optInt("w"));
                serviceMessageMultiImageItem.setHeight(jsonItem.optInt("h"));
                serviceMessageMultiImageItem.setHlink(jsonItem.optString("hlk"));
                serviceMessageMultiImageItem.setPlink(jsonItem.optString("plk"));
                serviceMessageMultiImageItem.setMlink(jsonItem.optString("mlk"));
            } catch (JSONException e) {
                LogX.e(className, e);
                continue;
            }
            resultList.add(serviceMessageMultiImageItem);
        }
        return resultList;
    }

    @SuppressWarnings("ConstantConditions")
    public static JSONArray toJsonArray(ArrayList<ServiceMessageMultiImageItem> list)
            throws JSONException {
        // Unlike the parser, an empty input gives null instead of an empty array.
        if (list == null || list.isEmpty()) {
            return null;
        }
        JSONArray resultJsonArray = new JSONArray();
        for (ServiceMessageMultiImageItem serviceMessageMultiImageItem : list) {
            JSONObject jsonItem = new JSONObject();
            // putOpt skips null values, so null fields are left out and would read back as empty
            // strings; width and height are boxed ints and always written.
            jsonItem.putOpt("t", serviceMessageMultiImageItem.getTitle());
            jsonItem.putOpt("c", serviceMessageMultiImageItem.getContent());
            jsonItem.putOpt("img", serviceMessageMultiImageItem.getImageId());
            jsonItem.putOpt("w", serviceMessageMultiImageItem.getWidth());
            jsonItem.putOpt("h", serviceMessageMultiImageItem.getHeight());
            jsonItem.putOpt("hlk", serviceMessageMultiImageItem.getHlink());
            jsonItem.putOpt("plk", serviceMessageMultiImageItem.getPlink());
            jsonItem.putOpt("mlk", serviceMessageMultiImageItem.getMlink());
            resultJsonArray.put(jsonItem);
        }
        return resultJsonArray;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ServiceMessageMultiImageItem{");
        sb.append("mTitle='").append(mTitle).append('\'');
        sb.append(", mContent='").append(mContent).append('\'');
        sb.append(", mImageId='").append(mImageId).append('\'');
        sb.append(", mWidth='").append(mWidth);
        sb.append(", mHeight='").append(mHeight);
        sb.append(", mHlink='").append(mHlink).append('\'');
        sb.append(", mPlink='").append(mPlink).append('\'');
        sb.append(", mMlink='").append(mMlink).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the read order in the Parcel constructor exactly, since
        // Parcel data has no field names.
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mImageId);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeString(mHlink);
        dest.writeString(mPlink);
        dest.writeString(mMlink);
    }

    /**
     * Used by the JSON parser, which fills the fields through setters.
     */
    public ServiceMessageMultiImageItem() {
    }

    public ServiceMessageMultiImageItem(Parcel in) {
        mTitle = in.readString();
        mContent = in.readString();
        mImageId = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mHlink = in.readString();
        mPlink = in.readString();
        mMlink = in.readString();
    }

    /**
     * Required by the Parcelable contract so the framework can rebuild entries and arrays of
     * entries from a Parcel.
     */
    public static final Creator<ServiceMessageMultiImageItem> CREATOR = new
            Creator<ServiceMessageMultiImageItem>() {

                public ServiceMessageMultiImageItem createFromParcel(Parcel in) {
                    return new ServiceMessageMultiImageItem(in);
                }

                public ServiceMessageMultiImageItem[] newArray(int size) {
                    return new ServiceMessageMultiImageItem[size];
                }
            };
}
