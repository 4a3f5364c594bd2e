/*
 * Base holder for a region's settings. The variant and region are fixed at construction, while the
 * component image can be swapped. clone gives a shallow copy: the copy shares the variant, region
 * and image objects with the original until setComponentImage gives the copy its own image.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.model;

import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateRegion;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant;
import com.zenvatia.printicularandroid.model.ComponentImage;

import java.io.Serializable;

/**
 * Settings of one template region (image or text) of a variant, and the image drawn for it.
 */
public abstract class ProductTemplateRegionConfiguration implements Serializable, Cloneable {

    private final ProductTemplateVariant templateVariant;
    private final ProductTemplateRegion productTemplateRegion;
    private ComponentImage componentImage;

    public ProductTemplateRegionConfiguration(ProductTemplateVariant templateVariant,
                                              ProductTemplateRegion productTemplateRegion,
                                              ComponentImage componentImage) {
        this.templateVariant = templateVariant;
        this.productTemplateRegion = productTemplateRegion;
        this.componentImage = componentImage;
    }

    public ProductTemplateVariant getTemplateVariant() {
        return templateVariant;
    }

    public ProductTemplateRegion getProductTemplateRegion() {
        return productTemplateRegion;
    }

    public ComponentImage getComponentImage() {
        return componentImage;
    }

    public void setComponentImage(ComponentImage componentImage) {
        this.componentImage = componentImage;
    }

    /**
     * Implementing Cloneable means Object.clone cannot throw here, so the checked exception
     * becomes an AssertionError. Fields added by subclasses are copied field by field as well.
     */
    @Override
    public ProductTemplateRegionConfiguration clone() {
        try {
            return (ProductTemplateRegionConfiguration) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
