package com.zenvatia.printicularandroid.screen.productcategoryselection

import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImage
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.CreativeControllerFragmentCallbacks
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings

import java.io.File

/**
 * Groups the contracts for the product category screen. Presenter holds the state and calls View
 * only between subscribe and unsubscribe. In the shown Presenter, View calls are skipped rather
 * than queued while no view is subscribed. ListPresenter feeds the product list, and
 * bindProductView expects positions from 0 up to itemCount - 1. ProductView is one row of that
 * list. When no line item is being edited, the presenter builds a fresh one on addToCart, and
 * generatePreviewPhoto ends the screen with finishView, passing isAdded as true.
 */
interface ProductCategorySelectionContract {
    /**
     * A [ProductCategorySelectionContract] specific presenter interface to be implemented to display
     * a list of products that correspond to one product category.
     */
    interface ListPresenter {
        /**
         * Get the number of elements in the list.
         */
        val itemCount: Int

        /**
         * Bind the passed view to a product in the list based on the specified position.
         */
        fun bindProductView(holder: ProductView, position: Int)
    }

    /**
     * A [ProductCategorySelectionContract] specific presenter interface to be implemented in order to provide the views
     * with the necessary data and to manage the state required for updating the views
     * of the [ProductCategorySelectionContract] view.
     */
    interface Presenter {
        /**
         * The list of products which are available under the selected product category.
         */
        val products: List<IProduct>

        /**
         * Subscribe to the [ProductCategorySelectionContract.View]-events.
         *
         * @param view Specific implementation of the [ProductCategorySelectionContract.View]
         */
        fun subscribe(view: View)

        /**
         * Unsubscribe from the [ProductCategorySelectionContract.View]-events.
         */
        fun unsubscribe()

        /**
         * Update the necessary View components.
         */
        fun updateView()

        /**
         * Add the current item and selected product to the cart
         */
        fun addToCart()

        /**
         * Maintain a reference to the product selected
         */
        fun setSelectedProduct(product: IProduct)

        /**
         * Method responsible for incrementing the quantity of photos chosen for
         * the product selected.
         */
        fun incrementQuantity()

        /**
         * Method responsible for decrementing the quantity of photos chosen for
         * the product selected, never going below one.
         */
        fun decrementQuantity()

        /**
         * Generate an SVG string from the crop matrix and assign it, together with the matrix,
         * to the [LineItem], so that the image crop and rotation can be recreated.
         */
        fun assignSvgToLineItem(
            lineItem: LineItem,
            matrix: FloatArray,
            drawableWidth: Int,
            drawableHeight: Int,
            viewWidth: Int,
            viewHeight: Int
        )

        /**
         * Create a new photo from the preview file and set it as the cropped thumbnail
         * of the [LineItem] for the selected [IProduct].
         */
        fun generatePreviewPhoto(preview: File, previewWidth: Int, previewHeight: Int)

        /**
         * Get wrap dimension for image.
         */
        fun getWrap(imageViewWidth: Int, imageViewHeight: Int): Int
    }

    /**
     * A [ProductCategorySelectionContract] specific interface which is to be used to trigger actions based on user interactions.
     */
    interface View {
        /**
         * Show the element for selecting a different print product size.
         */
        fun showProductSelector()

        /**
         * Hide the element for selecting a different print product size.
         */
        fun hideProductSelector()

        /**
         * Show the quantity related product options. EG: quantity field allowing input.
         */
        fun showQuantityControls()

        /**
         * Hide the quantity related product options. EG: quantity field allowing input.
         */
        fun hideQuantityControls()

        /**
         * Show the crop information.
         */
        fun showCropInformation()

        /**
         * Hide the cropping controls.
         */
        fun hideCroppingControls()

        /**
         * Show the cropping controls.
         */
        fun showCroppingControls()

        /**
         * Set up the necessary states of the views.
         */
        fun setUpProductSelector()

        /**
         * Request the view to display the correct information/product that corresponds to the product category selected.
         */
        fun showProductCategoryInformation(productCategory: ICategory)

        /**
         * Set up the thumbnail preview view.
         */
        fun setUpThumbnailView(thumbnailViewSettings: ThumbnailViewSettings,
                               orderItem: OrderItem, product: IProduct)

        /**
         * Set the callbacks [CreativeControllerFragmentCallbacks] for the [ProductCategorySelectionContract.View].
         */
        fun setCallbacks(callbacksCreativeController: CreativeControllerFragmentCallbacks)

        /**
         * Save the thumbnail for the specific [LineItem].
         */
        fun saveThumbnail(lineItem: LineItem)

        /**
         * Finish the [ProductCategorySelectionContract.View].
         */
        fun finishView(orderItem: OrderItem, product: IProduct, isAdded: Boolean)

        /**
         * Update UI for a new [IProduct] having been assigned as the new selected [IProduct].
         */
        fun onProductChange(product: IProduct)

        /**
         * Update the quantity text display to reflect the given quantity.
         */
        fun updateQuantityTextView(quantity: Int)
    }

    /**
     * A [ProductCategorySelectionContract.ListPresenter] related view to represent a product.
     */
    interface ProductView {
        /**
         * Set the product name.
         */
        fun setProductName(name: String)

        /**
         * Set the product price and currency symbol to display.
         */
        fun setProductPrice(price: Double, currencySymbol: String)

        /**
         * Hide price display.
         */
        fun hidePrice()

        /**
         * Show price display.
         */
        fun showPrice()

        /**
         * Set the [IProductImage] to display for the [ProductView].
         */
        fun setProductImage(productImage: IProductImage?)

        /**
         * Mark the product as selected or not.
         */
        fun setSelected(selected: Boolean)

        /**
         * Set the on click listener for when the [ProductView] is clicked.
         */
        fun setOnClickListener(onClick: () -> Unit)
    }
}
