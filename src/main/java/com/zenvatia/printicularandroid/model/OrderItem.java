/*
 * Groups one photo or fixed product in the cart with the LineItems ordered from it. It is built
 * either from a user photo, whose pictures are then added to the first LineItem, or from a
 * Product, which gets a single LineItem plus thumbnail and preview photos taken from that product.
 * Face detections and the flag recording that detection was tried are transient, so they are not
 * written when the object is serialized. Designer-print items resolve a per-product photo through
 * getPhoto(IProduct).
 */
package com.zenvatia.printicularandroid.model;

import com.google.mlkit.vision.face.Face;
import com.galvaren.core.models.SourceTypeEnum;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.ProductMetaData;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImage;
import com.zenvatia.photokit.models.DesignerPrintsPhoto;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.util.FixedProductUtils;
import com.zenvatia.printicularandroid.util.PhotoKitUtils;
import com.zenvatia.printicularandroid.util.PhotoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderItem implements Serializable {

    /**
     * Transient: after Java deserialization no constructor of this class runs, so this list comes
     * back null and the flag false, not the empty list the constructors set.
     */
    private transient List<Face> areasOfInterest;
    private transient boolean hasAttemptedAreaOfInterestDetection;

    private Photo originalPhoto;
    private List<Photo> previewPhotos;

    private boolean isPhotoBook;

    /**
     * Order matters: the photo add and remove helpers only touch the entry at index 0.
     */
    private List<LineItem> lineItems = new ArrayList<>();

    public OrderItem() {
        hasAttemptedAreaOfInterestDetection = false;
        areasOfInterest = new ArrayList<>();
    }

    public OrderItem(Photo photo) {
        hasAttemptedAreaOfInterestDetection = false;
        areasOfInterest = new ArrayList<>();

        this.originalPhoto = photo;
    }

    public OrderItem(Product product) {
        hasAttemptedAreaOfInterestDetection = false;
        areasOfInterest = new ArrayList<>();

        LineItem lineItem = new LineItem(this);

        lineItem.setQuantity(1);
        lineItem.setProduct(product);

        // set up original photo and previews for the gallery preview
        this.originalPhoto = FixedProductUtils.Companion.getThumbnailPhoto(product);
        previewPhotos = FixedProductUtils.Companion.getPreviewPhotos(product);

        // For designer prints, records the ID of the photo chosen for this product as the line
        // item's template variant.
        if (originalPhoto instanceof DesignerPrintsPhoto) {
            lineItem.setDesignerPrintTemplateVariantId(this.getPhoto(product).getId());
        }

        // Only an explicit override sets orientation: PORTRAIT gives vertical true, any other
        // override value gives false, and with no override isVertical stays null.
        if (product != null && product.getProductMetaData() != null && product.getProductMetaData().getOrientationOverride() != null) {
            lineItem.setVertical(product.getProductMetaData().getOrientationOverride() == ProductMetaData.OrientationOverride.PORTRAIT);
        }

        lineItems.add(lineItem);
    }

    /**
     * The list is new but holds the same LineItem objects, so changes to a line item show in both
     * order items; preview photos and the photo-book flag are not carried over.
     */
    public OrderItem(OrderItem orderItem) {
        hasAttemptedAreaOfInterestDetection = false;
        areasOfInterest = new ArrayList<>();

        this.originalPhoto = orderItem.getOriginalPhoto();

        this.lineItems = new ArrayList<>(orderItem.lineItems);
    }

    /**
     * Creates the first LineItem with quantity 1 when none exists; otherwise appends to the
     * LineItem at index 0, leaving any others unchanged.
     */
    public void addPhotoToLineItem(Photo photo) {
        if (this.lineItems.isEmpty()) {
            LineItem lineItem = new LineItem(this);

            lineItem.setQuantity(1);
            lineItem.addPhoto(photo);

            lineItems.add(lineItem);
        } else {
            LineItem lineItem = this.lineItems.get(0);

            lineItem.addPhoto(photo);
        }
    }

    /**
     * Does nothing when there are no line items; only the first line item is searched.
     */
    public void removePhotoFromLineItem(Photo photo) {
        if (this.lineItems.isEmpty() == false) {
            LineItem lineItem = this.lineItems.get(0);

            lineItem.removePhoto(photo);
        }
    }

    public Photo getPhoto() {
        return this.originalPhoto;
    }

    /**
     * For a designer print with a DesignerPrintsPhoto, asks PhotoUtils for the product-specific
     * photo and falls back to the original when the product is null or no match is returned. Any
     * other item gets the original photo, since photo stays null on that path.
     */
    public Photo getPhoto(IProduct product) {
        Photo photo = null;
        if ((this.isDesignerPrint()) && (this.getPhoto() instanceof DesignerPrintsPhoto)) {
            DesignerPrintsPhoto designerPrintsPhoto = (DesignerPrintsPhoto) this.getPhoto();
            if (product != null) {
                photo = PhotoUtils.INSTANCE.getCorrectDesignerPrintsPhotoForProduct(designerPrintsPhoto, product);
            }
            if (photo != null) {
                return photo;

            } else {
                return this.getPhoto();
            }
        }

        return photo != null ? photo : this.originalPhoto;
    }

    /**
     * Linear search with Objects.equals that returns the first match; a null product matches a
     * line item whose product is null, and no match gives null.
     */
    public LineItem getLineItem(IProduct product) {
        for (LineItem lineItem : lineItems) {
            if (java.util.Objects.equals(lineItem.product, product)) {
                return lineItem;
            }
        }

        return null;
    }

    public Photo getOriginalPhoto() {
        return originalPhoto;
    }

    public void setOriginalPhoto(Photo originalPhoto) {
        this.originalPhoto = originalPhoto;
    }

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    /**
     * When previews are absent or empty, falls back to a one-element immutable list holding the
     * original photo, which may itself be null.
     */
    public List<Photo> getPreviewPhotos() {
        if (previewPhotos != null && !previewPhotos.isEmpty())
            return previewPhotos;

        return Collections.singletonList(originalPhoto);
    }

    /**
     * Concatenates the product images of every line item that has a product, keeping duplicates;
     * returns an empty list when none have images.
     */
    public List<IProductImage> getProductImage() {

        List<IProductImage> imageVariantsArray = new ArrayList<>();

        for (LineItem lineItem : this.lineItems) {
            if (lineItem.getProduct() != null &&
                    lineItem.getProduct().getProductImages() != null) {

                imageVariantsArray.addAll(lineItem.getProduct().getProductImages());
            }
        }
        return imageVariantsArray;
    }


    /**
     * Applies the same three sticker, voucher and gift checks as isProductOrderItem.
     */
    public boolean isDeliveryOnly() {
        return FixedProductUtils.Companion.isStickerOrderItem(this) || FixedProductUtils.Companion.isVoucherOrderItem(this) || FixedProductUtils.Companion.isGiftOrderItem(this);
    }

    public boolean isDesignerPrint() {
        return PhotoKitUtils.isPhotoDesignerPrint(getOriginalPhoto());
    }

    /**
     * Requires originalPhoto to be set; with a null photo this call throws NullPointerException.
     */
    public boolean isApiPhoto() {

        return this.originalPhoto.getSourceTypeEnum() == SourceTypeEnum.API_PHOTO;
    }


    public List<Face> getAreasOfInterest() {
        return this.areasOfInterest;
    }

    public void setAreasOfInterest(List<Face> obj) {
        this.areasOfInterest = obj;
    }

    public boolean hasAttemptedAreaOfInterestDetection() {
        return this.hasAttemptedAreaOfInterestDetection;
    }

    public void setHasAttemptedAreaOfInterestDetection(boolean value) {
        this.hasAttemptedAreaOfInterestDetection = value;
    }

    public boolean isProductOrderItem() {
        return FixedProductUtils.Companion.isStickerOrderItem(this) || FixedProductUtils.Companion.isVoucherOrderItem(this) || FixedProductUtils.Companion.isGiftOrderItem(this);
    }

    public boolean isPhotoBook() {
        return isPhotoBook;
    }

    public void setPhotoBook(boolean photoBook) {
        isPhotoBook = photoBook;
    }
}
