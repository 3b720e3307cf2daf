/*
 * Performs one download on a pool thread. It requests the file through HttpExecutorManager, checks
 * the returned status codes, then streams the body into a file under saveDir while updating
 * dataEntity. Progress and outcome go through a local callback that only posts Handler messages.
 * The Handler on the main looper turns each message back into a call on the callBack field, so the
 * callback given to setCallBack runs on the main thread. The request made depends on the
 * constructor used: params first, then a non-empty url, then the fileId form.
 */
package com.mivaro.logic.manager.transfer.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.snim.xutils.HttpManager;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.lidroid.snim.xutils.util.IOUtils;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.http.executor.DownloadResponse;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.TransferRunnable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Download those images,sounds,files.
 */

public class DownloadRunnable extends TransferRunnable {

    public static final String TAG = DownloadRunnable.class.getSimpleName();

    public String fileName;
    public String saveDir;
    public String sourceTag;
    public String sourceId;
    public String fileId;
    public String url;
    public String sign;
    public boolean secure;
    public long startOffset;
    public Map<String, String> params;
    /**
     * Defaults to true, and only the fileId and params constructors change it, so the URL form
     * always requires an authenticated session.
     */
    public boolean needAuth = true;
    public DownloadDataEntity dataEntity;

    public DownloadResponse response;

    public HttpDownloadTask.DownloadCallBack callBack;

    /**
     * Set only once the target path has passed the directory check; the cancel and failure paths
     * delete it, so a partial file is removed.
     */
    public File targetFile;
    /**
     * The last percentage forwarded by the Handler; it is only read and written on the main
     * thread.
     */
    public int lastProgress;

    public DownloadDataEntity getDataEntity() {
        return dataEntity;
    }

