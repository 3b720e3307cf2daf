/*
 * Describes one file or folder for listing and selection: name, formatted size, byte length, path,
 * modification date, folder flag, selection state, icon type and the row view last bound to it.
 * The path constructor fills these fields from the filesystem. The parcel form carries only path,
 * name, size, date and length, so directory, selected and type come back as false, false and 0.
 * compareTo puts folders before files and then orders by name.
 */
package com.mivaro.snmessenger.filemanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.mivaro.imengine.util.CommonUtils;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 描述：本地文件信息类
 */
public final class LocalFileInfo implements Comparable<LocalFileInfo>, Parcelable {

    public String name = null;// 文件名
    public String size = null;// 文件大小
    public long length = 0;// 文件长度
    public String path = null;// 文件路径
    public String date = null;// 文件修改的日期
    public boolean directory = false;// 是否是文件夹
    public boolean selected = false;// 是否被选中
    public int type;// 文件类型
    /**
     * Set by the list adapter when a row is bound; it is not written to the parcel.
     */
    private View view = null;

    public LocalFileInfo() {

    }

    /**
     * 根据文件路径创建对象
     *
     * @param path 路径
     */
    public LocalFileInfo(String path) {
        super();
        File f = new File(path);
        name = f.getName();
        // File.length() returns 0 for a path that does not exist, so such an entry shows a zero
        // size.
        length = f.length();
        size = CommonUtils.formatFileSize(f.length());
        // The extension is the text after the last dot, lowercased: "Report.PDF" gives "pdf", and
        // a name with no dot passes null to switchIcon.
        int cut = name.lastIndexOf('.');
        String ext = null;
        if (cut >= 0) {
            ext = name.substring(cut + 1).toLowerCase();
        }
        type = IconGetter.switchIcon(ext, f);
        this.path = path;
        // date is still null at this point, so date(path) reads the file's modification time.
        date = date(path);
        directory = f.isDirectory();
    }

    public static final Creator<Object> CREATOR = new Creator<Object>() {
        @Override
        public LocalFileInfo[] newArray(int size) {
            return new LocalFileInfo[size];
        }

        @Override
        public LocalFileInfo createFromParcel(Parcel source) {
            LocalFileInfo info = new LocalFileInfo();
            // Fields must be read in the same order writeToParcel writes them.
            info.path = source.readString();
            info.name = source.readString();
            info.size = source.readString();
            info.date = source.readString();
            info.length = source.readLong();
            return info;
        }
    };

    @Override
    public int compareTo(LocalFileInfo arg0) {
        if (this == arg0) {
            return 0;
        }
        // Example: comparing this folder "b" with the file "a" returns -1, so the folder sorts
        // first. Names use case-sensitive String.compareTo, so "Z" sorts before "a".
        if (arg0.directory) {
            if (this.directory) {
                return this.name.compareTo(arg0.name);
            } else {
                return 1;
            }
        } else {
            if (this.directory) {
                return -1;
            } else {
                return this.name.compareTo(arg0.name);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取文件修改时间
     *
     * @param path 路径
     * @return String
     */
    public final String date(String path) {
        // After the first call the cached text is returned and the path argument is ignored. A
        // missing file has lastModified 0, which formats as the epoch in the default time zone.
        if (date == null && path != null) {
            File f = new File(path);
            Date d = new Date(f.lastModified());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(d);
        }
        return date;
    }

    /**
     * 是否是文件夹
     *
     * @return boolean
     */
    public final boolean directory() {
        return directory;
    }

    public final View getView() {
        return view;
    }

    /**
     * 反转选中状态
     */
    public final void invertSelected() {
        // Toggles the flag that the adapter reads to set the checkbox on the next bind.
        selected = !selected;// 取反
    }

    /**
     * 获取文件的名称
     *
     * @return String 文件名称
     */
    public final String name() {
        return name;
    }

    /**
     * 获取文件的路径
     *
     * @return String 文件路径
     */
    public final String path() {
        return path;
    }

    /**
     * 是否被选中
     *
     * @return boolean
     */
    public final boolean selected() {
        return selected;
    }

    /**
     * 设置文件选中状态
     *
     * @param selected 选中与否
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setView(View view) {
        this.view = view;
    }

    /**
     * 获取文件的类型
     *
     * @return int 文件类型
     */
    public final int type() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is mirrored exactly by CREATOR.createFromParcel.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeString(date);
        dest.writeLong(length);
    }
}
