package com.mivaro.mobile.epa.mpc.home

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.advert.MpcNoticeActivity
import com.mivaro.mobile.epa.mpc.advert.sendAdvertRequest
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.entity.CityStatus
import com.mivaro.mobile.epa.mpc.model.TripOrderModel
import com.mivaro.mobile.epa.mpc.model.UserOpenStsModel
import com.mivaro.mobile.epa.mpc.request.MpcRequest
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.CityUtils
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.NotificationUtils
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils
import com.mivaro.mobile.epa.mpc.utils.ShortCutUtils
import com.mivaro.mobile.epa.mpc.view.MpcNotificationView
import com.mivaro.mobile.epa.mpc.view.popmenu.PopupMenu
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy

class MpcHomeV2Activity : MpcBaseActivity(), HomeContract.View, View.OnClickListener {
    companion object {
        //当前的mpc首页Activity
        var currentActivity: Activity? = null

        var activeCount = 0
    }

    //线下码管理类
    private var offlineModel: MpcHomeOfflineModel? = null
    //popMenu
    private var popupMenu: PopupMenu? = null
    //临时弹窗
    var dialog: Dialog? = null
    //提示弹窗
    private var alertDialog: CustomAlertDialog? = null
    //当前的处理人
    lateinit var currentOperator: StatusOperator
    //城市信息
    var cityStatus: CityStatus? = null
    //用户开通信息
    var userOpenStatus: UserOpenStsModel? = null
    //mpc首页广告浮窗
    private var floatView: MpcHomeFloatView? = null
    //tag
    var tag = "MpcHomeV2Activity"
    //公交风控请求结果
    private var busRequested = false
    //当前的开通状态
    var openStatus: String = ""
    //业务类型
    var goodsType: String = ""
    private var dataLoaded = false
    //定时任务
    var handler: Handler? = null
    //是否继续刷码
    private var refreshQRCodeContinue = false
    //刷码间隔
    private val refreshIntervalMillis = 0L
    //刷码任务
    var refreshQRCodeTask: Runnable = object : Runnable {
        override fun run() {
            requestQrCode()
            // The task always requests once, then reposts itself only while refreshQRCodeContinue
            // is true and openStatus is "A"; clearing either one ends the loop after the current
            // request.
            if (refreshQRCodeContinue && openStatus == "A") {
                handler?.postDelayed(this, refreshIntervalMillis)
            }
        }
    }
    private var delayedTask: Runnable? = null

    //换位置动画
    fun swapTopBottomViews() {
        //把scrollview滚动回到顶部
        findViewById<ScrollView>(R.id.scrollLayout).scrollTo(0, 0)

        // The distance is read once before the animation starts, and every frame scales that same
        // value.
        val dm = getRealBottomTopMargin()
        val animator = ValueAnimator.ofFloat(1f, 0f)//从1到0
        animator.duration = 300
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
        animator.addUpdateListener {
            val tempParams = bottomView.layoutParams as FrameLayout.LayoutParams
            // Both margins come from the same animated value, so they always add up to dm (up to
            // rounding). With dm = 600 and a value of 0.25, bottom gets 150 and top gets 450; at
            // the end bottom sits at 0 and top at dm.
            tempParams.topMargin = (dm * (animator.animatedValue as Float)).toInt()
            bottomView.layoutParams = tempParams

            val topTempParams = topView.layoutParams as FrameLayout.LayoutParams
            topTempParams.topMargin = (dm * (1 - (animator.animatedValue as Float))).toInt()
            topView.layoutParams = topTempParams
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                //交换上下view
                topView = bottomView.also { bottomView = topView }
                // In a FrameLayout this moves the view to the end of the child order, so it is
                // drawn over the other one where they overlap.
                bottomView.bringToFront()
                //把scrollview滚动回到顶部
                findViewById<ScrollView>(R.id.scrollLayout).scrollTo(0, 0)
                //刷新一下
                refreshInfo()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
    }

    //加载通知信息
    fun loadNotices(): Unit {
        //不同渠道的通知广告位ID不同
        val noticeLocationId: String?
        val suspendLocationId: String?
        if (MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelRH) {
            // Each channel has its own notice and suspend ad location ids, and both are sent in
            // one request.
            noticeLocationId = "metro-notice-yg"
            suspendLocationId = "metro-suspend-yg"
        } else if (MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelRHXD) {
            noticeLocationId = "metro-notice-xd"
            suspendLocationId = "metro-suspend-xd"
        } else {
            noticeLocationId = "metro-notice"
            suspendLocationId = "metro-suspend"
        }

        val locations = ArrayList<String>()
        locations.add(noticeLocationId)
        locations.add(suspendLocationId)
        sendAdvertRequest(locations) {
            if (it != null) {
                //悬浮广告
                showSuspendAdvert(it)

                // Only the first notice is used. A notice with an empty desc is treated like no
                // notice and hides the bar.
                if (it.noticeList.size > 0 && !TextUtils.isEmpty(it.noticeList[0].desc)) {
                    val notice = it.noticeList[0]
                    val msg = notice.desc!!
                    //上报统计
                    MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7, MpcExposureData.code_qZIo, MpcExposureData.code_945007, msg)
                    //设置消息
                    findViewById<MpcNotificationView>(R.id.notificationView).setText(msg, View.OnClickListener {
                        //上报点击
                        MpcStatisticUtil.commonClick("JR010505002100090046", "qZIo", "945006", notice.desc)
                        //打开内嵌的详情页
                        if (TextUtils.isEmpty(notice.linkUrl)) {
                            // With no linkUrl, the notice opens the in-app detail page using its
                            // title and desc; otherwise the link itself is opened.
                            val intent = Intent(this, MpcNoticeActivity::class.java)
                            intent.putExtra("noticeName", notice.title)
                            intent.putExtra("noticeDesc", notice.desc)
                            startActivity(intent)
                        } else {
                            MpcCommonUtil.openUrl(this, notice.linkUrl!!)
                        }
                    })
                } else {
                    //暂无通知广告
                    findViewById<MpcNotificationView>(R.id.notificationView).visibility = View.GONE
                }
            } else {
                //暂无通知广告
                findViewById<MpcNotificationView>(R.id.notificationView).visibility = View.GONE
            }
        }
    }

