package com.zalnera.transform;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVView;
import java.lang.ref.WeakReference;

/**
 * Reports the play progress of a {@link PPTVView} to its listener once a second while
 * {@link #progressUpdate()} is active.
 */
public class OnePlayerHandler extends Handler {
    public static final int MSG_PROGRESS = 1;
    public static final long PROGRESS_INTERVAL_MS = 1000;

    private final WeakReference<PPTVView> viewRef;
    private BasePlayerStatusListener statusListener;

    public OnePlayerHandler(PPTVView view) {
        super(Looper.getMainLooper());
        viewRef = new WeakReference<>(view);
    }

    public void setStatusListener(BasePlayerStatusListener listener) {
        this.statusListener = listener;
    }

    /** Starts (or restarts) the once-a-second progress reports. */
    public void progressUpdate() {
        removeMessages(MSG_PROGRESS);
        sendEmptyMessage(MSG_PROGRESS);
    }

    public void cancelProgressUpdate() {
        removeMessages(MSG_PROGRESS);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_PROGRESS) {
            return;
        }
        PPTVView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (statusListener != null) {
            statusListener.onProgressUpdate(view.getCurrentPosition(), (int) view.getDuration());
        }
        sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_INTERVAL_MS);
    }
}
