/*
 * Shows the cart as a list of order items and lets the user attach, change, zoom and remove print
 * products for each one before going on to payment. onCreate prepares the order in
 * sPrinticularOrder and builds the list adapter around an OrderItemListPresenter, whose lambdas
 * route taps back into this activity. Category taps open either a bottom sheet or the template
 * editor, and both report back through one callback object that refreshes the affected row.
 * onStart drops invalid photos and restarts the background upload. The continue button runs the
 * quantity limit check and the discount dialog check before the payment step.
 */
package com.zenvatia.printicularandroid.screen.choosesize

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.databinding.ActivityChooseSizeBinding
import com.zenvatia.printicularandroid.extensions.getAvailableProductCategories
import com.zenvatia.printicularandroid.extensions.safeRemoveAt
import com.zenvatia.printicularandroid.model.ContentRepository
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryListItem
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryRepository
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter.OrderItemListPresenter
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view.CreativeControllerOrderItemRecyclerViewAdapter
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view.CreativeControllerOrderItemViewHolder
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.screen.edittemplates.view.EditTemplateActivity
import com.zenvatia.printicularandroid.screen.productcategoryselection.view.BottomSheetProductCategorySelection
import com.zenvatia.printicularandroid.screen.productdesignselection.view.BottomSheetDesignSelection
import com.zenvatia.printicularandroid.screen.zoomedcart.view.ZoomedCartActivityKotlin
import com.zenvatia.printicularandroid.service.imagepreloader.PreloadType
import com.zenvatia.printicularandroid.service.workmanger.UploadWorker
import com.zenvatia.printicularandroid.ui.ButtonInflater
import com.zenvatia.printicularandroid.ui.PromoDialogViewHolder
import com.zenvatia.printicularandroid.ui.paymentmethod.BottomSheetPaymentMethod
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.LimitUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.ProductUtils
import com.zenvatia.printicularandroid.util.VibrationService
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings

/**
 * Screen that edits the cart of sPrinticularOrder; the PhotoListener overrides below handle
 * remove, edit and view requests for a whole order item.
 */
class ChooseSizeActivity : DynamicLinkActivityKotlin(), PhotoListener {
    private lateinit var binding: ActivityChooseSizeBinding

    private var listPresenter: CreativeControllerContract.OrderItemListPresenter? = null

    private lateinit var toolbar: Toolbar
    private lateinit var rvPhotos: RecyclerView

    private lateinit var rlContinueBtn: ConstraintLayout
    private lateinit var tvPickupText: TextView
    private lateinit var ivPickUpLogo: ImageView
    private lateinit var ivPickUpChevron: ImageView
    private lateinit var tvStoreName: TextView

    /**
     * The bottom sheet now on screen, or null; callback and onCancel clear it after dismissing,
     * and onPause dismisses it only when it is a BottomSheetPaymentMethod.
     */
    private var sheet: BottomSheetDialogFragment? = null

