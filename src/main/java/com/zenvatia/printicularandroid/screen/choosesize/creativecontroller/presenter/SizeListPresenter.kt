/*
 * Lists the products that can still be added as sizes to one order item. On click, the chosen
 * product moves from this list into the order item as a line item. The valid list leaves out
 * products in a fixed set of banned categories, products already present as line items, and
 * products whose categoryId is in invalidCategoryIds. It is built once, shrunk in place by clicks,
 * and rebuilt from scratch by addProduct.
 */
package com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.OrderHelper
import com.zenvatia.printicularandroid.screen.choosesize.creativecontroller.CreativeControllerContract

class SizeListPresenter(
        private val orderItem: OrderItem,
        private val products: List<IProduct>,
        private val invalidCategoryIds: List<Int>,
        private val onProductSelectedListener: (Int) -> Unit,
        private val sizeListener: (size: Int) -> Unit
) : CreativeControllerContract.SizeListPresenter {

    /**
     * This mutable list is edited directly by click handlers, so its contents can drift from a
     * fresh calculation until addProduct rebuilds it.
     */
    private var validProducts = calculateValidProducts(orderItem, products)

    override fun bindView(holder: CreativeControllerContract.SizeView, position: Int) {
        val product = this.validProducts[position]
        holder.setName(product)
        holder.setOnClickListener {
            // The index is taken before removal, so the listener gets the product's former
            // position. For example, clicking the product at index 2 removes it and reports 2.
            val productIndex = validProducts.indexOf(product)
            validProducts.remove(product)

            // A line item is added only if the order item does not already hold one for this
            // product, which avoids duplicates.
            if (OrderHelper.gatherLineItem(orderItem, product) == null) {
                OrderHelper.addNewLineItem(orderItem, product)
            }

            onProductSelectedListener(productIndex)
        }
    }

    override fun getItemCount(): Int = validProducts.size
            .also { sizeListener(it) }

    override fun addProduct(product: IProduct): Int {
        // A full rebuild brings back any product that is no longer a line item. The returned index
        // is -1 if the product is still excluded.
        validProducts = calculateValidProducts(orderItem, products)
        return validProducts.indexOf(product)
    }

    private fun calculateValidProducts(orderItem: OrderItem, products: List<IProduct>): MutableList<IProduct> {
        // Products in these category ids are not displayed
        val bannedCategoryIds = listOf(
                11,
                15,
                18,
                27,
                2,
                5,
                22,
                47,
                10,
                3,
                19,
                25
        )

        // Products with no category or no category id compare as null against the banned ids, so
        // they are kept.
        val productList = products.filter { product -> !bannedCategoryIds.contains(product.category?.id?.toInt()) }
        val validProducts = productList.toMutableList()

        val excludedProductIds = ArrayList<IProduct>()

        orderItem.lineItems.forEach { lineItem ->
            if (lineItem.product != null) {
                // Only line item products still in the filtered list are collected. The match uses
                // equality.
                if (validProducts.contains(lineItem.product)) {
                    excludedProductIds.add(lineItem.product as IProduct)
                }
            }
        }

        validProducts.forEach {
            if (invalidCategoryIds.contains(it.categoryId)) {
                excludedProductIds.add(it)
            }
        }

        // Exclusions are collected first and removed in one pass, so the list is not modified
        // while it is being iterated.
        validProducts.removeAll(excludedProductIds)

        return validProducts
    }
}
