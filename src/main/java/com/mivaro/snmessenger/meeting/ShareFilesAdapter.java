/*
 * Binds shared-file rows to list items, showing the name, time, author, a type icon, and a size
 * line that reflects local availability or download progress. It keeps the caller's list reference
 * rather than its own list, so the activity edits that list and calls notifyDataSetChanged to
 * refresh. Rows reuse views through a ViewHolder stored as the view's tag.
 */
package com.mivaro.snmessenger.meeting;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.ServerFileInfo;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.filemanager.SNFileViewActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：群档案列表adapter</br> 功能描述：群档案列表的adapter</br>
 */
public class ShareFilesAdapter extends BaseAdapter {
    
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private List<ServerFileInfo> mItemList = new ArrayList<ServerFileInfo>();
    
    private String TAG = ShareFilesAdapter.class.getSimpleName();
    
    private final Activity mContext;
    
    
    
    /**
     * 描述：ShareFilesAdapter构造函数</br>
     * 
     * @param context
     * @param detailList
     */
    public ShareFilesAdapter(Activity context, List<ServerFileInfo> detailList) {
        this.mContext = context;
        this.mItemList = detailList;
     
    }
    
    @Override
    public int getCount() {
        return mItemList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when a row is inserted at the top.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        
        // A recycled view already carries its holder in its tag, so the view lookups happen only
        // when a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }
        else {
            view = LayoutInflater.from(mContext)
                .inflate(R.layout.share_files_list_item, parent, false);
            holder = new ViewHolder();
            holder.mDivider = view.findViewById(R.id.divider);
            holder.mName = (TextView)view.findViewById(R.id.file_name);
            holder.mIcon = (IconText)view.findViewById(R.id.type_icon);
            holder.mTime = (TextView)view.findViewById(R.id.file_time);
            holder.mSize = (TextView)view.findViewById(R.id.file_size);
            holder.mPeople = (TextView)view.findViewById(R.id.file_author);
            holder.mFileStatus = (TextView)view.findViewById(R.id.file_status);
            view.setTag(holder);
        }
        
        // The divider is hidden only on the first row, so no line appears above the list.
        if (position <= 0) {
            holder.mDivider.setVisibility(View.GONE);
        }
        else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }
        
        final ServerFileInfo serverFileInfo = mItemList.get(position);
        
        holder.mName.setText(serverFileInfo.getName());
        holder.mTime.setText(serverFileInfo.getTime());
        int percent = serverFileInfo.getPercent();
        // Progress text appears only when there is no local path and the percent is strictly
        // between 0 and 100. Every other case shows the full size, with the downloaded label only
        // when there is a local path or the percent is 100.
        if (!TextUtils.isEmpty(serverFileInfo.getPath())) {
            holder.mSize.setText(CommonUtils.formatFileSize(serverFileInfo.getSize()));
            holder.mFileStatus.setText(R.string.downloaded);
        }else if(percent > 0 && percent < 100){
                holder.mSize.setText(SNFileViewActivity.getDownLoadString(serverFileInfo.getSize(), percent));
                holder.mFileStatus.setText(R.string.file_downloading);
        }else if(percent == 100){
            holder.mSize.setText(CommonUtils.formatFileSize(serverFileInfo.getSize()));
            holder.mFileStatus.setText(R.string.downloaded);
        }else{
            holder.mSize.setText(CommonUtils.formatFileSize(serverFileInfo.getSize()));
            holder.mFileStatus.setText("");
        }
        holder.mPeople.setText(serverFileInfo.getAuthor());
        FileIconUtil.setFileTypeIcon(serverFileInfo.getName(), holder.mIcon, false);

        return view;
    }
    
    
    
    /**
     * holder class
     */
    public class ViewHolder {
        private TextView mName;
        private TextView mTime;
        private TextView mSize;
        private TextView mPeople;
        private TextView mFileStatus;
        private IconText mIcon;
        private View mDivider;
    }
    
}
