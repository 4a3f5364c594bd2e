/*
 * Compares photo and product dimensions for printing. Product pixel sizes are oriented to match
 * the photo: the larger side becomes the width for a landscape photo and the height otherwise. The
 * photo is then checked against those sizes scaled by the product's warning resolution percentage.
 * The class also picks the photo to show for an order item, preferring a ready cropped thumbnail
 * from the product's line item.
 */
package com.zenvatia.printicularandroid.util;

import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;

import timber.log.Timber;

public class ImageSizeCalculator {

    private static int DPI = 300;
    private static double RESOLUTION_ALLOWANCE = 0.80;

    /**
     * Builds "W, width:height" using the orientation opposite to isLandscapePhoto and without the
     * cropped-photo flag. For a product with pixel sides 1800 and 1200 and a landscape photo, this
     * gives "W, 1200.0:1800.0", since the doubles print with ".0".
     */
    public String getProductRatioAsString(IProduct product, boolean isLandscapePhoto) {
        return "W, "
                + calculateProductWidth(!isLandscapePhoto, product, false) + ":"
                + calculateProductHeight(!isLandscapePhoto, product, false);
    }

    /**
     * A null or zero percentage skips the check and returns true. Otherwise each photo side is
     * divided by the crop ratio (1 when null) and must reach the matching oriented product side
     * times the percentage. For example, with a product of 3000 by 2000 and a percentage of 0.8, a
     * 4000×3000 photo with ratio 2 becomes 2000×1500 against 2400×1600, which gives false.
     */
    public boolean isPhotoLargeEnoughForProduct(final Photo photo, final IProduct product, Float croppedForProductRatio) {
        if (product.getWarningResolutionPercentage() == null || product.getWarningResolutionPercentage() == 0) {
            return true;
        }

        boolean result = true;

        float ratio = croppedForProductRatio != null ? croppedForProductRatio : 1f;
        boolean photoIsLandscape = isLandscapePhoto(photo);

        double productWidth = calculateProductWidth(photoIsLandscape, product, true);
        double productHeight = calculateProductHeight(photoIsLandscape, product, true);

        double photoWidth = photo.getWidth()/ratio;
        double photoHeight = photo.getHeight()/ratio;

        double tempPercentage = product.getWarningResolutionPercentage() != null ? product.getWarningResolutionPercentage() : 0;

        if (photoWidth < productWidth*tempPercentage
                || photoHeight < productHeight*tempPercentage) {
            result = false;
        }

        Timber.d("Product name: " + product.getName());
        Timber.d("Photo is large enough: " + result);
        Timber.d("PhotoWidth: " + photoWidth + " ProductWidth: " + productWidth*tempPercentage + " PhotoHeight: " + photoHeight + " ProductHeight: " + productHeight*tempPercentage);

        return result;
    }

    /**
     * Uses the first line item whose product id equals the given product's id. That item's cropped
     * thumbnail is returned if it is ready; otherwise the order item's photo is returned after
     * ProductUtils receives the order item and product.
     */
    public Photo getPhotoFromOrderItem(OrderItem orderItem, IProduct product) {
        LineItem lineItem = null;

        for (LineItem item : orderItem.getLineItems()) {
            IProduct ilcProduct = item.getProduct();

            if (ilcProduct != null && ilcProduct.getId() != null && ilcProduct.getId().equals(product.getId())) {
                lineItem = item;
                break;
            }
        }

        if (lineItem != null && lineItem.isCroppedPhotoReady())
            return lineItem.getCroppedPhotoThumbnail();
        else {
            ProductUtils.INSTANCE.setDesignerPrintPhotoWithProduct(orderItem, product);
            return orderItem.getPhoto();
        }
    }

    /**
     * For any pair of dimensions, exactly one of isSquarePhoto, isLandscapePhoto and isPortrait is
     * true.
     */
    public boolean isSquarePhoto(Photo photo) {
        return photo.getWidth() == photo.getHeight();
    }

    public boolean isLandscapePhoto(Photo photo) {
        return photo.getWidth() > photo.getHeight();
    }

    public boolean isPortrait(Photo photo) {
        return photo.getWidth() < photo.getHeight();
    }

    /**
     * Width is the larger product side for a landscape photo and the smaller side otherwise, so a
     * square photo gets the portrait orientation; calculateProductHeight returns the other side.
     */
    public double calculateProductWidth(boolean isLandscapePhoto, IProduct product, boolean isCroppedPhotoIncluded) {
        if (isLandscapePhoto)
            return Math.max(product.getPixelWidth(isCroppedPhotoIncluded), product.getPixelHeight(isCroppedPhotoIncluded));
        else
            return Math.min(product.getPixelWidth(isCroppedPhotoIncluded), product.getPixelHeight(isCroppedPhotoIncluded));
    }

    public double calculateProductHeight(boolean isLandscapePhoto, IProduct product, boolean isCroppedPhotoIncluded) {
        if (isLandscapePhoto)
            return Math.min(product.getPixelWidth(isCroppedPhotoIncluded), product.getPixelHeight(isCroppedPhotoIncluded));
        else
            return Math.max(product.getPixelWidth(isCroppedPhotoIncluded), product.getPixelHeight(isCroppedPhotoIncluded));
    }

}
