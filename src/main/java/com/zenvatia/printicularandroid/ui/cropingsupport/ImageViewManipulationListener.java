/*
 * Lets the user pan and pinch-zoom an image inside an ImageView by editing one Matrix, and offers
 * rotate and flip commands on the same matrix. onTouch forwards each event to extra views and then
 * routes it by action. Down events record finger positions in point1/point2, and move events
 * translate or zoom relative to those points before recording the new positions. With allowSpace
 * false, four edge-distance helpers predict where the image edges would land: a pan that would
 * open a gap is dropped per axis, and a zoom gets its pivot moved or is refused. load and rotate
 * rebuild a centered fit whose factor becomes the minimum zoom, while rotation and flip flags live
 * in fields so rotate can reapply them.
 */
package com.zenvatia.printicularandroid.ui.cropingsupport;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import timber.log.Timber;

public final class ImageViewManipulationListener implements View.OnTouchListener {
    /**
     * Step in degrees for rotateClockwise and rotateCounterClockwise, which snap the tracked
     * rotation to multiples of it.
     */
    private final static double ROTATION_COUNT = 90;

    /**
     * When false, pans and zooms that would leave a gap between an image edge and the view edge
     * are cancelled or re-pivoted; when true, gaps are allowed and only minimumWidth/minimumHeight
     * limit shrinking.
     */
    private final boolean allowSpace;
    /**
     * Optional lower limits in pixels on the scaled drawable size, checked only in canScale; null
     * means no limit on that side.
     */
    private final Double minimumWidth, minimumHeight;

    /**
     * Working transform shown by the image view; changes are pushed with setImageMatrix. After
     * load it is the caller's own matrix object, so later post* calls mutate that object.
     */
    private Matrix matrix = new Matrix();

    /**
     * Degrees tracked apart from the matrix; 0, 180 and -180 count as upright, and any other value
     * swaps width and height in the fit and minimum-scale calculations.
     */
    private double rotation = 0;
    /**
     * Current zoom factor of the drawable; minimumScale below is the factor at which it just
     * covers the view, and zoom reports scale divided by minimumScale.
     */
    private double scale = 1;
    private double minimumScale = 1;
    /**
     * Set by flipHorizontal/flipVertical so rotate can reapply the flips after it rebuilds the
     * matrix from scratch.
     */
    private boolean hasFlippedXAxis = false;
    private boolean hasFlippedYAxis = false;

    /**
     * Last recorded positions of the first and second pointer; each move is measured against them
     * and then overwrites them, so every pan or pinch step is a per-event delta.
     */
    private PointF point1 = new PointF();
    private PointF point2 = new PointF();

    private OnImageManipulationListener listener;
    /**
     * Views that receive every touch event before this listener handles it; null or empty skips
     * forwarding.
     */
    private final List<View> viewsToSendTouchEventsTo;

    /** This is the actual object that manages all the zooming, pinching, flipping, crazy motions */
    public ImageViewManipulationListener(boolean allowSpace, Double minimumWidth, Double minimumHeight,
                                         OnImageManipulationListener listener,
                                         List<View> viewsToSendTouchEventsTo) {
        this.allowSpace = allowSpace;
        this.minimumWidth = minimumWidth;
        this.minimumHeight = minimumHeight;
        this.listener = listener;
        this.viewsToSendTouchEventsTo = viewsToSendTouchEventsTo;
    }

