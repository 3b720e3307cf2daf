package com.mivaro.snmessenger.ding.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;

/**
 * @see 已选择文件
 */

public class AddFileItem extends RelativeLayout {
    private Context mContext;
    private View mBottomDivider;
    private TextView mPercent;
    private Button mCancel;
    private IconText mDelete;
    private View mUploadContainer;
    private FileUploadCallback mFileUploadCallback;
    private DingFileBean mFile;

    public AddFileItem(Context context, DingFileBean file) {
        super(context);
        init(context, file);
    }

    /**
     * With a null context or file this returns before inflating, so every view field and the
     * callback stay null. The null checks in the public methods rely on that.
     */
    private void init(Context context, DingFileBean file) {
        if (context == null) {
            return;
        }
        if (file == null) {
            return;
        }
        mContext = context;
        mFileUploadCallback = new FileUploadCallback();
        mFile = file;
        LayoutInflater.from(mContext).inflate(R.layout.duu_add_file_item, this, true);
        IconText fileIcon = (IconText) findViewById(R.id.file_icon);
        FileIconUtil.setFileTypeIcon(file.getName(), fileIcon, false);
        TextView fileSize = (TextView) findViewById(R.id.file_size);
        fileSize.setText(CommonUtils.formatFileSize(file.getSize()));
        TextView fileName = (TextView) findViewById(R.id.file_name);
        fileName.setText(file.getName());
        mPercent = (TextView) findViewById(R.id.upload_percent);
        mDelete = (IconText) findViewById(R.id.delete_file);
        mCancel = (Button) findViewById(R.id.upload_cancel);
        mUploadContainer = findViewById(R.id.upload_container);
        mBottomDivider = findViewById(R.id.divider);
        // Type 1 shows the delete icon at once. For other types it becomes visible only in
        // onSuccess.
        if (mFile.getType() == 1){
            mDelete.setVisibility(VISIBLE);
        }
    }


    public FileUploadCallback getFileUploadCallback() {
        return mFileUploadCallback;
    }

    public void hideBottomDivider() {
        if (mBottomDivider != null) {
            mBottomDivider.setVisibility(View.INVISIBLE);
        }
    }

    public void hideUploadContainer() {
        if (mUploadContainer != null) {
            mUploadContainer.setVisibility(RelativeLayout.GONE);
        }
    }

    public void setCancelListener(OnClickListener listener) {
        if (mCancel != null) {
            mCancel.setOnClickListener(listener);
        }
    }

    public void setDeleteListener(OnClickListener listener) {
        if (mDelete != null) {
            mDelete.setOnClickListener(listener);
        }
    }

    public void showBottomDivider() {
        if (mBottomDivider != null) {
            mBottomDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These methods touch the views directly, so the item must have been built with a non-null
     * context and file. Views may only change on the UI thread, so the callbacks must arrive
     * there.
     */
    public class FileUploadCallback extends BaseHttpTask.UploadCallBack {


        @Override
        public void onFailure(String responseMsg) {
            mPercent.setText(R.string.fail_to_upload);
        }

        @Override
        public void onLoading(long totalBytes, long lastBytes) {
            // Whole percent of bytes sent: 512 of 2048 gives 25. A totalBytes of 0 gives no
            // percent, so the text is left as it is.
            if (totalBytes == 0L) {
                return;
            }
            long percent = lastBytes * 100L / totalBytes;
            // Clamp so the text never shows above 100, even if lastBytes passes totalBytes.
            percent = percent <= 100L ? percent : 100L;
            mPercent.setText(mContext.getString(R.string.file_upload_format, percent));
        }

        @Override
        public void onSuccess(String fileId, Object msg) {
            // Record the new file id against the local path. DingFileClickListener then finds a
            // download record and opens the file in view-only mode.
            FileDownloadBean fileDownloadBean = new FileDownloadBean();
            fileDownloadBean.setFileId(fileId);
            fileDownloadBean.setFileName(mFile.getName());
            fileDownloadBean.setFileSize(mFile.getSize());
            fileDownloadBean.setLocalPath(mFile.getLocalPath());
            FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);
            // The id must be set here, because DingFileClickListener ignores beans without an id.
            mFile.setId(fileId);
            mPercent.setText(R.string.uploaded);
            mUploadContainer.setVisibility(GONE);
            mDelete.setVisibility(VISIBLE);

        }
    }
}
