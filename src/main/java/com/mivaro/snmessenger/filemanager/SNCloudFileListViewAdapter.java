/*
 * Binds cloud drive CloudFileInfo entries to the same fileitem row layout used for local files,
 * for SNCloudFileManagerActivity. Each row shows the name, a type icon, a size and the update
 * time; the size string is parsed as a byte count and formatted, with an "unknown size" text as
 * fallback. File rows show either a pointer or a checkbox according to display mode, and folder
 * rows hide both. Unlike the local adapter, listeners, tags and checked state are set on every
 * row, folders included. The list is held by reference in a final field and has no setter.
 */
package com.mivaro.snmessenger.filemanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.CloudFileInfo;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;

import java.util.List;

public final class SNCloudFileListViewAdapter extends BaseAdapter {

    private final String tag = "SNCloudFileListViewAdapter";

    private final LayoutInflater mInflater;

    /**
     * Must be non-null, since getCount reads its size directly.
     */
    private final List<CloudFileInfo> mFileData;

    public static final int DISPLAY_POINTER_MODE = 1;
    public static final int DISPLAY_CHECKBOX_MODE = 2;
    private int mDisplayMode = DISPLAY_POINTER_MODE;//默认显示选择指针

    private SNCloudFileManagerActivity mContext;

    public SNCloudFileListViewAdapter(SNCloudFileManagerActivity context, List<CloudFileInfo> fileData) {
        mFileData = fileData;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mFileData.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder vh;
        if (null != convertView) {
            vh = (Viewholder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.fileitem, parent, false);
            // The constructor already stores the holder in the row's tag; the setTag call below
            // stores the same object again.
            vh = new Viewholder(convertView);
            vh.mName = (TextView) convertView.findViewById(R.id.filename);
            vh.mIcon = (IconText) convertView.findViewById(R.id.file_icon);
            vh.mSize = (TextView) convertView.findViewById(R.id.filesize);
            vh.mDate = (TextView) convertView.findViewById(R.id.filedate);
            vh.mSelectCheckBox = (CheckBox) convertView.findViewById(R.id.file_select_checkbox);
            vh.mPointer = (IconText) convertView.findViewById(R.id.file_select_pointer);
            convertView.setTag(vh);
        }
        CloudFileInfo info = mFileData.get(position);
        String fileName = info.getName();
        vh.mName.setText(fileName);
        FileIconUtil.setFileTypeIcon(fileName, vh.mIcon, info.isFolder());
        if (info.isFolder()) {
            vh.mSize.setText(R.string.folder);
        } else {
            String fileSize = null;
            try {
                // Example: "2048" is parsed and formatted by CommonUtils, while null, "" or "12KB"
                // throw NumberFormatException and show the unknown-size text.
                long ln = Long.parseLong(info.getSize());
                fileSize = CommonUtils.formatFileSize(ln);
            } catch (NumberFormatException e) {
                fileSize = SnApp.getAppContext().getString(R.string.unkoow_size);
            }
            vh.mSize.setText(fileSize);
        }
        vh.mDate.setText(info.getUpdateTime());

        if (info.isFolder()) {
            vh.mSelectCheckBox.setVisibility(View.INVISIBLE);
            vh.mPointer.setVisibility(View.INVISIBLE);
        } else {
            // Modes other than 1 and 2 leave both views as a recycled row last had them.
            if (mDisplayMode == DISPLAY_CHECKBOX_MODE) {
                vh.mSelectCheckBox.setVisibility(View.VISIBLE);
                vh.mPointer.setVisibility(View.GONE);
            } else if (mDisplayMode == DISPLAY_POINTER_MODE) {
                vh.mSelectCheckBox.setVisibility(View.GONE);
                vh.mPointer.setVisibility(View.VISIBLE);
            }
        }
        // Applied to folder rows too, so the hidden views still carry the current entry as their
        // tag.
        vh.mPointer.setOnClickListener(mContext);
        vh.mPointer.setTag(info);
        vh.mSelectCheckBox.setOnCheckedChangeListener(mContext);
        vh.mSelectCheckBox.setTag(info);
        // The checked state is set on every bind so a recycled row drops the previous entry's
        // check mark.
        if (info.isSelected()) {
            vh.mSelectCheckBox.setChecked(true);
        } else {
            vh.mSelectCheckBox.setChecked(false);
        }
        return convertView;
    }

    /**
     * 显示模式
     *
     * @param mode 显示模式
     */
    public void setDisplayMode(int mode) {
        mDisplayMode = mode;
    }

    public static class Viewholder {

        /**
         * Registers itself as the tag of the row view so getView can fetch it when the row is
         * recycled.
         */
        public Viewholder(View base) {
            this.base = base;
            base.setTag(this);
        }

        private final View base;
        private IconText mIcon = null;// 类型图标
        private IconText mPointer;
        private TextView mName = null;// 名称
        private TextView mSize = null;// 大小
        private TextView mDate = null;// 日期
        private CheckBox mSelectCheckBox = null;// 选择checkBox
    }
}
