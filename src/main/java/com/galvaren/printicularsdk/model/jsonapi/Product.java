/*
 * Maps a JSON:API "products" resource onto plain fields through Moshi @Json names and exposes it
 * through IProduct. The relationship fields (images, prices, category, tags) hold only links.
 * Their getters resolve them against the owning document on every call and return fresh lists, or
 * null when the relationship was absent. Boxed numeric attributes either pass through as null or
 * are collapsed to 0 by the int getters. Layout values such as render size, wrap, frame and fold
 * state come from a separate ProductMetaData object, kept alongside the raw meta_data buffer.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.ICategory;
import com.galvaren.printicularsdk.model.jsonapi.base.IPrice;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImage;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductMetaData;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductTag;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.HasOne;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.JsonBuffer;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "products")
public class Product extends Resource implements IProduct, Serializable {

    @Json(name = "checksum")
    String mCheckSum;
    @Json(name = "product_images")
    private HasMany<ProductImage> mProductImages;
    @Json(name = "prices")
    private HasMany<Price> mPrices;
    @Json(name = "category")
    private HasOne<ProductCategory> category;
    /**
     * Raw, unparsed meta_data JSON; no getter in this class reads it apart from getMetaData.
     */
    @Json(name = "meta_data")
    private JsonBuffer mMetaData;
    @Json(name = "product_tags")
    private HasMany<ProductTag> mProductTags;
    @Json(name = "max_images")
    Integer mMaxImages;
    @Json(name = "min_images")
    Integer mMinImages;
    @Json(name = "print_service_id")
    Integer mPrintServiceId;
    @Json(name = "parent_product_id")
    Integer mParentProductId;
    @Json(name = "category_id")
    Integer mCategoryId;
    @Json(name = "category_name")
    String mCategoryName;
    @Json(name = "minimum_resolution")
    Integer mMinimumResolution;
    @Json(name = "warning_resolution_percentage")
    Double warningResolutionPercentage;
    /**
     * Numeric flag from the payload; getMetric reads any positive value as true.
     */
    @Json(name = "metric")
    Integer mMetric;
    @Json(name = "product_code")
    String mProductCode;
    @Json(name = "secondary_product_code")
    String mSecondaryProductCode;
    @Json(name = "name")
    String mName;
    @Json(name = "short_description")
    String mShortDescription;
    @Json(name = "long_description")
    String mLongDescription;
    @Json(name = "finish")
    String mFinish;
    @Json(name = "width")
    Double mWidth;
    @Json(name = "height")
    Double mHeight;
    @Json(name = "pixel_width")
    Integer mPixelWidth;
    @Json(name = "pixel_height")
    Integer mPixelHeight;
    @Json(name = "size")
    String mSize;
    @Json(name = "created_at")
    String mCreatedAt;
    @Json(name = "updated_at")
    String mUpdatedAt;
    @Json(name = "deleted_at")
    String mDeletedAt;
    @Json(name = "position")
    Integer mPosition;
    private ProductMetaData mProductMetaData = new ProductMetaData();

    @Override
    public ICategory getCategory() {
        if (category == null) {
            return null;
        }
        // The linked category is looked up in the document this product was parsed from; null
        // above means the relationship itself was missing.
        return category.get(getDocument());
    }

    @Override
    public List<IPrice> getPrices() {
        if (mPrices == null) {
            return null;
        }
        // Copying into an ArrayList widens the element type to IPrice and gives the caller a list
        // it can modify without altering the resolved relationship.
        return new ArrayList<>(mPrices.get(getDocument()));
    }

    @Override
    public List<IProductImage> getProductImages() {
        if (mProductImages == null) {
            return null;
        }
        // Same resolution and copy as getPrices; null means the relationship was absent, not that
        // it was empty.
        return new ArrayList<>(mProductImages.get(getDocument()));
    }

    @Override
    public List<IProductTag> getProductTags() {
        if (mProductTags == null) {
            return null;
        }
        // Same resolution and copy as getPrices, applied to the product_tags relationship.
        return new ArrayList<>(mProductTags.get(getDocument()));
    }

    @Override
    public int getPrintServiceId() {
        // A missing id reads as 0, so callers cannot tell an absent print service from an id of 0;
        // the next two getters behave the same way.
        return (mPrintServiceId != null) ? mPrintServiceId : 0;
    }

    @Override
    public int getParentProductId() {
        return (mParentProductId != null) ? mParentProductId : 0;
    }

    @Override
    public int getCategoryId() {
        return (mCategoryId != null) ? mCategoryId : 0;
    }

    @Override
    public String getProductCode() {
        return mProductCode;
    }

    @Override
    public String getSecondaryProductCode() {
        return mSecondaryProductCode;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setShortDescription(String shortDescription) {
        mShortDescription = shortDescription;
    }

    @Override
    public String getShortDescription() {
        return mShortDescription;
    }

    @Override
    public void setLongDescription(String longDescription) {
        mLongDescription = longDescription;
    }

    @Override
    public String getLongDescription() {
        return mLongDescription;
    }

    @Override
    public String getFinish() {
        return mFinish;
    }

    @Override
    public void setFinish(String finish) {
        mFinish = finish;
    }

    @Override
    public Double getDisplayWidth() {
        return mWidth;
    }

    @Override
    public Double getDisplayHeight() {
        return mHeight;
    }

    public Integer getPixelWidth() {
        return mPixelWidth;
    }

    public Integer getPixelHeight() {
        return mPixelHeight;
    }

    @Override
    public Integer getPixelWidth(boolean withWraps) {
        // With wraps the size grows by the wrap margin on both sides; without them, the raw
        // pixel_width is returned and may be null.
        if (withWraps) {
            return getPixelWidthWithWraps();
        }
        return mPixelWidth;
    }

    @Override
    public Integer getPixelHeight(boolean withWraps) {
        if (withWraps) {
            return getPixelHeightWithWraps();
        }
        return mPixelHeight;
    }

    @Override
    public Integer getMinimumResolution() {
        return mMinimumResolution;
    }

    @Override
    public Double getWarningResolutionPercentage() {
        return warningResolutionPercentage;
    }

    @Override
    public Boolean getMetric() {
        // Null, zero or negative all mean non-metric; for example 1 gives true and 0 gives false.
        return (mMetric != null) && (mMetric > 0);
    }

    @Override
    public Integer getMinimumImages() {
        return mMinImages;
    }

    @Override
    public Integer getMaximumImages() {
        return mMaxImages;
    }

    @Override
    public String getCreatedAt() {
        return mCreatedAt;
    }

    @Override
    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public String getDeletedAt() {
        return mDeletedAt;
    }

    @Override
    public String getCheckSum() {
        return mCheckSum;
    }

    @Override
    public Integer getPosition() {
        return mPosition;
    }

    public void setWidth(double width) {
        mWidth = width;
    }

    public void setHeight(double height) {
        mHeight = height;
    }

    @Override
    public String getCategoryName() {
        return mCategoryName;
    }

    public Integer getRenderWidth() {
        // Render size comes from the metadata's render block, not from pixel_width, so that block
        // must be present.
        return mProductMetaData.getProductRender().getWidth();
    }

    public Integer getRenderHeight() {
        return mProductMetaData.getProductRender().getHeight();
    }

    public Integer getWrap() {
        Integer wrap = mProductMetaData.getWrap();
        // An absent wrap counts as 0, so the wrap-size arithmetic below always has a number to
        // add.
        return wrap == null ? 0 : wrap;
    }

    public JsonBuffer getMetaData() {
        return mMetaData;
    }

    public void setMetaData(JsonBuffer metaData) {
        mMetaData = metaData;
    }

    public Integer getPixelWidthWithWraps() {
        // The wrap applies to both edges, so a pixel width of 1200 with a wrap of 50 gives 1200 +
        // 100 = 1300.
        return mPixelWidth + (getWrap() * 2);
    }

    public Integer getPixelHeightWithWraps() {
        return mPixelHeight + (getWrap() * 2);
    }

    @Override
    public IProductMetaData getProductMetaData() {
        return mProductMetaData;
    }

    public void setProductMetaData(ProductMetaData productMetaData) {
        mProductMetaData = productMetaData;
    }

    @Override
    public Boolean hasFrame() {
        // Delegates to the metadata, which counts either of its two frame flags as a frame.
        return mProductMetaData.isWithFrame();
    }

    @Override
    public String getSize() {
        return mSize;
    }

    @Override
    public void setSize(String size) {
        mSize = size;
    }

    @Override
    public Double getProductRatio() {
        // Short side over long side, so orientation does not matter: 8 by 10 and 10 by 8 both give
        // 0.8.
        return Math.min(mWidth, mHeight) / Math.max(mWidth, mHeight);
    }

    @Override
    public boolean isProductFolded() {
        // Each link in the chain is checked for null, so a missing metadata or card block yields
        // false instead of failing.
        return mProductMetaData != null && mProductMetaData.getCard() != null && mProductMetaData.getCard().isFolded();
    }
}
