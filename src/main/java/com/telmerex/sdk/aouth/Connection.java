/*
 * A singleton that drives the SDK login lifecycle. start() must succeed first; it brings up the
 * SIP engine and the VoIP service, and without it connect fails with code 421. connect() validates
 * its input and runs LoginTask, which syncs the user once per device, registers over HTTPS, then
 * opens a TCP link with the returned uuid, host and port. Results from the TCP SocketCallback or
 * from loginEnd reach the main looper through MainHandler, update state, notify LinkUsUtil and go
 * to a copy of the registered ConnectListeners. unRegister, stopTCP and accessCodeInvalid tear
 * down by changing state and telling TCPSC to exit with a code.
 */
package com.telmerex.sdk.aouth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.tcp.SocketCallback;
import com.telmerex.sdk.aouth.tcp.TCPSC;
import com.telmerex.sdk.utils.LinkUsUtil;
import com.telmerex.sdk.utils.SystemUtils;
import com.telmerex.sdk.voip.VoipService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.utils.Utils;
import org.json.JSONException;

public class Connection {

    /**
     * Synchronized set, so a listener added twice is notified once. Callbacks iterate over an
     * array copy, so a listener that adds or removes listeners during its callback does not
     * disturb the loop in progress.
     */
    private Set<ConnectListener> listeners = Collections.synchronizedSet(new HashSet<ConnectListener>());

    /**
     * 连接状态
     * 
     *
     */
    public static enum ConnectionState {
        connecting, connected, disconnecting, disconnected, none
    };

    private String phonenumber = "";
    /**
     * Default access code, which connect also uses when the caller passes an empty one; clear and
     * accessCodeInvalid set it to null.
     */
    private String accessCode = "123456";
    private String appCode;
    private String uuid;

    /**
     * Goes none to connecting in connect, then to connected or back to none in handleLogin.
     * unRegister, stopTCP and accessCodeInvalid set it to disconnecting, and it becomes
     * disconnected when MainHandler processes a socket disconnect.
     */
    private ConnectionState state = ConnectionState.none;
    /**
     * Neither callback touches listeners directly. disconnect posts to mainHandler, and connected
     * goes through loginEnd, which maps success to code 200 and failure to code 0.
     */
    private SocketCallback listener = new SocketCallback() {
        @Override
        public void disconnect(int code, String message) {
            Message mMessage = mainHandler.obtainMessage();
            mMessage.what = HANDLER_WHAT_DISCONNECT;
            Bundle bundle = new Bundle();
            bundle.putString(PARAM_LOGIN_MSG, message);
            bundle.putInt(PARAM_LOGIN_CODE, code);
            mMessage.setData(bundle);
            mainHandler.sendMessage(mMessage);
            print(TAG1, "连接断开... " + "发送message");
        }

        @Override
        public void receive(byte[] data) {

        }

        @Override
        public void connected(boolean isSuccess, String msg) {
            loginEnd(new BaseInfo(isSuccess, msg, isSuccess ? 200 : 0));
        }
    };

    /**
     * The two what values only need to differ, so MainHandler can tell a login result from a
     * disconnect.
     */
    private final int HANDLER_WHAT_LOGIN = 239712314;
    private final int HANDLER_WHAT_DISCONNECT = 239212314;
    private static Connection instance;
    private final String TAG = "linkussdk";
    private final String TAG1 = "Connection";
    private final String PARAM_LOGIN_SUCCESS = "success";
    private final String PARAM_LOGIN_MSG = "msg";
    private final String PARAM_LOGIN_CODE = "code";

