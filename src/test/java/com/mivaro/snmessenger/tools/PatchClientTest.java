package com.mivaro.snmessenger.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The update patch (bsdiff format: control triples, then diff and extra bytes, each block bzip2)
 * turns the installed package into the new one.
 */
public class PatchClientTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static void offtout(long x, byte[] buf, int offset) {
        long y = Math.abs(x);
        for (int i = 0; i < 8; i++) {
            buf[offset + i] = (byte) (y >>> (8 * i));
        }
        if (x < 0) {
            buf[offset + 7] |= (byte) 0x80;
        }
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }

    /** A patch of the given control triples (add, copy, seek) and diff and extra bytes. */
    private static byte[] patch(long[][] ctrl, byte[] diff, byte[] extra, int newSize) throws IOException {
        byte[] triples = new byte[ctrl.length * 24];
        for (int i = 0; i < ctrl.length; i++) {
            for (int j = 0; j < 3; j++) {
                offtout(ctrl[i][j], triples, i * 24 + j * 8);
            }
        }
        byte[] ctrlBlock = bzip2(triples);
        byte[] diffBlock = bzip2(diff);
        byte[] header = new byte[32];
        System.arraycopy("BSDIFF40".getBytes(StandardCharsets.US_ASCII), 0, header, 0, 8);
        offtout(ctrlBlock.length, header, 8);
        offtout(diffBlock.length, header, 16);
        offtout(newSize, header, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        out.write(ctrlBlock);
        out.write(diffBlock);
        out.write(bzip2(extra));
        return out.toByteArray();
    }

    private String apply(String old, byte[] patch) throws IOException {
        File oldFile = dir.newFile();
        File patchFile = dir.newFile();
        File newFile = new File(dir.getRoot(), "new.apk");
        Files.write(oldFile.toPath(), old.getBytes(StandardCharsets.US_ASCII));
        Files.write(patchFile.toPath(), patch);
        PatchClient.applyPatch(oldFile.getPath(), newFile.getPath(), patchFile.getPath());
        return new String(Files.readAllBytes(newFile.toPath()), StandardCharsets.US_ASCII);
    }

    @Test
    public void addsTheDiffToTheOldBytesAndCopiesTheExtraOnes() throws IOException {
        // "hello world" -> "hellp there!": 6 bytes from the old file, one of them changed by +1,
        // then 6 new bytes.
        byte[] diff = {0, 0, 0, 0, 1, 0};
        byte[] p = patch(new long[][]{{6, 6, 0}}, diff, "there!".getBytes(StandardCharsets.US_ASCII), 12);

        assertEquals("hellp there!", apply("hello world", p));
    }

    @Test
    public void seeksInTheOldFileBetweenSteps() throws IOException {
        // "abcdef" -> "abef": take "ab", skip "cd", take "ef".
        byte[] p = patch(new long[][]{{2, 0, 2}, {2, 0, 0}}, new byte[4], new byte[0], 4);

        assertEquals("abef", apply("abcdef", p));
    }

    @Test
    public void refusesWhatIsNoBsdiffPatch() throws IOException {
        byte[] notAPatch = new byte[40];
        System.arraycopy("PK\u0003\u0004".getBytes(StandardCharsets.ISO_8859_1), 0, notAPatch, 0, 4);
        try {
            apply("old", notAPatch);
            fail("a zip is no patch");
        } catch (IOException expected) {
            assertEquals("not a bsdiff patch", expected.getMessage());
        }
    }
}
