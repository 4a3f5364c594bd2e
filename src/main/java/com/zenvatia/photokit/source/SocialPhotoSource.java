/*
 * Every request reads the provider's stored token and fetches JSON through one shared OkHttp
 * client. loadAlbums maps one response's "data" array to PhotoAlbums; loadPhotos uses getPhotos to
 * follow next links across pages, gather every item into one list and cache it on the album. Both
 * loaders run on the RxJava io scheduler once subscribed.
 */
package com.zenvatia.photokit.source;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.galvaren.printicularsdk.sdk.Sdk;
import com.zenvatia.photokit.models.Album;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.photokit.models.PhotoAlbum;
import com.zenvatia.photokit.models.PhotoSource;
import com.zenvatia.photokit.signin.ProviderSignIn;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo source behind a provider sign-in: albums and their photos are listed by the provider's
 * photo API (plain JSON, bearer token of the signed-in user, paged by "paging.next" links).
 */
public abstract class SocialPhotoSource extends PhotoSource {

    /**
     * One client for all subclasses and instances, so its connection pool and threads are shared
     * across requests.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** "facebook", "instagram" or "google": the sign-in provider and the API path segment. */
    abstract String getProvider();

    String getBaseUrl() {
        // The provider name and a trailing slash are appended to the server base, so callers add
        // "albums" or "photos" directly.
        return Sdk.getServerUrl("social/", "https://social.service.example/") + getProvider() + "/";
    }

    @Override
    public boolean isLoggedIn(Context context) {
        return ProviderSignIn.getAccessToken(context, getProvider()) != null;
    }

    @Override
    public Completable login(Activity activity) {
        return ProviderSignIn.signIn(activity, getProvider());
    }

    @Override
    public void logOut(Context context) {
        ProviderSignIn.signOut(context, getProvider());
    }

    @Override
    public Observable<List<Album>> loadAlbums(Context context) {
        return Observable.<List<Album>>fromCallable(() -> {
            // Albums come from one response only; unlike photos, their paging links are not
            // followed.
            JSONArray data = get(context, getBaseUrl() + "albums").getJSONArray("data");
            List<Album> albums = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject a = data.getJSONObject(i);
                PhotoAlbum album = new PhotoAlbum(a.getString("id"), a.getString("name"));
                album.setPhotosCount(a.optInt("count"));
                // isNull is true for a missing key and a JSON null alike, so either leaves no
                // thumbnail.
                if (!a.isNull("cover")) {
                    album.setThumbnailUri(Uri.parse(a.getString("cover")));
                }
                albums.add(album);
            }
            return albums;
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<Photo>> loadPhotos(Context context, PhotoAlbum album) {
        return Observable.<List<Photo>>fromCallable(() -> {
            // Uri.encode escapes slashes too, so the album id stays one path segment.
            List<Photo> photos = getPhotos(context, getBaseUrl() + "albums/" + Uri.encode(album.getId()) + "/photos");
            // Caching the list and its real size lets PhotoAlbum.isValid check these photos'
            // expiry later.
            album.setInternalPhotos(photos);
            album.setPhotosCount(photos.size());
            return photos;
        }).subscribeOn(Schedulers.io());
    }

    /** All photos behind the url, following the next links. */
    List<Photo> getPhotos(Context context, String url) throws IOException, JSONException {
        List<Photo> photos = new ArrayList<>();
        // Loops until a page has no paging object or its next is null or missing, e.g.
        // {"paging":{"next":null}} ends it; a chain of next links that never ends keeps it
        // looping.
        while (url != null) {
            JSONObject page = get(context, url);
            JSONArray data = page.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject p = data.getJSONObject(i);
                // An item without "url" throws JSONException and fails the whole load; a missing
                // thumbnail reuses the full URL.
                Photo photo = toPhoto(p, Uri.parse(p.getString("url")), Uri.parse(p.optString("thumbnail", p.getString("url"))));
                photo.setName(p.optString("name", null));
                photo.setDate(p.optString("created", null));
                photo.setWidth(p.optInt("width"));
                photo.setHeight(p.optInt("height"));
                photos.add(photo);
            }
            JSONObject paging = page.optJSONObject("paging");
            url = paging == null || paging.isNull("next") ? null : paging.getString("next");
        }
        return photos;
    }

    Photo toPhoto(JSONObject json, Uri uri, Uri thumbnail) throws JSONException {
        return new Photo(json.getString("id"), uri, thumbnail, getSourceType());
    }

    JSONObject get(Context context, String url) throws IOException, JSONException {
        // Read per request, so signing out between pages makes the next page fail with
        // IOException.
        String token = ProviderSignIn.getAccessToken(context, getProvider());
        if (token == null) {
            throw new IOException("Not signed in to " + getProvider());
        }
        // Next links are used as given; one that is not an absolute http(s) URL makes OkHttp throw
        // IllegalArgumentException.
        Request request = new Request.Builder().url(url).header("Authorization", "Bearer " + token).build();
        try (Response response = HTTP.newCall(request).execute()) {
            // A missing body becomes an empty string, which JSONObject rejects with JSONException
            // once the status passes.
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException(getProvider() + " photos: HTTP " + response.code());
            }
            return new JSONObject(body);
        }
    }
}
