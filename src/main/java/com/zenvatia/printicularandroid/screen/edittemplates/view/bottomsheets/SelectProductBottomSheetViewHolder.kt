/*
 * Shows a bottom sheet listing the products of one category so the user can pick one, and switches
 * that list between linear and grid layouts as the sheet moves. init sets the title and handle,
 * then builds a ProductListPresenter and SelectProductAdapter once. A selection coming back from
 * the presenter redraws the old and new rows, goes on to the outer productActionListener, and
 * scrolls to the new item. The collapse, expand and half-expand callbacks change the presenter's
 * grid flag and rebind the list, so they need init to have created listPresenter first.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ModalBottomSheetProductsBinding
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.edittemplates.presenter.ProductListPresenter
import com.zenvatia.printicularandroid.screen.edittemplates.view.adapters.SelectProductAdapter
import com.zenvatia.printicularandroid.util.GeneralUtils

class SelectProductBottomSheetViewHolder(
    private val productCategory: ICategory,
    private val binding: ModalBottomSheetProductsBinding,
    internal val productActionListener: DesignActionListeners.ProductActionListener,
    baseBottomSheetActionListener: BaseBottomSheetActionListener
) : BaseBottomSheet(
    binding.root,
    binding.textViewTitle,
    binding.recyclerViewProducts,
    baseBottomSheetActionListener
), EditTemplatesContract.ProductView {

    /**
     * Copied from the selectedProduct argument of init and handed to the presenter when it is
     * built.
     */
    private var selectedProductId: String? = null

    private var titleTextView = binding.textViewTitle
    internal var productRecyclerView: RecyclerView = binding.recyclerViewProducts
    private var handle = binding.imageViewHandle

    /**
     * Assigned only in init, and only while the recycler view has no adapter, so the sheet-state
     * callbacks below must not run before that first init.
     */
    private lateinit var listPresenter: EditTemplatesContract.ProductListPresenter

    override fun init(
        products: List<IProduct>,
        selectedProduct: IProduct?,
        categoryName: String,
        showHandle: Boolean,
        showTitle: Boolean
    ) {

        // Without a current order the method returns before doing anything, since the presenter
        // needs the order's print service.
        val printicularOrder = PrinticularApplication.getPrinticularOrder() ?: return

        setTitle(
            titleTextView.context.getString(
                R.string.product_selection_title,
                productCategory.displayName
            )
        )

        selectedProductId = selectedProduct?.id

        // showHandle forces the handle to show; otherwise it is hidden only for short lists, so 2
        // products give GONE and 3 give VISIBLE.
        when {
            showHandle -> {
                handle.visibility = View.VISIBLE
            }
            products.size < 3 -> {
                handle.visibility = View.GONE
            }
            else -> {
                handle.visibility = View.VISIBLE
            }
        }

        // The title is only ever made visible here, so passing false keeps whatever visibility it
        // already had.
        if (showTitle) {
            titleTextView.visibility = View.VISIBLE
        }

        // Because of this check, later init calls keep the first presenter, with its products list
        // and selected id.
        if (productRecyclerView.adapter == null) {
            listPresenter = ProductListPresenter(
                selectedProductId,
                GeneralUtils.getCurrentCountry(binding.root.context),
                printicularOrder.printService,
                products,
                object : DesignActionListeners.ProductActionListener {
                    override fun onProductSelected(
                        product: IProduct,
                        previousProduct: IProduct
                    ) {
                        // Both the old and new rows are redrawn so the selection marker moves, and
                        // only then does the outer listener hear of the change.
                        val selectedProductIndex = products.indexOf(product)
                        val previousProductIndex = products.indexOf(previousProduct)
                        productRecyclerView.adapter?.notifyItemChanged(previousProductIndex)
                        productRecyclerView.adapter?.notifyItemChanged(selectedProductIndex)
                        productActionListener.onProductSelected(product, previousProduct)
                        productRecyclerView.smoothScrollToPosition(selectedProductIndex)
                    }
                }
            )
            productRecyclerView.adapter =
                SelectProductAdapter(
                    listPresenter
                )
        }
    }

    override fun onCollapse() {
        // The collapsed sheet shows a linear list, and notifyDataSetChanged rebinds every row so
        // each picks up the new layout.
        listPresenter.setIsGrid(false)
        productRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onExpand() {
        listPresenter.setIsGrid(true)
        productRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onHalfExpand() {
        // The adapter is rebound only when grid mode is on, which avoids a full refresh when the
        // list is already linear.
        if (listPresenter.isGrid()) {
            listPresenter.setIsGrid(false)
            productRecyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
