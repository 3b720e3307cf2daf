/*
 * Binds an outgoing shared group-document message to a file-card row. The card shows the document
 * name, an icon, a fixed online-document type label and a formatted size. The icon comes from the
 * MIME type when one is given, and from the file name otherwise. Rows are reused through a
 * ViewHolder kept in the view tag, and the click and long-click listeners on the card are rebuilt
 * on every bind. When external storage is not mounted, the head view is switched to the default
 * portrait after everything else is bound.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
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
import com.mivaro.snmessenger.util.FileUtil;

public class OutGroupDocViewProvider implements IViewProvider {
    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack callback) {
        ViewHolder fileHolder;
        String sessionId = sessionItemEntity.getSessionId();
        GroupDocMessageJex groupDocMsgJex = (GroupDocMessageJex) sessionItemEntity.getMessageJex();
        MessageBean messageBean = sessionItemEntity.getMessage();

        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(messageBean);

        if (convertView == null) {
            fileHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_group_doc, null);
            fileHolder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            fileHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            fileHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            fileHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            fileHolder.fileType = (TextView) convertView.findViewById(R.id.file_type);
            fileHolder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
            fileHolder.fileIcon = (IconText) convertView.findViewById(R.id.file_type_icon);
            fileHolder.file = convertView.findViewById(R.id.file);
            fileHolder.filename = (TextView) convertView.findViewById(R.id.filename);
            fileHolder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            // The reuse branch casts this tag back, so only rows built by this provider may be
            // passed in again as convertView.
            convertView.setTag(fileHolder);
        } else {
            fileHolder = (ViewHolder) convertView.getTag();
        }

        // A fresh long-click listener is attached on each bind so that it refers to the current
        // entity rather than to the row's earlier message.
        fileHolder.file.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, callback));
        String name = groupDocMsgJex.getName();

        String mineType = groupDocMsgJex.getMimeType();

        // A null or empty MIME type falls back to deriving the icon from the name, for example
        // from its extension through FileIconUtil.
        if (TextUtils.isEmpty(mineType)) {
            FileIconUtil.setFileTypeIcon(name, fileHolder.fileIcon, false);
        } else {
            FileIconUtil.setFileIconByMimeType(mineType, fileHolder.fileIcon);
        }

        fileHolder.filename.setText(name);
        // The type label is the same group-online-document string for every document, whatever its
        // MIME type.
        fileHolder.fileType.setText(context.getResources().getString(R.string.group_online_document));
        // The raw size from the message is turned into display text by CommonUtils.formatFileSize.
        fileHolder.fileSize.setText(CommonUtils.formatFileSize(groupDocMsgJex.getSize()));
        // This click factory overload is given no callback, unlike the long-click listener above.
        fileHolder.file.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionItemEntity));

        // This runs last, so when storage is unavailable it overrides whatever portrait the head
        // view showed.
        if (!FileUtil.isSDCARDMounted()) {
            fileHolder.headView.setPortraitImageResource(R.drawable.portrait_default);
        }
        return convertView;
    }

    /**
     * Holds the card container and its icon, name, type and size views on top of the shared holder
     * fields.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView fileType;
        public TextView fileSize;
        public IconText fileIcon;
        public View file;
        public TextView filename;

        private ViewHolder() {}
    }
}
