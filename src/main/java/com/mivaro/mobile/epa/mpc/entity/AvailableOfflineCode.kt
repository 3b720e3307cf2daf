/*
 * Mutable pair of a city number and an offline code string, with a readable toString.
 */
package com.mivaro.mobile.epa.mpc.entity

class AvailableOfflineCode(var cityNo :String?,var offlineCode :String?){

    override fun toString(): String {
        return "AvailableOfflineCode(cityNo=$cityNo, offlineCode=$offlineCode)"
    }

}
