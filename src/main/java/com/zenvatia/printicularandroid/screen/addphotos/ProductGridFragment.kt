/*
 * Shows a one-column grid of products for one source type and lets the user tick products to add
 * them to the cart. Results reach the grid only through a publish processor taken from the
 * application object: onResume fills it from local product helpers, onStart re-sends the cached
 * list, and the retry callback sends the list built after a print-service fetch. Each notification
 * is handled on the main thread and leads to one of three states: the list, or the retry layout
 * for an error or for an empty or null list.
 */
package com.zenvatia.printicularandroid.screen.addphotos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.FragmentProductPageBinding
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.ui.GridSpacingItemDecoration
import com.zenvatia.printicularandroid.ui.ItemClickSupport
import com.zenvatia.printicularandroid.util.ErrorUtils
import com.zenvatia.printicularandroid.util.FixedProductUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.ScreenUtils
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import io.reactivex.Notification
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

class ProductGridFragment : BaseFragment(), SourceTabChanger {
	private val mCompositeDisposable = CompositeDisposable()
	/**
	 * Holds the last list shown. It starts empty, and that emptiness is what makes onResume load
	 * products instead of onStart re-sending them.
	 */
	private var productList: List<IProduct> = ArrayList()
	
	private lateinit var productTags: String
	/**
	 * Internal so that RetryPrintServiceCallback can choose which products to build after a fetch.
	 */
	internal lateinit var sourceType: EnumSourceType
	lateinit var productRvAdapter: ProductRvAdapter
	
	/**
	 * Used for both the layout manager and the spacing decoration, so both always agree on the
	 * column count.
	 */
	private val DEFAULT_THUMBNAIL_COLUMN_COUNT = 1
	private val GRID_SPACING = 2f
	
	private lateinit var binding: FragmentProductPageBinding
	private lateinit var rvThumbnails: RecyclerView
	private lateinit var constraintLayoutRetry: ConstraintLayout
	private lateinit var frameLayoutProgress: FrameLayout
	private lateinit var buttonRetry: Button
	/**
	 * Internal so the retry callback can emit into it. It comes from the application object, so
	 * every subscriber to that processor receives these emissions.
	 */
	internal lateinit var productListPublishProcessor: PublishProcessor<Notification<List<IProduct>>>
	
	companion object {
		const val KEY_SOURCE_TYPE = "ProductGridFragment.KEY_SOURCE_TYPE"
		const val KEY_PRODUCT_TAGS = "ProductGridFragment.KEY_PRODUCT_TAG"
		
		// Both values are stored as Serializable, and onCreate casts them back to the same types.
		fun newInstance(sourceType: EnumSourceType, productTagArray: String): ProductGridFragment {
			val args = Bundle()
			args.putSerializable(KEY_SOURCE_TYPE, sourceType)
			args.putSerializable(KEY_PRODUCT_TAGS, productTagArray)
			
			val fragment = ProductGridFragment()
			fragment.arguments = args
			return fragment
		}
	}
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// requireArguments throws if the fragment was created without a bundle, so instances must
		// come from newInstance.
		sourceType = requireArguments().get(KEY_SOURCE_TYPE) as EnumSourceType
		productTags = requireArguments().get(KEY_PRODUCT_TAGS) as String
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentProductPageBinding.inflate(inflater, container, false)
		
		rvThumbnails = binding.rvThumbnails
		constraintLayoutRetry = binding.clRetry
		frameLayoutProgress = binding.flProgress
		buttonRetry = binding.btnRetry
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		// The cast throws if there is no context or if the application is another class.
		val app = context?.applicationContext as PrinticularApplication
		productListPublishProcessor = app.mProductProcessor
		
		val orderItems = PrinticularApplication.getPrinticularOrder().orderItems
		// Starts with the cached list, which is empty on first creation; later lists arrive
		// through updateList.
		productRvAdapter = ProductRvAdapter(productList, orderItems)
		rvThumbnails.adapter = productRvAdapter
		
		rvThumbnails.layoutManager = GridLayoutManager(context, getThumbnailColumnCount())
		rvThumbnails.setHasFixedSize(true)
		
