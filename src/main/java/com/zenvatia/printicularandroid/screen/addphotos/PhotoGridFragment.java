/*
 * Shows one photo source as a grid of thumbnails, with a collapsible album list above it, inside
 * the AddPhotosActivity tabs. Albums chosen by the user, restored in onStart or retried are
 * emitted on mAlbumPublishProcessor. The subscriber set up in onCreateView loads each album's
 * photos, from its cache or from the source, and draws them only if that album is still the latest
 * one requested. A tap on a thumbnail pushes the photo to the activity's add-to-cart processor and
 * flips its tick, and a long press may open a preview dialog. Subclasses supply loadAlbum, and
 * paged sources get a scroll listener that fetches further pages. Lifecycle order matters:
 * onCreate creates the processor and lists, onCreateView builds the views and subscribes, onStart
 * resolves mSource, and onDestroyView clears every subscription held in mCompositeDisposable.
 */
package com.zenvatia.printicularandroid.screen.addphotos;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvatia.photokit.models.Album;
import com.zenvatia.photokit.models.PagedPhotoSource;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.photokit.models.PhotoAlbum;
import com.zenvatia.photokit.models.PhotoSource;
import com.zenvatia.photokit.models.Source;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface;
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker;
import com.zenvatia.printicularandroid.databinding.FragmentPageBinding;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.screen.BaseFragment;
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryFlow;
import com.zenvatia.printicularandroid.ui.GridSpacingItemDecoration;
import com.zenvatia.printicularandroid.ui.ItemClickSupport;
import com.zenvatia.printicularandroid.ui.PlaceholderView;
import com.zenvatia.printicularandroid.ui.imagepreview.PreviewDialog;
import com.zenvatia.printicularandroid.ui.paginationscrolllisteners.GridPaginationScrollListener;
import com.zenvatia.printicularandroid.ui.paginationscrolllisteners.PaginationListener;
import com.zenvatia.printicularandroid.util.ErrorUtils;
import com.zenvatia.printicularandroid.util.GeneralUtils;
import com.zenvatia.printicularandroid.util.PhotoKitUtils;
import com.zenvatia.printicularandroid.util.ScreenUtils;
import com.zenvatia.printicularandroid.util.VibrationService;
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import timber.log.Timber;

public abstract class PhotoGridFragment extends BaseFragment implements SourceTabChanger {

    /**
     * Spacing between grid cells in dp, converted to pixels for GridSpacingItemDecoration in
     * onCreateView.
     */
    private static final float GRID_SPACING = 2f;
    private static final int DEFAULT_THUMBNAIL_COLUMN_COUNT = 4;
    /**
     * Column count used by getThumbnailColumnCount for the WALL_ART and COOKIE_DESIGNS sources;
     * every other source uses the default of 4.
     */
    private static final int DESIGNER_PRINT_COLUMN_COUNT = 3;

    /**
     * Number of resubscriptions after a failed photo load, so a single album gets up to 4 attempts
     * before onError runs.
     */
    static final int RETRY_COUNT = 3;
    /**
     * Argument key for the EnumSourceType; onCreate and getThumbnailColumnCount both cast its
     * value, so it must always be present.
     */
    static final String KEY_SOURCE_TYPE = "PhotoGridFragment.KEY_SOURCE_TYPE";

    private FragmentPageBinding binding;
    /**
     * Stays null until setPagingOnScrollListener installs a listener; each delivered photo list
     * then resets that listener's loading flag.
     */
    GridPaginationScrollListener scrollListener = null;
    /**
     * Holds the album processor subscription, the photo loads, the login flows and the
     * tab-reselect subscription, so one clear() in onDestroyView cancels all of them.
     */
    CompositeDisposable mCompositeDisposable;
    /**
     * Created once in onCreate, so it outlives view recreation; only the subscription made in
     * onCreateView is renewed.
     */
    PublishProcessor<Album> mAlbumPublishProcessor;
    /**
     * Cached album list; it is null before loading and is reset to null in onResume when the user
     * is logged out. getAlbumObservable reuses it unless a reload is forced.
     */
    List<Album> mAlbumList;
    private List<Photo> mPhotos;
    /**
     * Album whose photo load subscribed last; it is used to drop stale results and is re-emitted
     * in onStart.
     */
    private Album mAlbum;
    EnumSourceType mSourceType;
    /**
     * Resolved from mSourceType in onStart, so methods that dereference it must not run before the
     * first onStart.
     */
    PhotoSource mSource;
    /**
     * Set in onAttach; it decides the adapter mode and whether the photo-book photo limit applies
     * on tap.
     */
    private CategoryFlow categoryFlow;

