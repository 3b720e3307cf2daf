/*
 * Fills a chat list row for an outgoing burn-after-read message. A VcardMessageJex payload gets
 * its click listener from MessageClickListenerFactory, while any other payload opens
 * BurnAfterReadingActivity for a result with the message id and session id. The progress bar shows
 * only while seq is -1.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.VcardMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.BurnAfterReadingActivity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class OutBurnAfterReadViewProvider implements IViewProvider {

    @Override
    public View getItemView(final Context context, View convertView, int position,
            SessionItemEntity itemEntity, MessageCallBack messageCallBack) {
        // Declared final because the anonymous click listener below captures sessionId and msg.
        final String sessionId = itemEntity.getSessionId();
        final MessageJex messageJex = itemEntity.getMessageJex();
        final MessageBean msg = itemEntity.getMessage();
        MessageBx bx = new MessageBx();
        bx.setSessionId(sessionId);
        bx.setMessageBean(msg);
        ViewHolder viewHolder;
        // The holder is created and filled only on first inflation and read back from the tag when
        // the row is recycled.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.chat_list_right_item_burn, null);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            viewHolder.tvContentLayout = convertView.findViewById(R.id.tv_chat_content);
            viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
            viewHolder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            viewHolder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) convertView.getTag());
        }
        // Listeners are set on every bind, so a recycled row never keeps the handlers of the
        // message it showed before.
        viewHolder.tvContentLayout.setOnLongClickListener(
                new MessageLongClickListener(context, itemEntity, messageCallBack));
        if (messageJex instanceof VcardMessageJex) {
            viewHolder.tvContentLayout.setOnClickListener(MessageClickListenerFactory
                    .getClickListener(context, itemEntity));
        } else {
            viewHolder.tvContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message id is sent under EventUtils.EXTRA_MSG_ID and the session under
                    // "sid"; changing either key changes what the started activity receives.
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MSG_ID, msg.getId());
                    intent.putExtra("sid", sessionId);
                    // Clicking requires the context to be an Activity, or the cast throws
                    // ClassCastException; the result comes back to that Activity's
                    // onActivityResult with request code 1011.
                    intent.setClass(context,
                            BurnAfterReadingActivity.class);
                    ((Activity) context)
                            .startActivityForResult(intent, 1011);
                }
            });
        }
        long seq = msg.getSeq();
        // Only seq -1 shows the progress bar; any other value, including -2, hides it.
        viewHolder.progress.setVisibility(-1L == seq ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Adds only the bubble view to the shared SessionViewHolder fields; the private constructor
     * leaves creation to getItemView.
     */
    public class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;

        private ViewHolder() {}
    }
}
