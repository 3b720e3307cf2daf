/*
 * Runs a daemon thread that reads packets from the connection's input stream and dispatches each
 * one. PacketCollectors see a packet first, on the reader thread. If none claims it, a
 * single-threaded executor hands it to every receive listener, so listeners see packets in the
 * order they arrived. The mDone flag and the identity of mReaderThread decide when the read loop
 * stops. On a read failure the reader disconnects the Connection and tells its connection
 * listeners. init must run before startup, and Connection calls init again to reuse a reader with
 * a new thread and executor.
 */
package com.mivaro.imengine;

import com.mivaro.imengine.observer.ConnectionListener;
import com.mivaro.imengine.observer.ListenerWrapper;
import com.mivaro.imengine.observer.PacketCollector;
import com.mivaro.imengine.packet.Packet;
import com.mivaro.imengine.resolver.PacketParserUtils;
import com.mivaro.imengine.util.LogX;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PacketReader {

    private static final String TAG = PacketReader.class.getSimpleName();

    private Thread mReaderThread;
    /**
     * Volatile because shutdown and notifyConnectionError set it from other threads while the
     * reader loop reads it.
     */
    private volatile boolean mDone;
    private Connection mConnection;
    private DataInputStream mDataInputStream;

    private ExecutorService mListenerExecutor;

    PacketReader(Connection connection) {
        this.mConnection = connection;
        init();
    }

    /**
     * Each call builds a new thread and executor and wraps the connection's current input stream.
     * An old thread that is still running ends at its next loop check, because mReaderThread no
     * longer points to it.
     */
    public void init() {
        this.mDone = false;

        this.mReaderThread = new Thread() {
            public void run() {
                parsePackets(this);
            }
        };
        this.mReaderThread.setName("Smack Packet Reader");
        this.mReaderThread.setDaemon(true);
        //连续收到多个消息时，要保证消息的顺序
        this.mListenerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "PacketReader thread.");
                thread.setDaemon(true);
                return thread;
            }
        });
        mDataInputStream = new DataInputStream(mConnection.mReader);
    }

    private void parsePackets(Thread thisThread) {
        //收包线程
        while (!this.mDone && mReaderThread == thisThread) {
            try {
                Packet packet = PacketParserUtils.parsePacket(mDataInputStream);

                processPacket(packet);
            } catch (IOException e) {
                // Errors after shutdown, or after the socket was closed on purpose, are expected
                // and ignored. Any other read failure ends the connection.
                if (!this.mDone && !mConnection.isSocketClosed()){
                    e.printStackTrace();
                    notifyConnectionError(new Exception("-------cause errors when parse Packets.-------- "));
                }
            }
        }
    }

    /**
     * sets mDone to true
     */
    public void shutdown() {
        // connectionClosed fires only on the first shutdown. When notifyConnectionError has
        // already set mDone, the disconnect it triggers skips this notice, and listeners get
        // connectionClosedOnError instead.
        if (!this.mDone) {
            for (ConnectionListener listener : mConnection.getConnectionListeners()) {
                try {
                    listener.connectionClosed();
                } catch (Exception e) {
                    // Catch and print any exception so we can recover
                    // from a faulty listener
                    e.printStackTrace();
                }
            }
        }
        this.mDone = true;
        // After shutdown, notifications already queued still run, but no new ones are accepted.
        mListenerExecutor.shutdown();
    }

    /**
     * Clears the connection's receive listeners and collectors. Connection listeners are kept.
     */
    void cleanup() {
        this.mConnection.mRecvListeners.clear();
        this.mConnection.mCollectors.clear();
    }


    /**
     * mDone is set first so the loop ends, and so the shutdown called from disconnect does not
     * also fire connectionClosed.
     */
    void notifyConnectionError(Exception e) {
        mDone = true;
        mConnection.disconnect();
        for (ConnectionListener listener : mConnection.getConnectionListeners()) {
            try {
                listener.connectionClosedOnError(e, mConnection.getContext());
            } catch (Exception listenerException) {
                listenerException.printStackTrace();
            }
        }
    }


    public void startup() {
        this.mReaderThread.start();
    }

    /**
     * 重连成功时通知外部所有listener
     */
    public void notifyReconnection() {
        // Notify connection listeners of the reconnection.
        for (ConnectionListener listener : mConnection.getConnectionListeners()) {
            try {
                listener.reconnectionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void processPacket(Packet packet) {
        if (packet == null) {
            LogX.w(TAG, "processPacket() ---- packet is null.");
            return;
        } else {
            LogX.printPacket(String.format("RCV packet  <<<< %s >>>>", packet));
        }
        //实时转发消息到collectores
        for (PacketCollector collector: this.mConnection.mCollectors) {
            // A collector that accepts the packet consumes it, and the receive listeners never see
            // it.
            if (collector.processPacket(packet)) {
                return;
            }
        }
        this.mListenerExecutor.submit(new ListenerNotification(packet));
    }


    private class ListenerNotification implements Runnable {
        private Packet packet;

        public ListenerNotification(Packet packet) {
            this.packet = packet;
        }

        public void run() {
            // Runs on the executor's single thread, one packet at a time. Each wrapper gets the
            // packet through notifyListener.
            for (ListenerWrapper listenerWrapper : mConnection.mRecvListeners.values()){
                listenerWrapper.notifyListener(packet);
            }
        }
    }

}