    // Bind views
    ConstraintLayout mClRoot;
    RecyclerView mRvAlbums;
    RecyclerView mRvThumbnails;
    Button mBtnEnable;
    ConstraintLayout mClLocalPermissionPlaceholder;
    ConstraintLayout mClLoginPlaceholder;
    Button mBtnLogin;
    ImageView sourceTypeIcon;
    TextView mTvSourceType;
    TextView mTvLoginMsg;
    PlaceholderView mViewNoItem;
    ConstraintLayout mClRetry;
    Button mBtnRetry;
    FrameLayout mFlProgress;
    ThumbnailRvAdapter mThumbnailRvAdapter;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotos = new ArrayList<>();
        mCompositeDisposable = new CompositeDisposable();
        mAlbumPublishProcessor = PublishProcessor.create();
        // Requires the arguments bundle to hold an EnumSourceType under KEY_SOURCE_TYPE; a missing
        // bundle fails here.
        mSourceType = (EnumSourceType) getArguments().get(KEY_SOURCE_TYPE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the flow is known when the thumbnail adapter is
        // built.
        this.categoryFlow = GeneralUtils.getSelectedCategoryFlow(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onStart() {
        super.onStart();
        // The source is looked up again on every start rather than kept from an earlier one.
        mSource = (PhotoSource) PhotoKitUtils.getSource(mSourceType);
        // restore state
        if (mSource != null && mSource.isPagedSource()) {
            // Reinstalls the pagination listener, because paging state is not kept across stops.
            setPagingOnScrollListener();
        }

        // Rebinds every thumbnail, so state that the adapter derives from the order items is
        // redrawn after changes made while the fragment was stopped.
        mThumbnailRvAdapter.notifyDataSetChanged();

        if (mAlbumList != null) {
            // Rebuilds the album adapter from the cached list, because the view may have been
            // recreated.
            initRvAlbums();
        }

        if (null != mAlbum) {
            // Posted to the view queue so that it runs after onResume. onResume clears mAlbum for
            // a logged-out source, which is why mAlbum is checked again inside before the album is
            // re-emitted.
            mRvThumbnails.post(() -> {
                if (null != mAlbum) {
                    mAlbumPublishProcessor.onNext(mAlbum);
                }
            });
        }
        // The album list always starts collapsed after a start.
        hideAlbumList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out, the cached albums and the current album are dropped and the thumbnail
        // grid is hidden; when logged in, the grid is made visible again.
        if (!mSource.isLoggedIn(requireContext())) {
            mAlbumList = null;
            mAlbum = null;
            initRvAlbums();
            mRvThumbnails.setVisibility(View.GONE);
        } else {
            mRvThumbnails.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeSource(EnumSourceType sourceType) {
        // Forwards the tab switch to the host activity; it does nothing if the activity does not
        // implement SourceTabChanger.
        if (getActivity() instanceof SourceTabChanger) {
            ((SourceTabChanger) getActivity()).changeSource(sourceType);
        }
    }

    /**
     * Message-only variant: it clears the title and hides the buttons, and unlike the
     * three-argument form it leaves the progress state as it is.
     */
    void showNoItemView(int msgResId) {
        mViewNoItem.setTitle("");
        mViewNoItem.setText(getString(msgResId));
        mViewNoItem.setShowButtons(false);
        mViewNoItem.setVisibility(View.VISIBLE);
    }

    void showNoItemView(int titleResId, int msgResId) {
        // Uses the generic empty-source icon.
        showNoItemView(titleResId, msgResId, R.drawable.ic_photosource_empty);
    }

    /**
     * Display the empty view with buttons to switch to the Instagram or Facebook source
     */
    void showNoItemView(int titleResId, int msgResId, int iconResId) {
        // The two buttons below each log in to their source first if needed and switch tabs only
        // once login completes.
        hideProgress();
        mViewNoItem.setTitle(getString(titleResId));
        mViewNoItem.setText(getString(msgResId));
        mViewNoItem.setImageResource(iconResId);
        mViewNoItem.setLeftButtonIcon(R.drawable.ic_photosource_instagram);
        // The button label is the enum constant's name itself, for example "INSTAGRAM".
        mViewNoItem.setLeftButtonText(EnumSourceType.INSTAGRAM.name());
        mViewNoItem.setLeftButtonOnClickListener(view -> {
            Source instagramSource = PhotoKitUtils.getSource(EnumSourceType.INSTAGRAM);
            if (!instagramSource.isLoggedIn(getContext())) {
                // A failed login is logged and shown as a snackbar by doOnError, then swallowed by
                // onErrorComplete, so the bare subscribe() never receives an error.
                instagramSource.login(getActivity())
                        .doOnError(throwable -> {
                            Timber.e(throwable);
                            ErrorUtils.displaySnackBar(getContext(), mRvThumbnails, throwable.getMessage());
                        })
                        .doOnComplete(() -> changeSource(EnumSourceType.INSTAGRAM))
                        .doOnSubscribe(disposable -> mCompositeDisposable.add(disposable))
                        .observeOn(AndroidSchedulers.mainThread()).onErrorComplete().subscribe();

            } else {
                changeSource(EnumSourceType.INSTAGRAM);
            }
        });
        mViewNoItem.setRightButtonIcon(R.drawable.ic_photosource_facebook);
        mViewNoItem.setRightButtonText(EnumSourceType.FACEBOOK.name());
        mViewNoItem.setRightButtonOnClickListener(view -> {
            Source facebookSource = PhotoKitUtils.getSource(EnumSourceType.FACEBOOK);
            if (!facebookSource.isLoggedIn(getContext())) {
                // Same flow as the Instagram button; the disposable is added through doOnSubscribe
                // so leaving the view cancels a pending login.
                facebookSource.login(getActivity())
                        .doOnError(throwable -> {
                            Timber.e(throwable);
                            ErrorUtils.displaySnackBar(getContext(), mRvThumbnails, throwable.getMessage());
                        })
                        .doOnComplete(() -> changeSource(EnumSourceType.FACEBOOK))
                        .doOnSubscribe(disposable -> mCompositeDisposable.add(disposable))
                        .observeOn(AndroidSchedulers.mainThread()).onErrorComplete().subscribe();
            } else {
                changeSource(EnumSourceType.FACEBOOK);
            }
        });
        mViewNoItem.setVisibility(View.VISIBLE);
    }

    void hideNoItemText() {
        mViewNoItem.setVisibility(View.GONE);
    }

    void initRvAlbums() {
        // Does nothing before onCreateView has bound the view.
        if (mRvAlbums == null) return;
        // A new adapter is built on each call, so an updated mAlbumList shows only after calling
        // this again.
        AlbumRvAdapter albumRvAdapter = new AlbumRvAdapter(mAlbumList);
        mRvAlbums.setAdapter(albumRvAdapter);
        mRvAlbums.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvAlbums.setHasFixedSize(false);
        ItemClickSupport.addTo(mRvAlbums)
                .setOnItemClickListener((recyclerView, position, v) -> {
                    Context context = getContext();
                    VibrationService.INSTANCE.vibrateIfRequired(context, "2");
                    Album a = mAlbumList.get(position);
                    // if user selected google photos search option, show the dialog to search
                    if ("google.search".equals(a.getId())) {
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.dialog_google_photos_search_title)
                                .input(R.string.dialog_google_photos_search_hint, 0, (dialog, input) -> {
                                    if (TextUtils.isEmpty(input)) return;
                                    a.setKeyword(input.toString());
                                    mAlbumPublishProcessor.onNext(a);
                                }).show();
                    } else {
                        mAlbumPublishProcessor.onNext(a);
                    }

                    // The list collapses right after a tap, even while the search dialog is still
                    // open.
                    hideAlbumList();

                    logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.NAVIGATION,
                            "select_collection_menu_item",
                            mSourceType.toString().toLowerCase(), null);
                });
    }

    private void toggleAlbumList() {
        // Because of short-circuit order, isLoggedIn is consulted only when a list exists; a
        // missing or empty list, or a logged-out source, always collapses the list.
        boolean shouldHide = mAlbumList == null || !mSource.isLoggedIn(requireContext()) || mAlbumList.size() <= 0;
        if (shouldHide) {
            hideAlbumList();
            return;
        }
        // Animates the visibility change that follows within the root layout.
        TransitionManager.beginDelayedTransition(mClRoot);
        switch (mRvAlbums.getVisibility()) {
            case View.VISIBLE:
                hideAlbumList();
                break;
            case View.INVISIBLE:
            case View.GONE:
                // INVISIBLE and GONE both count as collapsed, so a tab reselect expands the list
                // and records the menu view.
                showAlbumList();
                logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.NAVIGATION,
                        "view_collection_menu",
                        mSourceType.toString().toLowerCase(), null);
                break;
        }
    }

    /**
     * Show album list
     */
    void showAlbumList() {
        if (mRvAlbums == null) {
            return;
        }
        // Lets the activity reflect the expanded state on this source's tab.
        if (getActivity() instanceof AddPhotosActivity) {
            ((AddPhotosActivity) getActivity()).setTabStateAlbumShowed(mSourceType);
        }
        mRvAlbums.setVisibility(View.VISIBLE);
    }

    /**
     * Hide album list
     */
    private void hideAlbumList() {
        // Unlike showAlbumList, this does not check mRvAlbums for null, so it may only run after
        // onCreateView.
        if (getActivity() instanceof AddPhotosActivity) {
            ((AddPhotosActivity) getActivity()).setTabStateAlbumHid(mSourceType);
        }
        mRvAlbums.setVisibility(View.GONE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentPageBinding.inflate(inflater, container, false);
        // Bind Views
        mClRoot = binding.clRoot;
        swipeRefreshLayout = binding.swipeToRefreshLayout;
        // Pull-to-refresh forces an album reload. For paged sources it also builds a fresh
        // pagination listener, so the loading and last-page flags start over.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadAlbum(getContext(), true);
            if (mSource.isPagedSource()) {
                setPagingOnScrollListener();
            }
        });
        mRvThumbnails = binding.rvThumbnails;
        mRvThumbnails.setHasFixedSize(true);
        mBtnEnable = binding.btnEnable;
        mClLocalPermissionPlaceholder = binding.clLocalPermissionPlaceholder;
        mClLoginPlaceholder = binding.clLoginPlaceholder;
        mBtnLogin = binding.btnLogin;
        sourceTypeIcon = binding.imageViewSourceType;
        mTvSourceType = binding.tvSourceType;
        mTvLoginMsg = binding.tvLoginMsg;
        mViewNoItem = binding.viewNoItems;
        mClRetry = binding.clRetry;
        mBtnRetry = binding.btnRetry;
        mRvAlbums = binding.rvAlbums;
        mFlProgress = binding.flProgress;

        boolean isDefaultCategoryFlow = categoryFlow == CategoryFlow.DEFAULT;
        // The adapter starts with the same mPhotos list; later lists reach it through
        // postUpdateToList.
        mThumbnailRvAdapter = new ThumbnailRvAdapter(mPhotos, PrinticularApplication.getPrinticularOrder().getOrderItems(), isDefaultCategoryFlow);
        mThumbnailRvAdapter.setHasStableIds(true);
        mRvThumbnails.setAdapter(mThumbnailRvAdapter);
        // The layout manager and the spacing decoration share one column count so that the gaps
        // line up with the columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), getThumbnailColumnCount(), GridLayoutManager.VERTICAL, false);
        mRvThumbnails.setLayoutManager(gridLayoutManager);
        GridSpacingItemDecoration gridItemDecoration = new GridSpacingItemDecoration(getThumbnailColumnCount(), ScreenUtils.getPxFormDp(getContext(), GRID_SPACING), false);
        mRvThumbnails.addItemDecoration(gridItemDecoration);
        // Each album emitted here starts its own photo load, and earlier loads are not cancelled;
        // stale results are filtered by comparing against mAlbum.
        mAlbumPublishProcessor
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Album>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Wrapping the Subscription lets clear() in onDestroyView cancel it.
                        // Unbounded demand keeps the PublishProcessor from failing for lack of
                        // requests.
                        mCompositeDisposable.add(Disposables.fromSubscription(s));
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Album album) {

                        Observable<List<Photo>> photoObservable = getPhotoObservable(album);
                        // retry resubscribes to the source observable after an error, while the
                        // downstream Observer is subscribed only once, so onSubscribe runs once
                        // per album.
                        photoObservable.retry(RETRY_COUNT)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<List<Photo>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        mCompositeDisposable.add(d);
                                        showProgress();
                                        // The album that subscribed last wins: if album A is
                                        // picked and then album B before A returns, mAlbum is B
                                        // and A's photos are dropped in onNext.
                                        mAlbum = album;
                                    }

