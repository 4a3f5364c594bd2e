/*
 * Hosts a template editor for one item of the shared order: it reads the order-item position, the
 * optional line-item position and the category id from its launch intent, builds a Presenter over
 * that order, and then serves as the presenter's view. A large thumbnail list, which snaps one
 * page at a time, and a small page strip share one index space. They are kept in step by a scroll
 * listener and by the strip's selection callback, and both report the chosen index to the
 * presenter. The bottom navigation opens one of four primary bottom sheets (product, design, image
 * edit and text controls). The text-controls sheet opens five secondary sheets, and their edits
 * return to the presenter through textRegionConfigEditListener. When asked, the activity renders
 * image and text regions to WebP files, or writes SVG text, in the cache directory. finishActivity
 * returns the positions, the product id and an added flag to the caller.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateRegion
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.ActivityEditProductTemplatesBinding
import com.zenvatia.printicularandroid.extensions.uncheckAllItems
import com.zenvatia.printicularandroid.model.ComponentImage
import com.zenvatia.printicularandroid.model.ComponentImageType
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.TemplatePageConfiguration
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository
import com.zenvatia.printicularandroid.screen.edittemplates.presenter.Presenter
import com.zenvatia.printicularandroid.screen.edittemplates.presenter.ThumbnailListPresenter
import com.zenvatia.printicularandroid.screen.edittemplates.presenter.ThumbnailPageListPresenter
import com.zenvatia.printicularandroid.screen.edittemplates.view.adapters.ThumbnailPageRecyclerViewAdapter
import com.zenvatia.printicularandroid.screen.edittemplates.view.adapters.ThumbnailRecyclerViewAdapter
import com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets.EditImageRegionBottomSheetViewHolder
import com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets.EditTextAlignmentBottomSheetViewHolder
import com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets.EditTextBottomSheetViewHolder
import com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets.EditTextColorBottomSheetViewHolder
import com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets.EditTextControlsBottomSheetViewHolder
import com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets.EditTextFontBottomSheetViewHolder
import com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets.EditTextSizeBottomSheetViewHolder
import com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets.SelectDesignBottomSheetViewHolder
import com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets.SelectProductBottomSheetViewHolder
import com.zenvatia.printicularandroid.screen.placeordernew.view.HeaderFooterDecoration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ProductTemplateRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextAlignment
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * As a BaseCoroutine, the activity is the receiver for the bare launch calls in setQuantity and
 * saveComponentImages, so those coroutines start in the scope that type supplies.
 */
