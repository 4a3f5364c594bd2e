/*
 * The condition is met when the order's print service id equals any entry of
 * requiredPrintServiceIds. The loop stops at the first match, and an empty array never matches.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.zenvatia.printicularandroid.model.PrinticularOrder

class PrintServiceRequirement(
    private val requiredPrintServiceIds: Array<String>
) : Condition {

    override val conditionType: ConditionType = ConditionType.PRINT_SERVICE_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        for (printServiceId in requiredPrintServiceIds) {
            if (printicularOrder.printService.id == printServiceId) {
                return true
            }
        }

        return false
    }
}
