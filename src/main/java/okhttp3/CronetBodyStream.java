/*
 * Streams a Cronet response body through a 32 KiB direct buffer that is refilled from the call
 * whenever it runs empty, counting the bytes read and noting when end of stream is returned. begin
 * starts an unread-body timer. If the timer fires before release, it cancels the call, takes the
 * stream out of BodyPool, closes it and may report the request as timed out. release stops that
 * timer once, and fail stores an error that later reads rethrow, then releases. close may issue
 * one extra read so that a fully consumed body also reaches its end.
 */
package okhttp3;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.cronet.CronetInstance;
import com.mivaro.maa.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

import okio.AsyncTimeout;

import org.chromium.net.UrlResponseInfo;

/**
 * Cronet响应Body的InputStream
 */
public final class CronetBodyStream extends InputStream {

    public CronetCallHandle call;
    /**
     * Set only by fail; once true, reads no longer pull data from the call.
     */
    private boolean responseCompleted;
    private ByteBuffer buffer;
    private IOException readError;
    private boolean released = false;
    private AsyncTimeout timeout;
    private String traceId;
    /**
     * url仅供回收的时候无响应日志使用
     */
    public String url;
    /**
     * -1 means unknown; close acts only on a positive length.
     */
    public long contentLength = -1;
    private long bytesRead = 0;
    private boolean endOfStream = false;

    public CronetBodyStream(CronetCallHandle call) {
        this.call = call;
    }

    /**
     * Pulls from the call only after the previous chunk has been fully consumed, so unread bytes
     * are never overwritten.
     */
    private void fillBufferIfNeeded() throws IOException {
        if (responseCompleted) {
            if (readError != null) {
                Logger.error("CronetIS", "getMoreDataIfNeeded, mResponseDataCompleted, throw " + readError);
                throw readError;
            }
            // Completed without an error: nothing more is fetched, so both read methods then
            // return -1.
            return;
        }

        if (!hasBufferedData()) {
            if (buffer == null) {
                buffer = ByteBuffer.allocateDirect(32768);
            }

            ((Buffer) buffer).clear();
            // clear sets position 0 and limit to capacity, so call.read can write up to 32768
            // bytes from the start.
            call.read(buffer);
            // Rechecked after the read so that an error recorded through fail during it is thrown
            // rather than seen as empty data.
            if (readError != null) {
                Logger.error("CronetIS", "getMoreDataIfNeeded, getMoreData, throw " + readError);
                throw readError;
            }
            // fail sets buffer to null, and then flip is skipped. Otherwise flip makes the written
            // bytes readable: 1000 written bytes give position 0 and limit 1000.
            if (buffer != null) {
                ((Buffer) buffer).flip();
            }
        }
    }

    private boolean hasBufferedData() {
        return buffer != null && buffer.hasRemaining();
    }

    @Override
    public final void close() throws IOException {
        Logger.debug("CronetIS", "close is, traceid: %s", traceId);
        try {
            // Example: contentLength 500 and bytesRead 500 with no -1 seen yet triggers one more
            // read to reach the end of stream. Any IOException from it is ignored so that close
            // still proceeds.
            if (contentLength > 0 && contentLength <= bytesRead && !endOfStream && readError == null) {
                Logger.debug("CronetIS", "Need to read more one time in order to close in native: " + traceId);
                read();
            }
        } catch (IOException e) {
            //ElseIgnored
        }
        super.close();
    }

    @Override
    public final int read() throws IOException {

        fillBufferIfNeeded();

        if (hasBufferedData()) {
            // Masking with 0xff maps the signed byte to 0..255, so a data byte is never confused
            // with -1 and always counts as one byte.
            int read = buffer.get() & 0xff;
            countBytes(read >= 0 ? 1 : -1);
            return read;
        }

        // Returning -1 here also sets endOfStream.
        return countBytes(-1);
    }

