/*
 * Serializable, mutable user record keyed by city number, holding a status string and optional
 * arrears flag and count, all kept as strings and left null unless a constructor sets them.
 */
package com.mivaro.mobile.epa.mpc.entity

import java.io.Serializable

class UserStatus: Serializable {

    constructor()

    constructor(cityNo :String, userSts :String){
        this.cityNo = cityNo
        this.userSts = userSts
    }

    constructor(cityNo :String, userSts :String, hasArrears: String, arrearsCnt: String){
        this.cityNo = cityNo
        this.userSts = userSts
        this.hasArrears = hasArrears
        this.arrearsCnt = arrearsCnt
    }

    var cityNo :String? = null
    var userSts :String? = null
    var hasArrears :String? = null
    var arrearsCnt :String? = null

}
