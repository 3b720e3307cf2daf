/*
 * Binds the row for an incoming offline-file message. It reuses a cached ViewHolder from the row's
 * tag when the list recycles a view. On every bind it shows the unread flag, a file-type icon and
 * name, the formatted size, and a status line: recalled, downloaded, or not downloaded. Tap
 * handling comes from MessageClickListenerFactory, and long-press from MessageLongClickListener.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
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

public class ComingFileViewProvider implements IViewProvider {
    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity item, MessageCallBack callBack) {
        String sessionId = item.getSessionId();
        // The cast assumes the entity carries an OfflineFileMessageJex; any other extension type
        // throws ClassCastException.
        OfflineFileMessageJex messageJex = (OfflineFileMessageJex) item.getMessageJex();
        MessageBean messageBean = item.getMessage();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(messageBean);
        ViewHolder holder;
        // A null convertView is inflated and its views are looked up once; a recycled row must
        // carry this class's ViewHolder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_file, null);
            holder = new ViewHolder();
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.file = convertView.findViewById(R.id.file);
            holder.fileDownloadStatus = (TextView) convertView.findViewById(R.id.file_download_status);
            holder.fileType = (TextView) convertView.findViewById(R.id.file_type);
            holder.shareFileSize = (TextView) convertView.findViewById(R.id.file_size);
            holder.filename = (TextView) convertView.findViewById(R.id.filename);
            holder.shareFileIcon = (IconText) convertView.findViewById(R.id.file_type_icon);
            holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.file.setOnLongClickListener(new MessageLongClickListener(context,item, callBack));

        // Every bind sets the flag both ways, so a recycled row never keeps a stale unread marker:
        // GONE when read, VISIBLE when unread.
        holder.recordReadFlags.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);

        String fileName = messageJex.getFileName();
        // The icon is picked from the file name, not from the file's contents.
        FileIconUtil.setFileTypeIcon(fileName, holder.shareFileIcon, false);
        // The type label always shows the file_offline string, whatever the file's extension.
        holder.fileType.setText(R.string.file_offline);
        holder.filename.setText(fileName);
        holder.shareFileSize.setText(CommonUtils.formatFileSize(messageJex.getFileSize()));

        // The factory picks the click behavior for this item, and the listener replaces the
        // previous row's one.
        holder.file.setOnClickListener(MessageClickListenerFactory.getClickListener(context, item));

        // Recalled takes precedence over download state. Otherwise, any non-null local file path
        // counts as downloaded, e.g. a recalled item with a path still shows "recalled".
        if (item.isRecalled()) {
            holder.fileDownloadStatus.setText(R.string.recalled);
        } else {
            if (item.getFilePath() != null) {
                holder.fileDownloadStatus.setText(R.string.downloaded);
            } else {
                holder.fileDownloadStatus.setText(R.string.not_downloaded);
            }
        }
        return convertView;
    }

    public class ViewHolder extends SessionViewHolder {
        public View file;
        public TextView fileDownloadStatus;
        public TextView fileType;
        public TextView shareFileSize;
        public IconText shareFileIcon;
        public TextView filename;
        public ImageView recordReadFlags;

        private ViewHolder() {
        }
    }
}
