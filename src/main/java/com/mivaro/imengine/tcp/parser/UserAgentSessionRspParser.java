/*
 * Converts a user agent session response into a UserAgentSessionRspEntity holding four lists:
 * active sessions, waiting sessions, closed sessions and robot sessions. Each repeated protobuf
 * field is walked in order, and each element goes through PacketParserUtils.parseGeneratedMessage.
 * The result is added to a list typed for that kind of entity. The four loops share no state, so
 * their order does not matter, and an empty field gives an empty list rather than null.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentSession;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_UserAgentSessionRsp;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_WaitingSession;
import com.mivaro.imengine.entity.tcp.AgentSessionEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.UserAgentSessionRspEntity;
import com.mivaro.imengine.entity.tcp.WaitingSessionEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ptf_UserAgentSessionRsp解析器
 */

public class UserAgentSessionRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {

        Ptf_UserAgentSessionRsp ptfUserAgentSession = (Ptf_UserAgentSessionRsp)message;
        UserAgentSessionRspEntity userAgentSessionRspEntity = new UserAgentSessionRspEntity();

        List<Ptf_AgentSession> sessionList = ptfUserAgentSession.getSessionsList();
        ArrayList<AgentSessionEntity> sessions = new ArrayList<>();
        // Elements keep their response order, so an index in the entity list matches the index in
        // the protobuf list.
        for(Ptf_AgentSession ptfAgentSession : sessionList){
            sessions.add(PacketParserUtils.parseGeneratedMessage(ptfAgentSession));
        }
        userAgentSessionRspEntity.setSessions(sessions);

        List<Ptf_WaitingSession> waitingList = ptfUserAgentSession.getWaitingsList();
        ArrayList<WaitingSessionEntity> waitings = new ArrayList<>();
        for(Ptf_WaitingSession ptfWaitingSession : waitingList){
            waitings.add(PacketParserUtils.parseGeneratedMessage(ptfWaitingSession));
        }
        userAgentSessionRspEntity.setWaitings(waitings);

        List<Ptf_AgentSession> closedSessionList = ptfUserAgentSession.getClosedSessionsList();
        ArrayList<AgentSessionEntity> closedSessions = new ArrayList<>();
        // Closed sessions share the Ptf_AgentSession type with active ones and are converted the
        // same way; only the list they land in tells them apart.
        for(Ptf_AgentSession ptfClosedSession : closedSessionList){
            closedSessions.add(PacketParserUtils.parseGeneratedMessage(ptfClosedSession));
        }
        userAgentSessionRspEntity.setClosedSessions(closedSessions);

        List<Ptf_AgentSession> robotList = ptfUserAgentSession.getRobotSessionsList();
        ArrayList<AgentSessionEntity> robotSessions = new ArrayList<>();
        // Robot sessions also use Ptf_AgentSession and are kept in their own list, apart from
        // active and closed sessions.
        for(Ptf_AgentSession ptfRobotSession : robotList){
            robotSessions.add(PacketParserUtils.parseGeneratedMessage(ptfRobotSession));
        }
        userAgentSessionRspEntity.setRobotSessions(robotSessions);

        return userAgentSessionRspEntity;
    }

}
