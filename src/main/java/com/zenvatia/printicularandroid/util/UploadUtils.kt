package com.zenvatia.printicularandroid.util

import com.galvaren.core.models.Uploadable
import com.galvaren.printicularsdk.model.jsonapi.Image
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.ComponentImage
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.model.SvgFileHolder

object UploadUtils {

    /**
     * Returns a list of uploadables which are out of sync or not yet uploaded with Printicular.
     *
     * @param orderItem The order item to check.
     * @return A list of uploadables that are not yet synced with Printicular.
     */
    fun getUnuploadedPhotosInOrderItem(orderItem: OrderItem): List<Uploadable> {
        // Duplicates are skipped with contains(), so the equality of the uploadable types decides
        // what counts as the same upload.
        val uploadablesToUpload = mutableListOf<Uploadable>()

        for (lineItem: LineItem in orderItem.lineItems) {
            // If there is no product, or the product minimum image count is greater than zero, then check for full image uploads.
            // A missing image count is treated as zero.
            if (lineItem.product == null || (lineItem.product?.minimumImages ?: 0) > 0) {
                // With no images attached yet, every uploadable of the line item is still pending.
                if (lineItem.images.isNullOrEmpty()) {
                    getUploadables(orderItem, lineItem).forEach { uploadable ->
                        if (!uploadablesToUpload.contains(uploadable)) {
                            uploadablesToUpload.add(uploadable)
                        }
                    }
                } else {
                    // Any image without a non-empty id queues the line item's uploadables again.
                    // Several such images add nothing extra because of the contains() check.
                    lineItem.images.forEach { image ->
                        if (!isValidImage(image)) {
                            getUploadables(orderItem, lineItem).forEach { uploadable ->
                                if (!uploadablesToUpload.contains(uploadable)) {
                                    uploadablesToUpload.add(uploadable)
                                }
                            }
                        }
                    }
                }
            }

            if (!lineItem.svgFileLocations.isNullOrEmpty()) {
                lineItem.svgFileLocations?.forEach { svgFileLocation ->
                    if (svgFileLocation?.isUploaded == false && !uploadablesToUpload.contains(svgFileLocation)) {
                        uploadablesToUpload.add(svgFileLocation)
                    }
                }
            }

            // Add all unsynced component images
            lineItem.componentImages?.forEach { componentImage ->
                if (!componentImage.isUploaded!!) {
                    uploadablesToUpload.add(componentImage)
                }
            }
        }

        return uploadablesToUpload
    }

    /**
     * Returns a list of uploadables for the given order item.
     *
     * @param orderItem The order item containing all the uploadables in the order.
     * @return The list of uploadables for the current order item.
     */
    fun getTotalUploadables(orderItem: OrderItem): MutableList<Uploadable> {
        // Returns every uploadable regardless of upload state and keeps duplicates, unlike
        // getUnuploadedPhotosInOrderItem.
        val uploadables = mutableListOf<Uploadable>()

        for (lineItem: LineItem in orderItem.lineItems) {
            uploadables.addAll(getUploadables(orderItem, lineItem))

            // If has an svg file then set get its svg uploadables.
            if (!lineItem.svgFileLocations.isNullOrEmpty()) {
                uploadables.addAll(lineItem.svgFileLocations!!)
            }

            // Add all the component images.
            if (!lineItem.componentImages.isNullOrEmpty()) {
                uploadables.addAll(lineItem.componentImages!!)
            }
        }
        return uploadables
    }

    /**
     * Returns a list of uploadables for the given line item.
     *
     * @param orderItem The order item for the uploadables.
     * @param lineItem The line item which contains the uploadables.
     * @return A list of uploadables.
     */
    private fun getUploadables(orderItem: OrderItem, lineItem: LineItem): MutableList<Uploadable> {
        val uploadables = mutableListOf<Uploadable>()

        // Depending on the type of line item, get its uploadables.
        if (orderItem.isDesignerPrint) {
            if (lineItem.product != null) {
                val photo = orderItem.getPhoto(lineItem.product) ?: return uploadables
                uploadables.add(photo)
            }
        } else if (lineItem.photos.isEmpty()) {
            // With no line photos, the cropped thumbnail is used only when it is flagged as the
            // main photo. Otherwise the order item's photo is used.
            uploadables.add(if (lineItem.croppedPhotoThumbnail != null && lineItem.croppedPhotoThumbnail.isMainPhoto) {
                lineItem.croppedPhotoThumbnail
            } else {
                orderItem.photo
            })
        } else {
            uploadables.addAll(lineItem.photos)
        }

        return uploadables
    }

    private fun isValidImage(image: Image?): Boolean {
        // An image counts as synced only once it has a non-empty id.
        return image != null && image.id != null && image.id.isNotEmpty()
    }

    /**
     * Performs an indirect comparison of properties of the image to a photo.
     *
     * @param image The image to compare.
     * @param photo The photo to compare.
     * @return If the checksum, external url, or the original template url is the same between the photo and image.
     */
    private fun isImageAndPhotoTheSame(image: Image, photo: Photo): Boolean {
        // Checksum and external URL compare case-insensitively. The original template URL applies
        // only to designer prints and compares case-sensitively.
        return image.checksum.equals(photo.getChecksum(), ignoreCase = true) ||
                image.externalUrl.equals(photo.uri.toString(), ignoreCase = true) ||
                photo is DesignerPrintsPhoto && image.externalUrl.equals(photo.originalTemplateUrl)
    }

