/*
 * Shows a paged list of the red packets the user has sent, filtered by year and status, inside a
 * pull-to-refresh list with a summary header. initData loads the first page through the net
 * helper. A pull-down or a new picker choice goes through requestFirstPage, which sets
 * requestPending so the shared dataListener replaces the loaded bean instead of appending to it.
 * Scrolling to the end while idle asks for pageIndex + 1 with refreshing cleared. dataListener
 * then shows the list either at once or, for a further page, 1500 ms later through delayHandler,
 * and showError either rolls back the picker choice, shows the empty page or drops the footer,
 * depending on those same flags. initView reads mActivity.that in its first statement, so
 * mActivity must be set before the view is built.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.mivaro.mobile.epa.redpacket.model.MySendRedPacketsBean;
import com.mivaro.mobile.epa.redpacket.model.MySendRedPacketsItem;
import com.mivaro.mobile.epa.redpacket.net.GroupRedPacketsMyHBNetDataHelper;
import com.mivaro.mobile.epa.redpacket.ui.RoundImageView;
import com.mivaro.mobile.epa.redpacket.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.RedPacketsMyPullHeaderView;
import com.mivaro.mobile.epa.redpacket.view.adapter.GroupMySendRedPacketsListAdapter;
import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;

import in.srain.cube.views.redpacket.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.redpacket.ptr.PtrDefaultHandler;
import in.srain.cube.views.redpacket.ptr.PtrFrameLayout;
import in.srain.cube.views.redpacket.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

/**
 * 群红包个人发出的红包
 *
 */
public class GroupMySendRedPacketsFragment extends BaseFragment {

    public static final String TAG = "GroupMySendRedPacketsFragment";

    /**
     * Host activity. Its that field supplies the Context for resources, inflaters, toasts and the
     * picker, and it receives the needBindEPP and goToDownload calls.
     */
    public GroupMyRedPacketsActivity mActivity;

    /**
     * Passed unchanged as the first argument of every queryMySendHB call.
     */
    public int channelType;

    //屏幕密度
    public float density;
    public RoundImageView headImage;          //头像
    public PtrClassicFrameLayout ptrLayout;
    public ImageView pullLoadingView;
    public AnimationDrawable pullLoadingAnimation;
    public ListView listView;                  //红包列表
    public GroupMySendRedPacketsListAdapter adapter; //红包列表adapter

    public View headView;                      //头部
    public TextView yearView;                  //年份
    public TextView typeView;                  //类型
    public TextView descView;                  //说明文案
    public TextView tipsView;                  //提示语
    public TextView totalAmountView;           //总金额
    public View noneView;                      //无数据空页面
    public View loadingView;                   //查询中页面
    public AnimationDrawable loadingAnimation;
    public View footView;      //表尾
    public AnimationDrawable footLoadingAnimation;

    public LinearLayout contentContainer;
    public View downloadGuideView;            //下载引导

    //用户信息
    public String mUserImage;

    //网络请求
    public GroupRedPacketsMyHBNetDataHelper netHelper;
    //是否为刷新首页（非加载更多）
    public boolean refreshing = true;
    /**
     * Accumulated result. It is built from the first page, later pages only append their item
     * lists to it, and it is reset and rebuilt when a first-page reload succeeds.
     */
    public MySendRedPacketsBean sendBean;
    //选中的年份和类型
    public String selectedYear = "2017";
    /**
     * Sent to the query as is. Picker position 0 maps to -1, and positions 1 to 4 are stored
     * directly as the status value.
     */
    public int selectedTypeIndex = -1;  //-1代表全部， 1代表进行中，2代表已领完，3代表已退款，4代表已过期

    /**
     * One-based number of the last page merged into sendBean. It only advances after a further
     * page arrives, and it is set back to 1 after a reload.
     */
    public int pageIndex = 1;
    public OptionsPickerView pickerView;

    //临时参数保存
    public String savedYear = "2017";
    /**
     * savedYear and savedTypeIndex hold the selection from before the latest change, so that
     * showError can restore it when a first-page reload fails.
     */
    public int savedTypeIndex = -1;  //-1代表全部， 1代表进行中，2代表已领完，3代表已退款，4代表已过期

