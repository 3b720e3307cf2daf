/*
 * Builds the chat-list row for an outgoing shared-file message. It shows a fixed shared-files
 * label, the file name, an icon chosen from that name and the formatted file size. A tap on the
 * file block goes to a listener from MessageClickListenerFactory, and a long-press goes to a
 * MessageLongClickListener. When external storage isn't mounted, the sender portrait is replaced
 * with the default drawable.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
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

/**
 * Stateless: per-row views live in the ViewHolder stored on the row's tag.
 */
public class OutShareFileViewProvider implements IViewProvider {

    @Override
    public View getItemView(final Context context, View convertView, int position, final SessionItemEntity sessionItemEntity,
                                    final MessageCallBack messageCallBack) {
        ViewHolder holder;
        final String sessionId = sessionItemEntity.getSessionId();
        // The payload is cast without a check and dereferenced below, so this provider expects a
        // non-null ShareFileMessageJex.
        final ShareFileMessageJex shareFileMessageJex = (ShareFileMessageJex) sessionItemEntity.getMessageJex();
        final MessageBean message = sessionItemEntity.getMessage();
        final MessageBx selectedMessage = new MessageBx();
        selectedMessage.setSessionId(sessionId);
        selectedMessage.setMessageBean(message);
        // Views are looked up only when a new row is inflated; a recycled row brings its holder in
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.chat_list_right_item_share_file, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView
                    .findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.shareFileIcon = (IconText) convertView.findViewById(R.id.group_file_type_icon);
            holder.shareFileName = (TextView) convertView.findViewById(R.id.group_file_name);
            holder.shareFileSize = (TextView) convertView.findViewById(R.id.group_file_size);
            holder.file = convertView.findViewById(R.id.file);
            holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            holder.fileType = (TextView) convertView.findViewById(R.id.file_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String fileName = shareFileMessageJex.getFileName();
        // The label is the same fixed string resource for every shared file.
        holder.fileType.setText(R.string.shared_files);
        holder.shareFileName.setText(fileName);
        // The icon is picked from the file name, so a name's extension decides which icon is
        // shown.
        FileIconUtil.setFileTypeIcon(fileName, holder.shareFileIcon, false);
        // The raw size is turned into display text by CommonUtils.formatFileSize.
        holder.shareFileSize.setText(CommonUtils.formatFileSize(shareFileMessageJex.getFileSize()));
        // Both listeners are reset on every bind so they refer to this item rather than the one
        // the recycled row showed.
        holder.file.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionItemEntity));
        holder.file.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));

        // Only the unmounted case touches the portrait; when storage is mounted the head view is
        // left as it is.
        if (!FileUtil.isSDCARDMounted()) {
            //未挂载SdCard时显示默认头像
            holder.headView.setPortraitImageResource(R.drawable.portrait_default);
        }

        return convertView;
    }

    /**
     * Non-static inner holder for the file-block views; the private constructor means only this
     * provider creates it.
     */
    public class ViewHolder extends SessionViewHolder {
        public IconText shareFileIcon;
        public TextView shareFileName;
        public TextView shareFileSize;
        public TextView fileType;

        public View file;

        private ViewHolder() {}
    }

}
