/*
 * Runs the photo book editing screen for the first item of the shared order, `sPrinticularOrder`.
 * In `onCreate`, `bindViews` inflates the layout and builds two bottom sheets: one for choosing a
 * product size and one for editing an image region. `initPresenters` then creates the presenter,
 * and `setButtonState` wires the continue button. The presenter drives the page list and sheets
 * back through the `PhotoBookEditContract.View` overrides. It is subscribed in `initPresenters`,
 * again on every resume, and unsubscribed on pause. Continue runs a quantity-limit check and then
 * `addToCart`, and `goToPlaceOrderScreen` needs a network connection before it starts the
 * background upload and the payment-method check.
 */
package com.zenvatia.printicularandroid.screen.bookedit

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingWorkPolicy

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityPhotoBookEditBinding
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.screen.bookedit.presenter.BookEditPageListPresenter
import com.zenvatia.printicularandroid.screen.bookedit.view.PhotoBookEditItemTouchHelper
import com.zenvatia.printicularandroid.screen.bookedit.view.PhotoBookEditPageListAdapter
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryRepository
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets.EditImageRegionBottomSheetViewHolder
import com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets.SelectProductBottomSheetViewHolder
import com.zenvatia.printicularandroid.service.workmanger.UploadWorker
import com.zenvatia.printicularandroid.ui.ButtonInflater
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.LimitUtils
import com.zenvatia.printicularandroid.util.VibrationService

import java.io.File
import java.util.UUID

class PhotoBookEditActivity : BaseActivityKotlin(), PhotoBookEditContract.View, BaseCoroutine {

    /**
     * Assigned only in `initPresenters`, so any call that reaches it before then, or after
     * `initPresenters` returned early, throws `UninitializedPropertyAccessException`.
     */
    private lateinit var presenter: PhotoBookEditContract.Presenter

    /**
     * Built in `bindViews` only when at least one product exists and the first product has a
     * category.
     */
    private lateinit var selectProductBottomSheet: SelectProductBottomSheetViewHolder
    private lateinit var editImageBottomSheet: EditImageRegionBottomSheetViewHolder

    private lateinit var binding: ActivityPhotoBookEditBinding
    private lateinit var toolbar: Toolbar
    private lateinit var btnContinue: ConstraintLayout
    private lateinit var bookPagesRecyclerView: RecyclerView
    /**
     * These views from the continue button layout are handed to `ButtonInflater.setOrderButtons`.
     */
    private lateinit var tvPickupText: TextView
    private lateinit var ivPickUpLogo: ImageView
    private lateinit var ivPickUpChevron: ImageView
    private lateinit var tvStoreName: TextView

    /**
     * `setButtonState` reads `btnContinue` and the pickup views, so it must run after `bindViews`
     * has assigned them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bindViews()
        initPresenters()
        setButtonState()
    }

    override fun onStart() {
        super.onStart()

        // A true result leads to one of two outcomes depending on how many order items remain: an
        // error dialog with a redirect, or just a log event.
        if (removeInvalidPhotos()) {
            // With no items left, the dialog's button opens `AddPhotosActivity` and finishes this
            // screen, and `return` skips the rest of `onStart`.
            if (sPrinticularOrder.orderItems.size <= 0) {
                tracker.logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO,
                        "removed_all_invalid_photos", "All photos in cart are invalid and get removed", null)
                ErrorUtils.displayGeneralErrorDialog(this, this.getString(R.string.error_all_photo_invalid)) { _, _ -> goToAddPhotosActivity() }
                return
            } else {
                tracker.logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO, "removed_invalid_photos", "Invalid photos get removed", null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Pairs with `unsubscribe` in `onPause`, so the presenter holds this view only while the
        // activity is resumed.
        presenter.subscribe(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    /**
     * Back first collapses a visible product sheet and only leaves the screen once the sheet is
     * already collapsed.
     */
    override fun onBackPressed() {
        if (isBottomSheetVisible()) {
            hideProductBottomSheet()
        } else {
            super.onBackPressed()
        }
    }

