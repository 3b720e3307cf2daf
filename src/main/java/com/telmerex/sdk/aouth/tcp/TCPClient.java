/*
 * Opens one TCP connection on a background thread, runs a handshake, and then moves data in both
 * directions until the connection is torn down. The handshake sends a connect frame, reads a
 * 6-byte reply whose key bytes feed a login frame, and then reads a 5-byte reply. Its outcome goes
 * through connectResult to a main-looper Handler, which calls SocketCallback.connected. On success
 * a writer thread sends queued buffers and a reader thread passes raw chunks to receive. Thread
 * failures come back as Handler messages that end in a single disconnect callback. setInfo must
 * come before connect.
 */
package com.telmerex.sdk.aouth.tcp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.SystemUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Vector;

public class TCPClient {
    private static String TAG = TCPClient.class.getSimpleName();
    private Socket mSocket;
    private DataOutputStream out;
    private DataInputStream in;
    private WriteRunnable writeRunnable;
    private ReadRunnable readRunnable;
    private Object socketLock = new Object();
    /**
     * Milliseconds passed to Socket.connect; 20 * 1000 gives 20000 ms.
     */
    private int connectTimeOut = 20 * 1000;
    /**
     * Applied only while the handshake runs, so a silent server fails each readFully after this
     * many ms; callbackConnect resets the socket to 0 (no timeout) once logged in.
     */
    private int readTimeOut = 20 * 1000;
    private String host;
    private int port;
    private String uuid = "";
    /**
     * TERMINATING and TERMINATED mark a teardown already under way; every Handler branch and
     * callbackConnect checks them so disconnect is reported only once.
     */
    public enum ConnectionState {
        NONE,
        CONNECTING,
        CONNECTED,
        TERMINATING,
        TERMINATED,
    }
    private ConnectionState mConnectionState = ConnectionState.NONE;
    /**
     * writeRunning and readRunning are changed on the main thread by Handler messages; isWrite is
     * the writer loop's condition and is cleared by WriteRunnable.stop.
     */
    private boolean writeRunning = false;
    private boolean readRunning = false;
    private boolean isWrite = false;
    protected SocketCallback callback;
    private static final int HANDLER_WHAT_CONNECT = 21091;
    private static final String HANDLER_WHAT_CONNECT_SUCCESS = "connect_success";
    private static final String HANDLER_WHAT_CONNECT_DESC = "connect_desc";
    private static final int HANDLER_WHAT_WRITE_THREAD_END = 21092;
    private static final int HANDLER_WHAT_WRITE_EXCEPTION = 21093;
    private static final int HANDLER_WHAT_READ_THREAD_END = 21094;
    private static final int HANDLER_WHAT_READ_EXCEPTION = 21095;
    private static final int HANDLER_WHAT_RECEIVE_DATA = 21096;
    /**
     * Set by disconnect(int) and reported by callbackDisconnect, which resets it to 0, so
     * disconnects found by the threads report 0 unless a code is still pending.
     */
    private int disconnetCode;

    public TCPClient(SocketCallback callback) {
        print("new TCPClient:"+this);
        this.callback = callback;
        init();
    }

