package com.mivaro.snmessenger.setting.favorite.provider;

import android.content.Context;
import android.view.View;

import com.mivaro.imengine.entity.http.FavoriteEntity;

/**
 * 收藏UI接口
 */
public interface IFavoriteViewProvider {

	/**
	 * 获得每个收藏项的布局样式
	 */
	public View getItemView(Context context, View convertView, FavoriteEntity item);
}
