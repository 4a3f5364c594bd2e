/*
 * Holds the state of one print order while it is being placed: its order items and their line
 * items, the chosen print service, store, address, shipping option, coupon, payment configuration,
 * content and card templates. Product queries such as codes, ids, quantity and special-category
 * checks flatten the line items of every order item. Choosing a print service through
 * setPrintService also hands this order and the service to ClientPrintServiceUtils.
 * resetAndKeepPhotos clears most selections and the singleton order-screen states, but keeps the
 * photos of non-product order items.
 */
package com.zenvatia.printicularandroid.model;

import android.content.Context;
import android.net.Uri;

import com.galvaren.printicularsdk.model.jsonapi.Address;
import com.galvaren.printicularsdk.model.jsonapi.V2ClientPrintService;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.galvaren.printicularsdk.model.jsonapi.V2Client;
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextColor;
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont;
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService;
import com.galvaren.printicularsdk.model.jsonapi.base.IShippingOption;
import com.galvaren.printicularsdk.model.jsonapi.base.IStore;
import com.galvaren.printicularsdk.model.jsonapi.content.Content;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PaymentConfiguration;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate;
import com.zenvatia.printicularandroid.screen.placeordernew.model.BasicInfoState;
import com.zenvatia.printicularandroid.screen.placeordernew.model.DeliveryInfoState;
import com.zenvatia.printicularandroid.screen.placeordernew.model.OrderInfoState;
import com.zenvatia.printicularandroid.screen.placeordernew.model.PaymentInfoState;
import com.zenvatia.printicularandroid.screen.placeordernew.model.ShippingOptionInfoState;
import com.zenvatia.printicularandroid.screen.placeordernew.model.StoreInfoState;
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils;
import com.zenvatia.printicularandroid.util.PrintServiceUtils;
import com.zenvatia.printicularandroid.util.ProductUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Implements Serializable, so every field value must itself be serializable for an instance to be
 * serialized.
 */
public class PrinticularOrder implements Serializable {

    /**
     * Created empty and never reassigned here, so it is not null unless deserialization leaves it
     * so.
     */
    private List<OrderItem> mOrderItems = new ArrayList<>();
    private String mCouponCode;
    private Address mAddress;
    /**
     * Unfiltered list as set; the getters filter it again on every call with the given Context.
     */
    private List<IPrintService> mAvailablePrintServices;
    private IPrintService mPrintService;
    private IStore mStore;
    private String mRetailerCurrency;
    private String mClickedEventLink;
    /**
     * Terms start accepted and SMS starts declined until the setters change them.
     */
    private boolean acceptTerms = true;
    private boolean receiveSms = false;
    /**
     * Stays null until generateNonce or setNonce is called.
     */
    private String nonce = null;
    private boolean isReOrder = false;
    private String reOrderCountry = null;

    private PaymentConfiguration paymentConfig;

    private List<Content> confirmationContent;
    private Content content;

    private List<V2ClientPrintService> availableClientPrintServices;
    private V2ClientPrintService clientPrintService;
    private List<ProductTemplate> cardProductTemplates;
    private boolean hasLoadedAllCardTemplates = false;

    private boolean shouldShowPromoDialog;

    /**
     * A set, so adding the same category id twice keeps one entry.
     */
    private Set<Integer> mAvailableSpecialCategoryIds = new HashSet<>();
    private boolean mCurrentStoreNearest = false;
    private V2Client client = null;
    private IShippingOption shippingMethod;
    private List<IShippingOption> availableShippingMethods;
    private List<V2ClientTemplateTextFont> templateFonts = null;
    private List<V2ClientTemplateTextColor> templateTextColors = null;
    private String minimumTextSize = null;
    /**
     * Clears the chosen print service, address, store, nearest flag, special category ids and
     * coupon. Shipping method, client print service, payment config and content are left as they
     * are. mPrintService is nulled directly, so ClientPrintServiceUtils is not called.
     */
    public void resetAndKeepPhotos() {
        mPrintService = null;
        mAddress = null;
        mStore = null;
        mCurrentStoreNearest = false;
        // A new set is assigned rather than clearing the old one, so a set returned earlier by
        // getAvailableSpecialCategoryIds keeps its old ids.
        mAvailableSpecialCategoryIds = new HashSet<>();
        mCouponCode = null;
        // reset the static states
        BasicInfoState.INSTANCE.resetState();
        DeliveryInfoState.INSTANCE.resetState();
        OrderInfoState.INSTANCE.resetState();
        PaymentInfoState.INSTANCE.resetState();
        ShippingOptionInfoState.INSTANCE.resetState();
        StoreInfoState.INSTANCE.resetState();
        // An explicit Iterator is used so items can be removed during the loop without a
        // ConcurrentModificationException. Product order items are dropped whole. Other order
        // items keep their line items, with each product set to null so it must be chosen again.
        for (Iterator<OrderItem> oiIter = mOrderItems.iterator(); oiIter.hasNext();) {
            OrderItem orderItem = oiIter.next();
            if (orderItem.isProductOrderItem()) {
                oiIter.remove();
            } else {
                for (LineItem lineItem : orderItem.getLineItems()) {
                    lineItem.setProduct(null);
                }
            }
        }
    }

