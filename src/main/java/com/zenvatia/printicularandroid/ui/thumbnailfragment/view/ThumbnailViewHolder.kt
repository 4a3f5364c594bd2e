/*
 * Renders a product thumbnail by stacking a photo view, a frame or border view, a text view and a
 * selection overlay in one ConstraintLayout, and applies sizes, images and listeners through the
 * ThumbnailViewContract.View methods. setUpView must run first: it builds the Presenter and hands
 * it this holder as its View, and later methods such as setText, enableSelectionListener and
 * getPhotoBitmap read that presenter. The sizing overloads set dimension ratios and margins so the
 * photo view lines up with a frame window, a border wrap or a template region. Images load through
 * Glide into custom targets that get both this holder and the target view. Work that needs real
 * view sizes is posted or deferred until layout, so measured widths are non-zero.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams

import com.galvaren.printicularsdk.model.jsonapi.base.IBorder
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImageFrame
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateImageRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateTextRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ViewThumbnailDisplayBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosesize.AreaOfInterestDetector
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.ui.cropingsupport.ImageViewManipulationListener
import com.zenvatia.printicularandroid.ui.cropingsupport.toBitmap
import com.zenvatia.printicularandroid.ui.thumbnailfragment.ThumbnailViewContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.FrameLayoutData
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ImageRegionConfiguration
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextAlignment
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ThumbnailViewSettings
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.ViewSize
import com.zenvatia.printicularandroid.ui.thumbnailfragment.presenter.Presenter
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings

import kotlin.math.max
import kotlin.math.min

/**
 * Holds the views from ViewThumbnailDisplayBinding; selectionListener gets the region the
 * presenter detects for a short tap once enableSelectionListener has run, and while it is null
 * taps are still detected but nobody is notified.
 */
class ThumbnailViewHolder(binding: ViewThumbnailDisplayBinding, var selectionListener: DesignActionListeners.SelectionListener? = null) : ThumbnailViewContract.View {
    companion object {
        /**
         * Longest gap in milliseconds between ACTION_DOWN and ACTION_UP that still counts as a
         * tap; a 150 ms press selects a region, a 250 ms press does not.
         */
        private const val CLICK_THRESHOLD = 200L
        private const val DEFAULT_DELAY = 50L
        /**
         * Fraction of the text view's height that laid-out text may fill; for a 300 px view, text
         * up to 270 px tall is drawn and anything taller is refused by setText and reported by
         * determineIfTextWouldBreachBounds.
         */
        private const val HEIGHT_THRESHOLD = 0.9
    }

    private val layout = binding.root
    private val shadowView = binding.backgroundShadow
    internal val photoImageView = binding.ivPhoto
    internal val frameImageView = binding.ivFrame
    internal val textImageView = binding.ivText
    private val canvasOverlayView = binding.canvasOverlay
    private val previewIcon = binding.ivPreviewIcon
    private val cropIcon = binding.ivCropIcon
    private val warningView = binding.warningTextView
    private val selectionListenerView = binding.selectionView

    /**
     * Created by enableCropping; until then the rotate, flip and reset calls are skipped through
     * their safe calls.
     */
    internal var imageViewManipulationListener: ImageViewManipulationListener? = null
    /**
     * Set from setUpView on each call; internal, so it is visible elsewhere in the module.
     */
    internal var doOnLoadFinished: (() -> Unit)? = null

    /**
     * Assigned only by initPresenter; reading it before setUpView or initPresenter has run throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var presenter: ThumbnailViewContract.Presenter

    /**
     * Builds a fresh Presenter from the low-resolution warning and auto-crop flags in
     * FirebaseSettings; calling it again replaces the earlier presenter, so getSelectedRegion then
     * reads the new one.
     */
    fun initPresenter() {
        presenter = Presenter(
                FirebaseSettings.isLowResWarningEnabled(layout.context),
                AreaOfInterestDetector(),
                FirebaseSettings.isAutoCropEnabled(layout.context)
        )
    }

    /**
     * Recreates the presenter on every call, so nothing from an earlier setup carries over, then
     * passes this holder as the contract's View to presenter.setUpView.
     */
    override fun setUpView(settings: ThumbnailViewSettings, orderItem: OrderItem, product: IProduct, photo: Photo?, doOnLoadFinished: (() -> Unit)?) {
        initPresenter()
        this.doOnLoadFinished = doOnLoadFinished
        presenter.setUpView(this, settings, orderItem, product, photo)
    }

