package com.mivaro.snmessenger.session.roomtodo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.TodoFileEntity;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetAccessUrlRunnable;
import com.mivaro.snmessenger.command.GetAccessUrlHandler;
import com.mivaro.snmessenger.filemanager.SNFileViewActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

public class RoomToDoFileItem extends RelativeLayout {

    private static final String TAG = RoomToDoFileItem.class.getSimpleName();
    private Context mContext;
    private TodoFileEntity mTodoFileEntity;
    private IconText mDelete;
    private ProgressBar mProgressBar;
    private TextView mFileSize;
    /**
     * Fixed at construction; chooses the upload, open and delete path for the life of the view.
     */
    private boolean mIsWdFile;
    /**
     * Set by startUploadFile and cleared by a confirmed delete; non-null means an upload was
     * started and delete must cancel it.
     */
    private UploadKey mUploadKey;
    private TextView mUploadFailedTv;
    /**
     * Optional; without it, confirming a delete only cancels the upload.
     */
    private ITodoFileCallback mFileCallback;

    public TodoFileEntity getTodoFileEntity() {
        return mTodoFileEntity;
    }

    /**
     * Hides the delete button, leaving the row unremovable from its own UI.
     */
    public void setDeleteIconGone() {
        mDelete.setVisibility(GONE);
    }

    public void setTodoFileCallback(ITodoFileCallback callback) {
        mFileCallback = callback;
    }

    public RoomToDoFileItem(Context context, TodoFileEntity todoFileEntity, boolean isWdFile) {
        super(context);
        mContext = context;
        mTodoFileEntity = todoFileEntity;
        mIsWdFile = isWdFile;
        // init must run after the fields are assigned because it reads mTodoFileEntity straight
        // away.
        init();
    }

