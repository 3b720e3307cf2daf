/*
 * Shows the detail page of one group red packet: a header with the sender, note, the viewer's own
 * share and progress totals, plus a paged list of who received what. onCreate binds the views,
 * initData wires pull-to-refresh and pull-up loading, and both end in queryRedPacketsDetail, whose
 * detailListener fills the header and adapter. The flags isRefreshing, isLoadingMore and
 * isFirstPage, together with returnIndex, are shared by the request guards and the response
 * handler. A response code of "10000" routes through authRoize, which on success restarts paging
 * from -1.
 */
package com.mivaro.mobile.epa.redpacket.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.accountmodule.accountdagger.EPAModule;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.config.AccountNoConfig;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.model.GroupRedPacketsDetailListBean;
import com.mivaro.mobile.epa.redpacket.net.RedPacketsDetailNetDataHelper;
import com.mivaro.mobile.epa.redpacket.net.RedpacketsHttpUrlConnection;
import com.mivaro.mobile.epa.redpacket.ui.RoundImageView;
import com.mivaro.mobile.epa.redpacket.utils.CloudLogUtils;
import com.mivaro.mobile.epa.redpacket.utils.DialogUtil;
import com.mivaro.mobile.epa.redpacket.utils.LoadImageSetBackground;
import com.mivaro.mobile.epa.redpacket.utils.SuningAppUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.redpacket.view.PullUpListView;
import com.mivaro.mobile.epa.redpacket.view.RedPacketsDetailPullFooterView;
import com.mivaro.mobile.epa.redpacket.view.RedPacketsDetailPullHeaderView;
import com.mivaro.mobile.epa.redpacket.view.adapter.RedpacketsDetailListAdapter;
import com.mivaro.mobile.epa.redpacket.webview.H5BaseActivity;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

import in.srain.cube.views.redpacket.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.redpacket.ptr.PtrDefaultHandler;
import in.srain.cube.views.redpacket.ptr.PtrFrameLayout;
import in.srain.cube.views.redpacket.ptr.PtrHandler;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 群红包详情页面
 *
 */
public class GroupRedPacketsDetailActivity extends BaseActivity {
	public static final String logTag = GroupRedPacketsDetailActivity.class.getSimpleName();

	public PullUpListView listView;
	public TextView titleView;
	public TextView subTitleView;
	public TextView hbTitleView;
	public TextView amountView;
	public TextView unitView;
	public TextView descView;
	public TextView detailView;
	public LinearLayout headerView;
	public RoundImageView userHeadImage;
	public View backButton;
	public View rightButton;
	public View noDataView;
	public boolean isRefreshing = false;
	public boolean isLoadingMore = false;
	public boolean isFirstPage = true;
	public PtrClassicFrameLayout pullRefreshLayout;
	public ProgressBar loadingProgress;
	public RedpacketsDetailListAdapter adapter;
	public RedPacketsDetailNetDataHelper netDataHelper;
	public GroupRedPacketsDetailListBean detailBean;
	/**
	 * Paging cursor sent with each query: -1 means start from the top, later replaced by the
	 * server's startIndex, and 0 means no further pages exist.
	 */
	public int returnIndex = -1;
	public RedPacketsDetailPullFooterView footerView;
	/**
	 * Tracks whether footerView is attached so that a refresh removes it only once and a later
	 * last page can add it again.
	 */
	public boolean hasFooter = false;
	public String signKey;
	public String taskOrderNo;

