/*
 * Binds one order item's card in the creative controller screen, where three nested RecyclerViews
 * show the item's line items, the sizes that can still be added, and the product categories. Each
 * set-up method builds a presenter and an adapter for one list. The callbacks given to those
 * presenters reach back into this holder to update the sibling lists, so removing a line item puts
 * its product back into the size list and refreshes the categories. The cross-list updates go
 * through safe casts and null-safe adapter calls, so they do nothing until the matching adapter
 * has been set. Each section's visibility follows the item counts its presenter reports.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ItemCreativeControllerViewHolderBinding
import com.zenvatia.printicularandroid.databinding.LayoutSeparatorBinding
import com.zenvatia.printicularandroid.extensions.safeRemoveAt
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.AreaOfInterestDetector
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter.LineItemListPresenter
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter.ProductCategoryListPresenter
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter.SizeListPresenter
import com.zenvatia.printicularandroid.ui.VerticalItemDecoration
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings

class CreativeControllerOrderItemViewHolder(binding: ItemCreativeControllerViewHolderBinding) : RecyclerView.ViewHolder(binding.root), CreativeControllerContract.OrderItemViewHolder {
    private val sizeSepeartor: LayoutSeparatorBinding = binding.seperator1
    /**
     * These three lists are public, while the separators, titles and button stay private to the
     * holder.
     */
    val lineItemRecyclerView: RecyclerView
    private val addSizeTitleTextView: TextView
    val addSizeRecyclerView: RecyclerView
    private val productCategorySeperator: LayoutSeparatorBinding
    private val productCategoryTitle: TextView
    private val showMoreCategoriesButton: Button
    val productCategoryRecyclerView: RecyclerView


    init {

        lineItemRecyclerView = binding.recyclerViewLineItems
        addSizeTitleTextView = binding.textViewSizeTitle
        addSizeRecyclerView = binding.recyclerViewAddSize
        productCategorySeperator = binding.seperator2
        productCategoryTitle = binding.textViewProductCategoryTitle
        showMoreCategoriesButton = binding.buttonShowMore
        productCategoryRecyclerView = binding.recyclerViewProductCategories
    }

    override fun setUpLineItemAdapter(
        orderItem: OrderItem,
        resolutionCheckEnabled: Boolean,
        areaOfInterestDetector: AreaOfInterestDetector,
        autoCropEnabled: Boolean,
        onRemoveLineItemListener: (orderItem: OrderItem, lineItem: LineItem) -> Unit,
        onPreviewSelected: (orderItem: OrderItem, lineItem: LineItem) -> Unit,
        onCropSelected: (orderItem: OrderItem, lineItem: LineItem) -> Unit
    ) {

        // Removes the line item locally while more than one remains; otherwise defers to the listener
        val lineItemPresenter = { _: OrderItem, lineItem: LineItem ->
            if (orderItem.lineItems.size > 1) {
                // The index is read before removal, so notifyItemRemoved gets the row that
                // disappears. If safeRemoveAt returns false, no list is notified.
                var index = orderItem.lineItems.indexOf(lineItem)
                if (orderItem.lineItems.safeRemoveAt(index)) {
                    lineItemRecyclerView.adapter?.notifyItemRemoved(index)
                    // The removed line item's product goes back into the add-size list so it can
                    // be picked again. A line item with no product changes only the line-item
                    // list.
                    lineItem.product?.let { product ->
                        var newProductIndex = -1
                        (addSizeRecyclerView.adapter)?.let { adapter ->
                            val sizeListPresenter = (adapter as? CreativeControllerSizeAdapter)?.listPresenter
                            if (sizeListPresenter != null) {
                                // addProduct returns the insert position. If the adapter is not a
                                // CreativeControllerSizeAdapter, newProductIndex stays -1 and no
                                // insert is signalled.
                                newProductIndex = sizeListPresenter.addProduct(product)
                            }
                        }

                        if (newProductIndex >= 0) {
                            addSizeRecyclerView.adapter?.notifyItemInserted(newProductIndex)
                            addSizeRecyclerView.adapter?.itemCount
                            // Scrolling to the inserted position keeps the returned size visible
                            // even when it lands off screen.
                            addSizeRecyclerView.scrollToPosition(newProductIndex)
                        }

                        (productCategoryRecyclerView.adapter as? CreativeControllerProductCategoryAdapter)?.let {
                            // The category presenter's valid list is refreshed before the adapter
                            // recalculates its valid products. The later notifyDataSetChanged
                            // covers any change in the category count.
                            it.listPresenter?.updateValidCategoryList()
                        }

                        (productCategoryRecyclerView.adapter as? CreativeControllerProductCategoryAdapter)?.recalculateValidProducts()

                        productCategoryRecyclerView.adapter?.let {
                            it.notifyDataSetChanged()
                            it.itemCount

                        }
                    }
                }
            } else {
                // This is the last line item, so it is not removed here and the decision goes to
                // the caller's listener.
                onRemoveLineItemListener.invoke(orderItem, lineItem)
            }
        }
        // The presenter gets the local lambda instead of onRemoveLineItemListener, so every
        // removal passes the more-than-one check first.
        val presenter = LineItemListPresenter(
            orderItem,
            onPreviewSelected = onPreviewSelected,
            onCropSelected = onCropSelected,
            onRemoveLineItemListener = lineItemPresenter


        )
        val adapter = CreativeControllerLineItemAdapter(presenter)
        with(lineItemRecyclerView) {
            setAdapter(adapter)
            // View holders are rebound, so a decoration is added only when none exists. Without
            // this check, each rebind would stack another spacing decoration.
            if (itemDecorationCount == 0) {
                addItemDecoration(VerticalItemDecoration(itemView.context))
            }
        }

    }

    override fun setAddSizeAdapter(orderItem: OrderItem, products: List<IProduct>) {
        // The settings must supply the category id list, because the !! throws on null while the
        // adapter is being built.
        val presenter = SizeListPresenter(
            orderItem = orderItem,
            products = products,
            invalidCategoryIds = GeneralUtils.getPrintServiceSettings(itemView.context).getAvailableProductCategoryId()!!,
            onProductSelectedListener = { removedSizeIndex: Int ->
                addSizeRecyclerView.adapter?.notifyItemRemoved(removedSizeIndex)
                val newlyAddedLineItem = orderItem.lineItems.size - 1
                lineItemRecyclerView.adapter?.notifyItemInserted(newlyAddedLineItem)
            },
            sizeListener = { countChange: Int ->
                if (countChange > 0) {
                    // A positive count shows the separator, title and list together. Zero or less
                    // hides all three, so an item with nothing left to add shows no empty section.
                    sizeSepeartor.root.visibility = View.VISIBLE
                    addSizeTitleTextView.visibility = View.VISIBLE
                    addSizeRecyclerView.visibility = View.VISIBLE
                } else {
                    sizeSepeartor.root.visibility = View.GONE
                    addSizeTitleTextView.visibility = View.GONE
                    addSizeRecyclerView.visibility = View.GONE
                }
            }
        )
        val adapter = CreativeControllerSizeAdapter(presenter)
        // A new presenter and adapter replace any from an earlier bind, so the callbacks always
        // capture the current orderItem.
        addSizeRecyclerView.setAdapter(adapter)
    }

    override fun setProductCategoryAdapter(
        orderItem: OrderItem,
        orderItemPosition: Int,
        products: List<IProduct>,
        enableArtPrints: Boolean,
        enableHorizontalCategoryView: Boolean,
        onProductCategorySelected: (category: ICategory, orderItemPosition: Int) -> Unit
    ) {
        // Horizontal mode shows categories in one scrolling row. Otherwise they wrap into a
        // vertical grid with DEFAULT_SPAN_COUNT columns.
        if (enableHorizontalCategoryView) {
            productCategoryRecyclerView.layoutManager = LinearLayoutManager(productCategoryRecyclerView.context, RecyclerView.HORIZONTAL, false)
        } else {
            productCategoryRecyclerView.layoutManager = GridLayoutManager(productCategoryRecyclerView.context, DEFAULT_SPAN_COUNT, RecyclerView.VERTICAL, false)
        }

        // This is the number of categories shown before "show more" expands the list. It also sets
        // the start of the range inserted or removed when the list expands or collapses.
        val minimumDisplayedCategories =
            FirebaseSettings.getMinimumDisplayedCategories(itemView.context).toInt()

        productCategoryRecyclerView.visibility = View.VISIBLE
        productCategoryTitle.visibility = View.VISIBLE
        val presenter = ProductCategoryListPresenter(
            enableHorizontalCategoryView,
            minimumDisplayedCategories,
            false,
            orderItem,
            orderItemPosition,
            products,
            onProductCategorySelected = { category: ICategory, orderItemPosition: Int ->
                onProductCategorySelected.invoke(category, orderItemPosition)
            },
            itemSizeListener = { countChange: Int ->
                if (countChange > 0) {
                    productCategoryRecyclerView.visibility = View.VISIBLE
                    productCategoryTitle.visibility = View.VISIBLE
                    productCategorySeperator.root.visibility = View.VISIBLE
                    // The button appears only when there are more categories than the minimum. For
                    // example, with a minimum of 6, a count of 4 or 6 hides the button and a count
                    // of 9 shows it.
                    if (minimumDisplayedCategories >= countChange) {
                        showMoreCategoriesButton.visibility = View.GONE
                    } else {
                        showMoreCategoriesButton.visibility = View.VISIBLE
                    }
                } else {
                    productCategoryRecyclerView.visibility = View.GONE
                    productCategoryTitle.visibility = View.GONE
                    productCategorySeperator.root.visibility = View.GONE
                }

            },
            GeneralUtils.getPrintServiceSettings(itemView.context).getAvailableProductCategoryId()!!,
            enableArtPrints
        )

        // The state is toggled first and then read, so the branch matches the new state. For
        // example, with a minimum of 6 and 10 valid categories, expanding inserts 4 rows at
        // position 6 and collapsing removes those same 4. The count passed must be the full valid
        // count in both states.
        showMoreCategoriesButton.setOnClickListener {
            presenter.toggleShowMore()
            if (presenter.isShowingMore()) {
                showMoreCategoriesButton.text = itemView.context.getString(R.string.see_less)
                productCategoryRecyclerView.adapter?.notifyItemRangeInserted(
                    minimumDisplayedCategories,
                    presenter.getValidCategoryItemCount() - minimumDisplayedCategories
                )
            } else {
                showMoreCategoriesButton.text = itemView.context.getString(R.string.show_more)
                productCategoryRecyclerView.adapter?.notifyItemRangeRemoved(
                    minimumDisplayedCategories,
                    presenter.getValidCategoryItemCount() - minimumDisplayedCategories
                )
            }
        }

        val adapter =
            CreativeControllerProductCategoryAdapter(presenter)
        // The layout manager and the click listener are set before the adapter, so the list gets
        // its first layout with the chosen arrangement.
        productCategoryRecyclerView.adapter = adapter
    }

    /**
     * The new line item is taken to be the last in the list. Categories are then recalculated and
     * fully rebound, because adding a product can change which categories are valid.
     */
    override fun notifyLineItemAdded(orderItem: OrderItem) {
        val newlyAddedLineItem = orderItem.lineItems.size - 1
        lineItemRecyclerView.adapter?.notifyItemInserted(newlyAddedLineItem)

        (productCategoryRecyclerView.adapter as? CreativeControllerProductCategoryAdapter)?.recalculateValidProducts()

        (productCategoryRecyclerView.adapter)?.let { adapter ->
            adapter.notifyDataSetChanged()
        }
    }

    override fun notifyLineItemChanged(orderItem: OrderItem, lineItem: LineItem) {
        // indexOf returns -1 when the line item is not in the order item's list, and that value is
        // passed on unchanged.
        val editedLineItem = orderItem.lineItems.indexOf(lineItem)
        lineItemRecyclerView.adapter?.notifyItemChanged(editedLineItem)
    }


    companion object {
        /**
         * Sets the column count of the vertical category grid.
         */
        private const val DEFAULT_SPAN_COUNT = 3
    }
}
