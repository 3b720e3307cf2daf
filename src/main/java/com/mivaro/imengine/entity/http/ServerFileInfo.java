/*
 * Describes one file known to the server (name, author, size, creation time and IDs) together with
 * client-side transfer state: a local path and a progress percent. equals and hashCode key on the
 * server-side identity, and compareTo sorts lists by file name. writeToParcel and the Parcel
 * constructor let the object pass between Android components, with the fields in a fixed order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 服务器端文件对象, 存放从服务器拿到的文件信息的实体类.
 */
public final class ServerFileInfo implements Comparable<ServerFileInfo>, Parcelable {
    public String name = null; // 文件名称
    public String author = null; // 作者ID
    public String authorJID = null; // 作者Jid
    public long size = 0; // 文件大小
    public String time = null; // 创建时间
    public String objectId = null; // 文件ID
    public String requestId = null; // 上传请求ID

    public String path = null; // 本地文件路径
    /**
     * Progress value, 0 until setPercent is called. It is left out of equals and hashCode, so
     * updating it does not change how the object matches in sets or maps.
     */
    public int percent = 0; // 上传/下载 进度

    public ServerFileInfo() {
        super();
    }

    /**
     * ServerFileInfo 构造方法.
     */
    public ServerFileInfo(String name, String author, String authorJID,
                          long size, String time, String objId, String reqId) {
        // The six-argument constructor sets requestId to "", and this line then overwrites it with
        // reqId.
        this(name, author, authorJID, size, time, objId);
        requestId = reqId;
    }

    /**
     * ServerFileInfo 构造方法.
     */
    public ServerFileInfo(String name, String author, String authorJID,
                          long size, String time, String objId) {
        this.name = name;
        this.author = author;
        this.authorJID = authorJID;
        this.size = size;
        this.time = time;
        this.objectId = objId;
        // path and requestId become empty strings here, while the no-argument constructor leaves
        // them null.
        this.path = "";
        this.requestId = "";
    }

    /**
     * 实现列表排序的接口
     *
     * @param another 待比较的另一个ServerFileInfo
     * @return 0表示相等；负数表示小，此时放在前面；正数表示大，此时放在后面
     */
    @Override
    public int compareTo(ServerFileInfo another) {
        // The same instance compares as 0. Otherwise ordering uses String.compareTo on name alone,
        // so "a.txt" sorts before "b.txt". Two files with the same name but different objectId
        // compare as 0 even though equals returns false for them.
        if (this == another) {
            return 0;
        }

        // 比较文件名
        return name.compareTo(another.name);
    }

    @Override
    public boolean equals(Object obj) {
        // Checking getClass rather than instanceof means only exact ServerFileInfo instances can
        // be equal.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }

        ServerFileInfo fileInfo = (ServerFileInfo) obj;

        // Equality covers author, name, time, objectId and size. authorJID, requestId, path and
        // percent are ignored, so the same server file at different transfer progress is still
        // equal. TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(author, fileInfo.author) // 作者
                && TextUtils.equals(name, fileInfo.name) // 文件名
                && TextUtils.equals(time, fileInfo.time) // 创建时间
                && TextUtils.equals(objectId, fileInfo.objectId) // 文件ID
                && size == fileInfo.size; // 文件大小
    }

    /**
     * @return 该文件作者
     */
    public String getAuthor() {
        return author;
    }

    /**
     * @return 作者的JID
     */
    public String getAuthorJID(){
        return authorJID;
    }

    /**
     * @return 该文件的文件名称
     */
    public String getName() {
        return name;
    }

    /**
     * @return 该文件的唯一标识符
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * @return 本地文件路径
     */
    public String getPath() {
        return path;
    }

    /**
     * @return 上传/下载 进度
     */
    public int getPercent() {
        return percent;
    }

    /**
     * @return 请求的唯一id
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * @return 文件大小
     */
    public long getSize() {
        return size;
    }

    /**
     * @return 创建时间
     */
    public String getTime() {
        return time;
    }

    @Override
    public int hashCode() {
        // Hashes objectId alone. This agrees with equals, because objects that are equal always
        // share the same objectId. A null objectId hashes to 0.
        return objectId == null ? 0 : objectId.hashCode();
    }

    /**
     * 设置客户端接收到的作者信息
     *
     * @param author 作者信息
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * 设置作者的JID
     *
     * @param jid 作者的JID
     */
    public void setAuthorJID(String jid){
        this.authorJID = jid;
    }

    /**
     * 设置该文件的文件名称
     *
     * @param name 名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置该文件的文件Id
     *
     * @param id 文件ID
     */
    public void setObjectId(String id) {
        this.objectId = id;
    }

    /**
     * 设置文件路径
     *
     * @param path 文件路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 设置上传/下载 进度
     *
     * @param percent 上传/下载 进度
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * 设置请求的唯一ID
     *
     * @param rid 请求的唯一ID
     */
    public void setRequestId(String rid) {
        this.requestId = rid;
    }

    /**
     * 设置该文件大小
     *
     * @param size 该文件大小
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 设置文件的创建时间
     *
     * @param time 文件的创建时间
     */
    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ServerFileInfo{");
        builder.append("mName='").append(name);
        builder.append("', mAuthor='").append(author);
        builder.append("', mAuthorJID='").append(authorJID);
        builder.append("', mTime='").append(time);
        builder.append("', mSize=").append(size);
        builder.append(", mObjectId='").append(objectId);
        builder.append("', mRequestId='").append(requestId);
        builder.append("', mPath='").append(path);
        builder.append("', mPercent=").append(percent);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, size, time, author, authorJID, objectId, requestId, path,
        // percent, which differs from the declaration order. The Parcel constructor must read in
        // this exact sequence, or values land in the wrong fields.
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(time);
        dest.writeString(author);
        dest.writeString(authorJID);
        dest.writeString(objectId);
        dest.writeString(requestId);
        dest.writeString(path);
        dest.writeInt(this.percent);
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor below.
     */
    public static final Creator<Object> CREATOR = new Creator<Object>() {
        @Override
        public ServerFileInfo createFromParcel(Parcel source) {
            return new ServerFileInfo(source);
        }

        @Override
        public ServerFileInfo[] newArray(int size) {
            return new ServerFileInfo[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field. No superclass state is read, because the class
     * implements Parcelable directly.
     */
    public ServerFileInfo(Parcel in) {
        name = in.readString();
        size = in.readLong();
        time = in.readString();
        author = in.readString();
        authorJID = in.readString();
        objectId = in.readString();
        requestId = in.readString();
        path = in.readString();
        percent = in.readInt();
    }

}
