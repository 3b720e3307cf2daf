/*
 * Builds the chat-list row for an outgoing offline file: an icon from the file name, an offline
 * label, the name and formatted size, then a status text and progress bar chosen by the message
 * sequence. A sequence of -2 shows recalled or unsent with no progress. A sequence of -1 shows
 * sending, with upload progress from the callback. Any other value shows sent or recalled, plus
 * download progress while the file has no record in FileDownloadStorage. The receive-detail link
 * appears only for sent, non-recalled messages in group sessions.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.uploader.UploadDataEntity;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ShowOfflineFileReceiveDetailListener;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;
import com.mivaro.snmessenger.util.FileUtil;

public class OutOfflineFileViewProvider implements IViewProvider {

	@Override
	public View getItemView(final Context context, View convertView, int position, SessionItemEntity sessionItem, MessageCallBack messageCallBack) {
		final String sessionId = sessionItem.getSessionId();
		final OfflineFileMessageJex msg =  (OfflineFileMessageJex) sessionItem.getMessageJex();
		final MessageBean messageBean = sessionItem.getMessage();
		final long seq = messageBean.getSeq();
		final MessageBx messageBx = new MessageBx();
		messageBx.setSessionId(sessionId);
		messageBx.setMessageBean(messageBean);
		ViewHolder holder = null;
		// The holder caches the child views on first inflation and is read back from the tag when
		// the list recycles the row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_file, null);
			holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.shareFileIcon = (IconText) convertView.findViewById(R.id.file_type_icon);
			holder.file = convertView.findViewById(R.id.file);
			holder.fileDownloadStatus = (TextView) convertView.findViewById(R.id.file_download_status);
			holder.fileType = (TextView) convertView.findViewById(R.id.file_type);
			holder.shareFileSize = (TextView) convertView.findViewById(R.id.file_size);
			holder.filename = (TextView) convertView.findViewById(R.id.filename);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.receiveDetail = (TextView) convertView.findViewById(R.id.file_receive_detail);
			convertView.setTag(holder);
			holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.file.setOnLongClickListener(new MessageLongClickListener(context, sessionItem, messageCallBack));
		
		String fileName = msg.getFileName();
		FileIconUtil.setFileTypeIcon(fileName, holder.shareFileIcon, false);
		holder.fileType.setText(R.string.file_offline);
		holder.filename.setText(fileName);
		holder.shareFileSize.setText(CommonUtils.formatFileSize(msg.getFileSize()));
		holder.receiveDetail.setOnClickListener(new ShowOfflineFileReceiveDetailListener(context, sessionItem));
		
		// Hidden first because the -2 and -1 states never set it, so a recycled row that showed it
		// would otherwise keep it.
		holder.receiveDetail.setVisibility(View.GONE);
		if (-2L == seq) {
			holder.progress.setVisibility(View.GONE);
			if (sessionItem.isRecalled()) {
				holder.fileDownloadStatus.setText(R.string.recalled);
			} else {
				holder.fileDownloadStatus.setText(R.string.unsend);
			}
		} else if (-1L == seq) {
			holder.fileDownloadStatus.setText(R.string.sending);
			holder.progress.setVisibility(View.VISIBLE);
			// Without an upload entry the bar shows 0. Otherwise it shows current over total as a
			// percent: 512 of 2048 gives 25.
			UploadDataEntity uploadInstance = messageCallBack.getUploadDataEntity(messageBean);
			if (uploadInstance == null) {
				holder.progress.setProgress(0);
			} else {
				holder.progress.setProgress((int) (uploadInstance.getCurrent() * 100f / uploadInstance.getTotal()));
			}
		} else {
			if (sessionItem.isRecalled()) {
				holder.fileDownloadStatus.setText(R.string.recalled);
				holder.receiveDetail.setVisibility(View.GONE);
			} else {
				holder.fileDownloadStatus.setText(R.string.sent);
				if (ProtocolUtils.isGroupChatSession(sessionId)) {
					holder.receiveDetail.setVisibility(View.VISIBLE);
				} else {
					holder.receiveDetail.setVisibility(View.GONE);
				}
			}
		
			// Download progress is consulted only while no download record exists for the object
			// id; a recorded file hides the bar.
			if(FileDownloadStorage.getDownloadFile(msg.getObjectId()) == null) {
				DownloadDataEntity downloadDataInstance = messageCallBack.getDownloadDataEntity(messageBean);
				if (downloadDataInstance == null) {
					holder.progress.setVisibility(View.GONE);
				} else {
					holder.progress.setVisibility(View.VISIBLE);
					// Same percent arithmetic as the upload case: current times 100 over total,
					// truncated to an int.
					holder.progress.setProgress((int) (downloadDataInstance.getCurrent() * 100f / downloadDataInstance.getTotal()));
				}
			} else {
				holder.progress.setVisibility(View.GONE);
			}
		}
		holder.file.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionItem));
		// When the SD card is not mounted, the portrait falls back to the default image.
		if (!FileUtil.isSDCARDMounted()) {
			holder.headView.setPortraitImageResource(R.drawable.portrait_default);
		}
		return convertView;
	}
	
	/**
	 * Adds the file row's views to the shared holder fields; the private constructor limits
	 * creation to this provider.
	 */
	public class ViewHolder extends SessionViewHolder {
		public IconText shareFileIcon;
		public View file;
		public TextView fileDownloadStatus;
		public TextView fileType;
		public TextView shareFileSize;
		public TextView filename;
		public TextView receiveDetail;

		private ViewHolder() {}
	}
}
