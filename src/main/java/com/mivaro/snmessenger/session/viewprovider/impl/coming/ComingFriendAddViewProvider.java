/*
 * Builds the list row for an incoming friend-add request. It fills the asker's nickname, portrait
 * and stated reason from the message extension and wires the row's click handlers. The message's
 * handling status then picks what the row shows: an accept button that forwards to the supplied
 * MessageCallBack, or a status text. Rows are recycled, so a ViewHolder stored as the view's tag
 * caches the child lookups, and every bind rewrites all visible state.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.FriendAddMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingFriendAddViewProvider implements IViewProvider {

	/**
	 * Caches the row's child views so a recycled row skips findViewById; the private constructor
	 * leaves creation to getItemView.
	 */
	public class ViewHolder extends SessionViewHolder{
		public View tvContentLayout;
		public TextView mName;
		public TextView mReason;
		public Button mOperationButton;
		public TextView mRequestStatus;
		/** 头像圆角化控件 */
		public CircleView mAskerHeader;

		private ViewHolder() {}
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getItemView(final Context context, View convertView,
			int position, SessionItemEntity entity, final MessageCallBack messageCallBack) {
		// The entity must carry a FriendAddMessageJex; any other extension type makes this cast
		// throw ClassCastException.
		final FriendAddMessageJex jex = (FriendAddMessageJex)entity.getMessageJex();
		
		ViewHolder holder = null;
		final MessageBean messageBean = entity.getMessage();
		// With no view to reuse, a fresh layout is inflated and its holder attached as the tag;
		// otherwise the tag is cast back, which assumes this provider built the recycled view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_list_left_item_friend_add, null);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			
			holder.mAskerHeader = (CircleView) convertView.findViewById(R.id.asker_header);
			holder.tvContentLayout = convertView.findViewById(R.id.content_layout);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mReason = (TextView) convertView.findViewById(R.id.add_reason);
			holder.mOperationButton = (Button) convertView.findViewById(R.id.operation_button);
			holder.mRequestStatus = (TextView) convertView.findViewById(R.id.request_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mName.setText(jex.getNickname());
		String portrait = jex.getPortrait();
		// A non-empty portrait id is fetched as a 120x120 thumbnail, with a separate
		// default-portrait drawable for each of the two drawable arguments; with none the default
		// is set directly, so a recycled row drops the previous face.
		if(!TextUtils.isEmpty(portrait)){
			Drawable drawableOne = context.getResources().getDrawable(R.drawable.portrait_default);
			Drawable drawableTwo = context.getResources().getDrawable(R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(holder.mAskerHeader, portrait, "permanent", DownloaderConstant.PictureSize.THUM120X120, drawableOne, drawableTwo, null);
		}else{
			holder.mAskerHeader.setImageResource(R.drawable.portrait_default);
		}
		holder.mReason.setText(jex.getReason());
		
		// Listeners are replaced on every bind because a recycled row would otherwise act on its
		// previous entity.
		holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, entity));
		holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));
		
		int status = messageBean.getHandlingStatus();
		// Each branch sets the visibility of both the button and the status text, because a
		// recycled row keeps its last state. For example, a row last bound with status 1 and
		// rebound with status 0 gets its button back and its added text hidden. Any unlisted
		// status hides both.
		switch (status) {
		case 0:
			//待处理
			holder.mOperationButton.setVisibility(View.VISIBLE);
			holder.mOperationButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					messageCallBack.confirmAddFriend(messageBean, jex, 0);
				}
			});
			holder.mRequestStatus.setVisibility(View.GONE);
			break;
		case 2:
			//对方已把你拉黑
			holder.mOperationButton.setVisibility(View.GONE);
			holder.mRequestStatus.setVisibility(View.VISIBLE);
			holder.mRequestStatus.setText(context.getString(R.string.blackened));
			break;
		case 3:
			//请求过期
			holder.mOperationButton.setVisibility(View.GONE);
			holder.mRequestStatus.setVisibility(View.VISIBLE);
			holder.mRequestStatus.setText(context.getString(R.string.expired));
			break;
		case 1:
			//已处理（已添加）
			holder.mOperationButton.setVisibility(View.GONE);
			holder.mRequestStatus.setVisibility(View.VISIBLE);
			holder.mRequestStatus.setText(context.getString(R.string.added));
			break;
		default:
			holder.mOperationButton.setVisibility(View.GONE);
			holder.mRequestStatus.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

}
