/*
 * Zips the top-level .log files in the app's external "maa" folder and sends the archive in an
 * HTTP PUT whose query string carries an HMAC-SHA1 signature. upload is the entry point: it checks
 * the network and a five-second gap since the last stored upload time on the caller's thread, then
 * runs the rest on TaskExecutor2's pool. isUploadNeeded, uploadFile and sign each write
 * resultMessage, whose text is passed to the listener at the end. The stored time is renewed only
 * after a 201 response.
 */
package com.mivaro.maa.upload;

import android.content.Context;
import android.util.Base64;

import com.mivaro.maa.MAAApi;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.log.Logger;
import com.mivaro.maa.util.NetworkUtil2;
import com.mivaro.maa.util.PrefsUtil;
import com.mivaro.maa.util.ZipUtil;
import com.mivaro.maa.thread.TaskExecutor2;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * sd日志上传客户端
 */
public class OssLogUploader {
    public static boolean enabled;

    public String appVersion = "";
    /**
     * Written by isUploadNeeded, uploadFile and sign on the worker thread and read when reporting
     * to the listener.
     */
    private String resultMessage;

    private static OssLogUploader instance;

    private String host = " https://ossup.example";
    /**
     * These three values are passed to sign as the MD5, content-type and header parts of the
     * signed text; sdossHeaders is also sent as a header.
     */
    private String contentMd5 = "";
    private String contentType = "";
    private String sdossHeaders = "";

    /**
     * bucketName and objectDirectory are used as they stand as the first two URL path segments;
     * accessKeyId goes into the query string, and secretKey's UTF-8 bytes are the HMAC key in
     * sign.
     */
    public String bucketName = "62445D445C445D435D43";
    public String objectDirectory = "5C445D435D435B445E446343";
    public String secretKey = "6241585F4D1E28F120574149628F278C6115BED6813EC464EAF57552A8571DF8B0E23739C55C9589699A3FB3C000EC1B38F12C5D023B52F2";
    public String accessKeyId = "603F70856420E83DC165C6315B7E502412D7898D4A6E7B4AA0E220B79D4494DA";

    /**
     * Overwritten from preferences at the start of each upload call.
     */
    public long lastUploadTime = 0;
    public Context context;
    
    public static OssLogUploader getInstance() {
    	if (instance == null) {
			synchronized (OssLogUploader.class) {
				if (instance == null) {
					instance = new OssLogUploader();
				}
			}
		}
    	return instance;
    }
    
