/*
 * Warms Glide's cache with images for product categories, products and card templates before they
 * are shown. preloadImages picks one path by PreloadType. The category and product paths walk the
 * products of the print services given by the supplier. The card path asks the Printicular SDK for
 * templates and hands a CardTemplateSubscriber this instance, a fresh URL set and the callback.
 * Each path tracks ids or URLs already requested so a repeated image is fetched once, and every
 * fetch goes through preloadImage.
 */
package com.zenvatia.printicularandroid.service.imagepreloader

import android.app.Activity
import android.util.Log
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.base.ICategoryImage
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.printicularandroid.GlideApp

/**
 * Concrete implementation of ImagePreloader interface responsible for pre-loading images for
 * product categories, products and cards.
 * @see ImagePreloader
 */

class GlideImagePreloader : ImagePreloader {

    /**
     * Only the branch for the given type uses its callback: onGetPrintServices is never invoked
     * for CARD_TEMPLATES, and onCardTemplatesFetched is used only by CARD_TEMPLATES.
     */
    override fun preloadImages(
        activity: Activity,
        type: PreloadType,
        onGetPrintServices: () -> List<IPrintService>,
        onCardTemplatesFetched: (PagedProductTemplateResponse) -> Unit
    ) {
        when (type) {
            PreloadType.PRODUCT_CATEGORY ->
                preloadProductCategoryImages(activity, onGetPrintServices())
            PreloadType.PRODUCT ->
                preloadProductImages(activity, onGetPrintServices())
            PreloadType.CARD_TEMPLATES ->
                preloadCardTemplateImages(activity, onCardTemplatesFetched)
        }

    }

    private fun preloadProductCategoryImages(activity: Activity, printServices: List<IPrintService>) {
        // One set spans every service and product in this call, so a category shared by several
        // products is preloaded at most once.
        val loadedCategoryIds = hashSetOf<String>()
        for (printService in printServices) {
            val products = printService.products ?: listOf()
            for (product in products) {
                if (product.category != null) {
                    preloadProductsCategoryImages(activity, product, loadedCategoryIds)
                }
            }
        }
    }

    private fun preloadProductImages(activity: Activity, printServices: List<IPrintService>) {
        // The URL set spans all services, so an image URL listed by two products is requested
        // once.
        val loadedProductImageUrls = hashSetOf<String>()
        for (printService in printServices) {
            val products = printService.products ?: listOf()
            for (product in products) {
                if (product.productImages != null) {
                    preloadProductsImages(activity, product, loadedProductImageUrls)
                }
            }
        }
    }

    private fun preloadCardTemplateImages(activity: Activity, onCardTemplatesFetched: (PagedProductTemplateResponse) -> Unit) {
        val originals = mutableListOf<ProductTemplate>()
        val loadedCardTemplateImageUrls = linkedSetOf<String>()
        // Requests templates of the cards group with the other filters left null; the results are
        // handled by the subscriber, not by this method.
        PrinticularSDK.shared(activity).getTemplates(
            CardTemplateSubscriber(
                originals,
                this,
                activity,
                loadedCardTemplateImageUrls,
                onCardTemplatesFetched
            ),
            GlideImagePreloader.CARD_GROUP_TYPE,
            null,
            null,
            null,
            null,
            null,
            null,
            100,
            0
        )
    }

    /**
     * Preloads a template's preview and thumbnail, recording each URL in the caller's set; if both
     * share one URL, only the preview load runs.
     */
    fun preloadCardTemplatesImages(
        activity: Activity,
        template: ProductTemplate,
        loadedCardTemplateImageURLs: MutableSet<String>
    ) {
        val previewImage = template.preview
        if (previewImage != null && previewImage.url != null && !loadedCardTemplateImageURLs.contains(previewImage.url)) {
            preloadImage(activity, previewImage.url)
            loadedCardTemplateImageURLs.add(previewImage.url!!)
        }

        val thumbnailImage = template.thumbnail
        if (thumbnailImage != null && thumbnailImage.url != null && !loadedCardTemplateImageURLs.contains(thumbnailImage.url)) {
            preloadImage(activity, thumbnailImage.url)
            loadedCardTemplateImageURLs.add(thumbnailImage.url!!)
        }
    }

    private fun preloadProductsImages(activity: Activity, product: IProduct, loadedProductImageURLs: MutableSet<String>) {
        val productImages = product.productImages ?: return
        for (productImage in productImages) {
            // Null entries, null URLs and URLs already in the set are skipped.
            if (productImage != null && productImage.url != null&& !loadedProductImageURLs.contains(productImage.url)) {
                preloadImage(activity, productImage.url)
                loadedProductImageURLs.add(productImage.url)
            }
        }
    }

    /**
     * Preloads only the first category image that has a non-blank URL and mobile metadata marking
     * it a thumbnail. The id is recorded only on such a match, so a category without one is
     * scanned again for every product that carries it.
     */
    private fun preloadProductsCategoryImages(activity: Activity, product: IProduct, loadedCategoryIds: MutableSet<String>) {
        val category = product.category
        if (category != null && !loadedCategoryIds.contains(category.id)) {

            var foundImage: ICategoryImage? = null
            val categoryImages = product.category?.categoryImages ?: listOf()
            for (categoryImage in categoryImages) {
                val productImageMetaData = categoryImage.productImageMetaData
                if (categoryImage.url?.isNotBlank() == true
                    && (productImageMetaData != null && productImageMetaData.mobileMetaData?.isThumbnail == true)) {
                    loadedCategoryIds.add(product.category?.id ?: "")
                    foundImage = categoryImage
                    break
                }
            }

            if (foundImage != null) {
                preloadImage(activity, foundImage.url)
            }
        }
    }

    private fun preloadImage(activity: Activity, url: String?) {
        // Glide will not start a load for a destroyed activity, so a finishing or destroyed
        // activity, like a null url, skips the preload.
        if (url != null && !activity.isFinishing && !activity.isDestroyed) {
            // preload() fetches the image into Glide's caches without a target view.
            GlideApp.with(activity)
                .load(url)
                .preload()
            Log.i("PRELOADER", "Pre-loading $url")
        }
    }

    companion object {
        /**
         * Group type passed to getTemplates to select card templates.
         */
        const val CARD_GROUP_TYPE = "cards"
    }
}
