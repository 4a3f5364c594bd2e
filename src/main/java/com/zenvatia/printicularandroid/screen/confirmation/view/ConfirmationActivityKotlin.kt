/*
 * Confirmation screen shown after an order is placed. On creation it checks that the app and the
 * shared order are ready, logs how many photos came from each source, and clears the retained
 * order. It then saves the last order id and time to preferences and builds a
 * ConfirmationPresenter that fills in the order number and pickup text through the View callbacks.
 * The presenter is subscribed on create and resume and unsubscribed on pause. The order-more
 * button and back press both go through onClick, which may show a rating prompt before resetting
 * the order and restarting the flow in a cleared task.
 */
package com.zenvatia.printicularandroid.screen.confirmation.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.materialapprater.MaterialAppRater
import com.galvaren.printicularsdk.model.jsonapi.base.IOrder
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.galvaren.printicularsdk.model.jsonapi.content.Content
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.databinding.ActivityConfirmationBinding
import com.zenvatia.printicularandroid.model.ContentRepository
import com.zenvatia.printicularandroid.model.conditiondata.Confirmation
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryScreenVariant
import com.zenvatia.printicularandroid.screen.choosecategory.ChooseCategoryActivity
import com.zenvatia.printicularandroid.screen.confirmation.ConfirmationContract
import com.zenvatia.printicularandroid.screen.confirmation.presenter.ConfirmationPresenter
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.service.ordersaver.OrderRetainerWorker
import com.zenvatia.printicularandroid.settings.AppSettings
import com.zenvatia.printicularandroid.ui.ButtonInflater
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.configuration.LocalConfigurationSettings
import java.util.Locale

/**
 * Acts as the contract view for the presenter and as the click listener for the order-more button.
 */
class ConfirmationActivityKotlin : DynamicLinkActivityKotlin(), ConfirmationContract.View, View.OnClickListener {
    private lateinit var toolbar: Toolbar
    private lateinit var textViewThankYou: TextView
    private lateinit var textViewEmailMessage: TextView
    private lateinit var textViewPickUp: TextView
    private lateinit var textViewOrderNumber: TextView
    private lateinit var buttonOrderMore: Button
    private lateinit var textViewHappyPrinting: TextView
    private lateinit var icon: ImageView
    private lateinit var presenter: ConfirmationContract.Presenter
    private lateinit var binding: ActivityConfirmationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Bails out before any view or presenter is set up, so the later non-null assertions on
        // sPrinticularOrder are safe; return stops the rest of onCreate from touching
        // uninitialised lateinit fields.
        if (!isAppReady || sPrinticularOrder == null || sPrinticularOrder!!.printService == null) {
            restartApp()
            finish()
            return
        }

