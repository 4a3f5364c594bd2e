/*
 * Binds one thumbnail per template page configuration into list rows, using the adapter position
 * as the index into the configuration list. Each bind builds view settings for the page and marks
 * the row selected when its position equals selectedIndex. A click sets selectedIndex, which
 * starts at 0, and then reports the old and new index to selectionListener so the caller can
 * refresh both rows.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.TemplatePageConfiguration
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.util.ImageSizeCalculator

class ThumbnailPageListPresenter(
    private val orderItem: OrderItem,
    private val product: IProduct,
    private val templatePageConfigurations: List<TemplatePageConfiguration>,
    override var selectionListener: (previousIndex: Int, currentIndex: Int) -> Unit
) : EditTemplatesContract.ThumbnailPageListPresenter {


    override var selectedIndex: Int = 0

    override fun bindView(holder: EditTemplatesContract.ThumbnailPageViewHolder, position: Int) {
        // Negative positions bind nothing and leave the holder as it was.
        if (position < 0) {
            return
        }
        val pageConfiguration = templatePageConfigurations[position]
        holder.bindView(getThumbnailViewSettings(pageConfiguration, position))
        holder.setSelected(position == selectedIndex)
        holder.setOnClickListener {
            // Captured before the overwrite, because the old value is lost once selectedIndex is
            // set.
            val previousIndex = selectedIndex
            selectedIndex = it
            selectionListener(previousIndex, selectedIndex)
        }
        // The fallback name is 1-based, so position 0 is labelled "Page 1".
        holder.setName(pageConfiguration.page?.name ?: "Page ${position + 1}")
    }

    override fun getItemCount(): Int {
        return templatePageConfigurations.size
    }

    private fun getThumbnailViewSettings(
        pageConfiguration: TemplatePageConfiguration,
        currentIndex: Int
    ): ThumbnailViewSettings {
        val thumbnailViewSettings = ThumbnailViewSettings.Builder(
            orderItem = orderItem,
            product = product
        )

        // hasFrame() is nullable, so both false and null count as unframed and get a shadow.
        if (product.hasFrame() != true) {
            thumbnailViewSettings.enableShadow()
        }
        if (pageConfiguration.selectedTemplate != null) {
            thumbnailViewSettings.enableProductTemplate(
                pageConfiguration.selectedTemplate,
                false,
                null,
                pageConfiguration.regionConfigurations
            )
        } else {
            // Without a template, the thumbnail size follows the orientation of the order item's
            // photo for this product.
            val isPortrait = ImageSizeCalculator().isPortrait(orderItem.getPhoto(product))
            thumbnailViewSettings.setViewSize(isPortrait, pageConfiguration.regionConfigurations)
        }

        thumbnailViewSettings.enableSelectionDetection()

        return thumbnailViewSettings.build()
    }
}
