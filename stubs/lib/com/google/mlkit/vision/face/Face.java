// Stand-in for ML Kit's com.google.mlkit.vision.face.Face (ML Kit face detection is not served).
package com.google.mlkit.vision.face;

import android.graphics.Rect;

/** A detected face: its box in the input image's pixels. */
public class Face {
    private final Rect boundingBox;

    public Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
