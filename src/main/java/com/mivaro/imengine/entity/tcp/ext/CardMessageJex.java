/*
 * Builds a general card message, type 95, from a JSON body with an optional head and a body array.
 * The head supplies the title, a background colour and a multi_uri block with a generic, a PC and
 * a mobile link. Each body entry becomes a CardMessageSubEntity, made by the parser that matches
 * its tp string. toJsonBody rebuilds the same structure by asking each entity for its JSON object,
 * and the Parcel methods carry the head fields and the entity list. The title alone serves as the
 * digest.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageButtonSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageFileSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageImgSubEntiy;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageMixedSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageTextSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageTimeSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageUnsupportSubEntity;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片消息
 */
public class CardMessageJex extends MessageJex {

    public static final String logTag = CardMessageJex.class.getSimpleName();
    /**
     * These strings are matched exactly against each body entry's tp, and any other value becomes
     * an unsupported placeholder.
     */
    public static final String CARD_MESSAGE_SUB_TYPE_TEXT = "text";
    public static final String CARD_MESSAGE_SUB_TYPE_IMG = "image";
    public static final String CARD_MESSAGE_SUB_TYPE_MIXED = "mixed";
    public static final String CARD_MESSAGE_SUB_TYPE_TIME = "time";
    public static final String CARD_MESSAGE_SUB_TYPE_FILE = "file";
    public static final String CARD_MESSAGE_SUB_TYPE_BUTTON = "button";
    public static final String CARD_MESSAGE_SUB_TYPE_UNSUPPORT = "unsupport";

    public String title;   //	标题	--head
    public String bgColor;   //	背景颜色	--head，如#ff0000
    public String uri;   //	跳转链接	--multi_uri
    public String pcUri;   //	PC端跳转链接	--multi_uri
    public String mobileUri;   //	移动端跳转链接	--multi_uri

    /**
     * Starts empty so that toJsonBody and writeToParcel work on a newly built object. Parsing
     * replaces it as a whole through setList.
     */
    public ArrayList<CardMessageSubEntity> list = new ArrayList<>();

    /**
     * Returns null only when the body is not valid JSON. A missing head leaves all head fields
     * null. A head that is present but lacks keys gives empty strings, because optString defaults
     * to empty.
     */
    public static CardMessageJex parseMessageJexFromJsonBody(String keyBody) {
        LogX.i(logTag, "parseMessageJexFromJsonBody() ---- " + keyBody);
        CardMessageJex messageJex = new CardMessageJex();
        try {
            JSONObject object = new JSONObject(keyBody);

            JSONObject headObject = object.optJSONObject("head");
            if (headObject != null) {
                messageJex.setTitle(headObject.optString("title"));
                messageJex.setBgColor(headObject.optString("bg_color"));

                JSONObject uriObject = headObject.optJSONObject("multi_uri");
                if (uriObject != null) {
                    messageJex.setUri(uriObject.optString("uri"));
                    messageJex.setPcUri(uriObject.optString("pc"));
                    messageJex.setMobileUri(uriObject.optString("mobile"));
                }
            }

            // A missing body yields an empty list. Entries that are not objects are skipped, so
            // the list can be shorter than the array. For example, an array of a text object, a
            // number and an image object yields two entities, text then image.
            JSONArray jsonArray = object.optJSONArray("body");
            ArrayList<CardMessageSubEntity> tempList = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObject = jsonArray.optJSONObject(i);
                    if (tempObject != null) {
                        String type = tempObject.optString("tp");
                        if (TextUtils.equals(type, CARD_MESSAGE_SUB_TYPE_TEXT)) {
                            tempList.add(CardMessageTextSubEntity.parseCardMessageSubEntityFromJsonBody(tempObject));
                        } else if (TextUtils.equals(type, CARD_MESSAGE_SUB_TYPE_IMG)) {
                            tempList.add(CardMessageImgSubEntiy.parseCardMessageSubEntityFromJsonBody(tempObject));
                        } else if (TextUtils.equals(type, CARD_MESSAGE_SUB_TYPE_MIXED)) {
                            tempList.add(CardMessageMixedSubEntity.parseCardMessageSubEntityFromJsonBody(tempObject));
                        } else if (TextUtils.equals(type, CARD_MESSAGE_SUB_TYPE_TIME)) {
                            tempList.add(CardMessageTimeSubEntity.parseCardMessageSubEntityFromJsonBody(tempObject));
                        } else if (TextUtils.equals(type, CARD_MESSAGE_SUB_TYPE_FILE)) {
                            tempList.add(CardMessageFileSubEntity.parseCardMessageSubEntityFromJsonBody(tempObject));
                        } else if (TextUtils.equals(type, CARD_MESSAGE_SUB_TYPE_BUTTON)) {
                            tempList.add(CardMessageButtonSubEntity.parseCardMessageSubEntityFromJsonBody(tempObject));
                        } else {
                            // unsupported type
                            tempList.add(new CardMessageUnsupportSubEntity());
                        }
                    }
                }
            }

