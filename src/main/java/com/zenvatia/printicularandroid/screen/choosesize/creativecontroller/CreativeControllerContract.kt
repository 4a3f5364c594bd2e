package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller

import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.AreaOfInterestDetector
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings

/**
 * Groups the view and presenter interfaces of the creative controller screen. Each presenter binds
 * a view holder by adapter position, so positions passed to bindView must stay below that
 * presenter's getItemCount.
 */
interface CreativeControllerContract {
    /**
     * Abstraction of the view of ProductCategory
     */
    interface ProductCategoryView {
        /**
         * Path to image we want to load
         *
         * @param url image to load
         */
        fun setImage(url: String)

        /**
         * Set category name
         *
         * @param categoryName
         */
        fun setCategoryName(categoryName: String)

        /**
         * Set a on item click listener
         * @param action the action that will be performed
         */
        fun setOnItemClickListener(action: () -> Unit)
    }

    /**
     * Abstraction of the view of size
     */
    interface SizeView {
        /**
         * Size that is displayed as the button label and as the button content description.
         */
        fun setName(product: IProduct)

        /**
         * Size onClickListener.
         */
        fun setOnClickListener(action: () -> Unit)
    }

    /**
     * Abstraction of the view of LineItem
     */
    interface LineItemViewHolder {
        /**
         * Name of the product type associated to the current LineItem.
         *
         * @param productName the name of the product type.
         */
        fun setProductName(productName: String)

        /**
         * Price of the product.
         *
         * @param price    the price of the product.
         * @param currencyCode currency code to use for showing price value.
         */
        fun setProductPrice(price: Double, currencyCode: String)

        /**
         * Disable price display.
         */
        fun disableProductPrice()

        /**
         * The quantity of product
         *
         * @param quantity    the quantity of the product.
         */
        fun setProductQuantity(quantity: Int)

        /**
         * Sets the onIncrementClickListener
         */
        fun setOnIncrementClickListener(onIncrementClickListener: () -> Unit)

        /**
         * Sets the onDecrementClickListener
         */
        fun setOnDecrementClickListener(onDecrementClickListener: () -> Unit)

        /**
         * Set up the thumbnail view
         */
        fun setUpThumbnailView(thumbnailViewSettings: ThumbnailViewSettings, orderItem: OrderItem, product: IProduct)
    }

    /**
     * Abstraction of the view of OrderItem
     */
    interface OrderItemViewHolder {
        /**
         * Sets the up adapter for product line items
         *
         * @param orderItem                        the OrderItem to be displayed
         * @param isResolutionCheckEnabled         if the resolution check is enabled
         * @param areaOfInterestDetector           area of interest detector
         * @param isImageCroppedAutomaticallyWanted if the automatic image crop is wanted
         * @param onRemoveLineItemListener         invoked on remove line item clicked
         * @param onPreviewSelected                invoked on preview selected
         * @param onCropSelected                   invoked on crop selected
         */
        fun setUpLineItemAdapter(
            orderItem: OrderItem,
            isResolutionCheckEnabled: Boolean,
            areaOfInterestDetector: AreaOfInterestDetector,
            isImageCroppedAutomaticallyWanted: Boolean,
            onRemoveLineItemListener: (OrderItem, LineItem) -> Unit,
            onPreviewSelected: (OrderItem, LineItem) -> Unit,
            onCropSelected: (OrderItem, LineItem) -> Unit
        )

        /**
         * Sets the product category adapter
         *
         * @param orderItem the OrderItem to be displayed
         * @param itemIndex the index of order item which view holder is currently displaying.
         * @param categories the list of available products for the ordered photo
         * @param areArtPrintsEnabled if art prints are enabled
         * @param enableHorizontalCategoryView if the categories are shown in a horizontal view
         * @param onProductCategorySelected the listener to be invoked on product category selected
         */
        fun setProductCategoryAdapter(
            orderItem: OrderItem,
            itemIndex: Int,
            categories: List<IProduct>,
            areArtPrintsEnabled: Boolean,
            enableHorizontalCategoryView: Boolean,
            onProductCategorySelected: (ICategory, Int) -> Unit
        )

        /**
         * Sets the adapter for add size
         *
         * @param orderItem the OrderItem to be displayed
         * @param products  the product list
         */
        fun setAddSizeAdapter(orderItem: OrderItem, products: List<IProduct>)

        /**
         * Notifies that the product line item has been added
         */
        fun notifyLineItemAdded(orderItem: OrderItem)

        /**
         * Notifies that the product line item has changed
         *
         * @param lineItem the line item which contents need to be redisplayed
         */
        fun notifyLineItemChanged(orderItem: OrderItem, lineItem: LineItem)
    }

    /**
     * Abstraction of the OrderItem presenter
     */
    interface OrderItemListPresenter {
        /**
         * Binds the view to the presenter
         *
         * @param view the view which will display this
         * @param position the position of the view.
         */
        fun bindView(view: OrderItemViewHolder, position: Int)

        /**
         * Number of order items shown; bindView positions run from zero to this count minus one.
         */
        fun getItemCount(): Int
    }

    /**
     * Abstraction of the LineItem presenter
     */
    interface LineItemListPresenter {
        /**
         * Binds the view to the presenter
         *
         * @param view the view which will display this
         * @param position the position of the view.
         */
        fun bindView(view: LineItemViewHolder, position: Int)

        /**
         * Returns the count of the line items.
         */
        fun getItemCount(): Int

        /**
         * On increment click
         *
         * @param view the LineItemViewHolder that presents the increment
         * @param lineItem the LineItem
         */
        fun onIncrementQuantityClicked(view: LineItemViewHolder, lineItem: LineItem)

        /**
         * On decrement click
         *
         * @param view the LineItemViewHolder that presents the decrement
         * @param lineItem the LineItem
         */
        fun onDecrementQuantityClicked(view: LineItemViewHolder, lineItem: LineItem)
    }

    /**
     * Abstraction of the ProductCategory presenter
     */
    interface ProductCategoryListPresenter {
        /**
         * Returns the count of the category items.
         */
        fun getItemCount(): Int

        /**
         * Updates the list of available categories to contain only the categories which
         * have at least one valid item currently displayed.
         */
        fun updateValidCategoryList()

        /**
         * Returns the count of valid items.
         */
        fun getValidCategoryItemCount(): Int

        /**
         * Returns true if the adapter currently shows more items than it's default
         * count.
         */
        fun isShowingMore(): Boolean

        /**
         * Toggles if adapter should show the default count of items or more.
         */
        fun toggleShowMore()

        /**
         * Returns the view type.
         */
        fun getViewType(): Int

        /**
         * Binds the view to the presenter
         *
         * @param view the view which will display this
         * @param position the position of the view.
         */
        fun bindView(view: ProductCategoryView, position: Int)
    }

    /**
     * Abstraction of the size presenter
     */
    interface SizeListPresenter {
        /**
         * Binds the view to the presenter
         *
         * @param view the view which will display this
         * @param position the position of the view.
         */
        fun bindView(view: SizeView, position: Int)

        /**
         * Number of sizes shown; bindView positions must stay below it.
         */
        fun getItemCount(): Int
        /**
         * Adds the product to the size list and returns an Int result for it.
         */
        fun addProduct(product: IProduct) : Int
    }

}
