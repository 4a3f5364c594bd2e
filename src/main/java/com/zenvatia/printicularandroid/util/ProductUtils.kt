/*
 * Assigns a print product to each order item and selects products, product images and frames for
 * the product-picking screens. The entry point, addProductToOrderItemIfNeeded, first drops line
 * items whose product is no longer offered and then fills each empty order item, either by
 * matching designer-print related photos to product ratios or by choosing a square or rectangular
 * default from the photo's dimensions. Photo dimensions may be read lazily from the local file,
 * with EXIF rotation applied, and written back onto the Photo. The remaining public functions are
 * stateless filters over product lists, keyed by id, category id, tag name or image window shape.
 */
package com.zenvatia.printicularandroid.util

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.URLUtil
import androidx.exifinterface.media.ExifInterface
import com.galvaren.printicularsdk.model.jsonapi.ProductMetaData
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImage
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.zenvatia.photokit.models.DesignerPrintsPhoto
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryListItem
import java.io.File
import java.io.IOException
import kotlin.math.abs

object ProductUtils {

    /**
     * Mutates the order in place: each order item keeps its line items only while their products
     * are still in products, and an order item left with no line items gets exactly one new
     * LineItem. Order items that still hold a valid line item are left untouched, so running this
     * twice adds nothing.
     */
    fun addProductToOrderItemIfNeeded(
        printicularOrder: PrinticularOrder,
        products: List<IProduct>,
        enableDesignerPrintProductSetting: Boolean,
        selectedCategory: CategoryListItem? = null
    ) {
        val orderItems = printicularOrder.orderItems
        val store = printicularOrder.store
        val printService = printicularOrder.printService

        // Loop through the order items looking for any new ones that don't have LineItems
        for (orderItem in orderItems) {
            val lineItems = orderItem.lineItems
            removeInvalidLineItems(products, lineItems)

            // Re-reads orderItem.lineItems after pruning, so an item whose line items were all
            // removed is treated as new.
            if (orderItem.lineItems != null && orderItem.lineItems.size != 0) {
                continue
            }

            if (orderItem.isDesignerPrint) {
                setProductForDesignerPrint(
                    orderItem,
                    products,
                    enableDesignerPrintProductSetting,
                    selectedCategory
                )
            } else {
                setProductByPhotoSize(printService, store, products, orderItem, selectedCategory)
            }
        }
    }

    /**
     * Uses the iterator's remove so entries can be dropped during the loop without a
     * ConcurrentModificationException; a line item with a null product is always removed.
     */
    private fun removeInvalidLineItems(products: List<IProduct>, lineItems: MutableList<LineItem>) {
        val iterator = lineItems.iterator()
        while (iterator.hasNext()) {
            val curLineItem = iterator.next()
            if (curLineItem.product != null && isValidProductForSelectedStore(
                    products,
                    curLineItem.product
                )
            ) {
                continue
            }

            iterator.remove()
        }
    }

    /**
     * Matches by id only, so an equal id from a different store's product list still counts as
     * valid.
     */
    private fun isValidProductForSelectedStore(
        presentProducts: List<IProduct>,
        lastSelectedProduct: IProduct?
    ): Boolean {
        for (product in presentProducts) {
            if (product.id == lastSelectedProduct?.id) {
                return true
            }
        }
        return false
    }

    private fun getDefaultSquareProduct(
        printService: IPrintService,
        store: IStore?,
        products: List<IProduct>
    ): IProduct? {
        // A store-level default overrides the print service default; failing an id match, the
        // first product with equal pixel width and height is used.
        val printServiceDefaultSquareProductId = (store?.defaultSquareProductId
            ?: printService.defaultSquareProductId).toString()
        return products.firstOrNull { it.id == printServiceDefaultSquareProductId }
            ?: products.firstOrNull { it.getPixelWidth() == it.getPixelHeight() }
    }

    private fun getDefaultProduct(
        printService: IPrintService,
        store: IStore?,
        products: List<IProduct>
    ): IProduct? {
        val printServiceDefaultProductId = (store?.defaultRectangleProductId
            ?: printService.defaultRectangleProductId).toString()
        // Falls back to the first product whose pixel width and height differ, so null is returned
        // only when every product is square or the list is empty.
        return products.firstOrNull { it.id == printServiceDefaultProductId }
            ?: products.firstOrNull { it.getPixelWidth() != it.getPixelHeight() }
    }