	/**
	 * Both extras must be on the launching intent; taskOrderNo is read here, so this must run
	 * before the first query in onCreate.
	 */
	public void initData() {
		signKey = getIntent().getExtras().getString("signKey");
		taskOrderNo = getIntent().getExtras().getString("taskOrderNo");
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton.setVisibility(View.GONE);
		// Stays visible until the first response arrives, because detailListener hides it on any
		// callback, even an empty one.
		noDataView.setVisibility(View.VISIBLE);
		titleView.setText("红包详情");
		listView.addHeaderView(headerView);
		footerView = new RedPacketsDetailPullFooterView(that);
		listView.setPullUpListViewListener(new PullUpListView.PullUpListViewListener() {

			@Override
			public void onLoadMore() {
				LogUtils.e("onLoadMore isFirstPage", String.valueOf(isFirstPage));
				// While a refresh is running the page must stay the first page, so the adapter is
				// still cleared; sendRequest then rejects this load-more anyway.
				if (!isRefreshing) {
					isFirstPage = false;
				}
				sendRequest(false, returnIndex, false);
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// The custom header drives the shared loadingProgress bar during the pull gesture.
		RedPacketsDetailPullHeaderView header = new RedPacketsDetailPullHeaderView(that);
		header.setProgressBar(loadingProgress);
		pullRefreshLayout.setHeaderView(header);
		pullRefreshLayout.addPtrUIHandler(header);
		pullRefreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh restarts paging: isFirstPage makes the listener clear the adapter, and
				// returnIndex -1 asks for the first page again.
				isFirstPage = true;
				if (hasFooter) {
					listView.removeFooterView(footerView);
					hasFooter = false;
				}
				returnIndex = -1;
				sendRequest(true, returnIndex, false);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, and every view must be bound
		// before initData uses them.
		setContentView(R.layout.activity_redpackets_detail);

		CustomStatisticsProxy.setCustomEventOnClick("clickno", ResUtil.getString(that, R.string.statistics_redpackets_detail));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", AccountNoConfig.ACCOUNT_NO);
		map.put("options", "enter");
		CloudLogUtils.saveBussinessData("GroupRedPacketsDetailActivity", map);

		listView = (PullUpListView) findViewById(R.id.redpackets_list);
		pullRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout_frame);
		noDataView = findViewById(R.id.noDataView);
		backButton = findViewById(R.id.back_btn);
		titleView = (TextView) findViewById(R.id.title);
		rightButton = findViewById(R.id.btn_right);
		loadingProgress = (ProgressBar) findViewById(R.id.pull_loading);

		// Inflated without a parent so that it can be added to the list as a header view in
		// initData.
		headerView = (LinearLayout) LayoutInflater.from(that).inflate(R.layout.group_redpackets_header, null);
		hbTitleView = (TextView) headerView.findViewById(R.id.hbTitle);
		subTitleView = (TextView) headerView.findViewById(R.id.sub_title);
		amountView = (TextView) headerView.findViewById(R.id.amount);
		unitView = (TextView) headerView.findViewById(R.id.danwei);
		descView = (TextView) headerView.findViewById(R.id.desc);
		descView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the other app if the helper reports it installed, otherwise sends the user
				// to its download page.
				if (SuningAppUtil.hasSuningJinrongApp(that)) {
                    SuningAppUtil.gotoSuningJinrong(that);
                } else {
                    SuningAppUtil.gotoDownLoad(that);
                }
			}
		});
		detailView = (TextView) headerView.findViewById(R.id.detail);
		userHeadImage = (RoundImageView) headerView.findViewById(R.id.user_head);
		initData();

