/*
 * Parcelable model of one saved favorite, such as a service-account message. It can be built
 * locally through the public constructor, read from a server JSON object with parse, or rebuilt
 * from a Parcel. toJsonString writes a nested content object plus favoriteType, turning null
 * fields into empty strings. The order of fields in writeToParcel and the Parcel constructor must
 * stay identical. getLegalMobileLink and containsSearchKey serve display and filtering.
 */
package com.mivaro.snmessenger.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏Bean类
 */
public class FavoriteBean implements Parcelable {

    private static final String TAG = FavoriteBean.class.getSimpleName();
    /**
     * 服务号消息的收藏类型
     */
    public static final String TYPE_SERVICE_MESSAGE = "serviceMessage";
    /**
     * 收藏的唯一id
     */
    private int mFavoriteCode;
    /**
     * 服务号id
     */
    private String mServiceCode;
    /**
     * 服务号名称
     */
    private String mServiceName;
    /**
     * 服务号头像
     */
    private String mServiceIcon;
    /**
     * 收藏的title
     */
    private String mFavoriteTitle;
    /**
     * 收藏的具体内容
     */
    private String mFavoriteContent;
    /**
     * 收藏中缩略图
     */
    private String mFavoriteImage;
    /**
     * 收藏的url地址
     */
    private String mMlink;
    /**
     * 收藏的创建时间
     */
    private long mCreateTime;
    /**
     * 收藏的消息类型
     */
    private String mFavoriteType;

    private String mMessageType;

    private String mHlink;

    private String mPlink;

    /**
     * Reads fields in exactly the order writeToParcel writes them: an int, a long, then eleven
     * strings. Any reordering on one side shifts every later value.
     */
    private FavoriteBean(Parcel in) {
        mFavoriteCode = in.readInt();
        mCreateTime = in.readLong();
        mServiceCode = in.readString();
        mServiceName = in.readString();
        mServiceIcon = in.readString();
        mFavoriteTitle = in.readString();
        mFavoriteContent = in.readString();
        mFavoriteImage = in.readString();
        mMlink = in.readString();
        mFavoriteType = in.readString();
        mMessageType = in.readString();
        mHlink = in.readString();
        mPlink = in.readString();
    }

    /**
     * Full constructor, used only by parse once every field has been read or defaulted.
     */
    private FavoriteBean(int favoriteCode, long createTime, String iServiceCode, String serviceName, String serviceIcon, String title, String content, String img,
            String mlink, String favoriteType, String messageType, String hLink, String pLink) {
        mFavoriteCode = favoriteCode;
        mCreateTime = createTime;
        mServiceCode = iServiceCode;
        mServiceName = serviceName;
        mServiceIcon = serviceIcon;
        mFavoriteTitle = title;
        mFavoriteContent = content;
        mFavoriteImage = img;
        mMlink = mlink;
        mFavoriteType = favoriteType;
        mMessageType = messageType;
        mHlink = hLink;
        mPlink = pLink;
    }

    /**
     * Used for a new favorite. The favorite code and create time stay 0, and service name and icon
     * stay null.
     */
    public FavoriteBean(String serviceCode, String favoriteTitle, String favoriteContent, String favoriteImage, String favoriteLink, String favoriteType,
            String messageType, String hLink, String pLink) {
        mServiceCode = serviceCode;
        mFavoriteTitle = favoriteTitle;
        mFavoriteContent = favoriteContent;
        mFavoriteImage = favoriteImage;
        mMlink = favoriteLink;
        mFavoriteType = favoriteType;
        mMessageType = messageType;
        mHlink = hLink;
        mPlink = pLink;
    }

    /**
     * Produces {"content":{iServiceCode, serviceName, serviceIcon, title, content, img, mlink,
     * messageType, hlink, plink}, "favoriteType":...}. Favorite code and create time are not
     * written. Null fields become "", so a bean from the public constructor yields empty
     * serviceName and serviceIcon.
     */
    public String toJsonString() {
        JSONObject favoriteObj = new JSONObject();
        try {
            JSONObject contentObj = new JSONObject();
            contentObj.put("iServiceCode", mServiceCode == null ? "" : mServiceCode);
            contentObj.put("serviceName", mServiceName == null ? "" : mServiceName);
            contentObj.put("serviceIcon", mServiceIcon == null ? "" : mServiceIcon);
            contentObj.put("title", mFavoriteTitle == null ? "" : mFavoriteTitle);
            contentObj.put("content", mFavoriteContent == null ? "" : mFavoriteContent);
            contentObj.put("img", mFavoriteImage == null ? "" : mFavoriteImage);
            contentObj.put("mlink", mMlink == null ? "" : mMlink);
            contentObj.put("messageType", mMessageType == null ? "" : mMessageType);
            contentObj.put("hlink", mHlink == null ? "" : mHlink);
            contentObj.put("plink", mPlink == null ? "" : mPlink);

            favoriteObj.put("content", contentObj);
            favoriteObj.put("favoriteType", mFavoriteType == null ? "" : mFavoriteType);
        } catch (JSONException e) {
            // On a JSON error, the object built so far is still returned as a string.
            LogX.e(TAG, e);
        }
        return favoriteObj.toString();
    }

