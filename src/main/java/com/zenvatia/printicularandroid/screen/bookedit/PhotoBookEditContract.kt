/*
 * Declares the contract between the book editing screen and its presenter. The presenter owns the
 * order, the optional line item and the selected product, and pushes results to the View through
 * the methods below. The View reports user actions and finished disk writes back to the presenter.
 * The page-list interfaces let a list adapter ask a separate presenter for its item count and have
 * it bind page and info rows by position.
 */
package com.zenvatia.printicularandroid.screen.bookedit

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.V2Client
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.core.BaseView
import com.zenvatia.printicularandroid.core.IBasePresenter
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings

interface PhotoBookEditContract {
    interface View : BaseView {
        fun initRecyclerView(order: OrderItem, lineItem: LineItem, product: IProduct)

        fun updatePage(pageNumber: Int)

        fun updateRecyclerView(order: OrderItem, lineItem: LineItem, product: IProduct)

        /**
         * The index is the photo's position in the line item's photos;
         * PhotoBookEditPresenter.registerSvgSavedToDisk uses the same index to attach the saved
         * file to that photo.
         */
        fun saveSvgToDisk(data: String, index: Int)

        fun showProductBottomSheet()
        fun hideProductBottomSheet()

        fun showEditImageBottomSheet(
            orderItem: OrderItem,
            product: IProduct,
            photo: Photo?,
            regionConfiguration: ImageRegionConfiguration
        )

        fun hideEditImageBottomSheet()

        fun goToPlaceOrderScreen()
    }

    interface Presenter : IBasePresenter<View> {
        val sdk: PrinticularSDK
        val v2Client: V2Client
        val orderItem: OrderItem
        /**
         * Nullable: in PhotoBookEditPresenter, every method that works on the line item does
         * nothing when it is null.
         */
        val lineItem: LineItem?
        var selectedProduct: IProduct

        fun initViews()

        fun changeProduct(product: IProduct)

        fun addToCart()

        fun assignSvgToLineItem(imageRegionConfiguration: ImageRegionConfiguration)

        fun updateViews()

        fun updateEditingMode(enabled: Boolean)

        fun clearSelectedRegions()

        fun onPageClicked(pageNumber: Int)

        fun registerSvgSavedToDisk(svg: String, fileLocation: String, index: Int)
    }

    interface PageListViewHolder {
        fun updatePageNumber(pageNumber: Int)

        fun updateThumbnailView(
            thumbnailViewSettings: ThumbnailViewSettings,
            photoPage: OrderItem,
            product: IProduct,
            photo: Photo?
        )

        fun clearSelectedRegion()
    }

    interface InfoPageViewHolder

    interface PageListPresenter {
        val itemCount: Int

        fun bindPageListView(view: PageListViewHolder, position: Int)

        fun bindInfoPageView(view: InfoPageViewHolder, position: Int)

        fun insert(from: Int, to: Int)
    }
}
