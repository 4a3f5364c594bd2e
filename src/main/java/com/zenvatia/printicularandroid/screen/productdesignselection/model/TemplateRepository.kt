package com.zenvatia.printicularandroid.screen.productdesignselection.model

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.zenvatia.printicularandroid.model.PrinticularOrder
import org.reactivestreams.Subscriber

/**
 * Fetches product templates for a print service. Card templates (category 3) are cached in the
 * order, and all other categories share allTemplates.
 */
class TemplateRepository(val printicularOrder: PrinticularOrder, private val printicularSdk: PrinticularSDK) {

    companion object {
        /**
         * Page size sent with each first-page request.
         */
        private const val TEMPLATES_PER_PAGE = 100

        private const val MUGS_GROUP_TYPE = "photo-mugs"
        private const val STEIN_GROUP_TYPE = "glass-stein"
        private const val CALENDAR = "photo-calendars"
        private const val CARD_GROUP_TYPE = "cards"
        private const val DRINKWARE = "drinkware"
        private const val STEIN = "drinkware-glass-stein"
        private const val BARBIE_GROUP_TYPE = "mattel-barbie"
        private const val HOT_WHEELS_GROUP_TYPE = "mattel-hot-wheels"
        private const val NBA = "mattel-nba"

        private const val CARD = "card"
        private const val BARBIE = "barbie"
        private const val HOT_WHEELS = "hot wheels"

        /**
         * Shared by every instance through the companion. TemplateSubscriber.onNext writes it, and
         * null means no further page is known.
         */
        var nextLink: String? = null
    }

    val allTemplates: ArrayList<ProductTemplate> = ArrayList()

    fun getDesignTemplates(printServiceId: Int,
                           categoryId: Int,
                           forceUpdate: Boolean,
                           onNextItems: (List<ProductTemplate>) -> Unit,
                           onError: (Throwable) -> Unit,
                           onLastPageFetched: () -> Unit
    ) {
        // Category 3 uses the order's card templates when they exist. Otherwise the cache is
        // allTemplates, which every other category shares.
        val cachedTemplates: List<ProductTemplate> = if (printicularOrder.getCardProductTemplates() != null && categoryId == 3) {
            printicularOrder.getCardProductTemplates()
        } else {
            allTemplates
        }

        // A non-empty cache is returned without a request unless forceUpdate is set. An empty
        // cache always triggers a fetch.
        if (cachedTemplates.isNotEmpty() && !forceUpdate) {
            onNextItems.invoke(cachedTemplates)
        }
        else {
            // The current cache goes to the subscriber, so fetched templates are appended to it
            // rather than replacing it.
            printicularSdk.getTemplates(
                    getSubscriber(cachedTemplates, categoryId, onNextItems, onError, onLastPageFetched),
                    getTemplateGroupType(categoryId),
                    null,
                    null,
                    null,
                    null,
                    null,
                    printServiceId.toString(),
                    TEMPLATES_PER_PAGE,
                    getOffset(categoryId))
        }
    }

    fun page(printServiceId: Int,
             categoryId: Int,
             onNextItems: (List<ProductTemplate>) -> Unit,
             onError: (Throwable) -> Unit,
             onLastPageFetched: () -> Unit) {
        val cachedTemplates: List<ProductTemplate> = if (printicularOrder.getCardProductTemplates() != null && categoryId == 3) {
            printicularOrder.getCardProductTemplates()
        } else {
            allTemplates
        }

        // With no next link and a non-empty card list, paging falls back to a forced first-page
        // fetch instead of following a link.
        if (nextLink == null && printicularOrder.getCardProductTemplates()?.isNotEmpty() == true) {
            getDesignTemplates(printServiceId, categoryId, true, onNextItems, onError, onLastPageFetched)
        } else {
            printicularSdk.getPagedTemplates(nextLink,
                    getSubscriber(cachedTemplates, categoryId, onNextItems, onError, onLastPageFetched))
        }
    }

    private fun getSubscriber(currentTemplates: List<ProductTemplate>,
                              categoryId: Int,
                              onNextItems: (List<ProductTemplate>) -> Unit,
                              onError: (Throwable) -> Unit,
                              onLastPageFetched: () -> Unit): Subscriber<PagedProductTemplateResponse> {
        return TemplateSubscriber(currentTemplates, categoryId, onNextItems, this, onLastPageFetched, onError)
    }

    /**
     * For cards the offset skips templates already held. For example, 100 cached cards start the
     * request at offset 100. Other categories always start at 0.
     */
    private fun getOffset(categoryId: Int): Int {
        return if (categoryId == 3)
            printicularOrder.getCardProductTemplates()?.size ?: 0
        else
            0
    }

    /**
     * Maps a category id to its template group type. Ids not listed give null.
     */
    private fun getTemplateGroupType(id: Int): String? {
        return when (id) {
            3 -> CARD_GROUP_TYPE
            20 -> CALENDAR
            22 -> MUGS_GROUP_TYPE
            47 -> STEIN_GROUP_TYPE
            56 -> BARBIE_GROUP_TYPE
            59 -> NBA
            57 -> HOT_WHEELS_GROUP_TYPE
            else -> null
        }
    }
}
