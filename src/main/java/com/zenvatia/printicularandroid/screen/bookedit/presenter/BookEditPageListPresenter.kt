/*
 * Binds the book page rows of the edit list and reorders pages inside the shared line item. Row 0
 * is an info page, so page rows read pageConfigurations at position minus one, and itemCount adds
 * one for it. Each page gets a ThumbnailViewSettings built from its frame, template and selection
 * options, which is passed to the holder along with its photo.
 */
package com.zenvatia.printicularandroid.screen.bookedit.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.bookedit.PhotoBookEditContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import com.zenvatia.printicularandroid.util.ProductUtils
import java.util.Collections

class BookEditPageListPresenter(
    private val orderItem: OrderItem,
    private val lineItem: LineItem,
    private var product: IProduct,
) : PhotoBookEditContract.PageListPresenter {

    private var isInEditMode = false

    override fun bindPageListView(holder: PhotoBookEditContract.PageListViewHolder, position: Int) {
        // -1 because the first item is the info page
        val pageConfiguration = lineItem.pageConfigurations.getOrNull(position - 1) ?: return
        val photo = pageConfiguration.photo
        holder.updatePageNumber(position)
        val thumbnailViewSettingBuilder = ThumbnailViewSettings.Builder(orderItem, product)
            .enableCropping(false, false).showMargins(false)

        // A false or null hasFrame() gets a shadow; framed products get a frame matched to the
        // photo, if there is one.
        if (product.hasFrame() != true) {
            thumbnailViewSettingBuilder.enableShadow()
        } else {
            if (photo != null) {
                val productImage = ProductUtils.getSuitableFrame(photo, product)
                val productImageFrame = productImage?.productImageFrame
                if (productImage != null && productImageFrame != null) {
                    thumbnailViewSettingBuilder.setFrameResource(
                        productImage.url ?: "",
                        productImageFrame
                    )
                }
            }
        }
        // Holders are recycled, so a selection left over from an earlier page is cleared first.
        holder.clearSelectedRegion()
        val productTemplate = pageConfiguration.selectedTemplate
        if (productTemplate != null) {
            thumbnailViewSettingBuilder.enableProductTemplate(
                productTemplate,
                isInEditMode,
                pageConfiguration.selectedRegion,
                pageConfiguration.regionConfigurations
            )
        } else {
            // Pages without a template are sized by whether the order item's photo is portrait.
            thumbnailViewSettingBuilder.setViewSize(
                ImageSizeCalculator().isPortrait(orderItem.getPhoto(product)),
                pageConfiguration.regionConfigurations
            )
        }
        thumbnailViewSettingBuilder.enableSelectionDetection()
        holder.updateThumbnailView(
            thumbnailViewSettingBuilder.build(),
            orderItem, product, photo
        )
    }

    override val itemCount: Int
        get() = lineItem.pageConfigurations.size + 1

    /**
     * Moves the page at from to to and shifts the pages between them by one. Photos are swapped in
     * step so both lists keep the same order. For example, [A,B,C,D] moved from 3 to 1: swap(3,1)
     * gives [A,D,C,B], then swap(3,2) gives [A,D,B,C].
     */
    override fun insert(from: Int, to: Int) {
        if (from > to) {
            for (i in to until from) {
                Collections.swap(lineItem.pageConfigurations, from, i)
                Collections.swap(lineItem.photos, from, i)
            }
        } else {
            for (i in to downTo from + 1) {
                Collections.swap(lineItem.pageConfigurations, from, i)
                Collections.swap(lineItem.photos, from, i)
            }
        }
    }

    override fun bindInfoPageView(holder: PhotoBookEditContract.InfoPageViewHolder, position: Int) {}
}
