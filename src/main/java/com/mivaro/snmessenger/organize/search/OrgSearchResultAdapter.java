/*
 * Backs an expandable search result list in which group i pairs the title mGroup[i] with the
 * SearchUserData mData[i]. Each data entry carries a type: type 1 children are cast to employee
 * entities and type 2 children to department entities. getChildView reuses a cached ViewHolder and
 * fills it through initEmp or initOrg; initEmp also wires the locate, add-contact and message
 * buttons, sending locate requests to the OrgSearchCallBack, queuing an add-contact task, or
 * opening a chat screen. Group headers show the title, its child count, and an arrow that follows
 * the expansion state.
 */
package com.mivaro.snmessenger.organize.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddContactRunnable;
import com.mivaro.snmessenger.command.AddFrdHandler;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.search.SearchUserData;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索适配器
 */
public final class OrgSearchResultAdapter extends BaseExpandableListAdapter {
    /**
     * Parallel to mData: getGroupCount counts this list while getChildrenCount indexes mData, so
     * both must have the same length and order.
     */
    private List<String> mGroup;
    private List<SearchUserData> mData;
    private final Context mContext;
    private final OrgSearchCallBack mCallBack;

    /**
     * The lists passed in are stored as they are, not copied, so later changes by the caller show
     * up in the adapter.
     */
    public OrgSearchResultAdapter(List<String> data, List<SearchUserData> children, Context context, OrgSearchCallBack callBack) {
        mGroup = new ArrayList<String>();
        mData = new ArrayList<SearchUserData>();
        mData = children;
        mGroup = data;
        mContext = context;
        mCallBack = callBack;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions; with hasStableIds returning true they stay valid only while the lists
        // are unchanged.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition,int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The group's data entry, not the child, decides which filler runs.
        SearchUserData searchData = mData.get(groupPosition);
        ViewHolder viewHolder = null;
        // Inflates and looks up the views once; recycled rows get their holder back from the view
        // tag.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.organize_list_search_item, null);
            viewHolder.childName = (TextView) convertView.findViewById(R.id.emp_name);
            viewHolder.childImage = (CircleView) convertView.findViewById(R.id.user_header);
            viewHolder.empOrg = (TextView) convertView.findViewById(R.id.emp_text);
            viewHolder.tvPartner = (TextView) convertView.findViewById(R.id.partner_label);
            viewHolder.deptName = (TextView) convertView.findViewById(R.id.department_name);
            viewHolder.empLocate = (IconText) convertView.findViewById(R.id.location_org);
            viewHolder.empAdd = (IconText) convertView.findViewById(R.id.emp_add);
            viewHolder.empMsg = (IconText) convertView.findViewById(R.id.emp_send);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A type other than 1 or 2 leaves a recycled row showing whatever it held before.
        switch (searchData.getType()) {
        case 1:
            initEmp(viewHolder, (UserEmployeeEntity) searchData.getData().get(childPosition));
            break;

        case 2:
            initOrg(viewHolder, (UserOrganizeEntity) searchData.getData().get(childPosition));
            break;

        default:
            break;
        }

        return convertView;
    }

    /**
     * Every employee-only widget is hidden explicitly because a recycled row may come from an
     * employee entry with those widgets visible.
     */
    private void initOrg(ViewHolder viewHolder, final UserOrganizeEntity entity) {
        viewHolder.childName.setText(entity.getOrgName());
        viewHolder.childName.setSelected(true);
        viewHolder.childImage.setImageResource(R.drawable.portrait_structure);

        viewHolder.empOrg.setVisibility(View.GONE);
        viewHolder.tvPartner.setVisibility(View.GONE);
        viewHolder.empLocate.setVisibility(View.GONE);
        viewHolder.empAdd.setVisibility(View.GONE);
        viewHolder.empMsg.setVisibility(View.GONE);
        viewHolder.deptName.setVisibility(View.GONE);
    }