            messageJex.setList(tempList);
            return messageJex;
        } catch (JSONException e) {
            LogX.e(logTag, e);
            return null;
        }
      
    }

    @Override
    public int getMessageType() {
        return 95;
    }

    @Override
    public String getMessageDigest() {
        // The digest is the title, so a card parsed without a head has a null digest, and one with
        // a head but no title has an empty digest.
        return title;
    }

    @Override
    public String toJsonBody() {
    	// Remains null if building the JSON throws, so callers get null rather than a partial
    	// body.
    	String jsonBody =null;
        try {
            JSONObject object = new JSONObject();

            // head and multi_uri are always written, even when every field is null. putOpt then
            // skips those keys and the objects stay empty.
            JSONObject headObject = new JSONObject();
            headObject.putOpt("title", title);
            headObject.putOpt("bg_color", bgColor);
            JSONObject uriObject = new JSONObject();
            uriObject.putOpt("uri", uri);
            uriObject.putOpt("pc", pcUri);
            uriObject.putOpt("mobile", mobileUri);
            headObject.putOpt("multi_uri", uriObject);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                CardMessageSubEntity entity = list.get(i);
                // Each entity serializes itself, so every sub-type needs its own toJsonObject.
                // Entries are written in list order, matching the order in which they were parsed.
                JSONObject tempObject = entity.toJsonObject();
                jsonArray.put(tempObject);
            }

            object.putOpt("head", headObject);
            object.putOpt("body", jsonArray);
            jsonBody = object.toString();
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return jsonBody;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPcUri() {
        return pcUri;
    }

    public void setPcUri(String pcUri) {
        this.pcUri = pcUri;
    }

    public String getMobileUri() {
        return mobileUri;
    }

    public void setMobileUri(String mobileUri) {
        this.mobileUri = mobileUri;
    }

    public ArrayList<CardMessageSubEntity> getList() {
        return list;
    }

    public void setList(ArrayList<CardMessageSubEntity> list) {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(bgColor);
        dest.writeString(uri);
        dest.writeString(pcUri);
        dest.writeString(mobileUri);
        // writeList stores each element together with its class, so the reader has to supply a
        // class loader that can find the concrete sub-entity classes.
        dest.writeList(list);
    }

    @Override
    public String toString() {
        return "CardMessageJex{" +
                "mTitle='" + title + '\'' +
                ", mBgColor='" + bgColor + '\'' +
                ", mUri='" + uri + '\'' +
                ", mPcUri='" + pcUri + '\'' +
                ", mMobileUri='" + mobileUri + '\'' +
                ", mList=" + list +
                '}';
    }

    public static final Parcelable.Creator<CardMessageJex> CREATOR
            = new Parcelable.Creator<CardMessageJex>() {
        @Override
        public CardMessageJex createFromParcel(Parcel in) {
            return new CardMessageJex(in);
        }

        @Override
        public CardMessageJex[] newArray(int size) {
            return new CardMessageJex[size];
        }
    };

    public CardMessageJex(Parcel in) {
        super(in);
        title = in.readString();
        bgColor = in.readString();
        uri = in.readString();
        pcUri = in.readString();
        mobileUri = in.readString();
        // Resolves the element classes through the class loader of CardMessageSubEntity. The
        // string fields above are read in the same order writeToParcel wrote them, and the list
        // comes last as it did there.
        list = in.readArrayList(CardMessageSubEntity.class
                .getClassLoader());
    }

    public CardMessageJex() {
    }

}
