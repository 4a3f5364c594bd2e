/*
 * Holds the photos shown in the zoomed cart and the order items they came from, and builds and
 * deletes photos by list position. In the default category flow, positions run across each order
 * item's preview photos laid end to end. In other flows they index the photos of the first line
 * item of the first order item. The view is held only between subscribe and unsubscribe, and calls
 * on it are skipped while it is null.
 */
package com.zenvatia.printicularandroid.screen.zoomedcart.presenter

import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryFlow
import com.zenvatia.printicularandroid.screen.zoomedcart.ZoomedCartContract

class ZoomedCartPresenter(
    override val photos: ArrayList<Photo> = arrayListOf(),
    override val orderItems: ArrayList<OrderItem>,
    val categoryFlow: CategoryFlow = CategoryFlow.DEFAULT
) : ZoomedCartContract.Presenter {

    private var view: ZoomedCartContract.View? = null

    override fun subscribe(view: ZoomedCartContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        this.view = null
    }

    /**
     * Walks the order items with a running offset. For example, with preview sizes 2 and 3,
     * positions 0 to 1 return the first item, 2 to 4 the second, and 5 or more return null.
     */
    override fun getOrderItemByPosition(position: Int): OrderItem? {
        var count = 0
        orderItems.forEach {
            if (count <= position && position < count + (it.previewPhotos.size)) {
                return it
            }
            count += it.previewPhotos.size
        }
        return null
    }

    override fun getPhotoByPosition(position: Int): Photo? {
        return orderItems.firstOrNull()?.lineItems?.firstOrNull()?.photos?.get(position)
    }

    override fun deleteImage(position: Int) {
        if (categoryFlow == CategoryFlow.DEFAULT) {
            // The whole order item under the position is removed, together with all of its preview
            // photos. The screen closes once either list is empty.
            val orderItem = getOrderItemByPosition(position)
            orderItem?.run { orderItems.remove(this) }
            orderItem?.previewPhotos?.let { photos.removeAll(it) }
            if (orderItems.isEmpty() || photos.isEmpty()) {
                view?.closeActivity()
            }
        } else {
            // Other flows remove one photo, both from the first line item's list and from photos.
            // The screen closes when that list is empty or does not exist.
            val photo = getPhotoByPosition(position)
            val photos = orderItems.firstOrNull()?.lineItems?.firstOrNull()?.photos
            photos?.run{
                if (photo != null) {
                    remove(photo)
                }
            }
            photo?.run { this@ZoomedCartPresenter.photos.remove(this) }
            if (photos.isNullOrEmpty()) {
                view?.closeActivity()
            }
        }
    }

    override fun calculatePhotoList(productId: Int, orderItem: OrderItem?) {
        if (categoryFlow == CategoryFlow.DEFAULT) {
            // Unless both a product id and an order item are given, every order item's preview
            // photos are appended in order, which matches the offsets getOrderItemByPosition uses.
            if (productId == -1 || orderItem == null) {
                orderItems.forEach {
                    photos.addAll(it.previewPhotos)
                }
            } else {
                // Product ids are held as strings, so the Int is converted first; only the first
                // matching line item adds a photo.
                val lineItem: LineItem? = orderItem.lineItems.firstOrNull { it.product.id == productId.toString() }
                lineItem?.let { photos.add(orderItem.getPhoto(it.product)) }
            }
        } else {
            orderItem?.lineItems?.firstOrNull()?.photos?.let { photos.addAll(it) }
        }
        // Photos are appended to whatever the list already holds, and the whole list is then
        // handed to the view.
        view?.setUpRecycleViewAdaptor(photos)
    }
}
