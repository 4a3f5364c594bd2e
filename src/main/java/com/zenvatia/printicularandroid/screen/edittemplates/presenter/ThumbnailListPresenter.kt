/*
 * Binds one thumbnail per template page configuration. Each bind builds ThumbnailViewSettings from
 * the order item, the current product and that page's configuration: cropping off, a shadow unless
 * the product has a frame, and selection detection always on. The layout comes from the page's
 * template when one is selected, or otherwise from the photo's orientation. The setters change
 * state read on the next bind only, so rows show their effect after they are bound again.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.TemplatePageConfiguration
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.util.ImageSizeCalculator

class ThumbnailListPresenter(
        private var templatePageConfigurations: List<TemplatePageConfiguration>,
        private val orderItem: OrderItem,
        private var product: IProduct) : EditTemplatesContract.ThumbnailListPresenter {

    private var isInEditMode = false

    override fun bindView(holder: EditTemplatesContract.ThumbnailViewHolder, position: Int) {
        // A position past the end leaves the holder untouched.
        val templatePageConfiguration = templatePageConfigurations.getOrNull(position) ?: return

        val thumbnailViewSettingsBuilder = ThumbnailViewSettings.Builder(orderItem, product)
                .enableCropping(false, false)

        // hasFrame() may give null; null and false both add the shadow.
        if (product.hasFrame() != true) thumbnailViewSettingsBuilder.enableShadow()

        // Cleared on each bind so a reused holder does not keep another page's region highlight.
        holder.clearSelectedRegion()

        // Template pages pass edit mode, the selected region and all region configurations;
        // otherwise the size follows the product's photo orientation.
        templatePageConfiguration.selectedTemplate?.let {
            thumbnailViewSettingsBuilder.enableProductTemplate(
                    it,
                    isInEditMode,
                    templatePageConfiguration.selectedRegion,
                    templatePageConfiguration.regionConfigurations)
        } ?: thumbnailViewSettingsBuilder.setViewSize(ImageSizeCalculator().isPortrait(orderItem.getPhoto(product)), templatePageConfiguration.regionConfigurations)

        thumbnailViewSettingsBuilder.enableSelectionDetection()
        holder.updateThumbnailView(thumbnailViewSettingsBuilder.build(), orderItem, product)
    }

    override fun getItemCount(): Int {
        return templatePageConfigurations.size
    }

    // A single page gets its own view type
    override fun getViewType(): Int {
        // An empty list also gets type 1, like several pages.
        return if (getItemCount() == 1) 0 else 1
    }

    override fun setTemplatePageConfigurations(templatePageConfigurations: List<TemplatePageConfiguration>) {
        this.templatePageConfigurations = templatePageConfigurations
    }

    override fun setProduct(product: IProduct) {
        this.product = product
    }

    override fun setIsInEditMode(isInEditMode: Boolean) {
        this.isInEditMode = isInEditMode
    }
}
