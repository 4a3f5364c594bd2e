/*
 * Declares, under one outer interface, the view and presenter contracts for an order placement
 * screen and its sections: contact details, delivery address, order items, payment, thumbnails,
 * upsell and store pickup, plus holders for the price breakdown rows. Every presenter here except
 * LineItemListPresenter takes its view through subscribe and releases it through a no-argument
 * unsubscribe. The section views extend BaseNewPlaceOrderView, which gives each of them
 * updateViews and a two-Boolean callback slot. The line item list presenter instead fills typed
 * view holders through overloads of bindToView.
 */
package com.zenvatia.printicularandroid.screen.placeordernew

import android.content.SharedPreferences
import com.galvaren.paymentsdk.StripePaymentController
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.model.jsonapi.PrintServiceShippingMethod
import com.galvaren.printicularsdk.model.jsonapi.V2Order
import com.galvaren.printicularsdk.model.jsonapi.base.IOrder
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImage
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImageFrame
import com.galvaren.printicularsdk.model.jsonapi.base.IShippingOption
import com.galvaren.printicularsdk.model.jsonapi.base.IStore
import com.mukesh.countrypicker.Country
import com.simplify.android.sdk.SimplifyMap
import com.stripe.android.model.CardParams
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.OrderItem
import com.zenvatia.printicularandroid.model.PrinticularOrder
import com.zenvatia.printicularandroid.settings.CountrySettings
import com.zenvatia.printicularandroid.settings.PrintServiceSettings
import java.util.Locale

/**
 * The outer interface has no members of its own; it only names and groups the nested contracts,
 * which callers reach as PlaceOrderNewContract.X.
 */
interface PlaceOrderNewContract {
    /**
     * Screen-level view: show/hide pairs toggle each section, navigation methods leave the screen,
     * and getters hand payment and country data back to the presenter.
     */
    interface PlaceOrderNewView {
        /**
         * Takes the same parameters as BaseNewPlaceOrderView.updateViews; requestFocus is an Int,
         * not a Boolean, so it carries a value rather than an on/off choice.
         */
        fun updateChildViews(showError: Boolean, requestFocus: Int)

        fun setSmsNotificationVisible()
        fun setSmsNotificationGone()
        fun setCouponButtonVisible()
        fun setCouponButtonGone()

        fun onPlaceOrderClicked()
        fun showNoUserAccountFastOrderPlacementWarning()
        fun showUserAccountFastOrderPlacementWarning()
        fun setChildUpdateListeners()
        fun showDialog()
        fun hideDialog()
        fun animatePlaceOrderButton()
        /**
         * displayError has two overloads, a ready message here and an Int resource id below.
         */
        fun displayError(errorMessage: String)
        /**
         * The coupon is nullable, so this can be called when no promo code is set.
         */
        fun removePromoIfNeeded(coupon: String?)
        fun displayError(res: Int)
        fun goToConfirmationActivity(order: IOrder)
        fun showStoreInfoFragment()
        fun hideStoreInfoFragment()
        fun showAddressInfoFragment()
        fun hideAddressInfoFragment()
        fun showOrderInfoFragment()
        fun hideOrderInfoFragment()
        fun showPaymentInfoFragment()
        fun hidePaymentInfoFragment()
        fun showThumbnailFragment()
        fun hideThumbnailFragment()
        fun showUpsellFragment()
        fun hideUpsellFragment()
        fun showTermsChecked(isChecked: Boolean)
        fun showSmsChecked(isChecked: Boolean)
        fun showCouponBottomSheet()
        fun goToFirstScreen()
        fun goToUploadActivity()
        fun enablePlaceOrderButton()
        /**
         * Both title and message are non-null Strings, so the caller must supply text for each.
         */
        fun goToMaintenanceScreen(title: String, message: String)
        fun showTermsUncheckedDialog()
        /**
         * The presenter gets the payment controller from the view rather than holding one itself.
         */
        fun getStripePaymentController(): StripePaymentController
        /**
         * secret, countryCode and currencyCode are required, while customerId and ephemeralKey are
         * nullable, so a sheet can be asked for without customer data.
         */
        fun displayPaymentSheet(secret: String, customerId: String?, ephemeralKey: String?, countryCode: String, currencyCode: String)
        fun getCountrySettings(): CountrySettings
        fun getCurrency(): String
        /**
         * Takes a SimplifyMap from the Simplify SDK, a different payment library from the Stripe
         * types used above.
         */
        fun processSimplyBluToken3DSecure(simplifyMap: SimplifyMap)
        /**
         * StoreInfoView declares its own showMap and hideMap with the same signatures.
         */
        fun showMap()
        fun hideMap()
    }

