/*
 * Builds the chat-list row for an incoming agent-robot message that carries body text plus a list
 * of link lines. getItemView inflates or reuses the row, reads the content items and link items
 * from the message's sub-object, and renders the body through setSpannableText. It fills the
 * LinearListView through an anonymous adapter with one line per link item. Clickable text in both
 * places routes clicks to handleEvent, which either passes text back through the MessageCallBack
 * or opens BrowserActivity. In the body, isEventNullOrIllegal decides which items become
 * clickable; link lines only need a non-null event.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.AgentRobotMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageEventEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageTextItem;
import com.mivaro.imengine.entity.tcp.ext.sub.LinkAgentRobotMessageSubJex;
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

public class ComingLinkAgentRobotMessageViewProvider implements IViewProvider {

    /**
     * Caches the row's own subviews; the inherited SessionViewHolder fields are filled alongside
     * them in getItemView.
     */
    public class ViewHolder extends SessionViewHolder {
        public LinearListView mLinearListView;
        public TextView mHintView;
        public TextView content;
        public View contentDivider;

        private ViewHolder() {}
    }

    /**
     * 处理组件点击事件
     *
     * @param context  上下文
     * @param event   点击事件
     */
    private void handleEvent(Context context, AgentRobotMessageEventEntity event, MessageCallBack messageCallBack) {
        // A null context, event or callback makes the click do nothing.
        if (context == null || event == null || messageCallBack == null) {
            return;
        }

        // Only the types "send" and "url" act, and any other type falls through silently. For
        // "url", the address travels to the browser screen as an extra under
        // EventUtils.EXTRA_LINK_URL.
        if ("send".equals(event.getType())) {
            messageCallBack.sendAgentRobotTextMsg(event.getSendText());
        } else if ("url".equals(event.getType())) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(EventUtils.EXTRA_LINK_URL, event.getUrl());
            context.startActivity(intent);
        }
    }

    /**
     * 判断事件是否为空或非法
     */
    private boolean isEventNullOrIllegal(AgentRobotMessageEventEntity entity){
        // An item with no event is shown as plain text.
        if (entity == null) {
            return true;
        }

        String type = entity.getType();
        // Calling equals on the literal keeps a null type from throwing, so a null type also
        // counts as illegal.
        if ("send".equals(type) ||
                "url".equals(type)) {
            return false;
        }

        return true;
    }

    /**
     * 设置TextView显示内容
     *
     * @param context  上下文
     * @param textView TextView
     * @param items  文本项
     */
    private void setSpannableText(final Context context, TextView textView, ArrayList<AgentRobotMessageTextItem> items, final MessageCallBack messageCallBack) {
        // Returns without touching the view when items is null or every text is empty, so the view
        // keeps the visibility it already had; getItemView hides reused views first for this
        // reason.
        if (context == null || textView == null || items == null) {
            return;
        }
        // First pass joins every non-empty text so the SpannableString holds the whole message
        // before any span is placed on it.
        StringBuilder sbText = new StringBuilder();
        for (AgentRobotMessageTextItem item : items) {
            if (TextUtils.isEmpty(item.getText())) {
                continue;
            }
            sbText.append(item.getText());
        }
        String content = sbText.toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Reads the link color for the view's current state, with 0 used when no state matches;
        // the value is captured by each span below.
        final int color = textView.getLinkTextColors().getColorForState(textView.getDrawableState(), 0);
        SpannableString spannableString = new SpannableString(content);
        // Running length of the text placed so far, giving each item's start offset. The second
        // pass must skip the same empty items as the first, or the offsets drift from the joined
        // string.
        StringBuilder sbCurString = new StringBuilder();
        for (final AgentRobotMessageTextItem item : items) {
            String text = item.getText();
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            if (isEventNullOrIllegal(item.getEvent())) {
                sbCurString.append(text);
                continue;
            }

            // Example: the items "Hi " (no event), "open" (url event) and "." give "Hi open.", and
            // the span covers offsets 3 to 7.
            int start = sbCurString.length();
            int end = sbCurString.length() + text.length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drops the underline and applies the captured link color, without calling the
                    // default styling.
                    ds.setUnderlineText(false);
                    ds.setColor(color);
                }

                @Override
                public void onClick(View widget) {
                    handleEvent(context, item.getEvent(), messageCallBack);
                }
            };
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbCurString.append(text);
        }
        // Made visible only here, once there is text to show.
        textView.setVisibility(View.VISIBLE);
        textView.setText(spannableString);
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public View getItemView(final Context context, View convertView, int position, SessionItemEntity entity, final MessageCallBack messageCallBack) {
        // Assumes the entity's payload is an AgentRobotMessageJex whose sub-object is a
        // LinkAgentRobotMessageSubJex; any other type throws ClassCastException.
        final AgentRobotMessageJex jex = (AgentRobotMessageJex) entity.getMessageJex();
        final ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_agent_robot_text, null);

            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            viewHolder.nameLayout = convertView.findViewById(R.id.name_layout);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.attentionLabel = convertView.findViewById(R.id.attention_label);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.contentDivider = convertView.findViewById(R.id.content_divider);
            viewHolder.mHintView = (TextView)convertView.findViewById(R.id.hint);
            viewHolder.mLinearListView = (LinearListView)convertView.findViewById(R.id.link_list_view);
            convertView.setTag(viewHolder);
        } else {
            // A reused row may still show the previous message, so these views are hidden and are
            // only turned back on by the steps that follow.
            viewHolder =  (ViewHolder) convertView.getTag();
            viewHolder.content.setVisibility(View.GONE);
            viewHolder.contentDivider.setVisibility(View.GONE);
            viewHolder.mHintView.setVisibility(View.GONE);
        }
        // New long-click listeners on every bind, so they always refer to the entity now shown.
        viewHolder.content.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));
        viewHolder.mHintView.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));
        viewHolder.mLinearListView.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));
        LinkAgentRobotMessageSubJex linkSubJex = (LinkAgentRobotMessageSubJex) jex.getSubJex();
        final ArrayList<AgentRobotMessageTextItem> contents = linkSubJex.getContent();
        final ArrayList<AgentRobotMessageTextItem> linkItems = linkSubJex.getLinkList();

        viewHolder.contentDivider.setVisibility(View.VISIBLE);
        // Passing null items makes setSpannableText return at once, so the hint keeps the
        // visibility set above or by the layout.
        setSpannableText(context, viewHolder.mHintView, null, messageCallBack);
        setSpannableText(context, viewHolder.content, contents, messageCallBack);
        // A fresh adapter on each bind captures this message's link list and context.
        viewHolder.mLinearListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null link list gives zero rows, so getItem and getView are never asked for a
                // position.
                return (linkItems != null)?linkItems.size():0;
            }

            @Override
            public Object getItem(int position) {
                return linkItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final AgentRobotMessageTextItem item = linkItems.get(position);
                // convertView is ignored; each link line is inflated anew against the
                // LinearListView without being attached.
                TextView textView = (TextView)LayoutInflater.from(context).inflate(R.layout.agent_robot_link_list_item, viewHolder.mLinearListView, false);
                final int color = textView.getLinkTextColors().getColorForState(textView.getDrawableState(), 0);
                String content;
                // With more than one link, each line is numbered through the format string. For
                // example, the third item gets position + 1 = 3 with its text, while a single link
                // is shown bare.
                if (getCount() > 1) {
                    content = context.getResources().getString(R.string.workgroup_select_item, position + 1, item.getText());
                } else {
                    content = item.getText();
                }
                SpannableString spannableString = new SpannableString(content);
                // Any non-null event makes the line clickable, unlike the body text; handleEvent
                // then ignores types other than "send" and "url".
                if (item.getEvent() != null) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(color);
                        }

                        @Override
                        public void onClick(View widget) {
                            handleEvent(context, item.getEvent(), messageCallBack);
                        }
                    };
                    // The span covers the whole line, including the number prefix.
                    spannableString.setSpan(clickableSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // Lines with no event get a secondary text color and no span.
                    textView.setTextColor(
                            context.getResources().getColor(R.color.snim_three_level_text_color));
                }

                textView.setText(spannableString);
                return textView;
            }
        });

        return convertView;
    }
}
