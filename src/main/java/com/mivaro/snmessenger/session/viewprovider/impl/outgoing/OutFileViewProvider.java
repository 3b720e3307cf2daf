/*
 * Builds the right-side chat row for a file the user has sent. The row shows the file name, a type
 * icon from that name, a fixed type label and a readable size. The click mode depends on whether
 * the message was recalled or the file is cached locally. After that, the adapter binds the user's
 * photo and send status. If no SD card is mounted, the photo is then replaced with the default
 * portrait.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.SNFileViewClickLinstener;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;
import com.mivaro.snmessenger.util.FileUtil;

/**
 * 消息发送文件
 */
public class OutFileViewProvider implements IViewProvider {
	/**
	 * 消息发送文件
	 */
	public View getItemView(SessionActivity ctx, MultiAdapter adapter,
			View convertView, LayoutInflater inflater, int position,
			MessageData msgData) {
		SessionViewHolder msgViewHolder;
		// The holder lookups run only when a new row is inflated. Reused rows get their holder
		// back from the view tag.
		if (convertView == null) {
			msgViewHolder = new SessionViewHolder();
			convertView = inflater.inflate(R.layout.chat_list_right_item_file,null);
			msgViewHolder.mFailSend = (IconText) convertView.findViewById(R.id.send_fail);
			msgViewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			msgViewHolder.headIcon = (CircleView) convertView.findViewById(R.id.user_header);
			msgViewHolder.shareFileIcon = (IconText) convertView.findViewById(R.id.file_type_icon);
			msgViewHolder.file = convertView.findViewById(R.id.file);
			msgViewHolder.fileDownloadStatus = (TextView)convertView.findViewById(R.id.file_download_status);
			msgViewHolder.fileType = (TextView)convertView.findViewById(R.id.file_type);
			msgViewHolder.shareFileSize = (TextView)convertView.findViewById(R.id.file_size);
			msgViewHolder.filename = (TextView)convertView.findViewById(R.id.filename);
			msgViewHolder.progress2 = (ProgressBar) convertView.findViewById(R.id.progress);
			msgViewHolder.nameOfGroupMember = (TextView) convertView.findViewById(R.id.name);
			// setTag stores a reference to the holder object. The two fields filled in after this
			// line are still there when the tag is read on later binds.
			convertView.setTag(msgViewHolder);
			msgViewHolder.mLayoutTansVcard = (View) convertView.findViewById(R.id.name_layout);
			msgViewHolder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
		} else {
			msgViewHolder = (SessionViewHolder) convertView.getTag();
		}

		// The long-click listener is replaced on every bind, so it always refers to the message
		// this row now shows.
		msgViewHolder.file.setOnLongClickListener(new TvContentListener(msgData, ctx));
		String filename = msgData.getAttachmentFileName();
		FileIconUtil.setFileTypeIcon(filename, msgViewHolder.shareFileIcon, false);
		
		// Every outgoing file row gets the same type label from a string resource, whatever the
		// file's type.
		msgViewHolder.fileType.setText(R.string.file_offline);
		msgViewHolder.filename.setText(filename);
		// Formatter turns the raw byte count into readable text; for example, 2,000,000 bytes
		// shows as roughly 2 MB. It uses the application context, not the activity.
		msgViewHolder.shareFileSize.setText(Formatter.formatFileSize(SnApp.getAppContext(),msgData.getAttachmentSize()));

		// A callback (recall) is checked first, so it wins over a cached file. The 0, 2 and 3
		// values select the listener's mode. The download status text is cleared first and set
		// only in this branch.
		msgViewHolder.fileDownloadStatus.setText("");
		if(msgData.isCallBack()){
			msgViewHolder.fileDownloadStatus.setText(R.string.has_callback);
			msgViewHolder.file.setOnClickListener(new SNFileViewClickLinstener(msgData,0,ctx));
		} else if(msgData.isAttachmentCached()){
			msgViewHolder.file.setOnClickListener(new SNFileViewClickLinstener(msgData,2,ctx));
		} else {
			msgViewHolder.file.setOnClickListener(new SNFileViewClickLinstener(msgData,3,ctx));
		}
		
		// The adapter binds the photo and status before the SD card check.
		adapter.viewMyPhotoAndStatus(msgData,msgViewHolder,ctx);
		// This check must run after viewMyPhotoAndStatus. If it ran first, the adapter's photo
		// would overwrite the default portrait.
		if(!FileUtil.isSDCARDMounted()){
			msgViewHolder.headIcon.setImageResource(R.drawable.portrait_default);
		}
		return convertView;
	}

}
