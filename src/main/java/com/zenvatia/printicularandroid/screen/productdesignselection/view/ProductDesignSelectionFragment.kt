/*
 * Lets the user pick a product and a design template for one order item, crop its photo, set a
 * quantity and add it to the cart. onCreateView builds a main Presenter and a ProductListPresenter
 * from the app-wide order and the fragment arguments. The presenter then drives the screen through
 * the contract's setUp, show and hide methods. A placeholder DesignListPresenter feeds the design
 * list until setUpDesignSelector replaces it with one holding real templates. On save, the
 * thumbnail's matrix and sizes go to the presenter, and its bitmap is written as a JPEG, handed
 * over as a preview and recycled.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.FragmentDesignSelectionBinding
import com.zenvatia.printicularandroid.databinding.ViewThumbnailDisplayBinding
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.CreativeControllerFragmentCallbacks
import com.zenvatia.printicularandroid.screen.productcategoryselection.OnProductSelectedListener
import com.zenvatia.printicularandroid.screen.productdesignselection.DesignActionListener
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository
import com.zenvatia.printicularandroid.screen.productdesignselection.presenter.DesignListPresenter
import com.zenvatia.printicularandroid.screen.productdesignselection.presenter.Presenter
import com.zenvatia.printicularandroid.screen.productdesignselection.presenter.ProductListPresenter
import com.zenvatia.printicularandroid.ui.paginationscrolllisteners.LinearPaginationScrollListener
import com.zenvatia.printicularandroid.ui.paginationscrolllisteners.PaginationListener
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ViewSize
import com.zenvatia.printicularandroid.ui.thumbnailfragment.view.ThumbnailViewHolder
import com.zenvatia.printicularandroid.util.BitmapUtil
import com.zenvatia.printicularandroid.util.FileUtil
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings
import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.zenvatia.printicularandroid.screen.productdesignselection.view.setTitle as setLocalizedTitle
import com.zenvatia.printicularandroid.screen.productdesignselection.view.setProductAdapterTitle as setLocalizedProductAdapterTitle

/**
 * Most lateinit fields are filled by only one method: presenters by initPresenters, views by
 * initView, thumbnail by setUpThumbnailView. A member that reads a field before its method has run
 * throws UninitializedPropertyAccessException.
 */
