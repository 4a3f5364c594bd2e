package com.galvaren.printicularsdk.api.callback;

/**
 * Upload listener: onProgress after each stored file and onImageFailure for each file that
 * failed, besides the overall result.
 */
public interface PrinticularUploadCallback<T> extends PrinticularCallback<T> {

    void onProgress(Double progress, String photoId, Object image);

    void onImageFailure(Throwable error);
}
