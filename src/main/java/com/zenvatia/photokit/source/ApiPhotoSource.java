/*
 * A photo source backed by product templates fetched through PrinticularSDK. Each single-page
 * template becomes one preview photo in a single "All" album. loadAlbums must run first, because
 * it creates the album that handleResponse fills and that page() emits into. loadPhotos either
 * reuses the photos already held or requests templates of groupType, and page() follows the stored
 * next link. Both routes go through getSubscriber: it merges the new photos into the album,
 * updates the paging links, and then emits the album's whole accumulated photo list.
 */
package com.zenvatia.photokit.source;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.galvaren.core.models.SourceTypeEnum;
import com.galvaren.printicularsdk.PrinticularSDK;
import com.galvaren.printicularsdk.model.Links;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.PagedProductTemplateResponse;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplate;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplatePage;
import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateVariant;
import com.zenvatia.photokit.models.Album;
import com.zenvatia.photokit.models.DesignerPrintsPhoto;
import com.zenvatia.photokit.models.PagedPhotoSource;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.photokit.models.PhotoAlbum;

import io.reactivex.Completable;
import io.reactivex.Emitter;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class ApiPhotoSource extends PagedPhotoSource {

    /**
     * Insertion-ordered map keyed by album id. This class only reads and writes the ALL key.
     */
    Map<String, PhotoAlbum> albumMap = new LinkedHashMap<String, PhotoAlbum>();
    /**
     * Prepended to each variant key to form photo ids. getTemplateId strips it off again.
     */
    public final String prefix;
    public final String groupType;

    public ApiPhotoSource(String prefix, String groupType) {
        this.prefix = prefix;
        this.groupType = groupType;
    }

    @Override
    public SourceTypeEnum getSourceType() {
        return SourceTypeEnum.API_PHOTO;
    }

    @Override
    public boolean isLoggedIn(Context context) {
        // No account is involved, so the source always reports being logged in and login completes
        // at once.
        return true;
    }

    @Override
    public Completable login(Activity activity) {
        return Completable.complete();
    }

    @Override
    public void logOut(Context context) {

    }

    @Override
    public Observable<List<Album>> loadAlbums(Context context) {
        // All photos go to one album called "All"
        albumMap.put(ALL, new PhotoAlbum(ALL, ALL));

        return Observable.create(e -> {
            e.onNext(new ArrayList<>(albumMap.values()));
            e.onComplete();
        });
    }

    @Override
    public Observable<List<Photo>> loadPhotos(Context context, PhotoAlbum album) {
        return Observable.create(e -> {
            // Photos already in the album are emitted directly. Otherwise the template request's
            // subscriber emits the album's list once the response has been merged.
            if (album.getInternalPhotos() != null && album.getPhotosCount() != 0) {
                e.onNext(album.getInternalPhotos());
            } else {
                PrinticularSDK.shared(context).getTemplates(getSubscriber(e, album), groupType, null, null, null, null, null, null, 200, 0);
            }
        });
    }

    @Override
    public Observable<List<Photo>> page(Context context) {
        // This returns null rather than an empty Observable when there is no next link, so callers
        // must check for null before subscribing.
        if (getNext() == null) {
            return null;
        } else {
            return Observable.create(e -> {
                // The next page is merged into the "All" album. If loadAlbums never ran, that
                // album is missing and the subscriber emits an empty list.
                PrinticularSDK.shared(context).getPagedTemplates(getNext(), getSubscriber(e, albumMap.get(ALL)));
            });
        }
    }

    private DesignerPrintsPhoto generatePhotoFromTemplateAndVariant(ProductTemplate template, ProductTemplateVariant variant) {
        // Only variants with exactly one page that has a template URL can become photos. The page
        // also needs a non-empty raster URL, checked below.
        if (variant.getPages() == null || variant.getPages().size() == 0 || variant.getPages().size() > 1
                || variant.getPages().get(0) == null || variant.getPages().get(0).getProductTemplateTemplates() == null
                || variant.getPages().get(0).getProductTemplateTemplates().getUrl() == null) {
            return null;
        }

        ProductTemplatePage page = variant.getPages().get(0);
        Uri thumbnail = null;
        if (template.getThumbnail() != null && template.getThumbnail().getUrl() != null) {
            thumbnail = Uri.parse(template.getThumbnail().getUrl());
        }

        if (page.getRasterUrl() == null || page.getRasterUrl().isEmpty()) {
            return null;
        }

        String filename = page.getRasterUrl();

        // The id is the prefix plus the variant key, so with prefix "dp_" and key "A4" the id is
        // "dp_A4". The raster URL is the image, and the template's thumbnail, or null, is the
        // thumbnail.
        DesignerPrintsPhoto photo = new DesignerPrintsPhoto(prefix + variant.getKey(), Uri.parse(filename), thumbnail,
                page.getProductTemplateTemplates().getUrl(), template.getId(), getSourceType());

        if (template.getPreview() != null && template.getPreview().getUrl() != null) {
            photo.setPreviewUrlString(template.getPreview().getUrl());
        }

        // Width and height are copied only when the page provides them.
        if (page.getWidth() != null) {
            photo.setWidth(page.getWidth().intValue());
        }
        if (page.getHeight() != null) {
            photo.setHeight(page.getHeight().intValue());
        }
        photo.setTemplateCategories(template.getCategories());

        return photo;
    }

    /**
     * Reverses the id scheme for photos of the given source type. replace removes every occurrence
     * of prefix, so with prefix "dp_" the id "dp_A4" gives "A4". Returns null for a null photo, a
     * null id or a different source type.
     */
    public static String getTemplateId(Photo photo, String prefix, SourceTypeEnum sourceType) {
        if (photo != null && photo.getSourceTypeEnum() == sourceType) {
            String id = photo.getId();
            if (id != null) {
                return id.replace(prefix, "");
            }
        }
        return null;
    }

    private Subscriber<PagedProductTemplateResponse> getSubscriber(Emitter<List<Photo>> e, PhotoAlbum album) {
        return new Subscriber<PagedProductTemplateResponse>() {
            @Override
            public void onSubscribe(Subscription s) {

            }

            @Override
            public void onNext(PagedProductTemplateResponse pagedProductTemplateResponse) {
                handleResponse(pagedProductTemplateResponse);
                if (album == null) {
                    e.onNext(new ArrayList<Photo>());
                } else {
                    // The whole accumulated album list is emitted, not just the photos from this
                    // response.
                    e.onNext(album.getInternalPhotos());
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                e.onError(t);
            }

            @Override
            public void onComplete() {
                e.onComplete();
            }
        };
    }

    private void handleResponse(PagedProductTemplateResponse pagedProductTemplateResponse) {
        List<ProductTemplate> templates = pagedProductTemplateResponse.getProductTemplateList();

        for (ProductTemplate template : templates) {
            // Templates without a type or variants are skipped, as are templates whose first
            // variant has null pages or more than one page. Other variants are filtered later by
            // generatePhotoFromTemplateAndVariant.
            if (template.getTemplateType() == null || template.getVariants() == null || template.getVariants().size() == 0 ||
                    template.getVariants().get(0).getPages() == null || template.getVariants().get(0).getPages().size() > 1) {
                // Only single-page templates are supported
                continue;
            }

            List<DesignerPrintsPhoto> variantPhotoList = new ArrayList<>();
            DesignerPrintsPhoto previewPhoto = null;
            // Every convertible variant becomes a photo. The first one converted is the only photo
            // added to the album.
            for (int i = 0; i < template.getVariants().size(); i++) {
                ProductTemplateVariant variant = template.getVariants().get(i);
                DesignerPrintsPhoto photo = generatePhotoFromTemplateAndVariant(template, variant);
                if (photo == null) {
                    continue;
                }
                variantPhotoList.add(photo);
                if (previewPhoto == null) {
                    previewPhoto = photo;
                }
            }

            for (DesignerPrintsPhoto photo : variantPhotoList) {
                // All variant photos of a template share the same related-photos list, and each
                // photo is included in that list.
                photo.setRelatedPhotos(variantPhotoList);
            }

            // A template with no convertible variant adds nothing. A missing "All" album also
            // leaves the photo unadded.
            if (previewPhoto != null) {
                PhotoAlbum album = albumMap.get(ALL);
                if (album != null) {
                    album.addPhoto(previewPhoto);
                    albumMap.put(ALL, album);
                }
            }
        }
        // These links drive page(). A response without links leaves the previous paging values
        // unchanged.
        Links links = pagedProductTemplateResponse.getLinks();
        if (links != null) {
            setNext(links.getNext());
            setPrev(links.getPrev());
            setFirst(links.getFirst());
            setLast(links.getLast());
        }
    }

    @Override
    public boolean isPagedSource() {
        return true;
    }
}
