package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.model.PrinticularOrder

/**
 * This condition checks that a selected [PrintService] has a retailer selected and they have a particular product.
 * [productCodeOrIds] A list of product codes or ids to look for
 */
class StoreHasProductRequirement(
    private val productCodeOrIds: List<String>
) : Condition {

    override val conditionType: ConditionType = ConditionType.STORE_HAS_PRODUCT_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        // Only pickup orders can meet this; a missing store or product list counts as zero matches
        // and fails.
        if (printicularOrder.printService.fulfillmentType == FulfillmentType.PICKUP) {
            return printicularOrder.store?.products?.filter {
                // A product matches on either its id or its product code.
                productCodeOrIds.contains(it.id) ||
                        productCodeOrIds.contains(it.productCode)
            }?.size ?: 0 > 0
        }
        return false
    }
}
