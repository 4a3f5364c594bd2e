/*
 * Keeps the list of design templates offered for a photo, tracks which one is selected and binds
 * them into item views. Templates come from the repository, get a leading null entry when
 * categoryId is 3, lose all repository templates for designer prints, and are then filtered by
 * subcategory and aspect ratio against the current product. Before setSelectedProduct supplies a
 * product, the required ratio is 0.0/0 (NaN), so the filter drops every non-null template. Each
 * selection change is reported to the action listener with the new template, the previous one and
 * the product.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.presenter

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository
import com.zenvatia.printicularandroid.util.ImageSizeCalculator

class DesignListPresenter(private val photo: Photo?, private val selectedTemplate: ProductTemplate?, private val isDesignerPrint: Boolean, private val categoryId: Int, private val repository: TemplateRepository, private val actionListener: DesignActionListeners.ActionListener?): EditTemplatesContract.DesignListPresenter {
    /**
     * May hold a null entry at index 0 when categoryId is 3.
     */
    private var validTemplates: List<ProductTemplate?> = mutableListOf()
    /**
     * Index into validTemplates; it is -1 after init if the constructor template was filtered out,
     * and getSelectedDesign then returns null through getOrNull.
     */
    private var selectedTemplatePosition = 0
    private var product: IProduct? = null
    private var useGridLayout = false

    init {
        validTemplates = getValidTemplates(isDesignerPrint, repository.getTemplates())
        selectedTemplatePosition = validTemplates.indexOf(selectedTemplate)
    }

    override fun getSelectedDesign(): ProductTemplate? {
        return validTemplates.getOrNull(selectedTemplatePosition)
    }

    override fun setSelectedProduct(product: IProduct, selectedDesign: ProductTemplate?): Boolean {
        this.product = product

        validTemplates = getValidTemplates(isDesignerPrint, repository.getTemplates()).filterTemplates()
        // Only captures the previous selection for the listener; the position is overwritten just
        // below. If nothing matches, the old position is kept.
        validTemplates.forEachIndexed { index, productTemplate ->
            if(productTemplate == selectedDesign) {
                selectedTemplatePosition = index
            }
        }
        val prevTemplate = validTemplates.getOrNull(selectedTemplatePosition)

        // Falls back to index 1 when there is more than one entry, skipping index 0. Example: list
        // [null, A, B] with selectedDesign C not in it gives 1, so A is selected.
        selectedTemplatePosition = if (this.selectedTemplate != null) {
            var newIndex = validTemplates.indexOf(selectedDesign)
            if (newIndex < 0) {
                newIndex = if (validTemplates.size <= 1) 0 else 1
            }
            newIndex
        } else {
            if (validTemplates.size <= 1) 0 else 1
        }

        actionListener?.onDesignSelected(validTemplates.getOrNull(selectedTemplatePosition), prevTemplate, product)

        // An empty list or a list holding only the null entry returns false; [null, A] returns
        // true.
        return validTemplates.size > 1 || (validTemplates.size == 1 && validTemplates.getOrNull(0) != null)
    }

    override fun bindView(holder: EditTemplatesContract.DesignItemView, position: Int, isLoading: Boolean) {
        // Placeholder items; getItemCount reports 8 of them while loading.
        if (isLoading) {
            holder.setSelected(false)
            holder.setLoadingViewSize()
            holder.setLoadingImage()
        } else {
            val isSelected = position == selectedTemplatePosition
            val template = validTemplates[position]
            val screenSizeCalculator = ImageSizeCalculator()
            // The last argument is true only for portrait photos, meaning neither landscape nor
            // square.
            holder.setViewSize(template,
                    product,
                    !(screenSizeCalculator.isLandscapePhoto(photo) || screenSizeCalculator.isSquarePhoto(photo)))
            holder.setSelected(isSelected)
            // The listener is called before the position changes, so prevTemplate is the old
            // selection.
            holder.setOnClickListener {
                holder.setSelected(true)
                val prevTemplate = validTemplates.getOrNull(selectedTemplatePosition)
                actionListener?.onDesignSelected(template, prevTemplate, product)
                selectedTemplatePosition = position
            }
            // Entries without a thumbnail URL, including the null entry, show the photo's uri
            // instead, and the second argument marks that case.
            val isLocalImage = template?.thumbnail?.url != null
            val imageUrl = if (isLocalImage) template?.thumbnail?.url ?: " " else photo?.uri?.toString() ?: ""
            holder.setImage(imageUrl, !isLocalImage)
        }
    }

    override fun getItemCount(isLoading: Boolean): Int {
        // With no photo the count stays 8 even when not loading.
        if (isLoading || photo == null) {
            return 8
        }
        return validTemplates.size
    }

    override fun getCurrentValidTemplates(): List<ProductTemplate?> {
        return validTemplates
    }

    override fun getValidTemplates(isDesignerPrint: Boolean, templates: List<ProductTemplate>): MutableList<ProductTemplate?> {
        val currentValidTemplates = mutableListOf<ProductTemplate?>()
        if (categoryId == 3) {
            currentValidTemplates.add(null)
        }
        // Designer prints get no repository templates, leaving at most the null entry.
        if (!isDesignerPrint) {
            currentValidTemplates.addAll(templates)
        }

        return currentValidTemplates.filterTemplates()
    }

    override fun updateValidTemplates() {
        validTemplates = getValidTemplates(isDesignerPrint, repository.getTemplates())
        // Moves the selection off index 0 once there is more than one entry.
        if (selectedTemplatePosition == 0 && validTemplates.size > 1) {
            selectedTemplatePosition = 1
        }
    }

    override fun setValidTemplates(templates: List<ProductTemplate?>) {
        // Stored as given: no filtering, and the selected position is not adjusted.
        validTemplates = templates
    }

    override fun canPage(): Boolean {
        return actionListener != null
    }

    override fun isGridLayout() = useGridLayout

    override fun setIsGridLayout(isGridLayout: Boolean) {
        useGridLayout = isGridLayout
    }

    // Keeps null entries and templates in the product's subcategory that have a variant matching the product's aspect ratio
    private fun List<ProductTemplate?>.filterTemplates(): MutableList<ProductTemplate?> {
        return filter {
            (if (it != null) {
                // Sorting the sides makes the ratio at least 1 regardless of orientation, e.g.
                // 1200x1800 gives 1800/1200 = 1.5.
                val templateWidth = Math.max(product?.getPixelWidth(true) ?:0, product?.getPixelHeight(true) ?:0)
                val templateHeight = Math.min(product?.getPixelWidth(true) ?: 0, product?.getPixelHeight(true) ?: 0)
                val requiredRatio = if (product?.productMetaData?.ratioOverride != null) {
                    // An override such as "2:3" gives 3/2 = 1.5, so the order of its two parts
                    // does not matter.
                    val d1 = product?.productMetaData?.ratioOverride?.split(":")?.get(0)?.toDouble() ?: 0.0
                    val d2 = product?.productMetaData?.ratioOverride?.split(":")?.get(1)?.toDouble() ?: 0.0

                    Math.max(d1, d2) / Math.min(d1, d2)
                } else templateWidth.toDouble() / templateHeight
                // A null subcategory matches any category, but the template still needs at least
                // one category.
                val categoryMatchAndSubMatch = if (it.categories.find { c ->
                        product?.productMetaData?.subcategoryId == null || c.category.id == product?.productMetaData?.subcategoryId
                    } != null) {
                    it.variants?.find { v ->
                        if (!v.pages.firstOrNull()?.rasterUrl.isNullOrEmpty()) {
                            val ratio = v.getPageRatio()
                            // Tolerance is 0.01: a page ratio of 1.495 matches a required 1.5.
                            ratio != null && Math.abs(ratio - requiredRatio) < 0.01
                        } else false
                    } != null
                } else false
                categoryMatchAndSubMatch
            } else true)
        }.toMutableList()
    }

    /**
     * Uses only the first page, longer side over shorter; returns null when there are no pages.
     */
    private fun ProductTemplateVariant.getPageRatio(): Double? {
        val page = pages?.firstOrNull()
        page?.let {
            return Math.max(it.width.toDouble(), it.height.toDouble()) / Math.min(it.width.toDouble(), it.height.toDouble())
        }
        return null
    }
}
