/*
 * Binds each FavoriteEntity in a list owned by the caller to a row showing the service icon,
 * service name, creation time, favorite image and title. The list is read directly by count, item
 * and view, so the owner's changes show after notifyDataSetChanged. Rows are reused through a
 * ViewHolder stored as the view's tag.
 */
package com.mivaro.snmessenger.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.entity.FavoriteEntity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FavoritesListAdapter extends BaseAdapter
{

	private Context              mContext;
	/**
	 * Stored as given, so this is the owner's list and not a copy.
	 */
	private List<FavoriteEntity> mDataList;
	private LayoutInflater       mInflater;

	public FavoritesListAdapter(Context context, List<FavoriteEntity> dataList)
	{
		this.mContext = context;
		this.mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return mDataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// A recycled view without a ViewHolder tag is dropped, so the branch below inflates a
		// fresh row instead of using a view with no holder.
		if (convertView != null)
		{
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null)
			{
				convertView = null;
			}
		}

		FavoriteEntity entity = this.mDataList.get(position);
		String serverCode = entity.getServiceCode();
		String serverName = entity.getServiceName();
		long createTime = entity.getCreateTime();
		String imagePath = entity.getFavorityImage();
		String title = entity.getFavorityTitle();

		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.favorite_item, null);
			holder.mServiceIcon = (CircleView) convertView.findViewById(R.id.service_code_icon);
			holder.mServiceName = (TextView) convertView.findViewById(R.id.service_code_name);
			holder.mFavoriteTime = (TextView) convertView.findViewById(R.id.favorite_time);
			holder.mFavoriteImage = (ImageView) convertView.findViewById(R.id.favorite_icon);
			holder.mFavoriteTitle = (TextView) convertView.findViewById(R.id.favorite_title);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		String img = entity.getServiceIcon();
		// With an icon URL, DownloadManager loads it using the portrait_service drawable for both
		// of its drawable arguments. Otherwise a local portrait is chosen by service code, and
		// serverCode is dereferenced there, so it has to be non-null.
		if (!TextUtils.isEmpty(img))
		{
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.portrait_service);
			DownloadManager.displayPortrait(holder.mServiceIcon, img, "permanent", DownloadManager.PictureSize.THUM120X120, drawable, drawable, null);
		}
		else
		{
			if (serverCode.equals(SpecialContacts.BEAN_JID_NODE))
			{
				holder.mServiceIcon.setImageResource(R.drawable.portrait_douya);
			}
			else
			{
				holder.mServiceIcon.setImageResource(R.drawable.portrait_service);
			}
		}

		holder.mServiceName.setText(serverName);
		// createTime is treated as epoch milliseconds and formatted year-month-day with a 24-hour
		// time; a new formatter is made for each row.
		String formateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(createTime);
		holder.mFavoriteTime.setText(formateTime);

		// Used both for the download call below and as the image when no image path exists.
		Drawable drwable = mContext.getResources().getDrawable(R.drawable.snim_default_service_img);
		if (!TextUtils.isEmpty(imagePath))
		{
			DownloadManager.displaySrvImage(holder.mFavoriteImage, imagePath, "permanent", DownloadManager.PictureSize.THUM120X120, drwable,
			        drwable, null);
		}
		else
		{
			holder.mFavoriteImage.setImageResource(R.drawable.snim_default_service_img);
		}

		holder.mFavoriteTitle.setText(title);
		return convertView;
	}

	/**
	 * Caches the row's child views so a reused row skips the findViewById lookups.
	 */
	private class ViewHolder
	{
		private CircleView mServiceIcon;
		private TextView   mServiceName, mFavoriteTime, mFavoriteTitle;
		private ImageView  mFavoriteImage;
	}

}
