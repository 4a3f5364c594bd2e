/*
 * Declares the template-editing screen's view and presenter roles as nested interfaces, with no
 * logic of its own. The main View and Presenter pair drives the screen, and smaller list
 * presenters feed data into view-holder interfaces by position, with getItemCount setting the
 * range of positions passed to each bind method. Bottom-sheet views share BaseBottomSheet, and the
 * text-editing sheets add BaseTextEditingViewHolder, whose listener receives the configuration
 * edits. EditImagePresenter and DesignPresenter receive their views through subscribe and drop
 * them with unsubscribe.
 */
package com.zenvatia.printicularandroid.screen.edittemplates

import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.V2Client
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextColor
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateGroupTag
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.core.BaseView
import com.zenvatia.printicularandroid.core.IBasePresenter
import com.zenvatia.printicularandroid.model.ComponentImage
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.TemplatePageConfiguration
import com.zenvatia.printicularandroid.screen.edittemplates.model.TemplateRegionInformation
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository
import com.zenvatia.printicularandroid.screen.edittemplates.view.viewholders.SelectProductViewHolder
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ProductTemplateRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ViewSize

import java.util.ArrayList

/**
 * Groups every interface of the screen under one name, so implementers and callers write
 * EditTemplatesContract.View, EditTemplatesContract.Presenter and so on.
 */
interface EditTemplatesContract {

    /**
     * One row in the list of page thumbnails. The click listener receives an index rather than the
     * holder, and the listener type is nullable, so a row can be bound with no click handling.
     */
    interface ThumbnailPageViewHolder {
        fun setName(name: String)
        fun setSelected(selected: Boolean)
        fun setOnClickListener(onClickListener: ((index: Int) -> Unit)?)
        fun bindView(thumbnailViewSettings: ThumbnailViewSettings)
    }

    /**
     * Holds which page is selected. selectionListener receives both the new and the previous
     * index, so a caller can update the two rows whose selected state changed.
     */
    interface ThumbnailPageListPresenter {
        fun getItemCount(): Int
        var selectedIndex: Int
        var selectionListener: ((selectedIndex: Int, oldIndex: Int) -> Unit)

        /**
         * Positions run from zero to below getItemCount().
         */
        fun bindView(holder: ThumbnailPageViewHolder, position: Int)
    }

    /**
     * Exposes the measured photo size and the image matrix so a presenter can work out where
     * regions sit. determineIfTextWouldBreachBounds lets a caller test text settings against a
     * variant's bounds and get a yes or no answer.
     */
    interface ThumbnailViewHolder {
        fun getPhotoViewSize(): ViewSize
        fun getImageViewMatrix(): FloatArray

        fun updateThumbnailView(thumbnailViewSettings: ThumbnailViewSettings, orderItem: OrderItem, product: IProduct)
        fun determineIfTextWouldBreachBounds(textRegionSettings: TextRegionSettings, variant: ProductTemplateVariant): Boolean
        fun clearSelectedRegion()
    }

    /**
     * Picks a layout through getViewType, which returns one of the two constants declared in the
     * companion object.
     */
    interface ThumbnailListPresenter {
        fun getViewType(): Int
        fun getItemCount(): Int

        fun bindView(holder: ThumbnailViewHolder, position: Int)
        fun setProduct(product: IProduct)
        fun setTemplatePageConfigurations(templatePageConfigurations: List<TemplatePageConfiguration>)
        /**
         * Edit mode is pushed in from outside, so the presenter does not derive it.
         */
        fun setIsInEditMode(isInEditMode: Boolean)

        companion object {
            // A value of 0 selects the single layout and 1 selects the multi layout. Adapters
            // compare getViewType() against these constants.
            const val VIEW_TYPE_SINGLE = 0
            const val VIEW_TYPE_MULTI = 1
        }
    }

    /**
     * One design tile. setLoadingImage and setLoadingViewSize set up a placeholder state.
     * setViewSize takes a nullable template and product together with the orientation.
     */
    interface DesignItemView {
        fun setViewSize(template: ProductTemplate?, selectedProduct: IProduct?, isVertical: Boolean)
        fun setImage(image: String, isPersonalized: Boolean)
        fun setLoadingImage()
        fun setLoadingViewSize()
        fun setOnClickListener(clickListener: () -> Unit)
        fun setSelected(selected: Boolean)
    }

