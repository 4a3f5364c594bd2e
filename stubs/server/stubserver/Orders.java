// Part of the stub server (see StubServer): prices, totals, shipping options and placed orders of
// the print API's v2 order calls, computed from the posted Order document and the catalogue.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import static stubserver.Json.o;
import static stubserver.Json.rel;
import static stubserver.Json.res;
import static stubserver.Json.str;

final class Orders {
    /** A request the server refuses: HTTP status, error code, title, detail. */
    static final class Refused extends RuntimeException {
        final int status;
        final String code;

        Refused(int status, String code, String title, String detail) {
            super(title + ": " + detail);
            this.status = status;
            this.code = code;
        }

        JsonObject body() {
            String[] t = getMessage().split(": ", 2);
            return Json.errors(status, code, t[0], t[1]);
        }
    }

    private final Catalogue cat;
    private final Predicate<String> uploaded;
    private final Set<String> usedNonces = new HashSet<>();
    /** Placed orders by id: the full response document. */
    final Map<String, JsonObject> placed = new LinkedHashMap<>();
    private int nextId = 1001;

    Orders(Catalogue cat, Predicate<String> uploaded) {
        this.cat = cat;
        this.uploaded = uploaded;
    }

    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static double round(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Prices the posted order; with place=true also validates, stores and numbers it. */
    synchronized JsonObject handle(JsonObject doc, boolean place, boolean paymentIntent) {
        JsonObject order = doc.getAsJsonObject("data");
        JsonObject in = Json.attrs(order);
        Catalogue.Service service = cat.service(Json.relId(order, "printService"));
        if (service == null) throw new Refused(422, "1101", "Invalid print service", "Unknown print service");
        boolean pickup = service.fulfillment().equals("pickup");
        Catalogue.Store store = cat.store(Json.relId(order, "store"));
        if (pickup && store == null) throw new Refused(422, "1102", "Store required", "A pickup order needs a store");
        String currency = str(in, "currency") != null ? str(in, "currency") : service.currency();
        String retailer = store == null ? null : store.retailer();
        boolean retailerPricing = service.retailerPricing() && store != null;

        Map<String, JsonObject> included = new LinkedHashMap<>();
        if (doc.has("included")) {
            for (JsonElement e : doc.getAsJsonArray("included")) {
                JsonObject r = e.getAsJsonObject();
                included.put(str(r, "type") + "/" + str(r, "id"), r);
            }
        }
        Json.Included out = new Json.Included();
        List<JsonObject> lineItems = new ArrayList<>();
        double subtotal = 0;
        int quantity = 0;
        String thumbUrl = null;
        for (String id : Json.relIds(order, "lineItems")) {
            JsonObject li = included.get("LineItem/" + id);
            if (li == null) throw new Refused(422, "1103", "Invalid line item", "Line item " + id + " is not included");
            JsonObject la = Json.attrs(li);
            Catalogue.Product product = cat.product(Json.relId(li, "product"));
            if (product == null || product.service() != service.id()) {
                throw new Refused(422, "1104", "Invalid product", "Line item " + id + " has no product of this print service");
            }
            if (store != null && !store.codes().contains(product.code())) {
                throw new Refused(422, "1105", "Product not available", product.name() + " is not sold at " + store.name());
            }
            Catalogue.Price price = cat.price(product, currency, retailer, retailerPricing);
            if (price == null) {
                throw new Refused(422, "1106", "No price", product.name() + " has no price in " + currency
                        + (retailerPricing ? " at " + retailer : ""));
            }
            int qty = la.has("quantity") && !la.get("quantity").isJsonNull() ? la.get("quantity").getAsInt() : 1;
            if (qty < 1) throw new Refused(422, "1107", "Invalid quantity", "Quantity must be at least 1");
            String url = originalUrl(la);
            if (place && url == null && str(la, "svg") == null) {
                throw new Refused(422, "1108", "Missing image", "Line item " + id + " has no image");
            }
            if (place && url != null && !uploaded.test(url)) {
                throw new Refused(422, "1109", "Image not uploaded", url + " was not uploaded");
            }
            if (thumbUrl == null) thumbUrl = url;
            double total = round(qty * price.total());
            subtotal += total;
            quantity += qty;
            JsonObject pa = la.deepCopy();
            pa.addProperty("unitPrice", money(price.total()));
            pa.addProperty("total", money(total));
            pa.addProperty("isReorderable", true);
            JsonObject priced = res("LineItem", id, pa);
            JsonObject vp = cat.v2Product(product);
            out.add(vp);
            rel(priced, "product", vp);
            // the item's images as relationships too (the orders calls include lineItems.originalImage and
            // lineItems.processedImage); without a processed image the original stands for it
            String processed = imageUrl(la, "processed") != null ? imageUrl(la, "processed") : url;
            for (String[] image : new String[][]{{"originalImage", url}, {"processedImage", processed}}) {
                if (!place || image[1] == null) continue;
                JsonObject img = res("Image", image[0] + "-" + id, o("fullUrl", image[1], "thumbnailUrl", image[1],
                        "filename", image[1].substring(image[1].lastIndexOf('/') + 1)));
                out.add(img);
                rel(priced, image[0], img);
            }
            lineItems.add(priced);
        }
        if (lineItems.isEmpty()) throw new Refused(422, "1110", "Empty order", "An order needs at least one line item");
        subtotal = round(subtotal);

        String coupon = str(in, "couponCode");
        double discount = 0;
        if (coupon != null && !coupon.isBlank()) {
            if (!cat.coupons.contains(coupon.trim().toUpperCase())) {
                throw new Refused(422, "1201", "Invalid coupon", "Coupon code " + coupon + " is not valid");
            }
            discount = round(subtotal * 0.10);
        }
        Catalogue.Territory territory = store != null ? cat.territory(store.country())
                : str(in, "country") == null ? null : cat.territory(str(in, "country"));
        double rate = territory == null ? 0 : territory.taxPercent() / 100;
        double goodsTax = round((subtotal - discount) * rate);

        List<JsonObject> options = new ArrayList<>();
        JsonObject selected = null;
        double freight = 0;
        if (!pickup) {
            String chosen = Json.relId(order, "shippingOption");
            Object[][] methods = {{"standard", "Standard", "5 to 7 business days", 5.99}, {"express", "Express", "2 business days", 14.99}};
            for (int i = 0; i < methods.length; i++) {
                double f = (Double) methods[i][3];
                double fTax = round(f * rate);
                JsonObject opt = res("OrderShippingMethodOption", methods[i][0], o("name", methods[i][1],
                        "description", methods[i][2], "sortOrder", i + 1, "freightTotal", f, "freightTax", fTax,
                        "freightDiscount", 0.0, "tax", round(goodsTax + fTax), "totalDiscount", discount,
                        "total", round(subtotal - discount + f + goodsTax + fTax)));
                options.add(opt);
                out.add(opt);
                if (selected == null || methods[i][0].equals(chosen)) selected = opt;
            }
            freight = Json.attrs(selected).get("freightTotal").getAsDouble();
            if (place && (blank(in, "addressLine1") || blank(in, "city") || blank(in, "postCode") || blank(in, "country"))) {
                throw new Refused(422, "1111", "Address required", "A delivery order needs an address");
            }
        }
        double tax = round(goodsTax + freight * rate);
        if (place) {
            if (blank(in, "firstName") || blank(in, "lastName") || blank(in, "emailAddress")) {
                throw new Refused(422, "1112", "Contact required", "First name, last name and e-mail address are required");
            }
            String nonce = str(in, "nonce");
            if (nonce == null || !usedNonces.add(nonce)) {
                throw new Refused(422, "1903", "Nonce already used", "This order was already submitted");
            }
        }

        JsonObject a = in.deepCopy();
        a.addProperty("currency", currency);
        a.addProperty("subtotal", money(subtotal));
        a.addProperty("discount", money(discount));
        a.addProperty("subtotalDiscount", money(discount));
        a.addProperty("freight", money(freight));
        a.addProperty("freightDiscount", money(0));
        a.addProperty("taxTotal", money(tax));
        a.addProperty("total", money(subtotal - discount + freight + tax));
        a.addProperty("totalQuantity", quantity);
        a.addProperty("fulfillmentType", service.fulfillment());
        String id = place ? String.valueOf(nextId++) : "dry-run-" + UUID.randomUUID();
        if (place) {
            a.addProperty("status", paymentIntent ? "awaiting_payment" : "pending");
            // ISO-8601 in whole seconds with a +0000 offset: the order list reads it as "yyyy-MM-dd'T'HH:mm:ssZ"
            a.addProperty("createdAt", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")
                    .withZone(java.time.ZoneOffset.UTC).format(Instant.now()));
            a.addProperty("isReorderable", true);
            JsonArray tracking = new JsonArray();
            if (!pickup) tracking.add(cat.base + "track/" + id);
            a.add("trackingUrls", tracking);
        }
        if (paymentIntent) {
            // The Stripe fields are made up from the order id and a hash of the e-mail address,
            // and no call goes to Stripe, so Stripe itself would not accept them, whereas a real
            // Stripe client secret and ephemeral key are issued by Stripe for a created
            // PaymentIntent and customer.
            a.add("payment", o("type", "stripe", "stripeCustomerSecret", "pi_" + id + "_secret_stub",
                    "stripeCustomerId", "cus_stub_" + Math.abs(str(in, "emailAddress") == null ? 0 : str(in, "emailAddress").hashCode()),
                    "stripeEthemeralKey", "ek_stub_" + id));
        }
        JsonObject res = res("Order", id, a);
        lineItems.forEach(out::add);
        rel(res, "lineItems", lineItems);
        JsonObject ps = cat.v2PrintService(service);
        out.add(ps);
        rel(res, "printService", ps);
        if (store != null) {
            JsonObject vs = cat.v2Store(store, out);
            out.add(vs);
            rel(res, "store", vs);
        }
        if (!pickup) {
            rel(res, "shippingOptions", options);
            rel(res, "shippingOption", selected);
        }
        if (place && thumbUrl != null) {
            JsonObject thumb = res("Image", "thumb-" + id, o("fullUrl", thumbUrl, "thumbnailUrl", thumbUrl));
            out.add(thumb);
            rel(res, "thumbnail", thumb);
        }
        JsonObject response = Json.document(res, out);
        if (place) placed.put(id, response);
        return response;
    }

    private static boolean blank(JsonObject o, String key) {
        String v = str(o, key);
        return v == null || v.isBlank();
    }

    /** The url of the first original image of a line item: images {original: [{name, url}]}. */
    private static String originalUrl(JsonObject lineItemAttributes) {
        return imageUrl(lineItemAttributes, "original");
    }

    /** The url of the first image of a kind ("original", "processed") of a line item. */
    private static String imageUrl(JsonObject lineItemAttributes, String kind) {
        try {
            JsonArray originals = lineItemAttributes.getAsJsonObject("images").getAsJsonArray(kind);
            return originals.isEmpty() ? null : str(originals.get(0).getAsJsonObject(), "url");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Placed orders whose e-mail address is the given one, newest first, as one array document. */
    synchronized JsonObject ordersOf(String email) {
        JsonArray data = new JsonArray();
        Json.Included inc = new Json.Included();
        List<JsonObject> docs = new ArrayList<>(placed.values());
        for (int i = docs.size() - 1; i >= 0; i--) {
            JsonObject d = docs.get(i);
            if (email.equalsIgnoreCase(str(Json.attrs(d.getAsJsonObject("data")), "emailAddress"))) {
                data.add(d.get("data"));
                d.getAsJsonArray("included").forEach(e -> inc.add(e.getAsJsonObject()));
            }
        }
        return Json.document(data, inc);
    }
}