    /**
     * Updates the order items from printicular with their associated images in Printicular based on the checksums.
     *
     * @param images     The collection of images from Printicular.
     * @param orderItems The order items to update.
     */
    fun setImageAsset(images: Array<Image>?, orderItems: List<OrderItem>) {
        // Mutates the order items in place. Matching images are appended to lineItem.images, and
        // matching SVG holders and component images get isUploaded set to true.
        if (images.isNullOrEmpty()) {
            return
        }

        for (image: Image in images) {
            for (orderItem: OrderItem in orderItems) {
                if (orderItem.isDesignerPrint) {
                    // DOES NOT HAVE SVGS.
                    for (lineItem: LineItem in orderItem.lineItems) {
                        if (lineItem.product == null) {
                            continue
                        }

                        val photo = orderItem.getPhoto(lineItem.product)

                        // Set the SVGs
                        if (lineItem.svgFileLocations.isNullOrEmpty()) {
                            for (svgFileLocation in lineItem.svgFileLocations ?: emptyList()) {
                                if (svgFileLocation.getChecksum().equals(image.checksum, ignoreCase = true) && !lineItem.images.contains(image)) {
                                    svgFileLocation.isUploaded = true
                                    image.sortOrder = svgFileLocation.sortOrder
                                    lineItem.images.add(image)
                                }
                            }
                        }

                        // Note: There should NEVER be any SVGs in a designerprints order.

                        // Set the non-SVG images.
                        if (photo != null && isImageAndPhotoTheSame(image, photo)) {
                            if (!lineItem.images.contains(image)) {
                                lineItem.images.add(image)
                            }
                        }

                        // Set the component image.
                        for (componentImage: ComponentImage in lineItem.componentImages ?: emptyList()) {
                            // Component images are only flagged as uploaded and are never added to
                            // lineItem.images.
                            if (componentImage.getChecksum().equals(image.checksum, ignoreCase = true)) {
                                componentImage.isUploaded = true
                            }
                        }
                    }
                } else {
                    for (lineItem: LineItem in orderItem.lineItems) {
                        // Set the SVGs
                        if (!lineItem.svgFileLocations.isNullOrEmpty()) {
                            for (svgFileLocation: SvgFileHolder in lineItem.svgFileLocations ?: emptyList()) {
                                if (svgFileLocation.getChecksum().equals(image.checksum, ignoreCase = true)) {
                                    svgFileLocation.isUploaded = true
                                    if (!lineItem.images.contains(image)) {
                                        // The SVG's sortOrder is copied onto the image only when
                                        // the image is newly added.
                                        image.sortOrder = svgFileLocation.sortOrder
                                        lineItem.images.add(image)
                                    }

                                    /* Remove the relevant image so that it does not get re-fetched later. This will also ignore
                                     * anything that is a thumbnail or that was generated from the SVG itself. */
                                    val imageToRemove = lineItem.images.find { incomingImage ->
                                        incomingImage.checksum.equals(svgFileLocation.getPhoto()?.getChecksum(), ignoreCase = true)
                                    }
                                    lineItem.images.remove(imageToRemove)
                                }
                            }
                        }

                        // Set the cropped photo thumbnail
                        if (lineItem.croppedPhotoThumbnail != null) {
                            val croppedPhotoThumbnail = lineItem.croppedPhotoThumbnail!!
                            // The cropped thumbnail matches by checksum or URL, as in
                            // isImageAndPhotoTheSame.
                            if (isImageAndPhotoTheSame(image, croppedPhotoThumbnail) && !lineItem.images.contains(image)) {
                                lineItem.images.add(image)
                            }
                        }

                        // Set each component image.
                        for (componentImage: ComponentImage in lineItem.componentImages ?: emptyList()) {
                            if (componentImage.getChecksum().equals(image.checksum, ignoreCase = true)) {
                                componentImage.isUploaded = true
                            }
                        }

                        // Set the non-SVG images.
                        for (indexedLinePhoto: IndexedValue<Photo> in lineItem.photos.withIndex()) {
                            if (indexedLinePhoto.value.getChecksum().equals(image.checksum, ignoreCase = true)) {
                                // A photo that is the source of one of the line item's SVGs is not
                                // added as an image.
                                val isSvgImage = !lineItem.svgFileLocations.isNullOrEmpty() &&
                                        lineItem.svgFileLocations!!.any { it.getPhoto()?.getChecksum().equals(indexedLinePhoto.value.getChecksum(), ignoreCase = true) }
                                if (!isSvgImage && !lineItem.images.contains(image)) {
                                    // sortOrder counts down from the photo count: with 3 photos,
                                    // indexes 0, 1 and 2 get 3, 2 and 1.
                                    image.sortOrder = lineItem.photos.size - indexedLinePhoto.index
                                    lineItem.images.add(image)
                                }
                            }
                        }

                        // If the image is for all line items then set it on those without images.
                        val photo = orderItem.photo
                        if (isImageAndPhotoTheSame(image, photo)) {
                            orderItem.lineItems.forEach { it ->
                                if (it.images.isNullOrEmpty() && !it.images.contains(image)) {
                                    it.images.add(image)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Validates whether all images for all order items are ready and synced with Printicular.
     *
     * @param printicularOrder The order to check.
     * @return Whether all images are ready and synced with Printicular.
     */
    fun isImageReady(printicularOrder: PrinticularOrder): Boolean {
        // The order is ready only when no order item has pending uploadables. An order with no
        // order items counts as ready.
        for (orderItem: OrderItem in printicularOrder.orderItems) {
            if (getUnuploadedPhotosInOrderItem(orderItem).isNotEmpty()) {
                return false
            }
        }

        return true
    }
}