    /**
     * Backs the design list, which can be shown as a grid or as a list and can be paged through
     * canPage.
     */
    interface DesignListPresenter {
        /**
         * Null is a valid state for this value, so readers must handle it.
         */
        fun getSelectedDesign(): ProductTemplate?
        fun isGridLayout(): Boolean
        /**
         * Entries in the template lists are nullable, so binding code must cope with null items as
         * well as a null selection.
         */
        fun getCurrentValidTemplates(): List<ProductTemplate?>

        fun updateValidTemplates()
        fun setIsGridLayout(isGrid: Boolean)
        fun setValidTemplates(validTemplates: List<ProductTemplate?>)
        fun setSelectedProduct(selectedProduct: IProduct, selectedDesign: ProductTemplate?): Boolean
        /**
         * Takes all of its inputs as parameters. getCurrentValidTemplates takes none and so
         * returns what setValidTemplates or updateValidTemplates last stored.
         */
        fun getValidTemplates(isDesignerPrint: Boolean, baseTemplateList: List<ProductTemplate>): List<ProductTemplate?>
        fun canPage(): Boolean
        /**
         * Takes a loading flag, so the count can differ while data is loading. bindView takes a
         * matching flag, and both should be given the same value for one pass.
         */
        fun getItemCount(isLoadingData: Boolean): Int
        fun bindView(holder: DesignItemView, position: Int, isLoading: Boolean)
    }

    /**
     * One tag chip in the filter row.
     */
    interface DesignFilterItemView {
        fun setName(name: String)
        fun setSelected(selected: Boolean)
        fun setOnClickListener(clickListener: () -> Unit)
    }

    /**
     * selectedTags is a mutable ArrayList with nullable elements, so callers can change it in
     * place.
     */
    interface DesignFilterListPresenter {
        /**
         * An empty list means no filter is selected.
         */
        var selectedTags: ArrayList<ProductTemplateGroupTag?>
        fun getItemCount(): Int

        /**
         * Completion is reported only through onSuccess. Counts read before onSuccess fires can
         * still reflect the previous tags.
         */
        fun updateValidTags(onSuccess: () -> Unit)
        fun bindView(holder: DesignFilterItemView, position: Int)
    }

    interface TextColorViewHolder {
        /**
         * The colour arrives as a String, not a parsed colour value.
         */
        fun setColor(color: String)
        fun setSelected(selected: Boolean)
        fun setOnClickListener(clickListener: () -> Unit)
    }

    interface TextColorListPresenter {
        fun getItemCount(): Int

        /**
         * Positions run from zero to below getItemCount().
         */
        fun bindColorView(viewHolder: TextColorViewHolder, position: Int)
    }

    interface TextFontViewHolder {
        /**
         * All three arguments are nullable, so implementations need a fallback when the name, the
         * file path or the font model is missing.
         */
        fun setFont(name: String?, filePath: String?, font: V2ClientTemplateTextFont?)
        fun setSelected(selected: Boolean)
        fun setOnClickListener(clickListener: () -> Unit)
    }

    interface TextFontListPresenter {
        fun getItemCount(): Int
        /**
         * Positions run from zero to below getItemCount().
         */
        fun bindFontView(viewHolder: TextFontViewHolder, adapterPosition: Int)
    }

