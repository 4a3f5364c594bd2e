// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetectorOptions (ML Kit face detection is not served).
package com.google.mlkit.vision.face;

/** The detector's settings; the stand-in detector keeps them but finds no faces. */
public class FaceDetectorOptions {
    public static final int CONTOUR_MODE_NONE = 1;
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int LANDMARK_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_NONE = 1;

    final int contourMode, performanceMode, landmarkMode, classificationMode;
    final float minFaceSize;

    private FaceDetectorOptions(Builder b) {
        contourMode = b.contourMode;
        performanceMode = b.performanceMode;
        landmarkMode = b.landmarkMode;
        classificationMode = b.classificationMode;
        minFaceSize = b.minFaceSize;
    }

    public static class Builder {
        private int contourMode = CONTOUR_MODE_NONE, performanceMode = PERFORMANCE_MODE_FAST,
                landmarkMode = LANDMARK_MODE_NONE, classificationMode = CLASSIFICATION_MODE_NONE;
        private float minFaceSize = 0.1f;

        public Builder setContourMode(int mode) { contourMode = mode; return this; }

        public Builder setPerformanceMode(int mode) { performanceMode = mode; return this; }

        public Builder setLandmarkMode(int mode) { landmarkMode = mode; return this; }

        public Builder setClassificationMode(int mode) { classificationMode = mode; return this; }

        public Builder setMinFaceSize(float size) { minFaceSize = size; return this; }

        public FaceDetectorOptions build() { return new FaceDetectorOptions(this); }
    }
}
