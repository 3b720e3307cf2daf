/*
 * TextView that draws its text twice: first with a thick black outline, then plain white on top,
 * so the number stays readable over video.
 */
package com.mivaro.oneplayer.control.control.own.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class PNoView extends TextView {
	public PNoView(Context context) {
		super(context);
	}

	public PNoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The view's own text paint, so changes here affect what super.onDraw draws.
	 */
	public Paint paint = getPaint();

	@Override
	public void onDraw(Canvas canvas) {
		// This first pass uses the paint as the previous frame left it, white after the first
		// frame, and the passes below draw over it.
		super.onDraw(canvas);
		if (paint == null) {
			return;
		}
		//描边
		this.setTextColor(Color.BLACK);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setFakeBoldText(true);
		super.onDraw(canvas);
		//内容
		this.setTextColor(Color.WHITE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setFakeBoldText(false);
		super.onDraw(canvas);
	}
}
