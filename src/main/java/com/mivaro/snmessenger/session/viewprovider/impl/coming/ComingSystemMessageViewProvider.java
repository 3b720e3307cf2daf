package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import com.mivaro.snmessenger.session.viewprovider.impl.SystemMessageProvider;

/**
 * 系统通知消息
 * 
 */
public class ComingSystemMessageViewProvider extends SystemMessageProvider {

	

}
