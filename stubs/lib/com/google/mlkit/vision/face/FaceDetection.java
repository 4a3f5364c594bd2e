// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetection (ML Kit face detection is not served).
package com.google.mlkit.vision.face;

/** Hands out detectors for the given options. */
public class FaceDetection {
    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
