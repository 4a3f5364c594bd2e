/*
 * Presents one past order and turns it into a reorder. It looks the order up among the user
 * account SDK's cached orders and drives the attached view to show the order's status, addresses
 * and images. It then builds a reorder into a PrinticularOrder. getOrderDetails has to run before
 * reorder, because it sets currentOrder and printService, and both are read later by reorder,
 * addOrderItemsToPrinticularOrder and setUpPrinticularOrder. getOrderImages replaces currentOrder
 * with a freshly fetched copy. validateStore fills store asynchronously, and setUpPrinticularOrder
 * uses it only once that fetch has succeeded.
 */
package com.zenvatia.printicularandroid.screen.orderdetails.presenter

import android.location.Address
import android.location.Geocoder
import android.net.Uri
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.UserAccountSdk
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.Image
import com.galvaren.printicularsdk.model.jsonapi.Store
import com.galvaren.printicularsdk.model.jsonapi.V2Address
import com.galvaren.printicularsdk.model.jsonapi.V2Image
import com.galvaren.printicularsdk.model.jsonapi.V2Order
import com.galvaren.printicularsdk.model.jsonapi.V2Product
import com.galvaren.printicularsdk.model.jsonapi.V2Store
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PaymentConfiguration
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.model.LineItem
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.screen.orderdetails.OrderDetailContract
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils
import java.io.IOException
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch

class OrderDetailPresenter(private val userSdk: UserAccountSdk, private val printicularSdk: PrinticularSDK,
        private val tracker: AnalyticsInterface) :
    OrderDetailContract.Presenter, BaseCoroutine {

    /**
     * Set by subscribe and cleared by unsubscribe; every view call uses a safe call, so results
     * that arrive after unsubscribe are dropped.
     */
    private var view: OrderDetailContract.View? = null
    /**
     * Stays null until validateStore succeeds and finds the order's own store id in the results; a
     * failed fetch also sets it back to null.
     */
    private var store: IStore? = null
    /**
     * The entry from the list passed to getOrderDetails whose id matches the order's print
     * service; while null, no line item can be reordered and the reorder button stays hidden.
     */
    private var printService: IPrintService? = null
    /**
     * Written by getOrderDetails, even when no order matches, and by a successful getOrderImages;
     * reorder refuses to run while it is null.
     */
    private var currentOrder: V2Order? = null

    override fun subscribe(view: OrderDetailContract.View) {
        this.view = view
    }

    override fun unsubscribe() {
        view = null
    }

    override fun getOrderDetails(id: String, printServices: List<IPrintService>) {
        // The cached orders list may be null, which is handled the same as an unknown id;
        // currentOrder is cleared in that case before the early return.
        val order = userSdk.orders?.firstOrNull { it.id == id }
        currentOrder = order

        if (order == null) {
            tracker.logError("order_is_null", "id is not assigned to client user", null, null, null)
            return
        }

        // A null print service id falls back to an empty string before the lookup.
        printService = findPrintService(order.printService.id ?: "", printServices)

        view?.displayOrderInfo(order)

        // The comparison ignores case, so "PICKUP" and "Pickup" both count; a null fulfillment
        // type takes the delivery branch.
        val isPickupOrder = order?.fulfillmentType?.lowercase(Locale.ROOT) == "pickup"

        // The flag is false only for failed, abandoned or cancelled orders; completed orders and
        // any other status, such as "shipped" or null, give true.
        val nowIsAfterEstimatedDelivery = when (order?.status?.lowercase(Locale.ROOT)) {
            "completed" -> {
                view?.setOrderStatusText(R.string.complete)
                view?.hideContactSupport()
                if (isPickupOrder) {
                    view?.showPickUpStatus()
                } else {
                    view?.showDeliveryStatus()
                }
                true
            }

            "failed", "abandoned", "cancelled" -> {
                // Failed maps to its own label, while abandoned and cancelled share the cancelled
                // label.
                val status = when (order?.status?.lowercase(Locale.ROOT)) {
                    "failed" -> R.string.failed
                    "abandoned", "cancelled" -> R.string.cancelled
                    else -> R.string.cancelled
                }

                view?.setOrderStatusText(status)
                view?.showFailedStatus()
                view?.showContactSupport()
                false
            }

            else -> {
                view?.setOrderStatusText(R.string.in_progress)
                view?.showOrderInProgressStatus()
                view?.hideContactSupport()
                true
            }
        }

       view?.displayFaqLinkAndSupportEmail(order.printService.id ?: "", id, nowIsAfterEstimatedDelivery)

        if (isPickupOrder) {
            view?.showPickUpAddress()
            view?.hideDeliveryAddress()
            order?.let {
                view?.displayPickupInformation(order.address, order.store)
                // Runs in this presenter's coroutine scope, so store is filled some time after the
                // pickup details are displayed.
                launch { validateStore(order, order.store) }
            }
        } else {
            view?.showDeliveryAddress()
            view?.hidePickUpAddress()
            order?.let { view?.displayDeliveryInformation(order.address, order) }
        }
    }

    override fun getOrderImages(id: String, countryCode: String) {
        userSdk.getV2Order(id, object : PrinticularCallback<V2Order> {
            override fun onSuccess(order: V2Order) {
                currentOrder = order
                currentOrder?.let {
                    // When the fetched order has no line items, currentOrder is still replaced but
                    // the view is left unchanged.
                    if (it.singleLineItems != null) {
                        // indexOf relies on V2Order equality; if no cached entry matches, the
                        // fresh order is not written back to the cache.
                        val index = userSdk.orders.indexOf(it)
                        if (index >= 0) {
                            userSdk.orders[index] = order
                        }
                        view?.displayOrderImages(it.singleLineItems)
                        showHideReOrderButton(it, countryCode)
                    }
                }
            }
            override fun onFailure(error: PrinticularSdkError?) {
                error?.printStackTrace()
                // Maintenance mode is checked before login state; any other failure while the user
                // is still logged in changes nothing on screen.
                if (error != null && error.isInMaintenanceMode) {
                    view?.goToMaintenanceScreen(error.errorTitle, error.msg ?: "")
                } else if (!userSdk.isLoggedIn) {
                    view?.revertToLoginScreen(error?.message ?: "")
                }
            }
        })
    }

    override fun reorder(id: String, printicularOrder: PrinticularOrder) {
        if (currentOrder == null) {
            tracker.logError("order_is_null", "id is not assigned to client user", null, null, null)
            return
        }

        // Clearing first keeps repeated reorder taps from piling up items, and it lets the later
        // size comparison count only this pass.
        printicularOrder.orderItems.clear()
        var v2Address: V2Address? = null
        val v2Order: V2Order = currentOrder!!

        val hasValidOrders = addOrderItemsToPrinticularOrder(v2Order, printicularOrder)
        val clientPrintService =
                ClientPrintServiceUtils.getClientPrintService(printicularOrder.availableClientPrintServices, printService)
        val paymentConfigs = ClientPrintServiceUtils.getPaymentConfigs(clientPrintService)

        // Delivery takes the country from the shipping address and keeps that address. Every other
        // fulfillment type, including a null print service, takes the store's country and leaves
        // v2Address null.
        when (printService?.fulfillmentType) {
            FulfillmentType.DELIVERY -> {
                printicularOrder.reOrderCountry = v2Order.address.country
                v2Address = v2Order.address
            }
            else -> printicularOrder.reOrderCountry = v2Order.store.country
        }

        // The checks run in this order: no usable items, then no payment method, then dropped
        // items, then several payment methods, then the single-method path. For example, with 3
        // line items, 2 of them usable and 1 payment config, the dropped-items branch preselects
        // that config and calls showRemovedLineItemsWarning(false, ...).
        if (!hasValidOrders) {
            view?.showNoItemsReorderableWarning()
        } else when {
            paymentConfigs.size == 0 -> {
                view?.showErrorMessage(R.string.error_no_payment_method_enabled)
            }
            // Each usable line item adds exactly one OrderItem, so a smaller count means some line
            // items were skipped.
            printicularOrder.orderItems.size < v2Order.singleLineItems.size -> {
                setUpPrinticularOrder(
                        printicularOrder,
                        if (paymentConfigs.size == 1) paymentConfigs[0] else null,
                        v2Address
                )

                // The first argument tells the view whether the user must still choose a payment
                // method.
                view?.showRemovedLineItemsWarning(paymentConfigs.size > 1, v2Order.singleLineItems)
            } hasValidOrders && paymentConfigs.size > 1 -> {
                setUpPrinticularOrder(printicularOrder, null , v2Address)
                view?.showPaymentConfigBottomSheet()
            } else -> {
                // Exactly one payment config remains possible here, since zero and more than one
                // were handled above.
                setUpPrinticularOrder(printicularOrder, paymentConfigs[0] , v2Address)
                view?.goToPlaceOrderScreen()
            }
        }
    }

    override fun showHideReOrderButton(order: V2Order, currentCountryCode: String) {
        var reOrderButtonShown = false
        for (singleOrder in order.singleLineItems) {
            if (singleOrder.isReOrderable) {
                reOrderButtonShown = true
            }
        }
        // The country check compares the shipping address country with the current code exactly,
        // even for pickup orders.
        if (reOrderButtonShown &&
                currentCountryCode == order.address.country && printService != null) {
            view?.showReOrderButton()
        } else {
            view?.hideReOrderButton()
        }
    }

    override suspend fun getLocationsFromAddress(geocoder: Geocoder, address: V2Address): Address? {
        try {
            val oneLineAddress = "${address.lineOne} ${address.lineTwo} ${address.city} ${address.country}"
            // At most one match is requested. An IOException, for example when no network is
            // available, is printed and returns null; other exceptions propagate.
            val locations = geocoder.getFromLocationName(oneLineAddress, 1)
            return locations?.firstOrNull()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    override suspend fun validateStore(v2Order: V2Order, v2Store: V2Store) {
        //get products id array
        val productIds = arrayListOf<Int>()
        // Builds the distinct product ids and skips items without a product id; for example,
        // products 5, 5 and 7 give [5, 7].
        v2Order.singleLineItems.forEach { singleLineItem ->
            if (singleLineItem.product?.id?.toInt() != null && !productIds.contains(singleLineItem.product?.id?.toInt())) {
                productIds.add(singleLineItem.product?.id?.toInt()!!)
            }
        }

        // Searches the original store's retailer near that store's coordinates; a null print
        // service id is sent as 0.
        printicularSdk.getStores(
            v2Order.printService.id?.toInt() ?: 0,
            productIds.toTypedArray(),
            v2Store.retailerId,
            v2Store.latitude,
            v2Store.longitude,
            object : PrinticularCallback<Array<Store>> {
                override fun onSuccess(result: Array<Store>?) {
                    store = result?.find { it.id == v2Store.id }
                }

                override fun onFailure(error: PrinticularSdkError?) {
                    error?.printStackTrace()

                    if (!userSdk.isLoggedIn) {
                        view?.revertToLoginScreen(error?.message ?: "")
                    }

                    // Clearing store makes a pickup reorder proceed without a preselected store.
                    store = null
                }

            }
        )
    }

    /**
     * Undoes only the three fields that setUpPrinticularOrder sets; the order items and any
     * address or store stay in place.
     */
    override fun removeReOrderDetailsFromPrinticularOrder(printicularOrder: PrinticularOrder) {
        printicularOrder.paymentConfig = null
        printicularOrder.printService = null
        printicularOrder.isReOrder = false
    }

    private fun setUpPrinticularOrder(printicularOrder: PrinticularOrder, paymentConfig: PaymentConfiguration?,
            v2Address: V2Address?) {
        // A null config leaves an existing payment config untouched rather than clearing it.
        if (paymentConfig != null) printicularOrder.paymentConfig = paymentConfig
        printicularOrder.printService = printService
        printicularOrder.isReOrder = true

        // A pickup reorder gets the validated store and a delivery reorder gets the converted
        // address. A pickup without a validated store gets neither.
        if (store != null && printService?.fulfillmentType == FulfillmentType.PICKUP) {
            printicularOrder.setStore(store, false)
        } else if (printService?.fulfillmentType == FulfillmentType.DELIVERY && v2Address != null) {
            printicularOrder.address = getV1AddressFromV2Address(v2Address)
        }
    }

    private fun addOrderItemsToPrinticularOrder(order: V2Order, printicularOrder: PrinticularOrder): Boolean {
        if (printService == null) {
            view?.showNoItemsReorderableWarning()
            return false
        }
        order.singleLineItems.forEach {
            if (it.isReOrderable) {
                // Each reorderable item becomes a new photo with a random REORDER-prefixed id,
                // using the processed image URL for both of its URIs.
                val uri = Uri.parse(it.processedImage.url)
                val photo = Photo(
                        ("REORDER" + UUID.randomUUID()), uri, uri, SourceTypeEnum.DROPBOX)
                val orderItem = OrderItem(photo)
                val lineItem = LineItem(orderItem)
                val product = findV1ProductFromV2Product(it.v2Product, printService!!)
                // Items whose product is missing from the print service or lacks a usable price
                // are skipped silently; reorder detects this by comparing counts.
                if (product != null &&
                        doesProductHavePrices(product, if (printService?.fulfillmentType == FulfillmentType.PICKUP)
                            order.store.retailerId else null, printService!!)) {
                    lineItem.product = product
                    // A missing quantity becomes 0.
                    lineItem.quantity = it.quantity ?: 0
                    lineItem.addImage(getV1ImageFromV2Image(it.processedImage))
                    orderItem.lineItems.add(lineItem)
                    printicularOrder.orderItems.add(orderItem)
                }
            }
        }

        // True when at least one line item survived the product and price checks.
        return printicularOrder.orderItems.isNotEmpty()
    }

    private fun findPrintService(id: String, printServices: List<IPrintService>): IPrintService? {
        return printServices.firstOrNull {
            id == it.id
        }
    }

    private fun findV1ProductFromV2Product(v2Product: V2Product, printService: IPrintService): IProduct? {
        // Linear search by id that returns the first product with the same id.
        if (printService.products == null) return null

        printService.products?.forEach {
            if (v2Product.id == it.id) {
                return it
            }
        }

        return null
    }

    /**
     * Copies the fields into the older Image model, so the reordered line item points at the
     * already processed image.
     */
    private fun getV1ImageFromV2Image(v2Image: V2Image): Image {
        return Image().apply {
            id = v2Image.id
            externalUrl = v2Image.url
            bytesize = v2Image.byteSize
            checksum = v2Image.checksum
            filename = v2Image.filename
            pixelWidth = v2Image.width
            pixelHeight = v2Image.height
        }
    }

    private fun getV1AddressFromV2Address(v2Address: V2Address): com.galvaren.printicularsdk.model.jsonapi.Address {
        return com.galvaren.printicularsdk.model.jsonapi.Address().apply {
            city = v2Address.city
            email = v2Address.emailAddress
            // Splits on single spaces: "Ann Marie Lee" gives first name "Ann" and last name
            // "Marie Lee".
            val names = v2Address.name.split(' ')
            // split always returns at least one part, so names[0] exists; lastName is set only
            // when the name has more than one part.
            if (names.isNotEmpty()) {
                firstName = names[0]
                if (names.size > 1) {
                    lastName = names.drop(1).joinToString(" ")
                }
            }
            line1 = v2Address.lineOne
            line2 = v2Address.lineTwo
            postcode = v2Address.postCode
            // The V2 region becomes the older model's state.
            state = v2Address.region
            phone = v2Address.phoneNumber
        }
    }

    /**
     * Looks up the product by id in the print service and returns false when it is absent. Null or
     * empty prices give false. A single price without enforced retailer pricing gives true. A
     * pickup with enforced retailer pricing needs a price for the given retailer. Any other case
     * passes, because the prices list is already known to be non-empty.
     */
    private fun doesProductHavePrices(product: IProduct, retailerId: String?, printService: IPrintService): Boolean {
        printService.products?.forEach {
            if (it.id == product.id) {
                if (it.prices == null || it.prices.isEmpty()) return false
                when {
                    // A null answer from doesEnforceRetailerPricing counts as not enforced here.
                    it.prices.size == 1 && printService.doesEnforceRetailerPricing() != true -> {
                        return true
                    }
                    printService.fulfillmentType == FulfillmentType.PICKUP
                            && printService.doesEnforceRetailerPricing() == true -> {
                        // For example, with prices only for retailers A and B and an order store
                        // from retailer C, the result is false.
                        return it.prices?.find { price -> retailerId == price.retailerId } != null
                    }
                    else -> {
                        return it.prices?.size ?: 0 > 0
                    }
                }
            }
        }
        return false
    }
}