                                    @Override
                                    public void onNext(List<Photo> photos) {
                                        if (mAlbum == album) {
                                            hideProgress();
                                            showThumbnails();
                                            mPhotos = photos;
                                            // Replaces the shown list, then clears the paging
                                            // loading flag so that scrolling can request the next
                                            // page.
                                            mThumbnailRvAdapter.postUpdateToList(mPhotos);
                                            if (scrollListener != null) {
                                                scrollListener.getPaginationListener().setLoading(false);
                                            }
                                            if (photos == null || photos.size() == 0) {
                                                // An empty or null result shows the message-only
                                                // empty view on top of the refreshed grid.
                                                showNoItemView(R.string.error_no_photos);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        hideProgress();
                                        // Runs only after all retries have failed; the login state
                                        // decides whether a retry or a login prompt is shown.
                                        handleGetPhotoError(e, album);
                                    }

                                    @Override
                                    public void onComplete() {
                                        Timber.i("complete");
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        hideProgress();
                        // The snackbar is anchored to the login button view.
                        ErrorUtils.displaySnackBar(getContext(), mBtnLogin, t.getMessage());
                        logError("album_processor_failed",
                                "PhotoGridFragment: " + mSourceType.toString(),
                                null, null, t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Setup listener
        ItemClickSupport.addTo(mRvThumbnails)
                .setOnItemClickListener((recyclerView, position, v) -> onThumbnailClick(v, position))
                .setOnItemLongClickListener((recyclerView, position, v) -> {
                    onThumbnailLongClick(v, position);
                    // The long press always returns false after opening the preview.
                    return false;
                });

        // Casting assumes the host is AddPhotosActivity. Reselecting this fragment's own tab
        // toggles its album list, and reselects for other sources are ignored.
        Disposable disposable = ((AddPhotosActivity) getActivity()).getTabReselectedProcessor()
                .subscribe(sourceType -> {
                    if (sourceType.equals(mSourceType)) {
                        toggleAlbumList();
                    }
                });
        mCompositeDisposable.add(disposable);
        return binding.getRoot();
    }

    private void showPreviewDialogIfNeeded(RecyclerView recyclerView, int position) {
        // Remote configuration gates the preview: an empty colour string disables it and logs that
        // fact. Otherwise the string must be in a format Color.parseColor accepts, such as
        // "#FF000000", or parseColor throws.
        String hexColor = FirebaseSettings.getPreviewDialogBackgroundColorString(getContext());
        if (TextUtils.isEmpty(hexColor)) {
            logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO, "preview_dialog_disabled", null, null);
            return;
        }
        int bgColor = Color.parseColor(hexColor);
        new PreviewDialog(getContext(),
                PrinticularApplication.getPrinticularOrder().getOrderItems(),
                mPhotos, position, bgColor,
                (photo, photoPosition) -> {
                    ((AddPhotosActivity) getActivity()).getAddToCartPublishProcessor().onNext(photo);
                    // Flips the tick only if the cell's holder is currently laid out; for an
                    // off-screen cell this returns null and nothing is flipped.
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(photoPosition);
                    if (viewHolder instanceof ThumbnailRvAdapter.ThumbnailViewHolder) {
                        ImageView mIvTick = ((ThumbnailRvAdapter.ThumbnailViewHolder) viewHolder).mIvTick;
                        if (mIvTick.getVisibility() == View.VISIBLE) {
                            mIvTick.setVisibility(View.INVISIBLE);
                        } else {
                            mIvTick.setVisibility(View.VISIBLE);
                        }
                    }
                }).show();
        logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO, "preview_dialog_enabled", hexColor, null);
    }

    private void handleGetPhotoError(Throwable e, Album album) {
        // A logged-in source gets the retry layout and a logged-out source gets the login
        // placeholder; the error is logged in both cases.
        if (mSource.isLoggedIn(getContext())) {
            displayRetryLayout(album);
        } else {
            displayLoginPlaceholder();
        }
        logError("loading_photo_failed",
                "PhotoGridFragment: " + mSourceType.toString(), null, null,
                e.getMessage());
    }

    /**
     * Display retry button
     *
     * @param album the album to retry at
     */
    @SuppressWarnings("unchecked")
    protected void displayRetryLayout(Album album) {
        mClRetry.setVisibility(View.VISIBLE);

        // Because && binds tighter than ||, fragments that are not PhotoGridNetAlbumFragment
        // always re-emit the album, even a null one. A PhotoGridNetAlbumFragment re-emits only
        // when it has an album and a network connection.
        if (album != null
                && this instanceof PhotoGridNetAlbumFragment
                && isNetworkAvailable()
                || !(this instanceof PhotoGridNetAlbumFragment)) {
            mBtnRetry.setOnClickListener(v -> mAlbumPublishProcessor.onNext(album));
        } else {
            // Otherwise the network is checked again at tap time, and the album list is reloaded
            // with forceReload set.
            mBtnRetry.setOnClickListener(v -> {
                if (!isNetworkAvailable()) {
                    ErrorUtils.displayNetworkConnectionDialog(requireContext());
                    return;
                }
                showProgress();
                loadAlbum(requireContext(), true);
            });
        }
    }

    /**
     * Hide retry button
     */
    private void hideRetryLayout() {
        mClRetry.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() rather than dispose() keeps the composite usable when onCreateView runs again
        // and adds new subscriptions.
        mCompositeDisposable.clear();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public void onThumbnailClick(View itemView, int position) {
        // A negative adapter position, such as RecyclerView.NO_POSITION (-1), is ignored.
        if (position < 0) {
            return;
        }

        Photo photo = mPhotos.get(position);
        // A local photo whose file is not ready is refused with a dialog and an error event, and
        // it never reaches the cart processor.
        if (photo.isLocalPhoto() && !photo.isLocalFileReady()) {
            new MaterialDialog.Builder(itemView.getContext())
                    .content(R.string.error_invalid_image)
                    .positiveText(R.string.btn_ok)
                    .build()
                    .show();
            AnalyticsTracker tracker = this.getTracker();
            if (tracker != null) {
                tracker.logError("invalid_photo_selected", "The image might be deleted on the user device", null, null, null);
            }
            return;
        }

        AddPhotosActivity activity = ((AddPhotosActivity) getActivity());
        // The activity is null once the fragment is detached; the tap is then ignored.
        if (activity != null) {
            // Photo books limit the photos in the first line item of the first order item. With a
            // limit of 20 and 20 photos already chosen, a new photo is ignored, but one already
            // included still passes so that it can be toggled.
            if (categoryFlow == CategoryFlow.PHOTO_BOOKS) {
                List<OrderItem> orderItems = PrinticularApplication.getPrinticularOrder().getOrderItems();
                OrderItem orderItem = orderItems.isEmpty() ? null : orderItems.get(0);
                LineItem lineItem = orderItem == null || orderItem.getLineItems().isEmpty() ? null : (LineItem) orderItem.getLineItems().get(0);
                List<Photo> photos = lineItem == null ? null : lineItem.getPhotos();
                if (photos != null && !photos.contains(photo) &&
                        photos.size() >= activity.getMaxPhotoCountForBooks()) {
                    return;
                }
            }
            activity.getAddToCartPublishProcessor().onNext(photo);
            // The tick is flipped locally rather than re-read from the order, so it relies on
            // every tap reaching the processor.
            ImageView mIvTick = itemView.findViewById(R.id.iv_tick);
            if (mIvTick.getVisibility() == View.VISIBLE) {
                mIvTick.setVisibility(View.INVISIBLE);
            } else {
                mIvTick.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onThumbnailLongClick(View v, int position) {
        showPreviewDialogIfNeeded(mRvThumbnails, position);
    }

    /**
     * Subclasses load their albums here; refresh and retry pass true to bypass the cache.
     */
    abstract void loadAlbum(Context context, boolean forceReload);

    /**
     * Display thumbnail recycler view
     */
    void showThumbnails() {
        mRvThumbnails.setVisibility(View.VISIBLE);
    }

    void hideThumbnails() {
        if (mRvThumbnails != null) {
            mRvThumbnails.setVisibility(View.GONE);
        }
    }

    /**
     * Display progress bar
     */
    void showProgress() {
        // Showing progress also hides the empty view and the retry layout; before the view exists
        // it does nothing.
        if (mFlProgress != null) {
            mFlProgress.setVisibility(View.VISIBLE);
            hideNoItemText();
            hideRetryLayout();
        }

    }

    /**
     * Hide progress bar
     */
    void hideProgress() {
        if (mFlProgress != null) {
            mFlProgress.setVisibility(View.GONE);
        }

    }

    @SuppressWarnings("unchecked")
    void displayLoginPlaceholder() {
        // Exits before hideProgress, so for the local source this method changes nothing.
        if (mSourceType == EnumSourceType.LOCAL) {
            // Local never displays login
            return;
        }
        hideProgress();
        // After the view is destroyed, the placeholder views are left untouched.
        if (getView() == null) {
            return;
        }
        mClLoginPlaceholder.setVisibility(View.VISIBLE);
        sourceTypeIcon.setImageResource(mSourceType.mIcRes);

        // Other sources get formatted texts that name the source. Google Photos gets its own texts
        // and button, with the tint cleared so that its sign-in drawable keeps its own colours.
        if (mSourceType != EnumSourceType.GOOGLE_PHOTOS) {
            mTvSourceType.setText(getString(R.string.login_message_title, getString(mSourceType.getNameRes())));
            Context context = getContext();
            if (context != null) {
                mTvLoginMsg.setText(context.getString(R.string.login_msg, getString(mSourceType.getNameRes())));
            }
        } else {
            // Google Photo
            mTvSourceType.setText(mSourceType.getNameRes());
            mTvLoginMsg.setText(R.string.login_msg_google_photos);
            mBtnLogin.setText(R.string.btn_login_google_photos);
            mBtnLogin.setBackgroundTintList(null);
            mBtnLogin.setBackgroundResource(R.drawable.btn_google_signin_dark_normal);
        }
    }

    void hideLoginPlaceholder() {
        if (mSourceType == EnumSourceType.LOCAL) {
            // Local never displays login
            return;
        }
        if (mClLoginPlaceholder != null) {
            mClLoginPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * @param context     context for loading the albums
     * @param forceReload True to load from the source even if albums are cached
     * @return Observable contains album list
     */
    Observable<List<Album>> getAlbumObservable(Context context, boolean forceReload) {
        List<Album> cached = mAlbumList;
        // An empty cached list counts as missing, so it always triggers a load from the source.
        if (cached != null && !cached.isEmpty() && !forceReload) {
            // Return cache data
            return Observable.just(mAlbumList);
        }

        return mSource.loadAlbums(context);
    }

    /**
     * @param album the album
     * @return a rx observable photo in an album
     */
    @SuppressWarnings("unchecked")
    private Observable<List<Photo>> getPhotoObservable(Album album) {
        // Every album must be a PhotoAlbum, or this cast throws. Cached photos are reused only
        // when present and the album is valid, and the keyword search album always reloads.
        PhotoAlbum pa = (PhotoAlbum) album;
        List<Photo> photos = pa.getInternalPhotos();
        if (photos != null && album.isValid() && !"google.search".equals(album.getId())) {
            // Cached photo
            return Observable.just(photos);
        }
        return mSource.loadPhotos(getContext(), (PhotoAlbum) album);
    }

    /**
     * Override this method if a fragment wants a different number of thumbnails per row.
     *
     * @return column count the thumbnail is display in
     */
    protected int getThumbnailColumnCount() {
        Bundle bundle = getArguments();
        // Reads the source type from the arguments on each call, so it works before onStart;
        // subclasses may override the result.
        EnumSourceType sourceType = (EnumSourceType) bundle.get(PhotoGridFragment.KEY_SOURCE_TYPE);

        if (sourceType.equals(EnumSourceType.WALL_ART) || sourceType.equals(EnumSourceType.COOKIE_DESIGNS)) {
            return DESIGNER_PRINT_COLUMN_COUNT;
        }
        return DEFAULT_THUMBNAIL_COLUMN_COUNT;
    }

    /**
     * Use to set a scroll listener for the thumbnail recycler view when that view is
     * using a grid layout manager
     */
    @SuppressWarnings("unchecked")
    protected void setPagingOnScrollListener() {
        RecyclerView.LayoutManager rvLayoutManager = mRvThumbnails.getLayoutManager();
        // Applies only to paged sources laid out in a grid. All scroll listeners are removed
        // first, so repeated calls never stack pagination listeners.
        if (mSource.isPagedSource() && rvLayoutManager instanceof GridLayoutManager) {
            mRvThumbnails.clearOnScrollListeners();
            scrollListener = new GridPaginationScrollListener((GridLayoutManager) mRvThumbnails.getLayoutManager(),
                    new PaginationListener() {
                        // Starts as loading so that no page is requested until the first album
                        // load delivers photos and clears the flag.
                        boolean isLoading = true;
                        boolean hasLoadedLastPage = false;

                        @Override
                        public boolean isLoading() {
                            return isLoading;
                        }

                        @Override
                        public void setLoading(boolean loading) {
                            isLoading = loading;
                        }

                        @Override
                        public boolean getHasLoadedLastPage() {
                            return hasLoadedLastPage;
                        }

                        @Override
                        public void setHasLoadedLastPage(boolean value) {
                            hasLoadedLastPage = value;
                        }

                        @Override
                        public void onePageRequired() {
                            PagedPhotoSource pagedSource = (PagedPhotoSource) mSource;
                            // A null result means there are no more pages, which sets the
                            // last-page flag instead of loading.
                            Observable<List<Photo>> photoResponse = pagedSource.page(getContext());
                            if (photoResponse != null) {
                                setLoading(true);
                                Disposable disposable = photoResponse
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(photos -> {
                                                    // The emitted list replaces mPhotos wholesale as a
                                                    // copy, so the grid shows exactly what page()
                                                    // emitted.
                                                    mPhotos = new ArrayList<>(photos);
                                                    mThumbnailRvAdapter.postUpdateToList(mPhotos);
                                                },
                                                throwable -> setLoading(false),
                                                () -> setLoading(false));
                                mCompositeDisposable.add(disposable);
                            } else {
                                setHasLoadedLastPage(true);
                            }
                        }
                    });
            // Kept in scrollListener so that the photo subscriber in onCreateView can reset its
            // loading flag.
            mRvThumbnails.addOnScrollListener(scrollListener);
        }

    }
}
