/*
 * Backs the two-level organization search list. Each group is a label string, and its children are
 * the OstEntity rows at the same index in data, so the two lists must match in size and order.
 * Group rows show the label, the child count and an arrow glyph that follows the expanded state.
 * Child rows use one layout for both kinds of entity: initOrg and initEmp each set every
 * visibility they depend on, so a recycled row keeps nothing from the other kind. Employee rows
 * also wire the locate, add-friend and send-message actions.
 */
package com.mivaro.snmessenger.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddFriendRunnable;
import com.mivaro.snmessenger.command.AddFrdHandler;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.organize.OrganizationActivity;
import com.mivaro.snmessenger.search.Entitys.Employee;
import com.mivaro.snmessenger.search.Entitys.Organize;
import com.mivaro.snmessenger.search.Entitys.OstEntity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class OstSearchResultAdapter extends BaseExpandableListAdapter {
    private List<String> group = new ArrayList<String>();

    /**
     * The initial empty list is replaced by the constructor argument; group and data are used as
     * passed, not copied here.
     */
    private List<List<OstEntity>> data = new ArrayList<List<OstEntity>>(2);

    /**
     * Held weakly, so the adapter does not keep the context alive; the send-message listener
     * checks get() for null before using it.
     */
    private final WeakReference<Context> mContext;

    public OstSearchResultAdapter(final List<String> group, final List<List<OstEntity>> data,
            final Context context) {
        super();
        this.data = data;
        this.group = group;
        this.mContext = new WeakReference<Context>(context);
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Indexes data by group position, which relies on data having one child list per entry in
        // group.
        return data.get(groupPosition).size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return data.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions: group i has id i, and child j has id j in every group.
     */
    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
            View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Standard holder reuse: inflate and look up views once, then read them back from the tag
        // when the row is recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.search_result_group_item,
                    null);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            holder.arrow = (IconText) convertView.findViewById(R.id.contact_group_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Shows the label followed by the number of children, for example a label with three
        // children gets "(3)" appended.
        holder.groupName.setText(group.get(groupPosition) + "(" + getChildrenCount(groupPosition) 
                + ")");
        if (isExpanded) {
            holder.arrow.setText(R.string.ttf_arrows3_down);
        } else {
            holder.arrow.setText(R.string.ttf_arrows3_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
            View convertView, final ViewGroup parent) {
        // The entity is read before the holder is chosen, and its type decides which init method
        // redraws the shared row layout.
        final OstEntity se = data.get(groupPosition).get(childPosition);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext.get(), R.layout.organize_list_search_item, null);
            holder.childName = (TextView) convertView.findViewById(R.id.emp_name);
            holder.childImage = (CircleView) convertView.findViewById(R.id.user_header);
            holder.empOrg = (TextView) convertView.findViewById(R.id.emp_text);
            holder.deptName = (TextView) convertView.findViewById(R.id.department_name);
            holder.empLocate = (IconText) convertView.findViewById(R.id.location_org);
            holder.empAdd = (IconText) convertView.findViewById(R.id.emp_add);
            holder.empMsg = (IconText) convertView.findViewById(R.id.emp_send);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (se.type) {
            case OstEntity.TYPE_ORG:
                initOrg(holder, se.org);
                break;
            case OstEntity.TYPE_EMP:
                initEmp(holder, se.emp);
                break;
            // An entity of another type leaves the recycled row as it was drawn last.
            default:
                break;
        }
        return convertView;
    }

    private void initEmp(final ViewHolder holder, final Employee emp) {
        holder.empOrg.setVisibility(View.VISIBLE);
        // The locate action is hidden only for the SpecialContacts.BEAN_JID_NODE entry; every
        // other employee can be located in the tree.
        if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, emp.uid)) {
            holder.empLocate.setVisibility(View.GONE);
        } else {
            holder.empLocate.setVisibility(View.VISIBLE);
        }
        holder.empAdd.setVisibility(View.VISIBLE);
        holder.empMsg.setVisibility(View.VISIBLE);
        holder.childName.setText(emp.userName);
        // An empty duty keeps the line visible but blank, whereas an empty department hides its
        // line entirely.
        holder.empOrg.setText(TextUtils.isEmpty(emp.duty) ? "" : emp.duty);
        if (TextUtils.isEmpty(emp.deptName)) {
            holder.deptName.setVisibility(View.GONE);
        } else {
            holder.deptName.setText(emp.deptName);
            holder.deptName.setVisibility(View.VISIBLE);
        }
        holder.childName.setSelected(true);
        
        // Downloads the 120x120 thumbnail when a photo name exists and uses the default portrait
        // while it loads and if it fails. A row with no photo gets the default directly, so a
        // recycled row does not keep another person's picture.
        if (!TextUtils.isEmpty(emp.getPhoto())) {
            Drawable loadingDrawable = mContext.get().getResources()
                    .getDrawable(R.drawable.portrait_default);
            Drawable failedDrawable = mContext.get().getResources()
                    .getDrawable(R.drawable.portrait_default);
            DownloadManager.displayPortrait(holder.childImage, emp.getPhoto(),
                    "permanent", DownloadManager.PictureSize.THUM120X120,
                    loadingDrawable, failedDrawable, null);
        } else {
            holder.childImage.setImageResource(R.drawable.portrait_default);
        }
        // Uses the clicked view's own context and acts only inside OrganizationActivity: it clears
        // the search widget, then locates this uid as an "EMP" node.
        holder.empLocate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                Context context = v.getContext();
                if (context instanceof OrganizationActivity) {
                    ((OrganizationActivity) context).clearSearchWidget();
                    ((OrganizationActivity) context).executeLocateTask(emp.uid, "EMP");
                }
            }
        });
        // 查看联系人状态
        if (TextUtils.isEmpty(emp.uid)) {
            holder.empAdd.setVisibility(View.GONE);
            holder.empMsg.setVisibility(View.GONE);
        } else if (ContactUtils.staffExsist(emp.uid)) { // 是否已添加成好友
            holder.empAdd.setVisibility(View.GONE);
            holder.empMsg.setVisibility(View.VISIBLE);
        } else if (ProtocolUtils.isMyJid(emp.uid)) {    // 是否为自己
            holder.empAdd.setVisibility(View.GONE);
            holder.empMsg.setVisibility(View.VISIBLE);
        } else {
            holder.empAdd.setVisibility(View.VISIBLE);
            holder.empMsg.setVisibility(View.VISIBLE);
        }
        // Sends the friend request off the UI thread through ThreadPoolManager, with a new
        // AddFrdHandler for each click.
        holder.empAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AddFriendRunnable addFrd = new AddFriendRunnable(new AddFrdHandler(), emp.uid,
                        emp.userName);
                ThreadPoolManager.execute(addFrd);
                
            }
        });
        holder.empMsg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The weak reference can be cleared, so nothing is started when the context is
                // gone.
                Context activity = mContext.get();
                if (activity != null) {
                    String mSessionId = ProtocolUtils.getSessionIdByJid(emp.uid);
                    String name = emp.userName;
                    // Falls back to the uid as the session title when the employee has no user
                    // name.
                    if (TextUtils.isEmpty(name)) {
                        name = emp.uid;
                    }
                    
                    Intent mIntent = new Intent();
                    // NEW_TASK lets startActivity work even when the held context is not an
                    // Activity.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    mIntent.setClass(activity, SessionActivity.class);
                    mIntent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", name);
                    mIntent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", mSessionId);
                    mIntent.putExtra("com.mivaro.IM.extra.JID", emp.uid);
                    activity.startActivity(mIntent);
                }
            }
        });
    }

    /**
     * Shows orgName with the structure icon and hides every employee-only view, so a row recycled
     * from an employee shows no leftover actions or texts.
     */
    private void initOrg(final ViewHolder holder, final Organize org) {
        holder.childName.setText(org.orgName);
        holder.childName.setSelected(true);
        holder.childImage.setImageResource(R.drawable.portrait_structure);
        holder.empOrg.setVisibility(View.GONE);
        holder.empLocate.setVisibility(View.GONE);
        holder.empAdd.setVisibility(View.GONE);
        holder.empMsg.setVisibility(View.GONE);
        holder.deptName.setVisibility(View.GONE);
    }

    /**
     * Shared by group and child rows; each row kind fills only the fields its own layout has, and
     * the others stay null.
     */
    private class ViewHolder {
        public IconText arrow;
        
        public TextView childName;
        
        public TextView groupName;
        
        public CircleView childImage;
        
        public TextView empOrg;
        
        public TextView deptName;
        
        public IconText empLocate;
        
        public IconText empAdd;
        
        public IconText empMsg;
    }
}
