package com.mivaro.snmessenger.memberselect;

import androidx.fragment.app.Fragment;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * Implemented by the hosting activity; the adapter and fragments cast their Context or activity to
 * it. If selectMember returns false, the adapter keeps the checkbox's previous state.
 */
public interface MemberSelectCallback {
    /**
     * 选择成员
     * @param smallStaffBean 选择的staffBean
     * @param isChecked 需要转换的状态
     * @return 是否选择成功
     * */
    boolean selectMember(SmallStaffBean smallStaffBean, boolean isChecked);
    /**
     * 选择成员
     * @param smallStaffBeans 选择的staffBeans
     * @param isChecked 需要转换的状态
     * */
    void selectMembers(ArrayList<SmallStaffBean> smallStaffBeans, boolean isChecked);
    /**
     * 选择成员，同时清空选择内容
     * @param smallStaffBeans 选择的staffBeans
     * */
    void selectMembersWithClear(ArrayList<SmallStaffBean> smallStaffBeans);
    /**
     * 需要跳转到新的fragment时调用，一般交由activity来进行放置
     * @param fragment 要放置的fragment
     * */
    void onNewFragmentCreate(Fragment fragment);
}