    @Override
    public void run() {
        // Falls back to the default callback so that the Handler never calls a null callBack.
        if (this.callBack == null) {
            this.callBack = HttpDownloadTask.DownloadCallBack.getDefaultCallback();
        }

        // This local callback shadows the field. Calls below go to the Handler with what codes 1
        // to 5, and the Handler then calls the field on the main thread.
        HttpDownloadTask.DownloadCallBack callBack = new HttpDownloadTask.DownloadCallBack() {

            @Override
            public void onStart() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoading(long total, long current) {
                Message msg = handler.obtainMessage(2);
                msg.obj = new long[]{total, current};
                msg.sendToTarget();
            }

            @Override
            public void onSuccess(File file) {
                Message msg = handler.obtainMessage(5);
                msg.obj = file;
                msg.sendToTarget();
            }

            @Override
            public void onCancelled() {
                handler.sendEmptyMessage(3);
                // Deleting the file and cancelling the request run on the worker thread, right
                // after the cancel message is queued.
                if (targetFile != null) {
                    targetFile.delete();
                }
                if (response != null) {
                    HttpManager.cancelTransferRequest(response.getResponse().getRequest());
                }
            }

            @Override
            public void onFailure(int statusCode) {
                Message msg = handler.obtainMessage(4);
                msg.arg1 = statusCode;
                msg.sendToTarget();
                if (targetFile != null) {
                    targetFile.delete();
                }
            }
        };



        // Checked before any network work, so a task cancelled while still queued ends with
        // onCancelled and makes no request.
        if (isCanceled()) {
            callBack.onCancelled();
            return;
        }

        if (needAuth && !ProtocolEngine.getInstance().isAuthenticated()) {
            callBack.onFailure(DownloadDataEntity.STATUS_NEED_LOGIN);
            return;
        }

        callBack.onStart();
        // The branch order matters: a params map wins even when url is set, and the fileId form is
        // the fallback when neither is given.
        if (params != null) {
            response = HttpExecutorManager.downloadFile(fileId, needAuth, params);
        }else if(!TextUtils.isEmpty(url)){
            response  = HttpExecutorManager.downloadFile(url,fileName,sign,secure,sourceTag,sourceId,startOffset);
        }else {
            response = HttpExecutorManager.downloadFile(fileId, needAuth, sourceTag, sourceId);
        }

        if (response == null) {
            LogX.w(TAG, "DownloadResponse is null.");
            callBack.onFailure(DownloadDataEntity.STATUS_UNDEFINED_ERROR);
            return;
        }

        int statusCode = response.getStatusCode();
        // These codes come from the DownloadResponse itself, not from the HTTP response. Any of
        // them stops the download and is stored in dataEntity; other codes fall through to the
        // HTTP status check.
        if (statusCode == DownloadDataEntity.STATUS_PARAM_WRONG || statusCode == DownloadDataEntity
                .STATUS_FILE_IS_RECALLED || statusCode == DownloadDataEntity
                .STATUS_GET_DOWNLOAD_ADDR_FAIL || statusCode == DownloadDataEntity
                .STATUS_OBJECT_IS_EMPTY || statusCode == DownloadDataEntity
                .STATUS_NO_AUTHORITY || statusCode == DownloadDataEntity.STATUS_FILE_IS_NOT_EXIST) {
            dataEntity.setErrorStatus(statusCode);
            LogX.w(TAG, "DownloadResponse error.StatusCode=" + statusCode);
            callBack.onFailure(response.getStatusCode());
            return;
        }

        HttpResponse httpResponse = response.getResponse();
        if (httpResponse == null) {
            LogX.w(TAG, "ResponseStream is null.");
            callBack.onFailure(DownloadDataEntity.STATUS_UNDEFINED_ERROR);
            return;
        }

        statusCode = httpResponse.getStatusCode();
        // Any HTTP status of 400 or above fails with that status. The body stream is closed here
        // because this path returns before the try block, so the finally below is not reached.
        if (statusCode >= 400) {
            dataEntity.setErrorStatus(statusCode);
            LogX.w(TAG, "DownloadResponse fail.StatusCode=" + statusCode);
            closeResponse(httpResponse);
            callBack.onFailure(statusCode);
            return;
        }

        // The content length is stored as given and passed unchanged to every onLoading call.
        long current = 0, total = httpResponse.getContentLength();
        dataEntity.setTotal(total);

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            File folder = new File(saveDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File target = new File(saveDir, fileName);
            if (target.exists()) {
                // An existing file is never overwritten: the name is prefixed with the current
                // milliseconds and an underscore, so report.pdf becomes that number followed by
                // _report.pdf.
                fileName = String.format("%d_%s", System.currentTimeMillis(), fileName);
                target = new File(saveDir, fileName);
            }
            // Runs after the rename, so the final name is the one checked; a fileName such as ../x
            // resolves outside saveDir and fails before any file is created.
            if (!isInsideDir(folder, target)) {
                LogX.w(TAG, String.format(
                        "Target file is not inside %s.", saveDir));
                callBack.onFailure(DownloadDataEntity.STATUS_UNDEFINED_ERROR);
                return;
            }
            targetFile = target;

            if (!targetFile.exists()) {
                boolean res = targetFile.createNewFile();
                if (!res) {
                    LogX.w(TAG, String.format(
                            "Fail to create target file.Save to %s failed.", saveDir));
                    callBack.onFailure(DownloadDataEntity.STATUS_UNDEFINED_ERROR);
                    return;
                }
            }
            // Opening the stream truncates the file, which was created empty just above if it did
            // not exist.
            FileOutputStream fos = new FileOutputStream(targetFile);
            bis = new BufferedInputStream(httpResponse.getBaseStream());
            bos = new BufferedOutputStream(fos);

            // A cancel that arrived during the request is caught here before reading; onCancelled
            // then deletes the still-empty target file.
            if (isCanceled()) {
                callBack.onCancelled();
                return;
            }
            byte[] buffer = new byte[4096];
            int len;

            // Reads up to 4096 bytes at a time and checks for cancel after every chunk, so a
            // cancel stops the download within one buffer. dataEntity is updated before the
            // callback, so queries see the same count the callback reports.
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);

                current += len;
                dataEntity.setCurrent(current);
                callBack.onLoading(total, current);

                if (isCanceled()) {
                    callBack.onCancelled();
                    return;
                }
            }
            bos.flush();
            dataEntity.setFile(targetFile);
            callBack.onSuccess(targetFile);
        } catch (FileNotFoundException error) {
            error.printStackTrace();
            LogX.w(TAG, error.toString());
            callBack.onFailure(DownloadDataEntity.STATUS_UNDEFINED_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            LogX.w(TAG, e.toString());
            callBack.onFailure(DownloadDataEntity.STATUS_UNDEFINED_ERROR);
        } finally {
            IOUtils.closeQuietly(bis);
            IOUtils.closeQuietly(bos);
            // bis is null only when the code returned or threw before wrapping the body stream, so
            // the response stream is closed directly; otherwise closing bis has already closed it.
            if (bis == null) {
                closeResponse(httpResponse);
            }
        }
    }

    /**
     * Swallows any exception, including one from getBaseStream, so closing never hides the failure
     * being reported.
     */
    private static void closeResponse(HttpResponse httpResponse) {
        try {
            IOUtils.closeQuietly(httpResponse.getBaseStream());
        } catch (Exception ignored) {
        }
    }

    public void setCallBack(HttpDownloadTask.DownloadCallBack callBack) {
        this.callBack = callBack;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/dl2 from passing for /data/dl,
        // because the check becomes startsWith("/data/dl/").
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        // Canonical paths resolve .. and symbolic links, so /data/dl/../x becomes /data/x and
        // fails the check.
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public DownloadRunnable(String fileName, String fileId, String saveDir, boolean needAuth, String sourceTag,
                     String sourceId) {
        this.fileName = fileName;
        this.fileId = fileId;
        this.saveDir = saveDir;
        this.needAuth = needAuth;
        this.sourceTag = sourceTag;
        this.sourceId = sourceId;

        dataEntity = new DownloadDataEntity();
    }

    public DownloadRunnable(String downloadUrl, String fileName, String sign, boolean secure, String sourceTag, String sourceId,
                     long index, String loaclPath) {
        this.url = downloadUrl;
        this.fileName = fileName;
        this.sign = sign;
        this.secure = secure;
        this.sourceTag = sourceTag;
        this.sourceId = sourceId;
        this.startOffset = index;
        this.saveDir = loaclPath;
        dataEntity = new DownloadDataEntity();
    }

    public DownloadRunnable(String fileName, String saveDir, String fileId, boolean needAuth, Map<String, String> params) {
        this.fileName = fileName;
        this.saveDir = saveDir;
        this.fileId = fileId;
        this.needAuth = needAuth;
        this.params = params;

        dataEntity = new DownloadDataEntity();
    }

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    callBack.onStart();
                    break;
                }
                case 2: {
                    long[] loadValues = (long[]) msg.obj;
                    // The percentage is computed in float. For example, 4096 bytes of 10000 gives
                    // 40. A zero total with current above 0 gives Infinity, which casts to
                    // Integer.MAX_VALUE, so every such event passes the check below. A negative
                    // (unknown) total also forwards every event.
                    float progress = loadValues[0];

                    int mProgress = (int) (loadValues[1] * 100.0F / progress);
                    // Example: with lastProgress 40 and a threshold of 5, 44 is dropped, while 45
                    // is forwarded and becomes the new lastProgress; 100 is always forwarded.
                    if (progress < 0 || mProgress >= 100 || mProgress - lastProgress >= progressThreshold) {
                        lastProgress = mProgress;
                        callBack.onLoading(loadValues[0], loadValues[1]);
                    }
                    break;
                }
                case 3: {
                    callBack.onCancelled();
                    break;
                }
                case 4: {
                    int statusCode = msg.arg1;
                    callBack.onFailure(statusCode);
                    break;
                }
                case 5: {
                    callBack.onSuccess((File) msg.obj);
                    break;
                }
            }
        }
    };

    /**
     * Static and public, so it is shared by all instances, and changing it alters throttling for
     * every running download.
     */
    public static int progressThreshold = 5;
}
