/*
 * Builds the list row for an outgoing document message. getItemView inflates the right-side
 * document layout only when no recycled view is passed in, and keeps its child views in a
 * ViewHolder stored as the view's tag. On every call it refills the type icon, file name, source
 * label and size from the entity's SuningDocMessageJex, and rebinds the click and long-click
 * listeners on the file area.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.SuningDocMessageJex;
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
import com.mivaro.snmessenger.util.FileUtil;

/**********************************
 * 发送的文档消息
 **********************************/
public class OutSuningDocViewProvider implements IViewProvider {

	@Override
	public View getItemView(Context context, View convertView, int position, SessionItemEntity entity, MessageCallBack callBack) {
		String sessionId = entity.getSessionId();
		// The cast requires the entity's extension to be a SuningDocMessageJex; any other type
		// throws ClassCastException here.
		SuningDocMessageJex messageJex = (SuningDocMessageJex) entity.getMessageJex();
		MessageBean msg = entity.getMessage();
		MessageBx messageBx = new MessageBx();
		messageBx.setSessionId(sessionId);
		messageBx.setMessageBean(msg);
		ViewHolder holder = null;
		// A recycled view must come from this provider, or the tag cast below fails.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_suning_doc, null);
			holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.fileType = (TextView) convertView.findViewById(R.id.file_type);
			holder.shareFileSize = (TextView) convertView.findViewById(R.id.file_size);
			holder.shareFileIcon = (ImageView) convertView.findViewById(R.id.file_type_icon);
			holder.file = convertView.findViewById(R.id.file);
			holder.filename = (TextView) convertView.findViewById(R.id.filename);
			holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is rebuilt on every bind so a recycled row acts on this entity, not on the
		// one it last showed.
		holder.file.setOnLongClickListener(new MessageLongClickListener(context, entity, callBack));
		
		String filenameFull = messageJex.getName();
		FileIconUtil.setWdFileTypeIcon(filenameFull,messageJex.getMimeType(), holder.shareFileIcon);
		holder.filename.setText(filenameFull);
		// The label is the format_from string filled with the suning_document string.
		holder.fileType.setText(context.getResources().getString(R.string.format_from, context.getResources().getString(R.string.suning_document)));
		
		long size = messageJex.getSize();
		// Size is hidden only when both hold: a catalog with size 0 hides it, while a zero-byte
		// file still shows the formatted 0 and a catalog with size 4096 still shows its size.
		if (size == 0 && messageJex.isCatalog()) {
			// Directory
			holder.shareFileSize.setVisibility(View.GONE);
		} else {
			// A file
			holder.shareFileSize.setVisibility(View.VISIBLE);
			holder.shareFileSize.setText(CommonUtils.formatFileSize(size));
		}
        
		holder.file.setOnClickListener(MessageClickListenerFactory.getClickListener(context, entity));
		// When storage is mounted the portrait is left untouched by this method.
		if (!FileUtil.isSDCARDMounted()){
			holder.headView.setPortraitImageResource(R.drawable.portrait_default);	
		}
		return convertView;
	}
	
	/**
	 * Adds the document-specific views to the shared SessionViewHolder fields that getItemView
	 * fills in. The private constructor limits creation to the enclosing provider.
	 */
	public class ViewHolder extends SessionViewHolder{
		public TextView filename;
		public TextView shareFileSize;
		public TextView fileType;
		public ImageView shareFileIcon;
		public View file;

		private ViewHolder() {}
	}
}
