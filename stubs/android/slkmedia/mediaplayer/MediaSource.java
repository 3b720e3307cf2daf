// Stand-in for the SLK media player (android.slkmedia), a native player library not served by any registry: no decoding; the view and player keep their settings and report events.
package android.slkmedia.mediaplayer;

public class MediaSource {
    public String url;
    public long startPos;
    public long endPos;
    public float volume;
    public float speed;
    public long duration;
}
