/*
 * Maps a JSON:API resource of type Product onto IProduct, with Moshi filling the annotated fields
 * from the resource's attributes and relationships. The relationship getters resolve their HasMany
 * links against the document this resource was parsed from and copy the result into new lists.
 * Boxed ids come back as 0 when absent, while most other attributes are passed through as read.
 * The metaData attribute is kept as a raw JsonBuffer and parsed lazily into a ProductMetaData on
 * first use, and the wrapped pixel sizes, frame flag and folded check all depend on that parse.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.ICategory;
import com.galvaren.printicularsdk.model.jsonapi.base.IPrice;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImage;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductMetaData;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductTag;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import moe.banana.jsonapi2.HasMany;
import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.JsonBuffer;
import moe.banana.jsonapi2.Resource;
import timber.log.Timber;

@JsonApi(type = "Product")
public class V2Product extends Resource implements IProduct, Serializable {

    @Json(name = "printServiceId")
    Integer mPrintServiceId;

    @Json(name = "parentProductId")
    Integer mParentProductId;

    @Json(name = "categoryId")
    Integer mCategoryId;

    @Json(name = "productCode")
    String mProductCode;

    @Json(name = "secondaryProductCode")
    String mSecondaryProductCode;

    @Json(name = "name")
    String mName;

    @Json(name = "shortDescription")
    String mShortDescription;

    @Json(name = "longDescription")
    String mLongDescription;

    @Json(name = "width")
    Double mWidth;

    @Json(name = "height")
    Double mHeight;

    @Json(name = "pixelWidth")
    Integer mPixelWidth;

    @Json(name = "pixelHeight")
    Integer mPixelHeight;

    @Json(name = "minimumResolution")
    Integer mMinimumResolution;

    @Json(name = "checksum")
    String mCheckSum;

    @Json(name = "metric")
    Boolean mMetric;  // Metric: TRUE, Imperial: FALSE

    @Json(name = "minImages")
    Integer mMinImages;

    @Json(name = "maxImages")
    Integer mMaxImages;

    @Json(name = "createdAt")
    String mCreatedAt;

    @Json(name = "updatedAt")
    String mUpdatedAt;

    @Json(name = "deletedAt")
    String mDeletedAt;

    @Json(name = "position")
    Integer mPosition;

    @Json(name = "categoryName")
    String mCategoryName;

    @Json(name = "prices")
    private HasMany<Price> mPrices;

    @Json(name = "productImages")
    private HasMany<ProductImage> mProductImages;

    @Json(name = "productTags")
    private HasMany<ProductTag> mProductTags;

    /**
     * Held unparsed so the meta data is only read when a getter needs it; productMetaData() does
     * the parsing.
     */
    @Json(name = "metaData")
    private JsonBuffer mMetaData;

    @Json(name = "size")
    String mSize;

    @Json(name = "finish")
    String mFinish;

    @Json(name = "displaySize")
    String displaySize;

    @Json(name = "displayFinish")
    String displayFinish;

    /**
     * Starts as an empty instance rather than null, so getWrap and hasFrame can read it without a
     * null check. productMetaData() replaces it with the parsed metaData on first use.
     */
    private ProductMetaData mProductMetaData = new ProductMetaData();

    /**
     * Records that productMetaData() has already run, so the Moshi parse happens at most once per
     * instance; being transient, it is false again when an instance is read back by Java
     * deserialization.
     */
    private transient boolean mMetaDataRead;

    /**
     * The raw metaData (wrap, frame, card, orientation override) read once into mProductMetaData,
     * as ProductUtils.setProductWrapIfNeeded does for v1 products. Meta data that cannot be read
     * keeps the empty default.
     */
    private ProductMetaData productMetaData() {
        // The flag is set after this block whether or not mMetaData was present or parsed, so a
        // null mMetaData is not checked again either.
        if (!mMetaDataRead && mMetaData != null) {
            try {
                // Builds a plain Moshi with no custom adapters for this one parse; a null result
                // is ignored so the current value stays.
                ProductMetaData metaData = mMetaData.get(new Moshi.Builder().build().adapter(ProductMetaData.class));
                if (metaData != null) {
                    mProductMetaData = metaData;
                }
            } catch (JsonDataException e) {
                // Only JsonDataException, which Moshi raises when the JSON does not fit
                // ProductMetaData, is caught and logged here.
                Timber.e(e);
            }
        }
        mMetaDataRead = true;
        return mProductMetaData;
    }

    @Override
    public List<IPrice> getPrices() {
        // Looks up the related Price resources in this product's document and copies them into a
        // new list typed as IPrice; null means no prices relationship was read, which callers must
        // tell apart from an empty list.
        return mPrices == null ? null : new ArrayList<IPrice>(mPrices.get(getDocument()));
    }

    @Override
    public List<IProductImage> getProductImages() {
        // Same lookup and copy as getPrices, for ProductImage resources.
        return mProductImages == null ? null : new ArrayList<IProductImage>(mProductImages.get(getDocument()));
    }

    @Override
    public List<IProductTag> getProductTags() {
        // Same lookup and copy as getPrices, for ProductTag resources.
        return mProductTags == null ? null : new ArrayList<IProductTag>(mProductTags.get(getDocument()));
    }

    @Override
    public int getPrintServiceId() {
        // Absent ids, here and in the two getters below, become 0 because the interface returns a
        // primitive int.
        return mPrintServiceId == null ? 0 : mPrintServiceId;
    }

    @Override
    public int getParentProductId() {
        return mParentProductId == null ? 0 : mParentProductId;
    }

    @Override
    public int getCategoryId() {
        return mCategoryId == null ? 0 : mCategoryId;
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
    public String getShortDescription() {
        return mShortDescription;
    }

    @Override
    public String getLongDescription() {
        return mLongDescription;
    }

    @Override
    public Double getDisplayWidth() {
        return mWidth;
    }

    @Override
    public Double getDisplayHeight() {
        return mHeight;
    }

    @Override
    public Double getWarningResolutionPercentage() {
        // Not supplied by this resource type; the answer is always null.
        return null;
    }

    @Override
    public Integer getPixelWidth(boolean wrapped) {
        // When wrapped is true the wrap margin from metaData is added on both sides, for example
        // 3000 px with a wrap of 150 gives 3000 + 150 * 2 = 3300; with wrap 0 both answers match.
        return (wrapped) ? mPixelWidth + getWrap() * 2 : mPixelWidth;
    }

    @Override
    public Integer getPixelHeight(boolean wrapped) {
        return (wrapped) ? mPixelHeight + getWrap() * 2 : mPixelHeight;
    }

    @Override
    public Integer getMinimumResolution() {
        return mMinimumResolution;
    }

    @Override
    public Boolean getMetric() {
        return mMetric != null ? mMetric : null;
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

    @Override
    public String getCategoryName() {
        return mCategoryName;
    }

    /**
     * Supplies the margin used by the wrapped pixel sizes, with 0 when the parsed meta data has no
     * wrap value.
     */
    public Integer getWrap() {
        Integer wrap = productMetaData().getWrap();
        return (wrap == null) ? 0 : wrap;
    }

    @Override
    public Boolean hasFrame() {
        return productMetaData().isWithFrame();
    }

    @Override
    public String getSize() {
        return mSize;
    }

    @Override
    public String getFinish() {
        return mFinish;
    }

    @Override
    public Double getProductRatio() {

        // Divides the shorter side by the longer, so the ratio does not depend on orientation and
        // is at most 1; for example 8 by 10 and 10 by 8 both give 0.8, and a square gives 1.
        Double minDimension = Math.min(mWidth, mHeight);
        Double maxDimension = Math.max(mWidth, mHeight);

        return minDimension / maxDimension;
    }

    @Override
    public IProductMetaData getProductMetaData() {
        return productMetaData();
    }

    @Override
    public boolean isProductFolded() {
        // True only when the parsed meta data has a card section marked as folded; a product
        // without card meta data counts as unfolded.
        return productMetaData() != null && productMetaData().getCard() != null && productMetaData().getCard().isFolded();
    }

    @Override
    public void setShortDescription(String shortDescription) {
        mShortDescription = shortDescription;
    }

    @Override
    public void setLongDescription(String longDescription) {
        mLongDescription = longDescription;
    }

    @Override
    public void setFinish(String finish) {
        mFinish = finish;
    }

    @Override
    public void setSize(String size) {
        mSize = size;
    }

    public String getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(String displaySize) {
        this.displaySize = displaySize;
    }

    public String getDisplayFinish() {
        return displayFinish;
    }

    public void setDisplayFinish(String displayFinish) {
        this.displayFinish = displayFinish;
    }

    @Override
    public ICategory getCategory()
    {
        // Not resolved for this resource type; the answer is always null.
        return null;
    }

}
