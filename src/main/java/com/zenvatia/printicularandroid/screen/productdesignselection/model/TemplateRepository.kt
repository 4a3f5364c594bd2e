/*
 * Fetches product templates from the Printicular SDK for the design selection screen and caches
 * them: in the order's card template list for category 3 when that list exists, and in
 * allTemplates otherwise. Each request goes through a TemplateSubscriber. It filters each page and
 * stores the next-page link in the shared companion nextLink. On completion it merges its
 * templates into the cache and delivers the whole cached list. getDesignTemplates serves the cache
 * unless the cache is empty or a refresh is forced, and page continues from nextLink. The
 * editor-facing overloads use the order's print service and record the last delivered list for
 * getTemplates.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.model

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateGroupTag
import com.zenvatia.printicularandroid.model.PrinticularOrder
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class TemplateRepository(val printicularOrder: PrinticularOrder, private val printicularSdk: PrinticularSDK) {

    companion object {
        /**
         * Page size sent with the first request only; page() follows the server's next link
         * instead.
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

        private const val CARD_INSIDE_LEFT = "card-inside-left"
        private const val CARD_INSIDE_RIGHT = "card-inside-right"
        private const val CARD_BACK = "card-back"

        private const val CARD = "card"
        private const val BARBIE = "barbie"
        private const val HOT_WHEELS = "hot wheels"

        /**
         * Shared by every repository instance: each TemplateSubscriber overwrites it after a page,
         * and a filter refresh clears it, so page() continues whichever fetch ran last.
         */
        var nextLink: String? = null
    }

    /**
     * Cache for every case except category 3 when the order has a card list; TemplateSubscriber
     * appends to it, skipping templates already present.
     */
    val allTemplates: ArrayList<ProductTemplate> = ArrayList()

    /**
     * The template editor's state: the tags its filter has selected (sent as extra group types) and
     * the last templates delivered to it.
     */
    private var selectedFilters: List<ProductTemplateGroupTag> = listOf()
    private var deliveredTemplates: List<ProductTemplate> = listOf()

    fun getDesignTemplates(printServiceId: Int,
                           categoryId: Int,
                           forceUpdate: Boolean,
                           onNextItems: (List<ProductTemplate>) -> Unit,
                           onError: (Throwable) -> Unit,
                           onLastPageFetched: () -> Unit
    ) {
        // Category 3 uses the order's card list whenever that list is non-null, even if it is
        // empty; every other case, including category 3 with no list, uses allTemplates.
        val cachedTemplates: List<ProductTemplate> = if (printicularOrder.getCardProductTemplates() != null && categoryId == 3) {
            printicularOrder.getCardProductTemplates()
        } else {
            allTemplates
        }

        // A non-empty cache is delivered at once with no request, and onLastPageFetched is not
        // called on this path.
        if (cachedTemplates.isNotEmpty() && !forceUpdate) {
            onNextItems.invoke(cachedTemplates)
        }
        else {
            // Only the first three selected filters are sent; getOrNull leaves a slot null when
            // fewer are selected, and any filter past the third is not sent.
            printicularSdk.getTemplates(
                    getSubscriber(cachedTemplates, categoryId, onNextItems, onError, onLastPageFetched),
                    getTemplateGroupType(categoryId),
                    selectedFilters.getOrNull(0)?.name,
                    selectedFilters.getOrNull(1)?.name,
                    selectedFilters.getOrNull(2)?.name,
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

        // With no next link but card templates already held, this falls back to a forced
        // getDesignTemplates; for category 3 that request starts at the card count, e.g. 100 held
        // cards gives offset 100.
        if (nextLink == null && printicularOrder.getCardProductTemplates()?.isNotEmpty() == true) {
            getDesignTemplates(printServiceId, categoryId, true, onNextItems, onError, onLastPageFetched)
        } else {
            // Otherwise it follows the stored link; the new subscriber starts from the current
            // cache, so the merged result still contains earlier pages.
            printicularSdk.getPagedTemplates(nextLink,
                    getSubscriber(cachedTemplates, categoryId, onNextItems, onError, onLastPageFetched))
        }
    }

    /**
     * Only the editor overloads below assign this, so it stays empty until one of them has
     * delivered.
     */
    fun getTemplates(): List<ProductTemplate> = deliveredTemplates

    fun setSelectedFilters(filters: List<ProductTemplateGroupTag>) {
        selectedFilters = filters
    }

    /**
     * The template editor's form: the print service is the order's. A filter refresh drops the
     * cached templates and starts again from the first page with the given filters. The API has
     * no fold filter, so folded and flat products get the same templates.
     */
    fun getDesignTemplates(productCategoryId: Int,
                           isProductFolded: Boolean,
                           filters: List<ProductTemplateGroupTag>?,
                           isFilterRefresh: Boolean,
                           onSuccess: (List<ProductTemplate>) -> Unit,
                           onFailure: (Throwable?) -> Unit,
                           onComplete: () -> Unit) {
        // Clearing both caches and nextLink before the forced request makes the new filters apply
        // from the first page instead of mixing with earlier results.
        if (isFilterRefresh) {
            setSelectedFilters(filters ?: listOf())
            allTemplates.clear()
            if (productCategoryId == 3) printicularOrder.setCardProductTemplates(listOf())
            nextLink = null
        }
        // isFilterRefresh doubles as forceUpdate, so without a refresh a non-empty cache comes
        // back with no request; onComplete follows every delivery, and the last-page signal is
        // discarded.
        getDesignTemplates(orderPrintServiceId(), productCategoryId, isFilterRefresh, {
            deliveredTemplates = it
            onSuccess(it)
            onComplete()
        }, onFailure, {})
    }

    fun page(productCategoryId: Int,
             isProductFolded: Boolean,
             onSuccess: (List<ProductTemplate>) -> Unit,
             onFailure: (Throwable?) -> Unit,
             onLastPage: () -> Unit) {
        // Unlike the form above, this passes onLastPage through, so the caller learns when paging
        // ends.
        page(orderPrintServiceId(), productCategoryId, {
            deliveredTemplates = it
            onSuccess(it)
        }, onFailure, onLastPage)
    }

    fun getProductTemplateTags(productCategoryId: Int,
                               isProductFolded: Boolean,
                               onSuccess: (MutableList<ProductTemplateGroupTag?>) -> Unit,
                               onFailure: (Throwable?) -> Unit) {
        // The group type comes from the same category mapping as the template requests; a category
        // with no mapping sends null.
        printicularSdk.getProductTemplateGroupTags(getTemplateGroupType(productCategoryId), null, null,
                object : PrinticularCallback<Array<ProductTemplateGroupTag>> {
                    override fun onSuccess(response: Array<ProductTemplateGroupTag>) {
                        // Widens the elements to nullable to match the callback's
                        // MutableList<ProductTemplateGroupTag?> type.
                        onSuccess.invoke(response.toMutableList<ProductTemplateGroupTag?>())
                    }

                    override fun onFailure(error: PrinticularSdkError) {
                        onFailure.invoke(error)
                    }
                })
    }

    /**
     * All inside and back page templates (one request, every template in one page) of a print
     * service, for the pages of a card.
     */
    fun getTemplatePages(printServiceId: String,
                         onSuccess: (List<ProductTemplate>) -> Unit,
                         onFailure: (Throwable?) -> Unit,
                         onComplete: () -> Unit) {
        // The three card page group types fill the group type slots, and the last two arguments
        // pass 0 as page size and offset instead of TEMPLATES_PER_PAGE and a cache count.
        printicularSdk.getTemplates(object : Subscriber<PagedProductTemplateResponse> {
            override fun onSubscribe(s: Subscription?) {}

            override fun onNext(response: PagedProductTemplateResponse?) {
                // A null response or a null template list is delivered as an empty list.
                onSuccess.invoke(response?.productTemplateList ?: listOf())
            }

            override fun onError(t: Throwable?) {
                onFailure.invoke(t)
            }

            override fun onComplete() {
                onComplete.invoke()
            }
        }, CARD_INSIDE_LEFT, CARD_INSIDE_RIGHT, CARD_BACK, null, null, null, printServiceId, 0, 0)
    }

    /**
     * Falls back to 0 when the order has no print service or the service has no id.
     */
    private fun orderPrintServiceId(): Int = printicularOrder.printService?.id?.toInt() ?: 0

    private fun getSubscriber(currentTemplates: List<ProductTemplate>,
                              categoryId: Int,
                              onNextItems: (List<ProductTemplate>) -> Unit,
                              onError: (Throwable) -> Unit,
                              onLastPageFetched: () -> Unit): Subscriber<PagedProductTemplateResponse> {
        // Passes this repository so that the subscriber can merge into allTemplates or into the
        // order's card list.
        return TemplateSubscriber(currentTemplates, categoryId, onNextItems, this, onLastPageFetched, onError)
    }

    /**
     * Only category 3 resumes from an offset, equal to the number of card templates the order
     * already holds, or 0 if it holds none; other categories always start at 0.
     */
    private fun getOffset(categoryId: Int): Int {
        return if (categoryId == 3)
            printicularOrder.getCardProductTemplates()?.size ?: 0
        else
            0
    }

    /**
     * Maps a category id to a template group type, e.g. 22 to photo-mugs and 3 to cards; any other
     * id yields null.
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