    /**
     * Bound to the main looper, so the state changes it makes and every listener callback it
     * triggers happen on the main thread.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Both message kinds carry the text and code under the same bundle keys; only login
            // messages also carry the success flag.
            String message = data.getString(PARAM_LOGIN_MSG);
            int code = data.getInt(PARAM_LOGIN_CODE);
            print(TAG1, "handleMessage   message" + message + "  code:" + code);
            switch (msg.what) {
                case HANDLER_WHAT_LOGIN:
                    boolean success = data.getBoolean(PARAM_LOGIN_SUCCESS);
                    print(TAG1, "HANDLER_WHAT_LOGIN--登录 " + success);
                    handleLogin(success, message, code);
                    break;
                case HANDLER_WHAT_DISCONNECT:
                    // Set before the listeners run, so getState reports disconnected inside
                    // onDisconnect.
                    state = ConnectionState.disconnected;
                    print(TAG1, "HANDLER_WHAT_DISCONNECT");
                    // Copied before clear() nulls phonenumber, so LinkUsUtil still receives the
                    // number that was logged in.
                    String phone = phonenumber;
                    // Only code 611 clears the credentials, saved name and SIP registration here;
                    // any other code leaves them as they are, since unRegister clears them itself
                    // before exiting.
                    if (code == 611) {
                        clear();
                    }
                    LinkUsUtil.disconnect(LinkApplication.getContext(), phone, code);
                    ConnectListener[] tempListeners2 = new ConnectListener[listeners.size()];
                    print(TAG1, "MainHandler-断开连接，开始回调通知,监听器数量：" + tempListeners2.length);
                    listeners.toArray(tempListeners2);
                    for (ConnectListener l : tempListeners2) {
                        l.onDisconnect(message,code);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses Looper.getMainLooper, so the singleton can be created on any thread and still deliver
     * messages on the main thread.
     */
    private MainHandler mainHandler = new MainHandler(Looper.getMainLooper());

    private Connection() {
    }

    public void print(String TAG, String str) {
        Utils.print(TAG, str);
    }

    public void print(String TAG, Exception e) {
        Utils.print(TAG, e);
    }

    /**
     * 创建单例
     * 
     * @return 实例
     */
    public static Connection getInstance() {
        if (instance == null) {
            instance = new Connection();
        }
        return instance;
    }

    /**
     * 是否调试
     * 
     * @return
     */
    public boolean isDebug() {
        return Utils.isDebug();
    }

    /**
     * 设置是否调试
     * 
     * @param isDebug
     */
    public void setDebug(boolean isDebug) {
        Utils.setDebug(isDebug);
    }

    private boolean isStarted;

    /**
     * 开始（实例化）
     * 
     * @return
     */
    public boolean start() {
        // The engine is started only if it is not already running. Because &= evaluates its right
        // side regardless, VoipService.init runs even when the engine start failed, and success is
        // true only when both succeed.
        boolean success;
        print(TAG1, "engine start:");
        success = NgnEngine.getInstance().isStarted();
        if (!success) {
            success = NgnEngine.getInstance().start();
        }
        print(TAG1, "engine start:" + success);
        success &= VoipService.getInstance().init();
        print(TAG1, "VoipService start:" + success);
        this.isStarted = success;
        return success;
    }

    /**
     * 结束
     * 
     * @return
     */
    public boolean stop() {
        // Returns true when the engine was not running. The isStarted flag is left set, but
        // isStarted() still reports false because it also checks the engine.
        return NgnEngine.getInstance().isStarted() ? NgnEngine.getInstance().stop() : true;
    }

    /**
     * 是否实例化完成
     * 
     * @return
     */
    public boolean isStarted() {
        return NgnEngine.getInstance().isStarted() && isStarted;
    }

    /**
     * Number of the login in progress, kept so handleLogin can name the user when phonenumber has
     * not been set, as after a rejected login.
     */
    private String tempNumber;

