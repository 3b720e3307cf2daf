package com.telmerex.sdk.aouth.tcp;

/**
 * The one signalling connection of the VoIP login: a TCPClient to the node the login returned.
 * The call heartbeat is the frame "faaf", type "02", the uuid and a checksum, like the validation
 * frame.
 */
public class TCPSC {
    private static TCPSC instance;
    private TCPClient client;
    private String uuid;

    public static synchronized TCPSC getInstance() {
        if (instance == null) {
            instance = new TCPSC();
        }
        return instance;
    }

    /**
     * Opens the connection (closing an earlier one first); the callback hears the outcome.
     */
    public synchronized void connect(String uuid, String host, int port, SocketCallback callback) {
        if (client != null) {
            client.removeCallback();
            client.disconnect(0);
        }
        this.uuid = uuid;
        client = new TCPClient(callback);
        client.setInfo(host, port, uuid);
        client.connect();
    }

    public synchronized boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Keeps the connection alive during a call.
     */
    public synchronized void writeHeartForCall() {
        if (client == null || uuid == null || !client.isConnected()) {
            return;
        }
        byte[] head = TCPUtils.hexString2Bytes("faaf02" + uuid);
        String checksum = TCPUtils.getChecksum(head);
        client.write(TCPUtils.hexString2Bytes("faaf02" + uuid + checksum));
    }

    /**
     * Closes the connection with the reason code (0 normal, 430 kicked, 612 expired...).
     */
    public synchronized void exit(int code) {
        if (client != null) {
            client.disconnect(code);
            client = null;
        }
    }
}
