/*
 * Encrypts asset files or caller-supplied input streams into files under external storage, and
 * decrypts encrypted assets back, using the AES cipher that PBEWithSHAAndAES.createCipher builds
 * from a password. Encryption first checks its arguments, then the storage write permission, then
 * that external storage is mounted, and only then opens the output file. Data is piped in
 * 1024-byte chunks through a CipherOutputStream. Decryption wraps an asset stream in a
 * CipherInputStream, and the byte-array variant drains that stream into memory. Failures are
 * logged through CryptoLogger and reported as false or null rather than thrown.
 */
package com.mivaro.mobile.epa.symencrypt;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.mobile.epa.symencrypt.hex.CryptoLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

/**
 * 文件加解密功能的工具类
 *
 */
public class FileEncryptUtil {

    /**
     * 是否具有写权限
     *
     * @param mContext
     * @return
     */
    public static boolean hasWritePermission(Context mContext) {
        // Runtime permissions exist only from API 23 (M); below that the permission is granted at
        // install time, so the method reports true without checking.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                int writeResult = mContext.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                if (writeResult == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Any failure of the check itself is treated as no permission.
                CryptoLogger.logException(e);
                return false;
            }
        } else {
            return true;
        }
    }

    public static boolean isSdCardMounted() {
        // Starts false so that an exception from the storage-state query reports storage as
        // unavailable.
        boolean mounted = false;
        try {
            mounted = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
        } catch (Exception e) {
            CryptoLogger.logException(e);
        }
        return mounted;
    }

    /**
     * Returns the whole decrypted content as one array, or null if the stream could not be built
     * or reading fails. The full plaintext is held in memory, so a large asset costs its full size
     * in heap.
     */
    public static byte[] decryptFileFormAsset(Context context, final String password, final String assetPath) {
        InputStream inputStream = decryptFileFormAsset2InputStream(context, password, assetPath);
        if (inputStream == null) {
            return null;
        }
        byte[] rslt = null;
        ByteArrayOutputStream out = null;
        int dr = 0;
        byte[] buf = new byte[1024];
        try {
            out = new ByteArrayOutputStream();
            // read returns -1 at end of stream, which ends the loop; a 0-byte read writes nothing
            // and the loop continues. Decryption happens inside these reads.
            while ((dr = inputStream.read(buf)) >= 0) {
                CryptoLogger.d("FileEncrypt", "dr:" + dr);
                out.write(buf, 0, dr);
                out.flush();
            }
            // Only reached when the loop ends normally, so any exception while reading or
            // decrypting leaves rslt null.
            rslt = out.toByteArray();
        } catch (IOException e) {
            CryptoLogger.logException(e);
        } catch (Exception e) {
            CryptoLogger.logException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    CryptoLogger.logException(e);
                }
            }
            // The decrypting stream is closed here in every case, so this method both owns and
            // releases it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CryptoLogger.logException(e);
                }
            }
        }
        return rslt;
    }

    /**
     * 读取assets中的.enc文件，解密返回解密文件的inputStream
     *
     * @param context
     * @param password 密码
     * @param assetPath 文件路径 xxx.enc
     * @return 解密文件的inputStream
     */
    public static InputStream decryptFileFormAsset2InputStream(Context context, final String password, final String assetPath) {
        // Stays null for invalid arguments or any failure, so null is the only error signal to the
        // caller.
        CipherInputStream cipherInputStream = null;
        if (context == null || TextUtils.isEmpty(assetPath) || TextUtils.isEmpty(password)) {
            CryptoLogger.d("FileEncrypt", "参数不合法");
        } else {
            try {
                // The returned stream decrypts lazily as the caller reads; the caller owns it and
                // must close it, which also closes this asset stream.
                InputStream inputStream = context.getResources().getAssets().open(assetPath);//读取assets
                // Must use the same password as encryption, because createCipher derives both key
                // and IV only from the password plus a fixed salt and count.
                Cipher de = PBEWithSHAAndAES.createCipher(Cipher.DECRYPT_MODE, password);
                cipherInputStream = new CipherInputStream(inputStream, de);
            } catch (IOException e) {
                CryptoLogger.logException(e);
            } catch (Exception e) {
                CryptoLogger.logException(e);
            }
        }
        return cipherInputStream;
    }

    /**
     * @param context
     * @param password 密码
     * @param assetPath 文件路径 asset.png
     * @param encryptFilePath 加密后路径 example:/Android/data/com.symcrypt.test/files/document/xxx.enc
     * @param encryptFileName 加密后的文件名 example:xxx.enc
     * @return 是否加密成功
     */
    public static boolean encryptFileFormAsset(Context context, final String password, final String assetPath, String encryptFilePath, String encryptFileName) {
        // Checks run in this order, so a missing argument is reported before a missing permission,
        // and a missing permission before the storage state.
        if (context == null || TextUtils.isEmpty(assetPath) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(encryptFilePath)
                || TextUtils.isEmpty(encryptFileName)
                ) {
            CryptoLogger.d("FileEncrypt", "参数不合法");
            return false;
        } else if (!hasWritePermission(context)) {
            CryptoLogger.d("FileEncrypt", "无权限");
            return false;
        } else if (!isSdCardMounted()) {
            CryptoLogger.d("FileEncrypt", "无SD");
            return false;
        }
        InputStream is = null;
        CipherOutputStream cos = null;
        FileOutputStream fos = null;
        try {
            is = context.getResources().getAssets()
                    .open(assetPath);//读取assets
            // The directory is built by string concatenation onto the external storage root, so
            // encryptFilePath needs a leading separator: root /storage/emulated/0 plus
            // /Android/data/x/files gives /storage/emulated/0/Android/data/x/files.
            File destFile = new File(Environment.getExternalStorageDirectory() + encryptFilePath, encryptFileName);
            CryptoLogger.d("FileEncrypt","destFile:" + destFile.getPath());
            File parentFile = destFile.getParentFile();
            // Missing parent directories are created first so that opening the output stream does
            // not fail with FileNotFoundException.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            // Opening without append truncates an existing file, so encrypting again to the same
            // name replaces its contents.
            fos = new FileOutputStream(destFile);
            Cipher cipher = PBEWithSHAAndAES.createCipher(Cipher.ENCRYPT_MODE, password);
            // Bytes written to cos are encrypted before reaching fos. With CBC and PKCS5 padding
            // the file length is a multiple of 16: a 1000-byte asset becomes 1008 bytes and a
            // 1024-byte one becomes 1040.
            cos = new CipherOutputStream(fos, cipher);

            int r;
            byte[] b = new byte[1024];
            while ((r = is.read(b)) >= 0) {//读取assets
                CryptoLogger.d("FileEncrypt", "r:" + r);
                cos.write(b, 0, r);
                cos.flush();
            }
            // Closing inside the try lets an error while writing the final padded block be caught
            // and reported as false. Without this close the last block would never be written.
            cos.close();
        } catch (FileNotFoundException e) {
            CryptoLogger.logException(e);
            // Returning false from a catch still runs the finally block, so the streams are closed
            // on failure too.
            return false;
        } catch (IOException e) {
            CryptoLogger.logException(e);
            return false;
        } catch (Exception e) {
            CryptoLogger.logException(e);
            return false;
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the others
            // close.
            if (cos != null) {
                try {
                    cos.close();
                } catch (IOException e) {
                    CryptoLogger.logException(e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    CryptoLogger.logException(e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    CryptoLogger.logException(e);
                }
            }
        }

        // Reached only when nothing threw while reading, encrypting or writing.
        return true;
    }

    /**
     * @param context
     * @param password 密码
     * @param input 文件输入流
     * @param encryptFilePath 加密后路径 example:/Android/data/com.symcrypt.test/files/document/
     * @param encryptFileName 加密后的文件名 example:xxx.enc
     * @return 是否加密成功
     */
    public static boolean encryptFileFormStream(Context context,final String password, InputStream input, String encryptFilePath, String encryptFileName) {
        // Uses the same checks, in the same order, as encryptFileFormAsset, plus a null check on
        // the caller's stream.
        if (context == null || input == null
                || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(encryptFilePath)
                || TextUtils.isEmpty(encryptFileName)
                ) {
            CryptoLogger.d("FileEncrypt", "参数不合法");
            return false;
        } else if (!hasWritePermission(context)) {
            CryptoLogger.d("FileEncrypt", "无权限");
            return false;
        } else if (!isSdCardMounted()) {
            CryptoLogger.d("FileEncrypt","无SD");
            return false;
        }
        InputStream is = input;
        CipherOutputStream cos = null;
        FileOutputStream fos = null;
        try {
            File destFile = new File(Environment.getExternalStorageDirectory() + encryptFilePath, encryptFileName);
            CryptoLogger.d("FileEncrypt","destFile:" + destFile.getPath());
            File parentFile = destFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            fos = new FileOutputStream(destFile);
            Cipher cipher = PBEWithSHAAndAES.createCipher(Cipher.ENCRYPT_MODE, password);
            cos = new CipherOutputStream(fos, cipher);

            int r;
            byte[] b = new byte[1024];
            // Reads the caller's stream from its current position to end of stream.
            while ((r = is.read(b)) >= 0) {
                CryptoLogger.d("FileEncrypt", "r:" + r);
                cos.write(b, 0, r);
                cos.flush();
            }
            cos.close();
        } catch (FileNotFoundException e) {
            CryptoLogger.logException(e);
            return false;
        } catch (IOException e) {
            CryptoLogger.logException(e);
            return false;
        } catch (Exception e) {
            CryptoLogger.logException(e);
            return false;
        } finally {
            // closing the cipher stream writes the final padded block
            if (cos != null) {
                try {
                    cos.close();
                } catch (IOException e) {
                    CryptoLogger.logException(e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    CryptoLogger.logException(e);
                }
            }
            // The caller's input stream is closed here on success and on failure alike, so it
            // cannot be reused after this call.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    CryptoLogger.logException(e);
                }
            }
        }

        return true;
    }


}
