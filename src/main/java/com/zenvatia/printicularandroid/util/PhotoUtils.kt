package com.zenvatia.printicularandroid.util

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo

object PhotoUtils {
    /**
     * Returns the related photo closest to the product ratio, or null if it is not within 0.01 of it.
     */
    fun getCorrectDesignerPrintsPhotoForProduct(photo: DesignerPrintsPhoto,
                                                product: IProduct): Photo? {
        // A missing product ratio counts as 1.0. For ratio 1.5 with related ratios 1.33 and 1.505,
        // 1.505 wins because 0.005 < 0.01. Empty related photos give null.
        val relatedPhotos = photo.relatedPhotos.sortedBy { Math.abs((product.productRatio ?: 1.0) - it.photoRatio) }

        val correctPhotoSize = relatedPhotos.firstOrNull()

        if (correctPhotoSize != null && Math.abs((product.productRatio ?: 1.0) - correctPhotoSize.photoRatio) < 0.01) {
            return correctPhotoSize
        } else {
            return null
        }
    }
}