    /**
     * The Handler uses the main looper, so every connected and disconnect call that goes through
     * it runs on the main thread.
     */
    private void init(){
        writeRunnable = new WriteRunnable();
        readRunnable = new ReadRunnable();

        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The Bundle carries the flag and the text, because the message code alone
                    // cannot.
                    case HANDLER_WHAT_CONNECT: {
                        print("HANDLER_WHAT_CONNECT");
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String result = bundle.getString(HANDLER_WHAT_CONNECT_DESC);
                            boolean connectResult = bundle.getBoolean(HANDLER_WHAT_CONNECT_SUCCESS,false);
                            callbackConnect(connectResult,result);
                        }
                        break;
                    }
                    // The writer leaves its loop normally only after stop(), which only clear()
                    // calls, so the teardown has already been handled and only the flag is reset.
                    case HANDLER_WHAT_WRITE_THREAD_END:{
                        print("HANDLER_WHAT_WRITE_THREAD_END");
                        writeRunning = false;
                        break;
                    }
                    case HANDLER_WHAT_WRITE_EXCEPTION:{
                        print("HANDLER_WHAT_WRITE_EXCEPTION");
                        // callbackDisconnect sets TERMINATED, so when reader and writer both fail,
                        // the second message finds that state and does nothing.
                        if(mConnectionState != ConnectionState.TERMINATED&&mConnectionState != ConnectionState.TERMINATING) {
                            clear();
                            callbackDisconnect();
                        }
                        break;
                    }
                    case HANDLER_WHAT_READ_THREAD_END:{
                        print("HANDLER_WHAT_READ_THREAD_END");
                        readRunning = false;
                        if(mConnectionState != ConnectionState.TERMINATED&&mConnectionState != ConnectionState.TERMINATING) {
                            clear();
                            callbackDisconnect();
                        }
                        break;
                    }
                    case HANDLER_WHAT_READ_EXCEPTION:{
                        print("HANDLER_WHAT_READ_EXCEPTION:"+mConnectionState.toString());
                        readRunning = false;
                        if(mConnectionState != ConnectionState.TERMINATED&&mConnectionState != ConnectionState.TERMINATING) {
                            clear();
                            callbackDisconnect();
                        }
                        break;
                    }
                    // Received data never passes through here; the reader thread calls
                    // callback.receive directly.
                    case HANDLER_WHAT_RECEIVE_DATA: {
                        print("HANDLER_WHAT_RECEIVE_DATA");
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Called on the main thread. If disconnect() ran while the handshake was in flight, the late
     * result only closes the socket and fires no callback.
     */
    private void callbackConnect(boolean connectResult, String result) {
        print("connectResult:"+connectResult+", content:"+result);
        if(mConnectionState == ConnectionState.TERMINATING||mConnectionState==ConnectionState.TERMINATED){
            print("mConnectionState:"+mConnectionState.toString());
            clear();
        }else {
            if (connectResult) {
                mConnectionState = ConnectionState.CONNECTED;
                if (callback != null) {
                    callback.connected(connectResult, result);
                }
                try {
                    // Removes the handshake read timeout so the reader can block indefinitely
                    // waiting for server data.
                    mSocket.setSoTimeout(0);
                } catch (SocketException e) {
                    Connection.getInstance().print(TAG, e);
                }
                writeRunning = true;
                readRunning = true;
                // isWrite must be true before the writer thread starts, or its loop would exit at
                // once.
                isWrite = true;

                new Thread(writeRunnable).start();
                new Thread(readRunnable).start();

            } else {
                // Going back to NONE, not TERMINATED, lets connect() be called again after a
                // failed attempt.
                mConnectionState = ConnectionState.NONE;
                clear();
                if (callback != null) {
                    callback.connected(connectResult, result);
                }
            }
        }
    }

    private void callbackDisconnect() {
        mConnectionState = ConnectionState.TERMINATED;
        if (callback != null) {

            callback.disconnect(disconnetCode,"断开连接");
        }
        disconnetCode = 0;
    }

    /**
     * Stops the writer only if it is running (stop empties its queue and wakes it), then closes
     * the input stream and the socket; closing the socket makes the reader's blocked read fail,
     * which ends that thread. Once mSocket is null, a repeated call does nothing.
     */
    private void clear(){
        print("clear");
        synchronized (socketLock) {
            if (mSocket != null) {
                try {
                    if(writeRunnable!=null&&writeRunning) {
                        writeRunning = false;
                        writeRunnable.stop();
                    }

                    if(in!= null)
                        in.close();
                    mSocket.close();
                } catch (IOException e) {
                    print("close socket exception");
                    Connection.getInstance().print(TAG, e);
                }
                mSocket = null;
            }
        }
    }

    public String getUUID(){
        return uuid;
    }

    /**
     * receive is only called while socketLock is held, so after this returns no further receive
     * reaches the old callback; connected and disconnect read the field without the lock.
     */
    public void removeCallback(){
        synchronized (socketLock) {
            this.callback = null;
        }
    }

    /**
     * uuid must be a hex string, because TCPUtils turns it into bytes two characters at a time.
     */
    public void setInfo(String host, int port, String uuid) {
        this.host = host;
        this.port = port;
        this.uuid = uuid;
    }


    /**
     * Validation failures are reported through connectResult right away, synchronously if the
     * caller is on the main thread. Any exception from the handshake thread, such as a refused
     * connection, a timeout or an EOFException from a short reply, becomes a failed result.
     */
    public void connect() {
        if(TextUtils.isEmpty(host)||port<1){
            connectResult(false,"服务器信息未设置");
            return;
        }
        if(!isUUIDExist()){
            connectResult(false,"用户标识未设置");
            return;
        }
        mConnectionState = ConnectionState.CONNECTING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    start();
                }catch (Exception e){
                    Connection.getInstance().print(TAG,e);
                    connectResult(false,"连接服务异常");
                }
            }
        }).start();
    }

    private void start() throws IOException {
        print("connect thread start");
        print("uuid:" + uuid);
        print("server:" + host + ":" + port);
        SocketAddress address = new InetSocketAddress(host, port);
        mSocket = new Socket();
        mSocket.connect(address, connectTimeOut);
        // Each blocking readFully below is limited by this timeout; a SocketTimeoutException
        // reaches connect()'s catch block.
        mSocket.setSoTimeout(readTimeOut);
        if (mSocket.isConnected()) {
            synchronized (socketLock) {
                out = new DataOutputStream(mSocket.getOutputStream());
                in = new DataInputStream(mSocket.getInputStream());
                if (out == null || in == null) {
                    connectResult(false,"输入输出流建立失败");
                    return;
                }
            }

            //提交用户唯一标识
            byte[] info = TCPUtils.getConnectInfo(uuid);
            // The hex form is only used for the log.
            String infoStr = TCPUtils.bytes2HexString(info);
            printWriteMsg(infoStr);
            out.write(info);
            out.flush();
//一:---------------提取公钥
            byte[] data1 = new byte[6];//6个字节收取数据
            // readFully blocks until all 6 bytes arrive or throws EOFException when the stream
            // ends early.
            in.readFully(data1, 0, data1.length);
            String data1String = TCPUtils.bytes2HexString(data1);
            printReadMsg("连接提取信息：" + data1String);
            // 6 bytes give 12 hex chars; substring(6, 10) takes bytes 3 and 4, the two bytes just
            // before the trailing checksum byte.
            if (!TextUtils.isEmpty(data1String) && TCPUtils.verifyChecksum(data1String) && data1String.length() >= 12) {
                String pubKeyString = data1String.substring(data1String.length() - 6, data1String.length() - 2);
                print("------pubKey:" + pubKeyString);
//二:--------------提交秘钥
                byte[] data2 = TCPUtils.getLoginInfo(uuid, pubKeyString);
                out.write(data2);
                out.flush();
                byte[] data3 = new byte[5];//5个字节收取数据
                in.readFully(data3, 0, data3.length);
                String data3String = TCPUtils.bytes2HexString(data3);
                printReadMsg("" + data3String);
                // 5 bytes give 10 hex chars; success depends only on the checksum, and loginString
                // is just logged.
                if (!TextUtils.isEmpty(data3String) && TCPUtils.verifyChecksum(data3String) && data3String.length() >= 10) {
                    String loginString = data3String.substring(0, 10);
                    print("登录tcp-:" + loginString);
                    connectResult(true,
                            "tcp登录成功");
                } else {
                    connectResult(false,
                            "tcp登陆未响应");
                }
            } else {
                connectResult(false,
                        "tcp连接未响应");
            }

        } else {
            connectResult(false,
                    "tcp连接失败");
        }
    }




    /**
     * 接口操作超时时间
     * @param timeOut
     */
    public void setTimeOut(int timeOut) {
        // Negative values are ignored and 0 means no timeout. The value applies to a live socket
        // at once, but a value set before connecting lasts only through the handshake, because
        // callbackConnect then sets 0.
        if(timeOut>=0) {
            this.readTimeOut = timeOut;
            if (mSocket != null) {
                try {
                    mSocket.setSoTimeout(timeOut);
                } catch (SocketException e) {
                    print("setSoTimeOut exception:" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Only queues the buffer; the writer thread sends queued buffers in order. Buffers queued
     * before the writer starts wait in the queue.
     */
    public void write(byte[] buffer) {
        writeRunnable.write(buffer);
    }

    public boolean isConnected() {
        synchronized (socketLock) {
            // The reader loop uses this as its condition, so clear() setting mSocket to null stops
            // the reader after its current read.
            return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
        }
    }

    /**
     * 断开tcp连接
     */
    public void disconnect(int code) {
        // TERMINATING is set before clear() so the Handler messages that the closing threads post
        // skip their own disconnect report. callbackDisconnect then fires once with this code. A
        // call made before any connection (state NONE) still reports a disconnect.
        synchronized (socketLock) {
            if(mConnectionState==ConnectionState.TERMINATED||mConnectionState==ConnectionState.TERMINATING) {
                print("disconnect:"+mConnectionState.toString());
                return;
            }
            print("disconnect:"+code);
            disconnetCode = code;
            mConnectionState = ConnectionState.TERMINATING;
            clear();
            callbackDisconnect();

        }
    }
    /**
     * 发送数据线程
     *
     */
    private class WriteRunnable implements Runnable{
        /**
         * Pending outgoing buffers; the add, remove and wait calls all synchronize on this
         * runnable.
         */
        private Vector<byte[]> datas = new Vector<>();
        private synchronized byte[] getData(){
            if(datas.size()==0)
                return null;
            return datas.remove(0);
        }

        @Override
        public void run() {
            print(">TCP发送线程开启<");
            byte[] buffer;
            // The writer waits while the queue is empty; write() and stop() wake it. If stop()
            // emptied the queue, getData returns null and continue rechecks isWrite, which ends
            // the loop.
            while (isWrite) {
                synchronized (this) {
                    if (datas.isEmpty()){
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }

                buffer = getData();
                if(buffer==null){
                    continue;
                }
                // A buffer taken after stop() is dropped rather than sent.
                if(!isWrite) {
                    print("isWrite false");
                    synchronized (this) {
                        this.notify();
                    }
                    break;
                }

                printWriteMsg(TCPUtils.bytes2HexString(buffer));
                if (out != null) {
                    try {
                        out.write(buffer);
                        out.flush();
                    } catch (Exception e) {
                        Connection.getInstance().print(TAG,e);
                        sendMsg(HANDLER_WHAT_WRITE_EXCEPTION);
                        return;
                    }
                }
            }
            print(">TCP发送线程结束<");
            sendMsg(HANDLER_WHAT_WRITE_THREAD_END);
        }


        /**
         * Adding and notifying under the same monitor means a writer that is about to wait cannot
         * miss the new buffer.
         */
        public synchronized void write(byte[] buffer) {
            datas.add(buffer);
            this.notify();
        }
        public synchronized void clear() {
            datas.clear();
        }
        public synchronized void stop() {
            print("停止发送线程");
            isWrite = false;
            clear();
            this.notify();
        }
    }

    private class ReadRunnable implements Runnable{
        @Override
        public void run() {
            print(">TCP读取线程开启<");
            try {
                // Message boundaries are not kept. A 3000-byte burst can arrive as reads of 1024,
                // 1024 and 952 bytes, each passed separately to receive.
                byte[] buff = new byte[1024];
                int len;
                while (isConnected()) {
                    print("读取数据");
                    try {
                        len = in.read(buff);
                        if(len!=-1) {
                            // Copies the bytes to an array of exact length, so the reused buffer's
                            // next read cannot change data already handed out.
                            byte[] data = new byte[len];
                            System.arraycopy(buff, 0, data, 0, len);
                            // receive runs on this reader thread, not on the main thread.
                            synchronized (socketLock) {
                                if (callback != null) {
                                    callback.receive(data);
                                }
                            }
                        }else {
                            print("读取结束:读取长度为-1");
                            break;
                        }
                    } catch (SocketTimeoutException ste) {
                        //循环接受数据，到超时时抛出超时异常，可以在此捕获
                        print("读取超时");
                    }
                }
                // Reached when the stream ends or isConnected turns false. A socket closed during
                // a blocked read usually throws instead and ends up in READ_EXCEPTION; the Handler
                // treats both cases the same way.
                sendMsg(HANDLER_WHAT_READ_THREAD_END);
            } catch (Exception e) {
                print("读取异常:");
                Connection.getInstance().print(TAG,e);
                sendMsg(HANDLER_WHAT_READ_EXCEPTION);
            }
            print(">TCP读取线程结束<");
        }
    }


    private void connectResult(boolean success, String desc){
        print("connectResult:"+success+"/"+desc);
        // On the main thread, callbackConnect runs inline while socketLock is held; clear() can
        // take the lock again because synchronized is reentrant. From other threads the result
        // goes through the Handler.
        synchronized (socketLock) {
            if (SystemUtils.isMain()){
                callbackConnect(success,desc);
            }else {
                if (mainHandler != null) {
                    Message msg = mainHandler.obtainMessage(HANDLER_WHAT_CONNECT);
                    Bundle bundle = msg.getData();
                    bundle.putBoolean(HANDLER_WHAT_CONNECT_SUCCESS, success);
                    bundle.putString(HANDLER_WHAT_CONNECT_DESC, desc);
                    msg.setData(bundle);
                    mainHandler.sendMessage(msg);
                }
            }
        }
    }

    private void printWriteMsg(String msg) {
        print(">> "+msg);
    }
    public void printReadMsg(String msg) {
        print("<< "+msg);
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public boolean isUUIDExist() {
        return !TextUtils.isEmpty(uuid);
    }

    protected boolean isLocalUUID(String otherUUID) {
        print("local uuid:" + uuid + "    remote uuid:" + otherUUID);
        // An empty or null value never matches; otherwise the comparison is exact and
        // case-sensitive.
        return !TextUtils.isEmpty(otherUUID) && otherUUID.equals(uuid);
    }

    private void print(String str) {
        Connection.getInstance().print(TCPClient.class.getSimpleName(), str);
    }

    /**
     * Set by init() from the constructor, before any thread can call sendMsg.
     */
    private Handler mainHandler;

    private void sendMsg(int what) {
        synchronized (socketLock) {
            if (mainHandler != null) {
                print("sendMsg:what:" + what);
                mainHandler.sendEmptyMessage(what);
            }
        }
    }
}
