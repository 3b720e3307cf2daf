// Stand-in for the Cronet network engine API (org.chromium.net) as the maker extended it, which no
// registry serves: the engine needs its native library, which is not present, so building one fails
// and callers stay on OkHttp.
package org.chromium.net;

/**
 * The engine's HTTP-DNS and mirror lookups; without the engine there are none.
 */
public final class maa0001 {
    public static void a() {
    }

    /**
     * The resolved addresses of the host (the last one is the resolver's), or null.
     */
    public static String[] a(String host) {
        return null;
    }

    /**
     * The mirror hosts and their addresses for the host, or null.
     */
    public static String[][] b(String host) {
        return null;
    }

    private maa0001() {
    }
}
