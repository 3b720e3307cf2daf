/*
 * Shows a calendar event's attachments and, when the caller allows it, uploads photos taken with
 * the camera or picked from the album and deletes attachments on long press. Tapping a row opens a
 * local copy named "<id>.<extension>" under the download folder, or downloads it first under that
 * same name. Uploads and downloads go through UploadManager and DownloadManager callbacks.
 * Deletion runs on the thread pool and reports back through mHandler. mAttachmentIds and mImages
 * are read from the launching intent, changed by these actions, and returned under the same extra
 * keys on close, finish or back. mProgressDialog is shown before each network or delete step and
 * dismissed when the callback or message arrives.
 */
package com.mivaro.calendar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.adapter.AttachmentListAdapter;
import com.mivaro.calendar.businessunit.RemoveAttachmentRunnable;
import com.mivaro.calendar.customview.CalendarMenu;
import com.mivaro.calendar.customview.CalendarProgressBarDialogFragment;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.CalendarFileEntity;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.MimeTypeUtils;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * <pre>
 *     desc   : 附件查看及上传页面
 * </pre>
 */
public class CheckAttachmentActivity extends CalendarBaseActivity implements View.OnClickListener {
    /**
     * 请求码
     */
    private static final int REQUEST_CODE_FOR_PICTURE_LIBRARY = 1009;
    /**
     * The camera and album request codes let onActivityResult tell which source produced the
     * image.
     */
    private static final int REQUEST_CODE_FOR_LIGHT_CAMERA = 1008;

    private TextView mTitleTv;
    private TextView mFinishIcon;
    private ListView mListView;
    private TextView mUploadBtn;
    private AttachmentListAdapter mAdapter;

    /**
     * Read once when the class loads, so it reflects external storage as it was at that moment.
     */
    private static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * 图片保存文件夹路径
     */
    private static final String DOUYA_DIR = "douya";
    private static final String CAMERA_FILE_DIR = DOUYA_DIR + File.separator + "camera";
    /**
     * Camera photos go to "<external storage>/douya/camera", which startCamera creates if needed.
     */
    private static final String CAMERA_FILE_PATH = SD_CARD_PATH + File.separator + CAMERA_FILE_DIR;

    /**
     * 拍摄图片存储文件名是进行格式化后的拍摄时间
     */
    private static final String SAVE_IMAGE_FILE_NAME_FORMATTER = "IMG_%s.jpg";

    /**
     * FileProvider authority: the app's package name followed by ".provider", used by both
     * startCamera and getUriForFile.
     */
    private static final String FILE_PROVIDER = ProtocolEngine.getContext().getPackageName() + ".provider";

    /**
     * 拍摄图片存储文件
     */
    private File mCameraSaveFile;

    /**
     * 拍摄图片的Uri
     */
    private Uri mImageUri;

    /**
     * Null whenever no progress dialog is showing; showProgressDialog and dismissProgressDialog
     * keep at most one instance.
     */
    private CalendarProgressBarDialogFragment mProgressDialog;

    /**
     * 当前页面传递过来的图片/附件列表
     */
    private ArrayList<CalendarFileEntity> mImages = new ArrayList<>();

    /**
     * 当前页面的上传/删除图片id列表
     */
    private ArrayList<String> mAttachmentIds = new ArrayList<>();

