/*
 * Builds and binds the list of designs offered for the selected product and tracks which row is
 * selected. setSelectedProduct stores the product and rebuilds the list through getValidTemplates
 * and filterTemplates. These keep only templates whose first-page aspect ratio matches the
 * product's pixel aspect ratio, and a null entry stands for a blank design. getDesignsPaged
 * replaces the stored templates, and the shown list picks up the new templates on the next
 * setSelectedProduct or setValidTemplates call.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.presenter

import com.galvaren.printicularsdk.model.jsonapi.ProductMetaData
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.screen.productdesignselection.DesignActionListener
import com.zenvatia.printicularandroid.screen.productdesignselection.ProductDesignSelectionContract
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository
import com.zenvatia.printicularandroid.util.ImageSizeCalculator

class DesignListPresenter(
    private val printServiceId: Int,
    private val photo: Photo?,
    private val isDesignerPrint: Boolean,
    private val categoryId: Int,
    private var templates: List<ProductTemplate>,
    private val repository: TemplateRepository,
    private val designActionListener: DesignActionListener?
) : ProductDesignSelectionContract.DesignListPresenter {

    private var product : IProduct ?= null
    /**
     * Index into validTemplates, not into templates, so it must be reset whenever validTemplates
     * is rebuilt.
     */
    private var selectedTemplatePosition = 0
    /**
     * Must stay below product: initializers run in declaration order and this call reads product.
     * With product still null the ratio is 0.0, so no template passes filterTemplates and the list
     * starts with at most the blank design.
     */
    private var validTemplates = getValidTemplates(isDesignerPrint, templates)

    override fun bindDesignView(holder: ProductDesignSelectionContract.DesignView, position: Int, loading: Boolean) {
        // Without a photo there is nothing to render a design onto, so rows show loading
        // placeholders instead of indexing validTemplates.
        if (loading || photo == null) {
            holder.setSelected(false)
            holder.setLoadingViewSize()
            holder.setLoadingThumbnail()
        } else {
            val isSelected = (position == selectedTemplatePosition)
            val productTemplate = validTemplates[position]
            val imageSizeCalculator = ImageSizeCalculator()
            // The third argument is true only for a portrait photo, meaning one that is neither
            // landscape nor square.
            holder.setViewSize(
                productTemplate,
                product,
                !(
                        imageSizeCalculator.isLandscapePhoto(photo)
                                || imageSizeCalculator.isSquarePhoto(photo)
                        )
            )
            holder.setSelected(isSelected)
            holder.setThumbnail(productTemplate, photo)
            // position and productTemplate are captured at bind time, so a click reports the row
            // as it was when it was last bound.
            holder.setOnClickListener {
                // Read before overwriting, so the listener receives the position that was selected
                // before this click.
                val templatePosition = selectedTemplatePosition
                selectedTemplatePosition = position
                holder.setSelected(true)
                if (designActionListener != null) {
                    designActionListener.onDesignSelection(
                        productTemplate,
                        templatePosition
                    )
                }
            }
        }
    }

    override fun getItemCount(isLoading: Boolean): Int {
        return if (!isLoading && photo != null) {
            validTemplates.size
        } else {
            // Eight placeholder rows are shown while loading or when there is no photo.
            8
        }
    }

    override fun setSelectedProduct(
        product: IProduct,
        selectedDesign: ProductTemplate?
    ): Boolean {
        this.product = product
        // Resets to 0 first, so the first entry is selected when selectedDesign is null or no
        // longer in the list.
        selectedTemplatePosition = 0
        val productTemplateList = getValidTemplates(isDesignerPrint, templates)
        // getValidTemplates already filters, but filtering again with the same product keeps the
        // same entries.
        validTemplates = filterTemplates(productTemplateList)

        // Matching uses equality, and if several entries match, the last one wins.
        validTemplates.forEachIndexed {i, it ->
            if (it  == selectedDesign)
                selectedTemplatePosition = i
        }

        // The result is false when the list is empty or holds only the blank design; for example,
        // [null] gives false and [null, t] gives true.
        return (validTemplates.size > 1
                || validTemplates.size == 1 && validTemplates.getOrNull(0) != null)
    }

    override fun getSelectedDesign(): ProductTemplate? {
        // Returns null both for the blank design and for an index past the end of the list.
        return validTemplates.getOrNull(selectedTemplatePosition)
    }

    override fun getCurrentValidTemplates(): List<ProductTemplate?> {
        return validTemplates
    }

    override fun getValidTemplates(isDesignerPrint: Boolean, templates: List<ProductTemplate>): List<ProductTemplate?> {
        val productTemplateList = ArrayList<ProductTemplate?>()
        // These categories list a blank (null) design first.
        if (categoryId == 3 || categoryId == 22 || categoryId == 47) {
            productTemplateList.add(null)
        }
        val validTemplates =
            if (isDesignerPrint) {
                emptyList<ProductTemplate>()
            } else {
                // With no product, or no orientation override, every stored template passes this
                // step unchanged.
                product?.productMetaData?.orientationOverride?.let { orientationOverride ->
                    templates.filter { template ->
                        template?.variants?.any {
                            it.pages.firstOrNull()?.let { page ->
                                if (orientationOverride == ProductMetaData.OrientationOverride.LANDSCAPE)
                                    // Square first pages count as landscape, while portrait
                                    // requires the height to be strictly greater than the width.
                                    page.width >= page.height
                                else
                                    page.height > page.width
                            } ?: false
                        } ?: false
                    }
                } ?: templates
            }

        productTemplateList.addAll(validTemplates)

        return filterTemplates(productTemplateList)
    }

    override fun setValidTemplates(templates: List<ProductTemplate?>) {
        this.validTemplates = templates
    }

    override fun canPage(): Boolean = designActionListener != null

    override suspend fun getDesignsPaged() {
        repository.page(
            printServiceId
            , categoryId
            , {
                // The stored list is replaced rather than appended to, and validTemplates is not
                // recomputed here.
                this.templates = it
                designActionListener?.onPageComplete(templates)
            }
            , { }
            , {
                designActionListener?.onLastPageLoaded()
            })
    }

    /**
     * Null entries are always kept. A template survives only if it matches the product's
     * subcategory and has a variant whose first page has a raster URL and a ratio within 0.01 of
     * the product's. For example, with 1800x1200 pixels the ratio is 1.5, so a 600x400 or 400x600
     * page matches.
     */
    private fun filterTemplates(productTemplateList: List<ProductTemplate?>): List<ProductTemplate?> {
        val validTemplates = ArrayList<ProductTemplate?>()
        productTemplateList.forEach {
            var validTemplate = false
            if (it != null) {
                val max: Double =
                    Math.max(product?.getPixelWidth(false)?.toDouble() ?: 0.0, product?.getPixelHeight(false)?.toDouble() ?: 0.0)
                val min: Double =
                    Math.min(product?.getPixelWidth(false)?.toDouble() ?: 0.0, product?.getPixelHeight()?.toDouble() ?: 0.0)
                var ratio = 0.0
                // A missing product or a zero dimension leaves ratio at 0.0, and no page ratio is
                // that close to 0.0, so only null entries survive.
                if (max != 0.0 && min != 0.0) {
                    ratio = max / min
                }
                if (it.categories.any { packageCategory ->
                        val subcategoryId = product?.productMetaData?.subcategoryId
                        // If the product has no subcategory, any template with at least one
                        // category passes; a template with no categories never passes.
                        subcategoryId == null || packageCategory.category.id == subcategoryId
                    }) {
                    validTemplate = it.variants?.any { variant ->
                        val rasterUrl = variant.pages.firstOrNull()?.rasterUrl

                        if (!rasterUrl.isNullOrEmpty()) {
                            val pageRatio = getPageRatio(variant)
                            (pageRatio != null && Math.abs(pageRatio - ratio) < 0.01)
                        } else {
                            false
                        }
                    } ?: false
                }
            }
            if (validTemplate || it == null) {
                validTemplates.add(it)
            }
        }
        return validTemplates
    }

    /**
     * Dividing the longer side by the shorter side makes the ratio the same for both orientations.
     * A zero side yields Infinity or NaN, and neither passes the 0.01 comparison.
     */
    private fun getPageRatio(variant: ProductTemplateVariant): Double? {
        return variant.pages?.firstOrNull()?.let { page ->
            Math.max(page.width.toDouble(), page.height.toDouble()) / Math.min(
                page.width.toDouble(),
                page.height.toDouble()
            )
        }
    }
}
