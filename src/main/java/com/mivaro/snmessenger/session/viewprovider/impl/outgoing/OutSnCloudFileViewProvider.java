/*
 * Builds or refreshes the chat-list row for an outgoing cloud-disk file message. getItemView
 * inflates the right-side file layout once, caches its child views in a ViewHolder stored as the
 * view's tag, and on later calls reuses that holder instead of looking the views up again. Each
 * call then rebinds the file name, a fixed cloud-disk type label, the formatted size, the type
 * icon, a status label derived from the message sequence number, and the click and long-click
 * handlers.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.CloudFileMessageJex;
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

public class OutSnCloudFileViewProvider implements IViewProvider {

    /**
     * Adds the file-specific views to the shared row holder; instances are created only inside
     * getItemView.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView fileDownloadStatus;
        public TextView fileType;
        public TextView filename;
        public TextView shareFileSize;
        public IconText shareFileIcon;
        public View file;

        private ViewHolder() {}
    }

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack messageCallback) {
        ViewHolder holder;
        String sessionId = sessionItemEntity.getSessionId();
        CloudFileMessageJex cloudFileMessageJex = (CloudFileMessageJex) sessionItemEntity.getMessageJex();
        MessageBean msgRecord = sessionItemEntity.getMessage();
        MessageBx msg = new MessageBx();
        msg.setSessionId(sessionId);
        msg.setMessageBean(msgRecord);
        // A null convertView means a fresh row; otherwise the tag is cast back to this provider's
        // ViewHolder, so any recycled view passed in must have been built by this same provider.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_file, null);
            holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.fileDownloadStatus = (TextView) convertView.findViewById(R.id.file_download_status);
            holder.fileType = (TextView) convertView.findViewById(R.id.file_type);
            holder.shareFileSize = (TextView) convertView.findViewById(R.id.file_size);
            holder.shareFileIcon = (IconText) convertView.findViewById(R.id.file_type_icon);
            holder.file = convertView.findViewById(R.id.file);
            holder.filename = (TextView) convertView.findViewById(R.id.filename);
            holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set on every call, not only at inflation, because a recycled row still
        // holds handlers bound to the item it showed before.
        holder.file.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallback));
        String name = cloudFileMessageJex.getFileName();
        // The existence flag is fixed at false, so the icon helper never receives true from this
        // provider.
        boolean isFileExist = false;
        FileIconUtil.setFileTypeIcon(name, holder.shareFileIcon,isFileExist);
        long seq = msgRecord.getSeq();
        // The status comes from the sequence number. A value of -2 shows recalled or unsend
        // depending on the recall flag, and -1 shows sending. Any other value shows recalled if
        // the item is recalled, else sent. For example, seq 57 with isRecalled() false gives the
        // sent label.
        if (-2 == seq) {
            if (sessionItemEntity.isRecalled()) {
                holder.fileDownloadStatus.setText(R.string.recalled);
            } else {
                holder.fileDownloadStatus.setText(R.string.unsend);
            }
        } else if (-1 == seq) {
            holder.fileDownloadStatus.setText(R.string.sending);
        } else if (sessionItemEntity.isRecalled()) {
            holder.fileDownloadStatus.setText(R.string.recalled);
        } else {
            holder.fileDownloadStatus.setText(R.string.sent);
        }
        holder.filename.setText(name);
        holder.fileType.setText(R.string.cloud_disk_file);
        holder.shareFileSize.setText(CommonUtils.formatFileSize(cloudFileMessageJex.getFileSize()));
        holder.file.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionItemEntity));

        // When external storage is not mounted, the head view is switched to the default portrait
        // drawable; otherwise the portrait is left as the head view already has it.
        if (!FileUtil.isSDCARDMounted()) {
            holder.headView.setPortraitImageResource(R.drawable.portrait_default);
        }
        return convertView;
    }
}
