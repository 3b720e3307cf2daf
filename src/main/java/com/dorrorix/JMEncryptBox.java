package com.dorrorix;

/**
 * Loads the native library that holds the encrypt box functions of JMEncryptBoxByRandom. Where
 * the library is not packaged, the native calls are not available and throw UnsatisfiedLinkError
 * when used.
 */
public class JMEncryptBox {

    public static boolean loaded;

    static {
        try {
            System.loadLibrary("JMEncryptBox");
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
        }
    }

    public JMEncryptBox() {
    }
}
