/*
 * Shows the current order's line items, a copies multiplier and an optional allergen notice,
 * driving them through two presenters built from the application-wide order. onCreateView builds
 * the presenters, wires the views and subscribes; onResume resubscribes, refreshes the list and
 * passes fresh print service settings to the item presenter; onPause unsubscribes. View callbacks
 * such as showAllergenInfo, setShowMoreCopiesGone and adjustCopiesMultiplier update the screen.
 * Each list refresh runs on the main dispatcher: the list presenter gets the order data, then the
 * adapter recomputes its values and redraws everything. Order changes are reported outward through
 * a listener that takes two flags.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvaren.printicularsdk.model.jsonapi.V2Order
import com.galvaren.printicularsdk.model.jsonapi.base.IShippingOption
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.databinding.FragmentOrderItemInfoBinding
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.OrderInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.OrderItemInfoPresenter
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.OrderItemListPresenter
import com.zenvatia.printicularandroid.settings.PrintServiceSettings
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.VibrationService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderItemInfoFragment : BaseFragment(), PlaceOrderNewContract.OrderItemInfoView {

    /**
     * Assigned through setOrderChangingEventListener; this class only invokes it from
     * updateActivity, with both flags false.
     */
    override var orderChangingEventOccurredListener: ((Boolean, Boolean) -> Unit)? = null

    private lateinit var binding: FragmentOrderItemInfoBinding
    private lateinit var presenter: PlaceOrderNewContract.OrderItemInfoPresenter
    private lateinit var listPresenter: PlaceOrderNewContract.LineItemListPresenter

    private lateinit var lineItemRecyclerView: RecyclerView
    private lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    private lateinit var copiesQuantity: TextView
    private lateinit var subtractCopiesButton: ImageButton
    private lateinit var addCopiesButton: ImageButton
    private lateinit var allergenInfoTextView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater rather than the parameter, and with
        // attach false so the container adds the root itself.
        binding = FragmentOrderItemInfoBinding.inflate(layoutInflater, container, false)
        // Order matters: initView calls initLineItemAdapter, which reads listPresenter, and
        // subscribe needs the views bound.
        initPresenter()
        initView()
        presenter.subscribe(this)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
        // Recomputes adapter values on every resume, so edits made elsewhere while paused appear.
        notifyLineItemsChange()

        // Settings are read again on each resume instead of cached.
        val printServiceSettings = GeneralUtils.getPrintServiceSettings(binding.root.context)
        presenter.onViewReady(printServiceSettings)
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    private fun initView() {
        subtractCopiesButton = binding.imageButtonSubtractCopies
        copiesQuantity = binding.textViewAddMoreCopiesQuantity
        addCopiesButton = binding.imageButtonAddCopies
        lineItemRecyclerView = binding.rvOrderItem
        allergenInfoTextView = binding.textViewAllergenInfo

        initLineItemAdapter()
        // The copies controls start visible; setShowMoreCopiesGone hides all three together.
        setShowMoreCopiesVisible()

        subtractCopiesButton.setOnClickListener {
            // Feedback is given before the presenter changes the count.
            vibrate()
            presenter.subtractCopies()
        }

        addCopiesButton.setOnClickListener {
            vibrate()
            presenter.addMoreCopies()
        }
    }

    private fun initPresenter() {
        // Requires an attached context; without one, neither presenter is assigned and later
        // lateinit access throws.
        val context = context ?: return
        val printicularOrder = PrinticularApplication.getPrinticularOrder()
        // Nullable Boolean: null when the order has no print service or metadata.
        val isTaxDisplayed = printicularOrder.printService?.metaData?.shouldDisplayTax()
        presenter = OrderItemInfoPresenter(printicularOrder)

        listPresenter =
            OrderItemListPresenter(
                printicularOrder,
                isTaxDisplayed,
                null,
                GeneralUtils.getCurrentCountry(context),
                GeneralUtils.getCurrencySettings(context),
                PrintServiceUtils.isShippingOptionEnabled(context, printicularOrder)
            )
    }

    override fun initLineItemAdapter() {
        adapter = LineItemAdapter(listPresenter)
        lineItemRecyclerView.adapter = adapter
    }

    override fun setShowMoreCopiesGone() {
        subtractCopiesButton.visibility = View.GONE
        addCopiesButton.visibility = View.GONE
        copiesQuantity.visibility = View.GONE
    }

    override fun setShowMoreCopiesVisible() {
        subtractCopiesButton.visibility = View.VISIBLE
        addCopiesButton.visibility = View.VISIBLE
        copiesQuantity.visibility = View.VISIBLE
    }

    override fun adjustCopiesMultiplier(value: Int, increased: Boolean) {
        // For example, a value of 3 shows as "x3" and is also sent as the analytics event's value.
        copiesQuantity.text = String.format("x%d", value)

        // The flag only picks which analytics event is logged; the text is set the same way in
        // both cases.
        if (increased) {
            tracker?.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.CART,
                "tap_add_copies_plus_button",
                value.toString(),
                null
            )
        } else {
            tracker?.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.CART,
                "tap_add_copies_minus_button",
                value.toString(),
                null
            )
        }
    }

    override fun setOrderChangingEventListener(unit: (Boolean, Boolean) -> Unit) {
        orderChangingEventOccurredListener = unit
    }

    override fun setOrderInformation(order: V2Order?, printServiceShippingMethod: IShippingOption?) {
        // Runs on the main dispatcher because it touches the presenter's state and the
        // RecyclerView.
        launch(Dispatchers.Main) {
            listPresenter.setPrintServiceShippingMethod(
                printServiceShippingMethod,
                ShippingOptionInfoState.availableShippingMethods?.size ?: 0
            )
            listPresenter.setOrderValue(order)

            // This local shadows the field. Only a LineItemAdapter recomputes its values, but any
            // adapter is redrawn.
            val adapter = lineItemRecyclerView.adapter
            if (adapter is LineItemAdapter) {
                adapter.setLineItemValues()
            }
            lineItemRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun notifyLineItemsChange() {
        launch(Dispatchers.Main) {
            val adapter = lineItemRecyclerView.adapter
            if (adapter is LineItemAdapter) {
                adapter.setLineItemValues()
            }
            lineItemRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
        launch(Dispatchers.Main) {
            // Rebuilds from the shared order and selected shipping method states; neither
            // parameter affects the result.
            setOrderInformation(OrderInfoState.order, ShippingOptionInfoState.selectedShippingMethod)
        }
    }

    override fun showAllergenInfo(printServiceSettings: PrintServiceSettings) {
        allergenInfoTextView.visibility = View.VISIBLE
        // A null allergen URL is formatted in as an empty string; the string resource is parsed as
        // HTML.
        allergenInfoTextView.text = Html.fromHtml(getString(R.string.print_yum_allergen_link, printServiceSettings.getAllergenUrl() ?: ""))
        // Needed for the link inside the parsed HTML to respond to taps.
        allergenInfoTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun hideAllergenInfo() {
        allergenInfoTextView.visibility = View.GONE
    }

    override fun vibrate() {
        // requireContext throws when the fragment is detached, so taps arriving then are ignored.
        if (!isAdded) {
            return
        }
        VibrationService.vibrateIfRequired(requireContext(), "2")
    }

    override fun updateActivity() {
        // Tells the listener that an order change occurred, with both flags set to false.
        orderChangingEventOccurredListener?.invoke(false, false)
    }
}
