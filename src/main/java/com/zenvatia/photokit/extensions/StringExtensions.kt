package com.zenvatia.photokit.extensions

/**
 * Photos are printed from JPEG, PNG and WebP files only (the same types the app copies shared
 * files as); any other or unknown type is unsupported.
 */
private val SUPPORTED_MIME_TYPES = setOf("image/jpeg", "image/jpg", "image/png", "image/webp")
private val SUPPORTED_FILE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp")

fun String?.isUnsupportedMimeType(): Boolean = this?.lowercase() !in SUPPORTED_MIME_TYPES

fun String.isUnsupportedFileExtension(): Boolean =
    substringAfterLast('/').substringAfterLast('.', "").lowercase() !in SUPPORTED_FILE_EXTENSIONS
