package com.mivaro.snmessenger.lendcar;

import android.content.Context;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.entity.http.LendCarReportEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.BasicSecurity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The car-lending records kept on the device until they reach the server. Each record is a file
 * in the app's "lendcar" folder; after login, while the lend-car function is on, every record is
 * encrypted and reported, and a reported record is deleted. A record that fails stays for the next
 * login.
 */
public final class LendCarFileManager {
    private static final String TAG = "LendCarFileManager";
    private static final String DIR_NAME = "lendcar";

    private static final LendCarFileManager INSTANCE = new LendCarFileManager();

    private LendCarFileManager() {
    }

    public static LendCarFileManager getInstance() {
        return INSTANCE;
    }

    /** The folder of records waiting to be reported. */
    public File getRecordDir() {
        Context context = SnApp.getAppContext();
        return new File(context.getFilesDir(), DIR_NAME);
    }

    /**
     * Reports the waiting records; runs on the login thread.
     */
    public void encryptDataAndUploadIfNecessary() {
        if (!FunctionManager.isFunctionEnabled(FunctionManager.FUNCTION_LEND_CAR)) {
            return;
        }
        File[] records = getRecordDir().listFiles();
        if (records == null) {
            return;
        }
        for (File record : records) {
            if (!record.isFile()) {
                continue;
            }
            try {
                String content = BasicSecurity.stringEncodeV1(read(record));
                LendCarReportEntity result = HttpExecutorManager.lendCarReport(content);
                if (result != null && result.getCode() == 0 && !record.delete()) {
                    LogX.w(TAG, "cannot delete the reported record " + record.getName());
                }
            } catch (IOException e) {
                LogX.e(TAG, e);
            }
        }
    }

    private static String read(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
