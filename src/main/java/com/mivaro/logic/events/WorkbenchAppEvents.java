/*
 * Defines events for the workbench app screens: recent-app changes, role and group lists, popular
 * and recommended apps, marks and to-do items. Each nested class implements IBaseEvent. Those with
 * payloads take them in the constructor and expose them as public fields plus getters that read
 * the same fields, with no copying or checks. Three events carry no data at all, so their type is
 * their only content. Each class prints itself as Name{...} for logging.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.model.ToDoBean;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppIntellectRecommendBean;
import com.mivaro.imengine.model.WorkbenchPopularBean;
import com.mivaro.imengine.model.WorkbenchRoleBean;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchAppEvents {
	
	/**
	 * 
	 * 添加或更新最近使用应用程序事件
	 * 
	 *
	 */
	public static class AddOrUpdateRecentAppEvent implements IBaseEvent {
		/**
		 * Carries no data; toString always yields AddOrUpdateRecentAppEvent{}.
		 */
		public AddOrUpdateRecentAppEvent() {
			super();
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder(
					"AddOrUpdateRecentAppEvent{");
			sb.append('}');
			return sb.toString();
		}
		
	}

	/**
	 * 移除最近使用应用程序事件
	 *
	 */
	public static class RemoveRecentAppEvent implements IBaseEvent {

		public RemoveRecentAppEvent() {
			super();
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("RemoveRecentAppEvent{");
			sb.append('}');
			return sb.toString();
		}

	}
	
	
	/**
	 * 
	 * 添加全部应用分组事件
	 *
	 */
	public static class AddAllGroupsEvent implements IBaseEvent {
		
		public List<WorkbenchAppBaseBean> apps;
		public String roleId;

		/**
		 * Pairs the list of base beans with a role id in one event, and neither is checked for
		 * null.
		 */
		public AddAllGroupsEvent(List<WorkbenchAppBaseBean> apps, String roleId) {
			super();
			this.apps = apps;
			this.roleId = roleId;
		}

		public List<WorkbenchAppBaseBean> getApps() {
			return apps;
		}

		public String getRoleId() {
			return roleId;
		}

		@Override
		public String toString() {
			// With an empty list and roleId "r1" this prints AddAllGroupsEvent{mApps=[],
			// mRoleId='r1'}.
			final StringBuilder sb = new StringBuilder("AddAllGroupsEvent{");
			sb.append("mApps=").append(apps);
			sb.append(", mRoleId='").append(roleId).append('\'');
			sb.append('}');
			return sb.toString();
		}
		
	}
	
	
	/**
	 * 添加全部应用中心分组事件
	 *
	 */
	public static class AddAllAppCenterGroupsEvent implements IBaseEvent {
		
		/**
		 * Same list type as AddAllGroupsEvent, but without a role id.
		 */
		public List<WorkbenchAppBaseBean> apps;

		public AddAllAppCenterGroupsEvent(List<WorkbenchAppBaseBean> apps) {
			super();
			this.apps = apps;
		}

		public List<WorkbenchAppBaseBean> getApps() {
			return apps;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder(
					"AddAllAppCenterGroupsEvent{");
			sb.append("mApps=").append(apps).append('\'');
			sb.append('}');
			return sb.toString();
		}
		
	}
	
	
	/**
	 * 添加全部角色事件
	 */
	public static class AddAllRolesEvent implements IBaseEvent {
		
		/**
		 * Requires an ArrayList rather than any List, unlike the group events above.
		 */
		public ArrayList<WorkbenchRoleBean> roles;

		public AddAllRolesEvent(ArrayList<WorkbenchRoleBean> roles) {
			super();
			this.roles = roles;
		}

		public ArrayList<WorkbenchRoleBean> getRoles() {
			return roles;
		}

		@Override
		public String toString() {
			return "AddAllRolesEvent{" +
					"mRoles=" + roles +
					'}';
		}
		
	}
	
	
	
	/**
	 * 更新红色标记事件
	 *
	 */
	public static class UpdateRedMarkEvent implements IBaseEvent {
		
		/**
		 * Carries a single app bean and no flag, so the event itself does not say whether a mark
		 * is set or cleared.
		 */
		public WorkbenchAppBean bean;

		public UpdateRedMarkEvent(WorkbenchAppBean bean) {
			super();
			this.bean = bean;
		}

		public WorkbenchAppBean getBean() {
			return bean;
		}

		@Override
		public String toString() {
			return "UpdateRedMarkEvent{" +
					"mBean=" + bean +
					'}';
		}
		
	}
	
	
	/**
	 * 
	 * 更新当前角色ID事件
	 *
	 */
	public static class UpdateCurrentRoleIdEvent implements IBaseEvent {

		/**
		 * Carries no role id field; only the event type is passed.
		 */
		public UpdateCurrentRoleIdEvent() {
			super();
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("UpdateCurrentRoleIdEvent{");
			sb.append('}');
			return sb.toString();
		}
		
	}
	
	/**
	 * 
	 * 添加全部热门应用事件
	 *
	 */
	public static class AddAllPopularEvent implements IBaseEvent {
		
		/**
		 * Stored as the caller's ArrayList, so the getter and the field expose the same mutable
		 * list.
		 */
		public ArrayList<WorkbenchPopularBean> populars;

		public AddAllPopularEvent(ArrayList<WorkbenchPopularBean> populars) {
			super();
			this.populars = populars;
		}

		public ArrayList<WorkbenchPopularBean> getPopulars() {
			return populars;
		}

		@Override
		public String toString() {
			return "AddAllPopularEvent{" +
					"mPopulars=" + populars +
					'}';
		}
		
	}
	
	
	/**
	 * 添加智能推荐列表事件
	 *
	 */
	public static class AddIntellectRecommendEvent implements IBaseEvent {
		
		/**
		 * Holds two separate lists, plain app beans and recommend beans; the class does not check
		 * that their sizes or orders match.
		 */
		public ArrayList<WorkbenchAppBean> apps;
		public ArrayList<WorkbenchAppIntellectRecommendBean> irApps;

		public AddIntellectRecommendEvent(ArrayList<WorkbenchAppBean> apps,
				ArrayList<WorkbenchAppIntellectRecommendBean> irApps) {
			super();
			this.apps = apps;
			this.irApps = irApps;
		}

		public ArrayList<WorkbenchAppBean> getApps() {
			return apps;
		}

		public ArrayList<WorkbenchAppIntellectRecommendBean> getIrApps() {
			return irApps;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder(
					"AddIntellectRecommendEvent{");
			// With two null lists this prints AddIntellectRecommendEvent{mApps=null,
			// mIrApps=null}.
			sb.append("mApps=").append(apps);
			sb.append(", mIrApps=").append(irApps);
			sb.append('}');
			return sb.toString();
		}
		
	}
	
	
	/**
	 * 工作台待办列表事件
	 *
	 */
	public static class AddToDoListEvent implements IBaseEvent {
		
		/**
		 * Stored as the caller's ArrayList; an empty list prints as mToDoList=[].
		 */
		public ArrayList<ToDoBean> toDoList;
		
		public AddToDoListEvent(ArrayList<ToDoBean> toDoList) {
			super();
			this.toDoList = toDoList;
		}

		public ArrayList<ToDoBean> getToDoList() {
			return toDoList;
		}

		@Override
		public String toString() {
			return "AddToDoListEvent{" +
					"mToDoList=" + toDoList +
					'}';
		}
		
	}
}
