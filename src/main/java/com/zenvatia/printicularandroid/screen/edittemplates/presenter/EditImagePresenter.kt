/*
 * Keeps one image region of an order item in step with an edit view. A view attaches with
 * subscribe and detaches with unsubscribe. While a view is attached, updateView builds thumbnail
 * settings from the order item, the product and the region configuration and passes them to the
 * view. saveRegionConfiguration copies the view's current transform back into that same
 * configuration object. With no view attached, neither call reaches a view, so both only take
 * effect between subscribe and unsubscribe.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.util.ImageSizeCalculator

class EditImagePresenter(override val orderItem: OrderItem,
                         override val product: IProduct,
                         override val photo: Photo?,
                         override val imageRegionConfiguration: ImageRegionConfiguration,
                         override val whiteSpaceEnabled: Boolean) : EditTemplatesContract.EditImagePresenter {

    /**
     * Null while detached; every call to the view goes through a safe call, so nothing reaches it
     * after unsubscribe.
     */
    var view: EditTemplatesContract.EditImageRegionView? = null

    override fun subscribe(view: EditTemplatesContract.EditImageRegionView) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    override fun saveRegionConfiguration() {
        // If no view is attached or it reports no region information, nothing is written and
        // hasBeenEdited keeps its old value.
        this.view?.templateRegionInformation?.let { templateRect ->
            imageRegionConfiguration.apply {
                hasBeenEdited = true
                scaleX = templateRect.xScale
                scaleY = templateRect.yScale
                skewX = templateRect.xSkew
                skewY = templateRect.ySkew
                translationX = templateRect.xTranslation
                translationY = templateRect.yTranslation
                perspective0 = templateRect.perspective0
                perspective1 = templateRect.perspective1
                perspective2 = templateRect.perspective2
                viewWidth = templateRect.viewWidth
                viewHeight = templateRect.viewHeight
                imageWidth = templateRect.imageWidth
                imageHeight = templateRect.imageHeight
            }
        }
    }

    override fun updateView() {
        val builder = ThumbnailViewSettings.Builder(orderItem, product)
                .enableCropping(true, whiteSpaceEnabled)
                .enableShadow()

        // With a template variant, the product template lays out the thumbnail; without one, the
        // view size comes from the original photo's orientation and this single region.
        imageRegionConfiguration.templateVariant?.let {
            builder.enableProductTemplate(it, imageRegionConfiguration)
        } ?: builder.setViewSize(ImageSizeCalculator().isPortrait(orderItem.originalPhoto), listOf(imageRegionConfiguration))

        view?.updateThumbnailView(builder.build(), orderItem, product, photo)
    }
}
