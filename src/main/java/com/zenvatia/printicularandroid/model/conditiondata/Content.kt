package com.zenvatia.printicularandroid.model.conditiondata

import com.zenvatia.printicularandroid.model.conditiondata.requirements.Condition
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.DialogViewData

/**
 * Dialog view data together with the conditions it applies under
 */
data class Content(
        val dialogViewData: DialogViewData,
        override val conditions: List<Condition>
) : ConditionedData