    /**
     * Besides commands, this presenter exposes sdk, printicularOrder, currentCurrency, freight and
     * isShippingOptionsAvailable as var, so an implementation must back each with a settable
     * property.
     */
    interface Presenter {
        fun subscribe(view: PlaceOrderNewView)
        fun unsubscribe()
        fun onViewReady()
        /**
         * Suspending, so it can only be called from a coroutine or another suspend function.
         */
        suspend fun placeOrder(countryCode: String)
        /**
         * Also suspending; the nullable coupon allows a run without a code, and the two flags
         * control address checks for pickup and whether a failure reaches the view.
         */
        suspend fun submitDryRun(coupon: String?, countryCode: String, requireAddressForPickup: Boolean, updateViewOnError: Boolean)
        fun reAssignNonce()
        /**
         * Returns a Boolean from saved preferences and a cool-down length in a Long; the view
         * offers two matching warnings, for orders with and without a user account.
         */
        fun handleFastOrderWarning(sharedPreferences: SharedPreferences, coolDownPeriod: Long): Boolean
        /**
         * Freight is nullable, so a cleared value and a zero amount are different states.
         */
        var freight: Double?
        fun onTermsCheckChanged(isChecked: Boolean)
        fun onSmsCheckChanged(isChecked: Boolean)
        fun onPaymentCompleted()
        /**
         * Receives the answer to the dialog the view opens with showTermsUncheckedDialog.
         */
        fun onTermsUncheckedDialogResult(isYes: Boolean)
        var currentCurrency: String
        fun handleUpsellDisplay()
        var sdk: PrinticularSDK
        var printicularOrder: PrinticularOrder
        /**
         * The Stripe CardParams argument is nullable, so the call is allowed before card data
         * exists.
         */
        fun getSimplyBluCardToken(cardParams: CardParams?)
        var isShippingOptionsAvailable: Boolean
        /**
         * Saved details are looked up per print service, keyed by its Int id; saveCustomerId below
         * takes the same id.
         */
        fun getSavedUserDetails(sharedPreferences: SharedPreferences, printServiceId: Int)
        fun saveCustomerId(sharedPreferences: SharedPreferences, customerId: String, printServiceId: Int)
    }

    /**
     * Each field has a show/hide error pair; showUserNameError takes a Boolean that separates an
     * invalid first name from other name errors.
     */
    interface BasicInfoView : BaseNewPlaceOrderView {
        fun showUserNameError(isInvalidFirstName: Boolean)
        fun hideUserNameError()
        fun showLastNameError()
        fun hideLastNameError()
        fun showPhoneError()
        fun hidePhoneError()
        fun showEmailError()
        fun hideEmailError()
        fun restoreUserInformation()
        /**
         * All three values are nullable, so a partly saved profile can still be shown.
         */
        fun setUserDetails(name: String?, email: String?, phone: String?)
        fun setPhoneNumberText(phone: String)
    }

    /**
     * Each validate method takes a showErrors flag, so the caller decides whether a failed check
     * is shown on the view.
     */
    interface BasicInfoPresenter {
        fun getUserDetails(preferences: SharedPreferences)
        fun saveUserDetails(sharedPreferences: SharedPreferences, userName: String, lastName: String, email: String, phone: String)
        /**
         * Returns the formatted number, whereas preFormatPhoneNumber returns nothing, so its
         * output can reach the screen only through the view, which has setPhoneNumberText.
         */
        fun formatPhoneNumber(phoneNumber: String, countryCode: String): String
        fun preFormatPhoneNumber(number: String, isDeleting: Boolean)
        fun validateUserName(name: String, showErrors: Boolean)
        fun validateLastName(lastName: String, showErrors: Boolean)
        /**
         * Phone checks depend on the print service settings id and the country code as well as the
         * number.
         */
        fun validatePhone(phone: String, printServiceSettingsId: Int, countryCode: String, showErrors: Boolean)
        fun validateEmail(email: String, showErrors: Boolean)
        fun subscribe(view: BasicInfoView)
        fun unsubscribe()
    }

    interface DeliveryInfoView : BaseNewPlaceOrderView {
        fun showAddressLineOneError()
        fun hideAddressLineOneError()
        fun showAddressLineTwoError()
        fun hideAddressLineTwoError()
        fun showCityError()
        fun hideCityError()
        fun showCountryError()
        fun hideCountryError()
        fun showStateError()
        fun hideStateError()
        fun showZipCodeError()
        fun hideZipCodeError()
        fun restoreUserInformation()
        fun setupCountrySelector()
        fun setupStateSelector()
    }

