/*
 * Declares the contract between the product design selection screen's presenters and views: a
 * screen-level Presenter and View pair, plus item and list-presenter pairs for the design list and
 * the product list. The screen presenter drives its View through setUp, show and hide calls. It is
 * attached with subscribe and detached with unsubscribe. The list presenters fill one item holder
 * at a time by position. Design loading runs through the suspend functions getDesigns and
 * getDesignsPaged. Templates are passed as nullable throughout, so callers must handle a missing
 * design.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.CreativeControllerFragmentCallbacks
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ViewSize
import java.io.File

/**
 * Only groups the nested interfaces and declares no members of its own.
 */
interface ProductDesignSelectionContract {

    /**
     * Interface representing the Presenter behavior of the product design selection screen
     */
    interface Presenter {
        /**
         * unsubscribe takes no argument, so an implementation must keep the View given here itself
         * if it needs to release it later.
         */
        fun subscribe(view: View)
        fun unsubscribe()
        /**
         * Suspends, so it can only be called from a coroutine; hasLoadedDesigns lets callers check
         * the loading state without suspending.
         */
        suspend fun getDesigns()
        fun hasLoadedDesigns(): Boolean
        fun isDesignerPrint(): Boolean
        fun createViews()
        fun updateViews()
        fun incrementQuantity()
        fun decrementQuantity()
        fun setSelectedProduct(product: IProduct)
        fun setSelectedDesign(productTemplate: ProductTemplate?)
        fun getSelectedProduct(): IProduct?
        fun getSelectedDesign(): ProductTemplate?
        fun getProducts(): List<IProduct>
        fun addToCart()
        fun generatePreviewPhoto(file: File, bitmapWidth: Int, bitmapHeight: Int)
        /**
         * Takes the image transform as a raw FloatArray plus both the drawable's and the view's
         * pixel sizes, so an implementation can map between those two coordinate spaces.
         */
        fun assignSvgToLineItem(lineItem: LineItem, matrix: FloatArray, drawableWidth: Int, drawableHeight: Int, viewWidth: Int, viewHeight: Int)
        fun getCategoryId(): Int
        /**
         * Either argument may be null, and so may the result, so callers must handle a product and
         * template pair with no variant.
         */
        fun getVariantFromProductAndTemplate(productTemplate: ProductTemplate?, product: IProduct?): ProductTemplateVariant?
    }

    /**
     * Interface representing the View behavior of the product design selection screen
     */
    interface View {
        fun setTitle(title: String)
        fun getThumbnailViewSize(): ViewSize
        fun onProductChange(product: IProduct)
        fun onDesignChange(productTemplate: ProductTemplate?, product: IProduct?)
        fun updateDesignView(product: IProduct)
        fun saveThumbnail(lineItem: LineItem)
        fun setCallbacks(callbacksCreativeController: CreativeControllerFragmentCallbacks)
        fun setUpDesignSelector(photo: Photo, isDesignerPrint: Boolean, templates: List<ProductTemplate>, product: IProduct)
        fun setUpLoadingDesignSelector()
        fun setUpProductSelector()
        fun setUpThumbnailView(thumbnailViewSettings: ThumbnailViewSettings, orderItem: OrderItem, product: IProduct)
        fun showCroppingControls()
        fun showDesignRecyclerView()
        fun showDesignTitle()
        fun showNoDesignsView()
        fun showProductSelector()
        fun showQuantityControls()
        fun showRetryDesignView()
        fun hideCroppingControls()
        fun hideDesignRecyclerView()
        fun hideDesignTitle()
        fun hideNoDesignsView()
        fun hideProductSelector()
        fun hideQuantityControls()
        fun hideRetryDesignView()
        fun updateQuantityTextView(quantity: Int)
        fun setPagingListener()
        fun finishView(orderItem: OrderItem, product: IProduct, isAdded: Boolean)
        fun setProductAdapterTitle(categoryName: String)
        fun cancel()
    }

    /**
     * Contract for one design cell: the loading setters put it in a placeholder state, while
     * setViewSize and setThumbnail fill it from a template that may be null.
     */
    interface DesignView {
        fun setLoadingThumbnail()
        fun setLoadingViewSize()
        fun setViewSize(template: ProductTemplate?, product: IProduct?, isVertical: Boolean)
        fun setThumbnail(template: ProductTemplate?, photo: Photo?)
        fun setOnClickListener(onClick: () -> Unit)
        fun setSelected(isSelectedDesign: Boolean)
    }

    interface DesignListPresenter {
        /**
         * The loading flag is given to both this and getItemCount so the item count and the bound
         * content can agree while designs are still loading.
         */
        fun bindDesignView(holder: DesignView, position: Int, loading: Boolean)
        fun getItemCount(isLoading: Boolean): Int
        /**
         * Returns nullable entries, the same element type that setValidTemplates stores and
         * getCurrentValidTemplates returns.
         */
        fun getValidTemplates(isDesignerPrint: Boolean, templates: List<ProductTemplate>): List<ProductTemplate?>

        fun canPage(): Boolean
        fun setValidTemplates(templates: List<ProductTemplate?>)
        fun getCurrentValidTemplates(): List<ProductTemplate?>
        /**
         * Takes the currently selected design alongside the new product and reports a Boolean
         * outcome.
         */
        fun setSelectedProduct(product: IProduct, selectedDesign: ProductTemplate?): Boolean
        fun getSelectedDesign(): ProductTemplate?
        suspend fun getDesignsPaged()
    }

    /**
     * Contract for one product cell: the price is a Double with a separate currency symbol, and
     * showProductPrice and hideProductPrice toggle its visibility apart from setting it.
     */
    interface ProductView {
        fun setProductName(name: String)
        fun setProductPrice(price: Double, currencySymbol: String)
        fun showProductPrice()
        fun hideProductPrice()
        fun setOnClickListener(onClick: () -> Unit)
        fun setSelected(selected: Boolean)
    }

    interface ProductListPresenter {
        fun bindProductView(holder: ProductView, position: Int)
        fun getItemCount(): Int
    }
}
