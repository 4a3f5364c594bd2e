/*
 * Checks how LocalSource turns the device gallery into albums, using rows served by a
 * ContentProvider registered under MediaStore's authority. Three one-byte files are written to the
 * cache directory, and four rows are fed in, newest first. Of these, the test expects two to be
 * dropped: one whose file does not exist and one GIF. The remaining photos must form an all-photos
 * album first, then one album per bucket name, with a null bucket becoming the root-named album
 * and 90-degree rotation swapping width and height.
 */
package com.zenvatia.photokit.source;

import static org.junit.Assert.assertEquals;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenvatia.photokit.models.Album;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.photokit.models.PhotoAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalSourceTest {

    @Test
    public void loadAlbumsGroupsGalleryByBucketAndSkipsUnusableRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getCacheDir();
        File newer = new File(dir, "b.png");
        File older = new File(dir, "a.jpg");
        File gif = new File(dir, "c.gif");
        Files.write(newer.toPath(), new byte[]{1});
        Files.write(older.toPath(), new byte[]{1});
        Files.write(gif.toPath(), new byte[]{1});

        // The columns use the MediaStore names LocalSource reads: id, date added (as a string),
        // path, width, height, MIME type, bucket name and orientation.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION});
        // Rows newest taken first, as the query orders them.
        cursor.addRow(new Object[]{4, "400", new File(dir, "gone.jpg").getPath(), 10, 10, "image/jpeg", "Camera", 0});
        cursor.addRow(new Object[]{3, "300", gif.getPath(), 10, 10, "image/gif", "Camera", 0});
        // This row has no bucket and a 90-degree orientation, so it should land in the root album
        // with its dimensions swapped.
        cursor.addRow(new Object[]{2, "200", newer.getPath(), 400, 300, "image/png", null, 90});
        // This row shares the Camera bucket with the two dropped rows, so Camera ends up holding
        // only this photo.
        cursor.addRow(new Object[]{1, "100", older.getPath(), 400, 300, "image/jpeg", "Camera", 0});
        // Registers Gallery for MediaStore's authority and hands it the cursor, so the loader's
        // query gets these rows whatever it asks for.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY).rows = cursor;

        // blockingFirst waits for the first album list the observable emits.
        List<Album> albums = new LocalSource().loadAlbums(app).blockingFirst();

        // Expected albums: all photos, Camera, and the root album for the null bucket.
        assertEquals(3, albums.size());
        PhotoAlbum all = (PhotoAlbum) albums.get(0);
        assertEquals("all", all.getId());
        assertEquals(2, all.getPhotosCount());
        // Photo ids are "local_" plus the row id and keep the cursor's order, so row 2 comes
        // before row 1.
        assertEquals("local_2", all.getInternalPhotos().get(0).getId());
        assertEquals("local_1", all.getInternalPhotos().get(1).getId());
        // The all-photos album takes its thumbnail from its first photo.
        assertEquals(all.getInternalPhotos().get(0).getThumbnailUri(), all.getThumbnailUri());

        PhotoAlbum camera = (PhotoAlbum) albums.get(1);
        assertEquals("Camera", camera.getName());
        assertEquals(1, camera.getPhotosCount());

        PhotoAlbum root = (PhotoAlbum) albums.get(2);
        assertEquals(app.getString(com.zenvatia.photokit.R.string.album_name_root), root.getName());
        Photo rotated = root.getInternalPhotos().get(0);
        // The photo was stored as 400 by 300 with orientation 90, so it reads back as 300 wide and
        // 400 high.
        assertEquals(300, rotated.getWidth());
        assertEquals(400, rotated.getHeight());
    }

    /** The host's gallery: answers every query with the rows a test puts in. */
    public static class Gallery extends ContentProvider {
        /**
         * Package-private so the test can assign rows after registration; a query made before then
         * gets null.
         */
        Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the uri, projection, selection and sort order, so rows come back in exactly
            // the order the test added them.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