    /**
     * 是否可以进行上传
     */
    private boolean mCanUpload;

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity;
     * RemoveAttachmentRunnable is given this handler and its messages are processed here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Once the activity is finishing, the message is dropped so that no views or dialogs
            // are touched.
            if (isFinishing()) {
                return;
            }
            // The dialog shown by the delete menu is dismissed for every message, whatever its
            // code.
            dismissProgressDialog();
            switch (msg.what) {
                case 127:
                    // For code 127, msg.obj is used as the entity to drop, and its id, as a
                    // string, is removed from the id list so both lists shrink together.
                    CalendarFileEntity attachment = (CalendarFileEntity) msg.obj;
                    mAttachmentIds.remove(String.valueOf(attachment.getId()));
                    mImages.remove(attachment);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 128:
                    //删除失败提示
                    Toast.makeText(CheckAttachmentActivity.this, R.string.fail_to_delete, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Clearing the field lets the next showProgressDialog create a fresh dialog.
     */
    private void dismissProgressDialog() {
        if (null == mProgressDialog) {
            return;
        }
        mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    /**
     * Uses the same extra keys that onCreate reads, so the caller gets back the changed id and
     * entity lists in the form it passed them.
     */
    private void finishWithIntent() {
        Intent intent = new Intent();
        intent.putExtra("com.mivaro.calendar.intent.extra.TABLE_FILE_LIST", mAttachmentIds);
        intent.putExtra("com.mivaro.calendar.intent.extra.UPLOAD_FILE_LIST", mImages);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Queries only the MediaStore DATA column and returns its value from the first row. It returns
     * null when there is no cursor, no row, or any exception, and the finally block always closes
     * the cursor.
     */
    private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            //查询失败时返回 null
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Picks a lookup based on the URI. A media-provider document id such as "image:42" is split on
     * ':' and "42" is looked up as _ID in the external images table. A downloads document id is
     * read as a number. Other content URIs are queried directly, and file URIs give their path.
     * Any other URI returns null.
     */
    @SuppressLint("NewApi")
    private String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                String[] id = documentId.split(":");
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id[1]};
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // The numeric document id is appended to the public downloads content URI, e.g. id
                // 7 gives ".../public_downloads/7".
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                filePath = getDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    private String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The row position is fixed when the menu is built. The entity at that position is handed to
     * the background runnable, and mHandler reports the outcome.
     */
    private void showDeleteMenu(final int position) {
        CalendarMenu menu = new CalendarMenu(this);
        menu.addChild(CalendarMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shown here is dismissed in handleMessage, not in this listener.
                showProgressDialog();
                ThreadPoolManager.execute(new RemoveAttachmentRunnable(mHandler, mImages.get(position)));
            }
        });
        menu.addChild(CalendarMenu.ChildStyle.ALONE, R.string.cancel, null);
        menu.show();
    }

    /**
     * Repeated calls while a dialog is up do not stack dialogs.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            //已经显示中 则直接返回
            return;
        }
        mProgressDialog = new CalendarProgressBarDialogFragment();
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void showSelectPhotoMenu() {
        CalendarMenu calendarMenu = new CalendarMenu(this);
        calendarMenu.addChild(CalendarMenu.ChildStyle.UP, R.string.choose_from_album, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPhotoAlbum();
            }
        });
        calendarMenu.addChild(CalendarMenu.ChildStyle.DOWN, R.string.photograph, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCamera();
            }
        });
        calendarMenu.addChild(CalendarMenu.ChildStyle.ALONE, R.string.cancel, null);
        calendarMenu.show();
    }

    /**
     * Checks run in order: storage mounted, camera openable, photo directory present or created.
     * Each failure shows a toast and returns before the camera is launched.
     */
    private void startCamera() {
        if (!isSDCARDMounted()) {
            Toast.makeText(CheckAttachmentActivity.this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
            return;
        }
        if (!isCameraCanUse()) {
            Toast.makeText(CheckAttachmentActivity.this, R.string.get_camera_fail, Toast.LENGTH_LONG).show();
            return;
        }

        File cameraFile = new File(CAMERA_FILE_PATH);
        if (!cameraFile.exists()) {
            if (!cameraFile.mkdirs()) {
                Toast.makeText(CheckAttachmentActivity.this, R.string.create_directory_fail, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // In this pattern, HH is the 24-hour field, so 14:05:09 gives
        // "140509" in the time part of IMG_yyyyMMdd_140509.jpg.
        CharSequence charSequence = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA));
        String cameraSaveFileName = String.format(SAVE_IMAGE_FILE_NAME_FORMATTER, charSequence);
        // Kept in a field because the capture result arrives later in onActivityResult, which
        // uploads this file; ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT writes the photo to that
        // location.
        mCameraSaveFile = new File(cameraFile, cameraSaveFileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= 24) {
            mImageUri = FileProvider.getUriForFile(this, FILE_PROVIDER, mCameraSaveFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mImageUri = Uri.fromFile(mCameraSaveFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.putExtra("orientation", 0);
        startActivityForResult(intent, REQUEST_CODE_FOR_LIGHT_CAMERA);
    }

    /**
     * Saves the download as "<id>.<extension>" in FILE_DOWNLOAD_PATH. For id 15, the name is "15."
     * plus the extension MimeTypeUtils derives from the file name. The row click handler builds
     * the same path, so later taps open the local copy without downloading again.
     */
    private void startDownloadImage(int id, String fileName) {
        showProgressDialog();
        DownloadManager.start(DownloadKey.generateByCalendarAttachmentId(id), id + "." + MimeTypeUtils.fileName2Extension(fileName),
                DownloaderConstant.FILE_DOWNLOAD_PATH, HttpConstants.URL_DOWNLOAD_CALENDAR_ATTACHMENT, true, id, new HttpDownloadTask.DownloadCallBack() {
                    @Override
                    public void onFailure(int state) {
                        dismissProgressDialog();
                        Toast.makeText(CheckAttachmentActivity.this, R.string.fail_to_open, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(File file) {
                        dismissProgressDialog();
                        // A reported success is still checked on disk before the file is opened.
                        if (file.exists()) {
                            openDownloadFile(CheckAttachmentActivity.this, file.getAbsolutePath());
                        } else {
                            Toast.makeText(CheckAttachmentActivity.this, R.string.file_path_invalid, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }

    /**
     * The picked image comes back under REQUEST_CODE_FOR_PICTURE_LIBRARY; its content URI is
     * turned into a path before upload.
     */
    private void startPhotoAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_FOR_PICTURE_LIBRARY);
    }

    /**
     * Both onActivityResult branches set mCameraSaveFile before calling this. The success callback
     * names the new entity after that file, and parses the server's returned id string as an
     * integer for the entity's id. The id string is also added to mAttachmentIds.
     */
    private void startUploadImage(String path) {
        showProgressDialog();
        UploadManager.startUploadCalendarAttachment(UploadKey.generate(path), path, new BaseHttpTask.UploadCallBack() {
            @Override
            public void onFailure(String failReason) {
                dismissProgressDialog();
                Toast.makeText(CheckAttachmentActivity.this, R.string.picture_upload_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String calendarAttachmentId, Object attachmentId) {
                dismissProgressDialog();
                mAttachmentIds.add(calendarAttachmentId);

                CalendarFileEntity calendarFileEntity = new CalendarFileEntity();
                calendarFileEntity.setId(Integer.valueOf(calendarAttachmentId));
                calendarFileEntity.setFileName(mCameraSaveFile.getName());
                mImages.add(calendarFileEntity);
                mAdapter.notifyDataSetChanged();
            }
        }, null);
    }

    /**
     * 通过系统返回的Uri到数据库中获取地址处理 android 19+及以下进行区别处理
     */
    public String getRealPathFromUri(Context context, Uri uri) {
        // API 19 added document URIs, so newer versions take the document-aware path lookup.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 19) {
            return getRealPathFromUriAboveApi19(context, uri);
        } else {
            return getRealPathFromUriBelowAPI19(context, uri);
        }
    }

    /**
     * 获取图片保存的Uri 7.0及以上则需要借助于FileProvider
     */
    public Uri getUriForFile(Context context, File file) {
        // Same version split as in startCamera: content URI from API 24 (N), file URI below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 判断拍照是否可用
     */
    public boolean isCameraCanUse() {
        // Probes by opening the default camera. Any exception or a null result means unusable, and
        // a camera that did open is released at once so the capture app can use it.
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (null == mCamera) {
            canUse = false;
        }
        if (canUse) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * 判断SD卡是否挂载 是否可以使用 存储文件
     */
    public boolean isSDCARDMounted() {
        // TextUtils.equals also handles a null state string.
        return TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from both sources are ignored, leaving the lists unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FOR_LIGHT_CAMERA:
                // Even with RESULT_OK, nothing is uploaded unless the camera actually wrote the
                // file.
                if (null != mCameraSaveFile && mCameraSaveFile.exists() && mCameraSaveFile.getAbsolutePath() != null) {
                    startUploadImage(mCameraSaveFile.getAbsolutePath());
                }
                break;
            case REQUEST_CODE_FOR_PICTURE_LIBRARY:
                if (data == null) {
                    return;
                }
                String realPathFromUri = getRealPathFromUri(this, data.getData());
                if (realPathFromUri == null) {
                    Toast.makeText(CheckAttachmentActivity.this, R.string.file_path_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                // mCameraSaveFile is pointed at the picked file so the upload callback names the
                // new entity after it.
                mCameraSaveFile = new File(realPathFromUri);
                startUploadImage(mCameraSaveFile.getAbsolutePath());
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the activity, so the caller
        // still receives both lists.
        finishWithIntent();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            finishWithIntent();
        } else if (id == R.id.bottom_upload) {
            showSelectPhotoMenu();
        } else if (id == R.id.finish) {
            finishWithIntent();
        }
    }

    /**
     * The intent extras are copied into the fields. mCanUpload then sets the title, shows or hides
     * the finish and upload controls, and gates the long-press delete menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_attachment);
        ArrayList<String> attachmentIds = getIntent().getStringArrayListExtra("com.mivaro.calendar.intent.extra.TABLE_FILE_LIST");
        ArrayList<CalendarFileEntity> images = getIntent().getParcelableArrayListExtra("com.mivaro.calendar.intent.extra.UPLOAD_FILE_LIST");
        mCanUpload = getIntent().getBooleanExtra("com.mivaro.calendar.intent.extra.TABLE_FILE_NEED_UPLOAD", false);

        if (attachmentIds != null) {
            mAttachmentIds.addAll(attachmentIds);
        }
        if (images != null) {
            mImages.addAll(images);
        }

        findViewById(R.id.close).setOnClickListener(this);
        mTitleTv = findViewById(R.id.title);
        mTitleTv.setText(mCanUpload ? R.string.upload_attachment : R.string.check_attachment);
        mFinishIcon = findViewById(R.id.finish);
        mFinishIcon.setOnClickListener(this);
        mFinishIcon.setVisibility(mCanUpload ? View.VISIBLE : View.GONE);
        mUploadBtn = findViewById(R.id.bottom_upload);
        mUploadBtn.setOnClickListener(this);
        mUploadBtn.setVisibility(mCanUpload ? View.VISIBLE : View.GONE);
        mListView = findViewById(R.id.attachment_list);
        mAdapter = new AttachmentListAdapter(this, mImages);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long mTableId) {
                CalendarFileEntity attachmentEntity = mImages.get(position);
                // Rebuilds the path that startDownloadImage uses, so an attachment already
                // downloaded opens straight away.
                File attachmentFile = new File(DownloaderConstant.FILE_DOWNLOAD_PATH, attachmentEntity.getId() + "." + MimeTypeUtils.fileName2Extension(attachmentEntity.getFileName()));
                if (attachmentFile.exists()) {
                    openDownloadFile(CheckAttachmentActivity.this, attachmentFile.getAbsolutePath());
                } else {
                    startDownloadImage(attachmentEntity.getId(), attachmentEntity.getFileName());
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mCanUpload) {
                    showDeleteMenu(position);
                }
                // Returning true consumes the long press, so the row's click handler does not also
                // fire, even when deletion is not allowed.
                return true;
            }
        });
    }

    /**
     * The file is opened by ACTION_VIEW with a MIME type derived from its name. If starting the
     * viewer throws, for example because no app can handle the type, a toast is shown instead.
     */
    public void openDownloadFile(Context context, String filePath) {
        if (filePath == null) {
            Toast.makeText(context, R.string.file_path_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        File file = new File(filePath);
        setDataAndTypeForIntent(intent, context, file, MimeTypeUtils.fileName2MimeType(filePath));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.system_open_file_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing if any argument is null. From API 24 the viewer is granted read and write
     * access to the content URI.
     */
    public void setDataAndTypeForIntent(Intent intent, Context context, File intentFile, String fileType) {
        if (intent == null || context == null || intentFile == null) {
            return;
        }
        Uri uri = getUriForFile(context, intentFile);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, fileType);
    }
}
