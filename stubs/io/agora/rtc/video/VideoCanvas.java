// Stand-in for the Agora RTC SDK (io.agora.rtc), which no registry here serves: no engine, no network; calls are accepted and answer 0 (success).
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
