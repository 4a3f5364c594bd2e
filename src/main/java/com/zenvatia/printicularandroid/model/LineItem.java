/*
 * Holds the per-product state of one order entry: the chosen product and quantity, source photos
 * and uploaded images, crop and thumbnail transforms, rendered SVG output and template choices.
 * Transforms are stored as raw 9-float arrays, which serialize with the object, and are turned
 * into Android Matrix objects only when read. Collections that may be absent, such as images and
 * SVG file locations, are created lazily when something is added. An OrderItem builds it through
 * the constructor, which copies the designer-print template ID from that order item's photo when
 * it has one.
 */
package com.zenvatia.printicularandroid.model;

import android.graphics.Matrix;
import android.text.TextUtils;

import com.galvaren.printicularsdk.model.jsonapi.Image;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.base.ILineItem;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductImage;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate;
import com.zenvatia.photokit.models.DesignerPrintsPhoto;
import com.zenvatia.photokit.models.Photo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LineItem implements Cloneable, Serializable, ILineItem {
    /**
     * Can become null through setImages, which is why getImages and addImage re-create it before
     * use.
     */
    private List<Image> images = new ArrayList<Image>();
    /**
     * Never re-created and has no setter, so addPhoto and removePhoto rely on it staying non-null.
     */
    private List<Photo> photos = new ArrayList();
    private List<TemplatePageConfiguration> pageConfigurations;
    private List<ComponentImage> componentImages;


    /**
     * Crop transform as the 9 values of a 3x3 Android Matrix in row-major order; null until first
     * set, and read back as identity while null.
     */
    private float[] matrix = null;

    /**
     * Same 9-value layout for the auto-crop thumbnail; unlike matrix, a null value is passed
     * through to callers.
     */
    private float[] thumbnailMatrix = null;

    private Photo croppedPhotoThumbnail = null;

    private String svg;
    private List<SvgFileHolder> svgFileLocations;

    /**
     * Boxed so null can mean no orientation chosen; OrderItem fills it from a product's
     * orientation override.
     */
    private Boolean isVertical;

    private Boolean areasOfInterestCroppedOut = null;

    /**
     * Starts at -1, which is outside any list index, until a template is chosen.
     */
    private int selectedTemplateIndex = -1;
    private ProductTemplate productTemplate;

    public IProduct product;
    private IProductImage productImage;
    private String designerPrintTemplateId;//when getPhoto() is a DesignerPrintsPhoto, this holds the template Id associated with the LineItem Product
    private String designerPrintTemplateVariantId;

    private String productTemplateVariantId;

    /**
     * Public and defaults to 1; nothing here bounds it.
     */
    public int quantity = 1;

    /**
     * The template ID is taken only when the order item is a designer print and its photo is a
     * DesignerPrintsPhoto; otherwise it stays null until setDesignerPrintTemplateId is called.
     */
    public LineItem(OrderItem item) {
        if ((item.isDesignerPrint()) && (item.getPhoto() instanceof DesignerPrintsPhoto)) {
            this.designerPrintTemplateId = ((DesignerPrintsPhoto) item.getPhoto()).getTemplateId();
        }
    }

    /**
     * Object.clone gives a shallow copy, so the clone shares the lists, the matrix arrays and the
     * product with this item, and mutating one shows in the other.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public IProduct getProduct() {
        return product;
    }

    /**
     * Takes a concrete Product although the field and getter are typed as IProduct.
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    public List<Image> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }

        return images;
    }

    public void addImage(Image image) {
        if (images == null) {
            images = new ArrayList<>();
        }

        images.add(image);
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }

    public void removePhoto(Photo photo) {
        photos.remove(photo);
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getUnitPrice() {
        return 0;
    }

    public Double getTotalPrice() {
        return null;
    }

    public String getSvg() {
        return svg;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    public List<SvgFileHolder> getSvgFileLocations() {
        return svgFileLocations;
    }

    public void addSvgFileLocation(SvgFileHolder svgFileLocation) {
        if (svgFileLocations == null) {
            svgFileLocations = new ArrayList<>();
        }

        svgFileLocations.add(svgFileLocation);
    }

    public void removeSvgFileLocation(SvgFileHolder svgFileLocation) {
        if (svgFileLocations != null) {
            svgFileLocations.remove(svgFileLocation);
        }
    }

    public void setSvgFileLocations(List<SvgFileHolder> svgFileLocations) {
        this.svgFileLocations = svgFileLocations;
    }

    /**
     * Always returns a fresh Matrix: identity when nothing is stored, otherwise built from the
     * stored values. For a stored 2x scale, [2,0,0,0,2,0,0,0,1], the result maps (10,5) to
     * (20,10). Edits to the returned Matrix are not kept until it is passed back to setMatrix.
     */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        if(this.matrix != null) {
            matrix.setValues(this.matrix);
        }

        return matrix;
    }

    /**
     * Copies the matrix values into the stored array, allocating the 9 slots only on first use so
     * later calls reuse the same array.
     */
    public void setMatrix(Matrix matrix) {
        if (this.matrix == null) {
            this.matrix = new float[9];
        }

        matrix.getValues(this.matrix);
    }

    public void setMatrix(float[] matrix) {
        if (this.matrix == null) {
            this.matrix = new float[9];
        }

        this.matrix = matrix;
    }

    public float[] getThumbnailMatrix() {
        return thumbnailMatrix == null ? null : thumbnailMatrix;
    }

    /**
     * Returns null when no thumbnail transform is stored, rather than identity as getMatrix does,
     * so callers can tell an unset crop apart.
     */
    public Matrix getAutoCropThumbnailMatrix() {

        if (thumbnailMatrix == null) {
            return null;
        }

        Matrix matrixtoReturn = new Matrix();
        matrixtoReturn.setValues(thumbnailMatrix);
        return matrixtoReturn;
    }

    public void setAutoCropThumbnailMatrix(float[] matrix) {
        if (matrix == null) {
            thumbnailMatrix = null;
        }

        this.thumbnailMatrix = matrix;
    }

    /**
     * A null argument clears the stored transform; otherwise the values are copied into a reused
     * 9-float array.
     */
    public void setAutoCropThumbnailMatrix(Matrix matrix) {
        if (matrix == null) {
            thumbnailMatrix = null;
            return;
        }

        if (thumbnailMatrix == null) {
            thumbnailMatrix = new float[9];
        }

        matrix.getValues(this.thumbnailMatrix);
    }

    public Photo getCroppedPhotoThumbnail() {
        return croppedPhotoThumbnail;
    }

    public void setCroppedPhotoThumbnail(Photo croppedPhotoThumbnail) {
        this.croppedPhotoThumbnail = croppedPhotoThumbnail;
    }

    public int getSelectedTemplateIndex() {
        return selectedTemplateIndex;
    }

    public void setSelectedTemplateIndex(int selectedTemplateIndex) {
        this.selectedTemplateIndex = selectedTemplateIndex;
    }

    public ProductTemplate getProductTemplate() {
        return productTemplate;
    }

    /**
     * Clearing the template also drops the page configurations built for it; setting a non-null
     * template leaves existing configurations in place.
     */
    public void setProductTemplate(ProductTemplate productTemplate) {
        if (productTemplate == null) {
            pageConfigurations = null;
        }

        this.productTemplate = productTemplate;
    }

    /**
     * Ready only when SVG text is present, with TextUtils.isEmpty treating null and empty alike,
     * and a cropped thumbnail exists.
     */
    public boolean isCroppedPhotoReady()
    {
        return !TextUtils.isEmpty(svg) && croppedPhotoThumbnail != null;
    }

    public Boolean isVertical() {
        return isVertical;
    }

    public void setVertical(Boolean vertical) {
        isVertical = vertical;
    }

    /**
     * Boxed like isVertical, so null means not yet determined.
     */
    public Boolean isAreasOfInterestCroppedOut()
    {
        return areasOfInterestCroppedOut;
    }

    public void setAreasOfInterestCroppedOut(Boolean areasOfInterestCroppedOut){
        this.areasOfInterestCroppedOut = areasOfInterestCroppedOut;
    }

    public IProductImage getProductImage() {
        return productImage;
    }

    public void setProductImage(IProductImage productImage) {
        this.productImage = productImage;
    }

    public String getDesignerPrintTemplateId() {
        return designerPrintTemplateId;
    }

    public void setDesignerPrintTemplateId(String designerPrintTemplateId) {
        this.designerPrintTemplateId = designerPrintTemplateId;
    }

    public String getDesignerPrintTemplateVariantId() {
        return designerPrintTemplateVariantId;
    }

    public void setDesignerPrintTemplateVariantId(String designerPrintTemplateVariantId) {
        this.designerPrintTemplateVariantId = designerPrintTemplateVariantId;
    }

    public String getProductTemplateVariantId() {
        return productTemplateVariantId;
    }

    public void setProductTemplateVariantId(String productTemplateVariantId) {
        this.productTemplateVariantId = productTemplateVariantId;
    }

    public List<TemplatePageConfiguration> getPageConfigurations() {
        return pageConfigurations;
    }

    public void setPageConfigurations(List<TemplatePageConfiguration> pageConfigurations) {
        this.pageConfigurations = pageConfigurations;
    }

    public List<ComponentImage> getComponentImages() {
        return componentImages;
    }

    public void setComponentImages(List<ComponentImage> componentImages) {
        this.componentImages = componentImages;
    }
}
