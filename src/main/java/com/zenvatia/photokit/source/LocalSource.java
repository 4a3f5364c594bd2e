/*
 * Loads device images from MediaStore on the io scheduler and groups them into albums by bucket
 * name, plus an "all" album. Granted read permission stands in for being logged in. loadAlbums
 * walks the images newest-taken first and skips unsupported mime types and missing or empty files.
 * It builds photos with file Uris and orientation-corrected sizes and adds each photo to its
 * bucket album and to the all album. It then reverses each bucket album, sorts the all album by
 * date added, puts it first, and gives every album its first photo's thumbnail. loadPhotos only
 * returns what loadAlbums already gathered.
 */
package com.zenvatia.photokit.source;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.galvaren.core.models.SourceTypeEnum;
import com.zenvatia.photokit.R;
import com.zenvatia.photokit.extensions.StringExtensionsKt;
import com.zenvatia.photokit.models.Album;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.photokit.models.PhotoAlbum;
import com.zenvatia.photokit.models.PhotoSource;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class LocalSource extends PhotoSource {

    private static final String LOCAL_ID_PREFIX = "local_";

    @Override
    public SourceTypeEnum getSourceType() {
        return SourceTypeEnum.LOCAL;
    }

    @Override
    public boolean isLoggedIn(Context context) {
        // api level >= 33
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and above checks READ_MEDIA_IMAGES, and older versions check
            // READ_EXTERNAL_STORAGE. login does not request either permission.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            // api level < 33
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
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
        return Observable.<List<Album>>create(e -> {
            ContentResolver cr = context.getContentResolver();

            List<Album> albumList = new ArrayList<>();

            // The photo album contains all photos, not specify any bucket
            PhotoAlbum allPhotosAlbum = new PhotoAlbum("all", context.getString(R.string.album_name_all));

            List<String> list = new ArrayList<>();
            // Unique id column
            list.add(MediaStore.Images.Media._ID);
            // Date added column
            list.add(MediaStore.Images.Media.DATE_ADDED);
            // Uri column
            list.add(MediaStore.Images.Media.DATA);
            // width column
            list.add(MediaStore.Images.Media.WIDTH);
            // height column
            list.add(MediaStore.Images.Media.HEIGHT);
            // Mime Type column
            list.add(MediaStore.Images.Media.MIME_TYPE);

            // current id column
            list.add(MediaStore.Images.Media._ID);
            // album name column
            list.add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            // orientation column
            list.add(MediaStore.Images.Media.ORIENTATION);

            final String[] columns = list.toArray(new String[list.size()]);

            final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            // The empty selection matches every image, and rows come newest DATE_TAKEN first.
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "", null, orderBy);

            // A null or empty cursor yields no bucket albums. The all album is then added only if
            // its photo list is non-null.
            if (cursor != null && cursor.moveToFirst()) {
                // Date added column
                int dateAddedColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                // Unique id column
                int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                // width and height column
                int widthColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int heightColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);

                int mimeTypeColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

                // current id column
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                // Uri column
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                // album name column
                int bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                // orientation column
                int orientationIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);


                // Loop through each photo
                do {
                    String albumName = cursor.getString(bucketIndex);

                    String dateAdded = cursor.getString(dateAddedColumnIndex);
                    String mimeType = cursor.getString(mimeTypeColumnIndex);

                    long ID = cursor.getLong(id);
                    int width = cursor.getInt(widthColumnIndex);
                    int height = cursor.getInt(heightColumnIndex);
                    int orientation = cursor.getInt(orientationIndex);

                    String uri = cursor.getString(dataColumnIndex);
                    Uri photoUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ID);

                    // Unsupported mime types are skipped
                    if (StringExtensionsKt.isUnsupportedMimeType(mimeType)) {
                        // Inside do-while, continue jumps to the moveToNext() condition, so
                        // skipping a row still advances the cursor.
                        continue;
                    }

                    if (albumName == null) {
                        albumName = context.getString(R.string.album_name_root);
                    }
                    PhotoAlbum album = null;
                    // Albums are matched by display name alone, so buckets with the same name
                    // merge into one album. That album's id is the id of the first image seen in
                    // it.
                    for (Album alb : albumList) {
                        if (alb != null && alb.getName().equals(albumName)) {
                            album = (PhotoAlbum) alb;
                            break;
                        }
                    }

                    // The album is created before the file check below, so a bucket whose files
                    // all fail that check still appears, with no photos.
                    if (album == null) {
                        album = new PhotoAlbum(String.valueOf(ID), albumName);
                        albumList.add(album);
                    }

                    // The DATA path becomes a file Uri, used for the image, the thumbnail and the
                    // local file string. The content Uri only supplies the name: for
                    // ".../media/123" getName gives "123".
                    Uri photoUri0 = Uri.parse("file://" + uri);

                    File file = new File(photoUri0.getPath());
                    if (!file.exists() || file.length() <= 0) {
                        continue;
                    }

                    Photo photo = new Photo(LOCAL_ID_PREFIX + ID, photoUri0, photoUri0, SourceTypeEnum.LOCAL);
                    photo.setName(FilenameUtils.getName(photoUri.toString()));
                    photo.setDate(dateAdded);
                    photo.setLocalFileUriString(photoUri0.toString());

                    // For rotation 90 degrees and 270 degrees, we should swap width and height of the photo model
                    if (orientation == 90 || orientation == 270) {
                        photo.setWidth(height);
                        photo.setHeight(width);
                    } else {
                        photo.setWidth(width);
                        photo.setHeight(height);
                    }

                    // push photo in album + all
                    addPhotoIntoAlbum(photo, album);
                    addPhotoIntoAlbum(photo, allPhotosAlbum);

                } while (cursor.moveToNext());

                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

            // Bucket albums were filled newest-taken first, so reversing them leaves them oldest
            // first. The all album is not in the list yet and is not reversed.
            for (Album album : albumList) {
                if (album instanceof PhotoAlbum) {
                    // Reverse the photo order of each album
                    if (((PhotoAlbum) album).getInternalPhotos() != null) {
                        Collections.reverse(((PhotoAlbum) album).getInternalPhotos());
                    }
                }
            }

            if (allPhotosAlbum.getInternalPhotos() != null) {
                // The all album is sorted by date added, newest first, and placed at index 0.
                Collections.sort(allPhotosAlbum.getInternalPhotos(), DateSortComparator());
                albumList.add(0, allPhotosAlbum);
            }

            addAlbumThumbnail(albumList);

            e.onNext(albumList);
            e.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    private static Comparator<Photo> DateSortComparator() {
        // Null dates sort last. Dates are compared as strings and the result is negated, which
        // gives descending order.
        return (img0, img1) -> {
            String date0 = img0.getDate();
            String date1 = img1.getDate();

            if (date0 == null && date1 == null) {
                return 0;
            }
            if (date0 == null) {
                return 1;
            }
            if (date1 == null) {
                return -1;
            }
            // Sort descending
            return date0.compareTo(date1) * -1;
        };
    }

    /**
     * Creates the list on first use and keeps photosCount equal to the list size.
     */
    private static void addPhotoIntoAlbum(Photo photo, PhotoAlbum album) {
        List<Photo> internalPhotos = album.getInternalPhotos();
        if (internalPhotos == null) {
            internalPhotos = new ArrayList<>();
        }

        internalPhotos.add(photo);
        album.setPhotosCount(internalPhotos.size());
        album.setInternalPhotos(internalPhotos);
    }

    /**
     * Every album is cast to PhotoAlbum. An album's thumbnail is its first photo's thumbnail Uri,
     * and albums without photos get none.
     */
    private static void addAlbumThumbnail(List<Album> albumList) {
        for (Album alb : albumList) {
            PhotoAlbum album = (PhotoAlbum) alb;
            if (album.getPhotosCount() > 0 && album.getInternalPhotos() != null && album.getInternalPhotos().size() > 0) {
                Photo photo = album.getInternalPhotos().get(0);

                album.setThumbnailUri(photo.getThumbnailUri());
            }
        }
    }

    @Override
    public Observable<List<Photo>> loadPhotos(Context context, PhotoAlbum album) {
        // Nothing is queried here: a null album or a null photo list gives an error.
        if (album == null || album.getInternalPhotos() == null)
            return Observable.error(new Throwable("The album is null"));

        return Observable.just(album.getInternalPhotos());
    }
}
