package com.mivaro.imengine;

import android.content.Context;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.observer.PacketListener;
import com.mivaro.imengine.tcp.parser.Packet;

public class ConnectionWrapper implements ConnectionListener {
    public Context context;

    // Forwards each received packet to the enclosing wrapper.
    public class PacketDispatcher implements PacketListener {
        /**
         * Non-static inner class, so creating one needs an existing wrapper instance.
         */
        public PacketDispatcher() {}

        @Override
        public void processPacket(Packet packet) {
            // dispatchPacket is static, so the enclosing wrapper is passed explicitly as its
            // target.
            ConnectionWrapper.dispatchPacket(ConnectionWrapper.this, packet);
        }
    }
}
