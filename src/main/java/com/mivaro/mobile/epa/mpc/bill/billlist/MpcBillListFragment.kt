/*
 * Shows a paged list of ride records with a month filter and a status filter, loaded through
 * MpcBillPresenter. initView has to run first: it calls initData, which builds the request model
 * and the presenter and sets needRefreshData, so the first onResume loads page 1. Each load goes
 * through getBillList. Its callback passes the outcome to onBillListLoaded, which picks the list,
 * the empty view, the network-error view or the generic failure view, and only then is pageNo
 * advanced. The filter popups write into the shared request model and restart from page 1, and
 * pull-to-refresh and load-more go through the same path.
 */
package com.mivaro.mobile.epa.mpc.bill.billlist

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.eltatro.oa.nzl.util.ui.taskmodel.UpLoadPinnedHeaderListView
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoModel
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoReqModel
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillListItemModel
import com.mivaro.mobile.epa.mpc.bill.presenter.MpcBillContract
import com.mivaro.mobile.epa.mpc.bill.presenter.MpcBillPresenter
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.constant.MpcStatusConstants
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.MpcTimeUtil
import com.mivaro.mobile.epa.mpc.view.MpcFloatingWindow
import com.mivaro.mobile.epa.mpc.view.dropdownmenu.MpcDropDownMenu
import com.mivaro.mobile.epa.mpc.view.dropdownmenu.MpcDropDownMenuModel
import com.mivaro.mobile.epa.mpc.view.ui.picker.CommonDatePicker
import kotlinx.android.synthetic.main.mpc_fragment_bill_list.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 功能描述：乘车记录列表
 */
class MpcBillListFragment : MpcBaseFragment(), View.OnClickListener, UpLoadPinnedHeaderListView.IXListViewListener {

    /**
     * Request state shared by every load: the filters set orderStatus and the start and end times,
     * and getBillList moves pageNo forward after each successful page.
     */
    private lateinit var billListReqModel: MpcBillInfoReqModel

    private lateinit var billPresenter: MpcBillContract.BillPresenter
    private lateinit var listAdapter: MpcBillListBaseAdapter

    private var datePicker: CommonDatePicker? = null
    private var statusMenu: MpcDropDownMenu? = null


    private var floatingWindow: MpcFloatingWindow? = null

    /**
     * Set true on success and false on a network error; only onBillListLoaded writes it.
     */
    private var isDataLoaded = false

    /**
     * True from initData until the first successful load, so onResume fetches page 1. onClick sets
     * it again before opening system settings, so returning from there reloads in onResume.
     */
    private var needRefreshData = false

    private var cardType = MpcCardType.METRO.type

    /**
     * "-1" is the all-statuses entry; it becomes an empty orderStatus in the request instead of
     * being sent as is.
     */
    private var selectStatus = "-1"

    private var cityNo = ""

    private var tripType = ""

    private val urlQuery = "?path=pages%2finvoiceTripList%2finvoiceTripList&extraData="


    fun initData() {

        // When arguments are present, they must contain travelStatus, cityNo and tripType, because
        // the !! on each getString throws if a key is missing.
        arguments?.let {
            cardType = it.getInt("cardType", cardType)
            selectStatus = it.getString("travelStatus")!!
            cityNo = it.getString("cityNo")!!
            tripType = it.getString("tripType")!!
        }

        // Uses the account number of the exchanged user, or an empty string when there is no user
        // or no account number.
        val uidData = if (ExchangeRmdNumUtil.getUser() != null && ExchangeRmdNumUtil.getUser().accountNo != null) ExchangeRmdNumUtil.getUser().accountNo else ""
        billListReqModel = MpcBillInfoReqModel(uidData)
        if (!TextUtils.isEmpty(selectStatus)) {
            // Same mapping as the status menu: "-1" means no status filter and is sent as an empty
            // string.
            billListReqModel.orderStatus = if ("-1" == selectStatus) "" else selectStatus
        }

        billPresenter = MpcBillPresenter()
        // In the code shown, the adapter gets its data only through this listener. getBillList's
        // success callback never touches the adapter, so listAdapter.isEmpty in onBillListLoaded
        // shows whatever this listener last delivered.
        billPresenter.setOnConstructListListener(object : MpcBillContract.OnRequestView<List<MpcBillListItemModel>> {

            override fun onRequestSuccess(dataList: List<MpcBillListItemModel>) {
                listAdapter.setData(dataList)
            }

            override fun onRequestFail(code: String, msg: String) {
            }

        })

        needRefreshData = true
    }

