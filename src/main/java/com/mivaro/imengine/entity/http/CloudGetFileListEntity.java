/*
 * Carries a cloud file-list reply: a code, a message, a count and a list of CloudFileInfo. These
 * are parceled after the HttpEntity data, in the same order for writing and reading.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 云服务获取文件列表返回.
 */
public class CloudGetFileListEntity extends HttpEntity {

    public int code;
    public String msg;
    /**
     * Independent of files. Nothing here checks it against the list, so a count of 50 may
     * accompany 10 entries or a null list.
     */
    public int count;
    public ArrayList<CloudFileInfo> files;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<CloudFileInfo> getFiles() {
        return files;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFiles(ArrayList<CloudFileInfo> files) {
        this.files = files;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CloudGetFileListEntity [mCode=" + code + ", mMsg=" + msg
                + ", mCount=" + count + ", mFiles=" + files + "]";
    }

    public CloudGetFileListEntity(){

    }

    public CloudGetFileListEntity(Parcel source){
        super(source);
        code = source.readInt();
        msg = source.readString();
        count = source.readInt();
        // The class loader passed in must be able to load CloudFileInfo, or the elements cannot be
        // rebuilt. A list written as null reads back as null.
        files = source.readArrayList(CloudFileInfo.class.getClassLoader());
    }

    public static final Creator<CloudGetFileListEntity> CREATOR = new Parcelable.Creator<CloudGetFileListEntity>(){
        @Override
        public CloudGetFileListEntity createFromParcel(Parcel source) {
            return new CloudGetFileListEntity(source);
        }

        @Override
        public CloudGetFileListEntity[] newArray(int size) {
            return new CloudGetFileListEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part is written first because the Parcel constructor calls super(source)
        // before reading code, msg, count and files.
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeInt(count);
        dest.writeList(files);
    }
}