    /**
     * With a drawable present, adopts newMatrix as the working matrix. An identity matrix then
     * triggers a fresh centered fit; any other matrix is only read for its rotation, leaving its
     * translation and scale as they are.
     */
    public void load(ImageView imageView, Matrix newMatrix) {
        //Applies the given matrix to the image view and takes over its scale values
        if (imageView.getDrawable() != null) {
            setFieldValues(imageView, newMatrix);
        }

        if (newMatrix != null && newMatrix.isIdentity()) {
            if (imageView.getDrawable() != null) {
                setImageDimensions(imageView);
            }
        } else if (newMatrix != null) { //This matrix is already rotated, derive the rotation from it
            float values[] = new float[9];
            newMatrix.getValues(values);
            // For a matrix turning by θ at positive scale s, values[1] (MSKEW_X) is -s·sinθ and
            // values[0] is s·cosθ, so atan2 yields -θ, converted to degrees and rounded.
            float rotation = (float) Math.round(Math.atan2(values[1], values[0]) * (180 / Math.PI));

            // The quarter-turn results are mapped: -90 (a 90° turn) becomes 90 and 90 (a -90°
            // turn) becomes 270; other angles are stored as computed, so 180 stays 180.
            if (rotation == -90) {
                this.rotation = 90;
            } else if (rotation == 90) {
                this.rotation = 270;
            } else {
                this.rotation = rotation;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // performClick runs for every event, before any filtering.
        v.performClick();

        // Forwarding also happens when v is not an ImageView, even though this listener then
        // returns false.
        if(viewsToSendTouchEventsTo != null && !viewsToSendTouchEventsTo.isEmpty()) {
            for (View view : viewsToSendTouchEventsTo) {
                view.dispatchTouchEvent(event);
            }
        }

        if (!(v instanceof ImageView)) {
            return false;
        }

        ImageView cView = (ImageView) v;

        if (event == null) {
            return false;
        }

        // Masking strips the pointer-index bits so multi-touch actions match their base constants.
        // ACTION_UP needs no work because the next gesture starts with ACTION_DOWN, which records
        // a fresh point1.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Timber.d("Action Down");
                eventActionDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Timber.d("Action Pointer Down");
                eventActionPointerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                Timber.d("Action Move");
                eventActionMove(event, cView);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Timber.d("Action Pointer up");
                eventActionPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
                Timber.d("Action Up");
                break;
        }

        // Returning true consumes the event, so the view keeps getting the rest of the gesture.
        return true;
    }

    /**
     * Updates the first point as the finger moves along the screen
     */
    private void eventActionDown(MotionEvent event) {
        point1.set(event.getX(0), event.getY(0));
    }

    /**
     * Records the positions of the first and, if present, the second pointer
     */
    private void eventActionPointerDown(MotionEvent event) {
        eventActionDown(event);
        // With three or more pointers point2 keeps its old value.
        if (event.getPointerCount() == 2) {
            point2.set(event.getX(1), event.getY(1));
        }
    }

    /**
     * Swaps the points when the first pointer is lifted, so the second point becomes the first
     */
    private void eventActionPointerUp(MotionEvent event) {
        // Lifting the second pointer needs no swap because point1 already tracks pointer 0;
        // lifting pointer 0 makes the other finger's last position the reference for the following
        // one-finger pan.
        if (event.getActionIndex() == 0) {
            PointF tempPoint = point2;
            point2 = point1;
            point1 = tempPoint;
        }
    }

    /**
     * Handles movement: one pointer translates, two pointers zoom
     */
    private void eventActionMove(MotionEvent event, ImageView cView) {
        // The pan and zoom math reads the drawable's bounds, so moves are ignored until an image
        // is set.
        if (cView.getDrawable() == null) {
            return;
        }

        if (event.getPointerCount() == 1) { //Is translating!
            translate(cView, event);
            // Recording the position after applying the move makes the next move measure only the
            // distance since this event.
            eventActionDown(event);
        } else if (event.getPointerCount() == 2) { //Is scaling!!
            zoom(cView, event);
            // Same per-event baseline for pinching: both current finger positions become the
            // reference for the next pinch step.
            eventActionPointerDown(event);
        }
    }


    /**
     * Resets the matrix so the image covers the ImageView and is centered in it
     */
    private void setImageDimensions(ImageView imageView) {
        // A fresh matrix discards any previous pan, zoom, flip and rotation; rotate reapplies
        // flips and rotation afterwards.
        matrix = new Matrix();
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }

        double viewWidth = imageView.getWidth();
        double viewHeight = imageView.getHeight();

        // Example: view 1000×500 and drawable 2000×2000 give width factor 0.5 and height factor
        // 0.25, so 0.5 and the drawable becomes 1000×1000.
        double scale = calculateMinimumScale(imageView);

        matrix.postScale((float) scale, (float) scale);
        this.scale = scale;
        this.minimumScale = scale;

        Rect rect = imageView.getDrawable().getBounds();
        int imageWidth = getImageWidth(rect);
        int imageHeight = getImageHeight(rect);

        // getImageWidth/getImageHeight already swap when turned and the ternary swaps back, so the
        // offsets center the unturned drawable; rotating later about the view center keeps it
        // centered. In the example translateX = 0 and translateY = (500 − 1000) / 2 = −250.
        double translateX = hasNotShiftedOrientation()
                ? (viewWidth - (imageWidth * scale)) / 2
                : (viewWidth - (imageHeight * scale)) / 2;
        double translateY = hasNotShiftedOrientation()
                ? (viewHeight - (imageHeight * scale)) / 2
                : (viewHeight - (imageWidth * scale)) / 2;

        matrix.postTranslate((float) translateX, (float) translateY);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Set's all the field values for an image loaded into the imageview
     */
    private void setFieldValues(ImageView imageView, Matrix newMatrix) {
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }

        float[] values = new float[9];
        newMatrix.getValues(values);
        // The caller's object itself becomes the working matrix.
        matrix = newMatrix;

        imageView.setImageMatrix(matrix);

        // resetRotation only folds whole turns to 0; rotation is not read from newMatrix here.
        resetRotation();
        // Scale comes from the new matrix while minimumScale is recomputed for the current
        // rotation, so zoom's ratio is measured against the fit.
        scale = calculateScale(values, imageView);
        minimumScale = calculateMinimumScale(imageView);
    }

