/*
 * Groups a print service's products into albums by product tag, with an all-products album first,
 * using products fetched through PrinticularSDK. loadAlbums emits the album list once the callback
 * succeeds, or passes the SDK error on failure. loadProducts only returns the products already
 * held by a given album.
 */
package com.zenvatia.photokit.source;

import android.content.Context;

import com.galvaren.core.models.SourceTypeEnum;
import com.galvaren.printicularsdk.PrinticularSDK;
import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductTag;
import com.zenvatia.photokit.R;
import com.zenvatia.photokit.models.Album;
import com.zenvatia.photokit.models.ProductAlbum;
import com.zenvatia.photokit.models.ProductSource;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductCategorySource extends ProductSource {

    private final Integer printServiceId;
    private final String[] categories;

    public ProductCategorySource(Integer printServiceId, String[] categories) {
        this.printServiceId = printServiceId;
        this.categories = categories;
    }

    @Override
    public SourceTypeEnum getSourceType() {
        return SourceTypeEnum.PRODUCT;
    }

    @Override
    public Observable<List<Album>> loadAlbums(Context context) {

        // The map is rebuilt on each call. Insertion order keeps the all-products album first,
        // followed by tag albums in the order their tags first appear.
        Map<String, ProductAlbum> albumMap = new LinkedHashMap<>();

        // The all-products album's id, name and map key are the localized "all" string. A tag with
        // the same name shares that album, so its products are added to it twice.
        String allProductsAlbumId = context.getString(R.string.album_name_all);
        albumMap.put(allProductsAlbumId, new ProductAlbum(allProductsAlbumId, allProductsAlbumId));

        return Observable.create(e -> PrinticularSDK.shared(context).getProducts(printServiceId, new PrinticularCallback<Product[]>() {
            @Override
            public void onSuccess(Product[] result) {
                for (Product product : result) {
                    if (product.getProductTags() != null && !product.getProductTags().isEmpty()) {
                        // A product with several tags is added to each tag's album. Untagged
                        // products appear only in the all-products album.
                        for (IProductTag tag : product.getProductTags()) {
                            if (!albumMap.containsKey(tag.getName())) {
                                albumMap.put(tag.getName(), new ProductAlbum(tag.getName(), tag.getName()));
                            }

                            ProductAlbum album = albumMap.get(tag.getName());
                            if (album != null) {
                                album.addProduct(product);
                                albumMap.put(tag.getName(), album);
                            }
                        }

                    }

                    // Every product, tagged or not, is also added to the all-products album.
                    ProductAlbum album = albumMap.get(allProductsAlbumId);
                    if (album != null) {
                        album.addProduct(product);
                        albumMap.put(allProductsAlbumId, album);
                    }
                }

                e.onNext(new ArrayList<>(albumMap.values()));
                e.onComplete();
            }

            @Override
            public void onFailure(PrinticularSdkError error) {
                error.printStackTrace();
                e.onError(error);
            }
        }));
    }

    @Override
    public Observable<List<Product>> loadProducts(Context context, ProductAlbum album) {
        // Nothing is fetched here: a null album or a null product list gives an error.
        if (album == null || album.getInternalProducts() == null)
            return Observable.error(new Throwable("The album is null"));

        return Observable.just(album.getInternalProducts());
    }
}
