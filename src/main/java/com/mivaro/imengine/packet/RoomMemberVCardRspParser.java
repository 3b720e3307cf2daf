/*
 * Converts a room-member vCard response into a GetRoomMemberWithVCardEntity that holds one
 * SmallStaffBean for each vCard with a non-empty user id. The parse method casts the incoming
 * protobuf to the response type and walks its vCard list in order. It copies the profile fields
 * into a new bean for each entry and wraps the finished list in the entity. Nothing is shared
 * between calls.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.GetRoomMemberWithVCardEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;

/**
 * 群VCard回复解析
 * 
 */
public class RoomMemberVCardRspParser extends ContentParser
{

    /**
     * TAG
     */
    private final static String TAG = RoomMemberVCardRspParser.class.getSimpleName();

    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        // Callers must pass only this response type, because any other message makes this cast
        // throw ClassCastException.
        PacketProtos.Ptf_RoomMemberVCardRsp roomMemberVcardRsp = (PacketProtos.Ptf_RoomMemberVCardRsp)content;

        // 获取成员vcards
        List<PacketProtos.Ptf_VCard> vcards = roomMemberVcardRsp.getVcardsList();
        ArrayList<SmallStaffBean> members = new ArrayList<SmallStaffBean>();

        for (PacketProtos.Ptf_VCard vcard : vcards)
        {
            // 成员Jid
            String jid = vcard.getUserId();
            // Entries with a null or empty user id are skipped, so the result can hold fewer
            // members than the response lists; for example, vCards with ids "a", "" and "b" yield
            // two beans.
            if (TextUtils.isEmpty(jid))
            {
                continue;
            }
            // 成员昵称
            String name = vcard.getNickName();

            // 版本号
            long version = -1;
            try
            {
                version = vcard.getVersion();
            }
            catch (NumberFormatException e)
            {
                LogX.e(TAG, e);
            }

            // 员工状态
            int status = 0;
            try
            {
                // A status string that is empty or not a decimal integer is logged and leaves the
                // status at 0, so such a member is still added.
                status = Integer.parseInt(vcard.getStatus());
            }
            catch (NumberFormatException e)
            {
                LogX.e(TAG, e);
            }

            // 员工编号
            String employeeCode = vcard.getEmployeeCode();

            // 头像名称
            String photo = vcard.getPhotoName();

            // 签名
            String sign = vcard.getSign();

            // 初始化员工简要信息
            SmallStaffBean smallStaff = new SmallStaffBean();
            smallStaff.setJid(jid);
            smallStaff.setName(name);
            smallStaff.setEmployeeCode(employeeCode);
            smallStaff.setPortraitId(photo);
            smallStaff.setSignature(sign);
            smallStaff.setEmployeeStatus(status);
            smallStaff.setVersion(version);
            members.add(smallStaff);
        }

        // An empty vCard list still produces an entity, whose member list is empty rather than
        // null.
        GetRoomMemberWithVCardEntity entity = new GetRoomMemberWithVCardEntity();
        entity.setMemberVCards(members);

        return entity;
    }
}
