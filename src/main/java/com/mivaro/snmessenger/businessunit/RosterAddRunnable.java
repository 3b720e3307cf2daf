/*
 * Adds one contact to a contact group in local storage and creates or refreshes the stored profile
 * for that contact. The group's member count is kept by hand here. A new group starts at one and
 * an existing group goes up by one on each run. No handler is passed in, so nothing reports back
 * to a caller.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.FullVCard;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.ContactSubgroup;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.database.operation.OperationMembers;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.tools.HanziToPinyinTool;

/**
 * 添加联系人<br>
 * 
 */
public class RosterAddRunnable extends BusinessRunnable {
	
	private static final String TAG = RosterAddRunnable.class.getSimpleName();
	
	private String mGroupId;
	private String mGroupName;
	private SmallVcard mVcard;

	public RosterAddRunnable(String groupId, String groupName, SmallVcard vcard) {
		mGroupId = groupId;
		mGroupName = groupName;
		mVcard = vcard;
	}

	@Override
	public void run() {
		OperationMembers operation = OperationMembers.getOperationMembersInstance(SnApp.getAppContext());
		
		// Add contact group
		ContactSubgroup subgroup = operation.getContactGroup(mGroupId);
		if(subgroup == null) {
			// A new group starts with a count of 1 because this contact is its first member.
			subgroup = new ContactSubgroup(mGroupId, mGroupName, 1);
			// The sort key is the pinyin form of the group name, so groups named in Chinese sort
			// by sound.
			subgroup.setGroupNameSortKey(HanziToPinyinTool.getPinyinFromHanzi(mGroupName));
			operation.addContactGroup(subgroup);
		} else {
			// Raised by one on every run, for example 4 becomes 5; the count does not check
			// whether this contact was already in the group.
			subgroup.setGroupNumber(subgroup.getGroupNumber() + 1);
			operation.updateContactGroup(subgroup);
		}
		
		// Add a contact
		SmallVcard member = new SmallVcard(mVcard.getUID(), mVcard.getRemark(), mVcard.getVersion());
		operation.addContactGroupMember(mGroupId, member);
		
		// Create the local contact if it does not exist yet
		FullVCard contact = (FullVCard) NewFriendOperation.loadPersonInfo(mVcard.getUID());
		if(contact == null) {
			contact = new FullVCard(mVcard);
		}
		// Incoming vcard values overwrite every copied field of a stored record, so the server's
		// profile wins over local edits.
		contact.setEmployee(mVcard.isEmployee());
		contact.setEmployeeCode(mVcard.getEmployeeCode());
		contact.setRemotePhotoPath(mVcard.getRemotePhotoPath());
		contact.setName(mVcard.getName());
		contact.setSignature(mVcard.getSignature());
		contact.setVersion(mVcard.getVersion());
		contact.setRemark(mVcard.getRemark());
		// Status 0 marks an active contact; RosterDeleteRunnable sets 1 when a contact is removed.
		contact.setStatus(0);
		NewFriendOperation.updateFriend(contact);
	}

	@Override
	public void release() {
		mGroupId = null;
		mGroupName = null;
		mVcard = null;
		mHandler = null;
	}

}