    private fun isBottomSheetVisible(): Boolean {
        val sheetBehavior = BottomSheetBehavior.from(selectProductBottomSheet.rootLayout)
        // Any state other than collapsed counts as visible, including hidden, expanded and
        // half-expanded.
        return sheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun bindViews() {

        binding = ActivityPhotoBookEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.layoutToolbar.toolbar.also { toolbar = it }

        binding.recyclerViewBookPages.also { bookPagesRecyclerView = it }
        binding.rlContinueBtn.relativeLayout.also { btnContinue = it }
        binding.rlContinueBtn.tvPickUpText.also { tvPickupText = it }
        binding.rlContinueBtn.ivPickUpLogo.also { ivPickUpLogo = it }
        binding.rlContinueBtn.ivPickUpChevron.also { ivPickUpChevron = it }
        binding.rlContinueBtn.tvStoreNameInBtn.also { tvStoreName = it }

        // The first product of the filtered list becomes the starting selection for both the sheet
        // and the presenter.
        val bookProducts = getPhotoBookProducts()
        if (!bookProducts.isNullOrEmpty()) {
            val startingProduct = bookProducts.first()
            // If the first product has no category, the screen is closed.
            val category = startingProduct.category ?: run { finish(); return }
            selectProductBottomSheet = SelectProductBottomSheetViewHolder(
                category,
                binding.bottomSheetProductSelection,
                object : DesignActionListeners.ProductActionListener {
                    //Product Size have been selected for the product
                    override fun onProductSelected(product: IProduct, previouslySelectedProduct: IProduct) {
                        presenter.changeProduct(product)
                    }
                },
                object : BaseBottomSheetActionListener {
                    override fun hideBottomSheet() {
                        hideProductBottomSheet()
                    }
                }
            )
            val title = category.displayName
            // A category without a display name gets an empty title.
            selectProductBottomSheet.init(bookProducts, startingProduct, title ?: "", true, true)

            // With exactly one product there is nothing to choose, so the sheet is removed and the
            // list's bottom margin is set to zero. With two or more, the sheet opens
            // half-expanded.
            if (bookProducts.size == 1) {
                //remove extra space if only one product
                val params = bookPagesRecyclerView.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = 0
                bookPagesRecyclerView.layoutParams = params
                binding.bottomSheetProductSelection.root.visibility = View.GONE
            } else {
                selectProductBottomSheet.halfExpandBottomSheet()
            }
        } else finish()
        // After an image region change, the order is: clear the selected regions, refresh the
        // views, then give the new configuration to the presenter for the line item's SVG.
        editImageBottomSheet = EditImageRegionBottomSheetViewHolder(
            binding.bottomSheetEditImage,
            object : DesignActionListeners.ImageRegionConfigurationListener {
                override fun updateView(imageRegionConfiguration: ImageRegionConfiguration) {
                    presenter.clearSelectedRegions()
                    presenter.updateViews()
                    presenter.assignSvgToLineItem(imageRegionConfiguration)
                }
            },
            object : BaseBottomSheetActionListener {
                override fun hideBottomSheet() {
                    hideEditImageBottomSheet()
                }
            }
        )

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initPresenters() {
        // No order item closes the screen. No product returns without creating a presenter but
        // leaves the activity open.
        val orderItem = sPrinticularOrder.orderItems.firstOrNull() ?: run { finish(); return }
        val selectedProduct = getPhotoBookProducts()?.firstOrNull() ?: return
        // The presenter gets the first line item of the order item, which may be null, together
        // with the first category product.
        presenter = PhotoBookEditPresenter(
            PrinticularSDK.shared(this),
            sPrinticularOrder.client,
            orderItem,
            orderItem.lineItems.firstOrNull(),
            selectedProduct
        )
        presenter.subscribe(this)
        presenter.initViews()
    }

    /**
     * Finds the selected category by id among the current country's categories and keeps each
     * product whose `categoryId` is in that category's `categoryIds`. For example, ids [3, 7] keep
     * products with `categoryId` 3 or 7. If no category matches, the result is an empty list. It
     * is null only when the print service has no product list.
     */
    private fun getPhotoBookProducts(): List<IProduct>? {
        val products = sPrinticularOrder.printService.products
        val selectedCategoryId = GeneralUtils.getSelectedCategoryId(this)
        val currentCountry = GeneralUtils.getCurrentCountry(this)
        val selectedCategory = CategoryRepository.getCategories(currentCountry)
            .firstOrNull { it.id == selectedCategoryId }
        return products?.filter { selectedCategory?.categoryIds.orEmpty().contains(it.categoryId) }
    }

    private fun setButtonState() {
        // Any fulfillment type other than `PICKUP` counts as delivery. The same button is passed
        // in either the pickup slot or the delivery slot, and the other slot gets null.
        val isDelivery = sPrinticularOrder.printService.fulfillmentType != FulfillmentType.PICKUP
        ButtonInflater.setOrderButtons(this,
                tracker, sPrinticularOrder, if (!isDelivery) btnContinue else null,
                if (isDelivery) btnContinue else null,
                tvPickupText, ivPickUpLogo, ivPickUpChevron, tvStoreName, getAnalyticsName())

        // The button stays disabled only while this handler runs and is re-enabled whether or not
        // the limit check blocked `addToCart`.
        btnContinue.setOnClickListener {
            it.isEnabled = false
            VibrationService.vibrateIfRequired(this, "1")
            logPrintButtonClicked()
            // When the limit is exceeded, the utility shows its own error and nothing is added.
            if (!LimitUtils.doesExceedQuantityLimitAndDisplayError(this, sPrinticularOrder)) {
                presenter.addToCart()
            }
            it.isEnabled = true
        }
    }

    /**
     * The size menu is inflated only when there are at least two products to switch between.
     * Returning true still shows any other menu contents.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val products = getPhotoBookProducts()
        if (products != null && products.size > 1) {
            menuInflater.inflate(R.menu.photobook_edit_menu, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The size item toggles the product sheet. Every item, this one included, is still passed
        // to `super`, which handles the up arrow.
        if (item.itemId == R.id.size) {
            if (isBottomSheetVisible())
                hideProductBottomSheet()
            else
                showProductBottomSheet()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hiding means peeking, so the sheet stays reachable at its peek height.
     */
    override fun hideProductBottomSheet() {
        selectProductBottomSheet.peekBottomSheet()
    }

    override fun showProductBottomSheet() {
        selectProductBottomSheet.halfExpandBottomSheet()
    }

    /**
     * The product sheet is peeked first so both sheets are not open at once. The edit sheet is
     * then set up for the given photo and region and left peeking.
     */
    override fun showEditImageBottomSheet(
        orderItem: OrderItem,
        selectedProduct: IProduct,
        photo: Photo?,
        productTemplateImageRegionConfiguration: ImageRegionConfiguration
    ) {
        hideProductBottomSheet()
        editImageBottomSheet.init(
            orderItem,
            selectedProduct,
            photo,
            productTemplateImageRegionConfiguration,
            tracker,
            false
        )
        editImageBottomSheet.peekBottomSheet()
    }

    /**
     * The presenter leaves editing mode only when the edit sheet reports that it can be updated.
     * Otherwise only the sheet is hidden.
     */
    override fun hideEditImageBottomSheet() {
        editImageBottomSheet.hideBottomSheet()
        if (editImageBottomSheet.canBeUpdated())
            presenter.updateEditingMode(false)
    }

    /**
     * Each page row gets its data from a `BookEditPageListPresenter` built for this order item,
     * line item and product. Page clicks are forwarded to the screen presenter. The item touch
     * helper is attached here, once.
     */
    override fun initRecyclerView(
        orderItem: OrderItem,
        lineItem: LineItem,
        selectedProduct: IProduct
    ) {
        val bookEditPageListPresenter =
            BookEditPageListPresenter(orderItem, lineItem, selectedProduct)
        bookPagesRecyclerView.adapter =
            PhotoBookEditPageListAdapter(bookEditPageListPresenter) { presenter.onPageClicked(it) }
        val photoBookEditItemTouchHelper =
            ItemTouchHelper(PhotoBookEditItemTouchHelper())
        photoBookEditItemTouchHelper.attachToRecyclerView(bookPagesRecyclerView)
    }

    /**
     * Replaces the adapter with one built from the new data. The touch helper attached in
     * `initRecyclerView` stays on the `RecyclerView`, so it is not attached again.
     */
    override fun updateRecyclerView(
        orderItem: OrderItem,
        lineItem: LineItem,
        selectedProduct: IProduct
    ) {
        val bookEditPageListPresenter =
            BookEditPageListPresenter(orderItem, lineItem, selectedProduct)
        bookPagesRecyclerView.adapter =
            PhotoBookEditPageListAdapter(bookEditPageListPresenter) { presenter.onPageClicked(it) }
    }

    /**
     * Redraws just one page row instead of rebuilding the adapter.
     */
    override fun updatePage(index: Int) {
        bookPagesRecyclerView.adapter?.notifyItemChanged(index)
    }

    /**
     * The network utility shows its own dialog when offline. In that case only a debug event is
     * logged, and neither the upload nor the payment check runs.
     */
    override fun goToPlaceOrderScreen() {
        if (!ErrorUtils.checkNetworkAndDisplayErrorDialogIfNeeded(this)) {
            tracker.logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO, "network_not_available", null, null)
            return
        }
        startBackgroundUpload()
        checkPaymentMethodAvailability()
    }

    /**
     * Each call writes to a new cache file with a random UUID name, so earlier SVG files are never
     * overwritten. On any write failure the error is logged and shown, and the presenter is not
     * told, so the page at `index` gets no saved path.
     */
    override fun saveSvgToDisk(svg: String, index: Int) {
        val file = File(cacheDir, "${UUID.randomUUID()}.svg")
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            file.writeText(svg)
        } catch (e: Exception) {
            e.printStackTrace()
            tracker.logError("save_svg_file_failed", file.name, null, null, e.message)
            showErrorMessage(R.string.error_add_to_cart, null)
            return
        }
        // This runs only when the write succeeded.
        presenter.registerSvgSavedToDisk(svg, file.path, index)
    }

    /**
     * `REPLACE` cancels any pending work under the same unique name and enqueues this request in
     * its place.
     */
    private fun startBackgroundUpload() {
        UploadWorker.startBackgroundUpload(applicationContext, ExistingWorkPolicy.REPLACE)
    }

    /**
     * Finishing keeps this screen off the back stack behind `AddPhotosActivity`.
     */
    private fun goToAddPhotosActivity() {
        startActivity(Intent(this, AddPhotosActivity::class.java))
        finish()
    }

    /**
     * This name is passed to `ButtonInflater` in `setButtonState` as the screen's analytics name.
     */
    override fun getAnalyticsName(): String {
        return "PhotobookEditActivity"
    }
}
