/*
 * Presents one order item's line items in a list. Each row shows the product name and quantity,
 * wires increment and decrement buttons, and configures a thumbnail. Row positions map directly to
 * indices of the order item's line item list, so both the count and the binding read that list
 * live. Quantity changes mutate the line item in place and refresh only the quantity display.
 * Removing an item is delegated to the supplied listener.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter

import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.OnClickActionType
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import com.zenvatia.printicularandroid.util.ProductUtils
import com.zenvatia.printicularandroid.util.isCanvas

class LineItemListPresenter(
    private val orderItem: OrderItem,
    private val onPreviewSelected: (OrderItem, LineItem) -> Unit,
    private val onCropSelected: (OrderItem, LineItem) -> Unit,
    private val onRemoveLineItemListener: (OrderItem, LineItem) -> Unit
) : CreativeControllerContract.LineItemListPresenter {

    override fun bindView(holder: CreativeControllerContract.LineItemViewHolder, position: Int) {
        // Position must be a valid index into lineItems, whose size getItemCount reports.
        val lineItem = orderItem.lineItems[position]
        val product = lineItem.product
        val photo = orderItem.getPhoto(lineItem.product)
        val productImage = ProductUtils.getSuitableFrame(photo, product)

        holder.run {
            setProductName(product.shortDescription ?: "")
            setProductQuantity(lineItem.quantity)
            setOnIncrementClickListener { onIncrementQuantityClicked(holder, lineItem) }
            setOnDecrementClickListener { onDecrementQuantityClicked(holder, lineItem) }
        }

        val thumbnailViewSettingsBuilder = ThumbnailViewSettings.Builder(orderItem, product).apply {
            // Auto cropping is requested only while no cropped photo is ready for this line item.
            if (!lineItem.isCroppedPhotoReady) {
                enableAutoCropping()
            }
            // Set correct dimensions for the thumbnail
            if (product.hasFrame() == true && productImage != null && productImage.productImageFrame != null) {
                setFrameResource(productImage.url ?: "", productImage.productImageFrame)
            } else {
                // Without a usable frame, the thumbnail is sized from the photo's orientation and
                // the first page's region configurations, or an empty list when there are none.
                val imageSizeCalculator = ImageSizeCalculator()
                val portrait = imageSizeCalculator.isPortrait(photo)
                setViewSize(portrait, lineItem.pageConfigurations?.firstOrNull()?.regionConfigurations ?: listOf())
            }

            // A shadow is shown for canvas products, or for designer prints whose product has no
            // frame; a null from hasFrame counts as no frame.
            if (isCanvas(product) || (lineItem.designerPrintTemplateId != null && product.hasFrame() != true)) {
                enableShadow()
            }

            // Apply the product template for designer prints
            if (lineItem.designerPrintTemplateId != null && lineItem.productTemplate != null) {
                // The template is applied with isVertical fixed to false and no property values.
                val isVertical = false
                val propertyValues = null
                enableProductTemplate(
                    lineItem.productTemplate,
                    isVertical,
                    propertyValues,
                    lineItem.pageConfigurations?.firstOrNull()?.regionConfigurations ?: listOf()
                )
            }

            // API photos and product order items open a preview instead of the crop view
            if (!(orderItem.isApiPhoto() || orderItem.isProductOrderItem())) {
                enableOnViewClickListener({ item, _ ->
                    onCropSelected(item, lineItem)
                }, OnClickActionType.CROP)
            } else {
                enableOnViewClickListener({ item, _ ->
                    onPreviewSelected(item, lineItem)
                }, OnClickActionType.PREVIEW)
            }
        }

        // Settings are built only after every option is set, then handed to the holder.
        val thumbnailViewSettings = thumbnailViewSettingsBuilder.build()
        holder.setUpThumbnailView(thumbnailViewSettings, orderItem, product)
    }

    override fun getItemCount(): Int {
        return orderItem.lineItems.size
    }

    override fun onDecrementQuantityClicked(holder: CreativeControllerContract.LineItemViewHolder, lineItem: LineItem) {
        when {
            // Above one, the quantity drops and only the displayed number refreshes; at one, for
            // example, the line item goes to the remove listener instead of reaching zero.
            lineItem.quantity > 1 -> {
                lineItem.quantity--
                holder.setProductQuantity(lineItem.quantity)
            }
            else -> onRemoveLineItemListener(orderItem, lineItem)
        }
    }

    override fun onIncrementQuantityClicked(holder: CreativeControllerContract.LineItemViewHolder, lineItem: LineItem) {
        // No upper bound is enforced here; for example, 3 becomes 4 and the holder shows 4.
        lineItem.quantity++;
        holder.setProductQuantity(lineItem.quantity);
    }
}
