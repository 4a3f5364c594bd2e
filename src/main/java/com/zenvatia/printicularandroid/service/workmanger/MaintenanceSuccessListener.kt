package com.zenvatia.printicularandroid.service.workmanger

/**
 * Told when the print API has left maintenance mode.
 */
interface MaintenanceSuccessListener {
    fun onMaintenanceOver()
}
