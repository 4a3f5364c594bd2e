/*
 * Looks for an available pickup service whose id is listed, ignoring the order argument.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.model.PrinticularOrder

/**
 * Met when none of the listed print services is an available pickup service.
 */
class PickUpNotAvailableRequirement(
    private val printServiceIds: Array<String>,
    private val availablePrintServices: List<IPrintService>?
) : Condition {
    override val conditionType: ConditionType = ConditionType.PICK_UP_NOT_AVAILABLE_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        // Services with another fulfillment type never count. A null list or an empty id array
        // leaves nothing to match, so the result is true.
        return availablePrintServices.orEmpty().none {
            it.fulfillmentType == FulfillmentType.PICKUP && printServiceIds.contains(it.id)
        }
    }
}
