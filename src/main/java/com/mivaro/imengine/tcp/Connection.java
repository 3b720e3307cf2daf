/*
 * Manages one TCP link to a node. connect() gets a socket from the configuration and starts a
 * PacketReader thread and a PacketWriter thread on its streams. bind() then sends a type-30 bind
 * request and waits for the reply through a packet collector. The reader offers each incoming
 * packet to the collectors first and otherwise dispatches it to the packet listeners; both I/O
 * objects reach the listener maps, collectors and streams through this object's public fields.
 * disconnect() stops both threads, clears the listeners and closes the streams and the socket, and
 * it may run at any stage, including from the I/O threads after an error.
 */
package com.mivaro.imengine.tcp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.WeakNetworkManager;
import com.mivaro.imengine.entity.tcp.BindErrorEntity;
import com.mivaro.imengine.resolver.ParserManager;
import com.mivaro.imengine.tcp.filter.PacketFilter;
import com.mivaro.imengine.tcp.filter.PacketIDFilter;
import com.mivaro.imengine.tcp.observer.ConnectionCreationListener;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.observer.ListenerWrapper;
import com.mivaro.imengine.tcp.observer.PacketCollector;
import com.mivaro.imengine.tcp.observer.PacketListener;
import com.mivaro.imengine.tcp.parser.ContentParser;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imengine.util.RSAUtils;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 封装C与node之间的TCP维护功能
 * 
 */
public class Connection {

    public static final String TAG = "Connection";

    // node链接配置信息。
    public final ConnectConfiguration configuration;
    // Socket编程，客户端和服务器的连接在创建时创建Socket，从而可以进行双向的通信。
    public Socket socket;
    // TCP通信数据的读取和发送。
    public PacketReader packetReader;
    /**
     * startIoThreads replaces the reader and writer for each new socket, and disconnect sets them
     * to null, so sendPacket drops packets while no writer exists.
     */
    public PacketWriter packetWriter;

    // 链接监听。
    public final CopyOnWriteArrayList<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    /**
     * A set, so adding the same creation listener twice has no effect; startIoThreads calls each
     * of these once for every link it starts.
     */
    public final CopyOnWriteArraySet<ConnectionCreationListener> connectionCreationListeners = new CopyOnWriteArraySet<ConnectionCreationListener>();
    // 接收数据包监听。
    public final ConcurrentHashMap<PacketListener, ListenerWrapper> mRecvListeners = new ConcurrentHashMap<PacketListener, ListenerWrapper>();
    // 接收数据包收集。
    public final ConcurrentLinkedQueue<PacketCollector> mCollectors = new ConcurrentLinkedQueue<PacketCollector>();

    /**
     * connected only records whether openSocket succeeded; authenticated becomes true only when
     * bind gets a reply other than type 32. disconnect clears both, and the I/O threads read them,
     * hence volatile.
     */
    public volatile boolean connected = false;
    //node连接之后，是否验证登陆成功。
    public volatile boolean authenticated;
    /**
     * disconnect sets this before it closes the streams, so the reader and writer loops can tell a
     * deliberate close from a real I/O failure and skip their error handling.
     */
    public volatile boolean socketClosed = false;

    /**
     * Passed on to connection listeners on error and used for version lookup and bind error
     * notifications.
     */
    public final Context context;
    // node链接的读取流。
    public InputStream mReader;
    // node链接的写入流。
    public OutputStream mWriter;

