/*
 * Renders an incoming agent-robot message as a chat row with a hint line, a content line and a
 * list of link entries. getItemView binds a new or recycled row and passes the hint and content
 * item lists to setSpannableText. It fills the LinearListView through an anonymous adapter built
 * from the link list. Items that carry an event become clickable spans, and a tap goes through
 * handleEvent, which either hands a text to MessageCallBack or opens BrowserActivity with the
 * event URL. In the hint and content lines, isEventNullOrIllegal limits clickable spans to "send"
 * and "url" events.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.AgentRobotMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageEventEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageTextItem;
import com.mivaro.imengine.entity.tcp.ext.sub.HintAndLinkAgentRobotMessageSubJex;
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

public class ComingHintAndLinkAgentRobotMessageViewProvider implements IViewProvider {

    /**
     * Caches the row's child views in the convertView tag so a recycled row skips the findViewById
     * lookups; the private constructor means only this provider creates holders.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView content;
        public View contentDivider;
        public TextView mHintView;
        public LinearListView mLinearListView;

        private ViewHolder() {}
    }

    /**
     * 处理当前自定义事件类型数据
     * 
     * @param context
     * @param event
     * @param messageCallBack
     */
    private void handleEvent(Context context, AgentRobotMessageEventEntity event, MessageCallBack messageCallBack) {
        // Any missing argument turns the tap into a no-op instead of a crash.
        if (context == null || event == null || messageCallBack == null) {
            return;
        }
        String type = event.getType();
        // Only the literal types "send" and "url" lead to an action; for any other type the method
        // returns without doing anything.
        if ("send".equals(type)) {
            String sendText = event.getSendText();
            // Hands the event's send text to sendAgentRobotTextMsg on the callback; the sending
            // itself happens behind that callback.
            messageCallBack.sendAgentRobotTextMsg(sendText);
        } else if ("url".equals(type)) {
            // Opens the in-app browser activity with the event's URL stored under
            // EventUtils.EXTRA_LINK_URL.
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(EventUtils.EXTRA_LINK_URL, event.getUrl());
            context.startActivity(intent);
        }

    }

    /**
     * 判断事件为空或者事件中的type属性非固定的类型值均为非法
     * 
     * @param eventEntity
     * @return
     */
    private boolean isEventNullOrIllegal(AgentRobotMessageEventEntity eventEntity) {
        // A null event counts as illegal, so its item is rendered as plain, non-clickable text.
        if (null == eventEntity) {
            return true;
        }
        String eveType = eventEntity.getType();
        // Any type other than "send" or "url" is treated the same as a missing event.
        if (!"send".equals(eveType) && !"url".equals(eveType)) {
            return true;
        }
        return false;
    }

    /**
     * 设置可点列表文本
     * 
     * @param context
     * @param tv
     * @param itemList
     * @param messageCallBack
     */
    private void setSpannableText(final Context context, final TextView tv, ArrayList<AgentRobotMessageTextItem> itemList, MessageCallBack messageCallBack) {
        // A null view, context or item list leaves the TextView untouched, including its
        // visibility.
        if (context == null || tv == null || itemList == null) {
            return;
        }
        // The first pass joins the non-empty item texts in order to build the full string that the
        // spans are laid over.
        StringBuilder textBuilder = new StringBuilder();
        for (AgentRobotMessageTextItem textItemEntity : itemList) {
            if (TextUtils.isEmpty(textItemEntity.getText())) {
                continue;
            }
            String itemText = textItemEntity.getText();
            textBuilder.append(itemText);
        }
        String text = textBuilder.toString();
        // If every item is null or empty, the method returns before the view is made visible, so a
        // recycled row keeps the line hidden (see getItemView).
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Resolves the link color for the view's current drawable state, with 0 as the fallback
        // when no state matches.
        int color = tv.getLinkTextColors().getColorForState(tv.getDrawableState(), 0);
        SpannableString spannableString = new SpannableString(text);

        // The second pass repeats the same skip rule, so spannableSb's length gives each item's
        // offset in text. For example, items "Hi ", "open" (url event) and "!" give "Hi open!" and
        // a span over [3, 7).
        StringBuilder spannableSb = new StringBuilder();
        for (final AgentRobotMessageTextItem textItemEntity : itemList) {
            String itemText = textItemEntity.getText();
            if (TextUtils.isEmpty(itemText)) {
                continue;
            }
            if (isEventNullOrIllegal(textItemEntity.getEvent())) {
                spannableSb.append(itemText);
                continue;
            }
            int start = spannableSb.length();
            spannableSb.append(itemText);
            int end = spannableSb.length();
            // The span draws without an underline, in the resolved link color, and passes this
            // item's own event to handleEvent on tap.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(color);
                }

                @Override
                public void onClick(View arg0) {
                    handleEvent(context, textItemEntity.getEvent(), messageCallBack);
                }
            };
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not covered by
            // it.
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setVisibility(View.VISIBLE);
        tv.setText(spannableString);
        // LinkMovementMethod is needed for the TextView to deliver taps to its ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @SuppressLint("InflateParams")
    @Override
    public View getItemView(final Context context, View convertView, int position, SessionItemEntity sessionItemEntity, final MessageCallBack messageCallBack) {
        MessageJex messageJex = sessionItemEntity.getMessageJex();
        final AgentRobotMessageJex agentRobotMessageJex = (AgentRobotMessageJex) messageJex;
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_agent_robot_text, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.contentDivider = convertView.findViewById(R.id.content_divider);
            holder.mHintView = (TextView) convertView.findViewById(R.id.hint);
            holder.mLinearListView = (LinearListView) convertView.findViewById(R.id.link_list_view);
            convertView.setTag(holder);
        } else {
            // On a recycled row the three optional views are hidden first, so a line whose list is
            // empty this time does not show text from the previous message.
            holder = (ViewHolder) convertView.getTag();
            holder.content.setVisibility(View.GONE);
            holder.contentDivider.setVisibility(View.GONE);
            holder.mHintView.setVisibility(View.GONE);
        }
        // Listeners are recreated on every bind so that they refer to the entity this row now
        // shows.
        holder.content.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        holder.mHintView.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        holder.mLinearListView.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        HintAndLinkAgentRobotMessageSubJex hintAndLinkAgentRobotMessageSubJex = (HintAndLinkAgentRobotMessageSubJex) agentRobotMessageJex.getSubJex();
        final ArrayList<AgentRobotMessageTextItem> contentList = hintAndLinkAgentRobotMessageSubJex.getContent();
        ArrayList<AgentRobotMessageTextItem> hintList = hintAndLinkAgentRobotMessageSubJex.getHint();
        final ArrayList<AgentRobotMessageTextItem> linkList = hintAndLinkAgentRobotMessageSubJex.getLinkList();
        // The divider is shown on every bind, whatever the content list holds.
        holder.contentDivider.setVisibility(View.VISIBLE);

        // 设置提示文本
        setSpannableText(context, holder.mHintView, hintList, messageCallBack);
        // 设置内容文本
        setSpannableText(context, holder.content, contentList, messageCallBack);
        // 填充链接列表Item到LinearListView中
        holder.mLinearListView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                if (linkList == null) {
                    return 0;
                }
                return linkList.size();
            }

            @Override
            public Object getItem(int position) {
                return linkList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final AgentRobotMessageTextItem textItemEntity = linkList.get(position);
                String text = null;
                // A fresh TextView is inflated for every item instead of reusing convertView, so
                // each item starts from the layout's default state.
                final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.agent_robot_link_list_item, holder.mLinearListView, false);
                final int color = textView.getLinkTextColors().getColorForState(textView.getDrawableState(), 0);
                // 选择列表长度不为1时,计算每个选项位置.当长度为1时,则不显示位置
                if (getCount() > 1) {
                    text = context.getResources().getString(R.string.workgroup_select_item, position + 1, textItemEntity.getText());
                } else {
                    text = textItemEntity.getText();
                }
                SpannableString spannableString = new SpannableString(text);

                // 有事件可触发,设置超级文本属性
                if (textItemEntity.getEvent() != null) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(color);
                        }

                        @Override
                        public void onClick(View arg0) {
                            handleEvent(context, textItemEntity.getEvent(), messageCallBack);
                        }
                    };
                    // The span covers the whole string, including any index prefix, so a tap
                    // anywhere on the entry triggers the event.
                    spannableString.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // 无事件可触发,设置三级文本颜色
                    textView.setTextColor(context.getResources().getColor(R.color.snim_three_level_text_color));
                }

                textView.setText(spannableString);
                return textView;
            }
        });
        return convertView;
    }
}
