/*
 * Shows a blocking maintenance screen with a title and body taken from intent extras and an
 * animated GIF, and leaves the wait for maintenance to end to its presenter. Back navigation is
 * refused until the presenter reports that the screen may be left. The view is subscribed in
 * onResume and dropped in onPause. The maintenance work is started in onResume and cancelled in
 * onStop.
 */
package com.zenvatia.printicularandroid.screen.maintenance.view

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.work.WorkManager
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.databinding.ActivityMaintenanceBinding
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.screen.maintenance.MaintenanceContract
import com.zenvatia.printicularandroid.screen.maintenance.presenter.MaintenancePresenter
import com.zenvatia.printicularandroid.service.workmanger.MaintenanceWorker

class MaintenanceActivity : BaseActivityKotlin(), MaintenanceContract.View, AlwaysReadyActivity {

    private lateinit var titleTextView: TextView
    private lateinit var bodyTextView: TextView
    private lateinit var heroImage: ImageView
    private lateinit var retryButton: Button
    private lateinit var presenter: MaintenanceContract.Presenter

    private lateinit var binding: ActivityMaintenanceBinding

    companion object {
        const val TITLE = "title"
        const val BODY = "body"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMaintenanceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The presenter is created before it is subscribed; reading the lateinit field earlier
        // would throw.
        initPresenter()
        initView()
        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
        // Observing the work needs a LifecycleOwner from the view tree; if none is found, the
        // error is logged and no work is started.
        val lifecycleOwner = binding.root.findViewTreeLifecycleOwner()
        if (lifecycleOwner == null) {
            tracker.logError("maintenance_failed", "Could not get view for maintenance", null, null, null)
        } else {
            presenter.startMaintenanceModeWorker(WorkManager.getInstance(this), lifecycleOwner)
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    override fun onStop() {
        super.onStop()
        // This stops the worker while the screen is not visible; onResume starts it again.
        MaintenanceWorker.cancelWork(WorkManager.getInstance(this))
    }

    fun initView() {
        titleTextView = binding.textViewTitle
        bodyTextView = binding.textViewBody
        heroImage = binding.imageViewCloud
        retryButton = binding.buttonRetry

        // A missing extra shows empty text instead of null.
        setTitleText(intent.getStringExtra(TITLE) ?: "")
        setBodyText(intent.getStringExtra(BODY) ?: "")

        loadAnimation()
    }

    fun initPresenter() {
        presenter = MaintenancePresenter()
    }

    override fun getAnalyticsName(): String {
        return "MaintenanceScreen"
    }

    override fun onBackPressed() {
        // Back presses are ignored until maintenance is over, which keeps the user on this screen.
        if (presenter.canEscape()) {
            super.onBackPressed()
        }
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        dismissDialog()
    }

    override fun setTitleText(text: String) {
        titleTextView.text = text
    }

    override fun setBodyText(text: String) {
        bodyTextView.text = text
    }

    override fun loadAnimation() {
        GlideApp.with(this)
            .asGif()
            .load(R.raw.maintenance)
            .into(heroImage)
    }

    override fun goBackToPreviousScreen() {
        // Goes through onBackPressed so the canEscape check still applies.
        onBackPressed()
    }
}
