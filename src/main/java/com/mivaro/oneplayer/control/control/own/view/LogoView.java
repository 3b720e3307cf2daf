/*
 * ImageView for the watermark that keeps the file path, width ratio and BoxPlayInfo it was built
 * from, which ViewHelper.showLogo sets. When the configuration changes, it rebuilds its bitmap and
 * layout params against its parent's measured size, using the same sizing as showLogo.
 */
package com.mivaro.oneplayer.control.control.own.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.utils.ImageUtils;

@SuppressLint("AppCompatCustomView")
public class LogoView extends ImageView{

	public LogoView(Context context) {
		super(context);
	}

	public LogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LogoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public String filePath;
	public double widthScale;//宽度缩放比例
	public BoxPlayInfo boxPlayInfo;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setBoxPlay(BoxPlayInfo playInfo) {
		this.boxPlayInfo = playInfo;
	}

	public void setWidthScale(double widthScale) {
		this.widthScale = widthScale;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		final ViewGroup parent = (ViewGroup) getParent();
		if(parent == null || TextUtils.isEmpty(filePath) || boxPlayInfo == null){
			return;
		}
		// Uses the parent's measured size as it stands 200 ms after the change. The logo is left
		// untouched when it has no parent, path or play info.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				int w, h;
				//容器宽高
				final int containerWidth = parent.getMeasuredWidth();
				final int containerHeight = parent.getMeasuredHeight();
				int[] wh = ImageUtils.getBitmapSize(filePath);
				int originW = wh[0];
				int originH = wh[1];
				if(widthScale > 0){
					w = (int) (containerWidth * widthScale);
				}else{
					w = originW;//根据文件大小决定
				}
				// Stops before dividing by a zero original width. Example: parent width 1080,
				// scale 0.1 and a 400x200 file give w = 108 and h = 54.
				if (originW == 0) {
					return;
				}
				h = originH * w/ originW;
				//计算图片
				Bitmap bitmap = ImageUtils.getSmallBitmap(filePath, w, h);
				//显示图标
				LogoView.this.setImageBitmap(bitmap);
				//////设置显示边距
				final ViewGroup.LayoutParams lp = ViewHelper.getLogoLayoutParam(parent, w, h, containerWidth, containerHeight, boxPlayInfo);
				LogoView.this.setLayoutParams(lp);
			}
		},200);
	}
}
