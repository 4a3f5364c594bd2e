/*
 * Defines how the zoomed cart pieces fit together. The Presenter owns the photo and order-item
 * lists and tells the View to build its adapter or to close. The ListPresenter gives each
 * ZoomedCartViewHolder an image URL by position.
 */
package com.zenvatia.printicularandroid.screen.zoomedcart

import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.core.BaseView
import com.zenvatia.printicularandroid.model.OrderItem

interface ZoomedCartContract {

    interface View: BaseView {
        val recyclerViewPosition: Int
        fun setUpRecycleViewAdaptor(photos: List<Photo>)
        fun setImageCounterText()
        fun closeActivity()
        fun onClickDeleteButton()
    }

    interface Presenter {
        val photos: List<Photo>
        val orderItems: List<OrderItem>
        fun subscribe(view: View)
        fun unsubscribe()
        fun getPhotoByPosition(position: Int): Photo?
        fun getOrderItemByPosition(position: Int): OrderItem?
        fun deleteImage(position: Int)
        /**
         * With the defaults -1 and null, the default-flow implementation collects the preview
         * photos of every order item.
         */
        fun calculatePhotoList(productId: Int = -1, orderItem: OrderItem? = null)
    }

    interface ZoomedCartViewHolder {
        fun loadImage(url: String)
    }

    interface ListPresenter {
        val photos: List<Photo>
        val itemCount: Int
        fun bindView(holder: ZoomedCartViewHolder, position: Int)
    }
}
