/*
 * Counts the bytes a consumer pulls from a wrapped response stream. On close, it records the
 * corrected end time and the byte total on the shared HttpInformationEntry, and it forwards every
 * other call to the source.
 */
package com.mivaro.statistics.tools;

import androidx.annotation.NonNull;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a response stream, counts the bytes read through it and records
 * the end time and response length on the entry when it is closed.
 */
public final class CountingInputStream extends InputStream {

    public InputStream source;

    public HttpInformationEntry entry;
    /**
     * Bytes consumed so far; reads and skips add to it, while end-of-stream or zero-byte reads do
     * not.
     */
    public int bytesRead;

    public CountingInputStream(InputStream source, HttpInformationEntry entry) {
        this.source = source;
        this.entry = entry;
        this.bytesRead = 0;
    }

    @Override
    public final int available() throws IOException {
        return this.source.available();
    }

    @Override
    public final void close() throws IOException {
        // The source is closed first, so if that throws the entry gets neither end time nor
        // length.
        this.source.close();
        this.entry.setRemainingPkgEnd(TimeUtils.getCorrectedTime());
        this.entry.setResponseLength(this.bytesRead);
    }

    @Override
    public final synchronized void mark(int readLimit) {
        this.source.mark(readLimit);
    }

    @Override
    public final boolean markSupported() {
        return this.source.markSupported();
    }

    @Override
    public final int read() throws IOException {
        int value = this.source.read();
        if (value != -1) {
            ++this.bytesRead;
        }

        return value;
    }

    @Override
    public final synchronized void reset() throws IOException {
        // Resetting does not roll back bytesRead, so bytes re-read after a mark are counted again.
        this.source.reset();
    }

    @Override
    public final long skip(long count) throws IOException {
        long skipped = this.source.skip(count);
        // Skipped bytes count as consumed, e.g. skipping 100 after reading 50 records 150.
        this.bytesRead = (int) (this.bytesRead + skipped);
        return skipped;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int count = this.source.read(buffer, offset, length);
        if (count > 0) {
            this.bytesRead += count;
        }
        return count;
    }

    @Override
    public final int read(@NonNull byte[] buffer) throws IOException {
        // Delegates to the three-argument read so each byte is counted once.
        return read(buffer, 0, buffer.length);
    }
}
