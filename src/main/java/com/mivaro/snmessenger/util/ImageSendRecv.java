/*
 * Runs attachment transfers for chat messages on background threads: uploads of outgoing
 * attachments, downloads of received attachments and of image or video thumbnails, and batch
 * uploads of group share files. Uploads wait in a static map keyed by the message id joined to the
 * session id. startNextThread keeps at most five of them running and starts the oldest waiting
 * ones first; each upload thread removes itself and calls startNextThread again when it ends.
 * Downloads register in SessionTools.sDownLoadThreadMap under the same key, so stopThread can
 * cancel both directions for one message. Results reach callers through
 * ProcessingCallback.onComplete.
 */
package com.mivaro.snmessenger.util;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.downloader.ProcessingCallback;
import com.mivaro.snmessenger.http.DownloadFile;
import com.mivaro.snmessenger.http.UploadFile;
import com.mivaro.snmessenger.meeting.ShareFileInfo;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.obj.util.MessageDataFormat;
import com.mivaro.snmessenger.session.MessageSender;
import com.mivaro.snmessenger.session.PhotoContainer;
import com.mivaro.snmessenger.session.SessionTools;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class ImageSendRecv {
    private static final String TAG = "ImageSendRecv";
    /**
     * Upload threads by key (message id + session id), both running and waiting. Entries are added
     * in upload and removed when a thread finishes or is stopped. Access is wrapped in
     * synchronized blocks so the counting and starting in startNextThread see a consistent set.
     */
    private static final ConcurrentHashMap<String, UploadThread> threadMapOfUpload = new ConcurrentHashMap<String, UploadThread>();
    private static final int MAX_THREADS = 5;//同时上传的最大线程数量

    /**
     * Callbacks used by UploadGroupFileThread: onComplete once per file that has a usable path,
     * then onTotalComplete once after the loop.
     */
    public interface GroupShareFileUpLoadProcessingCallback {

        void onComplete(boolean isOK, ShareFileInfo msg, Object extra1, Object extra2, Object extra3);

        boolean onProcessing(int index, ShareFileInfo msg, Object extra1, Object extra2, Object extra3);

        void onTotalComplete(boolean isOK, List<ShareFileInfo> msg, Object extra1, Object extra2, Object extra3);
    }

    /**
     * Queues an upload for an outgoing attachment message and returns true once it is queued; a
     * null, non-attachment or incoming message instead gets onComplete(false) right away and
     * returns false. Queuing does not start the thread itself: startNextThread decides, so the
     * upload may wait behind five running ones.
     */
    public static boolean upload(MessageData message, Object extra1, Object extra2, Object extra3, ProcessingCallback callback) {
        boolean started = false;

        // 前置条件检测
        boolean bPreConditions = false;
        if (message == null) {
            LogX.w(TAG, "upload() - Message is NULL");
        } else if (!message.isAttachment()) {
            LogX.w(TAG, "upload() - Message is plain/text");
        } else if (!message.isOutgoingMessage()) {
            LogX.w(TAG, "upload() - Message is a incomming type");
        } else {
            bPreConditions = true;
        }
        if (!bPreConditions) {
            if (callback != null) {
                callback.onComplete(false, message, extra1, extra2, extra3);
            }
        } else {
            synchronized (threadMapOfUpload) {
                // The current map size is added to the sort id so uploads queued in the same
                // millisecond still sort in queue order; for example, elapsed time 5000 with 2
                // entries gives sort id 5002. A second upload of the same message replaces the
                // earlier map entry.
                UploadThread uploadThread = new UploadThread(message, extra1, extra2, extra3, callback, threadMapOfUpload.size());
                threadMapOfUpload.put(message.getId() + message.getSessionId(), uploadThread);
            }
            startNextThread();
            started = true;
        }
        return started;
    }

    /**
     * Cancels any transfer of the message in both directions. A running upload is flagged to stop
     * and reports onComplete(false). The key is removed from the queue even if that thread never
     * started, which frees a slot, so startNextThread runs afterwards. A download registered under
     * the same key is only flagged; its thread checks the flag in progress reports and before
     * writing results.
     */
    public static void stopThread(final MessageData message) {
        String key = message.getId() + message.getSessionId();
        UploadThread uploadThread;
        synchronized (threadMapOfUpload) {
            uploadThread = threadMapOfUpload.get(key);
        }
        // The thread's stopThread also fires the caller's callback, so a thread that is not alive
        // is only dropped from the map and gets no callback.
        if (uploadThread != null && uploadThread.isAlive()) {
            uploadThread.stopThread(false, message);
        }
        synchronized (threadMapOfUpload) {
            threadMapOfUpload.remove(key);
        }
        startNextThread();
        if (SessionTools.sDownLoadThreadMap.containsKey(key)) {
            DownloadThread dThread = SessionTools.sDownLoadThreadMap.get(key);//停止下载
            if (dThread != null) {
                dThread.stopDownloadThread();
            }
        }
    }

    /**
     * Starts waiting uploads until five are running. Threads whose start() was called count as
     * running; the rest are sorted by sort id, oldest first, and the first (5 - running) of them
     * are started. For example, 3 running and 4 waiting starts the 2 oldest waiting ones, and 5
     * running starts none. All of this runs under the map lock so two callers cannot start the
     * same thread twice, which Thread.start would reject with an exception.
     */
    private static void startNextThread() {
        int countStartingThread = 0;
        final Vector<UploadThread> aPendingThread = new Vector<UploadThread>();
        synchronized (threadMapOfUpload) {
            Set<Map.Entry<String, UploadThread>> entrySet = threadMapOfUpload.entrySet();
            Iterator<Map.Entry<String, UploadThread>> it = entrySet.iterator();
            while (it.hasNext()) {
                Map.Entry<String, UploadThread> entry = it.next();
                UploadThread uploadThread = entry.getValue();
                if (uploadThread.isStarting()) {
                    countStartingThread++;
                } else {
                    aPendingThread.add(uploadThread);
                }
            }
            if (!aPendingThread.isEmpty()) {
                Collections.sort(aPendingThread, new ComparatorData());
            }
            // If the running count exceeds five the difference is negative and the loop below does
            // nothing.
            int startSize = Math.min((MAX_THREADS - countStartingThread), aPendingThread.size());
            for (int i = 0; i < startSize; i++) {
                UploadThread uploadThread = aPendingThread.get(i);
                // start() is what marks a thread as running, so this check keeps a thread from
                // being started a second time.
                if (!uploadThread.isStarting()) {
                    uploadThread.start();
                }
            }
        }
    }

    /**
     * Starts a background download of a received attachment and returns true if it started. A null
     * or non-attachment message, or no mounted SD card, gives onComplete(false) and false. There
     * is no cap on parallel downloads as there is for uploads.
     */
    public static boolean download(MessageData message, Object extra1,//下载附件
                                   Object extra2, Object extra3, ProcessingCallback callback) {
        boolean started = false;

        // 前置条件检测
        boolean bPreConditions = false;
        if (message == null) {
            LogX.w(TAG, "download() - Message is NULL");
        } else if (!message.isAttachment()) {
            LogX.w(TAG, "download() - Message is plain/text");
        } else if (!FileUtil.isSDCARDMounted()) {
            LogX.w(TAG, "download() - SD card not exists. Abort");
        } else {
            bPreConditions = true;
        }
        if (!bPreConditions) {
            if (callback != null) {
                callback.onComplete(false, message, extra1, extra2, extra3);
            }
        } else {
            DownloadThread download = new DownloadThread(message, extra1, extra2, extra3,
                    callback);
            String key = message.getId() + message.getSessionId();
            // Only the first thread for a key is recorded. If one is already registered,
            // stopThread reaches that one and not this new thread, which still starts.
            if (!SessionTools.sDownLoadThreadMap.containsKey(key)) {
                SessionTools.sDownLoadThreadMap.put(key, download);//保存下载文件的线程
            }
            download.start();
            started = true;
        }
        return started;
    }

    /**
     * Downloads the 120x120 thumbnail for an image or video message. A null message yields
     * onComplete with a null message. A non-attachment message is only logged and still goes ahead
     * if its content type is image or video.
     */
    public static boolean downloadThumbnailImage(MessageData message, Object extra1,
                                                 Object extra2, Object extra3, ProcessingCallback callback) {//下载缩略图（包含视屏）
        boolean started = false;
        LogX.d(TAG, "downloadThumbnailImage()");

        // 前置条件检测
        boolean bPreConditions = false;
        if (message == null) {
            LogX.w(TAG, "downloadThumbnailImage() - Message is NULL");

            if (callback != null) {
                callback.onComplete(false, null, extra1, extra2, extra3);
            }
        } else {
            if (!message.isAttachment()) {
                LogX.w(TAG, "downloadThumbnailImage() - Message is plain/text");
            }

            MessageData.ContentTypeClass type = message.getContentTypeClass();
            if (type != MessageData.ContentTypeClass.IMAGE
                    && type != MessageData.ContentTypeClass.VIDEO) {
                LogX.w(TAG, "downloadThumbnailImage() - Message is not an image");
            } else if (!FileUtil.isSDCARDMounted()) {
                LogX.w(TAG, "downloadThumbnailImage() - SD card not exists. Abort");
            } else {
                bPreConditions = true;
            }
            if (!bPreConditions) {
                if (callback != null) {
                    callback.onComplete(false, message, extra1, extra2, extra3);
                }
            } else {
                DownloadThumbnailThread download = new DownloadThumbnailThread(message, extra1,
                        extra2, extra3, callback);
                download.start();
                started = true;
            }
        }
        return started;
    }

    /**
     * Sends an app-wide broadcast that a file download hit a rollback, with the session id and
     * message id as extras.
     */
    public static void broadcastRollbackFileNotification(String sesssionId, int msgId) {//广播接收文件已回退
        final Intent intent = new Intent();
        intent.setAction("com.mivaro.snmessenger.intent.action.FILE_HAS_BEEN_ROLLBACK");
        intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", sesssionId);
        intent.putExtra("com.mivaro.snmessenger.intent.extra.MSG_ID", msgId);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Orders upload threads by ascending sort id, earlier queued first. It compares the values
     * explicitly instead of subtracting, so large long values cannot overflow the int result.
     */
    private static class ComparatorData implements Comparator<UploadThread> {
        @Override
        public int compare(UploadThread object1, UploadThread object2) {
            long id1 = object1.getSortId();
            long id2 = object2.getSortId();
            return id1 > id2 ? 1 : id1 < id2 ? -1 : 0;
        }
    }

    /**
     * Uploads a list of group share files one after another on a single background thread, storing
     * each returned server id as the file's download id.
     */
    public static class UploadGroupFileThread extends Thread {

        private final List<ShareFileInfo> mFiles;
        private final String mRoomJid;
        private final GroupShareFileUpLoadProcessingCallback mCallback;

        public UploadGroupFileThread(List<ShareFileInfo> files, final String roomJid, GroupShareFileUpLoadProcessingCallback callback) {
            mFiles = files;
            mRoomJid = roomJid;
            mCallback = callback;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);//设置线程运行优先级为后台优先级（低的）
            // Files with a null or empty path are skipped without any onComplete call, so callers
            // may get fewer per-file callbacks than there are files.
            for (ShareFileInfo file : mFiles) {
                String filePath = file.getPath();
                if (filePath == null || filePath.length() == 0) {
                    LogX.w(TAG, "File path is null!");
                    continue;
                }
                String fileType;
                // With no room JID the file is stored as permanent, and with a room JID as
                // temporary.
                if (TextUtils.isEmpty(mRoomJid)) {
                    fileType = "permanent";
                } else {
                    fileType = "temporary";
                }
                UploadFile upLoad = new UploadFile(filePath, fileType, UserUtils.currentUserJID(), null, null);
                String fileRes = upLoad.uploadFile();
                if (fileRes == null) {
                    LogX.w(TAG, "File I/O Error, imageFile is null");
                    if (mCallback != null) {
                        mCallback.onComplete(false, file, null, null, null);
                    }
                } else {
                    file.setFileDownloadID(fileRes);
                    if (mCallback != null) {
                        mCallback.onComplete(true, file, null, null, null);
                    }
                }
            }
            // Reported as true whatever the per-file outcomes were; per-file success is known only
            // from the onComplete calls or the download ids set above.
            if (mCallback != null) {
                mCallback.onTotalComplete(true, mFiles, null, null, null);
            }
        }
    }

    /**
     * Fetches a thumbnail on a background thread and records its local path in the message record.
     */
    private static class DownloadThumbnailThread extends Thread {
        private final MessageData msg;
        private final Object extra1;
        private final Object extra2;
        private final Object extra3;
        private final ProcessingCallback callback;

        public DownloadThumbnailThread(MessageData msg, Object extra1, Object extra2,
                                       Object extra3, ProcessingCallback callback) {
            this.msg = msg;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
            this.callback = callback;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            String imageRes;
            String attachmentFileName;
            MessageData.ContentTypeClass type = msg.getContentTypeClass();
            // Videos use their separate preview picture URL and file name; other types use the
            // attachment URI itself as the thumbnail source.
            if (MessageData.ContentTypeClass.VIDEO == type) {
                imageRes = msg.getVideoPicurl();
                attachmentFileName = msg.getVideoPicfilename();
            } else {
                imageRes = msg.getAttachmentRemoteUri().toString();
                attachmentFileName = msg.getAttachmentFileName();
            }
            // The URL set in PhotoContainer prevents parallel fetches of the same resource. If one
            // is already running, this thread ends without calling the callback.
            boolean isDownloading = PhotoContainer.isDownloading(imageRes);
            if (!isDownloading) {
                DownloadFile download = null;
                PhotoContainer.addDownloadingUrl(imageRes);
                File imageFile = null;
                try {
                    download = new DownloadFile(imageRes, imageRes, attachmentFileName,
                            "temporary", msg.getSessionId(), msg.getSequence(),
                            null);
                    // An exception leaves imageFile null, so it falls into the failure branch
                    // below.
                    imageFile = download.getPicture(true, false,
                            DownloadManager.PictureSize.THUM120X120);
                } catch (Exception e) {
                    LogX.e(TAG, e);
                }
                if (imageFile == null) {
                    LogX.w(TAG, "File I/O Error, imageFile is null");
                    if (callback != null) {
                        callback.onComplete(false, msg, extra1, extra2, extra3);
                    }
                } else {
                    msg.setImageThumbnailCached(imageFile.getPath());
                    // The callback fires only when the database update succeeds; a failed update
                    // ends with no callback.
                    boolean bOK = MessageData.update(msg);
                    if (bOK && callback != null) {
                        callback.onComplete(true, msg, extra1, extra2, extra3);
                    }
                }
            }
        }
    }

    /**
     * Downloads a full attachment with progress reports and writes the outcome into the message
     * record. mStop, set by stopDownloadThread, cuts progress reporting short and suppresses
     * database writes and callbacks after the file call returns.
     */
    public static class DownloadThread extends Thread {
        protected final MessageData msg;
        protected final Object extra1;
        protected final Object extra2;
        protected final Object extra3;
        protected ProcessingCallback callback;
        protected volatile boolean mStop = false;

        public DownloadThread(MessageData msg, Object extra1, Object extra2, Object extra3,
                              ProcessingCallback callback) {
            this.msg = msg;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
            this.callback = callback;
        }

        public void stopDownloadThread() {
            mStop = true;
        }

        public MessageData getMessageData() {
            return msg;
        }

        /**
         * The onComplete calls in run read this field, so a replacement made before the download
         * ends receives the result.
         */
        public void setCallBack(ProcessingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);//设置当前线程优先级为后台线程（优先级比较低）
            // Wraps the caller's callback to turn byte counts into whole percentages and forwards
            // a report only when the percentage changes. This limits how often the caller is
            // called.
            ProcessingCallback progressCallback = new ProcessingCallback((int) msg.getAttachmentSize(), callback, msg, null, extra1, extra2, extra3) {

                private int lastProgressValue = 0;

                @Override
                public boolean onProcessing(long cur, long max, Object progressJumper,
                                            Object message, Object extra1, Object extra2,
                                            Object extra3, Object extra4) {
                    boolean bContinue = true;
                    if (!mStop) {
                        // When more bytes than expected arrive, the total is taken as twice the
                        // current count so the value stays at 50 and never exceeds 100; for
                        // example, cur 300 and max 200 gives max 600 and 50%.
                        if (cur > max) {//处理溢出
                            max = cur + cur;
                        }
                        // This also keeps max/100 at least 1, which avoids division by zero; for
                        // example, max 40 becomes 100, so cur 40 reads as 40%.
                        if (max < 100) {//如果max 少于100 则没有进度可言
                            max = 100;
                        }
                        // Integer division: cur 5000 of max 20000 gives 5000 / 200 = 25.
                        long p = cur / (max / 100);
                        if (p != lastProgressValue) {
                            if (progressJumper != null) {
                                lastProgressValue = (int) p;
                                ProcessingCallback callback = (ProcessingCallback) progressJumper;
                                bContinue = callback.onProcessing(cur, max, (MessageData) message,
                                        extra2, extra3, extra4, null, null);
                                if (!bContinue) {
                                    // A caller returning false is handled like a stop request: the
                                    // URL is released, the key is unregistered and false is
                                    // returned to the downloader.
                                    return onStop((MessageData) message);
                                }
                            }
                        }
                    } else {
                        return onStop((MessageData) message);
                    }
                    return bContinue;
                }

                // Releases the downloading URL and unregisters the key so the same attachment can
                // be downloaded again; it always returns false.
                private boolean onStop(MessageData message) {
                    if (message != null) {
                        String imageRes = message.getAttachmentRemoteUri().toString();
                        PhotoContainer.removeDownloadingUrl(imageRes);
                        String key = message.getId() + message.getSessionId();
                        if (SessionTools.sDownLoadThreadMap.containsKey(key)) {
                            SessionTools.sDownLoadThreadMap.remove(key);
                            LogX.d("mDownLoadThreadMap", "download stop remove" + SessionTools.sDownLoadThreadMap.size());
                        }
                    }
                    return false;
                }
            };
            String imageRes = msg.getAttachmentRemoteUri().toString();//附件在服务器的远程地址
            boolean isDownloading = PhotoContainer.isDownloading(imageRes);
            if (!isDownloading) {//尚未加入下载列表
                PhotoContainer.addDownloadingUrl(imageRes);
                String attachmentFileName = msg.getAttachmentFileName();
                if (msg.isGroupChat()) {
                    String user = msg.getUser();
                }
                File imageFile = null;
                try {
                    String fileType;
                    // Service messages are fetched as permanent files and all others as temporary.
                    if (msg.isMsgOfService()) {
                        fileType = "permanent";
                    } else {
                        fileType = "temporary";
                    }
                    DownloadFile download = new DownloadFile(imageRes, imageRes,//下载文件
                            attachmentFileName, fileType, msg.getSessionId(),
                            msg.getSequence(), progressCallback);
                    imageFile = download.getFile();//开始下载文件
                    LogX.d(TAG, "get file = " + imageFile);
                } catch (MessageUtils.FileRollBackException failRollBack) {
                    LogX.e(TAG, failRollBack);
                    msg.setIsCallBack(true);
                    if (!mStop) {
                        msg.update();
                    }
                    ImageSendRecv.broadcastRollbackFileNotification(msg.getSessionId(), msg.getId());
                } catch (Exception e) {
                    LogX.e(TAG, e);
                }
                if (imageFile == null) {
                    LogX.w(TAG, "File I/O Error, imageFile is null");
                    // A message already marked delivered keeps that status; otherwise the failure
                    // is recorded.
                    if (msg.getDeliveryStatus() != MessageData.DeliveryStatus.SUCCEED) {
                        msg.setDeliveryStatus(MessageData.DeliveryStatus.FAILED);
                    }
                    boolean bOK;
                    // After a stop there is no database write and no callback, though the message
                    // object in memory has still been changed.
                    if (mStop) {
                        bOK = false;
                    } else {
                        bOK = MessageData.update(msg);
                    }
                    if (bOK && callback != null) {
                        callback.onComplete(false, msg, extra1, extra2, extra3);
                    }
                } else {
                    msg.setDeliveryStatus(MessageData.DeliveryStatus.SUCCEED);
                    msg.setAttachmentCached(imageFile.getPath());
                    LogX.i(TAG, msg.getAttachmentCachedUri().toString());
                    if (msg.getAttachmentSize() <= 0) {//总数未被初始化，则初始化
                        msg.setAttachmentSize(imageFile.length());
                    }
                    boolean bOK;
                    if (mStop) {
                        bOK = false;
                    } else {
                        bOK = MessageData.update(msg);
                    }
                    if (bOK && callback != null) {
                        callback.onComplete(true, msg, extra1, extra2, extra3);
                    }

                    // 离线文件需要回执
                    if (MessageData.ContentTypeClass.FILE == msg.getContentTypeClass()) {//收到文件
                        // Receipts go only for incoming one-to-one file messages; images, videos
                        // and group chats get none.
                        if (msg.getDirection() == MessageData.Direction.INCOMING) {
                            if (!msg.isGroupChat()) {//非群聊
                                LogX.d(TAG, "receive offline file，send msg");
                                // The receipt is an outgoing message to the sender that carries
                                // the remote file id, name and size. It is stored first and sent
                                // asynchronously only if storing succeeds, and it is skipped after
                                // a stop.
                                MessageData receivedMessage = MessageDataFormat
                                        .makeOfflineFileReceived(
                                                MessageData.Direction.OUTGOING, null,
                                                msg.getUser(), UserUtils.currentUserName(), true,
                                                "" + msg.getAttachmentRemoteFileId(),
                                                msg.getAttachmentFileName(),
                                                msg.getAttachmentSize(), null);
                                receivedMessage.setIsNotify(true);
                                boolean bReceivedCreated;//回执消息是否创建成功
                                if (mStop) {
                                    bReceivedCreated = false;
                                } else {
                                    bReceivedCreated = receivedMessage.create();
                                }
                                if (bReceivedCreated) {
                                    try {
                                        MessageSender.sendMessageAsynchronous(msg.getUser(),
                                                receivedMessage.getMessageBody(),
                                                receivedMessage);
                                    } catch (Exception e) {
                                        LogX.e(TAG, e);
                                    }
                                }
                            }
                        }
                    }
                }
                // Success, failure and rollback all reach this point, so the key is unregistered
                // on each of them once the download was actually attempted.
                String key = msg.getId() + msg.getSessionId();
                if (SessionTools.sDownLoadThreadMap.containsKey(key)) {
                    SessionTools.sDownLoadThreadMap.remove(key);//下载完成移除对应线程
                    LogX.d("mDownLoadThreadMap", "download remove" + SessionTools.sDownLoadThreadMap.size());
                }
            }
        }
    }

    /**
     * One queued upload. It is created in upload, started by startNextThread, and removes itself
     * from threadMapOfUpload when done, which lets the next waiting upload start.
     */
    private static class UploadThread extends Thread {
        private final MessageData msg;
        private final Object extra1;
        private final Object extra2;
        private final Object extra3;
        private final ProcessingCallback callback;
        /**
         * Forwards upload progress to the caller; stopThread also tells it to stop.
         */
        private UploadProcessingCallback progressCallback;
        /**
         * Queue order key: elapsed realtime at creation plus the map size at that moment.
         */
        private final long createTimestamp;
        /**
         * Set in start() and read by startNextThread, both under this thread's monitor, so a
         * thread counts as running from the moment start() begins.
         */
        private boolean bStarting = false;
        /**
         * Set by stopThread from another thread. run checks it between attempts and before writing
         * results, so a stopped upload does not update the message or report a second result.
         */
        private volatile boolean mStopped = false;

        public UploadThread(MessageData msg, Object extra1, Object extra2, Object extra3,
                            ProcessingCallback callback, int sortIndex) {
            this.msg = msg;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
            this.callback = callback;
            progressCallback = new UploadProcessingCallback((int) msg.getAttachmentSize(),
                    callback, msg, null, extra1, extra2, extra3);
            createTimestamp = SystemClock.elapsedRealtime() + sortIndex;
        }

        @Override
        public synchronized void start() {
            bStarting = true;
            super.start();
        }

        public synchronized boolean isStarting() {
            return bStarting;
        }

        public long getSortId() {
            return createTimestamp;
        }

        /**
         * The callback receives the given message with onComplete(false), whether or not the
         * upload loop has seen the flag yet.
         */
        public void stopThread(boolean stopGoingOn, MessageData message) {
            mStopped = true;
            progressCallback.stopThread(message);
            if (callback != null) {
                callback.onComplete(false, message, extra1, extra2, extra3);
            }
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);//设置线程优先级为后台线程
            Uri imageUri = msg.getAttachmentCachedUri();
            LogX.d(TAG, "run() ---- imageUri=" + imageUri);
            // A message with no local file fails at once. When stopped, the thread returns
            // silently, because stopThread already reported the failure and removed the entry.
            if (imageUri == null) {
                if (!mStopped) {
                    if (callback != null) {
                        callback.onComplete(false, msg, extra1, extra2, extra3);
                    }
                    synchronized (threadMapOfUpload) {
                        // The two-argument remove deletes the entry only if it still maps to this
                        // thread, so a newer upload queued under the same key stays in place.
                        threadMapOfUpload.remove(msg.getId() + msg.getSessionId(), this);
                    }
                    ImageSendRecv.startNextThread();
                }
            } else {
                String imageRes = null;
                String image2res = null;
                MessageData.ContentTypeClass type = msg.getContentTypeClassOfSend();
                // Up to three attempts. The thread waits between failed attempts, but not after
                // the last one.
                final int UPLOAD_RETRY = 3;//上传重试次数
                for (int loop = 0; loop < UPLOAD_RETRY; loop++) {
                    if (mStopped) {
                        return;
                    }
                    LogX.d("ImageSendRecv---upload---", msg + "---upload---Run:loop" + loop);
                    String fileType;
                    // A message without a user is uploaded as permanent, otherwise as temporary.
                    if (TextUtils.isEmpty(msg.getUser())) {
                        fileType = "permanent";
                    } else {
                        fileType = "temporary";
                    }
                    if (MessageData.ContentTypeClass.IMAGE == type) {//图片
                        imageRes = new UploadFile(FileUtil.getPathFromUri(imageUri), fileType, UserUtils.currentUserJID(),
                                null, progressCallback).uploadFile();
                    } else if (MessageData.ContentTypeClass.VIDEO == type) {//视屏
                        // Videos upload the thumbnail first, without progress reports, and then
                        // upload the video with progress only if the thumbnail got a server
                        // result. image2res keeps the thumbnail result for updateVideo.
                        Uri uriImage = msg.getImageThumbnailUri();//获取设置缩略图的uri
                        image2res = new UploadFile(FileUtil.getPathFromUri(uriImage), fileType, UserUtils.currentUserJID(),
                                null, null).uploadFile();
                        if(!TextUtils.isEmpty(image2res)){
                            imageRes = new UploadFile(FileUtil.getPathFromUri(imageUri), fileType, UserUtils.currentUserJID(),
                                    null, progressCallback).uploadFile();
                        }
                    } else {//文件
                        imageRes = new UploadFile(FileUtil.getPathFromUri(imageUri), fileType, UserUtils.currentUserJID(),
                                null, progressCallback).uploadFile();
                        LogX.d("ImageSendRecv---upload---", msg + "---upload---loop:" + loop);
                    }
                    if (mStopped) {
                        return;
                    }
                    if (!TextUtils.isEmpty(imageRes)) {//上传成功
                        LogX.d("ImageSendRecv---upload---", msg + "---upload---loop:" + loop);
                        break;
                    } else {
                        if (loop == UPLOAD_RETRY - 1) {
                            break;
                        }
                        boolean failCauseNoNetworking;//未登录
                        // Not being logged in at the time of failure changes the wait: the retry
                        // then starts as soon as login returns.
                        if (!SnApp.getApplication().isLoginOK()) {
                            failCauseNoNetworking = true;
                        } else {
                            failCauseNoNetworking = false;
                        }
                        // 180000 / 10000 gives 18 sleeps of 10 seconds each. An interrupt ends the
                        // wait early and goes straight to the next attempt.
                        for (int wait10s = 0; wait10s < (3 * 60 * 1000) / (10 * 1000); wait10s++) { // 最多等待3分钟后再次上传
                            try {
                                Thread.sleep(10 * 1000);
                            } catch (InterruptedException e) {
                                break;
                            }
                            // 如果上传失败原因是因为没有网络连接，当有链接的时候立即重试上传。
                            if (failCauseNoNetworking && SnApp.getApplication().isLoginOK()) {
                                break;
                            }
                        }
                    }
                }

                // Results are written only if the upload was not stopped; after a stop, stopThread
                // has already removed the map entry.
                if (!mStopped) {
                    if (!TextUtils.isEmpty(imageRes)) {
                        msg.setDeliveryStatus(MessageData.DeliveryStatus.SUCCEED);
                        msg.setAttachmentRemoteUri(imageRes);
                        msg.setReadWithoutNotifyServer();
                        // For videos, the uploaded video and thumbnail results are both stored on
                        // the message before the database update.
                        if(MessageData.ContentTypeClass.VIDEO == type) {
                            msg.updateVideo(imageRes,image2res);
                        }
                        boolean bOK = MessageData.update(msg);
                        LogX.d(TAG, "ImageSendRecv---uploadAttachment---" + msg);
                        if (bOK && callback != null) {
                            callback.onComplete(true, msg, extra1, extra2, extra3);
                        }
                    } else {
                        msg.setDeliveryStatus(MessageData.DeliveryStatus.FAILED);
                        LogX.d("ImageSendRecv---upload---", msg + "---FAILED---");
                        msg.setReadWithoutNotifyServer();
                        boolean bOK = MessageData.update(msg);
                        // Checked again because stopThread may run during the update, and it has
                        // already reported a failure to the callback.
                        if (mStopped) {
                            return;
                        }
                        if (bOK && callback != null) {
                            callback.onComplete(false, msg, extra1, extra2, extra3);
                        }
                    }

                    // Frees this thread's slot and lets the next waiting upload start.
                    synchronized (threadMapOfUpload) {
                        threadMapOfUpload.remove(msg.getId() + msg.getSessionId(), this);
                    }
                    ImageSendRecv.startNextThread();
                }
            }
        }
    }
}
