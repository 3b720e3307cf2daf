// Stand-in for the SLK media player (android.slkmedia), a native player library not served by any registry: no decoding; the view and player keep their settings and report events.
package android.slkmedia.mediaplayer;

public class Version {
    public static String getVersionCode() {
        return "stand-in";
    }
}
