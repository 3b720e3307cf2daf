/*
 * Represents a favorited service card of the mixed type 7, whose body interleaves text and images.
 * The base FavoriteEntity reads the outer JSON. parseContent then splits the content text on the
 * {@img} marker and pairs the pieces with the imgs array to build an ordered list of text and
 * image messages. toJson reverses this: text goes in place, and each image becomes a marker plus
 * an imgs entry. Service name, icon and code are kept as plain strings, and match searches the
 * name along with the title.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.text.TextUtils;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NewMixedServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceMessageSubJex;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务大卡片收藏信息
 */
public class ServiceNewMixedMsgFavoriteEntity extends FavoriteEntity {
    public static final String TAG = ServiceNewMixedMsgFavoriteEntity.class.getSimpleName();

    public ServiceMessageJex serviceMessageJex;

    public String name;

    public String icon;

    public String serviceCode;

    public ServiceNewMixedMsgFavoriteEntity() {
        // Fixes favoriteType to "serviceMixMessage", matching what toJson writes.
        favoriteType = "serviceMixMessage";
    }

    /**
     * Returns null when fillFromJson fails, including when the content's type is not 7.
     */
    public static ServiceNewMixedMsgFavoriteEntity parseFromJson(JSONObject jsonBody) {
        ServiceNewMixedMsgFavoriteEntity entity = new ServiceNewMixedMsgFavoriteEntity();
        if (entity.fillFromJson(jsonBody)) {
            return entity;
        } else {
            return null;
        }
    }

