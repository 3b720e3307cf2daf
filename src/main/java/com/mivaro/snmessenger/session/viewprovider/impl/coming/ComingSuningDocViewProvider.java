/*
 * Builds the list row for an incoming document message. The row is a file card with a type icon, a
 * "from" line, the file name and, where it applies, a formatted size, plus an unread marker. A
 * recycled row is reused through the ViewHolder kept in its tag; otherwise the layout is inflated
 * and its views are looked up once. Each bind resets the click and long-click listeners on the
 * file card, so the row always acts on the current message.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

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
import com.mivaro.snmessenger.util.FileIconUtil;

/**
 * 文档View
 *
 */
public class ComingSuningDocViewProvider implements IViewProvider{

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity,
            MessageCallBack messageCallBack) {
        ViewHolder viewHolder = null;
        View view = null;
        String sessionId = sessionItemEntity.getSessionId();
        // Throws ClassCastException unless the payload is a SuningDocMessageJex.
        SuningDocMessageJex messageJex = (SuningDocMessageJex) sessionItemEntity.getMessageJex();
        MessageBean messageBean = sessionItemEntity.getMessage();

        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(messageBean);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.chat_list_left_item_suning_doc, null);
            viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView)view.findViewById(R.id.user_head_layout);
            viewHolder.checkBox = (CheckBox)view.findViewById(R.id.check_box);
            viewHolder.shareFileIcon = (ImageView) view.findViewById(R.id.file_type_icon);
            viewHolder.file = view.findViewById(R.id.file);
            viewHolder.fileType = (TextView) view.findViewById(R.id.file_type);
            viewHolder.shareFileSize = (TextView) view.findViewById(R.id.file_size);
            viewHolder.filename = (TextView) view.findViewById(R.id.filename);
            viewHolder.recordReadFlags = (ImageView) view.findViewById(R.id.read_flags);
            viewHolder.nameLayout = view.findViewById(R.id.name_layout);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.attentionLabel = view.findViewById(R.id.attention_label);
            viewHolder.outerLabel = (TextView) view.findViewById(R.id.outer_label);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        //消息长按
        viewHolder.file.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        //消息已读标记
        viewHolder.recordReadFlags.setVisibility(sessionItemEntity.isRead() ? View.GONE : View.VISIBLE);

        //文件名称
        String filename = messageJex.getName();
        // The icon is chosen from both the file name and its MIME type.
        FileIconUtil.setWdFileTypeIcon(filename, messageJex.getMimeType(), viewHolder.shareFileIcon);
        // The type line is the format_from string with the suning_document string filled in, so it
        // reads the same for every document.
        viewHolder.fileType.setText(context.getResources().getString(R.string.format_from,
                context.getResources().getString(R.string.suning_document)));
        viewHolder.filename.setText(filename);

        //文件大小
        long size = messageJex.getSize();
        // A catalog entry with size 0 hides the size line. Every other case shows it, including a
        // zero-byte entry that is not a catalog, which passes 0 to formatFileSize. Both branches
        // set visibility, so recycled rows stay correct.
        if (size == 0L && messageJex.isCatalog()){
            viewHolder.shareFileSize.setVisibility(View.GONE);
        } else {
            viewHolder.shareFileSize.setVisibility(View.VISIBLE);
            viewHolder.shareFileSize.setText(CommonUtils.formatFileSize(size));
        }

        //点击事件
        viewHolder.file
                .setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionItemEntity));
        return view;
    }

    /**
     * Holds the document row's views; the private constructor means only this provider creates it.
     */
    public class ViewHolder extends SessionViewHolder{
        public TextView shareFileSize;
        public ImageView shareFileIcon;
        public TextView filename;
        public View file;
        public TextView fileType;
        public ImageView recordReadFlags;

        private ViewHolder() {}
    }
}
