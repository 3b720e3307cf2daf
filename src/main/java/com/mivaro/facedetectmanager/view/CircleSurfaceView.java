/*
 * Draws a SurfaceView clipped to a circle that touches the bottom edge, with a gray ring and a
 * green progress arc on top. Each draw call clips the canvas, lets the surface draw, paints both
 * arcs and schedules the next draw 150 ms later, so the view keeps redrawing itself. Progress is
 * held in degrees from 0 to 340. It either advances one degree per frame while autoIncrement is on
 * or is set from a percentage.
 */
package com.mivaro.facedetectmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.mivaro.facedetectmanager.R;

public class CircleSurfaceView extends SurfaceView {

	public Paint   	strokePaint;
	public Paint   	progressPaint;
	public RectF		arcBounds;
	public Path 		clipPath;
	public int 		strokeWidth;
	public int 		progress = 0;
	public int 		incrementStep = 20;

    public int viewHeight;
    public int viewWidth;
    public Paint fillPaint;
    public Point center;
    public boolean autoIncrement = true;

	public CircleSurfaceView(Context context) {
		super(context);
		initPaints(context);
	}

	/**
	 * Rounds to the nearest pixel; for example, 6 dp at density 2.75 gives 16.5 + 0.5, which
	 * truncates to 17 px.
	 */
	public final int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public final void initPaints(Context context) {
		this.clipPath = new Path();
		this.fillPaint = new Paint();
		this.fillPaint.setAntiAlias(true);
		this.fillPaint.setDither(true);
		this.fillPaint.setStrokeWidth(dpToPx(context, 6));
		this.fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(getResources().getColor(R.color.sn_facedetect_transparent_40));
		this.strokePaint = new Paint();
		this.strokePaint.setStrokeWidth(dpToPx(context, 6));
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setDither(true);
		strokePaint.setColor(getResources().getColor(R.color.sn_facedetect_gray));
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		this.strokeWidth = dpToPx(context, 6);
		this.progressPaint = new Paint();
		this.progressPaint.setStyle(Paint.Style.STROKE);
		this.progressPaint.setStrokeWidth(strokeWidth);
		this.progressPaint.setAntiAlias(true);
		this.progressPaint.setDither(true);
		progressPaint.setColor(getResources().getColor(R.color.sn_facedetect_green_onions));
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeJoin(Paint.Join.ROUND);

	}
    @Override
    public void draw(Canvas canvas) {
		viewWidth = getWidth();
		viewHeight = getHeight();
        // The radius is half the smaller side; for a 600 by 800 view it is 300, the circle center
        // is (300, 500) and the arc bounds below run from (0, 200) to (600, 800).
        int radius;
        if (viewWidth > viewHeight){
            radius = viewHeight / 2;
        }else {
            radius = viewWidth / 2;
        }
        Path clipPath = new Path();
        clipPath.addCircle(viewWidth /2,viewHeight - radius, radius, Path.Direction.CCW);
                // Clipping before super.draw confines the view's own drawing to the circle.
                canvas.clipPath(clipPath);
        super.draw(canvas);
        Path clipPath2 = new Path();
        clipPath2.addCircle(viewWidth /2,viewHeight - radius, radius, Path.Direction.CW);
                canvas.clipPath(clipPath2);
        if (autoIncrement){
            // Wraps back to 0 once 340 degrees is reached, so one full sweep takes about 341
            // frames, roughly 51 seconds at the 150 ms redraw delay.
            if (progress >= 360- 20){
                progress = 0;
            }else{
                progress+=1;
            }
        }

        postInvalidateDelayed(150);
        arcBounds = new RectF();
        arcBounds.left = viewWidth /2 -radius;
        arcBounds.top = viewHeight - radius*2;
        arcBounds.right = viewWidth /2 +radius;
        arcBounds.bottom = viewHeight;
        // Angles run clockwise from the positive x axis, so both arcs start at 100 degrees, just
        // past the bottom; the gray arc spans 340 degrees and leaves a 20 degree gap.
        canvas.drawArc(arcBounds, 100, 340,
                false, strokePaint);
        canvas.drawArc(arcBounds, 100, progress,
                false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        center = new Point(-320,viewHeight/2);
    }

    public void setProgressPercent(int percent){
	    // Maps 0 to 100 percent onto the 340 degree arc with integer division, so 50 gives 170 and
	    // 33 gives 112; auto increment carries on from this value unless it has been stopped.
	    progress = percent*340/100;
    }
	public void startAutoIncrement(){
	    autoIncrement = true;
    }
	public void stopAutoIncrement(){
		autoIncrement = false;
    }


    public CircleSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public CircleSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints(context);
	}

}
