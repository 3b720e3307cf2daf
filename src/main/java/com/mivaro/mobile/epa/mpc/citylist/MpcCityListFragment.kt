/*
 * Shows the list of cities that support a ride code and picks which city to query: the one passed
 * in the arguments, one found from the device's location, or an empty name as a fallback.
 * onViewCreated sets the title and creates the presenter, which hands itself back through
 * setPresenter, and then calls loadCityList. With no city given, the flow checks permission and
 * location before the presenter is asked for the list. The presenter reports back through
 * cityListContractIView, which shows either the expandable list with its letter index or a default
 * card. cityName, cityRequestSent, locationTimedOut, showProgress and needRefresh are shared by
 * all these paths.
 */
package com.mivaro.mobile.epa.mpc.citylist

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.baidu.location.BDLocation
import com.mivaro.mobile.epa.kits.utils.LogUtils
import com.mivaro.mobile.epa.kits.utils.PermissionUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.mpc.MpcInfo
import com.mivaro.mobile.epa.mpc.MpcUtil
import com.mivaro.mobile.epa.mpc.R
import com.mivaro.mobile.epa.mpc.base.MpcBaseFragment
import com.mivaro.mobile.epa.mpc.utils.MpcSPUtil
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil
import com.mivaro.mobile.epa.mpc.view.MpcCardView
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.CustomExpandableListView
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.SideLetterBar
import com.mivaro.mobile.epa.permission.SunnyPermissionImpl
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy
import com.mivaro.mobile.epa.verifypayment.util.ActivityUtil

class MpcCityListFragment : MpcBaseFragment(){
    companion object {
        val TAG = MpcCityListFragment::class.java.simpleName
    }


    /**
     * Passed as a string to the default card when the list cannot be loaded.
     */
    private var mpcCardType: Int = 0;
    /**
     * The only assignment is in setPresenter, so it must have run before loadCityList or any
     * location callback reads it.
     */
    private lateinit var cityListContractIPresenter: MpcCityListContract.IPresenter
    val PERMISSION_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION
    /**
     * Matched in onRequestPermissionsResult to tell the location request apart from others.
     */
    val REQUESTCODE_LOCATION = 2

    /**
     * Once true, queryDefaultCityList does nothing more, so location failure, timeout, permission
     * denial and the dialog's cancel button together send at most one fallback query per fragment
     * instance.
     */
    private var cityRequestSent = false
    private lateinit var rootView: View
    private var source: String = ""
    private var cityName: String = ""
    private var cityListAdapter: MpcBillListBusAdapter? = null

    /**
     * These three are string flags from the arguments; "1"/"1"/"0" apply when an argument is
     * absent.
     */
    private var isValid: String = "1"
    private var isOpen: String = "1"
    private var isShowDefault: String = "0"
    /**
     * Set when the user is sent to system settings, and read and cleared in onStart through
     * refreshIfNeeded.
     */
    var needRefresh = false
    /**
     * Set by the 2000 ms timer in getLocationInfo so that a location result arriving later is
     * ignored.
     */
    private var locationTimedOut = false
    /**
     * Turned off when offline data is available, which stops every later showProgressDialog call
     * from showing anything.
     */
    private var showProgress = true

    /**
     * Keeps the inflated view in rootView as well as returning it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.mpc_fragment_city_list, container, false)
        if (view == null) {
            return rootView;
        }
        rootView = view
        return view;
    }

    override fun onPause() {
        super.onPause()
        MpcStatisticUtil.onPause(activity as Activity)
    }

    /**
     * An empty grantResults makes this return without querying anything. Otherwise, a grant clears
     * the stored request flag and locates, and any other outcome sends the fallback query and may
     * show the settings dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        LogUtils.e(TAG, "申请权限返回")
        if (grantResults.isEmpty()) {
            return
        }
        LogUtils.e(TAG, "定位权限返回")
        if (requestCode == REQUESTCODE_LOCATION && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MpcSPUtil.setPermissionRequestFlag(false)
            getLocationInfo()
        } else {
            queryDefaultCityList()
            handlePermissionRationale()
        }
    }

    override fun onResume() {
        super.onResume()
        MpcStatisticUtil.onResume(activity as Activity,"地铁码-城市列表页")
    }

    /**
     * Runs again when the user comes back from system settings, so a permission granted there can
     * lead to a new location attempt.
     */
    override fun onStart() {
        super.onStart()
        refreshIfNeeded()
    }

