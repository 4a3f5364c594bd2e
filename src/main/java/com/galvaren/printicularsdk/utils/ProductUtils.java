package com.galvaren.printicularsdk.utils;

import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.ProductMetaData;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import java.util.List;

import timber.log.Timber;

/**
 * Product helpers for the SDK.
 */
public class ProductUtils {

    /**
     * Parses each v1 product's raw meta_data (wrap, frame, render, card, orientation override)
     * into its ProductMetaData. Products without meta data, or with meta data that cannot be
     * read, keep the empty default.
     */
    public static void setProductWrapIfNeeded(List<IProduct> products) {
        if (products == null) {
            return;
        }
        JsonAdapter<ProductMetaData> adapter = new Moshi.Builder().build().adapter(ProductMetaData.class);
        for (IProduct product : products) {
            if (product instanceof Product && ((Product) product).getMetaData() != null) {
                try {
                    ProductMetaData metaData = ((Product) product).getMetaData().get(adapter);
                    if (metaData != null) {
                        ((Product) product).setProductMetaData(metaData);
                    }
                } catch (JsonDataException e) {
                    Timber.e(e);
                }
            }
        }
    }
}