    /**
     * With a selected category that matches some products, the store and print service defaults
     * are ignored and the first rectangular and square products in that category are used instead.
     * If the category matches nothing, the store defaults apply as if no category were selected.
     */
    private fun setProductByPhotoSize(
        printService: IPrintService,
        store: IStore?,
        products: List<IProduct>,
        orderItem: OrderItem,
        selectedCategory: CategoryListItem?
    ) {
        val productWithSmallerRatioFirst = products.sortedBy { it.productRatio }
        val defRectProduct: IProduct?
        val defSquareProduct: IProduct?
        if (selectedCategory == null) {
            defRectProduct = getDefaultProduct(printService, store, products)
            defSquareProduct = getDefaultSquareProduct(printService, store, products)
        } else {
            val categoryProducts = products.filter { selectedCategory.categoryIds.contains(it.categoryId) }
            if (categoryProducts.isNotEmpty()) {
                defRectProduct = categoryProducts.firstOrNull { it.getPixelWidth() != it.getPixelHeight() }
                defSquareProduct = categoryProducts.firstOrNull { it.getPixelWidth() == it.getPixelHeight() }
            } else {
                defRectProduct = getDefaultProduct(printService, store, products)
                defSquareProduct = getDefaultSquareProduct(printService, store, products)
            }
        }

        // Each slot falls back to the other kind, so a store offering only squares still gets a
        // product for a landscape photo, and the product can be null only when both are.
        val portraitProduct = defSquareProduct ?: defRectProduct
        val landscapeProduct = defRectProduct ?: defSquareProduct
        val lineItem = LineItem(orderItem)

        val originalPhoto = orderItem.originalPhoto
        // Requires originalPhoto to be non-null; isSquare may also load width and height from the
        // local file as a side effect.
        if (isSquare(originalPhoto!!)) {
            lineItem.product = portraitProduct
        } else {
            lineItem.product = landscapeProduct
        }

        // check for orientation
        if (lineItem.product?.productMetaData?.orientationOverride != null) {
            // A product with a fixed orientation wins over the photo's own shape.
            lineItem.setVertical(lineItem.product.productMetaData?.orientationOverride == ProductMetaData.OrientationOverride.PORTRAIT)
        } else {
            lineItem.setVertical(ImageSizeCalculator().isPortrait(orderItem.getPhoto(lineItem.product)))
        }

        orderItem.lineItems.add(lineItem)
    }

    fun getNonArtPrintProducts(products: List<IProduct>): List<IProduct> {
        return products.filter {
            // Keeps products with null tags or no tag named "art-print".
            it.productTags?.firstOrNull { tag -> tag.name == "art-print" } == null
        }
    }

    fun getDesignerPrintProducts(
        products: List<IProduct>,
        photo: DesignerPrintsPhoto,
        useArtPrints: Boolean
    ): List<IProduct> {
        // Art-print products are used only when at least one exists and useArtPrints is set;
        // otherwise the general branch below runs.
        val artPrintsProductExists = products.any { it.productTags?.any { tag -> tag.name == "art-print" } ?: false }

        val productsWithAvailablePhotos = if (artPrintsProductExists && useArtPrints) {
            products.filter { product ->
                val isArtPrintProduct = product.productTags?.any { tag -> tag.name == "art-print" } ?: false
                // An art-print product is kept only if some related photo matches its ratio within
                // isValidRatio's tolerance.
                isArtPrintProduct && photo.relatedPhotos.any { relatedPhoto ->
                    isValidRatio(product, relatedPhoto)
                }
            }
        } else {
            // Otherwise keep products whose orientation override fits the first related photo with a matching ratio
            products.filter { product ->
                val relaterPhoto = photo.relatedPhotos.firstOrNull { relatedPhoto ->
                    isValidRatio(product, relatedPhoto)
                }

                // Determine if we should allow a portrait/landscape photo to be printed on a portrait/landscape only product
                val orientationAllowed = relaterPhoto?.let {
                    val isPortrait = ImageSizeCalculator().isPortrait(it)
                    val orientationOverride = product.productMetaData?.orientationOverride
                    // A null override allows either orientation; an override must match the
                    // related photo's orientation.
                    orientationOverride == null ||
                            (isPortrait && orientationOverride == ProductMetaData.OrientationOverride.PORTRAIT) ||
                            (!isPortrait && orientationOverride == ProductMetaData.OrientationOverride.LANDSCAPE)
                } ?: true

                // A product with no ratio-matching related photo still passes, since
                // orientationAllowed then defaults to true; only an empty relatedPhotos list
                // rejects every product.
                orientationAllowed && photo.relatedPhotos.isNotEmpty()
            }
        }

        // Output follows the order of photo.productCategories, then product order within each, and
        // a product is added once for every category entry whose id string equals its categoryId.
        val categoryFilteredProducts = arrayListOf<IProduct>()
        for (productCategory in photo.productCategories) {
            for (product in productsWithAvailablePhotos) {
                if (productCategory.id == product.categoryId.toString()) {
                    categoryFilteredProducts.add(product)
                }
            }
        }

        return categoryFilteredProducts
    }

