/*
 * Models a photo as an Uploadable built from image and thumbnail URI strings. It counts as a
 * network photo when URLUtil.isNetworkUrl accepts the image URI, and as local otherwise.
 * isLocalFileReady and getFileLocation resolve the file on disk: local photos use the image URI's
 * path, while network photos use localFileUriString. Equality and hashing use only id.
 */
package com.galvaren.core.models

import android.net.Uri
import android.webkit.URLUtil
import java.io.File
import java.io.Serializable

open class BasePhoto(
    override val id: String,
    private val imageUri: String,
    private val thumbnailUriString: String,
    val sourceTypeEnum: SourceTypeEnum,
    var name: String?,
    private var checksumValue: String?,
    var date: String?,
    var width: Int = 0,
    var height: Int = 0,
    var localFileUriString: String?,
    var previewUrlString: String?,
    var expirationTimestamp: Long?,
): Serializable, Uploadable {

    /**
     * Backing store for fileNameChecksum; it is not a constructor parameter, so it starts as null.
     */
    private var fileNameCheckSum: String? = null

    /**
     * Empty strings map to Uri.EMPTY instead of being parsed.
     */
    val uri: Uri
        get() = if (imageUri.isEmpty()) Uri.EMPTY else Uri.parse(imageUri)

    val thumbnailUri: Uri
        get() = if (thumbnailUriString.isEmpty()) Uri.EMPTY else Uri.parse(thumbnailUriString)

    // A timestamp of 0 means the photo never expires
    fun isValid(): Boolean {
        // A null timestamp is read as -1 here, then as Long.MAX_VALUE below, so it is also valid;
        // a timestamp of 1000 with a current time of 2000 gives false.
        return if ((expirationTimestamp ?: -1L) == 0L) {
            true
        } else {
            val currentTime = System.currentTimeMillis()
            currentTime < (expirationTimestamp ?: Long.MAX_VALUE)
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Two photos with the same id are equal even if URIs or sizes differ, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is BasePhoto) return false
        return other.id == id
    }

    /**
     * Anything that is not a network URL counts as local, including empty strings.
     */
    fun isLocalPhoto(): Boolean {
        return !isNetworkPhoto()
    }

    fun isNetworkPhoto(): Boolean {
        return URLUtil.isNetworkUrl(imageUri)
    }

    override fun isLocalFileReady(): Boolean {
        val file = when {
            isLocalPhoto() -> File(uri.path ?: "")
            isNetworkPhoto() -> {
                val uri = localFileUriString ?: ""
                // A network photo has no local copy until localFileUriString is set.
                if (uri.isBlank()) return false
                File(Uri.parse(uri).path ?: "")
            }
            else -> return false
        }

        // The file must exist, must not be a directory and must be at least one byte long.
        if (file.isDirectory || !file.exists() || file.length() <= 0) return false
        else return true
    }

    /**
     * Short side over long side, so 3000x2000 gives 0.667; width and height both 0 give NaN.
     */
    val photoRatio: Double
        get() = Math.min(width.toDouble(), height.toDouble()) / Math.max(width.toDouble(), height.toDouble())

    override fun getFileLocation(): String {
        return if (isLocalFileReady()) {
            // When ready, the path is taken from the checked file (image URI for local photos,
            // localFileUriString otherwise); if not ready, the full image URI string is returned.
            val uri = if (isLocalPhoto()) this.uri else Uri.parse(localFileUriString ?: "")
            uri?.path ?: ""
        } else {
            uri.toString()
        }
    }

    override var fileNameChecksum: String?
        get() = fileNameCheckSum
        set(value) { fileNameCheckSum = value }

    /**
     * Open so subclasses can point at a different URL than the image URI.
     */
    open val originalPhotoUrl: String
        get() = imageUri

    override val isRemoteImage: Boolean
        get() = isNetworkPhoto()

    override val isLocalImage: Boolean
        get() = isLocalPhoto()

    override fun setChecksum(checksum: String) {
        checksumValue = checksum
    }

    override fun getChecksum(): String? {
        return checksumValue
    }

    override val sourceType: SourceTypeEnum
        get() = sourceTypeEnum

    /**
     * Reads always return 0 and assigned values are discarded.
     */
    override var sortOrder: Int
        get() = 0
        set(value) { }
}