    /**
     * Sizes the frame view to the frame's full width:height and the photo view to its window's
     * width:height, then insets the photo view with margins so it sits over the window inside the
     * frame.
     */
    override fun setPhotoViewSize(frame: IProductImageFrame) {
        val imageViewRatio = "${frame.width}:${frame.height}"
        val photoRatio = "${frame.window?.width}:${frame.window?.height}"

        ConstraintSet().apply {
            clone(layout)
            setDimensionRatio(frameImageView.id, imageViewRatio)
            setDimensionRatio(photoImageView.id, photoRatio)
            applyTo(layout)
        }

        // Margins need the frame view's measured pixel size, so if it has never been laid out or
        // the ratio change above is still pending, the work waits for the next layout pass;
        // otherwise it runs now.
        if (!ViewCompat.isLaidOut(frameImageView) || frameImageView.isLayoutRequested) {
            frameImageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // One-shot: the listener removes itself first, so later passes, such as the
                    // one the new margins trigger, do not run it again.
                    frameImageView.removeOnLayoutChangeListener(this)

                    // Pixels per frame unit on each axis; a frame 1000 units wide shown 500 px
                    // wide gives scaleX 0.5.
                    val scaleX = frameImageView.measuredWidth.toDouble() / (frame.width?.toDouble()
                            ?: 0.0)
                    val scaleY = frameImageView.measuredHeight.toDouble() / (frame.height?.toDouble()
                            ?: 0.0)

                    frame.window?.apply {
                        val left = (x ?: 0.0) * scaleX
                        val top = (y ?: 0.0) * scaleY
                        // Right and bottom margins are the gap from the window's far edge to the
                        // frame's far edge; with frame width 1000, window x 100, window width 600
                        // and scaleX 0.5, left is 50 px and right is 150 px.
                        val right = ((frame.width?.toDouble() ?: 0.0) - (x ?: 0.0) - (width
                                ?: 0.0)) * scaleX
                        val bottom = ((frame.height?.toDouble() ?: 0.0) - (y ?: 0.0) - (height
                                ?: 0.0)) * scaleY

                        photoImageView.layoutParams = (photoImageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                            leftMargin = left.toInt()
                            topMargin = top.toInt()
                            rightMargin = right.toInt()
                            bottomMargin = bottom.toInt()
                        }
                    }
                }
            })
        } else {
            // Same calculation as the deferred branch, run at once because the frame view already
            // has a valid measurement.
            val scaleX = frameImageView.measuredWidth.toDouble() / (frame.width?.toDouble() ?: 0.0)
            val scaleY = frameImageView.measuredHeight.toDouble() / (frame.height?.toDouble() ?: 0.0)

            frame.window?.apply {
                val left = (x ?: 0.0) * scaleX
                val top = (y ?: 0.0) * scaleY
                val right = ((frame.width?.toDouble() ?: 0.0) - (x ?: 0.0) - (width ?: 0.0)) * scaleX
                val bottom = ((frame.height?.toDouble() ?: 0.0) - (y ?: 0.0) - (height
                        ?: 0.0)) * scaleY

                photoImageView.layoutParams = (photoImageView.layoutParams as ConstraintLayout.LayoutParams).apply {
                    leftMargin = left.toInt()
                    topMargin = top.toInt()
                    rightMargin = right.toInt()
                    bottomMargin = bottom.toInt()
                }
            }


        }
    }

    /**
     * Gives the frame and photo views one ratio from the product's pixel size, with the long side
     * vertical for portrait photos and horizontal otherwise; a 1800x1200 product with a portrait
     * photo yields "1200:1800". Missing pixel sizes count as 0.
     */
    override fun setPhotoViewSize(product: IProduct, isPhotoPortrait: Boolean, useWraps: Boolean) {
        val imageViewWidth: Int
        val imageViewHeight: Int
        if (isPhotoPortrait) {
            imageViewWidth = min(product.getPixelWidth(useWraps)
                    ?: 0, product.getPixelHeight(useWraps) ?: 0)
            imageViewHeight = max(product.getPixelWidth(useWraps)
                    ?: 0, product.getPixelHeight(useWraps) ?: 0)
        } else {
            imageViewWidth = max(product.getPixelWidth(useWraps)
                    ?: 0, product.getPixelHeight(useWraps) ?: 0)
            imageViewHeight = min(product.getPixelWidth(useWraps)
                    ?: 0, product.getPixelHeight(useWraps) ?: 0)
        }
        val imageViewRatio = "$imageViewWidth:$imageViewHeight"

        frameImageView.updateLayoutParams {
            (this as? ConstraintLayout.LayoutParams)?.dimensionRatio = imageViewRatio
        }

        // Margins are zeroed because the window-based overload may have inset the photo view
        // earlier.
        photoImageView.updateLayoutParams {
            (this as? ConstraintLayout.LayoutParams)?.apply {
                dimensionRatio = imageViewRatio
                leftMargin = 0
                topMargin = 0
                rightMargin = 0
                bottomMargin = 0
            }
        }

    }

    /**
     * Sizes only the frame view, taking each axis from the border first, then the template page,
     * then the product's pixel size including wraps; placing the photo view is left to
     * PhotoViewLayoutListener, which gets those sizes and the border's wrap size (0 without a
     * border).
     */
    override fun setPhotoViewSize(product: IProduct, isPhotoPortrait: Boolean, border: IBorder?, variantPage: ProductTemplatePage?) {
        val width = border?.width
                ?: variantPage?.width?.toInt() ?: product.getPixelWidth(true) ?: 0
        val height = border?.height
                ?: variantPage?.height?.toInt() ?: product.getPixelHeight(true) ?: 0
        val wrap = border?.size ?: 0

        val imageViewRatio = "$width:$height"

        frameImageView.updateLayoutParams {
            (this as? ConstraintLayout.LayoutParams)?.dimensionRatio = imageViewRatio
        }

        frameImageView.addOnLayoutChangeListener(PhotoViewLayoutListener(width, height, product, variantPage, wrap, this))
    }

    /**
     * Fits the frame and photo views to a template image region, scaled into product pixels and
     * trimmed where it reaches into the border wrap or past the product edge. The region's x, y,
     * width and height must be non-null, since each is read with !!.
     */
    override fun setPhotoViewSize(isPhotoPortrait: Boolean, productTemplateImageRegion: ProductTemplateImageRegion, product: IProduct, border: IBorder?) {
        val scaleFactor: Double
        val maxBorderWrapWidth: Double
        val maxBorderWrapHeight: Double

        // The border is scaled by the larger product-to-border ratio so it covers the product on
        // both axes, and half the excess on each axis is the wrap; product 1200x1800 and border
        // 100x200 give ratios 12 and 9, scale 12, a 1200x2400 border, wrap 0 across and 300 down.
        if (border != null) {
            scaleFactor = max((product.getPixelWidth(true)?.toDouble() ?: 0.0) / border.width,
                    (product.getPixelHeight(true)?.toDouble() ?: 0.0) / border.height)

            maxBorderWrapWidth = (border.width * scaleFactor - (product.getPixelWidth(true)
                    ?: 0)) / 2

            maxBorderWrapHeight = (border.height * scaleFactor - (product.getPixelHeight(true)
                    ?: 0)) / 2
        } else {
            scaleFactor = 1.0
            maxBorderWrapWidth = 0.0
            maxBorderWrapHeight = 0.0
        }

        var imageWidth = (productTemplateImageRegion.width!! * scaleFactor)
        // imageRight carries the scaled region height, the second term of the ratio.
        var imageRight = (productTemplateImageRegion.height!! * scaleFactor)
        // Product dimensions oriented like the photo: the shorter side is the width for portrait
        // photos, the longer side otherwise.
        val minWidth: Int
        val minHeight: Int
        if (isPhotoPortrait) {
            minWidth = min(product.getPixelWidth(true)
                    ?: 0, product.getPixelHeight(true) ?: 0)
            minHeight = max(product.getPixelWidth(true)
                    ?: 0, product.getPixelHeight(true) ?: 0)
        } else {
            minWidth = max(product.getPixelWidth(true)
                    ?: 0, product.getPixelHeight(true) ?: 0)
            minHeight = min(product.getPixelWidth(true)
                    ?: 0, product.getPixelHeight(true) ?: 0)
        }

        // A region that starts inside the left wrap loses the overlap from its width; a scaled x
        // of 100 with a 300 px wrap trims 200.
        if (productTemplateImageRegion.x!! * scaleFactor < maxBorderWrapWidth) {
            imageWidth -= (maxBorderWrapWidth - productTemplateImageRegion.x!! * scaleFactor)
        }

        // A region whose scaled right end passes the product width is shortened by how far that
        // end lies beyond the wrap plus the product width.
        if ((productTemplateImageRegion.x!! + productTemplateImageRegion.width!!) * scaleFactor > minWidth) {
            imageWidth -= ((productTemplateImageRegion.x!! + productTemplateImageRegion.width!!) * scaleFactor - maxBorderWrapWidth - minWidth)
        }

        // Same trimming on the vertical axis, applied to the height held in imageRight.
        if (productTemplateImageRegion.y!! * scaleFactor < maxBorderWrapHeight) {
            imageRight -= (maxBorderWrapHeight - productTemplateImageRegion.y!! * scaleFactor)
        }

        if ((productTemplateImageRegion.y!! + productTemplateImageRegion.height!!) * scaleFactor > minHeight) {
            imageRight -= ((productTemplateImageRegion.y!! + productTemplateImageRegion.height!!) * scaleFactor - maxBorderWrapHeight - minHeight)
        }

        // The "W," prefix tells ConstraintLayout to derive the width from the height with this
        // ratio; the Double values keep their fractional parts.
        val imageViewRatio = "W, ${imageWidth}:${imageRight}"

        // Both views get the same ratio, so the photo covers exactly the area of the frame view.
        ConstraintSet().apply {
            clone(layout)
            setDimensionRatio(frameImageView.id, imageViewRatio)
            setDimensionRatio(photoImageView.id, imageViewRatio)
            applyTo(layout)
        }
    }

    /**
     * Fixed items are center-cropped; others use MATRIX, so the auto-crop matrix or later
     * manipulation decides placement.
     */
    override fun setMainImage(photoWidth: Int, photoHeight: Int, resource: String, autoCropMatrix: FloatArray?, isFixedItem: Boolean, wrap: Int, shortProductDimension: Int) {
        photoImageView.scaleType = if (isFixedItem) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.MATRIX

        loadImage(photoWidth, photoHeight, resource, wrap, isFixedItem, shortProductDimension, autoCropMatrix)
    }

    override fun setMainImage(photoWidth: Int, photoHeight: Int, resource: String, imageRegionConfiguration: ImageRegionConfiguration) {
        photoImageView.scaleType = ImageView.ScaleType.MATRIX

        // Clearing first cancels any pending Glide request for this view, so an earlier load
        // cannot finish after the new one and overwrite it.
        GlideApp.with(photoImageView).clear(photoImageView)

        // waitForLayout makes Glide wait for any pending layout pass before it reads the target
        // view's size.
        GlideApp.with(photoImageView)
                .load(resource)
                .into(MainImageTarget(imageRegionConfiguration, this, photoImageView).waitForLayout())
    }

    /**
     * Shows the frame view and fills it with either a border drawn locally or an image loaded
     * through Glide.
     */
    override fun setFrameImage(resource: String?, border: IBorder?) {
        frameImageView.visibility = View.VISIBLE
        frameImageView.scaleType = ImageView.ScaleType.CENTER_CROP

        // Posted so the frame view is laid out first; drawBorderOnImage falls back to the view's
        // width and height when it gets no drawable.
        frameImageView.post {

            // With no frame resource but a border, only the plain border is drawn and Glide is not
            // used.
            if (resource == null && border != null) {
                frameImageView.setImageBitmap(drawBorderOnImage(null, border))
                return@post
            }

            GlideApp.with(frameImageView).clear(frameImageView)

            GlideApp.with(frameImageView)
                    .load(resource)
                    .into(FrameImageTarget(border, this, frameImageView))
        }
    }

    /**
     * Builds a bitmap with the border's aspect ratio, large enough to cover the source size, draws
     * the drawable (if any) centered inside, then paints white stripes along all four edges,
     * border.size units thick.
     */
    internal fun drawBorderOnImage(resource: Drawable?, border: IBorder): Bitmap {

        val newWidth: Double
        val newHeight: Double
        val resourceOffset: Double
        val adjustment: Double

        // Ratio of the source size (the drawable's bounds, or else the view) to the border size on
        // each axis; the larger one scales the border so it covers the source on both axes.
        val measuredWidth = (resource?.bounds?.takeIf { resource != null  } ?.width() ?: frameImageView.width).toDouble() / border.width
        val measuredHeight = (resource?.bounds?.takeIf { resource != null  } ?.height() ?: frameImageView.height).toDouble() / border.height
        val largerDimensionRatio = max(measuredWidth, measuredHeight)

        // A 600x900 source with a 100x150 border of size 5 gives ratios 6 and 6, so a 600x900
        // bitmap with 30 px stripes.
        newWidth = border.width * largerDimensionRatio
        newHeight = border.height * largerDimensionRatio
        adjustment = border.size * largerDimensionRatio

        val transform = Matrix()
        if (resource != null) {
            val innerWidth = newWidth - (2 * adjustment)
            val innerHeight = newHeight - (2 * adjustment)

            // The drawable is shrunk by the larger inner-to-outer ratio and centered in the inner
            // area shifted by the stripe width; in the example the inner area is 540x840, the
            // ratio max(0.9, 0.933) is 0.933, the drawable becomes 560x840 and its offset is (20,
            // 30), so it can overhang the inner area on one axis.
            val imageScaleRatio = max(innerWidth / newWidth, innerHeight / newHeight)

            resourceOffset = ((innerWidth) - (resource.bounds.width() * imageScaleRatio)) / 2 + adjustment
            val resourceOffsetY = ((innerHeight) - (resource.bounds.height() * imageScaleRatio)) / 2 + adjustment

            transform.apply {
                postScale(imageScaleRatio.toFloat(), imageScaleRatio.toFloat())
                postTranslate(resourceOffset.toFloat(), resourceOffsetY.toFloat())
            }
        }

        // A zero size here, as with an unlaid-out view and no drawable, returns a 1x1 bitmap,
        // because Bitmap.createBitmap rejects zero dimensions.
        if (newWidth == 0.0 || newHeight == 0.0) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        // Create a blank bitmap
        val mutableBmp = Bitmap.createBitmap(newWidth.toInt(), newHeight.toInt(), Bitmap.Config.ARGB_8888)

        // Create a canvas drawing into that bitmap
        val frameCanvas = Canvas(mutableBmp)

        // Draw the frame resource scaled and centered inside the border
        if (resource != null) {
            val paint = Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
                isDither = true
            }
            frameCanvas.drawBitmap(resource.toBitmap(), transform, paint)
        }

        // Create a 1x1 bitmap for borders
        val blankBluePixelBmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // The stripes are drawn after the drawable, so they cover any part of it that overhangs
        // the inner area.
        blankBluePixelBmp.setPixel(0, 0, Color.WHITE)

        //If all values are greater than zero frame render.
        if (newWidth > 0 && newHeight > 0 && adjustment > 0) {
            // Stretch pixel to the width of the frame at the top
            var border = Bitmap.createScaledBitmap(blankBluePixelBmp, newWidth.toInt(), adjustment.toInt(), false)
            frameCanvas.drawBitmap(border, 0f, 0f, null)

            // Stretch pixel to the width of the frame at the bottom
            frameCanvas.drawBitmap(border, 0f, (newHeight - adjustment).toFloat(), null)

            // The left and right stripes span the full height and overlap the corners the top and
            // bottom stripes already painted.
            border = Bitmap.createScaledBitmap(blankBluePixelBmp, adjustment.toInt(), newHeight.toInt(), false)
            frameCanvas.drawBitmap(border, 0f, 0f, null)
            frameCanvas.drawBitmap(border, (newWidth - adjustment).toFloat(), 0f, null)
        }

        return mutableBmp
    }

    /**
     * MATRIX leaves placement of the frame image to FrameRegionImageTarget, which gets the variant
     * and image region; the load is posted so it runs after the current layout pass.
     */
    override fun setFrameImage(resource: String, variant: ProductTemplateVariant, imageRegion: ProductTemplateImageRegion) {
        frameImageView.visibility = View.VISIBLE
        frameImageView.scaleType = ImageView.ScaleType.MATRIX
        frameImageView.post {
            GlideApp.with(frameImageView).clear(frameImageView)
            GlideApp.with(frameImageView)
                    .load(resource)
                    .into(FrameRegionImageTarget(variant, imageRegion, this, frameImageView).waitForLayout())
        }

    }

    /**
     * Text regions highlight the text view and all other regions the photo view; the rectangle is
     * given relative to the frame view's top-left corner.
     */
    override fun highlightArea(region: ProductTemplateRegion, selected: Boolean, variant: ProductTemplateVariant, product: IProduct, border: IBorder?) {
        val view = if (region is ProductTemplateTextRegion) textImageView else photoImageView
        // Delayed 100 ms so positions and sizes from a preceding layout change are in place; x and
        // y include any translation.
        frameImageView.postDelayed({
            val left = view.x - frameImageView.x
            val top = view.y - frameImageView.y
            val right = left + view.width
            val bottom = top + view.height
            selectionListenerView.addRect(RectF(left, top, right, bottom), selected)
        }, 100L)
    }

    override fun clearSelectedRegion() {
        selectionListenerView.resetView()
    }

    /**
     * Renders the text vertically centered into a bitmap the size of the text view and sets it as
     * the view's image; when the view has no size yet or the text exceeds HEIGHT_THRESHOLD,
     * nothing is drawn and the current image stays.
     */
    override fun setText(textRegionSettings: TextRegionSettings, variant: ProductTemplateVariant) {
        textImageView.post {
            val width = textImageView.width
            val height = textImageView.height
            if (width == 0 || height == 0) {
                return@post
            }

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = TextPaint()
            // An invalid hex colour falls back to black.
            paint.color = try {
                Color.parseColor(textRegionSettings.color.hex)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                Color.BLACK
            }
            // A font file that cannot be loaded throws a RuntimeException, which is caught, so the
            // default typeface stays.
            try {
                paint.typeface = Typeface.createFromFile(textRegionSettings.font?.localPathOfFile
                        ?: "")
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
            paint.isAntiAlias = true
            // Template text size divided by the presenter's scale for this variant; 60 at scale 3
            // gives a 20 px paint size.
            paint.textSize = (textRegionSettings.textSize / presenter.getScale(variant)).toFloat()
            // NORMAL and OPPOSITE follow the paragraph direction, so they mean left and right for
            // left-to-right text.
            val alignment = when (textRegionSettings.alignment) {
                TextAlignment.LEFT -> Layout.Alignment.ALIGN_NORMAL
                TextAlignment.CENTER -> Layout.Alignment.ALIGN_CENTER
                TextAlignment.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
            }
            // StaticLayout.Builder exists from API 23; older devices use the deprecated
            // constructor with 1x line spacing, no extra spacing and padding included.
            val staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder.obtain(textRegionSettings.text ?: "", 0, textRegionSettings.text?.length ?: 0, paint, width)
                        .setAlignment(alignment)
                        .build()
            } else {
                @Suppress("DEPRECATION")
                StaticLayout(textRegionSettings.text, paint, width, alignment, 1f, 0f, true)
            }

            if (staticLayout.height > textImageView.height * HEIGHT_THRESHOLD) {
                return@post
            }

            canvas.save()
            // Centers the block vertically; a 300 px view with 120 px of text starts drawing at 90
            // px, with integer division dropping any half pixel.
            canvas.translate(0f, ((height - staticLayout.height) / 2).toFloat())
            staticLayout.draw(canvas)
            canvas.restore()
            textImageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Lays the text out synchronously, at the text view's current width and with the same size and
     * alignment rules as setText, and returns true in the case where setText would refuse to draw.
     * Unlike setText, it loads a font only when a path is set.
     */
    override fun determineIfTextWouldBreachBounds(textRegionSettings: TextRegionSettings, variant: ProductTemplateVariant): Boolean {
        val width = textImageView.width
        val paint = TextPaint()

        try {
            val localPathOfFile = textRegionSettings.font?.localPathOfFile
            if (localPathOfFile != null) {
                paint.typeface = Typeface.createFromFile(localPathOfFile)
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        paint.isAntiAlias = true
        paint.textSize = (textRegionSettings.textSize / presenter.getScale(variant)).toFloat()

        val alignment = when (textRegionSettings.alignment) {
            TextAlignment.LEFT -> Layout.Alignment.ALIGN_NORMAL
            TextAlignment.CENTER -> Layout.Alignment.ALIGN_CENTER
            TextAlignment.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
        }

        val staticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(textRegionSettings.text ?: "", 0, textRegionSettings.text?.length ?: 0, paint, width)
                    .setAlignment(alignment)
                    .build()
        } else {
            @Suppress("DEPRECATION")
            StaticLayout(textRegionSettings.text, paint, width, alignment, 1f, 0f, true)
        }

        return staticLayout.height > textImageView.height * HEIGHT_THRESHOLD
    }

    /**
     * Replaces any earlier photo load with one delivered to LoadImageTarget, which gets the crop
     * matrix, wrap and sizes; waitForLayout defers sizing until layout.
     */
    private fun loadImage(photoWidth: Int, photoHeight: Int, resource: String, wrap: Int, isFixedItem: Boolean, shortProductDimension: Int, cropMatrix: FloatArray?) {
        GlideApp.with(photoImageView).clear(photoImageView)

        GlideApp.with(photoImageView)
                .load(resource)
                .into(LoadImageTarget(isFixedItem, this, shortProductDimension, wrap, photoWidth, photoHeight, cropMatrix, photoImageView).waitForLayout())
    }

    override fun showCanvasOverlay(wrap: Int) {
        canvasOverlayView.visibility = View.VISIBLE
        canvasOverlayView.setWrap(wrap)
    }

    override fun hideCanvasOverlay() {
        canvasOverlayView.visibility = View.GONE
    }

    override fun showFrameImage() {
        frameImageView.visibility = View.VISIBLE
    }

    override fun hideFrameImage() {
        // INVISIBLE, unlike GONE, keeps the frame view in the layout, so its measured size stays
        // available to getFrameSize.
        frameImageView.visibility = View.INVISIBLE
    }

    override fun showCropIcon() {
        cropIcon.visibility = View.VISIBLE
    }

    override fun hideCropIcon() {
        cropIcon.visibility = View.GONE
    }

    override fun showPreviewIcon() {
        previewIcon.visibility = View.VISIBLE
    }

    override fun hidePreviewIcon() {
        previewIcon.visibility = View.GONE
    }

    override fun showShadow() {
        shadowView.visibility = View.VISIBLE
    }

    override fun hideShadow() {
        shadowView.visibility = View.GONE
    }

    override fun hideMargins() {
        frameImageView.updateLayoutParams {
            (this as? ConstraintLayout.LayoutParams)?.apply {
                leftMargin = 0
                topMargin = 0
                rightMargin = 0
                bottomMargin = 0
            }
        }
    }

    /**
     * Turns short taps on the selection view into region selections: ACTION_DOWN is timed and
     * consumed, because a view that declines ACTION_DOWN gets no ACTION_UP, and an ACTION_UP
     * within CLICK_THRESHOLD asks the presenter for the region under the finger.
     */
    override fun enableSelectionListener() {
        selectionListenerView.run {
            visibility = View.VISIBLE
            setOnTouchListener(object : View.OnTouchListener {
                private var eventTime: Long = 0

                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    return when {
                        event != null
                                && event.action == MotionEvent.ACTION_UP
                                && System.currentTimeMillis() - eventTime < CLICK_THRESHOLD -> {

                            // The touch coordinates are in the selection view's space and are
                            // paired with the frame view's current size.
                            val region = presenter.detectRegion(event.x.toInt(), event.y.toInt(), frameImageView.width, frameImageView.height)
                            selectionListener?.onItemSelected(region)
                            // performClick reports the click this touch listener consumed to
                            // accessibility services.
                            view?.performClick()
                            true
                        }
                        event != null
                                && event.action == MotionEvent.ACTION_DOWN -> {

                            eventTime = System.currentTimeMillis()
                            true
                        }
                        else -> false
                    }
                }
            })
        }
    }

    override fun showText() {
        textImageView.visibility = View.VISIBLE
    }

    override fun hideText() {
        textImageView.visibility = View.GONE
    }

    /**
     * Removes the selection tap handler so gestures reach a new ImageViewManipulationListener on
     * the photo view; each call replaces the previous listener object.
     */
    override fun enableCropping(enableWhiteSpace: Boolean, minimumWidth: Double?, minimumHeight: Double?) {
        selectionListenerView.setOnTouchListener(null)
        imageViewManipulationListener = ImageViewManipulationListener(enableWhiteSpace, minimumWidth, minimumHeight, null, listOf(selectionListenerView))
        photoImageView.setOnTouchListener(imageViewManipulationListener)
    }

    override fun disableCropping() {
        photoImageView.setOnTouchListener(null)
        frameImageView.setOnTouchListener(null)
    }

    /**
     * All four views share one handler that forwards to presenter.onClick.
     */
    override fun enableOnClickListener() {
        fun action() {
            presenter.onClick()
        }

        frameImageView.setOnClickListener { action() }
        photoImageView.setOnClickListener { action() }
        cropIcon.setOnClickListener { action() }
        previewIcon.setOnClickListener { action() }
    }

    /**
     * Also removes the touch listeners from the frame and photo views, so cropping gestures stop
     * too.
     */
    override fun disableOnClickListener() {
        selectionListenerView.setOnClickListener(null)
        frameImageView.setOnClickListener(null)
        frameImageView.setOnTouchListener(null)
        photoImageView.setOnTouchListener(null)
        photoImageView.setOnClickListener(null)
        cropIcon.setOnClickListener(null)
        previewIcon.setOnClickListener(null)
    }

    override fun showResolutionWarning() {
        warningView.setText(R.string.low_res_alert)
        // The short alert is the visible text; the longer explanation is the tooltip, which
        // TooltipCompat shows on long press or hover.
        TooltipCompat.setTooltipText(warningView, layout.context.getString(R.string.resolution_too_low_warning))
        warningView.visibility = View.VISIBLE
    }

    override fun hideWarning() {
        warningView.visibility = View.GONE
    }

    /**
     * Measured size of the photo view plus the intrinsic size of its current drawable, or 0 when
     * it has none.
     */
    override fun getPhotoViewSize(): ViewSize {
        return ViewSize(photoImageView.measuredWidth, photoImageView.measuredHeight, photoImageView.drawable?.intrinsicWidth ?: 0, photoImageView.drawable?.intrinsicHeight ?: 0)
    }

    override fun getFrameSize(): ViewSize {
        return ViewSize(frameImageView.measuredWidth, frameImageView.measuredHeight, frameImageView.drawable?.intrinsicWidth ?: 0, frameImageView.drawable?.intrinsicHeight ?: 0)
    }

    override fun getTextViewSize(): ViewSize {
        return ViewSize(textImageView.measuredWidth, textImageView.measuredHeight, 0, 0)
    }

    override fun rotateRight() {
        imageViewManipulationListener?.rotateClockwise(photoImageView)
    }

    override fun rotateLeft() {
        imageViewManipulationListener?.rotateCounterClockwise(photoImageView)
    }

    override fun flipVertical() {
        imageViewManipulationListener?.flipVertical(photoImageView)
    }

    override fun flipHorizontal() {
        imageViewManipulationListener?.flipHorizontal(photoImageView)
    }

    /**
     * Zero rotation, an identity matrix and no flip restore the photo's untouched placement;
     * before enableCropping nothing happens.
     */
    override fun resetImage() {
        imageViewManipulationListener?.setRotation(0.0)
        imageViewManipulationListener?.load(photoImageView, Matrix())
        imageViewManipulationListener?.resetFlip()
    }

    /**
     * The 3x3 image matrix as nine values in row-major order, as Matrix.getValues writes them.
     */
    override fun getImageViewMatrix(): FloatArray {
        return FloatArray(9).also { photoImageView.imageMatrix.getValues(it) }
    }

    /**
     * Snapshot of the photo view with the wrap cut from every side; a 1000x800 bitmap with wrap 50
     * becomes 900x700 starting at (50, 50). Both sides must exceed twice the wrap, or createBitmap
     * throws IllegalArgumentException.
     */
    override fun getPhotoBitmap(): Bitmap {
        var bitmap = photoImageView.toBitmap()

        val wrap = presenter.getWrap()
        if (wrap > 0) {
            bitmap = Bitmap.createBitmap(bitmap, wrap, wrap, bitmap.width - 2 * wrap, bitmap.height - 2 * wrap)
        }

        return bitmap
    }

    /**
     * Null while the frame view is GONE or INVISIBLE.
     */
    override fun getFrameBitmap(): Bitmap? {
        if (frameImageView.visibility != View.GONE && frameImageView.visibility != View.INVISIBLE) {
            return frameImageView.toBitmap()
        }
        return null
    }

    /**
     * The photo view's four margins packed into a Rect's left, top, right and bottom fields; they
     * are insets, not coordinates, so width() and height() mean nothing here.
     */
    override fun getPhotoLayoutParams(): Rect {
        (photoImageView.layoutParams as ConstraintLayout.LayoutParams).run {
            return Rect(leftMargin, topMargin, rightMargin, bottomMargin)
        }
    }

    override fun getSelectedRegion(): ProductTemplateRegion? {
        return presenter.selectedRegion
    }

    /**
     * Converts a template region to whole pixels by truncating each value, sets a
     * width-from-height ratio on the given view and returns those edges with the ratio string; x
     * 10.7 with width 100.9 gives left 10 and right 110. A null coordinate throws because of !!.
     */
    private fun setRegionSize(region: ProductTemplateRegion, imageView: ImageView): FrameLayoutData {
        val rect = Rect(
                region.x!!.toInt(),
                region.y!!.toInt(),
                region.x!!.toInt() + region.width!!.toInt(),
                region.y!!.toInt() + region.height!!.toInt()
        )
        val imageRatio = "W, ${rect.width()},${rect.height()}"
        (imageView.layoutParams as ConstraintLayout.LayoutParams).run {
            dimensionRatio = imageRatio
            // Reassigning layoutParams makes the view request a new layout with the changed ratio.
            imageView.layoutParams = this
        }

        return FrameLayoutData(rect.left, rect.top, rect.right, rect.bottom, imageRatio)
    }
}
