package com.mivaro.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource; a resource that is not a GIF is shown as a still drawable.
 */
public class SnGifView extends ImageView {

    public Movie movie;
    public long movieStart;
    public boolean playing;

    public SnGifView(Context context) {
        super(context);
    }

    public SnGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGifResource(int resId) {
        movie = null;
        if ("raw".equals(getResources().getResourceTypeName(resId))) {
            InputStream in = getResources().openRawResource(resId);
            try {
                movie = Movie.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (movie == null) {
            setImageResource(resId);
        }
        movieStart = 0;
        invalidate();
    }

    public void play() {
        playing = true;
        invalidate();
    }

    public void pause() {
        playing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime(playing ? (int) ((now - movieStart) % duration) : 0);
        float scale = Math.min(getWidth() / (float) Math.max(1, movie.width()), getHeight() / (float) Math.max(1, movie.height()));
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (playing) {
            invalidate();
        }
    }
}
