/*
 * Refers to a PPMVideoView through a WeakReference, so the container does not keep the view alive,
 * and each operation first checks that the view still exists. switchView swaps the views of two
 * containers, both in the references they hold and in their parent layouts.
 */
package beldavia.sdk.widget;

import android.view.ViewParent;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import beldavia.sdk.bean.StreamBean;
import beldavia.sdk.util.LogUtils;

public class VideoContainer {

    public WeakReference<PPMVideoView> target;
    public StreamBean streamBean = new StreamBean();

    public VideoContainer(PPMVideoView target) {
        this.target = new WeakReference<>(target);
    }

    /**
     * Returns null when no reference exists or the view has been garbage-collected.
     */
    public PPMVideoView getVideoView() {
        PPMVideoView ppmVideoView = null;
        if (target == null) {
            LogUtils.e("mTarget is null");
            return null;
        } else {
            ppmVideoView = target.get();
            if (ppmVideoView == null) {
                LogUtils.e("WeakReference ppmVideoView is null");
                return ppmVideoView;
            }
        }
        return ppmVideoView;
    }

    public void release() {
        PPMVideoView ppmVideoView = getVideoView();
        if (ppmVideoView != null) {
            LogUtils.d("videoView release UserId =" + ppmVideoView.getUserId());
            ppmVideoView.release();
            ppmVideoView.removeAllViews();
        }
    }

    public void setMirror(boolean mirror) {
        PPMVideoView ppmVideoView = getVideoView();
        if (ppmVideoView != null && ppmVideoView.getSurfaceView() != null) {
            ppmVideoView.getSurfaceView().setMirror(mirror);
        }
    }

    public void setStreamId(String streamId){
        PPMVideoView ppmVideoView = getVideoView();
        if (ppmVideoView != null) {
            ppmVideoView.setStreamId(streamId);
        }
    }

    /**
     * Replaces the reference only when the new view differs from the one held now.
     */
    public synchronized void setTarget(PPMVideoView target) {
        if (this.target == null || target != this.target.get())
            this.target = new WeakReference<>(target);
    }

    public synchronized void switchView(VideoContainer videoContainer) {
        PPMVideoView videoView1 = getVideoView();
        if (videoView1 == null) return;
        // Nothing is detached until both views are known, so returning here leaves both in place.
        if (videoContainer == null) {
            return;
        }
        PPMVideoView videoView2 = videoContainer.getVideoView();
        if (videoView2 == null) return;
        // Both parents are cast to FrameLayout, so any other parent type throws
        // ClassCastException.
        ViewParent parentView1 = videoView1.getParent();
        if (parentView1 != null) {
            ((FrameLayout) parentView1).removeView(videoView1);
        }
        ViewParent parentView2 = videoView2.getParent();
        if (parentView2 != null) {
            ((FrameLayout) parentView2).removeView(videoView2);
        }

        // Example: container A shows view X in parent P1 and B shows Y in P2. Afterwards A holds Y
        // placed in P1, and B holds X placed in P2 as a media overlay, so its surface draws above
        // the other one.
        setTarget(videoView2);

        if (parentView1 != null) {
            this.getVideoView().setZOrderMediaOverlay(false);
            ((FrameLayout) parentView1).addView(getVideoView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        videoContainer.setTarget(videoView1);
        if (parentView2 != null) {
            videoContainer.getVideoView().setZOrderMediaOverlay(true);
            ((FrameLayout) parentView2).addView(videoContainer.getVideoView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }


}