    /**
     * Only stores the configuration for later use by connect() and bind(); no socket is opened
     * here.
     */
    public Connection(Context context, ConnectConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    /**
     * 初始化Socket，连接到node。
    */
    public final synchronized boolean openSocket(ConnectConfiguration configuration) throws IOException {
        // Each failure to create the socket is logged or printed and turned into false rather than
        // thrown; only startIoThreads below can still pass an IOException up to connect().
        try {
            socket = configuration.createSocket();
            if (null == socket) {
                LogX.setBusiExceptionData("登录", LoginAccountManager.getAccount().getUid(), 
                        "node connect:" + this.configuration.getHost(), String.valueOf(0), 
                        "config.createSocket() Exception!");
                return false;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            LogX.setBusiExceptionData("登录", LoginAccountManager.getAccount().getUid(), 
                    "node connect:" + this.configuration.getHost(), String.valueOf(0), 
                    String.format("Socket IOException! Host: %s", this.configuration.getHost()));
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }

        // This is reset before the new I/O threads start, so a close flag left from an earlier
        // link does not make the new loops treat real errors as deliberate closes.
        socketClosed = false;
        startIoThreads();
        return true;
    }

    /**
     * 增加node链接创建的监听器。
    */
    public void addConnectionCreationListener(ConnectionCreationListener listener) {
        connectionCreationListeners.add(listener);
    }

    /**
     * 增加node链接状态的监听器。
    */
    public void addConnectionListener(ConnectionListener connectionListener) {
        if (null == connectionListener)
            return;

        // Because of this check, a listener registered twice is still notified only once per
        // event.
        if (!connectionListeners.contains(connectionListener)) {
            connectionListeners.add(connectionListener);
        }
    }

    /**
     * 增加node链接接收数据包的监听器。
    */
    public void addListenerWrapper(PacketListener packetListener, ListenerWrapper listenerWrapper) {
        // put replaces any wrapper already stored for this listener, so a listener can hold only
        // one filter at a time.
        this.mRecvListeners.put(packetListener, listenerWrapper);
    }

    /**
     * 增加node链接接收数据包的监听器。
    */
    public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
        if (packetListener == null) {
            throw new NullPointerException("Packet listener is null.");
        }
        // The wrapper pairs the listener with its filter and is keyed by the listener, so adding
        // the same listener again swaps in the new filter.
        ListenerWrapper wrapper = new ListenerWrapper(packetListener, packetFilter);
        addListenerWrapper(packetListener, wrapper);
    }

    /**
     * 登录链接建立之后，初始化消息的读取和写入。
    */
    public final synchronized void startIoThreads() throws IOException {
        // This needs socket to be set already, as openSocket does; the streams are kept on the
        // connection because the reader and writer threads and disconnect all take them from
        // there.
        mReader = socket.getInputStream();
        mWriter = socket.getOutputStream();

        this.packetReader = new PacketReader(this);
        this.packetWriter = new PacketWriter(this);

        // Both threads start before the creation listeners run, so packetWriter is already set and
        // a listener can queue packets at once.
        packetReader.startup();
        packetWriter.startup();

        for (ConnectionCreationListener listener : getConnectionCreationListeners()) {
            listener.connectionCreated(this);
        }
    }

    /**
     * 绑定用户到node。
    * @throws BindErrorException
    */
    public boolean bind(boolean autoLogin) throws BindErrorException {
        // Returns false without sending anything when the device id is empty or, further down,
        // when the node token is empty.
        final DeviceInfo deviceInfo = DeviceInfo.getInstance();
        final String imei = deviceInfo.getImei();
        if (TextUtils.isEmpty(imei)) {
            return false;
        }

        String modelName = deviceInfo.getModelName();
        modelName = TextUtils.isEmpty(modelName) ? "Android" : modelName;
        String androidVersion = deviceInfo.getOsVersion();
        PacketProtos.Ptf_Bind.Builder requestBuilder = PacketProtos.Ptf_Bind.newBuilder();

        LoginAccount loginAccount = LoginAccountManager.getAccount();
        requestBuilder.setUserId(loginAccount.getUid());
        requestBuilder.setResource(DisplayUtils.isPad() ? "pad" : "mobile");
        String token = loginAccount.getNodeToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        } else {
            requestBuilder.setTicket(token);
        }
        requestBuilder.setAutoLogin(autoLogin);
        requestBuilder.setDeviceId(imei);
        requestBuilder.setDeviceDesc(modelName);
        requestBuilder.setPlatform("Android");
        requestBuilder.setVersion(String.valueOf(ProtocolUtils.getCurrentVersionCode(context)));
                requestBuilder.setSupportJson(true);
        // The platform version is optional and stays unset when the OS version is empty.
        if (!TextUtils.isEmpty(androidVersion)) {
            requestBuilder.setPlatformVersion(androidVersion);
        }
        // 服务器公钥加密AES秘钥，并用Base64进行编码；
        if (!TextUtils.isEmpty(configuration.getAESPassword())) {
            // With NO_WRAP the Base64 text has no line breaks; when no password is configured, the
            // key field stays unset.
            byte[] bytes = RSAUtils.encryptData(configuration.getAESPassword());
            requestBuilder.setKey(Base64.encodeToString(bytes, Base64.NO_WRAP));
        }
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // The header id is read back after setPtfHeader and copied onto the Packet, so the reply
        // can be matched by packet id through PacketIDFilter.
        Packet.setPtfHeader(30, headerBuilder);
        final String packetID = headerBuilder.getId();
        requestBuilder.setHeader(headerBuilder);
        PacketProtos.Ptf_Bind ptf_bind = requestBuilder.build();
        Packet request = new Packet(30, ptf_bind);
        request.setPacketID(packetID);
        request.setVersion(headerBuilder.getV());

        // The timing covers both the send and the wait, and it is recorded even when no reply
        // arrives.
        long time = System.currentTimeMillis();
        // The collector is registered before sending, so a reply that comes back at once is not missed.
        PacketCollector collector = createPacketCollector(new PacketIDFilter(packetID));
        sendPacket(request);
        // Waits at most 15000 ms, and null means no matching reply came in that time. The
        // collector is cancelled either way so it stops taking packets.
        Packet response = collector.nextResult(15 * 1000L);
        collector.cancel();
        WeakNetworkManager.refreshInterfaceTimeConsuming(
                "Ptf_Bind_Type", System.currentTimeMillis() - time);
        LogX.d("TcpLog", "Ptf_Bind_Type: " + (System.currentTimeMillis() - time) / 1000f + "s");
        if (response != null) {
            // A type-32 reply goes to handleBindError, which either throws BindErrorException out
            // of bind() or returns normally; in both cases authenticated is not set here.
            if (response.getMessageType() == 32) {
                handleBindError(response);
            } else {
                authenticated = true;
                LogX.d(TAG, "bind() ---- success." );
            }
        } else {
            // On timeout only a business log entry is written, and the method returns
            // authenticated unchanged.
            LogX.setBusiExceptionData("登录", LoginAccountManager.getAccount().getUid(), configuration.getHost(), 
                    String.valueOf(0), 
                    String.format("Host: %s\n\nReq: %s\n\nRsp: %s", configuration.getHost(), request, response));
        }
        return authenticated;
    }

