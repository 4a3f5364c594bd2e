/*
 * Collects the results of one template request for TemplateRepository, keeping only templates that
 * have a variant whose first page has a non-empty raster URL. It merges them into the repository's
 * cache when the stream completes. onNext can run once per page; it only appends to the local
 * list, signals the last page and updates the shared next link. The delivery callback fires only
 * in onComplete, and it receives the full merged cache rather than just the new items.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.model

import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class TemplateSubscriber(currentTemplates: List<ProductTemplate>,
                         private val categoryId: Int,
                         private val onNextItems: (List<ProductTemplate>) -> Unit,
                         private val repository: TemplateRepository,
                         private val onLastPageFetched: () -> Unit,
                         private val onError: (Throwable) -> Unit
) : Subscriber<PagedProductTemplateResponse> {

    /**
     * Starts as a copy of the cache as it was when the request began, so the cache itself is
     * untouched until onComplete.
     */
    val templates = currentTemplates.toMutableList()

    override fun onSubscribe(s: Subscription?) {
    }

    override fun onComplete() {
        // Appends each template not already present by equality, replacing the order's card list
        // on each addition, and then delivers the whole list; e.g. 100 held plus 20 new distinct
        // templates delivers 120.
        if (categoryId == 3) {
            templates.forEach { newTemplate ->
                if (!repository.printicularOrder.getCardProductTemplates().contains(newTemplate)) {
                    repository.printicularOrder.setCardProductTemplates(repository.printicularOrder.getCardProductTemplates() + newTemplate)
                }
            }
            onNextItems.invoke(repository.printicularOrder.getCardProductTemplates())
        } else {
            templates.forEach {
                val template = it
                // The check keeps duplicates out, because the starting copy overlaps the cache it
                // is merged back into.
                if (!repository.allTemplates.contains(template)) {
                    repository.allTemplates.add(template)
                }
            }
            onNextItems.invoke(repository.allTemplates)
        }
    }

    override fun onNext(pagedProductTemplateResponse: PagedProductTemplateResponse?) {
        pagedProductTemplateResponse?.productTemplateList?.forEach { productTemplate ->
            val variants = productTemplate.variants ?: listOf()

            // check to see if the template has valid pages
            var areVariantsValid = false

            // A template qualifies if any of its variants has a first page with a non-empty raster
            // URL; variants with no pages are skipped.
            for (productTemplateVariant in variants) {
                val pages = productTemplateVariant.pages

                if (pages.isEmpty()) {
                    continue
                }

                val pdfPhotoPage = pages[0]

                if (pdfPhotoPage.rasterUrl != null && pdfPhotoPage.rasterUrl?.isNotEmpty() == true) {
                    areVariantsValid = true
                }
            }

            if (areVariantsValid) {
                templates.add(productTemplate)
            }
        }

        // A page counts as the last when its next link equals a non-null last link, or when there
        // is no next link at all.
        if (pagedProductTemplateResponse?.links?.next != null && pagedProductTemplateResponse.links?.next == pagedProductTemplateResponse.links?.last) {
            if (pagedProductTemplateResponse.links?.last != null) {
                // This is the last page
                onLastPageFetched.invoke()
            }
        } else if (pagedProductTemplateResponse?.links?.next == null) {
            // This is the last page
            onLastPageFetched.invoke()
        }

        // Stored after every page, including null after the last page, which page() in the
        // repository checks.
        TemplateRepository.nextLink = pagedProductTemplateResponse?.links?.next
    }

    override fun onError(t: Throwable?) {
        // Any failure is wrapped in a PrinticularSdkError, using a fallback message when the
        // throwable is null or has no message.
        onError.invoke(PrinticularSdkError("0", "0", "Template Error", t?.message
                ?: "Unknown error", Any()))
    }
}
