/*
 * Stores and loads app files on Android. It resolves a private folder and temporary JPEG names
 * under the app's files directory, serializes objects to private files on a background thread and
 * reads them back, and copies content from a Uri into the cache directory under a name derived
 * from the content's bytes. writeObjectToFile, readObjectFromFile and clearFile all address the
 * same private files by name, so the write, the read and the delete must use one name.
 * writeUriToFile drives writeResponseToDisk and read to copy, hash and deduplicate a Uri's data.
 */
package com.zenvatia.printicularandroid.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenvatia.printicularandroid.PrinticularApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class FileUtil {

    public static final String STORE_FOLDER_NAME = "com.print.exciteprints.photoprint";

    /**
     * Returns the subfolder of getFilesDir(), creating it with any missing parents when absent;
     * gives null only when the folder is missing and mkdirs fails.
     */
    public static File getAppInternalFolder(Context context) {
        File internalFile = new File(context.getFilesDir(), STORE_FOLDER_NAME);
        if (!(internalFile.exists()) && !internalFile.mkdirs()) {
            return null;
        }
        return internalFile;
    }

    /**
     * A null fileName is replaced by a generated TEMP_ name. The folder is resolved, and created
     * if needed, on each call.
     */
    public static File getInternalJpegFile(Context context, String fileName) {
        if (null == fileName) {
            fileName = getDefaultJpegFileName();
        }
        return new File(getAppInternalFolder(context), fileName);
    }

    /**
     * Builds names like TEMP_<yyyyMMddHHmmss>_<n>.jpg, where n comes from nextInt(99999) and so
     * lies in 0..99998.
     */
    private static String getDefaultJpegFileName() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        return "TEMP_" + dateFormat.format(date) + "_" + new Random().nextInt(99999) + ".jpg";
    }

    /**
     * Works depth-first, deleting children before their directory, because File.delete only
     * removes empty directories; failed deletes are ignored.
     */
    public static void deleteFilesRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteFilesRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Returns at once, and a null object writes nothing. Serialization runs on AsyncTask's
     * executor, so callers get no result and errors are only printed.
     */
    public static void writeObjectToFile(Context context, final Object objectToWrite, final String fileName) {
        if (objectToWrite == null) return;

        AsyncTask.execute(() -> {
            // Holds the object's monitor during serialization, so code that also synchronizes on
            // this object cannot run while the write is in progress.
            synchronized(objectToWrite) {
                ObjectOutputStream objectOutputStream = null;
                try {
                    // MODE_PRIVATE replaces any existing file with this name rather than appending
                    // to it.
                    final FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    objectOutputStream = new ObjectOutputStream(fileOutputStream);
                    objectOutputStream.writeObject(objectToWrite);
                    fileOutputStream.getFD().sync();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (objectOutputStream != null) {
                        try {
                            objectOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the deserialized object, or null when the file is absent or reading fails. A missing
     * file is only printed. Any other exception is also reported to the analytics tracker, which
     * requires the application context to be a PrinticularApplication.
     */
    public static Object readObjectFromFile(Context context, String fileName) {
        Object readObject = null;
        ObjectInputStream objectInputStream = null;
        try {
            final FileInputStream fileInputStream = context.getApplicationContext().openFileInput(fileName);
            objectInputStream = new ObjectInputStream(fileInputStream);
            readObject = objectInputStream.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

            ((PrinticularApplication)context.getApplicationContext()).getAnalyticsTracker().logError("failed_to_read_saved_singleton", e.getClass().getName(), null, null, e.getMessage());
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return readObject;
    }

    public static void clearFile(Context context, String fileName) {
        context.deleteFile(fileName);
    }

    /**
     * Copies the Uri's data into the cache dir under a name-based UUID of its bytes plus an
     * extension, so equal content maps to one file, and returns a file Uri for it. For example,
     * picking the same JPEG twice yields the same <uuid>.jpg both times, and the second call
     * reuses the existing file.
     */
    public static Uri writeUriToFile(Context context, Uri fileUri) throws IOException, SecurityException {
        final ContentResolver contentResolver = context.getContentResolver();
        String extension = "";
        // The extension is chosen by substring match on the MIME type, so "image/jpeg" gives
        // ".jpg"; an unknown or null type leaves the name without an extension.
        final String mimeType = contentResolver.getType(fileUri);
        if (mimeType != null) {
            if (mimeType.contains("jpeg")) {
                extension = ".jpg";
            } else if (mimeType.contains("png")) {
                extension = ".png";
            } else if (mimeType.contains("webp")) {
                extension = ".webp";
            }
        }

        // This first copy exists only so its bytes can be hashed; it is deleted on both successful
        // return paths.
        File tempFile = File.createTempFile("tempFile", ".tmp", context.getCacheDir());
        File destinationFile = writeResponseToDisk(fileUri, tempFile, contentResolver);
        if (destinationFile != null) {
            byte[] bytes = read(destinationFile);
            // nameUUIDFromBytes derives the UUID from an MD5 hash of the whole file, so the name
            // depends only on the content.
            UUID uuid = UUID.nameUUIDFromBytes(bytes);
            destinationFile = new File(context.getCacheDir(), uuid + extension);
            if (destinationFile.exists()) {
                tempFile.delete();
                return Uri.fromFile(destinationFile);
            } else {
                // The Uri is opened and copied a second time into the final file instead of
                // renaming the temporary one.
                destinationFile = writeResponseToDisk(fileUri, destinationFile, contentResolver);
                if (destinationFile == null) {
                    throw new IOException("Could not create file");
                }
                tempFile.delete();
                return Uri.fromFile(destinationFile);
            }
        }
        return null;
    }

    @SuppressLint("Recycle")
    private static File writeResponseToDisk(Uri fileUri, File destinationFile, ContentResolver contentResolver) throws IOException, SecurityException {
        final byte[] fileReader = new byte[4096];

        InputStream inputStream = contentResolver.openInputStream(fileUri);
        OutputStream outputStream = new FileOutputStream(destinationFile);
        while (true) {
            final int read = inputStream.read(fileReader);

            if (read == -1) {
                break;
            }

            outputStream.write(fileReader, 0, read);
        }

        outputStream.flush();

        if (inputStream != null) {
            inputStream.close();
        }
        outputStream.close();

        return destinationFile;
    }

    /**
     * Sizes the array from file.length() and fills it with a single read call. A zero-length file
     * gives an empty array, because reading into an empty buffer returns 0 rather than -1.
     */
    public static byte[] read(File file) throws IOException {
        byte[] buffer = new byte[(int) file.length()];
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            if (inputStream.read(buffer) == -1) {
                throw new IOException(
                        "EOF reached while trying to read the whole file");
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

}
