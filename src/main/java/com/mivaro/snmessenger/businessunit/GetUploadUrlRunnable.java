/*
 * Performs one upload-URL request. run builds a GetUploadUrl from the file name, size, type and
 * receiver JID, calls getUploadUrl, and posts the returned data to the handler in obj of message
 * 10046. release clears every field, including the handler, so run must not be called after it.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.snmessenger.http.GetUploadUrl;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;

public class GetUploadUrlRunnable extends BusinessRunnable {
    private String mFileName;
    private String mFileSize;
    private String mFileType;
    private String mReceiverJid;

    public GetUploadUrlRunnable(Handler handler, String fileName, String fileSize, String fileType, String receiverJid) {
        super(handler);
        this.mFileName = fileName;
        this.mFileSize = fileSize;
        this.mFileType = fileType;
        this.mReceiverJid = receiverJid;
    }

    public void run() {
        GetUploadUrl urlReq = new GetUploadUrl(mFileName, mFileSize, mFileType, mReceiverJid);
        GetUploadUrl.UploadUrlData data = urlReq.getUploadUrl();
        // obtainMessage binds the message to mHandler, so sendToTarget delivers it on that
        // handler's thread.
        Message msg = mHandler.obtainMessage(10046);
        msg.obj = data;
        msg.sendToTarget();
    }

    @Override
    protected void release() {
        mFileName = null;
        mFileSize = null;
        mFileType = null;
        mReceiverJid = null;
        mHandler = null;
    }
}
