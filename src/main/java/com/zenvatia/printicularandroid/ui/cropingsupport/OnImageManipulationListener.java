package com.zenvatia.printicularandroid.ui.cropingsupport;

/**
 * Told by {@link ImageViewManipulationListener} how far a pinch has zoomed the image.
 */
public interface OnImageManipulationListener {
    /**
     * @param zoom current scale relative to the smallest scale that still covers the view
     */
    void onZoom(float zoom);
}
