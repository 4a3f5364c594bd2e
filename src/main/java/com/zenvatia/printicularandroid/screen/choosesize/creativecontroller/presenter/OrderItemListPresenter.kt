/*
 * Binds each order item row to three adapters: its existing line items, the sizes that can be
 * added, and the product categories. It picks one product list per row and hands that same list to
 * both the add-size adapter and the category adapter. The item's kind decides which products are
 * offered. User actions from every row are passed up through the four callbacks supplied at
 * construction.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.AreaOfInterestDetector
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract
import com.zenvatia.printicularandroid.util.ProductUtils

class OrderItemListPresenter(
        private val orderItems: List<OrderItem>,
        private val products: List<IProduct>,
        private val resolutionCheckEnabled: Boolean,
        private val autoCropEnabled: Boolean,
        private val enableArtPrints: Boolean,
        private val enableHorizontalScroll: Boolean,
        private val onProductCategorySelectedListener: (ICategory, Int) -> Unit,
        private val onLineItemRemovalListener: (OrderItem, LineItem) -> Unit,
        private val onPreviewSelected: (OrderItem, LineItem) -> Unit,
        private val onCropSelected: (OrderItem, LineItem) -> Unit
) : CreativeControllerContract.OrderItemListPresenter {

    override fun bindView(holder: CreativeControllerContract.OrderItemViewHolder, position: Int) {
        val item = orderItems[position]
        // A new AreaOfInterestDetector is created on every bind and given to the line item adapter
        // together with the auto-crop and resolution-check flags.
        holder.setUpLineItemAdapter(item, resolutionCheckEnabled, AreaOfInterestDetector(), autoCropEnabled,
                onLineItemRemovalListener, onPreviewSelected, onCropSelected)

        // Designer prints get the products matching their DesignerPrintsPhoto, filtered by the
        // art-prints flag. Product order items get an empty list. Every other item gets the
        // non-art-print products.
        val designerPrintProducts = when {
            item.isDesignerPrint -> ProductUtils.getDesignerPrintProducts(products, item.photo as DesignerPrintsPhoto, enableArtPrints)
            item.isProductOrderItem -> emptyList()
            else -> ProductUtils.getNonArtPrintProducts(products)
        }

        holder.setAddSizeAdapter(item, designerPrintProducts)
        // The row index is found by equality search in orderItems rather than taken from the
        // position argument.
        holder.setProductCategoryAdapter(item, orderItems.indexOf(item), designerPrintProducts, enableArtPrints, enableHorizontalScroll,
                onProductCategorySelectedListener)
    }

    override fun getItemCount() = orderItems.size
}