    /**
     * The presenter must exist before loadCityList, because that method calls it straight away.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitleBar()
        initPresenter()
        loadCityList()
    }

     /**
      * Reads the city, source, card type and the three flags, using defaults when an argument is
      * missing.
      */
     override fun initArguments() {
         super.initArguments()
         val value = arguments?.getString("cityName") ?: ""
        source = arguments?.getString("source") ?: ""
        cityName = value
        // replace removes every "市" in the name, so "南京市" becomes "南京", the form sent to the
        // presenter.
        if (cityName.contains("市")) {
            cityName = cityName.replace("市", "")
        }
        mpcCardType = arguments?.getInt("mpcCardType") ?: 0
         isValid = arguments?.getString("mpcIsValid") ?: "1"
         isOpen = arguments?.getString("mpcIsOpen") ?: "1"
         isShowDefault = arguments?.getString("mpcIsDefault") ?: "0"
    }
    /**
     * A true result from requestOffLineData means no progress dialog is shown. An empty cityName
     * goes through location or the fallback, and a non-empty one is queried directly.
     */
    fun loadCityList() {
        showProgress = !cityListContractIPresenter.requestOffLineData(cityName)
        if (TextUtils.isEmpty(cityName)) {
            locateOrFallback()
        } else {
            cityListContractIPresenter.sendQueryCityListReq(cityName, source, MpcInfo.appVersionName)
            showProgressDialog()
        }
    }

