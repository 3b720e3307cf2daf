/*
 * A LinearLayout that inflates the member-selection header into itself and reports its five
 * entries as events on one SelectHeaderClick listener. The entries are contacts, organization
 * contacts, friends, rooms and members from a room. The header is the click listener for every
 * entry and forwards each click by view id; until setOnItemClick is called, clicks are dropped.
 * Hosts choose which entries appear through the visibility setters. The organization entry starts
 * hidden when the logged-in account has no company code.
 */
package com.mivaro.snmessenger.memberselect;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.snmessenger.R;

/**
 * 选择成员的界面，有多种方案，此处提供了select头部作为封装
 * */
public class MemberSelectListHeader extends LinearLayout implements View.OnClickListener{

    private SelectHeaderClick mSelectHeaderClick;
    private View mSelectContacts;
    private View mSelectOrganization;
    private View mSelectFriendsView;
    private View mSelectRoomView;
    private View mSelectMemberFromRoomView;

    public MemberSelectListHeader(Context context) {
        // Delegates to the two-argument constructor, which does the inflation, so headers built in
        // code get the same children as ones declared in XML.
        this(context, null);
    }

    public MemberSelectListHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes this layout the parent of the header's children,
        // which initView then finds on itself.
        LayoutInflater.from(context).inflate(R.layout.activity_member_select_header, this ,true);
        initView();
    }

    public MemberSelectListHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.activity_member_select_header, this ,true);
        initView();
    }

    private void initView() {
        mSelectContacts = this.findViewById(R.id.select_contacts);
        mSelectContacts.setOnClickListener(this);

        mSelectOrganization = this.findViewById(R.id.select_organization_contacts);
        mSelectOrganization.setOnClickListener(this);

        mSelectFriendsView = this.findViewById(R.id.select_friends);
        mSelectFriendsView.setOnClickListener(this);

        mSelectRoomView = this.findViewById(R.id.select_room);
        mSelectRoomView.setOnClickListener(this);

        mSelectMemberFromRoomView = this.findViewById(R.id.select_members_from_room);
        mSelectMemberFromRoomView.setOnClickListener(this);

        // A null or empty company code hides the organization entry at creation.
        // setSelectOrganizationVisibility can still change it afterwards.
        if (TextUtils.isEmpty(LoginAccountManager.getAccount().getCompanyCode())) {
            setSelectOrganizationVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mSelectHeaderClick == null){
            return;
        }
        switch (v.getId()){
            case R.id.select_contacts:
                mSelectHeaderClick.onSelectContactsClick();
                break;
            case R.id.select_organization_contacts:
                mSelectHeaderClick.onSelectOrganizationClick();
                break;
            case R.id.select_friends:
                mSelectHeaderClick.onSelectFriendsClick();
                break;
            case R.id.select_room:
                mSelectHeaderClick.onSelectRoomClick();
                break;
            case R.id.select_members_from_room:
                mSelectHeaderClick.onSelectMembersFromRoomClick();
                break;
            default:
                break;
        }
    }

    public interface SelectHeaderClick{
        void onSelectContactsClick();
        void onSelectOrganizationClick();
        void onSelectFriendsClick();
        void onSelectRoomClick();
        void onSelectMembersFromRoomClick();
    }

    public void setOnItemClick(SelectHeaderClick mSelectHeaderClick) {
        this.mSelectHeaderClick = mSelectHeaderClick;
    }

    /**
     * Each visibility setter takes a View constant such as VISIBLE or GONE and applies it to one
     * entry. The entries are looked up once during construction, so these setters can be called
     * any time after that.
     */
    public void setSelectContactsVisibility(int visibility) {
        mSelectContacts.setVisibility(visibility);
    }

    public void setSelectFriendsVisibility(int visibility) {
        mSelectFriendsView.setVisibility(visibility);
    }

    public void setSelectFromGroupVisibility(int visibility) {
        mSelectMemberFromRoomView.setVisibility(visibility);
    }

    public void setSelectGroupVisibility(int visibility) {
        mSelectRoomView.setVisibility(visibility);
    }

    public void setSelectOrganizationVisibility(int visibility) {
        mSelectOrganization.setVisibility(visibility);
    }
}