    //获取乘车订单信息
    fun requestTripOrder(): Unit {
        // The request is skipped when goodsType is empty or the network is down. Failures are
        // ignored.
        if (!TextUtils.isEmpty(goodsType) && MpcCommonUtil.isNetConnected()) {
            MpcRequest.requestOrder(this, goodsType, object : ResponseListener {
                override fun success(code: String, response: Any) {
                    if (response is TripOrderModel
                            && !TextUtils.isEmpty(response.orderID)) {
                        val tmpKey = response.getOrderIdAndStatus()
                        // Only a new orderId/status pair triggers navigation. Storing the pair per
                        // city under "metro" keeps the same order state from reopening the page.
                        // This needs cityStatus and its cityCode to be non-null.
                        if (tmpKey != lastOrderIdAndStatus) {
                            //保存到sp中
                            lastOrderIdAndStatus = tmpKey
                            OfflineCodeUtils.saveLastOrderIdAndStatus(cityStatus!!.cityCode!!, "metro", lastOrderIdAndStatus)
                            //开始跳转
                            openIoStatus(response)
                        }
                    }
                }

                override fun failed(code: String, msg: String) {
                }
            })
        }
    }

    //获取二维码
    fun requestQrCode() {
        currentOperator.requestQRCode()
    }

    //判断是否当前手动选择的城市和实际不符
    fun isCityMismatch(): Boolean {
        val actualCityCode = RiskInfoProxy.getCityCode()
        val actualCityName = RiskInfoProxy.getCity()
        // If the real city is unknown, the method returns false, so no mismatch is reported.
        if (TextUtils.isEmpty(actualCityName)) {//无法定位到实际城市时，无法判断城市匹配与否，直接不匹配
            return false
        }

        // Names are checked for containment both ways, so a short name and its longer form count
        // as the same city. The check only runs once busRequested is true.
        if (!actualCityName!!.contains(cityStatus!!.cityName!!)
                && !cityStatus!!.cityName!!.contains(actualCityName!!) && busRequested) {
            //是否需要提示城市不匹配
            val cityMismatchTip = OfflineCodeUtils.getCityMatchTip(cityCode = cityStatus!!.cityCode!!, cardType = MpcCardType.METRO.type.toString())!!

            if (cityMismatchTip) {
                //比较通过风控获取的城市和当前服务城市
                return cityStatus!!.cityCode != actualCityCode && !CityUtils.isSame(cityStatus!!.cityName!!, actualCityName)
            }
        }

        //其他情况，不提示
        return false
    }

