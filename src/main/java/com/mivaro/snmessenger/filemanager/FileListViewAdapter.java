/*
 * Binds a list of LocalFileInfo entries to rows of the fileitem layout and reuses recycled rows
 * through a ViewHolder kept in each row's tag. Each row shows the name, a size or folder label,
 * the modification date and a type icon. File rows (not folder rows) also show either a pointer
 * icon or a checkbox, chosen by display mode, and both report back to the owning
 * FileManagerActivity with the entry as their tag. setFileList swaps in a new list and triggers a
 * redraw. An updating flag, a semaphore and a queue of pending entries are also kept here;
 * clearUpdateData and stopUpdate drain every semaphore permit and empty that queue.
 */
package com.mivaro.snmessenger.filemanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

/**
 * 描述：适配文件列表显示adapter
 */
public class FileListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<LocalFileInfo> mFileData = null;

    /**
     * Mode 1 shows the pointer and mode 2 shows the checkbox. Any other value leaves both views as
     * a recycled row last had them.
     */
    private int mDisplayMode = 1;//默认显示选择指针

    private boolean mIsUpdating = false;
    /**
     * Starts with zero permits and fair ordering. This class only drains permits and never
     * releases them.
     */
    private final Semaphore mUpdateSem = new Semaphore(0, true);
    private final CopyOnWriteArrayList<LocalFileInfo> mUpdateInfos = new CopyOnWriteArrayList<LocalFileInfo>();

    private FileManagerActivity mContext = null;

    public FileListViewAdapter(FileManagerActivity context, List<LocalFileInfo> fileData) {
        mFileData = fileData;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public final void clearUpdateData() {
        // tryAcquire returns false as soon as no permit is left, so this loop takes every
        // available permit without blocking.
        while (mUpdateSem.tryAcquire()) {

        }
        mUpdateInfos.clear();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getItem or getView for an
        // entry.
        return mFileData == null ? 0 : mFileData.size();
    }

    public List<LocalFileInfo> getFileList() {
        return mFileData;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..getCount()-1 throw, but the list view only asks within that range.
        return mFileData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an entry when setFileList reorders or
        // replaces the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row already carries the ViewHolder that was set in the inflate branch below.
        if (null != convertView) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            // attachToRoot is false because the AdapterView adds the returned row to the parent
            // itself.
            convertView = mInflater.inflate(R.layout.fileitem, parent, false);
            vh = new ViewHolder();
            vh.mName = (TextView) convertView.findViewById(R.id.filename);
            vh.mIcon = (IconText) convertView.findViewById(R.id.file_icon);
            vh.mSize = (TextView) convertView.findViewById(R.id.filesize);
            vh.mDate = (TextView) convertView.findViewById(R.id.filedate);
            vh.mSelectCheckBox = (CheckBox) convertView.findViewById(R.id.file_select_checkbox);
            vh.mPointer = (IconText) convertView.findViewById(R.id.file_select_pointer);
            convertView.setTag(vh);
        }
        LocalFileInfo info = mFileData.get(position);
        // Links the entry to the row now showing it. After the row is recycled, another entry is
        // bound to the same view, so this link is only current until reuse.
        info.setView(convertView);
        vh.mName.setText(info.name());
        if (info.directory()) {
            vh.mSize.setText(R.string.folder);
        } else {
            vh.mSize.setText(info.size);
        }
        // date(path) reads and caches the formatted modification time on its first call and
        // returns the cached text afterwards.
        vh.mDate.setText(info.date(info.path()));

        if (info.directory()) {
            vh.mSelectCheckBox.setVisibility(View.INVISIBLE);
            vh.mPointer.setVisibility(View.INVISIBLE);
        } else {
            if (mDisplayMode == 2) {// 显示选择checkBox
                vh.mSelectCheckBox.setVisibility(View.VISIBLE);
                vh.mPointer.setVisibility(View.GONE);
            } else if (mDisplayMode == 1) {// 显示选择指针
                vh.mSelectCheckBox.setVisibility(View.GONE);
                vh.mPointer.setVisibility(View.VISIBLE);
            }
            // Listeners and tags are set on every bind so that a recycled row reports its current
            // entry and not the one it showed before.
            vh.mPointer.setOnClickListener(mContext);
            vh.mPointer.setTag(info);
            vh.mSelectCheckBox.setOnCheckedChangeListener(mContext);
            vh.mSelectCheckBox.setTag(info);
            // The checked state is set on every bind so that a recycled row does not keep the
            // previous entry's check mark.
            if (info.selected()) {
                vh.mSelectCheckBox.setChecked(true);
            } else {
                vh.mSelectCheckBox.setChecked(false);
            }
        }
        FileIconUtil.setFileTypeIcon(info.name(), vh.mIcon, info.directory());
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

    /**
     * Keeps the caller's list by reference. notifyDataSetChanged makes the list view call getCount
     * and getView again.
     */
    public void setFileList(List<LocalFileInfo> fileData) {
        mFileData = fileData;
        notifyDataSetChanged();
    }

    /**
     * Synchronized together with updating() so that threads reading and writing the flag see each
     * other's changes.
     */
    public synchronized void setUpdating(boolean updating) {
        mIsUpdating = updating;
    }

    public void stopUpdate() {
        while (mUpdateSem.tryAcquire()) {

        }
        mUpdateInfos.clear();
    }

    public synchronized boolean updating() {
        return mIsUpdating;
    }

    public static interface AddOneIconListener {

        public void addOneIcon(int index);

    }

    /**
     * Holds the row's child views, looked up once at inflate time so rebinding needs no
     * findViewById calls.
     */
    public static class ViewHolder {
        private IconText mIcon = null;// 类型图标
        private IconText mPointer;
        private TextView mName = null;// 名称
        private TextView mSize = null;// 大小
        private TextView mDate = null;// 日期
        private CheckBox mSelectCheckBox = null;// 选择checkBox

        private ViewHolder() {
        }
    }
}
