/*
 * A JSON:API resource of type "images" holding an uploaded image's metadata, mapped by Moshi from
 * snake_case keys. Setters cover the values a client fills in before an upload: external URL, key,
 * checksum, byte size, filename and pixel size. Server-set fields such as user and client ids and
 * timestamps are read-only. AwsUploadRequestData reads the key, filename and checksum from this
 * resource to build its upload fields.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@SuppressWarnings("unused")
@JsonApi(type = "images")
public class Image extends Resource implements Serializable {

    @Json(name = "external_url")
    private String externalUrl;

    @Json(name = "key")
    private String key;

    /**
     * Numeric fields are boxed, so a key missing from the JSON leaves null rather than 0. Callers
     * should check for null before unboxing them.
     */
    @Json(name = "user_id")
    private Integer userId;

    @Json(name = "created_at")
    private String createdAt;

    @Json(name = "updated_at")
    private String updatedAt;

    @Json(name = "checksum")
    private String checksum;

    @Json(name = "bytesize")
    private Long bytesize;

    @Json(name = "filename")
    private String filename;

    @Json(name = "pixel_width")
    private Integer pixelWidth;

    @Json(name = "pixel_height")
    private Integer pixelHeight;

    @Json(name = "device_token")
    private String deviceToken;

    @Json(name = "creator_client_id")
    private Integer creatorClientId;

    @Json(name = "updater_client_id")
    private Integer updaterClientId;


    //Sort Order can be used to temporarily save the order that the image appears in the array
    private transient Integer sortOrder = 0;

    public void setExternalUrl(String externalUrl) { this.externalUrl = externalUrl; }

    public void setKey(String key) {this.key = key;}

    public void setChecksum(String checksum) {this.checksum = checksum;}
    public void setBytesize(Long bytesize) {this.bytesize = bytesize;}
    public void setFilename(String filename) {this.filename = filename;}

    public String getExternalUrl() { return externalUrl; }

    public String getKey() { return key; }

    public Integer getUserId() { return userId; }

    public String getCreatedAt() { return createdAt; }

    public String getUpdatedAt() { return updatedAt; }

    public String getChecksum() { return checksum; }

    public Long getBytesize() { return bytesize;  }

    public String getFilename() { return filename; }

    public Integer getPixelWidth() {
        return pixelWidth;
    }

    public Integer getPixelHeight() {
        return pixelHeight;
    }

    public void setPixelWidth(Integer pixelWidth) { this.pixelWidth = pixelWidth; }
    public void setPixelHeight(Integer pixelHeight) { this.pixelHeight = pixelHeight; }

    public String getDeviceToken() { return deviceToken; }

    public Integer getCreatorClientId() { return creatorClientId; }

    public Integer getUpdaterClientId() { return updaterClientId; }

    /**
     * Moshi skips transient fields, and Java deserialization neither restores them nor runs their
     * initializer. The value can therefore be null rather than 0 on a restored Image until
     * setSortOrder is called.
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
}
