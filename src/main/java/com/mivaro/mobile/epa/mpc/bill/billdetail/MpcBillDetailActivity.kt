/*
 * Loads one bill's detail and shows it as a status-specific fragment, with a promotion advert
 * carousel and an optional floating window. onCreate reads the intent extras, sets up the title
 * bar and creates three presenters, each wired to an anonymous view object whose setPresenter
 * fills the matching lateinit field. Each onResume, and each onNewIntent, sends the advert,
 * promotion-type and bill-info requests. The bill-info success callback stores the raw model, and
 * both it and the promotion-type success callback call showBillDetailPage. That method converts
 * the first order into MpcBillDetailModel, posts it as a sticky EventBus event and swaps in the
 * fragment for its status; the companion helpers build the row lists from that model.
 */
package com.mivaro.mobile.epa.mpc.bill.billdetail

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.advert.promotion.MpcPromotionAdvertAdapter
import com.mivaro.mobile.epa.mpc.advert.promotion.MpcPromotionAdvertContract
import com.mivaro.mobile.epa.mpc.advert.promotion.MpcPromotionAdvertModel
import com.mivaro.mobile.epa.mpc.advert.promotion.MpcPromotionAdvertPresenter
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.bill.MpcBillInfoContract
import com.mivaro.mobile.epa.mpc.bill.MpcBillInfoPresenter
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoModel
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoReqModel
import com.mivaro.mobile.epa.mpc.bill.promotiontype.MpcPromotionTypeContract
import com.mivaro.mobile.epa.mpc.bill.promotiontype.MpcPromotionTypeModel
import com.mivaro.mobile.epa.mpc.bill.promotiontype.MpcPromotionTypePresenter
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.view.MpcFloatingWindow
import kotlinx.android.synthetic.main.mpc_activity_bill_detail.*
import org.greenrobot.eventbus.EventBus

class MpcBillDetailActivity : MpcBaseActivity() {

    /**
     * Only the views' setPresenter callbacks assign these three fields; reading one before that
     * has run throws UninitializedPropertyAccessException, so initPresenters must run before the
     * requests that onResume sends.
     */
    private lateinit var promotionAdvertPresenter: MpcPromotionAdvertContract.IPresenter
    private lateinit var promotionTypePresenter: MpcPromotionTypeContract.IPresenter
    private lateinit var billInfoPresenter: MpcBillInfoContract.IPresenter

    /**
     * source and orderId stay empty strings when the intent carries no extras or lacks the key;
     * see initData.
     */
    private var source = ""
    private var orderId = ""
    private var promotionTypeList = ArrayList<String>()

    /**
     * Starts as a default model and is replaced on each successful render, so the click listeners
     * that switch on its status can run before any bill has loaded.
     */
    private var billDetail = MpcBillDetailModel()
    /**
     * 广告轮播View interface
     */
    private val promotionAdvertView = object : MpcPromotionAdvertContract.IView {
        override fun setPresenter(iPresenter: MpcPromotionAdvertContract.IPresenter) {
            promotionAdvertPresenter = iPresenter
        }

        override fun showMsg(msg: String) {
            ToastUtil.showMessage(msg)
        }

        // The advert carousel is filled only on success; a failure leaves the carousel view
        // untouched.
        override fun queryPromotionAdvertSucceeded(promotionAdvert: MpcPromotionAdvertModel) {
            showPromotionAdverts(promotionAdvert.holeContentList)
        }

        override fun queryPromotionAdvertFailed() {

        }
    }

    /**
     * 查询促销类型 View interface
     */
    private val promotionTypeView = object : MpcPromotionTypeContract.IView {
        override fun onNetworkError() {
            ProgressViewDialog.getInstance().dismissProgressDialog()
        }

        override fun setPresenter(iPresenter: MpcPromotionTypeContract.IPresenter) {
            promotionTypePresenter = iPresenter
        }

        override fun showMsg(msg: String) {
            ProgressViewDialog.getInstance().dismissProgressDialog()
            // A message from the promotion-type request swaps in the failed-request fragment and,
            // unlike the bill-info view, leaves the floating window as it is.
            replaceFragment(MpcBillDetailRequestFailedFragment(), MpcBillDetailRequestFailedFragment.TAG)
            ToastUtil.showMessage(msg)
        }

        override fun queryPromotionTypeFailed() {
            ProgressViewDialog.getInstance().dismissProgressDialog()
        }

        // This success path does not dismiss the progress dialog; the bill-info callbacks do, so
        // the dialog shown in requestPromotionType stays up until one of them has run.
        override fun queryPromotionTypeSucceeded(promotionType: MpcPromotionTypeModel) {
            this@MpcBillDetailActivity.promotionTypeList = promotionType.promotionTypeList

            showBillDetailPage()
        }


    }