    //选择器所需集合
    public ArrayList<String> yearOptions = new ArrayList<>();
    /**
     * Filled from typeNames in order, so a picker position equals the index in typeNames.
     */
    public ArrayList<String> typeOptions = new ArrayList<>();

    //首页重新请求是否进行中
    public boolean requestPending = false;

    //picker的显示内容：0无，1年份，2类型
    public int pickerMode = 0;

    /**
     * Entry 0 labels the -1 "all" filter, and entries 1 to 4 line up with the status values listed
     * above.
     */
    public String[] typeNames = {"全部", "进行中", "已领完", "已退款", "已过期"};

    //FootView支持参数
    public int lastVisibleIndex = 0;

    /**
     * Cleared by the scroll listener when pageIndex has reached getTotalPage(), which stops
     * load-more. Any non-null response sets it back to true.
     */
    public boolean hasMore = true;
    //随机index
    public int messageIndex = 0;
    public String tipText = "";

    /**
     * Each tip array has two entries, indexed by messageIndex (0 or 1). showList chooses the array
     * by the total amount sent.
     */
    public String[] tipsNormal = {"红包不在多，真情来传递", "红包发一发，感情增一增"};
    public String[] tipsMedium = {"你这么厉害，你的朋友都知道嘛", "红包可以有，收获真朋友"};
    public String[] tipsLarge = {"你发送的红包已超过99%的好友", "真土豪，请收下我的膝盖"};

