/*
 * Mutable key/value pair whose no-argument constructor leaves both empty.
 */
package com.mivaro.mobile.epa.mpc.bill.model.v2

class KVModel {
    var key: String? = ""
    var value: String? = ""

    constructor()

    constructor(k: String?, v: String?) : this() {
        key = k
        value = v
    }
}
