/*
 * Builds the left-side bubble for an agent robot reply that mixes a run of text pieces with an
 * optional image. getItemView casts the extension to its mixed sub-extension, binds the text
 * through setSpannableText and the image through Glide, and attaches long-click handlers to both.
 * Text pieces whose event passes the isEventNullOrIllegal check become clickable spans, and
 * handleEvent turns a tap into either a robot text send through the callback or a BrowserActivity
 * launch. Recycled rows first hide the content and the image, so a message without text or without
 * an image leaves that part hidden.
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
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.imengine.entity.tcp.ext.AgentRobotMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageEventEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageImageItem;
import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageTextItem;
import com.mivaro.imengine.entity.tcp.ext.sub.MixedAgentRobotMessageSubJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.util.ArrayList;

/**
 * <p>自动回复消息</p>
 */
public class ComingAgentRobotMixedMessageProvider implements IViewProvider {


    /**
     * Joins the non-empty text pieces into one string, then walks the pieces again to place a
     * clickable span over each piece that has a valid event. Returns early, leaving the TextView
     * as it was, when any argument is null or every piece is empty.
     */
    private void setSpannableText(final Context context, TextView textview, ArrayList<AgentRobotMessageTextItem> items, final MessageCallBack messageCallBack) {
        if (null == context || null == textview || null == items) {
            return;
        }
        // The first pass builds the full text; empty pieces are skipped, so they add nothing to
        // the text or to the offsets computed below.
        StringBuilder builder = new StringBuilder();
        for(AgentRobotMessageTextItem textItem : items)
        {
            if(TextUtils.isEmpty(textItem.getText()))
            {
                continue;
            }
            builder.append(textItem.getText());
        }
        String itemText = builder.toString();

		/* 空字符串环境处理 */
        if(TextUtils.isEmpty(itemText))
        {
            return;
        }

        final int color = textview.getLinkTextColors().getColorForState(textview.getDrawableState(), 0);
        SpannableString spannableString= new SpannableString(itemText);
        // Tracks the length of the text walked so far, so each piece's span starts where that
        // piece begins in the joined string.
        StringBuilder countBuilder = new StringBuilder();

        for(final AgentRobotMessageTextItem textItem : items)
        {
            String subItemText = textItem.getText();

			/* 空字符串环境处理 */
            if(TextUtils.isEmpty(subItemText))
            {
                continue;
            }

			/* 判断event的type是否合法 */
            if(isEventNullOrIllegal(textItem.getEvent()))
            {
                /* 不可点击字符累加 */
                countBuilder.append(subItemText);
                continue;
            }

            // Example: pieces "Hi " with no event and "help" with a url event give start 3 and end
            // 7, covering exactly "help".
            int start = countBuilder.length();
            int end = start + subItemText.length();
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Sets only the underline and the resolved link color on the paint.
                    ds.setUnderlineText(false);
                    ds.setColor(color);
                }

                @Override
                public void onClick(View widget) {
                    // The event is read from the captured piece at tap time and dispatched by
                    // handleEvent.
                    handleEvent(context, textItem.getEvent(), messageCallBack);
                }
            };
            spannableString.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            countBuilder.append(subItemText);
        }
        // The content view is made visible only here, once there is text to show; getItemView
        // hides it on recycled rows.
        textview.setVisibility(View.VISIBLE);
        textview.setText(spannableString);
        textview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns true for a null event or for any type other than "send" or "url", so only those two
     * types get a clickable span; the match is exact and case-sensitive.
     */
    private boolean isEventNullOrIllegal(AgentRobotMessageEventEntity event)
    {
        boolean result = true;
        /* event为空 */
        if(null == event)
        {
            return result;
        }

        String type = event.getType();
		/* type为send或url时合法 */
        if("send".equals(type) || "url".equals(type))
        {
            result = false;
        }
        return result;
    }

    /**
     * Acts on a tapped event: "send" passes the event's send text to the callback as if the user
     * had sent it, and "url" opens BrowserActivity with the event's URL as an extra. Null
     * arguments and any other type do nothing.
     */
    private void handleEvent(Context context, AgentRobotMessageEventEntity event, MessageCallBack messageCallBack)
    {
        if(null == context || null == event || null == messageCallBack)
        {
            return;
        }
        /* send类型，相当于用户发送消息 */
        if("send".equals(event.getType()))
        {
            messageCallBack.sendAgentRobotTextMsg(event.getSendText());

            /* url类型，打开浏览器页面 */
        }else if("url".equals(event.getType()))
        {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(EventUtils.EXTRA_LINK_URL, event.getUrl());
            context.startActivity(intent);
        }
    }

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity data, final MessageCallBack messageCallBack) {
        ViewHolder viewHolder = null;
        // Both casts assume rows routed here carry an agent robot extension whose sub-extension is
        // the mixed kind; anything else throws ClassCastException.
        AgentRobotMessageJex mixedMessageJex = (AgentRobotMessageJex) data.getMessageJex();
        MixedAgentRobotMessageSubJex mixedMessageSubJex = (MixedAgentRobotMessageSubJex) mixedMessageJex.getSubJex();
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = (LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_agent_robot_mixed, null));
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView) convertView
                    .findViewById(R.id.user_head_layout);
            viewHolder.nameLayout = convertView.findViewById(R.id.name_layout);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.attentionLabel = convertView.findViewById(R.id.attention_label);

            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);

            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            // The image lives in a ViewStub that is inflated here; the inflated ImageView takes
            // the stub's place in the layout.
            viewHolder.transfPic = ((ImageView) ((ViewStub) convertView.findViewById(R.id.image_layout)).inflate());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Hidden first so a message without usable text shows no stale text from the row's
            // previous message.
            viewHolder.content.setVisibility(View.GONE);
            // On a recycled row the image is looked up by the inflated view's id; if that lookup
            // finds nothing, the stub is inflated as in the fresh-row branch, otherwise the old
            // image is hidden until this message shows one.
            viewHolder.transfPic = (ImageView)convertView.findViewById(R.id.transfer_pic);
            if(null == viewHolder.transfPic)
            {
                viewHolder.transfPic = ((ImageView) ((ViewStub) convertView.findViewById(R.id.image_layout)).inflate());
            }else
            {
                viewHolder.transfPic.setVisibility(View.GONE);
            }

        }
        setSpannableText(context, viewHolder.content, mixedMessageSubJex.getContent(), messageCallBack);

        ViewUtils.resizeImageView(viewHolder.transfPic);
        AgentRobotMessageImageItem mImage = mixedMessageSubJex.getImage();
        // An image is shown only when the item exists and its source is non-empty; otherwise the
        // click listener is cleared so a recycled row does not act on the previous message's
        // image.
        if(null != mImage && !TextUtils.isEmpty(mImage.getSrc())) {
            String url = mImage.getSrc();
            //缩略图
            viewHolder.transfPic.setVisibility(View.VISIBLE);
            // Any cookie stored for the image URL is sent as a Cookie header through Glide's lazy
            // headers; with no cookie a plain GlideUrl is used.
            String cookieString = com.lidroid.snim.xutils.CookieManagerWrapper.getCookie(url);
            GlideUrl glideUrl = null;
            if (cookieString != null) {
                glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                        .addHeader("Cookie",
                                cookieString).build());
            } else {
                glideUrl = new GlideUrl(url);
            }
            Glide.with(viewHolder.transfPic).load(glideUrl)
                    .into(viewHolder.transfPic);
            viewHolder.transfPic.setOnClickListener(
                    MessageClickListenerFactory.getClickListener(context, data));
        }else{

            viewHolder.transfPic.setOnClickListener(
                    null);
        }

        // Long-click handlers are set on every bind, on both the text and the image, so they
        // always refer to this row's current data.
        viewHolder.content.setOnLongClickListener(new MessageLongClickListener(context, data, messageCallBack));
        viewHolder.transfPic.setOnLongClickListener(new MessageLongClickListener(context, data, messageCallBack));

        return convertView;
    }

    public class ViewHolder extends SessionViewHolder {

        public TextView content;
        public ImageView transfPic;

        private ViewHolder() {}
    }
}
