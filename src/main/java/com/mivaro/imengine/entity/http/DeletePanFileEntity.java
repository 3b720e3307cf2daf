/*
 * Holds a file deletion reply: a success flag and a list of file name strings. Both are parcelled
 * after the parent's data, the flag as an int and the list through writeList.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DeletePanFileEntity extends HttpEntity {
    /**
     * 删除成功标志
     */
    public boolean success;

    /**
     * 删除的文件列表
     */
    public List<String> files;

    public DeletePanFileEntity() {
        super();
    }

    /**
     * The flag is read back as readInt() == 1, so a written 1 gives true and 0 gives false.
     * readArrayList returns an ArrayList whatever List type was written, or null where a null list
     * was written.
     */
    public DeletePanFileEntity(Parcel parcel) {
        super(parcel);
        success = parcel.readInt() == 1;
        files = parcel.readArrayList(String.class.getClassLoader());
    }

    public List<String> getFiles() {
        return files;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "DeletePanFileEntity{" + "mSuccess=" + success + ", mFileList=" + files + '}';
    }

    /**
     * Writes true as 1 and false as 0 to match the comparison in the Parcel constructor, then
     * writes the list after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(success ? 1 : 0);
        dest.writeList(files);
    }

    /**
     * Creator that Android locates by name; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<DeletePanFileEntity> CREATOR = new Parcelable.Creator<DeletePanFileEntity>() {
        @Override
        public DeletePanFileEntity createFromParcel(Parcel source) {
            return new DeletePanFileEntity(source);
        }

        @Override
        public DeletePanFileEntity[] newArray(int size) {
            return new DeletePanFileEntity[size];
        }
    };
}
