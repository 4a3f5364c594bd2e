package com.zenvatia.photokit.source;

import com.galvaren.core.models.SourceTypeEnum;

/**
 * The signed-in user's Facebook albums and photos.
 */
public class FacebookSource extends SocialPhotoSource {

    @Override
    String getProvider() {
        return "facebook";
    }

    @Override
    public SourceTypeEnum getSourceType() {
        return SourceTypeEnum.FACEBOOK;
    }
}
