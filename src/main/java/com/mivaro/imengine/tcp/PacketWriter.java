/*
 * Sends packets over the connection's output stream from a daemon thread. sendPacket serializes
 * each packet with the current AES password and puts the bytes on a fair queue bounded at 500, so
 * callers block when it is full. The writer thread takes the entries in order, writing and
 * flushing each one. shutdown() sets done and wakes the thread, which then writes whatever is
 * still queued before the stream is closed.
 */
package com.mivaro.imengine.tcp;

import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.parser.Packet;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 *  发送数据包写入。 
 *
 */
public class PacketWriter {

    public static final String TAG = "PacketWriter";
    public final Connection connection;

    public final BlockingQueue<byte[]> queue;

    public volatile boolean done;

    public final Thread writerThread;

    /**
     * Writer数据包数据到链接队列。
    * @param frade
    */
    public PacketWriter(Connection frade) {
        this.connection = frade;
        // Fair ordering gives freed queue space to blocked senders in the order they arrived.
        this.queue = new ArrayBlockingQueue<byte[]>(500, true);
        this.done = false;

        this.writerThread = new Thread() {
            @Override
            public void run() {
                writeLoop(this);
            }
        };
        this.writerThread.setName(TAG);
        this.writerThread.setDaemon(true);
    }

    /**
     * 从队列中取出下一条待发送的数据，队列为空时等待。
    * @return
    */
    public final byte[] takeNextBytes() {
        // Returns null only once done is set. done and emptiness are checked again under the queue
        // lock, which sendPacket and shutdown also take to notify, so a wake-up between poll and
        // wait is not missed; interrupts just repeat the loop.
        byte[] bytes = null;
        while (!done) {
            bytes = queue.poll();
            if (bytes != null) {
                break;
            }
            try {
                synchronized (queue) {
                    if (!done && queue.isEmpty()) {
                        queue.wait();
                    }
                }
            } catch (InterruptedException e) {
            }
        }
        return bytes;
    }

    public void handleWriteError(Exception exception) {
        done = true;
        connection.disconnect();

        for (ConnectionListener listener : connection.getConnectionListeners()) {
            try {
                listener.connectionClosedOnError(exception, connection.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void writeLoop(Thread thisThread) {
        DataOutputStream writer = new DataOutputStream(connection.mWriter);
        try {
            // Write out packets from the queue.
            while (!done && (writerThread == thisThread)) {
                byte[] bytes = takeNextBytes();
                if (bytes != null) {
                    writer.write(bytes);
                    writer.flush();
                }
            }
            try {
                // After shutdown, the packets still queued are written without a flush for each
                // one and then flushed once.
                while (!queue.isEmpty()) {
                    writer.write(queue.remove());
                }
                connection.mWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            queue.clear();
        } catch (IOException e) {
            // A write failure after a deliberate close is ignored; otherwise the connection is
            // torn down and its listeners are told.
            if (!done && !connection.isSocketClosed()) {
                handleWriteError(e);
            }
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendPacket(Packet packet) {
        // Once done is set, packets are dropped without notice.
        if (done) {
            return;
        }
        try {
            PacketPrinter.printSentPacket(packet);
            // put blocks while 500 entries are waiting. The packet is logged before it is queued,
            // so it can appear in the log even if the put is interrupted.
            queue.put(packet.toByteArray(connection.getAESPassword()));
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return;
        }

        synchronized (queue) {
            queue.notifyAll();
        }
    }

    public void shutdown() {
        // Setting done and then notifying wakes a writer blocked in takeNextBytes, so it leaves
        // its loop and drains the queue.
        done = true;
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    public void startup() {
        writerThread.start();
    }

}
