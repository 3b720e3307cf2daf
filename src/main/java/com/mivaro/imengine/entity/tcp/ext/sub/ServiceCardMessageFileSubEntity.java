/*
 * Models a file node of a service card message: it parses the node from server JSON, writes it
 * back to JSON, formats it for logs and passes it through Android Parcels. getId and setId are
 * overridden to use fileId, so every call to either one on this object, including the parser's,
 * reads or writes fileId. The parser fills the base fields and then the file fields with no
 * defaults, so each missing key falls back to the optX default. The Parcel constructor reads the
 * file fields after super(in) in the same order that writeToParcel writes them.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息扩展节点下级分支节点：文件(Entity)<br>
 */

public class ServiceCardMessageFileSubEntity extends ServiceCardMessageSubEntity {

    public static final String LOG_TAG = ServiceCardMessageFileSubEntity.class.getSimpleName();

    /*************************************************
     *     > 服务端结构(Start)
     ******************************************************/
    public String                   fileId;
    /**
     * Uses the camelCase key "docId" for both parsing and writing, unlike the snake_case keys of
     * the other fields.
     */
    public String                   docId;//文件docId
    public String                   fileName;//文件名称
    /**
     * Read with optLong, so a missing or non-numeric "size" gives 0.
     */
    public long                     fileSize;//文件总大小
    public String                   textColor;//文件名称文本颜色
    /**
     * Read from "text_size" with optInt, so a missing key gives 0.
     */
    public int textSize;//文件名称文本大小
    public String                   handBack;//交互方式
    /*************************************************
     *     服务端结构(End) <
     ******************************************************/

    public ServiceCardMessageFileSubEntity() {
        // Leaves all file fields null or 0 until the parser or the setters fill them.
        super();
    }

    /**
     * 获得文件id
     *
     * @return fileId
     */
    @Override
    public String getId() {
        // Because this returns fileId, getId and the "id" that toJsonObject writes always agree.
        return fileId;
    }


    /**
     * 设置文件id
     *
     * @param fileId 文件id
     */
    @Override
    public void setId(String fileId) {
        // Both of the parser's setId calls with "id" store the value here.
        this.fileId = fileId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * 获得文件名称
     *
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }


    /**
     * 设置文件名称
     *
     * @param fileName 文件名称
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    /**
     * 获得文件大小
     *
     * @return fileSize
     */
    public long getSize() {
        return fileSize;
    }


    /**
     * 设置文件大小
     *
     * @param fileSize 文件大小
     */
    public void setSize(long fileSize) {
        this.fileSize = fileSize;
    }


    /**
     * 获得文件名称文本颜色
     *
     * @return textColor
     */
    public String getTextColor() {
        return textColor;
    }