    /**
     * getSubCountries builds a list of Country from a full list and one CountrySettings.
     */
    interface DeliveryInfoPresenter {
        fun saveUserDetails(preferences: SharedPreferences, addressLineOne: String, addressLineTwo: String, zipCode: String, city: String, state: String)
        fun getSubCountries(countries: List<Country>, country: CountrySettings): List<Country>
        fun validateAddressLineOne(addressLineOne: String, showErrors: Boolean)
        fun validateAddressLineTwo(addressLineTwo: String, showErrors: Boolean)
        fun validateCity(city: String, showErrors: Boolean)
        fun validateCountry(country: String, showErrors: Boolean)
        fun validateState(state: String, showErrors: Boolean)
        fun validateZipCode(zipCode: String, showErrors: Boolean)
        fun subscribe(view: DeliveryInfoView)
        fun unsubscribe()
    }

    /**
     * Shipping option holder; unlike the section views it does not extend BaseNewPlaceOrderView
     * and restores state from a PrinticularOrder passed in.
     */
    interface ShippingOptionInfoViewHolder {
        fun updateShippingOptionDisplay()
        fun showShippingOptionsPlaceholder()
        fun hideShippingOptionsPlaceholder()
        fun restoreUserInformation(printticularOrder: PrinticularOrder)
        fun showShippingOptionsRecyclerView()
        fun hideShippingOptionsRecyclerView()
    }

    interface BaseNewPlaceOrderView {
        /**
         * Shared by every section view here; showError and requestFocus have the same types as in
         * PlaceOrderNewView.updateChildViews.
         */
        fun updateViews(showError: Boolean, requestFocus: Int)
        /**
         * The listener takes two Booleans; setOrderChangingEventListener stores it in
         * orderChangingEventOccurredListener, which is null until then.
         */
        fun setOrderChangingEventListener(listener: (Boolean, Boolean) -> Unit)
        var orderChangingEventOccurredListener: ((Boolean, Boolean) -> Unit)?
    }

    /**
     * Order item section: copy count controls, line item list updates and allergen info tied to a
     * PrintServiceSettings.
     */
    interface OrderItemInfoView : BaseNewPlaceOrderView {
        fun updateActivity()
        fun vibrate()
        fun adjustCopiesMultiplier(x: Int, increase: Boolean)
        /**
         * Both the order and the shipping option are nullable, so the section can be filled before
         * either is known.
         */
        fun setOrderInformation(it: V2Order?, shippingOption: IShippingOption?)
        fun initLineItemAdapter()
        fun notifyLineItemsChange()
        fun setShowMoreCopiesVisible()
        fun setShowMoreCopiesGone()
        fun hideAllergenInfo()
        fun showAllergenInfo(printServiceSettings: PrintServiceSettings)
    }

    /**
     * Its onViewReady takes PrintServiceSettings, while Presenter.onViewReady takes no argument.
     */
    interface OrderItemInfoPresenter {
        fun subscribe(view: OrderItemInfoView)
        fun unsubscribe()
        fun onViewReady(printServiceSettings: PrintServiceSettings)
        fun addMoreCopies()
        fun subtractCopies()
    }

    interface PaymentInfoView : BaseNewPlaceOrderView {
        fun setCardNumber(cardNumber: String)
        /**
         * Month and year come as separate Ints rather than one date value.
         */
        fun setCardExpiry(month: Int, year: Int)
    }

    interface PaymentInfoPresenter {
        fun subscribe(view: PaymentInfoView)
        fun unsubscribe()
    }

    interface ThumbnailView : BaseNewPlaceOrderView {
        fun showThumbnails()
    }

    interface UpsellView : BaseNewPlaceOrderView {
        /**
         * Two overloads size the thumbnail, one from a frame and one from a photo and product.
         */
        fun setThumbnailViewSize(frame: IProductImageFrame)
        /**
         * oldProduct and newProduct are both required; autoCropMatrix is nullable, so a thumbnail
         * can be set with no crop matrix.
         */
        fun setThumbnailImage(orderItem: OrderItem, oldProduct: IProduct, newProduct: IProduct, autoCropMatrix: FloatArray?)
        fun setThumbnailViewSize(photo: Photo, product: IProduct, isProductOrderItem: Boolean)
        fun setButtonColor(colorRes: Int)
        fun setButtonTextColor(colorRes: Int)
        /**
         * Each text setter has a resource id form and a String form.
         */
        fun setButtonText(stringRes: Int)
        fun setButtonText(text: String)
        fun setHeaderText(stringRes: Int)
        fun setHeaderText(text: String)
        fun setFrameImage(imageFile: IProductImage)
        fun invokeUpdate()
    }

    /**
     * updateViews here takes no arguments, unlike BaseNewPlaceOrderView.updateViews.
     */
    interface UpsellPresenter {
        fun subscribe(upsellView: UpsellView)
        fun unsubscribe()
        fun updateViews()
        fun upsell()
    }

