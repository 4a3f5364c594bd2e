// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (ML Kit face detection is not served).
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/** An image handed to a detector: the bitmap and its rotation in degrees. */
public class InputImage {
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
