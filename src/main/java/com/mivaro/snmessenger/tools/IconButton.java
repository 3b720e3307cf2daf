/*
 * A Button whose every constructor applies the icon font from assets, loaded once through
 * FontManager's cache and shared by all instances.
 */
package com.mivaro.snmessenger.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class IconButton extends Button{

	/**
	 * Also the cache key in FontManager, so IconText with the same path gets the same Typeface.
	 */
	private static final String FONT_FILE_NAME = "fonts/suningimmobiconfont.ttf";
	private Typeface tf;
	
	public IconButton(Context context) {
		super(context);
		init(context);
	}

	public IconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		tf = FontManager.getTypefaceByFontName(context, FONT_FILE_NAME);
		setTypeface(tf);
	}
	
}
