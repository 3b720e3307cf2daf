/*
 * Holds one menu entry: an icon resource id, a text resource id and the click listener it runs.
 * All three can be replaced after construction through the setters.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.view.View.OnClickListener;

public class Menu {
	private int mIconId;
	private int mTextId;
	/**
	 * Stored as given; nothing here rejects null.
	 */
	private OnClickListener mListener;

	public Menu(int iconId, int textId, OnClickListener listener) {
		super();
		this.mIconId = iconId;
		this.mTextId = textId;
		this.mListener = listener;
	}

	public int getIconId() {
		return mIconId;
	}

	public OnClickListener getListener() {
		return mListener;
	}

	public int getTextId() {
		return mTextId;
	}

	public void setIconId(int iconId) {
		this.mIconId = iconId;
	}

	public void setListener(OnClickListener listener) {
		this.mListener = listener;
	}

	public void setTextId(int textId) {
		this.mTextId = textId;
	}

}
