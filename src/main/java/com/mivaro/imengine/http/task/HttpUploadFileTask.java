/*
 * Describes a local file to an upload endpoint and returns the upload fields from the reply, such
 * as url, authorization and signature; no file content is sent by this task. The constructor
 * checks the path and records the file's size and extension. generateParameters sends them under a
 * timestamp-based name. getServerUrl picks one of three endpoints from the two flags, and
 * mIsWdFile takes precedence over mIsEmojiFile. For the Wd endpoint the fields are read from a
 * nested data object; otherwise they are read from the top level of the reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UploadFileEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件上传接口
 */
public class HttpUploadFileTask extends BaseHttpTask<UploadFileEntity> {

    public String mFileType;
    public long mFileSize;
    public String mSender;
    public String mReceiver;
    /**
     * Stays "" when the name has no dot or only a leading dot, so the sent name is then just the
     * timestamp.
     */
    public String mFileExtension = "";
    public boolean mIsEmojiFile = false;
    public boolean mIsWdFile;


    /**
     * Throws IllegalArgumentException for an empty path, a missing file or a directory, so a
     * constructed task always refers to a regular file that existed at that moment.
     */
    public HttpUploadFileTask(String filePath, String fileType, String accountAddr, String targetAddr) {
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("File path is null.");
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new IllegalArgumentException(String.format("File not exists. filePath=%s", filePath));
        }
        if (!file.isFile()) {
            throw new IllegalArgumentException(String.format("File is a directory. filePath=%s", filePath));
        }
        mFileType = fileType;
        // The size is captured here at construction, not when the request is sent.
        mFileSize = file.length();
        mSender = accountAddr;
        mReceiver = targetAddr;
        String fullName = file.getName();
        // index > 0 skips a leading dot, so "photo.tar.gz" keeps ".gz" while ".hidden" keeps no
        // extension.
        int index = fullName.lastIndexOf(".");
        if (index > 0) {
            mFileExtension = fullName.substring(index);
        }
    }

    public HttpUploadFileTask(String filePath, String fileType, String accountAddr, String targetAddr, boolean isEmojiFile, boolean isWdFile) {
        // The flags are set only after the base constructor's checks, so the same exceptions
        // apply.
        this(filePath, fileType, accountAddr, targetAddr);
        mIsEmojiFile = isEmojiFile;
        mIsWdFile = isWdFile;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> mapParameters = new HashMap<>();
        String EMOJI = mFileExtension;
        // The original file name is not sent; e.g. photo.jpg at time 1234 ms goes out as
        // "1234.jpg".
        mapParameters.put("fileName", System.currentTimeMillis() + EMOJI);
        mapParameters.put("fileType", mFileType);
        mapParameters.put("fileSize", String.valueOf(mFileSize));
        // sender and receiver are omitted when empty, while fileType is always put.
        if (!TextUtils.isEmpty(mSender)) {
            mapParameters.put("sender", mSender);
        }
        if (!TextUtils.isEmpty(mReceiver)) {
            mapParameters.put("receiver", mReceiver);
        }
        return mapParameters;
    }

    @Override
    public String getServerUrl() {
        // With both flags true the Wd URL is used.
        if (mIsWdFile) {
            return HttpConstants.URL_UPLOAD_WD_FILE;
        } else {
            return mIsEmojiFile ? HttpConstants.URL_UPLOAD_EMOJI_FILE : HttpConstants.URL_UPLOAD_FILE;
        }
    }

    @Override
    public UploadFileEntity parse(HttpResponse response) {
        String respString = readResponseString(response);
        if (TextUtils.isEmpty(respString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(respString);
        if (jsonObject == null) {
            return null;
        }
        UploadFileEntity uploadFileEntity = new UploadFileEntity();
        // A missing code is read as Integer.MIN_VALUE and takes the reported failure branch.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        uploadFileEntity.setCode(code);
        if (code == 0) {
            if (mIsWdFile) {
                // Only Wd replies read their fields from data; if data is absent, null is returned
                // without reporting the reply.
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject == null) {
                    return null;
                }
            }
            // Absent fields read as false or empty strings rather than null.
            uploadFileEntity.setIsSdoss(jsonObject.optBoolean("isSdoss"));
            uploadFileEntity.setAuthorization(jsonObject.optString("authorization"));
            uploadFileEntity.setDate(jsonObject.optString("date"));
            uploadFileEntity.setRequestId(jsonObject.optString("requestId"));
            uploadFileEntity.setUrl(jsonObject.optString("url"));
            uploadFileEntity.setAccessid(jsonObject.optString("accessid"));
            uploadFileEntity.setExpires(jsonObject.optString("expires"));
            uploadFileEntity.setSignature(jsonObject.optString("signature"));
            uploadFileEntity.setDesc(jsonObject.optString("desc"));
        } else {
            reportException(respString);
        }
        return uploadFileEntity;
    }
}
