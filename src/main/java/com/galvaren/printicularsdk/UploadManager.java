/*
 * Uploads a batch of photos with RxJava and reports progress for each photo.
 * beginImageUploadProcess fans the list out to upload(), one Single per photo on the io scheduler.
 * Each Single builds an Image resource and registers it with service.registerImage. For a local
 * file, it then hands the registered image to postToBucket, which posts the bytes with form fields
 * derived from that registration. The resulting images are collected into one array in the order
 * the uploads finish, not the input order.
 */
package com.galvaren.printicularsdk;

import android.content.SharedPreferences;

import com.galvaren.core.models.SourceTypeEnum;
import com.galvaren.core.models.Uploadable;
import com.galvaren.printicularsdk.api.callback.PrinticularUploadCallback;
import com.galvaren.printicularsdk.api.service.PrinticularService;
import com.galvaren.printicularsdk.api.utils.PrinticularErrorUtils;
import com.galvaren.printicularsdk.model.AwsUploadRequestData;
import com.galvaren.printicularsdk.model.jsonapi.Image;
import com.galvaren.printicularsdk.sdk.Sdk;
import com.galvaren.printicularsdk.utils.Md5Generator;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import moe.banana.jsonapi2.ObjectDocument;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads photos: each one is registered with the API by checksum (local files) or URL (network
 * photos), and local files are then posted to the S3-style bucket under the key the API returns.
 */
class UploadManager {

    private final PrinticularService service;
    /**
     * Prefix of every bucket key except SVG keys.
     */
    private final String deviceId;
    private final Md5Generator md5Generator;

    UploadManager(PrinticularService service, String deviceId, Md5Generator md5Generator) {
        this.service = service;
        this.deviceId = deviceId;
        this.md5Generator = md5Generator;
    }

    /**
     * Emits every registered image once all uploads are done. Uploads run in parallel; a failed
     * one is reported through onImageFailure, the others still finish, and the Maybe then fails
     * with a PrinticularSdkError (code 8000 with a list when several failed). The callback's
     * onSuccess and onFailure are left to the caller.
     */
    Maybe<Image[]> beginImageUploadProcess(SharedPreferences preferences, List<Uploadable> uploadables,
                                           PrinticularUploadCallback<Image[]> callback) {
        // The bucket name that PrinticularSDK stored under S3_BUCKET; the URL built from it is
        // shared by every upload in this call.
        final String bucket = preferences.getString(PrinticularSDK.S3_BUCKET, null);
        final String bucketUrl = Sdk.getServerUrl("upload/" + bucket + "/", "https://" + bucket + ".s3-accelerate.amazonaws.com/");
        // Counts finished uploads across the parallel Singles. It is an AtomicInteger because
        // their success callbacks run on different io threads. With 4 photos, the third to finish
        // reports 3 / 4 = 0.75.
        final AtomicInteger done = new AtomicInteger();
        // The true argument to flatMap delays errors: one failure does not cancel the other
        // uploads, and the error is raised only after all of them have ended. An empty list
        // completes at once with an empty array and no progress calls.
        return Observable.fromIterable(uploadables)
                .flatMap(uploadable -> upload(uploadable, bucketUrl)
                        .subscribeOn(Schedulers.io())
                        .doOnSuccess(image -> callback.onProgress((double) done.incrementAndGet() / uploadables.size(),
                                uploadable.getId(), image))
                        .doOnError(callback::onImageFailure)
                        .toObservable(), true)
                .toList()
                .map(images -> images.toArray(new Image[0]))
                .onErrorResumeNext(error -> Single.error(PrinticularErrorUtils.createSdkError(error)))
                .toMaybe();
    }

    private Single<Image> upload(Uploadable uploadable, String bucketUrl) {
        // Deferred so the file is hashed and measured at subscription on the io thread, and again
        // on each resubscription, rather than on the thread that called beginImageUploadProcess.
        return Single.defer(() -> {
            Image image = new Image();
            File file = null;
            // Network photos are registered by URL only; file stays null, which later skips the
            // bucket post.
            if (uploadable.isRemoteImage()) {
                image.setExternalUrl(uploadable.getFileLocation());
                image.setFilename(FilenameUtils.getName(uploadable.getFileLocation()));
            } else {
                file = new File(uploadable.getFileLocation());
                String checksum = md5Generator.generateMd5(file);
                // The checksum is written back to the uploadable, so the caller can read it after
                // the upload.
                uploadable.setChecksum(checksum);
                // Example: a 2048-byte non-SVG "a.jpg" gets the key deviceId + "/" + its URL-safe
                // MD5 + "-2048.jpg". A 2048-byte "x.svg" gets its plain MD5 + "-2048.svg", with no
                // device prefix.
                String extension = FilenameUtils.getExtension(file.getName());
                // The same keys ComponentImage and SvgFileHolder build into their remote URLs
                String key = uploadable.getSourceType() == SourceTypeEnum.SVG
                        ? checksum + "-" + file.length() + "." + extension
                        : deviceId + "/" + md5Generator.generateMd5UrlSafe(file) + "-" + file.length() + "." + extension;
                image.setChecksum(checksum);
                image.setKey(key);
                image.setFilename(file.getName());
                image.setBytesize(file.length());
            }
            ObjectDocument<Image> document = new ObjectDocument<>();
            document.set(image);
            // A final copy of file, because the lambda below cannot capture a variable that is
            // reassigned.
            final File localFile = file;
            // The bucket post starts only after registration succeeds, since its form fields come
            // from the registered image; a failed post fails this Single.
            return service.registerImage(document).flatMap(registered -> localFile == null
                    ? Single.just(registered)
                    : postToBucket(bucketUrl, registered, localFile).toSingleDefault(registered));
        });
    }

    private io.reactivex.Completable postToBucket(String bucketUrl, Image registered, File file) {
        // The form fields, file name and content type are all derived from the registered image
        // and the file.
        AwsUploadRequestData requestData = new AwsUploadRequestData(registered, file);
        // The bytes travel as the multipart part named "file", with the content type taken from
        // requestData.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", requestData.getFileName(),
                RequestBody.create(MediaType.parse(requestData.getContentType()), file));
        return service.uploadFile(bucketUrl, requestData.gatherUploadRequestData(), filePart);
    }
}
