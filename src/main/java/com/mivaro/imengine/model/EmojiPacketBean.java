/*
 * Holds the descriptive data of an emoji pack: the ids and names of its cover, background and
 * preview page, its text fields, the emoji details as one string, and a list of emoji ids to
 * download. It moves across Android components as a Parcelable, and the Parcel constructor reads
 * the eleven strings and then the list in the order writeToParcel writes them. The static clone
 * helper returns a copy whose id list can be changed without touching the source bean.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 表情包基础信息实体类
 */
public class EmojiPacketBean extends BaseBean implements Cloneable {

    public String emojiPacketId;//表情包ID
    public String coverId;//封面ID
    public String coverName;//封面名称
    public String name;//表情包名称
    public String backgroundId;//背景ID
    public String backgroundName;//背景名称
    public String diagramId;//展示图页ID
    public String diagramName;//展示图页名称
    public String instruction;//使用说明
    public String description;//简单描述
    public String emojis;//表情详情信息
    /**
     * May stay null; writeList and readArrayList carry a null list through the Parcel and it comes
     * back as null.
     */
    public ArrayList<String> needDownloadEmojiIds;//需要下载的表情的ID集合

    /**
     * Android calls createFromParcel to rebuild a pack written by writeToParcel, and newArray to
     * allocate a typed array of packs.
     */
    public static final Parcelable.Creator<EmojiPacketBean> CREATOR = new Parcelable.Creator<EmojiPacketBean>() {
        /**
         * 从Parcel中读取数据，生成EmojiPacketBean对象
         */
        @Override
        public EmojiPacketBean createFromParcel(Parcel in) {
            return new EmojiPacketBean(in);
        }

        //供外部类反序列化本类数组使用
        @Override
        public EmojiPacketBean[] newArray(int size) {
            return new EmojiPacketBean[size];
        }
    };

    public EmojiPacketBean() {
        super();
    }

    /**
     * 在这个构造器中读取Parcel中的数据，然后给对象的属性赋值
     */
    public EmojiPacketBean(Parcel in) {
        super();
        // The eleven string reads come first, in the same order as the writes, and the list is
        // read last.
        emojiPacketId = in.readString();
        coverId = in.readString();
        coverName = in.readString();
        name = in.readString();
        backgroundId = in.readString();
        backgroundName = in.readString();
        diagramId = in.readString();
        diagramName = in.readString();
        instruction = in.readString();
        description = in.readString();
        emojis = in.readString();
        // Reads the list that writeList produced, loading its elements with the class loader of
        // String; the untyped ArrayList that comes back is assigned to the typed field without a
        // check.
        needDownloadEmojiIds = in.readArrayList(String.class.getClassLoader());
    }

    public String getBackgroundId() {
        return backgroundId;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public String getCoverId() {
        return coverId;
    }

    public String getCoverName() {
        return coverName;
    }

    public String getDescription() {
        return description;
    }

    public String getDiagramId() {
        return diagramId;
    }

    public String getDiagramName() {
        return diagramName;
    }

    public String getEmojiPacketId() {
        return emojiPacketId;
    }

    public String getEmojis() {
        return emojis;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so adding or removing ids through the result changes this
     * bean.
     */
    public ArrayList<String> getNeedDownloadEmojiIds() {
        return needDownloadEmojiIds;
    }

    public void setBackgroundId(String backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiagramId(String diagramId) {
        this.diagramId = diagramId;
    }

    public void setDiagramName(String diagramName) {
        this.diagramName = diagramName;
    }

    public void setEmojiPacketId(String emojiPacketId) {
        this.emojiPacketId = emojiPacketId;
    }

    public void setEmojis(String emojis) {
        this.emojis = emojis;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the given list without copying it, so the caller and the bean share one list.
     */
    public void setNeedDownloadEmojiIds(ArrayList<String> needDownloadEmojiIds) {
        this.needDownloadEmojiIds = needDownloadEmojiIds;
    }

    @Override
    public String toString() {
        return "EmojiPacketBean{" +
                "mEmojiPacketId='" + emojiPacketId + '\'' +
                ", mCoverId='" + coverId + '\'' +
                ", mCoverName='" + coverName + '\'' +
                ", mName='" + name + '\'' +
                ", mBackgroundId='" + backgroundId + '\'' +
                ", mBackgroundName='" + backgroundName + '\'' +
                ", mDiagramId='" + diagramId + '\'' +
                ", mDiagramName='" + diagramName + '\'' +
                ", mInstruction='" + instruction + '\'' +
                ", mDescription='" + description + '\'' +
                ", mEmojis='" + emojis + '\'' +
                ", mNeedDownloadEmojiIds=" + needDownloadEmojiIds +
                '}';
    }

    /**
     * 描述当前对象的类型，如果含有文件描述符，返回1，否则返回0，几乎所有情况都返回0
     */
    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * 这个方法中将对象的属性写入到Parcel中，这里必须考虑的是读和写的顺序
     * 在反序列化的构造器中要按照顺序读取。
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        //writeToParcel方法中我们需要将类的数据写入外部提供的Parcel中。
        out.writeString(emojiPacketId);
        // These writes must keep the same order as the reads in the Parcel constructor.
        out.writeString(coverId);
        out.writeString(coverName);
        out.writeString(name);
        out.writeString(backgroundId);
        out.writeString(backgroundName);
        out.writeString(diagramId);
        out.writeString(diagramName);
        out.writeString(instruction);
        out.writeString(description);
        out.writeString(emojis);
        // The list goes out last, matching readArrayList as the final read.
        out.writeList(needDownloadEmojiIds);
    }

    /**
     * clone() first copies the field references, so the two beans would otherwise share
     * needDownloadEmojiIds; the list is then replaced by its own clone, and removing an id from
     * the copy leaves the source untouched.
     */
    public static EmojiPacketBean clone(EmojiPacketBean emojiPacketBean) {
        EmojiPacketBean destEmojiPacketBean = null;
        try {
            destEmojiPacketBean = (EmojiPacketBean) emojiPacketBean.clone();
            if (emojiPacketBean.getNeedDownloadEmojiIds() != null) {
                // ArrayList.clone makes a new list that holds the same String objects, which is
                // enough here because strings cannot be changed; the cast back to
                // ArrayList<String> is unchecked.
                destEmojiPacketBean.setNeedDownloadEmojiIds((ArrayList<String>) emojiPacketBean.getNeedDownloadEmojiIds().clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Holds null if clone() threw CloneNotSupportedException, after the stack trace has been
        // printed.
        return destEmojiPacketBean;
    }
}
