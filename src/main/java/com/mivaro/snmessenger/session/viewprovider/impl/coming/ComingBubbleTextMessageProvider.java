/*
 * Binds an incoming plain text bubble, with one special case. When the body equals the app's robot
 * agent tip string, the last occurrence of the headset phrase inside it becomes a link that asks
 * the message callback to begin an agent session. Messages of type 47 also show a fixed customer
 * service assistant name above the bubble, and other types hide it.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.LinkMovementClickMethod;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingBubbleTextMessageProvider implements IViewProvider {

	/**
	 * Reuses the tagged ViewHolder when convertView is given, otherwise inflates the left bubble
	 * layout and caches its views. The text gets a new long-click listener for the current item on
	 * every bind.
	 */
	@Override
	public View getItemView(Context context, View convertView, final int position, final SessionItemEntity item, final MessageCallBack messageCallBack) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_bubble_text, null);
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_chat_content);
			viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MessageBean messageBean = item.getMessage();
		String msgBody = messageBean.getMsgBody();
		String hintContent = SnApp.getAppContext().getString(R.string.robot_agent_tip);
		// The comparison is against the exact localized string, so any other body, including null,
		// takes the plain text path.
		if (TextUtils.equals(msgBody, hintContent)) {
			final SpannableString sstring = new SpannableString(hintContent);
			String beginAgent = SnApp.getAppContext().getString(R.string.small_headset);
			// The span runs from lastIndexOf the phrase to that index plus its length. If the
			// phrase starts at 12 and has 4 characters, characters 12 to 15 are clickable.
			sstring.setSpan(new MyClickableSpan() {
				@Override
				public void onClick(View widget) {
					messageCallBack.beginAgent();
				}
			}, hintContent.lastIndexOf(beginAgent), hintContent.lastIndexOf(beginAgent) + beginAgent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			viewHolder.contentText.setText(sstring);
			// A link movement method is needed for the clickable span to receive taps.
			viewHolder.contentText.setMovementMethod(LinkMovementClickMethod.getInstance());
		} else {
			viewHolder.contentText.setText(messageBean.getMsgBody());
		}

		viewHolder.contentText.setOnLongClickListener(new MessageLongClickListener(context, item, messageCallBack));

		// Name visibility is set in both branches because a recycled row may have shown the label
		// for another message.
		if(item.getMessage().getMsgType() == 47){
			viewHolder.name.setVisibility(View.VISIBLE);
			viewHolder.name.setText(R.string.customer_service_assistant);
		} else {
			viewHolder.name.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static class ViewHolder extends SessionViewHolder {
		private TextView contentText;

		private ViewHolder() {}
	}

	/**
	 * Base for the link span, which is drawn in the paint's link color with no underline, while
	 * subclasses supply onClick. The private constructor limits subclasses to code inside this
	 * provider.
	 */
	public abstract class MyClickableSpan extends ClickableSpan {
		private MyClickableSpan() {}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);// 设置字体颜色
			ds.setUnderlineText(false);// 去除超链接的下划线
		}
	}
}
