/*
 * The same subscriber is reused for each page: onNext adds the page's templates to originals and
 * starts their image preloads, and onComplete requests the next page with this subscriber until
 * none is left. originals and loadedUrls are the caller's collections and are changed in place.
 */
package com.zenvatia.printicularandroid.service.imagepreloader

import android.app.Activity
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import timber.log.Timber

/**
 * Collects the card templates page by page, preloads their preview and thumbnail images and, after
 * the last page, reports all templates collected.
 */
class CardTemplateSubscriber(
    private val originals: MutableList<ProductTemplate>,
    private val preloader: GlideImagePreloader,
    private val activity: Activity,
    private val loadedUrls: MutableSet<String>,
    private val onCardTemplatesFetched: (PagedProductTemplateResponse) -> Unit
) : Subscriber<PagedProductTemplateResponse> {

    private var nextLink: String? = null
    private var lastResponse: PagedProductTemplateResponse? = null
    private val fetchedLinks = mutableSetOf<String>()

    override fun onSubscribe(s: Subscription?) {
    }

    override fun onNext(response: PagedProductTemplateResponse?) {
        response ?: return
        lastResponse = response
        for (template in response.productTemplateList ?: listOf()) {
            originals.add(template)
            preloader.preloadCardTemplatesImages(activity, template, loadedUrls)
        }
        // A next link seen before is dropped, ending the paging: with next links /p2, /p3 and then
        // /p2 again, the third page stops the loop.
        nextLink = response.links?.next?.takeIf { fetchedLinks.add(it) }
    }

    override fun onComplete() {
        val next = nextLink
        // Paging also stops once the activity is finishing; nextLink is cleared before the
        // request, so a page without a next link ends it.
        if (next != null && !activity.isFinishing) {
            nextLink = null
            PrinticularSDK.shared(activity).getPagedTemplates(next, this)
            return
        }
        val response = lastResponse ?: PagedProductTemplateResponse()
        // The last page's response is reused with its template list replaced by a copy of every
        // template collected.
        response.productTemplateList = originals.toList()
        onCardTemplatesFetched(response)
    }

    override fun onError(t: Throwable?) {
        Timber.e(t, "Card templates could not be preloaded")
        // After an error the templates gathered so far are still reported, so the callback runs on
        // both paths.
        val response = lastResponse ?: PagedProductTemplateResponse()
        response.productTemplateList = originals.toList()
        onCardTemplatesFetched(response)
    }
}
