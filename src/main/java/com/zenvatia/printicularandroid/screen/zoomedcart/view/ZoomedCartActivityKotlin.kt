package com.zenvatia.printicularandroid.screen.zoomedcart.view

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.databinding.ActivityZoomedCartBinding
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryFlow
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin
import com.zenvatia.printicularandroid.screen.zoomedcart.ZoomedCartContract
import com.zenvatia.printicularandroid.screen.zoomedcart.presenter.ListPresenter
import com.zenvatia.printicularandroid.screen.zoomedcart.presenter.ZoomedCartPresenter
import com.zenvatia.printicularandroid.util.FixedProductUtils
import com.zenvatia.printicularandroid.util.GeneralUtils
import java.util.Locale

/**
 * The activity that shows the current images in the cart in a zoomed way.
 */
class ZoomedCartActivityKotlin : DynamicLinkActivityKotlin(), ZoomedCartContract.View {

    private lateinit var binding: ActivityZoomedCartBinding
    private lateinit var recyclerViewZoomedImage: RecyclerView
    private lateinit var presenter: ZoomedCartContract.Presenter
    private lateinit var textViewImageCount: TextView
    private lateinit var textViewLongDescription: TextView
    private lateinit var scrollView: ScrollView
    private lateinit var toolbarZoomedImage: Toolbar
    private lateinit var deleteImageButton: ImageButton

