/*
 * Holds one popup menu entry: a numeric id, a display title and an optional callback string.
 */
package com.mivaro.mobile.epa.mpc.view.popmenu

class MenuItem {
    var itemId: Int = 0
    var title: String? = null
    var callBack: String? = null

    constructor() {

    }

    constructor(itemId: Int, t: String) {
        this.itemId = itemId
        this.title = t

    }


}
