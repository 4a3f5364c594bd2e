/*
 * Shared rule for data that applies only when an order passes every listed condition. The default
 * check runs all conditions without stopping early, and an empty list passes.
 */
package com.zenvatia.printicularandroid.model.conditiondata

import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.model.conditiondata.requirements.Condition

interface ConditionedData {

    val conditions: List<Condition>

    fun doesMeetAllConditions(printicularOrder: PrinticularOrder): Boolean {
        var meetsAllRequirements = true

        for (condition: Condition in conditions) {
            val meetsCurrentRequirement = condition.doesMeetCondition(printicularOrder)

            if (!meetsCurrentRequirement) {
                meetsAllRequirements = false
            }
        }

        return meetsAllRequirements
    }

}
