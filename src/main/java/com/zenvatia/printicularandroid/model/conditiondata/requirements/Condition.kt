package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.zenvatia.printicularandroid.model.PrinticularOrder

/**
 * One rule that content (dialogs, confirmation, upsell) needs the order to meet.
 */
interface Condition {
    val conditionType: ConditionType

    fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean
}
