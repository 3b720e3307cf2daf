/*
 * Manages one socket session to the messaging node. connect opens the socket using the account's
 * host and port, then starts a PacketReader and a PacketWriter over its streams. bind sends a bind
 * packet and blocks until a reply with the same packet ID arrives. Incoming packets go first to
 * the PacketCollectors in mCollectors and otherwise to the listeners in mRecvListeners;
 * PacketReader reads both lists from here. disconnect tears down the reader, writer, streams and
 * socket, and clears the bound and connected flags. connect must come before bind, because
 * sendPacket drops packets while no writer exists.
 */
package com.mivaro.imengine;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.BindErrorEntity;
import com.mivaro.imengine.filter.PacketFilter;
import com.mivaro.imengine.filter.PacketIDFilter;
import com.mivaro.imengine.observer.ConnectionCreationListener;
import com.mivaro.imengine.observer.ConnectionListener;
import com.mivaro.imengine.observer.ListenerWrapper;
import com.mivaro.imengine.observer.PacketCollector;
import com.mivaro.imengine.observer.PacketListener;
import com.mivaro.imengine.packet.ContentParser;
import com.mivaro.imengine.packet.Packet;
import com.mivaro.imengine.resolver.ParserManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.ProtocolUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class Connection
{
	private static final String TAG = Connection.class.getSimpleName();

	/**
	 * How long bind waits for its reply: 15 * 1000 ms, which is 15 seconds.
	 */
	private static final long PACKET_COLLECTOR_TIMEOUT = 15 * 1000L;

	/**
	 * Static, so creation listeners registered once are told about every Connection that builds
	 * its reader and writer for the first time.
	 */
	private static final Set<ConnectionCreationListener> connectionEstablishedListeners = new CopyOnWriteArraySet<ConnectionCreationListener>();

	private boolean bindSuccess;

	private PacketReader mPacketReader;
	private PacketWriter mPacketWriter;

	private Context mContext;
	private Socket mSocket;

	private boolean mConnected = false;

	private final Collection<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();

	public Map<PacketListener, ListenerWrapper>            mRecvListeners       = new ConcurrentHashMap<PacketListener, ListenerWrapper>();

	ConnectConfiguration mConfig;

	public InputStream mReader;

	public OutputStream mWriter;

	/**
	 * Set in disconnect before the streams are closed. PacketReader checks it, so the IOException
	 * caused by closing the socket is not reported as a connection error.
	 */
	private boolean socketClosed = false;

	/**
	 * A concurrent queue, because the reader thread iterates it while other threads add or remove
	 * collectors.
	 */
	public Collection<PacketCollector>                            mCollectors          = new ConcurrentLinkedQueue<PacketCollector>();

	public Context getContext()
	{
		return mContext;
	}

	public boolean isConnected()
	{
		return mConnected;
	}

	public boolean isSocketClosed()
	{
		return socketClosed;
	}


	public Connection(Context context , ConnectConfiguration config){
		mContext = context;
		mConfig = config;
	}

	/**
	 * A listener can only be added while connected. null is ignored, and a listener already
	 * present is not added twice.
	 */
	public void addConnectionListener(ConnectionListener connectionListener)
	{
		if (!isConnected()) {
			throw new IllegalStateException("Not connected to server.");
		}
		if (connectionListener == null) {
			return;
		}
		if (!connectionListeners.contains(connectionListener)) {
			connectionListeners.add(connectionListener);
		}
	}

	public void removeConnectionListener(ConnectionListener connectionListener)
	{
		connectionListeners.remove(connectionListener);
	}

	public Collection<ConnectionListener> getConnectionListeners()
	{
		return connectionListeners;
	}

	public PacketCollector createPacketCollector(PacketFilter packetFilter)
	{
		PacketCollector packetCollector = new PacketCollector(this, packetFilter);
		mCollectors.add(packetCollector);
		return packetCollector;
	}

	public void removePacketCollector(PacketCollector packetCollector)
	{
		this.mCollectors.remove(packetCollector);
	}

	/**
	 * 绑定到服务器
	 * @param autoLogin 是否自动登录
	 * @return 是否绑定到服务器成功
	 */
	public boolean  bind(boolean autoLogin) {
		// A missing device id or model falls back to "Android". Any '&' in the model name is
		// replaced with '_'.
		String deviceId = DeviceInfo.getInstance(mContext).getImei();
		String deviceDesc = DeviceInfo.getInstance(mContext).getModelName();
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "Android";
		}
		if (TextUtils.isEmpty(deviceDesc)) {
			deviceDesc = "Android";
		} else {
			deviceDesc = deviceDesc.replace("&","_");
		}

		PacketProtos.Ptf_Bind.Builder builder = PacketProtos.Ptf_Bind.newBuilder();
		XmppAccount account = XmppAccountManager.getAccount();
		builder.setUserId(account.getUid());
		builder.setResource("mobile");
		builder.setTicket(account.getNodeToken());
		//是否自动登录
		builder.setAutoLogin(autoLogin);
		//设置设备ID，设备描述
		builder.setDeviceId(deviceId);
		builder.setDeviceDesc(deviceDesc);
		builder.setPlatform("Android");
		//version为客户端版本号
		builder.setVersion(String.valueOf(ProtocolUtils.getCurrentVersionCode(mContext)));
		//支持Json格式
		builder.setSupportJson(true);

		// The header built for message type 30 supplies the packet ID. The same ID is set on the
		// Packet and given to the collector's filter to match the reply.
		PacketProtos.Ptf_Header.Builder pdfHeader = PacketProtos.Ptf_Header.newBuilder();
		Packet.setPdfHeader(30, pdfHeader);
		String packetID = pdfHeader.getId();
		builder.setHeader(pdfHeader);

		PacketProtos.Ptf_Bind bind = builder.build();

		Packet packet = new Packet(30, bind);
		packet.setPacketID(packetID);
		packet.setVersion(pdfHeader.getV());
		// The collector is registered before sending, so a reply that comes back at once is not missed.
		PacketCollector collector = createPacketCollector(new PacketIDFilter(packetID));
		sendPacket(packet);

		// Blocks the calling thread for up to 15 seconds; a null result means no reply came in
		// time. The collector is cancelled in every case so it stops taking packets.
		Packet receivePacket = collector.nextResult(PACKET_COLLECTOR_TIMEOUT);
		collector.cancel();
		// A reply of type 32 goes to handleBindError and counts as failure. Any other reply type
		// marks the connection as bound.
		if (receivePacket == null) {
			return false;
		} else if (receivePacket.getMessageType() == 32) {
			handleBindError(receivePacket);
			return false;
		}
		LogX.d(TAG, "bind() ---- success.");
		bindSuccess = true;
		return true;
	}

	/**
	 * Does nothing if no parser is registered for the packet's type. Otherwise code 105 maps to
	 * "client_version_low", 107 to "kickoff" and every other code to "network_down". That name is
	 * passed, with the parsed entity, to NetworkUtil.notifyBindError.
	 */
	void handleBindError(Packet packet) {
		ContentParser parser = ParserManager.getInstance().getContentParser(packet.getMessageType());
		if (parser != null) {
			BindErrorEntity bindError = (BindErrorEntity) parser.parse(packet.getMessage());
			String errorName;
			switch (bindError.getCode()) {
				case 105:
					errorName = "client_version_low";
					break;
				case 107:
					errorName = "kickoff";
					break;
				default:
					errorName = "network_down";
			}
			NetworkUtil.notifyBindError(mContext, errorName, bindError);
		}
	}

	/**
	 * 添加消息监听器
	 * @param packetListener  消息监听器
	 * @param packetFilter    消息过滤器
	 */
	public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
		// Each listener is a map key, so adding the same listener again replaces its wrapper and
		// filter.
		if (packetListener == null)
			throw new NullPointerException("Packet listener is null.");
		ListenerWrapper wrapper = new ListenerWrapper(packetListener, packetFilter);
		addListenerWrapper(packetListener, wrapper);
	}

	/**
	 * 添加消息监听器
	 * @param packetListener  消息监听器
	 * @param wrapper         监听器封装类
	 */
	public void addListenerWrapper(PacketListener packetListener, ListenerWrapper wrapper) {
		mRecvListeners.put(packetListener, wrapper);
	}

	/**
	 * 移除消息监听器
	 * @param packetListener
	 */
	public void removeListenerWrapper(PacketListener packetListener) {
		mRecvListeners.remove(packetListener);
	}


	/**
	 * With no writer, as before connect or after disconnect, the packet is dropped without any
	 * error.
	 */
	public void sendPacket(Packet packet)
	{
		if (this.mPacketWriter != null)
		{
			this.mPacketWriter.sendPacket(packet);
		}
	}

	/**
	 * Order matters here. The reader is shut down first, which fires connectionClosed unless it
	 * had already stopped, and its receive listeners and collectors are cleared. Then the writer
	 * stops. socketClosed is set before the streams close, so the reader thread blocked on the
	 * socket exits without raising an error. Nulling the references makes the next connect build
	 * new reader and writer objects. An IOException while closing skips the remaining closes.
	 */
	public synchronized void disconnect() {
		bindSuccess = false;
		mConnected = false;
		try {
			if (mPacketReader != null) {
				mPacketReader.shutdown();
				mPacketReader.cleanup();
				mPacketReader = null;
			}
			if (mPacketWriter != null) {
				mPacketWriter.shutdown();
				mPacketWriter = null;
			}
			socketClosed = true;
			if (mReader != null)
				mReader.close();
			if (mWriter != null)
				mWriter.close();
			if (mSocket != null)
				mSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Host and port are read from the current account on every call, so a changed node address
	 * applies at the next connect. Returns false when the socket cannot be opened.
	 */
	public boolean connect() {
		XmppAccount account = XmppAccountManager.getAccount();
		mConfig.setHost(account.getNodeIp());
		mConfig.setPort(account.getNodePort());

		try {
			mConnected = connectWithConfiguration(mConfig);
		} catch (IOException e) {
			LogX.e(TAG, e);
		}
		return mConnected;
	}

	private boolean connectWithConfiguration(ConnectConfiguration config) throws IOException {
		String server = config.getHost();
		int port = config.getPort();
		try {
			if (config.getSocketFactory() == null) {
				// Opens a plain socket when no socket factory is configured.
				mSocket = new Socket(server, port);
			} else {
				mSocket = config.getSocketFactory().createSocket(server, port);
			}
			// A zero timeout means reads block until data arrives or the socket closes. The reader
			// thread relies on this rather than polling.
			mSocket.setSoTimeout(0);
			mSocket.setKeepAlive(true);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		socketClosed = false;
		initConnection();
		return true;
	}

	/**
	 * 初始化收包和发包线程
	 * @throws IOException
	 */
	private void initConnection() throws IOException {
		// True after disconnect, since disconnect nulls both objects. In that case new objects are
		// built over the new socket's streams and creation listeners are notified. Otherwise the
		// existing objects are re-initialized with new threads.
		boolean isFirstInitialization = mPacketReader == null || mPacketWriter == null;
		if (isFirstInitialization) {
			// The streams must be assigned before PacketReader is constructed, because its init
			// wraps mReader.
			mReader = mSocket.getInputStream();
			mWriter = mSocket.getOutputStream();

			this.mPacketReader = new PacketReader(this);
			this.mPacketWriter = new PacketWriter(this);
		} else {
			this.mPacketReader.init();
			this.mPacketWriter.init();

		}

		this.mPacketReader.startup();
		this.mPacketWriter.startup();

		if (isFirstInitialization) {
			for (ConnectionCreationListener listener : getConnectionCreationListeners()) {
				listener.connectionCreated(this);
			}
		} else if (!isAuthentificated()) {
			// When an existing reader and writer are reused and the connection is not yet bound,
			// connection listeners get reconnectionSuccessful.
			mPacketReader.notifyReconnection();
		}
	}

	/**
	 * 是否登陆
	 * @return
	 */
	public boolean isAuthentificated() {
		return bindSuccess;
	}

	public static void addConnectionCreationListener(
			ConnectionCreationListener connectionCreationListener) {
		connectionEstablishedListeners.add(connectionCreationListener);
	}

	public static void removeConnectionCreationListener(
			ConnectionCreationListener connectionCreationListener) {
		connectionEstablishedListeners.remove(connectionCreationListener);
	}

	/**
	 * Returns a read-only view so callers cannot change the shared static set.
	 */
	protected static Collection<ConnectionCreationListener> getConnectionCreationListeners() {
		return Collections.unmodifiableCollection(connectionEstablishedListeners);
	}

}
