/*
 * Holds the node host, port and AES password, and opens a keep-alive socket to that host and port.
 * It also keeps a shared set of message types that are sent without encryption. The password
 * accessors are synchronized because other threads read the password while each packet is built or
 * parsed, and it may be replaced meanwhile.
 */
package com.mivaro.imengine.tcp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashSet;

/**
 * C 与Node之间TCP链路配置信息
 * 
 */
public class ConnectConfiguration {

    public String host;
    public int port;
    public String aesPassword;
    public static final HashSet<Integer> unencryptedMessageTypes = new HashSet<Integer>();
    static {
        unencryptedMessageTypes.add(1);
        unencryptedMessageTypes.add(30);
        unencryptedMessageTypes.add(31);
        unencryptedMessageTypes.add(32);
    }

    /**
     * Types outside the set need encryption, so an unknown type defaults to encrypted; for
     * example, 30 gives false and 2 gives true.
     */
    public static boolean isEncryptionRequiredType(int messageType) {
        return !unencryptedMessageTypes.contains(messageType);
    }

    public Socket createSocket() throws IOException {
        Socket socket = new Socket();
        // A timeout of 0 lets reads block with no limit; only the connect call below is bounded,
        // to 5000 ms.
        socket.setSoTimeout(0);
        socket.setKeepAlive(true);
        socket.connect(new InetSocketAddress(host, port), 1000 * 5);
        return socket;
    }

    public synchronized String getAESPassword() {
        return aesPassword;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public synchronized void setAESPassword(String password) {
        this.aesPassword = password;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

}
