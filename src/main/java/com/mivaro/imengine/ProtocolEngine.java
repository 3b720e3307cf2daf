/*
 * Holds one process-wide engine object that owns the application context and a lazily created
 * ConnectionWrapper, and keeps the passport-expired flag in SharedPreferences. INSTANCE is built
 * when the class loads, which starts a background thread that configures the parser manager.
 * Callers must run createInstance with a non-null context before getInstance or getContext, which
 * otherwise throw IllegalStateException; the created and debug flags are guarded by the class
 * lock, while context and connection use the instance lock.
 */
package com.mivaro.imengine;

import android.content.Context;

import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.imengine.resolver.ConfigureParserManager;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;

public class ProtocolEngine {

    public static final ProtocolEngine INSTANCE = new ProtocolEngine();

    public static boolean debugEnable;

    /**
     * 标记是否已调用 createInstance()
     */
    public static boolean created = false;

    public Context context;
    public ConnectionWrapper connection;

    /**
     * Starts a ConfigureThread on every construction; building INSTANCE triggers this at class
     * load.
     */
    public ProtocolEngine() {
        new ConfigureThread().start();
    }

    public static void checkInstanceCreated() {
        synchronized (ProtocolEngine.class) {
            if (!created) {
                throw new IllegalStateException(
                        "createInstance() needs to be called before" + " getInstance()"
                );
            }
        }
    }

    public static void markCreated() {
        synchronized (ProtocolEngine.class) {
            created = true;
        }
    }

    /**
     * Create the instance object.
     *
     * <p>
     * You must call this method before any other method.
     * </p>
     *
     * <p>
     * 初始化此类，必须在其它方法之前执行
     * </p>
     */
    public static ProtocolEngine createInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "Invalid context argument"
            );
        }
        // 标记初始化完成，此项必须在getInstance()之前调用
        markCreated();
        // Marking first lets getInstance pass its check; a later call attaches the new context in
        // place of the old one.
        return getInstance().attachContext(context);
    }

    public static Context getContext() {
        return getInstance().getContextImpl();
    }

    public static ProtocolEngine getInstance() {
        checkInstanceCreated();
        return INSTANCE;
    }

    public static boolean isDebugEnable() {
        synchronized (ProtocolEngine.class) {
            return debugEnable;
        }
    }

    public static void setDebugEnable(boolean debugEnable) {
        synchronized (ProtocolEngine.class) {
            ProtocolEngine.debugEnable = debugEnable;
        }
    }

    public final synchronized ProtocolEngine attachContext(Context context) {
        this.context = context;
        return this;
    }

    public synchronized void disconnect() {
        ConnectionWrapper connection = this.connection;
        if (connection == null) {
            return;
        }
        // Nulling the field after starting the asynchronous disconnect makes the next
        // getConnection build a new wrapper rather than reuse the closing one.
        connection.disconnectAsync();
        this.connection = null;
    }

    public synchronized ConnectionWrapper getConnection() {
        // Uses whatever context is attached at that moment; a connection created earlier keeps the
        // context it was given.
        if (this.connection == null) {
            this.connection = new ConnectionWrapper(context);
        }
        return this.connection;
    }

    public boolean isAuthenticated() {
        return getConnection().isAuthenticated();
    }

    public boolean passportExpired() {
        // Defaults to true when the key was never written, so a fresh install counts as expired.
        return SharedPreferencesManager.getAppSharedPreferences(getContextImpl()).getBoolean("passport_expired", true);
    }

    public void setPassportExpired(boolean expired) {
        SharedPreferencesManager.getAppSharedPreferences(getContextImpl()).edit().putBoolean("passport_expired", expired).apply();
        // Only a false value touches the cookie flag; marking expired leaves that flag as it was.
        if (!expired) {
            CookieManagerWrapper.setHasLoginCookie(true);
        }
    }


    private synchronized Context getContextImpl() {
        return context;
    }

    public class ConfigureThread extends Thread {

        @Override
        public void run() {
            // Runs at foreground priority so parser configuration is not held back by
            // lower-priority work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            ConfigureParserManager.configureParserManager();
        }

    }

}
