package com.galvaren.core.models

/**
 * Contract for uploadable items; getChecksum covers the file contents while fileNameChecksum
 * covers the file name, and they are stored separately.
 */
interface Uploadable {
    // The local file path, or the network URI as a string
    fun getFileLocation(): String

    // A unique identifier for the file
    val id: String

    // Indicates whether a local version of the file exists
    fun isLocalFileReady(): Boolean

    // SourceTypeEnum associated with Uploadable
    val sourceType: SourceTypeEnum

    // Returns if the photo is a local photo
    val isLocalImage: Boolean

    // Returns if the photo is a network photo
    val isRemoteImage: Boolean

    // Returns the checksum of the local file or null if not available
    fun getChecksum(): String?

    // Sets the checksum of the local file
    fun setChecksum(checksum: String)

    // The checksum of the file name
    var fileNameChecksum: String?

    // Sort order of the uploadable
    var sortOrder: Int
}
