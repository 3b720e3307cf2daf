/*
 * Builds the rows of the app list screen from a tree of app groups and apps, sends a tapped row to
 * the matching screen, parses app entries from JSON, and works out the red "new" marks.
 * createLayoutAndRefresh walks the top-level groups and appends views to the given LinearLayout:
 * for each non-empty group, a divider, one inflated row per child, a closing divider and a spacer.
 * Each row gets a click listener built from the context and its bean. The click handlers clear a
 * bean's red mark and store it through AppUtils after starting the screen. setRedMarkOfAppGroup
 * sets the marks by comparing freshly loaded children against the app beans already stored.
 */
package com.mivaro.snmessenger.apps;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.AppNotifyEntity;
import com.mivaro.imengine.model.AppBaseBean;
import com.mivaro.imengine.model.AppBean;
import com.mivaro.imengine.model.AppGroupBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.AppUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetMyAppRunnable;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.filemanager.SNCloudFileManagerActivity;
import com.mivaro.snmessenger.friendcircle.DynamicManager;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicMainActivity;
import com.mivaro.snmessenger.friends.AppGroupSecondaryActivity;
import com.mivaro.snmessenger.setting.BrowserActivity;
import com.mivaro.snmessenger.setting.CloudKeyActivity;
import com.mivaro.snmessenger.setting.FavoritesActivity;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTools {
    private final static String TAG = AppTools.class.getSimpleName();
    /**
     * Codes of the built-in apps; onAppBeanItemClick opens a dedicated screen for each of them
     * when the app has no usable mobile URL.
     */
    public static final String DYNAMIC_GROUP_ID = "iapp100";
    public static final String TOPIC_GROUP_ID = "iapp101";
    public static final String CLOUD_PAN_GROUP_ID = "iapp102";
    public static final String FAVORITES_GROUP_ID = "iapp103";

    /**
     * True only for a non-empty code equal to one of the four constants, so null and "" give
     * false.
     */
    public static boolean isStationaryApp(String appCode) {
        return !TextUtils.isEmpty(appCode) && (TextUtils.equals(DYNAMIC_GROUP_ID, appCode) || TextUtils.equals(TOPIC_GROUP_ID, appCode)
                || TextUtils.equals(CLOUD_PAN_GROUP_ID, appCode) || TextUtils.equals(FAVORITES_GROUP_ID, appCode));
    }

    /**
     * Shows the count only when it is non-zero and never hides the view, so the caller must hide
     * it first, as setView does.
     */
    public static void setNotifyNum(TextView tv) {
        int num = DynamicManager.getNotifyNum();
        if (num != 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(num));
        }
    }

    /**
     * Only AppGroupBean entries at the top level are drawn, and plain apps there are skipped;
     * existing children of mApps are not removed, so new views are appended after them.
     */
    public static void createLayoutAndRefresh(List<AppBaseBean> mGroupList, Context mContext, LinearLayout mApps) {
        for (AppBaseBean bean : mGroupList) {
            if (bean instanceof AppGroupBean) {
                AppGroupBean appGroupBean = (AppGroupBean) bean;
                createLayout(appGroupBean, mContext, mApps);
            }
        }
    }

    /**
     * A group whose children are null or empty adds nothing, not even dividers. Example: three
     * children, one of which is an empty nested group, give a divider, two rows, a divider and a
     * spacer.
     */
    private static void createLayout(AppGroupBean appGroupBean, Context mContext, LinearLayout mApps) {
        List<AppBaseBean> childList = appGroupBean.getChildren();
        if (childList != null) {
            int childSize = childList.size();
            if (childSize != 0) {
                createLineView(mApps, mContext);
                for (int i = 0; i < childSize; i++) {
                    AppBaseBean base = childList.get(i);

                    if (base instanceof AppGroupBean) {
                        AppGroupBean temp = (AppGroupBean) base;
                        if (temp.getChildren() != null) {
                            int size = temp.getChildren().size();
                            if (size != 0) {
                                View childView = createChildView(mContext);
                                mApps.addView(childView);
                                // The index passed is the child's position in childList, not the
                                // number of rows added, so if the first child is a skipped empty
                                // group, the next row gets 1 and shows its cut line.
                                setView(childView, base, i, mContext);
                            }
                        }
                    } else {
                        View childView = createChildView(mContext);
                        mApps.addView(childView);
                        setView(childView, base, i, mContext);
                    }
                }
                createLineView(mApps, mContext);
                createGrayView(mApps, mContext);
            }
        }
    }

    private static void createLineView(ViewGroup root, Context mContext) {
        // Divider 2 pixels tall, since LayoutParams sizes are in pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        View line = new View(mContext);
        line.setBackgroundColor(mContext.getResources()
                .getColor(R.color.session_gray));
        line.setLayoutParams(params);
        root.addView(line);
    }

    private static void createGrayView(ViewGroup root, Context mContext) {
        // Transparent 40-pixel spacer that separates one group's block from the next.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40);
        View gray = new View(mContext);
        gray.setLayoutParams(params);
        root.addView(gray);
    }

    private static View createChildView(Context mContext) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Inflated without a parent, so the layout params have to be set by hand on the next line.
        View childView = LayoutInflater.from(mContext).inflate(R.layout.app_group_item, null);
        childView.setLayoutParams(params1);
        return childView;
    }

    private static void setView(View childView, AppBaseBean appBaseBean, int position, Context mContext) {
        CircleView itemIcon = (CircleView) childView.findViewById(R.id.item_header);
        TextView name = (TextView) childView.findViewById(R.id.item_name);
        IconText iconText = (IconText) childView.findViewById(R.id.arrow);
        View cutLine = childView.findViewById(R.id.cut_line);
        TextView notifyNum = (TextView) childView.findViewById(R.id.notify_num);
        // Hidden up front because setNotifyNum can only turn it visible.
        notifyNum.setVisibility(View.GONE);
        ImageView imgRedmark = (ImageView)childView.findViewById(R.id.img_red_mark);
        // The first row of a group hides its cut line, since createLineView already draws the
        // divider above it.
        if (position == 0) {
            cutLine.setVisibility(View.GONE);
        } else {
            cutLine.setVisibility(View.VISIBLE);
        }
        setIcon(itemIcon, appBaseBean.getIcon());
        name.setText(appBaseBean.getName());
        imgRedmark.setVisibility(appBaseBean.isRedMark() ? View.VISIBLE : View.GONE);
        // Groups show the arrow. Any other child is cast to AppBean, so every non-group child must
        // be an AppBean or the cast throws.
        if (appBaseBean instanceof AppGroupBean) {
            iconText.setVisibility(View.VISIBLE);
        } else {
            AppBean appBean = (AppBean) appBaseBean;
            String appCode = appBean.getAppCode();
            // Only the dynamic app shows the notification count.
            if (TextUtils.equals(DYNAMIC_GROUP_ID, appCode)) {
                setNotifyNum(notifyNum);
            }
            iconText.setVisibility(View.GONE);
        }
        childView.setOnClickListener(new AppItemClickListener(mContext, appBaseBean));
    }

    /**
     * A non-empty source is loaded through DownloadManager as a 120x120 thumbnail, with the
     * default portrait as both placeholder and error image; a null or empty source sets the
     * default portrait directly.
     */
    public static void setIcon(CircleView itemIcon, String res) {
        if (!TextUtils.isEmpty(res)) {
            Drawable defaultDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            Drawable defaultErroDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            DownloadManager.displayPortrait(itemIcon, res, "permanent", DownloadManager.PictureSize.THUM120X120, defaultDrawable, defaultErroDrawable, null);
        } else {
            itemIcon.setImageResource(R.drawable.portrait_default);
        }
    }

    /**
     * Acts only on a marked bean: it clears the flag on the in-memory bean first, so the row
     * matches the stored value, then stores it.
     */
    private static void updateRedMarkToDb(AppBaseBean appBaseBean) {
        if (appBaseBean.isRedMark()) {
            List<AppBaseBean> appBeanList = new ArrayList<>();
            appBaseBean.setRedMark(false);
            appBeanList.add(appBaseBean);
            AppUtils.updateRedMark(appBaseBean);
        }
    }

    /**
     * Opens the second-level screen for this group's id, then clears the group's red mark.
     */
    public static void onAppGroupBeanItemClick(Context context, AppGroupBean group) {
        Intent intent = new Intent(context, AppGroupSecondaryActivity.class);
        intent.putExtra("app_group_id", group.getGroupId());
        context.startActivity(intent);
        updateRedMarkToDb(group);
    }

    /**
     * Example: code "iapp102" with no URL opens the cloud file manager when logged in, or shows a
     * centred toast otherwise. An unknown code opens CloudKeyActivity. Any non-empty URL other
     * than the text "null" opens BrowserActivity with the name and URL. The red mark is cleared in
     * every branch, the toast branch included.
     */
    public static void onAppBeanItemClick(Context context, AppBean appBean) {
        String appUrl = appBean.getMobileUrl();
        String appCode = appBean.getAppCode();
        if (TextUtils.isEmpty(appUrl) || TextUtils.equals(appUrl, "null")) {
            // A switch on a null String throws NullPointerException, so null is mapped to "",
            // which falls to the default branch.
            switch (appCode == null ? "" : appCode) {
                case DYNAMIC_GROUP_ID:
                    Intent dynamicIntent = new Intent(context, DynamicStateListActivity.class);
                    context.startActivity(dynamicIntent);
                    break;
                case TOPIC_GROUP_ID:
                    Intent topicIntent = new Intent(context, TopicMainActivity.class);
                    context.startActivity(topicIntent);
                    break;
                case CLOUD_PAN_GROUP_ID:
                    if (SnApp.getApplication().isLoginOK()) {
						Intent intent = new Intent(context, SNCloudFileManagerActivity.class);
						intent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 0);
						context.startActivity(intent);
					}
					else {
						Toast toast = Toast.makeText(context, R.string.cloud_file_login_error, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					break;
				case FAVORITES_GROUP_ID:
					Intent favoritesIntent = new Intent(context, FavoritesActivity.class);
					context.startActivity(favoritesIntent);
					break;
				default :
					Intent cloudKeyIntent = new Intent(context, CloudKeyActivity.class);
					context.startActivity(cloudKeyIntent);
					break;
			}
		}
		else {
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("com.mivaro.snmessenger.intent.extra.LINK_NAME", appBean.getName());
			intent.putExtra("com.mivaro.snmessenger.intent.extra.LINK_URL", appUrl);
			context.startActivity(intent);
		}
		updateRedMarkToDb(appBean);
	}

    /**
     * An element that getJSONObject cannot read is logged and leaves temp null;
     * parseAppBeanFromJson then returns null and the element is skipped. The list keeps the
     * array's order.
     */
    public static List<AppBean> parseAppBeanFromJsonArray(JSONArray jsonArray) {
        List<AppBean> appList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject temp = null;
            try {
                temp = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                LogX.e(TAG, e);
            }
            AppBean appBean = parseAppBeanFromJson(temp);
            if (appBean != null) {
                appList.add(appBean);
            }
        }
        return appList;
	}

	/**
	 * Returns null for null input. Missing text fields become null, subType becomes -1 and both
	 * flags false. parentId is set only when the "groupId" key is present; otherwise the bean
	 * keeps its default.
	 */
	private static AppBean parseAppBeanFromJson(JSONObject jsonObject) {
		AppBean ab = null;

		if (jsonObject != null) {
			String appName = jsonObject.optString("name", null);
			String appIcon = jsonObject.optString("icon", null);
			ab = new AppBean();
			ab.setName(appName);
			ab.setIcon(appIcon);
			ab.setAppCode(jsonObject.optString("appCode", null));
			ab.setDescription(jsonObject.optString("description", null));
			ab.setMobileUrl(jsonObject.optString("mobileUrl", null));
			ab.setSubType(jsonObject.optInt("subType", -1));
			ab.setBindService(jsonObject.optBoolean("isBindService", false));
			ab.setSub(jsonObject.optBoolean("isSub", false));
			if (jsonObject.has("groupId")) {
				ab.setParentId(jsonObject.optString("groupId", null));
			}

		}
		return ab;
	}

	/**
	 * Needs a non-null Intent with extras. Any non-null notify entity triggers a full reload of
	 * the user's apps, and its contents are not read.
	 */
	public static void refreshAppRedMark(Intent data) {
		Bundle mBundle = data.getExtras();
		AppNotifyEntity notifyEntity = mBundle.getParcelable("com.mivaro.imengine.util.intent.extra.event.PROTOCOL_ENTITY");
		if (notifyEntity != null)
			getAllMyApps();
	}

	/**
	 * Hands GetMyAppRunnable to the thread pool and returns at once, without waiting for the
	 * result.
	 */
	public static void getAllMyApps() {
		GetMyAppRunnable request = new GetMyAppRunnable();
		ThreadPoolManager.execute(request);
	}

	/**
	 * When nothing is stored yet (null or empty list), no mark is set at all, so on the very first
	 * load no app is shown as new. The group is marked when any descendant is marked.
	 */
	public static void setRedMarkOfAppGroup(AppGroupBean appGroupBean) {
		List<AppBean> oldAppList = AppUtils.getAllAppBeans();
		if (null != oldAppList && oldAppList.size() > 0) {
			if (setRedMarkOfAppBean(appGroupBean, oldAppList))
				appGroupBean.setRedMark(true);
		}
	}

	// Marks children that are new or have a newer remind version than the stored copy; returns whether any was marked.
	private static boolean setRedMarkOfAppBean(AppGroupBean appGroupBean, List<AppBean> oldAppList) {
		boolean isRedMark = false;
		List<AppBaseBean> childList = appGroupBean.getChildren();
		if (null == childList)
			return isRedMark;
		// Recurses into nested groups and marks each one that has a marked descendant. isRedMark
		// only ever moves to true, so a single marked child is enough to mark the parent.
		for (AppBaseBean baseBean : childList) {
			if (baseBean instanceof AppGroupBean) {
				AppGroupBean group = (AppGroupBean) baseBean;
				if (setRedMarkOfAppBean(group, oldAppList)) {
					isRedMark = true;
					group.setRedMark(true);
				}
			} else {
				AppBean appBean = (AppBean) baseBean;
				String appCode = appBean.getAppCode();
				long version = appBean.getRemindVersion();
				AppBean oldAppBean = getAppBean(appCode, oldAppList);
				// Example: stored version 3, unmarked, and new version 4 is marked; new version 3
				// with a stored mark carries the unread mark forward; an app absent from storage
				// is marked. A bean is never set back to false here.
				if (null == oldAppBean || version > oldAppBean.getRemindVersion() || (oldAppBean != null && oldAppBean.isRedMark())) {
					isRedMark = true;
					appBean.setRedMark(isRedMark);
				}
			}
		}
		return isRedMark;
	}

	/**
	 * Linear search that returns the first stored bean with an equal code, or null when none
	 * matches. TextUtils.equals treats two nulls as equal, so a null code matches a stored bean
	 * whose code is null.
	 */
	public static AppBean getAppBean(String appCode, List<AppBean> oldAppList) {
		AppBean bean = null;
		for (AppBean appBean : oldAppList) {
			if (TextUtils.equals(appCode, appBean.getAppCode())) {
				return appBean;
			}
		}
		return bean;
	}

}
