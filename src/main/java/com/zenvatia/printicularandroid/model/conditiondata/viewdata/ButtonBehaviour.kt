package com.zenvatia.printicularandroid.model.conditiondata.viewdata

/**
 * What a dialog button does besides its own action.
 */
enum class ButtonBehaviour {
    DISMISS
}
