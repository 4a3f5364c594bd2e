/*
 * An album holding products; the list is made once and returned directly, so callers' changes
 * alter the album's contents.
 */
package com.zenvatia.photokit.models;

import com.galvaren.printicularsdk.model.jsonapi.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductAlbum extends Album {

    private final List<Product> internalProducts = new ArrayList<>();

    public ProductAlbum(String id, String name) {
        super(id, name);
    }

    public void addProduct(Product product) {
        internalProducts.add(product);
    }

    public List<Product> getInternalProducts() {
        return internalProducts;
    }
}
