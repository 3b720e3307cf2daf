package com.mivaro.snmessenger.session.viewprovider;

import android.content.Context;
import android.view.View;

import com.mivaro.snmessenger.entity.SessionItemEntity;

/**
 * MessageViewBuilder
 *
 */
public interface IViewProvider {

    /**
     * Builds the view for the specific item
     *
     * @param context                      context
     * @param convertView                  the view that can be reuse
     * @param position                     the item position
     * @param item                         the item data
     * @param messageCallBack              callbacks
     * @return the specific view for the specific item
     */
    View getItemView(Context context, View convertView, int position, SessionItemEntity item,
                     MessageCallBack messageCallBack);
}
