/*
 * Inverts a wrapped packet filter, so a packet passes exactly when the inner filter rejects it.
 */
package com.mivaro.imengine.tcp.filter;

import com.mivaro.imengine.tcp.parser.Packet;

/**
 * 非包过滤
 */
public class NotFilter implements PacketFilter {
    
    public PacketFilter filter;

    public NotFilter(PacketFilter filter) {
        // Null is refused here because accept calls the inner filter without any check of its own.
        if (filter == null) {
            throw new IllegalArgumentException("Parameter cannot be null.");
        }
        this.filter = filter;
    }

    public boolean accept(Packet packet) {
        return !filter.accept(packet);
    }
}
