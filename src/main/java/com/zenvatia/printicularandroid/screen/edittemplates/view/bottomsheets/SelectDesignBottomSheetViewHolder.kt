/*
 * Shows a bottom sheet where the user picks a design template for an order item's product,
 * optionally narrowed by tag filters. `init` builds a `TemplateRepository` from the current order
 * and a `DesignPresenter`, and subscribes this view to it. It then shows loading cards and fetches
 * templates and filters in a coroutine. The presenter answers through the view methods:
 * `setUpDesignSelector` swaps the loading list for the real one, and `updateFilterRecyclerView`
 * builds the filter list, whose selections go back to the presenter. A chosen design leaves
 * through `designActionListener`, and lifecycle events subscribe the presenter again or
 * unsubscribe it.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateGroupTag
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.databinding.LayoutNoCardDesignsBinding
import com.zenvatia.printicularandroid.databinding.LayoutRetryCardsBinding
import com.zenvatia.printicularandroid.databinding.ModalBottomSheetDesignsBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository
import com.zenvatia.printicularandroid.screen.edittemplates.presenter.DesignFilterListPresenter
import com.zenvatia.printicularandroid.screen.edittemplates.presenter.DesignListPresenter
import com.zenvatia.printicularandroid.screen.edittemplates.presenter.DesignPresenter
import com.zenvatia.printicularandroid.screen.edittemplates.view.adapters.SelectDesignAdapter
import com.zenvatia.printicularandroid.screen.edittemplates.view.adapters.SelectDesignFilterAdapter
import com.zenvatia.printicularandroid.ui.paginationscrolllisteners.PaginationListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectDesignBottomSheetViewHolder(
    private val productCategory: ICategory,
    private val binding: ModalBottomSheetDesignsBinding,
    private val designActionListener: DesignActionListeners.ActionListener,
    baseBottomSheetActionListener: BaseBottomSheetActionListener
) : BaseBottomSheet(
    binding.root,
    binding.textViewTitle,
    binding.recyclerViewDesigns,
    baseBottomSheetActionListener
), EditTemplatesContract.DesignView, BaseCoroutine, DefaultLifecycleObserver {
    private val titleTextView: TextView
    private val filterRecyclerView: RecyclerView
    private val designRecyclerView: RecyclerView
    private val noDesignsLayout: LayoutNoCardDesignsBinding
    private val retryLayout: LayoutRetryCardsBinding
    private val retryButton: Button
    private val handle: ImageView
    /**
     * Assigned only in `setUpLoadingDesignSelector` or `setUpDesignSelector`, so `onCollapse` and
     * `onExpand` throw `UninitializedPropertyAccessException` if called before either has run.
     */
    override lateinit var designListPresenter: EditTemplatesContract.DesignListPresenter
    override lateinit var designFilterListPresenter: EditTemplatesContract.DesignFilterListPresenter
    /**
     * Assigned in `init`, so `init` must run before `onCreate` or `onResume` is delivered,
     * otherwise reading this lateinit property throws.
     */
    override lateinit var presenter: EditTemplatesContract.DesignPresenter
    /**
     * Cache behind `getTemplateRepository`; it stays null until an order exists.
     */
    private var repository: TemplateRepository? = null
    private lateinit var scrollListener: PaginationListener
    /**
     * Receives paging results from the presenter and forwards them to `scrollListener`. The
     * `isInitialized` checks stop a callback that arrives before a scroll listener is assigned
     * from throwing.
     */
    private val pagingListener: DesignActionListeners.PagingListener = object :
        DesignActionListeners.PagingListener {
        override fun onPageComplete(templates: List<ProductTemplate>) {
            if (::scrollListener.isInitialized) scrollListener.setLoading(false)
        }

        override fun onLastPageLoaded() {
            if (::scrollListener.isInitialized) scrollListener.setHasLoadedLastPage(true)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        presenter.subscribe(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        presenter.subscribe(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        presenter.unsubscribe()
    }

    override fun init(
        orderItem: OrderItem,
        selectedTemplate: ProductTemplate?,
        selectedProduct: IProduct,
        categoryName: String
    ) {
        // With no current order the method returns at once, leaving the title unset and
        // `presenter` unassigned.
        val printicularOrder = PrinticularApplication.getPrinticularOrder() ?: return
        val title: String = titleTextView.getContext().getString(
            R.string.design_bottom_sheet_title,
            categoryName
        )
        setTitle(title)
        // This repository is local to `init` and separate from the cached `repository` field that
        // `getTemplateRepository` builds.
        val repository = TemplateRepository(printicularOrder, PrinticularSDK.shared(titleTextView.getContext()))
        presenter = DesignPresenter(
            orderItem,
            selectedProduct,
            selectedTemplate,
            repository,
            pagingListener
        )
        presenter.subscribe(this)
        // Installs loading cards first so the list has content while the templates are fetched.
        setUpLoadingDesignSelector()
        // Both calls run in order in one coroutine, so filters are requested only after
        // `getTemplates` returns.
        launch {
            presenter.getTemplates()
            presenter.getTemplateFilters()
        }
        // Retry asks again only for templates; filters are not fetched again.
        retryButton.setOnClickListener {
            launch {
                presenter.getTemplates()
            }
        }
    }

    /**
     * Unlike the list show/hide methods, this and the next few touch views directly, so callers
     * must already be on the main thread.
     */
    override fun showRetryLayout() {
        retryLayout.retryLayout.setVisibility(View.VISIBLE)
    }

    override fun hideRetryLayout() {
        retryLayout.retryLayout.setVisibility(View.GONE)
    }

    override fun showNoDesignView() {
        noDesignsLayout.getRoot().setVisibility(View.VISIBLE)
    }

    override fun hideNoDesignView() {
        noDesignsLayout.getRoot().setVisibility(View.GONE)
    }

    /**
     * Posted to `Dispatchers.Main` so the presenter may call this from a background coroutine.
     */
    override fun showFilterRecyclerView() {
        launch(Dispatchers.Main) {
            filterRecyclerView.setVisibility(View.VISIBLE)
        }
    }

    override fun hideFilterRecyclerView() {
        launch(Dispatchers.Main) {
            filterRecyclerView.setVisibility(View.GONE)
        }
    }

    override fun showDesignRecyclerView() {
        launch(Dispatchers.Main) {
            designRecyclerView.setVisibility(View.VISIBLE)
        }
    }

    override fun hideDesignRecyclerView() {
        launch(Dispatchers.Main) {
            designRecyclerView.setVisibility(View.GONE)
        }
    }

    override fun showHandle() {
        handle.setVisibility(View.VISIBLE)
    }

    override fun hideHandle() {
        handle.setVisibility(View.GONE)
    }

    override fun setUpLoadingDesignSelector() {
        launch(Dispatchers.Main) {
            // With no order there is no repository, so no adapter is installed and the list stays
            // empty.
            val repository = getTemplateRepository() ?: return@launch
            // Placeholder presenter so the adapter can show loading cards
            designListPresenter =
                DesignListPresenter(null, null, false, -1, repository, null)
            designListPresenter.setIsGridLayout(isGridLayout())
            // The first flag marks the adapter as loading, so it draws placeholder cards.
            designRecyclerView.setAdapter(SelectDesignAdapter(true, false, designListPresenter))
            designRecyclerView.getAdapter()?.notifyDataSetChanged()
        }
    }

    override fun setUpDesignSelector(
        photo: Photo, selectedTemplate: ProductTemplate?,
        isDesignerPrint: Boolean, repository: TemplateRepository,
        product: IProduct
    ) {
        launch(Dispatchers.Main) {
            designListPresenter = DesignListPresenter(
                photo, selectedTemplate, isDesignerPrint,
                if (productCategory.id != null) productCategory.id!!.toInt() else 0, repository,
                object : DesignActionListeners.ActionListener {
                    override fun onDesignSelected(
                        design: ProductTemplate?,
                        previouslySelectedDesign: ProductTemplate?,
                        forProduct: IProduct?
                    ) {
                        // Forwards the selection from the list presenter to the outer
                        // `designActionListener` through `updateMainView`.
                        updateMainView(design, previouslySelectedDesign, forProduct)
                    }
                }
            )
            designListPresenter.setIsGridLayout(isGridLayout())
            designListPresenter.setSelectedProduct(product, selectedTemplate)
            // On the first call no adapter exists, so one is created with loading off. Later calls
            // reuse the adapter that `setUpLoadingDesignSelector` installed.
            if (designRecyclerView.getAdapter() == null) {
                designRecyclerView.setAdapter(
                    SelectDesignAdapter(
                        false,
                        isDesignerPrint,
                        designListPresenter
                    )
                )
            } else {
                val designListAdapter =
                    designRecyclerView.getAdapter() as SelectDesignAdapter
                // Swaps in the real presenter. A full refresh happens only when the adapter was
                // showing loading cards; otherwise the rows it already shows stay as they are.
                designListAdapter.setListPresenter(designListPresenter)
                val hasLoadingCard: Boolean = designListAdapter.isLoading()
                designListAdapter.setIsLoading(false)
                if (hasLoadingCard) {
                    designListAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun updateMainView(
        design: ProductTemplate?,
        previouslySelectedDesign: ProductTemplate?,
        forProduct: IProduct?
    ) {
        designActionListener.onDesignSelected(design, previouslySelectedDesign, forProduct)
    }

    /**
     * Each call builds a new filter presenter and adapter; with no order it does nothing.
     */
    override fun updateFilterRecyclerView(isFolded: Boolean) {
        val templateRepository = getTemplateRepository() ?: return
        designFilterListPresenter =
            DesignFilterListPresenter(
                templateRepository,
                if (productCategory.id != null) productCategory.id!!.toInt() else 0,
                isFolded,
                object : DesignActionListeners.FilterSelectionListener {
                    override fun onFilterSelected(
                        indicesToUpdate: List<Int>,
                        selectedFilters: List<ProductTemplateGroupTag>
                    ) {
                        // Only the filter rows named by the presenter are redrawn, for example the
                        // tag just selected and the one deselected.
                        for (index: Int in indicesToUpdate) {
                            filterRecyclerView.getAdapter()?.notifyItemChanged(index)
                        }
                        // Sending the filters is suspended work, so it runs in its own coroutine
                        // after the rows update.
                        launch {
                            presenter.setTemplateFilters(
                                selectedFilters
                            )
                        }
                    }
                })
        filterRecyclerView
            .setAdapter(SelectDesignFilterAdapter(designFilterListPresenter))
        // When the valid tags are computed, the whole filter list is redrawn, because any row may
        // have changed.
        designFilterListPresenter.updateValidTags {
            filterRecyclerView.getAdapter()?.notifyDataSetChanged()
        }
    }

    override fun updateTemplateRecyclerView(templates: List<ProductTemplate>) {
        (designRecyclerView.getAdapter() as? SelectDesignAdapter)?.postUpdateToList(templates)
    }

    override fun onCollapse() {
        // A collapsed sheet shows the designs as a list and an expanded one as a grid.
        designListPresenter.setIsGridLayout(false)
    }

    override fun onExpand() {
        designListPresenter.setIsGridLayout(true)
    }

    /**
     * Binds the views from the binding once, so every method works on the same view instances.
     */
    init {
        titleTextView = binding.textViewTitle
        filterRecyclerView = binding.recyclerViewFilters
        designRecyclerView = binding.recyclerViewDesigns
        noDesignsLayout = binding.layoutNoDesigns
        retryLayout = binding.layoutRetryCards
        retryButton = binding.layoutRetryCards.btnRetry
        handle = binding.imageViewHandle
    }

    /**
     * Creates the repository on first use and caches it. A missing order gives null without
     * caching anything, so a later call can still succeed.
     */
    private fun getTemplateRepository(): TemplateRepository? {
        val printicularOrder = PrinticularApplication.getPrinticularOrder() ?: return null
        if (repository == null) {
            repository = TemplateRepository(
                printicularOrder,
                PrinticularSDK.shared(titleTextView.getContext())
            )
        }
        return repository
    }

    public override fun onHalfExpand() {
    }
}