    /**
     * Set only on a bill-info success and never cleared, so a promotion-type success after a later
     * onResume renders from the earlier bill until the new bill arrives.
     */
    private var billInfo: MpcBillInfoModel? = null
    private val billInfoView = object : MpcBillInfoContract.IView {
        override fun setPresenter(iPresenter: MpcBillInfoContract.IPresenter) {
            billInfoPresenter = iPresenter
        }

        override fun showMsg(msg: String) {
            ProgressViewDialog.getInstance().dismissProgressDialog()

            showFloatingWindow()
            replaceFragment(MpcBillDetailRequestFailedFragment(), MpcBillDetailRequestFailedFragment.TAG)
            ToastUtil.showMessage(msg)
        }

        override fun queryBillInfoFailed() {
            ProgressViewDialog.getInstance().dismissProgressDialog()

            showFloatingWindow()
            replaceFragment(MpcBillDetailRequestFailedFragment(), MpcBillDetailRequestFailedFragment.TAG)
        }

        // Dismisses the dialog first, then stores the model before rendering, because
        // showBillDetailPage does nothing while billInfo is null.
        override fun queryBillInfoSucceeded(billInfoModel: MpcBillInfoModel) {
            ProgressViewDialog.getInstance().dismissProgressDialog()
            billInfo = billInfoModel

            showBillDetailPage()
        }

        override fun onNetworkError() {
            ProgressViewDialog.getInstance().dismissProgressDialog()

            // A network error hides the floating window, whereas the other failure paths show it.
            hideFloatingWindow()
            replaceFragment(MpcBillDetailNetErrorFragment(), MpcBillDetailNetErrorFragment.TAG)
        }
    }

    /**
     * Each constructor receives the view object that matches its contract; the activity keeps only
     * the presenter references handed back through setPresenter.
     */
    fun initPresenters() {
        MpcPromotionAdvertPresenter(promotionAdvertView)
        MpcPromotionTypePresenter(promotionTypeView)
        MpcBillInfoPresenter(billInfoView)
    }

    fun requestPromotionType() {
        promotionTypePresenter.sendQueryPromotionTypeReq()
        // The dialog is shown after the request is sent, and onNetworkError, showMsg or a result
        // callback dismisses it.
        ProgressViewDialog.getInstance().showProgressDialog(this)
    }

    fun requestBillInfo() {
        // The account number always goes into the request, and acqId is set only when an orderId
        // arrived in the intent; with an empty orderId the request carries no acqId.
        val reqModel = MpcBillInfoReqModel(ExchangeRmdNumUtil.getUser().accountNo)
        if (!TextUtils.isEmpty(this.orderId))
            reqModel.acqId = this.orderId
        billInfoPresenter.sendQueryBillInfoReq(reqModel)
    }

    fun requestPromotionAdvert() {
        promotionAdvertPresenter.sendQueryPromotionAdvertReq()
    }

    /**
     * Each call builds a new adapter and runs initView, setUpAdapter and startCarouse in that
     * order on the same carousel view, so each advert response restarts the carousel.
     */
    fun showPromotionAdverts(promotionAdvertList: ArrayList<MpcPromotionAdvertModel.HoleContentListItem>) {
        val adapter = MpcPromotionAdvertAdapter(this)
        adapter.setModel(promotionAdvertList)
        advertViewBillDetail.initView()
        advertViewBillDetail.setUpAdapter(adapter)
        advertViewBillDetail.startCarouse()
    }

    private var floatingWindow: MpcFloatingWindow? = null
    /**
     * The window is created once and reused; a later call hides it, then sets the icon and
     * listener again and shows it. On click, statuses 01, 03, 04 and 06 each record a statistic,
     * other statuses record none, and every click then goes to the home page.
     */
    fun showFloatingWindow() {
        if (null != floatingWindow && null != floatingWindow) {
            floatingWindow?.hide()
        }
        if (null == floatingWindow) floatingWindow = MpcFloatingWindow(this)
        floatingWindow?.setIcon(R.drawable.mpc_icon_metro_2)
        floatingWindow?.setOnclickListener(object : MpcFloatingWindow.OnClickListener {
            override fun onClick() {
                when (billDetail.status) {
                    "01"       -> MpcStatisticUtil.commonClick("JR01050500210009004D", "mYp6u", "945034")
                    "03"       -> MpcStatisticUtil.commonClick("JR01050500210009004E", "yJc5", "945036")
                    "04", "06" -> MpcStatisticUtil.commonClick("JR01050500210009004F", "DSXmc", "945038")
                }
                MpcCommonUtil.goHome(this@MpcBillDetailActivity)
            }
        })
        floatingWindow?.show(this)
    }

