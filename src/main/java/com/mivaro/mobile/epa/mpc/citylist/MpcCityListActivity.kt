/*
 * Hosts the city-list screen by handing the launching intent's extras to an MpcCityListFragment as
 * its arguments. The companion holds the extra keys, two launch builders and a static reference to
 * the latest instance, so that closeCityList can finish the screen from elsewhere. onResume and
 * onPause report the page to MpcStatisticUtil with the same name and code.
 */
package com.mivaro.mobile.epa.mpc.citylist

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil
import com.mivaro.mobile.epa.mpc.base.MpcBaseActivityWithTitle
import com.mivaro.mobile.epa.mpc.utils.MpcStatisticUtil

class MpcCityListActivity : MpcBaseActivityWithTitle() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the most recently created instance is kept; an older one is overwritten.
        instance = this
    }

    override fun initView() {
        super.initView()
        val mpcCityListFragment = MpcCityListFragment()
        // The extras are passed on unchanged, so the fragment reads the KEY_ constants below.
        mpcCityListFragment.arguments = intent.extras
        initFragment(mpcCityListFragment)
    }

    companion object {
        const val KEY_SOURCE = "source"
        const val KEY_CITY_NO = "cityNo"
        const val KEY_CITY_NAME = "cityName"
        const val KEY_MPC_CARD_TYPE = "mpcCardType"
        const val KEY_MPC_CARD_VALID = "mpcIsValid"
        const val KEY_MPC_CARD_IS_OPEN = "mpcIsOpen"
        const val KEY_MPC_CARD_IS_DEFAULT = "mpcIsDefault"
        @SuppressLint("StaticFieldLeak")
        private var instance: MpcCityListActivity? = null

        fun actionStart(context: Context?, source: String = "", cityNo: String = "", cityName: String = "", mpcCardType: Int,
                        mpcCardValid: String = "", mpcCardIsOpen: String = "") {
            // A null context makes the function return without building an Intent or starting
            // anything.
            val intent = Intent(context ?: return, MpcCityListActivity::class.java)
            intent.putExtra(KEY_SOURCE, source)
            intent.putExtra(KEY_CITY_NO, cityNo)
            intent.putExtra(KEY_CITY_NAME, cityName)
            intent.putExtra(KEY_MPC_CARD_TYPE, mpcCardType)
            intent.putExtra(KEY_MPC_CARD_VALID, mpcCardValid)
            intent.putExtra(KEY_MPC_CARD_IS_OPEN, mpcCardIsOpen)
            context?.startActivity(intent)
        }
        /**
         * Same as the other overload, but also puts the default-card flag under
         * KEY_MPC_CARD_IS_DEFAULT.
         */
        fun actionStart(context: Context?, source: String = "", cityNo: String = "", cityName: String = "", mpcCardType: Int,
                        mpcCardValid: String = "", mpcCardIsOpen: String = "", mpcCardIsDefault: String = "") {
            val intent = Intent(context ?: return, MpcCityListActivity::class.java)
            intent.putExtra(KEY_SOURCE, source)
            intent.putExtra(KEY_CITY_NO, cityNo)
            intent.putExtra(KEY_CITY_NAME, cityName)
            intent.putExtra(KEY_MPC_CARD_TYPE, mpcCardType)
            intent.putExtra(KEY_MPC_CARD_VALID, mpcCardValid)
            intent.putExtra(KEY_MPC_CARD_IS_OPEN, mpcCardIsOpen)
            intent.putExtra(KEY_MPC_CARD_IS_DEFAULT, mpcCardIsDefault)
            context?.startActivity(intent)
        }
        fun closeCityList() {
            // Finishes the screen only when ActivityLifeCycleUtil reports the instance is not
            // destroyed, then drops the static reference.
            if (!ActivityLifeCycleUtil.isActivityDestory(instance)) {
                instance!!.finish()
                instance = null
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check stops an older instance's destroy from clearing a newer instance's
        // reference.
        if (instance === this) {
            instance = null
        }
    }

    override fun onResume() {
        super.onResume()
        MpcStatisticUtil.onResume(this, "\u57ce\u5e02\u5217\u8868", "JR010505002100090047")
    }

    override fun onPause() {
        super.onPause()
        MpcStatisticUtil.onPause(this, "\u57ce\u5e02\u5217\u8868", "JR010505002100090047")
    }
}
