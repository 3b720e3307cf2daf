/*
 * Builds the chat-list row for an incoming meeting announcement. It reads nid, time, title and
 * content from the message's MeetingPublish and binds them into a recycled or newly inflated row.
 * A long press copies the text, and a tap opens the announcement detail screen as read-only.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.meetingInfo.MeetingPublish;
import com.mivaro.snmessenger.meetingInfo.MeetingPublishAdapter;
import com.mivaro.snmessenger.meetingInfo.MeetingPublishDetail;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

public class ComingPublishViewProvider implements IViewProvider {

	private static final String TAG = ComingPublishViewProvider.class.getSimpleName();

	@SuppressLint("InflateParams")
	@Override
	public View getItemView(final SessionActivity ctx, final MultiAdapter adapter, View modifiedConvertView,
			LayoutInflater inflater, int position, final MessageData messageData) {

		final MeetingPublish meetingPublish = messageData.getMeetingNotice();


		final ViewHolder viewHolder;
		final String nid;
		final String title;
		final String content;
		final long updateTime;
		

		nid = meetingPublish.getNid();
		updateTime = meetingPublish.getTime();
		title = meetingPublish.getPbTitle();
		content = meetingPublish.getPbContent();
		
		// A non-null convert view is assumed to be one this provider inflated, since its tag is
		// cast straight to this ViewHolder.
		if (modifiedConvertView != null) {
			viewHolder = (ViewHolder) modifiedConvertView.getTag();
		} else {
			modifiedConvertView = inflater.inflate(R.layout.metting_publish_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.time = (TextView) modifiedConvertView.findViewById(R.id.pb_time);
			viewHolder.pbTitle = (TextView) modifiedConvertView.findViewById(R.id.pb_title);
			viewHolder.pbContent = (TextView) modifiedConvertView.findViewById(R.id.pb_content);
			viewHolder.line = modifiedConvertView.findViewById(R.id.cut_line);
			viewHolder.writer = modifiedConvertView.findViewById(R.id.pb_writer);
			viewHolder.pbLayout = modifiedConvertView.findViewById(R.id.pb_layout);
			// The divider and writer views are hidden once, at inflation; nothing later shows
			// them, so recycled rows keep them hidden.
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.writer.setVisibility(View.GONE);
			modifiedConvertView.setTag(viewHolder);
		}
			
			// Listeners are replaced on every bind, not only at inflation, because they capture
			// this row's title, content and nid; a recycled row would otherwise act on the message
			// it showed before.
			viewHolder.pbLayout.setOnLongClickListener(new View.OnLongClickListener() {
				LongClickPopUpMenu longClick;

				@Override
				public boolean onLongClick(View v) {
					longClick = new LongClickPopUpMenu(ctx, v, LongClickPopUpMenu.Source.Contacts);
					
					longClick.addMenuItem(R.string.ttf_copy, R.string.copy_text, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The copied text joins title and content with a colon, so "Meeting"
							// and "Room 5" give "Meeting:Room 5".
							SnApp.copyToClipboard(title + ":" + content);
							longClick.dismissMenu();
						}
					});
					longClick.showPopMenu();
					return true;
				}
			});
			
			viewHolder.pbLayout.setOnClickListener(new View.OnClickListener() {
																	
				@Override
				public void onClick(View arg0) {
                    String roomId;
					try {
						roomId = messageData.getUser().split("@")[0];
					} catch (Exception e) {
						roomId = "";
						LogX.e(TAG, e);
					}
					
                    Intent intent = new Intent();
                    intent.setClass(ctx, MeetingPublishDetail.class);
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.NID", nid);
                    intent.putExtra("com.mivaro.IM.extra.ROOM_ID", ""+roomId);
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.CONTENT", content);
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.CONTENT.TIME", updateTime);
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.PB_TITLE", title);
                    // Asks the detail screen to show the announcement without editing.
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.CONTENT.EDITABLE", false);
                    ctx.startActivity(intent);
				}
			});
		viewHolder.time.setText(MeetingPublishAdapter.millsToDate(updateTime));
		// The localized proclamation label is put directly in front of the title, with no
		// separator added.
		viewHolder.pbTitle.setText(ctx.getString(R.string.proclamation) + title);
		viewHolder.pbContent.setText(content);

		return modifiedConvertView;
	}

	private static class ViewHolder {
		TextView time;
		TextView pbTitle;
		TextView pbContent;
		View line;
		View writer;
		View pbLayout;
	}

}
