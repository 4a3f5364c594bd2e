/*
 * View of a product covering its ids, names, sizes, image limits, pictures, tags, prices, codes
 * and descriptions. Size, finish and the long and short descriptions are the only values it lets
 * callers change. Pixel sizes come in two forms, with and without wraps.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;
import java.util.List;

public interface IProduct extends Serializable {
    /**
     * categoryId, printServiceId and parentProductId are non-null ints, while id is a nullable
     * String, so the two kinds of ids are not interchangeable.
     */
    ICategory getCategory();
    int getCategoryId();
    String getCategoryName();
    Double getDisplayWidth();
    Double getDisplayHeight();
    String getId();
    String getName();
    String getCreatedAt();
    String getUpdatedAt();
    String getDeletedAt();
    Boolean getMetric();
    Integer getMaximumImages();
    Integer getMinimumImages();
    Integer getMinimumResolution();
    String getSize();
    void setSize(String size);
    Integer getPosition();
    int getPrintServiceId();
    int getParentProductId();
    IProductMetaData getProductMetaData();
    List<IProductImage> getProductImages();
    List<IProductTag> getProductTags();
    List<IPrice> getPrices();
    String getFinish();
    void setFinish(String finish);
    String getProductCode();
    String getCheckSum();
    String getSecondaryProductCode();
    Double getWarningResolutionPercentage();
    String getLongDescription();
    void setLongDescription(String longDescription);
    String getShortDescription();
    void setShortDescription(String shortDescription);
    Boolean hasFrame();
    /**
     * Returns a primitive boolean, so unlike hasFrame it cannot report an unknown value.
     */
    boolean isProductFolded();
    Double getProductRatio();
    Integer getPixelWidth(boolean includeWraps);
    Integer getPixelHeight(boolean includeWraps);

    /**
     * Without an argument, pixel width and height leave out wraps, because both defaults pass
     * false to the one-argument form.
     */
    default Integer getPixelWidth() {
        return getPixelWidth(false);
    }

    default Integer getPixelHeight() {
        return getPixelHeight(false);
    }
}