class ProductDesignSelectionFragment : Fragment(), ProductDesignSelectionContract.View,
    BaseCoroutine {

    /**
     * Assigned only when initPresenters finds the order, the arguments, a repository and a
     * matching category; onResume and onPause check isInitialized before using it.
     */
    lateinit var presenter: ProductDesignSelectionContract.Presenter
    private lateinit var productPresenter: ProductDesignSelectionContract.ProductListPresenter
    /**
     * Replaced twice: first by a loading placeholder with no photo, no templates and no listener,
     * then by setUpDesignSelector with the real templates and a selection listener.
     */
    lateinit var designPresenter: ProductDesignSelectionContract.DesignListPresenter
    private lateinit var productRecyclerView: RecyclerView
    lateinit var productRecyclerViewTextView: TextView
    lateinit var designRecyclerView: RecyclerView
    /**
     * A new listener is built on every setPagingListener call, which resets its loading and
     * last-page flags.
     */
    lateinit var scrollListener: LinearPaginationScrollListener
    private lateinit var binding: FragmentDesignSelectionBinding
    /**
     * Created inside a posted runnable, so saveThumbnail, getThumbnailViewSize, reset and rotate
     * need that runnable to have run first.
     */
    private lateinit var thumbnail: ThumbnailViewHolder
    private lateinit var designTitleTextView: TextView
    private lateinit var noDesignsView: View
    private lateinit var retryDesignView: View
    private lateinit var retryButton: Button
    private lateinit var saveButton: Button
    lateinit var titleTextView: TextView
    private lateinit var resetButton: TextView
    private lateinit var rotateButton: TextView
    private lateinit var minusButton: ImageButton
    private lateinit var addButton: ImageButton
    private lateinit var quantityTextView: TextView
    private lateinit var thumbnailView: ViewThumbnailDisplayBinding
    private lateinit var layout: ConstraintLayout
    /**
     * Null until setCallbacks runs; finishView and cancel then do nothing.
     */
    private var callback: CreativeControllerFragmentCallbacks? = null
    private lateinit var analyticsTracker: AnalyticsTracker
    /**
     * Cached by getTemplateRepository so every DesignListPresenter and the main presenter share
     * one TemplateRepository.
     */
    private var repository: TemplateRepository? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initView and subscribe run only when initPresenters finished without an early return:
        // setUpLoadingDesignSelector reads presenter.categoryId, and the subscribe call throws
        // while the lateinit presenter and analyticsTracker are unset.
        binding = FragmentDesignSelectionBinding.inflate(layoutInflater, container, false)
        // Initialize the presenters
        initPresenters()
        // On this early return the inflated layout is shown but has no listeners and no presenter.
        if (!::presenter.isInitialized) return binding.root
        // Initialize the view
        initView()
        // Subscribe the presenter
        presenter.subscribe(this)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (!::presenter.isInitialized) return
        // Subscribes again on every resume, pairing with unsubscribe in onPause, so the presenter
        // only talks to the view while it is in the foreground.
        presenter.subscribe(this)
        // Designs are fetched again in a coroutine on every resume, after createViews has set up
        // the views.
        presenter.createViews()
        launch {
            presenter.getDesigns()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!::presenter.isInitialized) return
        // Pairs with the subscribe in onResume.
        presenter.unsubscribe()
    }

    override fun setCallbacks(callbacksCreativeController: CreativeControllerFragmentCallbacks) {
        callback = callbacksCreativeController
    }

    /**
     * Caches the binding's child views into fields. The click listeners it attaches call presenter
     * and analyticsTracker lazily, at tap time, but setUpLoadingDesignSelector at the end reads
     * presenter at once.
     */
    private fun initView() {
        layout = binding.constraintLayout
        titleTextView = binding.textViewTitle
        minusButton = binding.ibMinus
        addButton = binding.ibPlus
        quantityTextView = binding.tvQuantity
        resetButton = binding.btnReset
        rotateButton = binding.btnRotate
        productRecyclerView = binding.recyclerViewProductSelection
        productRecyclerViewTextView = binding.textViewProductSelectionTitle
        designRecyclerView = binding.recyclerViewDesignSelection
        designTitleTextView = binding.textViewDesignSelectionTitle
        saveButton = binding.buttonPositive
        // Init noDesignsView
        noDesignsView = binding.layoutNoDesigns.root
        // Init retryDesignView
        retryDesignView = binding.layoutRetryCards.root
        retryButton = binding.layoutRetryCards.btnRetry
        // Init the thumbnail
        thumbnailView = binding.includeThumbnailDisplay

        minusButton.setOnClickListener {
            presenter.decrementQuantity()
        }

        addButton.setOnClickListener {
            presenter.incrementQuantity()
        }

        // Reset and rotate each log an analytics event before delegating to the thumbnail holder.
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

        // Retry repeats the same design fetch that onResume starts.
        retryButton.setOnClickListener {
            launch {
                presenter.getDesigns()
            }
        }

        saveButton.setOnClickListener {
            analyticsTracker.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.NAVIGATION,
                "tap_add_to_cart_button",
                null,
                null
            )
            presenter.addToCart()
        }

        // Shows a loading design list straight away, before the real templates arrive.
        setUpLoadingDesignSelector()
    }

    private fun initPresenters() {
        // Each elvis return below leaves presenter uninitialized, which the lifecycle methods
        // check for.
        val order = PrinticularApplication.getPrinticularOrder() ?: return
        val args = arguments ?: return
        // Bundle.getInt gives 0 for a missing key, so a fragment built without newInstance reads
        // order item 0, line item 0 and category 0.
        val orderItemPosition = args.getInt(ORDER_ITEM_POSITION)
        val lineItemPosition = args.getInt(LINE_ITEM_POSITION)
        val categoryId = args.getInt(CATEGORY_ID)
        // Plain indexing throws when orderItemPosition is outside orderItems, unlike the line item
        // lookup below, where getOrNull yields null.
        val item = order.orderItems[orderItemPosition]
        val repository = getTemplateRepository() ?: return
        // Categories are matched as strings: categoryId 12 matches a category id of "12". The
        // first product carrying that category wins, and no match stops setup.
        val category =
            order.printService.products?.firstOrNull { it.category?.id == categoryId.toString() }?.category
                ?: return

        analyticsTracker =
            (requireContext().applicationContext as PrinticularApplication).analyticsTracker

        // A null print service id is passed as 0, and an out-of-range line item position passes a
        // null line item.
        presenter = Presenter(
            order.printService.id?.toInt() ?: 0,
            item,
            item.lineItems.getOrNull(lineItemPosition),
            category,
            repository,
            analyticsTracker,
            FirebaseSettings.enableDesignerPrintProductSetting(requireContext()),
            PrintServiceUtils.getProducts(requireContext(), order)
        )

        // Built after presenter because its product list comes from presenter.getProducts().
        productPresenter = ProductListPresenter(
            presenter.getProducts(),
            GeneralUtils.getCurrentCountry(requireContext()),
            order.printService,
            FirebaseSettings.enablePriceDisplay(requireContext()),
            object : OnProductSelectedListener {
                // Selection goes to the presenter first, then the whole product list is re-bound.
                override fun onProductSelected(product: IProduct) {
                    onProductChange(product)
                    productRecyclerView.adapter?.notifyDataSetChanged()
                }
            }
        )
    }

    override fun setUpThumbnailView(
        thumbnailViewSettings: ThumbnailViewSettings,
        orderItem: OrderItem,
        product: IProduct
    ) {
        // post defers creation until the thumbnail root's queued work has run on the UI thread;
        // each call builds a fresh holder.
        thumbnailView.root.post {
            thumbnail = ThumbnailViewHolder(thumbnailView)
            thumbnail.setUpView(thumbnailViewSettings, orderItem, product)
        }
    }

    override fun setUpProductSelector() {
        // The adapter is created once; later calls keep the existing adapter and its presenter.
        if (productRecyclerView.adapter == null) {
            productRecyclerView.adapter = ProductAdapter(productPresenter)
        }
    }

    override fun setUpLoadingDesignSelector() {
        val order = PrinticularApplication.getPrinticularOrder() ?: return
        val repository = getTemplateRepository() ?: return

        // Placeholder presenter with no photo, designer print off, an empty template list and no
        // selection listener.
        designPresenter =
            DesignListPresenter(
                order.printService.id?.toInt() ?: 0,
                null,
                false,
                presenter.getCategoryId(),
                listOf(),
                repository,
                null
            )

        // Always replaces the design adapter, passing true as its first argument to mark the list
        // as loading.
        designRecyclerView.adapter = DesignAdapter(
            true,
            presenter.isDesignerPrint(),
            designPresenter
        )
        designRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun setUpDesignSelector(
        photo: Photo,
        isDesignerPrint: Boolean,
        templates: List<ProductTemplate>,
        product: IProduct
    ) {
        // Runs on Main because it swaps the presenter and touches the design adapter; if the order
        // or repository is missing, nothing changes.
        launch(Dispatchers.Main) {
            val order = PrinticularApplication.getPrinticularOrder() ?: return@launch
            val repository = getTemplateRepository() ?: return@launch
            designPresenter =
                DesignListPresenter(
                    order.printService.id?.toInt() ?: 0,
                    photo,
                    isDesignerPrint,
                    presenter.getCategoryId(),
                    templates,
                    repository,
                    object : DesignActionListener {
                        // The product argument is null here; onDesignChange ignores it and only
                        // forwards the template.
                        override fun onDesignSelection(productTemplate: ProductTemplate?, previousPosition: Int) {
                            onDesignChange(productTemplate, null)
                        }
                    }
                )
            updateDesignView(product)
        }
    }

    override fun onProductChange(product: IProduct) {
        presenter.setSelectedProduct(product)
    }

    /**
     * Chooses between three states. If the design presenter accepts the product, the list is
     * shown. If designs finished loading but none fit, a framed product hides the whole design
     * section and any other shows the no-designs message. Otherwise, while still loading, no
     * visibility changes.
     */
    override fun updateDesignView(product: IProduct) {
        var selectedTemplate: ProductTemplate? = null

        if (designPresenter.setSelectedProduct(product, presenter.getSelectedDesign())) {
            hideNoDesignsView()
            hideRetryDesignView()
            showDesignRecyclerView()
            if (designRecyclerView.adapter == null) {
                // With no adapter yet, a non-loading one is created; otherwise the existing
                // adapter is reused by clearing its loading flag and giving it the new presenter.
                designRecyclerView.adapter = DesignAdapter(
                    false,
                    presenter.isDesignerPrint(),
                    designPresenter
                )
            } else {
                // If the adapter is not a DesignAdapter, the safe cast yields null and only the
                // refresh below runs.
                val adapter = (designRecyclerView.adapter as? DesignAdapter)
                adapter?.loading = false
                adapter?.listPresenter = designPresenter
                designRecyclerView.adapter?.notifyDataSetChanged()
            }
            // When no design is selected this returns early, so onDesignChange is skipped for this
            // product.
            selectedTemplate = designPresenter.getSelectedDesign() ?: return
        } else if (presenter.hasLoadedDesigns()) {
            // Set the no designs view
            if (product.hasFrame() == true) {
                hideDesignTitle()
                hideNoDesignsView()
                hideDesignRecyclerView()
                hideRetryDesignView()
            } else {
                showDesignTitle()
                showNoDesignsView()
                hideDesignRecyclerView()
                hideRetryDesignView()
            }
        }
        // Reached in the two fallback branches with a null template, clearing the presenter's
        // selected design.
        onDesignChange(selectedTemplate, product)
    }

    override fun onDesignChange(productTemplate: ProductTemplate?, product: IProduct?) {
        // The product argument is not used; only the template is stored before the presenter
        // refreshes its views.
        presenter.setSelectedDesign(productTemplate)
        presenter.updateViews()
    }

    override fun updateQuantityTextView(quantity: Int) {
        quantityTextView.text = quantity.toString()
    }

    /**
     * Passes the crop matrix plus drawable and view sizes so the presenter can map the on-screen
     * crop onto the line item, then captures the rendered photo.
     */
    override fun saveThumbnail(lineItem: LineItem) {
        val imageViewMatrix = thumbnail.getImageViewMatrix()
        val photoViewSize = thumbnail.getPhotoViewSize()
        presenter.assignSvgToLineItem(
            lineItem,
            imageViewMatrix,
            photoViewSize.drawableWidth,
            photoViewSize.drawableHeight,
            photoViewSize.viewWidth,
            photoViewSize.viewHeight
        )
        captureImageView { bitmap: Bitmap -> saveBitmapToDisk(bitmap) }
    }

    private fun captureImageView(callback: (Bitmap) -> Unit) {
        // A detached fragment captures nothing, so no preview is generated, although the line item
        // was already updated above.
        if (!isAdded) {
            return
        }
        callback(thumbnail.getPhotoBitmap())
    }

    private fun saveBitmapToDisk(bitmap: Bitmap) {
        // When no file can be created, the method stops before saving, generating the preview or
        // recycling the bitmap.
        val file = FileUtil.getInternalJpegFile(requireContext(), null) ?: return
        BitmapUtil.saveBitmap(
            bitmap,
            file,
            100
        )
        presenter.generatePreviewPhoto(
            file,
            bitmap.width,
            bitmap.height
        )
        // Recycled after generatePreviewPhoto returns, so that call must not keep using the
        // bitmap; the pixels survive only in the saved file.
        bitmap.recycle()
    }

    override fun getThumbnailViewSize(): ViewSize {
        return thumbnail.getFrameSize()
    }

    override fun setTitle(title: String) {
        launch(Dispatchers.Main) {
            // Calls the extension imported under an alias. Inside the class, setTitle(title) would
            // resolve to this member, since members win over extensions, and recurse.
            setLocalizedTitle(title)
        }
    }

    override fun setProductAdapterTitle(categoryName: String) {
        launch(Dispatchers.Main) {
            // Same aliasing as setTitle, so the member is not called again.
            setLocalizedProductAdapterTitle(categoryName)
        }
    }

    /**
     * Every show and hide method queues its change on Dispatchers.Main, so it applies after the
     * caller returns, in the order the calls were made.
     */
    override fun showDesignTitle() {
        launch(Dispatchers.Main) {
            designTitleTextView.visibility = VISIBLE
        }
    }

    override fun hideDesignTitle() {
        launch(Dispatchers.Main) {
            designTitleTextView.visibility = GONE
        }
    }

    override fun showNoDesignsView() {
        launch(Dispatchers.Main) {
            noDesignsView.visibility = VISIBLE
        }
    }

    override fun hideNoDesignsView() {
        launch(Dispatchers.Main) {
            noDesignsView.visibility = GONE
        }
    }

    override fun showRetryDesignView() {
        launch(Dispatchers.Main) {
            retryDesignView.visibility = VISIBLE
        }
    }

    override fun hideRetryDesignView() {
        launch(Dispatchers.Main) {
            retryDesignView.visibility = GONE
        }
    }

    override fun showDesignRecyclerView() {
        launch(Dispatchers.Main) {
            designRecyclerView.visibility = VISIBLE
        }
    }

    override fun hideDesignRecyclerView() {
        launch(Dispatchers.Main) {
            designRecyclerView.visibility = GONE
        }
    }

    /**
     * Cropping controls use INVISIBLE rather than GONE, so they keep their space in the layout
     * when hidden.
     */
    override fun showCroppingControls() {
        launch(Dispatchers.Main) {
            resetButton.visibility = VISIBLE
            rotateButton.visibility = VISIBLE
        }
    }

    override fun hideCroppingControls() {
        launch(Dispatchers.Main) {
            resetButton.visibility = INVISIBLE
            rotateButton.visibility = INVISIBLE
        }
    }

    /**
     * The product list and its title are always shown or hidden together.
     */
    override fun showProductSelector() {
        launch(Dispatchers.Main) {
            productRecyclerView.visibility = VISIBLE
            productRecyclerViewTextView.visibility = VISIBLE
        }
    }

    override fun hideProductSelector() {
        launch(Dispatchers.Main) {
            productRecyclerView.visibility = GONE
            productRecyclerViewTextView.visibility = GONE
        }
    }

    /**
     * The minus button, quantity text and plus button are always toggled as one group.
     */
    override fun showQuantityControls() {
        launch(Dispatchers.Main) {
            minusButton.visibility = VISIBLE
            quantityTextView.visibility = VISIBLE
            addButton.visibility = VISIBLE
        }
    }

    override fun hideQuantityControls() {
        launch(Dispatchers.Main) {
            minusButton.visibility = GONE
            quantityTextView.visibility = GONE
            addButton.visibility = GONE
        }
    }

    /**
     * Forwards the result to the host; nothing happens until setCallbacks has run.
     */
    override fun finishView(orderItem: OrderItem, product: IProduct, isAdded: Boolean) {
        callback?.onProductAdded(orderItem, product, isAdded)
    }

    override fun cancel() {
        callback?.onCancel()
    }

    override fun setPagingListener() {
        // Clears earlier listeners so repeated calls do not stack paging requests. The cast below
        // throws if the list does not use a LinearLayoutManager.
        designRecyclerView.clearOnScrollListeners()
        val layoutManager = designRecyclerView.layoutManager as LinearLayoutManager
        scrollListener = LinearPaginationScrollListener(
            layoutManager,
            object : PaginationListener {
                // Per-listener state; this object only stores the last-page flag for the scroll
                // listener to read and write.
                private var isLoading: Boolean = false

                private var hasLoadedLastPage: Boolean = false
                override fun isLoading(): Boolean {
                    return isLoading
                }

                override fun setLoading(isLoading: Boolean) {
                    this.isLoading = isLoading
                }

                override fun getHasLoadedLastPage(): Boolean {
                    return hasLoadedLastPage
                }

                override fun setHasLoadedLastPage(hasLoadedLastPage: Boolean) {
                    this.hasLoadedLastPage = hasLoadedLastPage
                }

                // Pages only when the design presenter reports that more pages exist. The loading
                // flag stays set until the fetch and the list refresh have both finished, blocking
                // overlapping requests.
                override fun onePageRequired() {
                    if (designPresenter.canPage()) {
                        setLoading(true)
                        launch {
                            designPresenter.getDesignsPaged()
                            designRecyclerView.adapter?.notifyDataSetChanged()
                            setLoading(false)
                        }
                    }
                }
            }
        )
        designRecyclerView.addOnScrollListener(scrollListener)
    }

    private fun resetImage() {
        thumbnail.resetImage()
    }

    private fun rotateImage() {
        thumbnail.rotateRight()
    }

    /**
     * Creates the repository once per fragment. It returns null whenever the order is missing,
     * even when a repository is already cached.
     */
    private fun getTemplateRepository(): TemplateRepository? {
        val order = PrinticularApplication.getPrinticularOrder() ?: return null
        if (repository == null) {
            repository = TemplateRepository(order, PrinticularSDK.shared(requireContext()))
        }
        return repository

    }

    companion object {

        /**
         * Argument keys written by newInstance and read back in initPresenters.
         */
        private const val ORDER_ITEM_POSITION = "order_item_position"
        private const val LINE_ITEM_POSITION = "line_item_position"
        private const val CATEGORY_ID = "category_id"

        /**
         * Stores the three positions in the arguments Bundle, which initPresenters reads back when
         * the view is created.
         */
        fun newInstance(
            orderItemPosition: Int,
            lineItemPosition: Int,
            categoryId: Int
        ): ProductDesignSelectionFragment {
            val fragment = ProductDesignSelectionFragment()
            val args = Bundle()
            args.putInt(ORDER_ITEM_POSITION, orderItemPosition)
            args.putInt(LINE_ITEM_POSITION, lineItemPosition)
            args.putInt(CATEGORY_ID, categoryId)
            fragment.arguments = args
            return fragment
        }
    }

}
