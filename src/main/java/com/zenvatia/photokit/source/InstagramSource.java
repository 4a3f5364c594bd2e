/*
 * Supplies only the provider name and source type; sign-in, album listing and photo paging all
 * come from SocialPhotoSource.
 */
package com.zenvatia.photokit.source;

import com.galvaren.core.models.SourceTypeEnum;

/**
 * The signed-in user's Instagram media (one album).
 */
public class InstagramSource extends SocialPhotoSource {

    @Override
    String getProvider() {
        return "instagram";
    }

    @Override
    public SourceTypeEnum getSourceType() {
        return SourceTypeEnum.INSTAGRAM;
    }
}
