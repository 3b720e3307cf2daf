/*
 * Runs a daemon thread that reads length-prefixed frames from the connection's input stream, turns
 * each into a Packet and routes it. Each packet is first offered to the connection's collectors on
 * the reader thread; if none claims it, a single-thread dispatcher hands it to every packet
 * listener wrapper. A read failure that is not a deliberate close disconnects the connection and
 * reports the error to connection listeners, while shutdown() reports a normal close and stops the
 * dispatcher.
 */
package com.mivaro.imengine.tcp;

import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.observer.ListenerWrapper;
import com.mivaro.imengine.tcp.observer.PacketCollector;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 响应数据包读取。
 * 
 */
public class PacketReader {

    public static final String TAG = "PacketReader";
    public final Connection connection;
    public final ExecutorService dispatcher;

    public final Thread readerThread;
    public volatile boolean done = false;

    /**
     * 接收到链接返回的数据包，进行处理之后，将Packet解析成实体类，实现返回数据的处理。
    * @param frade 链接维持
    */
    public PacketReader(Connection frade) {

        this.connection = frade;
        readerThread = new Thread() {

            @Override
            public void run() {
                readLoop(this);
            }
        };
        readerThread.setName(TAG);
        // Both threads are daemons, so they do not keep the process alive.
        readerThread.setDaemon(true);
        // One dispatcher thread keeps listener notifications in arrival order, off the reader
        // thread, so slow listeners do not stall reading.
        this.dispatcher = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "PacketReader thread.");
                thread.setDaemon(true);
                return thread;
            }
        });

    }

    public void clearListeners() {
        // Empties the connection's own maps; Connection.disconnect calls this, so every listener
        // and collector is lost along with the link.
        connection.mRecvListeners.clear();
        connection.mCollectors.clear();
    }

    public final void handleReadError(Exception exception) {
        // done is set first so the loop stops, and shutdown(), which runs inside disconnect, then
        // skips its connectionClosed call; listeners get only connectionClosedOnError.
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

    /**
     * 处理数据包字节流，最终解析成实际类型Packet
    * @param reader
    * @return
    * @throws IOException
    */
    public final Packet readPacket(DataInputStream reader) throws IOException {
        // A first byte of -1 is not treated as a frame header: it yields an empty type-1 Packet,
        // and nothing more is read.
        byte head = reader.readByte();
        if (head == -1) {
            return new Packet(1);
        } 

        byte[] bytes = new byte[6];
        bytes[0] = head;
        reader.readFully(bytes, 1, 5);

        byte[] lenByte = { bytes[0], bytes[1], bytes[2], bytes[3] };
        // Header is 4 length bytes and then 2 type bytes; the body is the length field minus 2, so
        // a length field of 12 reads a 10-byte body.
        int length = ProtocolUtils.bytes4ToInt(lenByte) - 2;
        // Bodies above 10485760 bytes are refused with null, which processPacket skips.
        if (length > (10 * 1024 * 1024)) {
            LogX.e(TAG, String.format("parsePacket() ---- Ptf " 
                    + "packet length %d exceeds 10M limit!", length), null);
            // The oversized body is read and thrown away in chunks of up to 8192 bytes, so the
            // stream stays aligned on the next frame.
            byte[] skipBuffer = new byte[8192];
            int remaining = length;
            while (remaining > 0) {
                int n = Math.min(skipBuffer.length, remaining);
                reader.readFully(skipBuffer, 0, n);
                remaining -= n;
            }
            return null;
        }

        byte[] messageTypes = { bytes[4], bytes[5] };
        int messageType = ProtocolUtils.bytes2ToInt(messageTypes);
        byte[] bodyBytes = new byte[length];
        reader.readFully(bodyBytes, 0, bodyBytes.length);
        // The connection's current AES password is passed for each frame, so a password change
        // applies from the next frame read.
        return Packet.parseFrom(messageType, bodyBytes, connection.getAESPassword());
    }

    /**
     * Reader线程循环运行。
    *
    * @param thisThread
    */
    public final void readLoop(Thread thisThread) {
        DataInputStream dataReader = new DataInputStream(connection.mReader);
        try {
            while (!done && readerThread == thisThread) {
                // readPacket blocks until a full frame has arrived; closing the stream in
                // disconnect ends it with an exception.
                Packet packet = readPacket(dataReader);
                processPacket(packet);
            }
        } catch (Exception e) {
            // When done is set or the socket was closed on purpose, the exception is expected and
            // ignored; otherwise listeners receive a generic exception instead of the original
            // one.
            if (!done && !connection.isSocketClosed()) {
                e.printStackTrace();
                handleReadError(new Exception("-------cause errors when parse Packets.-------- "));
            }
        } finally {
            try {
                dataReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     *  重新链接时候，重置登录初始场景变量。
     */
    public void notifyReconnection() {
        for (ConnectionListener listener : connection.getConnectionListeners()) {
            try {
                // Each listener's exception is caught, so one failing listener does not stop the
                // others from being notified.
                listener.reconnectionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reader线程处理接收到的每一条数据包。
    * @param packet
    */
    public final void processPacket(Packet packet) {
        if (null == packet) {
            LogX.w(TAG, "processPacket() ---- packet is null.");
            return;
        }
        PacketPrinter.printReceivedPacket(packet);

        // A collector that returns true takes the packet, and then neither later collectors nor
        // the listeners see it.
        for (PacketCollector collector : connection.mCollectors) {
            if (collector.processPacket(packet)) {
                return;
            }
        }

        // Synchronized with shutdown so no task is submitted after the dispatcher has stopped,
        // since the executor would reject it.
        synchronized (this) {
            if (!dispatcher.isShutdown()) {
                dispatcher.submit(new DispatchTask(packet));
            }
        }
    }

    /**
     * 链接关闭之后，Reader线程处理。
    */
    public void shutdown() {
        // Listeners hear connectionClosed only when no read error has already ended the reader.
        if (!done) {
            for (ConnectionListener listener : connection.getConnectionListeners()) {
                try {
                    listener.connectionClosed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        done = true;

        synchronized (this) {
            dispatcher.shutdown();
        }
    }

    /**
     * 链接启动之后，Reader线程处理。
    */
    public void startup() {
        readerThread.start();
    }

    /*
     * 接收到链接返回的数据包，通知对应的监听器。
    */
    public class DispatchTask implements Runnable {

        public Packet packet;

        public DispatchTask(Packet packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            for (ListenerWrapper wrapper : connection.mRecvListeners.values()) {
                wrapper.notifyListener(packet);
            }
        }

    }

}
