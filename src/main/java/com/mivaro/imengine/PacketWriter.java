package com.mivaro.imengine;

import com.mivaro.imengine.observer.ConnectionListener;
import com.mivaro.imengine.packet.Packet;
import com.mivaro.imengine.util.LogX;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Writes packets out to the server on a background thread.
 */
public class PacketWriter {
    private static final String TAG = PacketWriter.class.getSimpleName();

    private Connection mConnection;
    private BlockingQueue<byte[]> mQueue;
    boolean mDone;
    private Thread mWriterThread;

    PacketWriter(Connection connection) {
        mConnection = connection;
        init();
    }

    protected void init() {
        // Capacity 500 with fair ordering; once full, put() in sendPacket blocks callers in
        // arrival order until the writer thread takes a packet.
        mQueue = new ArrayBlockingQueue<byte[]>(500, true);
        mDone = false;

        mWriterThread = new Thread() {
            public void run() {
                writePackets(this);
            }
        };
        mWriterThread.setName("Smack Packet Writer");
        mWriterThread.setDaemon(true);
    }

    /**
     * Sends the specified packet to the server.
     *
     * @param packet the packet to send.
     */
    public void sendPacket(Packet packet) {
        // After shutdown, packets are dropped without any error. A packet already blocked in put()
        // still goes into the queue.
        if (!mDone) {
            try {
                LogX.printPacket(String.format("SND packet  <<<< %s >>>>", packet));
                mQueue.put(packet.toByteArray());
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
            // Wakes a writer parked in nextPacket, which waits on the queue's own monitor rather
            // than blocking in take().
            synchronized (mQueue) {
                mQueue.notifyAll();
            }
        }
    }

    /**
     * Starts the packet writer thread. The packet writer will continue
     * writing packets until {@link #shutdown} is called.
     */
    public void startup() {
        mWriterThread.start();
    }

    /**
     * Shuts the packet writer down.
     */
    public void shutdown() {
        mDone = true;
        synchronized (mQueue) {
            mQueue.notifyAll();
        }
    }

    private byte[] nextPacket() {
        byte[] packet = null;
        // Wait until there's a packet or we're done.
        while (!mDone
                && (packet = mQueue.poll()) == null) {
            try {
                synchronized (mQueue) {
                    // Waits with no timeout; only the notifyAll in sendPacket or shutdown wakes
                    // this thread. An interrupt just loops back to poll again.
                    if (!mDone && mQueue.isEmpty()) {
                        mQueue.wait();
                    }
                }
            } catch (InterruptedException ie) {
                // Do nothing
            }
        }
        // Null only when mDone was set before any packet could be polled.
        return packet;
    }


    private void writePackets(Thread thisThread) {
        DataOutputStream out = new DataOutputStream(mConnection.mWriter);
        try {
            // Keep sending packets until the writer is done or replaced by another thread.
            while (!mDone && mWriterThread == thisThread) {
                byte[] packet = nextPacket();
                if (packet != null) {
                    synchronized (out) {
                        out.write(packet);
                        out.flush();
                    }
                }
            }
            // Drain the packets still left in the queue.
            try {
                synchronized (out) {
                    while (!mQueue.isEmpty()) {
                        byte[] packet = mQueue.remove();
                        out.write(packet);
                    }
                    mConnection.mWriter.flush();
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            // Clear the queue.
            mQueue.clear();
        } catch (IOException ioe) {
            // Write errors after shutdown or after the socket is closed are expected, so listeners
            // are not told.
            if (!mDone && !mConnection.isSocketClosed()) {
                notifyConnectionError(ioe);
            }
        } finally {
            try {
                // Closing the DataOutputStream also closes mConnection.mWriter underneath it.
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notifies the connection listeners of a connection error.
     *
     * @param e the exception that caused the error.
     */
    void notifyConnectionError(Exception e) {
        // Set first so that sendPacket starts dropping packets and the writer loop stops before
        // listeners run.
        mDone = true;
        mConnection.disconnect();

        for (ConnectionListener listener : mConnection.getConnectionListeners()) {
            try {
                listener.connectionClosedOnError(e, mConnection.getContext());
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }
}
