package com.selterel.streamproxy;

/**
 * Holds the stream factory that the app installs at start (StreamPusherLogic), for the stream
 * classes to build their parts with.
 */
public class LzStreamInit {
    private static LzStreamInit instance;
    private IStreamFactory streamFactory;

    public static synchronized LzStreamInit getInstance() {
        if (instance == null) {
            instance = new LzStreamInit();
        }
        return instance;
    }

    public void initIStreamFactory(IStreamFactory factory) {
        this.streamFactory = factory;
    }

    public IStreamFactory getIStreamFactory() {
        if (streamFactory == null) {
            throw new IllegalStateException("LzStreamInit.initIStreamFactory was not called");
        }
        return streamFactory;
    }
}
