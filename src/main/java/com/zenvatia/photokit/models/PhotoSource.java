/*
 * Subclasses list albums, then load a chosen PhotoAlbum's photos; returning Observables lets each
 * do its work only when subscribed.
 */
package com.zenvatia.photokit.models;

import android.content.Context;

import io.reactivex.Observable;

import java.util.List;

/**
 * A source whose albums hold photos.
 */
public abstract class PhotoSource extends Source {

    public abstract Observable<List<Album>> loadAlbums(Context context);

    public abstract Observable<List<Photo>> loadPhotos(Context context, PhotoAlbum album);
}
