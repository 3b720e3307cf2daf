package com.mivaro.mobile.epa.mpc.view.dropdownmenu

/**
 * One entry of a drop-down filter: the value sent to the server, the text shown, and whether it is
 * the chosen one.
 */
data class MpcDropDownMenuModel(var itemId: String, var itemContent: String, var isSelected: Boolean)