    /**
     * 设置文件名称文本颜色
     *
     * @param textColor 文件名称文本颜色
     */
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }


    /**
     * 获得文件名称文本大小
     *
     * @return textSize
     */
    public int getTextSize() {
        return textSize;
    }


    /**
     * 设置文件名称文本大小
     *
     * @param textSize 文件名称文本大小
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 获得交互方式
     *
     * @return handBack
     */
    public String getHandBack() {
        return handBack;
    }


    /**
     * 设置交互方式
     *
     * @param handBack 交互方式
     */
    public void setHandBack(String handBack) {
        this.handBack = handBack;
    }


    /**
     * 解析单条JsonObject数据
     *
     * @param sub JsonObject数据
     * @return {@link ServiceCardMessageFileSubEntity}实体对象
     */
    public static ServiceCardMessageFileSubEntity parseCardMessageSubEntityFromJsonBody(JSONObject sub) {
        // No fallbacks are applied: each absent key becomes an empty string or 0 through
        // optString, optInt and optLong.
        LogX.i(LOG_TAG, "parseServiceCardMessageSubEntityFromJsonBody()");
        ServiceCardMessageFileSubEntity result = new ServiceCardMessageFileSubEntity();
        result.setType(sub.optString("tp"));
        // Since setId is overridden, the value of "id" goes into fileId.
        result.setId(sub.optString("id"));
        result.setShowType(sub.optInt("show_type"));
        // The whole node object, not a nested value, is passed to the click-info parser.
        result.setClickInfo(CardMessageClickInfo.parseCardMessageClickInfo(sub));
        result.setMargin(new EIMEdgeInsets(sub.optString("margin")));
        result.setPermission(sub.optString("permission"));
        result.setIsHidden(sub.optBoolean("hidden"));
        result.setId(sub.optString("id"));
        result.setDocId(sub.optString("docId"));
        // The display name comes from "name" and the size from "size", the same keys that
        // toJsonObject writes.
        result.setFileName(sub.optString("name"));
        result.setSize(sub.optLong("size"));
        result.setTextColor(sub.optString("text_color"));
        result.setTextSize(sub.optInt("text_size"));
        result.setHandBack(sub.optString("handback"));
        return result;
    }

    @Override
    public JSONObject toJsonObject() {
        // result is created before the try block, so this method never returns null. A
        // JSONException is logged and the partly filled object is returned.
        JSONObject result = new JSONObject();
        try {
            result.putOpt("tp", type);
            // Margin is turned back into its string form, the form the parser's EIMEdgeInsets
            // constructor accepts.
            result.putOpt("margin", margin.toEdgeInsetsString());
            result.putOpt("permission", permission);
            result.putOpt("hidden", isHidden);
            // fileId is written under "id", which keeps the JSON round trip through the parser
            // consistent.
            result.putOpt("id", fileId);
            result.putOpt("show_type", showType);
            result.putOpt("docId", docId);
            result.putOpt("name", fileName);
            // The long size goes out as a JSON number under "size".
            result.putOpt("size", fileSize);
            result.putOpt("text_color", textColor);
            result.putOpt("text_size", textSize);
            result.putOpt("handback", handBack);
            if (clickInfo != null) {
                result.putOpt("click", clickInfo.toJsonObject());
            }
        } catch (JSONException exception) {
            LogX.e(LOG_TAG, exception);
        }
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ServiceCardMessageFileSubEntity{");
        sb.append("mId='").append(fileId).append('\'');
        sb.append(", mDocId='").append(docId).append('\'');
        sb.append(", mFileName='").append(fileName).append('\'');
        sb.append(", mSize=").append(fileSize);
        sb.append(", textColor='").append(textColor).append('\'');
        sb.append(", textSize=").append(textSize);
        sb.append(", handBack='").append(handBack).append('\'');
        sb.append(", mType='").append(type).append('\'');
        sb.append(", margin=").append(margin);
        sb.append(", permission='").append(permission).append('\'');
        sb.append(", isHidden=").append(isHidden);
        sb.append('}');
        return sb.toString();
    }

    public ServiceCardMessageFileSubEntity(Parcel in) {
        super(in);
        // Runs right after super(in). The reads must follow writeToParcel's order exactly, or
        // later fields pick up the wrong bytes.
        fileId = in.readString();
        docId = in.readString();
        fileName = in.readString();
        // readLong is paired with writeLong; reading this field as an int would misalign every
        // field after it.
        fileSize = in.readLong();
        textColor = in.readString();
        textSize = in.readInt();
        handBack = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part is written first, which matches the super(in) call that opens the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(fileId);
        dest.writeString(docId);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeString(textColor);
        dest.writeInt(textSize);
        dest.writeString(handBack);
    }

    /**
     * 通过此变量生成实体对象<br>
     */
    public static final Parcelable.Creator<ServiceCardMessageFileSubEntity>
            CREATOR = new Parcelable.Creator<ServiceCardMessageFileSubEntity>() {
        // The static CREATOR that Android uses to rebuild file entities; it delegates to the
        // Parcel constructor.
        @Override
        public ServiceCardMessageFileSubEntity
        createFromParcel(Parcel source) {
            return new ServiceCardMessageFileSubEntity(source);
        }

        @Override
        public ServiceCardMessageFileSubEntity[]
        newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new ServiceCardMessageFileSubEntity[size];
        }
    };
}
