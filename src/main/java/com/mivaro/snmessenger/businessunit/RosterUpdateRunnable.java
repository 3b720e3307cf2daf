/*
 * Applies a changed roster entry to local storage without moving it between groups. The membership
 * row gets the new remark and version in the group the contact already belongs to. The stored
 * contact record then gets the new profile fields. The group's member count and the contact's
 * status are left as they are.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.FullVCard;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.database.operation.OperationMembers;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;

/**
 * 更新联系人<br>
 * 
 */
public class RosterUpdateRunnable extends BusinessRunnable {
	
	private static final String TAG = RosterUpdateRunnable.class.getSimpleName();
	
	private SmallVcard mVcard;

	public RosterUpdateRunnable(SmallVcard vcard) {
		mVcard = vcard;
	}

	@Override
	public void run() {
		// Update a contact
		String jid = mVcard.getUID();
		String groupId = OperationMembers.getContactGroupMemberGroupId(jid);
		OperationMembers operation = OperationMembers.getOperationMembersInstance(SnApp.getAppContext());
		
		// Only uid, remark and version are stored on the membership row, the same as when the
		// contact was added.
		SmallVcard member = new SmallVcard(jid, mVcard.getRemark(), mVcard.getVersion());
		operation.updateContactGroupMember(groupId, member);
		
		FullVCard contact = (FullVCard) NewFriendOperation.loadPersonInfo(jid);
		if(contact == null) {
			// Unlike RosterAddRunnable, a missing record is not created here; the update is only
			// logged and the profile change is not stored.
			LogX.w(TAG, "RosterUpdateRunnable.run() ---- No local contact.");
		} else {
			// Same fields as RosterAddRunnable copies, except status, so a removed contact stays
			// marked removed after an update.
			contact.setEmployee(mVcard.isEmployee());
			contact.setEmployeeCode(mVcard.getEmployeeCode());
			contact.setRemotePhotoPath(mVcard.getRemotePhotoPath());
			contact.setName(mVcard.getName());
			contact.setSignature(mVcard.getSignature());
			contact.setVersion(mVcard.getVersion());
			contact.setRemark(mVcard.getRemark());
			NewFriendOperation.updateFriend(contact);
		}
	}

	@Override
	public void release() {
		mVcard = null;
		mHandler = null;
	}

}
