/*
 * Shows a page where the user agrees to service agreements and opens the ride-code service for one
 * city. initView reads the city and trip type from the launching intent and fills the agreement
 * list ts. It then builds the clickable agreement text and wires the open button, which needs the
 * checkbox ticked and then shows AgreementDialog. The dialog's ok callback runs startOpenRequest:
 * a user status of "0" goes on to startOpenFlow, and any other status goes straight to
 * MpcHomeV2Activity. Both home paths set RESULT_OK, close the city list and finish, while back
 * sets OPEN_RESULT_CANCEL.
 */
package com.mivaro.mobile.epa.mpc.open

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.kits.utils.ResUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.advert.sendAdvertRequest
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivity
import com.mivaro.mobile.epa.mpc.citylist.MpcCityListActivity
import com.mivaro.mobile.epa.mpc.constant.MpcExposureData
import com.mivaro.mobile.epa.mpc.entity.CityStatus
import com.mivaro.mobile.epa.mpc.home.MpcHomeV2Activity
import com.mivaro.mobile.epa.mpc.model.TripAgreementModel
import com.mivaro.mobile.epa.mpc.model.UserOpenStsModel
import com.mivaro.mobile.epa.mpc.network.MpcNetworkConfig
import com.mivaro.mobile.epa.mpc.request.MpcRequest
import com.mivaro.mobile.epa.mpc.request.ResponseListener
import com.mivaro.mobile.epa.mpc.utils.ImageLoader
import com.mivaro.mobile.epa.mpc.utils.MpcCommonUtil
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStringUtil
import com.mivaro.mobile.epa.mpc.utils.OfflineCodeUtils
import com.mivaro.mobile.epa.mpc.utils.log.MpcLogger
import com.mivaro.mobile.epa.mpc.view.MpcTitleView
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.AgreementDialog

import org.json.JSONObject

class MpcOpenActivity : MpcBaseActivity() {

    /**
     * Set from the "cityNo" intent extra in initView, and later read with !!, so the launching
     * intent must supply it.
     */
    var cityNo: String? = null

    var cityName: String? = null

    /**
     * Starts as the metro type string, but initView replaces it with the "tripType" extra, so a
     * missing extra leaves it null.
     */
    var tripType: String? = MpcCardType.METRO.type.toString()

    /**
     * Holds the agreements shown on the page, in display order; buildAgreementText places its
     * spans by walking this list in the same order.
     */
    var ts = ArrayList<TripAgreementModel.TripAgreement>(2)