    public void generateNonce() {
        // Each call makes a new random UUID string that replaces any earlier nonce.
        nonce = UUID.randomUUID().toString();
    }
    public String getNonce() {
        return nonce;
    }
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public Set<Integer> getAvailableSpecialCategoryIds() {
        return mAvailableSpecialCategoryIds;
    }

    public void addAvailableSpecialCategoryId(Integer id) {
        mAvailableSpecialCategoryIds.add(id);
    }

    public List<IPrintService> getAvailablePrintServices(Context context) {
        // The stored list is passed as is, even when setAvailablePrintServices was never called.
        return PrintServiceUtils.filterPrintServices(context, mAvailablePrintServices);
    }

    public List<IPrintService> getAvailablePickupPrintServices(Context context) {
        return PrintServiceUtils.filterPickupPrintServices(context, mAvailablePrintServices);
    }

    public void setAvailablePrintServices(List<IPrintService> availablePrintServices) {
        mAvailablePrintServices = availablePrintServices;
    }

    public List<V2ClientPrintService> getAvailableClientPrintServices() {
        return availableClientPrintServices;
    }

    public void setAvailableClientPrintServices(List<V2ClientPrintService> availableClientPrintServices) {
        this.availableClientPrintServices = availableClientPrintServices;
    }

    public Address getAddress() {
        return mAddress;
    }

    public void setAddress(Address address) {
        mAddress = address;
    }

    public IPrintService getPrintService() {
        return mPrintService;
    }

    public void setPrintService(IPrintService printService) {
        mPrintService = printService;
        // Besides storing the service, this passes the order and the service to
        // ClientPrintServiceUtils, so use this setter rather than assigning mPrintService.
        ClientPrintServiceUtils.setClientPrintService(this, printService);
    }

    public IStore getStore() {
        return mStore;
    }

    public void setStore(IStore store, boolean currentNearest) {
        // The store and its nearest flag are always replaced together.
        mStore = store;
        mCurrentStoreNearest = currentNearest;
    }

    public List<LineItem> getAllLineItems() {
        // A new list on each call, holding line items in order-item order. Changing this list does
        // not change the order, but the LineItem objects are shared with it.
        List<LineItem> result = new ArrayList<>();
        for (OrderItem orderItem : mOrderItems) {
            result.addAll(orderItem.getLineItems());
        }
        return result;
    }

    public List<OrderItem> getOrderItems() {
        return mOrderItems;
    }

    public boolean isCurrentStoreNearest() {
        return mCurrentStoreNearest;
    }

    public String getRetailerCurrency() {
        return mRetailerCurrency;
    }

    public void setRetailerCurrency(String retailerCurrency) {
        mRetailerCurrency = retailerCurrency;
    }

    public V2Client getClient() {
        return client;
    }

    public void setClient(V2Client client) {
        this.client = client;
    }

    public List<V2ClientTemplateTextFont> getTemplateFonts() {
        return templateFonts;
    }

    public void setTemplateFonts(List<V2ClientTemplateTextFont> templateFonts) {
        this.templateFonts = templateFonts;
    }

    public List<V2ClientTemplateTextColor> getTemplateTextColors() {
        return templateTextColors;
    }

    public void setTemplateTextColors(List<V2ClientTemplateTextColor> templateTextColors) {
        this.templateTextColors = templateTextColors;
    }

    public String getMinimumTextSize() {
        return minimumTextSize;
    }

    public void setMinimumTextSize(String minimumTextSize) {
        this.minimumTextSize = minimumTextSize;
    }

