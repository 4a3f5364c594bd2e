/*
 * Checks, ignoring case, whether countryCode appears among the territories in
 * availableTerritories. The order passed in is not consulted, so the result depends only on the
 * constructor arguments.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.galvaren.printicularsdk.model.jsonapi.content.ContentTerritory
import com.zenvatia.printicularandroid.model.PrinticularOrder

class TerritoryRequirement(
    private val countryCode: String,
    private val availableTerritories: List<ContentTerritory>
) : Condition {
    override val conditionType: ConditionType = ConditionType.TERRITORY_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        for (availableTerritory in availableTerritories) {
            val territoryCountryCode = availableTerritory.territory?.countryCode
            // A territory without a country code gives null here, which never equals the non-null
            // countryCode, so that entry is skipped.
            if (territoryCountryCode.equals(countryCode, ignoreCase = true)) {
                return true
            }
        }

        return false
    }
}