		val decoration = GridSpacingItemDecoration(getThumbnailColumnCount(), ScreenUtils.getPxFormDp(context, GRID_SPACING), false)
		rvThumbnails.addItemDecoration(decoration)
		// The subscription is made here, before onStart and onResume emit, because a
		// PublishProcessor does not replay items sent before subscribing.
		productListPublishProcessor.toObservable()
				.subscribeOn(Schedulers.trampoline())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : Observer<Notification<List<IProduct>>> {
					override fun onSubscribe(d: Disposable) {
						mCompositeDisposable.add(d)
					}
					override fun onNext(productsNotification: Notification<List<IProduct>>) {
						// The error check comes before the value check because an error
						// notification carries no value.
						val products = productsNotification.getValue()
						if (productsNotification.isOnError) {
							handleGettingProductError((productsNotification.error))
						} else if (products == null || products.isEmpty()) {
							handleProductEmpty()
						} else {
							showProductList(products)
						}
					}
					override fun onError(e: Throwable) {
						handleGettingProductError(e)
					}
					
					override fun onComplete() {
					
					}
				})
		// Adds the tapped product to the cart and toggles its tick mark
		ItemClickSupport.addTo(rvThumbnails).setOnItemClickListener { _, position, v ->
			val product = productList[position]
			val addPhotosActivity = activity as AddPhotosActivity
			addPhotosActivity.getAddToCartPublishProcessor().onNext(product)
			
			val view = v.findViewById<ImageView>(R.id.iv_tick)
			if (view.visibility == View.VISIBLE) {
				view.visibility = View.INVISIBLE
			} else {
				view.visibility = View.VISIBLE
			}
		}
	}
	
	/**
	 * Progress is shown first. The posted re-send of a cached list then reaches the subscriber
	 * made in onViewCreated and hides the progress again.
	 */
	override fun onStart() {
		super.onStart()
		showProgress()
		productRvAdapter.notifyDataSetChanged()
		
		if (productList.isNotEmpty()) {
			rvThumbnails.post { productListPublishProcessor.onNext(Notification.createOnNext(productList)) }
		}
	}
	
	override fun onResume() {
		super.onResume()
		// Only a fragment with nothing cached builds its list. An empty result shows the retry
		// layout.
		if (productList.isEmpty() && context != null) {
			val products = getProduct()
			productListPublishProcessor.onNext(Notification.createOnNext(products))
		}
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		// clear disposes the subscription so later emissions don't reach views that are gone, yet
		// the composite stays usable for the next onViewCreated.
		mCompositeDisposable.clear()
	}
	
	/**
	 * Forwards to the activity only if it implements the interface; otherwise the call does
	 * nothing.
	 */
	override fun changeSource(sourceType: EnumSourceType) {
		if (activity is SourceTabChanger) {
			val changer = activity as SourceTabChanger
			changer.changeSource(sourceType)
		}
	}
	
	private fun getThumbnailColumnCount(): Int {
		return DEFAULT_THUMBNAIL_COLUMN_COUNT
	}
	
	private fun showProductList(products: List<IProduct>) {
		hideProgress()
		hideRetryLayout()
		// Cached so that item clicks and onStart's re-send use the same list the adapter shows.
		productList = products
		productRvAdapter.updateList(products)
	}
	
	private fun handleProductEmpty() {
		hideProgress()
		displayRetryLayout()
	}
	
	/**
	 * Internal so the retry callback can report SDK failures here. e may be null, and the logged
	 * message is then null too.
	 */
	internal fun handleGettingProductError(e: Throwable?) {
		e?.printStackTrace()
		hideProgress()
		displayRetryLayout()
		logError("loading_product_failed", "ProductGridFragment: $sourceType", null, null, e?.message)
	}
	
	private fun displayRetryLayout() {
		constraintLayoutRetry.visibility = View.VISIBLE
		// Each call replaces the earlier listener, so a retry tap starts only one fetch. Its
		// result returns through RetryPrintServiceCallback into the processor.
		buttonRetry.setOnClickListener { view ->
			if (isNetworkAvailable(view.context)) {
				showProgress()
				getSdk().getPrintServices(productTags, RetryPrintServiceCallback(this, view))
			} else {
				ErrorUtils.displaySnackBar(view, R.string.ncd_title)
			}
		}
	}
	
	private fun hideRetryLayout() {
		constraintLayoutRetry.visibility = View.GONE
	}
	
	/**
	 * Hides the retry layout so the two never show at the same time.
	 */
	private fun showProgress() {
		frameLayoutProgress.visibility = View.VISIBLE
		hideRetryLayout()
	}
	
	private fun hideProgress() {
		frameLayoutProgress.visibility = View.GONE
	}
	
	private fun getProduct(): List<IProduct> {
		// For example, a source type other than these three gives an empty list, which the
		// subscriber turns into the retry layout.
		return when (sourceType) {
			EnumSourceType.STICKERS -> {
				FixedProductUtils.getStickerProducts(requireContext(), PrinticularApplication.getPrinticularOrder())
			}
			EnumSourceType.VOUCHER -> {
				FixedProductUtils.getVoucherProducts(requireContext(), PrinticularApplication.getPrinticularOrder(),
						GeneralUtils.getPrintServiceSettings(context).deliveryPrintServiceId)
			}
			EnumSourceType.GIFTS -> {
				FixedProductUtils.getGiftProducts(requireContext(), PrinticularApplication.getPrinticularOrder())
			}
			else -> listOf()
		}
	}
}