    //Get the distinct product codes of all the products in the order
    public List<String> getProductCodeList() {
        // The HashSet drops repeated codes, so the returned order is not the line-item order.
        // Every line item needs a product, including after resetAndKeepPhotos has nulled them.
        Set<String> list = new HashSet<>();
        List<LineItem> allLineItems = getAllLineItems();
        for (int i = 0; i < allLineItems.size(); i++) {
            list.add(allLineItems.get(i).getProduct().getProductCode());
        }
        // Copies the set into a raw ArrayList.
        return new ArrayList(list);
    }

    /**
     * Keeps the order in which ids are first seen. For line items with product ids "5", "3", "5"
     * the result is [5, 3]. Ids must parse as int, or parseInt throws NumberFormatException.
     */
    public Integer[] getProductIdArray() {
        List<Integer> productIds = new ArrayList<>();
        for (LineItem lineItem : getAllLineItems()) {
            int productId = Integer.parseInt(lineItem.getProduct().getId());
            // contains on a List is a linear scan, so each id is checked against all ids kept so
            // far.
            if (!productIds.contains(productId)) {
                productIds.add(productId);
            }
        }
        Integer[] result = new Integer[productIds.size()];
        // The array is sized exactly, so toArray fills it and returns it.
        result = productIds.toArray(result);
        return result;
    }

    public String getCouponCode() {
        // An empty code is turned into null and stored, so callers only ever get null or a
        // non-empty code.
        if (mCouponCode == null || mCouponCode.isEmpty())
            mCouponCode = null;
        return mCouponCode;
    }

    public void setCouponCode(String couponCode) {
        mCouponCode = couponCode;
    }

    public boolean hasCoupon() {
        // Same null-or-empty test as getCouponCode, but it does not change the stored field.
        return (mCouponCode != null && !mCouponCode.isEmpty());
    }

