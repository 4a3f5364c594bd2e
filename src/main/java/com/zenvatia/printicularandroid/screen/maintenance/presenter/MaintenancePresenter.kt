/*
 * Starts the maintenance observation work and watches its unique work entry. When that work
 * succeeds, it cancels the work, allows back navigation and asks the view to leave the screen.
 */
package com.zenvatia.printicularandroid.screen.maintenance.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.zenvatia.printicularandroid.screen.maintenance.MaintenanceContract
import com.zenvatia.printicularandroid.service.workmanger.MaintenanceSuccessListener
import com.zenvatia.printicularandroid.service.workmanger.MaintenanceWorker

class MaintenancePresenter : MaintenanceContract.Presenter, MaintenanceSuccessListener {

    var view: MaintenanceContract.View? = null
    var canEscape: Boolean = false

    override fun subscribe(view: MaintenanceContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun startMaintenanceModeWorker(workManager: WorkManager, lifecycleOwner: LifecycleOwner) {
        MaintenanceWorker.startMaintenanceObservation(workManager)

        // Leave maintenance once the unique maintenance work has succeeded.
        val liveData = workManager.getWorkInfosForUniqueWorkLiveData("maintenance_mode_work")
        liveData.observe(lifecycleOwner) { workInfos ->
            if (workInfos.isNotEmpty()) {
                // Only the first WorkInfo for the unique name is checked, and any state other than
                // SUCCEEDED keeps the screen in place.
                val state = workInfos.firstOrNull()?.state ?: return@observe
                if (state == WorkInfo.State.SUCCEEDED) {
                    MaintenanceWorker.cancelWork(workManager)
                    onMaintenanceOver()
                }
            }
        }
    }

    override fun onMaintenanceOver() {
        // The flag is set before navigating because the view's back handling checks canEscape and
        // would otherwise ignore the request.
        canEscape = true
        view?.goBackToPreviousScreen()
    }

    override fun canEscape(): Boolean {
        return canEscape
    }
}
