/*
 * Represents one contact row: a staff record plus the presence status and group-member flag set
 * for that row. ContactsAdapter reads the staff bean for name, portrait and group key, getOnline
 * for grayscale and status text, and isGroupMember for the meeting-info checkbox. Two entries
 * count as equal when their staff records carry the same non-null jid.
 */
package com.mivaro.snmessenger.contactslettersearch;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.OnlineStatus;

public class ContactsEntity {
    private final String tag = "ContactsEntity";

    /**
     * Defaults to OFFLINE, so a row whose presence was never set can be drawn gray by
     * ContactsAdapter.
     */
    private OnlineStatus online = OnlineStatus.OFFLINE;
    private boolean isGroupMember = false;

    private SmallStaffBean mStaff;
    private boolean mIsEmployee;

    /**
     * Leaves the staff record null until setStaff is called; getJid returns null meanwhile.
     */
    public ContactsEntity() {
    }

    /**
     * An entry for one person from their card's parts: the portrait, the nickname and jid (the
     * local photo path and remark are not kept), and whether they are an employee.
     */
    public ContactsEntity(String remotePhotoPath, String localPhotoPath, String nickName, String remarkName,
                          String jid, boolean isEmployee) {
        SmallStaffBean staff = new SmallStaffBean();
        staff.setPortraitId(remotePhotoPath);
        staff.setNick(nickName);
        staff.setJid(jid);
        mStaff = staff;
        mIsEmployee = isEmployee;
    }

    public String getJid() {
        return mStaff == null ? null : mStaff.getJid();
    }

    public boolean getIsEmployee() {
        return mIsEmployee;
    }
    
  public void setOnline(OnlineStatus stat){
      online = stat;
  }
  
  /** The presence cache's form of the status: the index of an {@link OnlineStatus}. */
  public void setOnline(int stat){
      OnlineStatus[] values = OnlineStatus.values();
      // An index outside the enum, such as -1, falls back to OFFLINE instead of throwing.
      online = stat >= 0 && stat < values.length ? values[stat] : OnlineStatus.OFFLINE;
  }

  public OnlineStatus getOnline(){
      return online;
  }
  
  public void setGroupMember(boolean isGroupMember) {
            this.isGroupMember=isGroupMember;
      } 

 public boolean isGroupMember() {
            return isGroupMember;
     }
    
  public SmallStaffBean getStaff() {
        return mStaff;
    }

    public void setStaff(SmallStaffBean bean) {
        mStaff = bean;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (obj instanceof ContactsEntity) {
            if (mStaff != null && obj != null) {
                 ContactsEntity entity = (ContactsEntity) obj;
                 // An entry with a null jid, or no staff record, equals only itself.
                 if (entity.mStaff != null && mStaff.getJid() != null
                         && mStaff.getJid().equals(entity.mStaff.getJid()))
                     return true;
            }
        }
        
        return false;
    }   

    @Override
    public int hashCode() {
        String jid = getJid();
        // Kept in step with equals: equal jids give equal hashes, and an entry without a jid falls
        // back to identity, just as equals does.
        return jid != null ? jid.hashCode() : System.identityHashCode(this);
    }
}
