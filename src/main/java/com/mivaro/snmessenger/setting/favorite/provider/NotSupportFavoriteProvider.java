/*
 * Returns one fixed placeholder row for favorites without a dedicated layout, ignoring the item
 * itself.
 */
package com.mivaro.snmessenger.setting.favorite.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.setting.favorite.FavoriteViewHolder;

/**
 * 暂不支持时的提示view样式
 */
public class NotSupportFavoriteProvider implements IFavoriteViewProvider {

	@Override
	public View getItemView(Context context, View convertView, FavoriteEntity item) {
		FavoriteViewHolder viewholder;
		
		// A non-null convertView is returned unchanged. Only a null one inflates the placeholder
		// and tags it with a new holder.
		if (null == convertView) {
			viewholder = new FavoriteViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.favorite_not_support_layout, null);
			convertView.setTag(viewholder);
		}
		return convertView;
	}

}
