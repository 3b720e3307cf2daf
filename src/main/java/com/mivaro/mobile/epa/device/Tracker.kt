/*
 * Tracker collects app usage events (launch and exit, pages, orders, login, registration and
 * custom events) into one shared BaseDataModel and hands each record to a RecordSaver. onStart
 * must run first, because it stores the Application, the app key and the start time.
 * fetchConfigAndStart then loads the remote config, and on the first successful response with
 * tracking on it starts a Looper thread that runs startRecording. startRecording creates the
 * RecordSaver, starts the gyroscope and location listeners, and registers activity lifecycle
 * callbacks that manage sessions. Until then, each event method does nothing, because recordSaver
 * is still null and every call on it is a safe call.
 */
package com.mivaro.mobile.epa.device

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import com.mivaro.mobile.epa.device.common.TrackConfig
import com.mivaro.mobile.epa.device.model.BaseDataModel
import com.mivaro.mobile.epa.device.presenter.ConfigPresenter
import com.mivaro.mobile.epa.device.presenter.TrackPresenter
import com.mivaro.mobile.epa.device.util.DeviceUtil
import com.mivaro.mobile.epa.device.util.LocationUtil
import com.mivaro.mobile.epa.device.util.RiskSensorUtil
import com.mivaro.mobile.epa.report.RecordSaver
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide singleton: the constructor is private and the only instance comes from inst(),
 * which is backed by InstanceHolder.
 */
class Tracker private constructor() : ITrackData {
    /**
     * Held weakly so the tracker does not keep the Application alive; it stays null until onStart
     * runs, and both application and context read through it.
     */
    private var applicationRef: WeakReference<Application>? = null

    /**
     * 数据处理逻辑对象
     */
    private val presenter: TrackPresenter = TrackPresenter()

    /**
     * 记录数据管理对象
     */
    private var recordSaver: RecordSaver? = null
    /**
     * 已启动的Activity计数
     */
    private var activityCount = 1
    /**
     * 基本数据对象
     */
    private var baseData = BaseDataModel()
    /**
     * 是否处于前台
     */
    private var inForeground = false
    /**
     * 记录线程是否已启动
     */
    private val recordingStarted = AtomicBoolean(false)

    /**
     * The instance is created lazily on the first inst() call, and JVM class initialisation makes
     * that creation happen only once, even across threads.
     */
    private object InstanceHolder {
        val instance = Tracker()
    }

