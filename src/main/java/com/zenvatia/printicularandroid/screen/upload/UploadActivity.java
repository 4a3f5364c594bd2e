/*
 * Shows the progress of the current order's photo upload while the upload itself runs as unique
 * WorkManager work. It finishes with RESULT_OK once every order item has no unuploaded photos, or
 * with RESULT_CANCELED when the user acknowledges the error dialog. onCreate builds the dialog and
 * a horizontal photo strip that ignores touch. onStart either finishes at once because the images
 * are ready, or starts the work, keeping any existing run, and observes its state. Running
 * progress moves the bar and the strip, success rechecks the order, and failure or cancellation
 * shows the dialog and logs an event chosen by error code.
 */
package com.zenvatia.printicularandroid.screen.upload;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.GlideApp;
import com.zenvatia.printicularandroid.GlideRequests;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface;
import com.zenvatia.printicularandroid.databinding.ActivityUploadBinding;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.screen.baseActivity.view.BaseActivityKotlin;
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryFlow;
import com.zenvatia.printicularandroid.service.workmanger.UploadWorker;
import com.zenvatia.printicularandroid.ui.CenterLayoutManager;
import com.zenvatia.printicularandroid.util.GeneralUtils;
import com.zenvatia.printicularandroid.util.ScreenUtils;
import com.zenvatia.printicularandroid.util.UploadUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class UploadActivity extends BaseActivityKotlin {

    /**
     * Each photo spans 10000 bar units: the max is totalCount * 10000 and the progress is count *
     * 10000. For example, 3 of 5 photos gives 30000 of 50000.
     */
    private static final int PROGRESS_UNIT = 10000;    // progress bar units per photo
    /**
     * Code passed to onFailure when the work is cancelled; onUploadFailed matches it as its own
     * case.
     */
    private static final String ERR_UPLOAD_WORK_CANCELLED = "9000";

    TextView mTvUploading;
    TextView mTvProgress;
    ProgressBar mProgressBar;
    RecyclerView mRvPhotos;
    private MaterialDialog mErrorDialog;
    /**
     * Set when showing the dialog throws BadTokenException. It is cleared only by a later
     * successful show, which onResume attempts.
     */
    private boolean pendingErrorDialog = false;
    /**
     * Number of photos in the strip; it sets the bar's max and is the denominator in the progress
     * text.
     */
    private int totalCount = 0;
    private ActivityUploadBinding binding;
    /**
     * Kept so onStart can remove this activity's earlier observer before subscribing again;
     * otherwise each restart would add another callback.
     */
    private LiveData<List<WorkInfo>> mWorkInfoLiveData;

    /**
     * Back is ignored during upload. The screen closes only through goToPlaceOrderActivity, which
     * sets a result first.
     */
    @Override
    public void onBackPressed() {
        //Nothing To Do Here
    }

    private void initUI() {
        //bind views
        mTvUploading = binding.tvUploading;
        mTvProgress = binding.tvProgress;
        mProgressBar = binding.progressBar;
        mRvPhotos = binding.rvPhotos;

        //data source for recycler view
        List<Photo> photos = new ArrayList<>();

        // default flow: one photo per order item
        if (GeneralUtils.getSelectedCategoryFlow(this) == CategoryFlow.DEFAULT) {
            for (OrderItem orderItem : sPrinticularOrder.getOrderItems()) {
                photos.add(orderItem.getPhoto());
            }
        } else {
            // Other flows show the photos of the first line item of the first order item only. An
            // empty order or line-item list gives no photos and a totalCount of 0.
            if (!sPrinticularOrder.getOrderItems().isEmpty()){
                OrderItem orderItem = sPrinticularOrder.getOrderItems().get(0);
                if (!orderItem.getLineItems().isEmpty()){
                    photos.addAll(orderItem.getLineItems().get(0).getPhotos());
                }
            }
        }

        totalCount = photos.size();

        //handle progress bar
        mProgressBar.setIndeterminate(true);
        mProgressBar.setMax(totalCount * PROGRESS_UNIT);

        //init recycler view
        GlideRequests glide = GlideApp.with(this);
        UploadPhotoRvAdapter adapter = new UploadPhotoRvAdapter(glide, photos);
        mRvPhotos.setAdapter(adapter);
        CenterLayoutManager layoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false, ScreenUtils.getScreenDimensionsInPixels(this).x,
                Math.round(getResources().getDimension(R.dimen.upload_photo_item_size)));
        mRvPhotos.setLayoutManager(layoutManager);
        mRvPhotos.setHasFixedSize(true);
        // Returning true consumes every touch, so the user cannot scroll the strip; updateCount
        // drives scrolling instead.
        mRvPhotos.setOnTouchListener((v, event) -> true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUploadBinding.inflate(getLayoutInflater());
        // If the app is not ready, this returns before the content view, the dialog and initUI are
        // set up, so mErrorDialog stays null; showError and onStop check for that. Otherwise the
        // dialog built below cannot be cancelled, and its only button finishes with
        // RESULT_CANCELED.
        if (!isAppReady()) {
            return;
        }
        //init Ui
        setContentView(binding.getRoot());

        // create error dialog
        mErrorDialog = new MaterialDialog.Builder(this)
                .title(R.string.please_try_again)
                .positiveText(R.string.btn_ok)
                .onPositive((dialog, which) ->
                        goToPlaceOrderActivity(false)
                ).cancelable(false)
                .build();

        initUI();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // When every image is already uploaded, for example on returning to this screen, it
        // finishes with RESULT_OK without starting any work.
        if (UploadUtils.INSTANCE.isImageReady(sPrinticularOrder)) {
            goToPlaceOrderActivity(true);
        } else {
            // KEEP leaves an existing pending or running upload under the unique name in place
            // instead of replacing it, so a restarted activity reattaches to the same work.
            UploadWorker.Companion.startBackgroundUpload(getApplicationContext(), ExistingWorkPolicy.KEEP);
            WorkManager instance = WorkManager.getInstance(getApplicationContext());
            if (mWorkInfoLiveData != null) {
                mWorkInfoLiveData.removeObservers(this);
            }
            // LiveData on the unique work name. The observer fires only while this activity is at
            // least started, and a new observer receives the latest state immediately.
            mWorkInfoLiveData = instance.getWorkInfosForUniqueWorkLiveData("unique_work_name_upload");
            mWorkInfoLiveData.observe(this, workInfos -> {
                Timber.i("Work Info Count: " + workInfos.size());
                tracker.logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO, "upload_work_info_count", "Internal logging for the count of work info", workInfos.size());
                if (workInfos.size() > 0) {
                    // There is only 1 work any time.
                    WorkInfo workInfo = workInfos.get(0);
                    Timber.i("Work State: " + workInfo.getState().name());
                    if (workInfo.getState() == WorkInfo.State.FAILED) {
                        // Failure details come from the worker's output data. A missing code
                        // becomes 0, which reaches the default logging case, and the message may
                        // be null.
                        int errorCode = workInfo.getOutputData().getInt("error_code", 0);
                        String errorMessage = workInfo.getOutputData().getString("error_message");
                        onFailure(Integer.toString(errorCode), errorMessage);
                    } else if (workInfo.getState() == WorkInfo.State.CANCELLED) {
                        onFailure(ERR_UPLOAD_WORK_CANCELLED, getString(R.string.error_general));
                    } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        onSuccess();
                    } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                        // A value of 0 or a missing key skips the update, so the bar stays
                        // indeterminate until a positive count arrives.
                        int progressValue = workInfo.getProgress().getInt("upload_progress", 0);
                        if (progressValue > 0) {
                            updateCount(progressValue);
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingErrorDialog) {
            showError();
        }
    }

    /**
     * A done process when all images are ready.
     */
    private void onSuccess() {
        Timber.i("Upload Successfully");
        // A succeeded work state is not taken on its own; checkUploadFinish still verifies each
        // order item before finishing.
        checkUploadFinish();
    }

    /**
     * do fail process when an error occurs
     */
    private void onFailure(String errorCode, String errorMessage){
        Timber.e("Upload Failed");
        // The dialog is shown first, then the error is logged under an event name chosen by code.
        // Case order does not matter in a Java switch, so default catches only codes not listed,
        // such as the 0 used when output data has none.
        onUploadFailed(errorCode, errorMessage);
    }

    // Shows the error dialog and reports the error
    private void onUploadFailed(String errorCode, String errorMessage) {
        // Display error dialog
        showError();
        // Report error
        switch (errorCode){
            case "7000": // failed to upload local image
                tracker.logError("failed_to_upload_local_image", null,  null, errorCode, errorMessage);
                break;
            case "7001": // exception during aws upload
                tracker.logError("aws_upload_exception", null,  null, errorCode, errorMessage);
                break;
            case "7002": // aws upload waiting for network
                tracker.logError("aws_upload_waiting_for_network", null,  null, errorCode, errorMessage);
                break;
            case "7020": // local file is not found
                tracker.logError("failed_to_upload_file_not_exists", null,  null, errorCode, errorMessage);
                break;
            default:
                tracker.logError("failed_to_upload_an_image" , null,  null, errorCode, errorMessage);
                break;
            case ERR_UPLOAD_WORK_CANCELLED:
                tracker.logError("upload_work_cancelled","Upload work is cancelled", null, errorCode, errorMessage);
                break;
            case "8000":// multiple errors - details are reported in background_upload_failed
                tracker.logError("failed_to_upload_multiple_error", "Multiple errors occurred, check background_upload_failed for details", null,  errorCode, errorMessage);
                break;

        }
    }

    /**
     * show an error message dialog
     */
    private void showError() {
        // The window may not be attached; retry on resume in that case.
        try {
            // show dialog
            if (mErrorDialog != null && !mErrorDialog.isShowing()) {
                String err = getString(R.string.error_upload_failed);

                // The content is set again on each show, because the same dialog instance is
                // reused.
                mErrorDialog.setContent(err);
                mErrorDialog.show();
                pendingErrorDialog = false;
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            // A later onResume retries the show while this flag stays set.
            pendingErrorDialog = true;
        }
    }

    private void checkUploadFinish() {
        // If any item still has unuploaded photos after the work succeeded, this shows the error
        // and logs it instead of finishing. It finishes with RESULT_OK only when all items are
        // clear.
        for (OrderItem item : sPrinticularOrder.getOrderItems()) {
            if (!UploadUtils.INSTANCE.getUnuploadedPhotosInOrderItem(item).isEmpty()) {
                showError();
                tracker.logError("photos_not_ready_after_upload", "Photos are not ready after successfully upload", null, null, null);
                return;
            }
        }
        goToPlaceOrderActivity(true);
    }

    /**
     * update progress bar with current count
     *
     * @param count number of uploaded photos
     */
    private void updateCount(int count) {
        if (mProgressBar != null) {
            mProgressBar.setIndeterminate(false);
            // For example, count 2 with totalCount 4 sets progress 20000 of 40000 and shows 2 of 4
            // in the text.
            mProgressBar.setProgress(count * PROGRESS_UNIT);
            String progress = String.format(getResources().getString(R.string.uploading_activity_progress), count, totalCount);
            mTvUploading.setText(progress);

            // scroll to the current photo
            mRvPhotos.smoothScrollToPosition(count);
        }
    }

    /**
     * Hands RESULT_OK or RESULT_CANCELED, with no data intent, back to the activity that started
     * this one, then finishes.
     */
    private void goToPlaceOrderActivity(boolean isSuccess) {
        if (isSuccess) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public String getAnalyticsName() {
        return "UploadScreen";
    }

    @Override
    protected void revertToFirstScreen() {
        // do nothing to disable the parent screen switching feature.
    }

}