    /**
     * Safe to call before the window exists, because the safe call skips it while floatingWindow
     * is null.
     */
    fun hideFloatingWindow() {
        floatingWindow?.hide()
    }

    /**
     * Reads only the intent that started the activity; onNewIntent does not call this, so a new
     * intent's extras are not applied to source or orderId.
     */
    fun initData() {
        intent.extras?.let {
            source = it.getString("source") ?: ""
            orderId = it.getString("orderId") ?: ""
        }
    }

    fun initView() {
        /**
         * 设置上方 TitleBar
         */
        titleViewBillDetail.setTitleText(R.string.mpc_bill_detail_title)
        titleViewBillDetail.setLeftImage(0, object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // The right-hand customer-service button is added only for the MpcChannelEpa channel, so
        // on other channels the title bar has no right button.
        if (MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelEpa) {
            titleViewBillDetail.setRightBtn(0, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // 按订单状态统计客服按钮点击
                    when (billDetail.status) {
                        "01" -> MpcStatisticUtil.commonClick("JR01050500210009004D", "mYp6u", "945033")
                        "03" -> MpcStatisticUtil.commonClick("JR01050500210009004E", "yJc5", "945035")
                        "04", "06" -> MpcStatisticUtil.commonClick("JR01050500210009004F", "DSXmc", "945037")
                        "10", "14", "17" -> MpcStatisticUtil.commonClick("JR010505002100090048", "NQ9sc", "945021")
                        "13", "16" -> MpcStatisticUtil.commonClick("JR010505002100090049", "JzOw", "945024")
                        "15" -> {
                        }
                    }
                    // For status 15 and unlisted statuses no statistic is sent, but routing still
                    // happens; nothing happens when MpcInfo.pageRouter is null.
                    MpcInfo.pageRouter?.go(this@MpcBillDetailActivity, "com.mivaro.jr://?key=customerService")
                }
            }, R.string.mpc_bill_detail_yunxin)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mpc_activity_bill_detail)

