/*
 * Holds one popup menu entry as a mutable value object: icon and text resource ids, optional
 * literal text, a click listener, an image flag, an extra image resource id, sizes, colors and a
 * badge count. The constructors chain, each adding one field on top of the icon and text ids.
 * Every field a constructor does not set stays at its Java default (0, null or false) until its
 * setter is called. The class only stores and returns these values; any meaning comes from the
 * code that renders the entry.
 */
package com.mivaro.snmessenger.widget;

import android.view.View;

import androidx.annotation.ColorRes;

public class PopMenuItem {

    private int mIconId;
    /**
     * The literal text and mTextId are stored independently, and this class never picks between
     * them.
     */
    private String mText;
    private int mTextId;
    private View.OnClickListener mListener;
    private boolean mIsImage = false;
    private int mIvResId;
    private int mTextSize;
    private int mIconSize;
    private int mTextColor;
    private int mIconColor;
    private int mBadgeCount;

    public PopMenuItem() {
        super();
    }

    public PopMenuItem(int iconId, int textId) {
        mIconId = iconId;
        mTextId = textId;
    }

    public PopMenuItem(int iconId, int textId, View.OnClickListener listener) {
        this(iconId, textId);
        mListener = listener;
    }

   /**
    * This and the next constructor differ only in the type of the third argument: a boolean
    * selects the image flag, an int sets the badge count.
    */
   public PopMenuItem(int iconId, int textId, boolean isImage, View.OnClickListener listener) {
        this(iconId, textId, listener);
        mIsImage = isImage;
    }

    public PopMenuItem(int iconId, int textId, int badgeCount, View.OnClickListener listener) {
        this(iconId, textId, listener);
        mBadgeCount = badgeCount;
    }

    public int getBadgeCount() {
        return mBadgeCount;
    }

    public int getIconColor() {
        return mIconColor;
    }

    public int getIconId() {
        return mIconId;
    }

    public int getIconSize() {
        return mIconSize;
    }

    public int getIvResId() {
        return mIvResId;
    }

    public View.OnClickListener getListener() {
        return mListener;
    }

    public String getText() {
        return mText;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextId() {
        return mTextId;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public boolean isImage() {
        return mIsImage;
    }

    public void setBadgeCount(int count) {
        mBadgeCount = count;
    }

    /**
     * Takes a color resource id, not an ARGB value; both color fields start at 0.
     */
    public void setIconColor(@ColorRes int iconColor) {
        mIconColor = iconColor;
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
    }

    public void setIconSize(int iconSize) {
        mIconSize = iconSize;
    }

    public void setIsImage(boolean isImage) {
        mIsImage = isImage;
    }

    public void setIvResId(int ivResId) {
        mIvResId = ivResId;
    }

    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setTextColor(@ColorRes int textColor) {
        mTextColor = textColor;
    }

    public void setTextId(int textId) {
        mTextId = textId;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }
}
