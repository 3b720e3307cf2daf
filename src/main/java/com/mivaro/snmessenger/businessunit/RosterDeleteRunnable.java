/*
 * Undoes RosterAddRunnable for one contact. It finds the contact's group, lowers that group's
 * member count, removes the membership row and marks the local contact record with status 1. The
 * record itself is kept. Like the add, it takes no handler and reports nothing back.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.FullVCard;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.ContactSubgroup;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.database.operation.OperationMembers;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;

/**
 * 删除联系人<br>
 * 
 */
public class RosterDeleteRunnable extends BusinessRunnable {
	
	private static final String TAG = RosterDeleteRunnable.class.getSimpleName();
	
	private SmallVcard mVcard;
	
	public RosterDeleteRunnable(SmallVcard vcard) {
		mVcard = vcard;
	}

	@Override
	public void run() {
		// Delete a contact
		String jid = mVcard.getUID();
		// The group is found through the contact's membership, so this lookup comes before the
		// membership row is deleted.
		String groupId = OperationMembers.getContactGroupMemberGroupId(jid);
		OperationMembers operation = OperationMembers.getOperationMembersInstance(SnApp.getAppContext());
		
		// Update contact group info
		ContactSubgroup subgroup = operation.getContactGroup(groupId);
		if(subgroup != null) {
			// Lowered by one, for example 5 becomes 4; when the group cannot be found the count is
			// left alone but the member row is still deleted.
			subgroup.setGroupNumber(subgroup.getGroupNumber() - 1);
			operation.updateContactGroup(subgroup);
		}
		operation.deleteContactGroupMember(jid);
		
		// Update the status of the local contact if it exists
		FullVCard contact = (FullVCard) NewFriendOperation.loadPersonInfo(jid);
		if(contact != null) {
			// The record stays in storage with status 1, the removed state, so its profile data is
			// still there if the contact is added again.
			contact.setStatus(1);
			NewFriendOperation.updateFriendStatus(contact);
		}
	}

	@Override
	public void release() {
		mVcard = null;
		mHandler = null;
	}

}
