/*
 * Confirmation view data paired with its conditions, checked by ConditionedData's default method.
 */
package com.zenvatia.printicularandroid.model.conditiondata

import com.zenvatia.printicularandroid.model.conditiondata.requirements.Condition
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ConfirmationViewData

data class Confirmation (
        val confirmationViewData: ConfirmationViewData,
        override val conditions: List<Condition>
) : ConditionedData
