/*
 * Routes a tap on the content shared inside a friend-circle post to a matching screen. It reads
 * the entity's type code, casts the entity to the concrete subtype and fills an Intent from that
 * subtype's fields. Web links and services open BrowserActivity with a favorite entity attached,
 * votes open the vote detail screen and topics open the topic list. The context and entity are
 * fixed at construction, and each click builds a new Intent.
 */
package com.mivaro.snmessenger.friendcircle.ui.sendstate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceShareInfoEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.http.TopicShareInfoEntity;
import com.mivaro.imengine.entity.http.VoteShareInfoEntity;
import com.mivaro.imengine.entity.http.WebShareInfoEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicListActivity;
import com.mivaro.snmessenger.voting.VoteDetailActivity;

/**
 * 好友圈转发体点击事件监听器
 */
public class ShareLayoutClick implements View.OnClickListener {
	
	private Context mContext;
	private ShareInfoEntity mInfoEntity;
	private FavoriteEntity mFavoriteBean;
	
	public ShareLayoutClick(Context context, ShareInfoEntity data) {
		mContext = context;
		mInfoEntity = data;
	}
	
	private String getLegalMobileLink(String mlink, String hlink) {
		String legalLink = null;
		if(TextUtils.isEmpty(mlink)) {
			if(!TextUtils.isEmpty(hlink)) {
				legalLink = hlink;
			}
		} else {
			legalLink = mlink;
		}
		return legalLink;
	}
	
	@Override
	public void onClick(View v) {
		// A missing context or entity makes the click do nothing instead of failing later on
		// startActivity or getType.
		if(mContext == null) {
			return;
		}
		if(mInfoEntity == null) {
			return;
		}
		Intent dataIntent = new Intent();
		// Each case casts to the subclass named by its type code, so an entity whose getType
		// disagrees with its class throws ClassCastException here; any other code falls to default
		// and nothing opens.
		switch(mInfoEntity.getType()) {
		case 5 : // web link
			WebShareInfoEntity webShareInfoEntity = (WebShareInfoEntity) mInfoEntity;
			dataIntent.setClass(mContext, BrowserActivity.class);
			dataIntent.putExtra(EventUtils.EXTRA_LINK_NAME, webShareInfoEntity.getTitle());
			// The web case passes the hyperlink as it is, without the mobile-link fallback used
			// for services.
			dataIntent.putExtra(EventUtils.EXTRA_LINK_URL, webShareInfoEntity.getHlink());
			FavoriteEntity favoriteBean = EntityTranslator.getFavoriteEntity(webShareInfoEntity);
			// The service case sets the same "from" value and favorite extra, so the browser gets
			// both kinds of share in one shape.
			dataIntent.putExtra("from", 2);
			dataIntent.putExtra("favoriteInfo", favoriteBean);
			mContext.startActivity(dataIntent);
			break;
		case 2: // service
			ServiceShareInfoEntity serviceShareInfo = (ServiceShareInfoEntity) mInfoEntity;
			String url = getLegalMobileLink(serviceShareInfo.getMlink(), serviceShareInfo.getHlink());
			// When the mobile link and the hyperlink are both empty but a plink exists, only a
			// toast is shown; if all three are empty, the browser still opens with a null URL.
			if(TextUtils.isEmpty(url) 
			&& !TextUtils.isEmpty(serviceShareInfo.getPlink())) {
				Toast.makeText(mContext, R.string.service_pc_link_alert, Toast.LENGTH_SHORT).show();
				return;
			}
			dataIntent.setClass(mContext, BrowserActivity.class);
			dataIntent.putExtra(EventUtils.EXTRA_LINK_NAME, serviceShareInfo.getTitle());
			dataIntent.putExtra(EventUtils.EXTRA_LINK_URL, url);
			FavoriteEntity serviceFavorite = EntityTranslator.getFavoriteEntity((ServiceShareInfoEntity) mInfoEntity);
			dataIntent.putExtra("from", 2);
			dataIntent.putExtra("favoriteInfo", serviceFavorite);
			mContext.startActivity(dataIntent);
			break;
		case 4: // vote
			VoteShareInfoEntity voteShareInfoEntity = (VoteShareInfoEntity) mInfoEntity;
			dataIntent.setClass(mContext, VoteDetailActivity.class);
			dataIntent.putExtra(EventUtils.EXTRA_VOTE_ID, voteShareInfoEntity.getVoteId());
			mContext.startActivity(dataIntent);
			break;
		case 1: // topic
			TopicShareInfoEntity topicShareInfoEntity = (TopicShareInfoEntity) mInfoEntity;
			dataIntent.setClass(mContext, TopicListActivity.class);
			// The topic id, name, description, photo id and participant count all go to the topic
			// list as separate extras.
			dataIntent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, topicShareInfoEntity.getTopicId());
			dataIntent.putExtra(EventUtils.EXTRA_TOPIC_NAME, topicShareInfoEntity.getName());
			dataIntent.putExtra(EventUtils.EXTRA_TOPIC_DESC, topicShareInfoEntity.getDesc());
			dataIntent.putExtra(EventUtils.EXTRA_TOPIC_AVATAR, topicShareInfoEntity.getPhotoId());
			dataIntent.putExtra(EventUtils.EXTRA_TOPIC_PARTAKE_NUM, topicShareInfoEntity.getPartakeNum());
			mContext.startActivity(dataIntent);
			break;
		default :
			break;
		}
	}
}
