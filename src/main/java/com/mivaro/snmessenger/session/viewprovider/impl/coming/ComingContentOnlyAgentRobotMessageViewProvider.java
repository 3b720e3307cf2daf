/*
 * Renders an incoming agent-robot message as rich text that can be tapped. getItemView inflates or
 * recycles the row, hides the link list, and takes the list of text items from the message's
 * content-only sub-extension. setSpannableText joins the items' texts into one string and attaches
 * a ClickableSpan over each slice whose event type is "send" or "url". A tap goes through
 * handleEvent, which either sends text through the MessageCallBack or opens the URL in
 * BrowserActivity. isEventNullOrIllegal and handleEvent accept the same two event types, so only
 * tappable slices reach handleEvent.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.AgentRobotMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageEventEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageTextItem;
import com.mivaro.imengine.entity.tcp.ext.sub.ContentOnlyAgentRobotMessageSubJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.linearlistview.LinearListView;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

import java.util.ArrayList;

public class ComingContentOnlyAgentRobotMessageViewProvider implements IViewProvider {

    /**
     * 只处理 send 和 url 两类事件
     */
    private boolean isEventNullOrIllegal(AgentRobotMessageEventEntity event) {
        // Returns true (do not make the slice tappable) for a null event or any type other than
        // "send" or "url". Calling equals on the literal keeps a null type from throwing.
        if (event == null) {
            return true;
        } else {
            String type = event.getType();
            if ("send".equals(type) || "url".equals(type)) {
                return false;
            } else {
                return true;
            }
        }

    }

    private void handleEvent(Context context, AgentRobotMessageEventEntity event, MessageCallBack messageCallBack) {
        // The null guards turn a bad tap into a no-op. A type other than send or url falls past
        // both branches and does nothing.
        if (context == null || event == null || messageCallBack == null) {
            return;
        }

        String type = event.getType();
        if ("send".equals(type)) {
            messageCallBack.sendAgentRobotTextMsg(event.getSendText());
        } else if ("url".equals(type)) {
            // A "url" event opens the in-app BrowserActivity, passing the event's URL under
            // EventUtils.EXTRA_LINK_URL.
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(EventUtils.EXTRA_LINK_URL, event.getUrl());
            context.startActivity(intent);
        }
    }

    /**
     * Leaves the TextView untouched, including its visibility, when any argument it checks is null
     * or the joined text is empty.
     */
    private void setSpannableText(final Context context, TextView textView, ArrayList<AgentRobotMessageTextItem> items, final MessageCallBack messageCallBack) {
        if (context == null || textView == null || items == null) {
            return;
        }

        StringBuilder textBuilder = new StringBuilder();

        // First pass: builds the full display text so the SpannableString exists before any span
        // offsets are set.
        for (AgentRobotMessageTextItem item : items) {
            String text = item.getText();
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            textBuilder.append(text);
        }

        String textString = textBuilder.toString();
        if (TextUtils.isEmpty(textString)) {
            return;
        }

        // 可点击文本颜色
        final int color = textView.getLinkTextColors().getColorForState(
                textView.getDrawableState(), 0);

        SpannableString ss = new SpannableString(textString);

        // offsetBuilder replays the same concatenation, so its length is each item's start offset.
        // Both loops skip the same empty items; otherwise the spans would shift. Example: "Hi "
        // (no event), "" (url), "open" (url) gives the text "Hi open" and a single span over 3..7.
        StringBuilder offsetBuilder = new StringBuilder();
        for (final AgentRobotMessageTextItem item : items) {
            final String text = item.getText();

            if (TextUtils.isEmpty(text)) {
                continue;
            }

            // Items without a usable event still advance the offset, so later spans stay aligned.
            if (isEventNullOrIllegal(item.getEvent())) {
                offsetBuilder.append(text);
                continue;
            }

            int spanStart = offsetBuilder.length();
            int spanEnd = offsetBuilder.length() + text.length();

            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(color);
                }

                @Override
                public void onClick(View widget) {
                    // The event is read from the item when the slice is tapped, not when the row
                    // is bound.
                    handleEvent(context, item.getEvent(), messageCallBack);
                }
            }, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            offsetBuilder.append(text);
        }

        // The view is made visible only on this success path, so a view hidden by the recycle
        // branch stays GONE when it has no text.
        textView.setVisibility(View.VISIBLE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public View getItemView(final Context context, View convertView, int position, SessionItemEntity sessionItemEntity, final MessageCallBack messageCallBack) {
        // The cast assumes every message routed here carries an AgentRobotMessageJex.
        AgentRobotMessageJex messageJex = (AgentRobotMessageJex) sessionItemEntity.getMessageJex();

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.chat_list_left_item_agent_robot_text, null);
            holder.tvSendTime = convertView.findViewById(R.id.tv_send_time);
            holder.headView = convertView
                    .findViewById(R.id.user_head_layout);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.checkBox = convertView.findViewById(R.id.check_box);
            holder.content = convertView.findViewById(R.id.content);
            holder.contentDivider = convertView.findViewById(R.id.content_divider);
            holder.mHintView = convertView.findViewById(R.id.hint);
            holder.mLinearListView = convertView.findViewById(R.id.link_list_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row is reset to hidden first; setSpannableText shows only the views that
            // receive text, and contentDivider is not made visible again anywhere in this class.
            holder.content.setVisibility(View.GONE);
            holder.contentDivider.setVisibility(View.GONE);
            holder.mHintView.setVisibility(View.GONE);
        }

        holder.content.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        holder.mHintView.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        // The link list is hidden on every bind by this provider.
        holder.mLinearListView.setVisibility(View.GONE);

        // A sub-extension that is not a ContentOnlyAgentRobotMessageSubJex throws
        // ClassCastException here.
        ContentOnlyAgentRobotMessageSubJex cors = (ContentOnlyAgentRobotMessageSubJex) messageJex.getSubJex();

        ArrayList<AgentRobotMessageTextItem> content = cors.getContent();
        // hint is always null, so the first call below returns at its null check, and mHintView
        // keeps whatever visibility the inflate or recycle branch left.
        ArrayList<AgentRobotMessageTextItem> hint = null;

        setSpannableText(context, holder.mHintView, hint, messageCallBack);
        setSpannableText(context, holder.content, content, messageCallBack);

        return convertView;
    }

    public class ViewHolder extends SessionViewHolder {

        public TextView content;
        public TextView mHintView;
        public LinearListView mLinearListView;
        public View contentDivider;

        private ViewHolder() {
        }
    }
}
