/*
 * Tests the moshi JSON:API adapters from ResourceAdapterFactory end to end with three registered
 * resource types. It reads an array document whose relationships resolve through its included
 * resources and keeps them through Java serialization, then writes an object document with an
 * include and meta and reads it back. Relationships are resolved by passing the document that
 * holds the targets to get.
 */
package moe.banana.jsonapi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.Test;

public class JsonApiDocumentTest {

    @JsonApi(type = "Product")
    public static class Product extends Resource {
        /**
         * The JSON key displayName is read into name, and a null name is left out when writing, as
         * the expected output shows.
         */
        @Json(name = "displayName") String name;
        int quantity;
        @Json(name = "category") HasOne<Category> category;
        @Json(name = "prices") HasMany<Price> prices;
    }

    @JsonApi(type = "Category")
    public static class Category extends Resource {
        String name;
    }

    @JsonApi(type = "Price")
    public static class Price extends Resource {
        String total;
    }

    /**
     * Only these three types are registered; the "Unregistered" entry in the input's included list
     * does not fail the read.
     */
    private final Moshi moshi = new Moshi.Builder()
            .add(ResourceAdapterFactory.builder().add(Product.class, Category.class, Price.class).build())
            .build();

    @Test
    public void readsIncludedRelationshipsAndWritesIncludesBack() throws Exception {
        // The unknown attribute and the Unregistered include are in the input to show that neither
        // stops the read.
        String json = "{\"data\":[{\"type\":\"Product\",\"id\":\"1\",\"attributes\":{\"displayName\":\"Print\",\"quantity\":3,\"unknown\":[1]},"
                + "\"relationships\":{\"category\":{\"data\":{\"type\":\"Category\",\"id\":\"c\"}},"
                + "\"prices\":{\"data\":[{\"type\":\"Price\",\"id\":\"p2\"},{\"type\":\"Price\",\"id\":\"p1\"}]}}}],"
                + "\"included\":[{\"type\":\"Price\",\"id\":\"p1\",\"attributes\":{\"total\":\"1.50\"}},"
                + "{\"type\":\"Unregistered\",\"id\":\"x\"},"
                + "{\"type\":\"Category\",\"id\":\"c\",\"attributes\":{\"name\":\"Prints\"}},"
                + "{\"type\":\"Price\",\"id\":\"p2\",\"attributes\":{\"total\":\"2.50\"}}],"
                + "\"links\":{\"next\":\"http://127.0.0.1/next\"}}";
        JsonAdapter<ArrayDocument<Product>> arrayAdapter =
                moshi.adapter(Types.newParameterizedType(ArrayDocument.class, Product.class));
        ArrayDocument<Product> document = arrayAdapter.fromJson(json);

        Product product = document.get(0);
        assertEquals("Print", product.name);
        assertEquals(3, product.quantity);
        assertSame(document, product.getDocument());
        assertEquals("Prints", product.category.get(product.getDocument()).name);
        List<Price> prices = product.prices.get(product.getDocument());
        assertEquals(2, prices.size());
        // Prices follow the relationship's order, p2 then p1, not the order of the included list.
        assertEquals("2.50", prices.get(0).total);
        assertEquals("1.50", prices.get(1).total);
        // Links come back as raw JSON and serialize unchanged.
        assertEquals("{\"next\":\"http://127.0.0.1/next\"}", document.getLinks().toJson());

        // Java serialization keeps the document, so relationships still resolve afterwards.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(product);
        Product restored = (Product) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The deserialized product still reaches its document, so p1's total 1.50 resolves after
        // the round trip.
        assertEquals("1.50", restored.prices.get(restored.getDocument()).get(1).total);

        Product order = new Product();
        order.setId("9");
        // An empty HasOne writes "data":null and reads back as null, as the last checks show.
        order.category = new HasOne<>();
        Price price = new Price();
        price.setId("p9");
        price.total = "4.00";
        order.prices = new HasMany<>(price);
        ObjectDocument<Product> out = new ObjectDocument<>();
        out.addInclude(price);
        out.set(order);
        // Meta is a JsonBuffer of the string "dry", written as "meta":"dry".
        out.setMeta(JsonBuffer.create(moshi.adapter(String.class), "dry"));
        JsonAdapter<ObjectDocument<Product>> objectAdapter =
                moshi.adapter(Types.newParameterizedType(ObjectDocument.class, Product.class));
        String written = objectAdapter.toJson(out);
        // quantity 0 is written because it is an int, while the null name is left out.
        assertEquals("{\"data\":{\"type\":\"Product\",\"id\":\"9\",\"attributes\":{\"quantity\":0},"
                + "\"relationships\":{\"category\":{\"data\":null},\"prices\":{\"data\":[{\"type\":\"Price\",\"id\":\"p9\"}]}}},"
                + "\"included\":[{\"type\":\"Price\",\"id\":\"p9\",\"attributes\":{\"total\":\"4.00\"}}],\"meta\":\"dry\"}", written);

        ObjectDocument<Product> back = objectAdapter.fromJson(written);
        assertEquals("4.00", back.get().prices.get(back).get(0).total);
        assertNull(back.get().category.get(back));
        // With no errors in the JSON, getErrors gives an empty list, not null.
        assertTrue(back.getErrors().isEmpty());
    }
}
