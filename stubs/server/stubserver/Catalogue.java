// Part of the stub server (see StubServer): the print API's catalogue (client, print services,
// products and prices, territories and tax, stores, templates, content) and its JSON:API forms.
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Json.a;
import static stubserver.Json.o;
import static stubserver.Json.rel;
import static stubserver.Json.res;

final class Catalogue {
    record Service(int id, String name, String fulfillment, String currency, boolean retailerPricing,
                   boolean requiresPayment, List<String> payments) {}
    record Product(int id, int service, String code, String name, String category, double width, double height,
                   int pixelWidth, int pixelHeight, int maxImages, String tag, JsonObject metaData) {}
    record Price(int id, int product, String currency, String retailer, double total) {}
    record Territory(int id, String code, String name, double taxPercent) {}
    record Store(int id, String name, String retailer, int service, double lat, double lon, String address,
                 String city, String region, String postCode, String country, boolean quick, List<String> codes) {}
    record Template(int id, String name, String group, int category) {}

    final String base;
    final List<Service> services = List.of(
            new Service(1, "Quick Pickup", "pickup", "USD", true, false, List.of("payInStore", "stripe")),
            // one retailer's stores, which take their card payments through SimplyBlu
            new Service(3, "Circle Pickup", "pickup", "USD", true, false, List.of("payInStore", "simplyBlu")),
            // a delivery order is paid up front, by card
            new Service(21, "Home Delivery", "delivery", "USD", false, true, List.of("stripe")));
    final List<Product> products = List.of(
            new Product(101, 1, "PRINT_4X6", "4x6 Print", "Prints", 6, 4, 1800, 1200, 1, "prints", o("wrap", 0)),
            new Product(102, 1, "PRINT_5X7", "5x7 Print", "Prints", 7, 5, 2100, 1500, 1, "prints", o("wrap", 0)),
            new Product(103, 1, "PRINT_8X10", "8x10 Print", "Prints", 10, 8, 3000, 2400, 1, "prints", o("wrap", 0)),
            new Product(104, 1, "CARD_5X7", "Folded Card 5x7", "Cards", 7, 5, 2100, 1500, 1, "cards",
                    o("card", o("folded", true, "border", o("size", 0, "type", "none", "spine", true, "width", 1500, "height", 2100)),
                            "orientationOverride", "portrait")),
            new Product(301, 3, "PRINT_4X6", "4x6 Print", "Prints", 6, 4, 1800, 1200, 1, "prints", o("wrap", 0)),
            new Product(201, 21, "CANVAS_8X10", "Canvas 8x10", "Canvas", 10, 8, 3000, 2400, 1, "canvas",
                    o("wrap", 1, "render", o("width", 1000, "height", 800))),
            new Product(202, 21, "POSTER_12X18", "Poster 12x18", "Posters", 18, 12, 5400, 3600, 1, "posters", o("wrap", 0)),
            new Product(203, 21, "MUG_11OZ", "Photo Mug 11oz", "Gifts", 8, 3, 2400, 900, 1, "gifts",
                    o("frame", true, "ratioOverride", "8:3")),
            new Product(204, 21, "BOOK_8X8", "Photo Book 8x8", "Photo Books", 8, 8, 2400, 2400, 40, "books", o()));
    final List<Price> prices = List.of(
            new Price(1, 101, "USD", "RETAIL-A", 0.33), new Price(2, 101, "USD", "RETAIL-B", 0.29),
            new Price(3, 101, "CAD", "RETAIL-C", 0.39),
            new Price(4, 102, "USD", "RETAIL-A", 1.49), new Price(5, 102, "USD", "RETAIL-B", 1.29),
            new Price(6, 103, "USD", "RETAIL-A", 3.99), new Price(7, 103, "USD", "RETAIL-B", 3.49),
            new Price(8, 104, "USD", "RETAIL-A", 2.99),
            new Price(9, 201, "USD", null, 29.99), new Price(10, 201, "CAD", null, 39.99),
            new Price(11, 202, "USD", null, 14.99), new Price(12, 202, "CAD", null, 19.99),
            new Price(13, 203, "USD", null, 12.99), new Price(14, 203, "CAD", null, 16.99),
            new Price(15, 204, "USD", null, 24.99), new Price(16, 301, "USD", "RETAIL-D", 0.35));
    final List<Territory> territories = List.of(
            new Territory(1, "US", "United States", 8.0), new Territory(2, "CA", "Canada", 13.0));
    final List<Store> stores = List.of(
            new Store(1, "Loop Photo Center", "RETAIL-A", 1, 41.8800, -87.6300, "10 State St", "Chicago", "IL", "60603", "US", true,
                    List.of("PRINT_4X6", "PRINT_5X7", "PRINT_8X10", "CARD_5X7")),
            new Store(2, "West Loop Pharmacy", "RETAIL-B", 1, 41.8850, -87.6500, "800 Madison St", "Chicago", "IL", "60607", "US", true,
                    List.of("PRINT_4X6", "PRINT_5X7", "PRINT_8X10")),
            new Store(3, "Lincoln Park Photo", "RETAIL-A", 1, 41.9214, -87.6513, "2400 Clark St", "Chicago", "IL", "60614", "US", false,
                    List.of("PRINT_4X6", "PRINT_8X10")),
            new Store(4, "Evanston Pharmacy", "RETAIL-B", 1, 42.0451, -87.6877, "1700 Sherman Ave", "Evanston", "IL", "60201", "US", true,
                    List.of("PRINT_4X6", "PRINT_5X7")),
            new Store(5, "Naperville Photo", "RETAIL-A", 1, 41.7508, -88.1535, "30 Jefferson Ave", "Naperville", "IL", "60540", "US", false,
                    List.of("PRINT_4X6", "CARD_5X7")),
            new Store(6, "Milwaukee Pharmacy", "RETAIL-B", 1, 43.0389, -87.9065, "200 Wisconsin Ave", "Milwaukee", "WI", "53202", "US", true,
                    List.of("PRINT_4X6")),
            new Store(7, "Springfield Photo", "RETAIL-A", 1, 39.7817, -89.6501, "1 Capitol Ave", "Springfield", "IL", "62701", "US", true,
                    List.of("PRINT_4X6", "PRINT_5X7")),
            new Store(8, "Toronto Photo", "RETAIL-C", 1, 43.6532, -79.3832, "100 Queen St W", "Toronto", "ON", "M5H 2N2", "CA", false,
                    List.of("PRINT_4X6")),
            new Store(9, "Circle City Photo", "RETAIL-D", 3, 39.7684, -86.1581, "1 Monument Cir", "Indianapolis", "IN", "46204", "US", true,
                    List.of("PRINT_4X6")),
            new Store(10, "Broad Ripple Photo", "RETAIL-D", 3, 39.8681, -86.1419, "800 Broad Ripple Ave", "Indianapolis", "IN", "46220", "US", false,
                    List.of("PRINT_4X6")));
    final List<Template> templates = List.of(
            new Template(1, "Birthday Balloons", "cards", 1), new Template(2, "Birthday Confetti", "cards", 1),
            new Template(3, "Snowy Greetings", "cards", 2), new Template(4, "Family Calendar", "photo-calendars", 2),
            new Template(5, "Photo Mug Classic", "photo-mugs", 1),
            // designer art (wall art and cookie designs tabs): single page, variant key = slug
            new Template(6, "Golden Sunset", "art-prints", 2), new Template(7, "City Lights", "art-prints", 2),
            new Template(8, "Ocean Waves", "art-prints", 2), new Template(9, "Sprinkle Hearts", "art-prints-cookies", 1));
    final List<String> coupons = List.of("SAVE10");