    private fun setProductForDesignerPrint(
        orderItem: OrderItem,
        products: List<IProduct>,
        useArtPrints: Boolean,
        selectedCategory: CategoryListItem?
    ) {
        // Assumes the order item's photo is a DesignerPrintsPhoto; any other type throws
        // ClassCastException.
        val photo = orderItem.getPhoto() as DesignerPrintsPhoto
        // Filter for our product category
        val allProducts = getDesignerPrintProducts(products, photo, useArtPrints)

        val productsWithSelectedCategoryId =
            allProducts.filter { selectedCategory?.categoryIds?.contains(it.categoryId) ?: false }

        // Prefers the first product in the selected category and otherwise takes the first
        // eligible product; with no eligible product the order item stays without a line item.
        if (productsWithSelectedCategoryId.isNotEmpty()) {
            addProductToOrderItem(orderItem, productsWithSelectedCategoryId.first())
        } else if (allProducts.isNotEmpty()) {
            addProductToOrderItem(orderItem, allProducts.first())
        }
    }

    private fun addProductToOrderItem(orderItem: OrderItem, product: IProduct) {
        val lineItem = LineItem(orderItem)
        lineItem.product = product
        orderItem.lineItems.add(lineItem)

        // The template variant id comes from the photo the order item returns for this product.
        lineItem.setDesignerPrintTemplateVariantId(orderItem.getPhoto(product).id)
        val photo = orderItem.getPhoto(product)

        // set orientation
        if (product.productMetaData?.orientationOverride != null) {
            lineItem.setVertical(product.productMetaData?.orientationOverride == ProductMetaData.OrientationOverride.PORTRAIT)
        } else {
            // Without an override the line item is vertical only when the photo is strictly taller
            // than wide, so a square photo is horizontal.
            lineItem.setVertical(photo.height > photo.width)
        }
    }

    fun setDesignerPrintPhotoWithProduct(orderItem: OrderItem, product: IProduct) {
        if (orderItem.isDesignerPrint) {
            val ratio = product.productRatio
            val designerPrintsPhoto = orderItem.getPhoto() as? DesignerPrintsPhoto
            // Sets originalPhoto to null when the photo is not a designer print or no related
            // photo matches the product ratio.
            val relatedPhoto = designerPrintsPhoto?.relatedPhotos?.firstOrNull { isValidRatio(product, it)}
            orderItem.originalPhoto = relatedPhoto
        }
    }

    private fun assignDesignerPrintImage(product: IProduct, orderItem: OrderItem): Boolean {
        val designerPrintPhoto = (orderItem.getPhoto() as DesignerPrintsPhoto)
        val photos = designerPrintPhoto.relatedPhotos

        // Starts from the current photo so originalPhoto is unchanged in value when no related
        // photo matches; the return value tells whether a match was found.
        var match = orderItem.getPhoto()
        var hasMatch = false
        for (photo in photos) {
            if (isValidRatio(product, photo)) {
                match = photo
                hasMatch = true
                break
            }
        }

        orderItem.originalPhoto = match

        return hasMatch
    }

    private fun isSquare(photo: Photo): Boolean {
        setWidthHeightForLocalPhoto(photo)
        return photo.width == photo.height
    }

    private fun isValidRatio(product: IProduct, photo: Photo): Boolean {
        // A null product ratio is treated as square. With ratio 1.5, a photo ratio of 1.505
        // differs by 0.005 and matches, while 1.52 differs by 0.02 and does not.
        val ratio = product.productRatio ?: 1.0
        return abs(ratio - photo.photoRatio) < 0.01
    }

