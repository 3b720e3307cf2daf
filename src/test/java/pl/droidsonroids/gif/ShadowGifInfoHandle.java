package pl.droidsonroids.gif;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for android-gif-drawable's native GIF decoder (libpl_droidsonroids_gif), which is built
 * for Android only and cannot be loaded on this host: no library is loaded, and a GIF cannot be
 * opened, as with a file that the decoder fails to open (the callers' IOException path).
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFile(String path) throws GifIOException {
        throw GifIOException.fromCode(GifError.OPEN_FAILED.errorCode);
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws GifIOException {
        throw GifIOException.fromCode(GifError.OPEN_FAILED.errorCode);
    }
}
