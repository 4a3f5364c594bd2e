/*
 * Shows an upsell offer for the current order: it gathers the distinct products already in the
 * order, builds an UpsellPresenter from them plus repository upsell data, and then draws whatever
 * the presenter pushes back through the UpsellView callbacks (texts, colors, thumbnail sizing, a
 * frame overlay and the photo thumbnail). onCreateView binds the views before creating and
 * subscribing the presenter, so the lateinit fields exist before any callback can reach them. The
 * presenter is subscribed in onCreateView and again in onResume, and unsubscribed in onPause. A
 * repeating bounce on the confirm button is held in compositeDisposable until onDestroy. The
 * thumbnail is drawn by one of three Glide paths, picked by whether the upsell product has a
 * frame, whether an auto-crop matrix is given, and whether the product has wrap.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.view

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImage
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImageFrame
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.databinding.FragmentUpsellBinding
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.placeordernew.PlaceOrderNewContract
import com.zenvatia.printicularandroid.screen.placeordernew.model.UpsellRepository
import com.zenvatia.printicularandroid.screen.placeordernew.presenter.UpsellPresenter
import com.zenvatia.printicularandroid.ui.MyBounceInterpolator
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.ImageSizeCalculator
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker

class UpsellFragment : BaseFragment(), PlaceOrderNewContract.UpsellView {

	private lateinit var binding: FragmentUpsellBinding
	private lateinit var constraintLayout: ConstraintLayout
	private lateinit var titleTextView: TextView
	private lateinit var confirmButton: Button
	lateinit var mainImageView: ImageView
	private lateinit var frameImageView: ImageView

	private val compositeDisposable: CompositeDisposable = CompositeDisposable()

	private lateinit var presenter: PlaceOrderNewContract.UpsellPresenter
	override var orderChangingEventOccurredListener: ((Boolean, Boolean) -> Unit)? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentUpsellBinding.inflate(layoutInflater, container, false)
		// Views are bound first so the presenter, once subscribed, finds every lateinit view field
		// set.
		initViews()
		initPresenter()
		presenter.subscribe(this)
		return binding.root
	}

	private fun initViews() {
		titleTextView = binding.textViewTitle
		frameImageView = binding.imageViewFrame
		mainImageView = binding.imageViewUpsell
		confirmButton = binding.buttonConfirm
		constraintLayout = binding.constraintLayout

		confirmButton.setOnClickListener {
			val application = activity?.application

			// The safe cast yields null when the fragment is detached or the application is
			// another type, and the event is then not logged; the presenter still gets the tap.
			val analyticsTracker: AnalyticsTracker? = (application as? PrinticularApplication)?.analyticsTracker
			analyticsTracker?.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.CART, "tap_upsell_ui_confirm_button", "1831", null)

			presenter.upsell()
		}

		val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.button_bounce)
		val interpolator = MyBounceInterpolator(0.2, 20.0)
		animation.interpolator = interpolator
		// Emits first after 5 s and then every 10 s, so the button bounces at 5, 15, 25 s and so
		// on. interval ticks on a background scheduler, so the switch to the main thread is needed
		// before startAnimation touches the view.
		val disposable: Disposable = Flowable.interval(5L, 10L, TimeUnit.SECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { confirmButton.startAnimation(animation) }
		// Disposed only in onDestroy, so the timer keeps running across pause and resume.
		compositeDisposable.add(disposable)
	}

	override fun onResume() {
		super.onResume()
		// Pairs with the unsubscribe in onPause, and updateViews then refreshes the screen after
		// each return to the foreground.
		presenter.subscribe(this)
		presenter.updateViews()
	}

	override fun onPause() {
		super.onPause()
		presenter.unsubscribe()
	}

	override fun onDestroy() {
		super.onDestroy()
		compositeDisposable.dispose()
	}

	/**
	 * Collects each product used by any line item once, in order of first appearance, skipping
	 * null products; for products A, B, A across the items the list is [A, B]. Duplicates are
	 * judged by the products' equals.
	 */
	fun initPresenter() {
		val placeOrderModel: PrinticularOrder = PrinticularApplication.getPrinticularOrder()
		val printService = placeOrderModel.printService
		val currentProducts: List<IProduct> = placeOrderModel.printService.products
		val uniqueLineItemProducts = ArrayList<IProduct>()

		for (orderItem in placeOrderModel.orderItems) {
			for (lineItem in orderItem.lineItems) {
				lineItem.product?.let {
					if (!uniqueLineItemProducts.contains(it)) {
						uniqueLineItemProducts.add(it)
					}
				}
			}
		}

		val printServiceSettings = GeneralUtils.getPrintServiceSettings(requireContext())
		val upsellData = UpsellRepository().getUpsellData(requireContext(), uniqueLineItemProducts, currentProducts, printService)

		presenter = UpsellPresenter(printServiceSettings, placeOrderModel, upsellData)
	}

	/**
	 * The two branches swap min and max, so a 1200x1800 product gives "W, 1200:1800" for a
	 * portrait photo and "W, 1800:1200" otherwise; in the else branch shortestSide holds the
	 * larger side. A missing pixel size counts as 0.
	 */
	override fun setThumbnailViewSize(photo: Photo, product: IProduct, isProductOrderItem: Boolean) {
		val isPortrait = ImageSizeCalculator().isPortrait(photo)
		val shortestSide: Int
		val longestSide: Int
		if (isPortrait) {
			shortestSide = Math.min(product.getPixelWidth(false) ?: 0, product.getPixelHeight(false) ?: 0)
			longestSide = Math.max(product.getPixelWidth(false) ?: 0, product.getPixelHeight(false) ?: 0)
		} else {
			shortestSide = Math.max(product.getPixelWidth(false) ?: 0, product.getPixelHeight(false) ?: 0)
			longestSide = Math.min(product.getPixelWidth(false) ?: 0, product.getPixelHeight(false) ?: 0)
		}

		val dimRatio = "W, $shortestSide:$longestSide"
		val constraintSet = ConstraintSet()
		// Cloning copies the layout's current constraints, so applyTo changes only the two ratios
		// and keeps everything else as laid out.
		constraintSet.clone(constraintLayout)
		constraintSet.setDimensionRatio(mainImageView.id, dimRatio)
		// Both views get the same ratio so the frame view and the photo keep one shape.
		constraintSet.setDimensionRatio(frameImageView.id, dimRatio)
		constraintSet.applyTo(constraintLayout)
	}

	/**
	 * Here the two views differ: the frame view takes the outer frame's size and the photo view
	 * takes the size of the frame's window.
	 */
	override fun setThumbnailViewSize(frame: IProductImageFrame) {
		val constraintSet = ConstraintSet()
		constraintSet.clone(constraintLayout)
		val frameAspectRatio = "W, ${frame.width}:${frame.height}"
		val window = frame.window
		val windowAspectRatio = "W, ${window?.width}:${window?.height}"
		constraintSet.setDimensionRatio(frameImageView.id, frameAspectRatio)
		constraintSet.setDimensionRatio(mainImageView.id, windowAspectRatio)
		constraintSet.applyTo(constraintLayout)
	}

	override fun setFrameImage(productImage: IProductImage) {
		GlideApp.with(frameImageView)
			.load(productImage.url)
			.into(frameImageView)

		// Posted so it runs after layout, when frameImageView.width and height are the displayed
		// sizes. Each scale is displayed size over the frame's own size, and the window offsets
		// become margins; for a 1000-wide frame shown 500 px wide with a window at x=100 and width
		// 800, scale is 0.5, left margin 50 and right margin (1000-100-800)*0.5 = 50.
		mainImageView.post {
			// Place the main image inside the frame's window, scaled to the displayed frame size
			val productImageFrame = productImage.productImageFrame
			val scaleWidth = frameImageView.width.toDouble() / (productImageFrame?.width?.toDouble() ?: 0.0)
			val scaleHeight = frameImageView.height.toDouble() / (productImageFrame?.height?.toDouble() ?: 0.0)

			val xMargin: Double = (productImageFrame?.window?.x ?: 0.0) * scaleWidth
			val yMargin: Double = (productImageFrame?.window?.y ?: 0.0) * scaleHeight
			val rightMargin: Double = ((productImageFrame?.width ?: 0) - (productImageFrame?.window?.x ?: 0.0) - (productImageFrame?.window?.width ?: 0.0)) * scaleWidth
			val bottomMargin: Double = ((productImageFrame?.height ?: 0) - (productImageFrame?.window?.y ?: 0.0) - (productImageFrame?.window?.height ?: 0.0)) * scaleHeight
			// The cast needs mainImageView to sit directly in a ConstraintLayout.
			val windowLayoutParams = mainImageView.layoutParams as ConstraintLayout.LayoutParams
			windowLayoutParams.leftMargin = xMargin.toInt()
			windowLayoutParams.topMargin = yMargin.toInt()
			windowLayoutParams.rightMargin = rightMargin.toInt()
			windowLayoutParams.bottomMargin = bottomMargin.toInt()
			// Reassigning the params is what makes the view lay out again with the new margins.
			mainImageView.layoutParams = windowLayoutParams

			mainImageView.invalidate()
		}
	}

	override fun setThumbnailImage(orderItem: OrderItem, oldProduct: IProduct, upsellProduct: IProduct, autoCropMatrix: FloatArray?) {
		// Posted so the measured size is known when showDefaultThumbnail and the wrap path read
		// measuredWidth and measuredHeight.
		mainImageView.post {
			// A frame wins over any matrix; MATRIX is needed for the imageMatrix set in
			// showThumbnailAutoCrop to take effect.
			mainImageView.scaleType = when {
				upsellProduct.hasFrame() == true -> ImageView.ScaleType.FIT_CENTER
				autoCropMatrix == null -> ImageView.ScaleType.CENTER_CROP
				else -> ImageView.ScaleType.MATRIX
			}

			// The cropped thumbnail of the old product's line item is preferred; without one, the
			// photo for the upsell product is used.
			val lineItem: LineItem? = orderItem.getLineItem(oldProduct)
			val resource = lineItem?.croppedPhotoThumbnail?.uri?.toString()
				?: orderItem.getPhoto(upsellProduct).uri.toString()

			when {
				autoCropMatrix == null -> showDefaultThumbnail(resource, upsellProduct)
				else -> {
					// A null metadata or wrap counts as 0, which takes the path without wrap.
					val isWrap = (upsellProduct.productMetaData?.wrap ?: 0) > 0
					if (isWrap) showThumbnailAutoCropWithWrap(resource, autoCropMatrix)
					else showThumbnailAutoCrop(resource, autoCropMatrix)
				}
			}
		}
	}

	/**
	 * Converts the product's wrap from product pixels to view pixels and asks Glide for a bitmap
	 * that large on every side. For a 300x450 view, a 1200x1800 product and wrap 60: ratio
	 * 300/1200 = 0.25, wrap 15 px, request 330x480.
	 */
	private fun showDefaultThumbnail(resource: String, product: IProduct) {
		val sideOfSmallerSquare = if (mainImageView.measuredHeight < mainImageView.measuredWidth) {
			mainImageView.measuredHeight
		} else {
			mainImageView.measuredWidth
		}

		// Despite its name, longestSideOfImage holds the product's smaller pixel dimension; a null
		// there falls back to a divisor of 1.0.
		val longestSideOfImage = if ((product.getPixelHeight(false) ?: 0) < (product.getPixelWidth(false)
			?: 0)
		) {
			product.getPixelHeight(false)
		} else {
			product.getPixelWidth(false)
		}

		val ratioOfWrapAndProductInPixels = sideOfSmallerSquare / (longestSideOfImage?.toDouble() ?: 1.0)
		val wrapInPixels = (((product.productMetaData?.wrap ?: 0) * ratioOfWrapAndProductInPixels)).toInt()

		val widthForThumbnailWithFullWrap = mainImageView.measuredWidth + wrapInPixels * 2
		val heightForThumbnailWithFullWrap = mainImageView.measuredHeight + wrapInPixels * 2

		// The target is given wrapInPixels alongside the oversized bitmap.
		val target = DefaultThumbnailTarget(wrapInPixels, this, mainImageView)
		GlideApp
			.with(mainImageView)
			.asBitmap()
			.load(resource)
			.override(widthForThumbnailWithFullWrap, heightForThumbnailWithFullWrap)
			.centerCrop()
			.into(target)
	}

	/**
	 * Loads the photo unscaled so the matrix coordinates match its own pixels, draws it through
	 * the matrix onto a white bitmap of the view's size, then loads that composed bitmap into
	 * WrapThumbnailTarget.
	 */
	private fun showThumbnailAutoCropWithWrap(resource: String, autoCropMatrix: FloatArray) {
		GlideApp
			.with(mainImageView)
			.asBitmap()
			.load(resource)
			.dontTransform()
			.into(object : CustomTarget<Bitmap>() {
				override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

					// White background sized to the view, with the cropped photo drawn on top
					val white = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
					white.setPixel(0, 0, Color.WHITE)

					// Scaling a single white pixel up fills the whole bitmap with white; a zero
					// measured width or height would make createScaledBitmap throw, which is why
					// this runs after the post in setThumbnailImage.
					val bmp = Bitmap.createScaledBitmap(white, mainImageView.measuredWidth, mainImageView.measuredHeight, true)

					val canvas = Canvas(bmp)
					val transformation = Matrix()
					// setValues reads the first nine floats as a 3x3 matrix, so autoCropMatrix
					// needs at least nine entries.
					transformation.setValues(autoCropMatrix)
					// A null paint draws with default settings.
					val paint = null
					canvas.drawBitmap(resource, transformation, paint)

					GlideApp
						.with(mainImageView.context)
						.asBitmap()
						.load(bmp)
						.dontTransform()
						.into(WrapThumbnailTarget(this@UpsellFragment, mainImageView))
				}

				override fun onLoadCleared(placeholder: Drawable?) {
					mainImageView.setImageDrawable(placeholder)
				}
			})
	}

	/**
	 * The matrix is set before loading and dontTransform keeps the bitmap at its own size, so the
	 * matrix maps photo pixels straight onto the view.
	 */
	private fun showThumbnailAutoCrop(resource: String, autoCropMatrix: FloatArray) {
		val transformation = Matrix()
		transformation.setValues(autoCropMatrix)
		mainImageView.imageMatrix = transformation

		GlideApp
			.with(mainImageView)
			.asBitmap()
			.load(Uri.parse(resource))
			.dontTransform()
			.into(object : BitmapImageViewTarget(mainImageView) {
				// The bitmap is set directly on mainImageView, which keeps the imageMatrix and
				// MATRIX scale type already in place.
				override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
					mainImageView.setImageBitmap(resource)
				}

				override fun onLoadCleared(placeholder: Drawable?) {
					super.onLoadCleared(placeholder)
					mainImageView.setImageDrawable(placeholder)
				}

				override fun onLoadStarted(placeholder: Drawable?) {
					super.onLoadStarted(placeholder)
					mainImageView.setImageDrawable(placeholder)
				}

				override fun onLoadFailed(errorDrawable: Drawable?) {
					super.onLoadFailed(errorDrawable)
					mainImageView.setImageDrawable(errorDrawable)
				}
			})
	}

	override fun setHeaderText(text: String) {
		titleTextView.text = text
	}

	/**
	 * String-resource form resolves the text and reuses setHeaderText(String).
	 */
	override fun setHeaderText(@StringRes stringRes: Int) {
		setHeaderText(getString(stringRes))
	}

	override fun setButtonText(buttonText: String) {
		confirmButton.text = buttonText
	}

	override fun setButtonText(@StringRes stringRes: Int) {
		setButtonText(getString(stringRes))
	}

	override fun setButtonColor(@ColorRes colorRes: Int) {
		// Tinting the background keeps the button's own background shape and only changes its
		// color.
		ViewCompat.setBackgroundTintList(confirmButton, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), colorRes)))
	}

	override fun setButtonTextColor(@ColorRes colorRes: Int) {
		confirmButton.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
	}

	/**
	 * Stores the callback that invokeUpdate fires; until it is set, invokeUpdate does nothing.
	 */
	override fun setOrderChangingEventListener(unit: (Boolean, Boolean) -> Unit) {
		orderChangingEventOccurredListener = unit
	}

	override fun invokeUpdate() {
		// Always passes false for both flags.
		orderChangingEventOccurredListener?.invoke(false, false)
	}

	override fun updateViews(showErrors: Boolean, viewToRequestFocus: Int) {
		// Nothing to update in this view
	}

}
