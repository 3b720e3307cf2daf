/*
 * A ListView adapter for in-meeting chat messages. For each message, getView picks a view provider
 * by subtype and by whether the logged-in user sent it. A recycled row is reused only when the
 * MeetingChatViewHolder in its tag matches that provider's view type. The provider builds or fills
 * the row, and the adapter then records the type and sets the sender's avatar.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomChatMessagePtex;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.meetingcall.adapter.viewprovider.ComingMeetingTextViewProvider;
import com.mivaro.snmessenger.meetingcall.adapter.viewprovider.IMeetingViewProvider;
import com.mivaro.snmessenger.meetingcall.adapter.viewprovider.OutMeetingTextViewProvider;

import java.util.ArrayList;

public class MeetingChatAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MeetingRoomChatMessagePtex> mListData;
	private String mMyJid;

	public MeetingChatAdapter(Context context, ArrayList<MeetingRoomChatMessagePtex> listData) {
		mContext = context;
		mListData = listData;
		// The user id is read once here, so a later account change does not alter which messages
		// count as outgoing.
		mMyJid = LoginAccountManager.getAccount().getUid();
	}

	private IMeetingViewProvider getViewProvider(MeetingRoomChatMessagePtex messageInfo) {
		// Only subtype 1 gets a provider. Every other subtype gets an empty placeholder View in
		// getView.
		if(messageInfo.getSubType() != 1){//当前只有文字消息
			return null;
		}
		if (TextUtils.equals(mMyJid, messageInfo.getCreator())) {// 判断是不是自己发送的消息
			return new OutMeetingTextViewProvider();
		} else {
			return new ComingMeetingTextViewProvider();
		}
	}

	@Override
	public int getCount() {
		if (mListData != null) {
			return mListData.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int i) {
		// Out-of-range or negative positions and a null list return null instead of throwing.
		if (mListData != null && i < mListData.size() && i >= 0) {
			return mListData.get(i);
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {

		View mView;
		// 获取当前信息的实体
		MeetingRoomChatMessagePtex messageInfo = mListData.get(position);

		messageInfo.getSubType();

		// 用来做item布局的
		IMeetingViewProvider viewProvider = getViewProvider(messageInfo);
		if(viewProvider == null){
			mView = new View(mContext);
			return mView;
		}

		/*
		 * 如果convertView发送改变，则需要重新new View
		 */
		if (convertView != null) {
			// A recycled row without a holder, or built for the other direction, is dropped, so
			// the provider inflates a fresh layout.
			MeetingChatViewHolder holder = (MeetingChatViewHolder) convertView.getTag();
			if (holder == null || holder.viewType != viewProvider.getViewType()) {
				convertView = null;
			}
		}
		mView = viewProvider.getItemView(mContext, convertView, position, messageInfo);

		// Relies on the provider having set a MeetingChatViewHolder as the view's tag.
		MeetingChatViewHolder holder = (MeetingChatViewHolder) mView.getTag();

		holder.viewType = viewProvider.getViewType();

		// 给头像赋值
		String creator = messageInfo.getCreator();
		String photoId = messageInfo.getCreatorPhoto();

		// The avatar comes first from the message's photo id, then from a fixed drawable for the
		// special contact, and otherwise from the default portrait.
		if (!TextUtils.isEmpty(photoId)) {
			holder.headView.setPortraitId(photoId);
		} else if (TextUtils.equals(creator, SpecialContacts.BEAN_JID_NODE)) {
			holder.headView.setPortraitImageResource(R.drawable.portrait_douya);
		} else {
			holder.headView.setPortraitImageResource(R.drawable.portrait_default);
		}
		return mView;
	}
}
