/*
 * A LinearLayout that inflates the organization search layout and fills its ExpandableListView
 * from a pair of result lists. setResult turns those lists into matching group labels and child
 * lists, drops the empty ones, installs a new OstSearchResultAdapter and expands every group.
 * Child clicks open a user profile, an employee info screen or a branch of the organization tree.
 */
package com.mivaro.snmessenger.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.organize.OrganizationActivity;
import com.mivaro.snmessenger.search.Entitys.OstEntity;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;
import java.util.List;

public final class OstSearchResultView extends LinearLayout {

    private ExpandableListView searchListView;
    private OstSearchResultAdapter searchListAdapter;

    public OstSearchResultView(final Context context) {
        this(context, null);
    }

    public OstSearchResultView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.acitivity_organize_structure_search, this,
                true);
        init();
    }
    
    /**
     * defStyle is ignored; this constructor just delegates to the two-argument one.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public OstSearchResultView(final Context context, 
                               final AttributeSet attrs,
                               final int defStyle) {
        this(context, attrs);
    }
    
    private void init() {
        searchListView = (ExpandableListView) findViewById(R.id.data_list);
    }
    
    /**
     * Expects dataList to hold at least two entries: index 0 for contacts and index 1 for
     * organization results. It removes empty entries from the caller's list itself, and the click
     * listener later reads that same pruned list.
     */
    public void setResult(final Context context, final List<List<OstEntity>> dataList) {
        ArrayList<String> group = new ArrayList<String>();

        if (dataList.get(0) != null && !dataList.get(0).isEmpty()) {
            group.add(context.getString(R.string.tab_contacts));
        }

        if (dataList.get(1) != null && !dataList.get(1).isEmpty()) {
            group.add(context.getString(R.string.organization_structure_tree));
        }

        // Index 1 is removed before index 0 so that the first removal does not shift the second.
        // Example: with no contacts and 3 org results, group holds only the org label, index 1
        // stays and index 0 is removed, leaving [orgs], which matches group.
        if (dataList.get(1) == null || dataList.get(1).isEmpty())
            dataList.remove(1);

        if (dataList.get(0) == null || dataList.get(0).isEmpty())
            dataList.remove(0);

        searchListAdapter = new OstSearchResultAdapter(group, dataList, context);
        searchListView.setAdapter(searchListAdapter);
        // Expands every group so that all results show without a tap.
        int size = searchListAdapter.getGroupCount();
        for (int i = 0; i < size; i++) {
            searchListView.expandGroup(i);
        }
        
        searchListView.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(final ExpandableListView parent, final View v,
                    final int groupPosition, final int childPosition, final long id) {
                // groupPosition indexes the pruned dataList, which matches the adapter's groups.
                OstEntity se = dataList.get(groupPosition).get(childPosition);
                if (se.type == OstEntity.TYPE_EMP) {
                    String fJid = se.emp.uid;
                    // An employee without a uid cannot be looked up by jid, so its info screen is
                    // built from the entity itself.
                    if (TextUtils.isEmpty(fJid)) {
                        SearchUtils.jump2EmployeeInfoActivity(context, se.emp);
                    } else {
                        Jumper.jump2UserInfoActivity(context, fJid);
                    }
                } else if (se.type == OstEntity.TYPE_ORG) {
                    // Org rows act only inside OrganizationActivity, where they expand that org by
                    // id and display name.
                    if (context instanceof OrganizationActivity) {
                        ((OrganizationActivity) context).expandOrg(se.org.id, se.org.orgName);
                    }
                }
                // Returning false reports the click as unhandled, so the list's default
                // child-click handling still runs.
                return false;
            }
        });
    }
}