    private void initEmp(ViewHolder viewHolder, UserEmployeeEntity entity) {

        final StaffBean staffBean = entity.getStaffBean();
        // The locate button is hidden for the special contact whose jid equals
        // SpecialContacts.BEAN_JID_NODE and shown for everyone else.
        if(TextUtils.equals(SpecialContacts.BEAN_JID_NODE, staffBean.getJid())){
        	viewHolder.empLocate.setVisibility(View.GONE);
        }else{
        	viewHolder.empLocate.setVisibility(View.VISIBLE);
        }
        viewHolder.empAdd.setVisibility(View.VISIBLE);
        viewHolder.empMsg.setVisibility(View.VISIBLE);

        viewHolder.childName.setText(staffBean.getName());
        // Job and department lines are hidden when empty so no blank row remains, and are set
        // visible again because recycled rows may have hidden them.
        if (TextUtils.isEmpty(staffBean.getJob())) {
            viewHolder.empOrg.setVisibility(View.GONE);
        } else {
            viewHolder.empOrg.setText(staffBean.getJob());
            viewHolder.empOrg.setVisibility(View.VISIBLE);
        }

        String departmentName = StaffUtils.getDisplayDepartment(staffBean);
        if (TextUtils.isEmpty(departmentName)) {
            viewHolder.deptName.setVisibility(View.GONE);
        } else {
            viewHolder.deptName.setText(departmentName);
            viewHolder.deptName.setVisibility(View.VISIBLE);
        }

        viewHolder.childName.setSelected(true);
        // With a portrait id the picture is loaded at 120x120, using the default portrait both
        // while loading and on error; without an id the default is set directly.
        if (!TextUtils.isEmpty(staffBean.getPortraitId())) {
            Drawable defDraw = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDraw = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(viewHolder.childImage, staffBean.getPortraitId(), "permanent",
            		DownloaderConstant.PictureSize.THUM120X120, defDraw, errorDraw, null);
        } else {
            viewHolder.childImage.setImageResource(R.drawable.portrait_default);
        }

        // Locating needs a callback: it clears the search widget first, then asks for the employee
        // to be located by jid with type "EMP".
        viewHolder.empLocate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.getContext();
                if (mCallBack != null) {
                    mCallBack.clearSearchWidget();
                    mCallBack.executeLocateTask(staffBean.getJid(), "EMP");
                }
            }
        });

        // The partner label is reset, then one branch decides. An empty jid hides add and message;
        // an existing contact hides add but keeps message; one's own jid hides add; anyone else
        // gets both. Where the label is set, it shows only when StaffUtils.notPartner returns
        // false.
        viewHolder.tvPartner.setVisibility(View.GONE);
        if (TextUtils.isEmpty(staffBean.getJid())) { // 该数据返回的jid为空，将不允许在本地操作
            viewHolder.empAdd.setVisibility(View.GONE);
            viewHolder.empMsg.setVisibility(View.GONE);
        } else if (ContactStorage.staffExist(staffBean.getJid())) { // 若已经是好友，则不需要添加按钮
            if (!StaffUtils.notPartner(staffBean)) {
                viewHolder.tvPartner.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvPartner.setVisibility(View.GONE);
            }

            viewHolder.empAdd.setVisibility(View.GONE);

            viewHolder.empMsg.setVisibility(View.VISIBLE);
        } else if (ProtocolUtils.isMyJid(staffBean.getJid())) {
            viewHolder.empAdd.setVisibility(View.GONE);
            viewHolder.empMsg.setVisibility(View.VISIBLE);
        } else {
            if (!StaffUtils.notPartner(staffBean)) {
                viewHolder.tvPartner.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvPartner.setVisibility(View.GONE);
            }
            viewHolder.empAdd.setVisibility(View.VISIBLE);
            viewHolder.empMsg.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind and capture this row's staffBean, so a recycled row
        // never acts on the person it showed before.
        viewHolder.empAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The add request runs on the thread pool with a fresh AddFrdHandler each time and
                // no extra message.
                ThreadPoolManager.execute(new AddContactRunnable(new AddFrdHandler(), staffBean.getJid(), null));
            }
        });

        viewHolder.empMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (mContext == null) {
                    return;
                }

                // The session id is derived from the jid; when the name is empty the jid is used
                // as the session title instead.
                String jid = staffBean.getJid();
                String sessionId = ProtocolUtils.getSessionIdByJid(jid);


                String name = staffBean.getName();
                name = TextUtils.isEmpty(name) ? staffBean.getJid() : name;

                Intent intent = new Intent();
                // NEW_TASK lets startActivity work even when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, SessionActivity.class);
                intent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, true);
                intent.putExtra(EventUtils.EXTRA_SESSION_NAME, name);
                intent.putExtra("sid", sessionId);
                intent.putExtra(EventUtils.EXTRA_JID, staffBean.getJid());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).getData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_group_item, null);
            viewHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            viewHolder.arrow = (IconText) convertView.findViewById(R.id.contact_group_arrow);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The header appends the child count, so a title with three matches reads title(3).
        viewHolder.groupName.setText(mGroup.get(groupPosition) + "(" + getChildrenCount(groupPosition) + ")");
        // The arrow glyph follows expansion: down when open, right when collapsed.
        if (isExpanded) {
            viewHolder.arrow.setText(R.string.ttf_arrows3_down);
        } else {
            viewHolder.arrow.setText(R.string.ttf_arrows3_right);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Shared by both row kinds: group rows fill only groupName and arrow, while child rows fill
     * the remaining fields.
     */
    public class ViewHolder{
        public TextView groupName;
        public IconText arrow;
        public TextView childName;
        public CircleView childImage;
        public TextView empOrg;
        public TextView deptName;

        /**
         * 合作伙伴标签
         */
        public TextView tvPartner;
        public IconText empLocate;
        public IconText empAdd;
        public IconText empMsg;

        private ViewHolder() {}
    }

}
