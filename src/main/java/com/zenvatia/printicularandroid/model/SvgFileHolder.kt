/*
 * Wraps a local or remote SVG path as an Uploadable, tracking its upload flag, remote location and
 * checksums. Calling setRemoteFileLocation hashes the local file and stores that MD5 as the
 * checksum. So getChecksum returns null until either that call or setChecksum has run. A path
 * counts as remote when it is a network URL, and only local paths can ever be ready for upload.
 */
package com.zenvatia.printicularandroid.model

import android.webkit.URLUtil
import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.core.models.Uploadable
import com.galvaren.printicularsdk.sdk.Sdk
import com.galvaren.printicularsdk.utils.Md5Utils
import com.zenvatia.photokit.models.Photo
import java.io.File
import java.io.Serializable
import java.util.UUID
import org.apache.commons.io.FilenameUtils

data class SvgFileHolder(
    val svgFileLocation: String,
    private var remoteFileLocation: String? = null,
    var isUploaded: Boolean = false
) : Uploadable, Serializable {

    private var checksum: String? = null
    override var sortOrder: Int = 0
    private var photo: Photo? = null
    /**
     * A fresh random id per instance, declared outside the constructor, so data-class equality
     * ignores it: two holders with the same path compare equal.
     */
    override val id = UUID.randomUUID().toString()
    private var fileCheckSum: String? = null

    override fun getFileLocation(): String = svgFileLocation

    fun setRemoteFileLocation(s3BucketLocation: String) {
        val fileKey = getFileKey()
        // The file key is appended to the base URL that Sdk.getServerUrl returns for this bucket.
        remoteFileLocation = Sdk.getServerUrl("upload/$s3BucketLocation/", "https://$s3BucketLocation.s3-accelerate.amazonaws.com/") + fileKey
    }

    private fun getFileKey(): String {
        val file = File(svgFileLocation)
        checksum = Md5Utils().generateMd5(file)
        // For example, checksum "abc" on a 2048-byte "x.svg" gives "abc-2048.svg"; a file with no
        // extension leaves a trailing dot.
        return checksum + "-" + file.length().toString() + "." + FilenameUtils.getExtension(file.absolutePath)
    }

    override fun isLocalFileReady(): Boolean {
        if (isLocalImage) {
            val file = File(svgFileLocation)
            // Ready only for an existing, non-directory file with at least one byte.
            return !file.isDirectory && file.exists() && file.length() > 0
        }

        return false
    }

    override val isLocalImage: Boolean
        get() = !isRemoteImage

    override val isRemoteImage: Boolean
        get() = URLUtil.isNetworkUrl(svgFileLocation)

    override fun getChecksum(): String? {
        return checksum
    }

    override fun setChecksum(checksum: String) {
        this.checksum = checksum
    }

    override var fileNameChecksum: String?
        get() = fileCheckSum
        set(fileCheckSum) {
            this.fileCheckSum = fileCheckSum
        }

    override val sourceType: SourceTypeEnum
        get() = SourceTypeEnum.SVG

    fun setPhoto(photo: Photo) {
        this.photo = photo
    }

    fun getPhoto(): Photo? {
        return photo;
    }
}
