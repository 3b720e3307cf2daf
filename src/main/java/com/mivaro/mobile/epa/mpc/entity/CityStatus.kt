/*
 * Serializable description of one city: its code, its name, and whether metro and bus are
 * supported. It also carries whether it is the current city and the selected card type, which
 * defaults to the METRO type as a string.
 */
package com.mivaro.mobile.epa.mpc.entity

import com.mivaro.mobile.epa.mpc.MpcCardType
import com.mivaro.mobile.epa.mpc.MpcInfo
import java.io.Serializable

class CityStatus: Serializable{

    constructor()

    /**
     * cityNo is stored as cityCode, and the two support flags fill metro and bus.
     */
    constructor(cityNo :String, cityName :String, metroSupport :Boolean, busSupport :Boolean){
        this.cityCode = cityNo
        this.cityName = cityName
        this.metro = metroSupport
        this.bus = busSupport
    }

    var cityName :String? = null
    var cityCode :String? = null
    var bus :Boolean = false
    var metro :Boolean = false
    var isCurrentCity :Boolean = false
    var currType :String = MpcCardType.METRO.type.toString()

    override fun toString(): String {
        return "CityStatus(cityName=$cityName, cityCode=$cityCode, bus=$bus, metro=$metro, isCurrentCity=$isCurrentCity)"
    }

    companion object{
        const val EXTRA_KEY = "CityStatus"

        /**
         * 默认的城市状态
         */
        fun build(): CityStatus{
            return defaultStatus
        }

        /**
         * Built once when the companion initialises, from MpcInfo's city values with metro on and
         * bus off; build() returns this same object every time, so a change made through one
         * caller is seen by all others.
         */
        private val defaultStatus = CityStatus(MpcInfo.cityNo, MpcInfo.cityName, true, false)
    }
}
