/*
 * Static helpers that work out prices, currencies, country settings, product lists and print
 * service lists for an order. Pricing goes through getPrice, which uses per-retailer prices when a
 * store is set and the service enforces retailer pricing, and per-currency prices otherwise.
 * getProducts also calls getPrice, to drop products that have no price. setRetailerCurrency writes
 * a currency onto the order and getCurrentCurrency reads it back, so in retailer mode the store
 * must be chosen and setRetailerCurrency called first. The class keeps no state besides constants
 * and the shared comparator.
 */
package com.zenvatia.printicularandroid.util;

import android.content.Context;
import android.text.TextUtils;

import com.galvaren.printicularsdk.model.jsonapi.base.IPrice;
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductTag;
import com.galvaren.printicularsdk.model.jsonapi.base.IStore;
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.settings.CountrySettings;
import com.zenvatia.printicularandroid.settings.PrintServiceSettings;
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class PrintServiceUtils {

    /**
     * These five tag names mark the products of a price variant group; for print service 21,
     * getProducts keeps only the variant named by the remote variant setting.
     */
    private static final String PRICE_VARIANT_F = "price-variant-f";
    private static final String PRICE_VARIANT_G = "price-variant-g";
    private static final String PRICE_VARIANT_H = "price-variant-h";
    private static final String PRICE_VARIANT_I = "price-variant-i";
    private static final String PRICE_VARIANT_J = "price-variant-j";

    /**
     * Sorts products by position, highest first: with p1 at 3 and p2 at 1, 1.compareTo(3) is
     * negative, so p1 comes first. If either position is null, the pair counts as equal.
     */
    private static final Comparator<IProduct> sProductComparator = (p1, p2) -> {
        if (p1.getPosition() != null && p2.getPosition() != null) {
            return p2.getPosition().compareTo(p1.getPosition());
        }

        return 0;
    };

    /**
     * When no service has the id, getPrintServiceById returns null and the order's print service
     * is set to null.
     */
    public static void setTargetPrintService(PrinticularOrder order, List<IPrintService> printServices, int printServiceId) {
        order.setPrintService(getPrintServiceById(printServices, printServiceId));
    }

    /**
     * Parses each service id as an int, compares it with the wanted id and returns the first match
     * in list order.
     */
    public static IPrintService getPrintServiceById(List<IPrintService> printServices, int printerServiceId) {
        for (IPrintService printService : printServices) {
            if (Integer.parseInt(printService.getId()) == printerServiceId) {
                return printService;
            }
        }

        return null;
    }

    public static Double getPrintServicePrice(Context context, IProduct product) {
        return getPrintServicePrice(GeneralUtils.getCurrentCountry(context), product);
    }

    /**
     * Reads prices straight off the given product, without looking it up in a print service.
     * Returns the total of the first price whose currency matches the country's currency, or null
     * when the product has no prices or none match.
     */
    public static Double getPrintServicePrice(CountrySettings settings, IProduct product) {
        String currentCurrency = settings.getCurrencySettings().getCurrency();

        List<? extends IPrice> productPrices = product.getPrices();
        if (productPrices != null) {
            for (IPrice price : productPrices) {
                if (GeneralUtils.isTheSameCurrency(currentCurrency, price.getCurrency())) {
                    return price.getTotal();
                }
            }
        }

        return null;
    }

    public static Double getPrice(Context context, IPrintService printService, IProduct product, IStore store) {
        return getPrice(GeneralUtils.getCurrentCountry(context), printService, product, store);
    }

    /**
     * Example: for a store with retailer id "abc" and a service that enforces retailer pricing,
     * the price whose retailer id equals "ABC" ignoring case wins. With a null store, the same
     * product falls back to the currency match. If the chosen path finds nothing the result is
     * null; the other path is not tried.
     */
    public static Double getPrice(CountrySettings settings, IPrintService printService, IProduct product, IStore store) {
        Double price;

        if (store != null && isDisplayRetailerPricing(printService, settings)) {
            price = getRetailerPricing(printService, product, store);
        } else {
            price = getDefaultPricing(settings, printService, product);
        }

        return price;
    }

    /**
     * Finds the product by id in the service's own product list, so the prices come from the
     * service's entry rather than from the passed object. Returns the first price in the country's
     * currency.
     */
    private static Double getDefaultPricing(CountrySettings settings, IPrintService printService, IProduct product) {
        List<? extends IProduct> products = printService.getProducts();
        String currentCurrency = settings.getCurrencySettings().getCurrency();

        for (IProduct productTmp : products) {
            if (productTmp.getId().equals(product.getId())) {
                if (productTmp != null && productTmp.getPrices() != null) {
                    for (IPrice price : productTmp.getPrices()) {
                        if (GeneralUtils.isTheSameCurrency(currentCurrency, price.getCurrency())) {
                            return price.getTotal();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same id lookup as getDefaultPricing, but matches prices by retailer id, ignoring case, and
     * ignores currency; prices without a retailer id are skipped.
     */
    private static Double getRetailerPricing(IPrintService printService, IProduct product, IStore store) {
        List<? extends IProduct> products = printService.getProducts();

        for (IProduct productTmp : products) {
            if (productTmp.getId().equals(product.getId())) {
                if (productTmp.getPrices() != null) {
                    for (IPrice price : productTmp.getPrices()) {
                        if (price.getRetailerId() != null && price.getRetailerId().equalsIgnoreCase(store.getRetailerId())) {
                            return price.getTotal();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Walks the store's products in store order. For the first one that the service also offers
     * with a price tagged with the store's retailer id, it stores that price's currency on the
     * order and stops. The order's retailer currency is left as it was when there is no service,
     * no store, an empty store list or no match.
     */
    public static void setRetailerCurrency(PrinticularOrder order) {
        IPrintService printService = order.getPrintService();
        IStore selectedStore = order.getStore();

        if (printService != null && selectedStore != null && selectedStore.getProducts() != null && selectedStore.getProducts().size() != 0) {
            List<? extends IProduct> products = printService.getProducts();
            List<? extends IProduct> storeProducts = selectedStore.getProducts();

            for (IProduct storeProduct : storeProducts) {
                for (IProduct printServiceProduct : products) {
                    if (printServiceProduct.getId().equals(storeProduct.getId())) {
                        if (printServiceProduct.getPrices() != null) {
                            for (IPrice price : printServiceProduct.getPrices()) {
                                if (price.getRetailerId() != null && price.getRetailerId().equalsIgnoreCase(selectedStore.getRetailerId())) {
                                    order.setRetailerCurrency(price.getCurrency());
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the country currency unless it is empty or retailer pricing applies; in those cases
     * it returns whatever setRetailerCurrency stored, which may be null. This check reads the
     * settings from GeneralUtils.getPrintServiceSettings, while getPrice reads them from the
     * CountrySettings it is given.
     */
    public static String getCurrentCurrency(Context context, PrinticularOrder order) {
        String defaultCountryCurrency = GeneralUtils.getCurrentCountry(context).getCurrencySettings().getCurrency();

        if (!TextUtils.isEmpty(defaultCountryCurrency) && !isDisplayRetailerPricing(context, order.getPrintService())) {
            return defaultCountryCurrency;
        }

        return order.getRetailerCurrency();
    }

    /**
     * For a reorder with a recorded country, uses the CountrySettings entry whose country code
     * equals it exactly. An unknown code, a normal order or a null reorder country all fall back
     * to the current country.
     */
    public static CountrySettings getCountrySettingsRespectReorder(Context context, PrinticularOrder currentOrder) {
        CountrySettings countrySettings;

        if (currentOrder.isReOrder() && currentOrder.getReOrderCountry() != null) {
            countrySettings = null;

            for (CountrySettings cs : CountrySettings.values()) {
                String countryCode = cs.getCountryInfo().getCountryCode();

                if (currentOrder.getReOrderCountry().equals(countryCode)) {
                    countrySettings = cs;
                    break;
                }
            }

            if (countrySettings == null) {
                countrySettings = GeneralUtils.getCurrentCountry(context);
            }
        } else {
            countrySettings = GeneralUtils.getCurrentCountry(context);
        }

        return countrySettings;
    }

    public static String getCountryCodeRespectReorder(Context context, PrinticularOrder currentOrder) {
        CountrySettings countrySettings = getCountrySettingsRespectReorder(context, currentOrder);
        // A country that includes sub-countries returns the saved country code in place of its
        // own, or an empty string when none is saved.
        if (countrySettings.getCountryInfo().isIncludeSubCountries()) {
            String savedCountryCode = GeneralUtils.getSavedCountryCode(context);
            if (savedCountryCode != null) {
                return savedCountryCode;
            }
            return "";
        }
        return countrySettings.getCountryInfo().getCountryCode();
    }

    public static List<IProduct> getProducts(Context context, PrinticularOrder currentOrder) {
        IStore currentStore = currentOrder.getStore();
        IPrintService printService = currentOrder.getPrintService();
        List<IProduct> products;

        // If the store lists products, only service products that the store also lists are used;
        // otherwise the service's full list is used, or an empty list when the service has none.
        if (currentStore != null && currentStore.getProducts() != null && !currentStore.getProducts().isEmpty()) {
            products = getAvailableStoreProducts(currentOrder.getPrintService(), currentStore);
        } else if (printService != null && printService.getProducts() != null && !printService.getProducts().isEmpty()) {
            products = (List<IProduct>) printService.getProducts();
        } else {
            products = new ArrayList<>();
        }

        // Runs before the variant filter. It drops products with an unusable display size,
        // products switched off remotely, special category products not allowed here, and products
        // without a price.
        removeInvalidProduct(context, currentOrder, products);

        List<IProduct> productsToRemove = new ArrayList<>();

        // The variant filter applies to print service 21 only. Once a variant tag has been seen,
        // that tag and any later tag that differs from the preferred tag mark the product for
        // removal; so does having a preferred tag set while the product has no variant tag. With
        // preferred "price-variant-g": [price-variant-g] stays, [price-variant-f] goes,
        // [price-variant-g, sale] goes, [sale] goes, and [sale, price-variant-g] stays because
        // tags before the first variant tag are not compared. With no preferred tag, [sale] stays
        // and [price-variant-g] goes.
        if (currentOrder.getPrintService() != null && Objects.equals(currentOrder.getPrintService().getId(), String.valueOf(21))) {

            String prefProductVariantTagName = FirebaseSettings.getProductVariantTag(context);

            for (IProduct product : products) {
                if (product.getProductTags() != null) {
                    boolean isCarrierProduct = false;
                    boolean isNotLatestVariant = false;
                    for (IProductTag tag : product.getProductTags()) {
                        if (tag != null && tag.getName() != null && (tag.getName().equals(PRICE_VARIANT_F)
                                || tag.getName().equals(PRICE_VARIANT_G) || tag.getName().equals(PRICE_VARIANT_H)
                                || tag.getName().equals(PRICE_VARIANT_I) || tag.getName().equals(PRICE_VARIANT_J))) {
                            isCarrierProduct = true;
                        }
                        if (isCarrierProduct && tag != null && tag.getName() != null) {
                            if (prefProductVariantTagName == null || !prefProductVariantTagName.equals(tag.getName())) {
                                isNotLatestVariant = true;
                            }
                        }
                    }
                    if (isNotLatestVariant || (prefProductVariantTagName != null && !isCarrierProduct)) {
                        productsToRemove.add(product);
                    }
                } else {
                    // A product with no tag list at all is removed only when a non-empty preferred
                    // tag is set.
                    if (prefProductVariantTagName != null && !prefProductVariantTagName.isEmpty() && product.getProductTags() == null) {
                        productsToRemove.add(product);
                    }
                }
            }
        }
        // Removals are collected during the loop and applied afterwards, because removing elements
        // inside the for-each could throw ConcurrentModificationException.
        products.removeAll(productsToRemove);

        // Sorting comes last, so the highest position is first whichever source the list came
        // from.
        Collections.sort(products, sProductComparator);

        return products;
    }

    /**
     * Keeps the store's order but adds the service's product objects; the break stops each store
     * product from adding more than one match. Returns an empty list when either list is null.
     */
    private static List<IProduct> getAvailableStoreProducts(IPrintService printService, IStore store) {
        List<? extends IProduct> serviceProducts = printService.getProducts();
        List<? extends IProduct> storeProducts = store.getProducts();

        List<IProduct> availableProducts = new ArrayList<>();

        if (serviceProducts != null && storeProducts != null) {
            for (IProduct storeProduct : storeProducts) {
                for (IProduct serviceProduct : serviceProducts) {
                    if (serviceProduct != null && storeProduct != null && storeProduct.getId().equals(serviceProduct.getId())) {
                        availableProducts.add(serviceProduct);
                        break;
                    }
                }
            }
        }

        return availableProducts;
    }

    /**
     * Kiosk services skip this filtering entirely. Removal goes through the iterator so the list
     * can shrink while it is being walked.
     */
    private static void removeInvalidProduct(Context context, PrinticularOrder currentOrder, List<IProduct> availableStoreProducts) {
        if (availableStoreProducts != null && !availableStoreProducts.isEmpty()) {
            if (currentOrder.getPrintService().getFulfillmentType() != FulfillmentType.KIOSK) {
                Iterator<IProduct> productIterator = availableStoreProducts.iterator();

                while (productIterator.hasNext()) {
                    IProduct product = productIterator.next();

                    if (shouldRemoveProduct(context, product, currentOrder)) {
                        productIterator.remove();
                    } else {
                        Double productPrice = getPrice(context, currentOrder.getPrintService(), product, currentOrder.getStore());

                        if (productPrice == null) {
                            productIterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * A product counts as invalid when it is null, when its display width or height is missing or
     * zero, when the remote product setting switches it off, or when it is a special category
     * product that this order does not allow.
     */
    private static boolean shouldRemoveProduct(Context context, IProduct product, PrinticularOrder order) {
        return product == null ||
                product.getDisplayWidth() == null ||
                product.getDisplayHeight() == null ||
                product.getDisplayWidth().doubleValue() == 0.0 ||
                product.getDisplayHeight().doubleValue() == 0.0 ||
                !FirebaseSettings.isProductAvailable(context, product) ||
                !isNormalOrValidSpecialProduct(context, product, order);
    }

    /**
     * When the remote store search flag is on, special category products pass only if the order's
     * available special category ids contain their category id. When the flag is off, every
     * product passes.
     */
    private static boolean isNormalOrValidSpecialProduct(Context context, IProduct product, PrinticularOrder order) {
        return !FirebaseSettings.isSpecialProductStoreSearchEnabled(context) ||
                !ProductUtils.INSTANCE.isSpecialCategoryProduct(product) ||
                order.getAvailableSpecialCategoryIds().contains(product.getCategoryId());
    }


    /**
     * Returns null for null input. In single retailer mode it keeps, in input order, the service
     * whose id matches the preferred pickup id (compared as text, ignoring case) plus every
     * delivery service; otherwise it copies all services into a new list.
     */
    public static List<IPrintService> filterPrintServices(Context context, List<IPrintService> printServices) {
        if (printServices == null) {
            return null;
        }

        PrintServiceSettings printServiceSettings = GeneralUtils.getPrintServiceSettings(context);
        List<IPrintService> finalPrintServices = new ArrayList<>();

        boolean isSingleRetailer = GeneralUtils.isSingleRetailer(context);

        if (isSingleRetailer) {
            for (IPrintService ps : printServices) {
                if (ps.getId().equalsIgnoreCase(String.valueOf(printServiceSettings.getPreferredPickupPrintServiceId()))) {
                    finalPrintServices.add(ps);
                } else if (ps.getFulfillmentType() == FulfillmentType.DELIVERY) {
                    finalPrintServices.add(ps);
                }
            }
        } else {
            finalPrintServices.addAll(printServices);
        }

        return finalPrintServices;
    }

    /**
     * Runs filterPrintServices first, then keeps only pickup services, so in single retailer mode
     * at most the preferred pickup service remains.
     */
    public static List<IPrintService> filterPickupPrintServices(Context context, List<IPrintService> printServices) {
        if (printServices == null) {
            return null;
        }

        List<IPrintService> publishablePrintServices = filterPrintServices(context, printServices);
        List<IPrintService> finalPrintServices = new ArrayList<>();

        for (IPrintService printService : publishablePrintServices) {
            if (printService.getFulfillmentType() == FulfillmentType.PICKUP) {
                finalPrintServices.add(printService);
            }
        }

        return finalPrintServices;
    }

    private static boolean isDisplayRetailerPricing(Context context, IPrintService printService) {
        return isDisplayRetailerPricing(printService, GeneralUtils.getPrintServiceSettings(context));
    }

    private static boolean isDisplayRetailerPricing(IPrintService printService, CountrySettings countrySettings) {
        return isDisplayRetailerPricing(printService, countrySettings.getPrintServiceSettings());
    }

    /**
     * Retailer pricing is off when there is no service or the app runs as a single retailer.
     * Otherwise the service's flag decides, and a null flag or a NumberFormatException while
     * reading it counts as off.
     */
    private static boolean isDisplayRetailerPricing(IPrintService printService, PrintServiceSettings printServiceSettings) {
        if (printService == null || printServiceSettings.isSingleRetailer()) {
            return false;
        }

        try {
            Boolean retailerPricing = printService.doesEnforceRetailerPricing();
            return retailerPricing != null ? retailerPricing : false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns true only when there is a context, the remote shipping options flag is on, the print
     * service id is "21" and the order's items span at most one category name. The id test comes
     * first, so doesExceedShippingOptionCategoryLimit runs only when the order and its service are
     * non-null.
     */
    public static boolean isShippingOptionEnabled(Context context, PrinticularOrder printServiceOrder) {
        if (context == null || !FirebaseSettings.isShippingOptionsEnable(context)) {
            return false;
        }

        String printServiceId = null;
        if (printServiceOrder != null && printServiceOrder.getPrintService() != null) {
            printServiceId = printServiceOrder.getPrintService().getId();
        }

        return String.valueOf(21).equals(printServiceId) && !doesExceedShippingOptionCategoryLimit(printServiceOrder);
    }

    /**
     * Counts distinct category names across every line item of every order item. Example: line
     * items in Prints, Prints and Canvas give two names, so the limit is exceeded. A null category
     * name counts as one name.
     */
    private static boolean doesExceedShippingOptionCategoryLimit(PrinticularOrder printServiceOrder) {
        List<String> categoryNames = new ArrayList<>();

        for (OrderItem orderItem : printServiceOrder.getOrderItems()) {
            List<LineItem> lineItems = orderItem.getLineItems();
            for (LineItem lineItem : lineItems) {
                if (!categoryNames.contains(lineItem.getProduct().getCategoryName())) {
                    categoryNames.add(lineItem.getProduct().getCategoryName());
                }
            }
        }
        return categoryNames.size() > 1;
    }
}