    private void init() {
        final String fileName = mTodoFileEntity.getFileName();
        long fileSize = mTodoFileEntity.getFileSize();
        // With attachToRoot true the returned view is this layout itself, so the click listener
        // covers the whole row and findViewById on this finds the inflated children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.room_to_do_file_item, this, true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String requestId = mTodoFileEntity.getRequestId();
                if (mIsWdFile) {
                    String docId = mTodoFileEntity.getDocId();
                    // The request id and doc id are filled in only by a successful upload, so taps
                    // on a file without them do nothing.
                    if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(docId)) {
                        ThreadPoolManager.execute(new GetAccessUrlRunnable(new GetAccessUrlHandler(mContext, fileName), requestId));
                    }
                } else {
                    FileDownloadBean fileDownloadBean = FileDownloadStorage.getDownloadFile(requestId);
                    Intent intent = new Intent();
                    intent.setClass(mContext, SNFileViewActivity.class);
                    int fileMode;
                    // Mode 3 is chosen only when there is no download record for the request id
                    // and the entity has no local path; either one gives mode 2.
                    if (fileDownloadBean == null && TextUtils.isEmpty(mTodoFileEntity.getFilePath())) {
                        fileMode = 3;
                    } else {
                        fileMode = 2;
                    }
                    intent.putExtra(EventUtils.EXTRA_FILE_MODE, fileMode);
                    intent.putExtra(EventUtils.EXTRA_ROOM_TODO_ENTITY, mTodoFileEntity);
                    mContext.startActivity(intent);
                }
            }
        });

        //文件类型图标
        FileIconUtil.setFileTypeIcon(fileName, (IconText) findViewById(R.id.file_icon), false);
        // Kept in fields because the upload callbacks toggle their visibility later.
        mProgressBar = findViewById(R.id.progress);
        mFileSize = findViewById(R.id.file_size);
        String str = CommonUtils.formatFileSize(fileSize);
        mFileSize.setText(str);
        TextView textView = findViewById(R.id.file_name);
        textView.setText(fileName);
        mDelete = findViewById(R.id.delete_file);
        mUploadFailedTv = findViewById(R.id.upload_failed);
        mDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> twoButtonsBuilderBaseBuilder = new CustomDialogFragment.TwoButtonsBuilder(mContext);
                twoButtonsBuilderBaseBuilder.setMessage(R.string.delete_file_cannot_recovered).
                        setNegativeButton(R.string.cancel, null).
                        setPositiveButton(R.string.ok, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelled before notifying the callback so a removed row's
                                // upload does not carry on; clearing the key stops a second
                                // confirm from cancelling again.
                                if (mUploadKey != null) {
                                    UploadManager.cancel(mUploadKey);
                                    mUploadKey = null;
                                }
                                if (mFileCallback == null)
                                    return;
                                // The row is removed first; the server-side delete follows only
                                // when path, doc id and request id are all present.
                                mFileCallback.onRemoveItem();
                                if (mIsWdFile) {
                                    String requestId = mTodoFileEntity.getRequestId();
                                    if (!TextUtils.isEmpty(mTodoFileEntity.getFilePath())
                                            && !TextUtils.isEmpty(mTodoFileEntity.getDocId())
                                            && !TextUtils.isEmpty(requestId)) {
                                        mFileCallback.onDeleteWdFile(requestId);
                                    }
                                }
                            }
                        });
                CustomDialogFragment customDialogFragment = twoButtonsBuilderBaseBuilder.create();
                // Assumes the view was built with an Activity context, since the dialog needs its
                // fragment manager.
                customDialogFragment.show(((Activity) mContext).getFragmentManager(), null);
            }
        });
    }

    public void startUploadFile(String suid) {
        String filePath = mTodoFileEntity.getFilePath();
        // A fresh key replaces any earlier one, so only the latest upload can be cancelled from
        // delete.
        mUploadKey = UploadKey.generate(filePath);
        // Requires a logged-in account to supply the uploader uid.
        String uid = LoginAccountManager.getAccount().getUid();
        if (mIsWdFile) {
            UploadManager.startWdFileUpload(mUploadKey, filePath, "temporary", uid, suid,
                    new BaseHttpTask.UploadCallBack<String>() {
                        @Override
                        public void onStart() {
                            mFileSize.setVisibility(GONE);
                            mProgressBar.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onLoading(long totalSize, long progress) {
                            // The multiplication happens in long before dividing: 512 of 2048
                            // bytes gives 25; any overshoot is capped at 100.
                            int percent = (int) (progress * 100 / totalSize);
                            if (percent > 100) {
                                percent = 100;
                            }
                            LogX.i(TAG, "UploadCallBack wdFile onLoading() percent = " + percent);
                            int mProgress = mProgressBar.getProgress();
                            // The bar only moves forward, so a late smaller report never pulls it
                            // back.
                            if (percent > mProgress) {
                                mProgressBar.setProgress(percent);
                            }
                        }

                        @Override
                        public void onSuccess(String requestId, String docId) {
                            LogX.i(TAG, "UploadCallBack wdFile onSuccess() achievedId = " + requestId + ", docId = " + docId);
                            mProgressBar.setVisibility(GONE);
                            mFileSize.setVisibility(VISIBLE);
                            // Both ids are stored so that later taps and deletes can use this
                            // file.
                            mTodoFileEntity.setRequestId(requestId);
                            mTodoFileEntity.setDocId(docId);
                        }

                        @Override
                        public void onFailure(String message) {
                            LogX.i(TAG, "UploadCallBack wdFile onFailure() msg = " + message);
                            mProgressBar.setVisibility(GONE);
                            // The size label stays hidden and the failure text replaces the
                            // progress bar.
                            mUploadFailedTv.setVisibility(VISIBLE);
                        }
                    });
        } else {
            // The ordinary path takes no suid and keeps only the returned request id; the doc id
            // is left untouched.
            UploadManager.start(mUploadKey, filePath, "temporary", uid, null, new BaseHttpTask.UploadCallBack() {
                @Override
                public void onStart() {
                    mFileSize.setVisibility(GONE);
                    mProgressBar.setVisibility(VISIBLE);
                }

                @Override
                public void onLoading(long totalSize, long progress) {
                    // Same percentage rule as the path above: long arithmetic, capped at 100.
                    int percent = (int) (progress * 100 / totalSize);
                    if (percent > 100) {
                        percent = 100;
                    }
                    LogX.i(TAG, "UploadCallBack onLoading() percent = " + percent);
                    int mProgress = mProgressBar.getProgress();
                    if (percent > mProgress) {
                        mProgressBar.setProgress(percent);
                    }
                }

                @Override
                public void onSuccess(String achievedId, Object extra) {
                    LogX.i(TAG, "UploadCallBack onSuccess() achievedId = " + achievedId);
                    mProgressBar.setVisibility(GONE);
                    mFileSize.setVisibility(VISIBLE);
                    mTodoFileEntity.setRequestId(achievedId);
                }

                @Override
                public void onFailure(String message) {
                    LogX.i(TAG, "UploadCallBack onFailure() msg = " + message);
                    mProgressBar.setVisibility(GONE);
                    mUploadFailedTv.setVisibility(VISIBLE);
                }

            }, null);
        }
    }

    public interface ITodoFileCallback {
        /**
         * Called only for files with mIsWdFile set whose path, doc id and request id are all
         * present, after onRemoveItem.
         */
        void onDeleteWdFile(String requestId);

        /**
         * Called on every confirmed delete while a callback is registered.
         */
        void onRemoveItem();
    }
}