    private boolean hasNotShiftedOrientation() {
        return rotation == 0 || rotation == 180 || rotation == -180;
    }

    private int getImageWidth(Rect rect) {
        return hasNotShiftedOrientation() ? rect.width() : rect.height();
    }

    private int getImageHeight(Rect rect) {
        return hasNotShiftedOrientation() ? rect.height() : rect.width();
    }

    /**
     * Sets the rotation back to zero when it is a whole number of turns
     */
    private void resetRotation() {
        // Java's % keeps the sign, so 360, 720 and -360 all give zero and fold to 0, while 450
        // stays 450.
        if (rotation % 360 == 0) {
            rotation = 0;
        }
    }

    /**
     * Calculates the smallest scale at which the image still covers the whole view
     * @return the larger of the width and height scale
     */
    private double calculateMinimumScale(ImageView imageView) {
        Rect rect = imageView.getDrawable().getBounds();

        double viewWidth = imageView.getWidth();
        double viewHeight = imageView.getHeight();

        int imageWidth = getImageWidth(rect);
        int imageHeight = getImageHeight(rect);

        double minWidthScale = viewWidth / imageWidth;
        double minHeightScale = viewHeight / imageHeight;

        // Only 0/0 gives NaN, so a zero-sized view with a zero-sized drawable falls back to 1; a
        // zero-sized drawable in a non-empty view gives infinity instead.
        minWidthScale = Double.isNaN(minWidthScale) ? 1 : minWidthScale;
        minHeightScale = Double.isNaN(minHeightScale) ? 1 : minHeightScale;

        Timber.d("MinScale calculation, scaleX: " + minWidthScale + " scaleY: " + minHeightScale);

        // Taking the larger factor makes the drawable cover both dimensions and crop the other.
        return Math.max(minWidthScale, minHeightScale);
    }

    private void translate(ImageView image, MotionEvent event) {
        resetRotation();
        // Bounds left/top are added to the finger delta. Example: MTRANS_X at -50 with a +60 drag
        // would put the left edge at 10, a gap, so the x move is dropped; a +40 drag ends at -10
        // and is applied.
        int translateX = image.getDrawable().getBounds().left + (int) (event.getX() - point1.x);
        int translateY = image.getDrawable().getBounds().top + (int) (event.getY() - point1.y);

        // pinchRate 1 and a null pivot make the helpers measure the current matrix shifted only by
        // the proposed move.
        double pixelsToLeftBound = getDistanceToLeftBound(1, null, image, translateX);
        double pixelsToTopBound = getDistanceToTopBound(1, null, image, translateY);
        double pixelsToRightBound = getDistanceToRightBound(1, null, image, translateX);
        double pixelsToBottomBound = getDistanceToBottomBound(1, null, image, translateY);

        boolean breachesLeftBound = !allowSpace && pixelsToLeftBound > 0;
        boolean breachesTopBound = !allowSpace && pixelsToTopBound > 0;
        boolean breachesRightBound = !allowSpace && pixelsToRightBound < 0;
        boolean breachesBottomBound = !allowSpace && pixelsToBottomBound < 0;

        Timber.d("calculating translate breach: left: " + breachesLeftBound + " top: " + breachesTopBound + " right: " + breachesRightBound + " bottom: " + breachesBottomBound + " futureX: " + translateX + " futureY: " + translateY);

        // Each axis is all-or-nothing: a move that would open a gap is dropped entirely rather
        // than clamped to the edge, and the other axis still moves.
        translateX = breachesLeftBound || breachesRightBound ? 0 : translateX;
        translateY = breachesTopBound || breachesBottomBound ? 0 : translateY;

        matrix.postTranslate(translateX, translateY);
        image.setImageMatrix(matrix);
    }

