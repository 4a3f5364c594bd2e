package com.zenvatia.printicularandroid.screen.maintenance

import androidx.lifecycle.LifecycleOwner
import androidx.work.WorkManager
import com.zenvatia.printicularandroid.core.BaseView

interface MaintenanceContract {
    interface View : BaseView {
        fun setTitleText(text: String)
        fun setBodyText(text: String)
        fun loadAnimation()
        fun goBackToPreviousScreen()
    }

    interface Presenter {
        fun subscribe(view: View)
        fun unsubscribe()

        /**
         * Polls the print API until it leaves maintenance mode, then lets the screen go back.
         */
        fun startMaintenanceModeWorker(workManager: WorkManager, lifecycleOwner: LifecycleOwner)
        fun canEscape(): Boolean
    }
}
