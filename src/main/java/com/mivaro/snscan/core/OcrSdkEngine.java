/*
 * Wraps a native QR decoder as a lazily created singleton. initEngine builds a model directory
 * under the app cache dir. A task then copies the bundled "hps_models" assets there and, only if
 * every file is in place, passes that directory and the debug flag to QRDecoder.initEngine. Each
 * copied file's MD5 is saved in the "SP_OCR_ENGINE" preferences, so matching files are skipped on
 * later starts. The stored init code is shared state: 0 makes later initEngine calls answer at
 * once, and releaseEngine sets it to 1 so init can run again. Scan calls forward straight to the
 * decoder.
 */
package com.mivaro.snscan.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.snscan.entry.QBarEntry;
import com.mivaro.snscan.utils.FileUtils;
import com.mivaro.snscan.utils.LogUtils;
import com.mivaro.snscan.utils.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * JNI接口类
 **/
public class OcrSdkEngine implements InternalSdkListener {
    private static final String TAG = "OcrSdkEngine";

    private static OcrSdkEngine instance;

    // JNI Handel
    private QRDecoder qrDecoder;

    // 是否已经把ocrModel写入磁盘
    private boolean writeOcrModelSuccess;

    //初始化成功和失败标志位
    private int initSuccess;

    private SharedPreferences spUtils;

    private SharedPreferences.Editor edit;

    // OCR模型文件路径
    private String ocrModelPath;

    private boolean isDebug = false;

    /**
     * 构造函数
     */
    private OcrSdkEngine() {
        //修改成功的标志位为-1
        writeOcrModelSuccess = false;
        // -1 means init never ran, 0 is success, and 1 marks a failed model write or a release.
        // Any other value comes from the native init.
        initSuccess = -1;
        qrDecoder = new QRDecoder();
    }

    /**
     * 获取本类实例
     *
     * @return 本类实例
     */
    public static synchronized OcrSdkEngine getInstance() {
        // Because the method is synchronized, concurrent first calls still create a single
        // instance.
        if (instance == null) {
            instance = new OcrSdkEngine();
        }
        return instance;
    }

