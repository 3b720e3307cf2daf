package com.mivaro.logic.manager.transfer.uploader;

import android.text.TextUtils;

import com.mivaro.imengine.entity.http.SdossCallbackEntity;
import com.mivaro.imengine.entity.http.UploadEntity;
import com.mivaro.imengine.entity.http.UploadFileEntity;
import com.mivaro.imengine.entity.http.WdSdossCallbackEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.util.IoUtils;

import java.io.File;

/**
 * FileUploadTask
 * 文件上传任务
 */
public class FileUploadTask {

    /*
     * Local file's full path and name.
     */
    private String filePath;
    /*
     * BUCKET to store files.
     */
    private String storageType;
    /*
     * Category which is file belongs to, null is allowed.
     */
    private String category;
    /*
     * Remark for your file.
     */
    private String remark;
    /*
     * When upload result is ready, notify here.
     */
    private BaseHttpTask.UploadCallBack callback;
    /*
     * If want to append file extension on destination file's name, set it true.
     */
    private boolean appendFileExtension = true;
    /*
     * Upload to private space if true.
     */
    private boolean privateUpload = false;
    /*
     * User is canceled.
     */
    private boolean canceled = false;

    //Whether upload to WdSdoss server or not.
    private boolean isWdUpload;

    /**
     * FileUploadTask
     * 文件上传任务
     *
     * @param filePath           本地文件路径
     * @param storageType        文件存储的目的BUCKET
     * @param category           SDOSS所需要的分类
     * @param remark             SDOSS所需要的文件备注
     * @param callback           上传任务的回调
     * @param appendFileExtension 上传完毕后保存的目标文件名是否在原始文件名后带上原始文件的扩展名
     */
    public FileUploadTask(String filePath, String storageType, String category,
                          String remark, BaseHttpTask.UploadCallBack callback, boolean appendFileExtension) {
        this(filePath, storageType, category, remark, callback, false, appendFileExtension);
    }

    /**
     * FileUploadTask
     * 文件上传任务
     *
     * @param filePath           本地文件路径
     * @param storageType        文件存储的目的BUCKET
     * @param category           SDOSS所需要的分类
     * @param remark             SDOSS所需要的文件备注
     * @param callback           上传任务的回调
     * @param privateUpload      是否是私有空间
     * @param appendFileExtension 上传完毕后保存的目标文件名是否在原始文件名后带上原始文件的扩展名
     */
    public FileUploadTask(String filePath, String storageType, String category,
                          String remark, BaseHttpTask.UploadCallBack callback, boolean privateUpload, boolean appendFileExtension) {
        this(filePath, storageType, category, remark, callback, privateUpload, appendFileExtension, false);
    }

    /**
     * FileUploadTask
     * 文件上传任务
     *
     * @param filePath            本地文件路径
     * @param storageType         文件存储的目的BUCKET
     * @param category            SDOSS所需要的分类
     * @param remark              SDOSS所需要的文件备注
     * @param callback            上传任务的回调
     * @param privateUpload       是否是私有空间
     * @param appendFileExtension 上传完毕后保存的目标文件名是否在原始文件名后带上原始文件的扩展名
     * @param isWdUpload          是否是WdSdoss
     */
    public FileUploadTask(String filePath, String storageType, String category, String remark,
                          BaseHttpTask.UploadCallBack callback, boolean privateUpload, boolean appendFileExtension, boolean isWdUpload) {
        this.filePath = filePath;
        this.storageType = storageType;
        this.category = category;
        this.remark = remark;
        // A null callback is replaced by the default one, so later calls never check for null.
        this.callback = (null == callback) ? BaseHttpTask.UploadCallBack.getDefaultCallback() : callback;
        this.privateUpload = privateUpload;
        this.appendFileExtension = appendFileExtension;
        this.isWdUpload = isWdUpload;
    }

