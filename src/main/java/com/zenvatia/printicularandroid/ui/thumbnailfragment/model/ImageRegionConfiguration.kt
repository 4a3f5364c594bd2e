/*
 * Puts nullable per-property overrides for an image region's scale, skew, translation, three
 * perspective values and photo on top of a fixed default ImageRegionSettings. Each public property
 * returns its override when that is non-null and otherwise falls back to the matching default.
 * Assigning a property or calling a setter writes only the override. Passing null to a setter
 * clears it, so reads return the default again. currentSettings gathers the effective values into
 * a new settings object. The view and image sizes and the edited flag are kept beside these values
 * and are not changed by any of the setters.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.model

import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateImageRegion
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant
import com.zenvatia.photokit.models.Photo
import com.zenvatia.printicularandroid.model.ComponentImage

class ImageRegionConfiguration : ProductTemplateRegionConfiguration {

    /**
     * Built again on every read, so a snapshot taken earlier does not pick up later overrides; the
     * photo inside it is the same object reference.
     */
    val currentSettings get() = ImageRegionSettings(scaleX, scaleY, skewX, skewY, translationX, translationY, perspective0, perspective1, perspective2, photo)

    /**
     * Assigned once in the constructor and never replaced, so clearing an override always falls
     * back to these values.
     */
    private val defaultImageSettings: ImageRegionSettings
    /**
     * Null means that no override is set for this value.
     */
    private var scaleXOverride: Float?
    private var scaleYOverride: Float?
    private var skewXOverride: Float?
    private var skewYOverride: Float?
    private var translationXOverride: Float?
    private var translationYOverride: Float?
    private var perspective0Override: Float?
    private var perspective1Override: Float?
    private var perspective2Override: Float?
    private var photoOverride: Photo?

    var hasBeenEdited: Boolean
    /**
     * Stored as given; no member of this class reads or changes these sizes.
     */
    var viewWidth: Float?
    var viewHeight: Float?
    var imageWidth: Float?
    var imageHeight: Float?

    val region
        get() = productTemplateRegion as? ProductTemplateImageRegion

    /**
     * Example: with a default scaleX of 1f and no override, the getter returns 1f. After scaleX =
     * 2f it returns 2f, and setScaleX(null) brings back 1f. The property setter only takes a
     * non-null Float, so only the method can clear the override.
     */
    var scaleX: Float
        get() = if(scaleXOverride != null) scaleXOverride!! else defaultImageSettings.scaleX
        set(value) = setScaleX(value)

    var scaleY: Float
        get() = if(scaleYOverride != null) scaleYOverride!! else defaultImageSettings.scaleY
        set(value) = setScaleY(value)

    var skewX: Float
        get() = if(skewXOverride != null) skewXOverride!! else defaultImageSettings.skewX
        set(value) = setSkewX(value)

    var skewY: Float
        get() = if(skewYOverride != null) skewYOverride!! else defaultImageSettings.skewY
        set(value) = setSkewY(value)

    var translationX: Float
        get() = if(translationXOverride != null) translationXOverride!! else defaultImageSettings.translationX
        set(value) = setTranslationX(value)

    var translationY: Float
        get() = if(translationYOverride != null) translationYOverride!! else defaultImageSettings.translationY
        set(value) = setTranslationY(value)

    var perspective0: Float
        get() = if(perspective0Override != null) perspective0Override!! else defaultImageSettings.perspective0
        set(value) = setPerspective0(value)

    var perspective1: Float
        get() = if(perspective1Override != null) perspective1Override!! else defaultImageSettings.perspective1
        set(value) = setPerspective1(value)

    var perspective2: Float
        get() = if(perspective2Override != null) perspective2Override!! else defaultImageSettings.perspective2
        set(value) = setPerspective2(value)

    /**
     * There is no property setter; change the photo through setPhoto. Passing null restores the
     * default photo rather than leaving the region without one.
     */
    val photo: Photo?
        get() = if(photoOverride != null) photoOverride else defaultImageSettings.photo

    /**
     * The variant, region and component image go to the superclass; every other argument is stored
     * as given, with nothing checked or clamped.
     */
    constructor(templateVariant: ProductTemplateVariant?, imageRegion: ProductTemplateImageRegion?, componentImage: ComponentImage?, hasBeenEdited: Boolean, defaultImageSettings: ImageRegionSettings, scaleXOverride: Float?, scaleYOverride: Float?, skewXOverride: Float?, skewYOverride: Float?, translationXOverride: Float?, translationYOverride: Float?, perspective0Override: Float?, perspective1Override: Float?, perspective2Override: Float?, viewWidth: Float?, viewHeight: Float?, imageWidth: Float?, imageHeight: Float?, photoOverride: Photo?) : super(templateVariant, imageRegion, componentImage) {
        this.defaultImageSettings = defaultImageSettings
        this.scaleXOverride = scaleXOverride
        this.scaleYOverride = scaleYOverride
        this.skewXOverride = skewXOverride
        this.skewYOverride = skewYOverride
        this.translationXOverride = translationXOverride
        this.translationYOverride = translationYOverride
        this.perspective0Override = perspective0Override
        this.perspective1Override = perspective1Override
        this.perspective2Override = perspective2Override
        this.photoOverride = photoOverride
        this.hasBeenEdited = hasBeenEdited
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
    }

    /**
     * Each of these setters replaces a single override; null clears it, and no other field is
     * touched.
     */
    fun setScaleX(scaleX: Float?) { scaleXOverride = scaleX }

    fun setScaleY(scaleY: Float?) { scaleYOverride = scaleY }

    fun setSkewX(skewX: Float?) { skewXOverride = skewX }

    fun setSkewY(skewY: Float?) { skewYOverride = skewY }

    fun setTranslationX(translationX: Float?) { translationXOverride = translationX }

    fun setTranslationY(translationY: Float?) { translationYOverride = translationY }

    fun setPerspective0(perspective: Float?) { perspective0Override = perspective }

    fun setPerspective1(perspective: Float?) { perspective1Override = perspective }

    fun setPerspective2(perspective: Float?) { perspective2Override = perspective }

    fun setPhoto(photo: Photo?) { photoOverride = photo }
}
