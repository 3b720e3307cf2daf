/*
 * Binds an incoming shared-file message to its row by reading the entity's extension as a
 * ShareFileMessageJex. Its file name, formatted size and a type icon derived from the name fill
 * the holder's views. Download state comes only from whether the entity has a local file path, and
 * the unread flag from its read state. Views are looked up once per inflation and cached in the
 * holder stored as the view's tag. Content and both listeners are rebound on every call, so a
 * reused row reflects its current message.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class ComingShareFileViewProvider implements IViewProvider {

    public ComingShareFileViewProvider() {
    }

    @Override
    public View getItemView(final Context pContext, View convertView, int pos, final SessionItemEntity msg, final MessageCallBack messageCallBack) {

        String sessionId = msg.getSessionId();
        // The cast requires the entity's extension to be a ShareFileMessageJex; any other type
        // throws ClassCastException.
        ShareFileMessageJex jex = (ShareFileMessageJex) msg.getMessageJex();
        MessageBean messageBean = msg.getMessage();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(messageBean);


        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(pContext)
                    .inflate(R.layout.chat_list_left_item_share_file, null);

            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);

            holder.headView = ((CommonHeadView) convertView.findViewById(R.id.user_head_layout));
            holder.checkBox = ((CheckBox) convertView.findViewById(R.id.check_box));
            holder.shareFileIcon = (IconText) convertView
                    .findViewById(R.id.group_file_type_icon);
            holder.shareFileName = (TextView) convertView.findViewById(R.id.group_file_name);
            holder.shareFileSize = (TextView) convertView.findViewById(R.id.group_file_size);

            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.shareFileState = (TextView) convertView.findViewById(R.id.group_file_send);
            holder.file = convertView.findViewById(R.id.file);
            holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);

            holder.fileType = (TextView) convertView.findViewById(R.id.file_type);
            holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);

            convertView.setTag(holder);
        }

        String fileName = jex.getFileName();
        holder.shareFileName.setText(fileName);
        // The same name drives both the label and the icon; FileIconUtil chooses the icon from it.
        FileIconUtil.setFileTypeIcon(fileName, holder.shareFileIcon, false);//设置文件图标
        // CommonUtils turns the raw size from the extension into display text.
        holder.shareFileSize.setText(CommonUtils.formatFileSize(jex.getFileSize()));//设置文件尺寸

        holder.fileType.setText(R.string.shared_files);

        String localUrl = msg.getFilePath();
        // A null path shows not downloaded; any non-null path shows downloaded, with no check on
        // disk here.
        if (localUrl != null) {
            holder.shareFileState.setText(R.string.downloaded);
        } else {
            holder.shareFileState.setText(R.string.not_downloaded);
        }

        // Unread messages keep the read-flag icon visible; read ones hide it with GONE, which also
        // frees its space.
        holder.recordReadFlags.setVisibility(msg.isRead() ? View.GONE : View.VISIBLE);//设置已读


        // The click listener uses the factory's two-argument form without the callback, while the
        // long click gets the callback through MessageLongClickListener.
        holder.file.setOnClickListener(MessageClickListenerFactory.getClickListener(pContext, msg));
        holder.file.setOnLongClickListener(new MessageLongClickListener(pContext, msg, messageCallBack));

        return convertView;
    }


    /**
     * Cached as the row's tag; adds the file-specific views to those inherited from
     * SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder {
        public IconText shareFileIcon;

        public TextView shareFileName;

        public TextView shareFileSize;

        public TextView shareFileState;

        public TextView fileType;


        public View file;

        public ImageView recordReadFlags;

        private ViewHolder() {
        }
    }

}
