/*
 * Runs one background thread per manager that works through a queue of LocalResource items. The
 * head item is downloaded to downloadDir/<sourceId>.zip, checked against its MD5, unzipped into
 * downloadDir/<sourceId>, then reported through ResDownloadComplete and removed from the queue.
 * Items whose downLimit does not match netType move to retryList until startTaskForNetChange puts
 * them back. A failure leaves the item at the head and uses up one of the retries shared by all
 * items. setDownloadDir and setCurrentNetType must be called before the worker reaches tasks that
 * need them.
 */
package com.mivaro.mobile.epa.redpacket.webview.resourcecache;

import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.mobile.epa.redpacket.webview.SmartUpdate;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 静态资源下载管理器
 */
public class LocalResourceDownloadManager {
    /**
     * 单例
     */
    public static LocalResourceDownloadManager instance;

    /**
     * Static, so every instance shares it. The worker loop checks it once per pass,
     * notifyDownloadStop clears it, and each getInstance call sets it again.
     */
    public static boolean downloadRunning = true;
    /**
     * 将会下载的静态资源列队
     */
    public List<LocalResource> pendingTasks = null;
    /**
     * 下载服务线程
     */
    public Thread workerThread = null;
    /**
     * 因网络类型限制暂缓下载的列表
     */
    public List<LocalResource> retryList = null;
    /**
     * 下载结果监听
     */
    public ResDownloadComplete listener = null;
    /**
     * 当前网络类型
     */
    public String netType;
    /**
     * 重试次数
     */
    public int retryCount = 3;
    /**
     * 资源所在文件夹
     */
    public String downloadDir;

    public void setDownloadDir(String dir) {
        this.downloadDir = dir;
    }

    public LocalResourceDownloadManager() {
        pendingTasks = new ArrayList<LocalResource>();
    }

    public void setDownloadListener(ResDownloadComplete l) {
        listener = l;
    }

    /**
     * 获取实例
     */
    public static LocalResourceDownloadManager getInstance() {
        if (instance == null) {
            instance = new LocalResourceDownloadManager();
        }
        // markRunning runs on every call, so fetching the instance undoes an earlier
        // notifyDownloadStop.
        instance.markRunning();
        return instance;
    }

    /**
     * 添加一个下载任务
     * 
     * @param src 静态资源
     */
    public void addDownloadTask(LocalResource src) {

        // This lock pairs with the removals in the worker and in startTaskForNetChange.
        // startWorker runs on every add but starts a thread only when none is alive.
        synchronized (pendingTasks) {
            if (pendingTasks != null) {
                pendingTasks.add(src);
                startWorker();
            }
        }
    }

    public final void markRunning() {
        downloadRunning = true;
    }

