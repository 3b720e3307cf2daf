/*
 * Binds an incoming card message into a container whose children are rebuilt on each bind from the
 * card's title and its list of sub entries. CardMessageViewFactory turns each of these into a
 * view. Entries the factory cannot render are dropped, and a single unsupported notice is added at
 * the end. Tapping the card navigates through RouterManager to the mobile uri, or to the general
 * uri when no mobile one exists. A card with only a PC uri shows a toast instead.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.CardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageSubEntity;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.RouterManager;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.CardMessageViewFactory;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

import java.util.List;

public class ComingCardMessageProvider implements IViewProvider {

	/**
	 * The item's extension is cast to CardMessageJex, so only card messages may be passed here.
	 * The click listener created in this same bind uses the captured instance.
	 */
	@Override
	public View getItemView(final Context context, View convertView, int position,
			final SessionItemEntity item, final MessageCallBack messageCallBack) {
		final CardMessageJex cardMessageJex = (CardMessageJex) item.getMessageJex();
		final ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_list_left_item_card_message, null);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			viewHolder.cardContent = (LinearLayout)convertView.findViewById(R.id.card_content);
			viewHolder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
			viewHolder.nameLayout = convertView.findViewById(R.id.name_layout);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.attentionLabel = convertView.findViewById(R.id.attention_label);
			viewHolder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The unread dot shows while the item is not read and is hidden once it is.
		viewHolder.recordReadFlags.setVisibility(item.isRead()?View.GONE:View.VISIBLE);

		viewHolder.cardContent.setOnLongClickListener(new MessageLongClickListener(context, item, messageCallBack));

		//卡片整体点击事件处理
		viewHolder.cardContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Links are tried in the order mobile uri, uri, then PC uri, so an empty mobile
				// uri with a non-empty uri navigates to uri. With all three empty nothing happens,
				// and with only a PC uri a toast says it can't be viewed on mobile.
				String url = "";
				if (!TextUtils.isEmpty(cardMessageJex.getMobileUri())) {
					url = cardMessageJex.getMobileUri();
				} else if (!TextUtils.isEmpty(cardMessageJex.getUri())) {
					url = cardMessageJex.getUri();
				} else {
					if (!TextUtils.isEmpty(cardMessageJex.getPcUri())) {
						String toastText = context.getResources().getString(R.string.mobile_unsupport_view_on_pc);
						Toast.makeText(context,toastText, Toast.LENGTH_SHORT).show();
					}
					return;
				}
				RouterManager.navigation(context, url);
			}
		});

		//创建卡片title
		List<CardMessageSubEntity> list = cardMessageJex.getList();
		// The list must not be null, since size is read from it directly.
		int size = list.size();
		// Children are cleared first because a recycled row still holds the previous card's views.
		viewHolder.cardContent.removeAllViews();
		viewHolder.cardContent.addView(CardMessageViewFactory.getCardMessageTitleView(context,cardMessageJex));
		boolean addUnsupport = false;
		for (int i=0;i<size;i++){
			CardMessageSubEntity cardMessageSub = list.get(i);
			View cardMessageSubView = CardMessageViewFactory.getCardMessageSubView(context,cardMessageSub,item.getSessionId());
			// A null view means the factory has no view for the entry, so it is skipped, and one
			// notice is added after the loop however many are skipped. Three entries with a null
			// middle view give title, first entry, third entry, notice.
			if (cardMessageSubView == null) {
				addUnsupport = true;
				continue;
			}
			viewHolder.cardContent.addView(cardMessageSubView);
		}

		if (addUnsupport) {
			viewHolder.cardContent.addView(CardMessageViewFactory.getCardMessageUnsupportView(context));
		}

		return convertView;
	}

	/**
	 * Keeps the card container and the unread dot along with the common SessionViewHolder fields.
	 */
	public class ViewHolder extends SessionViewHolder{
		public ViewGroup cardContent;
		public ImageView recordReadFlags;

		private ViewHolder() {}
	}

}
