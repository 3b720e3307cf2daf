/*
 * Builds the block of entry rows shown above the contacts list. It inflates one of two layouts
 * depending on whether the build targets the PDE server type, then finds each entry view and
 * decides its visibility and click handling from feature flags, the server type and the logged-in
 * account's company code. Each click handler reports a click-event code to LogReportingManager and
 * starts the matching activity from the clicked view's context. setMode can later hide more
 * entries, but it only ever hides.
 */
package com.mivaro.snmessenger.contacts;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.agent.ChannelListActivity;
import com.mivaro.snmessenger.company.SearchCompanyActivity;
import com.mivaro.snmessenger.contacts.activity.MyFriendActivity;
import com.mivaro.snmessenger.organize.OrganizationActivity;
import com.mivaro.snmessenger.servicenumber.ServiceNumberListActivity;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamActivity;

/**
 * 通讯录下面的列表head
 *
 */
public final class ContactsListHeadPart extends LinearLayout {
	// 好友
	private View mFriendLayout;
	// 公开号
	private RelativeLayout mLayoutNotice;
	// 机构结构树
	private RelativeLayout mLayoutOrgStruct;
	// 查询企业
	private RelativeLayout mLayoutSearchCompany;
	// 虚拟团队
	private RelativeLayout mLayoutVirtualTeam;
	// 客服（内部的代理企业聊天的客服）
	private RelativeLayout mLayoutAgent;
	// 讨论组
    private RelativeLayout mLayoutDiscussionGroup;

	public ContactsListHeadPart(Context context) {
		this(context, null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ContactsListHeadPart(Context context, AttributeSet attrs,
			int defStyleAttr) {
		// Routes through the two-argument constructor so inflation and init() run along one shared
		// path; defStyleAttr is not passed on to the superclass.
		this(context, attrs);
	}

	public ContactsListHeadPart(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
			// Attaching to this view makes the inflated rows children of this LinearLayout, which
			// is what lets init() find them with findViewById; each layout must hold the ids that
			// init() dereferences for its server type, or the setters there fail.
			LayoutInflater.from(context).inflate(
					R.layout.contact_list_head_part_pde, this, true);
		} else {
			LayoutInflater.from(context).inflate(R.layout.contact_list_head_part, this,
				true);
		}
		init();
	}

	private void init() {
		mLayoutNotice = (RelativeLayout) findViewById(R.id.notice_message);

		// The service-number row depends only on the ISERV feature flag, and the flag is read once
		// here, so a later change takes effect only when a new header is built.
		if (FunctionManager.isFunctionEnabled("ISERV")) {
			mLayoutNotice.setVisibility(View.VISIBLE);
			OnClickListener noticeListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogReportingManager.getInstance().setCustomClickEvent("7_2_7");
					Context context = v.getContext();
					Intent intent = new Intent();
					intent.setClass(context, ServiceNumberListActivity.class);
					context.startActivity(intent);
				}
			};
			mLayoutNotice.setOnClickListener(noticeListener);
		} else {
			mLayoutNotice.setVisibility(View.GONE);
		}

		mLayoutVirtualTeam = (RelativeLayout) findViewById(R.id.virtual_team);
		// Shown only for accounts with a non-empty company code outside PDE builds; in every other
		// case its visibility is never set, so it keeps whatever the inflated layout declares.
		if (!TextUtils.isEmpty(LoginAccountManager.getAccount()
				.getCompanyCode())) {
			if (BuildProperties.SERVER_TYPE != BuildProperties.ServerType.PDE) {
				mLayoutVirtualTeam.setVisibility(View.VISIBLE);
				OnClickListener virtualTeamListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						LogReportingManager.getInstance().setCustomClickEvent(
								"7_2_5");
						Context context = v.getContext();
						Intent intent = new Intent();
						intent.setClass(context, VirtualTeamActivity.class);
						context.startActivity(intent);
					}
				};
				mLayoutVirtualTeam.setOnClickListener(virtualTeamListener);
			}
		}

		mLayoutDiscussionGroup = (RelativeLayout) findViewById(R.id.discussion_group);
		mLayoutDiscussionGroup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogReportingManager.getInstance().setCustomClickEvent("7_2_2");
				Context context = v.getContext();
				Intent intent = new Intent();
				intent.setClass(context, RoomListActivity.class);
				context.startActivity(intent);
			}
		});
		
		mLayoutOrgStruct = (RelativeLayout) findViewById(R.id.organization_structure_tree);
		mLayoutOrgStruct.setVisibility(View.VISIBLE);
		OnClickListener organizeListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogReportingManager.getInstance().setCustomClickEvent("7_2_3");
				// Login state is checked at click time rather than in init(), so the row stays
				// visible and instead shows a centred toast, built with the application context,
				// when the session is not logged in.
				if (SnApp.getApplication().isLoginOK()) {// 登录成功
					Context context = v.getContext();
					Intent intent = new Intent();
					intent.setClass(context, OrganizationActivity.class);
					context.startActivity(intent);
				} else {
					Toast toast = Toast.makeText(SnApp.getAppContext(),
							R.string.you_need_login, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		};
		mLayoutOrgStruct.setOnClickListener(organizeListener);

		mLayoutAgent = (RelativeLayout) findViewById(R.id.layout_agent);
		// Needs both the ISERV flag and a non-PDE build; if either fails the row is hidden.
		if (FunctionManager.isFunctionEnabled("ISERV")
				&& BuildProperties.SERVER_TYPE != BuildProperties.ServerType.PDE) {
			mLayoutAgent.setVisibility(View.VISIBLE);
			OnClickListener layoutAgentListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogReportingManager.getInstance().setCustomClickEvent(
							"7_2_6");
					Context context = v.getContext();
					Intent intent = new Intent();
					intent.setClass(context, ChannelListActivity.class);
					context.startActivity(intent);
				}
			};
			mLayoutAgent.setOnClickListener(layoutAgentListener);
		} else {
			mLayoutAgent.setVisibility(View.GONE);
		}

		mFriendLayout = findViewById(R.id.layout_friend);
		OnClickListener friendsListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogReportingManager.getInstance().setCustomClickEvent("7_2_1");
				Context context = v.getContext();
				Intent intent = new Intent();
				intent.setClass(context, MyFriendActivity.class);
				context.startActivity(intent);
			}
		};
		mFriendLayout.setOnClickListener(friendsListener);

		mLayoutSearchCompany = (RelativeLayout) findViewById(R.id.search_company);
		OnClickListener companyListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogReportingManager.getInstance().setCustomClickEvent("7_2_4");
				Context context = v.getContext();
				Intent intent = new Intent();
				intent.setClass(context, SearchCompanyActivity.class);
				context.startActivity(intent);
			}
		};
		mLayoutSearchCompany.setOnClickListener(companyListener);

		// Runs after the listeners are attached, so on PDE the friend and company-search rows
		// still carry handlers but are GONE and cannot be clicked.
		if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
			mFriendLayout.setVisibility(View.GONE);
			mLayoutSearchCompany.setVisibility(View.GONE);
		}
	}

	/**
	 * The list's mode: in the picking mode (2) only the ways to people stay (friends, organisation,
	 * groups); the service numbers, agents and company search, which lead away from picking, are
	 * hidden. Other modes (10: the contacts tab) keep the entries as init() set them.
	 */
	public void setMode(int mode) {
		// Mode 2 only hides; calling setMode again with another value does not restore these three
		// rows.
		if (mode == 2) {
			mLayoutNotice.setVisibility(View.GONE);
			mLayoutAgent.setVisibility(View.GONE);
			mLayoutSearchCompany.setVisibility(View.GONE);
		}
	}
}