class EditTemplateActivity : BaseActivityKotlin(),
    EditTemplatesContract.View, BaseCoroutine {

    /**
     * Intent extra keys. The two position keys are read when the activity is created and copied
     * unchanged into the result intent. PRODUCT_ID and IS_ADDED are only written, by
     * finishActivity.
     */
    companion object {
        const val ORDER_ITEM_POSITION = "order_item_position"
        const val LINE_ITEM_POSITION = "line_item_position"
        const val CATEGORY_ID = "category_id"
        const val PRODUCT_ID = "product_id"
        const val IS_ADDED = "is_added"

        /**
         * A null line item is stored as -1, which initPresenters reads as "no line item" and turns
         * into a null lineItem for the presenter. For example, getIntent(ctx, 2, null, "7") puts
         * 2, -1 and "7" into the three extras.
         */
        fun getIntent(
            context: Context,
            orderItemPosition: Int,
            lineItemPosition: Int?,
            productCategoryId: String
        ): Intent {
            val intent = Intent(context, EditTemplateActivity::class.java)
            intent.putExtra(ORDER_ITEM_POSITION, orderItemPosition)
            intent.putExtra(LINE_ITEM_POSITION, lineItemPosition ?: -1)
            intent.putExtra(CATEGORY_ID, productCategoryId)
            return intent
        }
    }

    /**
     * Inflated in bindViews. setContentView uses its root, so every view field below is valid only
     * after bindViews has run to its end.
     */
    private lateinit var binding: ActivityEditProductTemplatesBinding

    /**
     * True while one of the five secondary text sheets is open. onBackPressed checks this flag
     * first, so back closes secondary sheets before any primary one. All five sheets share this
     * single flag, so hiding any one of them clears it.
     */
    private var isShowingSecondaryBottomSheet = false

    /**
     * Set to true whenever a product or a design is chosen. The hide callbacks of the design,
     * image and text-controls sheets push their configuration to the presenter only while this
     * flag is true.
     */
    private var updateConfigs = true

    /**
     * Kept so that updateThumbnailView can remove the previous listener before adding a new one.
     * Without the removal, each refresh would stack another listener, and one idle scroll would
     * run the page sync several times.
     */
    private var pageSyncScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Built in initPresenters. Every click listener and sheet callback calls it, so initPresenters
     * must finish before any of them can fire.
     */
    lateinit var presenter: EditTemplatesContract.Presenter
    /**
     * Created on the first updateThumbnailView call and updated in place on later calls. Other
     * methods check isInitialized because presenter callbacks may arrive before any thumbnails
     * exist.
     */
    private lateinit var thumbnailListPresenter: EditTemplatesContract.ThumbnailListPresenter
    /**
     * Replaced with a new instance on every showPageThumbnails call. Readers check isInitialized
     * because the page strip may never have been shown.
     */
    private lateinit var thumbnailPageListPresenter: EditTemplatesContract.ThumbnailPageListPresenter
    private lateinit var parentCoordinatorLayout: CoordinatorLayout
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var thumbnailViewRecyclerView: RecyclerView
    private lateinit var thumbnailPageRecyclerView: RecyclerView

    private lateinit var productNameTextView: TextView

    private lateinit var saveButton: Button

    private lateinit var progressSpinner: ProgressBar

    private lateinit var addButton: ImageButton
    private lateinit var subtractButton: ImageButton
    private lateinit var quantityTextView: TextView

    private lateinit var toolbar: Toolbar

    private lateinit var bottomNavigationView: BottomNavigationView

    /**
     * Each holder wraps one card from the binding and is built in bindViews. The holders must
     * exist before onCreate calls the hide methods.
     */
    private lateinit var selectProductBottomSheet: SelectProductBottomSheetViewHolder
    private lateinit var selectDesignBottomSheet: SelectDesignBottomSheetViewHolder
    private lateinit var editImageBottomSheet: EditImageRegionBottomSheetViewHolder
    private lateinit var editTextControlsBottomSheet: EditTextControlsBottomSheetViewHolder
    private lateinit var editTextBottomSheet: EditTextBottomSheetViewHolder
    private lateinit var editAlignmentBottomSheet: EditTextAlignmentBottomSheetViewHolder
    private lateinit var editTextColorBottomSheet: EditTextColorBottomSheetViewHolder
    private lateinit var editTextFontBottomSheet: EditTextFontBottomSheetViewHolder
    private lateinit var editTextSizeBottomSheet: EditTextSizeBottomSheetViewHolder

    /**
     * Shared by the five secondary text sheets. updateView pushes an edited configuration to the
     * presenter with updateViews(true, …). wouldUpdateBreachBounds lets a sheet ask the visible
     * page whether new settings would overflow the region.
     */
    private val textRegionConfigEditListener = object :
        DesignActionListeners.TextRegionConfigEditListener {
        override fun updateView(textRegionConfiguration: TextRegionConfiguration) {
            presenter.updateViews(true, textRegionConfiguration)
        }

        // Returns false in three cases: when the configuration has no template variant, when the
        // page's view holder is not laid out, and when that holder is not a ThumbnailViewHolder.
        // Only a laid-out thumbnail can measure the text.
        override fun wouldUpdateBreachBounds(textRegionConfiguration: TextRegionConfiguration): Boolean {

            val variant = textRegionConfiguration.templateVariant ?: return false

            // The page strip and the large list use the same indices, so the strip's selected page
            // also locates the holder in the large list. Before the strip exists, page 0 is
            // assumed.
            val pageIndex = if (::thumbnailPageListPresenter.isInitialized)
                thumbnailPageListPresenter.selectedIndex
            else 0
            // findViewHolderForAdapterPosition returns null for a position that is not currently
            // laid out. Null fails the `is` check below, and the method then answers false.
            val viewHolder =
                thumbnailViewRecyclerView.findViewHolderForAdapterPosition(pageIndex)

            return if (viewHolder is EditTemplatesContract.ThumbnailViewHolder) {
                viewHolder.determineIfTextWouldBreachBounds(
                    textRegionConfiguration.currentSettings,
                    variant
                )
            } else {
                false
            }
        }
    }

    /**
     * The order matters. bindViews creates the views and sheet holders, initPresenters creates the
     * presenter, and initViews attaches listeners that call the presenter. The hide calls use both
     * the sheets and the presenter, so they must come after all three.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        initPresenters()
        initViews()
        // All primary and secondary sheets start hidden before the presenter is subscribed and
        // asked for the initial views and template pages.
        hideEditImageBottomSheet()
        hideDesignBottomSheet()
        hideEditTextBottomSheet()
        hideAllSecondaryBottomSheets()
        // The subscription comes before updateViews and getTemplatePages. onResume subscribes
        // again, which restores the link after onPause has unsubscribed.
        presenter.subscribe(this)
        presenter.updateViews(false, null)
        presenter.getTemplatePages()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
    }

    /**
     * Unsubscribes the presenter and detaches the design and text-controls sheets as lifecycle
     * observers. updateSelectDesignBottomSheet adds the design sheet back whenever the presenter
     * refreshes it.
     */
    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
        lifecycle.removeObserver(selectDesignBottomSheet)
        lifecycle.removeObserver(editTextControlsBottomSheet)
    }

    /**
     * Back closes one layer per press, in this order: any secondary sheet, then the product,
     * design, image and text-controls sheets. The activity finishes only when every sheet is
     * closed.
     */
    override fun onBackPressed() {
        when {
            isShowingSecondaryBottomSheet -> hideAllSecondaryBottomSheets()
            isCollapsed(selectProductBottomSheet.rootLayout).not() -> hideProductBottomSheet()
            isCollapsed(selectDesignBottomSheet.rootLayout).not() -> hideDesignBottomSheet()
            isCollapsed(editImageBottomSheet.rootLayout).not() -> hideEditImageBottomSheet()
            isCollapsed(editTextControlsBottomSheet.rootLayout).not() -> hideEditTextBottomSheet()
            else -> {
                // Records RESULT_CANCELED with the original positions and finishes the activity.
                // super.onBackPressed then runs as well.
                finishActivity(false, false, null)
                super.onBackPressed()
            }
        }
    }

    /**
     * A sheet counts as closed when it is collapsed or hidden. Every other state (expanded,
     * half-expanded, dragging or settling) counts as open for onBackPressed.
     */
    private fun isCollapsed(view: MaterialCardView): Boolean {
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(view)
        return behavior.state == BottomSheetBehavior.STATE_COLLAPSED || behavior.state == BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Requires a product whose category matches the intent's category id. If none matches, the
     * method returns before inflating, and binding, the views and the sheet holders stay
     * uninitialized.
     */
    private fun bindViews() {

        // Find the product category we are using for this template editor
        val categoryId = intent.getStringExtra(CATEGORY_ID)
        // Both sides go through toString, so the match is done on text. A numeric category id of 7
        // matches the extra "7", and a missing extra compares as the text "null".
        val sArtifactOrderInitProduct =
            sPrinticularOrder.printService.products?.find {
                (it.categoryId.toString() == categoryId.toString())
            } ?: return

        val productCategory = sArtifactOrderInitProduct.category

        // Used by the five secondary sheets. Hiding one of them only hides the keyboard; their
        // configuration changes reach the presenter through textRegionConfigEditListener instead.
        val baseBottomSheetActionListener = object : BaseBottomSheetActionListener {
            override fun onHideBottomSheet(productTemplateRegionConfiguration: ProductTemplateRegionConfiguration?) {
                hideKeyboard()
            }
        }

        binding = ActivityEditProductTemplatesBinding.inflate(layoutInflater).apply {
            parentCoordinatorLayout = coordinatorLayout
            contentLayout = constraintLayout
            subtractButton = ibMinus
            addButton = ibPlus
            quantityTextView = tvQuantity
            productNameTextView = textViewProduct
            // The save button sits inside the app bar layout and is found by id, not through a
            // binding property.
            saveButton = appBarLayout.findViewById(R.id.buttonAddToCart)
            progressSpinner = spinner
            thumbnailViewRecyclerView = recyclerViewThumbnails
            thumbnailPageRecyclerView = recyclerViewPageThumbnails

            editTextBottomSheet = EditTextBottomSheetViewHolder(
                bottomSheetEnterText,
                baseBottomSheetActionListener
            )
            editAlignmentBottomSheet = EditTextAlignmentBottomSheetViewHolder(
                bottomSheetEditAlignment,
                baseBottomSheetActionListener
            )
            editTextColorBottomSheet = EditTextColorBottomSheetViewHolder(
                bottomSheetEditTextColor,
                baseBottomSheetActionListener
            )
            editTextFontBottomSheet = EditTextFontBottomSheetViewHolder(
                bottomSheetEditTextFont,
                baseBottomSheetActionListener
            )
            editTextSizeBottomSheet = EditTextSizeBottomSheetViewHolder(
                bottomSheetEditTextSize,
                baseBottomSheetActionListener
            )
            // Choosing a product sets updateConfigs and hands the product to the presenter. When
            // this sheet hides, it pushes any configuration it holds without checking
            // updateConfigs, unlike the other three primary sheets.
            selectProductBottomSheet = SelectProductBottomSheetViewHolder(
                productCategory,
                bottomSheetProductSelection,
                object : DesignActionListeners.ProductActionListener {
                    override fun onProductSelected(
                        product: IProduct,
                        previouslySelectedProduct: IProduct
                    ) {
                        updateConfigs = true
                        presenter.setSelectedProductItem(product)
                    }
                },
                object : BaseBottomSheetActionListener {
                    override fun onHideBottomSheet(productTemplateRegionConfiguration: ProductTemplateRegionConfiguration?) {
                        productTemplateRegionConfiguration?.let {
                            presenter.updateViews(true, it)
                        }
                    }
                })
            // Choosing a design passes the design and the product it applies to. Both may be null,
            // and the presenter receives them as they are.
            selectDesignBottomSheet = SelectDesignBottomSheetViewHolder(
                productCategory,
                bottomSheetDesignSelection,
                object : DesignActionListeners.ActionListener {
                    override fun onDesignSelected(
                        design: ProductTemplate?,
                        previouslySelectedDesign: ProductTemplate?,
                        forProduct: IProduct?
                    ) {
                        updateConfigs = true
                        presenter.setSelectedTemplate(design, forProduct)
                    }
                },
                object : BaseBottomSheetActionListener {
                    override fun onHideBottomSheet(productTemplateRegionConfiguration: ProductTemplateRegionConfiguration?) {
                        if (updateConfigs) {
                            productTemplateRegionConfiguration?.let {
                                presenter.updateViews(true, it)
                            }
                        }
                    }
                })
            // Both paths clear the presenter's selected regions before pushing the image
            // configuration, so the refreshed thumbnails show no region selected.
            editImageBottomSheet = EditImageRegionBottomSheetViewHolder(
                bottomSheetEditImage,
                object : DesignActionListeners.ImageRegionConfigurationListener {
                    override fun updateView(imageRegionConfiguration: ImageRegionConfiguration) {
                        presenter.clearSelectedRegions()
                        presenter.updateViews(true, imageRegionConfiguration)
                    }
                },
                object : BaseBottomSheetActionListener {
                    override fun onHideBottomSheet(productTemplateRegionConfiguration: ProductTemplateRegionConfiguration?) {
                        if (updateConfigs) {
                            productTemplateRegionConfiguration?.let {
                                presenter.clearSelectedRegions()
                                presenter.updateViews(true, it)
                            }
                        }
                    }
                })

            // Each of the five text controls opens its matching secondary sheet through the show
            // methods below. Those methods set isShowingSecondaryBottomSheet, which drives the
            // back handling.
            editTextControlsBottomSheet = EditTextControlsBottomSheetViewHolder(
                bottomSheetEditText,
                object : DesignActionListeners.TextEditControlsListener {
                    override fun onTextEditSelected(
                        productTemplateTextRegionConfiguration: TextRegionConfiguration
                    ) {
                        showTextEditingBottomSheet(productTemplateTextRegionConfiguration)
                    }

                    override fun onFontSelected(
                        productTemplateTextRegionConfiguration: TextRegionConfiguration
                    ) {
                        showFontBottomSheet(productTemplateTextRegionConfiguration)
                    }

                    override fun onSizeSelected(
                        productTemplateTextRegionConfiguration: TextRegionConfiguration
                    ) {
                        showSizeBottomSheet(productTemplateTextRegionConfiguration)
                    }

                    override fun onColorSelected(
                        productTemplateTextRegionConfiguration: TextRegionConfiguration
                    ) {
                        showColorBottomSheet(productTemplateTextRegionConfiguration)
                    }

                    override fun onAlignSelected(
                        productTemplateTextRegionConfiguration: TextRegionConfiguration
                    ) {
                        showAlignBottomSheet(productTemplateTextRegionConfiguration)
                    }
                },
                object : BaseBottomSheetActionListener {
                    override fun onHideBottomSheet(productTemplateRegionConfiguration: ProductTemplateRegionConfiguration?) {
                        if (updateConfigs) {
                            productTemplateRegionConfiguration?.let {
                                presenter.updateViews(true, it)
                            }
                        }
                    }
                }
            )
            bottomNavigationView = bottomNav
            thumbnailViewRecyclerView = recyclerViewThumbnails
            // The page strip's own size stays fixed when its content changes.
            thumbnailPageRecyclerView.setHasFixedSize(true)

            // Makes the large list settle on exactly one page. The scroll listener in
            // updateThumbnailView depends on this: when scrolling goes idle, one item is
            // completely visible and becomes the selected page.
            val helper = PagerSnapHelper()
            helper.attachToRecyclerView(thumbnailViewRecyclerView)
        }

        // The toolbar comes from an included layout. The content view is set only after every
        // field above has been bound.
        toolbar = binding.layoutToolbar.toolbar
        setContentView(binding.root)
    }

    /**
     * Reads the launch extras. A negative order position or a missing category closes the activity
     * at once. The positions then index directly into orderItems and lineItems, and a line
     * position of -1 means the editor works without a line item.
     */
    private fun initPresenters() {
        val orderItemPosition = intent.getIntExtra(ORDER_ITEM_POSITION, -1)
        val lineItemPosition: Int = intent.getIntExtra(LINE_ITEM_POSITION, -1)
        val categoryId: String? = intent.getStringExtra(CATEGORY_ID)

        if (orderItemPosition < 0 || categoryId == null) {
            finish()
            onBackPressed()
            return
        }
        val orderItem = sPrinticularOrder.orderItems[orderItemPosition]
        val lineItem = if (lineItemPosition >= 0) {
            orderItem.lineItems[lineItemPosition]
        } else {
            null
        }
        // Strips "px" from the order's minimum text size and parses the rest. For example, "12px"
        // gives 12, while a value that does not parse as an integer, such as "12.5px", falls back
        // to 10.
        val minTextSize = try {
            sPrinticularOrder.minimumTextSize
                .replace("px", "")
                .toInt()
        } catch (exception: Exception) {
            exception.printStackTrace()
            10
        }

        // Collects the presenter's collaborators from the shared order object. The Firebase
        // designer setting is read only once, when the activity is created.
        this@EditTemplateActivity.let {
            val sdk = PrinticularSDK.shared(it)
            val printService = sPrinticularOrder.printService
            val products = PrintServiceUtils.getProducts(it, sPrinticularOrder)
            val client = sPrinticularOrder.client
            val colors = sPrinticularOrder.templateTextColors
            val fonts = sPrinticularOrder.templateFonts
            val sArtifactOrder = sPrinticularOrder
            val repository = TemplateRepository(
                sArtifactOrder,
                PrinticularSDK.shared(
                    it
                )
            )
            val enableDesignerPrintProductSetting = FirebaseSettings.enableDesignerPrintProductSetting(it)

            presenter = Presenter(
                sdk,
                orderItem,
                lineItem,
                categoryId,
                printService,
                products,
                client,
                null,
                colors,
                fonts,
                minTextSize,
                repository,
                enableDesignerPrintProductSetting
            )
        }
    }

    /**
     * Sets up the action bar and attaches the listeners for quantity, save, bottom navigation and
     * background taps. All of them call the presenter, so this must run after initPresenters.
     */
    private fun initViews() {
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.apply {
                setDisplayShowTitleEnabled(true)
                setDisplayHomeAsUpEnabled(true)
            }
        }
        addButton.setOnClickListener {
            presenter.increaseQuantity()
        }
        subtractButton.setOnClickListener {
            presenter.decreaseQuantity()
        }

        // Logs the add-to-cart tap before handing the save to the presenter.
        saveButton.setOnClickListener {
            tracker.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.CART,
                "tap_add_to_cart_button",
                null,
                null
            )
            presenter.addToCart()
        }

        // Returning true keeps the tapped item shown as checked.
        bottomNavigationView.setOnItemSelectedListener {
            handleOnBottomNavItemSelected(it.itemId)
            true
        }

        bottomNavigationView.setOnItemReselectedListener(::handleOnBottomNavItemReselected)

        // A tap on the background leaves editing mode and closes the keyboard and the secondary
        // sheets. Primary sheets stay as they are.
        parentCoordinatorLayout.setOnClickListener {
            presenter.updateEditingMode(false)
            hideKeyboard()
            hideAllSecondaryBottomSheets()
        }
    }

    /**
     * On the first call this creates the list presenter; on later calls it updates the existing
     * one in place. Each call installs a new adapter, scrolls back to page 0 and replaces the
     * page-sync scroll listener.
     */
    override fun updateThumbnailView(
        templatePageConfigurations: List<TemplatePageConfiguration>,
        orderItem: OrderItem,
        product: IProduct
    ) {
        if (!::thumbnailListPresenter.isInitialized) {
            thumbnailListPresenter =
                ThumbnailListPresenter(
                    templatePageConfigurations, orderItem, product
                )
        } else {
            thumbnailListPresenter.apply {
                setProduct(product)
                setTemplatePageConfigurations(templatePageConfigurations)
            }
        }
        val onSelectionListener = object : DesignActionListeners.SelectionListener {
            override fun onItemSelected(productTemplateRegion: ProductTemplateRegion?) {
                presenter.onProductTemplateRegionSelected(productTemplateRegion)
            }
        }
        thumbnailViewRecyclerView.adapter =
            ThumbnailRecyclerViewAdapter(thumbnailListPresenter, onSelectionListener)
        // Adds the header/footer decoration only once. Repeated refreshes would otherwise stack
        // another decoration each time.
        if (thumbnailViewRecyclerView.itemDecorationCount == 0)
            thumbnailViewRecyclerView.addItemDecoration(HeaderFooterDecoration())
        // A fresh RecyclerView.State is enough here to return the large list smoothly to the first
        // page after each refresh.
        thumbnailViewRecyclerView.layoutManager?.smoothScrollToPosition(
            thumbnailViewRecyclerView,
            RecyclerView.State(),
            0
        )

        pageSyncScrollListener?.let { thumbnailViewRecyclerView.removeOnScrollListener(it) }
        // When scrolling stops, the first completely visible page becomes the selected page. For
        // example, after a swipe from page 0 to page 1, strip items 0 and 1 are redrawn, the
        // presenter and the strip move to 1, and the strip scrolls to it. During a partial scroll
        // the index is -1, and that case is skipped.
        pageSyncScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstVisibleItemIndex =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    if (::thumbnailPageListPresenter.isInitialized && firstVisibleItemIndex >= 0) {
                        val previousPageIndex = thumbnailPageListPresenter.selectedIndex
                        thumbnailPageListPresenter.selectedIndex = firstVisibleItemIndex
                        thumbnailPageRecyclerView.adapter?.notifyItemChanged(previousPageIndex)
                        thumbnailPageRecyclerView.adapter?.notifyItemChanged(firstVisibleItemIndex)
                        presenter.setSelectedIndex(firstVisibleItemIndex)
                        thumbnailPageRecyclerView.smoothScrollToPosition(firstVisibleItemIndex)
                    }
                }
            }
        }.also { thumbnailViewRecyclerView.addOnScrollListener(it) }
    }

    /**
     * Redraws the same index in both lists, which share indices, after first passing the editing
     * mode to the list presenter.
     */
    override fun updateThumbnailIndex(index: Int, isInEditMode: Boolean) {
        if (::thumbnailListPresenter.isInitialized)
            thumbnailListPresenter.setIsInEditMode(isInEditMode)
        thumbnailViewRecyclerView.adapter?.notifyItemChanged(index)
        thumbnailPageRecyclerView.adapter?.notifyItemChanged(index)
    }

    /**
     * Redraws every page in both lists, using the large list's item count for both. With no
     * adapter set, the count is 0 and nothing is redrawn.
     */
    override fun updateAllThumbnails(isInEditMode: Boolean) {
        if (::thumbnailListPresenter.isInitialized)
            thumbnailListPresenter.setIsInEditMode(isInEditMode)
        for (i in 0 until (thumbnailViewRecyclerView.adapter?.itemCount ?: 0)) {
            thumbnailViewRecyclerView.adapter?.notifyItemChanged(i)
            thumbnailPageRecyclerView.adapter?.notifyItemChanged(i)
        }
    }

    /**
     * Each sheet is re-initialized with the new text configuration only when it reports that it
     * can be updated. The controls sheet gets no edit listener; the five secondary sheets all get
     * the shared textRegionConfigEditListener.
     */
    override fun updateTextBottomSheets(productTemplateTextRegionConfiguration: TextRegionConfiguration) {
        if (editTextControlsBottomSheet.canBeUpdated()) {
            editTextControlsBottomSheet.init(
                productTemplateTextRegionConfiguration,
                tracker
            )
        }
        if (editTextBottomSheet.canBeUpdated()) {
            editTextBottomSheet.init(
                productTemplateTextRegionConfiguration,
                textRegionConfigEditListener,
                tracker
            )
        }
        if (editAlignmentBottomSheet.canBeUpdated()) {
            editAlignmentBottomSheet.init(
                productTemplateTextRegionConfiguration,
                textRegionConfigEditListener,
                tracker
            )
        }
        if (editTextColorBottomSheet.canBeUpdated()) {
            editTextColorBottomSheet.init(
                productTemplateTextRegionConfiguration,
                textRegionConfigEditListener,
                tracker
            )
        }
        if (editTextFontBottomSheet.canBeUpdated()) {
            editTextFontBottomSheet.init(
                productTemplateTextRegionConfiguration,
                textRegionConfigEditListener,
                tracker
            )
        }
        if (editTextSizeBottomSheet.canBeUpdated()) {
            editTextSizeBottomSheet.init(
                productTemplateTextRegionConfiguration,
                textRegionConfigEditListener,
                tracker
            )
        }
    }

    /**
     * The sheet is refilled with the product list, the current selection and the category name.
     */
    override fun updateSelectProductBottomSheet(
        products: List<IProduct>,
        selectedProduct: IProduct?,
        categoryName: String
    ) {
        selectProductBottomSheet.init(
            products,
            selectedProduct,
            categoryName
        )
    }

    /**
     * Refreshes the design sheet and registers it as a lifecycle observer again. onPause removes
     * this registration.
     */
    override fun updateSelectDesignBottomSheet(
        orderItem: OrderItem,
        selectedTemplate: ProductTemplate?,
        selectedProduct: IProduct,
        categoryName: String
    ) {
        selectDesignBottomSheet.init(orderItem, selectedTemplate, selectedProduct, categoryName)
        lifecycle.addObserver(selectDesignBottomSheet)
    }

    override fun updateProductName(product: IProduct) {
        productNameTextView.text = product.shortDescription
    }

    /**
     * The large list is made INVISIBLE rather than GONE, so it keeps its space in the layout while
     * the spinner shows. Save stays disabled until hideProgress.
     */
    override fun showProgress() {
        progressSpinner.visibility = View.VISIBLE
        thumbnailViewRecyclerView.visibility = View.INVISIBLE
        saveButton.isEnabled = false
    }

    override fun hideProgress() {
        progressSpinner.visibility = View.GONE
        thumbnailViewRecyclerView.visibility = View.VISIBLE
        saveButton.isEnabled = true
    }

    /**
     * Closes all four primary sheets first, so at most one is open after a tap. Size and designs
     * open their own sheets; edit asks the presenter instead of opening a sheet directly.
     */
    private fun handleOnBottomNavItemSelected(itemId: Int) {
        hideProductBottomSheet()
        hideDesignBottomSheet()
        hideEditTextBottomSheet()
        hideEditImageBottomSheet()
        when (itemId) {
            R.id.size -> {
                tracker.logEvent(
                    AnalyticsInterface.Category.USER_INTERACTION,
                    AnalyticsInterface.SubCategory.NAVIGATION,
                    "tap_size_button",
                    null,
                    null
                )
                showProductBottomSheet()
            }
            R.id.designs -> {
                tracker.logEvent(
                    AnalyticsInterface.Category.USER_INTERACTION,
                    AnalyticsInterface.SubCategory.NAVIGATION,
                    "tap_designs_button",
                    null,
                    null
                )
                showDesignBottomSheet()
            }
            R.id.edit -> {
                tracker.logEvent(
                    AnalyticsInterface.Category.USER_INTERACTION,
                    AnalyticsInterface.SubCategory.NAVIGATION,
                    "tap_edit_button",
                    null,
                    null
                )
                presenter.handleEditTemplateSelected()
            }
        }
    }

    /**
     * Tapping the checked item again unchecks every item and closes its sheet; for edit it also
     * leaves editing mode. After that, the item is no longer checked, so the next tap marks it
     * checked and runs the normal selection path. For example, Designs opens, closes, then reopens
     * on three taps.
     */
    private fun handleOnBottomNavItemReselected(item: MenuItem) {
        if (item.isChecked) {
            bottomNavigationView.uncheckAllItems()
            when (item.itemId) {
                R.id.size -> {
                    hideProductBottomSheet()
                }
                R.id.designs -> {
                    hideDesignBottomSheet()
                }
                R.id.edit -> {
                    hideEditTextBottomSheet()
                    presenter.updateEditingMode(false)
                }
            }
        } else {
            item.isChecked = true
            handleOnBottomNavItemSelected(item.itemId)
        }
    }

    /**
     * Closes the other primary sheets and every secondary sheet before peeking this one.
     */
    override fun showProductBottomSheet() {
        hideDesignBottomSheet()
        hideEditImageBottomSheet()
        hideEditTextBottomSheet()
        hideAllSecondaryBottomSheets()
        selectProductBottomSheet.peekBottomSheet()
    }

    override fun showDesignBottomSheet() {
        hideProductBottomSheet()
        hideEditImageBottomSheet()
        hideEditTextBottomSheet()
        hideAllSecondaryBottomSheets()
        selectDesignBottomSheet.peekBottomSheet()
    }

    /**
     * Checks the edit item in the bottom navigation so that it matches the open sheet, even when
     * the presenter opens the sheet after a region tap.
     */
    override fun showEditImageBottomSheet(
        orderItem: OrderItem,
        selectedProduct: IProduct,
        productTemplateImageRegionConfiguration: ImageRegionConfiguration
    ) {
        hideProductBottomSheet()
        hideDesignBottomSheet()
        hideAllSecondaryBottomSheets()
        bottomNavigationView.menu.findItem(R.id.edit).isChecked = true

        editImageBottomSheet.init(
            orderItem,
            selectedProduct,
            null,
            productTemplateImageRegionConfiguration,
            tracker
        )
        editImageBottomSheet.peekBottomSheet()
    }

    /**
     * Enters editing mode and pushes the configuration, which may be null, to the presenter before
     * showing the controls. Secondary sheets are not closed here.
     */
    override fun showEditTextControlsBottomSheet(
        productTemplateTextRegionConfiguration: TextRegionConfiguration?
    ) {
        hideProductBottomSheet()
        hideDesignBottomSheet()
        hideEditImageBottomSheet()
        presenter.updateEditingMode(true)
        presenter.updateViews(true, productTemplateTextRegionConfiguration)
        bottomNavigationView.menu.findItem(R.id.edit).isChecked = true
        editTextControlsBottomSheet.init(
            productTemplateTextRegionConfiguration,
            tracker
        )
        editTextControlsBottomSheet.peekBottomSheet()
    }

    /**
     * The five secondary show methods follow the same steps: enter editing mode, initialize the
     * sheet with the shared edit listener, push the configuration, peek the sheet and set the
     * secondary flag.
     */
    override fun showTextEditingBottomSheet(productTemplateTextRegionConfiguration: TextRegionConfiguration) {
        presenter.updateEditingMode(true)
        editTextBottomSheet.init(
            productTemplateTextRegionConfiguration,
            textRegionConfigEditListener,
            tracker
        )
        presenter.updateViews(true, productTemplateTextRegionConfiguration)
        editTextBottomSheet.peekBottomSheet()
        isShowingSecondaryBottomSheet = true
    }

    override fun showFontBottomSheet(productTemplateTextRegionConfiguration: TextRegionConfiguration) {
        presenter.updateEditingMode(true)
        editTextFontBottomSheet.init(
            productTemplateTextRegionConfiguration,
            textRegionConfigEditListener,
            tracker
        )
        presenter.updateViews(true, productTemplateTextRegionConfiguration)
        editTextFontBottomSheet.peekBottomSheet()
        isShowingSecondaryBottomSheet = true
    }

    override fun showSizeBottomSheet(productTemplateTextRegionConfiguration: TextRegionConfiguration) {
        presenter.updateEditingMode(true)
        editTextSizeBottomSheet.init(
            productTemplateTextRegionConfiguration,
            textRegionConfigEditListener,
            tracker
        )
        presenter.updateViews(true, productTemplateTextRegionConfiguration)
        editTextSizeBottomSheet.peekBottomSheet()
        isShowingSecondaryBottomSheet = true
    }

    override fun showColorBottomSheet(productTemplateTextRegionConfiguration: TextRegionConfiguration) {
        presenter.updateEditingMode(true)
        editTextColorBottomSheet.init(
            productTemplateTextRegionConfiguration,
            textRegionConfigEditListener,
            tracker
        )
        presenter.updateViews(true, productTemplateTextRegionConfiguration)
        editTextColorBottomSheet.peekBottomSheet()
        isShowingSecondaryBottomSheet = true
    }

    override fun showAlignBottomSheet(productTemplateTextRegionConfiguration: TextRegionConfiguration) {
        presenter.updateEditingMode(true)
        editAlignmentBottomSheet.init(
            productTemplateTextRegionConfiguration,
            textRegionConfigEditListener,
            tracker
        )
        presenter.updateViews(true, productTemplateTextRegionConfiguration)
        editAlignmentBottomSheet.peekBottomSheet()
        isShowingSecondaryBottomSheet = true
    }

    /**
     * A new page presenter is built for each call. The same selection logic is passed to both the
     * presenter and the adapter: redraw the old and new strip items, scroll both lists, store the
     * index and tell the presenter. The lambda reads the field when it runs, so it always updates
     * the presenter currently assigned.
     */
    override fun showPageThumbnails(
        orderItem: OrderItem,
        product: IProduct,
        pages: List<TemplatePageConfiguration>
    ) {
        thumbnailPageListPresenter = ThumbnailPageListPresenter(
            orderItem,
            product,
            pages,
            { previousIndex, newIndex ->
                thumbnailPageRecyclerView.adapter?.notifyItemChanged(previousIndex)
                thumbnailPageRecyclerView.adapter?.notifyItemChanged(newIndex)
                thumbnailViewRecyclerView.smoothScrollToPosition(newIndex)
                thumbnailPageRecyclerView.smoothScrollToPosition(newIndex)
                thumbnailPageListPresenter.selectedIndex = newIndex
                presenter.setSelectedIndex(newIndex)
            }
        )

        thumbnailPageRecyclerView.adapter = ThumbnailPageRecyclerViewAdapter(
            thumbnailPageListPresenter,
            { previousIndex, newIndex ->
                thumbnailPageRecyclerView.adapter?.notifyItemChanged(previousIndex)
                thumbnailPageRecyclerView.adapter?.notifyItemChanged(newIndex)
                thumbnailViewRecyclerView.smoothScrollToPosition(newIndex)
                thumbnailPageRecyclerView.smoothScrollToPosition(newIndex)
                thumbnailPageListPresenter.selectedIndex = newIndex
                presenter.setSelectedIndex(newIndex)
            }
        )

        thumbnailPageRecyclerView.visibility = View.VISIBLE
    }

    /**
     * GONE removes the strip from the layout, so the space it used is freed.
     */
    override fun hidePageThumbnails() {
        thumbnailPageRecyclerView.visibility = View.GONE
    }

    override fun hideProductBottomSheet() {
        selectProductBottomSheet.hideBottomSheet()
    }

    override fun hideDesignBottomSheet() {
        selectDesignBottomSheet.hideBottomSheet()
    }

    /**
     * Editing mode is turned off only when the image sheet reports that it can be updated.
     */
    override fun hideEditImageBottomSheet() {
        editImageBottomSheet.hideBottomSheet()
        if (editImageBottomSheet.canBeUpdated()) {
            presenter.updateEditingMode(false)
        }
    }

    /**
     * Clears the presenter's selected region. Editing mode is turned off under the image sheet's
     * canBeUpdated check, the same one used in hideEditImageBottomSheet.
     */
    override fun hideEditTextBottomSheet() {
        editTextControlsBottomSheet.hideBottomSheet()
        presenter.selectedRegion = null
        if (editImageBottomSheet.canBeUpdated()) {
            presenter.updateEditingMode(false)
        }
    }

    /**
     * Each secondary hide clears the shared flag, whether or not another secondary sheet is still
     * open.
     */
    override fun hideTextEditingBottomSheet() {
        editTextBottomSheet.hideBottomSheet()
        isShowingSecondaryBottomSheet = false
    }

    override fun hideFontBottomSheet() {
        editTextFontBottomSheet.hideBottomSheet()
        isShowingSecondaryBottomSheet = false
    }

    override fun hideSizeBottomSheet() {
        editTextSizeBottomSheet.hideBottomSheet()
        isShowingSecondaryBottomSheet = false
    }

    override fun hideColorBottomSheet() {
        editTextColorBottomSheet.hideBottomSheet()
        isShowingSecondaryBottomSheet = false
    }

    override fun hideAlignBottomSheet() {
        editAlignmentBottomSheet.hideBottomSheet()
        isShowingSecondaryBottomSheet = false
    }

    /**
     * Closes all five secondary sheets, so the shared flag ends up false.
     */
    private fun hideAllSecondaryBottomSheets() {
        hideAlignBottomSheet()
        hideTextEditingBottomSheet()
        hideColorBottomSheet()
        hideSizeBottomSheet()
        hideFontBottomSheet()
    }

    /**
     * These are the View-contract entry points for quantity changes. They do the same as the plus
     * and minus button listeners.
     */
    override fun onIncrementQuantityClicked() {
        presenter.increaseQuantity()
    }

    override fun onDecrementQuantityClicked() {
        presenter.decreaseQuantity()
    }

    /**
     * The text change is posted to the Main dispatcher, so the presenter may call this from any
     * thread.
     */
    override fun setQuantity(quantity: Int) {
        launch(Dispatchers.Main) {
            quantityTextView.text = quantity.toString()
        }
    }

    override fun enableDecrementButton() {
        subtractButton.isEnabled = true
    }

    override fun disableDecrementButton() {
        subtractButton.isEnabled = false
    }

    /**
     * Shows progress and disables save, then starts the drawing on the IO dispatcher. The drawing
     * helper gets that coroutine's own scope. A second IO coroutine is handed the drawing Job, so
     * it can wait for the drawing to finish before ending the activity.
     */
    override fun saveComponentImages(
        pageConfigurations: List<TemplatePageConfiguration>, frameWidth: Int, frameHeight: Int
    ) {
        showProgressDialog()
        saveButton.isEnabled = false

        val request = launch(Dispatchers.IO) {
            launchComponentImageDrawing(this, pageConfigurations, frameWidth, frameHeight)
        }
        launch(Dispatchers.IO) {
            awaitRequestAndFinish(request)
        }
    }

    /**
     * Writes the SVG under a random UUID name in the cache directory. If the write fails, an error
     * message is shown and the presenter is not told about the file.
     */
    override fun saveSvgToDisk(svg: String, pageConfiguration: TemplatePageConfiguration) {
        val file = File(cacheDir, "${UUID.randomUUID()}.svg")
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            file.writeText(svg)
        } catch (exception: Exception) {
            exception.printStackTrace()
            showErrorMessage(R.string.error_add_to_cart, null)
            return
        }
        // This runs only after the write succeeded.
        presenter.registerSvgSavedToDisk(svg, file.path, pageConfiguration)
    }

    /**
     * Renders one image region to a WebP file. The photo is scaled so that it just covers the
     * template region. For example, a 4000×3000 photo in an 800×800 region gives ratios 5 and
     * 3.75, so the scale is 1/3.75 and the result is about 1067×800. Returns null when there is no
     * photo or no imageWidth.
     */
    internal fun drawImageConfigurationToBitmap(
        imageRegionConfiguration: ImageRegionConfiguration,
        displayMetricsWidth: Int,
        displayMetricsHeight: Int
    ): ComponentImage? {
        val photo = imageRegionConfiguration.photo ?: return null
        val photoWidth = photo.width
        val photoHeight = photo.height

        val width = imageRegionConfiguration.productTemplateRegion?.width ?: displayMetricsWidth
        val height = imageRegionConfiguration.productTemplateRegion?.height ?: displayMetricsHeight

        val smallShrinkScalar = 1 / min(
            (photoWidth.toFloat() / width.toFloat()),
            (photoHeight.toFloat() / height.toFloat())
        )

        val scaledPhotoWidth = photoWidth * smallShrinkScalar
        val scaledPhotoHeight = photoHeight * smallShrinkScalar

        // Converts the stored translations into scaled-photo pixels, measured against imageWidth.
        // With a scaled width of 1066.7 and an imageWidth of 533.3, the factor is 2, so a
        // translationX of 10 becomes 20.
        val photoScaleFactor = imageRegionConfiguration.imageWidth?.let {
            scaledPhotoWidth / it
        } ?: return null

        // The output bitmap uses the size of the configuration's region. The size of the template
        // region is used only for scaling the photo. The display-metric arguments are fallbacks
        // for both.
        val bitmapWidth = (imageRegionConfiguration.region?.width ?: displayMetricsWidth).toInt()
        val bitmapHeight = (imageRegionConfiguration.region?.height ?: displayMetricsHeight).toInt()

        val translateX = imageRegionConfiguration.translationX * photoScaleFactor
        val translateY = imageRegionConfiguration.translationY * photoScaleFactor

        // Builds the full 3×3 matrix from the stored values. Only the translation is replaced, by
        // the rescaled one computed above.
        val m = FloatArray(9)
        m[Matrix.MTRANS_X] = translateX
        m[Matrix.MTRANS_Y] = translateY
        m[Matrix.MSCALE_X] = imageRegionConfiguration.scaleX
        m[Matrix.MSCALE_Y] = imageRegionConfiguration.scaleY
        m[Matrix.MSKEW_X] = imageRegionConfiguration.skewX
        m[Matrix.MSKEW_Y] = imageRegionConfiguration.skewY
        m[Matrix.MPERSP_0] = imageRegionConfiguration.perspective0
        m[Matrix.MPERSP_1] = imageRegionConfiguration.perspective1
        m[Matrix.MPERSP_2] = imageRegionConfiguration.perspective2

        val matrix = Matrix()

        matrix.setValues(m)

        var scaledPhotoBitmap: Bitmap

        var fileUri: String? = null

        // Glide's FutureTarget.get blocks until the bitmap is decoded and must not run on the main
        // thread. The requested size is truncated to whole pixels, so 1066.7 becomes 1066.
        val glideThread = GlideApp.with(this)

        glideThread.asBitmap()
            .load(photo.uri)
            .submit(scaledPhotoWidth.toInt(), scaledPhotoHeight.toInt()).let {

                scaledPhotoBitmap = it.get()

                if (it.get().isRecycled) {
                    return null
                }

                // An ARGB_8888 bitmap stays transparent wherever the transformed photo does not
                // reach.
                val tempBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)

                Canvas(tempBitmap).apply {
                    this.drawBitmap(scaledPhotoBitmap, matrix, null)
                }

                // writeToFile recycles tempBitmap itself and returns null if writing fails. The
                // scaled photo is recycled here, after it has been drawn.
                fileUri = tempBitmap.writeToFile()

                scaledPhotoBitmap.recycle()
            }

        // A written file becomes an IMAGE_REGION ComponentImage. A null path shows the add-to-cart
        // error and makes the whole method return null.
        return fileUri?.let {
            return@let ComponentImage(
                it,
                null,
                ComponentImageType.IMAGE_REGION,
                false,
                null
            )
        } ?: this.run {
            showErrorMessage(R.string.error_add_to_cart, null)
            return@drawImageConfigurationToBitmap null
        }
    }

    /**
     * Returns null without any error when the text still equals the default text, so unchanged
     * regions produce no file. Otherwise the text is drawn into a bitmap the size of the region.
     */
    internal fun drawTextConfigurationToBitmap(
        textRegionConfiguration: TextRegionConfiguration
    ): ComponentImage? {

        val region = textRegionConfiguration.region
        val settings = textRegionConfiguration.currentSettings
        val defaultSettings = textRegionConfiguration.defaultSettings

        if (settings.text == defaultSettings.text) {
            return null
        }

        val bitmapWidth = region.width.toInt()
        val bitmapHeight = region.height.toInt()

        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)

        val textPaint = TextPaint()

        // A hex value that Color.parseColor rejects falls back to black instead of failing the
        // render.
        textPaint.color = try {
            Color.parseColor(settings.color.hex)
        } catch (exception: IllegalArgumentException) {
            exception.printStackTrace()
            Color.BLACK
        }

        // If the font file cannot be loaded, the RuntimeException is logged and the paint keeps
        // its default typeface.
        try {
            textPaint.typeface = Typeface.createFromFile(settings.font?.localPathOfFile ?: "")
        } catch (exception: RuntimeException) {
            exception.printStackTrace()
            // Give up
        }

        textPaint.isAntiAlias = true
        textPaint.textSize = settings.textSize.toFloat()

        // RIGHT maps to ALIGN_OPPOSITE, which is the right edge for left-to-right text.
        val alignment = when (settings.alignment) {
            TextAlignment.CENTER -> Layout.Alignment.ALIGN_CENTER
            TextAlignment.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
            TextAlignment.LEFT -> Layout.Alignment.ALIGN_NORMAL
        }

        // API 23 and later use StaticLayout.Builder; there a null text throws at `!!`. Older
        // versions use the constructor with spacing multiplier 1.0, no extra spacing and padding
        // included.
        val staticLayout = if (Build.VERSION.SDK_INT >= 23) {
            val builder = StaticLayout.Builder.obtain(
                settings.text,
                0,
                settings.text!!.length,
                textPaint,
                bitmapWidth
            )
            builder.setAlignment(alignment)
            builder.build()
        } else {
            StaticLayout(settings.text, textPaint, bitmapWidth, alignment, 1.0f, 0.0f, true)
        }

        canvas.save()

        // Centers the text block vertically, using integer division. For example, a 200 px region
        // with 80 px of text gives an offset of 60. Text taller than the region gets a negative
        // offset and overflows the bitmap by the same amount above and below.
        val textHeight = staticLayout.height
        val textCenterOffset = ((bitmapHeight - textHeight) / 2).toFloat()
        canvas.translate(0f, textCenterOffset)
        staticLayout.draw(canvas)
        canvas.restore()

        // writeToFile recycles this bitmap. A null path shows the add-to-cart error and returns
        // null.
        val fileUri = bitmap.writeToFile()
            ?: run {
                showErrorMessage(R.string.error_add_to_cart, null)
                return null
            }

        return ComponentImage(fileUri, null, ComponentImageType.TEXT_REGION, false, null)
    }

    /**
     * Compresses the receiver into a WebP file with a random name in the cache directory and
     * returns its path, or null on IOException. Other exceptions propagate after the finally
     * block. The finally block always recycles the receiver, closes the stream and dismisses the
     * progress dialog, even on success, so callers must not use the bitmap afterwards.
     */
    private fun Bitmap.writeToFile(): String? {

        val filename = "${UUID.randomUUID()}.webp"
        var out: FileOutputStream? = null
        try {
            val cacheDir = cacheDir
            if (!cacheDir.exists()) {
                cacheDir.createNewFile()
            }
            val file = File(cacheDir, filename)
            val filePath: String = file.path
            file.createNewFile()
            out = FileOutputStream(file)
            // API 30 and later have an explicit lossless WebP format. Older versions use the
            // general WEBP format at quality 100.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out)
            } else {
                compress(Bitmap.CompressFormat.WEBP, 100, out)
            }
            return filePath
        } catch (exception: IOException) {
            exception.printStackTrace()
        } finally {
            recycle()
            out?.close()
            dismissDialog()
        }
        return null
    }

    /**
     * Maps successful to RESULT_OK or RESULT_CANCELED. The result intent copies both positions
     * from the launch intent (-1 when absent) and adds the product id, which may be null, and the
     * added flag.
     */
    override fun finishActivity(successful: Boolean, addedItem: Boolean, selectedProductId: String?) {
        val result = if (successful) Activity.RESULT_OK else Activity.RESULT_CANCELED
        val previousActivityIntent = intent
        val returnIntent = Intent()
        returnIntent.putExtra(ORDER_ITEM_POSITION, previousActivityIntent.getIntExtra(ORDER_ITEM_POSITION, -1))
        returnIntent.putExtra(LINE_ITEM_POSITION, previousActivityIntent.getIntExtra(LINE_ITEM_POSITION, -1))
        returnIntent.putExtra(PRODUCT_ID, selectedProductId)
        returnIntent.putExtra(IS_ADDED, addedItem)
        setResult(result, returnIntent)
        finish()
    }

    /**
     * The screen name reported by this activity for analytics.
     */
    override fun getAnalyticsName(): String = "Edit Template Activity"
}
