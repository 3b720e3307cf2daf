package com.mivaro.snmessenger;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

import java.io.IOException;

import payserver.PayServer;

/**
 * The payment stand-in of a test run, which the pay.server setting names, as a start of the program
 * names one for its whole process: the wallet's login addresses are fixed as their classes load, so
 * every test that reaches the wallet points at this one. It pays nothing and holds nothing but the
 * list of the requests it was sent.
 */
public final class PayStandIn {

    private static PayServer server;

    private PayStandIn() {
    }

    /** The stand-in, started at the first call; the pay.server setting names it. */
    public static synchronized PayServer get() throws IOException {
        if (server == null) {
            server = new PayServer();
        }
        System.setProperty(Environment_Config.PAY_SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /** Clears the pay.server setting at a test's end; the stand-in stays for the next test. */
    public static void unset() {
        System.clearProperty(Environment_Config.PAY_SERVER_PROPERTY);
    }
}