    /**
     * There is at most one worker per instance. While that thread is still alive, this returns at
     * once; a thread that has ended is replaced by a new one.
     */
    public final void startWorker() {
        if (workerThread != null && workerThread.isAlive()) {
            return;
        }

        workerThread = new Thread() {
            @Override
            public void run() {
                // Gives the worker thread a Looper, which Android requires before a Handler can be
                // created on it; Looper.loop() is never called here.
                Looper.prepare();
                while (downloadRunning) {
                    // An empty queue or a retry count of zero parks the worker in 5-second sleeps.
                    // With retries at zero nothing is downloaded until startTaskForNetChange
                    // resets them to 3.
                    if (pendingTasks.size() == 0 || retryCount == 0) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                        }
                        continue;
                    }

                    // The head is read but not removed. It leaves the queue only when its address
                    // is empty, when it is deferred for the network, or after a successful unzip,
                    // so a failed item is retried on the next pass.
                    LocalResource src = pendingTasks.get(0);

                    if (src == null) {
                        continue;
                    }

                    // This runs on every attempt for the item, retries included.
                    if ("0".equals(src.getPackageType()) && listener != null) {
                        listener.clearOneResource(src.getSourceId());
                    }
                    // 下载资源
                    String url = src.getAddress();
                    if (TextUtils.isEmpty(url)) {

                        // An item without an address is dropped without notifying the listener.
                        synchronized (pendingTasks) {

                            if (pendingTasks != null && pendingTasks.contains(src)) {
                                pendingTasks.remove(src);
                            }
                            continue;
                        }
                    }

                    String downLimit = src.getDownLimit();
                    // netType is matched as a substring of the lowercased limit: with downLimit
                    // "WIFI", netType "wifi" goes ahead while "4g" defers the item. netType must
                    // already be set, since contains(null) throws.
                    if (!TextUtils.isEmpty(downLimit)
                            && !downLimit.toLowerCase().contains(netType)) {
                        synchronized (pendingTasks) {
                            if (retryList == null) {
                                retryList = new ArrayList<LocalResource>();
                            }
                            retryList.add(src);

                            if (pendingTasks != null && pendingTasks.contains(src)) {
                                pendingTasks.remove(src);
                            }
                        }

                        if (listener != null) {
                            listener.needCheckNetwork();
                        }
                        continue;
                    }

                    InputStream inputStream = null;
                    FileOutputStream fos = null;
                    BufferedInputStream bis = null;
                    DefaultHttpClient client = null;
                    try {
                        client = new DefaultHttpClient();
                        HttpGet request = new HttpGet(url);
                        HttpResponse httpResponse = CustomStatisticsProxy.execute_SNIn(client, request);
                        // A non-200 status becomes an IOException, so it takes the same retry path
                        // as a network error.
                        if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                            throw new IOException("HTTP " + httpResponse.getStatusLine().getStatusCode());
                        }

                        inputStream = httpResponse.getEntity().getContent(); // 获得流

                        // 无内容时直接校验已有文件
                        if (null != inputStream) {
                            // 创建零时文件
                            String tempDownloadDir = downloadDir;
                            // This overwrites any earlier archive for the same id; the MD5 check
                            // below rebuilds the same path from downloadDir and sourceId.
                            File file = new File(tempDownloadDir, src.getSourceId() + ".zip");
                            fos = new FileOutputStream(file);
                            bis = new BufferedInputStream(inputStream);

                            int len = -1;

                            byte[] buffer = new byte[1024];

                            while ((len = bis.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }

                            inputStream.close();
                        }
                    } catch (Exception e1) {

                        // retryCount is one counter for all items, not one per item: three failed
                        // passes in a row, on any items, take it from 3 to 0 and park the worker.
                        if (retryCount > 0) {
                            retryCount--;
                        }
                        
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                            }
                        }

                        if (bis != null) {
                            try {
                                bis.close();
                            } catch (IOException e) {
                            }
                        }

                        // The finally block still runs before the loop continues, and it also
                        // shuts down the client.
                        continue;
                    }finally{
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                            }
                        }

                        if (bis != null) {
                            try {
                                bis.close();
                            } catch (IOException e) {
                            }
                        }

                        if (client != null) {
                            // Each attempt creates its own client, so its connections are released
                            // here whether the download succeeded or not.
                            client.getConnectionManager().shutdown();
                        }
                    }
                    // 下载完成
                    // 1.校验MD5
                    boolean isRdy = false;
                    String md5Str = src.getMd5();
                    String filePath = downloadDir + "/" + String.valueOf(src.getSourceId()) + ".zip";
                    try {
                        // A check that throws counts as a failed attempt, the same as a mismatch
                        // below.
                        isRdy = SmartUpdate.checkMd5(filePath, md5Str);
                    } catch (Exception e) {

                        if (retryCount > 0) {
                            retryCount--;
                        }

                        continue;
                    }

                    // On a mismatch the archive stays on disk and is overwritten by the next
                    // attempt for this item.
                    if (!isRdy) {
                        if (retryCount > 0) {
                            retryCount--;
                        }
                        continue;
                    }

                    ZipInputStream zis = null;
                    FileInputStream fis = null;

                    String targetDir = "";
                    // 解压
                    if (isRdy) {
                        targetDir = downloadDir + "/" + String.valueOf(src.getSourceId());
                        File tempDir = new File(targetDir);
                        if (!tempDir.exists()) {
                            // mkdir creates one level only, so downloadDir itself must already
                            // exist.
                            tempDir.mkdir();
                        }
                        try {

                            ZipEntry zipEntry = null;
                            fis = new FileInputStream(filePath);
                            zis = new ZipInputStream(new BufferedInputStream(fis));
                            byte[] buffer = new byte[1024];
                            int len = -1;
                            while ((zipEntry = zis.getNextEntry()) != null) {
                                String entryName = zipEntry.getName();

                                // Directory entries are skipped; the parent directories of each
                                // file are created just before that file is written.
                                if (zipEntry.isDirectory()) {
                                    continue;
                                }
                                File outFile = new File(targetDir, entryName);
                                // Entries whose canonical path falls outside targetDir are
                                // skipped. For example, an entry named "../a.js" resolves to
                                // downloadDir/a.js, which lacks the targetDir prefix.
                                if (!outFile.getCanonicalPath().startsWith(
                                        tempDir.getCanonicalPath() + File.separator)) {
                                    continue;
                                }
                                outFile.getParentFile().mkdirs();
                                FileOutputStream fosT = new FileOutputStream(outFile);
                                // Each output file is closed even when reading its entry throws.
                                try {
                                    while ((len = zis.read(buffer)) != -1) {
                                        fosT.write(buffer, 0, len);
                                    }
                                } finally {
                                    fosT.close();
                                }
                                zis.closeEntry();

                            }
                            if (listener != null) {
                                // The listener hears of success before the archive is deleted and
                                // before the item is removed from the queue.
                                listener.resDownloadSuccess(src);
                            }
                            File zipfile = new File(filePath);
                            if (zipfile.exists()) {
                                zipfile.delete();
                            }
                            synchronized (pendingTasks) {

                                if (pendingTasks != null && pendingTasks.contains(src)) {
                                    pendingTasks.remove(src);
                                }
                            }

                        } catch (Exception e) {

                            // An unzip failure leaves the item at the head, and any files already
                            // extracted stay in targetDir.
                            if (retryCount > 0) {
                                retryCount--;
                            }

                            continue;
                        }finally{

                            if (zis != null) {
                                try {
                                    zis.close();
                                } catch (IOException e) {
                                }
                            }

                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
            }
        };
        workerThread.start();
    }

    /**
     * 暂停所有下载
     */
    public void notifyDownloadStop() {
        // This only clears the flag. A download in progress finishes its pass, and the thread ends
        // at the next check, so a later addDownloadTask can start a new one.
        downloadRunning = false;
    }

    public void setCurrentNetType(String type) {
        // The value is compared against the lowercased downLimit, so a lowercase value is
        // expected.
        netType = type;
    }

    /**
     * 重置重试次数，并将因网络类型暂缓的任务重新加入下载列队
     */
    public void startTaskForNetChange() {
        // Resets retries without the list lock, then appends deferred items to the end of the
        // queue. It starts no thread, so a worker must still be alive to pick them up.
        retryCount = 3;

        if (pendingTasks != null) {
            synchronized (pendingTasks) {
                if (retryList != null && retryList.size() > 0) {
                    pendingTasks.addAll(retryList);
                    retryList.clear();
                }
            }
        }

    }

    /**
     * 静态资源下载结果监听器
     */
    public interface ResDownloadComplete {

        /**
         * 完成下载
         * 
         * @param src 成功下载的资源
         */
        void resDownloadSuccess(LocalResource src);

        /**
         * 确认当前网络类型是否可以下载
         */
        void needCheckNetwork();

        /**
         * 清除缓存
         */
        void clearOneResource(int sourceId);
    }

}
