/*
 * Shows the red packets the user has received for one chosen year, as a paged list under a summary
 * header. initView builds the views, the header with its year picker, pull-to-refresh and a scroll
 * listener, and initData sends the first query. Every response goes to dataListener, which either
 * replaces or extends receiveBean and then calls showList or showError. The flags
 * firstPageLoading, loadComplete, hasMore and page tell the two request kinds apart. A year change
 * or a pull-to-refresh reloads page 1 through requestFirstPage, while scrolling to the bottom
 * appends page + 1.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.activity.GroupMyRedPacketsActivity;
import com.mivaro.mobile.epa.redpacket.activity.GroupRedPacketsDetailActivity;
import com.mivaro.mobile.epa.redpacket.model.MyGroupRedPacketsConfig;
import com.mivaro.mobile.epa.redpacket.model.MyReceiveRedPacketsBean;
import com.mivaro.mobile.epa.redpacket.model.MyReceiveRedPacketsItem;
import com.mivaro.mobile.epa.redpacket.net.GroupRedPacketsMyHBNetDataHelper;
import com.mivaro.mobile.epa.redpacket.ui.RoundImageView;
import com.mivaro.mobile.epa.redpacket.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.RedPacketsMyPullHeaderView;
import com.mivaro.mobile.epa.redpacket.view.adapter.GroupMyReceiveRedPacketsListAdapter;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

import in.srain.cube.views.redpacket.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.redpacket.ptr.PtrDefaultHandler;
import in.srain.cube.views.redpacket.ptr.PtrFrameLayout;
import in.srain.cube.views.redpacket.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

public class GroupMyReceiveRedPacketsFragment extends BaseFragment {
	public static final String TAG = "GroupMyReceiveRedPacketsFragment";

	/**
	 * False only while a load-more request is pending; dataListener uses it to advance page and to
	 * delay showList, and showError uses it to pick its branch.
	 */
	public boolean loadComplete = true;
	/**
	 * Replaced with the current year by initYearList when the header is built.
	 */
	public String selectedYear = "2017";
	public int queryType = -1;
	public int page = 1;
	/**
	 * Year to restore in showError when a first-page reload fails; it is set before each reload.
	 */
	public String defaultYear="2017";
	public ArrayList<String> yearList = new ArrayList<>();
	/**
	 * True from requestFirstPage until dataListener finishes, so the response replaces the list
	 * instead of being appended; it also blocks opening the year picker.
	 */
	public boolean firstPageLoading = false;
	public int pickerMode = 0;// 0 ,1年选择模式
	public GroupMyRedPacketsActivity mActivity;
	public PtrClassicFrameLayout ptrFrame;
	public ImageView pullLoadingImage;
	public AnimationDrawable pullLoadingAnimation;
	public ListView listView;
	public LinearLayout listContainer;
	public View noneView, loadingView, footView;
	public AnimationDrawable loadingAnimation, footLoadingAnimation;
	/**
	 * Set in onScroll; these are ListView positions, so they count the header row.
	 */
	public int firstVisibleItem, lastVisibleItem = 0;
	/**
	 * Cleared when the last page is reached on scroll and set again by every response that reaches
	 * the listener's checks.
	 */
	public boolean hasMore =true;
	public GroupMyReceiveRedPacketsListAdapter adapter;
	public MyReceiveRedPacketsBean receiveBean;
	public GroupRedPacketsMyHBNetDataHelper netHelper;
	public View headView;
	public TextView yearText, typeText, descText, tipsText, totalAmountText;
	public RoundImageView avatarImage;
	/**
	 * One random index from 0 to 2, used in all three tip arrays, so the tip keeps its slot when
	 * its amount tier changes.
	 */
	public int tipIndex = 0;// tip's content index
	public String currentTip ="" ;
	public OptionsPickerView yearPicker;
	public int channelType ;
	public View downloadGuideView;
	public float density;
	/**
	 * Each tier array has three entries to match tipIndex; showList picks the tier from the total
	 * amount.
	 */
	public String[] smallAmountTips = {"红包虽少，积少成多", "红包不在多，重在参与", "小手一抖，红包到手"};

	public String[] mediumAmountTips = {"小试牛刀，英雄请再接再厉", "积少成多，红包我有", "收获满满，诚意满满"};
	public String[] largeAmountTips= {"厉害了，手速与运气并驾齐驱", "您的红包已爆仓", "您的好友太给力啦"};
	public String mUserImage;

	/**
	 * Message 0 runs showList; dataListener posts it with a 1500 ms delay after a load-more
	 * response.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showList();
				break;
			}
		}
	};
	/** 网络数据回调 */
	public NetDataListener<EPABean> dataListener = new NetDataListener<EPABean>() {
		// Handles both first-page and load-more responses; the state flags read here are set by
		// the caller that sent the request.
		@Override
		public void onUpdate(EPABean message) {
			LogUtils.e("GroupMyReceive", "receive listener");
			// When the activity is gone, the response is dropped without touching views; only the
			// reload flag is cleared.
			if (mActivity == null || ActivityLifeCycleUtil.isActivityDestory(mActivity.that)) {
				firstPageLoading = false;
				return;
			}
			ptrFrame.refreshComplete();
			if (pullLoadingAnimation != null) {
				pullLoadingAnimation.stop();
			}
			// hasMore is reset on either branch so a failed load-more does not stop later scroll
			// loads.
			if (message == null) {
				showError();
				firstPageLoading = false;
				hasMore = true;
				return;
			} else {
				hasMore = true;
			}
			String respCode = message.getResponseCode();
			LogUtils.e("GroupMyReceive", "respCode = "+respCode);
			// Only response code "0000" reaches parsing; "10000" and all other codes are handled
			// below.
			if ("0000".equals(respCode)) {
				try {
					JSONObject jsonObject = message.getJSONObjectData();
					if (jsonObject != null) {
						// A reload discards the accumulated bean so the new response starts the
						// list again; otherwise the page's items are appended to the existing
						// bean.
						if (firstPageLoading && receiveBean != null) {
							receiveBean.reset();
							receiveBean = null;
						}
						if (receiveBean == null) {
							receiveBean = new MyReceiveRedPacketsBean();
							receiveBean.setProperties(jsonObject);
						} else {
							MyReceiveRedPacketsBean nextPageBean = new MyReceiveRedPacketsBean();
							nextPageBean.setProperties(jsonObject);
							receiveBean.addItemList(nextPageBean.getList());
						}
						// A load-more asked for page + 1, so page is only advanced on success.
						// Example: page is 1, the scroll requests 2, and the response sets page to
						// 2.
						if (firstPageLoading) {
							page = 1;
							loadComplete = true;
						} else {
							if (!loadComplete) {
								page++;
							}
						}
						// Load-more results appear after 1.5 s; first-page and initial results
						// show at once.
						if (!loadComplete) {
							handler.sendEmptyMessageDelayed(0, 1500);
						} else {
							showList();
						}
					} else {
						showError();
					}
				} catch (Exception e) {
					showError();
				}
			} else if ("10000".equals(respCode)) {
				if (mActivity != null) {
					mActivity.needBindEPP();
				}
			} else {
				showError();
			}
			// Cleared only after the branches above, so showError still sees a reload as in
			// progress.
			firstPageLoading = false;
		}

	};

	/**
	 * Returns null without an activity or context; otherwise inflates the header, fills the year
	 * list, draws the tip index, binds the header texts and wires the year picker.
	 */
	public final View createHeaderView() {
		if(null==mActivity){
			return null;
		}
		if(null==mActivity.that){
			return null;
		}
		LayoutInflater inflater = (LayoutInflater) mActivity.that.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headView = inflater.inflate(R.layout.group_my_redpackets_common_head, null);
		// An empty listener makes the header clickable, so taps on it do nothing.
		headView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			};
		});
		initYearList();
		tipIndex = new Random().nextInt(3);
		yearText = (TextView) headView.findViewById(R.id.common_head_year);
		typeText = (TextView) headView.findViewById(R.id.common_head_type);
		descText = (TextView) headView.findViewById(R.id.common_head_desc);
		tipsText = (TextView) headView.findViewById(R.id.common_head_tips);
		totalAmountText = (TextView) headView.findViewById(R.id.total_amount);
		avatarImage = (RoundImageView) headView.findViewById(R.id.common_head_image);
		typeText.setVisibility(View.GONE);
		yearText.setText(selectedYear);
		descText.setText(ResUtil.getString(mActivity.that,R.string.group_my_receive_redpackets));
		tipsText.setText(ResUtil.getString(mActivity.that,R.string.group_my_receive_redpackets_tips));
		yearPicker = new OptionsPickerView(mActivity.that);
		yearText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker stays closed while a reload is pending, so only one year request is
				// in flight at a time.
				if(firstPageLoading){
					return;
				}
				pickerMode = 1;
				yearPicker.setTitle("选择年份");
				yearPicker.setPicker(yearList);
				yearPicker.setCyclic(false);
				int yearIndex = yearList.indexOf(yearText.getText().toString());
				yearPicker.setSelectOptions(yearIndex);
				yearPicker.setCancelable(true);
				yearPicker.show();
			}
		});
		yearPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				yearPicker.setDismis();
				if (pickerMode == 1) {
					String item = yearList.get(options1);
					// Choosing the year already shown does nothing; otherwise the old year is kept
					// in defaultYear for rollback before the reload.
					if (!selectedYear.equals(item)) {
						defaultYear = selectedYear;
						selectedYear = item;
						yearText.setText(item);
						requestFirstPage();
					}
				}
			}

			@Override
			public void onOptionsDismiss() {
				yearPicker.setDismis();
			}
		});
		yearPicker.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(Object o) {
			}
		});
		// Loads the avatar through Volley's ImageLoader, with the default drawable as both
		// placeholder and error image; an empty mUserImage keeps the layout's image.
		if(!TextUtils.isEmpty(mUserImage)){
			VolleyRequestController.getInstance().getImageLoader().get(mUserImage,ImageLoader.getImageListener(avatarImage,R.drawable.redpackets_user_default,R.drawable.redpackets_user_default));
		}
		return headView;
	}

	/**
	 * Fills yearList from the fixed start year up to the current year, both included, and selects
	 * the current year. If the clock reads earlier than the start year, the start year is used.
	 * Example: three years after the start gives four entries, and the last one becomes
	 * selectedYear.
	 */
	public final void initYearList() {
		yearList.clear();
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		int startYear = 2016;
		if (currentYear < startYear) {
			currentYear = startYear;
		}
		selectedYear = String.valueOf(currentYear);
		for (int i = startYear; i <= currentYear; i++) {
			String year = String.valueOf(i);
			yearList.add(year);
		}
	}

	/**
	 * Shows or hides the download guide and sets the list container's bottom margin to 50 dp while
	 * the guide shows, or to 0. Example: density 3.0 gives 150 px. Missing layout params are
	 * replaced with MATCH_PARENT ones. It needs density, listContainer and downloadGuideView set
	 * first.
	 */
	public final void setDownloadGuideVisible(boolean visible) {
		if (visible) {
			downloadGuideView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listContainer.getLayoutParams();
			if (params != null) {
				params.bottomMargin = (int) (50 * density);
				listContainer.setLayoutParams(params);
				listContainer.invalidate();
			} else {
				params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				params.bottomMargin = (int) (50 * density);
				listContainer.setLayoutParams(params);
				listContainer.invalidate();
			}
		} else {
			downloadGuideView.setVisibility(View.GONE);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listContainer.getLayoutParams();
			if (params != null) {
				params.bottomMargin = 0;
				listContainer.setLayoutParams(params);
				listContainer.invalidate();
			} else {
				params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				params.bottomMargin = 0;
				listContainer.setLayoutParams(params);
				listContainer.invalidate();
			}
		}
	}

	/**
	 * Always asks for page 1 with 20 rows; the page field itself is only reset when the response
	 * arrives.
	 */
	public final void requestFirstPage() {
		firstPageLoading = true;
		if (netHelper == null) {
			netHelper = new GroupRedPacketsMyHBNetDataHelper();
		}
		netHelper.queryMyReceiveHB(channelType,selectedYear, queryType, 1, 20, dataListener);
	}

	/**
	 * Picks the error display from the request kind: a reload, the initial load or a load-more.
	 */
	public final void showError() {
		LogUtils.e("GroupMyReceive", "showerror");
		// A failed reload puts back the previous year and shows a toast; the list already shown
		// stays.
		if (firstPageLoading) {
			selectedYear = defaultYear;
			yearText.setText(selectedYear);
			ToastUtil.showMessage(mActivity.that,"服务器开小差了，请稍后再试");
		} else {
			// Not a reload and no load-more pending means the initial load failed, so the spinner
			// gives way to the empty view.
			if (loadComplete) {
				if (loadingAnimation != null) {
					loadingAnimation.stop();
				}
				loadingView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				noneView.setVisibility(View.VISIBLE);
			} else {
				// A failed load-more only drops the footer; page is unchanged, so the next scroll
				// asks for the same page again.
				if (footLoadingAnimation != null) {
					footLoadingAnimation.stop();
				}
				listView.removeFooterView(footView);
				ToastUtil.showMessage(mActivity.that,"服务器开小差了，请稍后再试");
			}
		}

	}

	/**
	 * Needs receiveBean set; it removes any load-more footer, then shows the list or the empty
	 * view with the total amount and a tip.
	 */
	public final void showList() {
		LogUtils.e("GroupMyReceive", "showList = "+receiveBean.getTotalRecords());
		if (footLoadingAnimation != null) {
			footLoadingAnimation.stop();
		}
		listView.removeFooterView(footView);
		// Tiers: a total over 500 gives the large tip, over 100 the medium tip, and anything else
		// the small tip. Example: "120.5" gives a medium tip. An unparsable amount keeps the small
		// tip set just above.
		if (receiveBean.getTotalRecords() > 0) {
			currentTip = smallAmountTips[tipIndex];
			String amountString = receiveBean.getTotalAmount();
			if(!TextUtils.isEmpty(amountString)){
				try{
					float total = Float.parseFloat(amountString);
					if(total > 500){
						currentTip = largeAmountTips[tipIndex];
					}else if(total > 100){
						currentTip = mediumAmountTips[tipIndex];
					} else {
						currentTip = smallAmountTips[tipIndex];
					}
				}catch (Exception e){

				}
			}
			tipsText.setText(currentTip);
			if (loadingAnimation != null) {
				loadingAnimation.stop();
			}
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			noneView.setVisibility(View.GONE);
			totalAmountText.setText(receiveBean.getTotalAmount());
			// The adapter receives the whole accumulated list, not just the latest page.
			adapter.setMyReceiveHBList(receiveBean.getList());
			adapter.notifyDataSetChanged();
		} else {
			currentTip = smallAmountTips[tipIndex];
			tipsText.setText(currentTip);
			totalAmountText.setText(receiveBean.getTotalAmount());
			adapter.clear();
			adapter.notifyDataSetChanged();
			if (loadingAnimation != null) {
				loadingAnimation.stop();
			}
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			noneView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ceiling of total records over the page size of 20. Example: 45 records give 3 pages and 40
	 * give 2. No bean or zero records count as 1 page.
	 */
	private int getTotalPage() {
		if (receiveBean == null || receiveBean.getTotalRecords() == 0) {

			return 1;
		}
		int totalPage = (receiveBean.getTotalRecords() % 20 == 0 ? receiveBean.getTotalRecords() / 20
				: receiveBean.getTotalRecords() / 20 + 1);
		return totalPage;
	}
	
	
	@Override
	public int getLayoutId() {
		return R.layout.group_my_receive_hb_fragment;
	}

	@Override
	public void initView(View view) {
		// density must be read before setDownloadGuideVisible below uses it.
		density = mActivity.that.getResources().getDisplayMetrics().density;
		listContainer = (LinearLayout) view.findViewById(R.id.list_content_container);
		downloadGuideView = view.findViewById(R.id.download_suning_jinrong_guide);
		View downLoadBtn = downloadGuideView.findViewById(R.id.goto_download);
		View closeBtn = downloadGuideView.findViewById(R.id.download_close);
		//拦截给底部被点击
		downloadGuideView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		downLoadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mActivity != null){
					mActivity.goToDownload();
				}
			}
		});
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setDownloadGuideVisible(false);
			}
		});
		// The guide is hidden only when the activity reports the app as installed; a null activity
		// shows it.
		if( mActivity != null && mActivity.hasSuningJinrongApp()){
			setDownloadGuideVisible(false);
		}else{
			setDownloadGuideVisible(true);
		}
		adapter = new GroupMyReceiveRedPacketsListAdapter();
		adapter.mFragmentActivity = mActivity;
		//ptrframe
		ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout_frame);  //找到刚才放置的控件
		pullLoadingImage = (ImageView) view.findViewById(R.id.pull_loading);
		pullLoadingAnimation= (AnimationDrawable) pullLoadingImage.getDrawable();
		final RedPacketsMyPullHeaderView header = new RedPacketsMyPullHeaderView(getActivity());   //自定义的下拉刷新
		header.setProgressBar(pullLoadingImage);
		ptrFrame.setHeaderView(header);  //放到下拉关键控件  上
		ptrFrame.addPtrUIHandler(header);
		// Pull-to-refresh reloads page 1 for the current year; defaultYear is set to that same
		// year so a failure restores nothing different. The pull animation is stopped in
		// dataListener.
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				Log.e("onRefreshBegin","**************************************"  );
				defaultYear = selectedYear;
				requestFirstPage();
				if (pullLoadingAnimation != null) {
					pullLoadingAnimation.start();
				}
			}
		});
		listView = (ListView) view.findViewById(R.id.redpacket_list);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(createHeaderView());
		listView.setAdapter(adapter);
		noneView = view.findViewById(R.id.my_receive_none);
		loadingView = view.findViewById(R.id.my_receive_loading);
		ImageView loadingImage = (ImageView) loadingView.findViewById(R.id.loading_page);
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		if (loadingAnimation != null) {
			loadingAnimation.start();
		}
		// The loading view stays up until the first response reaches showList or showError.
		listView.setVisibility(View.GONE);
		noneView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header row, so adapter indexes are one lower.
				int pos = position - 1;
				if(adapter == null || adapter.getItem(pos) == null) {
					return;
				}
				if(mActivity!=null){
					MyReceiveRedPacketsItem item=(MyReceiveRedPacketsItem) adapter.getItem(pos);
				      Intent intent=new Intent(getActivity(), GroupRedPacketsDetailActivity.class);
				      // The detail screen gets the sign value from the shared config and the
				      // item's task order number.
				      intent.putExtra("signKey",MyGroupRedPacketsConfig.
				    		  getMyGroupRedPacketsConfig().dySign);
				      intent.putExtra("taskOrderNo",item.getTaskOrderNo());
				      startActivity(intent);
					
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Remembers the previous first visible position and its top offset to work out the
			// scroll direction between calls.
			private int scrollDirection;
			private int directionNone = 0;
			private int directionDown = 1;
			private int directionUp = 2;
			private int lastFirstVisible = 0;
			private int lastTop = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				GroupMyReceiveRedPacketsFragment.this.firstVisibleItem = firstVisibleItem;
				lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
				//根据上下两次scroll调用的第一条可以item的index+item的top判断是上滑动还是下滚动
				View firstView = view.getChildAt(0);
				int top = 0;
				if (firstView != null) {
					top = firstView.getTop();
				}
				scrollDirection = directionNone;
				//上滑时，当前listview的第一个可是项的index增加
				if (firstVisibleItem > lastFirstVisible) {
					scrollDirection = directionDown;
				} else if (firstVisibleItem < lastFirstVisible) {
					scrollDirection = directionUp;
				} else {
					// With the same first item, a smaller top means the content moved up, which
					// counts as scrolling toward later rows.
					if (top < lastTop) {
						scrollDirection = directionDown;
					} else if (top > lastTop) {
						scrollDirection = directionUp;
					}
				}
				lastFirstVisible = firstVisibleItem;
				lastTop = top;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断是否是底部
				//第一步只是判断了滑到底部和视图的第一项位置，具体的是否是第一步要看scroll的Direction
				int dataCount = adapter.getCount();
				int index = dataCount - 1;
				int count = index + 1;
				// Loads more only when scrolling has stopped, hasMore is set, the direction is
				// down and the last visible position equals the adapter count. Because of the
				// header, that position is the last data row.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == count && hasMore) {
					if (scrollDirection == directionDown) {
						LogUtils.e("onScrollStateChanged", "load more");
						// Past the last page, hasMore turns off so further idle events skip the
						// check.
						if (page < getTotalPage()) {
							// The footer is inflated once and then reused by later load-more
							// requests.
							if (footView == null) {
								LayoutInflater inflater = (LayoutInflater) mActivity.that.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								footView = inflater.inflate(R.layout.group_my_redpackets_foot, null);
								ImageView loadingFootImage = (ImageView) footView.findViewById(R.id.loading_foot);
								footLoadingAnimation = (AnimationDrawable) loadingFootImage.getDrawable();
							}
							footView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
							footLoadingAnimation.start();
							listView.addFooterView(footView);
							// Marks a load-more as pending before the request, so the response is
							// appended and page is advanced.
							loadComplete = false;
							netHelper.queryMyReceiveHB(channelType,selectedYear, queryType, page + 1, 20, dataListener);
						} else {
							hasMore = false;
						}
					}
				}
			}
		});


	}

	@Override
	public void initData() {
		// The initial query uses the page field and leaves firstPageLoading false, so a failure
		// shows the empty view instead of a year rollback.
		loadComplete = true;
		if (netHelper == null) {
			netHelper = new GroupRedPacketsMyHBNetDataHelper();
		}
		netHelper.queryMyReceiveHB(channelType,selectedYear, queryType, page, 20, dataListener);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void handleTouchEvent(MotionEvent event) {
		
	}

	@Override
	public void onPause() {
		// Page statistics are paused before the fragment's own pause and resumed with the page
		// name from resources.
		CustomStatisticsProxy.onPause(getActivity());
		super.onPause();
	}

	@Override
	public void onResume() {
		CustomStatisticsProxy.onResume(getActivity(),ResUtil.getString(getActivity(),R.string.groupredpackets_page_statistics_redpackets_myreceive));
		super.onResume();
	}
}
