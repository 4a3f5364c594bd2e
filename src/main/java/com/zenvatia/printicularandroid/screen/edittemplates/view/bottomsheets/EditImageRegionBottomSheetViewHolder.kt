/*
 * Shows a bottom sheet where the user can rotate, flip or reset a photo inside a template image
 * region, then keep or discard the result. init wires every button and navigation item to an
 * analytics event followed by an action. It then builds the ThumbnailViewHolder that shows and
 * transforms the image, and an EditImagePresenter that this view subscribes to. Rotate, flip and
 * reset actions go straight to the thumbnail holder, and templateRegionInformation reads back its
 * current matrix and sizes. init must run before any other member is used, and Done and Cancel
 * both end by unsubscribing the presenter and hiding the sheet.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.Category
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface.SubCategory
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.databinding.ModalBottomSheetEditImageBinding
import com.zenvatia.printicularandroid.extensions.uncheckAllItems
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners.ImageRegionConfigurationListener
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.edittemplates.model.TemplateRegionInformation
import com.zenvatia.printicularandroid.screen.edittemplates.presenter.EditImagePresenter
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.view.ThumbnailViewHolder

/**
 * ViewHolder for the bottom sheet that allows the user to manipulate the photo within a frame
 */
class EditImageRegionBottomSheetViewHolder(
    val binding: ModalBottomSheetEditImageBinding,
    val imageRegionConfigurationListener: ImageRegionConfigurationListener,
    private val baseBottomSheetListener: BaseBottomSheetActionListener
) : EditTemplatesContract.EditImageRegionView, BaseBottomSheet(rootLayout = binding.root,
                                                               titleTextView = null,
                                                               recyclerView = null,
                                                               baseBottomSheetListener = baseBottomSheetListener) {

    /**
     * Assigned only in init, so reading it earlier (for example from templateRegionInformation)
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var thumbnailViewHolder: ThumbnailViewHolder
    /**
     * A new presenter is created and subscribed on every init. onDoneClicked and onCancelClicked
     * unsubscribe it.
     */
    private lateinit var presenter: EditTemplatesContract.EditImagePresenter

    /**
     * Its reset, rotate and flip items choose which pair of control buttons is visible.
     */
    private val navigation = binding.bottomNavigationImageEditControls
    private val rotateLeftButton = binding.buttonRotateLeft
    private val rotateRightButton = binding.buttonRotateRight
    private val flipVerticalButton = binding.buttonFlipVertical
    private val flipHorizontalButton = binding.buttonFlipHorizontal
    private val doneButton = binding.buttonDone
    private val cancelButton = binding.buttonCancel

    /**
     * Registered in peekBottomSheet. Collapsed, hidden and half-expanded states go to onCollapse.
     * Other states, such as expanded, dragging and settling, are ignored.
     */
    private val collapseCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_HALF_EXPANDED -> onCollapse()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Do nothing.
        }
    }

    /**
     * Order matters: thumbnailViewHolder must exist before presenter.updateView, because
     * updateThumbnailView writes through it. The imageRegionConfiguration given here is captured
     * by the Done listener and passed on when the edit is accepted.
     */
    override fun init(orderItem: OrderItem, product: IProduct, photo: Photo?,
                      imageRegionConfiguration: ImageRegionConfiguration,
                      analyticsTracker: AnalyticsTracker,
                      whiteSpaceEnabled: Boolean) {

        rotateRightButton.setOnClickListener {
            analyticsTracker.logEvent(Category.USER_INTERACTION,
                             SubCategory.EDIT,
                             "tap_rotate_right_button", null, null)
            onRotateRightClicked()
        }

        rotateLeftButton.setOnClickListener {
            analyticsTracker.logEvent(Category.USER_INTERACTION,
                             SubCategory.EDIT,
                             "tap_rotate_left_button", null, null)
            onRotateLeftClicked()
        }

        flipVerticalButton.setOnClickListener {
            analyticsTracker.logEvent(Category.USER_INTERACTION,
                             SubCategory.EDIT,
                             "tap_flip_vertically_button", null, null)
            onFlipVerticallyClicked()
        }

        flipHorizontalButton.setOnClickListener {
            analyticsTracker.logEvent(Category.USER_INTERACTION,
                             SubCategory.EDIT,
                             "tap_flip_horizontally_button", null, null)
            onFlipHorizontallyClicked()
        }

        doneButton.setOnClickListener {
            // Done and Cancel are logged under NAVIGATION, while the transform buttons use EDIT.
            analyticsTracker.logEvent(Category.USER_INTERACTION, SubCategory.NAVIGATION, "tap_done_button", null, null)
            onDoneClicked(imageRegionConfiguration)
        }

        cancelButton.setOnClickListener {
            analyticsTracker.logEvent(Category.USER_INTERACTION, SubCategory.NAVIGATION, "tap_cancel_button", null, null)
            onCancelClicked()
        }

        // Each item only switches which controls are shown, apart from reset, which acts on the
        // image immediately.
        navigation.setOnItemSelectedListener {
            when(it.itemId) {
                R.id.reset -> {
                    analyticsTracker.logEvent(Category.USER_INTERACTION, SubCategory.EDIT, "tap_reset_button", null, null)
                    onResetClicked()
                }

                R.id.rotate -> {
                    analyticsTracker.logEvent(Category.USER_INTERACTION, SubCategory.EDIT, "tap_rotate_button", null, null)
                    // Hiding the flip pair before showing the rotate pair keeps at most one pair
                    // visible; the flip branch mirrors this.
                    hideFlipButtons()
                    showRotateButtons()
                }

                R.id.flip -> {
                    analyticsTracker.logEvent(Category.USER_INTERACTION, SubCategory.EDIT, "tap_flip_button", null, null)
                    hideRotateButtons()
                    showFlipButtons()
                }

            }
            // Returning true for every item lets the navigation view mark the tapped item as
            // selected. Reset clears that mark again in onResetClicked.
            true
        }

        // Create the image manipulator ViewHolder
        thumbnailViewHolder = ThumbnailViewHolder(binding.includeThumbnailDisplay, null)

        // Create and subscribe the presenter to this bottom sheet instance
        presenter = EditImagePresenter(orderItem = orderItem,
                                       product = product,
                                       photo = photo,
                                       imageRegionConfiguration = imageRegionConfiguration,
                                       whiteSpaceEnabled = whiteSpaceEnabled)
        // The view is subscribed before updateView so the presenter has a target to push the first
        // thumbnail settings to.
        presenter.subscribe(this)
        presenter.updateView()

        // Starts with no item highlighted, so no control mode appears chosen.
        navigation.uncheckAllItems()
    }

    /**
     * Called by the presenter. It forwards the current settings, order item, product and photo to
     * the thumbnail holder, which draws them. The photo may be null.
     */
    override fun updateThumbnailView(thumbnailViewSettings: ThumbnailViewSettings, orderItem: OrderItem, product: IProduct,
                                     photo: Photo?) {
        thumbnailViewHolder.setUpView(thumbnailViewSettings, orderItem, product, photo)
    }

    /**
     * Rebuilt on every read from the live image matrix. The indices follow the nine-value order of
     * android.graphics.Matrix. For example, an unrotated image scaled 2x and shifted 10 px right
     * gives [2,0,10,0,2,0,0,0,1], so xScale = 2, xTranslation = 10, skews = 0 and perspective2 =
     * 1. Integer view and drawable sizes are converted to Float.
     */
    override val templateRegionInformation : TemplateRegionInformation get() {
        val imageMatrix = thumbnailViewHolder.getImageViewMatrix()
        val photoViewSize = thumbnailViewHolder.getPhotoViewSize()

        return TemplateRegionInformation(xTranslation = imageMatrix[2],
                                         yTranslation = imageMatrix[5],
                                         xScale = imageMatrix[0],
                                         yScale = imageMatrix[4],
                                         xSkew = imageMatrix[1],
                                         ySkew = imageMatrix[3],
                                         perspective0 = imageMatrix[6],
                                         perspective1 = imageMatrix[7],
                                         perspective2 = imageMatrix[8],
                                         viewWidth = photoViewSize.viewWidth.toFloat(),
                                         viewHeight = photoViewSize.viewHeight.toFloat(),
                                         imageWidth = photoViewSize.drawableWidth.toFloat(),
                                         imageHeight = photoViewSize.drawableHeight.toFloat())
    }

    /**
     * The transform handlers change only the thumbnail display. Nothing reaches the presenter
     * until Done calls saveRegionConfiguration.
     */
    override fun onRotateRightClicked() {
        thumbnailViewHolder.rotateRight()
    }

    override fun onRotateLeftClicked() {
        thumbnailViewHolder.rotateLeft()
    }

    override fun onFlipHorizontallyClicked() {
        thumbnailViewHolder.flipHorizontal()
    }

    override fun onFlipVerticallyClicked() {
        thumbnailViewHolder.flipVertical()
    }

    /**
     * Selecting reset would otherwise leave that item checked, so all items are cleared after the
     * image is restored.
     */
    override fun onResetClicked() {
        thumbnailViewHolder.resetImage()
        navigation.uncheckAllItems()
    }

    override fun showRotateButtons() {
        rotateLeftButton.visibility = View.VISIBLE
        rotateRightButton.visibility = View.VISIBLE
    }

    override fun hideRotateButtons() {
        // INVISIBLE rather than GONE keeps the buttons' layout space, so the other controls do not
        // shift when modes change. The flip pair follows the same rule.
        rotateLeftButton.visibility = View.INVISIBLE
        rotateRightButton.visibility = View.INVISIBLE
    }

    override fun showFlipButtons() {
        flipHorizontalButton.visibility = View.VISIBLE
        flipVerticalButton.visibility = View.VISIBLE
    }

    override fun hideFlipButtons() {
        flipHorizontalButton.visibility = View.INVISIBLE
        flipVerticalButton.visibility = View.INVISIBLE
    }

    /**
     * The presenter saves while it is still subscribed. The listener is then given the
     * configuration captured in init, and only afterwards is the presenter detached and the sheet
     * hidden.
     */
    override fun onDoneClicked(imageRegionConfiguration: ImageRegionConfiguration) {
        presenter.saveRegionConfiguration()
        imageRegionConfigurationListener.updateView(imageRegionConfiguration)
        presenter.unsubscribe()
        hideBottomSheet()
    }

    /**
     * No save happens, so transforms made on the thumbnail are never passed to the presenter.
     */
    override fun onCancelClicked() {
        presenter.unsubscribe()
        hideBottomSheet()
    }

    /**
     * The sheet is forced fully expanded and made non-draggable, so the user cannot swipe it away
     * mid-edit.
     */
    override fun peekBottomSheet() {
        super.peekBottomSheet()

        val bottomSheetBehavior = BottomSheetBehavior.from(binding.root)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.isDraggable = false
        // Removing before adding keeps a single registration when the sheet is peeked repeatedly,
        // rather than stacking duplicate callbacks.
        bottomSheetBehavior.removeBottomSheetCallback(collapseCallback)
        bottomSheetBehavior.addBottomSheetCallback(collapseCallback)
    }

    /**
     * Left empty, so the states that collapseCallback routes here have no effect in this sheet.
     */
    override fun onCollapse() {
        // Do nothing.
    }

    override fun onExpand() {
        // Do nothing.
    }

    override fun onHalfExpand() {
        // Do nothing.
    }
}