        //report the orderItems sources
        val itemsBySource = sPrinticularOrder!!.orderItems.groupBy { it.photo.sourceTypeEnum }
        // Logs one event per source, with the item count as value: 3 Google photos and 2 camera
        // photos give two events, "google_photos" with 3 and the lowercase name of the camera enum
        // with 2.
        for ((key, value) in itemsBySource) {
            //map the source to its analytics name
            val enumName = when (key) {
                SourceTypeEnum.GOOGLE -> "google_photos"
                SourceTypeEnum.API_PHOTO -> "wall_art"
                else -> key.name.lowercase(Locale.ROOT)
            }
            tracker.logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO, "photo_source", enumName, value.size)
        }

        // The retained copy of the order is cleared now that the order has been placed.
        clearCachedOrder()
        // Prefers KEY_ORDER and falls back to KEY_ORDER_V2; the cast expects either extra, when
        // present, to hold an IOrder, and gives null when neither is set.
        val order = intent.getSerializableExtra(KEY_ORDER) as IOrder?
            ?: intent.getSerializableExtra(KEY_ORDER_V2) as IOrder?


        //region Set the last placed order timestamp
        getSharedPreferences("com.print.exciteprints.photoprint.userdetails", MODE_PRIVATE).edit()
            ?.also {
                // With no order the id is written as null, which SharedPreferences treats as
                // removing the key, while the timestamp below is still recorded.
                it.putString("LastPlacedOrderId", order?.id) }
            ?.putLong("LastPlacedOrderTimeStamp", System.currentTimeMillis())
            ?.apply()
        //endregion

        // Without an order id the confirmation is still shown, with the order number hidden.
        val orderId = order?.id
        // An empty string stands for a missing id.
        initPresenter(orderId.orEmpty())
        // Must run before setThankYouText and the presenter calls, since these write to views that
        // initView assigns.
        initView()
        setThankYouText()
        presenter.subscribe(this)
        presenter.setOrderNumber()
        // Runs after setOrderNumber so the number view ends up hidden whatever text the presenter
        // set.
        if (orderId == null) hideOrderNumber()
        presenter.setPickUp()
        buttonOrderMore.setOnClickListener(this)

        setButtonDoneColor()
        // The confirmation content comes from the application's order; when it is null,
        // setFragment(null) takes the fallback path.
        val confirmation = PrinticularApplication.getPrinticularOrder().confirmationContent
        confirmation?.let {
            val confirmationContent = presenter.getConfirmationContent(it)
            setFragment(confirmationContent)
        } ?: setFragment(null)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    /**
     * The presenter receives the shared order and the id string from onCreate.
     */
    override fun initPresenter(order: String) {
        presenter = ConfirmationPresenter(sPrinticularOrder, order)
    }

    /**
     * Inflates the binding, caches its views in the lateinit fields and makes it the content view;
     * the up arrow is turned off because this screen ends the flow.
     */
    override fun initView() {
        binding = ActivityConfirmationBinding.inflate(layoutInflater)
        toolbar = binding.layoutToolbar.toolbar

        textViewThankYou = binding.tvThankYou
        textViewEmailMessage = binding.tvEmailMsg
        textViewPickUp = binding.tvPickUp
        textViewOrderNumber = binding.tvOrderNumber
        buttonOrderMore = binding.btnOrderMore
        textViewHappyPrinting = binding.tvHappyPrinting
        icon = binding.ivIcon

        setContentView(binding.root)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }


    override fun clearCachedOrder() {
        OrderRetainerWorker.orderRetainerClear(applicationContext)
    }

    /**
     * The order is reset before navigating so the next screen starts with an empty order.
     */
    override fun startNewOrder() {
        val application = application as PrinticularApplication
        application.resetOrder()
        goToHomeActivity()
    }

    override fun goToHomeActivity() {
        val categoryScreenVariant = LocalConfigurationSettings.getCategoryScreenVariant(this)
        val country = GeneralUtils.getCurrentCountry(this)
        // The category screen is used only when a variant other than NONE is configured and the
        // category screen is enabled for the current country; otherwise the flow restarts at
        // adding photos.
        val intent =
            if (categoryScreenVariant != CategoryScreenVariant.NONE && AppSettings.isCategoryScreenEnabled(country))
                Intent(this, ChooseCategoryActivity::class.java)
            else
                Intent(this, AddPhotosActivity::class.java)
        // Clearing the task drops this screen and the finished order's screens from the back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun setButtonDoneColor() {
        if (sPrinticularOrder == null) {
            return
        }
        val isPickup = sPrinticularOrder!!.printService?.fulfillmentType == FulfillmentType.PICKUP
        val buttonSettings = ButtonInflater.getButtonSettings(this, sPrinticularOrder!!)
        // Only one of the two arguments is the button, so setBackgrounds gives it either the
        // pickup or the delivery colour; only pickup also changes the text colour.
        val btnPickup = if (isPickup) buttonOrderMore else null
        val btnDelivery = if (isPickup) null else buttonOrderMore
        ButtonInflater.setBackgrounds(
            btnPickup, btnDelivery, ContextCompat.getColor(this, buttonSettings.pickupColorRes),
            ContextCompat.getColor(this, buttonSettings.deliveryColorRes)
        )
        if (isPickup) buttonOrderMore.setTextColor(
            ContextCompat.getColor(
                this,
                buttonSettings.pickupTextColorRes
            )
        )
        //region Report the pickup button settings
        tracker.logEvent(
            AnalyticsInterface.Category.DEBUG,
            AnalyticsInterface.SubCategory.INFO,
            "display_pickup_button_text",
            getString(buttonSettings.pickupStringRes),
            null
        )
        // Records the logo name chosen by the button settings next to the text logged above.
        tracker.logEvent(
            AnalyticsInterface.Category.DEBUG,
            AnalyticsInterface.SubCategory.INFO,
            "display_pickup_button_logo",
            buttonSettings.nameOfLogo,
            null
        )
        //endregion
    }

    override fun setFragment(confirmationContent: Confirmation?) {
        // Content that meets all conditions for the order returns early, leaving the fragment and
        // the happy-printing text as they are; null content or failed conditions remove any
        // fragment in fragment_content and show the happy-printing text.
        if (confirmationContent != null && confirmationContent.doesMeetAllConditions(sPrinticularOrder)) {
            return
        }
        val fm = supportFragmentManager
        //Remove the content fragment if present
        val fragment = fm.findFragmentById(R.id.fragment_content)
        // START: Commit fragment to fragment transaction
        fm.beginTransaction().also {
            if (fragment != null) {
                it.remove(fragment)
            }
        }.commit()
        // END: Commit fragment to fragment transaction

        textViewHappyPrinting.visibility = View.VISIBLE

    }

    override fun setThankYouText() {
        val thankYou = this.getString(R.string.thank_you_for_using)
        // The string resource takes the app name as its single format argument.
        textViewThankYou.text = String.format(thankYou, this.getString(R.string.app_name))
    }

    override fun setOrderNumberText(id: String) {
        val orderNumberString = this.getString(R.string.order_number)
        textViewOrderNumber.text = String.format(orderNumberString, id)
    }

    override fun hideOrderNumber() {
        textViewOrderNumber.visibility = View.GONE
    }

    override fun getPickUpString(address: String): String {
        val pickUpString = this.getString(R.string.pickup_at)
        return String.format(pickUpString, address)
    }

    override fun getPickUpEtaString(store: IStore, address: String): String {
        val pickUpEta = GeneralUtils.pickupParse(this, store)
        val pickuoEtaString = this.getString(R.string.pickup_at_eta)
        // The template takes the parsed pickup ETA first and the address second.
        return String.format(pickuoEtaString, pickUpEta, address)
    }

    override fun getKioskLocationString(address: String): String {
        val kioskLocationString = this.getString(R.string.kiosk_location)
        return String.format(kioskLocationString, address)
    }

    override fun setEmailMessage(name: String) {
        val stringKiosk = this.getString(R.string.email_msg_kiosk)
        textViewEmailMessage.text = String.format(stringKiosk, name)
    }

    override fun setPickUpMessage(text: String) {
        textViewPickUp.text = text
    }

    override fun showPickUpText() {
        textViewPickUp.visibility = View.VISIBLE
    }

    override fun hidePickUpText() {
        textViewPickUp.visibility = View.GONE
    }

    /**
     * Delegates to a new ContentRepository for each call.
     */
    override fun getConfirmation(content: Content) = ContentRepository().getConfirmationContent(this, content)

    override fun onClick(view: View?) {
        tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.NAVIGATION, "tap_order_more_prints_button", null, null)
        // show() reports whether the prompt is displayed; when it is, a new order starts only from
        // the negative or cancel callbacks.
        val shouldPromptRating = MaterialAppRater.context(this)
            .showAgainWhenAppVersionNameChanged(true)
            .setOnNegative { _, _ -> startNewOrder() }
            .setOnCancel { startNewOrder() }
            .show()

        // With no prompt the new order starts at once.
        if (!shouldPromptRating) {
            startNewOrder()
        }
    }

    override fun onBackPressed() {
        // Back acts like tapping order-more, logging the same tap event, and super is not called,
        // so the activity is not simply finished.
        onClick(null)
    }

    override fun getAnalyticsName() = "ConfirmationScreen"

    companion object {
        /**
         * Intent extra keys; onCreate checks both when reading the placed order.
         */
        const val KEY_ORDER = "KEY_ORDER"
        const val KEY_ORDER_V2 = "KEY_ORDER_V2"
    }
}
