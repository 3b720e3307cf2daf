/*
 * Logs sent and received packets on one background thread when debug logging is enabled, so
 * formatting a packet for the log does not hold up the reader or writer threads. A lazily created
 * singleton owns a single-thread executor, and the static print methods queue a task tagged 1 for
 * received packets or 2 for sent ones. stop() marks the instance stopped, shuts down its executor
 * and drops it, so a later print call creates a fresh instance.
 */
package com.mivaro.imengine.tcp;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.LogX;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PacketPrinter {
    /**
     * Read once when the class loads, so changing the debug setting later does not turn printing
     * on or off.
     */
    public static final boolean enabled = ProtocolEngine.isDebugEnable();

    public static final String TAG = "PacketPrinter";
    public static volatile PacketPrinter instance;
    public ExecutorService executor = Executors.newSingleThreadExecutor(new PrinterThreadFactory());
    public boolean stopped;

    private class PrinterThreadFactory implements ThreadFactory {
        private PrinterThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, PacketPrinter.getTag());
        }
    }

    public static boolean isStopped(PacketPrinter packetPrinter) {
        return packetPrinter.stopped;
    }

    public static String getTag() {
        return TAG;
    }

    private static PacketPrinter getInstance() {
        // Double-checked locking; because instance is volatile, a second thread cannot see a
        // partly built object.
        if (instance == null) {
            synchronized (PacketPrinter.class) {
                if (instance == null) {
                    instance = new PacketPrinter();
                }
            }
        }
        return instance;
    }

    public static void printReceivedPacket(Packet packet) {
        if (!enabled || packet == null) {
            return;
        }
        getInstance().enqueueReceivedPacket(packet);
    }

    public static void printSentPacket(Packet packet) {
        if (!enabled || packet == null) {
            return;
        }
        getInstance().enqueueSentPacket(packet);
    }

    public static void stop() {
        synchronized (PacketPrinter.class) {
            if (instance == null) {
                return;
            }
            instance.stopped = true;
            instance.executor.shutdown();
            instance = null;
        }
    }

    public final void enqueue(int i, Packet packet) {
        // Takes the same class lock as stop(), so once stop() has shut the executor down, no
        // further task is submitted to it through here.
        synchronized (PacketPrinter.class) {
            if (this.stopped) {
                return;
            }
            this.executor.execute(new PrintTask(i, packet));
        }
    }

    public final void enqueueReceivedPacket(Packet packet) {
        enqueue(1, packet);
    }

    public final void enqueueSentPacket(Packet packet) {
        enqueue(2, packet);
    }

    // 1: 接收的数据包，其他: 发送的数据包
    public class PrintTask implements Runnable {
        public Packet packet;

        public int type;

        public PrintTask(int i, Packet packet) {
            this.type = i;
            this.packet = packet;
        }

        @Override
        public void run() {
            // Tasks still queued when stop() ran are skipped instead of printed.
            if (PacketPrinter.isStopped(PacketPrinter.this)) {
                return;
            }
            if (this.type == 1) {
                LogX.printPacket(String.format("RCV packet  <<<< %s >>>>", this.packet));
                return;
            }
            LogX.printPacket(String.format("SND packet  <<<< %s >>>>", this.packet));
        }
    }
}
