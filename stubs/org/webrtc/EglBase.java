// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

/** An EGL context holder. No GL work is done here; the context is an identity token. */
public class EglBase {
    public interface Context {
        long getNativeEglContext();
    }

    private final Context context = new Context() {
        @Override
        public long getNativeEglContext() {
            return 0L;
        }

        @Override
        public String toString() {
            return "EglBase.Context@" + Integer.toHexString(hashCode());
        }
    };
    private boolean released;

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
