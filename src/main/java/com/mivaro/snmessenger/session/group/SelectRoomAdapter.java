/*
 * Binds one list row per room, showing a portrait, the room's display name and a check box that is
 * ticked when the room jid is in the selection set. The room list and the set belong to the caller
 * and are kept by reference. The caller edits them and calls notifyDataSetChanged to refresh the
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
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;
import java.util.HashSet;

public class SelectRoomAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<RoomBean> mRooms;
	/**
	 * Despite the name, getView matches entries here against getRoomJid, so the set must hold room
	 * jids.
	 */
	private HashSet<String> mSelectedIds;

	public SelectRoomAdapter(Context context, ArrayList<RoomBean> rooms, @NonNull HashSet<String> selectedIds) {
		mInflater = LayoutInflater.from(context);
		this.mRooms = rooms;
		this.mSelectedIds = selectedIds;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mRooms == null ? 0 : mRooms.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the RoomBean; callers index their own list by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when nothing is recycled, and the ViewHolder tag avoids repeated
		// findViewById calls on reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_room_item, null);
			holder = new ViewHolder();
			holder.portraitView = (CircleView) convertView.findViewById(R.id.portrait_view);
			holder.roomNameView = (TextView) convertView.findViewById(R.id.room_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All row fields are rebound on every call, because a recycled row still carries the
		// previous room's image, name and check state.
		RoomBean room = mRooms.get(position);
		String portraitId = room.getPortraitId();
		// Rooms without a portrait id show portrait_group directly; otherwise the 120x120
		// thumbnail is requested, with portrait_group as both the default and the failure
		// drawable.
		if (TextUtils.isEmpty(portraitId)) {
			holder.portraitView.setImageResource(R.drawable.portrait_group);
		} else {
			Drawable defaultDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_group);
			Drawable failDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_group);
			PictureDisplayer.displayPortrait(holder.portraitView, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, failDrawable, null);
		}

		holder.roomNameView.setText(room.getDisplayName());
		holder.checkBox.setChecked(mSelectedIds.contains(room.getRoomJid()));
		return convertView;
	}

	public static class ViewHolder {
		public CircleView portraitView;
		public TextView roomNameView;
		public CheckBox checkBox;

		private ViewHolder() {
		}
	}
}