    /**
     * Sums file lengths recursively and returns whole kilobytes, truncated: a top-level total of
     * 3,000 bytes gives 2. Each recursive call already returns kilobytes, which the parent adds to
     * its byte sum before dividing again.
     */
    private static long calculateDirSize(File pFile) throws Exception {
        long cSize = 0;
        File[] files = pFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                cSize += calculateDirSize(files[i]);
            } else {
                cSize += files[i].length();
            }
        }
        return cSize / 1024;
    }
    
    /**
     * Returns true only for an existing directory whose size in KB reaches
     * MAAGlobal.logFileUpSize; a missing or non-directory path returns false without touching
     * resultMessage.
     */
    public final boolean isUploadNeeded(File file) {
        try {
            if (file != null && file.exists() && file.isDirectory()) {
                long fileSize = calculateDirSize(file);
                boolean switchFlag = fileSize >= MAAGlobal.logFileUpSize;
                if (!switchFlag) {
                	// Because of truncation, any total under 1024 bytes also reports 0 and gives
                	// the no-files message.
                	if (fileSize == 0) {
                		resultMessage = "无上传文件";
                	} else {
                		resultMessage = "文件小于" + MAAGlobal.logFileUpSize + "K不上传";
                	}
                }
                Logger.info("OSSUploadClient", "文件: " + fileSize + "KB,阈值" + MAAGlobal.logFileUpSize + "KB");
                return switchFlag;
            }
        } catch (Exception e) {
            resultMessage = e.toString();
        }
        return false;
    }
    
    /**
     * 上传MAA日志接口
     */
    public final void upload(final MAAApi.MaaUploadListener maaUploadListener) {
        // 无网不执行上传
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            if (maaUploadListener != null) {
                maaUploadListener.onStatus(false, "无网不执行上传");
            }
            return;
        }

        // Default 0 makes the first interval very large, so the first call always passes this
        // check.
        lastUploadTime = (Long)PrefsUtil.get(context, "loglastuptime", 0L);
        // abs means a stored time up to five seconds in the future also blocks; a time 4,000 ms
        // ago is rejected, 6,000 ms ago proceeds.
        long interval = Math.abs(System.currentTimeMillis() - lastUploadTime);
        if (interval <= 5000) {
            Logger.debug("OSSUploadClient", "interval time too short");
            if (maaUploadListener != null) {
                maaUploadListener.onStatus(false, "upload interval time too short,please later");
            }
            return;
        }
        // getInstance builds the pool first, so execute queues the task there rather than starting
        // a bare thread.
        TaskExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File appBasePath = context.getExternalFilesDir("maa");
                boolean needUpload = isUploadNeeded(appBasePath);
                if (needUpload) {
                    // 找到所有日志文件
                    List<File> logFiles = new ArrayList<File>();
                    // Lists only the top level; files in subdirectories count toward the size
                    // check but are not zipped.
                    File[] files = appBasePath.listFiles();

                    for (File f : files) {
                        if (f.getName().endsWith(".log")) {
                            logFiles.add(f);
                        }
                    }

                    // Name is "sncronet_" + package + "_" + version name + "_" + appVersion + "_"
                    // + a yyyyMMddHHmmss stamp + ".zip", so two uploads in the same second produce
                    // the same name.
                    StringBuilder builder = new StringBuilder();
                    builder.append("sncronet_");
                    builder.append(context.getPackageName());
                    builder.append("_");
                    builder.append(NetworkUtil2.getVersionName(context));
                    builder.append("_");
                    builder.append(appVersion);
                    builder.append("_");
                    builder.append(getTimestamp());
                    builder.append(".zip");
                    String zipName = builder.toString();

                    File destZip = new File(context.getExternalFilesDir("maa"), zipName);

                    Logger.info("OSSUploadClient", "uploadFile:%s", zipName);

                    ZipUtil.zip(logFiles, destZip);

                    // uploadFile sets resultMessage to the response body on success or to the
                    // error text on failure, and the listener receives it below.
                    boolean isSuccess = uploadFile(destZip);
                    if (isSuccess) {
                        // 上传成功更新上该传时间
                        PrefsUtil.put(context, "loglastuptime", System.currentTimeMillis());
                        // 删除已经上传成功的日志文件
                        for (File f : logFiles) {
                            // Deletes every top-level .log file that went into the zip, except
                            // sncronet_1.log. The zip was created after the listing, so it
                            // is not in files and is removed separately below.
                            if (!f.getName().equals("sncronet_1.log")) {
                                // The result of delete is ignored, so a file that cannot be
                                // removed is zipped and uploaded again next time.
                                f.delete();
                            }
                        }
                        if (maaUploadListener != null) {
                            maaUploadListener.onStatus(true, resultMessage);
                        }
                    } else {
                        if (maaUploadListener != null) {
                            maaUploadListener.onStatus(false, "fail:" + resultMessage);
                        }
                    }
                    // 删除已经上传的包
                    destZip.delete();
                } else {
                    // Carries the message from isUploadNeeded, or whatever an earlier call left
                    // there when the directory is missing.
                    if (maaUploadListener != null) {
                        maaUploadListener.onStatus(false, resultMessage);
                    }
                }
            }
        });
    }

    /**
     * A new SimpleDateFormat is made on each call because that class is not thread-safe; the stamp
     * uses the default time zone.
     */
    public static String getTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        return format.format(calendar.getTimeInMillis());
    }
    
    /**
     * Builds host/bucket/objectDirectory/fileName with the signed query, sends one multipart part
     * containing the file bytes, and returns true only when the response code is 201; every
     * exception is caught and returns false.
     */
    public final boolean uploadFile(File file) {
        try {
            // 文件名
            String filePath = file.getName();

            // 文件对象在服务器的路径
            String ObjectKey="/"+objectDirectory+"/"+file.getName();
            String urlstr = host + "/" + bucketName + ObjectKey;

            // 有效时间-15分钟
            String expires = (System.currentTimeMillis()/1000+15*60)+"";
            // expires is epoch seconds plus 900: at 1,700,000,000 s it is "1700000900", and the
            // same string goes into the signature, the query and the Expires header.
            String signature = sign("PUT", contentMd5, contentType, expires, sdossHeaders, ObjectKey);
            // The signature comes back already URL-encoded from sign, so it is appended without
            // further encoding.
            String urlData = "?SDOSSAccessKeyId=" + accessKeyId + "&Expires=" + expires + "&Signature=" + signature;

            urlstr = urlstr + urlData;

            HttpURLConnection con = null;

            // 上传成功的响应码
            int RES_CODE = 201;

            String fix_single = "---------";
            // The boundary declared in Content-Type must match the delimiters written into the
            // body, which are built from the same pieces.
            String BOUNDARY = fix_single + "7d4a6d158c9";
            URL url = new URL(urlstr);
            con = (HttpURLConnection) url.openConnection();
            /* 允许Input、Output，不使用Cache */
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("PUT");
            con.setInstanceFollowRedirects(true);
            con.setConnectTimeout(20 * 1000);
            con.setReadTimeout(30 * 1000);
            con.setRequestProperty("Connection", "keep-alive");
            con.setRequestProperty("Charsert", "UTF-8");
            con.setRequestProperty("Expires", expires);
            con.setRequestProperty("CanonicalizedSDOSSHeaders", sdossHeaders);
            con.setRequestProperty("CanonicalizedResource", ObjectKey);
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            /* 设置DataOutputStream */
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            DataInputStream in = null;
            // Closes both streams and rethrows, so the outer catch logs the error and returns
            // false.
            try {

            //两个Enter，Enter是Http协议必须的哦。
            String strBuf = "\r\n" +
                    "--" + BOUNDARY + "--\r\n";
            // The closing delimiter: CRLF, then "--" + BOUNDARY + "--", then CRLF.
            byte[] foot = strBuf.getBytes();

            // Rebuilds the opening delimiter piece by piece; it equals "--" + BOUNDARY + CRLF.
            strBuf = "--";       //分隔符是由若干个横线和一串数字组成的字符串
            strBuf += fix_single;
            strBuf += "7d4a6d158c9\r\n";
            StringBuilder strBuf2 = new StringBuilder();
            //上边是头部信息，下边是文件内容。
            strBuf2.append(strBuf);
            strBuf2.append("Content-Disposition: form-data;name=\"file\";filename=\"");
            strBuf2.append(filePath);
            strBuf2.append("\"\r\n");
            strBuf2.append("Content-Type:application/octet-stream\r\n\r\n");
            ds.write(strBuf2.toString().getBytes());
            /* 取得文件的FileInputStream */
            in = new DataInputStream(new FileInputStream(file));

            int len ;
            byte[] buf = new byte[1024];

            // Copies the file in chunks of up to 1024 bytes; read returns -1 only at end of file.
            while ((len = in.read(buf)) != -1) {
                ds.write(buf, 0, len);
            }
            // Ends the file part before the closing delimiter is written.
            ds.write("\r\n".getBytes());


            //最后添加一些Footer。请记住，Enter是Http必须的。
            in.close();
            ds.write(foot);
            ds.flush();
            ds.close();
            } catch (Exception e) {
                if (in != null) {
                    in.close();
                }
                ds.close();
                throw e;
            }

            // Only 201 counts as success; any other code, 200 included, returns false with the
            // code in resultMessage.
            if (con.getResponseCode() == RES_CODE) {

                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line = null;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
                // The response lines are joined with "\n" and trimmed, so the listener gets the
                // body without a trailing newline.
                resultMessage = sb.toString().trim();
                Logger.info("OSSUploadClient", "文件上传成功！ " + resultMessage);
                return true;
            } else {
                resultMessage = "错误码：" + con.getResponseCode();
                Logger.info("OSSUploadClient", "文件上传失败！ " + resultMessage);
                return false;
            }
        } catch (Exception e) {
            Logger.error("OSSUploadClient", "文件上传失败：" + e.toString());
            resultMessage = "文件上传失败：" + e.toString();
            return false;
        }
    }

    /**
     * Signs Method, contentMd5, contentType and expires, each followed by "\n", then the headers
     * and resource with no separator; the HMAC-SHA1 result is Base64 encoded and then URL-encoded.
     * If an exception occurs before the Base64 step, it returns null and sets resultMessage.
     */
    private String sign(String Method, String contentMd5, String contentType, String expires, String CanonicalizedSDOSSHeaders, String CanonicalizedResource) {
        String resultStr = null;
        try {
            String toSign = Method + "\n" +
                    contentMd5 + "\n" +
                    contentType + "\n" +
                    expires + "\n" +
                    CanonicalizedSDOSSHeaders +
                    CanonicalizedResource;

            byte[] Text = (toSign).getBytes("UTF-8");
            byte[] Key = (secretKey).getBytes("UTF-8");

            SecretKeySpec signingKey = new SecretKeySpec(Key,"HmacSHA1");
            Mac mac = Mac.getInstance(signingKey.getAlgorithm());
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(Text);

            // base64-encode the hmac
            byte[] base64Binary = Base64.encode(rawHmac, Base64.NO_WRAP | Base64.DEFAULT);

            resultStr = new String(base64Binary, "UTF-8");
            String signature1 = URLEncoder.encode(resultStr,"UTF-8");
            return signature1;

        } catch (Exception e) {
            Logger.error("OSSUploadClient", "getSignature fail:" + e.toString());
            resultMessage = "签名失败";
        }
        return resultStr;
    }
}
