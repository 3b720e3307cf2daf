/*
 * Bundles four session lists of a response, namely active sessions, waiting entries, closed
 * sessions and robot sessions, and parcels them for Android IPC. The lists travel as four
 * consecutive writeList blocks and are read back in that same order, each with the class loader of
 * its element type. Any list may be null both before and after a round trip.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserAgentSessionRspEntity extends ProtocolEntity
{

    /**
     * Each list is public and also reachable through a getter, and the setters store the caller's
     * list without copying it, so later changes to that list show through this entity.
     */
    public ArrayList<AgentSessionEntity> sessions;

    public ArrayList<WaitingSessionEntity> waitings;

    public ArrayList<AgentSessionEntity> closedSessions;

    public ArrayList<AgentSessionEntity> robotSessions;

    public ArrayList<AgentSessionEntity> getClosedSessions()
    {
        return closedSessions;
    }

    public ArrayList<AgentSessionEntity> getRobotSessions()
    {
        return robotSessions;
    }

    public ArrayList<AgentSessionEntity> getSessions()
    {
        return sessions;
    }

    public ArrayList<WaitingSessionEntity> getWaitings()
    {
        return waitings;
    }

    public void setClosedSessions(ArrayList<AgentSessionEntity> closedSessions)
    {
        this.closedSessions = closedSessions;
    }

    public void setRobotSessions(ArrayList<AgentSessionEntity> robotSessions)
    {
        this.robotSessions = robotSessions;
    }

    public void setSessions(ArrayList<AgentSessionEntity> sessions)
    {
        this.sessions = sessions;
    }

    public void setWaitings(ArrayList<WaitingSessionEntity> waitings)
    {
        this.waitings = waitings;
    }

    @Override
    public String toString()
    {
        return "UserAgentSessionRspEntity{Sessions=" + sessions
                + (", mWaitings=" + waitings)
                + ("mClosedSessions=" + closedSessions)
                + ("mRobotSessions=" + robotSessions)
                + "}";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The four lists are written in a fixed order that the Parcel constructor mirrors; adding
        // a list anywhere but at the end of both methods would shift every later read onto the
        // wrong data.
        dest.writeList(this.sessions);
        dest.writeList(this.waitings);
        dest.writeList(this.closedSessions);
        dest.writeList(this.robotSessions);
    }

    public UserAgentSessionRspEntity()
    {
    }

    public UserAgentSessionRspEntity(Parcel in)
    {
        this.sessions = in.readArrayList(AgentSessionEntity.class.getClassLoader());
        // waitings holds WaitingSessionEntity, so it is the only read that uses that loader; the
        // other three lists resolve AgentSessionEntity.
        this.waitings = in.readArrayList(WaitingSessionEntity.class.getClassLoader());
        this.closedSessions = in.readArrayList(AgentSessionEntity.class.getClassLoader());
        this.robotSessions = in.readArrayList(AgentSessionEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserAgentSessionRspEntity> CREATOR = new Parcelable.Creator<UserAgentSessionRspEntity>()
    {
        @Override
        public UserAgentSessionRspEntity createFromParcel(Parcel source)
        {
            return new UserAgentSessionRspEntity(source);
        }

        @Override
        public UserAgentSessionRspEntity[] newArray(int size)
        {
            return new UserAgentSessionRspEntity[size];
        }
    };
}
