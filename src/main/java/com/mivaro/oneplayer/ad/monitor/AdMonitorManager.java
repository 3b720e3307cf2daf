/*
 * Keeps monitor URLs on disk, one file per URL, so they can be sent later, and drops entries not
 * written on the current day. save stores a JSON record of the URL and today's date, 3DES-encoded
 * with ThreeDESUtil and then URI-encoded, in a file named after the URL's hash. send walks that
 * directory, reverses both encodings and passes each record through parseUrl, which returns the
 * URL only for today's records and queues delete for older ones. save, delete and send each run
 * their file work as a task on ThreadPool, so callers return before that work happens.
 */
package com.mivaro.oneplayer.ad.monitor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.oneplayer.ad.common.AdUtils;
import com.mivaro.oneplayer.ad.common.vast.SendMonitorRequest;
import com.mivaro.oneplayer.commonutils.file.DirectoryManager;
import com.mivaro.oneplayer.utils.encryptutils.ThreeDESUtil;
import com.mivaro.oneplayer.utils.executor.ThreadPool;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AdMonitorManager {
    /**
     * Used by send when issuing monitor requests.
     */
    public Context context;

    public AdMonitorManager(Context context) {
        this.context = context;
    }

    /**
     * Eight-digit year, month and day stamp in the default time zone; records compare by this
     * string, so a record counts as current only until local midnight.
     */
    private String getDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(new Date());
    }

    public final String buildFilePath(String url) {
        // The file name is String.hashCode in decimal and may be negative, so two URLs with equal
        // hash codes share one file and the later save replaces the earlier record.
        String fileName = "" + url.hashCode();
        return DirectoryManager.getAdMonitorPath() + "/" + fileName;
    }

    public final String wrapInfo(String url) {
        // Builds the record by string concatenation; parseUrl reads it back with JSONObject using
        // the same two keys, time and url.
        String info = "{";
        info += "\"time\":\"" + getDate() + "\",";
        info += "\"url\":\"" + url + "\"";
        info += "}";
        return info;
    }

    public final String parseUrl(String jsonString) {
        try {
            JSONObject jObj = new JSONObject(jsonString);
            String date = jObj.optString("time");
            String monitorUrl = jObj.optString("url");
            // Example: a record saved the previous day has a different stamp, so its file is
            // queued for deletion and "" is returned, which send treats as nothing to send.
            if (date.equals(getDate())) {
                return monitorUrl;
            } else {
                delete(monitorUrl);
            }
        } catch (Exception e) {
            // A record that fails to parse yields "" and its file is left in place.
            LogUtils.error("adlog monitor parse info error: " + e);
        }

        return "";
    }

    public void save(final String url) {
        ThreadPool.add(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonString = wrapInfo(url);

                    String filePathString = buildFilePath(url);
                    if (TextUtils.isEmpty(filePathString)) {
                        LogUtils.error("adlog monitor save filePathString " + filePathString);
                        return;
                    }

                    File writenFile = new File(filePathString);
                    // An existing file for this URL is deleted and recreated, so the new record
                    // replaces the old one instead of being added to it.
                    if (writenFile.exists()) {
                        writenFile.delete();
                    }
                    writenFile.createNewFile();

                    if (!writenFile.exists() || !writenFile.canWrite()) {
                        LogUtils.error("adlog monitor save writenFile.exists(): " + writenFile.exists() + " writenFile.canWrite(): " + writenFile.canWrite());
                        return;
                    }

                    LogUtils.info("adlog monitor save jsonString: " + jsonString);

                    // send must undo these steps in reverse order: URL-decode first, then
                    // ThreeDESUtil.Decode with the same second argument.
                    String encrpy = ThreeDESUtil.Encode(jsonString, 5);
                    if (TextUtils.isEmpty(encrpy)) {
                        return;
                    }

                    encrpy = Uri.encode(encrpy, "utf-8");
                    if (TextUtils.isEmpty(encrpy)) {
                        return;
                    }

                    AdUtils.saveFile(encrpy, writenFile, false);

                } catch (Exception e) {
                    LogUtils.error("adlog monitor save info error: " + e);
                }
            }
        });

    }

    public void delete(final String url) {
        // Removes the file for one URL; an absent or unreadable file is only logged.
        ThreadPool.add(new Runnable() {
            @Override
            public void run() {
                try {
                    String filePathString = buildFilePath(url);
                    if (TextUtils.isEmpty(filePathString)) {
                        LogUtils.error("adlog monitor delete filePathString " + filePathString);
                        return;
                    }

                    File readFile = new File(filePathString);
                    if (!readFile.exists() || !readFile.canRead()) {
                        LogUtils.error("adlog monitor delete readFile.exists(): " + readFile.exists() + " readFile.canRead(): " + readFile.canRead());
                        return;
                    }

                    if (readFile.exists()) {
                        LogUtils.info("adlog monitor delete file " + filePathString);
                        readFile.delete();
                    }
                } catch (Exception e) {
                    LogUtils.error("adlog monitor delete info error: " + e);
                }
            }
        });
    }

    public void send() {
        ThreadPool.add(new Runnable() {
            @Override
            public void run() {
                try {
                    // The directory itself is listed, and each regular file in it is read as one
                    // saved record.
                    String filePathString = DirectoryManager.getAdMonitorPath();
                    if (TextUtils.isEmpty(filePathString)) {
                        LogUtils.error("adlog monitor send filePathString " + filePathString);
                        return;
                    }

                    File readFile = new File(filePathString);
                    if (!readFile.exists() || !readFile.canRead()) {
                        LogUtils.error("adlog monitor send readFile.exists(): " + readFile.exists() + " readFile.canRead(): " + readFile.canRead());
                        return;
                    }

                    File[] childFiles = readFile.listFiles();
                    for (File childFile : childFiles) {

                        if (childFile.isDirectory()) {
                            continue;
                        }

                        String jsonString = AdUtils.getFileContent(childFile);
                        if (TextUtils.isEmpty(jsonString)) {
                            continue;
                        }

                        // Undoes save's steps in reverse: the URI encoding first, then the 3DES
                        // encoding.
                        jsonString = URLDecoder.decode(jsonString, "utf-8");
                        if (TextUtils.isEmpty(jsonString)) {
                            continue;
                        }

                        jsonString = ThreeDESUtil.Decode(jsonString, 5);
                        LogUtils.info("adlog monitor send jsonString: " + jsonString);

                        // Sent files are not removed in this pass; only records from earlier days
                        // are deleted, through parseUrl.
                        String monitorUrl = parseUrl(jsonString);
                        if (!TextUtils.isEmpty(monitorUrl)) {
                            SendMonitorRequest.sendMonitor(context, monitorUrl, true);
                        }
                    }
                } catch (Exception e) {
                    // The catch sits outside the loop, so an exception on one file ends the pass
                    // for the files after it.
                    LogUtils.error("adlog monitor send info error: " + e);
                }
            }
        });
    }
}
