/*
 * Turns a vCard change notification into a ChangeVcardEntity that wraps a SmallStaffBean. The bean
 * is filled from the vCard's id, nickname, photo name, sign, status, employee code and version.
 * The status arrives as a string and is converted to an int before it is stored.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ChangeVcardEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.model.SmallStaffBean;

/**
 * vcard变更通知
 * 
 */
public class VCardParser extends ContentParser
{
    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        PacketProtos.Ptf_VCard msg = (PacketProtos.Ptf_VCard)content;
        // 获取变更vcard jid
        String jid = msg.getUserId();
        // 获取变更vcard昵称
        String name = msg.getNickName();
        // 头像ID
        String portraitId = msg.getPhotoName();
        // 员工状态
        String status = msg.getStatus();
        // 签名
        String sign = msg.getSign();
        // 员工编号
        String employeeCode = msg.getEmployeeCode();
        // 版本号
        long version = msg.getVersion();
        // 初始化员工简要信息
        SmallStaffBean smallStaff = new SmallStaffBean();
        smallStaff.setJid(jid);
        smallStaff.setName(name);
        smallStaff.setPortraitId(portraitId);
        smallStaff.setSignature(sign);
        // Status falls back to 0 when it is empty or non-numeric.
        int employeeStatus = 0;
        try
        {
            // Integer.parseInt accepts an optional sign followed by decimal digits, so "2" gives
            // 2, while "" or "abc" throw and leave 0. A value above Integer.MAX_VALUE also throws
            // and gives 0.
            employeeStatus = Integer.parseInt(status);
        }
        catch (NumberFormatException e)
        {
            employeeStatus = 0;
        }
        smallStaff.setEmployeeStatus(employeeStatus);
        smallStaff.setEmployeeCode(employeeCode);
        // The version is copied as the raw long from the message, with no comparison against any
        // earlier value.
        smallStaff.setVersion(version);

        // 实体类
        ChangeVcardEntity vcardEntity = new ChangeVcardEntity(smallStaff);

        // 返回实体
        return vcardEntity;
    }
}
