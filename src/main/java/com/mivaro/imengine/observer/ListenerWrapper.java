/*
 * Pairs a packet listener with an optional filter. A packet reaches the listener only if there is
 * no filter or the filter accepts it.
 */
package com.mivaro.imengine.observer;

import com.mivaro.imengine.filter.PacketFilter;
import com.mivaro.imengine.packet.Packet;

/**
 * PacketListener包装器
 */

public class ListenerWrapper {

    /**
     * 监听者
     */
    private PacketListener mPacketListener;

    /**
     * 过滤器
     */
    private PacketFilter mPacketFilter;

    public ListenerWrapper(PacketListener packetListener, PacketFilter packetFilter) {
        this.mPacketListener = packetListener;
        this.mPacketFilter = packetFilter;
    }

    /**
     * 触发监听
     *
     * @param packet 数据包
     */
    public void notifyListener(Packet packet) {
        // A null filter lets every packet through; with a filter, the listener runs only when
        // accept returns true.
        if (mPacketFilter == null || mPacketFilter.accept(packet)) {
            mPacketListener.processPacket(packet);
        }
    }
}