        // initData has to run before any request because requestBillInfo reads orderId, and
        // initPresenters has to run before onResume sends through the presenters.
        initData()
        initView()
        initPresenters()
    }

    /**
     * Sends the same three requests as onResume; when a new intent reaches a paused activity,
     * onResume follows and sends them again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        //请求轮播配置
        requestPromotionAdvert()

        //请求交易页面配置
        requestPromotionType()

        //请求交易详情
        requestBillInfo()
    }

    override fun onPause() {
        super.onPause()

        // Hides the floating window whenever the activity leaves the foreground; a later render
        // shows it again for the statuses that use it.
        hideFloatingWindow()
    }

    override fun onResume() {
        super.onResume()
        //请求轮播配置
        requestPromotionAdvert()

        //请求交易页面配置
        requestPromotionType()

        //请求交易详情
        requestBillInfo()
    }

    /**
     * Runs after either the bill or the promotion types arrive and proceeds only once a bill is
     * stored. Example: status "04" or "06" shows the floating window and the refund fragment,
     * "10", "14" and "17" show the travelling fragment without the window, and an unlisted status
     * posts the event but leaves the current fragment in place.
     */
    fun showBillDetailPage() {
        if (null != billInfo) {
            this.billDetail = buildBillDetail(billInfo!!)
            // postSticky keeps this latest model in EventBus, so a subscriber that registers after
            // replaceFragment, such as the new fragment, still receives it.
            EventBus.getDefault().postSticky(billDetail)

            // 按订单状态切换页面
            when (billDetail.status) {
                "03"       -> {
                    showFloatingWindow()
                    replaceFragment(MpcBillDetailAccomplishedFragment(), MpcBillDetailAccomplishedFragment.TAG)
                }
                "13", "16" -> {
                    showFloatingWindow()
                    replaceFragment(MpcBillDetailOutboundFragment(), MpcBillDetailOutboundFragment.TAG)
                }
                "04"       -> {
                    showFloatingWindow()
                    replaceFragment(MpcBillDetailRefundFragment(), MpcBillDetailRefundFragment.TAG)
                }
                "06"       -> {
                    showFloatingWindow()
                    replaceFragment(MpcBillDetailRefundFragment(), MpcBillDetailRefundFragment.TAG)
                }
                "15"       -> {
                    showFloatingWindow()
                    replaceFragment(MpcBillDetailTravelCancelFragment(), MpcBillDetailTravelCancelFragment.TAG)
                }
                "01"       -> {
                    replaceFragment(MpcBillDetailWaitPayFragment(), MpcBillDetailWaitPayFragment.TAG)
                }
                "10"       -> {
                    replaceFragment(MpcBillDetailTravellingFragment(), MpcBillDetailTravellingFragment.TAG)
                }
                "14"       -> {
                    replaceFragment(MpcBillDetailTravellingFragment(), MpcBillDetailTravellingFragment.TAG)
                }
                "05"       -> {
                    showFloatingWindow()
                    replaceFragment(MpcBillDetailOrderCloseFragment(), MpcBillDetailOrderCloseFragment.TAG)
                }
                "17"       -> {
                    replaceFragment(MpcBillDetailTravellingFragment(), MpcBillDetailTravellingFragment.TAG)
                }
            }
        }
    }

    /**
     * 封装界面model
     */
    fun buildBillDetail(billInfo: MpcBillInfoModel): MpcBillDetailModel {
        // Fields are copied one by one, so a failure partway through leaves the fields already set
        // and defaults for the rest. The first element of orderList is used, and an empty list
        // throws inside the try block.
        val billDetailModel = MpcBillDetailModel()
        try {
            val orderListItem = billInfo.orderList[0]
            billDetailModel.orderId = orderListItem.acqId
            billDetailModel.iconUrl = orderListItem.iconUrl
            // The not-null assertions on repayMerchantOrderNo and orderStatus throw when the
            // server omits them, which sends control to the catch block.
            billDetailModel.paySdkId = orderListItem.repayMerchantOrderNo!!
            billDetailModel.departure = orderListItem.orderDetail?.entryStationName ?: ""
            billDetailModel.destination = orderListItem.orderDetail?.exitStationName ?: ""
            billDetailModel.status = orderListItem.orderStatus!!
            billDetailModel.ticketRate = orderListItem.amount

            //营销活动
            billDetailModel.orderSource = orderListItem.orderSource
            billDetailModel.orderSourceKey = orderListItem.orderSourceKey
            billDetailModel.subTitle = orderListItem.subTitle
            billDetailModel.signTxt = orderListItem.signTxt
            billDetailModel.signTxtUrl = orderListItem.signTxtUrl
            billDetailModel.promotionKey = orderListItem.promotionKey
            billDetailModel.promotionValue = orderListItem.promotionValue

            //pay info
            orderListItem.payDetailList.forEach {
                // Pay rows keep the server's list order, and no entry is dropped or merged.
                val payInfo = MpcBillDetailModel.PayInfo(it.key, it.value)
                billDetailModel.payInfoList.add(payInfo)
            }
            billDetailModel.costMoney = orderListItem.payAmount
            //station time
            billDetailModel.stationTime = orderListItem.orderDetail?.entryTimeStr ?: ""
            billDetailModel.outboundTime = orderListItem.orderDetail?.exitTimeStr ?: ""
            //退款信息
            orderListItem.refundDetailList.forEach {
                val refundInfo = MpcBillDetailModel.RefundInfo(it.key, it.value, it.hightLight)
                billDetailModel.refundInfoList.add(refundInfo)
            }
        } catch (e: Exception) {
            /**
             * 服务器字段缺失导致转换问题
             */
            showFloatingWindow()
            replaceFragment(MpcBillDetailRequestFailedFragment(), MpcBillDetailRequestFailedFragment.TAG)
        }

        return billDetailModel
    }

    companion object {
        /**
         * A null context makes the method return without starting anything; source defaults to
         * "00" when the caller passes none.
         */
        fun actionStart(context: Context?, source: String = "00", orderId: String) {
            val intent = Intent(context ?: return, MpcBillDetailActivity::class.java)
            intent.putExtra("source", source)
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }

        /**
         * Same as actionStart, but the result comes back to the caller's onActivityResult under
         * reqCode.
         */
        fun actionStartForResult(context: Activity?, source: String = "00", orderId: String, reqCode: Int) {
            val intent = Intent(context ?: return, MpcBillDetailActivity::class.java)
            intent.putExtra("source", source)
            intent.putExtra("orderId", orderId)
            context?.startActivityForResult(intent, reqCode)
        }

        /**
         * Hidden views use GONE, not INVISIBLE, so they take no layout space.
         */
        fun changeViewVisibility(view: View, visible: Boolean) {
            when {
                visible -> view.visibility = View.VISIBLE
                else -> view.visibility = View.GONE
            }
        }

        /**
         * Rotates from 0 to 180 degrees when visible is true and back from 180 to 0 otherwise,
         * over 200 ms. The animator is returned unstarted, so the caller must start it.
         */
        fun obtainArrowAnimator(view: View, visible: Boolean): ObjectAnimator {
            val animator = when {
                visible -> ObjectAnimator.ofFloat(view, "rotation", 0f, 180f)
                else -> ObjectAnimator.ofFloat(view, "rotation", 180f, 0f)
            }
            animator?.startDelay = 0L
            animator?.duration = 200L
            return animator
        }

        /**
         * Every pay row is built with highlight false; if an exception is thrown, the rows added
         * so far are returned.
         */
        fun buildPayInfoList(billDetail: MpcBillDetailModel): ArrayList<MpcBillDetailLinearRecyclerModel> {
            val payInfoList = ArrayList<MpcBillDetailLinearRecyclerModel>()
            try {
                billDetail.payInfoList.forEach {
                    val payInfo = MpcBillDetailLinearRecyclerModel(it.key, it.value, false)
                    payInfoList.add(payInfo)
                }
            } catch (e: Exception) {
            }
            return payInfoList
        }

        /**
         * Copies each refund entry's key, value and hightLight flag in order.
         */
        fun buildRefundInfoList(billDetail: MpcBillDetailModel, refundStatus: String): ArrayList<MpcBillDetailLinearRecyclerModel> {
            val refundInfoList = ArrayList<MpcBillDetailLinearRecyclerModel>()
            try {
                billDetail.refundInfoList.forEach {
                    val refundInfo = MpcBillDetailLinearRecyclerModel(it.key, it.value, it.hightLight)
                    refundInfoList.add(refundInfo)
                }
            } catch (e: Exception) {
            }
            return refundInfoList
        }

        /**
         * Rows are added in this order: fare, optional order-source row, optional promotion row,
         * amount, then entry and exit times when set. Only the amount row is highlighted.
         */
        fun buildTravelInfoList(billDetail: MpcBillDetailModel): ArrayList<MpcBillDetailLinearRecyclerModel> {
            val travelInfoList = ArrayList<MpcBillDetailLinearRecyclerModel>()
            try {
                travelInfoList.add(MpcBillDetailLinearRecyclerModel("票价", billDetail.ticketRate, false))
                //营销活动
                if (!TextUtils.isEmpty(billDetail.orderSource))
                    travelInfoList.add(MpcBillDetailLinearRecyclerModel(billDetail.orderSourceKey, billDetail.orderSource, false))
                // When promotionKey is set but promotionValue is null, the assertion throws and
                // the list is returned with only the rows added before it.
                if (!TextUtils.isEmpty(billDetail.promotionKey))
                    travelInfoList.add(MpcBillDetailLinearRecyclerModel(billDetail.promotionKey!!, billDetail.promotionValue!!, false))

                // Statuses 01 and 05 label the amount "应付金额", and every other status labels it
                // "实付金额". Example: status "05" with an empty orderSource, no promotionKey and only
                // stationTime set gives three rows: 票价, 应付金额 (highlighted) and 进站时间.
                if (billDetail.status == "01" || billDetail.status == "05") {
                    travelInfoList.add(MpcBillDetailLinearRecyclerModel("应付金额", billDetail.costMoney, true))
                } else {
                    travelInfoList.add(MpcBillDetailLinearRecyclerModel("实付金额", billDetail.costMoney, true))
                }
                if (!TextUtils.isEmpty(billDetail.stationTime)) {
                    travelInfoList.add(MpcBillDetailLinearRecyclerModel("进站时间", billDetail.stationTime, false))
                }
                if (!TextUtils.isEmpty(billDetail.outboundTime)) {
                    travelInfoList.add(MpcBillDetailLinearRecyclerModel("出站时间", billDetail.outboundTime, false))
                }
            } catch (e: Exception) {
            }
            return travelInfoList
        }
    }
}
