/*
 * Builds the list row for an incoming group online-document message, showing a file-type icon, the
 * document name, its formatted size and an unread marker. It inflates the row once and caches the
 * child views in a ViewHolder stored as the view's tag. Each bind then rewrites the text, icon,
 * read flag and the click and long-click handlers on the file area.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.GroupDocMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;

public class ComingGroupDocViewProvider implements IViewProvider {
	
	/**
	 * Holds the row's child views; the name and header fields come from SessionViewHolder, and the
	 * private constructor leaves creation to getItemView.
	 */
	public class ViewHolder extends SessionViewHolder{
		public View file;
		public TextView fileType;
		public TextView filename;
		public TextView fileSize;
		/** 图标 */
		public IconText fileIcon;
		public ImageView recordReadFlags;

		private ViewHolder() {}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getItemView(Context context, View convertView, int position, SessionItemEntity entity, MessageCallBack messageCallBack) {
		
		ViewHolder holder = null;
		String sessionId = entity.getSessionId();
		// The cast assumes the entity carries a GroupDocMessageJex; any other extension type
		// throws ClassCastException.
		GroupDocMessageJex jex = (GroupDocMessageJex) entity.getMessageJex();
		MessageBean message = entity.getMessage();
		MessageBx messageBx = new MessageBx();
		messageBx.setSessionId(sessionId);
		messageBx.setMessageBean(message);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_group_doc, null);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.fileIcon = (IconText) convertView.findViewById(R.id.file_type_icon);
			holder.file = convertView.findViewById(R.id.file);
			holder.fileType = (TextView) convertView.findViewById(R.id.file_type);
			holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
			holder.filename = (TextView) convertView.findViewById(R.id.filename);
			
			holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
			
			//初始化名称和标识
			holder.nameLayout = convertView.findViewById(R.id.name_layout);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.attentionLabel = convertView.findViewById(R.id.attention_label);
			holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both handlers on the file area are set on every bind, since a recycled row would
		// otherwise act on the entity it showed before.
		holder.file.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));
		// The unread marker is shown for an unread entity and hidden otherwise; both states are
		// set explicitly so recycled rows don't keep a stale flag.
		if (entity.isRead()) {
			holder.recordReadFlags.setVisibility(View.GONE);
		} else {
			holder.recordReadFlags.setVisibility(View.VISIBLE);
		}
		
		String fileName = jex.getName();
		String mimeType = jex.getMimeType();
		// A null or empty MIME type falls back to picking the icon from the file name; otherwise
		// the MIME type decides the icon.
		if(TextUtils.isEmpty(mimeType)) {
			FileIconUtil.setFileTypeIcon(fileName, holder.fileIcon, false);
		} else {
			FileIconUtil.setFileIconByMimeType(mimeType, holder.fileIcon);
		}
		// The type label is the same group online document string for every document, whatever its
		// MIME type or name.
		holder.fileType.setText(context.getResources().getString(R.string.group_online_document));
		holder.filename.setText(fileName);
		holder.fileSize.setText(CommonUtils.formatFileSize(jex.getSize()));
		holder.file.setOnClickListener(MessageClickListenerFactory.getClickListener(context, entity));
		return convertView;
	}

}
