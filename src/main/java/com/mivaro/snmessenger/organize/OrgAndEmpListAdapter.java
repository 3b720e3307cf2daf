/*
 * Adapter for a mixed list of organization and employee entities in one ListView. getItemViewType
 * splits rows into two view types, so a recycled view is handed back only to a row of the same
 * kind, and getView sends each entity to getOrgView or getEmpView. Employee rows show the name,
 * job, presence icon and portrait. In mode 1 the job is replaced by an edit icon that reports to
 * the OrgAndEmpCallBack taken from the context.
 */
package com.mivaro.snmessenger.organize;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class OrgAndEmpListAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_ORG = 0;
    private static final int VIEW_TYPE_EMP = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    private Context mContext = null; // 上下文对象
    private ArrayList<HttpEntity> mDataList = null; // 数据源
    private int mMode = 0;
    private OrgAndEmpCallBack mCallBack;

    public OrgAndEmpListAdapter(Context ctx, ArrayList<HttpEntity> dataList, int mode) {
        mContext = ctx;
        mDataList = dataList;
        mMode = mode;
        // The callback comes from the context only when the context implements OrgAndEmpCallBack;
        // otherwise mCallBack stays null.
        if (ctx instanceof OrgAndEmpCallBack) {
            mCallBack = (OrgAndEmpCallBack) ctx;
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    public View getEmpView(final UserEmployeeEntity entity, View convertView) {
        final EmpViewHolder holder;
        StaffBean staffBean = entity.getStaffBean();
        // A null convertView means a new row: the employee layout is inflated and its child views
        // are cached in an EmpViewHolder tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new EmpViewHolder();
            convertView = View.inflate(mContext, R.layout.organize_emp_list_item, null);
            holder.empName = (TextView) convertView.findViewById(R.id.org_structure_name);
            holder.headerIcon = (CircleView) convertView.findViewById(R.id.user_header);
            holder.tvFriendStatus = (IconText) convertView.findViewById(R.id.friend_status);
            holder.duty = (TextView) convertView.findViewById(R.id.duty);
            holder.editIcon = (IconText) convertView.findViewById(R.id.edit_icon);
            convertView.setTag(holder);
        } else {
            holder = (EmpViewHolder) convertView.getTag();
        }
        holder.empName.setText(staffBean.getName());

        // The presence status is derived from the entity's presence list and drives both the
        // status icon text and the grayscale flag below.
        int onlineStatus = ContactStatus.getSomeonePresenceStatus(entity.getPresenceList());
        holder.tvFriendStatus.setText(ContactStatus.getIconTextByOnlineStatus(onlineStatus));
        // 离线时头像显示为灰色
        holder.headerIcon.setGrayscaleMode(onlineStatus == 8);
        holder.duty.setText(staffBean.getJob());

        // Both placeholders use portrait_default and are passed to PictureDisplayer as the default
        // and state drawables while the THUM120X120 portrait for portraitId is loaded.
        final Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
        final Drawable defaultStateDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
        String portraitId = staffBean.getPortraitId();

        PictureDisplayer.displayPortrait(holder.headerIcon, portraitId,
                "permanent", DownloaderConstant.PictureSize.THUM120X120,
                defaultDrawable, defaultStateDrawable, null);
        // 编辑模式
        if (mMode == 1) {
            holder.duty.setVisibility(View.GONE);
            holder.editIcon.setVisibility(View.VISIBLE);
            // The listener is rebound on every bind, so it captures the entity of the current row
            // rather than the row the view was first inflated for.
            holder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.editEmp(entity);
                }
            });
        } else {
            holder.duty.setVisibility(View.VISIBLE);
            holder.editIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entity; the entity is read from mDataList by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, VIEW_TYPE_ORG and VIEW_TYPE_EMP, so getItemViewType stays in the range 0..1
        // as ListView requires.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        HttpEntity entity = mDataList.get(position);
        if (entity instanceof UserOrganizeEntity) {
            return VIEW_TYPE_ORG;
        } else if (entity instanceof UserEmployeeEntity) {
            return VIEW_TYPE_EMP;
        } else {
            // Entities of any other type are counted as organization rows here, while getView
            // throws for them.
            return VIEW_TYPE_ORG;
        }
    }

    public View getOrgView(final UserOrganizeEntity entity, View convertView) {
        final OrgViewHolder holder;
        if (convertView == null) {
            holder = new OrgViewHolder();
            convertView = View.inflate(mContext, R.layout.organize_org_list_item, null);
            holder.orgStructureName = (TextView) convertView.findViewById(R.id.org_structure_name);
            convertView.setTag(holder);
        } else {
            // A recycled org row already holds its OrgViewHolder, so only the name text is reset.
            holder = (OrgViewHolder) convertView.getTag();
        }
        holder.orgStructureName.setText(entity.getOrgName());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HttpEntity entity = mDataList.get(position);
        View resultView;
        if (entity instanceof UserOrganizeEntity) {
            resultView = getOrgView((UserOrganizeEntity) entity, convertView);
        } else if (entity instanceof UserEmployeeEntity) {
            resultView = getEmpView((UserEmployeeEntity) entity, convertView);
        } else {
            // Only the two entity types are supported; any other entity in mDataList ends here
            // with a RuntimeException.
            throw new RuntimeException("NonSupport entity type:" + entity);
        }
        return resultView;
    }

    public interface OrgAndEmpCallBack {
        void editEmp(UserEmployeeEntity entity);
    }

    public class OrgViewHolder {
        public TextView orgStructureName;

        private OrgViewHolder() {}
    }

    public class EmpViewHolder {
        private TextView empName;
        private CircleView headerIcon;
        private IconText tvFriendStatus;
        private TextView duty;
        private IconText editIcon;

        private EmpViewHolder() {}
    }
}