    public void cancel() {
        // Cancel only sets a flag; upload checks it between steps. A step already running still
        // finishes, and a canceled upload returns null without calling onFailure.
        canceled = true;
        callback.setCanceled(canceled);
    }

    /**
     * The steps run in order: obtain the upload URL and authorization, send the file, then post
     * the storage callback. The result is the final URL, or null on cancel, failure or a Wd
     * upload. onStart is called even when already canceled.
     */
    public String upload() {
        callback.onStart();

        if (canceled) {
            return null;
        }
        //get upload files's uri
        UploadFileEntity entity = null;
        //先判断是wdSdoss上传还是Sdoss上传
        try {
            if (isWdUpload) {
                entity = HttpExecutorManager.uploadWdFile(filePath, storageType, category, remark);
            } else {//Sdoss上传
                // A null or empty category uses the overload that sends neither category nor
                // remark.
                if (TextUtils.isEmpty(category)) {
                    entity = HttpExecutorManager.uploadFile(filePath, storageType, privateUpload);
                } else {
                    entity = HttpExecutorManager.uploadFile(filePath, storageType, category, remark, privateUpload);
                }
            }
        } catch (IllegalArgumentException e) {
            String reason = e.getMessage();
            callback.onFailure(reason);
            LogX.customData4FileTransfer(true, TextUtils.isEmpty(filePath) ? "null" : filePath, reason);
            return null;
        }

        // Code 0 means success; a null entity or any other code fails the whole upload.
        if (null == entity || entity.getCode() != 0) {
            callback.onFailure("Get upload file url failed.");
            return null;
        }
        if (canceled) {
            return null;
        }
        //upload files
        UploadEntity uploadEntity;
        try {
            // The URL, date and authorization from the first step must be sent with the file.
            uploadEntity = HttpExecutorManager.upload(entity.getUrl(), entity.getDate(),
                    entity.getAuthorization(), filePath, callback);
        } catch (IllegalArgumentException e) {
            String reason = e.getMessage();
            callback.onFailure(reason);
            LogX.customData4FileTransfer(true, TextUtils.isEmpty(filePath) ? "null" : filePath, reason);
            return null;
        }

        if (null == uploadEntity) {
            callback.onFailure("Upload file failed.");
            return null;
        }
        if (canceled) {
            return null;
        }
        String newFile = uploadEntity.getKey();
        File file = new File(filePath);
        //post upload file callback
        String url = null;
        String requestID = entity.getRequestId();
        // On the Wd path, onSuccess receives the request ID and document ID, and url stays null,
        // so this method returns null even on success.
        if (isWdUpload) {//Wd系统回调
            WdSdossCallbackEntity wdSdossCallbackEntity =
                    HttpExecutorManager.wdSdossCallback(requestID, newFile, file.length(), storageType, file.getName(), remark);
            if (wdSdossCallbackEntity != null && wdSdossCallbackEntity.getCode() == 0) {
                callback.onSuccess(requestID, wdSdossCallbackEntity.getDocId());
            } else {
                callback.onFailure("SdossCallback failed.");
            }
        } else {//Sdoss系统回调
            SdossCallbackEntity callbackEntity =
                    HttpExecutorManager.sdossCallback(requestID, newFile, file.length(), storageType, file.getName(), remark);
            if (null != callbackEntity && callbackEntity.getCode() == 0) {
                url = newFile;
                // For the "temporary" bucket, the result is the request ID, not the stored key.
                if (TextUtils.equals(storageType, "temporary")) {
                    url = requestID;
                } else {
                    if (appendFileExtension) {
                        // The result is the stored key, a dot, then
                        // IoUtils.getFileExtension(filePath). With key "k", the result is "k."
                        // followed by that extension.
                        url = new StringBuffer(url).append(".")
                                .append(IoUtils.getFileExtension(filePath))
                                .toString();
                    }
                }
                callback.onSuccess(url, null);
            } else {
                callback.onFailure("SdossCallback failed.");
            }
        }
        return url;
    }

}
