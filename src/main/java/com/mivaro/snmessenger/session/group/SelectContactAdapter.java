/*
 * Binds one list row per contact, showing a portrait, the display name and a check box that is
 * ticked when the contact's jid is in the selection set. The list and the set are both the
 * caller's own objects. The caller changes them and then calls notifyDataSetChanged to redraw the
 * rows.
 */
package com.mivaro.snmessenger.session.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;
import java.util.HashSet;

public class SelectContactAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<SmallStaffBean> mContactList;
	// 选中的ContactJids
	private HashSet<String> mSelectedJids;

	/**
	 * Keeps the references it is given instead of copying them, so in-place changes by the
	 * activity show up on the next redraw.
	 */
	public SelectContactAdapter(Context context, ArrayList<SmallStaffBean> contactList, @NonNull HashSet<String> selectedJids) {
		this.mContactList = contactList;
		this.mSelectedJids = selectedJids;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mContactList == null ? 0 : mContactList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the contact; SelectContactActivity looks the contact up
		// in its own list by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when there is no recycled view, and the holder stored as the tag
		// saves the findViewById lookups on reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_contact_item_layout, null);
			holder = new ViewHolder();
			holder.portraitView = (CircleView) convertView.findViewById(R.id.portrait_view);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is rebound from the item at position, including the check box, because a
		// recycled row still shows the previous contact.
		SmallStaffBean staff = mContactList.get(position);
		String portraitId = staff.getPortraitId();
		// Without a portrait id the default image is set directly; otherwise PictureDisplayer
		// loads the 120x120 thumbnail, with portrait_default passed as both its default and its
		// failure drawable.
		if (TextUtils.isEmpty(portraitId)) {
			holder.portraitView.setImageResource(R.drawable.portrait_default);
		} else {
			Drawable defaultDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
			Drawable failDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(holder.portraitView, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, failDrawable, null);
		}
		holder.nameView.setText(staff.getDisplayName());
		// 判断当前是否是选中状态
		holder.checkBox.setChecked(mSelectedJids.contains(staff.getJid()));
		return convertView;
	}

	public static class ViewHolder {
		public CircleView portraitView;
		public TextView nameView;
		public CheckBox checkBox;

		private ViewHolder() {
		}
	}
}