    /**
     * Implemented by the screen and driven by Presenter. Most sheets come as show and hide pairs,
     * and the text sheets each receive the TextRegionConfiguration being edited.
     */
    interface View : BaseView {
        fun showProgress()
        fun hideProgress()
        fun updateThumbnailIndex(index: Int, isInEditMode: Boolean)
        fun updateThumbnailView(templates: List<TemplatePageConfiguration>, orderItem: OrderItem, product: IProduct)
        fun showDesignBottomSheet()
        fun hideDesignBottomSheet()
        fun setQuantity(quantity: Int)
        fun enableDecrementButton()
        fun disableDecrementButton()
        /**
         * Pairs with Presenter.registerSvgSavedToDisk, which takes the same svg and page
         * configuration plus the location the file was written to.
         */
        fun saveSvgToDisk(svg: String, pageConfiguration: TemplatePageConfiguration)
        /**
         * Pairs with Presenter.assignNewImageToLineItem, which receives the resulting
         * ComponentImage list for each TemplatePageConfiguration.
         */
        fun saveComponentImages(pageConfigurations: List<TemplatePageConfiguration>, displayWidth: Int, displayHeight: Int)
        /**
         * selectedProductId is nullable, so the screen can finish without reporting a product.
         */
        fun finishActivity(successful: Boolean, addedItem: Boolean, selectedProductId: String?)
        /**
         * Accepts a null configuration. The more specific text sheets below all require a non-null
         * one.
         */
        fun showEditTextControlsBottomSheet(productTemplateTextRegionConfiguration: TextRegionConfiguration?)
        fun showProductBottomSheet()
        fun hideProductBottomSheet()
        fun updateTextBottomSheets(productTemplateTextRegionConfiguration: TextRegionConfiguration)
        fun showFontBottomSheet(productTemplateTextRegionConfiguration: TextRegionConfiguration)
        fun hideFontBottomSheet()
        fun showColorBottomSheet(productTemplateTextRegionConfiguration: TextRegionConfiguration)
        fun hideColorBottomSheet()
        fun showSizeBottomSheet(productTemplateTextRegionConfiguration: TextRegionConfiguration)
        fun hideSizeBottomSheet()
        fun showAlignBottomSheet(productTemplateTextRegionConfiguration: TextRegionConfiguration)
        fun hideAlignBottomSheet()
        fun showTextEditingBottomSheet(productTemplateTextRegionConfiguration: TextRegionConfiguration)
        fun hideTextEditingBottomSheet()
        fun hideEditTextBottomSheet()
        fun showEditImageBottomSheet(orderItem: OrderItem, selectedProduct: IProduct, productTemplateImageRegionConfiguration: ImageRegionConfiguration)
        fun hideEditImageBottomSheet()
        fun showPageThumbnails(orderItem: OrderItem, product: IProduct, templates: List<TemplatePageConfiguration>)
        fun hidePageThumbnails()
        fun updateSelectDesignBottomSheet(orderItem: OrderItem, selectedTemplate: ProductTemplate?, selectedProduct: IProduct, categoryName: String)
        fun updateSelectProductBottomSheet(products: List<IProduct>, selectedProduct: IProduct?, categoryName: String)
        /**
         * The quantity buttons go through these view methods. The presenter's increaseQuantity and
         * decreaseQuantity then report back through setQuantity and enableDecrementButton or
         * disableDecrementButton.
         */
        fun onIncrementQuantityClicked()
        fun onDecrementQuantityClicked()
        fun updateProductName(product: IProduct)
        fun updateAllThumbnails(isEditing: Boolean)
    }

    /**
     * Presenter for the main screen. It holds the order item, the SDK, the product list and the
     * current product and region selections.
     */
    interface Presenter : IBasePresenter<View> {

        val orderItem: OrderItem
        val sdk: PrinticularSDK
        val categoryId: String?
        val lineItem: LineItem?
        val baseProductList: List<IProduct>
        /**
         * selectedRegion is null when nothing is selected. onProductTemplateRegionSelected also
         * accepts null, and clearSelectedRegions is a separate way to reset the selection.
         */
        var selectedRegion: ProductTemplateRegion?
        var selectedProduct: IProduct
        val v2Client: V2Client
        val printService: IPrintService?

        fun getTemplatePages()
        fun handleEditTemplateSelected()
        fun updateEditingMode(inEditMode: Boolean)
        fun setSelectedIndex(index: Int)
        /**
         * Returns null when the region has no configuration to supply.
         */
        fun getRegionConfiguration(region: ProductTemplateRegion): ProductTemplateRegionConfiguration?
        fun onProductTemplateRegionSelected(region: ProductTemplateRegion?)
        fun decreaseQuantity()
        fun increaseQuantity()
        fun clearSelectedRegions()
        fun addToCart()
        /**
         * updateThumbnailsOnly limits the refresh to thumbnails instead of the whole view.
         */
        fun updateViews(updateThumbnailsOnly: Boolean, regionConfiguration: ProductTemplateRegionConfiguration?)
        fun registerSvgSavedToDisk(svg: String, fileLocation: String, pageConfiguration: TemplatePageConfiguration)
        fun assignNewImageToLineItem(componentImages: List<ComponentImage>, templatePageConfiguration: TemplatePageConfiguration)
        fun setSelectedProductItem(product: IProduct)
        /**
         * Both arguments are nullable, so a template can be cleared and the product can be left
         * unspecified.
         */
        fun setSelectedTemplate(productTemplate: ProductTemplate?, selectedProduct: IProduct?)
    }

