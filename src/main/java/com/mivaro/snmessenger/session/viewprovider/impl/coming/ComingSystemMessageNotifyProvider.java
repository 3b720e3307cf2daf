/*
 * Shows an incoming notify-style system message as a chat list row. The item's extension is read
 * as a system message whose sub-extension carries a title and a content string. The layout is
 * inflated once and its views are cached in a ViewHolder stored as the view's tag. Each bind
 * rewrites both texts and attaches a new long-click listener to the content area.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.SystemMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NotifySystemMessageSubJex;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingSystemMessageNotifyProvider implements IViewProvider {

	@Override
	public View getItemView(Context context, View snView, int position, SessionItemEntity itemEntity,
			MessageCallBack msgCallBack) {

		// 获取消息体
		SystemMessageJex messageJex = (SystemMessageJex) itemEntity.getMessageJex();
		// Both casts assume the item holds a system message with a notify sub-extension; any other
		// type throws ClassCastException here.
		NotifySystemMessageSubJex notifySystemMessageSubJex = (NotifySystemMessageSubJex) messageJex.getSubJex();

		ViewHolder holder = null;
		// A null view means there is nothing to recycle, so the layout is inflated and the holder
		// is filled; otherwise the holder kept as the tag is reused.
		if (null == snView) {
			holder = new ViewHolder();
			snView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_notify_system_message, null);
			holder.tvSendTime = (TextView) snView.findViewById(R.id.tv_send_time);
			holder.tvContentLayout = snView.findViewById(R.id.content_layout);
			holder.title = (TextView) snView.findViewById(R.id.title);
			holder.content = (TextView) snView.findViewById(R.id.content);
			snView.setTag(holder);
		} else {
			holder = (ViewHolder) snView.getTag();
		}

		holder.title.setText(notifySystemMessageSubJex.getTitle());
		holder.content.setText(notifySystemMessageSubJex.getContent());

		holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, itemEntity, msgCallBack));

		return snView;
	}

	public class ViewHolder extends SessionViewHolder {

		public TextView title;
		public TextView content;
		public View tvContentLayout;//内容主体

		private ViewHolder() {
		}
	}
}