    companion object {
        // Result code that onBackPressed sets, so the caller can tell a cancel from RESULT_OK.
        const val OPEN_RESULT_CANCEL = 100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mpc_activity_open)
        // initView needs the layout set first, because it looks up every view by id.
        initView()
    }

    /**
     * 判断协议是否被选中
     */
    fun isAgreementChecked(): Boolean {
        return findViewById<CheckBox>(R.id.agreementChecker).isChecked
    }

    /**
     * 开通前的用户状态查询
     */
    fun startOpenRequest() {
        // Blocks repeat taps while the status request is in flight; error, failed and onResume
        // make the button clickable again.
        findViewById<Button>(R.id.openButton).isClickable = false
        MpcRequest.requestOpenStatus(this, cityNo!!, cityName!!, object : ResponseListener {

            override fun success(code: String, response: Any) {
                // If the response is not a UserOpenStsModel, nothing happens and the button stays
                // unclickable until the next onResume.
                if (response is UserOpenStsModel) {
                    val model = response
                    if ("0" == model.userSts) {
                        //未开通,开始开通流程
                        startOpenFlow()
                    } else {
                        //跳转到mpc首页
                        navigateToHome(model.userSts, false)
                        // This page sets the result before closing itself and the city list, so
                        // whichever page launched it for a result sees RESULT_OK.
                        this@MpcOpenActivity.setResult(Activity.RESULT_OK)
                        MpcCityListActivity.closeCityList()
                        finish()
                    }
                }
            }

            override fun end() {
                super.end()
            }

            override fun error(error: Any, msg: String) {
                findViewById<Button>(R.id.openButton).isClickable = true
                ToastUtil.showMessage(msg)
            }

            override fun failed(code: String, msg: String) {
                findViewById<Button>(R.id.openButton).isClickable = true
                ToastUtil.showMessage(msg)
            }
        })
    }

    /**
     * 页面曝光埋点
     */
    fun reportExposure() {
        //曝光埋点
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_jMPNK,
                MpcExposureData.code_fTP9,
                MpcExposureData.code_945001)

        // Reports the second exposure code; both events share the same page and area codes.
        MpcStatisticUtil.exposureEvent(MpcExposureData.code_jMPNK,
                MpcExposureData.code_fTP9,
                MpcExposureData.code_945002)
    }

    /**
     * 跳转到mpc首页
     */
    fun navigateToHome(status: String?, showSuccess: Boolean) {
        val intent = Intent(this, MpcHomeV2Activity::class.java)
        intent.putExtra("showSuccess", showSuccess)
        val model = UserOpenStsModel(JSONObject())
        // A null or empty status becomes "1", so the home page always gets a non-empty userSts.
        // For example, navigateToHome(null, false) sends "1", and navigateToHome("2", false) sends
        // "2".
        if (TextUtils.isEmpty(status)) {
            model.userSts = "1"
        } else {
            model.userSts = status ?: ""
        }
        model.cityNo = cityNo!!
        // The home page receives the city as a CityStatus built with the flags true and false,
        // plus the status model that carries the same cityNo.
        intent.putExtra("CityStatus", CityStatus(cityNo!!, cityName!!, true, false))
        intent.putExtra("userStatus", model)
        startActivity(intent)
    }

    override fun onBackPressed() {
        // Back never reaches super.onBackPressed; it always finishes with the cancel code instead
        // of the default result.
        setResult(MpcOpenActivity.OPEN_RESULT_CANCEL)
        finish()
    }

    override fun onPause() {
        super.onPause()
        MpcStatisticUtil.onPause(this, "申请开通页", "JR010505002100090041")
    }

    override fun onResume() {
        super.onResume()
        // Resets the guard that startOpenRequest sets, so returning to this page always leaves the
        // button tappable.
        findViewById<Button>(R.id.openButton).isClickable = true
        MpcStatisticUtil.onResume(this, "申请开通页", "JR010505002100090041")
    }

    private class AgreementCheckedListener : CompoundButton.OnCheckedChangeListener {

        companion object {
            /**
             * A single shared instance serves every checkbox this class is attached to; it holds
             * no per-activity state.
             */
            val listener = MpcOpenActivity.AgreementCheckedListener()
        }

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Sends the same click event on every change, whether the box is being checked or
            // unchecked.
            MpcStatisticUtil.commonClick("JR010505002100090041",
                    "fTP9",
                    "945001")
        }
    }

    fun buildAgreementText(context: Context): SpannableString {
        // The five-character prefix is why the first span starts at index 5.
        val builder = StringBuilder("开通并同意")
        val titles = Array(ts.size, { i -> ts[i].title })
        titles.indices.forEach { i -> builder.append(titles[i]) }
        // Text is the prefix, then every title joined with no separator, then one space. With
        // titles of length 10 and 8, the text is 24 characters long.
        val text = builder.append(" ").toString()
        val spanText = SpannableString(text)
        // The offset moves past each title in turn, so the spans cover only the titles. With
        // titles of length 10 and 8, the spans are [5,15) and [15,23), and the trailing space
        // stays plain.
        var start = 5
        ts.indices.forEach { i ->
            val ad = ts[i]
            spanText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    MpcCommonUtil.openUrl(this@MpcOpenActivity, ad.url)
                }

                // Draws each link in the colour taken from the resource, with no underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ResUtil.getColor(context,R.color.color_1F86ED)
                    ds.isUnderlineText = false
                }
            }, start, start + titles[i]!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            start += titles[i]!!.length
        }
        return spanText
    }

    /**
     * 开始开通流程
     */
    fun startOpenFlow() {
        // The open parameters must be stored before startOpen2 runs; the !! calls throw if any of
        // the three values is null.
        MpcOpenUtil.setOpenCityParams(cityNo!!, cityName!!, tripType!!)
        MpcOpenUtil.startOpen2(this, { success, msg ->
            if (!ActivityLifeCycleUtil.isActivityDestory(this@MpcOpenActivity)) {
                if (success) {
                    //上报开通成功页面曝光
                    MpcStatisticUtil.exposureEvent(MpcExposureData.code_jMPNK,
                            MpcExposureData.code_fTP9,
                            MpcExposureData.code_945003)
                    //跳转到mpc首页
                    navigateToHome("1", true)
                    //关闭城市列表和当前页面
                    setResult(Activity.RESULT_OK)
                    MpcCityListActivity.closeCityList()
                    finish()
                } else {
                    ToastUtil.showMessage(msg)
                }
            }
        })
    }

    /**
     * 初始化相关View
     */
    fun initView() {
        findViewById<MpcTitleView>(R.id.titleView).setTitleText(R.string.mpc_home_title)
        findViewById<MpcTitleView>(R.id.titleView).setLeftImage(0, View.OnClickListener {
            onBackPressed()
        })
        cityNo = intent.getStringExtra("cityNo")
        cityName = intent.getStringExtra("cityName")
        tripType = intent.getStringExtra("tripType")
        // The city name is cached only when both values are non-empty.
        if (!TextUtils.isEmpty(cityNo) && !TextUtils.isEmpty(cityName)) {
            OfflineCodeUtils.saveCityName(cityNo !!, cityName !!)
        }
        var cardTypeText = MpcStringUtil.getCityNameWithout(cityName)
        // Only an exact match with the metro type string gives the metro card name; every other
        // trip type, null included, gets the transit name.
        if (MpcCardType.METRO.type.toString() == tripType) {
            cardTypeText += MpcCardType.METRO.cardname
        } else {
            cardTypeText += MpcCardType.TRANSIT.cardname
        }
        var secondInfo: String? = null
        // A stored card-info pair, if present, replaces the display text with its first value and
        // supplies the dialog's second line with its second value.
        MpcSPUtil.getCardInfo(cityNo !!, tripType !!, cardTypeText!!)?.run {
            cardTypeText = this.first
            secondInfo = this.second
        }

        findViewById<CheckBox>(R.id.agreementChecker).setOnCheckedChangeListener(MpcOpenActivity.AgreementCheckedListener.listener)
        // The first agreement's title depends on the channel, and any channel not listed falls
        // back to the default title.
        val title = when (MpcInfo.channel) {
            MpcUtil.MpcChannelType.MpcChannelRH -> "《星河商城地铁乘车码（南京）服务协议》"
            MpcUtil.MpcChannelType.MpcChannelRHXD -> "《星河便利店地铁乘车码（南京）服务协议》"
            else -> "《星河财富地铁乘车码（南京）服务协议》"
        }
        // The order in which agreements are added sets both the order of the on-screen text and
        // the positions of the spans.
        ts.add(TripAgreementModel.TripAgreement(null).apply {
            this.title = title
            url = MpcNetworkConfig.getInstance().protocol1Url
        })

        ts.add(TripAgreementModel.TripAgreement(null).apply {
            this.title = "《星河钱包地铁付款服务协议》"
            this.url = MpcNetworkConfig.getInstance().protocolUrl
        })

        findViewById<TextView>(R.id.agreementText).apply {
            // LinkMovementMethod is what routes taps to the ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<TextView>(R.id.agreementText).apply {
            text = buildAgreementText(this@MpcOpenActivity)
        }
        findViewById<TextView>(R.id.agreementText).apply {
            // The transparent highlight stops a tapped link from showing a coloured background.
            highlightColor = resources.getColor(android.R.color.transparent)
        }
        findViewById<Button>(R.id.openButton).setOnClickListener {
            MpcStatisticUtil.commonClick("JR010505002100090041",
                    "fTP9",
                    "945002")
            // The click is recorded before the checkbox test, so taps without consent are counted
            // too.
            if (! isAgreementChecked()) {
                ToastUtil.showMessage("请认真阅读协议内容并同意勾选协议，方可开通乘车码")
                return@setOnClickListener
            }
            // The dialog receives its parameters and callback through static setters before show,
            // so both must be set on every tap.
            AgreementDialog.setParams(tripType, secondInfo, cardTypeText, ts)
            AgreementDialog.setCallBack(object : AgreementDialog.AgreementDlgCallBack {
                override fun ok() {
                    MpcLogger.e("start open")
                    startOpenRequest()
                }

                override fun cancel() {
                }

                override fun click(agreement: TripAgreementModel.TripAgreement?) {
                    MpcLogger.e("open url" + agreement?.url)
                    // A link tapped inside the dialog opens the same way as a link tapped in the
                    // page text.
                    MpcCommonUtil.openUrl(this@MpcOpenActivity, agreement?.url)
                }
            })
            AgreementDialog.show(supportFragmentManager)
        }

        // Only the first advert entry is used, and only when the page is still alive and the list
        // is non-empty. Its image replaces the banner, with the default drawable shown as the
        // placeholder while it loads.
        sendAdvertRequest("metro-openpage") { openList ->
            if (!ActivityLifeCycleUtil.isActivityDestory(this@MpcOpenActivity)&& openList != null
                    && openList.openList.size > 0) {
                val imagUrl = openList.openList[0].imagUrl
                if (!TextUtils.isEmpty(imagUrl)) {
                    val options = RequestOptions.noAnimation().placeholder(R.drawable.mpc_open_top)
                    ImageLoader.load(imagUrl,
                            options,
                            findViewById<ImageView>(R.id.banner))
                }
            }
        }
        //上报页面曝光
        reportExposure()
    }
}
