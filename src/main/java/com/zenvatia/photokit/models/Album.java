package com.zenvatia.photokit.models;

import android.net.Uri;

/**
 * A named group of a source's content. The id "google.search" marks the search pseudo-album,
 * whose keyword is set before it is loaded.
 */
public class Album {

    private final String id;
    private final String name;
    private Uri thumbnailUri;
    private String keyword;

    public Album(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Whether content already held by the album may be shown again without reloading it.
     */
    public boolean isValid() {
        return true;
    }
}