    override fun initView() {
        super.initView()
        // initData must run before the views are wired, because the status label and listeners
        // below rely on selectStatus and on the lateinit presenter.
        initData()

        setTitleText("乘车记录")
        if (!TextUtils.isEmpty(selectStatus)) {
            // Shows the label for the status passed in, so the label and the request start out in
            // sync.
            mBillFilterStatusText.text = MpcStatusConstants.TravelRecord.TRAVEL_STATUS_MAP[selectStatus]
        }

        listAdapter = MpcBillListMetroAdapter(activity)

        mBillPinnedListView.setAdapter(listAdapter)
        mBillPinnedListView.setOverFootViewText("已经没有更多了")
        mBillPinnedListView.setXListViewListener(this)
        mBillPinnedListView.isVerticalScrollBarEnabled = false

        // 筛选
        mBillFilterDateView.setOnClickListener(this)
        mBillFilterStatusView.setOnClickListener(this)


        // 错误加载
        mBillListFailRefreshText.setOnClickListener(this)
        btnRequestFailedRefresh.setOnClickListener(this)


        // Reported once each time the view is set up, for the date and status filter entries.
        reportExposure()
    }


    override fun getLayoutId(): Int {
        return R.layout.mpc_fragment_bill_list
    }

    /**
     * 获取本月最后一天
     */
    fun getLastDayOfMonth(date: Date?): Date? {

        // Takes the given date and moves it to the highest day its month allows, keeping the time
        // of day. For example, any date in February of a leap year gives the 29th, and null input
        // returns null.
        val calendar = Calendar.getInstance()
        date?.let {
            calendar.time = date
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            return calendar.time
        }
        return null
    }

    /**
     * 计算屏幕显示点（x,y）
     * @param anchorView
     * @param contentView
     */
    fun calculatePopupOffset(anchorView: View, contentView: View): IntArray {
        var xOff = 0
        var yOff = 0
        // location receives the anchor's top-left corner in screen pixels from
        // getLocationOnScreen.
        val location = IntArray(2)
        for (i in 0..1) {
            location[i] = 0
        }
        // 获取锚的坐标
        anchorView.getLocationOnScreen(location)
        val anchorHeight = anchorView.height

        // 获取屏幕的高宽
        val screenHeight = anchorView.context.resources.displayMetrics.heightPixels
        val screenWidth = anchorView.context.resources.displayMetrics.widthPixels

        // 计算contentView的高宽
        contentView.measure(0, 0)
        val popHeight = contentView.measuredHeight
        val popWidth = contentView.measuredWidth

        // 判断能否在下面显示
        if (screenHeight - location[1] - anchorHeight < popHeight) {
            // 在上面显示
            yOff = location[1] - popHeight
        } else {
            // 在下面显示
            yOff = location[1] + anchorHeight
        }

        // 水平方向靠右显示
        xOff = screenWidth - popWidth

        // Returns [x, y]. Both callers use only the y value, index 1.
        val rst = IntArray(2)
        rst[0] = xOff
        rst[1] = yOff
        return rst
    }

