/*
 * A skinnable text view drawn in the icon font that shows one glyph when not selected and another
 * when selected, swapping glyphs as the selection changes.
 */
package com.mivaro.snmessenger.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import cn.seldato.skin.manager.view.SkinTextView;

public class IconText extends SkinTextView {
	
	private static final String FONT_FILE_NAME = "fonts/suningimmobiconfont.ttf";
	private Typeface tf;
	private String mNormalIcon;
	private String mSelectedIcon;

	public IconText(Context context) {
		super(context);
		init(context);
	}	
	
	public IconText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public IconText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		tf = FontManager.getTypefaceByFontName(context, FONT_FILE_NAME );
		setTypeface(tf);
	}

	/** The glyph shown while not selected (an icon-font string). */
	public void setNormalIcon(String icon) {
		mNormalIcon = icon;
		showIcon();
	}

	/** The glyph shown while selected, so the text works as a check box. */
	public void setSelectedIcon(String icon) {
		mSelectedIcon = icon;
		showIcon();
	}

	/**
	 * super runs first so that showIcon, which reads isSelected, sees the new state.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		showIcon();
	}

	private void showIcon() {
		String icon = isSelected() ? mSelectedIcon : mNormalIcon;
		// A state with no glyph set leaves the current text in place. For example, selecting with
		// only the normal glyph set keeps showing the normal glyph.
		if (icon != null) {
			setText(icon);
		}
	}
	
}
