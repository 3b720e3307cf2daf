/*
 * Converts a roster change notification into a ChangeRosterEntity that bundles three parts: a
 * change subtype, a SmallStaffBean built from the attached vCard, and a RosterGroupBean with the
 * group id and name. The action string is mapped to a numeric subtype. The staff profile is taken
 * from the vCard rather than from the roster nickname field.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ChangeRosterEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;

/**
 * roster变更通知
 * 
 */
public class RosterChangeNotifyParser extends ContentParser
{
    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        PacketProtos.Ptf_RosterChangeNotify msg = (PacketProtos.Ptf_RosterChangeNotify)content;

        String userId = msg.getUserId();
        String action = msg.getAction();//add remove update
        String groupId = msg.getGroupId();
        String groupName = msg.getGroupName();
        String rosterNickName = msg.getRosterNickname();//好友昵称，目前使用vcard里的昵称
        PacketProtos.Ptf_VCard vcard = msg.getVcard();//变更好友vcard
        SmallStaffBean smallStaffBean = new SmallStaffBean();
        // Profile fields come from the embedded vCard. If the notification carries no vCard,
        // getVcard returns the default instance and the bean gets empty strings.
        smallStaffBean.setJid(vcard.getUserId());
        smallStaffBean.setName(vcard.getNickName());
        smallStaffBean.setPortraitId(vcard.getPhotoName());
        smallStaffBean.setSignature(vcard.getSign());
        // Status falls back to 0 when it is empty or non-numeric.
        int employeeStatus = 0;
        try
        {
            employeeStatus = Integer.parseInt(vcard.getStatus());
        }
        catch (NumberFormatException e)
        {
            employeeStatus = 0;
        }
        smallStaffBean.setEmployeeStatus(employeeStatus);
        smallStaffBean.setEmployeeCode(vcard.getEmployeeCode());
        smallStaffBean.setVersion(vcard.getVersion());

        RosterGroupBean rosterGroupBean = new RosterGroupBean();
        rosterGroupBean.setGroupId(groupId);
        rosterGroupBean.setGroupName(groupName);

        int subType = 1;
        // The action is matched case-insensitively: "add" gives 1, "remove" gives 2 and "update"
        // gives 3. Any other value keeps the default of 1, so "Remove" maps to 2 while "delete"
        // maps to 1.
        if ("add".equals(action.toLowerCase()))
        {
            subType = 1;
        }
        else if ("remove".equals(action.toLowerCase()))
        {
            subType = 2;
        }
        else if ("update".equals(action.toLowerCase()))
        {
            subType = 3;
        }

        // 实体类
        ChangeRosterEntity rosterEntity = new ChangeRosterEntity(subType, smallStaffBean, rosterGroupBean);

        // 返回实体
        return rosterEntity;
    }
}