    Catalogue(String base) {
        this.base = base;
    }

    Service service(String id) {
        return services.stream().filter(s -> String.valueOf(s.id).equals(id)).findFirst().orElse(null);
    }

    Product product(String id) {
        return products.stream().filter(p -> String.valueOf(p.id).equals(id)).findFirst().orElse(null);
    }

    Store store(String id) {
        return stores.stream().filter(s -> String.valueOf(s.id).equals(id)).findFirst().orElse(null);
    }

    Territory territory(String code) {
        return territories.stream().filter(t -> t.code.equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    /** The unit price: the retailer's price when the service enforces retailer pricing, else the currency's. */
    Price price(Product p, String currency, String retailer, boolean retailerPricing) {
        for (Price pr : prices) {
            if (pr.product == p.id && pr.currency.equals(currency)
                    && (retailerPricing ? retailer != null && retailer.equals(pr.retailer) : pr.retailer == null)) {
                return pr;
            }
        }
        return null;
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Quick stores print within the hour, slow ones by the next day at noon. */
    static String pickupTime(Store s) {
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        LocalDateTime t = s.quick ? now.plusHours(1) : now.plusDays(1).withHour(12).withMinute(0);
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    // ---- v1 (snake_case) resources ----

    JsonObject v1PrintService(Service s, Json.Included inc) {
        JsonObject r = res("print_services", s.id, o("name", s.name, "display_name", s.name,
                "default_currency", s.currency, "print_quantity_limit", 1000, "print_quantity_limit_per_line_item", 100,
                "enforces_retailer_pricing", s.retailerPricing ? 1 : 0, "enforce_currency", 0,
                "fulfillment_type", s.fulfillment, "health_status", "healthy", "has_coupon", 1, "enable_sms_notification", 0,
                "requires_payment", s.requiresPayment ? 1 : 0,
                "default_square_product_id", null,
                "default_rect_product_id", products.stream().filter(p -> p.service == s.id).findFirst().get().id,
                "meta_data", o("displayTax", true, "displayAutopilotOrderId", true)));
        List<JsonObject> ps = new ArrayList<>();
        for (Product p : products) if (p.service == s.id) ps.add(v1Product(p, inc));
        ps.forEach(inc::add);
        return rel(r, "products", ps);
    }

    JsonObject v1Product(Product p, Json.Included inc) {
        JsonObject r = res("products", p.id, o("product_code", p.code, "name", p.name, "short_description", p.name,
                "print_service_id", p.service, "category_id", categoryId(p), "category_name", p.category,
                "width", p.width, "height", p.height, "pixel_width", p.pixelWidth, "pixel_height", p.pixelHeight,
                "min_images", 1, "max_images", p.maxImages, "minimum_resolution", 300, "metric", 0,
                "size", (int) p.height + "x" + (int) p.width, "finish", "glossy", "position", p.id % 100, "meta_data", p.metaData));
        List<JsonObject> pr = new ArrayList<>();
        for (Price x : prices) {
            if (x.product == p.id) pr.add(res("prices", x.id, o("total", x.total, "currency", x.currency,
                    "retailer_id", x.retailer, "product_id", p.id, "tax_inclusive", 0)));
        }
        JsonObject image = res("product_images", p.id, o("url", base + "images/products/" + p.code + ".png",
                "thumbnail", base + "images/products/" + p.code + "-thumb.png", "mime", "image/png", "width", 400, "height", 400,
                "meta_data", o("thumbnail", true, "feature", true, "preview", false, "mobile", o("thumbnail", true))));
        JsonObject tag = res("product_tags", tagId(p.tag), o("name", p.tag));
        JsonObject catImage = res("category_images", categoryId(p), o("url", base + "images/categories/" + p.category + ".png",
                "mime", "image/png", "width", 400, "height", 400, "meta_data", o("thumbnail", true)));
        JsonObject category = rel(res("categories", categoryId(p), o("name", p.category, "display_name", p.category,
                "sort_order", categoryId(p))), "category_images", List.of(catImage));
        pr.forEach(inc::add);
        inc.add(image);
        inc.add(tag);
        inc.add(catImage);
        inc.add(category);
        rel(r, "prices", pr);
        rel(r, "product_images", List.of(image));
        rel(r, "product_tags", List.of(tag));
        return rel(r, "category", category);
    }

    /** The app's category ids (CategoryListItem): prints 1, canvas 2, cards 3, posters 5, photo books 53. */
    int categoryId(Product p) {
        return List.of(1, 2, 3, 5, 40, 53).get(List.of("Prints", "Canvas", "Cards", "Posters", "Gifts", "Photo Books").indexOf(p.category));
    }

    int tagId(String tag) {
        return List.of("prints", "cards", "canvas", "posters", "gifts", "books").indexOf(tag) + 1;
    }

    // ---- v2 (camelCase) resources ----

    JsonObject v2PrintService(Service s) {
        return res("PrintService", s.id, o("name", s.name, "displayName", s.name, "fulfillmentType", s.fulfillment,
                "hasCoupons", true, "enableSmsNotification", false, "enforceRetailerPricing", s.retailerPricing,
                "enforceCurrency", false, "enforceUserAddress", !s.fulfillment.equals("pickup")));
    }

    JsonObject v2Territory(Territory t) {
        return res("Territory", t.id, o("countryCode", t.code, "countryName", t.name));
    }

    JsonObject v2Product(Product p) {
        return res("Product", p.id, o("productCode", p.code, "name", p.name, "shortDescription", p.name,
                "printServiceId", p.service, "categoryId", categoryId(p), "categoryName", p.category,
                "width", p.width, "height", p.height, "pixelWidth", p.pixelWidth, "pixelHeight", p.pixelHeight,
                "minImages", 1, "maxImages", p.maxImages, "metric", false, "metaData", p.metaData,
                "displaySize", (int) p.height + "x" + (int) p.width, "displayFinish", "Glossy"));
    }

    JsonObject v2Store(Store s, Json.Included inc) {
        JsonObject r = res("Store", s.id, o("name", s.name, "retailerId", s.retailer, "retailerStoreId", s.retailer + "-" + s.id,
                "phone", "555-01" + String.format("%02d", s.id), "latitude", s.lat, "longitude", s.lon,
                "storeAddress1", s.address, "storeCity", s.city, "storeRegion", s.region, "storePostCode", s.postCode,
                "storeCountry", s.country, "currency", s.country.equals("CA") ? "CAD" : "USD",
                "staticMapUrl", base + "images/maps/store-" + s.id + ".png", "productCodes", s.codes,
                "estimatedPickupTime", pickupTime(s), "fulfillment_type", s.quick ? "quick" : "slow"));
        JsonObject ps = v2PrintService(service(String.valueOf(s.service)));
        JsonObject t = v2Territory(territory(s.country));
        inc.add(ps);
        inc.add(t);
        rel(r, "printService", ps);
        return rel(r, "territory", t);
    }

    JsonObject client(Json.Included inc) {
        List<JsonObject> fonts = new ArrayList<>();
        for (String name : List.of("Lobster", "Roboto Slab")) {
            String file = base + "fonts/" + name.replace(' ', '-');
            fonts.add(res("ClientTemplateTextFont", fonts.size() + 1, o("name", name,
                    "ttf", o("fontFamily", name, "src", file + ".ttf", "fontStyle", "normal", "fontWeight", "400"),
                    "woff2", o("fontFamily", name, "src", file + ".woff2", "fontStyle", "normal", "fontWeight", "400"))));
        }
        List<JsonObject> colors = new ArrayList<>();
        String[][] cs = {{"Black", "#000000"}, {"White", "#FFFFFF"}, {"Red", "#D32F2F"}, {"Navy", "#1A237E"}};
        for (String[] c : cs) colors.add(res("ClientTemplateTextColor", colors.size() + 1, o("name", c[0], "hex", c[1])));
        JsonObject payment = paymentConfig(services.get(0));
        List<JsonObject> clientProducts = new ArrayList<>(), clientServices = new ArrayList<>();
        for (Product p : products) {
            JsonObject vp = v2Product(p);
            inc.add(vp);
            clientProducts.add(rel(res("ClientProduct", p.id, o()), "product", vp));
        }
        for (Service s : services) {
            JsonObject vs = v2PrintService(s);
            inc.add(vs);
            clientServices.add(rel(res("ClientPrintService", s.id, o("supportEmail", "help@photo.example",
                    "supportUrl", base + "support", "privacyPolicyUrl", base + "privacy",
                    "termsAndConditionsUrl", base + "terms", "paymentConfig", paymentConfig(s))), "printService", vs));
        }
        fonts.forEach(inc::add);
        colors.forEach(inc::add);
        clientProducts.forEach(inc::add);
        clientServices.forEach(inc::add);
        JsonObject c = res("Client", 1, o("name", "Acme Photo", "storeLink", "market://details?id=photo.example",
                "deeplinkRegister", "photoapp://register", "deeplinkReset", "photoapp://reset",
                "supportEmail", "help@photo.example", "supportUrl", base + "support",
                "termsAndConditionsUrl", base + "terms", "privacyPolicyUrl", base + "privacy",
                "uploadBucket", "stub-bucket", "minFontSize", "10", "paymentConfig", payment));
        rel(c, "templateTextFonts", fonts);
        rel(c, "templateTextColors", colors);
        rel(c, "clientProducts", clientProducts);
        return rel(c, "clientPrintServices", clientServices);
    }

    /** The payment methods the print service takes. */
    JsonObject paymentConfig(Service s) {
        JsonObject all = o("payInStore", o("displayName", "Pay in store", "image", base + "images/pay/store.png"),
                "stripe", o("displayName", "Credit card", "publishableKey", "pk_test_stub", "image", base + "images/pay/card.png"),
                "simplyBlu", o("displayName", "SimplyBlu card", "publicKey", "sbpb_stub", "image", base + "images/pay/simplyblu.png"));
        JsonObject config = new JsonObject();
        for (String method : s.payments) config.add(method, all.get(method));
        return config;
    }

    JsonObject template(Template t, Json.Included inc) {
        String slug = t.name.toLowerCase().replace(' ', '-');
        String img = base + "images/templates/" + slug;
        List<JsonObject> pages = new ArrayList<>();
        int pageCount = t.group.equals("cards") ? 2 : 1;
        for (int i = 0; i < pageCount; i++) {
            pages.add(o("name", i == 0 ? "front" : "inside", "width", 1500, "height", 2100,
                    "svg", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"1500\" height=\"2100\"></svg>",
                    "rasterUrl", img + "-" + i + ".png", "template", o("url", img + "-" + i + ".svg"),
                    "textRegions", a(o("x", 100, "y", 1700, "width", 1300, "height", 200, "color", "#000000",
                            "font", "Lobster", "size", 48, "align", "center", "placeholder", "Your text")),
                    "imageRegions", a(o("x", 100, "y", 100, "width", 1300, "height", 1500))));
        }
        JsonObject category = res("Category", t.category, o("name", t.category == 1 ? "birthday" : "holiday",
                "displayName", t.category == 1 ? "Birthday" : "Holiday", "sortOrder", t.category));
        JsonObject ptc = rel(res("ProductTemplateCategory", t.id * 10 + t.category, o("sortOrder", t.id)), "category", category);
        inc.add(category);
        inc.add(ptc);
        JsonObject r = res("ProductTemplate", t.id, o("name", t.name, "templateType", t.group, "slug", slug,
                "createdAt", "2024-01-0" + t.id + "T10:00:00Z", "updatedAt", "2024-02-0" + t.id + "T10:00:00Z",
                "thumbnail", o("url", img + "-thumb.png"),
                "preview", o("url", img + "-preview.png"),
                "variants", a(o("key", t.group.startsWith("art-prints") ? slug : "default", "pages", pages))));
        return rel(r, "productTemplateCategories", List.of(ptc));
    }

    List<JsonObject> groupTags() {
        List<JsonObject> tags = new ArrayList<>();
        String[][] ts = {{"cards", "birthday", "Birthday"}, {"cards", "holiday", "Holiday"}, {"photo-calendars", "family", "Family"}};
        for (String[] t : ts) {
            tags.add(res("ProductTemplateGroupTag", tags.size() + 1, o("groupType", t[0], "name", t[1], "title", t[2])));
        }
        return tags;
    }

    List<JsonObject> contents(Json.Included inc) {
        JsonObject us = v2Territory(territory("US"));
        JsonObject ct = rel(res("ContentTerritory", 1, o()), "territory", us);
        JsonObject pickup = v2PrintService(services.get(0));
        inc.add(us);
        inc.add(ct);
        inc.add(pickup);
        JsonObject promo = res("content", "confirmation-promo", o("name", "confirmation-promo",
                "contentType", "app-confirmation-promo", "timeZone", "America/Chicago",
                "startDate", "2024-01-01T00:00:00Z", "endDate", "2099-12-31T23:59:59Z",
                "content", o("title", "Thanks for your order!", "titleColor", "#000000",
                        "message", "Save 10% on your next order with SAVE10", "messageColor", "#333333",
                        "image", o("url", base + "images/content/promo.png", "width", 600, "height", 300), "couponCode", "SAVE10", "link", base + "promo",
                        "redirectToFirstScreen", false)));
        rel(promo, "printServices", List.of(pickup));
        rel(promo, "contentTerritories", List.of(ct));
        JsonObject spring = res("content", "spring-sale", o("name", "spring-sale", "contentType", "app-promotion",
                "timeZone", "America/Chicago", "startDate", "2024-01-01T00:00:00Z", "endDate", "2099-12-31T23:59:59Z",
                "standardAppNotification", o("couponCode", "SAVE10"),
                "content", o("title", "Spring sale", "message", "10% off prints", "couponCode", "SAVE10",
                        "redirectToFirstScreen", true,
                        "dialogs", a(o("name", "Landing", "title", "Spring sale", "message", "10% off prints with SAVE10",
                                "buttonGroup", o("positive", o("text", "OK", "textColor", "#FFFFFF", "backgroundColor", "#D32F2F"))),
                                o("name", "welcome", "title", "Spring sale", "message", "Use SAVE10 at checkout",
                                "conditions", o("productCodes", a("PRINT_4X6"), "productQuantity", 1),
                                "buttonGroup", o("positive", o("text", "Shop now", "textColor", "#FFFFFF",
                                        "backgroundColor", "#D32F2F")))))));
        rel(spring, "printServices", List.of(pickup));
        rel(spring, "contentTerritories", List.of(ct));
        return List.of(promo, spring);
    }
}