    /**
     * 初始化并记录app启动时间
     */
    fun onStart(app: Application, appKey: String, isDebug: Boolean) {
        // Any exception is printed and swallowed, so a failure partway through can leave some
        // fields set and others not.
        try {
            // Each onStart resets the environment to production; a later
            // Config.setUrlEnvironmentType overrides it and fetches the config again.
            baseData().environmentType = TrackConfig.URL_PRD
            applicationRef = WeakReference(app)
            Config.setAppKey(appKey)
            baseData().debug = isDebug
            markAppStartTime()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 获取配置并初始化上传数据
     * 在开启任务前评估是否需要执行任务
     */
    fun fetchConfigAndStart() {
        // Without a prior onStart, or once the Application has been collected, no config is
        // fetched at all.
        if (applicationRef == null || applicationRef!!.get() == null) {
            return
        }
        TrackConfig.init(baseData().environmentType)
        ConfigPresenter().getConfig(baseData().appKey, object : ConfigPresenter.OnConfigResponse {
            override fun onConfigResponse(success: Boolean) {
                if (!TrackConfig.isTrack) {
                    return
                }
                // compareAndSet lets only the first successful response start a recording thread.
                // A failed fetch leaves the flag false, so a later fetch can still start one.
                if (success && recordingStarted.compareAndSet(false, true)) {
                    Thread(object : Runnable {
                        override fun run() {
                            // prepare gives this new thread a Looper before startRecording runs;
                            // loop() then blocks, so the thread stays alive processing messages.
                            Looper.prepare()
                            if (application != null) {
                                startRecording(application!!)
                            }
                            Looper.loop()
                        }
                    }).start()
                }
            }
        })
    }

    /**
     * 开启记录流程
     */
    fun startRecording(context: Context) {
        //创建数据保存对象
        this.recordSaver = RecordSaver.getInstance(application!!, this)
        // The session id is a current-time string; onActivityResumed makes a new one each time the
        // app comes back to the foreground.
        baseData.sessionId = DeviceUtil.getCurrentTimeStr()
        //启动陀螺仪监听
        RiskSensorUtil.startGyroscope()
        //启动地址监听
        LocationUtil.start(context)
        //记录Activity生命周期
        applicationRef?.let {
            it.get()?.registerActivityLifecycleCallbacks(object
                : Application.ActivityLifecycleCallbacks {
                // Every resume adds one to pageSequence. Only a resume while in the background
                // also resets the start time and the session id, which starts a new foreground
                // period.
                override fun onActivityResumed(activity: Activity?) {
                    if (inForeground) {
                        baseData.pageSequence++
                    } else {
                        markAppStartTime()
                        baseData.pageSequence++
                        baseData.sessionId = DeviceUtil.getCurrentTimeStr()
                    }
                    inForeground = true
                }

                override fun onActivityStopped(activity: Activity?) {
                    // The count changes before the isTrack check, so it stays correct while
                    // tracking is off. Because it starts at 1, one stop without an observed start
                    // already reaches 0; for example 1, then a start gives 2, a stop gives 1, and
                    // a stop gives 0.
                    activityCount--
                    if (!TrackConfig.isTrack) {
                        return
                    }
                    // Zero started activities means the app went to the background: record the
                    // exit, upload, and clear inForeground so the next resume opens a new session.
                    if (activityCount == 0) {
                        onExit("")
                        recordSaver?.finishAndUpload()
                        inForeground = false
                    }
                }

                override fun onActivityStarted(activity: Activity?) {
                    activityCount++
                    if (!TrackConfig.isTrack) {
                        return
                    }
                    // appStartedTime below 1 counts as unset, so only the first start seen records
                    // it.
                    if (baseData.appStartedTime < 1) {
                        markAppStartedTime()
                    }
                }

                // Empty bodies that the callback interface requires.
                override fun onActivityPaused(activity: Activity?) {
                }

                override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
                }

                override fun onActivityCreated(activity: Activity?,
                                               savedInstanceState: Bundle?) {
                }

                override fun onActivityDestroyed(activity: Activity?) {
                }
            })
        }

    }

    /**
     * 企业配置对象，请务必在其中添加新的配置属性
     *
     */
    object Config {
        /**
         * Each setter writes one field of the singleton's BaseDataModel and returns Config for
         * chaining, e.g. Config.setAppName(a).setChannelName(c).
         */
        fun setAdvertiseID(advertiseID: String): Config {
            baseData().adId = advertiseID
            return this
        }

        fun setAppKey(appKey: String): Config {
            baseData().appKey = appKey
            return this
        }

        fun setAppName(appName: String): Config {
            baseData().appName = appName
            return this
        }

        fun setCellPhoneType(cellPhoneType: String): Config {
            baseData().cellPhoneType = cellPhoneType
            return this
        }

        fun setChannelName(channelName: String): Config {
            baseData().channelName = channelName
            return this
        }

        fun setCityName(cityName: String): Config {
            baseData().cityName = cityName
            return this
        }

        fun setDistrict(district: String): Config {
            baseData().district = district
            return this
        }

        fun setHttpsSwitch(httpsSwitch: Int): Config {
            baseData().httpsSwitch = httpsSwitch
            return this
        }

        fun setLatitude(latitude: String): Config {
            baseData().latitude = latitude
            return this
        }

        /**
         * @param loginId 登录的账户ID
         * @return Config
         */
        fun setLoginId(loginId: String): Config {
            baseData().loginId = loginId
            return this
        }

        fun setLongitude(longitude: String): Config {
            baseData().longitude = longitude
            return this
        }

        fun setOaId(oaId: String): Config {
            baseData().oaid = oaId
            return this
        }

        fun setPreviousVersionName(previousVersionName: String): Config {
            baseData().previousVersionName = previousVersionName
            return this
        }

        fun setProvinceName(provinceName: String): Config {
            baseData().provinceName = provinceName
            return this
        }

        fun setStreet(street: String): Config {
            baseData().street = street
            return this
        }

        fun setSupportFingerprint(supportFingerprint: Int): Config {
            baseData().supportFingerprint = supportFingerprint
            return this
        }


        /**
         * 设置正式,预发布,测试环境地址类型
         *
         * @param environmentType Integer
         * @return Config
         */
        fun setUrlEnvironmentType(environmentType: Int): Config {
            baseData().environmentType = environmentType
            // Changing the environment fetches the config again. A recording thread is started
            // on the first success only.
            inst().fetchConfigAndStart()
            return this
        }

        fun setUtmParameter(utmParameter: String): Config {
            baseData().utmParameter = utmParameter
            return this
        }
    }

    /**
     *
     * Description: 用户登录成功后，设置对外的memberId，loginId在onLogin中设置
     * 在登录流程首次获取到memberid的时候设置
     */
    fun setMemberId(memberId: String) {
        // Unlike onLogin, this does not check TrackConfig.isTrack. It also asks the saver to
        // refresh the current record's system data, which does nothing before recording starts.
        baseData().accountNo = memberId
        recordSaver?.updateCurRecordSystemData()
    }

    /**
     *
     * Description: 上传数据
     */
    fun doUpload(){
        if (!TrackConfig.isTrack) {
            return
        }
        this.recordSaver?.finishAndUpload()
    }


    /**
     * Description: onExit 记录App退出事件
     *
     * @param time                     time
     */
    fun onExit(time: String?) {
        // The time argument is not read. markAppEndTime runs first, so baseData already holds the
        // current end time when presenter.onLaunch() is called.
        if (!TrackConfig.isTrack) {
            return
        }
        markAppEndTime()
        recordSaver?.save(presenter.onLaunch(),
                DeviceUtil.getCurrentTime())
    }

    /**
     * Description: onPage 记录用户进入页面和用户从页面返回事件
     */
    fun onPage(pageName: String?, fromPageName: String?, pageInTime: Long,
               pageOutTime: Long, url: String?, abTest: String?) {
        if (!TrackConfig.isTrack) {
            return
        }
        recordSaver?.save(presenter.onPage(pageName, fromPageName, pageInTime, pageOutTime
                , url, abTest), DeviceUtil.getCurrentTime())
    }

    /**
     * Description: onOrder 记录用户下单
     */
    @Throws(JSONException::class)
    fun onOrder(orderId: String?, productCode: String?) {
        if (!TrackConfig.isTrack) {
            return
        }
        recordSaver?.save(presenter.onOrder(orderId, productCode),
                DeviceUtil.getCurrentTime())
    }

    /**
     * Description: onLogin 用户登录事件 记录用户保存用户登录id
     */
    fun onLogin(loginName: String?, memberId: String?) {
        if (!TrackConfig.isTrack) {
            return
        }
        // Ids change only when no loginId is stored or the name differs. Empty arguments keep the
        // stored values: with loginId "a", onLogin("a", "m2") changes nothing, while onLogin("b",
        // "") sets loginId to "b" and keeps accountNo.
        if (TextUtils.isEmpty(baseData.loginId)
                || baseData.loginId != loginName) {
            this.baseData.loginId = if (TextUtils.isEmpty(loginName)) this.baseData
                    .loginId else loginName!!
            this.baseData.accountNo = if (TextUtils.isEmpty(memberId)) this.baseData
                    .accountNo else memberId!!
        }
    }

    /**
     * Description: onLogout 退出登录
     */
    fun onLogout() {
        if (!TrackConfig.isTrack) {
            return
        }
        // Both ids are cleared before the upload, so the data uploaded after logout no longer
        // carries them.
        this.baseData.loginId = ""
        this.baseData.accountNo = ""
        //上传退出登录操作数据
        this.recordSaver?.finishAndUpload()
    }

    /**
     * Description: onEvent  记录开发者自定义事件
     */
    fun onEvent(tag: String?, detail: String?) {
        if (!TrackConfig.isTrack) {
            return
        }
        recordSaver?.save(presenter.onEvent(tag, detail),
                DeviceUtil.getCurrentTime())
    }

    /**
     * Description: onRegister 记录用户注册信息
     */
    @Throws(JSONException::class)
    fun onRegister(registration: String?) {
        if (!TrackConfig.isTrack) {
            return
        }
        recordSaver?.save(presenter.onRegister(registration),
                DeviceUtil.getCurrentTime())
    }

    /**
     * This needs the context property, which uses !!; it requires onStart to have run and the
     * Application to still be reachable.
     */
    override fun getSystemData(): JSONObject {
        return presenter.getSystemData(context)
    }

    fun markAppEndTime() {
        baseData.appEndTime = DeviceUtil.getCurrentTime()
    }

    /**
     * Called from onStart and whenever onActivityResumed finds the app returning from the
     * background.
     */
    fun markAppStartTime() {
        baseData.appStartTime = DeviceUtil.getCurrentTime()
    }

    /**
     * Set only by the first onActivityStarted seen while appStartedTime is still below 1.
     */
    fun markAppStartedTime() {
        baseData.appStartedTime = DeviceUtil.getCurrentTime()
    }

    /**
     * Description: onPage 记录用户进入页面和用户从页面返回事件
     */
    fun onPage(pageName: String?, fromPageName: String?, pageInTime: Long,
               pageOutTime: Long, url: String?, abTest: String?,
               newFromPageName: String?, newPageName: String?) {
        // Same as the shorter onPage, but also passes newFromPageName and newPageName to the
        // matching presenter overload.
        if (!TrackConfig.isTrack) {
            return
        }
        recordSaver?.save(presenter.onPage(pageName, fromPageName, pageInTime, pageOutTime,
                url, abTest, newFromPageName, newPageName),
                DeviceUtil.getCurrentTime())
    }

    /**
     * Null before onStart or after the Application has been collected.
     */
    val application: Context?
        get() = applicationRef?.get()

    val context: Context
        get() = application!!

    companion object {
        /**
         * The single shared instance, used by Config and by callers outside.
         */
        fun inst(): Tracker {
            return InstanceHolder.instance
        }

        /**
         * The same model that Config and every event method read and write, so its values are
         * shared across threads without synchronisation.
         */
        fun baseData(): BaseDataModel {
            return inst().baseData
        }
    }
}