    /**
     * 写入模型文件
     *
     * @param context env
     * @return do it success, false in failure
     */
    private boolean writeModel(Context context) {
        // Once one pass has copied every file, later calls in this process skip the asset check
        // entirely.
        if (!writeOcrModelSuccess) {
            try {
                writeOcrModelSuccess = writeModelFile(context, ocrModelPath, "hps_models");
                if (!writeOcrModelSuccess) {
                    return false;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * 写入模型文件
     *
     * @param context   env
     * @param desPath   目标文件路径
     * @param assetPath 源文件路径
     * @return do it success, false in failure
     */
    private boolean writeModelFile(Context context, String desPath, String assetPath) throws IOException {
        /*
         * Asset绝对路径，存于assets目录下
         */
        File desFile = new File(desPath);
        // This fails when the directory cannot be made, for example when a plain file of that name
        // is in the way.
        boolean writeSuccess = FileUtils.createOrExistsDir(desFile);
        if (!writeSuccess) {
            LogUtils.e(TAG, "model file write fail.please check write Permission or exist file with the same name:$desPath.");
            return false;
        }
        String[] fileNames = context.getAssets().list(assetPath);
        // A missing or empty asset folder counts as failure, so init reports code 1.
        if (fileNames == null || fileNames.length <= 0) {
            return false;
        }
        int writeSuccessFileCount = 0;
        // The MD5 saved under each asset name decides whether that file must be copied again.
        spUtils = context.getSharedPreferences("SP_OCR_ENGINE", Context.MODE_PRIVATE);
        edit = spUtils.edit();
        for (String file : fileNames) {
            File mFile = new File(desFile, file);
            // A file is skipped only if it is a non-empty regular file whose digest equals the
            // saved one. An asset with no saved entry is compared against the default "-1".
            if (mFile.isFile() && mFile.length() > 0
                    && TextUtils.equals(FileUtils.getFileMD5ToString(mFile), spUtils.getString(file, "-1"))) {
                writeSuccessFileCount++;
                // 已存在相同的md5的资源文件
                continue;
            }
            // The copy uses 1 KB chunks until read returns -1 at end of stream.
            InputStream is = context.getAssets().open(assetPath + "/" + file);
            FileOutputStream fos = new FileOutputStream(mFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                }
                fos.write(buffer, 0, read);
            }
            fos.flush();
            is.close();
            fos.close();
            LogUtils.d(TAG, "write file $it success!");
            writeSuccessFileCount++;
            // The digest is taken from the file just written, so the next run can skip it.
            edit.putString(file, FileUtils.getFileMD5ToString(mFile));
        }
        // The result is true only when every listed asset was either skipped or written.
        edit.apply();
        return writeSuccessFileCount == fileNames.length;
    }

    /**
     * 设置debug模式
     *
     * @param debug true 为Debug模式，false 为Runtime模式
     * @return {@link OcrSdkEngine#this}
     */
    public OcrSdkEngine setDebug(boolean debug) {
        // isDebug is later passed to the native init. LogUtils turns all of its levels on or off
        // together.
        isDebug = debug;
        LogUtils.setDEBUG(debug);
        return this;
    }


    /**
     * 初始化引擎，写入模型文件后调用JNI接口
     *
     * @param context 上下文环境
     * @param listener    监听器
     */
    public void initEngine(final Context context, final InternalSdkListener listener) {
        final File fileRoot = context.getCacheDir();
        // The path is set on every call, before the already-initialized check, so writeModel never
        // sees it unset. Its form is <cacheDir>/snHps/hps_models/.
        ocrModelPath = fileRoot.toString() + File.separator + "snHps" + File.separator + "hps_models" + "/";
        // Only 0 short-circuits. After a failure or a release, a new call repeats the whole init.
        if (initSuccess == 0) {
            LogUtils.w(TAG, "SdkEngine has been init, please don't init it again. If you need retry init,please priority call #releaseEngine().");
            listener.onInitResponse(initSuccess);
            return;
        }
        // The work is handed to TaskExecutor, and the listener receives the code from inside the
        // task, once per call.
        new TaskExecutor().executeTask(new Runnable() {
            @Override
            public void run() {
                // If the models cannot be written, the task reports 1 without calling into the
                // decoder.
                if (!writeModel(context)) {
                    LogUtils.e(TAG, "Models写入失败");
                    initSuccess = 1;
                    listener.onInitResponse(initSuccess);
                    return;
                }
                initSuccess = qrDecoder.initEngine(ocrModelPath, isDebug);
                listener.onInitResponse(initSuccess);
            }
        });
    }

    /**
     * 返回上一次扫码的结果
     *
     * @return 条码识别结果集合
     */
    public ArrayList<QBarEntry> obtainMultiQBar() {
        // Returns the decoder's result list from the last processed frame.
        return qrDecoder.obtainMultiQBar();
    }

    /**
     * 扫码接口，处理图像
     *
     * @param data          图像data，byte[]类型
     * @param width         图像宽，原始width
     * @param height        图像高，原始height
     * @param rotationAngle 图像旋转角度
     * @return tag
     */
    public int processScanQR(byte[] data, int width, int height, int rotationAngle) {
        return qrDecoder.processScanQR(data, width, height, rotationAngle);
    }

    /**
     * 释放引擎
     *
     * @return 释放结果
     */
    public int releaseEngine() {
        // Setting 1 lets the next initEngine run again instead of returning early.
        initSuccess = 1;
        return qrDecoder.releaseEngine();
    }

    /**
     * This is empty; init results go to the listener passed into initEngine instead.
     */
    @Override
    public void onInitResponse(int errorCode) {
    }
}
