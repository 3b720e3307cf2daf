/*
 * Buffers audio chunks between a producer and a consumer. The producer adds to chunks and marks
 * the queue finished. The consumer polls until isDrained reports the queue is finished and empty;
 * reset readies the queue for reuse.
 */
package com.mivaro.aivoice.queue;

import java.util.concurrent.LinkedBlockingDeque;

public class AudioQueue {
    public LinkedBlockingDeque<byte[]> chunks;
    public volatile boolean finished;

    public AudioQueue() {
        chunks = new LinkedBlockingDeque<>();
        finished = false;
    }

    /**
     * Keeps the finished flag, unlike reset.
     */
    public synchronized void clear() {
        chunks.clear();
    }

    public synchronized void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * True only when the queue is both finished and empty.
     */
    public synchronized boolean isDrained() {
        return finished && chunks.size() == 0;
    }

    /**
     * Does not block: it returns null when no chunk is waiting, even if more will come.
     */
    public byte[] poll() {
        return chunks.pollFirst();
    }

    public synchronized void reset() {
        chunks.clear();
        finished = false;
    }
}
