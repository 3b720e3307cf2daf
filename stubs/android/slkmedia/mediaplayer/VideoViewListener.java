// Stand-in for the SLK media player (android.slkmedia), a native player library not served by any registry: no decoding; the view and player keep their settings and report events.
package android.slkmedia.mediaplayer;

public interface VideoViewListener {
    void OnSeekComplete();

    void onBufferingUpdate(int percent);

    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onPrepared();

    void onVideoSizeChanged(int width, int height);

    void onMediaPlayerEvent(MediaPlayer.MPMediaPlayerEvent event);
}
