/*
 * Shows the device's own photo albums once the storage or media-images permission is held, and
 * otherwise shows a placeholder whose button leads back into the permission flow. Lifecycle
 * callbacks check the permission and, when no albums are cached, go through
 * PhotoGridLocalAlbumFragmentPermissionsDispatcher. The dispatcher either calls the granted
 * callback at once or requests the permission and later routes the answer back through
 * onRequestPermissionsResult. Granted callbacks load albums on an IO thread and hand the first
 * album to mAlbumPublishProcessor; denied callbacks show the login placeholder. After either
 * outcome, notification permission is requested on API 33 and above, and below that
 * FirebasePushService.createChannel is called.
 */
package com.zenvatia.printicularandroid.screen.addphotos;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenvatia.photokit.models.Album;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.service.FirebasePushService;
import com.zenvatia.printicularandroid.util.ErrorUtils;
import com.zenvatia.printicularandroid.util.GeneralUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class PhotoGridLocalAlbumFragment extends PhotoGridFragment {

    /**
     * The source type goes in the arguments bundle rather than a constructor parameter, so it is
     * restored when the system recreates the fragment.
     */
    static PhotoGridLocalAlbumFragment newInstance(EnumSourceType sourceType) {
        Bundle args = new Bundle();
        args.putSerializable("PhotoGridFragment.KEY_SOURCE_TYPE", sourceType);
        PhotoGridLocalAlbumFragment photoGridLocalAlbumFragment = new PhotoGridLocalAlbumFragment();
        photoGridLocalAlbumFragment.setArguments(args);
        return photoGridLocalAlbumFragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The placeholder check runs on every start, even when albums are already cached, so it
        // follows permission changes made outside the app.
        checkPermissionAndDisplayPlaceholderIfNeeded();

        // Albums are fetched once per fragment instance, and later starts reuse mAlbumList. API 33
        // and above needs READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE, so each level has
        // its own dispatcher entry point.
        if (mAlbumList == null) {
            if (Build.VERSION.SDK_INT >= 33) {
                PhotoGridLocalAlbumFragmentPermissionsDispatcher.startGettingLocalAlbumApi33WithPermissionCheck(this);
            } else {
                PhotoGridLocalAlbumFragmentPermissionsDispatcher.startGettingLocalAlbumsWithPermissionCheck(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check is repeated on resume because the user may come back from the settings screen
        // opened by displayPermissionSnackBar after granting access there.
        checkPermissionAndDisplayPlaceholderIfNeeded();
    }

    /**
     * Called when the storage permission is granted.
     *
     * @see PhotoGridLocalAlbumFragmentPermissionsDispatcher
     */
    void startGettingLocalAlbums() {
        onGrantedStoragePermission();
    }

    /**
     * Called when the media images permission is granted (API 33+).
     *
     * @see PhotoGridLocalAlbumFragmentPermissionsDispatcher
     */
    void startGettingLocalAlbumApi33() {
        onGrantedStoragePermission();
    }

    /**
     * Both granted callbacks share this path. The placeholder is hidden before loading, and
     * loadAlbum returns at once when albums are cached, so a repeated grant does not refetch.
     */
    private void onGrantedStoragePermission() {
        hideLocalPermissionPlaceholder();
        loadAlbum(getContext(), false);
        // The notification request comes only after the storage outcome is known, so the two
        // system prompts are not raised together.
        requestNotificationPermission();
    }

    @Override
    void loadAlbum(Context context, boolean forceRefresh) {
        // Once a list is cached, even an empty one, only a forced refresh fetches again.
        if (mAlbumList != null && !forceRefresh) {
            return;
        }

        // retry(3) resubscribes up to three times after an error, so onError is reached only after
        // four failed attempts. The work runs on the IO scheduler and the callbacks on the main
        // thread.
        getAlbumObservable(getContext(), forceRefresh)
            .retry(3)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<Album>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The subscription is tracked in mCompositeDisposable together with the
                    // fragment's other subscriptions, so they can be disposed together.
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(List<Album> albums) {
                    // This only stores the list; the views are updated in onComplete once the
                    // stream ends.
                    mAlbumList = albums;
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e);
                    Activity activity = getActivity();

                    if (activity != null) {
                        // Skipped when the fragment is detached. It re-enters the dispatcher only
                        // when the permission is not held, so that it is asked for again.
                        activity.runOnUiThread(() -> {
                            hideProgress();
                            ErrorUtils.displaySnackBar(getContext(), mBtnLogin, e.getMessage());
                            if (ContextCompat.checkSelfPermission(activity, Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                if (Build.VERSION.SDK_INT >= 33) {
                                    PhotoGridLocalAlbumFragmentPermissionsDispatcher.startGettingLocalAlbumApi33WithPermissionCheck(PhotoGridLocalAlbumFragment.this);
                                } else {
                                    PhotoGridLocalAlbumFragmentPermissionsDispatcher.startGettingLocalAlbumsWithPermissionCheck(PhotoGridLocalAlbumFragment.this);
                                }
                            }

                            // The failure is logged whether or not the permission request was
                            // restarted above.
                            logError(
                                "loading_album_failed",
                                "PhotoGridNetAlbumFragment: " + mSourceType.toString(),
                                null,
                                null,
                                e.getMessage()
                            );
                        });
                    }
                }

                @Override
                public void onComplete() {
                    initRvAlbums();

                    // A non-empty list selects its first album by pushing it to
                    // mAlbumPublishProcessor. An empty list hides the thumbnails and shows the
                    // no-album message instead.
                    if (mAlbumList.size() > 0) {
                        hideNoItemText();
                        mAlbumPublishProcessor.onNext(mAlbumList.get(0));
                    } else {
                        hideThumbnails();
                        showNoItemView(R.string.error_no_album_title, R.string.error_no_album_message);
                    }

                    // This stops the swipe-refresh spinner whichever branch ran, and leaves it
                    // alone when no refresh was in progress.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
    }

    /**
     * Called when the storage permission is denied.
     *
     * @see PhotoGridLocalAlbumFragmentPermissionsDispatcher
     */
    void showDeniedForStorage() {
        onStoragePermissionDenied();
    }

    /**
     * Called when the media images permission is denied (API 33+).
     *
     * @see PhotoGridLocalAlbumFragmentPermissionsDispatcher
     */
    void onStoragePermissionDeniedApi33() {
        onStoragePermissionDenied();
    }

    /**
     * Both denied callbacks share this path. Unlike the never-ask-again path, it still goes on to
     * request notification permission.
     */
    private void onStoragePermissionDenied() {
        hideProgress();
        displayLoginPlaceholder();
        requestNotificationPermission();
    }

    /**
     * Called when the storage permission was denied with "never ask again".
     *
     * @see PhotoGridLocalAlbumFragmentPermissionsDispatcher
     */
    public void showNeverAskAgainForStorage() {
        onShowNeverAskAgainForStorage();
    }

    /**
     * Called from the dispatcher for the media images permission (API 33+).
     *
     * @see PhotoGridLocalAlbumFragmentPermissionsDispatcher
     */
    public void showNeverAskAgainForStorageApi33() {
        onShowNeverAskAgainForStorage();
    }

    /**
     * This shows the same placeholder as a plain denial but does not request notification
     * permission.
     */
    private void onShowNeverAskAgainForStorage() {
        hideProgress();
        displayLoginPlaceholder();
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to the dispatcher
        PhotoGridLocalAlbumFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The dispatcher calls this when POST_NOTIFICATIONS is held or granted; nothing further is
     * done once it is.
     */
    void getNotificationPermission() {
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33. Older versions skip the request
     * and call FirebasePushService.createChannel directly.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            PhotoGridLocalAlbumFragmentPermissionsDispatcher.getNotificationPermissionWithPermissionCheck(this);
        } else {
            FirebasePushService.createChannel(
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE),
                getContext()
            );
        }
    }

    /**
     * Picks one of three placeholder states. If the permission is granted, the placeholder is
     * hidden. Below API 33, a denial with no rationale to show is treated as permanent, so the
     * button only offers a snackbar that links to app settings. In every other case, including any
     * denial on API 33 and above, the button restarts the request through the dispatcher.
     */
    private void checkPermissionAndDisplayPlaceholderIfNeeded() {
        boolean isApi33 = Build.VERSION.SDK_INT >= 33;
        String permissionReadStorage = isApi33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";

        int result = ContextCompat.checkSelfPermission(getActivity(), permissionReadStorage);
        if (result == PackageManager.PERMISSION_GRANTED) {
            hideLocalPermissionPlaceholder();
        } else if (result == PackageManager.PERMISSION_DENIED && !isApi33 && !shouldShowRequestPermissionRationale(permissionReadStorage)) {
            displayLocalPermissionPlaceholder(view -> displayPermissionSnackBar());
        } else {
            boolean isApi= isApi33;
            displayLocalPermissionPlaceholder(view ->
                    {
                        if (isApi) { PhotoGridLocalAlbumFragmentPermissionsDispatcher.startGettingLocalAlbumApi33WithPermissionCheck(PhotoGridLocalAlbumFragment.this); }
                        else { PhotoGridLocalAlbumFragmentPermissionsDispatcher.startGettingLocalAlbumsWithPermissionCheck(PhotoGridLocalAlbumFragment.this);}
                });
        }
    }

    /**
     * Shows local_photo_access_msg with an action that opens this app's permission settings, which
     * is where access can still be granted once the system dialog is no longer shown.
     */
    private void displayPermissionSnackBar() {
        ErrorUtils.displaySnackBarWithSettingsAction(
            getView(),
            R.string.local_photo_access_msg,
            view -> GeneralUtils.goToAppPermissionSettings(getContext())
        );
    }

    /**
     * Each call replaces the button's previous listener, so the most recent permission check
     * decides what the button does.
     */
    private void displayLocalPermissionPlaceholder(View.OnClickListener clickListener) {
        mClLocalPermissionPlaceholder.setVisibility(View.VISIBLE);
        mBtnEnable.setOnClickListener(clickListener);
    }

    private void hideLocalPermissionPlaceholder() {
        // The null check lets this run while the placeholder view is not set.
        if (mClLocalPermissionPlaceholder != null) {
            mClLocalPermissionPlaceholder.setVisibility(View.GONE);
        }
    }
}
