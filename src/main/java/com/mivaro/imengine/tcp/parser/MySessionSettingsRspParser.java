/*
 * Converts a session-settings response into a MySessionSettingsRspEntity in two passes.
 * Per-session settings become SessionBean objects. Each session group becomes a SessionGroupBx
 * that pairs a SessionGroupBean with one SessionGroupSessionBean link per member session id. The
 * setting and group timestamps are copied as two separate values.
 */
package com.mivaro.imengine.tcp.parser;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MySessionSettingsRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.imengine.model.ext.SessionGroupBx;

import java.util.ArrayList;
import java.util.List;

public class MySessionSettingsRspParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_MySessionSettingsRsp myPacket = (PacketProtos.Ptf_MySessionSettingsRsp) message;
		MySessionSettingsRspEntity entity = new MySessionSettingsRspEntity();
		//解析会话设置
		List<PacketProtos.Ptf_MySessionSetting> _settings = myPacket.getSessionSettingsList();
		ArrayList<SessionBean> settings = new ArrayList<>();
		for (PacketProtos.Ptf_MySessionSetting setting : _settings) {
			SessionBean settingBean = new SessionBean();
			settingBean.setSessionId(setting.getSessionId());
			// The wire flag is inverted: getNotHint() true means notifications are off, so
			// setNotify(false) is stored.
			settingBean.setNotify(!setting.getNotHint());
			settingBean.setSetTop(setting.getTop());
			settings.add(settingBean);
		}
		//解析分组对象
		List<PacketProtos.Ptf_MySessionGroup> _sessionGroups = myPacket.getSessionGroupsList();
		ArrayList<SessionGroupBx> sessionGroupBxs = new ArrayList<>();
		for (PacketProtos.Ptf_MySessionGroup _sessionGroup : _sessionGroups) {
			SessionGroupBx sessionGroupDto = new SessionGroupBx();
			SessionGroupBean _group = new SessionGroupBean();
			// Kept in a local because every SessionGroupSessionBean built below reuses it to point
			// back to this group.
			String groupId = _sessionGroup.getGroupId();
			_group.setGroupId(groupId);
			_group.setGroupName(_sessionGroup.getGroupName());
			_group.setTop(_sessionGroup.getTop());
			_group.setIconType(_sessionGroup.getIconType());
			//分组下的会话id
			List<String> sessionIds = _sessionGroup.getSessionIdsList();
			ArrayList<SessionGroupSessionBean> _groupSessionBeans = new ArrayList<>();
			for (String sessionId : sessionIds) {
				// Null or empty session ids are skipped, so a group listing ["a", "", "b"] yields
				// two SessionGroupSessionBean entries.
				if (TextUtils.isEmpty(sessionId)) {
					continue;
				}
				SessionGroupSessionBean groupSessionBean = new SessionGroupSessionBean();
				groupSessionBean.setGroupId(groupId);
				groupSessionBean.setSessionId(sessionId);
				_groupSessionBeans.add(groupSessionBean);
			}
			sessionGroupDto.setSessionGroup(_group);
			sessionGroupDto.setSessionGroupSessions(_groupSessionBeans);
			sessionGroupBxs.add(sessionGroupDto);
		}
		// Empty settings or group lists in the packet still produce an entity with empty lists,
		// never null.
		entity.setSessionSettings(settings);
		entity.setSessionGroupBxs(sessionGroupBxs);
		entity.setSettingTimestamp(myPacket.getSettingTimestamp());
		entity.setGroupTimestamp(myPacket.getGroupTimestamp());
		return entity;
	}
}
