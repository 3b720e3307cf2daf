package com.mivaro.snmessenger;

import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.resolver.ConfigureParserManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.ServerAddress;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpCookie;
import java.net.URI;

import imserver.ImServer;

/** Until the login screen's helper lands: the state a login leaves (temporary, to be replaced by login.SignIn). */
public final class PreSignIn {

    private PreSignIn() {
    }

    public static ImServer start(String uid) throws Exception {
        Start.Run.provideSystemContext(RuntimeEnvironment.getApplication());
        ImServer server = new ImServer();
        String http = server.startHttp();
        ServerAddress.set(RuntimeEnvironment.getApplication(), http);
        HttpCookie cookie = new HttpCookie(ImServer.SESSION_COOKIE, server.issueSession(uid));
        cookie.setPath("/");
        CookieManagerWrapper.cookieManager.getCookieStore().add(URI.create(http), cookie);
        ConfigureParserManager.configureParserManager();
        DeviceInfo.getInstance().syncImei();
        LoginAccountManager.removeAccountInfo();
        ProtocolEngine.getInstance().setPassportExpired(false);
        if (!ProtocolEngine.getInstance().getConnection().login(false) || !SnApp.openDatabase()) {
            throw new AssertionError("not signed in");
        }
        return server;
    }

    public static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Start.Run.adoptChild(home);
        return home;
    }

    public static void stop(ImServer server) throws Exception {
        ProtocolEngine.getInstance().getConnection().disconnect();
        server.close();
        CookieManagerWrapper.cookieManager.getCookieStore().removeAll();
    }

    public static void adopt(HomeActivity home) {
        Start.Run.adoptChild(home);
    }
}