    private fun setWidthHeightForLocalPhoto(photo: Photo) {
        // Runs only while both dimensions are still zero, so a photo is measured at most once
        // unless the read leaves them at zero.
        if (photo.height == 0 && photo.width == 0) {
            val uri: Uri = photo.uri
            if (!uri.path.isNullOrEmpty() && !URLUtil.isNetworkUrl(uri.toString())) {
                var height: Int
                var width: Int
                val options = BitmapFactory.Options()
                // Reads only the header bounds into options without allocating pixel memory.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(File(uri.path ?: "").absolutePath, options)
                height = options.outHeight
                width = options.outWidth
                photo.width = width
                photo.height = height

                //if photo orientation is vertical - swap values
                try {
                    val file = File(uri.path ?: "")
                    val exif = ExifInterface(file.absolutePath)
                    val orient = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                    )
                    // EXIF orientation values 6 and 8 mean the image is stored rotated by 90
                    // degrees, so the stored width and height are swapped to give the displayed
                    // size.
                    when (orient) {
                        6, 8 -> {
                            photo.width = height
                            photo.height = width
                        }
                    }
                } catch (e: IOException) {
                    // The raw bitmap dimensions set above are kept when EXIF cannot be read.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A null product or null category id returns false.
     */
    fun isSpecialCategoryProduct(product: IProduct?): Boolean {
        val productCategoryId = product?.categoryId
        return productCategoryId == 3
                || productCategoryId == 10
                || productCategoryId == 11
    }

    fun getProductsByCategoryAndPrintService(
            context: Context,
            printicularOrder: PrinticularOrder,
            categoryId: Int,
            printServiceId: Int?
    ): List<IProduct> {
        // A null printServiceId becomes the string "null", which normally matches no service,
        // giving an empty list.
        val printService = printicularOrder.getAvailablePrintServices(context)?.firstOrNull { it.id == printServiceId.toString()}
        return (printService?.products ?: emptyList()).filter { categoryId == it.categoryId }
    }

    fun getProductsByPrintServiceAndProductTag(
            context: Context,
            printicularOrder: PrinticularOrder,
            printServiceId: Int,
            productTagName: String
    ): List<IProduct> {
        val printService = printicularOrder.getAvailablePrintServices(context)?.firstOrNull { it.id == printServiceId.toString()}
        return (printService?.products ?: emptyList()).filter { product ->
            (product.productTags ?: emptyList()).any { it.name == productTagName }
        }
    }

    fun getProductImages(products: List<IProduct>?): List<IProductImage> {
        // Products with null image lists are skipped; a null or empty input returns an empty list.
        val productImagesWithDuplicates = products?.mapNotNull { it.productImages }?.flatten()
        if (productImagesWithDuplicates.isNullOrEmpty()) return emptyList()
        // The set removes equal images while keeping first-seen order, and the URL pass below
        // keeps only the first image for each URL, including a single one with a null URL.
        val productImages = mutableSetOf<IProductImage>()
        productImagesWithDuplicates.forEach { productImages.add(it) }

        val urlSet = hashSetOf<String?>()
        val productImagesWithUniqueUrl = mutableListOf<IProductImage>()
        productImages.forEach {
            if (urlSet.add(it.url)) {
                productImagesWithUniqueUrl.add(it)
            }
        }
        return productImagesWithUniqueUrl.toList()
    }

    fun filterProductsByTag(products: List<IProduct>, tag: String): List<IProduct> {
        return products.filter { curProduct ->
            (curProduct.productTags ?: emptyList()).any { tag == it.name }
        }
    }

    fun filterProductsByCategoryId(products: List<IProduct>, categoryId: Int): List<IProduct> {
        return products.filter { it.categoryId == categoryId }
    }

    fun getSuitableFrame(photo: Photo, product: IProduct): IProductImage? {
        // A null result from hasFrame counts as no frame.
        if (product.hasFrame() != true) {
            return null
        }

        var suitableFrame: IProductImage? = null
        val productImages = product.productImages
        val orientationOverride = product.productMetaData?.orientationOverride

        // Support for square products
        if (product.getPixelWidth() == product.getPixelHeight()) {
            // Square products accept only a square window, and only when the product has no
            // override or a LANDSCAPE one.
            return productImages?.firstOrNull {
                val window = it.productImageFrame?.window
                window != null && window.width == window.height
                        && (orientationOverride ?: ProductMetaData.OrientationOverride.LANDSCAPE
                        ) == ProductMetaData.OrientationOverride.LANDSCAPE
            }
        }

        // The portrait branch is taken when the override is PORTRAIT, or when the photo is neither
        // landscape nor square and the override is not LANDSCAPE. For example, a 3000 by 4000
        // photo with no override picks the first window taller than wide, while a square photo
        // with no override falls to the landscape branch.
        if ((
                        !ImageSizeCalculator().isLandscapePhoto(photo)
                                && orientationOverride != ProductMetaData.OrientationOverride.LANDSCAPE
                                && !ImageSizeCalculator().isSquarePhoto(photo)
                    )
            || orientationOverride == ProductMetaData.OrientationOverride.PORTRAIT
        ) {
            // If there are any portrait templates, pick the first one
            suitableFrame =
                productImages?.firstOrNull {
                    val window = it.productImageFrame?.window
                    // Null window sides are treated as zero, so a window with a missing height is
                    // never taller than wide.
                    window != null && (window.width ?: .0) <  (window.height ?: .0)
                            && (orientationOverride ?: ProductMetaData.OrientationOverride.PORTRAIT
                            ) == ProductMetaData.OrientationOverride.PORTRAIT
                }
        } else {
            // If there are any landscape templates, pick the first one
            suitableFrame =
                productImages?.firstOrNull {
                    val window = it.productImageFrame?.window
                    window != null && (window.width ?: .0) > (window.height ?: .0)
                }
        }
        return suitableFrame
    }
}
