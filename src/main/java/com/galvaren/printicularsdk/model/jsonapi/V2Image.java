/*
 * Read-only view of an image resource as returned by the server: file name, byte size, checksum,
 * MIME type, pixel dimensions, and URLs for a thumbnail and the full image. Numeric fields are
 * boxed, so an attribute missing from the JSON reads back as null rather than zero.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.squareup.moshi.Json;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

@JsonApi(type = "Image")
public class V2Image extends Resource implements Serializable {
    @Json(name = "filename")
    private String filename;
    @Json(name = "bytesize")
    private Long byteSize;
    @Json(name = "checksum")
    private String checksum;
    @Json(name = "thumbnailUrl")
    private String thumbnailUrl;
    /**
     * The JSON key fullUrl is stored under the shorter name url and exposed through getUrl.
     */
    @Json(name = "fullUrl")
    private String url;
    @Json(name = "mimeType")
    private String mimeType;
    @Json(name = "width")
    private Integer width;
    @Json(name = "height")
    private Integer height;

    public String getFilename() {
        return filename;
    }

    public Long getByteSize() {
        return byteSize;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
