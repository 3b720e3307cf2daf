/*
 * Collects icon, text and click-listener triples and turns them into a wrap-content popup built
 * from a four-row vertical layout. addMenu calls chain and append items in order. create() fills
 * the rows and passes the view to create(View), which builds and stores the PopupWindow that show
 * later displays as a dropdown. show does nothing until one of the create methods has run.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class VerticalPopupWindowBuilder {
	private final WeakReference<Context> context;
	private final List<MenuItem> list;
	private PopupWindow popupWindow;

	public VerticalPopupWindowBuilder(final Context context) {
		this.context = new WeakReference<Context>(context);
		this.list = new ArrayList<MenuItem>();
	}

	public VerticalPopupWindowBuilder addMenu(final int iconId, final int textId,
			final OnClickListener listener) {
		this.list.add(new MenuItem(iconId, textId, listener));
		return this;
	}

	public PopupWindow create() {
		final View view = LayoutInflater.from(context.get()).inflate(R.layout.vertical_popupwindow,
				null);
		// The layout has four fixed rows. The three arrays index the same rows, so index i in each
		// array belongs to the same row.
		final View[] linearLayout = new View[4];

		linearLayout[0] = view.findViewById(R.id.icon_and_text1);
		linearLayout[1] = view.findViewById(R.id.icon_and_text2);
		linearLayout[2] = view.findViewById(R.id.icon_and_text3);
		linearLayout[3] = view.findViewById(R.id.icon_and_text4);

		final TextView[] commTextViews = new TextView[4];
		commTextViews[0] = (TextView) view.findViewById(R.id.textview1);
		commTextViews[1] = (TextView) view.findViewById(R.id.textview2);
		commTextViews[2] = (TextView) view.findViewById(R.id.textview3);
		commTextViews[3] = (TextView) view.findViewById(R.id.textview4);

		final TextView[] iconTextViews = new TextView[4];
		iconTextViews[0] = (TextView) view.findViewById(R.id.text_icon1);
		iconTextViews[1] = (TextView) view.findViewById(R.id.text_icon2);
		iconTextViews[2] = (TextView) view.findViewById(R.id.text_icon3);
		iconTextViews[3] = (TextView) view.findViewById(R.id.text_icon4);

		final int size = list.size();
		// Items fill the bottom rows, and the unused top rows are hidden. With two items, rows 0
		// and 1 are hidden and rows 2 and 3 get items 0 and 1, since i + size - 4 gives 2 + 2 - 4
		// = 0 for the first filled row.
		for (int i = 0; i < linearLayout.length - size; i++) {
			linearLayout[i].setVisibility(View.GONE);
		}

		for (int i = linearLayout.length - size; i < linearLayout.length; i++) {
			final MenuItem item = list.get(i + size - linearLayout.length);
			commTextViews[i].setText(item.getTextId());
			// The listener is set on the whole row, not on its text or icon view. Nothing here
			// dismisses the popup after a click.
			linearLayout[i].setOnClickListener(item.getListener());
			iconTextViews[i].setText(item.getIconId());
		}

		return create(view);
	}

	public PopupWindow create(final View view) {
		// Each call makes a new PopupWindow and replaces the stored one, so show uses the most
		// recently created window. Any view can be passed in, not only the one built by create().
		popupWindow = new PopupWindow(context.get());

		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);
		popupWindow.update();

		return popupWindow;
	}

	public static final int POPWINDOW_OFF_Y = 0;

	public void show(final View parent, final int offsetX, final int offsetY) {
		if (popupWindow != null && parent != null) {
			popupWindow.showAsDropDown(parent, offsetX, offsetY);
		}
	}

	/**
	 * Holds the values from one addMenu call. The two ids are resource ids that create() sets on
	 * the row's text and icon views.
	 */
	private static class MenuItem {
		private final int iconId;
		private final int textId;
		private final OnClickListener listener;

		private MenuItem(final int iconId, final int textId, final OnClickListener listener) {
			this.iconId = iconId;
			this.textId = textId;
			this.listener = listener;
		}

		public int getIconId() {
			return iconId;
		}

		public int getTextId() {
			return textId;
		}

		public OnClickListener getListener() {
			return listener;
		}
	}
}