    //冻结弹窗
    fun showFrozenAccountDialog() {
        if (MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelEpa) {
            alertDialog = CustomAlertDialog.showTitleLeftBtn(fragmentManager, "账户存在风控，已被冻结，功能暂不能使用，需解冻后才可恢复", null, "确定", View.OnClickListener { finishActivity() }, true)
        } else {
            alertDialog = CustomAlertDialog.showTitleLeftBtn(fragmentManager, "账户存在风控，已被冻结，功能暂不能使用，需解冻后才可恢复", null, "确定", View.OnClickListener { finishActivity() }, true)
        }
    }

    //提示弹窗，点击确定后关闭页面
    fun showAlertDialog(msg: String) {
        alertDialog = CustomAlertDialog.showTitleLeftBtn(fragmentManager, msg, null, "确定", View.OnClickListener { finishActivity() }, false)

    }

    //展示悬浮广告浮窗
    fun showFloatView(imageUrl: String, linkUrl: String, desc: String?) {
        //数据返回也可能在页面销毁后, 需要判断
        if (ActivityLifeCycleUtil.isActivityDestory(this)) {
            // The ad response can arrive after the page is destroyed, so the float view is not
            // touched then.
            return
        }

        MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7, MpcExposureData.code_OjUp, MpcExposureData.code_945012)

        //设置并展示浮窗
        floatView?.setImageUrl(imageUrl)?.setImageClickListener(View.OnClickListener {
            MpcCommonUtil.openUrl(this, linkUrl)
            MpcStatisticUtil.commonClick("JR010505002100090046 ", "OjUp", "945012", desc)
        })?.show()

        updateMaskVisibility()
    }

    /**
     * 设置未支付标记是否可见
     */
    fun setUnpayFlagVisible(show: Boolean): Unit {
        currentOperator.showHasUnpayFlag(show)
    }

    fun setMetroLineQueryVisible(show: Boolean) {
        if (show) {
            MpcStatisticUtil.exposureEvent(MpcExposureData.code_kF7, MpcExposureData.code_OjUp, MpcExposureData.code_945009)
        }
        findViewById<LinearLayout>(R.id.metroLineQueryLayout).visibility = if (show) View.VISIBLE else View.GONE

    }

    //系统消息管理弹窗
    fun showNotificationDialog() {
        val dialog = Dialog(this, R.style.mpc_dialog_fullscreen)
        val view = layoutInflater.inflate(R.layout.mpc_dialog_notification, null)
        dialog.setContentView(view)

        //打开系统通知
        view.findViewById<Button>(R.id.openButton).setOnClickListener {
            // Dismissing also runs the dismiss listener, so this path clears dataLoaded and the
            // notification flag as well.
            dialog.dismiss()
            NotificationUtils.gotoSettingNotification(this)
        }
        //关闭
        view.findViewById<ImageView>(R.id.close).setOnClickListener {
            //重置标志位
            dataLoaded = false
            //关闭开关
            MpcSPUtil.setNotificationFlag(false)
            //关闭弹窗
            dialog.dismiss()
        }
        //监听到dismiss事件后，认为和关闭图标的逻辑一样
        dialog.setOnDismissListener {
            //重置标志位
            dataLoaded = false
            //关闭开关
            MpcSPUtil.setNotificationFlag(false)
        }
        // A tap anywhere on the dialog content closes it the same way as the close icon. The
        // resets also repeat through the dismiss listener.
        view.setOnClickListener {
            dialog.dismiss()
            //重置标志位
            dataLoaded = false
            //关闭开关
            MpcSPUtil.setNotificationFlag(false)
        }
        dialog.setCancelable(true)
        dialog.show()
    }

    //添加快捷方式
    fun addDesktopShortcut() {
        MpcStatisticUtil.commonClick("JR010505002100090046", "OjUp", "945014")
        ShortCutUtils.addShortcut(this)
    }

    //设置通知栏是否可见
    fun setNotificationVisible(flag: Boolean) {
        findViewById<MpcNotificationView>(R.id.notificationView).visibility = if (flag) View.VISIBLE else View.GONE

        //开通状态为A时，需要更新布局
        if (openStatus == "A") {
            updateBottomViewMargin()
            updateContainerLayout()
        }
    }

    //清除线下码数据
    fun clearOfflineCode() {
        // Both the in-memory model and the stored "metro" code for the current city are dropped.
        // This requires cityStatus and its cityCode to be non-null.
        offlineModel = null
        OfflineCodeUtils.del(cityCode = cityStatus!!.cityCode!!, cardType = "metro")
    }
}