    /**
     * Adds no members to BaseTextEditingViewHolder.
     */
    interface EditTextView: BaseTextEditingViewHolder {
    }

    /**
     * Unlike the text-editing sheets, init here accepts a null configuration and takes no edit
     * listener. The five click handlers correspond to the text, font, colour, size and align
     * sheets on View.
     */
    interface EditTextControlsView: BaseBottomSheet {
        fun init(productTemplateTextRegionConfiguration: TextRegionConfiguration?, analyticsTracker: AnalyticsTracker)
        fun onTextClicked()
        fun onFontClicked()
        fun onColorClicked()
        fun onSizeClicked()
        fun onAlignClicked()
    }

    interface EditImageView: BaseBottomSheet {
        fun onAdjustClicked()
        fun onReplaceClicked()
        fun onResetClicked()
    }

    /**
     * Shared by every bottom sheet. It covers peek, half and hidden positions, the callbacks for
     * expand, half-expand and collapse, and switching between grid and linear layout managers.
     */
    interface BaseBottomSheet {
        fun getBaseBottomSheetListener(): BaseBottomSheetActionListener
        fun peekBottomSheet()
        fun halfExpandBottomSheet()
        fun hideBottomSheet()
        fun onExpand()
        fun onHalfExpand()
        fun onCollapse()
        fun setGridLayoutManager()
        fun setLinearLayoutManager()
        fun setTitle(title: String)
        /**
         * Callers can check this before pushing new data into a sheet.
         */
        fun canBeUpdated(): Boolean
    }

    interface BaseTextEditingViewHolder: BaseBottomSheet {
        /**
         * This is mutable and is also passed to init as configListener, so
         * implementations hold it after init.
         */
        fun getListener(): DesignActionListeners.TextRegionConfigEditListener?
        fun setListener(listener: DesignActionListeners.TextRegionConfigEditListener?)

        fun onDoneClicked()
        /**
         * Receives the configuration as it was when editing began, so cancelling has a starting
         * state to return to.
         */
        fun onCancelClicked(initialTextRegionConfig: TextRegionConfiguration)
        /**
         * Unlike EditTextControlsView.init, the configuration here must be non-null.
         */
        fun init(productTemplateTextRegionConfiguration: TextRegionConfiguration, configListener: DesignActionListeners.TextRegionConfigEditListener, analyticsTracker: AnalyticsTracker)
    }

    interface EditTextFontView: BaseTextEditingViewHolder {
        /**
         * Receives the full font model, not just a name.
         */
        fun onFontSelected(fontInfo: V2ClientTemplateTextFont)
    }

    interface EditTextColorView: BaseTextEditingViewHolder {
        fun onColorSelected(color: V2ClientTemplateTextColor)
    }

    interface EditTextSizeView: BaseTextEditingViewHolder {
        /**
         * The size arrives as an Int named progress.
         */
        fun onSizeChanged(progress: Int)
    }

    interface AlignmentControlsView: BaseTextEditingViewHolder {
        /**
         * Each alignment handler receives the configuration to change, rather than relying only on
         * state kept by the view.
         */
        fun onLeftClicked(textRegionConfig: TextRegionConfiguration)
        fun onCenterClicked(textRegionConfig: TextRegionConfiguration)
        fun onRightClicked(textRegionConfig: TextRegionConfiguration)
    }

    interface ProductView: BaseBottomSheet {
        /**
         * showHandle and showTitle default to false, so callers opt in to showing them.
         */
        fun init(products: List<IProduct>, selectedProduct: IProduct?, categoryName: String, showHandle: Boolean = false, showTitle: Boolean = false)
    }

    /**
     * Sheet for editing one image region, with rotate and flip controls that can be shown or
     * hidden separately.
     */
    interface EditImageRegionView: BaseBottomSheet {
        val templateRegionInformation: TemplateRegionInformation
        
