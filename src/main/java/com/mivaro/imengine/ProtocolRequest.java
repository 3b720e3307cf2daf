/*
 * Groups integer codes for session-setting updates, virtual-team audit results and join
 * confirmations as interface constants.
 */
package com.mivaro.imengine;

/**
 * Request constants.
 */
public interface ProtocolRequest {

    int SESSION_SET_SETTING_UPDATE_TYPE_SET_TOP = 0;
    int SESSION_SET_SETTING_UPDATE_TYPE_NOTHINT = 1;

    /**
     * 虚拟组织审核标记：未通过
     */
    int AUDIT_VIRTUAL_TEAM_FLAG_NOT_PASSED = 0;
    /**
     * 虚拟组织审核标记：通过
     */
    int AUDIT_VIRTUAL_TEAM_FLAG_PASSED = 1;

    /**
     * 确认加入虚拟组织状态
     * 同意
     */
    int CONFIRM_JOIN_VIRTUAL_TEAM_AGREE = 1;

    /**
     * 确认加入虚拟组织状态
     * 拒绝
     */
    int CONFIRM_JOIN_VIRTUAL_TEAM_DISAGREE = 0;

}