    /**
     * Each missing key falls back to 0 or "". Only "content" is required: if it is absent,
     * getJSONObject throws, the error is logged, and null is returned. Callers must therefore
     * handle a null result.
     */
    public static FavoriteBean parse(JSONObject jsonObject) {
        FavoriteBean bean = null;
        try {
            int favoriteCode = 0;
            if (jsonObject.has("favoriteCode")) {
                favoriteCode = jsonObject.getInt("favoriteCode");
            }
            long createTime = 0L;
            if (jsonObject.has("createTime")) {
                createTime = jsonObject.getLong("createTime");
            }
            String favoriteType = "";
            if (jsonObject.has("favoriteType")) {
                favoriteType = jsonObject.getString("favoriteType");
            }
            // content Object
            JSONObject contentObj = jsonObject.getJSONObject("content");
            String iServiceCode = "";
            if (contentObj.has("iServiceCode")) {
                iServiceCode = contentObj.getString("iServiceCode");
            }
            String serviceName = "";
            if (contentObj.has("serviceName")) {
                serviceName = contentObj.getString("serviceName");
            }
            String serviceIcon = "";
            if (contentObj.has("serviceIcon")) {
                serviceIcon = contentObj.getString("serviceIcon");
            }
            String title = "";
            if (contentObj.has("title")) {
                title = contentObj.getString("title");
            }
            String content = "";
            if (contentObj.has("content")) {
                content = contentObj.getString("content");
            }
            String img = "";
            if (contentObj.has("img")) {
                img = contentObj.getString("img");
            }
            String mlink = "";
            if (contentObj.has("mlink")) {
                mlink = contentObj.getString("mlink");
            }
            String messageType = "";
            if (contentObj.has("messageType")) {
                messageType = contentObj.getString("messageType");
            }
            String hlink = "";
            if (contentObj.has("hlink")) {
                hlink = contentObj.getString("hlink");
            }
            String plink = "";
            if (contentObj.has("plink")) {
                plink = contentObj.getString("plink");
            }
            // The favorite code, create time and type come from the outer object, and the rest
            // come from the nested content object.
            bean = new FavoriteBean(favoriteCode, createTime, iServiceCode, serviceName, serviceIcon, title, content, img, mlink, favoriteType, messageType, hlink, plink);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return bean;
    }

    public int getFavoriteCode() {
        return mFavoriteCode;
    }

    public String getServiceCode() {
        return mServiceCode;
    }

    public String getServiceIcon() {
        return mServiceIcon;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getFavorityImage() {
        return mFavoriteImage;
    }

    public String getFavorityTitle() {
        return mFavoriteTitle;
    }

    public String getFaverityLink() {
        return mMlink;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getFaveriteType() {
        return mFavoriteType;
    }

    public String getFaveriteContent() {
        return mFavoriteContent;
    }

    public String getHlink() {
        return mHlink;
    }

    public String getPlink() {
        return mPlink;
    }

    public String getMessageType() {
        return mMessageType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the Parcel layout that the private Parcel constructor reads
        // back.
        dest.writeInt(mFavoriteCode);
        dest.writeLong(mCreateTime);
        dest.writeString(mServiceCode);
        dest.writeString(mServiceName);
        dest.writeString(mServiceIcon);
        dest.writeString(mFavoriteTitle);
        dest.writeString(mFavoriteContent);
        dest.writeString(mFavoriteImage);
        dest.writeString(mMlink);
        dest.writeString(mFavoriteType);
        dest.writeString(mMessageType);
        dest.writeString(mHlink);
        dest.writeString(mPlink);
    }

    /**
     * Required by Parcelable; the Parcel constructor is private, so this is the only outside path
     * to rebuild a bean from a Parcel.
     */
    public static final Creator<FavoriteBean> CREATOR = new Creator<FavoriteBean>() {
        public FavoriteBean createFromParcel(Parcel in) {
            return new FavoriteBean(in);
        }

        public FavoriteBean[] newArray(int size) {
            return new FavoriteBean[size];
        }
    };

    /**
     * Prefers mlink and falls back to hlink; plink is never used. For example, mlink "" with hlink
     * "h" gives "h", and both empty gives null.
     */
    public String getLegalMobileLink() {
        String mLink = null;
        if (!TextUtils.isEmpty(mMlink)) {
            mLink = mMlink;
        } else if (!TextUtils.isEmpty(mHlink)) {
            mLink = mHlink;
        }
        return mLink;
    }

    public boolean containsSearchKey(String searchKey) {
        // Case-insensitive substring match, using Locale.CHINA, against the service name or the
        // title. An empty key matches every bean.
        return mServiceName.toLowerCase(Locale.CHINA).contains(searchKey.toLowerCase(Locale.CHINA)) ||
                mFavoriteTitle.toLowerCase(Locale.CHINA).contains(searchKey.toLowerCase(Locale.CHINA));
    }
}
