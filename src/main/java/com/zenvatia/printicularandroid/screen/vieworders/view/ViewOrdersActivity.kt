/*
 * Shows the user's orders screen, with a toolbar spinner that sets the sort order on the hosted
 * OrderListFragment and logs each change to analytics. The presenter is built from the
 * UserAccountSdk instance. It is subscribed in onCreate and onResume and unsubscribed in onPause.
 * On every resume the activity asks the presenter whether the user is logged in; if not, it
 * finishes and opens LoginActivity.
 */
package com.zenvatia.printicularandroid.screen.vieworders.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import com.galvaren.printicularsdk.UserAccountSdk
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.core.AlwaysReadyActivity
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityMyOrdersBinding
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity
import com.zenvatia.printicularandroid.screen.orderlist.view.OrderListFragment
import com.zenvatia.printicularandroid.screen.vieworders.ViewOrdersContract
import com.zenvatia.printicularandroid.screen.vieworders.presenter.ViewOrdersPresenter

class ViewOrdersActivity : DynamicLinkActivityKotlin(), ViewOrdersContract.View, BaseCoroutine, AlwaysReadyActivity {
    override fun getAnalyticsName() = "ViewOrdersActivity"

    private lateinit var spinner: Spinner
    private lateinit var toolbar: Toolbar
    private lateinit var binding: ActivityMyOrdersBinding
    /**
     * initPresenter replaces this with a new ViewOrdersPresenter on each call, so onResume
     * subscribes a fresh instance rather than the one made in onCreate.
     */
    private lateinit var presenter: ViewOrdersContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        initPresenter()
        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()
        initPresenter()
        presenter.subscribe(this)

        // The login check runs on every resume, not only at creation, so a session lost while the
        // screen was in the background still leads to the login screen.
        if (!presenter.isLoggedIn()) {
            revertToLoginScreen()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    private fun initView() {
        spinner = binding.layoutToolbar.spinnerSortOrder
        toolbar = binding.layoutToolbar.sortToolbar

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The order of these labels matters, because onItemSelected maps positions 0 to 3 to sort
        // keys; reordering or adding an entry needs a matching change in that when block.
        val arrayList = ArrayList<String>()
        arrayList.add(getString(R.string.newest))
        arrayList.add(getString(R.string.oldest))
        arrayList.add(getString(R.string.price_lowest))
        arrayList.add(getString(R.string.price_highest))

        val arrayAdapter: ArrayAdapter<String> = ArrayAdapter(this, R.layout.item_spinner, arrayList)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = arrayAdapter

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position < 0) return
                // Takes the first OrderListFragment attached to the support fragment manager and
                // writes the sort key straight onto it.
                val fragment = supportFragmentManager.fragments.filterIsInstance(OrderListFragment::class.java)[0]

                // A position outside 0 to 3 leaves sortOrder unchanged, but the event is still
                // logged with the current value.
                when (position) {
                    0 -> fragment.sortOrder = "Newest"
                    1 -> fragment.sortOrder = "Oldest"
                    2 -> fragment.sortOrder = "Price Lowest"
                    3 -> fragment.sortOrder = "Price Highest"
                }

                // The label is read after the assignment, so choosing position 1 logs "Oldest".
                tracker.logEvent(
                    AnalyticsInterface.Category.USER_INTERACTION,
                    AnalyticsInterface.SubCategory.NAVIGATION,
                    "change_sort_order",
                    fragment.sortOrder,
                    null
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun initPresenter() {
        presenter = ViewOrdersPresenter(UserAccountSdk.getInstance(this))
    }

    /**
     * finish is called before startActivity, so this screen is not left underneath the login
     * screen.
     */
    override fun revertToLoginScreen() {
        finish()
        startActivity(Intent(this, LoginActivity::class.java))
    }
}
