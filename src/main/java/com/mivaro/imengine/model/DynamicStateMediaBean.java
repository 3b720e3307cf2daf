/*
 * Describes one file attached to a status: its id, size, kind, upload path and picture dimensions.
 * It is sent across Android components as a Parcelable. The Parcel constructor reads the seven
 * values in the order writeToParcel writes them, so the two methods must change together.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说说图片实体类
 */
public class DynamicStateMediaBean extends BaseBean {

    /**
     * FILE_TYPE_ALL is 0, which is also the value fileType holds on a bean from the no-argument
     * constructor that was never given a type.
     */
    public static final int FILE_TYPE_ALL = 0;//图片及视频缩略图和视频
    public static final int FILE_TYPE_PICTURE = 1;//图片
    public static final int FILE_TYPE_SMALL_VIDEO_THUMBNAIL = 2;//视频缩略图
    public static final int FILE_TYPE_SMALL_VIDEO = 3;//视频

    public long stateId;//所属说说ID
    public String fileId;//文件ID
    /**
     * Stored and parcelled as a long, so a size beyond the int range passes through the Parcel
     * intact.
     */
    public long fileSize;//文件大小
    public int fileType;//文件类型，见FILE_TYPE_*常量
    public String fileUploadPath;//文件上传路径
    /**
     * picWidth and picHeight stay 0 unless set, and they are written and read as plain ints with
     * no check.
     */
    public int picWidth;//图片宽
    public int picHeight;//图片高

    public long getStateId() {
        return stateId;
    }

    public String getFileId() {
        return fileId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFileUploadPath() {
        return fileUploadPath;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileUploadPath(String fileUploadPath) {
        this.fileUploadPath = fileUploadPath;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    @Override
    public String toString() {
        // Wraps the string fields in single quotes, so a null fileId or fileUploadPath shows as
        // 'null'.
        final StringBuffer sb = new StringBuffer("DynamicStateMediaBean{");
        sb.append("mStateId=").append(stateId);
        sb.append(", mFileId='").append(fileId).append('\'');
        sb.append(", mFileSize=").append(fileSize);
        sb.append(", mFileType=").append(fileType);
        sb.append(", mFileUploadPath='").append(fileUploadPath).append('\'');
        sb.append(", mPicWidth=").append(picWidth);
        sb.append(", mPicHeight=").append(picHeight);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Android calls createFromParcel to rebuild a media bean written by writeToParcel, and
     * newArray to allocate a typed array of them.
     */
    public static final Parcelable.Creator<DynamicStateMediaBean> CREATOR = new Parcelable.Creator<DynamicStateMediaBean>() {
        /**
         * 从Parcel中读取数据，生成DynamicStateMediaBean对象
         */
        @Override
        public DynamicStateMediaBean createFromParcel(Parcel in) {
            return new DynamicStateMediaBean(in);
        }

        //供外部类反序列化本类数组使用
        @Override
        public DynamicStateMediaBean[] newArray(int size) {
            return new DynamicStateMediaBean[size];
        }
    };

    public DynamicStateMediaBean() {
        super();
    }

    /**
     * 在这个构造器中读取Parcel中的数据，然后给对象的属性赋值
     */
    public DynamicStateMediaBean(Parcel in) {
        // Reads long, string, long, int, string, int, int, which matches the writes one for one.
        super();
        stateId = in.readLong();
        fileId = in.readString();
        fileSize = in.readLong();
        fileType = in.readInt();
        fileUploadPath = in.readString();
        picWidth = in.readInt();
        picHeight = in.readInt();
    }

    /**
     * 描述当前对象的类型，如果含有文件描述符，返回1，否则返回0，几乎所有情况都返回0
     */
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptor is written.
        return 0;
    }

    /**
     * 这个方法中将对象的属性写入到Parcel中，这里必须考虑的是读和写的顺序
     * 在反序列化的构造器中要按照顺序读取。
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        //writeToParcel方法中我们需要将类的数据写入外部提供的Parcel中。
        out.writeLong(stateId);
        // The write order must stay aligned with the reads in the Parcel constructor.
        out.writeString(fileId);
        out.writeLong(fileSize);
        out.writeInt(fileType);
        out.writeString(fileUploadPath);
        out.writeInt(picWidth);
        out.writeInt(picHeight);
    }

}
