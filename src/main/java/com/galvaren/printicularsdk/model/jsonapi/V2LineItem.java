/*
 * Represents one line of an order: quantity, prices, orientation, SVG markup, an optional image
 * holder, and to-one links to a product, a product template variant and original and processed
 * images. Prices arrive as strings and are parsed to doubles on demand. Relationship getters
 * resolve through the resource's document. The variant and product setters create that document
 * when none exists and add the referenced resource to its includes. A random UUID id is assigned
 * at construction when none is present.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import androidx.annotation.Nullable;

import com.galvaren.printicularsdk.model.Orientation;
import com.galvaren.printicularsdk.model.jsonapi.base.ILineItem;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.UUID;

import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.ObjectDocument;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "LineItem")
public class V2LineItem extends Resource implements ILineItem, Serializable {
    @Json(name = "quantity")
    private Integer quantity;
    @Json(name = "total")
    private String total;
    @Json(name = "unitPrice")
    private String unitPrice;
    @Json(name = "isReorderable")
    private Boolean reOrderable;
    @Json(name = "orientation")
    private Orientation orientation;
    @Json(name = "productTemplateVariant")
    private HasOne<V2ProductTemplateVariant> variant;
    @Json(name = "product")
    private HasOne<V2Product> product;
    @Json(name = "svg")
    private String svg;
    @Json(name = "originalImage")
    private HasOne<V2Image> originalImage;
    @Json(name = "processedImage")
    private HasOne<V2Image> processedImage;
    @Nullable
    @Json(name = "images")
    private V2LineItemImageHolder images;

    /**
     * Assigns a random UUID when the id is null or empty, so a newly built item always starts with
     * a non-empty id.
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public V2LineItem() {
        if(getId() == null || getId().isEmpty()) {
            setId(UUID.randomUUID().toString());
        }
    }

    public V2LineItemImageHolder getImages() {
        return images;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Null when total is absent. Non-numeric text makes Double.parseDouble throw
     * NumberFormatException. For total "12.50" the result is 12.5.
     */
    @Nullable
    public Double getTotalPrice() {
        if(total == null) {
            return null;
        }
        return Double.parseDouble(total);
    }

    /**
     * Unlike getTotalPrice, a missing unit price yields 0 rather than null. Malformed text still
     * throws NumberFormatException.
     */
    public double getUnitPrice() {
        if(unitPrice == null) {
            return 0d;
        }
        return Double.parseDouble(unitPrice);
    }

    public String getSvg() {
        return svg;
    }

    /**
     * Resolves the product through this item's document and returns it as the concrete V2Product;
     * null when the relationship is absent.
     */
    @SuppressWarnings("unused")
    public V2Product getV2Product() {
        if(product == null) {
            return null;
        }
        return product.get(getDocument());
    }

    /**
     * Same lookup as getV2Product, but typed as the IProduct interface.
     */
    @Nullable
    public IProduct getProduct() {
        if(product == null) {
            return null;
        }
        return product.get(getDocument());
    }

    @SuppressWarnings("unused")
    public Boolean isReOrderable() {
        return reOrderable;
    }

    @SuppressWarnings("unused")
    public V2Image getOriginalImage() {
        if(originalImage == null) {
            return null;
        }
        return originalImage.get(getDocument());
    }

    @SuppressWarnings("unused")
    public V2Image getProcessedImage() {
        if(processedImage == null) {
            return null;
        }
        return processedImage.get(getDocument());
    }

    @SuppressWarnings("unused")
    public Orientation getOrientation() {
        return orientation;
    }

    @SuppressWarnings("unused")
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    @SuppressWarnings("unused")
    public void setTotal(String total) {
        this.total = total;
    }

    @SuppressWarnings("unused")
    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    @SuppressWarnings("unused")
    public void setSvg(String svg) {
        this.svg = svg;
    }

    @SuppressWarnings("unused")
    public void setReOrderable(Boolean reOrderable) {
        this.reOrderable = reOrderable;
    }

    @SuppressWarnings("unused")
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Returns only the id held in the stored identifier, without a document lookup. Null when
     * either the relationship or its identifier is missing.
     */
    public String getVariant() {
        return variant == null || variant.get() == null ? null : variant.get().getId();
    }

    /**
     * Builds a variant carrying only the given id, points the relationship at it, and adds that
     * id-only variant to the document's includes.
     */
    @SuppressWarnings("unused")
    public void setVariant(String pid) {
        V2ProductTemplateVariant pVariant = new V2ProductTemplateVariant();
        pVariant.setId(pid);
        variant = new HasOne<>(pVariant);

        // An ObjectDocument is created on first use so that addInclude below has a document to
        // call on.
        if(getDocument() == null) {
            setDocument(new ObjectDocument<>());
        }
        getDocument().addInclude(pVariant);
    }

    /**
     * The relationship points to a new V2Product holding only the id. The full product passed in
     * is what goes into the document's includes, where a later lookup by that id can find it. A
     * null argument fails at getId().
     */
    @SuppressWarnings("unused")
    public void setProduct(V2Product privateProduct) {
        V2Product pProduct = new V2Product();
        pProduct.setId(privateProduct.getId());
        product = new HasOne<>(pProduct);

        if(getDocument() == null) {
            setDocument(new ObjectDocument<>());
        }
        getDocument().addInclude(privateProduct);
    }

    public void setImages(V2LineItemImageHolder images) {
        this.images = images;
    }
}
