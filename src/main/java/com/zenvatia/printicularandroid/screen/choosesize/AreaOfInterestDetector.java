/*
 * Finds faces in an order item's photo with ML Kit and uses their combined bounding box either to
 * place a product crop or to flag that faces would be cut off. detectAreasOfInterest decodes and
 * rotates the local photo on a computation thread, stores the faces on the OrderItem and marks it
 * attempted. autoCropAreaOfInterest and the bounds check read those stored faces, so detection
 * must finish first; detectIfAreasOfInterestAreCroppedOutForProduct arranges this by chaining on
 * its completion. All instances share static state: one detector, a map of running subscriptions
 * keyed by photo, line item or product, a cache of bounds results, and a running-task counter that
 * dismissAllDisposables reads and resets.
 */
package com.zenvatia.printicularandroid.screen.choosesize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Pair;

import androidx.exifinterface.media.ExifInterface;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.base.IProductMetaData;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.model.AreaOfInterestDetectionResult;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.ui.cropingsupport.SvgGenerator;
import com.zenvatia.printicularandroid.util.ImageSizeCalculator;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AreaOfInterestDetector {

    /**
     * Fraction of the target size used as the detection band in checkBound; at 1.0 the band is the
     * whole target, so a face is flagged once it reaches the wrap margin on either side.
     */
    private static final double DETECTION_AREA = 1.0;

    private static final String TAG = "AreaOfInterestDetector";

    private static final String AREA_OF_INTEREST = "Area of Interest";

    private static final String CROP = "Crop";

    private static final String BOUNDS = "Bounds";

    private static final String MEMORY_TOO_LOW = "Memory is too low to complete task";

    /**
     * Passed to setMinFaceSize, which ML Kit reads as the smallest head width to look for as a
     * fraction of the image width, so faces narrower than 30% of the photo width are not reported.
     */
    private static final float MINIMUM_AREA_OF_INTEREST_DETECTION_SIZE = 0.3f;

    /**
     * Detection flowables that have started but not yet completed or failed; changed only through
     * addToTaskCount and read-and-reset by dismissAllDisposables, both under the class lock.
     */
    private static int numberOfAreaOfInterestDetectionTasks = 0;

    /**
     * Running subscriptions keyed by getOrderItemKey, getLineItemKey or getProductKey; the
     * prefixes keep the three kinds apart in one map. Synchronized because entries are added and
     * removed from computation and main threads.
     */
    private static final Map<String, Disposable> disposableMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Cache of bounds-check results per getProductKey, so each photo and product display size pair
     * is computed once; timeouts and photos without faces are not stored.
     */
    private static final Map<String, Boolean> boundsResultsMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Not final because dismissAllDisposables replaces it: a disposed CompositeDisposable would
     * immediately dispose anything added afterwards.
     */
    private static CompositeDisposable compositeDisposable = new CompositeDisposable();

    private static final FaceDetectorOptions options;

    /**
     * One ML Kit client, built in the static block and shared by every instance and task.
     */
    private static final FaceDetector detector;

    static {
        // Fast mode with contours, landmarks and classification off, since only the faces'
        // bounding boxes are read.
        options = new FaceDetectorOptions.Builder()
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                .setMinFaceSize(MINIMUM_AREA_OF_INTEREST_DETECTION_SIZE)
                .build();
        detector = FaceDetection.getClient(options);
    }

    /**
     * Runs face detection once per order item. The flowable never emits items, only completion or
     * an error, and the task counter is decremented before onDetectionFinished or errorAction
     * runs. An item already marked as attempted completes at once without touching the file. A
     * failed ML Kit run still marks the item attempted, so later calls skip straight to
     * completion.
     */
    public void detectAreasOfInterest(OrderItem orderItem, Action onDetectionFinished, Consumer<Throwable> errorAction) {
        Disposable disposable = Flowable.create((FlowableEmitter<Pair> observableEmitter) -> {
            // Incremented on every subscription, including the early-exit path, because both the
            // error and the completion handler decrement it.
            addToTaskCount(1);

            if (orderItem.hasAttemptedAreaOfInterestDetection()) {
                disposableMap.remove(getOrderItemKey(orderItem));
                observableEmitter.onComplete();
                return;
            }

            Timber.d("Starting detecting areas of interest for photo: "
                    + orderItem.getOriginalPhoto().getThumbnailUri().toString());

            // A photo whose local file is not ready or missing fails with FileNotFoundException;
            // the attempted flag stays unset, so a later call tries again.
            if (!orderItem.getOriginalPhoto().isLocalFileReady()) {
                observableEmitter.onError(new FileNotFoundException());
                return;
            }

            String path = Uri.parse(orderItem.getOriginalPhoto().getLocalFileUriString()).getPath();

            File sourceBitmapFile = new File(path);
            if (!sourceBitmapFile.exists()) {
                observableEmitter.onError(new FileNotFoundException());
                return;
            }

            // Avoids decoding a full-size bitmap when the heap estimate says it would not fit; the
            // attempted flag stays unset here too.
            if (checkIfMemoryIsLow(orderItem.getOriginalPhoto())) {
                observableEmitter.onError(new Throwable(MEMORY_TOO_LOW));
                return;
            }

            if (path == null) {
                observableEmitter.onError(new FileNotFoundException());
                return;
            }

            if (orderItem.getOriginalPhoto().isLocalFileReady()) {
                ExifInterface exif = new ExifInterface(path);
                // The EXIF rotation is applied by hand so faces are found, and their boxes
                // reported, in upright photo coordinates.
                Matrix transformMatrix = getTransformMatrix(exif);

                Bitmap reducedBitmap = BitmapFactory.decodeFile(path);
                Bitmap rotatedBitmap = Bitmap.createBitmap(reducedBitmap, 0, 0, reducedBitmap.getWidth(), reducedBitmap.getHeight(), transformMatrix, true);

                rotatedBitmap.getByteCount();
                // Rotation 0 because the bitmap was already turned upright above.
                InputImage image = InputImage.fromBitmap(rotatedBitmap, 0);

                // These Task listeners run later on the main thread; the emitter stays open until
                // one of them completes or fails it.
                detector.process(image).addOnSuccessListener(faces -> {
                            Timber.d("Completed area of interest detecting with: " + faces.size() + " areas of interest");
                            // Faces are stored before completion so onDetectionFinished, and any
                            // later autoCropAreaOfInterest or bounds check, can read them from the
                            // OrderItem.
                            orderItem.setAreasOfInterest(faces);
                            image.getBitmapInternal().recycle();
                            rotatedBitmap.recycle();
                            disposableMap.remove(getOrderItemKey(orderItem));
                            orderItem.setHasAttemptedAreaOfInterestDetection(true);
                            observableEmitter.onComplete();
                        })
                        .addOnFailureListener(
                                e -> {
                                    rotatedBitmap.recycle();
                                    orderItem.setHasAttemptedAreaOfInterestDetection(true);
                                    observableEmitter.onError(e);
                                });
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.computation())
                .subscribe((n) -> {
                }, e -> {
                    // Each terminal path decrements the counter once, balancing the increment at
                    // subscription.
                    addToTaskCount(-1);
                    Timber.e("Error: " + e);
                    if (errorAction != null) {
                        errorAction.accept(e);
                    }
                }, () -> {
                    addToTaskCount(-1);
                    if (onDetectionFinished != null) {
                        onDetectionFinished.run();
                    }
                });
        // Registered so dismissDetectingAreasOfInterestForOrderItem and dismissAllDisposables can
        // cancel it.
        disposableMap.put(getOrderItemKey(orderItem), disposable);
        compositeDisposable.add(disposable);
    }

    /**
     * Builds a translation-only matrix and an SVG that shift the photo, scaled to cover the
     * wrapped product, so the faces' bounding box sits as near the centre as the spare image
     * allows. It returns the all-null/false result when there are no faces, no product, the box is
     * wider or taller than the wrapped product, or the box reaches into the wrap margin of the
     * scaled image.
     */
    public AreaOfInterestDetectionResult autoCropAreaOfInterest(OrderItem originalOrderItem, IProduct product) {
        if (originalOrderItem.getAreasOfInterest() == null || originalOrderItem.getAreasOfInterest().isEmpty() || product == null) {
            return new AreaOfInterestDetectionResult(null, false, null, false);
        }

        int wrap = 0;
        IProductMetaData metaData = product.getProductMetaData();
        if (metaData != null && metaData.getWrap() != null) {
            wrap = metaData.getWrap();
        }

        Integer productWidthPixels = product.getPixelWidth(false);
        Integer productHeightPixels = product.getPixelHeight(false);

        if (productWidthPixels == null) {
            productWidthPixels = 0;
        }
        if (productHeightPixels == null) {
            productHeightPixels = 0;
        }

        int productWidth;
        int productHeight;
        // Product sides are swapped to match the photo's orientation; a square photo counts as
        // landscape.
        if (originalOrderItem.getOriginalPhoto().getWidth() >= originalOrderItem.getOriginalPhoto().getHeight()) {
            productWidth = Math.max(productWidthPixels, productHeightPixels);
            productHeight = Math.min(productWidthPixels, productHeightPixels);
        } else {
            productWidth = Math.min(productWidthPixels, productHeightPixels);
            productHeight = Math.max(productWidthPixels, productHeightPixels);
        }

        int sourceImageWidth = originalOrderItem.getOriginalPhoto().getWidth();
        int sourceImageHeight = originalOrderItem.getOriginalPhoto().getHeight();

        //Find minimal area of interest bounding box
        Rect areaOfInterestsBoundRect = getAreasOfInterestBoundingBox(originalOrderItem.getAreasOfInterest(), productWidth, productHeight, sourceImageWidth, sourceImageHeight, wrap);

        // For a 4000x3000 photo and a 1800x1200 product with no wrap, getScaleRatio gives 0.45, so
        // the scaled image is 1800x1350 and the excess space is 0 horizontally and 150 vertically.
        double scaleRatio = getScaleRatio(originalOrderItem, product);

        final double scaledWidth = sourceImageWidth * scaleRatio;
        final double scaledHeight = sourceImageHeight * scaleRatio;

        final double boundRectLeft = areaOfInterestsBoundRect.left * scaleRatio;
        final double boundRectTop = areaOfInterestsBoundRect.top * scaleRatio;
        final double boundRectRight = areaOfInterestsBoundRect.right * scaleRatio;
        final double boundRectBottom = areaOfInterestsBoundRect.bottom * scaleRatio;
        final double boundRectWidth = boundRectRight - boundRectLeft;
        final double boundRectHeight = boundRectBottom - boundRectTop;

        final double wrappedTargetWidth = productWidth + (wrap * 2d);
        final double wrappedTargetHeight = productHeight + (wrap * 2d);
        final double wrapSize = wrap;

        // Not negative while the product has a size, because scaleRatio makes the image cover the
        // wrapped product on both sides.
        final double excessHorizontalSpace = scaledWidth - wrappedTargetWidth;
        final double excessVerticalSpace = scaledHeight - wrappedTargetHeight;

        // Whole area of interest rectangle is larger than target image
        if (boundRectWidth > wrappedTargetWidth) {
            return new AreaOfInterestDetectionResult(null, false, null, false);
        }

        final double idealDeltaX;
        final double idealDeltaY;

        // Area of interest rectangle crosses the edge of canvas
        if (boundRectLeft < wrapSize || boundRectLeft + boundRectWidth > scaledWidth - wrapSize) {
            return new AreaOfInterestDetectionResult(null, false, null, false);
        }

        // Ideal offset for width
        idealDeltaX = (wrappedTargetWidth / 2) - (boundRectLeft + boundRectRight) / 2;

        // Whole area of interest rectangle is larger than target image
        if (boundRectHeight > wrappedTargetHeight) {
            return new AreaOfInterestDetectionResult(null, false, null, false);
        }

        // Area of interest rectangle crosses the edge of canvas
        if (boundRectTop < wrapSize || boundRectTop + boundRectHeight > scaledHeight - wrapSize) {
            return new AreaOfInterestDetectionResult(null, false, null, false);
        }

        // Ideal offset for height
        idealDeltaY = (wrappedTargetHeight / 2) - (boundRectTop + boundRectBottom) / 2;

        double finalOffsetX;
        // Clamps the shift into [-excess, 0]: a larger translation would leave part of the product
        // uncovered by the image.
        if (excessHorizontalSpace < Math.abs(idealDeltaX)) {
            finalOffsetX = idealDeltaX > 0 ? 0 : -excessHorizontalSpace;
        } else {
            finalOffsetX = idealDeltaX;
        }

        //Methods come from top left
        if (finalOffsetX > 0) {
            finalOffsetX = 0;
        }


        double finalOffsetY;
        // Continuing the example, a face from y 2000 to 2400 scales to 900..1080 with centre 990,
        // so idealDeltaY = 600 - 990 = -390, which is clamped to -150 and shows the bottom of the
        // image; a positive ideal ends up as 0.
        if (excessVerticalSpace < Math.abs(idealDeltaY)) {
            finalOffsetY = idealDeltaY > 0 ? 0 : -excessVerticalSpace;
        } else {
            finalOffsetY = idealDeltaY;
        }

        //Methods come from top left
        if (finalOffsetY > 0) {
            finalOffsetY = 0;
        }

        float[] genericMatrix = new float[9];
        genericMatrix[0] = 1; // x scale
        genericMatrix[4] = 1; // y scale
        genericMatrix[2] = (float) finalOffsetX; // x translation
        genericMatrix[5] = (float) finalOffsetY; // y translation

        Matrix finalMatrix = new Matrix();
        finalMatrix.setValues(genericMatrix);

        SvgGenerator svgGenerator = new SvgGenerator();

        SvgGenerator.ViewBox boundingViewBox = new SvgGenerator.ViewBox();

        boundingViewBox.setMinX(0);
        boundingViewBox.setMinY(0);
        boundingViewBox.setWidth(productWidth + wrap * 2);
        boundingViewBox.setHeight(productHeight + wrap * 2);

        // The view box is the wrapped product in product pixels; the image is given at its scaled
        // size, truncated to whole pixels.
        String svg = svgGenerator.generateSvgForImage(boundingViewBox, finalMatrix, (int) scaledWidth, (int) scaledHeight);


        return new AreaOfInterestDetectionResult(finalMatrix, true, svg, true);
    }

    /**
     * Returns the factor that scales the photo so it just covers the product plus wrap on both
     * sides: the inverse of the smaller source-to-product ratio. With a 4000x3000 photo, a
     * 1800x1200 product and wrap 0, the ratios are 2.22 and 2.5, giving 1 / 2.22 = 0.45.
     */
    public static double getScaleRatio(OrderItem originalOrderItem, IProduct product) {

        int sourceImageWidth = originalOrderItem.getOriginalPhoto().getWidth();
        int sourceImageHeight = originalOrderItem.getOriginalPhoto().getHeight();
        Integer productWidthPixels = product.getPixelWidth(false);
        Integer productHeightPixels = product.getPixelHeight(false);

        if (productWidthPixels == null) {
            productWidthPixels = 0;
        }
        if (productHeightPixels == null) {
            productHeightPixels = 0;
        }

        int productWidth;
        int productHeight;
        if (sourceImageWidth >= sourceImageHeight) {
            productWidth = Math.max(productWidthPixels, productHeightPixels);
            productHeight = Math.min(productWidthPixels, productHeightPixels);
        } else {
            productWidth = Math.min(productWidthPixels, productHeightPixels);
            productHeight = Math.max(productWidthPixels, productHeightPixels);
        }
        IProductMetaData metaData = product.getProductMetaData();
        int wrap = 0;
        if (metaData != null && metaData.getWrap() != null) {
            wrap = metaData.getWrap();
        }

        // Wrap is added to both sides of each dimension before the ratios are taken.
        productWidth += wrap * 2;
        productHeight += wrap * 2;

        double widthRatio = sourceImageWidth / (double) productWidth;
        double heightRatio = sourceImageHeight / (double) productHeight;
        return 1 / Math.min(widthRatio, heightRatio);
    }

    /**
     * Converts a crop matrix in scaled product pixels into one for a preview of width by height
     * screen pixels. It post-scales by the cover factor for the preview plus wrap, divides the
     * translation by scaleRatio, and moves the origin back by the wrap's size in preview pixels.
     * It works on a clone, so the caller's array is left unchanged.
     */
    public static float[] generateMatrixForViewSize(float[] matrix, OrderItem orderItem, Product product, int width, int height) {
        boolean isLandscape = false;
        // Orientation comes from getPhoto here, while getScaleRatio uses getOriginalPhoto.
        if (orderItem.getPhoto().getWidth() >= orderItem.getPhoto().getHeight()) {
            isLandscape = true;
        }

        final ImageSizeCalculator calculator = new ImageSizeCalculator();
        final int wrap = product.getWrap();
        final double productWidth = calculator.calculateProductWidth(isLandscape, product, false);
        final double wrappedProductWidth = calculator.calculateProductWidth(isLandscape, product, true);
        final double wrappedProductHeight = calculator.calculateProductHeight(isLandscape, product, true);

        //Size of preview bitmap in screen pixels
        final double bitmapPreviewWidth = width;
        final double bitmapPreviewHeight = height;
        // Wrap converted to preview pixels: with a 900-pixel-wide preview, a product 1800 pixels
        // wide and wrap 60, this is 0.5 x 60 = 30.
        final double bitmapPreviewWrapSize = (bitmapPreviewWidth / productWidth) * wrap;

        final double scaleRatio = getScaleRatio(orderItem, product);

        double scaledWidth = bitmapPreviewWidth + 2 * bitmapPreviewWrapSize;
        double scaledHeight = bitmapPreviewHeight + 2 * bitmapPreviewWrapSize;

        // The larger of the two ratios, so the preview plus its wrap is covered in both
        // directions, then multiplied by the photo-to-product factor.
        double scale = Math.max(scaledWidth / wrappedProductWidth, scaledHeight / wrappedProductHeight) * scaleRatio;

        float[] appliedMatrix = matrix.clone();

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setValues(appliedMatrix);
        scaleMatrix.postScale((float) scale, (float) scale);
        scaleMatrix.getValues(appliedMatrix);
        // postScale also scaled the translation entries, and these are divided after it.
        appliedMatrix[2] /= scaleRatio;
        appliedMatrix[5] /= scaleRatio;

        appliedMatrix[2] -= bitmapPreviewWrapSize;
        appliedMatrix[5] -= bitmapPreviewWrapSize;
        // Forces the perspective entry to 1 so the result is an affine matrix, whatever the input
        // held there.
        appliedMatrix[8] = 1;
        return appliedMatrix;
    }

    /**
     * Same adjustment without the preview scale: only the translation is divided by scaleRatio and
     * moved back by the wrap in preview pixels, with wrap taken from metadata and defaulting to 0.
     * The input matrix is only read; a new Matrix is returned.
     */
    public static Matrix generateMatrixForViewSize(Matrix matrix, OrderItem orderItem, IProduct product, int width, int height) {
        boolean isLandscape = false;
        if (orderItem.getPhoto().getWidth() >= orderItem.getPhoto().getHeight()) {
            isLandscape = true;
        }

        final ImageSizeCalculator calculator = new ImageSizeCalculator();
        int wrap = 0;
        IProductMetaData metaData = product.getProductMetaData();
        if (metaData != null && metaData.getWrap() != null) {
            wrap = metaData.getWrap();
        }
        final double productWidth = calculator.calculateProductWidth(isLandscape, product, false);
        final double bitmapPreviewWidth = width;
        final double bitmapPreviewWrapSize = (bitmapPreviewWidth / productWidth) * wrap;

        final double scaleRatio = getScaleRatio(orderItem, product);

        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        Matrix outputMatrix = new Matrix();
        outputMatrix.setValues(matrixValues);
        outputMatrix.getValues(matrixValues);
        matrixValues[2] /= scaleRatio;
        matrixValues[5] /= scaleRatio;

        matrixValues[2] -= bitmapPreviewWrapSize;
        matrixValues[5] -= bitmapPreviewWrapSize;
        matrixValues[8] = 1;

        outputMatrix.setValues(matrixValues);
        return outputMatrix;
    }

    /**
     * Cancels every subscription registered with the composite and installs a fresh one so later
     * tasks can still be added. Cancelled tasks never reach their handlers, so the count of
     * running detections is returned and reset here, under the same class lock addToTaskCount
     * uses.
     */
    public static int dismissAllDisposables() {
        compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
        int outtasks;
        synchronized (AreaOfInterestDetector.class) {
            outtasks = numberOfAreaOfInterestDetectionTasks;
            numberOfAreaOfInterestDetectionTasks = 0;
        }
        return outtasks;
    }

    /**
     * A static synchronized method locks the class object, matching the block in
     * dismissAllDisposables.
     */
    private static synchronized void addToTaskCount(int delta) {
        numberOfAreaOfInterestDetectionTasks += delta;
    }

    /**
     * CompositeDisposable.remove also disposes, so this cancels the detection registered for the
     * photo's id; nothing happens if none is registered.
     */
    public void dismissDetectingAreasOfInterestForOrderItem(OrderItem orderItem) {
        String key = getOrderItemKey(orderItem);
        Disposable disposable = disposableMap.get(key);
        if (disposable != null) {
            compositeDisposable.remove(disposable);
            disposableMap.remove(key);
        }
    }

    /**
     * Same cancellation for an entry keyed by the photo id and the line item's hash code.
     */
    public void dismissAutoCropDisposable(OrderItem orderItem, LineItem lineItem) {
        String key = getLineItemKey(orderItem, lineItem);
        Disposable disposable = disposableMap.get(key);
        if (disposable != null) {
            compositeDisposable.remove(disposable);
            disposableMap.remove(key);
        }
    }

    /**
     * Runs face detection first. Once it completes, a computation thread checks whether the faces'
     * bounding box reaches the product's wrap margin, and the Boolean result (true meaning cut
     * off) reaches successCallback on the main thread. Detection errors go to errorCallback and
     * the check is then not run. Results are cached per photo and product display size, and after
     * 10 seconds the check gives up and emits false.
     */
    public void detectIfAreasOfInterestAreCroppedOutForProduct(OrderItem orderItem, IProduct product, Consumer<Boolean> successCallback, Consumer<Throwable> errorCallback, Action completeCallback) {
        detectAreasOfInterest(orderItem, () -> {
            String key = getProductKey(orderItem, product);
            Disposable disposable = Flowable.<Boolean>create(e -> {
                Timber.d("Starting detecting bounds for product: " + product.getName() + " on photo: " + orderItem.getOriginalPhoto().getUri().toString());
                // A cached result is emitted without recomputing; containsKey alone would accept a
                // key mapped to null.
                if (boundsResultsMap.containsKey(key) && boundsResultsMap.get(key) != null) {
                    disposableMap.remove(key);
                    e.onNext(boundsResultsMap.get(key));
                    e.onComplete();
                    return;
                }
                Photo photo = orderItem.getOriginalPhoto();

                int photoWidth = photo.getWidth();
                int photoHeight = photo.getHeight();
                int productWidth, productHeight;

                // Pixel sizes are requested with true here, unlike the false used elsewhere in
                // this class.
                if (orderItem.getOriginalPhoto().getWidth() >= orderItem.getOriginalPhoto().getHeight()) {
                    productWidth = Math.max(product.getPixelWidth(true), product.getPixelHeight(true));
                    productHeight = Math.min(product.getPixelWidth(true), product.getPixelHeight(true));
                } else {
                    productWidth = Math.min(product.getPixelWidth(true), product.getPixelHeight(true));
                    productHeight = Math.max(product.getPixelWidth(true), product.getPixelHeight(true));
                }

                // Photo pixels per product pixel on the side that fits tighter; for a 4000x3000
                // photo and an 1800x1200 product this is min(2.22, 2.5) = 2.22.
                double scaleFactor = Math.min((double) photoWidth / productWidth, (double) photoHeight / productHeight);
                // Without faces nothing can be cut off: false is emitted and is not cached.
                if (orderItem.getAreasOfInterest() == null || orderItem.getAreasOfInterest().isEmpty()) {
                    e.onNext(false);
                    e.onComplete();
                    disposableMap.remove(key);
                    return;
                }
                // A product without metadata or wrap counts as wrap 0, as in the other checks.
                int wrap = 0;
                IProductMetaData metaData = product.getProductMetaData();
                if (metaData != null && metaData.getWrap() != null) {
                    wrap = metaData.getWrap();
                }
                boolean areasCroppedOut = detectIfAreasOfInterestAreWithinBounds(orderItem.getAreasOfInterest(), photo, productWidth, productHeight, wrap, scaleFactor);
                Timber.d("Result for Product: " + product.getName() + " on photo: " + orderItem.getOriginalPhoto().getUri().toString() + " areasCroppedOut: " + areasCroppedOut);
                // Only computed results are cached.
                boundsResultsMap.put(key, areasCroppedOut);
                disposableMap.remove(key);
                e.onNext(areasCroppedOut);
                e.onComplete();
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.computation())
                    .doOnCancel(() -> {
                        Timber.d("Cancelling task: " + key);
                        disposableMap.remove(key);
                    })
                    .timeout(10, TimeUnit.SECONDS, Flowable.fromCallable(() -> {
                        disposableMap.remove(key);
                        return false;
                    }))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(successCallback, errorCallback, completeCallback);
            // Registered under the product key so dismissAllDisposables can cancel it.
            disposableMap.put(key, disposable);
            compositeDisposable.add(disposable);
        }, errorCallback);
    }

    /**
     * Returns true when a face reaches the wrap margin or beyond. The photo is brought to product
     * pixels by dividing by scaleFactor, and half of any overflow, taken as negative, is the
     * offset of a centred image: continuing the example, 1800x1350 against 1800x1200 gives offsets
     * 0 and -75.
     */
    private boolean detectIfAreasOfInterestAreWithinBounds(List<Face> areasOfInterests, Photo photo, int targetImageWidth, int targetImageHeight, int wrap, double scaleFactor) {
        double scaledWidth = photo.getWidth() / scaleFactor;
        double scaledHeight = photo.getHeight() / scaleFactor;
        // The min with 0 keeps the offset at or below zero, so an image no larger than the target
        // is not shifted.
        float horizontalSpace = (float) Math.min(targetImageWidth - scaledWidth, 0.0) / 2;
        float verticalSpace = (float) Math.min(targetImageHeight - scaledHeight, 0.0) / 2;
        return detectBreachInBounds(
                targetImageWidth,
                targetImageHeight,
                horizontalSpace,
                verticalSpace,
                (float) scaleFactor,
                wrap,
                getAreasOfInterestBoundingBox(
                        areasOfInterests,
                        targetImageWidth,
                        targetImageHeight,
                        photo.getWidth(),
                        photo.getHeight(),
                        wrap
                )
        );
    }

    /**
     * Converts the box from photo to product pixels; right and bottom hold the box's width and
     * height, which checkBound takes as a size. Values are truncated to int before the checks.
     */
    private boolean detectBreachInBounds(int targetImageWidth, int targetImageHeight, float deltaX, float deltaY, float scaleFactor, int wrap, Rect face) {
        float left = (face.left / scaleFactor);
        float top = (face.top / scaleFactor);
        float right = (face.width() / scaleFactor);
        float bottom = (face.height() / scaleFactor);
        boolean xBreach = checkBound(targetImageWidth, (int) left, (int) right, wrap, deltaX);
        boolean yBreach = checkBound(targetImageHeight, (int) top, (int) bottom, wrap, deltaY);
        return xBreach || yBreach;
    }

    /**
     * Unions the faces' boxes in photo coordinates. The start values lie past every image edge
     * plus wrap, so the first face inside the image replaces them; an empty list leaves an
     * inverted rectangle, which is why callers reject empty lists first.
     */
    private Rect getAreasOfInterestBoundingBox(List<Face> faces, int targetImageWidth, int targetImageHeight, int sourceImageWidth, int sourceImageHeight, int wrap) {
        int left = Math.max(targetImageWidth, sourceImageWidth) + wrap;
        int right = -wrap;
        int top = Math.max(targetImageHeight, sourceImageHeight) + wrap;
        int bottom = -wrap;
        for (Face face : faces) {
            Rect bounds = face.getBoundingBox();
            if (bounds.left < left) {
                left = bounds.left;
            }
            if (bounds.top < top) {
                top = bounds.top;
            }
            if (bounds.right > right) {
                right = bounds.right;
            }
            if (bounds.bottom > bottom) {
                bottom = bounds.bottom;
            }
        }

        return new Rect(left, top, right, bottom);
    }

    /**
     * Estimates 32 bytes per pixel and compares that with the heap still available, maximum heap
     * minus used (total minus free). A 4000x3000 photo needs 12,000,000 x 32 = 384,000,000 bytes.
     * Casting the first factor to long keeps the product of larger photos from overflowing int.
     */
    private boolean checkIfMemoryIsLow(Photo bitmap) {
        final long estimatedMaxMemorySize = (long) bitmap.getHeight() * bitmap.getWidth() * 8 * 4;
        return (Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) < estimatedMaxMemorySize;
    }

    private static String getOrderItemKey(OrderItem orderItem) {
        return AREA_OF_INTEREST + orderItem.getOriginalPhoto().getId();
    }

    private static String getLineItemKey(OrderItem orderItem, LineItem lineItem) {
        return CROP + orderItem.getOriginalPhoto().getId() + lineItem.hashCode();
    }

    /**
     * Products with the same display width and height share a key, and so share a cached result.
     */
    private String getProductKey(OrderItem orderItem, IProduct product) {
        return BOUNDS + orderItem.getOriginalPhoto().getId() + "|" + product.getDisplayWidth() + "," + product.getDisplayHeight();
    }

    /**
     * Only the three pure rotations are handled; mirrored, transposed, normal or undefined
     * orientations leave the identity matrix.
     */
    private Matrix getTransformMatrix(ExifInterface exif) {
        Matrix matrix = new Matrix();
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
        }

        return matrix;
    }

    /**
     * Returns true when the face, shifted by offset, starts at or before the wrap margin at the
     * start, or ends at or past the margin at the end. With DETECTION_AREA 1.0, scaledBound equals
     * targetImageBound, so the tests become position + offset <= wrap and position + size + offset
     * >= target - wrap. For target 1200, wrap 60, a face at 900 of size 180 and offset -75: 825 >
     * 60 and 1005 < 1140, so there is no breach.
     */
    private boolean checkBound(int targetImageBound, int facePosition, int faceSize, int wrap, float offset) {

        boolean croppedOut = false;
        int scaledBound = (int) ((double) targetImageBound * DETECTION_AREA);

        if (facePosition + offset <= targetImageBound - scaledBound + wrap) {
            croppedOut = true;
        }
        if (facePosition + faceSize + offset >= scaledBound - wrap) {
            croppedOut = true;
        }

        return croppedOut;
    }
}
