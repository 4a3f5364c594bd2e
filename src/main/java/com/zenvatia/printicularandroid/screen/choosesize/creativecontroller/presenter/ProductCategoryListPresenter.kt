/*
 * Supplies the product categories for one order item to a list or grid. It trims the list to a
 * minimum count unless "show more" is on. Valid categories are computed once from the order item,
 * the products and the category ids, then cached. They are only recomputed when
 * updateValidCategoryList is called. The cached list drives binding and the total size, while
 * showMore controls only how many entries are exposed.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.extensions.getAvailableProductCategories
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.model.ViewType

class ProductCategoryListPresenter(
        private val useHorizontalView: Boolean,
        private val minimumDisplayedCategories: Int = DEFAULT_MINIMUM_DISPLAYED_CATEGORIES,
        private var showMore: Boolean,
        private val orderItem: OrderItem,
        private val orderItemPosition: Int,
        private val products: List<IProduct>,
        private val onProductCategorySelected: (ICategory, Int) -> Unit,
        private val itemSizeListener: (Int) -> Unit,
        private val categoryIds: List<Int>,
        private val useArtPrints: Boolean
) : CreativeControllerContract.ProductCategoryListPresenter {

    /**
     * The horizontal flag picks LIST_ITEM over GRID_ITEM, and the enum ordinal is returned as the
     * adapter view type.
     */
    override fun getViewType() = if (useHorizontalView) ViewType.LIST_ITEM.ordinal else ViewType.GRID_ITEM.ordinal

    /**
     * This is computed at construction from constructor properties, so it reflects the order
     * item's state at that moment until updateValidCategoryList runs again.
     */
    private var validProductCategories = calculateValidProductCategories(orderItem, products, useArtPrints)

    override fun bindView(holder: CreativeControllerContract.ProductCategoryView, position: Int) {
        val category = this.validProductCategories[position]
        // A null display name is shown as an empty label.
        holder.setCategoryName(category.displayName ?: "")
        // The first image marked as a thumbnail is shown
        val categoryImage = category.categoryImages?.firstOrNull {
            it.productImageMetaData?.mobileMetaData?.isThumbnail == true
        }
        // A category with no thumbnail-flagged image leaves the holder's image untouched, and a
        // thumbnail without a URL is set as an empty string.
        categoryImage?.let { holder.setImage(it.url ?: "") }
        // The listener receives the owning order item's position, not the category's position in
        // this list.
        holder.setOnItemClickListener { onProductCategorySelected.invoke(category, orderItemPosition) }
    }

    override fun getValidCategoryItemCount() = validProductCategories.size

    override fun getItemCount(): Int {
        // With 10 valid categories and the default minimum of 6, this returns 6 while collapsed
        // and 10 when showing more. With 4 valid categories it returns 4 either way.
        val displayedProducts = if (showMore) {
            validProductCategories.size
        } else {
            Math.min(validProductCategories.size, minimumDisplayedCategories)
        }
        // Every count query also reports the full valid size, not the displayed count, so a
        // listener can decide whether a "show more" control is needed.
        itemSizeListener.invoke(validProductCategories.size)
        return displayedProducts
    }

    override fun updateValidCategoryList() {
        validProductCategories = calculateValidProductCategories(orderItem, products, useArtPrints)
    }

    private fun calculateValidProductCategories(orderItem: OrderItem, products: List<IProduct>, enableArtPrints: Boolean): List<ICategory> {
        return orderItem.getAvailableProductCategories(products, categoryIds, enableArtPrints)
    }

    override fun toggleShowMore() {
        // Only the flag flips, and the new count takes effect the next time getItemCount is
        // called.
        showMore = !showMore
    }

    override fun isShowingMore() = showMore

    companion object {

        private const val DEFAULT_MINIMUM_DISPLAYED_CATEGORIES = 6
    }
}
