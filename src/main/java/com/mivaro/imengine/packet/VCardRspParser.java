/*
 * Turns a vcard query response into a GetVcardEntity. Each Ptf_VCard becomes one SmallStaffBean,
 * with its fields copied across, and the beans go into a list in response order that is set on the
 * returned entity. The text status field is parsed to an int, and an empty or non-numeric value
 * becomes 0.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.GetVcardEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;

/**
 * vcard的查询用户信息回复解析
 */
public class VCardRspParser extends ContentParser {
    private static final String TAG = VCardRspParser.class.getSimpleName();

    /**
     * @param message protobuf对象
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage message) {
        // The cast assumes the caller passes a Ptf_VCardRsp; any other message type throws
        // ClassCastException here.
        PacketProtos.Ptf_VCardRsp packet = (PacketProtos.Ptf_VCardRsp) message;
        List<PacketProtos.Ptf_VCard> vcards = packet.getVcardsList();
        GetVcardEntity entity = new GetVcardEntity();
        ArrayList<SmallStaffBean> list = new ArrayList<SmallStaffBean>();
        for (PacketProtos.Ptf_VCard vcard : vcards) {
            SmallStaffBean bean = new SmallStaffBean();
            bean.setJid(vcard.getUserId());
            bean.setName(vcard.getNickName());
            bean.setPortraitId(vcard.getPhotoName());
            String empStatus = vcard.getStatus();
            int empState = 0; // 状态：0正式员工；-1非员工
            try {
                // An empty status gives 0 without parsing, and "-1" gives -1. A non-numeric value
                // throws, is logged below, and leaves empState at its initial 0.
                empState = TextUtils.isEmpty(empStatus) ? 0 : Integer.parseInt(empStatus);
            } catch (NumberFormatException n) {
                // 非数字时记录异常日志，状态按0处理
                LogX.e(TAG, n);
            }
            bean.setEmployeeStatus(empState);

            bean.setSignature(vcard.getSign());
            bean.setEmployeeCode(vcard.getEmployeeCode());
            bean.setVersion(vcard.getVersion());

            list.add(bean);
        }
        entity.setVcards(list);
        return entity;
    }
}
