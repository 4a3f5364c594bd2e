/*
 * Drives the template-picking part of the edit screen: it asks the repository for design
 * templates, filter tags and further pages, then turns each success or failure callback into show
 * and hide calls on the view. The view is held only between subscribe and unsubscribe, and every
 * call goes through a null-safe reference, so results arriving after unsubscribe change nothing.
 * Filter changes pass through a debounce that cancels the pending request, so only the latest
 * selection reaches the repository.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateGroupTag
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DesignPresenter(
    private val orderItem: OrderItem,
    private val selectedProduct: IProduct,
    private val selectedTemplate: ProductTemplate?,
    private val repository: TemplateRepository,
    private val pagingListener: DesignActionListeners.PagingListener
): EditTemplatesContract.DesignPresenter, BaseCoroutine {
    /**
     * Set true once any template request finishes, whether it succeeded or failed.
     */
    private var hasLoadedDesign = false
    private var view: EditTemplatesContract.DesignView? = null
    /**
     * The latest pending filter request, kept so the next filter change can cancel it.
     */
    private var debounceJob: Job? = null

    override fun subscribe(designView: EditTemplatesContract.DesignView) {
        view = designView
    }

    override fun unsubscribe() {
        view = null
    }

    override suspend fun getTemplates() {
        // Clears retry, empty and list states before loading; onGetTemplates or
        // onErrorGettingTemplates then shows exactly one of them.
        view?.hideRetryLayout()
        view?.hideNoDesignView()
        view?.hideDesignRecyclerView()
        // Initial load: no filters and not a filter refresh; onComplete does nothing.
        repository.getDesignTemplates(
            productCategoryId = selectedProduct.categoryId,
            isProductFolded = selectedProduct.isProductFolded,
            filters = null,
            isFilterRefresh = false,
            onSuccess = {
                onGetTemplates(it)
            },
            onFailure = {
                onErrorGettingTemplates(it)
            },
            onComplete = {

            }
        )
    }

    override suspend fun pageTemplates() {
        // A paging failure takes the same path as a failed first load, so the retry layout
        // replaces the list.
        repository.page(
            productCategoryId = selectedProduct.categoryId,
            isProductFolded = selectedProduct.isProductFolded,
            onSuccess = {
                view?.updateTemplateRecyclerView(it)
            },
            onFailure = {
                onErrorGettingTemplates(it)
            },
            onLastPage = {
                pagingListener.onLastPageLoaded()
            }
        )
    }

    /**
     * The filter row is shown only when tags load; on failure it is hidden and the error is only
     * printed.
     */
    override suspend fun getTemplateFilters() {
        repository.getProductTemplateTags(
            productCategoryId = selectedProduct.categoryId,
            isProductFolded = selectedProduct.isProductFolded,
            onSuccess = {
                view?.showFilterRecyclerView()
                view?.updateFilterRecyclerView(
                    isFolded = selectedProduct.isProductFolded
                )
            },
            onFailure = {
                view?.hideFilterRecyclerView()
                it?.printStackTrace()
            }
        )
    }

    override suspend fun setTemplateFilters(
        filters: List<ProductTemplateGroupTag>
    ) {
        // Filters are stored and the loading state shown at once; only the fetch waits for the
        // debounce.
        repository.setSelectedFilters(filters)
        view?.setUpLoadingDesignSelector()
        // debounce returns a lambda, and the trailing () invokes it immediately. Example: taps at
        // 0 ms and 200 ms cancel the first job during its delay, so one request runs at 700 ms.
        debounce {
            repository.getDesignTemplates(
                productCategoryId = selectedProduct.categoryId,
                isProductFolded = selectedProduct.isProductFolded,
                filters = filters,
                isFilterRefresh = true,
                onSuccess = {
                    onGetTemplates(it)
                },
                onFailure = {
                    onErrorGettingTemplates(it)
                },
                onComplete = {

                }
            )
        }()
    }

    internal fun onGetTemplates(templates: List<ProductTemplate>) {
        hasLoadedDesign = true
        // With no templates the main view still shows selectedTemplate, with no previous design.
        if (templates.isEmpty()) {
            view?.showNoDesignView()
            view?.hideRetryLayout()
            view?.hideDesignRecyclerView()
            view?.updateMainView(
                selectedTemplate = selectedTemplate, oldTemplate = null, selectedProduct = selectedProduct
            )
        } else {
            // Four or more templates show the handle; three or fewer hide it.
            if (templates.size > 3) {
                view?.showHandle()
            } else {
                view?.hideHandle()
            }

            // The selector gets the order item's photo and current template for this product plus
            // the repository, not the fetched list itself.
            view?.setUpDesignSelector(
                orderItem.getPhoto(selectedProduct),
                orderItem.getLineItem(selectedProduct)?.productTemplate,
                orderItem.isDesignerPrint,
                repository,
                selectedProduct
            )
            view?.hideNoDesignView()
            view?.hideRetryLayout()
            view?.showDesignRecyclerView()
        }
    }

    /**
     * A null throwable skips printing but still shows the retry layout.
     */
    internal fun onErrorGettingTemplates(throwable: Throwable?) {
        throwable?.printStackTrace()
        hasLoadedDesign = true
        view?.showRetryLayout()
        view?.hideDesignRecyclerView()
        view?.hideNoDesignView()
    }

    // Returns a function that cancels the previously launched job and runs destinationFunction in a new coroutine
    private suspend fun debounce(
        waitMs: Long = 500L,
        destinationFunction: () -> Unit
    ): () -> Unit {
        // Cancelling only stops a job still in its delay or suspended; launch runs in the
        // BaseCoroutine scope.
        return {
            debounceJob?.cancel()
            debounceJob = launch {
                delay(waitMs)
                destinationFunction()
            }
        }
    }
}
