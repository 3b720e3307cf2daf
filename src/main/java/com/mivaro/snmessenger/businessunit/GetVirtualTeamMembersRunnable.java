/*
 * Loads the member list of a virtual team and adds sorting fields to each member before handing
 * the list to the handler. For each member, the name gives a sort key, a group key is derived from
 * that sort key, and the pinyin first characters are stored. The members are gathered into a new
 * list and sent with 417. Being logged out, a null response or a non-zero code sends 418.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetVirtualTeamMembersEntity;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.ChineseToPinyinTool;
import com.mivaro.imengine.util.SortKey;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

public class GetVirtualTeamMembersRunnable extends BusinessRunnable {

	private Handler mHandler;
	private String mVtId;
	
	public GetVirtualTeamMembersRunnable(Handler handler, String vtId) {
		mHandler = handler;
		mVtId = vtId;
	}
	
	@Override
	public void run() {

		SnApp app = SnApp.getApplication();
		if(!app.isLoginOK()){
			mHandler.sendEmptyMessage(418);
			return;
		}
		GetVirtualTeamMembersEntity response = HttpExecutorManager.getVirtualTeamMembers(mVtId);
		// The list is created before the response is checked, so a code-0 response with no member
		// list still sends 417 with an empty list.
		List<VirtualTeamMember> staffBeans =new ArrayList<VirtualTeamMember>();
		if (response != null) {
			if (response.getCode() == 0) {
				Message msg = mHandler.obtainMessage();
				if (response.getVirtualTeamMemberList() != null) {
					for (VirtualTeamMember virtualTeamMember : response.getVirtualTeamMemberList()) {
						String name = virtualTeamMember.getName();
						String key = SortKey.getSortKeyByName(name);
						virtualTeamMember.setCompareKey(key);
						// The group key is derived from the sort key computed just above, so the
						// sort key must be set first.
						virtualTeamMember.setCompareGroupKey(SortKey.getCompareGroupKey(key));
						// 名字的拼音首字母
						virtualTeamMember.setFirstChars(ChineseToPinyinTool.getFirstCharsFromChinese(virtualTeamMember.getName()));
						staffBeans.add(virtualTeamMember);
					}
				}
				msg.obj = staffBeans;
				msg.what = 417;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(418);
			}
		} else {
			mHandler.sendEmptyMessage(418);
		}

	}

}
