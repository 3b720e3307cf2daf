/*
 * An ImageView that sizes itself from its drawable and draws the drawable clipped to an optional
 * mask. onMeasure scales an image up, keeping its ratio, when a side is below the minimum; it then
 * adds padding and caps each side at the maximum. onDraw paints the mask into an offscreen bitmap
 * and draws the image over it with SRC_IN, so only the masked pixels remain. It then copies that
 * bitmap to the view.
 */
package com.mivaro.snmessenger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomShapeImage extends ImageView {
	private static final String TAG = CustomShapeImage.class.getSimpleName();
	private static final Xfermode sXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	private Drawable mMask;
	private Bitmap mSrcBitmap;
	private int IMAGE_MIN_WIDTH_HEIGHT = getResources().getDimensionPixelSize(R.dimen.chat_image_min_width_height);
	private int IMAGE_MAX_WIDTH_HEIGHT = getResources().getDimensionPixelSize(R.dimen.chat_image_max_width_height);

	public CustomShapeImage(Context context) {
		super(context);
	}

	public CustomShapeImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImage);
		// The other constructors leave mMask null, and the image is then drawn unmasked.
		mMask = ta.getDrawable(R.styleable.CustomShapeImage_mask);
		ta.recycle();
	}

	public CustomShapeImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable srcDrawable = getDrawable();
		float w, h;
		if (srcDrawable != null) {
			// When there is a drawable, the measure specs are ignored and its intrinsic size
			// decides.
			w = srcDrawable.getIntrinsicWidth();
			h = srcDrawable.getIntrinsicHeight();
		} else {
			w = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
			h = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		}
		float[] dimension = adjustDimension(w, h);
		w = dimension[0];
		h = dimension[1];
		w += getPaddingLeft() + getPaddingRight();
		h += getPaddingTop() + getPaddingBottom();
		// Each side is capped on its own after padding is added, so the aspect ratio is not kept
		// here.
		if (w > IMAGE_MAX_WIDTH_HEIGHT) {
			w = IMAGE_MAX_WIDTH_HEIGHT;
		}
		if (h > IMAGE_MAX_WIDTH_HEIGHT) {
			h = IMAGE_MAX_WIDTH_HEIGHT;
		}
		setMeasuredDimension((int) w, (int) h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paintSrcBitmap(canvas);
	}

	private void paintSrcBitmap(Canvas canvas) {
		Drawable srcDrawable = getDrawable();
		if (srcDrawable != null) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			mSrcBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas srcCanvas = new Canvas(mSrcBitmap);
			if (mMask != null) {
				mMask.setBounds(0, 0, width, height);
				mMask.draw(srcCanvas);
			}
			Paint paint = new Paint();
			paint.setDither(true);
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			paint.setXfermode(mMask != null ? sXfermode : null);
			float srcWidth = srcDrawable.getIntrinsicWidth();
			float srcHeight = srcDrawable.getIntrinsicHeight();
			float[] dimension = adjustDimension(srcWidth, srcHeight);
			srcWidth = dimension[0];
			srcHeight = dimension[1];
			// The image is placed at the top-left at its adjusted size, not the measured size, so
			// any part past a capped side is cut off.
			Rect rect = new Rect(0, 0, (int) srcWidth, (int) srcHeight);
			srcCanvas.drawBitmap(drawableToBitmap(srcDrawable), null, rect, paint);
			if (Build.VERSION.SDK_INT >= 14) {
				srcCanvas.setBitmap(null);
			}
			if (mSrcBitmap != null) {
				// SRC_IN was only for compositing inside the offscreen bitmap; the result is
				// copied onto the view normally.
				paint.setXfermode(null);
				canvas.drawBitmap(mSrcBitmap, 0, 0, paint);
			}
		}
	}

	/**
	 * if either width or height is smaller than the minimum, scales the image up
	 * so that its smaller side reaches the minimum; otherwise leaves it unchanged
	 */
	private float[] adjustDimension(float w, float h) {
		float[] dimension = new float[] { w, h };
		// Non-positive sizes, such as those of drawables with no intrinsic size, come back
		// untouched.
		if (dimension[0] <= 0 || dimension[1] <= 0) {
			return dimension;
		}
		if (dimension[0] < IMAGE_MIN_WIDTH_HEIGHT || dimension[1] < IMAGE_MIN_WIDTH_HEIGHT) {
			float ratio;
			// The smaller side sets the ratio: with a 100px minimum, 50x80 gives a ratio of 2 and
			// becomes 100x160.
			if (dimension[0] < dimension[1]) {
				ratio = IMAGE_MIN_WIDTH_HEIGHT / dimension[0];
			} else {
				ratio = IMAGE_MIN_WIDTH_HEIGHT / dimension[1];
			}
			dimension[0] *= ratio;
			dimension[1] *= ratio;
		}
		return dimension;
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Needs positive intrinsic sizes. Opaque drawables get the smaller RGB_565 format, and all
		// others keep alpha in ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		if (Build.VERSION.SDK_INT >= 14) {
			canvas.setBitmap(null);
		}
		return bitmap;
	}
}