    /**
     * Passed to every design and category sheet and also called by the template editor result; it
     * updates only the row of the changed order item and falls back to a full list refresh when
     * that row cannot be reached.
     */
    private val callback = object : CreativeControllerFragmentCallbacks {
        override fun onProductAdded(orderItem: OrderItem, product: IProduct, isAdded: Boolean) {
            val lineItem = orderItem.getLineItem(product)
            // indexOf gives -1 for an order item that is no longer in the cart, and a row that is
            // scrolled off screen has no view, so both cases take the full refresh branch below.
            val positionInList = sPrinticularOrder.orderItems.indexOf(orderItem)
            val orderItemView =
                rvPhotos.layoutManager?.findViewByPosition(positionInList)
            if (orderItemView == null) {
                sheet?.dismiss()
                sheet = null
                rvPhotos.adapter?.notifyDataSetChanged()
                return
            }
            // as? yields null when the row holds some other kind of view holder, which again leads
            // to a full refresh instead of a cast failure.
            val viewHolder =
                rvPhotos.getChildViewHolder(orderItemView) as? CreativeControllerOrderItemViewHolder
            if (viewHolder == null) {
                sheet?.dismiss()
                sheet = null
                rvPhotos.adapter?.notifyDataSetChanged()
                return
            }

            // Row-level updates only happen with the creative controller adapter; with any other
            // adapter the sheet is simply closed and the row is left alone.
            if (rvPhotos.adapter is CreativeControllerOrderItemRecyclerViewAdapter) {
                // A new line item gets notifyLineItemAdded, while an edit passes the existing line
                // item found through getLineItem(product) so the holder can refresh just that
                // entry.
                if (isAdded) {
                    viewHolder.notifyLineItemAdded(orderItem)
                } else {
                    viewHolder.notifyLineItemChanged(orderItem, lineItem)
                }
            }

            sheet?.dismiss()
            sheet = null
        }

        // dismiss is skipped while the activity is finishing, but the reference is cleared in both
        // cases so a stale sheet is never reused.
        override fun onCancel() {
            if (!isFinishing) {
                sheet?.dismiss()
            }
            sheet = null
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches the STARTED state; it handles the result of the template editor
     * launched for category "3".
     */
    private val editTemplateActivityCallback = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            val data = it.data ?: return@registerForActivityResult
            // -1 stands for a missing position extra, and together with a null product id it ends
            // the handler without any change.
            val orderItemPosition = data.getIntExtra("order_item_position", -1)
            val isAdded = data.getBooleanExtra("is_added", false)
            val productId = data.getStringExtra("product_id")

            if (orderItemPosition == -1 || productId == null) {
                return@registerForActivityResult
            }

            // The product is first looked up among the order item's own line items, then among all
            // products of the print service; in that fallback the last product with a matching id
            // wins, e.g. id "12" not in the cart but present in printService.products resolves to
            // that product.
            var product = sPrinticularOrder.orderItems[orderItemPosition].lineItems.firstOrNull {
                it.product.id == productId
            }?.product

            if (product == null) {
                sPrinticularOrder.printService.products?.forEach {
                    if (it.id == productId) {
                        product = it
                    }
                }
            }

            if (product == null) {
                return@registerForActivityResult
            }

            // product is a local var reassigned inside a lambda, so Kotlin cannot smart-cast it
            // and the null check above has to be repeated with !!.
            callback.onProductAdded(
                sPrinticularOrder.orderItems[orderItemPosition],
                product!!,
                isAdded,
            )
        }
    }

    /**
     * Builds the screen only when isAppReady is true; otherwise it returns right after
     * super.onCreate with no layout set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!isAppReady) {
            return
        } else {
            binding = ActivityChooseSizeBinding.inflate(layoutInflater)
            setContentView(binding.root)
        }


        bindViews()

        // The list that comes back is changed in place by the removeAll calls below, so it has to
        // be mutable.
        val allProducts = PrintServiceUtils.getProducts(this, sPrinticularOrder)

        // Looks for the saved category id among the categories of the current country;
        // currentCategory stays null when no category matches.
        val defaultCategoryId: Int = GeneralUtils.getSelectedCategoryId(this)
        val expandedCategories = CategoryRepository.getCategories(GeneralUtils.getCurrentCountry(this))
        var currentCategory: CategoryListItem? = null
        for (category in expandedCategories) {
            if (category.id == defaultCategoryId) {
                currentCategory = category
                break
            }
        }

        // Runs before the cleanup below, so only order items that still have no line item after
        // this step are dropped from the cart.
        ProductUtils.addProductToOrderItemIfNeeded(
            sPrinticularOrder,
            allProducts,
            FirebaseSettings.enableDesignerPrintProductSetting(this),
            currentCategory
        )

        //remove false orderItems
        val falseOrderItems = arrayListOf<OrderItem>()
        // Empty items are collected first and removed afterwards, because removing from the list
        // while iterating over it would throw a ConcurrentModificationException.
        for (orderItem in sPrinticularOrder.orderItems) {
            if (orderItem.lineItems.isNullOrEmpty()) {
                falseOrderItems.add(orderItem)
            }
        }

        if (falseOrderItems.isNotEmpty()) {
            sPrinticularOrder.orderItems.removeAll(falseOrderItems)
        }

        // Filter category 23 products from choose size screen
        val websiteProducts =
            ProductUtils.filterProductsByCategoryId(allProducts, 23)

        // Filter products tagged "ingram" from choose size screen
        val ingramProducts = ProductUtils.filterProductsByTag(allProducts, "ingram")

        // Filtering comes after addProductToOrderItemIfNeeded, so that step still sees the full
        // product list, but the filtered products are never offered in the list adapter.
        allProducts.removeAll(websiteProducts)
        allProducts.removeAll(ingramProducts)

        // The first lambda loads the available print services and the second stores the returned
        // product templates on the order as cardProductTemplates.
        imagePreloader.preloadImages(this, PreloadType.CARD_TEMPLATES, {
            sPrinticularOrder.getAvailablePrintServices(this)
        }, { productsResponse ->
            sPrinticularOrder.cardProductTemplates = productsResponse.productTemplateList
        })

        setUpNewListAdapter(allProducts)

        setButtonState()
    }

    override fun getAnalyticsName(): String {
        return "ChooseSizeScreen"
    }


    /**
     * Passes the continue button into exactly one of two slots, depending on whether the print
     * service is fulfilled by pickup, and then installs the click handler that leads to payment.
     */
    private fun setButtonState() {
        val shouldShowPickUp =
            sPrinticularOrder.printService.fulfillmentType == FulfillmentType.PICKUP

        val rlContinueBtnPickupVisible = if (shouldShowPickUp) rlContinueBtn else null
        val rlContinueBtnPickupHide = if (!shouldShowPickUp) rlContinueBtn else null

        ButtonInflater.setOrderButtons(
            this,
            tracker,
            sPrinticularOrder,
            rlContinueBtnPickupVisible,
            rlContinueBtnPickupHide,
            tvPickupText,
            ivPickUpLogo,
            ivPickUpChevron,
            tvStoreName,
            getAnalyticsName()
        )

        // The button is disabled while the handler runs to block repeated taps and is enabled
        // again at the end of the same handler.
        rlContinueBtn.setOnClickListener {
            it.isEnabled = false

            VibrationService.vibrateIfRequired(this, "1")

            logPrintButtonClicked()

            // check if item quantity exceeds the quantity limit or the discount dialog gets shown
            if (!LimitUtils.doesExceedQuantityLimitAndDisplayError(
                    this,
                    sPrinticularOrder
                ) && !showDiscountDialogConditionMet()
            ) {
                goToPlaceOrderActivity()
            }

            it.isEnabled = true
        }
    }

