/*
 * Works out which product categories an order item can still offer. It picks candidate products by
 * the item's kind and groups them by category. It keeps only categories whose id is allowed and
 * whose products are not all already in the order, highest sort order first.
 */
package com.zenvatia.printicularandroid.extensions

import com.galvaren.printicularsdk.model.jsonapi.base.ICategory
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.util.ProductUtils

fun OrderItem.getAvailableProductCategories(products: List<IProduct>, categoryIds: List<Int>, enableArtPrints: Boolean): List<ICategory>{
    val categoryMap = HashMap<ICategory, ArrayList<IProduct>>()
    val availableCategories = ArrayList<ICategory>()

    // Designer prints filter products by their photo, other non-product items get the
    // non-art-print products, and product items get none, so their result is empty.
    val designerPrintProducts = if (isDesignerPrint){
        ProductUtils.getDesignerPrintProducts(products, photo as DesignerPrintsPhoto, enableArtPrints)
    }
    else if (!isProductOrderItem) {
        ProductUtils.getNonArtPrintProducts(products)
    }
    else {
        emptyList()
    }

    // Group the prints by category
    designerPrintProducts
            .forEach { product ->
                if (product.getCategory() != null) {
                    val category = product.getCategory() ?: return@forEach
                    if (!categoryMap.containsKey(category)) {
                        categoryMap[category] = ArrayList()
                    }
                    val list = categoryMap[category] ?: ArrayList()
                    list.add(product)

                    categoryMap[category] = list
                }
            }

    // Collect the products already in the order
    val availableProducts = ArrayList<IProduct>()
    for (lineItem in lineItems) {
        val product = lineItem.product
        // Only line items with a positive quantity count, and each product is added once.
        if (!availableProducts.contains(product) && lineItem.quantity > 0) {
            if (product != null) {
                availableProducts.add(product)
            }
        }
    }
    // Build the list of available Product Categories, skipping those whose products are all in the order
    for ((key, value) in categoryMap) {
        val catIdPassed = categoryIds.contains(key.id?.toInt())
        // Example: a category with products A and B stays when the order holds only A, and is
        // dropped when it holds both.
        if (!availableProducts.containsAll(value) && catIdPassed) {
            availableCategories.add(key)
        }
    }

    // A missing sort order counts as 0.
    return availableCategories.sortedByDescending { it.sortOrder ?: 0 }
}
