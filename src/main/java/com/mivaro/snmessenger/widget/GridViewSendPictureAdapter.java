/*
 * Shows the chosen picture paths in a grid and adds a trailing "add picture" cell while fewer than
 * nine are listed. getCount decides whether that extra cell exists. getView applies the same rule:
 * it draws the last cell as the add icon with no delete button, and every other cell as a
 * thumbnail with a delete button that passes its path to the listener set through
 * setOnDeleteListener. The constructor stores the caller's list reference as is, and every count
 * and bind reads it afresh.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.List;

public class GridViewSendPictureAdapter extends BaseAdapter {

	private final Context mContext;
	private OnDeleteListener mDeleteListener;

	private final List<String> mPicUriList;

	public interface OnDeleteListener {
		void delete(String uri);
	}

	public GridViewSendPictureAdapter(Context context, List<String> picList) {
		mContext = context;
		mPicUriList = picList;
	}

	public class ViewHolder {
		private ImageView mSelectedImage;
		private IconText mPictureDel;
	}

	@Override
	public int getCount() {
		if (mPicUriList == null) {
			return 1;
		}
		// At nine or more pictures the add cell is dropped and the count equals the list size.
		// Below nine it is size plus one, so three pictures give four cells. A null list gives one
		// cell, the add cell alone.
		if (mPicUriList.size() >= 9) {
			return mPicUriList.size();
		}
		return (mPicUriList.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the path, so callers that need the path must read the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_send_picture_item, null);
			convertView.setTag(holder);

			holder.mSelectedImage = (ImageView) convertView.findViewById(R.id.pic_res);
			holder.mPictureDel = (IconText) convertView.findViewById(R.id.delete_picture);
		}

		ViewGroup.LayoutParams lp = holder.mSelectedImage.getLayoutParams();
		int width = DisplayUtils.getDisplayWidth();
		int del = DisplayUtils.dp2px(40.0F);
		// Three square cells per row share the screen width less 40dp. For example, a 1080px
		// screen where 40dp is 120px gives (1080 - 120) / 3 = 320px per side.
		int size = (width - del) / 3;
		lp.width = lp.height = size;
		holder.mSelectedImage.setLayoutParams(lp);
		holder.mSelectedImage.setVisibility(View.VISIBLE);
		// Mirrors getCount: the add cell exists only below nine pictures and is always the last
		// position. With a null list only position 0 exists, and it takes this branch, so the list
		// is never read.
		if (mPicUriList == null || mPicUriList.size() < 9) {
			if (position == getCount() - 1) {
				holder.mPictureDel.setVisibility(View.GONE);

				PictureDisplayer.displayDrawable(holder.mSelectedImage, R.drawable.add_new_pic_send);
				return convertView;
			}
		}
		// The path is captured at each bind, so a recycled view gets a fresh listener and its
		// delete reports the picture it now shows.
		final String path = mPicUriList.get(position);
		holder.mPictureDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDeleteListener != null) {
					mDeleteListener.delete(path);
				}
			}
		});
		// Shown again here because a recycled view may last have been the add cell, which hid it.
		holder.mPictureDel.setVisibility(View.VISIBLE);

		PictureDisplayer.displayNativeThumbnailBitmap(holder.mSelectedImage, path,
		        R.drawable.pic_loading_bg, R.drawable.pic_loading_bg);
		return convertView;
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		mDeleteListener = listener;
	}

}
