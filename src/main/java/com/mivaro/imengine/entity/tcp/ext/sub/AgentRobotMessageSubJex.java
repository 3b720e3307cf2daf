/*
 * Abstract base for robot message bodies that only forwards both constructors to MessageSubJex.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;

/**
 * Agent的机器人消息自Message的Body扩展实体。
 *
 */
public abstract class AgentRobotMessageSubJex extends MessageSubJex {

    public AgentRobotMessageSubJex() {
        super();
    }

    public AgentRobotMessageSubJex(Parcel in) {
        super(in);
    }



}
