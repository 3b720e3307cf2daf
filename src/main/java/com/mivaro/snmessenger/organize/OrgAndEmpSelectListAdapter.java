/*
 * Adapter for a picker list of organizations and employees, where mMode selects the behavior: in
 * mode 1 an organization row opens its next level through jumpToNext, and in mode 3 employee rows
 * become multi-select checkboxes. Selection state lives outside the adapter. On each bind the
 * adapter asks the OrgAndEmpSelectCallBack set by setCallback whether a jid is checked, and each
 * toggle is proposed to multiSelectEmp, which may refuse it. In mode 3, employees whose jid is in
 * the excluded list get a disabled checkbox and ignore row taps.
 */
package com.mivaro.snmessenger.organize;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.HttpEntity;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

public class OrgAndEmpSelectListAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_ORG = 0;
    private static final int VIEW_TYPE_EMP = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    private Context mContext = null; // 上下文对象
    private ArrayList<HttpEntity> mDataList = null; // 数据源
    private int mMode = 0;
    private OrgAndEmpSelectCallBack mCallBack; // 回调接口对象
    /**
     * The adapter's own list of excluded jids, filled in the constructor. It is created at
     * declaration, so the contains() checks need no null guard.
     */
    private ArrayList<String> mExceptJids = new ArrayList<String>(); // 员工选择 排除掉的jid

    public OrgAndEmpSelectListAdapter(Context ctx, ArrayList<HttpEntity> dataList, int mode, ArrayList<String> exceptJids) {
        mContext = ctx;
        mDataList = dataList;
        mMode = mode;
        // A null or empty argument leaves the list empty; otherwise the jids are copied, so later
        // changes to the caller's list do not change the exclusions.
        if (exceptJids != null && !exceptJids.isEmpty()) {
            mExceptJids.addAll(exceptJids);
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    public View getEmpView(final UserEmployeeEntity entity, View convertView) {
        final EmpViewHolder holder;
        StaffBean staffBean = entity.getStaffBean();
        // New rows inflate organize_emp_select_list_item and cache their five child views in an
        // EmpViewHolder; recycled rows reuse the tagged holder.
        if (convertView == null) {
            holder = new EmpViewHolder();
            convertView = View.inflate(mContext, R.layout.organize_emp_select_list_item, null);
            holder.empName = (TextView) convertView.findViewById(R.id.org_structure_name);
            holder.headerIcon = (CircleView) convertView.findViewById(R.id.user_header);
            holder.tvFriendStatus = (IconText) convertView.findViewById(R.id.friend_status);
            holder.duty = (TextView) convertView.findViewById(R.id.duty);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            convertView.setTag(holder);
        } else {
            holder = (EmpViewHolder) convertView.getTag();
        }
        holder.empName.setText(staffBean.getName());

        int onlineStatus = ContactStatus.getSomeonePresenceStatus(entity.getPresenceList());
        holder.tvFriendStatus.setText(ContactStatus.getIconTextByOnlineStatus(onlineStatus));
        // 离线时头像显示为灰色
        holder.headerIcon.setGrayscaleMode(onlineStatus == 8);
        holder.duty.setText(staffBean.getJob());
        final Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
        final Drawable defaultStateDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
        String portraitId = staffBean.getPortraitId();

        PictureDisplayer.displayPortrait(holder.headerIcon, portraitId,
                "permanent", DownloaderConstant.PictureSize.THUM120X120,
                defaultDrawable, defaultStateDrawable, null);

        // 多选员工模式
        if (mMode == 3) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is re-read from the callback on each bind, because a recycled
            // checkbox still shows the state of the employee it displayed before; without a
            // callback it keeps that earlier state.
            if (mCallBack != null) {
                holder.checkBox.setChecked(mCallBack.empIsChecked(entity.getStaffBean().getJid()));
            }
            boolean isExceptJid = mExceptJids.contains(entity.getStaffBean().getJid());
            // The checkbox is disabled and made non-clickable for excluded jids, so only
            // non-excluded employees can be toggled from the checkbox itself.
            holder.checkBox.setEnabled(!isExceptJid);
            holder.checkBox.setClickable(!isExceptJid);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mCallBack == null) {
                        return;
                    }
                    // The checkbox has already toggled itself when this runs, so isChecked() is
                    // the new state, and the toggle is undone if the callback refuses it. For
                    // example: unchecked, tap, now checked; multiSelectEmp(entity, true) returns
                    // false, so it goes back to unchecked.
                    boolean backResult = mCallBack.multiSelectEmp(entity, holder.checkBox.isChecked());
                    if (!backResult) {
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    }
                }
            });

            // A listener on the whole row lets a tap anywhere select the employee; it is rebound
            // on each bind to capture this entity and holder.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Excluded employees ignore row taps as well, matching their disabled
                    // checkbox.
                    if (mExceptJids.contains(entity.getStaffBean().getJid())) {
                        return;
                    }
                    if (mCallBack == null) {
                        return;
                    }
                    // Unlike the checkbox tap, nothing has toggled yet, so the requested state is
                    // the inverse of the current one and the box flips only if the callback
                    // accepts. For example, a checked row is tapped and multiSelectEmp(entity,
                    // false) is called: true makes it unchecked, false leaves it checked.
                    boolean backResult = mCallBack.multiSelectEmp(entity, !holder.checkBox.isChecked());
                    if (backResult) {
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    }
                }
            });
        } else {
            // Outside mode 3 the checkbox is hidden and this bind installs no selection listeners.
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not an employee maps to VIEW_TYPE_ORG, though getView throws for types
        // other than the two entities.
        HttpEntity entity = mDataList.get(position);
        if (entity instanceof UserOrganizeEntity) {
            return VIEW_TYPE_ORG;
        } else if (entity instanceof UserEmployeeEntity) {
            return VIEW_TYPE_EMP;
        } else {
            return VIEW_TYPE_ORG;
        }
    }

    public View getOrgView(final UserOrganizeEntity entity, View convertView) {
        final OrgViewHolder holder;
        if (convertView == null) {
            holder = new OrgViewHolder();
            // Org rows inflate organize_org_select_list_item and keep the name, the next-level
            // container and the arrow in an OrgViewHolder.
            convertView = View.inflate(mContext, R.layout.organize_org_select_list_item, null);
            holder.orgStructureName = (TextView) convertView.findViewById(R.id.org_structure_name);
            holder.nextLevelOrg = (LinearLayout) convertView.findViewById(R.id.next_level_org);
            holder.nextLevelArrow = (IconText) convertView.findViewById(R.id.next_level_arrow);
            convertView.setTag(holder);
        } else {
            holder = (OrgViewHolder) convertView.getTag();
        }
        holder.orgStructureName.setText(entity.getOrgName());

        // 选择组织模式
        if (mMode == 1) {
            // In mode 1 the next-level container is shown and opens the child level through
            // jumpToNext, and the plain arrow is hidden; in every other mode only the arrow shows.
            holder.nextLevelOrg.setVisibility(View.VISIBLE);
            holder.nextLevelOrg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.jumpToNext(entity);
                    }
                }
            });
            holder.nextLevelArrow.setVisibility(View.GONE);
        } else {
            holder.nextLevelOrg.setVisibility(View.GONE);
            holder.nextLevelArrow.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HttpEntity entity = mDataList.get(position);
        View resultView;
        if (entity instanceof UserOrganizeEntity) {
            // 返回组织视图
            resultView = getOrgView((UserOrganizeEntity) entity, convertView);
        } else if (entity instanceof UserEmployeeEntity) {
            // 返回员工视图
            resultView = getEmpView((UserEmployeeEntity) entity, convertView);
        } else {
            throw new RuntimeException("NonSupport entity type:" + entity);
        }
        return resultView;
    }

    /**
     * 一个回调接口，activity需要实现接口中的函数。
     */
    public interface OrgAndEmpSelectCallBack {
        /**
         * 导航：点击组织节点上的'下一级'，跳到下一级activity
         * @param entity UserOrganizeEntity
         */
        public void jumpToNext(UserOrganizeEntity entity);

        /**
         * 多选员工
         * @param entity UserEmployeeEntity
         * @return boolean
         */
        public boolean multiSelectEmp(UserEmployeeEntity entity, boolean isChecked);

        /**
         * 本人是否已经被选中
         * @return boolean
         */
        public boolean empIsChecked(String jid);
    }

    public class OrgViewHolder {
        public TextView orgStructureName;
        private LinearLayout nextLevelOrg;
        private IconText nextLevelArrow;

        private OrgViewHolder() {}
    }

    public class EmpViewHolder {
        private TextView empName;
        private CircleView headerIcon;
        private IconText tvFriendStatus;
        private TextView duty;
        private CheckBox checkBox;

        private EmpViewHolder() {}
    }

    public void setCallback(OrgAndEmpSelectCallBack callBack) {
        // The callback is set only here, not taken from the context. Until this is called, checked
        // states are not restored and taps return early at the null checks.
        mCallBack = callBack;
    }

}
