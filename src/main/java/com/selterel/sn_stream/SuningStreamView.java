/*
 * Hosts a stream preview built from R.layout.layout_streamer_sn. initView finds the preview
 * container, gesture view and mask. setLivePublisher swaps the publisher's SurfaceView into that
 * container. enableSeekBar ties the seek bar and the scale gesture to the publisher's zoom, and
 * hideSurface and showSurface toggle the mask over the video. Call initView first, because the
 * other methods skip any view that is still null.
 */
package com.selterel.sn_stream;

import com.selterel.sn_stream.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.selterel.streamproxy.widget.LzStreamView;
import com.selterel.streamproxy.widget.gesture.ScaleGestureView;
import com.selterel.streamproxy.widget.seekbar.VerticalSeekBar;
import com.prirara.live.LivePublisher;

import java.io.Serializable;

public class SuningStreamView extends LzStreamView<View> implements Serializable {

    private VerticalSeekBar settingBar;
    private RelativeLayout selfFrameLayout;
    private ScaleGestureView scaleGesture;
    private SurfaceView selfSurfaceView;
    private LivePublisher livePublisher;
    private View maskView;


    public SuningStreamView(Context context) {
        super(context);
    }

    public SuningStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuningStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 如果支持缩放，那么开启缩放
     */
    public void enableSeekBar() {
        // Without a publisher there is no max zoom to size the controls, so neither control is
        // shown or given a listener.
        if (livePublisher == null) return;
        if (settingBar != null) {
            settingBar.setVisibility(VISIBLE);
            // The bar runs from 0 to getMaxZoom(), so each progress value is passed straight to
            // handleZoom as a zoom level.
            settingBar.setMax(livePublisher.getMaxZoom());
            settingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (livePublisher != null)
                        livePublisher.handleZoom(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        if (scaleGesture != null) {
            scaleGesture.setVisibility(VISIBLE);
            // The gesture view is given the same 0 to maxZoom pair as the bar, with 0 as its
            // starting value.
            scaleGesture.setSimpleScaleListener(new ScaleGestureView.SimpleScaleListener() {
                @Override
                public void onScale(float scale) {
                    // When the bar exists, the gesture moves the bar and the bar's listener
                    // applies the zoom, so the two stay in step. Otherwise the scale is cut to an
                    // int and sent directly, so 2.7 becomes zoom 2.
                    if (settingBar != null)
                        settingBar.setProgress((int) scale);
                    else if (livePublisher != null)
                        livePublisher.handleZoom((int) scale);
                }
            }, new float[]{0, livePublisher.getMaxZoom()}, 0f);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.layout_streamer_sn;
    }

    /**
     * 查找预览容器、缩放手势和遮罩视图
     */
    @Override
    public void initView() {
        super.initView();
        selfFrameLayout = findViewById(R.id.selfCameraPreview);
        scaleGesture = findViewById(R.id.gesture);
        maskView = findViewById(R.id.maskView);
    }

    /**
     * 设置推流实现类，并把它的预览视图加入预览容器；传 null 时清空容器。
     */
    public void setLivePublisher(LivePublisher snLivePublisherImpl) {
        this.livePublisher = snLivePublisherImpl;
        if (livePublisher != null) {
            // The old surface is removed before the new one is fetched, so replacing a publisher
            // leaves no second preview. Index 0 makes the new surface the first child, so it draws
            // under any later children of the container.
            if (selfFrameLayout != null && selfSurfaceView != null)
                selfFrameLayout.removeView(selfSurfaceView);
            selfSurfaceView = livePublisher.getSurfaceView();
            if (selfFrameLayout != null && selfSurfaceView != null)
                selfFrameLayout.addView(selfSurfaceView, 0);
        } else if (selfFrameLayout != null) {
            // A null publisher clears every child of the container, not only the preview surface.
            selfFrameLayout.removeAllViews();
        }
    }

    @Override
    public View getSurfaceView() {
        return selfSurfaceView;
    }

    /**
     * 隐藏视频
     */
    public void hideSurface() {
        // Only the overlay's visibility changes, and the surface stays attached underneath it.
        if (maskView != null) {
            maskView.setVisibility(VISIBLE);
        }
    }

    /**
     * 显示视频
     */
    public void showSurface() {
        if (maskView != null) {
            maskView.setVisibility(GONE);
        }
    }
}
