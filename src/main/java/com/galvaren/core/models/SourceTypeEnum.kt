package com.galvaren.core.models

/**
 * Where an uploadable comes from.
 */
enum class SourceTypeEnum {
    LOCAL, FACEBOOK, INSTAGRAM, GOOGLE, DROPBOX, API_PHOTO, PRODUCT, SVG, COMPONENT_IMAGE
}
