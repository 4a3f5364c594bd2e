package com.zenvatia.photokit.source;

import android.content.Context;
import android.net.Uri;

import com.galvaren.core.models.SourceTypeEnum;
import com.galvaren.core.models.Uploadable;
import com.zenvatia.photokit.R;
import com.zenvatia.photokit.models.Album;
import com.zenvatia.photokit.models.GooglePhoto;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.photokit.models.PhotoAlbum;
import com.zenvatia.photokit.models.googlephotos.QualityScore;
import com.zenvatia.photokit.signin.ProviderSignIn;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's Google Photos albums, plus the "google.search" album that lists the photos
 * matching its keyword. Photo links live as long as the sign-in token; expired ones are renewed.
 */
public class GooglePhotosSource extends SocialPhotoSource {

    private static final String SEARCH_ALBUM_ID = "google.search";

    @Override
    String getProvider() {
        return ProviderSignIn.GOOGLE;
    }

    @Override
    public SourceTypeEnum getSourceType() {
        return SourceTypeEnum.GOOGLE;
    }

    @Override
    public Observable<List<Album>> loadAlbums(Context context) {
        return super.loadAlbums(context).map(albums -> {
            albums.add(new PhotoAlbum(SEARCH_ALBUM_ID, context.getString(R.string.dialog_google_photos_search_title)));
            return albums;
        });
    }

    @Override
    public Observable<List<Photo>> loadPhotos(Context context, PhotoAlbum album) {
        if (!SEARCH_ALBUM_ID.equals(album.getId())) {
            return super.loadPhotos(context, album);
        }
        return Observable.<List<Photo>>fromCallable(() -> {
            String keyword = album.getKeyword() == null ? "" : album.getKeyword();
            List<Photo> photos = getPhotos(context, getBaseUrl() + "photos?q=" + Uri.encode(keyword));
            album.setInternalPhotos(photos);
            album.setPhotosCount(photos.size());
            return photos;
        }).subscribeOn(Schedulers.io());
    }

    @Override
    Photo toPhoto(JSONObject json, Uri uri, Uri thumbnail) throws JSONException {
        QualityScore score = "HIGH".equals(json.optString("printScore")) ? QualityScore.HIGH : QualityScore.LOW;
        GooglePhoto photo = new GooglePhoto(json.getString("id"), uri, thumbnail, score);
        photo.setExpirationTimestamp(System.currentTimeMillis() + ProviderSignIn.TOKEN_LIFETIME_MS);
        return photo;
    }

    /**
     * True when the user is signed in and the token (and with it the photo links) has expired.
     */
    public boolean isTokenExpired(Context context) {
        return isLoggedIn(context) && System.currentTimeMillis() >= ProviderSignIn.getExpiry(context, getProvider());
    }

    /**
     * Signs in again silently and fetches the Google photos among the given ones anew, with fresh
     * links. Emits the renewed photos (same ids).
     */
    public Observable<List<Uploadable>> renewGooglePhotos(List<Uploadable> uploadables, Context context) {
        return Observable.<List<Uploadable>>fromCallable(() -> {
            ProviderSignIn.refresh(context, getProvider());
            StringBuilder ids = new StringBuilder();
            for (Uploadable uploadable : uploadables) {
                if (uploadable.getSourceType() == SourceTypeEnum.GOOGLE) {
                    ids.append(ids.length() == 0 ? "" : ",").append(uploadable.getId());
                }
            }
            List<Uploadable> renewed = new ArrayList<>();
            if (ids.length() > 0) {
                renewed.addAll(getPhotos(context, getBaseUrl() + "photos?ids=" + Uri.encode(ids.toString())));
            }
            return renewed;
        }).subscribeOn(Schedulers.io());
    }
}