    /**
     * 建立TCP链接。
    */
    public boolean connect() {
        LogX.i(TAG, "connect() ---- " + this.configuration.getHost());
        try {
            // An IOException here can only come from startIoThreads, because openSocket turns
            // failures in socket creation into false.
            connected = openSocket(configuration);
        } catch (IOException e) {
            LogX.e(TAG, e);
            connected = false;
        }

        return connected;
    }

    /**
     * 创建数据包收集对象。
    */
    public PacketCollector createPacketCollector(PacketFilter packetFilter) {
        // The collector is queued at once, so the reader offers it every packet that arrives from
        // this point on.
        PacketCollector mCollector = new PacketCollector(this, packetFilter);
        this.mCollectors.add(mCollector);
        return mCollector;
    }

    /**
     * 未登陆或登陆过程中也是可以关闭链接。
    */
    public synchronized void disconnect() {
        // The flags are cleared first so other threads see the link as down during teardown. Each
        // step is null-guarded, so a link that was only partly opened can still be torn down.
        authenticated = false;
        connected = false;

        try {
            if (null != packetReader) {
                // Reader shutdown notifies connection listeners unless a read error already ended
                // the reader, and it stops the dispatcher. clearListeners also empties this
                // connection's packet listener map and collectors, so these must be registered
                // again for a new link.
                packetReader.shutdown();
                packetReader.clearListeners();
                packetReader = null;
            }

            if (null != packetWriter) {
                // Shut down packetWriter first and then close the socket.
                packetWriter.shutdown();
                packetWriter = null;
            }

            // Set before the streams close, because the blocked read and write loops fail when
            // their stream closes; seeing this flag, they skip their error handlers.
            socketClosed = true;
            if (null != mReader) {
                mReader.close();
            }
            if (null != mWriter) {
                mWriter.close();
            }
            if (null != socket) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAESPassword() {
        return configuration.getAESPassword();
    }

    public Collection<ConnectionCreationListener> getConnectionCreationListeners() {
        // A read-only view backed by the live set, so listeners added later still show through it.
        return Collections.unmodifiableCollection(connectionCreationListeners);
    }

    public Collection<ConnectionListener> getConnectionListeners() {
        // The live list itself is returned, not a copy; iterating it works on a snapshot because
        // it is copy-on-write.
        return connectionListeners;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 绑定node处理。
    *
    * @throws BindErrorException
    */
    public synchronized void handleBindError(Packet packet) throws BindErrorException {
        // Looks up the parser registered for the packet's message type; when there is none, the
        // error is dropped without notification. Codes map to notification types as follows: 105
        // to 7, 109 to 9, 110 to 10, and 107 to the initial 1 unless the reply names this device,
        // in which case nothing is sent. Any other code is logged and mapped to 4.
        ContentParser parser = ParserManager.getInstance()
                .getContentParser(packet.getMessageType());
        if (null != parser) {
            BindErrorEntity result = (BindErrorEntity) parser.parse(packet.getMessage());
            int errorCode = result.getCode();
            int errorType = 1;
            switch (errorCode) {
                // Code 102 deletes the stored account info and throws, so no notification is sent
                // and the exception leaves bind() to its caller.
                case 102:
                    LogX.d(TAG, "handleBindError() ---- " + result);
                    LoginAccountManager.removeAccountInfo();
                    throw new BindErrorException(result);
                case 105:
                    errorType = 7;
                    break;
                case 107: // 返回的deviceId与本机一致时不通知
                    String imei = DeviceInfo.getInstance().getImei();
                    // TextUtils.equals also counts two nulls as equal, so a reply with no device
                    // id on a device with no IMEI also returns without notifying.
                    if (TextUtils.equals(result.getDeviceId(), imei)) {
                        return;
                    }
                    break;
                case 109:
                    errorType = 9;
                    break;
                case 110:
                    errorType = 10;
                    break;
                default:
                    LogX.setBusiExceptionData("登录", LoginAccountManager.getAccount().getUid(), configuration.getHost(), 
                            String.valueOf(0), 
                            String.format("Host: %s\n\nReq: %s\n\nRsp: %s", configuration.getHost(), packet, packet));
                    errorType = 4;
                    break;
            }
            // Reached for every code except 102 and a 107 whose device id matches this device.
            NetworkUtil.notifyBindError(context, errorType, result);
        }
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isSocketClosed() {
        return socketClosed;
    }

    /**
     * 移除node链接创建的监听器。
    */
    public void removeConnectionCreationListener(ConnectionCreationListener connectionCreationListener) {
        connectionCreationListeners.remove(connectionCreationListener);
    }

    /**
     * 移除node链接状态的监听器。
    */
    public void removeConnectionListener(ConnectionListener connectionListener) {
        connectionListeners.remove(connectionListener);
    }

    /**
     * 移除接收数据包的监听器。
    */
    public void removeListenerWrapper(PacketListener packetListener) {
        mRecvListeners.remove(packetListener);
    }

    /**
     * 移除接收数据包的收集器。
    */
    public void removePacketCollector(PacketCollector collector) {
        mCollectors.remove(collector);
    }

    /**
     * 发送数据包。
    */
    public synchronized void sendPacket(Packet packet) {
        // Without a writer, meaning before connect or after disconnect, the packet is dropped
        // without any error.
        if (null != packetWriter) {
            packetWriter.sendPacket(packet);
        }
    }

}