		queryRedPacketsDetail(taskOrderNo, returnIndex);
	}

	public NetDataListener<EPABean> detailListener = new NetDataListener<EPABean>() {

		@Override
		public void onUpdate(EPABean epaBean) {
			// Clearing the flags and ending the refresh animation comes before the null check, so
			// a null bean still unlocks further refreshes.
			if (ActivityLifeCycleUtil.isActivityDestory(that)) return;
			noDataView.setVisibility(View.GONE);
			isRefreshing = false;
			isLoadingMore = false;
			pullRefreshLayout.refreshComplete();
			if (null == epaBean) return;
			if (null != epaBean.getJSONObjectData()) {
				detailBean = new GroupRedPacketsDetailListBean();
				LogUtils.e("groupRedPacketsDetailListBean---->", epaBean.getJSONObjectData().toString());

				try {
					// A JSONException is only logged, and processing continues with whatever
					// fields were parsed before the failure.
					detailBean.analyzerJson(epaBean.getJSONObjectData());
				} catch (JSONException e) {
					LogUtils.logException(e);
				}
				LogUtils.e("queryRedPacketsList-->", detailBean.toString());

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userId", AccountNoConfig.ACCOUNT_NO);
				map.put("queryRedPacketsList", detailBean.toString());
				CloudLogUtils.saveBussinessData("GroupRedPacketsDetailActivity", map);
				if ("5015".equals(epaBean.getResponseCode())) {
					EPAModule.getIntance(that).getAccount_interface().gotoNeedLogon(that);
				} else if ("10000".equals(epaBean.getResponseCode())) {
					authRoize(signKey);
				} else if ("0000".equals(epaBean.getResponseCode())) {
					// A success response without a taskOrderNo leaves the page as it is.
					if(TextUtils.isEmpty(detailBean.taskOrderNo)) return;
					LogUtils.e("detail", "success");
					returnIndex = detailBean.startIndex;
					// A startIndex of 0 marks the last page: pull-up loading is turned off and the
					// footer is shown in its place.
					if (isFirstIndex(returnIndex)) {
						listView.setPullLoadEnable(false);
						listView.addFooterView(footerView);
						hasFooter = true;
					} else {
						listView.setPullLoadEnable(true);
					}
					hbTitleView.setText(detailBean.sendUserName + "的红包");
					subTitleView.setText(detailBean.hbRemark);
					//群组红包未领取全额退回机制 主要在footer显示个数和额度
					footerView.setState(detailBean.authFlag.equals("0") ? 0 : detailBean.sendStatus);
					// Only for sendStatus 3 with authFlag not "0": for example hbNum 10 and
					// personNum 7 give the text for 3 unclaimed packets plus remainingAmount.
					if (detailBean.authFlag.equals("0") ? false : (detailBean.sendStatus == 3)) {
                        footerView.setStateText((detailBean.hbNum - detailBean.personNum) + "个" + "红包未领退回至红包账户" + "(共" + detailBean.remainingAmount + ")");
					}
					// personalAmount must parse as a float; a value of 0 or less hides the amount,
					// the unit and the link text below it.
					if (Float.parseFloat(detailBean.personalAmount) > 0) {
						amountView.setText(detailBean.personalAmount);
						amountView.setVisibility(View.VISIBLE);
						//抖动效果（放大缩小）
						Animation animation = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						animation.setDuration(100);
						animation.setRepeatCount(0);
						animation.setFillAfter(false);
						amountView.startAnimation(animation);
						unitView.setVisibility(View.VISIBLE);
						descView.setVisibility(View.VISIBLE);
					} else {
						amountView.setVisibility(View.GONE);
						unitView.setVisibility(View.GONE);
						descView.setVisibility(View.GONE);
					}
					LoadImageSetBackground.loadHeadImageByVolley(userHeadImage, detailBean.sendUserImage, R.drawable.group_red_packets_icon);

					String hbInfo = "";
					if (Float.parseFloat(detailBean.remainingAmount) > 0) {
						// The shared-out amount is rounded to two decimals: total "10.00" with
						// remaining "2.35" gives round(765.0) / 100.0 = 7.65, shown as 7.65/10.00.
						hbInfo = "已分掉" + (float) Math.round((Float.parseFloat(detailBean.totalAmount) - Float.parseFloat(detailBean.remainingAmount)) * 100) / 100.0 + "/" + detailBean.totalAmount;
					} else {
						hbInfo = "已分完" + detailBean.totalAmount;
					}
					detailView.setText("已领取" + detailBean.personNum + "/" + detailBean.hbNum + "个," + hbInfo + "元");

					LogUtils.e("list", detailBean.groupHbSubTaskList.toString());
					// The first response creates the adapter with the best user's number. Later
					// ones reuse it, clear it only on a first page and otherwise append the new
					// page.
					if (null == adapter) {
						adapter = new RedpacketsDetailListAdapter(that, detailBean.bestUserNo);
						listView.setAdapter(adapter);
						adapter.addAll(detailBean.groupHbSubTaskList);
						adapter.notifyDataSetChanged();
					} else {
						if (isFirstPage) {
							adapter.clear();
						}
						adapter.luckyNo = detailBean.bestUserNo;
						adapter.addAll(detailBean.groupHbSubTaskList);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * The helper is created once and reused, but the listener is set again before every call. The
	 * error path only resets the flags and the refresh animation and keeps the shown data.
	 */
	public final void queryRedPacketsDetail(String taskOrderNo, int index) {
		if (null == netDataHelper) {
			netDataHelper = new RedPacketsDetailNetDataHelper();
			netDataHelper.context = that;
		}
		netDataHelper.setDetailCallbackListener(detailListener);
		netDataHelper.queryRedPacketsDetailNEW(taskOrderNo, index, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (ActivityLifeCycleUtil.isActivityDestory(that)) return;
				isRefreshing = false;
				isLoadingMore = false;
				pullRefreshLayout.refreshComplete();
			}
		});
	}

	/**
	 * isFirst true means refresh and false means load more. index is passed straight to the query,
	 * and the flags set here are cleared by either network callback.
	 */
	public final void sendRequest(boolean isFirst, int index, boolean isShowDialog) {
		LogUtils.e("sendRequest", isFirst + "    " + isShowDialog);
		//已无更多数据时，停止加载更多
		if (!isFirst && isFirstIndex(returnIndex)) {
			listView.stopLoadMore();
			return;
		}
		//正在刷新时，不执行加载更多操作
		if (isRefreshing && !isFirst) {
			listView.stopLoadMore();
			return;
		}
		//正在加载更多时，不执行刷新操作
		if (isLoadingMore && isFirst) {
			pullRefreshLayout.refreshComplete();
			return;
		}

		if (isShowDialog) {
			ProgressViewDialog.getInstance().showProgressDialog(that);
			ProgressViewDialog.getInstance().setCannotDissmis();
		}

		// Each branch marks its own kind of request as running before the query starts, so the
		// guards above can reject overlapping requests.
		if (isFirst) {
			isRefreshing = isFirst;
			queryRedPacketsDetail(taskOrderNo, index);
		} else {
			isLoadingMore = !isFirst;
			queryRedPacketsDetail(taskOrderNo, index);
		}
	}

	/**
	 * Compares only with 0, so the initial -1 counts as more pages remaining.
	 */
	public final boolean isFirstIndex(int index) {
		if (index == 0) {
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		// Reports the page under the string of its own statistics page, different from the click
		// event sent in onCreate.
		CustomStatisticsProxy.onResume(that, ResUtil.getString(that, R.string.groupredpackets_page_statistics_redpackets_detail));
		super.onResume();
	}

	@Override
	public void onPause() {
		CustomStatisticsProxy.onPause(that);
		super.onPause();
	}

	@Override
	public void setTitleLab(TextView titleLabel) {
		titleLabel.setText("红包详情");

	}

	@Override
	public void setRightBtn(Button rightButton) {
		rightButton.setVisibility(View.GONE);

	}

	/**
	 * Sends the signKey to the authorisation URL. Only the three result forms checked below are
	 * acted on, and empty results are ignored.
	 */
	public final void authRoize(String authParams){
		new RedpacketsHttpUrlConnection(RedPacketsNetConfig.AUTHROIZE_URL, new RedpacketsHttpUrlConnection.LoginCallback() {
			@Override
			public void callback(String result) {
				if (ActivityLifeCycleUtil.isActivityDestory(that)) return;
				if(!TextUtils.isEmpty(result)){
					LogUtils.e("result",result);
					// After successful authorisation, paging is reset the same way as a pull
					// refresh, but the query is called directly, so the isRefreshing guard flag is
					// not set.
					if(result.endsWith(RedPacketsNetConfig.SUCCESS_URL_GET)){
						isFirstPage = true;
						if (hasFooter) {
							listView.removeFooterView(footerView);
							hasFooter = false;
						}
						returnIndex = -1;
						queryRedPacketsDetail(taskOrderNo,returnIndex);
					}else if("SUCCESS_MESSAGE".equals(result)||"FALIURE_MESSAGE".equals(result)){
						DialogUtil.dismissDialog(that);
						GroupRedPacketsDetailActivity.this.onBackPressed();
					} else if("TOAST_A364".equals(result)){
						// The error page is opened in the web view activity, and this page stays
						// on the back stack.
						Intent intent = new Intent(that,H5BaseActivity.class);
						intent.putExtra("url", RedPacketsNetConfig.AUTH_FALIURE_ERROR);
						startActivity(intent);
					}
				}
			}
		}).execute(authParams);
	}
}