    private void zoom(ImageView image, MotionEvent event) {
        // point1/point2 hold the previous positions; fingers 100px apart moving to 120px give a
        // pinchRate of 1.2.
        float originalDistance = calculateDistance(point1.x, point2.x, point1.y, point2.y);
        float newDistance = calculateDistance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));

        // Coinciding previous points, such as an unset point2, would divide by zero, so this move
        // is skipped and only the points are re-recorded.
        if(originalDistance == 0) {
            return;
        }

        float pinchRate = newDistance / originalDistance;
        // The pivot starts at the view center; calculateScalePoint may shift it toward an edge or
        // return null to block the zoom.
        PointF centerPoint = new PointF(image.getWidth() / 2.0F, image.getHeight() / 2.0F);
        PointF scalePoint = calculateScalePoint(image, pinchRate, centerPoint);

        if(canScale(image, scalePoint, scale, pinchRate, minimumScale)) {
            Timber.d("Scaling by: " + pinchRate + " Current Matrix = " + matrix.toString());
            matrix.postScale(pinchRate, pinchRate, scalePoint.x, scalePoint.y);
            float[] values = new float[9];
            matrix.getValues(values);

            // Rotating a copy back by -rotation puts the scale into the MSCALE entries so
            // calculateScale can read it, without touching the working matrix.
            Matrix temporaryMatrix = getTemporaryMatrix(matrix);
            temporaryMatrix.postRotate((float) (rotation * -1),
                                       image.getWidth() / 2.0F,
                                       image.getHeight() / 2.0F);

            float[] newValues = new float[9];
            temporaryMatrix.getValues(newValues);

            scale = calculateScale(newValues, image);
            if(listener != null) {
                // Reported zoom is relative to the fitted size: 1 means just covering the view, 2
                // means twice that.
                listener.onZoom((float) (scale / minimumScale));
            }
            image.setImageMatrix(matrix);
        }

        Timber.d("----------------------------------------");
    }

    /**
     * Refuses when the pivot is null. Otherwise allows when pinchRate × scale stays at or above
     * minimumScale, or when allowSpace is set and the resulting drawable size meets minimumWidth
     * and minimumHeight. Example: scale 0.5, minimumScale 0.5 and pinch 0.9 give 0.45, refused
     * unless that allowSpace branch passes.
     */
    private boolean canScale(ImageView image, PointF scalePoint, double scale, double pinchRate, double minimumScale) {

        double imageWidth = image.getDrawable().getBounds().width();
        double newImageWidth = (imageWidth * (pinchRate * scale));
        // Rounding up means a size a fraction of a pixel under the limit still passes.
        int roundedNewImageWidth = (int)Math.ceil(newImageWidth);

        double imageHeight = image.getDrawable().getBounds().height();
        double newImageHeight = (imageHeight * (pinchRate * scale));
        int roundedNewImageHeight = (int)Math.ceil(newImageHeight);

        boolean isBreachingMinimumWidth = minimumWidth != null && roundedNewImageWidth < minimumWidth;
        boolean isBreachingMinimumHeight =
                minimumHeight != null && roundedNewImageHeight < minimumHeight;

        return scalePoint != null &&
                (allowSpace && !isBreachingMinimumWidth && !isBreachingMinimumHeight ||
                     !(pinchRate * scale < minimumScale));
    }

    /**
     * Predicts the edge distances after scaling by pinchRate about the given point, then moves
     * that same PointF toward a breached edge or returns null; zoom passes a new PointF each call.
     */
    private PointF calculateScalePoint(ImageView imageView, double pinchRate, PointF scalePoint) {
        double pixelsToLeftBound = getDistanceToLeftBound(pinchRate, scalePoint, imageView, 0);
        double pixelsToTopBound = getDistanceToTopBound(pinchRate, scalePoint, imageView, 0);
        double pixelsToRightBound = getDistanceToRightBound(pinchRate, scalePoint, imageView, 0);
        double pixelsToBottomBound = getDistanceToBottomBound(pinchRate, scalePoint, imageView, 0);

        boolean breachesLeftBound = !allowSpace && pixelsToLeftBound > 0;
        boolean breachesTopBound = !allowSpace && pixelsToTopBound > 0;
        boolean breachesRightBound = !allowSpace && pixelsToRightBound < 0;
        boolean breachesBottomBound = !allowSpace && pixelsToBottomBound < 0;

        Timber.d("-------------------------\r\n" +
                     "calculating scale point:\n isTranslating: " +
                     (pinchRate == 1) +
                     "\n left: " +
                     (breachesLeftBound) +
                     "\n top: " +
                     (breachesTopBound) +
                     "\n right: " +
                     (breachesRightBound) +
                     "\n bottom: " +
                     (breachesBottomBound) +
                     "\n scalePointX: " +
                     scalePoint.x +
                     "\n scalePointY: " +
                     scalePoint.y);

        // Distances are floored integers, so a gap of exactly one pixel on one side is fixed by
        // moving the pivot, while a larger gap or gaps on opposite sides return null and canScale
        // refuses.
        if (!allowSpace &&
            ((breachesLeftBound && breachesRightBound) || (breachesTopBound && breachesBottomBound) ||
                pixelsToLeftBound > 1 ||
                pixelsToTopBound > 1 ||
                pixelsToRightBound < -1 ||
                pixelsToBottomBound < -1)) {
            Timber.d("calculating scale point: result null");
            return null;
        }

        // Scaling about a point moves every point toward or away from it, so pivoting on a view
        // edge keeps the image edge beyond it from crossing inward when shrinking. Example: in a
        // 1000-wide view, a right distance of -1 puts the pivot at x = 1000.
        if (!breachesLeftBound && breachesRightBound) {
            scalePoint.x = imageView.getWidth() + (float) pixelsToRightBound + 1;
        } else if (breachesLeftBound) {
            scalePoint.x = 0 - (float) pixelsToLeftBound - 1;
        }

        if (!breachesTopBound && breachesBottomBound) {
            scalePoint.y = imageView.getHeight() + (float) pixelsToBottomBound + 1;
        } else if (breachesTopBound) {
            scalePoint.y = 0 - (float) pixelsToTopBound - 1;
        }

        Timber.d("calculating scale point: result\n scalePointX: " +
                     scalePoint.x +
                     "\n scalePointY: " +
                     scalePoint.y);

        return scalePoint;
    }

    private float calculateDistance(float originalX, float currentX, float originalY, float currentY) {
        return (float) Math.sqrt(Math.pow(originalX - currentX, 2) + Math.pow(originalY - currentY, 2));
    }

    /**
     * Snaps to the nearest quarter turn or, when already on one, advances by 90. Examples: 0
     * becomes 90; 60 (remainder 60 > 45) becomes 90; 100 (remainder 10) snaps back to 90 without
     * advancing; 270 becomes 360, which rotate folds to 0.
     */
    public void rotateClockwise(ImageView imageView) {
        if (imageView.getDrawable() == null) {
            return;
        }

        double tallyRotation = 0;

        double currentRotation = rotation % ROTATION_COUNT;
        if (currentRotation > (ROTATION_COUNT / 2)) {
            tallyRotation = ROTATION_COUNT - currentRotation;
        } else if (currentRotation != 0) {
            tallyRotation = -1 * currentRotation;
        } else {
            tallyRotation = ROTATION_COUNT;
        }

        rotation += tallyRotation;

        rotate(imageView, (float) rotation);
    }

    public void rotateCounterClockwise(ImageView imageView) {
        if (imageView.getDrawable() == null) {
            return;
        }

        double tallyRotation = 0;

        double currentRotation = rotation % ROTATION_COUNT;
        if (currentRotation > (ROTATION_COUNT / 2)) {
            tallyRotation = ROTATION_COUNT - currentRotation;
        } else if (currentRotation != 0) {
            tallyRotation = currentRotation * -1;
        } else {
            tallyRotation = ROTATION_COUNT;
        }

        // Uses the same step but subtracts it: 0 becomes -90, and -90 (remainder -0.0, equal to 0)
        // becomes -180, which still counts as upright.
        rotation += tallyRotation * -1;

        rotate(imageView, (float) rotation);
    }

    /**
     * Rebuilds the matrix from scratch: fold whole turns, fit an identity matrix for the new
     * orientation, reapply flips, then turn about the view center. Any earlier pan and zoom are
     * lost.
     */
    private void rotate(ImageView image, float rotation) {
        resetRotation();

        Matrix originalMatrix = new Matrix();
        // An identity matrix makes load adopt it and run the centered fit using the updated
        // rotation, so width and height swap for quarter turns.
        load(image, originalMatrix);

        double cX = image.getWidth() / 2.0F;
        double cY = image.getHeight() / 2.0F;

        // Callers have already checked for a drawable, so the fit runs again and produces the same
        // centered matrix.
        if (image.getScaleType() != ImageView.ScaleType.MATRIX ||
                image.getDrawable() != null) {
            setImageDimensions(image);
        }

        // Flips go on before the rotation, so they mirror the unturned image about the view's
        // center lines.
        if (hasFlippedXAxis) {
            triggerHorizontalFlip(image);
        }

        if (hasFlippedYAxis) {
            triggerVerticalFlip(image);
        }

        // The parameter holds the value from before folding, such as 360, which turns the same as
        // 0.
        matrix.postRotate(rotation, (float) cX, (float) cY);
        image.setImageMatrix(matrix);
    }

    /**
     * Toggles the flag along with the matrix, so flipping twice restores both the image and the
     * flag.
     */
    public void flipHorizontal(ImageView image) {
        triggerHorizontalFlip(image);
        hasFlippedXAxis = !hasFlippedXAxis;
    }

    /**
     * Mirrors about the view's vertical center line: x is negated and then shifted by the view
     * width, so x = 100 in a 1000-wide view lands at 900. Leaves the flag alone so rotate can use
     * it to reapply a recorded flip.
     */
    public void triggerHorizontalFlip(ImageView image) {
        int centerX = image.getWidth();
        matrix.postScale(-1.0f, 1.0f);

        float[] values = new float[9];
        matrix.getValues(values);
        values[Matrix.MTRANS_X] += centerX;

        matrix.setValues(values);

        image.setImageMatrix(matrix);
    }

    public void flipVertical(ImageView image) {
        triggerVerticalFlip(image);
        hasFlippedYAxis = !hasFlippedYAxis;
    }

    /**
     * Mirrors about the view's horizontal center line, e.g. y = 50 in a 500-high view lands at
     * 450; leaves the flag alone for the same reason as the horizontal version.
     */
    public void triggerVerticalFlip(ImageView image) {
        int centerY = image.getHeight();
        matrix.postScale(1.0f, -1.0f);

        float[] values = new float[9];
        matrix.getValues(values);
        values[Matrix.MTRANS_Y] += centerY;

        matrix.setValues(values);

        image.setImageMatrix(matrix);
    }

    /**
     * Copies through a value array so changes to the result leave the source matrix intact.
     */
    private Matrix getTemporaryMatrix(Matrix matrix) {
        Matrix temporaryMatrix = new Matrix();

        float[] values = new float[9];
        matrix.getValues(values);
        temporaryMatrix.setValues(values);

        return temporaryMatrix;
    }

    private Matrix getTemporaryMatrix(Matrix matrix, float pinchRate, PointF scalePoint) {
        Matrix temporaryMatrix = getTemporaryMatrix(matrix);

        if (scalePoint != null) {
            temporaryMatrix.postScale(pinchRate, pinchRate, scalePoint.x, scalePoint.y);
        }

        return temporaryMatrix;
    }

    /**
     * Values of the matrix as it would be after scaling by pinchRate about scalePoint; a null
     * pivot returns the values unchanged.
     */
    private float[] getMatrixValues(Matrix matrix, float pinchRate, PointF scalePoint) {
        Matrix tempMatrix = getTemporaryMatrix(matrix, pinchRate, scalePoint);

        float[] values = new float[9];
        tempMatrix.getValues(values);

        return values;
    }

    /**
     * Example: scale 2 turned 90° has MSCALE_X and MSCALE_Y at 0 and MSKEW_Y at 2, so the fallback
     * gives 2.
     */
    private double calculateScale(float[] values, ImageView imageView) {
        double localScale =
                Math.abs(Math.max(Math.abs(values[Matrix.MSCALE_X]),
                                  Math.abs(values[Matrix.MSCALE_Y])));

        if(localScale == 0) { //Scale entries are zero when rotated by 90 degrees, so derive the scale from the current matrix
            float[] ignoreValues = new float[9];
            matrix.getValues(ignoreValues);
            // Indexes 0 and 3 are MSCALE_X and MSKEW_Y, the first column's length; they come from
            // the working matrix, not from values.
            localScale = (float) Math.sqrt((ignoreValues[0] * ignoreValues[0]) +
                                           (ignoreValues[3] * ignoreValues[3]));
        }

        return localScale;
    }

    /**
     * Signed distance from the view's left edge to the image's left edge after the hypothetical
     * scale and extra x shift; positive means a gap on the left.
     */
    private double getDistanceToLeftBound(double pinchRate, PointF scalePoint, ImageView imageView,
                                          float newTranslateX) {
        Matrix sourceMatrix = imageView.getImageMatrix();
        float[] matrixValues = getMatrixValues(sourceMatrix, (float) pinchRate, scalePoint);
        double newScale = calculateScale(matrixValues, imageView);

        double drawableWidth = imageView.getDrawable().getBounds().width();
        double newImageWidth = drawableWidth * newScale;
        int roundedWidth = (int) Math.ceil(newImageWidth);

        double imageHeight = imageView.getDrawable().getBounds().height();
        double newImageHeight = imageHeight * newScale;
        int roundedHeight = (int) Math.ceil(newImageHeight);

        float mTransScaleX = matrixValues[Matrix.MSCALE_X];
        float mTransSkewY = matrixValues[Matrix.MSKEW_Y];
        float mTransScaleY = matrixValues[Matrix.MSCALE_Y];
        float mTransSkewX = matrixValues[Matrix.MSKEW_X];
        float transformationX = matrixValues[Matrix.MTRANS_X] + newTranslateX;

        double distanceToLeftBound = 0;
        // At a quarter turn MSKEW_X maps drawable y to screen x, so its sign decides whether the
        // scaled height extends right of transX or ends at it.
        if(mTransScaleX == 0) {
            if(mTransSkewX > 0 && mTransSkewY > 0) {
                distanceToLeftBound = transformationX;
            } else if(mTransSkewX > 0 && mTransSkewY < 0) {
                distanceToLeftBound = transformationX;
            } else if(mTransSkewX < 0 && mTransSkewY < 0) {
                distanceToLeftBound = transformationX - roundedHeight;
            } else if(mTransSkewX < 0 && mTransSkewY > 0) {
                distanceToLeftBound = transformationX - roundedHeight;
            }
        } else {
            // Upright, a positive MSCALE_X extends the image right of transX; a negative one puts
            // the left edge one width further left. Sign combinations not listed leave 0.
            if(mTransScaleX > 0 && mTransScaleY > 0) {
                distanceToLeftBound = transformationX;
            } else if(mTransScaleX > 0 && mTransScaleY < 0) {
                distanceToLeftBound = transformationX;
            } else if(mTransScaleX < 0 && mTransScaleY < 0) {
                distanceToLeftBound = transformationX - roundedWidth;
            } else if(mTransScaleX < 0 && mTransScaleY > 0) {
                distanceToLeftBound = transformationX - roundedWidth;
            }
        }
        Timber.d("getDistanceToLeftBound: transX = " + transformationX + " imageHeight = " + roundedHeight + " imageWidth = " + roundedWidth + " result = " + distanceToLeftBound);
        // Flooring keeps the thresholds in translate and calculateScalePoint on whole pixels.
        return Math.floor(distanceToLeftBound);
    }

    /**
     * Signed distance from the view's top to the image's top edge; positive means a gap above.
     */
    private double getDistanceToTopBound(double pinchRate, PointF scalePoint, ImageView imageView, float newTranslateY) {
        Matrix sourceMatrix = imageView.getImageMatrix();
        float[] matrixValues = getMatrixValues(sourceMatrix, (float)pinchRate, scalePoint);
        double newScale = calculateScale(matrixValues, imageView);

        double drawableWidth = imageView.getDrawable().getBounds().width();
        double newImageWidth = drawableWidth * newScale;
        int roundedWidth = (int)Math.ceil(newImageWidth);

        double imageHeight = imageView.getDrawable().getBounds().height();
        double newImageHeight = imageHeight * newScale;
        int roundedHeight = (int)Math.ceil(newImageHeight);

        float mTransScaleX = matrixValues[Matrix.MSCALE_X];
        float mTransSkewY = matrixValues[Matrix.MSKEW_Y];
        float mTransScaleY = matrixValues[Matrix.MSCALE_Y];
        float mTransSkewX = matrixValues[Matrix.MSKEW_X];
        float transformationY = matrixValues[Matrix.MTRANS_Y] + newTranslateY;

        double distanceToTopBound = 0;
        // At a quarter turn the sign of MSKEW_Y, which maps drawable x to screen y, decides
        // whether the scaled width extends below transY or ends at it.
        if(mTransScaleX == 0) {
            if(mTransSkewX > 0 && mTransSkewY > 0) {
                distanceToTopBound = transformationY;
            } else if(mTransSkewX > 0 && mTransSkewY < 0) {
                distanceToTopBound = transformationY - roundedWidth;
            } else if(mTransSkewX < 0 && mTransSkewY < 0) {
                distanceToTopBound = transformationY - roundedWidth;
            } else if(mTransSkewX < 0 && mTransSkewY > 0) {
                distanceToTopBound = transformationY;
            }
        } else {
            if(mTransScaleX > 0 && mTransScaleY > 0) {
                distanceToTopBound = transformationY;
            } else if(mTransScaleX > 0 && mTransScaleY < 0) {
                distanceToTopBound = transformationY - roundedHeight;
            } else if(mTransScaleX < 0 && mTransScaleY < 0) {
                distanceToTopBound = transformationY - roundedHeight;
            } else if(mTransScaleX < 0 && mTransScaleY > 0) {
                distanceToTopBound = transformationY;
            }
        }
        Timber.d("getDistanceToTopBound: transY = " + transformationY + " imageHeight = " + roundedHeight + " imageWidth = " + roundedWidth + " result = " + distanceToTopBound);
        return Math.floor(distanceToTopBound);
    }

    /**
     * Image's right edge minus the view width; negative means a gap on the right.
     */
    private double getDistanceToRightBound(double pinchRate, PointF scalePoint, ImageView imageView, float newTranslateX) {
        int width = imageView.getWidth();
        Matrix sourceMatrix = imageView.getImageMatrix();
        float[] matrixValues = getMatrixValues(sourceMatrix, (float)pinchRate, scalePoint);
        double newScale = calculateScale(matrixValues, imageView);

        double drawableWidth = imageView.getDrawable().getBounds().width();
        double newImageWidth = drawableWidth * newScale;
        int roundedWidth = (int)Math.ceil(newImageWidth);

        double imageHeight = imageView.getDrawable().getBounds().height();
        double newImageHeight = imageHeight * newScale;
        int roundedHeight = (int)Math.ceil(newImageHeight);

        float mTransScaleX = matrixValues[Matrix.MSCALE_X];
        float mTransSkewY = matrixValues[Matrix.MSKEW_Y];
        float mTransScaleY = matrixValues[Matrix.MSCALE_Y];
        float mTransSkewX = matrixValues[Matrix.MSKEW_X];
        float transformationX = matrixValues[Matrix.MTRANS_X] + newTranslateX;

        double distanceToRightBound = 0;
        // Mirrors the left-edge cases: when the image extends rightward its right edge is transX
        // plus the scaled size, otherwise it is transX itself.
        if(mTransScaleX == 0) {
            if(mTransSkewX > 0 && mTransSkewY > 0) {
                distanceToRightBound = transformationX + roundedHeight - width;
            } else if(mTransSkewX > 0 && mTransSkewY < 0) {
                distanceToRightBound = transformationX + roundedHeight - width;
            } else if(mTransSkewX < 0 && mTransSkewY < 0) {
                distanceToRightBound = transformationX - width;
            } else if(mTransSkewX < 0 && mTransSkewY > 0) {
                distanceToRightBound = transformationX - width;
            }
        } else {
            if(mTransScaleX > 0 && mTransScaleY > 0) {
                distanceToRightBound = transformationX + roundedWidth - width;
            } else if(mTransScaleX > 0 && mTransScaleY < 0) {
                distanceToRightBound = transformationX + roundedWidth - width;
            } else if(mTransScaleX < 0 && mTransScaleY < 0) {
                distanceToRightBound = transformationX - width;
            } else if(mTransScaleX < 0 && mTransScaleY > 0) {
                distanceToRightBound = transformationX - width;
            }
        }
        Timber.d("getDistanceToRightBound: transX = " + transformationX + " imageHeight = " + roundedHeight + " imageWidth = " + roundedWidth + " viewWidth = " + width + " result = " + distanceToRightBound);
        return Math.floor(distanceToRightBound);
    }

    /**
     * Image's bottom edge minus the view height; negative means a gap below.
     */
    private double getDistanceToBottomBound(double pinchRate, PointF scalePoint, ImageView imageView, float newTranslateY) {
        int height = imageView.getHeight();
        Matrix sourceMatrix = imageView.getImageMatrix();
        float[] matrixValues = getMatrixValues(sourceMatrix, (float)pinchRate, scalePoint);
        double newScale = calculateScale(matrixValues, imageView);

        double drawableWidth = imageView.getDrawable().getBounds().width();
        double newImageWidth = drawableWidth * newScale;
        int roundedWidth = (int)Math.ceil(newImageWidth);

        double imageHeight = imageView.getDrawable().getBounds().height();
        double newImageHeight = imageHeight * newScale;
        int roundedHeight = (int)Math.ceil(newImageHeight);

        float mTransScaleX = matrixValues[Matrix.MSCALE_X];
        float mTransSkewY = matrixValues[Matrix.MSKEW_Y];
        float mTransScaleY = matrixValues[Matrix.MSCALE_Y];
        float mTransSkewX = matrixValues[Matrix.MSKEW_X];
        float transformationY = matrixValues[Matrix.MTRANS_Y] + newTranslateY;

        double distanceToBottomBound = 0;
        // Mirrors the top-edge cases: when the image extends downward its bottom is transY plus
        // the scaled size, otherwise transY itself.
        if(mTransScaleX == 0) {
            if(mTransSkewX > 0 && mTransSkewY > 0) {
                distanceToBottomBound = transformationY + roundedWidth - height;
            } else if(mTransSkewX > 0 && mTransSkewY < 0) {
                distanceToBottomBound = transformationY - height;
            } else if(mTransSkewX < 0 && mTransSkewY < 0) {
                distanceToBottomBound = transformationY - height;
            } else if(mTransSkewX < 0 && mTransSkewY > 0) {
                distanceToBottomBound = transformationY + roundedWidth - height;
            }
        } else {
            if(mTransScaleX > 0 && mTransScaleY > 0) {
                distanceToBottomBound = transformationY + roundedHeight - height;
            } else if(mTransScaleX > 0 && mTransScaleY < 0) {
                distanceToBottomBound = transformationY - height;
            } else if(mTransScaleX < 0 && mTransScaleY < 0) {
                distanceToBottomBound = transformationY - height;
            } else if(mTransScaleX < 0 && mTransScaleY > 0) {
                distanceToBottomBound = transformationY + roundedHeight - height;
            }
        }
        Timber.d("doesBreachBottomBound: transY = " + transformationY + " imageHeight = " + roundedHeight + " imageWidth = " + roundedWidth + " viewHeight = " + height + " result = " + distanceToBottomBound);
        return Math.floor(distanceToBottomBound);
    }

    public double getRotation() {
        return rotation;
    }

    /**
     * Changes only the tracked value; the matrix stays as it is until the next rotate or load.
     */
    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Clears the flags without un-mirroring the matrix, so the next rotate rebuild simply skips
     * the flips.
     */
    public void resetFlip() {
        this.hasFlippedXAxis = false;
        this.hasFlippedYAxis = false;
    }
}
