/*
 * A RecyclerView adapter for a work task's file attachments, showing a type icon, the file name, a
 * delete button and an upload status area per file. The caller's list is used in place:
 * updateUploadProgress finds a file in it, changes its upload fields and asks RecyclerView to
 * rebind that one row, and onBindViewHolder turns those fields into visible buttons. Row, delete,
 * cancel and retry taps are forwarded to an optional listener; with no listener set they do
 * nothing.
 */
package com.mivaro.snmessenger.workcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.WorkTaskFileBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;

import java.util.List;

public class WorkTaskAttachmentAdapter extends RecyclerView.Adapter<WorkTaskAttachmentAdapter.ViewHolder> {
    private OnItemClickListener mListener;
    private final Context mContext;
    /**
     * Shared with the caller; items added or removed there must be announced to the adapter by the
     * caller.
     */
    private final List<WorkTaskFileBean> mDataList;
    /**
     * Starts true; setEditMode does not notify, so only rows bound after the change show or hide
     * the delete button.
     */
    private boolean mIsEditMode = true ;

    public WorkTaskAttachmentAdapter(Context context, List<WorkTaskFileBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Each callback receives the bean bound to the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(WorkTaskFileBean workTaskFile);

        void onDeleteAction(WorkTaskFileBean workTaskFile);

        void onCancelUpload(WorkTaskFileBean workTaskFile);

        void onRetryUpload(WorkTaskFileBean workTaskFile);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mRootView;
        public IconText mFileIcon;
        public TextView mFileName;
        public IconText mDeleteBtn;

        public LinearLayout mUploadContainer;
        public TextView mUploadProgress;
        public Button mCancelBtn;
        public Button mRetryBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView;
            mFileIcon = itemView.findViewById(R.id.file_icon);
            mFileName = itemView.findViewById(R.id.file_name);
            mDeleteBtn = itemView.findViewById(R.id.delete_btn);
            mUploadContainer = itemView.findViewById(R.id.upload_container);
            mUploadProgress = itemView.findViewById(R.id.upload_percent);
            mCancelBtn = itemView.findViewById(R.id.upload_cancel);
            mRetryBtn = itemView.findViewById(R.id.upload_retry);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setEditMode(boolean isEditMode){
        mIsEditMode = isEditMode;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Finds the first item equal to the given file, copies the three upload values into it and
     * rebinds just that row; if nothing matches, nothing changes. For example progress 40,
     * uploading true, failed false shows the status area with the cancel button and no retry
     * button.
     */
    public void updateUploadProgress(WorkTaskFileBean workTaskFile, int progress, boolean isUploading, boolean isUploadFailed) {
        for (int i = 0; i < mDataList.size(); i++) {
            WorkTaskFileBean file = mDataList.get(i);
            if (file.equals(workTaskFile)) {
                file.setUploading(isUploading);
                file.setProgress(progress);
                file.setUploadFailed(isUploadFailed);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        WorkTaskFileBean workTaskFile = mDataList.get(position);
        FileIconUtil.setFileTypeIcon(workTaskFile.getFileName(), viewHolder.mFileIcon, false);
        viewHolder.mFileName.setText(workTaskFile.getFileName());
        // Listeners are replaced on each bind so a recycled holder reports the bean at its current
        // position, not an earlier one.
        viewHolder.mRootView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(workTaskFile);
            }
        });

        viewHolder.mDeleteBtn.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
        viewHolder.mDeleteBtn.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onDeleteAction(workTaskFile);
            }
        });

        // The status area is shown while uploading or after a failure; cancel appears only while
        // uploading and retry only after a failure, so if both flags are true both buttons show.
        boolean showAction = workTaskFile.isUploading() || workTaskFile.isUploadFailed();
        viewHolder.mUploadContainer.setVisibility(showAction ? View.VISIBLE : View.GONE);
        viewHolder.mCancelBtn.setVisibility(workTaskFile.isUploading() ? View.VISIBLE : View.GONE);
        viewHolder.mRetryBtn.setVisibility(workTaskFile.isUploadFailed() ? View.VISIBLE : View.GONE);

        // Progress text is set on every bind, even when the status area is hidden.
        viewHolder.mUploadProgress.setText(mContext.getString(R.string.file_upload_format, workTaskFile.getProgress()));
        viewHolder.mCancelBtn.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onCancelUpload(workTaskFile);
            }
        });
        viewHolder.mRetryBtn.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onRetryUpload(workTaskFile);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_worktask_file_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The id is the position, so it changes whenever items before it are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
}
