package com.mivaro.snmessenger.tools;

import android.content.Context;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds the new version's package from the installed one and a downloaded patch, so an update
 * downloads only the difference. The patch is in the bsdiff format: a 32-byte header ("BSDIFF40",
 * then the lengths of the control and diff blocks and the new file's size), followed by three
 * bzip2 blocks: control triples (bytes to add from the diff block, bytes to copy from the extra
 * block, how far to move in the old file), the diff bytes and the extra bytes.
 */
public final class PatchClient {

    private static final int HEADER_SIZE = 32;

    private PatchClient() {
    }

    /**
     * Applies the patch to this app's installed package and writes the new package.
     */
    public static void applyPatchToOwn(Context context, String newApkPath, String patchPath) throws IOException {
        String oldApkPath = context.getApplicationInfo().sourceDir;
        applyPatch(oldApkPath, newApkPath, patchPath);
    }

    public static void applyPatch(String oldPath, String newPath, String patchPath) throws IOException {
        byte[] oldData = readAll(new File(oldPath));
        byte[] patch = readAll(new File(patchPath));
        byte[] newData = patch(oldData, patch);
        try (OutputStream out = new FileOutputStream(newPath)) {
            out.write(newData);
        }
    }

    static byte[] patch(byte[] oldData, byte[] patch) throws IOException {
        if (patch.length < HEADER_SIZE || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
            throw new IOException("not a bsdiff patch");
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                || HEADER_SIZE + ctrlLen + diffLen > patch.length) {
            throw new IOException("corrupt patch header");
        }
        int ctrlStart = HEADER_SIZE;
        int diffStart = (int) (ctrlStart + ctrlLen);
        int extraStart = (int) (diffStart + diffLen);

        try (DataInputStream ctrl = bzip2(patch, ctrlStart, (int) ctrlLen);
             DataInputStream diff = bzip2(patch, diffStart, (int) diffLen);
             DataInputStream extra = bzip2(patch, extraStart, patch.length - extraStart)) {
            byte[] newData = new byte[(int) newSize];
            byte[] triple = new byte[24];
            int oldPos = 0;
            int newPos = 0;
            while (newPos < newSize) {
                ctrl.readFully(triple);
                long addLen = offtin(triple, 0);
                long copyLen = offtin(triple, 8);
                long seek = offtin(triple, 16);
                if (addLen < 0 || copyLen < 0 || newPos + addLen > newSize) {
                    throw new IOException("corrupt patch");
                }
                diff.readFully(newData, newPos, (int) addLen);
                for (int i = 0; i < addLen; i++) {
                    int o = oldPos + i;
                    if (o >= 0 && o < oldData.length) {
                        newData[newPos + i] += oldData[o];
                    }
                }
                newPos += addLen;
                oldPos += addLen;
                if (newPos + copyLen > newSize) {
                    throw new IOException("corrupt patch");
                }
                extra.readFully(newData, newPos, (int) copyLen);
                newPos += copyLen;
                oldPos += seek;
            }
            return newData;
        }
    }

    private static DataInputStream bzip2(byte[] data, int offset, int length) throws IOException {
        return new DataInputStream(new BZip2CompressorInputStream(new ByteArrayInputStream(data, offset, length)));
    }

    /**
     * An 8-byte little-endian sign-magnitude number: the top bit of the last byte is the sign.
     */
    static long offtin(byte[] buf, int offset) {
        long y = buf[offset + 7] & 0x7f;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (buf[offset + i] & 0xff);
        }
        return (buf[offset + 7] & 0x80) != 0 ? -y : y;
    }

    private static byte[] readAll(File file) throws IOException {
        long length = file.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("file too large: " + file);
        }
        byte[] data = new byte[(int) length];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    throw new IOException("unexpected end of " + file);
                }
                read += n;
            }
        }
        return data;
    }
}
