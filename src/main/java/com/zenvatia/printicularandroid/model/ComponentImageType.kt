/*
 * Kinds of component image that a ComponentImage can represent.
 */
package com.zenvatia.printicularandroid.model

enum class ComponentImageType {
    TEXT_REGION,
    IMAGE_REGION,
    FRAME
}
