/*
 * Shows a group's shared documents as list rows, each with a file-type icon, name, formatted size,
 * sender nickname and creation time. The adapter reads its list through a reference held from
 * construction, and rows are recycled through a ViewHolder stored in the view tag. Each row's more
 * button passes its GroupDocInfo to the listener registered through setOnMoreBtnClickListener.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.GroupDocInfo;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;

import java.util.ArrayList;

public class GroupDocAdapter extends BaseAdapter {
    private final Activity mContext;
    /**
     * Held by reference, not copied, so changes the owner makes to this list appear after
     * notifyDataSetChanged; a null list counts as empty.
     */
    private ArrayList<GroupDocInfo> mFileList;
    private OnMoreBtnClickListener mMoreBtnListener;
    private String TAG = GroupDocAdapter.class.getSimpleName();

    public GroupDocAdapter(Activity context,
            ArrayList<GroupDocInfo> fileList) {
        mContext = context;
        mFileList = fileList;
    }

    @Override
    public int getCount() {
        return mFileList == null ? 0 : mFileList.size();
    }

    @Override
    public Object getItem(int i) {
        return mFileList == null ? null : mFileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids move when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating with the parent and false takes its layout params without attaching; a
        // recycled row reuses the holder from its tag and skips the lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.group_doc_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mIcon = (IconText) view.findViewById(R.id.type_icon);
            viewHolder.mMoreBtn = (RelativeLayout) view
                    .findViewById(R.id.more_icon);
            viewHolder.mName = (TextView) view.findViewById(R.id.file_name);
            viewHolder.mAuthor = (TextView) view
                    .findViewById(R.id.file_author);
            viewHolder.mSize = (TextView) view.findViewById(R.id.file_size);
            viewHolder.mLastUpdateTime = (TextView) view
                    .findViewById(R.id.last_update_time);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final GroupDocInfo item = mFileList.get(position);
        String fileName = item.getFileName();

        boolean isChatRecord = false;
        // Every row passes false for the chat-record flag.
        FileIconUtil.setFileTypeIcon(fileName, viewHolder.mIcon,isChatRecord);

        viewHolder.mName.setText(fileName);
        viewHolder.mSize.setText(CommonUtils.formatFileSize(item.getFileSize()));
        // The nickname is padded and prefixed with a spaced middle dot.
        viewHolder.mAuthor
                .setText(" \u00B7 " + item.getNickName() + " ");
        viewHolder.mLastUpdateTime.setText(item.getCreateTime());
        // The listener is replaced on every bind because a recycled row must report the item it
        // now shows. mMoreBtnListener is read at click time, so a listener set after binding still
        // takes effect.
        viewHolder.mMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            if (mMoreBtnListener != null) {
                mMoreBtnListener.onMoreBtnClick(item);
            }
            }
        });
        return view;
    }

    public interface OnMoreBtnClickListener {
        public void onMoreBtnClick(GroupDocInfo wdFileInfo);
    }

    public void setOnMoreBtnClickListener(OnMoreBtnClickListener listener) {
        mMoreBtnListener = listener;
    }

    public class ViewHolder {
        private IconText mIcon;
        private TextView mName;
        private TextView mSize;
        private TextView mAuthor;
        private TextView mLastUpdateTime;
        private RelativeLayout mMoreBtn;
    }

}
