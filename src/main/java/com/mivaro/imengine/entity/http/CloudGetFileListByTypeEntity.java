/*
 * Carries a cloud file-list reply filtered by file format: a code, a message, a count and a list
 * of CloudFileInfo, parceled after the HttpEntity data. Its Parcel layout matches
 * CloudGetFileListEntity and CloudSearchEntity, but each class has its own CREATOR and is rebuilt
 * only as its own type.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 云服务按文件格式获取文件列表返回.
 */
public class CloudGetFileListByTypeEntity extends HttpEntity {

    public int code;
    public String msg;
    /**
     * Set separately from files, and nothing here keeps it equal to files.size(). A count of 120
     * can sit beside a list of 20 entries.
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
        return "CloudGetFileListByTypeEntity [mCode=" + code + ", mMsg="
                + msg + ", mCount=" + count + ", mFiles=" + files + "]";
    }

    public CloudGetFileListByTypeEntity(){

    }

    public CloudGetFileListByTypeEntity(Parcel source){
        super(source);
        code = source.readInt();
        msg = source.readString();
        count = source.readInt();
        // Passing CloudFileInfo's class loader lets the Parcel find that class's CREATOR for each
        // element. A null list written by writeList comes back as null, not as an empty list.
        files = source.readArrayList(CloudFileInfo.class.getClassLoader());
    }

    public static final Creator<CloudGetFileListByTypeEntity> CREATOR = new Parcelable.Creator<CloudGetFileListByTypeEntity>(){
        @Override
        public CloudGetFileListByTypeEntity createFromParcel(Parcel source) {
            return new CloudGetFileListByTypeEntity(source);
        }

        @Override
        public CloudGetFileListByTypeEntity[] newArray(int size) {
            return new CloudGetFileListByTypeEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeInt(count);
        // writeList writes each element as a typed value, so every CloudFileInfo goes out with its
        // class name, followed by its own writeToParcel output.
        dest.writeList(files);
    }
}