    /**
     * Checks run in this order: empty number, then empty appCode (both report code 0), then a
     * missing start (code 421). Last comes an existing connecting or connected state, which
     * returns silently with no listener callback. Example: an empty phonenumber calls
     * loginEnd(false, ..., 0) and never starts LoginTask.
     */
    public void connect(String phonenumber, String accessCode, String appCode) {
        print(TAG1, "connect-start");
        if (TextUtils.isEmpty(phonenumber)) {
            loginEnd(false, "登录号码为空", 0);
            return;
        } else if (TextUtils.isEmpty(appCode)) {
            loginEnd(false, "appCode为空", 0);
            return;
        }
        if (TextUtils.isEmpty(accessCode)) {
            accessCode = "123456";
        }
        if (!isStarted()) {
            Resources res = LinkApplication.getInstance().getResources();
            // Looked up by name so the host app can supply its own text; the English literal is
            // used when the resource is missing.
            int res_id = res
                    .getIdentifier("service_not_initialized", "string",
                            LinkApplication.getInstance()
                                    .getPackageName());
            if (res_id > 0) {
                loginEnd(false, res.getString(res_id),
                        421);
            } else {
                loginEnd(false, "Service is not initialized",
                        421);
            }
            return;
        }
        if (state == ConnectionState.connecting) {
            print(TAG1, "connect--正在登录中");
            return;
        }
        if (state == ConnectionState.connected) {
            print(TAG1, "已有用户登录，请先注销");
            return;
        }
        tempNumber = phonenumber;

        // Set on the calling thread before the task starts, so a second connect made before the
        // result arrives is ignored.
        state = ConnectionState.connecting;
        this.appCode = appCode;
        // Argument order must match the indexes read in doInBackground: access code, username,
        // appCode.
        new LoginTask().execute(accessCode, phonenumber, appCode);
        print(TAG1, "connect-end, wait to callback");
    }

    /**
     * Calls handleLogin directly when SystemUtils.isMain() is true; otherwise it packs the result
     * into a HANDLER_WHAT_LOGIN message for mainHandler.
     */
    private synchronized void loginEnd(boolean isSuccess, String msg, int code) {
        print(TAG1, "loginEnd-发送message-success:" + isSuccess + "---code:" + code + "---msg:" + msg);
        if (SystemUtils.isMain()) {
            handleLogin(isSuccess, msg, code);
        } else {
            Message mMessage = mainHandler.obtainMessage();
            mMessage.what = HANDLER_WHAT_LOGIN;
            Bundle bundle = new Bundle();
            bundle.putBoolean(PARAM_LOGIN_SUCCESS, isSuccess);
            bundle.putString(PARAM_LOGIN_MSG, msg);
            bundle.putInt(PARAM_LOGIN_CODE, code);
            mMessage.setData(bundle);
            mainHandler.sendMessage(mMessage);
        }
    }

    /**
     * Acts in any state other than disconnecting or disconnected, including none. Credentials are
     * cleared before TCPSC exits with 612, and state becomes disconnected only when a disconnect
     * message is handled.
     */
    public void unRegister() {
        if ((state != ConnectionState.disconnecting)
                && (state != ConnectionState.disconnected)) {
            print(TAG1, "退出voip");
            state = ConnectionState.disconnecting;

            clear();
            TCPSC.getInstance().exit(612);
        } else {
            print(TAG1, "已退出");
        }
    }

    /**
     * Leaves state unchanged, so callers must set it themselves. It also blanks the name saved in
     * LinkApplication.
     */
    private void clear() {
        phonenumber = null;
        accessCode = null;
        uuid = null;
        appCode = null;
        tempNumber = null;
        print(TAG1, "Connection:clear() clear username");
        LinkApplication.saveName("");
        if (NgnEngine.getInstance().getSipService().isRegistered()) {
            NgnEngine.getInstance().getSipService().unRegister();
        }
    }

    /**
     * Unlike unRegister, this keeps the number, the codes and the saved name, and asks TCPSC to
     * exit with code 0.
     */
    public void stopTCP() {
        if ((state != ConnectionState.disconnecting)
                && (state != ConnectionState.disconnected)) {
            print(TAG1, "TCP开始断开连接");
            state = ConnectionState.disconnecting;
            TCPSC.getInstance().exit(0);
        } else {
            print(TAG1, "TCP已断开连接");
        }
    }

    /**
     * Like clear, but it keeps tempNumber and the saved name, and sets disconnecting before asking
     * TCPSC to exit with 430.
     */
    private void accessCodeInvalid() {
        print(TAG1, "Connection:accessCodeInvalid() clear username");
        this.phonenumber = null;
        accessCode = null;
        uuid = null;
        appCode = null;
        state = ConnectionState.disconnecting;
        if (NgnEngine.getInstance().getSipService().isRegistered()) {
            NgnEngine.getInstance().getSipService().unRegister();
        }
        TCPSC.getInstance().exit(430);
    }