    /**
     * Binds all the views in the activity from the view binding
     */
    private fun bindViews() {
        // The continue button and its pickup text, logo, chevron and store name all come from the
        // included rlContinueBtn layout.
        toolbar = binding.layoutToolbar.toolbar
        rvPhotos = binding.rvPhotos
        rlContinueBtn = binding.rlContinueBtn.relativeLayout
        tvPickupText = binding.rlContinueBtn.tvPickUpText
        ivPickUpLogo = binding.rlContinueBtn.ivPickUpLogo
        ivPickUpChevron = binding.rlContinueBtn.ivPickUpChevron
        tvStoreName = binding.rlContinueBtn.tvStoreNameInBtn

        // Uses the toolbar as the action bar and turns on its up arrow.
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Refreshes the list after returning from other screens, then drops invalid photos before any
     * upload starts.
     */
    override fun onStart() {
        super.onStart()

        rvPhotos.adapter?.notifyDataSetChanged()

        if (removeInvalidPhotos()) {
            // When every photo was invalid, the dialog sends the user back to photo selection and
            // the early return skips the upload.
            if (sPrinticularOrder.orderItems.size <= 0) {
                tracker.logEvent(
                    AnalyticsInterface.Category.DEBUG,
                    AnalyticsInterface.SubCategory.INFO,
                    "removed_all_invalid_photos",
                    "All photos in cart are invalid and get removed",
                    null
                )
                ErrorUtils.displayGeneralErrorDialog(
                    this,
                    getString(R.string.error_all_photo_invalid)
                ) { _, _ ->
                    goToAddPhotosActivity()
                }
                return
            } else {
                tracker.logEvent(
                    AnalyticsInterface.Category.DEBUG,
                    AnalyticsInterface.SubCategory.INFO,
                    "removed_invalid_photos",
                    "Invalid photos get removed",
                    null
                )
            }
        }
        // ExistingWorkPolicy.REPLACE asks WorkManager to replace pending work of the same name
        // instead of keeping it.
        startBackgroundUpload()
    }

    override fun onResume() {
        super.onResume()
        // A sheet that the fragment manager recreated is picked up by its tag, so it gets the
        // callbacks too.
        sheet = sheet ?: supportFragmentManager.findFragmentByTag(BottomSheetDesignSelection.TAG) as? BottomSheetDialogFragment
            ?: supportFragmentManager.findFragmentByTag(BottomSheetProductCategorySelection.TAG) as? BottomSheetDialogFragment
        (sheet as? BottomSheetDesignSelection)?.let { it.setCallbacks(callback) }
        (sheet as? BottomSheetProductCategorySelection)?.let { it.setCallbacks(callback) }

        // The product list is fetched again here and is not filtered the way it is in onCreate
        // before being counted for the activation event.
        val allProducts = PrintServiceUtils.getProducts(this, sPrinticularOrder)
        //log A&B test activation
        handleActivationCollapsibleActivationEvent(allProducts)
    }

    override fun onPause() {
        // Only the payment method sheet is dismissed on pause; design and category sheets stay and
        // get their callbacks reattached in onResume.
        if (sheet is BottomSheetPaymentMethod) {
            sheet?.dismiss()
        }
        super.onPause()
    }

    /**
     * Removes the whole order item once the user confirms; safeRemoveAt decides whether the
     * adapter is told, and checkCart then leaves the screen if the cart is empty.
     */
    override fun confirmPhotoRemove(orderItem: OrderItem) {
        MaterialDialog.Builder(this)
            .title(R.string.qty_zero_dialog_title)
            .content(R.string.qty_zero_dialog_msg)
            .positiveText(R.string.btn_yes)
            .negativeText(R.string.btn_no)
            .onPositive { _, _ ->
                val indexOfOrderItem = sPrinticularOrder.orderItems.indexOf(orderItem)
                if (sPrinticularOrder.orderItems.safeRemoveAt(indexOfOrderItem)) {
                    rvPhotos.adapter?.notifyItemRemoved(indexOfOrderItem)
                    // Rebinds the rows after the removed one so their positions stay right; e.g.
                    // removing index 1 from five items leaves four and refreshes positions 1 to 3
                    // with a count of 3.
                    rvPhotos.adapter?.notifyItemRangeChanged(indexOfOrderItem, sPrinticularOrder.orderItems.size - indexOfOrderItem)
                }
                checkCart()
            }
            .build()
            .show()
    }

    /**
     * Returns silently when the position is outside the line items or the product or its category
     * is null; otherwise it reopens the matching sheet for that existing line item.
     */
    override fun editPhoto(orderItem: OrderItem, lineItemPosition: Int) {
        val lineItem = orderItem.lineItems.getOrNull(lineItemPosition) ?: return
        val solidProduct = lineItem.product ?: return
        val solidProductCategory = solidProduct.category ?: return

        showCreativeProductsBottomSheet(
            solidProductCategory,
            sPrinticularOrder.orderItems.indexOf(orderItem),
            lineItemPosition
        )
    }

    override fun viewPhoto(orderItem: OrderItem) {
        // -1 is sent as the product id when the whole order item is viewed rather than one of its
        // line items.
        goToZoomActivity(orderItem, -1)
    }

    /**
     * Shows the discount warning promo dialog when its conditions are not met
     * by the current order
     *
     * @return true if discount dialog is showing
     */
    private fun showDiscountDialogConditionMet(): Boolean {
        val contentRepo = ContentRepository()
        val promoDialog = contentRepo.getPromoDialog(
            "DiscountWarning",
            sPrinticularOrder,
            this
        )
        if (promoDialog != null) {

            // get current printService
            val currentPrintService = sPrinticularOrder.content?.printServices?.firstOrNull {
                it.id == sPrinticularOrder.printService.id
            }

            // Only show the dialog when the current print service is listed in the content
            if (currentPrintService != null) {
                if (!promoDialog.doesMeetAllConditions(sPrinticularOrder)) {
                    val discountDialogViewHolder = PromoDialogViewHolder()
                    discountDialogViewHolder.initDiscountWarningDialog(
                        this,
                        promoDialog,
                        sPrinticularOrder,
                        {
                            tracker.logEvent(
                                AnalyticsInterface.Category.USER_INTERACTION,
                                AnalyticsInterface.SubCategory.TMOBILE,
                                "tap_tmobile_dialog_positive_button",
                                "DiscountWarning_" + (it as Button).text,
                                null
                            )
                            if (dialog != null) {
                                dialog?.dismiss()
                            }
                        },
                        {
                            tracker.logEvent(
                                AnalyticsInterface.Category.USER_INTERACTION,
                                AnalyticsInterface.SubCategory.TMOBILE,
                                "tap_tmobile_dialog_negative_button",
                                "DiscountWarning_" + (it as Button).text,
                                null
                            )
                            goToPlaceOrderActivity()
                            if (dialog != null) {
                                dialog?.dismiss()
                            }
                        })
                    tracker.logEvent(
                        AnalyticsInterface.Category.USER_INTERACTION,
                        AnalyticsInterface.SubCategory.TMOBILE, "view_tmobile_dialog",
                        "DiscountWarning",
                        null
                    )
                    // The custom view comes from the view holder and the background is
                    // transparent; isShowingDialog marks the dialog as open.
                    dialog = MaterialDialog.Builder(this)
                        .customView(discountDialogViewHolder.view, false)
                        .backgroundColorRes(R.color.colorTransparent)
                        .cancelable(true)
                        .build()
                    dialog?.show()
                    isShowingDialog = true
                    return true
                }
            }
        }
        return false
    }

    override fun onStop() {
        super.onStop()
        // dismissAllDisposables returns how many detection tasks were cancelled, and the event is
        // logged only when there was at least one.
        if (AreaOfInterestDetector.dismissAllDisposables() > 0) {
            tracker.logEvent(
                AnalyticsInterface.Category.DEBUG,
                AnalyticsInterface.SubCategory.INFO,
                "aoi_detection_tasks_cancelled",
                "has auto cropped a photo",
                1
            )
        }
    }

    /**
     * Method that checks if a user still has photos in their photo list. If
     * not, they are taken to the [AddPhotosActivity]
     */
    private fun checkCart(): Boolean {
        // An empty cart sends the user to photo selection and returns false; true means items
        // remain.
        if (sPrinticularOrder.orderItems.size <= 0) {
            goToAddPhotosActivity()
            return false
        }

        return true
    }

    private fun goToAddPhotosActivity() {
        val intent = Intent(this, AddPhotosActivity::class.java)
        startActivity(intent)
        // finish removes this screen, so going back from photo selection does not return to an
        // empty cart.
        finish()
    }

    /**
     * Moves toward payment only when the network check passes, through the payment method
     * availability check; with no network the helper shows its error dialog and only a debug event
     * is logged here.
     */
    private fun goToPlaceOrderActivity() {
        if (!ErrorUtils.checkNetworkAndDisplayErrorDialogIfNeeded(this)) {
            tracker.logEvent(
                AnalyticsInterface.Category.DEBUG,
                AnalyticsInterface.SubCategory.INFO, "network_not_available", null, null
            )
        } else {
            checkPaymentMethodAvailability()
        }
    }

    /**
     * Starts the Zoom Activity that shows a larger view of the photos to the user
     *
     * @param orderItem the order item to show
     * @param productId the product id passed to the zoom screen
     */
    private fun goToZoomActivity(orderItem: OrderItem, productId: Int) {
        // The zoom screen gets the order item's position in the cart and a product id, which is -1
        // from viewPhoto and 0 when a line item's product has no id.
        val intent = Intent(this, ZoomedCartActivityKotlin::class.java)

        val imageLocation = sPrinticularOrder.orderItems.indexOf(orderItem)
        intent.putExtra(
            "com.print.exciteprints.photoprint.imagelocation",
            imageLocation)

        intent.putExtra("com.print.exciteprints.photoprint.productId", productId)

        startActivity(intent)
    }

    private fun startBackgroundUpload() {
        // The application context is used so the upload work does not hold a reference to this
        // activity.
        val appContext = applicationContext
        UploadWorker.startBackgroundUpload(appContext, ExistingWorkPolicy.REPLACE)
    }

    /**
     * Called before the template editor opens, so the upload is stopped while a card is being
     * edited; onStart starts it again.
     */
    private fun cancelBackgroundUpload() {
        val appContext = applicationContext
        UploadWorker.cancelBackgroundUpload(WorkManager.getInstance(appContext))
    }

    /**
     * The presenter gets the cart's order item list, the filtered products and the remote flags;
     * its four lambdas handle a category tap, line item removal, zoom and edit.
     */
    private fun setUpNewListAdapter(products: List<IProduct>) {

        val cartRepo = sPrinticularOrder.orderItems
        val listPresenter: CreativeControllerContract.OrderItemListPresenter =
            OrderItemListPresenter(
                cartRepo,
                products,
                FirebaseSettings.isLowResWarningEnabled(this),
                FirebaseSettings.isAutoCropEnabled(this),
                FirebaseSettings.enableDesignerPrintProductSetting(this),
                FirebaseSettings.enableHorizontalCategoryScroll(this),
                { category, cartPosition ->
                    showCreativeProductsBottomSheet(
                        productCategory = category,
                        orderItemPosition = cartPosition,
                        lineItemPosition = -1
                    )
                },
                { orderItem, product ->
                    handleLineItemRemoval(orderItem, product)
                },
                { orderItem, lineItem ->
                    goToZoomActivity(orderItem, lineItem.product.id?.toInt() ?: 0)
                },
                { orderItem, lineItem ->
                    editPhoto(
                        orderItem,
                        orderItem.lineItems.indexOf(lineItem)
                    )
                }
            )

        rvPhotos.adapter = CreativeControllerOrderItemRecyclerViewAdapter(listPresenter)
    }

    /**
     * Logs the sheet view, then picks the UI by category id: the listed ids open the design sheet,
     * "3" with card UI enabled opens the template editor instead, and any other id opens the
     * product category sheet.
     */
    private fun showCreativeProductsBottomSheet(
        productCategory: ICategory,
        orderItemPosition: Int,
        lineItemPosition: Int
    ) {
        tracker.logEvent(
            AnalyticsInterface.Category.USER_INTERACTION,
            AnalyticsInterface.SubCategory.NAVIGATION, "view_special_category_sheet",
            productCategory.displayName,
            null
        )

        // these categories use the design selection sheet, category 3 may open the template editor instead
        when (productCategory.id) {
            "3",
            "20",
            "22",
            "26",
            "42",
            "43",
            "44",
            "45",
            "47",
            "56",
            "57",
            "59" -> {
                // This path stops the upload and uses the result launcher, so the change comes
                // back through editTemplateActivityCallback and not through a sheet.
                if (productCategory.id == "3" && FirebaseSettings.enableCardUi(this)) {
                    cancelBackgroundUpload()
                    editTemplateActivityCallback.launch(
                        EditTemplateActivity.getIntent(
                            this,
                            orderItemPosition,
                            lineItemPosition,
                            productCategory.id!!
                        )
                    )
                    return
                }
                sheet = BottomSheetDesignSelection.newInstance(
                    orderItemPosition,
                    lineItemPosition,
                    productCategory.id?.toInt() ?: 0,
                    callback
                )
                sheet?.show(supportFragmentManager, "BottomSheetCard")
            }
            else -> {
                sheet = BottomSheetProductCategorySelection.newInstance(
                    orderItemPosition,
                    lineItemPosition, productCategory.id?.toInt() ?: 0,
                    callback
                )
                sheet?.show(supportFragmentManager, "BottomSheetProductCategory")
            }
        }
    }

    /**
     * After confirmation the line item is removed at once; the order item itself is removed from
     * the cart and the list only when that leaves it with no line items.
     */
    private fun handleLineItemRemoval(orderItem: OrderItem, lineItem: LineItem) {
        MaterialDialog.Builder(this)
            .title(R.string.qty_zero_dialog_title)
            .content(R.string.qty_zero_dialog_msg)
            .positiveText(R.string.btn_yes)
            .negativeText(R.string.btn_no)
            .onPositive { _, _ ->
                orderItem.lineItems.remove(lineItem)

                val indexOfOrderItem = sPrinticularOrder.orderItems.indexOf(orderItem)
                if (orderItem.lineItems.size == 0) {
                    if (sPrinticularOrder.orderItems.safeRemoveAt(indexOfOrderItem)) {
                        rvPhotos.adapter?.notifyItemRemoved(indexOfOrderItem)
                        rvPhotos.adapter?.notifyItemRangeChanged(indexOfOrderItem, sPrinticularOrder.orderItems.size - indexOfOrderItem)
                    }
                    checkCart()
                }
            }
            .build()
            .show()
    }

    /**
     * Logs the collapsible category activation event at most once per call, as soon as any order
     * item has more available categories than the threshold; e.g. seven categories exceed 6, so
     * the event is logged and the loop stops.
     */
    private fun handleActivationCollapsibleActivationEvent(products: List<IProduct>) {
        val printServiceSettings = GeneralUtils.getPrintServiceSettings(this)
        val availableProductCategories = printServiceSettings.getAvailableProductCategoryId()!!
        val enableDesignerPrint = FirebaseSettings.enableDesignerPrintProductSetting(this)
        for (orderItem in sPrinticularOrder.orderItems) {
            val abActivationCategoryList = orderItem.getAvailableProductCategories(
                products,
                availableProductCategories,
                enableDesignerPrint
            )
            if (abActivationCategoryList.size > SHOW_MORE_BUTTON_THRESHOLD_ACTIVATION) {
                tracker.logEvent(
                    AnalyticsInterface.Category.CONFIGURATION,
                    AnalyticsInterface.SubCategory.REMOTE_CONFIG,
                    "collapsible_category_ab_active",
                    null,
                    null
                )
                break
            }
        }
    }

    companion object {
        /**
         * Category count an order item must exceed before the activation event is logged.
         */
        private const val SHOW_MORE_BUTTON_THRESHOLD_ACTIVATION = 6
    }
}