    private var orderItemPosition: Int = 0
    private var productId: Int = 0
    private var shouldShowDesignerPrintPreview: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before the layout, views or presenter are set up, so nothing else in this method
        // runs when the app is not ready.
        if (!isAppReady)
            return
        binding = ActivityZoomedCartBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val currentCategoryFlow = GeneralUtils.getSelectedCategoryFlow(this)
        presenter = ZoomedCartPresenter(
            orderItems = sPrinticularOrder.orderItems as ArrayList<OrderItem>,
            categoryFlow = currentCategoryFlow
        )
        // initView must run first because it assigns recyclerViewZoomedImage, which the scroll
        // calls below use.
        initView()
        presenter.subscribe(this)
        orderItemPosition = intent.getIntExtra(IMAGE_POSITION, 0)
        // -1 means no product was passed. onClickDeleteButton and the flow check below both read
        // this value.
        productId = intent.getIntExtra(PRODUCT_ID, -1)
        shouldShowDesignerPrintPreview = intent.getBooleanExtra(SHOW_DESIGNER_PRINT_PREVIEW, false)
        when (currentCategoryFlow) {

            // Default flow: if no "Product ID" is provided, the whole list is
            // shown and the selected image is scrolled to.
            // If a "Product ID" is provided, only that product is shown and
            // there is no need to scroll anywhere.
            CategoryFlow.DEFAULT -> {
                if (productId != -1)
                    // orderItemPosition indexes the order's items directly, so it must be a valid
                    // index into that list.
                    presenter.calculatePhotoList(productId, sPrinticularOrder.orderItems[orderItemPosition])
                else {
                    presenter.calculatePhotoList()
                    // With the whole list shown, scroll to the tapped image. Position 0 is the
                    // default when no extra was sent.
                    recyclerViewZoomedImage.smoothScrollToPosition(orderItemPosition)
                }
            }

            // Other category flows are built from the first order item and
            // scroll to the selected position.
            else -> {
                // On an empty cart this is null, and it is passed on with productId -1.
                val orderItem = sPrinticularOrder.orderItems.firstOrNull()
                presenter.calculatePhotoList(-1, orderItem)
                recyclerViewZoomedImage.smoothScrollToPosition(orderItemPosition)
            }
        }
    }

    /**
     * initial view of cart have been set here.
     * */
    private fun initView() {
        recyclerViewZoomedImage = binding.rvCartZoomedImage
        toolbarZoomedImage = binding.layoutToolbar.cartToolbar
        deleteImageButton = binding.layoutToolbar.btnDelete
        deleteImageButton.setOnClickListener {
            tracker.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.CART,
                "tap_delete_button",
                null,
                null
            )
            onClickDeleteButton()
        }
        textViewImageCount = binding.tvCartZoomedImageCounter
        textViewLongDescription = binding.textViewLongDescription
        scrollView = binding.scrollView

        setSupportActionBar(toolbarZoomedImage)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Snapping settles one page at a time, so the first visible position is the page being
        // viewed.
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(recyclerViewZoomedImage)
        // Recomputes the counter and the description on every scroll, so both follow the visible
        // page.
        recyclerViewZoomedImage.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                setImageCounterText()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    /**
     * recycle view adapter has been set here.
     * @param photos is a list of image which is in cart.
     * */
    override fun setUpRecycleViewAdaptor(photos: List<Photo>){
        recyclerViewZoomedImage.adapter = ZoomedCartRecycleViewAdapter(ListPresenter(photos, shouldShowDesignerPrintPreview))
        recyclerViewZoomedImage.setHasFixedSize(true)
        // Deferred until after layout. Before layout, findFirstVisibleItemPosition gives -1 and
        // the counter would read 0.
        recyclerViewZoomedImage.post {
            setImageCounterText()
        }
    }

    /**
     * on click event of delete button has been handled.
     * */
    override fun onClickDeleteButton() {
        // With no product id, delete the page on screen. Otherwise delete the order item at the
        // position given in the intent, found by the page of its first preview photo.
        if (productId == -1) {
            // Read once so that the delete uses the page on screen.
            val position = recyclerViewPosition
            presenter.deleteImage(position)
            setImageCounterText()
            recyclerViewZoomedImage.adapter?.notifyDataSetChanged()
        } else {
            presenter.deleteImage(presenter.orderItems.take(orderItemPosition).sumOf { it.previewPhotos.size })
        }
    }

    /**
     * activity closing handled by calling this method.
     * */
    override fun closeActivity() {
        onBackPressed()
        finish()
    }

    /**
     * get recycleViewPosition
     * @return recycleViewPosition.
     * */
    override val recyclerViewPosition: Int
        get() {
            val layoutManager = recyclerViewZoomedImage.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // This is -1 when nothing is visible, the same value as the fallback below.
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                return firstVisiblePosition
            }
            return -1
        }

    /**
     * showing the position and amount of items on screen has been handled by this method.
     * */
    override fun setImageCounterText() {
        // Turns the index into a 1-based count, e.g. index 2 of 5 items shows 3 and 5.
        val currentImagePosition = recyclerViewPosition + 1
        val countImage = recyclerViewZoomedImage.adapter?.itemCount
        val text = String.format(Locale.getDefault(), getString(R.string.image_count), currentImagePosition, countImage)
        textViewImageCount.text = text

        val position = recyclerViewPosition;
        // The lookup runs at every counter update, including after a delete. The description is
        // shown only for gift items.
        val orderItem = presenter.getOrderItemByPosition(position)
        if (orderItem != null && FixedProductUtils.isGiftOrderItem(orderItem)) {
            // Takes the text from the first line item only and renders it as HTML.
            val longDescription = orderItem.lineItems[0]?.product?.longDescription
            textViewLongDescription.text = Html.fromHtml(longDescription)
            scrollView.visibility = View.VISIBLE
        } else {
            scrollView.visibility = View.GONE
        }
    }

    /**
     * on tapping back button in tool bar, action will be handled by calling this method and sending analytics.
     * @param item is the MenuItem which has been clicked.
     * @return boolean.
     * */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            tracker.logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.NAVIGATION,
                "tap_back_button",
                null,
                null
            )
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getAnalyticsName(): String {
        return "ZoomedCartScreen";
    }

    companion object {
        /**
         * Keys of the intent extras that the onCreate method reads.
         */
        const val IMAGE_POSITION = "com.print.exciteprints.photoprint.imagelocation"
        const val PRODUCT_ID = "com.print.exciteprints.photoprint.productId"

        /**
         * Intent extra telling whether the designer print preview should be shown.
         */
        const val SHOW_DESIGNER_PRINT_PREVIEW = "com.print.exciteprints.photoprint.showdesignerprintpreview"
    }
}
