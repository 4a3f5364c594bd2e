/*
 * An album caching its loaded photos plus a count; the count may come from a source's listing
 * before any photo is held, and tracks the list size once photos are added.
 */
package com.zenvatia.photokit.models;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbum extends Album {

    private List<Photo> internalPhotos;
    private int photosCount;

    public PhotoAlbum(String id, String name) {
        super(id, name);
    }

    public List<Photo> getInternalPhotos() {
        return internalPhotos;
    }

    public void setInternalPhotos(List<Photo> internalPhotos) {
        this.internalPhotos = internalPhotos;
    }

    public int getPhotosCount() {
        return photosCount;
    }

    public void setPhotosCount(int photosCount) {
        this.photosCount = photosCount;
    }

    public void addPhoto(Photo photo) {
        // Created lazily, so getInternalPhotos returns null until a photo is added or a list is
        // set.
        if (internalPhotos == null) {
            internalPhotos = new ArrayList<>();
        }
        internalPhotos.add(photo);
        // A count set earlier from a listing is overwritten, e.g. 50 becomes 1 after the first add
        // to an empty album.
        photosCount = internalPhotos.size();
    }

    /**
     * Held photos are stale once one of them has expired (e.g. a network photo's timed link).
     */
    @Override
    public boolean isValid() {
        if (internalPhotos != null) {
            for (Photo photo : internalPhotos) {
                if (!photo.isValid()) {
                    return false;
                }
            }
        }
        return true;
    }
}