    //延时显示列表
    public Handler delayHandler = new Handler() {
        // Only what == 0 is handled. dataListener posts it for further pages, so appended rows
        // appear 1500 ms after the reply.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showList();
            }
        }
    };

    //查询发出红包的网络数据接口
    public NetDataListener<EPABean> dataListener = new NetDataListener<EPABean>() {

        // Handles every reply, whether it came from the initial load, a reload or load-more, and
        // tells them apart by requestPending and refreshing.
        @Override
        public void onUpdate(EPABean epaBean) {
            LogUtils.e("GroupMySend", "receive listener");
            //容错处理，Activity不在
            if (mActivity == null || ActivityLifeCycleUtil.isActivityDestory(mActivity.that)) {
                // The flag is cleared even when the activity is gone, so it never stays set after
                // a reply arrives.
                requestPending = false;
                return;
            }
            // Ends the pull-down header state on every reply, whether or not a pull started the
            // request.
            ptrLayout.refreshComplete();
            if (pullLoadingAnimation != null) {
                pullLoadingAnimation.stop();
            }
            if (epaBean == null) {
                //返回null的情况处理
                showError();
                requestPending = false;
                hasMore = true;
                return;
            }
            // Reset on every non-null reply so a later scroll can try load-more again.
            hasMore = true;

            String respCode = epaBean.getResponseCode();
            LogUtils.e("GroupMySend", "respCode = " + respCode);
            //处理成功的相应情况
            if ("0000".equals(respCode)) {
                try {
                    JSONObject jsonObject = epaBean.getJSONObjectData();
                    if (jsonObject != null) {
                        // On a reload the old bean is discarded, so the reply replaces the list
                        // rather than extending it. For example, with 40 rows loaded and a new
                        // year picked, the new first page of up to 20 rows becomes the whole list.
                        if (requestPending && sendBean != null) {
                            sendBean.reset();
                            sendBean = null;
                        }
                        // With no bean yet (first load, or just reset above), the reply becomes
                        // the bean, totals included. Otherwise only the new page's items are
                        // appended, and the totals from the first page stay.
                        if (sendBean == null) {
                            sendBean = new MySendRedPacketsBean();
                            sendBean.setProperties(jsonObject);
                        } else {
                            MySendRedPacketsBean pageBean = new MySendRedPacketsBean();
                            pageBean.setProperties(jsonObject);
                            sendBean.addItemList(pageBean.getRedPacketsList());
                        }
                        // A reload sets the counter back to 1 and marks the reply as a refresh. A
                        // load-more reply, which arrives with refreshing false, bumps the counter,
                        // for example from 2 to 3 once page 3 arrives.
                        if (requestPending) {
                            pageIndex = 1;
                            refreshing = true;
                        } else if (!refreshing) {
                            pageIndex++;
                        }
                        // Further pages are shown after a delay, which keeps the footer spinner
                        // visible until then. First pages are shown at once.
                        if (!refreshing) {
                            delayHandler.sendEmptyMessageDelayed(0, 1500);
                        } else {
                            showList();
                        }

                    } else {
                        //返回null的情况处理
                        showError();
                    }

                } catch (Exception e) {
                    // Any exception while parsing or showing the reply falls back to showError,
                    // which uses the same flags.
                    LogUtils.e("error", "e = " + e.getMessage());
                    showError();
                }
            } else if ("10000".equals(respCode)) {
                //国金用户注册并绑卡手机
                if (mActivity != null) {
                    // This code hands control to the activity. The list is left as it was and
                    // showError is not called.
                    mActivity.needBindEPP();
                }
            } else {
                showError();
            }

            // Cleared last, after showList or showError has already read it.
            requestPending = false;
        }

    };

    public int visibleItemCount;

    @Override
    public int getLayoutId() {
        return R.layout.group_my_receive_hb_fragment;
    }

    @Override
    public void initData() {
        // Starts the initial load with the current year and type and a page size of 20. Setting
        // refreshing to true makes the reply show at once, and a failure shows the empty page.
        refreshing = true;
        if (netHelper == null) {
            netHelper = new GroupRedPacketsMyHBNetDataHelper();
        }
        netHelper.queryMySendHB(channelType, selectedYear, selectedTypeIndex, pageIndex, 20, dataListener);
    }

    /**
     * Binds the download guide, the pull-to-refresh frame, the list with its header, the loading
     * and empty pages, and the list listeners. The list stays hidden behind the loading page until
     * the first reply is shown.
     */
    @Override
    public void initView(View contentView) {
        //获取系统关于尺寸的信息
        density = mActivity.that.getResources().getDisplayMetrics().density;
        //下载引导的位置和样式
        contentContainer = (LinearLayout) contentView.findViewById(R.id.list_content_container);
        downloadGuideView = contentView.findViewById(R.id.download_suning_jinrong_guide);
        pullLoadingView = (ImageView) contentView.findViewById(R.id.pull_loading);
        pullLoadingAnimation = (AnimationDrawable) pullLoadingView.getDrawable();

        View gotoDownloadView = downloadGuideView.findViewById(R.id.goto_download);
        View downloadCloseView = downloadGuideView.findViewById(R.id.download_close);

        // An empty listener makes the guide clickable, so taps on it are consumed instead of
        // reaching the list below.
        downloadGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //去下载的点击事件打开下载连接
        gotoDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity != null) {
                    mActivity.goToDownload();
                }
            }
        });

        downloadCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏下载布局
                setDownloadGuideVisible(false);
            }
        });

        //默认隐藏，判断用户是否安装国金，无->显示
        if (mActivity != null && mActivity.hasSuningJinrongApp()) {
            // The guide is hidden only when the activity's installed-app check returns true, and
            // shown otherwise.
            setDownloadGuideVisible(false);
        } else {
            setDownloadGuideVisible(true);
        }

        //其余界面初始化

        adapter = new GroupMySendRedPacketsListAdapter();
        adapter.mFragmentActivity = mActivity;
        ptrLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.ptr_layout_frame);
        // The header drives pullLoadingView as its progress bar. It is also registered as a UI
        // handler so it follows the pull states.
        RedPacketsMyPullHeaderView header = new RedPacketsMyPullHeaderView(getActivity());
        header.setProgressBar(pullLoadingView);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.e("onRefreshBegin", "**************************************");
                // A pull reloads the current selection, so the saved values are made equal to it.
                // A failed pull therefore restores the same values.
                savedYear = selectedYear;
                savedTypeIndex = selectedTypeIndex;
                requestFirstPage();
                if (pullLoadingAnimation != null) {
                    pullLoadingAnimation.start();
                }
            }
        });
        listView = (ListView) contentView.findViewById(R.id.redpacket_list);
        // The header is added before setAdapter, which older Android versions require. It takes
        // list position 0, so every adapter position is shifted by one.
        listView.addHeaderView(createHeadView());
        listView.setAdapter(adapter);

        noneView = contentView.findViewById(R.id.my_receive_none);
        loadingView = contentView.findViewById(R.id.my_receive_loading);
        ImageView loadingIcon = (ImageView) loadingView.findViewById(R.id.loading_page);
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }

        // Initial state: only the loading page is visible, with its animation running, until
        // showList or showError switches the views.
        listView.setVisibility(View.GONE);
        noneView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);


        //列表条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so one is subtracted: tapping the first packet gives
                // position 1, which is adapter item 0.
                if (adapter != null && adapter.getItem(position - 1) != null && mActivity != null) {
                    MySendRedPacketsItem bean = (MySendRedPacketsItem) adapter.getItem(position - 1);
                    // 跳转红包详情
                    Intent intent = new Intent(getActivity(),GroupRedPacketsDetailActivity.class);
                    // The detail screen receives the sign value from the shared config and the
                    // packet's task order number.
                    intent.putExtra("signKey", MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().dySign);
                    intent.putExtra("taskOrderNo", bean.getTaskOrderNo());
                    startActivity(intent);
                }
            }
        });

        // Tracks the scroll direction and the last visible position, so that load-more fires only
        // when the list comes to rest at its end after content moved up.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public int scrollDirection;

            public int directionIdle = 0;
            public int directionUp = 1;
            public int directionDown = 2;

            public int prevFirstVisible = 0;
            public int prevTop = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                GroupMySendRedPacketsFragment.this.visibleItemCount = visibleItemCount;
                //记录滑动时最后可见item的位置
                lastVisibleIndex = firstVisibleItem + (visibleItemCount - 1);
                View v = view.getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();

                // Compares the first visible position, and when that is unchanged, the first
                // child's top offset. A smaller top means the content moved up, toward the end of
                // the list.
                scrollDirection = directionIdle;
                if (firstVisibleItem > prevFirstVisible) {
                    scrollDirection = directionUp;
                } else if (firstVisibleItem < prevFirstVisible) {
                    scrollDirection = directionDown;
                } else {
                    if (top < prevTop) {
                        scrollDirection = directionUp;
                    } else if (top > prevTop) {
                        scrollDirection = directionDown;
                    }
                }
                prevFirstVisible = firstVisibleItem;
                prevTop = top;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The header makes the last data row sit at list position adapter.getCount(). For
                // example, with 20 packets loaded, load-more needs lastVisibleIndex 20, the list
                // idle, hasMore set and an upward movement.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        lastVisibleIndex == adapter.getCount() - 1 + 1 && hasMore && scrollDirection == directionUp) {
                    //满足滑动到最后一条最后一条时显示更多，开始加载数据
                    LogUtils.e("onScrollStateChanged", "load more");
                    // The limit is the page count from getTotalPage(). With 45 records there are 3
                    // pages, so once pageIndex is 3 no request is made and hasMore is cleared.
                    if (pageIndex < getTotalPage()) {
                        //底部View的获取操作
                        if (footView == null) {
                            //获取表尾
                            LayoutInflater inflater = (LayoutInflater) mActivity.that.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                            // The footer is inflated once and reused for later loads.
                            footView = inflater.inflate(R.layout.group_my_redpackets_foot, null);
                            ImageView footIcon = (ImageView) footView.findViewById(R.id.loading_foot);
                            footLoadingAnimation = (AnimationDrawable) footIcon.getDrawable();
                        }
                        // An empty listener makes the footer consume taps instead of passing them
                        // to the list.
                        footView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        if (footLoadingAnimation != null) {
                            footLoadingAnimation.start();
                        }
                        // The footer is added for each load-more. showList or showError removes it
                        // when the reply arrives.
                        listView.addFooterView(footView);

                        // Clearing refreshing makes dataListener append the page, bump pageIndex
                        // and delay the display. It also makes showError drop the footer and show
                        // a toast.
                        refreshing = false;
                        // Asks for the next page without changing pageIndex. A failure therefore
                        // leaves pageIndex as it was, and the next scroll asks for the same page
                        // again.
                        netHelper.queryMySendHB(channelType, selectedYear, selectedTypeIndex, pageIndex + 1, 20, dataListener);
                    } else {
                        hasMore = false;
                    }

                }
            }
        });
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {

    }

    @Override
    public void initListener() {
    }

    /**
     * 控制下载引导边界
     *
     * @param visible 是否显示下载引导
     */
    public final void setDownloadGuideVisible(boolean visible) {
        // Sets the container's bottom margin to 50 dp when the guide shows and to 0 when it hides,
        // so the guide does not cover the list. At density 3.0 the margin is 150 px. The params
        // are cast to FrameLayout.LayoutParams, and match-parent params are created if the
        // container has none yet.
        if (visible) {
            downloadGuideView.setVisibility(View.VISIBLE);
            //重新设置下载引导的距离（+50dp）
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            if (params != null) {
                params.bottomMargin = (int) (50 * density);
                contentContainer.setLayoutParams(params);
                contentContainer.invalidate();
            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.bottomMargin = (int) (50 * density);
                contentContainer.setLayoutParams(params);
                contentContainer.invalidate();
            }

        } else {
            downloadGuideView.setVisibility(View.GONE);
            //重新设置下载引导外的距离为0
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            if (params != null) {
                params.bottomMargin = 0;
                contentContainer.setLayoutParams(params);
                contentContainer.invalidate();
            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.bottomMargin = 0;
                contentContainer.setLayoutParams(params);
                contentContainer.invalidate();
            }
        }
    }

    /**
     * Lists every year from 2016 up to the current year, raised to 2016 if the clock is earlier,
     * and selects the last one. So a current year Y yields 2016 to Y, and selectedYear becomes Y.
     * savedYear keeps its own value.
     */
    public final void initYearOptions() {
        //初始化年份数据
        yearOptions.clear();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        if (year < 2016) {
            year = 2016;
        }
        selectedYear = String.valueOf(year);

        for (int i = 2016; i <= year; i++) {
            yearOptions.add(String.valueOf(i));
        }
    }

    public final void initTypeOptions() {
        // The list is cleared first, so repeated calls do not duplicate entries.
        typeOptions.clear();
        int length = typeNames.length;
        for (int i = 0; i < length; i++) {
            typeOptions.add(typeNames[i]);
        }
    }

    //创建头部
    public final View createHeadView() {
        // Inflates the header, seeds the picker options, picks the tip slot, wires the year and
        // type pickers and loads the avatar. Without an activity Context it returns null.
        if (mActivity == null || mActivity.that == null) {
            return null;
        }
        //layout初始
        LayoutInflater inflater = (LayoutInflater) mActivity.that.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        headView = inflater.inflate(R.layout.group_my_redpackets_common_head, null);

        //拦截掉空点击事件
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        //初始化选项数据
        initYearOptions();
        initTypeOptions();

        //随机message的index
        Random random = new Random();
        // Chosen once per header, so the tip slot stays the same whenever the amount changes the
        // tip array.
        messageIndex = random.nextInt(2);

        //控件依次绑定
        yearView = (TextView) headView.findViewById(R.id.common_head_year);
        typeView = (TextView) headView.findViewById(R.id.common_head_type);
        descView = (TextView) headView.findViewById(R.id.common_head_desc);
        tipsView = (TextView) headView.findViewById(R.id.common_head_tips);
        totalAmountView = (TextView) headView.findViewById(R.id.total_amount);
        headImage = (RoundImageView) headView.findViewById(R.id.common_head_image);

        yearView.setText(selectedYear);
        descView.setText(ResUtil.getString(mActivity.that, R.string.group_my_send_redpackets));
        tipsView.setText(ResUtil.getString(mActivity.that, R.string.group_my_send_redpackets_tips));

        // One picker serves both the year and the type lists. pickerMode tells onOptionsSelect
        // which list is on screen.
        pickerView = new OptionsPickerView(mActivity.that);

        //初始化picker的监听事件
        yearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker does not open while a reload is in flight. Otherwise the saved values
                // would be overwritten before the reply could roll them back.
                if (requestPending) {
                    return;
                }
                pickerMode = 1;
                pickerView.setTitle("选择年份");
                pickerView.setPicker(yearOptions);
                pickerView.setCyclic(false);
                // Preselects the entry that matches the label's text. If nothing matches, indexOf
                // gives -1.
                int defaultOption = yearOptions.indexOf(yearView.getText().toString());
                pickerView.setSelectOptions(defaultOption);
                pickerView.setCancelable(true);
                pickerView.show();
            }
        });
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestPending) {
                    return;
                }
                pickerMode = 2;
                pickerView.setTitle("选择类型");
                pickerView.setPicker(typeOptions);
                pickerView.setCyclic(false);
                int defaultOption = typeOptions.indexOf(typeView.getText().toString());
                pickerView.setSelectOptions(defaultOption);
                pickerView.setCancelable(true);
                pickerView.show();

            }
        });

        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsDismiss() {
                pickerView.setDismis();
            }

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes whichever list pickerMode says was shown.
                pickerView.setDismis();
                if (pickerMode == 1) {
                    String pickYear = yearOptions.get(options1);
                    // Only a different year triggers a reload. The previous pair is saved first so
                    // that showError can restore it.
                    if (!selectedYear.equals(pickYear)) {
                        //记录上次的选择
                        savedYear = selectedYear;
                        savedTypeIndex = selectedTypeIndex;
                        //记录本次修改
                        selectedYear = pickYear;
                        yearView.setText(pickYear);
                        requestFirstPage();
                    }

                } else if (pickerMode == 2) {
                    String pickType = typeOptions.get(options1);
                    //在非已选中情况下
                    if (selectedTypeIndex != options1) {
                        if (options1 == 0) {
                            //点击了全部（无具体选中索引）
                            if (selectedTypeIndex != -1) {
                                //记录上次的选择
                                savedTypeIndex = selectedTypeIndex;
                                savedYear = selectedYear;
                                //记录此次结果，并更新UI
                                selectedTypeIndex = -1;
                                typeView.setText(pickType);
                                requestFirstPage();
                            }
                        } else {
                            // 其余具体选中
                            //记录上次的选择
                            savedTypeIndex = selectedTypeIndex;
                            savedYear = selectedYear;
                            //记录此次结果，并更新UI
                            selectedTypeIndex = options1;
                            typeView.setText(pickType);
                            requestFirstPage();
                        }
                    }
                }
            }
        });

        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // A dismissal clears pickerMode to 0, whether or not an option was selected.
                pickerMode = 0;
            }
        });

        // The avatar is loaded through Volley's ImageLoader, with the default drawable used while
        // loading and on error. With no image URL, the layout's own image stays.
        if (!TextUtils.isEmpty(mUserImage)) {
            VolleyRequestController.getInstance().getImageLoader().get(mUserImage,
                    ImageLoader.getImageListener(headImage, R.drawable.redpackets_user_default, R.drawable.redpackets_user_default));
        }

        return headView;
    }

    //调用网络请求从第一页加载
    public final void requestFirstPage() {
        // Asks for page 1 with the current selection and a page size of 20, leaving pageIndex
        // unchanged until the reply. requestPending makes the reply replace the list, and makes a
        // failure roll back the selection. Callers store savedYear and savedTypeIndex before
        // calling.
        requestPending = true;
        if (netHelper == null) {
            netHelper = new GroupRedPacketsMyHBNetDataHelper();
        }
        netHelper.queryMySendHB(channelType, selectedYear, selectedTypeIndex, 1, 20, dataListener);
    }

    //显示错误
    public final void showError() {
        LogUtils.e("GroupMySend", "showerror");
        // Picks one of three cases: a failed reload, a failed initial load, or a failed load-more.
        if (requestPending) {
            //重新请求首页时的错误，需要回退到上次的选择
            selectedYear = savedYear;
            selectedTypeIndex = savedTypeIndex;
            yearView.setText(selectedYear);
            // The type label is rebuilt from the restored index: -1 shows the "all" entry, and any
            // other index shows that entry of typeOptions.
            String type = typeNames[0];
            if (selectedTypeIndex == -1) {
                type = typeOptions.get(0);
            } else if (typeOptions != null && typeOptions.size() > selectedTypeIndex) {
                type = typeOptions.get(selectedTypeIndex);
            }
            typeView.setText(type);
            ToastUtil.showMessage(mActivity.that, "服务器开小差了，请稍后再试");

        } else if (refreshing) {
            //非等待下的刷新错误
            if (loadingAnimation != null) {
                // A failed initial load shows the empty page over the list, which still holds only
                // the header.
                loadingAnimation.stop();
            }
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            noneView.setVisibility(View.VISIBLE);
        } else {
            //底部刷新错误，弹Toast提醒
            if (footLoadingAnimation != null) {
                footLoadingAnimation.stop();
            }
            // A failed load-more drops the footer and shows a toast. The rows already loaded and
            // pageIndex stay as they were.
            listView.removeFooterView(footView);
            ToastUtil.showMessage(mActivity.that, "服务器开小差了，请稍后再试");
        }
    }

    //刷新列表
    public final void showList() {
        // Reads sendBean, so it must run only after dataListener has stored a bean.
        LogUtils.e("GroupMySend", "showList = " + sendBean.getTotalRecords());
        //结束刷新动画
        if (footLoadingAnimation != null) {
            footLoadingAnimation.stop();
        }
        listView.removeFooterView(footView);

        //总金额
        if (sendBean.getTotalRecords() > 0) {
            // The tip starts in the normal array and is then chosen by amount: above 500 uses the
            // large array, above 100 the medium one. For example, "250.00" picks the medium tip,
            // and an unparsable amount keeps the normal one.
            tipText = tipsNormal[messageIndex];
            String totalAmount = sendBean.getTotalAmount();
            if (!TextUtils.isEmpty(totalAmount)) {
                try {
                    float amount = Float.parseFloat(totalAmount);
                    if (amount > 500) {
                        tipText = tipsLarge[messageIndex];
                    } else if (amount > 100) {
                        tipText = tipsMedium[messageIndex];
                    } else {
                        tipText = tipsNormal[messageIndex];
                    }
                } catch (Exception e) {

                }
            }
            tipsView.setText(tipText);

            //显示的情况
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            noneView.setVisibility(View.GONE);
            // The total is shown as the string the server returned.
            totalAmountView.setText(sendBean.getTotalAmount());
            // The adapter gets the whole accumulated list each time, not just the latest page.
            adapter.setMySendRedPacketsList(sendBean.getRedPacketsList());
            adapter.notifyDataSetChanged();
        } else {
            // With zero records the adapter is emptied and the empty page is shown, while the
            // header still shows the returned total.
            tipText = tipsNormal[messageIndex];
            tipsView.setText(tipText);
            totalAmountView.setText(sendBean.getTotalAmount());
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

    //获取全部页数
    private int getTotalPage() {
        // Counts pages of 20, the same size every query uses, rounding up with a minimum of 1. For
        // example, 40 records give 2 pages, 41 give 3, and 0 give 1.
        if (sendBean == null || sendBean.getTotalRecords() == 0) {
            return 1;
        }

        if (sendBean.getTotalRecords() % 20 == 0) {
            return sendBean.getTotalRecords() / 20;
        } else {
            return sendBean.getTotalRecords() / 20 + 1;
        }
    }

    @Override
    public void onPause() {
        // The pause and resume statistics calls are paired. The resume call names the page with a
        // string resource.
        CustomStatisticsProxy.onPause(GroupMySendRedPacketsFragment.this.getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        CustomStatisticsProxy.onResume(GroupMySendRedPacketsFragment.this.getActivity(),
                ResUtil.getString(getActivity(), R.string.groupredpackets_page_statistics_redpackets_mysend));
        super.onResume();
    }
}