    @Override
    public boolean fillFromJson(JSONObject jsonBody) {
        if (!super.fillFromJson(jsonBody)) {
            return false;
        }

        try {
            // Parses the inherited content text; bad JSON prints the stack trace and gives false.
            JSONObject jsonObject = new JSONObject(content);
            return parseContent(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public ServiceMessageJex getServiceMessageJex() {
        return serviceMessageJex;
    }

    @Override
    public boolean match(String query) {
        String name = getName();
        if (!TextUtils.isEmpty(name) && name.toLowerCase(Locale.CHINA)
                .contains(query.toLowerCase(Locale.CHINA))) {
            return true;
        }
        String title = null;
        if (serviceMessageJex != null) {
            // Casts to the mixed sub-object type that parseContent creates.
            NewMixedServiceMessageSubJex s = (NewMixedServiceMessageSubJex)
                    (serviceMessageJex.getSubJex());
            title = s.getTitle();
        }

        return !TextUtils.isEmpty(title) && title.toLowerCase(Locale.CHINA)
                .contains(query.toLowerCase(Locale.CHINA));

    }

    public boolean parseContent(JSONObject jsonBody) {
        if (jsonBody == null) {
            return false;
        }

        int type = jsonBody.optInt("type");
        // Any type other than 7 rejects the content before any field is changed. A missing key
        // reads as 0 and is rejected too.
        if (type != 7) {
            return false;
        }

        // These are set before the message parsing, so if a later JSONException returns false, the
        // name, icon and service code stay updated.
        setName(jsonBody.optString("serviceName"));
        setIcon(jsonBody.optString("serviceIcon"));
        setServiceCode(jsonBody.optString("iServiceCode"));

        ServiceMessageJex messageJex = new ServiceMessageJex();
        NewMixedServiceMessageSubJex subJex = new NewMixedServiceMessageSubJex();
        ArrayList<MessageJex> messages = new ArrayList<>();
        try {

            subJex.setType(jsonBody.optInt("type"));
            subJex.setTitle(jsonBody.optString("title"));
            subJex.setAt(jsonBody.optString("at"));

            String contentStr = jsonBody.optString("content");
            ArrayList<TextMessageJex> textJexList = new ArrayList<>();
            if (!TextUtils.isEmpty(contentStr)) {
                // split takes a regex, so the braces are escaped to match the literal marker
                // "{@img}". String.split drops trailing empty pieces: "a{@img}" gives ["a"], while
                // "{@img}b" gives ["", "b"].
                String[] textArray = contentStr.split("\\{@img\\}");
                for (String text : textArray) {
                    TextMessageJex textJex = new TextMessageJex();
                    textJex.setText(text);
                    textJexList.add(textJex);
                }
            }

            JSONArray imgsJsonArray = jsonBody.optJSONArray("imgs");
            ArrayList<ImageMessageJex> imageJexList = new ArrayList<>();
            if (imgsJsonArray != null) {
                for (int i = 0; i < imgsJsonArray.length(); ++i) {
                    // getJSONObject throws if an element is not an object, and that aborts the
                    // whole parse with false. Entries for which parseMessageJexFromJsonObject
                    // returns null are skipped.
                    JSONObject imgObj = imgsJsonArray.getJSONObject(i);
                    ImageMessageJex imageJex = ImageMessageJex.parseMessageJexFromJsonObject(imgObj);
                    if (imageJex != null) {
                        imageJexList.add(imageJex);
                    }
                }
            }

            // interleave text parts and images in order
            Iterator textItor = textJexList.iterator();
            Iterator imageItor = imageJexList.iterator();
            // Each pass takes at most one text piece and then one image, so text i comes before
            // image i. Empty text pieces are dropped but still use their turn. Content "{@img}b"
            // with one image gives [image, "b"]. Content "a{@img}b{@img}c" with one image gives
            // ["a", image, "b", "c"].
            while (textItor.hasNext() || imageItor.hasNext()) {
                if (textItor.hasNext()) {
                    TextMessageJex textJex = (TextMessageJex) textItor.next();
                    if (!TextUtils.isEmpty(textJex.getText())) {
                        messages.add(textJex);
                    }
                }
                if (imageItor.hasNext()) {
                    messages.add((MessageJex) imageItor.next());
                }
            }

        } catch (JSONException e) {
            LogX.e(TAG, e);
            return false;
        }

        // Type, title and at were set on the sub-object above; the ordered list is attached here,
        // and the outer message takes the same type 7.
        subJex.setMessages(messages);
        messageJex.setSubJex(subJex);
        messageJex.setType(type);
        setServiceMessageJex(messageJex);

        return true;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setServiceMessageJex(ServiceMessageJex serviceMessageJex) {
        this.serviceMessageJex = serviceMessageJex;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("favoriteType", "serviceMixMessage");
            JSONObject contentJson = new JSONObject();

            contentJson.putOpt("serviceName", getName());
            contentJson.putOpt("serviceIcon", getIcon());
            contentJson.putOpt("iServiceCode", getServiceCode());

            // Returns null, not an empty JSON string, when there is no message object, even though
            // favoriteType was already put.
            if (null == serviceMessageJex) {
                return null;
            }

            ServiceMessageSubJex subJex = serviceMessageJex.getSubJex();
            // Also returns null when the sub-object is not the mixed kind.
            if (!(subJex instanceof NewMixedServiceMessageSubJex)) {
                return null;
            }

            NewMixedServiceMessageSubJex mixSubJex = (NewMixedServiceMessageSubJex) subJex;

            JSONArray imgsArray = new JSONArray();

            ArrayList<MessageJex> messageJexList = mixSubJex.getMessages();
            StringBuilder contentStr = new StringBuilder();
            if (messageJexList != null) {
                for (MessageJex messageJex : messageJexList) {
                    // Message type 0 counts as text and is appended through toJsonBody. Every
                    // other type is cast to ImageMessageJex, replaced by the marker in content,
                    // and its JSON is added to imgs. This keeps the markers in the same order as
                    // the imgs entries that parseContent pairs them with.
                    if (messageJex.getMessageType() == 0) {
                        contentStr.append(messageJex.toJsonBody());
                    } else {
                        contentStr.append("{@img}");
                        ImageMessageJex imageMessageJex = (ImageMessageJex) messageJex;
                        imgsArray.put(imageMessageJex.toJsonObject());
                    }
                }
            }

            contentJson.putOpt("content", contentStr.toString());
            contentJson.putOpt("imgs", imgsArray);
            contentJson.putOpt("title", mixSubJex.getTitle());
            contentJson.putOpt("at", mixSubJex.getAt());
            // Uses put rather than putOpt to always write type 7, so that parseContent accepts
            // this output.
            contentJson.put("type", 7);

            // The card is nested as a JSON string under content, the shape fillFromJson reads
            // back.
            jsonObject.putOpt("content", contentJson.toString());
        } catch (JSONException e) {
            // A JSONException is logged, and the partly built object is still returned.
            LogX.e(TAG, e);
        }

        return jsonObject.toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ServiceNewMixedMsgFavoriteEntity{");
        sb.append("mServiceMessageJex=").append(serviceMessageJex);
        sb.append(", mName='").append(name).append('\'');
        sb.append(", mIcon='").append(icon).append('\'');
        sb.append(", mServiceCode='").append(serviceCode).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Write order is base fields, message object, name, icon, serviceCode. The Parcel
        // constructor reads in exactly this order.
        dest.writeParcelable(this.serviceMessageJex, flags);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.serviceCode);
    }

    public ServiceNewMixedMsgFavoriteEntity(Parcel in) {
        super(in);
        this.serviceMessageJex = in.readParcelable(ServiceMessageJex.class.getClassLoader());
        this.name = in.readString();
        this.icon = in.readString();
        this.serviceCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceNewMixedMsgFavoriteEntity> CREATOR
            = new Creator<ServiceNewMixedMsgFavoriteEntity>() {

        @Override
        public ServiceNewMixedMsgFavoriteEntity createFromParcel(Parcel source) {
            return new ServiceNewMixedMsgFavoriteEntity(source);
        }

        @Override
        public ServiceNewMixedMsgFavoriteEntity[] newArray(int size) {
            return new ServiceNewMixedMsgFavoriteEntity[size];
        }
    };

}
