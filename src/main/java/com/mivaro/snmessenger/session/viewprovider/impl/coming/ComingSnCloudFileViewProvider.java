/*
 * Binds an incoming cloud-disk file message to its row, reading the entity's extension as a
 * CloudFileMessageJex. The file name fills both the name label and, through FileIconUtil, the type
 * icon. CommonUtils formats the size, and a fixed cloud-disk label marks the type. Download status
 * depends only on whether the entity carries a local file path. The holder and views are created
 * once per inflation and reused through the view's tag, so the file area's listeners and the
 * unread flag are reattached on every bind.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class ComingSnCloudFileViewProvider implements IViewProvider {

    @Override
    public View getItemView(final Context pContext, View convertView, int pos, final SessionItemEntity msg,
                            final MessageCallBack messageCallBack) {

        String sessionId = msg.getSessionId();
        // Requires a CloudFileMessageJex; any other extension type makes this cast throw
        // ClassCastException.
        CloudFileMessageJex jex = (CloudFileMessageJex) msg.getMessageJex();
        MessageBean messageBean = msg.getMessage();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(messageBean);

        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();

            // Uses the generic left file layout, whose view ids differ from the shared-file
            // layout's: file_type_icon, filename, file_download_status.
            convertView = LayoutInflater.from(pContext).inflate(R.layout.chat_list_left_item_file, null);

            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);

            holder.headView = ((CommonHeadView) convertView.findViewById(R.id.user_head_layout));
            holder.checkBox = ((CheckBox) convertView.findViewById(R.id.check_box));
            holder.shareFileIcon = (IconText) convertView.findViewById(R.id.file_type_icon);

            holder.file = convertView.findViewById(R.id.file);
            holder.fileDownloadStatus = (TextView) convertView.findViewById(R.id.file_download_status);
            holder.fileType = (TextView) convertView.findViewById(R.id.file_type);
            holder.shareFileSize = (TextView) convertView.findViewById(R.id.file_size);
            holder.filename = (TextView) convertView.findViewById(R.id.filename);


            holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);

            convertView.setTag(holder);
        }

        // The long-click listener gets the callback, unlike the click listener set below, which
        // the factory builds from context and entity only.
        holder.file.setOnLongClickListener(new MessageLongClickListener(pContext, msg, messageCallBack));

        // Unread messages show the read-flag icon; read messages hide it with GONE.
        holder.recordReadFlags.setVisibility(msg.isRead() ? View.GONE : View.VISIBLE);


        String fileName = jex.getFileName();

        //设置文件图标
        FileIconUtil.setFileTypeIcon(fileName, holder.shareFileIcon, false);

        //设置文件类型
        holder.fileType.setText(R.string.cloud_disk_file);

        //设置文件名
        holder.filename.setText(fileName);
        //设置文件大小
        holder.shareFileSize.setText(CommonUtils.formatFileSize(jex.getFileSize()));

        String localUrl = msg.getFilePath();
        // Example: a message with a null path shows not downloaded; once the entity holds any
        // path, downloaded is shown.
        if (localUrl != null) {
            holder.fileDownloadStatus.setText(R.string.downloaded);
        } else {
            holder.fileDownloadStatus.setText(R.string.not_downloaded);
        }
        holder.file.setOnClickListener(MessageClickListenerFactory.getClickListener(pContext, msg));

        return convertView;
    }


    /**
     * Holder cached as the row's tag, adding the cloud-file views to the shared fields of
     * SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder {
        public IconText shareFileIcon;
        public TextView shareFileSize;
        public View file;
        public ImageView recordReadFlags;

        public TextView filename;

        public TextView fileDownloadStatus;

        public TextView fileType;

        private ViewHolder() {
        }
    }

}
