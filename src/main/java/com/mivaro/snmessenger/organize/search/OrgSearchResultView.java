/*
 * Shows organisation search results as an expandable list inside a LinearLayout inflated from its
 * own layout. setResult turns a SearchUserEntity into group titles and SearchUserData entries,
 * installs a new adapter and expands every group. Titles and data are built with the same
 * non-empty checks in the same order, users then departments, so index i of each refers to the
 * same group. Child clicks are routed by callback type: an OrgShowSearchCallBack opens the
 * employee's profile or expands the department, while an OrgSelectSearchCallBack receives the
 * chosen employee or department.
 */
package com.mivaro.snmessenger.organize.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.mivaro.imengine.entity.http.SearchUserEntity;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.search.SearchUserData;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;
import java.util.List;

public final class OrgSearchResultView extends LinearLayout {
    private ExpandableListView searchListView;
    private OrgSearchResultAdapter searchListAdapter;

    public OrgSearchResultView(Context context) {
        this(context, null);
    }

    public OrgSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the list view is a child of this layout by the time
        // init looks it up.
        LayoutInflater.from(context).inflate(R.layout.activity_organize_structure_search, this, true);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public OrgSearchResultView(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not passed on; this constructor behaves like the two-argument one.
        this(context, attrs);
    }

    private void init() {
        searchListView = (ExpandableListView) findViewById(R.id.data_list);
    }

    public void setResult(final Context context, SearchUserEntity entity, final OrgSearchCallBack callBack) {
        // A null result returns early and leaves the previous adapter and listener in place.
        if (entity == null) {
            return;
        }
        // Titles are added under the same conditions and in the same order as getSearchUserData
        // builds entries, keeping titles and data aligned.
        ArrayList<String> group = new ArrayList<String>();
        if (entity.getUserList() != null && !entity.getUserList().isEmpty()) {
            group.add(context.getString(R.string.contact));
        }
        if (entity.getOrgList() != null && !entity.getOrgList().isEmpty()) {
            group.add(context.getString(R.string.organizational_structure));
        }
        final List<SearchUserData> dataList = getSearchUserData(entity);

        // Each call replaces the adapter; the click listener set below captures this call's
        // dataList and callback.
        searchListAdapter = new OrgSearchResultAdapter(group, dataList, context,callBack);
        searchListView.setAdapter(searchListAdapter);
        // All groups start expanded, so every match is visible without tapping a header.
        int group_num=searchListAdapter.getGroupCount();
        for(int i=0;i<group_num;i++){
            searchListView.expandGroup(i);
        }

        searchListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                
                // Without a callback the click is left unhandled.
                if (callBack == null) {
                	return false;
                }
                SearchUserData searchUserData = dataList.get(groupPosition);
                // Type 1 entries come from the user list; any other type is cast as a department.
                if (searchUserData.getType() == 1) {
                	UserEmployeeEntity selectEmpEntity = (UserEmployeeEntity) searchUserData.getData().get(childPosition);
                	if(callBack instanceof OrgShowSearchCallBack){
                		String jid = selectEmpEntity.getStaffBean().getJid();
                		Jumper.jump2UserInfoActivity(context, jid);
                	}else if(callBack instanceof OrgSelectSearchCallBack){
                    	OrgSelectSearchCallBack selecter = (OrgSelectSearchCallBack) callBack;
						selecter.selectSearchEmp(selectEmpEntity);
                	}
                } else {
                	UserOrganizeEntity selectOrgEntity = (UserOrganizeEntity) searchUserData.getData().get(childPosition);
                	if(callBack instanceof OrgShowSearchCallBack){
                		OrgShowSearchCallBack expander = (OrgShowSearchCallBack) callBack;
                		expander.expandSearchOrg(selectOrgEntity);
                	}else if(callBack instanceof OrgSelectSearchCallBack){
                		OrgSelectSearchCallBack selecter = (OrgSelectSearchCallBack) callBack;
                		selecter.selectSearchOrg(selectOrgEntity);
                	}
                }
                
                // Returning false reports the click as unhandled, even after a callback has acted
                // on it.
                return false;
            }
        });
    }


    /**
     * User and department lists are copied into Object lists tagged 1 and 2, and empty or null
     * lists are skipped. For example, results with no users but two departments yield a single
     * type 2 entry at index 0, matching the single department title.
     */
    private List<SearchUserData> getSearchUserData(SearchUserEntity entity) {
        List<SearchUserData> dataList = new ArrayList<SearchUserData>();
        if (entity == null) {
            return dataList;
        }
        List<Object> list;
        if (entity.getUserList() != null && !entity.getUserList().isEmpty()) {
            list = new ArrayList<Object>();
            list.addAll(entity.getUserList());
            dataList.add(new SearchUserData(1, list));
        }
        if (entity.getOrgList() != null && !entity.getOrgList().isEmpty()) {
            list = new ArrayList<Object>();
            list.addAll(entity.getOrgList());
            dataList.add(new SearchUserData(2, list));
        }
        return dataList;
    }
}
