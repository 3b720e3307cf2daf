/*
 * Wraps a parsed service message, a main bean plus its sub-items, and picks the view provider
 * class that renders it. The choice depends on whether there are sub-items, then on the main
 * bean's type code, whether it has an image, and whether it has a title or content.
 */
package com.mivaro.snmessenger.servicenumber;

import android.text.TextUtils;

import com.mivaro.snmessenger.session.viewprovider.IServiceSubViewProvider;
import com.mivaro.snmessenger.session.viewprovider.ISubItemType;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg.ComingSrvMsgAudioProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg.ComingSrvMsgBusinessRemind;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg.ComingSrvMsgImageProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg.ComingSrvMsgImageTextProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg.ComingSrvMsgMutiImageTextProvider;
import com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg.ComingSrvMsgTextProvider;

import java.util.List;

public class SrvMsgEntity implements ISubItemType {
	/**
	 * These are compared as strings against the bean's type value.
	 */
	public static final String TYPE_TEXT = "1";
	public static final String TYPE_LINK = "2";
	public static final String TYPE_AUDIO = "3";
	private SrvMsgBean mMainBean;
	/**
	 * This must be non-null because getSubProviderClass calls size on it; parseServiceXml always
	 * passes a list, possibly empty.
	 */
	private List<SrvMsgBean> mSubItems;

	public SrvMsgEntity(SrvMsgBean mainBean, List<SrvMsgBean> subItems) {
		mMainBean = mainBean;
		mSubItems = subItems;
	}

	public List<SrvMsgBean> getSubItems() {
		return mSubItems;
	}
	
	/**
	 * The link rule matches SrvMsgBean.getLegalMobileLink (mlink, then hlink, else null), applied
	 * to the main bean, which must be non-null.
	 */
	public String getLegalMobileLink() {
		
		String link = null;
		
		if (!TextUtils.isEmpty(mMainBean.getMlink())) {
			
			link = mMainBean.getMlink();
			
		} else if (!TextUtils.isEmpty(mMainBean.getHlink())){
			
			link = mMainBean.getHlink();
			
		}
		
		return link;
		
	}
	
	@Override
	public Class<? extends IServiceSubViewProvider> getSubProviderClass() {
		Class<? extends IServiceSubViewProvider> clazz = null;

		// Any sub-item selects the multi-item provider, and the main bean's type is then ignored.
		if (mSubItems.size() > 0) {
			clazz = ComingSrvMsgMutiImageTextProvider.class;
		} else {
			String type = mMainBean.getType();
			// Title counts as content here, so a link message with only a title still counts as
			// having content.
			boolean hasContent = !TextUtils.isEmpty(mMainBean.getContent())
					|| !TextUtils.isEmpty(mMainBean.getTitle());

			if (TextUtils.equals(type, TYPE_TEXT)) {
				clazz = ComingSrvMsgTextProvider.class;
			} else if (TextUtils.equals(type, TYPE_LINK)) {
				// For example, type "2" with an image and an empty title and content gives
				// ComingSrvMsgImageProvider; the same message without the image gives
				// ComingSrvMsgTextProvider.
				if (!TextUtils.isEmpty(mMainBean.getImg())) {
					if (hasContent) {
						clazz = ComingSrvMsgImageTextProvider.class;
					} else {
						clazz = ComingSrvMsgImageProvider.class;
					}
				} else {
					if (hasContent) {
						clazz = ComingSrvMsgBusinessRemind.class;
					} else {
						clazz = ComingSrvMsgTextProvider.class;
					}
				}
            } else if (TextUtils.equals(type, TYPE_AUDIO)) {
				clazz = ComingSrvMsgAudioProvider.class;
			} else {
				// A null or unrecognised type falls back to the text provider, so the method never
				// returns null.
				clazz = ComingSrvMsgTextProvider.class;
			}
		}

		return clazz;

	}

	public SrvMsgBean getMainBean() {
		return mMainBean;
	}

}
