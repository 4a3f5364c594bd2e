/*
 * Holds a local or network image file used as an order component, so it can be uploaded through
 * the Uploadable contract. The remote location is built from a server URL plus a key derived from
 * the file's MD5. Building that location also records the digest as the file-name checksum.
 */
package com.zenvatia.printicularandroid.model

import android.webkit.URLUtil

import com.galvaren.core.models.SourceTypeEnum
import com.galvaren.core.models.Uploadable
import com.galvaren.printicularsdk.sdk.Sdk
import com.galvaren.printicularsdk.utils.Md5Utils

import java.io.File
import java.io.Serializable
import java.util.UUID

import org.apache.commons.io.FilenameUtils

data class ComponentImage (private val fileLocation: String,
                           private var remoteFileLocation: String?=null,
                           private val type: ComponentImageType,
                           var isUploaded: Boolean = false,
                           private var checksum: String? = null) : Serializable,
        Uploadable{

    private var fileCheckSum: String? = null

    /**
     * A new random id is made for each instance, and it is not part of data-class equality, so
     * equal images can carry different ids.
     */
    override val id: String = UUID.randomUUID().toString()

    fun setRemoteFileLocation(s3BucketLocation: String, deviceId: String) {
        remoteFileLocation = Sdk.getServerUrl("upload/$s3BucketLocation/", "https://$s3BucketLocation.s3.us-east-1.amazonaws.com/") + getFileKey(deviceId)
    }

    fun getRemoteFileLocation(): String? {
        return remoteFileLocation
    }

    private fun getFileKey(deviceId: String): String {
        val file = File(fileLocation)
        fileCheckSum = Md5Utils().generateMd5UrlSafe(file)
        // The key is deviceId/md5-length.extension, for example dev1/abc-2048.jpg for a 2048-byte
        // JPEG.
        return "$deviceId/$fileCheckSum-${file.length()}.${FilenameUtils.getExtension(file.absolutePath)}"
    }

    override fun getFileLocation(): String {
        return fileLocation
    }

    override val sourceType: SourceTypeEnum
        get() = SourceTypeEnum.COMPONENT_IMAGE

    override val isRemoteImage: Boolean
        get() = URLUtil.isNetworkUrl(fileLocation)

    override val isLocalImage: Boolean
        get() = !isRemoteImage

    override fun isLocalFileReady(): Boolean {
        if(isLocalImage) {
            val localFile = File(fileLocation)
            // Ready only when the path is an existing, non-empty, non-directory file. Network URLs
            // never count as ready.
            return !localFile.isDirectory && localFile.exists() && localFile.length() > 0
        }

        return false
    }

    /**
     * This is separate from fileNameChecksum, which getFileKey fills in.
     */
    override fun setChecksum(checksum: String) {
        this.checksum = checksum
    }

    override fun getChecksum(): String? {
        return checksum
    }

    override var fileNameChecksum: String?
        get() = fileCheckSum
        set(checksum) {
            fileCheckSum = checksum
        }

    // Component images have no ordering of their own
    override var sortOrder: Int
        get() = 0
        set(sortOrder) {}
}
