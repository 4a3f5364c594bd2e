/*
 * Groups the callback interfaces a template-design editor uses to pass user choices between its
 * parts: design, product and filter selection, paging of template lists, region selection, and
 * text and image region edits. It holds no code of its own; each nested interface is implemented
 * by whichever component handles that event.
 */
package com.zenvatia.printicularandroid.screen.edittemplates

import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextColor
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateGroupTag
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateRegion
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration

interface DesignActionListeners {
    /**
     * wouldUpdateBreachBounds is a query returning a Boolean for a proposed configuration, while
     * updateView applies a configuration and returns nothing.
     */
    interface TextRegionConfigEditListener {
        fun updateView(textRegionConfiguration: TextRegionConfiguration)
        fun wouldUpdateBreachBounds(textRegionConfiguration: TextRegionConfiguration): Boolean
    }

    interface ImageRegionConfigurationListener {
        fun updateView(imageRegionConfiguration: ImageRegionConfiguration)
    }

    interface ActionListener {
        /**
         * All three arguments are nullable, so implementations must handle no new design, no
         * earlier design or no product.
         */
        fun onDesignSelected(design: ProductTemplate?, previouslySelectedDesign: ProductTemplate?, forProduct: IProduct?)
    }

    interface FilterSelectionListener {
        /**
         * Gives the item positions to refresh together with the full current filter selection.
         */
        fun onFilterSelected(indicesToUpdate: List<Int>, selectedFilters: List<ProductTemplateGroupTag>)
    }

    interface PagingListener {
        /**
         * Delivers one page of templates; onLastPageLoaded takes no arguments and only signals
         * that paging has ended.
         */
        fun onPageComplete(templates: List<ProductTemplate>)

        fun onLastPageLoaded()
    }

    interface ProductActionListener {
        /**
         * Unlike ActionListener, both the new and the previous product are non-null here.
         */
        fun onProductSelected(product: IProduct, previouslySelectedProduct: IProduct)
    }

    interface SelectionListener {
        /**
         * A null region is allowed and must be handled by implementations.
         */
        fun onItemSelected(productTemplateRegion: ProductTemplateRegion?)
    }

    interface TextEditControlsListener {
        /**
         * Each method reports which text control was chosen and passes the same
         * TextRegionConfiguration type.
         */
        fun onTextEditSelected(productTemplateTextRegionConfiguration: TextRegionConfiguration)
        fun onFontSelected(productTemplateTextRegionConfiguration: TextRegionConfiguration)
        fun onColorSelected(productTemplateTextRegionConfiguration: TextRegionConfiguration)
        fun onAlignSelected(productTemplateTextRegionConfiguration: TextRegionConfiguration)
        fun onSizeSelected(productTemplateTextRegionConfiguration: TextRegionConfiguration)
    }

    interface TextColorConfigListener {
        /**
         * oldColor is nullable, covering a choice with no earlier color; oldFont in
         * TextFontConfigListener is nullable in the same way.
         */
        fun onColorSelected(newColor: V2ClientTemplateTextColor, oldColor: V2ClientTemplateTextColor?)
    }

    interface TextFontConfigListener {
        fun onFontSelected(newFont: V2ClientTemplateTextFont, oldFont: V2ClientTemplateTextFont?)
    }
}
