/*
 * The fragment's view is a RecyclerView built in code. Each resume builds a presenter, subscribes
 * it and launches getOrders, and each pause unsubscribes it. showOrders puts in a new adapter
 * seeded with the current sortOrder. Lost sessions, maintenance and other errors are passed to the
 * host activity.
 */
package com.zenvatia.printicularandroid.screen.orderlist.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.model.jsonapi.V2Order
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity
import com.zenvatia.printicularandroid.screen.orderlist.OrderListContract
import com.zenvatia.printicularandroid.screen.orderlist.presenter.OrderListPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The signed-in user's orders, loaded on every resume and shown in sortOrder.
 */
class OrderListFragment : BaseFragment(), OrderListContract.View {

    /**
     * "Newest", "Oldest", "Price Lowest" or "Price Highest"; a change re-sorts the shown list.
     */
    var sortOrder: String = "Newest"
        set(value) {
            // Before orders arrive there is no adapter, so the value is only stored and later
            // handed to the adapter that showOrders creates.
            field = value
            adapter?.let {
                it.sortOrder = value
                it.sortOrderList()
            }
        }

    private var adapter: OrderListRecyclerViewAdapter? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var presenter: OrderListContract.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        return recyclerView
    }

    override fun onResume() {
        super.onResume()
        // The hosting screen finishes itself when logged out; nothing is loaded then.
        if (requireActivity().isFinishing) return
        presenter = OrderListPresenter(UserAccountSdk.getInstance(requireContext()))
        presenter.subscribe(this)
        launch { presenter.getOrders() }
    }

    override fun onPause() {
        super.onPause()
        // Guarded because onResume returns before creating the presenter while the activity is
        // finishing, so it may never be set.
        if (::presenter.isInitialized) presenter.unsubscribe()
    }

    override fun showOrders(orders: List<V2Order>) {
        launch(Dispatchers.Main) {
            // Each load builds a new adapter instead of updating the old one.
            adapter = OrderListRecyclerViewAdapter(orders, sortOrder)
            recyclerView.adapter = adapter
        }
    }

    override fun showErrorMessage(message: String?) {
        (activity as? BaseActivityKotlin)?.showErrorMessage(message)
    }

    override fun revertToLoginScreen(errorMessage: String) {
        // If the fragment has no activity, nothing happens.
        val activity = activity ?: return
        activity.finish()
        // LoginActivity reads this extra on start and shows it as an error.
        activity.startActivity(Intent(activity, LoginActivity::class.java).putExtra("error message", errorMessage))
    }

    override fun goToMaintenanceScreen(titleText: String, bodyText: String) {
        (activity as? BaseActivityKotlin)?.goToMaintenanceScreen(titleText, bodyText)
    }
}
