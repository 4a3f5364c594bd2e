/*
 * Shows albums from a remote photo source, behind a login placeholder until the source reports a
 * logged-in user. On start and resume it checks network and login state, then either loads albums,
 * shows a retry layout, or shows the login placeholder. The login button starts mSource.login, and
 * LoginObserver loads albums when the login succeeds. AlbumObserver then publishes the first album
 * to mAlbumPublishProcessor and chooses the album list or the thumbnails according to the source.
 * Failures fall back to the login placeholder with a snackbar and an error log.
 */
package com.zenvatia.printicularandroid.screen.addphotos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galvaren.core.models.SourceTypeEnum;
import com.zenvatia.photokit.models.Album;
import com.zenvatia.photokit.source.ApiPhotoSource;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface;
import com.zenvatia.printicularandroid.util.ErrorUtils;
import com.zenvatia.printicularandroid.util.VibrationService;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

public class PhotoGridNetAlbumFragment extends PhotoGridFragment {

    /**
     * The source type goes in the arguments bundle, so it is restored when the fragment is
     * recreated.
     */
    public static PhotoGridNetAlbumFragment newInstance(EnumSourceType sourceType) {
        Bundle args = new Bundle();
        args.putSerializable("PhotoGridFragment.KEY_SOURCE_TYPE", sourceType);
        PhotoGridNetAlbumFragment photoGridNetAlbumFragment = new PhotoGridNetAlbumFragment();
        photoGridNetAlbumFragment.setArguments(args);
        return photoGridNetAlbumFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        checkLoginAndDisplayPlaceholderIfNeeded();
        // Setting the listener on each start replaces the earlier one, so only one listener is
        // active at a time.
        mBtnLogin.setOnClickListener(v -> {
            Context mContext = getContext();
            VibrationService.INSTANCE.vibrateIfRequired(mContext, String.valueOf(2));
            // An offline tap shows the no-connection snackbar and never starts a login. An online
            // tap logs the start event before subscribing.
            if (isNetworkAvailable(v.getContext())) {
                logEvent(
                    AnalyticsInterface.Category.USER_INTERACTION,
                    AnalyticsInterface.SubCategory.SOCIAL,
                    "social_login_start",
                    mSource.getSourceType().toString().toLowerCase(),
                    null
                );
                mSource.login(getActivity()).subscribe(new LoginObserver());
            } else {
                ErrorUtils.displaySnackBar(v, R.string.ncd_title);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLoginAndDisplayPlaceholderIfNeeded();
    }

    private void checkLoginAndDisplayPlaceholderIfNeeded() {
        // LOCAL is left to the local album fragment, so this check returns at once for it.
        if (mSourceType == EnumSourceType.LOCAL) {
            return;
        }

        // Albums load only when the device is online and the source is logged in. Only a missing
        // or empty list triggers a load, so resuming with albums already shown does nothing more.
        if (isNetworkAvailable() && mSource.isLoggedIn(getContext())) {
            hideLoginPlaceholder();

            if (mAlbumList == null || mAlbumList.size() == 0) {
                showProgress();
                loadAlbum(getContext(), false);
            }
        } else if (mSource instanceof ApiPhotoSource) {
            if (mAlbumList != null && mAlbumList.size() != 0) {
                displayRetryLayout(mAlbumList.get(0));
            } else {
                displayRetryLayout(null);
            }
            hideProgress();
        } else {
            displayLoginPlaceholder();
        }
    }

    @Override
    public void loadAlbum(Context context, boolean forceRefresh) {
        // Unlike the local fragment, an empty cached list is fetched again. retry(3) allows four
        // attempts in all before AlbumObserver.onError, and results are delivered on the main
        // thread.
        if (mAlbumList != null && mAlbumList.size() > 0 && !forceRefresh) {
            return;
        }

        getAlbumObservable(context, forceRefresh).retry(3)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {}
            })
            .subscribe(new AlbumObserver());
    }

    private void showAlbumsIfFacebookElseShowThumbnails() {
        // Only Facebook sources get the album list view; every other source gets the thumbnails.
        if (mSourceType.getSourceType() != null && mSourceType.getSourceType() == SourceTypeEnum.FACEBOOK) {
            showAlbumList();
        } else {
            showThumbnails();
        }
    }

    private final class AlbumObserver implements Observer<List<Album>> {

        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onNext(List<Album> albums) {
            mAlbumList = albums;
            // A non-empty list hides the placeholders, publishes the first album, and then builds
            // the album views. A null or empty list shows the no-album view and logs a debug event
            // instead.
            if (mAlbumList != null && mAlbumList.size() > 0) {
                hideLoginPlaceholder();
                hideNoItemText();
                mAlbumPublishProcessor.onNext(mAlbumList.get(0));
                initRvAlbums();
                showAlbumsIfFacebookElseShowThumbnails();
            } else {
                hideLoginPlaceholder();
                hideProgress();
                showNoItemView(R.string.error_no_album_title, R.string.error_no_album_message);
                logEvent(
                    AnalyticsInterface.Category.DEBUG,
                    AnalyticsInterface.SubCategory.INFO,
                    "no_albums_found",
                    "PhotoGridNetAlbumFragment: " + mSourceType.toString(),
                    null
                );
            }
        }

        @Override
        public void onError(Throwable e) {
            Timber.e(e);
            Activity activity = getActivity();

            if (activity != null) {
                // The views are updated only while the fragment still has an activity; the user is
                // then sent back to the login placeholder.
                activity.runOnUiThread(() -> {
                    hideProgress();
                    displayLoginPlaceholder();
                    ErrorUtils.displaySnackBar(getContext(), mBtnLogin, e.getMessage());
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
            // This stops a pull-down refresh spinner once the album stream ends.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private final class LoginObserver implements CompletableObserver {

        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
            hideLoginPlaceholder();
            showProgress();
        }

        @Override
        public void onComplete() {
            logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.SOCIAL,
                "social_login_succeed",
                mSource.getSourceType().toString().toLowerCase(),
                null
            );
            Context context = getContext();
            // getContext is null once the fragment is detached, so a login that finishes after the
            // user has left does not load albums.
            if (context != null) {
                loadAlbum(context, false);
            }
        }

        @Override
        public void onError(Throwable e) {
            logEvent(
                AnalyticsInterface.Category.USER_INTERACTION,
                AnalyticsInterface.SubCategory.SOCIAL,
                "social_login_fail",
                mSource.getSourceType().toString().toLowerCase(),
                null
            );
            Timber.e(e);
            // The message is read once and used for both the snackbar and the error log. The log
            // is written even when the fragment is detached, while the view updates need an
            // activity.
            String message=e.getMessage();
            Activity activity = getActivity();

            if (activity != null) {
                activity.runOnUiThread(() -> {
                    hideProgress();
                    displayLoginPlaceholder();
                    ErrorUtils.displaySnackBar(getContext(), mBtnLogin, message);
                });
            }
            logError(
                    "photokit_login_failed",
                    "PhotoGridNetAlbumFragment: " + mSourceType.toString(),
                    null,
                    null,
                    message
            );
        }
    }
}