    /**
     * Returns true as soon as any line item of any order item holds a special-category product. It
     * returns false for an order with no line items.
     */
    public boolean doesIncludeSpecialProducts() {
        for (OrderItem orderItem : mOrderItems) {
            for (LineItem lineItem : orderItem.getLineItems()) {
                if (ProductUtils.INSTANCE.isSpecialCategoryProduct(lineItem.getProduct())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirror of doesIncludeSpecialProducts. A mixed order makes both return true, and an empty
     * order makes both return false.
     */
    public boolean doesIncludeStandardProducts() {
        for (OrderItem orderItem : mOrderItems) {
            for (LineItem lineItem : orderItem.getLineItems()) {
                if (!ProductUtils.INSTANCE.isSpecialCategoryProduct((lineItem.getProduct()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes matching line items through the iterator. Order items stay in the list even when all
     * their line items are removed.
     */
    public void removeSpecialProducts() {
        for (OrderItem orderItem : mOrderItems) {
            for (Iterator<LineItem> lineItemIter = orderItem.getLineItems().iterator();
                 lineItemIter.hasNext(); ) {
                if (ProductUtils.INSTANCE.isSpecialCategoryProduct(lineItemIter.next().getProduct())) {
                    lineItemIter.remove();
                }
            }
        }
    }

    public String getCurrentPrintServiceIdOrEmpty() {
        // Returns "" instead of null when no print service is chosen, so callers can pass the
        // result on directly.
        if (mPrintService == null) return "";
        return mPrintService.getId();
    }

    public String getCurrentPrintServiceNameOrEmpty() {
        if (mPrintService == null) return "";
        return mPrintService.getName();
    }

    public Uri getClickedEventLink() {
        // The link is stored as a String and parsed again on each call. Uri.EMPTY stands for no
        // link.
        if (mClickedEventLink == null) return Uri.EMPTY;
        return Uri.parse(mClickedEventLink);
    }

    public void setClickedEventLink(Uri clickedEventLink) {
        // A null argument throws a NullPointerException from toString.
        mClickedEventLink = clickedEventLink.toString();
    }

    public boolean hasDeliveryOnlyProduct() {
        // Guards against null even though the field has an initializer.
        if (mOrderItems != null) {
            for (OrderItem orderItem : mOrderItems) {
                if (orderItem.isDeliveryOnly()) {
                    return true;
                }
            }
        }
        return false;
    }

    public V2ClientPrintService getClientPrintService() {
        return clientPrintService;
    }

    /**
     * Returns the first client print service whose print-service resource id equals printCode. It
     * returns null when the list is unset, empty or has no match.
     */
    public V2ClientPrintService getClientPrintServiceForPrintService(String printCode) {
        if (availableClientPrintServices != null
                && !availableClientPrintServices.isEmpty()) {
            for (V2ClientPrintService service : availableClientPrintServices) {
                if (service.getPrintServiceResourceId().getId().equals(printCode)) {
                    return service;
                }
            }
        }
        return null;
    }

    public void setClientPrintService(V2ClientPrintService clientPrintService) {
        this.clientPrintService = clientPrintService;
    }

    public boolean isCorrectPrintService(PrintService printService) {
        // False when either service is missing; otherwise the result depends only on the ids, not
        // on object identity.
        return (mPrintService != null && printService != null) && mPrintService.getId().equals(printService.getId());
    }

    public PaymentConfiguration getPaymentConfig() {
        return paymentConfig;
    }

    public void setPaymentConfig(PaymentConfiguration paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public List<Content> getConfirmationContent() {
        return confirmationContent;
    }

    public void setConfirmationContent(List<Content> confirmationContent) {
        this.confirmationContent = confirmationContent;
    }

    public List<ProductTemplate> getCardProductTemplates() {
        // Creates and stores an empty list on first access, so the result is never null and items
        // added to it remain in the order.
        if (cardProductTemplates == null) {
            cardProductTemplates = new ArrayList<>();
        }
        return cardProductTemplates;
    }

    public void setCardProductTemplates(List<ProductTemplate> cardProductTemplates) {
        this.cardProductTemplates = cardProductTemplates;
    }

    public boolean isHasLoadedAllCardTemplates() {
        return hasLoadedAllCardTemplates;
    }

    public void setHasLoadedAllCardTemplates(boolean hasLoadedAllCardTemplates) {
        this.hasLoadedAllCardTemplates = hasLoadedAllCardTemplates;
    }

    public boolean shouldShowPromoDialog() {
        return shouldShowPromoDialog;
    }

    public void setShouldShowPromoDialog(boolean shouldShowPromoDialog) {
        this.shouldShowPromoDialog = shouldShowPromoDialog;
    }

    /**
     * Sums the quantities of all line items, skipping null or empty lists. For example, two order
     * items with line quantities 2 + 3 and 4 give 9.
     */
    public int getTotalQuantity() {
        int quantity = 0;

        if (!mOrderItems.isEmpty()) {
            for (OrderItem orderItem : mOrderItems) {
                List<LineItem> lineItems = orderItem.getLineItems();

                if (lineItems != null && !lineItems.isEmpty()) {
                    for (LineItem lineItem : lineItems) {
                        quantity = quantity + lineItem.getQuantity();
                    }
                }
            }
        }


        return quantity;
    }

    /**
     * Returns how far the total quantity is over the print service's limit. If there is no print
     * service, or the limit is 0 or less, it returns 0. With a limit of 100, a total of 120 gives
     * 20 and a total of 80 gives -20, so callers should test for a value above 0.
     */
    public int getExcessOfTotalQuantity() {

        int quantityDelta = 0;
        IPrintService printService = mPrintService;
        if (printService != null) {
            int limit = printService.getPrintQuantityLimit();
            if (limit > 0) {
                quantityDelta = getTotalQuantity() - limit;
            }
        }
        return quantityDelta;
    }

    public IShippingOption getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(IShippingOption shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public List<IShippingOption> getAvailableShippingMethods() {
        return availableShippingMethods;
    }

    public void setAvailableShippingMethods(List<IShippingOption> availableShippingMethods) {
        this.availableShippingMethods = availableShippingMethods;
    }

    public boolean doesAcceptTerms() {
        return acceptTerms;
    }

    public void setAcceptTerms(boolean acceptTerms) {
        this.acceptTerms = acceptTerms;
    }

    public boolean doesReceiveSms() {
        return receiveSms;
    }

    public void setReceiveSms(boolean receiveSms) {
        this.receiveSms = receiveSms;
    }

    public boolean isReOrder() {
        return isReOrder;
    }

    public void setReOrder(boolean reOrder) {
        isReOrder = reOrder;
    }

    public String getReOrderCountry() {
        return reOrderCountry;
    }

    public void setReOrderCountry(String reOrderCountry) {
        this.reOrderCountry = reOrderCountry;
    }
}
