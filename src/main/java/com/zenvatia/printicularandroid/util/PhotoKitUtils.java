/*
 * Maps app source types to photo sources and classifies photos by id prefix and source type.
 * Designer prints are API photos whose id starts with "designer_" or "edible_", and getTemplateId
 * chooses its parsing prefix from that test.
 */
package com.zenvatia.printicularandroid.util;

import com.galvaren.core.models.SourceTypeEnum;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.photokit.models.Source;
import com.zenvatia.photokit.source.ApiPhotoSource;
import com.zenvatia.photokit.source.FacebookSource;
import com.zenvatia.photokit.source.GooglePhotosSource;
import com.zenvatia.photokit.source.InstagramSource;
import com.zenvatia.photokit.source.LocalSource;
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType;

public class PhotoKitUtils {

    /**
     * Each call creates a new source. WALL_ART and COOKIE_DESIGNS both build an ApiPhotoSource
     * from the enum's id prefix and template type. Any other constant gives null, and a null
     * sourceType makes the switch throw NullPointerException.
     */
    public static Source getSource(EnumSourceType sourceType) {
        Source result = null;
        switch (sourceType) {
            case LOCAL:
                result = new LocalSource();
                break;
            case FACEBOOK:
                result = new FacebookSource();
                break;
            case INSTAGRAM:
                result = new InstagramSource();
                break;
            case GOOGLE_PHOTOS:
                result = new GooglePhotosSource();
                break;
            case WALL_ART:
            case COOKIE_DESIGNS:
                result = new ApiPhotoSource(sourceType.getIdPrefix(), sourceType.getTemplateType());
        }
        return result;
    }

    /**
     * True only for API photos whose preview URL is non-null and non-empty.
     */
    public static boolean isApiPhotoAndHasPreview(Photo photo) {
        return photo.getSourceTypeEnum() == SourceTypeEnum.API_PHOTO &&
                photo.getPreviewUrlString() != null && !photo.getPreviewUrlString().isEmpty();
    }

    /**
     * A null photo gives false; for a non-null photo, this check needs both its id and its source
     * type to be non-null.
     */
    public static boolean isPhotoDesignerPrint(Photo photo) {
        return photo != null && (photo.getId().startsWith("designer_") || photo.getId().startsWith("edible_"))
                && photo.getSourceTypeEnum().equals(SourceTypeEnum.API_PHOTO);
    }

    public static String getTemplateId(Photo photo) {
        if (photo != null) {
            // A designer print whose id starts with "designer_" is parsed with "designer_"; all other
            // photos with "edible_". A null photo gives null.
            if (PhotoKitUtils.isPhotoDesignerPrint(photo) && photo.getId().startsWith("designer_"))
                return ApiPhotoSource.getTemplateId(photo, "designer_", SourceTypeEnum.API_PHOTO);
            else return ApiPhotoSource.getTemplateId(photo, "edible_", SourceTypeEnum.API_PHOTO);
        }

        return null;
    }

}
