package com.zenvatia.photokit.models;

import android.app.Activity;
import android.content.Context;

import com.galvaren.printicularsdk.model.jsonapi.Product;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

/**
 * A source whose albums hold products. Products need no account, so it is always logged in.
 */
public abstract class ProductSource extends Source {

    public abstract Observable<List<Album>> loadAlbums(Context context);

    public abstract Observable<List<Product>> loadProducts(Context context, ProductAlbum album);

    @Override
    public boolean isLoggedIn(Context context) {
        return true;
    }

    @Override
    public Completable login(Activity activity) {
        return Completable.complete();
    }

    @Override
    public void logOut(Context context) {
    }
}