    /**
     * Pickup text comes in three forms: a default one with date and time, and tomorrow and today
     * forms with the time only.
     */
    interface StoreInfoView : BaseNewPlaceOrderView {
        fun setPickUpStringAsDefault(date: String, time: String)
        fun setPickUpStringAsTomorrow(time: String)
        fun setPickUpStringAsToday(time: String)
        fun setFlagAsNearest()
        fun showEditStoreView()
        fun hideEditStoreView()
        fun restoreSelectedStore()
        fun setFlagAsFavourite()
        fun showSelectedStoreView()
        fun setSelectedStoreDetails()
        fun findNearestStore()
        fun showStoreLoadingView()
        fun requestPermissionForClosestStore()
        fun showNoSelectedStoreView()
        fun showNoOriginalStoreView()
        fun showMap()
        fun hideMap()
        fun updateMapView()
    }

    /**
     * getNearestStore is suspending and takes coordinates plus a flag saying whether a
     * nearest-store search is under way.
     */
    interface StoreInfoPresenter {
        suspend fun getNearestStore(latitude: Double, longitude: Double, searchingNearest: Boolean)
        var printicularOrder: PrinticularOrder
        var sdk: PrinticularSDK
        var printServiceSettings: PrintServiceSettings
        fun subscribe(view: StoreInfoView)
        fun unsubscribe()
        fun updateEditView()
        /**
         * Takes a Locale along with the store, so pickup details can differ by locale.
         */
        fun parsePickupInformation(store: IStore, locale: Locale)
    }

    interface GiftCertificateViewHolder {
        fun setGiftCertificateAmount(giftCertificateAmount: Double)
    }

    interface CouponViewHolder {
        fun setDiscount(discount: Double)
    }

    /**
     * taxName is nullable, and taxInclusivePricing is passed with the currency symbol.
     */
    interface TotalViewHolder {
        fun setCountry(currencySymbol: String, taxInclusivePricing: Boolean, taxName: String?)
        fun setTotal(total: Double)
        fun setNoFreightDefault()
    }

    /**
     * Holds both a nullable tax name and a tax amount, and has its own no-freight default like
     * TotalViewHolder and FreightViewHolder.
     */
    interface TaxViewHolder {
        fun setTaxName(name: String?)
        fun setTax(tax: Double)
        fun setNoFreightDefault()
    }

    interface SubTotalViewHolder {
        fun setSubTotal(subTotal: Double)
        fun setNoSubTotalDefault()
    }

    interface FreightViewHolder {
        fun setFreightDefault()
        fun setFreight(freight: Double)
        fun setShippingMethodText(printServiceShippingMethod: PrintServiceShippingMethod)
        fun setNoFreightDefault()
    }

    /**
     * bindView takes quantity, name and price together, the same values the three setters above
     * take one at a time.
     */
    interface LineItemViewHolder {
        fun setQuantity(quantity: Int)
        fun setProductName(productMixedName: String)
        fun setSubTotal(price: Double)
        fun bindView(quantity: Int, name: String, price: Double)
    }

    /**
     * Has no subscribe; callers query item counts and view types per position, then pass a holder
     * to the bindToView overload picked at compile time by the holder's declared type.
     */
    interface LineItemListPresenter {
        fun itemCount(): Int
        fun isDelivery(): Boolean
        fun getViewType(position: Int): Int
        fun bindToView(holder: LineItemViewHolder, position: Int)
        fun createLineItemRepresentationList()
        fun bindToView(holder: GiftCertificateViewHolder)
        fun bindToView(holder: CouponViewHolder)
        fun hasGiftCertificate(): Boolean
        fun hasDiscount(): Boolean
        fun bindToView(holder: TotalViewHolder)
        fun bindToView(holder: TaxViewHolder)
        /**
         * Returns Boolean?, so a caller must handle null as well as true and false.
         */
        fun shouldShowTax(): Boolean?
        fun bindToView(holder: SubTotalViewHolder)
        fun isShippingOptionsAvailable(): Boolean
        fun shouldShowSubtotal(): Boolean
        fun bindToView(holder: FreightViewHolder)
        fun bindToView(holder: ShippingOptionInfoViewHolder)
        /**
         * The shipping option is nullable and comes with the total number of shipping methods.
         */
        fun setPrintServiceShippingMethod(printServiceShippingMethod: IShippingOption?, totalShippingMethodCount: Int)
        /**
         * Takes a nullable store and may return null instead of a price.
         */
        fun getProductPrice(product: IProduct, store: IStore?): Double?
        fun setOrderValue(order: IOrder?)
        fun showOnlyFinalPriceCharacteristics(): Boolean
    }

    interface ShippingMethodView {
        fun setShippingModelDetails(selectedShippingOption: IShippingOption?)
        fun setSelected(b: Boolean)
    }

    /**
     * isConnected is a read-only val; callers can read the state but not set it through this
     * contract.
     */
    interface NetworkStateProvider {
        val isConnected: Boolean
    }
}