        /**
         * photo is nullable, and showWhiteSpace defaults to false.
         */
        fun init(orderItem: OrderItem, product: IProduct, photo: Photo?, imageRegionConfiguration: ImageRegionConfiguration, analyticsTracker: AnalyticsTracker, showWhiteSpace: Boolean = false)
        fun showRotateButtons()
        fun hideRotateButtons()
        fun showFlipButtons()
        fun hideFlipButtons()
        fun onFlipHorizontallyClicked()
        fun onFlipVerticallyClicked()
        fun onRotateLeftClicked()
        fun onRotateRightClicked()
        fun onResetClicked()
        fun onCancelClicked()
        /**
         * Done receives the edited configuration. Cancel and reset take no arguments.
         */
        fun onDoneClicked(imageRegionConfiguration: ImageRegionConfiguration)
        fun updateThumbnailView(thumbnailViewSettings: ThumbnailViewSettings, orderItem: OrderItem, product: IProduct, photo: Photo?)
    }

    /**
     * Every property except whiteSpaceEnabled is nullable, so code reading them must handle a
     * presenter that has not been given its data.
     */
    interface EditImagePresenter {
        val photo: Photo?
        val orderItem: OrderItem?
        val product: IProduct?
        val imageRegionConfiguration: ImageRegionConfiguration?
        val whiteSpaceEnabled: Boolean
        fun saveRegionConfiguration()
        /**
         * Receives the view here. unsubscribe drops it.
         */
        fun subscribe(mvpView: EditImageRegionView)
        fun unsubscribe()
        fun updateView()
    }

    /**
     * The data-loading methods are suspend functions, so they must be called from a coroutine.
     */
    interface DesignPresenter {
        suspend fun setTemplateFilters(selectedFilters: List<ProductTemplateGroupTag>)
        suspend fun getTemplates()
        suspend fun getTemplateFilters()
        suspend fun pageTemplates()
        fun subscribe(mvpView: DesignView)
        fun unsubscribe()
    }

    interface DesignView: BaseBottomSheet {
        /**
         * These three presenters are assigned after construction.
         */
        var presenter: DesignPresenter
        /**
         * Pairs with DesignListPresenter and DesignFilterListPresenter for the design and filter
         * lists.
         */
        var designListPresenter: DesignListPresenter
        var designFilterListPresenter: DesignFilterListPresenter
        
        fun init(orderItem: OrderItem, selectedTemplate: ProductTemplate?, selectedProduct: IProduct, categoryName: String)
        fun hideRetryLayout()
        fun showRetryLayout()
        fun showNoDesignView()
        fun hideNoDesignView()
        fun hideFilterRecyclerView()
        fun showFilterRecyclerView()
        fun updateFilterRecyclerView(isFolded: Boolean)
        fun hideDesignRecyclerView()
        fun showDesignRecyclerView()
        fun updateTemplateRecyclerView(productTemplates: List<ProductTemplate>)
        fun showHandle()
        fun hideHandle()
        /**
         * Only the template may be null.
         */
        fun setUpDesignSelector(
            photo: Photo,
            selectedTemplate: ProductTemplate?,
            isDesignerPrint: Boolean,
            templateRepository: TemplateRepository,
            selectedProduct: IProduct
        )
        /**
         * Sets up a placeholder selector, which needs no photo or template.
         */
        fun setUpLoadingDesignSelector()
        /**
         * Receives both the new and the previous template, so an implementation can compare them.
         */
        fun updateMainView(
            selectedTemplate: ProductTemplate?,
            oldTemplate: ProductTemplate?,
            selectedProduct: IProduct?
        )
    }

    /**
     * One product tile. setPrice takes both the numeric price and a ready-made display string.
     */
    interface ProductItemView {
        fun setSelected(selected: Boolean)
        fun setImage(imageLocation: String)
        fun setName(selectedCategoryName: String)
        fun setPrice(productPrice: Double, priceString: String)
        fun setOnClickListener(onClickListener: () -> Unit)
    }

    interface ProductListPresenter {
        fun isGrid(): Boolean
        fun setGrid(isGrid: Boolean)

        fun getItemCount(): Int

        fun setIsGrid(isGrid: Boolean)
        /**
         * Binds into the concrete SelectProductViewHolder class rather than an interface, unlike
         * the other list presenters here.
         */
        fun bindProductView(viewHolder: SelectProductViewHolder, position: Int)
    }
}
