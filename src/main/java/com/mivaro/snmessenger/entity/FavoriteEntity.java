/*
 * Models a saved favourite in three forms: JSON shaped as {"favoriteType", "content": {...}}, an
 * Android Parcel, and the plain fields the screens read. parse(List) rebuilds that JSON around
 * each server favourite's content string and hands it to parse(JSONObject), which is the only
 * caller of the full private constructor; each result keeps a link back to its server source.
 * toJsonString writes the same shape but leaves out favoriteCode and createTime, so parsing its
 * own output yields 0 for both. writeToParcel and the Parcel constructor must keep one field
 * order.
 */
package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteEntity implements Parcelable {
    private static final String TAG = FavoriteEntity.class.getSimpleName();

    public static final String TYPE_SERVICE_MESSAGE = "serviceMessage";

    /**
     * Lets Android rebuild instances from a Parcel; createFromParcel relies on the private
     * constructor reading fields in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<FavoriteEntity> CREATOR = new Parcelable.Creator<FavoriteEntity>() {
        public FavoriteEntity createFromParcel(Parcel source) {
            return new FavoriteEntity(source);
        }

        public FavoriteEntity[] newArray(int size) {
            return new FavoriteEntity[size];
        }
    };

    /**
     * Set only through parse or a Parcel; the public constructor leaves it 0.
     */
    private int mFavoriteCode;

    private long mCreateTime;

    private String mServiceCode;
    private String mServiceName;
    private String mServiceIcon;
    private String mFavoriteType;

    private String mFavoriteTitle;
    private String mFavoriteContent;
    private String mFavoriteImage;
    private String mMlink;
    private int mMessageType;
    private String mHlink;
    private String mPlink;
    /** the server's favourite this one was read from (parse(List)); not parcelled */
    private com.mivaro.imengine.entity.http.FavoriteEntity mSource;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field, so swapping two string reads would put, for example, the
     * title into the service name.
     */
    private FavoriteEntity(Parcel source) {
        mFavoriteCode = source.readInt();
        mCreateTime = source.readLong();
        mServiceCode = source.readString();
        mServiceName = source.readString();
        mServiceIcon = source.readString();
        mFavoriteTitle = source.readString();
        mFavoriteContent = source.readString();
        mFavoriteImage = source.readString();
        mMlink = source.readString();
        mFavoriteType = source.readString();
        mMessageType = source.readInt();
        mHlink = source.readString();
        mPlink = source.readString();
    }

    /**
     * Used only by parse(JSONObject), where every missing string has already become "" and every
     * missing number 0.
     */
    private FavoriteEntity(int mFavoriteCode, long mCreateTime, String mServiceCode, String mServiceName,
                    String mServiceIcon, String mFavoriteTitle, String mFavoriteContent, String mFavoriteImage,
                    String mFavoriteLink, String mFavoriteType, int messageType, String hLink, String pLink) {
        super();
        this.mFavoriteCode = mFavoriteCode;
        this.mCreateTime = mCreateTime;
        this.mServiceCode = mServiceCode;
        this.mServiceName = mServiceName;
        this.mServiceIcon = mServiceIcon;
        this.mFavoriteTitle = mFavoriteTitle;
        this.mFavoriteContent = mFavoriteContent;
        this.mFavoriteImage = mFavoriteImage;
        this.mMlink = mFavoriteLink;
        this.mFavoriteType = mFavoriteType;
        this.mMessageType = messageType;
        this.mHlink = hLink;
        this.mPlink = pLink;
    }

    /**
     * Builds a favourite that has no server identity yet: code and create time stay 0, and service
     * name and icon stay null, which toJsonString writes out as "".
     */
    public FavoriteEntity(String mServiceCode, String mFavoriteTitle, String mFavoriteContent, String mFavoriteImage,
                    String mFavoriteLink, String mFavoriteType, int messageType, String hLink, String pLink) {
        super();
        this.mServiceCode = mServiceCode;
        this.mFavoriteTitle = mFavoriteTitle;
        this.mFavoriteContent = mFavoriteContent;
        this.mFavoriteImage = mFavoriteImage;
        this.mMlink = mFavoriteLink;
        this.mFavoriteType = mFavoriteType;
        this.mMessageType = messageType;
        this.mHlink = hLink;
        this.mPlink = pLink;
    }

    /**
     * Every null string becomes "" so the receiver always sees each key; favoriteCode and
     * createTime are not written. A JSONException is only logged, so the returned string holds
     * whatever was put before the failure.
     */
    public String toJsonString() {
        JSONObject favoriteInfo = new JSONObject();
        try {
            JSONObject jsContent = new JSONObject();

            jsContent.put("iServiceCode", mServiceCode == null ? "" : mServiceCode);
            jsContent.put("serviceName", mServiceName == null ? "" : mServiceName);
            jsContent.put("serviceIcon", mServiceIcon == null ? "" : mServiceIcon);

            jsContent.put("title", mFavoriteTitle == null ? "" : mFavoriteTitle);
            jsContent.put("content", mFavoriteContent == null ? "" : mFavoriteContent);
            jsContent.put("img", mFavoriteImage == null ? "" : mFavoriteImage);
            jsContent.put("mlink", mMlink == null ? "" : mMlink);
            jsContent.put("messageType", mMessageType);
            jsContent.put("hlink", mHlink == null ? "" : mHlink);
            jsContent.put("plink", mPlink == null ? "" : mPlink);
            favoriteInfo.put("content", jsContent);
            favoriteInfo.put("favoriteType", mFavoriteType == null ? "" : mFavoriteType);

        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return favoriteInfo.toString();
    }

    /**
     * Reads the shape toJsonString writes, plus optional top-level favoriteCode and createTime.
     * Each optional key falls back to 0 or "", so {"favoriteType":"x","content":{"title":"t"}}
     * gives code 0, time 0, title "t" and "" for every other string. A JSONException from any read
     * is logged and null is returned.
     */
    public static FavoriteEntity parse(JSONObject jsonObject) {
        FavoriteEntity favorite = null;
        try {
            int favoriteCode = 0;
            if (jsonObject.has("favoriteCode")) {
                favoriteCode = jsonObject.getInt("favoriteCode");
            }
            long createTime = 0;
            if (jsonObject.has("createTime")) {
                createTime = jsonObject.getLong("createTime");
            }
            String favoriteType = "";
            if (jsonObject.has("favoriteType")) {
                favoriteType = jsonObject.getString("favoriteType");
            }
            // The one required key: getJSONObject throws when "content" is absent or not an
            // object, which jumps to the catch and leaves favorite null.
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
            int messageType = 0;
            if (contentObj.has("messageType")) {
                messageType = contentObj.getInt("messageType");
            }
            String hLink = "";
            if (contentObj.has("hlink")) {
                hLink = contentObj.getString("hlink");
            }
            String pLink = "";
            if (contentObj.has("plink")) {
                pLink = contentObj.getString("plink");
            }
            favorite = new FavoriteEntity(favoriteCode, createTime, iServiceCode, serviceName, serviceIcon, title,
                            content, img, mlink, favoriteType, messageType, hLink, pLink);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return favorite;
    }

    /**
     * Reads the server's favourites (as GetFavoritesRunnable hands them over) into this form; each
     * one's content is the JSON object that parse(JSONObject) reads. An entry whose content is no
     * JSON object is left out. A null list gives null.
     */
    public static List<FavoriteEntity> parse(List<? extends com.mivaro.imengine.entity.http.FavoriteEntity> list) {
        if (list == null) {
            return null;
        }
        List<FavoriteEntity> result = new ArrayList<FavoriteEntity>();
        // A null entry throws NullPointerException at getFavoriteCode and, like content that is
        // not valid JSON, is logged and skipped, so the result can be shorter than the input and
        // never holds null.
        for (com.mivaro.imengine.entity.http.FavoriteEntity source : list) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("favoriteCode", source.getFavoriteCode());
                jsonObject.put("createTime", source.getCreateTime());
                jsonObject.put("favoriteType", source.getFavoriteType() == null ? "" : source.getFavoriteType());
                jsonObject.put("content", new JSONObject(source.getContent()));
                FavoriteEntity favorite = parse(jsonObject);
                if (favorite != null) {
                    // Set here rather than in parse(JSONObject), which only sees the rebuilt JSON
                    // and not the server object.
                    favorite.mSource = source;
                    result.add(favorite);
                }
            } catch (JSONException | NullPointerException e) {
                LogX.e(TAG, e);
            }
        }
        return result;
    }

    public com.mivaro.imengine.entity.http.FavoriteEntity getSource() {
        return mSource;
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

    public int getMessageType() {
        return mMessageType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the Parcel layout the private constructor reads back; mSource is not written,
     * so a parcelled copy has no source.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeInt(mMessageType);
        dest.writeString(mHlink);
        dest.writeString(mPlink);
    }

    /**
     * Picks the link to open on a phone: mlink when non-empty, else hlink, else null; plink is
     * never considered. For example mlink "" and hlink "h" gives "h".
     */
    public String getLegalMobileLink() {
        String link = null;
        if (!TextUtils.isEmpty(mMlink)) {
            link = mMlink;
        } else if (!TextUtils.isEmpty(mHlink)) {
            link = mHlink;
        }
        return link;
    }

    /**
     * Case-insensitive substring match of the key against the service name or the title; an empty
     * key matches every favourite, since every string contains "". Both fields must be non-null,
     * which parse ensures by defaulting to "".
     */
    public boolean containsSearchKey(String searchKey) {
        return mServiceName.toLowerCase(Locale.CHINA).contains(searchKey.toLowerCase(Locale.CHINA))
                        || mFavoriteTitle.toLowerCase(Locale.CHINA).contains(searchKey.toLowerCase(Locale.CHINA));
    }

}
