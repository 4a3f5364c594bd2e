/*
 * Shows one order item's photo inside a product category so the user can pick a product, change
 * the quantity, crop or rotate the image, and add the result to the cart. onCreateView builds a
 * Presenter and a ListPresenter from the fragment arguments and the application-wide order. If any
 * of these is missing, the presenter stays unset and every lifecycle hook returns early. The
 * fragment subscribes itself to the presenter and implements the contract's view methods, which
 * only switch widgets and forward data. Product taps come back from the ListPresenter, and saving
 * goes from the thumbnail's matrix through a JPEG file into the presenter.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.databinding.FragmentProductCategoryBinding
import com.zenvatia.printicularandroid.databinding.ViewThumbnailDisplayBinding
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.CreativeControllerFragmentCallbacks
import com.zenvatia.printicularandroid.screen.productcategoryselection.OnProductSelectedListener
import com.zenvatia.printicularandroid.screen.productcategoryselection.ProductCategorySelectionContract
import com.zenvatia.printicularandroid.screen.productcategoryselection.presenter.ListPresenter
import com.zenvatia.printicularandroid.screen.productcategoryselection.presenter.Presenter
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.view.ThumbnailViewHolder
import com.zenvatia.printicularandroid.util.BitmapUtil
import com.zenvatia.printicularandroid.util.FileUtil
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings

class ProductCategorySelectionFragment : Fragment(), ProductCategorySelectionContract.View {
    private lateinit var binding: FragmentProductCategoryBinding

    private lateinit var analyticsTracker: AnalyticsTracker

    private lateinit var layout: ConstraintLayout
    private lateinit var titleTextView: TextView
    private lateinit var minusButton: ImageButton
    private lateinit var addButton: ImageButton
    private lateinit var quantityTextView: TextView
    private lateinit var resetButton: TextView
    private lateinit var rotateButton: TextView
    private lateinit var recyclerTitleTextView: TextView
    private lateinit var productRecyclerView: RecyclerView
    private lateinit var saveButton: Button
    private lateinit var thumbnailView: ViewThumbnailDisplayBinding

    /**
     * Created only in setUpThumbnailView, so resetImage, rotateImage and saveThumbnail must not
     * run before that call.
     */
    private lateinit var thumbnail: ThumbnailViewHolder
    /**
     * Left unset when initPresenter returns early, which is why onCreateView, onResume and onPause
     * all check isInitialized before using it.
     */
    private lateinit var presenter: ProductCategorySelectionContract.Presenter
    private lateinit var listPresenter: ProductCategorySelectionContract.ListPresenter

    /**
     * Nullable: finishView does nothing until setCallbacks has been called.
     */
    private var callback: CreativeControllerFragmentCallbacks? = null

    /**
     * The binding is inflated first because initView and both presenters read it. When
     * initPresenter bails out, initView is skipped and the widget fields stay unset, so the empty
     * inflated layout is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentProductCategoryBinding.inflate(layoutInflater, container, false)
        initPresenter()
        if (!::presenter.isInitialized) return binding.root
        initView()
        // Subscribing here lets the presenter reach the view before the first onResume, which
        // subscribes again and then refreshes.
        presenter.subscribe(this)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (!::presenter.isInitialized) return
        presenter.subscribe(this)
        // Re-pushes the current state into the widgets each time the fragment becomes visible
        // again.
        presenter.updateView()
    }

    override fun onPause() {
        super.onPause()
        if (!::presenter.isInitialized) return
        // Pairs with the subscribe in onResume so the presenter stops calling into a paused view.
        presenter.unsubscribe()
    }

    override fun setCallbacks(callbacksCreativeController: CreativeControllerFragmentCallbacks) {
        this.callback = callbacksCreativeController
    }

    /**
     * Must run before any contract method that touches these fields, because each one is a
     * lateinit copied from the binding.
     */
    fun initView() {
        layout = binding.root
        titleTextView = binding.textViewTitle
        minusButton = binding.ibMinus
        addButton = binding.ibPlus
        quantityTextView = binding.tvQuantity
        resetButton = binding.btnReset
        rotateButton = binding.btnRotate
        recyclerTitleTextView = binding.textViewProductSelectionTitle
        productRecyclerView = binding.recyclerViewProductSelection
        saveButton = binding.buttonPositive
        thumbnailView = binding.includeThumbnailDisplay

        minusButton.setOnClickListener {
            presenter.decrementQuantity()
        }

        addButton.setOnClickListener {
            presenter.incrementQuantity()
        }

        resetButton.setOnClickListener {
            analyticsTracker.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.EDIT,
                "tap_reset_button",
                null,
                null
            )

            resetImage()
        }

        rotateButton.setOnClickListener {
            analyticsTracker.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.EDIT,
                "tap_rotate_button",
                null,
                null
            )

            rotateImage()
        }

        // The button label tells the two modes apart. showProductCategoryInformation sets the
        // add-to-cart text, and showCropInformation sets the done text. Only the logged event
        // differs, and both modes end in addToCart.
        saveButton.setOnClickListener {
            if (saveButton.text == getString(R.string.btn_add_to_cart)) {
                analyticsTracker.logEvent(
                    AnalyticsInterface.Category.USER_INTERACTION,
                    AnalyticsInterface.SubCategory.CART,
                    "tap_add_to_cart_button",
                    null,
                    null
                )
            } else {
                analyticsTracker.logEvent(
                    AnalyticsInterface.Category.USER_INTERACTION,
                    AnalyticsInterface.SubCategory.NAVIGATION,
                    "tap_done_button",
                    null,
                    null
                )
            }

            presenter.addToCart()
        }
    }

    /**
     * Returns early, leaving presenter and analyticsTracker unset, when there is no current order,
     * no arguments, or no product whose category matches the id.
     */
    fun initPresenter() {
        val printicularOrder = PrinticularApplication.getPrinticularOrder() ?: return
        val arguments = arguments ?: return

        // Bundle.getInt yields 0 for a missing key, so a fragment not built by newInstance reads
        // position 0 and category 0.
        val orderItemPosition = arguments.getInt(ORDER_ITEM_POSITION)
        val categoryId = arguments.getInt(PRODUCT_CATEGORY_ID)
        val lineItemPosition = arguments.getInt(LINE_ITEM_POSITION)

        // Plain indexing: orderItemPosition must be a valid index into orderItems, otherwise this
        // throws IndexOutOfBoundsException.
        val orderItem = printicularOrder.orderItems[orderItemPosition]
        // The last product whose category matches the requested id provides the category
        val productCategory =
            printicularOrder.printService.products?.mapNotNull { it.category }?.lastOrNull { category -> category.id == categoryId.toString() }
                ?: return

        // Assigned only once a category is found, so the click handlers set up in initView can
        // rely on it.
        analyticsTracker = (requireContext().applicationContext as PrinticularApplication).analyticsTracker

        // Unlike the order item, an out-of-range line item position gives null rather than an
        // exception.
        val lineItem = orderItem.lineItems.getOrNull(lineItemPosition)
        val enableDesignerPrintProduct = FirebaseSettings.enableDesignerPrintProductSetting(this.requireContext())
        val summaryProducts = PrintServiceUtils.getProducts(this.requireContext(), printicularOrder)
        presenter = Presenter(
            orderItem,
            lineItem,
            productCategory,
            enableDesignerPrintProduct,
            summaryProducts,
        )

        // The ListPresenter is given the presenter's own products list, so adapter positions and
        // the indexOf lookup below refer to the same ordering.
        listPresenter = ListPresenter(
            presenter.products,
            GeneralUtils.getCurrentCountry(this.requireContext()),
            printicularOrder.printService,
            FirebaseSettings.enablePriceDisplay(requireContext()),
            object : OnProductSelectedListener {
                // The presenter is updated first, then every row is rebound so the selection
                // marker moves, then the list scrolls to the chosen product's index in the shared
                // list.
                override fun onProductSelected(product: IProduct) {
                    onProductChange(product)
                    productRecyclerView.adapter?.notifyDataSetChanged()
                    val position = presenter.products.indexOf(product)
                    productRecyclerView.smoothScrollToPosition(position)
                }
            }
        )
    }

    /**
     * A new holder wraps the same included binding on every call, replacing the one used by reset,
     * rotate and save.
     */
    override fun setUpThumbnailView(thumbnailViewSettings: ThumbnailViewSettings, orderItem: OrderItem, product: IProduct) {
        thumbnail = ThumbnailViewHolder(thumbnailView)
        thumbnail.setUpView(thumbnailViewSettings, orderItem, product)
    }

    override fun updateQuantityTextView(quantity: Int) {
        quantityTextView.text = quantity.toString()
    }

    /**
     * The adapter is attached only once; later calls keep the existing adapter and its
     * ListPresenter.
     */
    override fun setUpProductSelector() {
        if (productRecyclerView.adapter == null) {
            productRecyclerView.adapter = ProductAdapter(listPresenter)
        }
    }

    override fun showProductCategoryInformation(productCategory: ICategory) {
        // Singular and plural English names map to the same localized string, for example
        // "Posters" and "Poster" both give product_category_poster. Any other display name is
        // shown unchanged.
        val categoryName = when (productCategory.displayName) {
            "Poster", "Posters" -> titleTextView.context.getString(R.string.product_category_poster)
            "Canvases", "Canvas" -> titleTextView.context.getString(R.string.product_category_canvas)
            "Photo Mug", "Photo Mugs" -> titleTextView.context.getString(R.string.product_category_mugs)
            "Card", "Cards" -> titleTextView.context.getString(R.string.product_category_card)
            "Calendar", "Calendars" -> titleTextView.context.getString(R.string.product_category_calendar)
            "Magnet", "Magnets" -> titleTextView.context.getString(R.string.product_category_magnets)
            "Keepsake", "Keepsakes" -> titleTextView.context.getString(R.string.product_category_keepsakes)
            "Wall Decor", "Wall Decors" -> titleTextView.context.getString(R.string.product_category_wall_decor)
            "Puzzle", "Puzzles" -> titleTextView.context.getString(R.string.product_category_puzzle)
            "Ornament", "Ornaments" -> titleTextView.context.getString(R.string.product_category_bamboo_ornaments)
            "Instax-Style", "Instax-style" -> titleTextView.context.getString(R.string.product_category_instax)
            "Floating Frame", "Floating Frames" -> titleTextView.context.getString(R.string.product_category_floating_frame)
            "Print Panels", "Print Panel" -> titleTextView.context.getString(R.string.product_category_print_panel)
            "Glass Steins", "Glass Stein" -> titleTextView.context.getString(R.string.product_category_glass_stein)
            else -> productCategory.displayName
        }
        titleTextView.text = categoryName
        // The recycler header is a format string filled with the same localized category name as
        // the title.
        recyclerTitleTextView.text = getString(R.string.product_selection_title, categoryName)
        saveButton.text = getString(R.string.btn_add_to_cart)
    }

    /**
     * Crop mode clears the list header and relabels the save button, which also switches its click
     * handler to the done analytics event.
     */
    override fun showCropInformation() {
        titleTextView.text = getString(R.string.title_activity_crop)
        recyclerTitleTextView.text = ""
        saveButton.text = getString(R.string.done)
    }

    override fun onProductChange(product: IProduct) {
        presenter.setSelectedProduct(product)
        presenter.updateView()
    }

    /**
     * The crop geometry is handed to the presenter before the bitmap is captured. Both therefore
     * describe the same matrix and view sizes from the moment of saving.
     */
    override fun saveThumbnail(lineItem: LineItem) {
        val matrix = thumbnail.getImageViewMatrix()
        val viewSize = thumbnail.getPhotoViewSize()

        // Drawable and view dimensions are passed separately so the presenter can relate the
        // matrix, which works in view space, to the image's own size.
        presenter.assignSvgToLineItem(
            lineItem,
            matrix,
            viewSize.drawableWidth,
            viewSize.drawableHeight,
            viewSize.viewWidth,
            viewSize.viewHeight
        )

        captureImageView { saveBitmapToDisk(it) }
    }

    /**
     * Forwards the outcome to whichever controller registered through setCallbacks.
     */
    override fun finishView(orderItem: OrderItem, product: IProduct, isAdded: Boolean) {
        callback?.onProductAdded(orderItem, product, isAdded)
    }

    override fun showProductSelector() {
        productRecyclerView.visibility = View.VISIBLE
        recyclerTitleTextView.visibility = View.VISIBLE
    }

    override fun hideProductSelector() {
        productRecyclerView.visibility = View.GONE
        recyclerTitleTextView.visibility = View.GONE
    }

    override fun showQuantityControls() {
        minusButton.visibility = View.VISIBLE
        quantityTextView.visibility = View.VISIBLE
        addButton.visibility = View.VISIBLE
    }

    override fun hideQuantityControls() {
        minusButton.visibility = View.GONE
        quantityTextView.visibility = View.GONE
        addButton.visibility = View.GONE
    }

    override fun showCroppingControls() {
        resetButton.visibility = View.VISIBLE
        rotateButton.visibility = View.VISIBLE
    }

    override fun hideCroppingControls() {
        // INVISIBLE, unlike the GONE used by the other hide methods, keeps the buttons' space in
        // the layout, so surrounding views do not shift between modes.
        resetButton.visibility = View.INVISIBLE
        rotateButton.visibility = View.INVISIBLE
    }

    private fun resetImage() {
        thumbnail.resetImage()
    }

    private fun rotateImage() {
        thumbnail.rotateRight()
    }

    /**
     * Skipped when the fragment is detached, because saveBitmapToDisk calls requireContext, which
     * throws in that state.
     */
    private fun captureImageView(callback: (Bitmap) -> Unit) {
        if (!isAdded) return

        val scaledImage: Bitmap = thumbnail.getPhotoBitmap()

        callback(scaledImage)
    }

    /**
     * When no file can be created, nothing is written and no preview is generated, but the line
     * item has already received its crop geometry.
     */
    private fun saveBitmapToDisk(croppedBitmap: Bitmap) {
        val file = FileUtil.getInternalJpegFile(requireContext(), null) ?: return
        // Quality 100 is the highest JPEG setting.
        BitmapUtil.saveBitmap(croppedBitmap, file, 100)

        // The presenter gets only the file and the pixel size, not the bitmap itself.
        presenter.generatePreviewPhoto(file, croppedBitmap.width, croppedBitmap.height)

        // The bitmap is recycled last, after the file write and the presenter call that read it,
        // so nothing may use it after this line.
        croppedBitmap.recycle()
    }

    /**
     * Bundle keys shared by newInstance and initPresenter; both sides must use the same constants.
     */
    companion object {
        private const val ORDER_ITEM_POSITION = "order_item_position"
        private const val LINE_ITEM_POSITION = "line_item_position"
        private const val PRODUCT_CATEGORY_ID = "product_category_id"

        /**
         * The three positions travel as Bundle arguments, so they are available again when the
         * fragment is recreated.
         */
        fun newInstance(orderItemPosition: Int, lineItemPosition: Int, productCategoryId: Int): ProductCategorySelectionFragment {
            val fragment = ProductCategorySelectionFragment()
            val args = Bundle()
            args.putInt(ORDER_ITEM_POSITION, orderItemPosition)
            args.putInt(LINE_ITEM_POSITION, lineItemPosition)
            args.putInt(PRODUCT_CATEGORY_ID, productCategoryId)
            fragment.arguments = args
            return fragment
        }
    }
}
