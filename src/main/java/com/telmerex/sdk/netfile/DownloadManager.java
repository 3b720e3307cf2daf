/*
 * Queues file downloads by tag and runs them one after another on a single background worker
 * thread. Each download sends an Encoder-built request over a TCP socket and streams the reply
 * into a file. Start, progress, success and failure are posted to a main-looper Handler, so
 * OnDownloadListener callbacks run on the main thread. loadMap and isLoading are guarded by the
 * instance monitor: addToDownload starts a worker only while none is running, and that worker
 * calls download() until the map is empty. Each task gets up to three attempts, and a failed
 * task's file is deleted.
 */
package com.telmerex.sdk.netfile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.netfile.model.DownloadInfo;
import com.telmerex.sdk.netfile.support.Encoder;
import com.telmerex.sdk.netfile.support.Global;
import com.telmerex.sdk.netfile.support.SocketSender;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {
    /**下载监听器**/
    public interface OnDownloadListener{
        void onLoadStart(String tag);
        /**
         * percentage comes only from downloadFile and stays below 100; completion is reported
         * through onLoaded instead.
         */
        void onLoading(String tag, int percentage);
        void onLoaded(String tag);
        void onLoadFailed(String tag);
    }

    /**下载开始**/
    private static final int MSG_WHAT_LOAD_START = 0x01;
    /**下载完成**/
    private static final int MSG_WHAT_LOADED = 0x02;
    /**下载中**/
    private static final int MSG_WHAT_LOADING = 0x03;
    /**下载失败**/
    private static final int MSG_WHAT_LOAD_FAILED = 0x04;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DownloadManager instance = null;
    /**
     * Messages carry the tag in obj and, for progress, the percentage in arg1; tying the Handler
     * to the main looper moves every callback off the worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(mLoadedListeners != null){
                String tag;
                switch (msg.what) {
                    case MSG_WHAT_LOAD_START:
                        tag = (String)msg.obj;
                        for(OnDownloadListener l : mLoadedListeners){
                            l.onLoadStart(tag);
                        }
                        break;

                    case MSG_WHAT_LOADING:
                        tag = (String)msg.obj;
                        int percentage = msg.arg1;
                        for(OnDownloadListener l : mLoadedListeners){
                            l.onLoading(tag, percentage);
                        }
                        break;

                    case MSG_WHAT_LOADED:
                        tag = (String)msg.obj;
                        for(OnDownloadListener l : mLoadedListeners){
                            l.onLoaded(tag);
                        }
                        break;

                    case MSG_WHAT_LOAD_FAILED:
                        tag = (String)msg.obj;
                        for(OnDownloadListener l : mLoadedListeners){
                            l.onLoadFailed(tag);
                        }
                        break;
                }
            }
        }
    };
    /**下载器**/
    private Map<String,DownloadInfo> loadMap=new HashMap<String,DownloadInfo>();
    /**
     * A copy-on-write list lets register and unregister run from any thread while handleMessage
     * iterates it.
     */
    private List<OnDownloadListener> mLoadedListeners = new CopyOnWriteArrayList<OnDownloadListener>();
    /**
     * True from the moment a worker is started until that worker sees an empty map; it is only
     * read and written under the instance lock.
     */
    private volatile boolean isLoading=false;
    /**
     * Closed and cleared by download() when it finds the map empty.
     */
    private Socket downloadSocket;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager(){

    }

    /**
     * Returns a failed BaseInfo (code 0) when the tag is already queued or downloading, otherwise
     * queues the task and returns success (code 1). For example, the first call on an idle manager
     * sees count 1 with isLoading false and starts a worker, while a second call during that
     * download only adds its entry for the running worker to pick up later.
     */
    public BaseInfo addToDownload(final String tag,final String mediaId,final String savePath){
        BaseInfo baseInfo=null;
        int count=0;
        boolean startWorker=false;
        synchronized (this) {
            if(loadMap.containsKey(tag)){
                baseInfo = new BaseInfo(false, "已经有相同tag的任务存在", 0);
            }else {
                DownloadInfo downloadInfo = new DownloadInfo(tag, mediaId, savePath);
                loadMap.put(tag, downloadInfo);
                count=loadMap.size();
                baseInfo = new BaseInfo(true, "", 1);
            }
            // count stays 0 for a rejected duplicate, so that call never starts a worker.
            if (!isLoading&&count!=0) {
                isLoading=true;
                startWorker=true;
            }
        }
        // The thread is started outside the lock, so callers do not hold the monitor while it
        // spins up.
        if (startWorker) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size;
                    synchronized(DownloadManager.this) {
                        size=loadMap.size();
                        // The size check and the clearing of isLoading share one lock. A
                        // concurrent addToDownload therefore either adds its entry before the
                        // check, which keeps this loop going, or sees isLoading false and starts a
                        // new worker.
                        if(size==0) isLoading=false;
                    }
                    while (size!=0) {
                        download();
                        synchronized(DownloadManager.this) {
                            size=loadMap.size();
                            if(size==0) isLoading=false;
                        }
                    }
                }
            }).start();
        }
        return baseInfo;
    }

    /**
     * Takes one entry, downloads it without holding the lock, then removes it. Because the entry
     * stays in loadMap until the end, a duplicate tag stays rejected for the whole download.
     * HashMap iteration order decides which task is taken, so tasks do not necessarily run in the
     * order they were added.
     */
    private void download(){
        String tag=null;
        String mediaId=null;
        String fileSavePath=null;
        synchronized (this) {
            if(loadMap.size()!=0) {
                Iterator<Map.Entry<String, DownloadInfo>> iter = loadMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, DownloadInfo> info = iter.next();
                    tag = info.getKey();
                    DownloadInfo downloadInfo = info.getValue();
                    mediaId = downloadInfo.getMediaId();
                    fileSavePath = downloadInfo.getSavePath();
                    // Only the first entry is needed per call; the loop exists just to reach it.
                    break;
                }
            }else{
                // An empty map means there is nothing to do, so the socket is released and nothing
                // is removed.
                try {
                    if(downloadSocket!=null){
                        downloadSocket.close();
                        downloadSocket=null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        // When mediaId or the save path is null, no listener is notified, but the entry is still
        // removed below so the worker does not loop on it forever.
        if(mediaId!=null&&fileSavePath!=null) {
            boolean isLoaded = false;

            Message msg = mHandler.obtainMessage();
            msg.what = MSG_WHAT_LOAD_START;
            msg.obj = tag;
            msg.sendToTarget();

            // Each attempt that fails has already deleted its partial file and closed its socket
            // inside downloadFile, so the next try starts fresh.
            for (int i = 0; i < 3; i++) {
                Connection.getInstance().print("DownloadManager", "try downloading:" + i);
                isLoaded = downloadFile(downloadSocket, mediaId, fileSavePath, tag);
                if (isLoaded) {
                    break;
                }
            }

            if (isLoaded) {
                msg = mHandler.obtainMessage();
                msg.what = MSG_WHAT_LOADED;
                msg.obj = tag;
                msg.sendToTarget();
            } else {
                // The file is deleted again here in case an attempt left it behind before
                // onLoadFailed is posted.
                File file=new File(fileSavePath);
                if(file.exists()) file.delete();
                msg = mHandler.obtainMessage();
                msg.what = MSG_WHAT_LOAD_FAILED;
                msg.obj = tag;
                msg.sendToTarget();
            }
        }
        // Removal happens after the result message is posted, so the tag cannot be reused until
        // listeners have been queued the outcome.
        synchronized (this) {
            loadMap.remove(tag);
        }
    }

    /**
     * Sends a message of type 2001 carrying fileId as field 1, then expects a 4-byte big-endian
     * length followed by the file bytes until the stream ends. It returns true only when at least
     * that many bytes were written, and any exception produces false after the stream is closed,
     * the file deleted and the socket closed.
     */
    private boolean downloadFile(Socket downloadSocket,String fileId,String fileSavePath,String tag){
        File file=null;
        FileOutputStream fos = null;
        try{
            DataInputStream dis = null;
            DataOutputStream dos = null;
            if (downloadSocket==null) {
                // This rebinds only the parameter; the downloadSocket field keeps its previous
                // value.
                downloadSocket = new Socket("p2.netfile.example", 8260);
            }
            dis = new DataInputStream(
                    downloadSocket.getInputStream());
            dos = new DataOutputStream(downloadSocket.getOutputStream());
            ByteBuffer buffer = ByteBuffer
                    .allocate(Global.DEFAULT_ENCODED_SIZE);
            Encoder.encodeMagicNum(buffer);
            Encoder.encodeInt32(buffer, Global.msgTypeTag, 2001);
            Encoder.encodeObject(buffer, 1, fileId);

            Encoder.encodeEndDiv(buffer);
            SocketSender.send(dos, buffer.array(), 0, buffer.position());
            file=new File(fileSavePath);
            // Missing parent directories are created first, because createNewFile would otherwise
            // fail.
            if(!file.exists()){
                File parent=file.getParentFile();
                if(!parent.exists()){
                    parent.mkdirs();
                }
                file.createNewFile();
            }
            // Opening without append truncates any existing file at this path.
            fos = new FileOutputStream(file);
            int fileLen=-1;
            byte[] buff = new byte[4];
            dis.readFully(buff, 0, buff.length);
            // Assembles a big-endian int, for example bytes 00 00 10 00 give 4096. A first byte of
            // 0x80 or more makes the value negative, which is rejected below.
            fileLen =
                    ((buff[0] & 0xff) << 24              ) |
                            ((buff[1] & 0xff) << 16			     ) |
                            ((buff[2] & 0xff) << 8 				 ) |
                            ((buff[3] & 0xff)					 );
            if(fileLen<0) throw new IOException("invalid file length");
            // A length of zero writes nothing and still counts as success, leaving an empty file.
            if(fileLen>0){
                int readed = 0;
                byte readData[] = new byte[1024*4];
                // divSize is the byte count per percent. For example, with fileLen 250000 it is
                // 2500, so after 12288 bytes the percentage is 12288/2500 = 4. Files under 100
                // bytes give 0 and skip progress at the continue below, avoiding a division by
                // zero.
                int divSize=fileLen/100;
                int writedFileSize=0;
                int lastPostPercentage=-1;
                // Reading stops only at end of stream, not at fileLen, so every byte the server
                // sends before closing is written.
                while (((readed=dis.read(readData,0,readData.length))!=-1)){
                    fos.write(readData, 0, readed);
                    writedFileSize+=readed;

                    if(divSize==0) continue;

                    int percentage=writedFileSize/divSize;
                    // Only a change of whole percent is posted, and never 100, which keeps the
                    // Handler from being flooded with one message per 4 KB read.
                    if(lastPostPercentage!=percentage&&percentage<100){
                        lastPostPercentage=percentage;

                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_WHAT_LOADING;
                        msg.obj = tag;
                        msg.arg1 = percentage;
                        msg.sendToTarget();
                    }
                }
                // A stream that ends early throws, so the catch deletes the partial file and the
                // caller retries.
                if(writedFileSize<fileLen) throw new IOException("incomplete file");
            }
            fos.flush();
            fos.close();
            downloadSocket.close();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if(file!=null&&file.exists()) file.delete();
            if(downloadSocket!=null){
                try {
                    downloadSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        }
    }

    public void register(OnDownloadListener l){
        mLoadedListeners.add(l);
    }

    public void unregister(OnDownloadListener l){
        if(mLoadedListeners.contains(l)){
            mLoadedListeners.remove(l);
        }
    }

}