    fun reportExposure() {

        // 曝光事件
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_BgwP, MpcExposureData.code_W1jQ, MpcExposureData.code_945030)
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_BgwP, MpcExposureData.code_W1jQ, MpcExposureData.code_945031)

    }


    /**
     * 获取乘车记录
     */
    private fun getBillList() {
        // The presenter is always given the current pageNo. A refresh must set it to 1 before
        // calling this method, and load-more relies on the increment made after the previous
        // success.
        clearLoadState()
        billPresenter.getBillList(billListReqModel, object : MpcBillContract.OnRequestView<MpcBillInfoModel> {
            override fun onRequestFail(code: String, msg: String) {
                onBillListLoaded(false, false, code)
            }

            override fun onRequestSuccess(t: MpcBillInfoModel) {
                needRefreshData = false
                // hasMore is true only when the page came back full. For example, pageSize 10 with
                // 10 orders keeps load-more enabled, and 7 orders turns it off. onBillListLoaded
                // runs before the increment, so it still sees the page just loaded.
                onBillListLoaded(true, t.orderList.size == billListReqModel.pageSize, "0000")
                billListReqModel.pageNo++
            }
        })
    }

    fun clearLoadState() {
    }

    /**
     * 数据加载完成
     * @param isSuccess  true 表示成功，false 表示失败
     * @param hasMore    是否还有更多
     */
    fun onBillListLoaded(isSuccess: Boolean, hasMore: Boolean, code: String) {

        // The synthetic view lookup gives null once the fragment's view is gone, so a late
        // callback does nothing.
        if (mBillPinnedListView == null) {
            return
        }

        // 重置下拉刷新和上拉加载更多状态
        if (billListReqModel.pageNo == 1) {
            mBillPinnedListView.stopRefresh()
        } else {
            mBillPinnedListView.stopLoadMore()
        }
        // 设置是否允许下拉刷新
        mBillPinnedListView.setPullRefreshEnable(true)
        // 设置是否需要加载更多
        mBillPinnedListView.setPullLoadEnable(hasMore)


        // 加载成功
        if (isSuccess) {
            isDataLoaded = true
            showFloatingWindow()
            mBillListFailView.visibility = View.GONE
            mBillListFailNetErrorView.visibility = View.GONE
            // 筛选框
            mBillFilterView.visibility = View.VISIBLE
            // 未筛选且无数据 大面积提示（暂无乘车记录）
            if (listAdapter.isEmpty) {
                mBillPinnedListView.visibility = View.GONE
                mBillListEmptyView.visibility = View.VISIBLE
                // Picks the empty message from the two filter labels. Both at "全部状态"/"全部时间" gives
                // "暂无乘车记录". All statuses with a chosen month gives the month message. A chosen
                // status with all time gives the status message.
                if ("全部状态" == mBillFilterStatusText.getText().trim()
                        || "全部时间" != mBillFilterDateText.getText().trim()) {

                    if ("全部状态" == mBillFilterStatusText.getText().trim() && "全部时间" != mBillFilterDateText.getText().trim()) {
                        mBillListEmptyText.setText("当前月份下无乘车记录哦")
                    } else {
                        mBillListEmptyText.setText("暂无乘车记录")
                    }
                } else {
                    mBillListEmptyText.setText("当前状态下无乘车记录哦")
                }

            } else {
                mBillPinnedListView.visibility = View.VISIBLE
                mBillListEmptyView.visibility = View.GONE
            }

        } else {
            mBillFilterView.visibility = View.GONE
            mBillPinnedListView.visibility = View.GONE
            mBillListEmptyView.visibility = View.GONE
            // -2 表示网络异常，出网络异常页面
            if ("-2" == code) {
                isDataLoaded = false
                hideFloatingWindow()
                mBillListFailNetErrorView.visibility = View.VISIBLE
                mBillListFailView.visibility = View.GONE
            } else {
                showFloatingWindow()
                mBillListFailNetErrorView.visibility = View.GONE
                mBillListFailView.visibility = View.VISIBLE
            }
        }

    }

    fun hideFloatingWindow() {
        floatingWindow?.hide()
    }

    /**
     * 旋转箭头方向
     */
    fun rotateArrow(imageView: ImageView, isToUp: Boolean) {
        // Changes the drawable and animates rotation over 200 ms: 0 to 180 degrees when opening,
        // 180 back to 0 when closing.
        if (isToUp) {
            imageView.setImageResource(R.drawable.mpc_triangle_blue_up)
            ObjectAnimator.ofFloat(imageView, "rotation", 0f, 180f).setDuration(200).start()

        } else {
            imageView.setImageResource(R.drawable.mpc_triangle_gray)
            ObjectAnimator.ofFloat(imageView, "rotation", 180f, 0f).setDuration(200).start()
        }
    }


    override fun onRefresh() {
        refreshBillList()
    }

    override fun onLoadMore() {
        getBillList()
    }

    /**
     * 刷新乘车记录
     */
    fun refreshBillList() {
        // Starting from page 1 makes onBillListLoaded treat the result as a refresh.
        billListReqModel.pageNo = 1
        getBillList()
    }

    fun showDatePicker() {

        // The picker is built once. Its starting month comes from the synced server time, not the
        // device clock, and later calls just show it again.
        if (datePicker == null) {
            datePicker = CommonDatePicker(context, MpcTimeUtil.formatDate2yyyyMM(SyncServerTimeUtil.getSyncServerTime()), object : CommonDatePicker.OnUpdateValueListener {
                override fun updateValue(formatTime: String) {
                    try {
                        if (!TextUtils.isEmpty(formatTime)) {
                            //时间不为空
                            val startDate = MpcTimeUtil.parseyyyyMM2Date(formatTime)
                            mBillFilterDateText.text = MpcTimeUtil.formatDate2yyyyNianMYue(startDate)
                            billListReqModel.orderStartTime = MpcTimeUtil.formatDate2yyyyMMdd(startDate)
                            billListReqModel.orderEndTime = MpcTimeUtil.formatDate2yyyyMMdd(getLastDayOfMonth(startDate))
                        } else {
                            MpcStatisticUtil.commonClick("JR01050500210009004C", "W1jQ", "945030")
                            // The empty selection sets the label to exactly "全部时间", which
                            // onBillListLoaded compares against to pick its empty message.
                            mBillFilterDateText.text = "全部时间"
                            billListReqModel.orderStartTime = ""
                            billListReqModel.orderEndTime = ""
                        }
                    } catch (e: Exception) {
                    }
                    // Runs even when parsing threw, so the list reloads with whatever range was
                    // set before the exception.
                    refreshBillList()
                }
            })
            // On dismiss, the dismiss listener undoes the arrow, highlight and cover overlay set
            // when the picker opens.
            datePicker?.setOnDismissListener {
                rotateArrow(mBillFilterDateImg, false)
                mBillFilterDateText.setTextColor(Color.parseColor("#333333"))
                mBillListCoverView.visibility = View.GONE
            }

        }
        // The popup's top edge is placed by the y offset from calculatePopupOffset, either just
        // below the filter row or above it.
        datePicker?.showAtLocation(mBillFilterDateView, Gravity.TOP, 0, calculatePopupOffset(mBillFilterDateView, mBillFilterDateView)[1])
        mBillFilterDateText.setTextColor(Color.parseColor("#247CF0"))
        rotateArrow(mBillFilterDateImg, true)
        mBillListCoverView.visibility = View.VISIBLE
    }

    /**
     * 显示浮窗
     */
    fun showFloatingWindow() {
        if (activity == null) return
        // Hides any window already showing before showing it again, and reuses the same instance,
        // so repeated successful loads do not stack windows.
        floatingWindow?.hide()
        if (floatingWindow == null) {
            floatingWindow = MpcFloatingWindow(activity!!)
        }

        floatingWindow?.setIcon(R.drawable.mpc_icon_metro_2)

        floatingWindow?.setOnclickListener(object : MpcFloatingWindow.OnClickListener {
            override fun onClick() {
                MpcCommonUtil.goHome(activity)
            }

        })

        floatingWindow?.show(activity!!)
    }

    fun showStatusMenu(currentStatus: String) {
        // The menu is built once, so currentStatus only sets its initial selection on the first
        // call.
        if (statusMenu == null) {
            val menuList = ArrayList<MpcDropDownMenuModel>()

            // Nine fixed status codes in display order. A code missing from TRAVEL_STATUS_MAP gets
            // an empty label instead of null.
            menuList.add(MpcDropDownMenuModel("-1", MpcStatusConstants.TravelRecord.TRAVEL_STATUS_MAP["-1"] ?: "", false))
            menuList.add(MpcDropDownMenuModel("01", MpcStatusConstants.TravelRecord.TRAVEL_STATUS_MAP["01"] ?: "", false))
            menuList.add(MpcDropDownMenuModel("03", MpcStatusConstants.TravelRecord.TRAVEL_STATUS_MAP["03"] ?: "", false))
            menuList.add(MpcDropDownMenuModel("10", MpcStatusConstants.TravelRecord.TRAVEL_STATUS_MAP["10"] ?: "", false))
            menuList.add(MpcDropDownMenuModel("16", MpcStatusConstants.TravelRecord.TRAVEL_STATUS_MAP["16"] ?: "", false))
            menuList.add(MpcDropDownMenuModel("06", MpcStatusConstants.TravelRecord.TRAVEL_STATUS_MAP["06"] ?: "", false))
            menuList.add(MpcDropDownMenuModel("04", MpcStatusConstants.TravelRecord.TRAVEL_STATUS_MAP["04"] ?: "", false))
            menuList.add(MpcDropDownMenuModel("15", MpcStatusConstants.TravelRecord.TRAVEL_STATUS_MAP["15"] ?: "", false))
            menuList.add(MpcDropDownMenuModel("05", MpcStatusConstants.TravelRecord.TRAVEL_STATUS_MAP["05"] ?: "", false))

            statusMenu = MpcDropDownMenu(currentStatus, context!!, menuList, 0, object : MpcDropDownMenu.OnDataUpdateListener {
                override fun updateValue(item: MpcDropDownMenuModel) {
                    mBillFilterStatusText.setText(item.itemContent)
                    // selectStatus keeps the raw id, and the request gets the mapped value, where
                    // "-1" means no status filter.
                    selectStatus = item.itemId
                    billListReqModel.orderStatus = if (item.itemId == "-1") "" else item.itemId

                    if (item.itemId == "-1") {
                        MpcStatisticUtil.commonClick("JR01050500210009004C", "W1jQ", "945031")
                    }

                    refreshBillList()
                }
            })

            statusMenu?.setOnDismissListener {
                rotateArrow(mBillFilterStatusImg, false)
                mBillFilterStatusText.setTextColor(Color.parseColor("#333333"))
                mBillListCoverView.visibility = View.GONE
            }
        }
        // Positioned the same way as the date picker, with the same dismiss cleanup.
        statusMenu?.showAtLocation(mBillFilterStatusView, Gravity.TOP, 0, calculatePopupOffset(mBillFilterStatusView, mBillFilterStatusView)[1])
        mBillFilterStatusText.setTextColor(Color.parseColor("#247CF0"))
        rotateArrow(mBillFilterStatusImg, true)
        mBillListCoverView.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()

        // This covers the first load after initView, and a reload after returning from settings
        // while no load had succeeded yet.
        if (needRefreshData) {
            refreshBillList()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 9999 matches the settings screen opened from the network error view.
        // onResume reloads when needRefreshData is still set, so only one page-1 load runs.
        if (requestCode == 9999 && !needRefreshData) {
            refreshBillList()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        // Each filter opens its popup. The current status label text is passed so the menu can
        // mark the matching entry when it is first built.
        if (R.id.mBillFilterDateView == viewId) {// 选择月份
            showDatePicker()
        } else if (R.id.mBillFilterStatusView == viewId) {
            showStatusMenu(mBillFilterStatusText.text.toString())
        } else if (R.id.mBillListFailRefreshText == viewId) {
            // needRefreshData is set before leaving so that onResume, and not onActivityResult,
            // runs the reload on return.
            needRefreshData = true
            startActivityForResult(Intent(Settings.ACTION_SETTINGS), 9999)
        } else if (R.id.btnRequestFailedRefresh == viewId) {
            // Retries from page 1 using the current filters.
            refreshBillList()

        }
    }

}