    public synchronized void addConnectListener(ConnectListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeConnectListener(ConnectListener listener) {
        listeners.remove(listener);
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * Reflects the TCP link as TCPSC reports it, which can differ from state while connecting or
     * disconnecting.
     */
    public boolean isRegistered() {
        return TCPSC.getInstance().isConnected();
    }

    private void loginEnd(BaseInfo info) {
        loginEnd(info.isSuccess(), info.getError(), info.getCode());
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getAccessCode() {
        return accessCode;
    }

    /**
     * Null or empty values are ignored, so the current code stays.
     */
    public void setAccessCode(String accessCode) {
        if (!TextUtils.isEmpty(accessCode)) {
            this.accessCode = accessCode;
        }
    }

    public String getAppCode() {
        return appCode;
    }

    /**
     * Sync and registration run in doInBackground, off the main thread. onPostExecute runs on the
     * main thread and either starts the TCP connection or reports the failure through loginEnd.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before every attempt, including the single 610 retry.
            uuid = "";
            print(TAG1, "开始登录, 系统注册... ");
        }

        /**
         * Kept so a 610 retry can rerun with exactly the same arguments.
         */
        private String[] params;
        /**
         * Set on the retry task, so a second 610 is not retried again.
         */
        public boolean resend = false;
        String accessCode, username;

        @Override
        protected String doInBackground(String... params) {
            this.params = params;
            accessCode = params[0];
            username = params[1];
            print(TAG1, "Connection:doInBackground().username===" + username);
            String appCode = params[2];
            SharedPreferences sp = LinkApplication.getContext()
                    .getSharedPreferences("syncusers", Context.MODE_PRIVATE);
            // Sync happens once per username on this device. The username is stored as a key in
            // the "syncusers" preferences only after a successful sync, so a failed sync is tried
            // again at the next login.
            if (!sp.contains(username)) {
                // 如果用户未同步,则进行同步
                try {
                    String json = AouthRequest.syncUser(username, appCode);
                    BaseInfo info = new BaseInfo(json);
                    if (info.isSuccess()) {
                        sp.edit().putBoolean(username, true).commit();
                    } else {
                        // The failed sync response is returned as if it were the registration
                        // result, so onPostExecute reports its error through loginEnd.
                        return json;
                    }
                } catch (JSONException e) {
                    return String.format("{\"status\":0,\"error\":\"%s\"}",
                            "登录失败,数据响应异常");
                } catch (Exception e) {
                    print(TAG,
                            "用户同步失败，syncUser exception:"
                                    + e.getLocalizedMessage());
                    return String.format("{\"status\":0,\"error\":\"%s\"}",
                            "登录失败");
                }
            }
            String result;
            result = AouthRequest.register(accessCode, username, appCode);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (TextUtils.isEmpty(result)) {
                Resources res = LinkApplication.getInstance().getResources();
                int res_id = res
                        .getIdentifier("request_not_response", "string",
                                LinkApplication.getInstance()
                                        .getPackageName());
                if (res_id > 0) {
                    loginEnd(new BaseInfo(false, res.getString(res_id), 0));
                } else {
                    loginEnd(new BaseInfo(false, "No Response", 0));
                }
                return;
            }
            // If unRegister or stopTCP changed the state while the request ran, the result is
            // dropped and no listener is notified.
            if (state != ConnectionState.connecting) {
                print(TAG1, "登录结束，但是当前不是连接状态:" + state.toString());
                return;
            }
            try {
                // 服务器返回610时重新登录一次
                BaseInfo info = new BaseInfo(result);
                // A 610 code starts one new LoginTask that repeats the sync check and the
                // registration; a second 610 falls through to normal parsing. A parse error here
                // is ignored because RegisterInfo below parses the same text and reports it.
                if (info.getCode() == 610 && !resend) {
                    print(TAG1, "register－－reset by peer，重连");
                    resend = true;
                    LoginTask mCallbackTask = new LoginTask();
                    mCallbackTask.resend = resend;
                    mCallbackTask.execute(params);
                    return;
                }
            } catch (JSONException e) {
            }

            try {
                RegisterInfo info = new RegisterInfo(result);
                if (info.isSuccess()) {
                    // The number and access code are stored only after the server accepts the
                    // login. Completion is reported later by the socket callback's connected.
                    phonenumber = username;
                    print(TAG1, "Connection:onPostExecute().phonenumber=="
                            + username);

                    Connection.this.accessCode = accessCode;
                    uuid = info.getUuid();
                    // Without a uuid no TCP connection is attempted, and the parsed server result
                    // is passed to loginEnd as it stands.
                    if (TextUtils.isEmpty(uuid)) {
                        loginEnd(info);
                        return;
                    }
                    // The outcome of this connect comes back through listener.connected, which
                    // calls loginEnd.
                    TCPSC.getInstance().connect(uuid, info.host, info.port,
                            listener);
                } else {
                    loginEnd(info);
                }
            } catch (JSONException e) {
                Resources res = LinkApplication.getInstance().getResources();
                int res_id = res
                        .getIdentifier("respnse_exception", "string",
                                LinkApplication.getInstance()
                                        .getPackageName());
                if (res_id > 0) {
                    loginEnd(new BaseInfo(false, res.getString(res_id), 0));
                } else {
                    loginEnd(new BaseInfo(false, "No Data Response", 0));
                }
            } catch (Exception e) {
                print(TAG1, e.getLocalizedMessage());
                Resources res = LinkApplication.getInstance().getResources();
                int res_id = res
                        .getIdentifier("release_exception", "string",
                                LinkApplication.getInstance()
                                        .getPackageName());
                if (res_id > 0) {
                    loginEnd(new BaseInfo(false, res.getString(res_id), 0));
                } else {
                    loginEnd(new BaseInfo(false, "Login failure", 0));
                }
            }
        }
    }

    /**
     * On success it commits the number and appCode to VoipService, saves the name and sets
     * connected. On failure it returns state to none, so connect can be called again.
     */
    private void handleLogin(boolean success, String message, int code) {
        if (success) {
            VoipService.getInstance()
                    .commitUserInfo(phonenumber, appCode);
            LinkApplication.saveName(phonenumber);
            state = ConnectionState.connected;
        } else {
            state = ConnectionState.none;
        }
        // Example: a rejected first login leaves phonenumber at its initial "", so tempNumber (the
        // number passed to connect) is reported.
        String number = TextUtils.isEmpty(phonenumber) ? tempNumber
                : phonenumber;
        LinkUsUtil.loginResult(LinkApplication.getContext(), number, success,
                code);
        // Listeners are copied into an array before the loop, so changes to the set during a
        // callback do not affect this notification round.
        ConnectListener[] tempListeners = new ConnectListener[listeners.size()];
        listeners.toArray(tempListeners);
        print(TAG1, "MainHandler-登录结束，开始回调通知,监听器数量：" + listeners.size());
        for (ConnectListener l : tempListeners) {
            if (success) {
                l.onConnectionSuccessful();
            } else {
                l.onConnectionFailed(message, code);
            }
        }
    }

    /**
     * 免费sip号服务
     * 
     *
     */
    private class GetFreeSip extends AsyncTask<Void, Void, String> {

        /**
         * Asks the server for a free SIP account using the current access code; onPostExecute
         * parses the result on the main thread.
         */
        @Override
        protected String doInBackground(Void... params) {
            return AouthRequest.getFreeSip(accessCode);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Acts only when SIP is not registered and the response gives a non-empty ip and a
            // non-zero port. It then stops the SIP stack, recommits the user info and starts
            // registration at that server. A response that fails to parse is ignored.
            if (!NgnEngine.getInstance().getSipService().isRegistered()) {
                try {
                    FreeSip info = new FreeSip(result);
                    if (!TextUtils.isEmpty(info.serverIp)
                            && info.serverPort != 0) {
                        NgnEngine.getInstance().getSipService().stopStack();
                        VoipService.getInstance().commitUserInfo(phonenumber, appCode);
                        // 注册SIP号码
                        VoipService.getInstance().registerSip(
                                info.serverIp, info.serverPort, null);
                    }
                } catch (JSONException e) {

                }
            }
        }

    }

    public void sendHeartForCall() {
        TCPSC.getInstance().writeHeartForCall();
    }
}