     /**
      * The presenter object is not kept here. It is reached through the reference it passes to
      * setPresenter.
      */
     fun initPresenter() {
         MpcCityListPresenter(cityListContractIView)
    }
    /**
     * 处理cityListContractIView回调
     */
    private val cityListContractIView = object : MpcCityListContract.IView {
        override fun setPresenter(iPresenter: MpcCityListContract.IPresenter) {
            cityListContractIPresenter = iPresenter
        }

        // Hides the online list and shows the default view and logo. With isShowDefault "1" the
        // card always shows "南京"; otherwise it shows the current cityName, which is empty after
        // the fallback query.
        override fun onNetworkError() {
            context ?: return;
            if (ActivityUtil.isActivityDestory(activity)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog()

            requireView().findViewById<RelativeLayout>(R.id.relative_online).visibility = View.GONE
            requireView().findViewById<View>(R.id.default_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mpc_logo).visibility = View.VISIBLE

            if("1".equals(isShowDefault)){
                requireView().findViewById<MpcCardView>(R.id.default_card).setCarName("025", mpcCardType.toString(), "南京", isValid,isOpen)
            }else{
                requireView().findViewById<TextView>(R.id.default_location).text = cityName
                requireView().findViewById<MpcCardView>(R.id.default_card).setCarName("025", mpcCardType.toString(), cityName,isValid,isOpen)
            }
        }

        override fun showMsg(msg: String) {
            ToastUtil.showMessage(msg)
        }

        // Updates the screen in the same way as onNetworkError.
        override fun queryCityListFailed() {
            context ?: return;
            if (ActivityUtil.isActivityDestory(activity)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog()

            requireView().findViewById<RelativeLayout>(R.id.relative_online).visibility = View.GONE
            requireView().findViewById<View>(R.id.default_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mpc_logo).visibility = View.VISIBLE
            if("1".equals(isShowDefault)){
                requireView().findViewById<MpcCardView>(R.id.default_card).setCarName("025", mpcCardType.toString(), "南京", isValid,isOpen)
            }else{
                requireView().findViewById<TextView>(R.id.default_location).text = cityName
                requireView().findViewById<MpcCardView>(R.id.default_card).setCarName("025", mpcCardType.toString(), cityName,isValid,isOpen)
            }
        }

        // Shows the online list. The side letter bar is visible only when otherCityInfo has at
        // least one entry; with an empty list the logo is shown in its place.
        override fun queryCityListSucceeded(iscurrentSupport: Boolean, defaultCityItem: MpcCityListModel.CityListItem?, otherCityInfo: ArrayList<MpcCityListModel.CityListItem>) {
            context ?: return;
            if (ActivityUtil.isActivityDestory(activity)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog()

            requireView().findViewById<RelativeLayout>(R.id.relative_online).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.default_view).visibility = View.GONE

            if (otherCityInfo.size > 0) {
                requireView().findViewById<SideLetterBar>(R.id.side_letter_bar).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.mpc_logo).visibility = View.GONE
            } else {
                requireView().findViewById<SideLetterBar>(R.id.side_letter_bar).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.mpc_logo).visibility = View.VISIBLE
            }
            // The adapter is created once. Later results update its fields in place, and
            // refreshLetterList runs before notifyDataSetChanged so the letter index matches the
            // new cities.
            if (cityListAdapter == null) {
                cityListAdapter = MpcBillListBusAdapter(context, iscurrentSupport, cityName, defaultCityItem, otherCityInfo)
                requireView().findViewById<CustomExpandableListView>(R.id.city_list).setAdapter(cityListAdapter)
            } else {
                cityListAdapter!!.run {
                    isCurrentSupport = iscurrentSupport
                    this.defaultCityItem = defaultCityItem
                    citylist = otherCityInfo
                    this.cityName = this@MpcCityListFragment.cityName
                    refreshLetterList()
                    notifyDataSetChanged()
                }
            }
            //填入索引
            cityListAdapter!!.let {
                requireView().findViewById<SideLetterBar>(R.id.side_letter_bar).setLetterList(it.getLetterList())
            }
            //切换索引字母时滚动城市列表
            requireView().findViewById<SideLetterBar>(R.id.side_letter_bar).let {
                // The listener is set again on each result. It asks the adapter for the list
                // position of the chosen letter and scrolls there.
                it.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
                    override fun onLetterChanged(s: String) {
                        val position = cityListAdapter!!.getLetterPosition(s)
                        requireView().findViewById<CustomExpandableListView>(R.id.city_list).setSelection(position)
                    }
                })
            }


        }
    }

    /**
     * Only the title bar's left button has an action, which closes the activity. The other two ids
     * do nothing.
     */
    private val leftClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btnCloseHomeCancel -> {
                }
                R.id.btnCloseHomeConfirm -> {
                }
                R.id.mLeftBtn -> requireActivity().finish()
            }

        }
    }


    fun initTitleBar() {
        setTitleText("乘车码")
        setLeftButton(leftClickListener)
    }

    fun startLocation() {
        LogUtils.e(TAG, "开始走定位");
        // Below API 23 location permission is granted at install, so location starts without a
        // runtime request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (requireActivity().checkSelfPermission(PERMISSION_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.e(TAG, "开始申请权限")
                // The answer arrives in onRequestPermissionsResult under REQUESTCODE_LOCATION.
                requestPermissions(arrayOf(PERMISSION_LOCATION), REQUESTCODE_LOCATION)
            } else {
                getLocationInfo()
            }
        } else {
            getLocationInfo()
        }

    }

    /**
     * 获取位置信息
     */
    private fun getLocationInfo() {
        LogUtils.e(TAG, "getLocationInfo")
        // On the EPA channel, Class.forName checks that the location classes exist; if not, the
        // ClassNotFoundException handler sends the fallback query.
        if (MpcInfo.channel == MpcUtil.MpcChannelType.MpcChannelEpa) {
            try {
                Class.forName("com.baidu.location.BDLocation");

                //已集成百度地图，可以使用
                showProgressDialog();
                // Success stops location and fills cityName only when it is still empty, stripping
                // "市" as initArguments does. Nothing is queried if the located city is empty as
                // well.
                RiskInfoProxy.startBaiduLocation(activity, object : RiskInfoProxy.BaiduLocationListener {
                    override fun success(bdLocation: BDLocation) {
                        RiskInfoProxy.stopBaiduLocation()
                        ProgressViewDialog.getInstance().dismissProgressDialog()
                        // A result arriving after the timeout, or after the fragment has lost its
                        // context, is dropped.
                        if (locationTimedOut || context == null) {
                            return
                        }
                        if (TextUtils.isEmpty(cityName)) {
                            cityName = bdLocation.city ?: ""
                            if (cityName.contains("市")) {
                                cityName = cityName.replace("市", "")
                            }
                            if (!TextUtils.isEmpty(cityName)) {
                                cityListContractIPresenter.sendQueryCityListReq(cityName, source, MpcInfo.appVersionName)
                                showProgressDialog()
                            }
                        }
                    }

                    override fun fail() {
                        //定位失败
                        RiskInfoProxy.stopBaiduLocation()
                        ProgressViewDialog.getInstance().dismissProgressDialog()
                        if (locationTimedOut) {
                            return
                        }
                        //定位失败走AP
                        queryDefaultCityList()
                    }
                })
                // Timeout guard: if a location arrives within 2000 ms, cityName is no longer empty
                // and this only stops location and closes the dialog. If the timer fires first
                // with cityName still empty, it sends the fallback query and sets
                // locationTimedOut, so a late success or fail returns early.
                Handler().postDelayed(object:Runnable{
                    override fun run() {
                        if (activity == null || ActivityUtil.isActivityDestory(activity)) {
                            return;
                        }
                        RiskInfoProxy.stopBaiduLocation()
                        ProgressViewDialog.getInstance().dismissProgressDialog()
                        if (TextUtils.isEmpty(cityName)) {
                            //定位超时兜底走ap
                            queryDefaultCityList()
                            locationTimedOut = true;
                        }
                    }
                },2000)
            }catch (e:ClassNotFoundException){
                e.printStackTrace()
                queryDefaultCityList()
            }

        } else {
            //非EPA渠道，直接取已有的定位城市
            val mCity = RiskInfoProxy.getCity()
            if (TextUtils.isEmpty(mCity)) {
                queryDefaultCityList()
            } else {
                if (TextUtils.isEmpty(cityName)) {
                    if (mCity.contains("市")) {
                        cityName = mCity.replace("市", "")
                    } else {
                        cityName = mCity
                    }
                    if (!TextUtils.isEmpty(cityName)) {
                        cityListContractIPresenter.sendQueryCityListReq(cityName, source, MpcInfo.appVersionName)
                        showProgressDialog()
                    }
                }
            }
        }
    }

    /**
     * Sends the query with an empty city name, clearing cityName first, so the default card and
     * any later adapter refresh also see an empty name.
     */
    fun queryDefaultCityList() {
        if (cityRequestSent) {
            return
        }
        cityName = "";
        cityListContractIPresenter.sendQueryCityListReq(cityName, source, MpcInfo.appVersionName)
        showProgressDialog()
        cityRequestSent = true
    }


    /**
     * Tries location again only if no city has been found and the permission is now granted. The
     * flag is cleared either way, so each trip to settings causes at most one retry.
     */
    fun refreshIfNeeded() {
        if (needRefresh) {
            LogUtils.e(TAG, "需要重新刷新数据")
            if (TextUtils.isEmpty(cityName) && (PermissionUtil.hasSelfPermissions(requireActivity(), PERMISSION_LOCATION))) {
                getLocationInfo();
            }
        }
        needRefresh = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The stored permission setting decides whether location is tried at all. When it is off, the
     * fallback query is sent without asking for permission.
     */
    fun locateOrFallback() {
        if (MpcSPUtil.getPermissionEnable()) {
            startLocation()
        } else {
            queryDefaultCityList()
        }
    }

    /**
     * Returns true when no rationale should be shown and records that in the stored flag. The
     * dialog appears only if the flag was already set before this call, so the first such denial
     * shows nothing and the next one offers "去设置". A grant clears the flag in
     * onRequestPermissionsResult.
     */
    fun handlePermissionRationale(): Boolean {
        val permissionRequestFlag = MpcSPUtil.getPermissionRequestFlag()
        val activity = requireActivity()
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION_LOCATION)) {
            MpcSPUtil.setPermissionRequestFlag(true)
            if (permissionRequestFlag) {
                LogUtils.e(TAG, "权限申请，不再询问，弹出去允许弹框")
                CustomAlertDialog.showNoTitleTwoBtn(activity.fragmentManager, "您未开通定位权限，请先在系统设置中开启权限才能使用哦", "取消", object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The fallback query was usually already sent from
                        // onRequestPermissionsResult, so cityRequestSent makes this call return
                        // without sending another.
                        queryDefaultCityList()
                    }
                }, "去设置", object : View.OnClickListener {
                    override fun onClick(v: View) {
                        needRefresh = true
                        openPermissionSettings()
                    }
                }, true)
            }
            return true
        }
        return false
    }

    fun openPermissionSettings() {
        SunnyPermissionImpl.jumpSystemSettings(context)
    }
    /**
     * Uses the fragment's context as an Activity to host the dialog, and shows nothing while
     * showProgress is false.
     */
    fun showProgressDialog() {
        if(showProgress){
            ProgressViewDialog.getInstance().showProgressDialog(context as Activity)
        }
    }


}