    public final void begin(final long receivedTime, final String url, final String traceId, final UrlResponseInfo urlResponseInfo) {
        try {
            this.traceId = traceId;
            this.url = url;
            // The timer and pool registration are set up only on the first begin; later calls just
            // restart the timer through enter.
            if (timeout == null) {

                // Without a traceId, a report id is built from "maa" and the current time in
                // milliseconds.
                final String reportId = traceId == null ? "maa" + System.currentTimeMillis() : traceId;
                int unReadBodyTimeout = MAAGlobal.unReadBodyTimeoutS;
                final long requestTime = System.currentTimeMillis();

                // A limit of zero or less leaves timeout null, so no timer runs and release has
                // nothing to stop.
                if (unReadBodyTimeout <= 0) {
                    return;
                }
                Logger.debug("CronetIS", "unReadBodyTimeout(%d) %s", unReadBodyTimeout, url);

                timeout = new AsyncTimeout() {
                    @Override
                    public final void timedOut() {
                        super.timedOut();
                        Logger.debug("CronetIS", "unReadBodyTimeout, need close or cancel %s", url);

                        boolean active = false;

                        // 请求仍在进行时不上报
                        if (CronetBodyStream.getCall(CronetBodyStream.this) != null) {
                            // A call that is still requesting or waiting for a result is
                            // cancelled, but this flag suppresses the report below.
                            active = CronetBodyStream.getCall(CronetBodyStream.this).isRequesting() || CronetBodyStream.getCall(CronetBodyStream.this).isWaitingForResult();
                            CronetBodyStream.getCall(CronetBodyStream.this).cancel();
                        }
                        // Removed with false here, while release passes true.
                        BodyPool.getInstance().removeFromPool(CronetBodyStream.this, false);
                        Util.closeQuietly(CronetBodyStream.this);

                        if (!active && MAAGlobal.unreadCollect) {
                            Logger.debug("CronetIS", "unread body exception report:%s", traceId);
                            CronetInstance.handReportRequestFinished(receivedTime, requestTime, url, reportId, "timeout after unread body " + unReadBodyTimeout + "s", urlResponseInfo);
                        }
                    }

                };
                timeout.timeout(unReadBodyTimeout, TimeUnit.SECONDS);
                // recycle hands this stream to BodyPool; removeFromPool in release or timedOut
                // takes it out again.
                BodyPool.getInstance().recycle(this);
            }
            if (timeout != null) {
                timeout.enter();
            }
        } catch (Exception e) {
            //计时Ignore
        }
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        if (off < 0 || len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        }

        int read = 0;

        // A zero-length request returns 0 without touching the call.
        if (len == 0) {
            return read;
        }

        fillBufferIfNeeded();

        if (hasBufferedData()) {
            // Copies at most what is buffered: with 100 bytes remaining and len 4096, it returns
            // 100, and the caller must read again for more.
            read = Math.min(buffer.limit() - buffer.position(), len);
            buffer.get(b, off, read);
        } else {
            read = -1;
        }

        return countBytes(read);
    }

    /**
     * 结束超时计时并从Body流池中移除
     **/
    public final void release() {
        // Guarded so that pool removal and timer exit happen at most once, and never when begin
        // started no timer.
        if (released || timeout == null) {
            return;
        }
        released = true;
        BodyPool.getInstance().removeFromPool(this, true);
        timeout.exit();
    }

    /*** 记录读取错误并结束响应 */
    public final void fail(IOException ioe) {
        // The error and the completed flag are set before release, so later reads rethrow at once
        // instead of reading from the call.
        readError = ioe;
        responseCompleted = true;
        buffer = null;
        release();
    }

    /**
     * A negative value marks end of stream and leaves bytesRead unchanged; any other value is
     * added to it.
     */
    private int countBytes(int read) {
        if (read >= 0) {
            bytesRead += read;
        } else {
            endOfStream = true;
        }
        return read;
    }

    public static CronetCallHandle getCall(CronetBodyStream cronetBodyStream) {
        return cronetBodyStream.call;
    }
}
