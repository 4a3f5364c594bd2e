/*
 * Lets the user fill a cart from photos and products shown in per-source tabs, then choose pickup
 * or delivery and move on to the next ordering screen. Fragments push selections into the publish
 * processor returned by getAddToCartPublishProcessor. A main-thread subscriber adds each photo or
 * product to the shared order's item list, or removes it if it is already there, then refreshes
 * the cart strip, title and placeholder. In the photo-book flow, a separate `photos` list mirrors
 * the first line item of the first order item and is bounded by counts taken from the category's
 * products. A pickup or delivery tap goes through optional dialogs, then checkCart validates the
 * cart, loads print services when none are cached, and decideFlow picks a print service and the
 * next screen.
 */
package com.zenvatia.printicularandroid.screen.addphotos;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.ExistingWorkPolicy;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jakewharton.rxbinding2.view.RxView;
import com.galvaren.core.models.SourceTypeEnum;
import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.model.jsonapi.PrintService;
import com.galvaren.printicularsdk.model.jsonapi.Product;
import com.galvaren.printicularsdk.model.jsonapi.V2Client;
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextColor;
import com.galvaren.printicularsdk.model.jsonapi.V2ClientTemplateTextFont;
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService;
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct;
import com.galvaren.printicularsdk.model.jsonapi.paymentconfigs.PaymentConfiguration;
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.GlideApp;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface;
import com.zenvatia.printicularandroid.databinding.ActivityAddPhotosBinding;
import com.zenvatia.printicularandroid.model.ContentRepository;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.model.conditiondata.Content;
import com.zenvatia.printicularandroid.screen.PhotoKitActivity;
import com.zenvatia.printicularandroid.screen.bookedit.PhotoBookEditActivity;
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryFlow;
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryListItem;
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryRepository;
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryScreenVariant;
import com.zenvatia.printicularandroid.screen.choosesize.AreaOfInterestDetector;
import com.zenvatia.printicularandroid.screen.choosesize.ChooseSizeActivity;
import com.zenvatia.printicularandroid.screen.login.view.LoginActivity;
import com.zenvatia.printicularandroid.screen.placeordernew.view.PlaceOrderNewActivity;
import com.zenvatia.printicularandroid.screen.profile.view.ProfileActivity;
import com.zenvatia.printicularandroid.screen.settings.view.SettingsActivity;
import com.zenvatia.printicularandroid.screen.storesearch.StoreSearchActivityKotlin;
import com.zenvatia.printicularandroid.screen.vieworders.view.ViewOrdersActivity;
import com.zenvatia.printicularandroid.screen.zoomedcart.view.ZoomedCartActivityKotlin;
import com.zenvatia.printicularandroid.service.workmanger.UploadWorker;
import com.zenvatia.printicularandroid.settings.AppSettings;
import com.zenvatia.printicularandroid.settings.CountrySettings;
import com.zenvatia.printicularandroid.settings.PickupDeliveryBtnResolver;
import com.zenvatia.printicularandroid.settings.PickupDeliveryBtnSettings;
import com.zenvatia.printicularandroid.settings.PrintServiceSettings;
import com.zenvatia.printicularandroid.ui.ButtonInflater;
import com.zenvatia.printicularandroid.ui.MyBounceInterpolator;
import com.zenvatia.printicularandroid.ui.PromoDialogViewHolder;
import com.zenvatia.printicularandroid.ui.Transitionable;
import com.zenvatia.printicularandroid.util.ClientPrintServiceUtils;
import com.zenvatia.printicularandroid.util.ErrorUtils;
import com.zenvatia.printicularandroid.util.FirstTimeDialogUtils;
import com.zenvatia.printicularandroid.util.FixedProductUtils;
import com.zenvatia.printicularandroid.util.GeneralUtils;
import com.zenvatia.printicularandroid.util.PhotoKitUtils;
import com.zenvatia.printicularandroid.util.PrintServiceUtils;
import com.zenvatia.printicularandroid.util.ProductUtils;
import com.zenvatia.printicularandroid.util.VibrationService;
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings;
import com.zenvatia.printicularandroid.util.configuration.LocalConfigurationSettings;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Notification;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.processors.PublishProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import moe.banana.jsonapi2.ArrayDocument;

import timber.log.Timber;

/**
 * Besides being the screen, it receives tab selection events, cart item clicks and source-change
 * requests (changeSource) through the interfaces it implements.
 */
public class AddPhotosActivity extends PhotoKitActivity implements TabLayout.OnTabSelectedListener, CartRvAdapter.CartItemOnClickListener, SourceTabChanger, Transitionable {
    static {
        // Runs once when the class loads, so the setting is already in place before onCreate
        // inflates any views of this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Starting floor for the photo-book minimum; getMinimumPhotoCountForBooks only raises it,
     * using each product's minimum image count.
     */
    private static final int MINIMUM_PHOTOS_FOR_PHOTOBOOKS = 10;
    /**
     * Starting ceiling for the photo-book maximum; getMaximumPhotoCountForBooks only lowers it,
     * using each product's maximum image count.
     */
    private static final int MAXIMUM_PHOTOS_FOR_PHOTOBOOKS = 40;
    ConstraintLayout mClRoot;
    Toolbar mToolbar;
    TabLayout mTabLayout;
    ViewPager2 mViewpager;
    RecyclerView mRvCart;
    TextView mTxCartTitle;
    TextView mTvEmptyCartMessage;
    ConstraintLayout mClPickUpButton;
    ConstraintLayout mClDeliveryButton;
    TextView mTvPickUpText;
    ImageView mIvPickUpLogo;
    ImageView mIvPickUpChevron;
    TextView mTvStoreNameInBtn;

    /**
     * Taken from sPrinticularOrder in onCreate and again in onResume. Cart code edits this list in
     * place, and it is the list handed to CartRvAdapter in initRvCart.
     */
    private List<OrderItem> mOrderItems;
    CartRvAdapter mCartRvAdapter;
    private SourceContainerAdapter sourceContainerAdapter;
    /**
     * Set back to true on every onResume and cleared by startButtonBounce, so at most one bounce
     * is scheduled per resume, however many items are added.
     */
    private boolean mDisplayButtonAnimation = true;
    private PublishProcessor<Object> mAddToCartPublishProcessor;
    /**
     * Emits the source type of a tab that is tapped while already selected; subscribers get it
     * through getTabReselectedProcessor.
     */
    private PublishProcessor<EnumSourceType> mTabReselectedProcessor;
    /**
     * Written by checkCartPickup or checkCartDelivery just before checkCart runs; checkCart and
     * decideFlow read it to choose the pickup or delivery path.
     */
    private boolean isPickupOrder = true;
    private List<EnumSourceType> mEnumSourceTypes;
    private AreaOfInterestDetector areaOfInterestDetector = new AreaOfInterestDetector();
    /**
     * Makes the first-gift dialog appear at most once per activity instance, even when several
     * gift products are added.
     */
    private boolean hasShownFirstGiftDialog = false;
    private CategoryFlow categoryFlow;
    /**
     * Set only in the photo-book branch of initRvCart; in other flows it stays 0.
     */
    private int minPhotoCountForBooks;
    private TabLayoutMediator tabLayoutMediator;
    /**
     * Created again on every onResume by createButtonAnimationUpdateListener;
     * updatePickupButtonOverlay emits into whichever instance is current.
     */
    private PublishProcessor<Boolean> animateButtonProcessor;
    /**
     * Records which button layout animateButtonPositions last applied, so constraints are
     * reconnected only when the delivery-only state changes.
     */
    private boolean showingDefaultButtonArrangement = true;
    /**
     * Photo-book selection shown in the cart strip. getPhotosForBook rebuilds it from the first
     * line item, and the cart subscriber keeps it in step with that line item.
     */
    private List<Photo> photos = new ArrayList<>();
    /**
     * Captured in onPrepareOptionsMenu so onResume can reapply menu visibility once the menu
     * exists.
     */
    private Menu menu;
    /**
     * Set only in the photo-book branch of initRvCart. It caps how many photos getPhotosForBook
     * keeps, and the cart title shows it once the minimum is reached.
     */
    private int maxPhotoCountForBooks;

    ActivityAddPhotosBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before any later step touches the m-prefixed view fields.
        super.onCreate(savedInstanceState);
        binding = ActivityAddPhotosBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        bindViews();

        addFireRemoteConfigProcessorUpdateListener();
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            CategoryScreenVariant categoryScreenVariant = LocalConfigurationSettings.INSTANCE.getCategoryScreenVariant(AddPhotosActivity.this);
            CountrySettings countrySettings = GeneralUtils.getCurrentCountry(AddPhotosActivity.this);
            // The up arrow appears only when a category screen variant is configured (not NONE)
            // and the current country enables the category screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(
                    categoryScreenVariant != CategoryScreenVariant.NONE && AppSettings.INSTANCE.isCategoryScreenEnabled(countrySettings));
        }

        mOrderItems = sPrinticularOrder.getOrderItems();

        mAddToCartPublishProcessor = PublishProcessor.create();
        mTabReselectedProcessor = PublishProcessor.create();

        // Tab order for the pager; initTabLayout builds pages and tabs from this list, so edits to
        // it must happen before that call.
        mEnumSourceTypes = EnumSourceType.getSourceTypes(this);

        // Must be read before checkOrderItems and initRvCart, because both branch on the flow.
        categoryFlow = GeneralUtils.getSelectedCategoryFlow(this);

        // Drops order items that belong to the other flow, so a photo-book session never shows
        // prints and a prints session never shows photo books.
        checkOrderItems();
        if (categoryFlow == CategoryFlow.PHOTO_BOOKS) {
            // Removes every WALL_ART entry, not just the first, so that source gets no tab in the
            // photo-book flow.
            mEnumSourceTypes.removeAll(Collections.singleton(EnumSourceType.WALL_ART));
        }

        initRvCart();
        initTabLayout();

        // Only logs an error with the availability status code; the screen keeps working without
        // Play Services.
        validatePlayServices();
    }

    private void bindViews() {
        mClRoot = binding.clRoot;
        mToolbar = binding.layoutToolbar.toolbar;
        mTabLayout = binding.tabLayout;
        mViewpager = binding.viewpager;
        mRvCart = binding.rvCart;
        mTxCartTitle = binding.txCartTitle;
        mTvEmptyCartMessage = binding.tvEmptyCartMessage;
        mClPickUpButton = binding.clPickUpButton.relativeLayout;
        mClDeliveryButton = binding.clDeliverButton.relativeLayout;
        mTvPickUpText = binding.clPickUpButton.tvPickUpText;
        mIvPickUpLogo = binding.clPickUpButton.ivPickUpLogo;
        mIvPickUpChevron = binding.clPickUpButton.ivPickUpChevron;
        mTvStoreNameInBtn = binding.clPickUpButton.tvStoreNameInBtn;
    }

    @Override
    protected void onStart() {
        // Button state, click handlers and the cart subscription are set up here, not in onCreate,
        // so they are applied again each time the screen becomes visible.
        super.onStart();
        checkIfPickupAndDelivery();
        setButtonState();
        addRvCartSubscription();
        updateCartTitle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logs all remote configuration values whenever the screen leaves the foreground.
        FirebaseSettings.logAllConfigs(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload the list so the cart reflects changes made on other screens before the rebuild
        // and refresh steps below.
        mOrderItems = sPrinticularOrder.getOrderItems();
        if (categoryFlow == CategoryFlow.PHOTO_BOOKS) {
            // Rebuilds `photos` from the order and trims it to maxPhotoCountForBooks, which
            // initRvCart already set during onCreate.
            getPhotosForBook();
            updateCartTitle();
        }
        // Re-arms the single delayed bounce for this resume cycle.
        mDisplayButtonAnimation = true;

        // A new debounced processor is created before anything below calls
        // updatePickupButtonOverlay.
        createButtonAnimationUpdateListener();
        startButtonBounce();
        updateCartPlaceholder();
        // A pending promo dialog takes priority; the first-time dialog is considered only when
        // there is no promo to show.
        if (sPrinticularOrder.shouldShowPromoDialog()) {
            showPromoDialog(sPrinticularOrder.getContent(), true);
        } else if (FirstTimeDialogUtils.INSTANCE.shouldShowShowDialog(AddPhotosActivity.this)) {
            setDialog(FirstTimeDialogUtils.INSTANCE.getDialog(AddPhotosActivity.this));
            FirstTimeDialogUtils.INSTANCE.showShowDialog(AddPhotosActivity.this, getDialog());
        }
        if (menu != null) {
            // Skipped until onPrepareOptionsMenu has stored the menu, which can happen after the
            // first onResume.
            setVisibleMenuItems(menu);
        }
        // Applies the button arrangement that matches the order right away, without the one-second
        // debounce.
        animateButtonPositions();
        baseActivityPresenter.showSouthAfricanPrivacyDialogIfApplicable();
    }

    @Override
    protected void revertToFirstScreen() {
    }

    private void validatePlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            tracker.logError("google_play_services_missing", "User lacks Google Play Services, code: " + status, null, null, null);
        }
    }

    /**
     * Shows or hides each order button from the current country's print service settings. The
     * photo-book flow then overrides that choice so only the button matching the saved pickup
     * preference is visible. Otherwise the empty-cart text is picked from what the country
     * supports. Example: pickup available, delivery not, default flow → pickup visible, delivery
     * gone, pickup-only empty message.
     */
    private void checkIfPickupAndDelivery() {
        PrintServiceSettings printServiceSettings = GeneralUtils.getCurrentCountry(this).getPrintServiceSettings();
        boolean isPickup = printServiceSettings.isPickupAvailable();
        boolean isDelivery = printServiceSettings.isDeliveryAvailable();

        //check if pick up is not available for this country
        if (isPickup) {
            mClPickUpButton.setVisibility(View.VISIBLE);
        } else {
            mClPickUpButton.setVisibility(View.GONE);
        }

        //check if delivery is not available for this country
        if (isDelivery) {
            mClDeliveryButton.setVisibility(View.VISIBLE);
        } else {
            mClDeliveryButton.setVisibility(View.GONE);
        }

        // In the photo-book flow the empty-cart text is not set here; initRvCart fills it with the
        // photo-count range instead.
        if (categoryFlow == CategoryFlow.PHOTO_BOOKS) {
            if (GeneralUtils.isPickupOrder(this)) {
                mClPickUpButton.setVisibility(View.VISIBLE);
                mClDeliveryButton.setVisibility(View.GONE);
            } else {
                mClDeliveryButton.setVisibility(View.VISIBLE);
                mClPickUpButton.setVisibility(View.GONE);
            }
        } else if (isPickup && isDelivery) {
            mTvEmptyCartMessage.setText(R.string.empty_cart_message);
            // With both buttons visible, the delivery button's end margin is removed.
            hideDeliveryButtonEndMargin();
        } else if (isPickup) {
            mTvEmptyCartMessage.setText(R.string.empty_cart_message_pickup_only);
        } else if (isDelivery) {
            mTvEmptyCartMessage.setText(R.string.empty_cart_message_delivery_only);
        }
    }

    private void hideDeliveryButtonEndMargin() {
        // Edits the existing layout params object in place rather than assigning a new one.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mClDeliveryButton.getLayoutParams();
        lp.setMarginEnd(0);
    }

    private void setButtonState() {
        // ButtonInflater fills the two order buttons (text, logo, store name, chevron) from the
        // order and tracker, and receives the screen's analytics name.
        ButtonInflater.setOrderButtons(this, tracker, sPrinticularOrder, mClPickUpButton, mClDeliveryButton, mTvPickUpText, mIvPickUpLogo, mTvStoreNameInBtn, mIvPickUpChevron, getAnalyticsName(), true);
        // Both click streams are added to compositeDisposable, so their lifetime follows that
        // container.
        compositeDisposable.add(RxView.clicks(mClPickUpButton).subscribe(aVoid -> pickupSelected()));
        compositeDisposable.add(RxView.clicks(mClDeliveryButton).subscribe(aVoid -> deliverySelected()));
    }

    /**
     * Shows the empty-cart message when the list for the current flow is empty. Otherwise it hides
     * the message and redraws the whole cart adapter. The photo-book flow checks `photos`; all
     * other flows check mOrderItems.
     */
    private void updateCartPlaceholder() {
        if (categoryFlow == CategoryFlow.PHOTO_BOOKS) {
            if (photos.isEmpty()) {
                mTvEmptyCartMessage.setVisibility(View.VISIBLE);
            } else {
                mCartRvAdapter.notifyDataSetChanged();
                mTvEmptyCartMessage.setVisibility(View.GONE);
            }
        } else {
            if (mOrderItems.isEmpty()) {
                mTvEmptyCartMessage.setVisibility(View.VISIBLE);
            } else {
                mCartRvAdapter.notifyDataSetChanged();
                mTvEmptyCartMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In the photo-book flow the title shows progress toward the minimum, then capacity toward the
     * maximum. Example with min 10 and max 40: 3 photos gives "3/10", and 12 photos gives "12/40".
     * Other flows use the cart_title string with the item count.
     */
    private void updateCartTitle() {
        if (categoryFlow == CategoryFlow.PHOTO_BOOKS) {
            if (photos.size() < minPhotoCountForBooks) {
                mTxCartTitle.setText(String.format(Locale.getDefault(), "%d/%d", photos.size(), minPhotoCountForBooks));
            } else {
                mTxCartTitle.setText(String.format(Locale.getDefault(), "%d/%d", photos.size(), maxPhotoCountForBooks));
            }
        } else {
            mTxCartTitle.setText(getString(R.string.cart_title, mOrderItems.size()));
        }
    }

    /**
     * Goes through the debounced processor, so several cart changes within one second lead to a
     * single animateButtonPositions call.
     */
    private void updatePickupButtonOverlay() {
        animateButtonProcessor.onNext(true);
    }

    /**
     * Swaps the horizontal order of the two buttons when the order gains or loses a delivery-only
     * product. The default layout puts delivery at the start and pickup at the end. With a
     * delivery-only product, pickup moves to the start and is dimmed to 0.6 alpha. If the state
     * has not changed, the cloned constraints are applied again unchanged and the alpha is left
     * alone.
     */
    private void animateButtonPositions() {
        float alpha = 0.0f;
        ConstraintSet set = new ConstraintSet();
        // Starting from a copy of the root's current constraints means only the four connections
        // below change; every other constraint stays as inflated.
        set.clone(mClRoot);

        boolean isGiftOnly = sPrinticularOrder.hasDeliveryOnlyProduct();

        // no delivery-only product any more: restore the default arrangement
        if (!isGiftOnly && !showingDefaultButtonArrangement) {
            set.connect(R.id.cl_pick_up_button, ConstraintSet.START, R.id.cl_deliver_button, ConstraintSet.END);
            set.connect(R.id.cl_pick_up_button, ConstraintSet.END, R.id.cl_root, ConstraintSet.END);
            set.connect(R.id.cl_deliver_button, ConstraintSet.END, R.id.cl_pick_up_button, ConstraintSet.START);
            set.connect(R.id.cl_deliver_button, ConstraintSet.START, R.id.cl_root, ConstraintSet.START);
            showingDefaultButtonArrangement = true;
            alpha = 1.0f;
        } else if (isGiftOnly && showingDefaultButtonArrangement) {// delivery-only product added, pickup not available
            set.connect(R.id.cl_pick_up_button, ConstraintSet.END, R.id.cl_deliver_button, ConstraintSet.START);
            set.connect(R.id.cl_pick_up_button, ConstraintSet.START, R.id.cl_root, ConstraintSet.START);
            set.connect(R.id.cl_deliver_button, ConstraintSet.START, R.id.cl_pick_up_button, ConstraintSet.END);
            set.connect(R.id.cl_deliver_button, ConstraintSet.END, R.id.cl_root, ConstraintSet.END);
            showingDefaultButtonArrangement = false;
            alpha = 0.6f;
        }

        // Must come before applyTo so the constraint change is animated as a transition instead of
        // jumping.
        TransitionManager.beginDelayedTransition(mClRoot);
        set.applyTo(mClRoot);

        // 0.0 marks "no arrangement change", so the pickup button keeps whatever alpha it already
        // has.
        if (alpha != 0.0f) {
            mClPickUpButton.setAlpha(alpha);
        }
    }

    /**
     * Creates the processor that updatePickupButtonOverlay emits into and subscribes to it once
     * per resume. Debouncing by one second means only the last emission in a burst moves the
     * buttons. Because debounce emits on a background scheduler, observeOn brings the call back to
     * the main thread, which view changes require. The subscription is added to
     * compositeDisposable.
     */
    private void createButtonAnimationUpdateListener() {
        animateButtonProcessor = PublishProcessor.create();
        Disposable disposable = animateButtonProcessor.debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> animateButtonPositions());
        compositeDisposable.add(disposable);
    }

    private void initTabLayout() {
        sourceContainerAdapter = new SourceContainerAdapter(this, mEnumSourceTypes);
        mViewpager.setAdapter(sourceContainerAdapter);
        // Setting the limit to the total number of source types keeps every page alive once
        // created, so refreshFragments can reach all grid adapters.
        mViewpager.setOffscreenPageLimit(EnumSourceType.values().length);

        mViewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs the lower-cased name of the source at the selected position as a tab-view
                // event.
                tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.NAVIGATION, "view_collection_tab", mEnumSourceTypes.get(position).toString().toLowerCase(), null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The mediator runs with auto-refresh and smooth scroll enabled. Each tab gets a custom
        // view with the source's title, its icon and a down arrow. setTabStateAlbumShowed and
        // setTabStateAlbumHid later switch that arrow.
        tabLayoutMediator = new TabLayoutMediator(mTabLayout, mViewpager, true, true, ((tab, position) -> {
            EnumSourceType enumSourceType = mEnumSourceTypes.get(position);
            View tabView = getLayoutInflater().inflate(R.layout.item_tab_layout, mTabLayout, false);
            TextView tvTitle = tabView.findViewById(R.id.tab_title);
            tvTitle.setText(enumSourceType.nameRes);
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_down, 0);
            ImageView ivTitle = tabView.findViewById(R.id.tab_icon);
            ivTitle.setImageResource(enumSourceType.mIcRes);
            tab.setCustomView(tabView);
        }));

        // With only one page, fixed mode lets the single tab take the full width instead of
        // scrolling.
        if (mViewpager.getAdapter() != null && mViewpager.getAdapter().getItemCount() == 1) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Called after the adapter and the tab-building callback are in place, so the tabs are
        // created from them.
        tabLayoutMediator.attach();

        // Registered after attach, so the tabs the mediator creates do not go through this
        // screen's selection handler while being built.
        mTabLayout.addOnTabSelectedListener(this);

        // The gift tab gets a repeating bounce only when that source is present.
        if (mEnumSourceTypes.contains(EnumSourceType.GIFTS)) {
            animateGiftTab();
        }
    }

    /**
     * Builds a new cart adapter over mOrderItems and scrolls to the last entry. It can be called
     * more than once: from onCreate, clearCart, gift removal and the delayed print-service fetch.
     * In the photo-book flow it first works out the minimum and maximum photo counts from the
     * category's products and writes them into the empty-cart message. The title is refreshed at
     * the end.
     */
    private void initRvCart() {
        mCartRvAdapter = new CartRvAdapter(mOrderItems, this, categoryFlow);
        mRvCart.setAdapter(mCartRvAdapter);
        mRvCart.setHasFixedSize(true);

        if (categoryFlow == CategoryFlow.PHOTO_BOOKS) {
            // May call finish() and return an empty list. In that case both bounds fall back to
            // the defaults of 10 and 40.
            List<IProduct> products = getPhotobookProducts();
            minPhotoCountForBooks = getMinimumPhotoCountForBooks(products);
            maxPhotoCountForBooks = getMaximumPhotoCountForBooks(products);

            String emptyMessage = String.format(getString(R.string.photobook_empty_photo_message), minPhotoCountForBooks, maxPhotoCountForBooks);
            mTvEmptyCartMessage.setText(emptyMessage);

            if (!photos.isEmpty()) {
                // Scrolls to the most recently added photo; the message is made invisible while
                // keeping its space, unlike the GONE used in updateCartPlaceholder.
                mRvCart.scrollToPosition(photos.size() - 1);
                mTvEmptyCartMessage.setVisibility(View.INVISIBLE);
            } else {
                mTvEmptyCartMessage.setVisibility(View.VISIBLE);
            }
        } else {
            if (!mOrderItems.isEmpty()) {
                mRvCart.scrollToPosition(mOrderItems.size() - 1);
                mTvEmptyCartMessage.setVisibility(View.INVISIBLE);
            } else {
                mTvEmptyCartMessage.setVisibility(View.VISIBLE);
            }
        }

        updateCartTitle();
    }

    /**
     * Clears `photos` and refills it from the first line item of the first order item, keeping at
     * most maxPhotoCountForBooks. Extra photos are collected during the loop and removed from the
     * line item afterwards, so the list being walked is not changed mid-loop. Example: max 40 and
     * a line item holding 45 photos → the first 40 are kept and the last 5 are removed from the
     * order.
     */
    private void getPhotosForBook() {
        photos.clear();
        if (!mOrderItems.isEmpty()) {
            OrderItem orderItem = mOrderItems.get(0);
            if (!orderItem.getLineItems().isEmpty()) {
                LineItem lineItem = orderItem.getLineItems().get(0);
                List<Photo> orderPhotos = lineItem.getPhotos();
                List<Photo> photosToBeRemoved = new ArrayList<>();

                for (Photo photo : orderPhotos) {
                    if (photos.size() < maxPhotoCountForBooks) {
                        photos.add(photo);
                    } else {
                        photosToBeRemoved.add(photo);
                    }
                }

                for (Photo photo : photosToBeRemoved) {
                    lineItem.removePhoto(photo);
                }
            }
        }
    }

    /**
     * Collects mismatched items first and removes them in one removeAll, so mOrderItems is not
     * changed while it is being iterated. The photo-book flow keeps only photo-book items; any
     * other flow keeps only items that are not photo books.
     */
    private void checkOrderItems() {
        List<OrderItem> orderItemsToBeRemoved = new ArrayList<>();
        if (categoryFlow == CategoryFlow.PHOTO_BOOKS) {
            for (OrderItem orderItem : mOrderItems) {
                if (!orderItem.isPhotoBook()) {
                    orderItemsToBeRemoved.add(orderItem);
                }
            }
        } else {
            for (OrderItem orderItem : mOrderItems) {
                if (orderItem.isPhotoBook()) {
                    orderItemsToBeRemoved.add(orderItem);
                }
            }
        }

        mOrderItems.removeAll(orderItemsToBeRemoved);
    }

    /**
     * Empties both the order item list and the photo-book list, then rebuilds the cart adapter.
     * Grid fragments are refreshed so their selection state matches the empty cart, and a button
     * rearrangement is requested because any delivery-only product is now gone.
     */
    private void clearCart() {
        mOrderItems.clear();
        photos.clear();
        initRvCart();
        refreshFragments();
        updatePickupButtonOverlay();
    }

    /**
     * Only PhotoGridFragment and ProductGridFragment are refreshed, and only when their adapter
     * has already been created; other fragment types are skipped.
     */
    private void refreshFragments() {
        // Refresh the cached views
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof PhotoGridFragment) {
                PhotoGridFragment photoGridFragment = (PhotoGridFragment) fragment;
                if (photoGridFragment.mThumbnailRvAdapter != null) {
                    photoGridFragment.mThumbnailRvAdapter.notifyDataSetChanged();
                }
            } else if (fragment instanceof ProductGridFragment) {
                ProductGridFragment productFragment = (ProductGridFragment) fragment;
                if (productFragment.productRvAdapter != null) {
                    productFragment.productRvAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles every selection from the grids. A Photo or Product already in the cart is removed;
     * otherwise it is added. Photo-book photos go into `photos` and the first order item. Other
     * photos and products each get their own OrderItem. Removal paths return early, so only
     * additions reach the overlay update and the bounce at the end.
     */
    private void addRvCartSubscription() {
        Disposable disposable = mAddToCartPublishProcessor
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {//Photo is added
                    // Every toggle vibrates at level "2", whether the item is added or removed.
                    vibrate(this, "2");
                    if (o instanceof Photo) {
                        Photo photo = (Photo) o;
                        if (categoryFlow == CategoryFlow.PHOTO_BOOKS) {
                            // The index is taken before removal because notifyItemRemoved needs
                            // the position the photo held.
                            int photoIndex = photos.indexOf(photo);

                            if (photos.contains(photo)) {
                                photos.remove(photoIndex);
                                mCartRvAdapter.notifyItemRemoved(photoIndex);
                                updateCartTitle();
                                updateCartPlaceholder();

                                if (!mOrderItems.isEmpty()) {
                                    // Keeps the order's line item in step with `photos`; nothing
                                    // is removed from the order when it has no items.
                                    mOrderItems.get(0).removePhotoFromLineItem(photo);
                                }
                                return;
                            } else {
                                if (mOrderItems.isEmpty()) {
                                    // The first photo-book photo creates the single photo-book
                                    // order item. Later photos are added to that same item's line
                                    // item.
                                    OrderItem orderItem = new OrderItem(photo);
                                    orderItem.setPhotoBook(true);
                                    orderItem.addPhotoToLineItem(photo);
                                    mOrderItems.add(orderItem);
                                    updateCartTitle();
                                } else {
                                    mOrderItems.get(0).addPhotoToLineItem(photo);
                                }

                                photos.add(photo);
                                mCartRvAdapter.notifyItemInserted(photos.size() - 1);
                                mRvCart.smoothScrollToPosition(photos.size() - 1);
                                updateCartTitle();
                                updateCartPlaceholder();
                            }
                        } else {
                            for (OrderItem orderItem : mOrderItems) {
                                // Two photos count as the same item by
                                // GeneralUtils.isTheSamePhoto, not by object equality.
                                if (GeneralUtils.isTheSamePhoto(photo, orderItem)) {
                                    int position = mOrderItems.indexOf(orderItem);
                                    mOrderItems.remove(position);
                                    mCartRvAdapter.notifyItemRemoved(position);
                                    updateCartTitle();
                                    updateCartPlaceholder();
                                    updatePickupButtonOverlay();
                                    // Stops any area-of-interest detection still running for the
                                    // item just removed.
                                    areaOfInterestDetector.dismissDetectingAreasOfInterestForOrderItem(orderItem);
                                    return;
                                }
                            }//If it is not in the cart, add it
                            OrderItem orderItem = new OrderItem(photo);
                            mOrderItems.add(orderItem);
                            mCartRvAdapter.notifyItemInserted(mOrderItems.size() - 1);
                            mRvCart.smoothScrollToPosition(mOrderItems.size() - 1);
                            updateCartTitle();
                            if (!(photo.getSourceTypeEnum() == SourceTypeEnum.LOCAL)) {
                                // Photos from non-local sources are fetched to disk right away so
                                // a local file and real dimensions are available later.
                                downloadFullImageToDisk(photo);
                            }

                            final boolean isPhotoDesignerUser = PhotoKitUtils.isPhotoDesignerPrint(photo);
                            // Area-of-interest detection runs only for ordinary photos.
                            // Photo-designer prints and product-sourced photos are skipped; a
                            // detection failure is only logged.
                            if (!isPhotoDesignerUser && !(photo.getSourceTypeEnum() == SourceTypeEnum.PRODUCT)) {
                                areaOfInterestDetector.detectAreasOfInterest(orderItem, null, e -> tracker.logError("aoi_detection_error", null, null, null, e.getMessage()));
                            }

                            if (PhotoKitUtils.isPhotoDesignerPrint(photo)) {
                                tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.CART, "add_wall_art_to_cart", PhotoKitUtils.getTemplateId(photo), null);
                            }
                        }
                    } else if (o instanceof Product) {//Product
                        Product product = (Product) o;

                        for (OrderItem orderItem : mOrderItems) {
                            List<LineItem> lineItems = orderItem.getLineItems();
                            // A product counts as already in the cart only when an order item has
                            // exactly one line item holding an equal product; that item is
                            // removed.
                            if (lineItems.size() == 1 && product.equals(lineItems.get(0).getProduct())) {//If it is in the cart, remove it
                                int position = mOrderItems.indexOf(orderItem);
                                mOrderItems.remove(position);
                                mCartRvAdapter.notifyItemRemoved(position);
                                updateCartTitle();
                                updateCartPlaceholder();
                                updatePickupButtonOverlay();
                                return;
                            }
                        }//If it is not in the cart, add it
                        OrderItem newProductOrderItem = new OrderItem(product);
                        // The first-gift dialog is offered before the item is added.
                        // showAddedFirstGiftDialog itself shows it only once per activity
                        // instance.
                        if (FixedProductUtils.Companion.isGiftOrderItem(newProductOrderItem)) {
                            showAddedFirstGiftDialog();
                        }
                        mOrderItems.add(newProductOrderItem);
                        mCartRvAdapter.notifyItemInserted(mOrderItems.size() - 1);
                        mRvCart.smoothScrollToPosition(mOrderItems.size() - 1);
                        updateCartTitle();
                        updatePickupButtonOverlay();
                    }

                    // In the default flow, additions do not hide the placeholder themselves. The
                    // first addition hides it here and logs the first-add event; with more items
                    // it is already hidden.
                    if (categoryFlow == CategoryFlow.DEFAULT && mOrderItems.size() == 1) {
                        updateCartPlaceholder();
                        tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.CART, "add_first_photo_to_cart", null, null);
                    }

                    // Reached only after additions. It also requests a button rearrangement and
                    // the one-time bounce for this resume.
                    updatePickupButtonOverlay();
                    startButtonBounce();
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Uses Glide to download the photo's URI into a cached file, without displaying it; preload
     * starts the request with no view target. On success the photo records the file's URI. If its
     * width or height is not positive, only the image header is read (inJustDecodeBounds) to get
     * the real size without loading pixels. A failure is only logged.
     */
    private void downloadFullImageToDisk(Photo photo) {
        GlideApp
                .with(this)
                .download(photo.getUri())
                .addListener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        Timber.e("Failed to download full image with Glide");
                        // Returning false in both callbacks lets Glide carry on with its normal
                        // handling of the result.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        Timber.i("Downloaded full image with Glide");

                        photo.setLocalFileUriString(Uri.fromFile(resource).toString());

                        if (photo.getWidth() <= 0 || photo.getHeight() <= 0) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(resource.getPath(), options);
                            int imageWidth = options.outWidth;
                            int imageHeight = options.outHeight;

                            photo.setWidth(imageWidth);
                            photo.setHeight(imageHeight);
                        }

                        return false;
                    }
                })
                .preload();
    }

    /**
     * Schedules a single bounce five seconds later, and only when the cart is not empty and no
     * bounce has been scheduled since the last onResume. The button to animate is chosen when the
     * timer fires, so an order that gained a delivery-only product in the meantime bounces the
     * delivery button. Adding the observer to compositeDisposable lets a pending bounce be
     * cancelled with it.
     */
    private void startButtonBounce() {
        if (mOrderItems.size() > 0 && mDisplayButtonAnimation) {
            //if the order has a delivery-only product then use the delivery button, otherwise the pick up button
            mDisplayButtonAnimation = false;

            DisposableCompletableObserver disposableCompletableObserver = new DisposableCompletableObserver() {
                @Override
                public void onComplete() {
                    ConstraintLayout layout;
                    layout = sPrinticularOrder.hasDeliveryOnlyProduct() ? mClDeliveryButton : mClPickUpButton;
                    animateView(layout);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            };

            // delay runs on a background scheduler, so observeOn is needed before onComplete
            // touches views.
            Completable.complete().delay(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(disposableCompletableObserver);
            compositeDisposable.add(disposableCompletableObserver);
        }
    }

    /**
     * Loads the button_bounce animation with a MyBounceInterpolator. It starts only when the view
     * is VISIBLE, so a hidden button or tab is never animated.
     */
    private void animateView(final View view) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.button_bounce);

        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);

        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(myAnim);
        }
    }

    /**
     * Bounces the gift tab first after five seconds, then every thirty seconds, until
     * compositeDisposable is disposed. The gift position is looked up again on each tick from a
     * fresh source list, so it follows any reordering. A tab without a custom view is skipped.
     */
    private void animateGiftTab() {
        if (!EnumSourceType.getSourceTypes(this).contains(EnumSourceType.GIFTS)) {
            return;
        }

        Flowable<Long> flowable = Flowable.interval(5, 30, TimeUnit.SECONDS);
        Disposable disposable = flowable.observeOn(AndroidSchedulers.mainThread()).subscribe(ignored -> {
            int position = EnumSourceType.getSourceTypes(this).indexOf(EnumSourceType.GIFTS);
            View tabView = mTabLayout.getTabAt(position).getCustomView();
            if (tabView != null) {
                animateView(tabView);
            }
        }, Throwable::printStackTrace);
        compositeDisposable.add(disposable);
    }

    //Menu settings
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the settings menu; setVisibleMenuItems later hides several of its items.
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }


    // Tab settings
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab changes vibrate at level "2", the same as cart toggles.
        vibrate(this, "2");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting the current tab does not change the page, so this processor is the only
        // signal consumers get that the source was tapped again.
        mTabReselectedProcessor.onNext(mEnumSourceTypes.get(tab.getPosition()));
    }

    /**
     * Switches the arrow on the tab of the given source to point up. It is the counterpart to the
     * down arrow restored by setTabStateAlbumHid.
     */
    void setTabStateAlbumShowed(EnumSourceType enumSourceType) {
        ((TextView) mTabLayout.getTabAt(mEnumSourceTypes.indexOf(enumSourceType)).getCustomView()
                .findViewById(R.id.tab_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_up, 0);
    }

    void setTabStateAlbumHid(EnumSourceType enumSourceType) {
        // indexOf gives -1 for a source not in the list, and getTabAt returns null for an
        // out-of-range index, so such a call returns here without changing anything.
        if (mTabLayout == null || mEnumSourceTypes == null || mTabLayout.getTabAt(mEnumSourceTypes.indexOf(enumSourceType)) == null) {
            return;
        }

        View view = mTabLayout.getTabAt(mEnumSourceTypes.indexOf(enumSourceType)).getCustomView();
        if (view == null) {
            return;
        }

        ((TextView) view.findViewById(R.id.tab_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_down, 0);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu so onResume can reapply visibility later.
        this.menu = menu;
        setVisibleMenuItems(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class nextActivity = null;
        String analyticsAction = null;

        switch (item.getItemId()) {
            case R.id.menu_settings:
                analyticsAction = "Settings";
                nextActivity = SettingsActivity.class;
                break;
            case R.id.menu_login:
                analyticsAction = "Login";
                nextActivity = LoginActivity.class;
                break;
            case R.id.menu_account:
                analyticsAction = "Account";
                nextActivity = ProfileActivity.class;
                break;
            case R.id.menu_orders:
                analyticsAction = "My Orders";
                nextActivity = ViewOrdersActivity.class;
                break;
            case R.id.menu_clear_cart:
                analyticsAction = "Clear Cart";
                clearCart();
                break;
        }

        if (analyticsAction != null) {
            tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.NAVIGATION, "select_menu_item", analyticsAction, null);
        }

        if (nextActivity != null) {
            startActivity(new Intent(this, nextActivity));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always hides login, account and orders. Other items in R.menu.settings stay as inflated. An
     * empty menu is left untouched, so findItem is never called on it.
     */
    private void setVisibleMenuItems(Menu menu) {
        if (menu.size() <= 0) {
            return;
        }

        MenuItem login = menu.findItem(R.id.menu_login);
        MenuItem myAccount = menu.findItem(R.id.menu_account);
        MenuItem myOrders = menu.findItem(R.id.menu_orders);

        login.setVisible(false);
        myAccount.setVisible(false);
        myOrders.setVisible(false);
    }

    @Override
    public boolean isAppDataReady() {
        return true;
    }

    /**
     * Fragments push Photo or Product selections here; only those two types change the cart,
     * though every emission still vibrates.
     */
    public PublishProcessor<Object> getAddToCartPublishProcessor() {
        return mAddToCartPublishProcessor;
    }

    public PublishProcessor<EnumSourceType> getTabReselectedProcessor() {
        return mTabReselectedProcessor;
    }

    @Override
    public void changeSource(EnumSourceType enumSourceType) {
        if (mEnumSourceTypes == null || mEnumSourceTypes.isEmpty()) {
            mEnumSourceTypes = EnumSourceType.getSourceTypes(this);
        }
        final int position = mEnumSourceTypes.indexOf(enumSourceType);
        mViewpager.post(() -> mViewpager.setCurrentItem(position));
    }

    /**
     * Logs the tap with the current button setting name. A cart holding any gift is sent to the
     * remove-gifts dialog instead of pickup. Otherwise the device vibrates and, if a pickup
     * warning applies, the flow waits for that dialog's negative button; if no warning applies,
     * pickup continues right away.
     */
    private void pickupSelected() {
        PickupDeliveryBtnSettings buttonSettings = ButtonInflater.getButtonSettings(this, sPrinticularOrder);
        tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.NAVIGATION, "tap_pickup_button", buttonSettings.name().toLowerCase(), null);

        if (shouldShowRemoveGiftDialog()) {
            showRemoveGiftsDialog();
            return;
        }

        vibrate(this, "1");

        if (!showPickUpWarningDialogConditionMet(view -> {
            getDialog().dismiss();
            checkCartPickup();
        })) {
            checkCartPickup();
        }
    }

    private void checkCartPickup() {
        // Clears any chosen print service so decideFlow or store search picks one again for
        // pickup.
        sPrinticularOrder.setPrintService(null);
        isPickupOrder = true;
        checkCart();
    }

    /**
     * Informs the user once per activity instance that the added gift can only be delivered.
     */
    private void showAddedFirstGiftDialog() {
        if (hasShownFirstGiftDialog) return;
        hasShownFirstGiftDialog = true;

        new MaterialDialog.Builder(this)
                .title(R.string.delivery_only_title)
                .content(R.string.delivery_only_message)
                .positiveText(R.string.btn_ok)
                .show();
    }

    /**
     * Decides whether tapping delivery should first offer adding gifts. A gift already in the cart
     * means no. Otherwise both the country's print service settings must enable gifts and the
     * remote source order must list GIFTS; a null source order counts as not enabled.
     */
    private boolean shouldShowGiftAddOnDialog() {
        for (OrderItem orderItem : mOrderItems) {
            if (FixedProductUtils.Companion.isGiftOrderItem(orderItem)) {
                //There's already a gift in the basket, no point showing the dialog,
                // we tell user already they can't pick up
                return false;
            }
        }

        List<String> orderOfPhotoSources = FirebaseSettings.getOrderOfPhotoSources(this);
        //No point showing the dialog if retailer doesn't have gifts enabled.
        boolean giftFulfilmentEnabledInRetailerSettings = GeneralUtils.getCurrentCountry(this).getPrintServiceSettings().isGiftEnabled();
        boolean giftFulfilmentEnabledInClient = orderOfPhotoSources != null
                && orderOfPhotoSources.contains(EnumSourceType.GIFTS.toString());

        return giftFulfilmentEnabledInRetailerSettings && giftFulfilmentEnabledInClient;
    }

    private void showGiftAddOnDialog() {
        // Moves the pager to its second page before the dialog appears.
        mViewpager.setCurrentItem(1);

        // Dialog made of 3 parts 1 message, 1 positive button and 1 negative button
        new MaterialDialog.Builder(this)
                .title(R.string.delivery_add_on_title)
                .content(R.string.delivery_add_on_message)
                .positiveText(R.string.later)
                .onPositive((dialog, action) -> {
                    if (!showDeliveryWarningDialogConditionMet(view -> {
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }
                        checkCartDelivery();
                    })) {
                        checkCartDelivery();
                    }
                })
                .negativeText(R.string.yes_please)
                .show();
    }

    /**
     * True when at least one cart item is a gift; pickupSelected uses it to block pickup.
     */
    private boolean shouldShowRemoveGiftDialog() {
        boolean cartHasGiftOrderItem = false;
        for (OrderItem orderItem : mOrderItems) {
            if (FixedProductUtils.Companion.isGiftOrderItem(orderItem)) {
                cartHasGiftOrderItem = true;
            }
        }

        return cartHasGiftOrderItem;
    }

    private void showRemoveGiftsDialog() {
        // Removing the gifts continues with pickup, or tells the user the cart is empty
        // if only products were in it; choosing delivery keeps the gifts
        new MaterialDialog.Builder(this)
                .title(R.string.gifts_sent_by_mail_title)
                .content(R.string.gifts_sent_by_mail_message)
                .positiveText(R.string.remove_gifts)
                .onPositive((dialog, action) -> {
                    // Computed before the gifts are removed: true when every item is a product
                    // item, including an empty cart. Example: [gift, photo] → false, so pickup
                    // continues with the photo. [gift, other product] → true, so the no-items
                    // dialog is shown instead.
                    boolean allProductsInCart = true;
                    for (OrderItem orderItem : mOrderItems) {
                        if (!orderItem.isProductOrderItem()) {
                            allProductsInCart = false;
                        }
                    }

                    //remove all gift orders
                    List<OrderItem> giftsToRemove = new ArrayList<>();
                    for (OrderItem orderItem : mOrderItems) {
                        if (FixedProductUtils.Companion.isGiftOrderItem(orderItem)) {
                            giftsToRemove.add(orderItem);
                        }
                    }

                    mOrderItems.removeAll(giftsToRemove);

                    // After removal, the buttons are rearranged, the cart adapter rebuilt and the
                    // grids refreshed before pickup continues or the dialog appears.
                    animateButtonPositions();
                    initRvCart();
                    refreshFragments();

                    if (!allProductsInCart) {
                        checkCartPickup();
                    } else {
                        showNoItemsInCartDialog();
                    }
                })
                .negativeText(R.string.choose_delivery)
                .onNegative((dialog, action) -> checkCartDelivery())
                .show();
    }

    /**
     * Plain informational dialog; it starts no further step.
     */
    private void showNoItemsInCartDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.no_items_in_cart_title)
                .content(R.string.no_items_in_cart_message)
                .positiveText(R.string.btn_ok)
                .show();
    }

    /**
     * Logs the tap and vibrates. The gift add-on offer takes priority; otherwise a delivery
     * warning may hold the flow until its negative button; with neither, delivery continues
     * directly.
     */
    private void deliverySelected() {
        tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.NAVIGATION, "tap_delivery_button", null, null);

        vibrate(this, "1");

        if (shouldShowGiftAddOnDialog()) {
            showGiftAddOnDialog();
        } else if (!showDeliveryWarningDialogConditionMet(view -> {
            if (getDialog() != null) {
                getDialog().dismiss();
            }
            checkCartDelivery();
        })) {
            checkCartDelivery();
        }
    }

    private void checkCartDelivery() {
        // Clears the chosen store, since delivery does not use one, and marks the order as
        // delivery before validation.
        sPrinticularOrder.setStore(null, false);
        isPickupOrder = false;
        checkCart();
    }

    /**
     * Looks up "PickupWarning" promo content for the order and shows it only when every condition
     * on it is met. Returning true tells the caller the dialog is showing, so the caller must not
     * continue. Continuing is left to the negative button's negativeAction; the positive button
     * only logs and dismisses. Both buttons log their label text.
     */
    private boolean showPickUpWarningDialogConditionMet(View.OnClickListener negativeAction) {
        ContentRepository contentRepository = new ContentRepository();

        Content content = contentRepository.getPromoDialog("PickupWarning", sPrinticularOrder, this);

        if (content != null && content.doesMeetAllConditions(sPrinticularOrder)) {
            PromoDialogViewHolder promoDialogViewHolder = new PromoDialogViewHolder();
            promoDialogViewHolder.initPickUpWarningDialog(this, content, view -> {
                tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.TMOBILE, "tap_tmobile_dialog_positive_button", "PickupWarning_" + ((Button) view).getText().toString(), null);
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }, view -> {
                tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.TMOBILE, "tap_tmobile_dialog_negative_button", "PickupWarning_" + ((Button) view).getText().toString(), null);
                negativeAction.onClick(view);
            });

            tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.TMOBILE, "view_tmobile_dialog", "PickupWarning", null);

            setDialog(new MaterialDialog.Builder(this)
                    .customView(promoDialogViewHolder.getView(), false)
                    .backgroundColorRes(R.color.colorTransparent)
                    .cancelable(true)
                    .build());

            if (getDialog() != null) {
                getDialog().show();
            }
            return true;
        }

        return false;
    }

    /**
     * Same as the pickup warning, but for "DeliveryWarning" content, and it also marks a dialog as
     * showing once it is displayed. Returning true means delivery continues only through
     * negativeAction.
     */
    private boolean showDeliveryWarningDialogConditionMet(View.OnClickListener negativeAction) {
        ContentRepository contentRepository = new ContentRepository();

        Content content = contentRepository.getPromoDialog("DeliveryWarning", sPrinticularOrder, this);

        if (content != null && content.doesMeetAllConditions(sPrinticularOrder)) {
            PromoDialogViewHolder promoDialogViewHolder = new PromoDialogViewHolder();
            promoDialogViewHolder.initDeliveryWarningDialog(this, content, view -> {
                tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.TMOBILE, "tap_tmobile_dialog_positive_button", "DeliveryWarning_" + ((Button) view).getText().toString(), null);

                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }, view -> {
                tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.TMOBILE, "tap_tmobile_dialog_negative_button", "DeliveryWarning_" + ((Button) view).getText().toString(), null);

                negativeAction.onClick(view);
            });

            tracker.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.TMOBILE, "view_tmobile_dialog", "DeliveryWarning", null);

            setDialog(new MaterialDialog.Builder(this)
                    .customView(promoDialogViewHolder.getView(), false)
                    .backgroundColorRes(R.color.colorTransparent)
                    .cancelable(true)
                    .build());

            if (getDialog() != null) {
                getDialog().show();
            }
            setShowingDialog(true);

            return true;
        }

        return false;
    }

    /**
     * Validation before choosing a print service. The photo-book flow needs at least
     * minPhotoCountForBooks photos; for example, with a minimum of 10 and 7 chosen, a dialog asks
     * for 10. Other flows need a non-empty cart, otherwise a snackbar appears and a debug event is
     * logged. A pickup order in a country without pickup is sent to pick a pickup country;
     * everything else continues to checkPrintServiceData.
     */
    private void checkCart() {
        if (categoryFlow == CategoryFlow.PHOTO_BOOKS) {
            if (mOrderItems == null || mOrderItems.isEmpty() || photos.size() < minPhotoCountForBooks) {
                new MaterialDialog.Builder(this)
                        .title(R.string.select_more_photos)
                        .content(String.format(getString(R.string.select_more_photos_message), minPhotoCountForBooks))
                        .positiveText(R.string.btn_ok)
                        .onPositive((dialog, action) -> {
                        })
                        .cancelable(true)
                        .build()
                        .show();
                return;
            }
        } else {
            if (mOrderItems == null || mOrderItems.isEmpty()) {
                ErrorUtils.displaySnackBar(mClPickUpButton, R.string.error_cart_empty);
                tracker.logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO, "proceed_with_empty_cart", "User clicked print-to btn with empty cart", null);
                return;
            }
        }

        if (!GeneralUtils.getCurrentCountry(this).getPrintServiceSettings().isPickupAvailable()
                && isPickupOrder) {
            showPickupCountryDialog();
        } else {
            checkPrintServiceData();
        }
    }

    /**
     * Lists the countries that offer pickup. Choosing one logs and saves its country code, then
     * continues to checkPrintServiceData. The tapped position indexes the same pickupCountries
     * list the names were built from, so both must keep the same order.
     */
    private void showPickupCountryDialog() {
        List<CountrySettings> pickupCountries = PickupDeliveryBtnResolver.getPickupCountries();
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_pickup_country)
                .items(PickupDeliveryBtnResolver.getCountryNames(AddPhotosActivity.this, pickupCountries))
                .itemsCallback((dialog, itemView, position, text) -> {
                    CountrySettings selectedCountry = pickupCountries.get(position);
                    tracker.logSelectCountry(selectedCountry.getCountryInfo().getCountryCode());
                    GeneralUtils.saveCountryInfo(this, selectedCountry.getCountryInfo().getCountryCode());
                    checkPrintServiceData();
                })
                .show();
    }

    /**
     * get Print service data
     */
    private void checkPrintServiceData() {
        if (!ErrorUtils.checkNetworkAndDisplayErrorDialogIfNeeded(this)) {
            tracker.logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO, "network_not_available", null, null);
            return;
        }

        List<IPrintService> printServices = sPrinticularOrder.getAvailablePrintServices(this);
        if (printServices == null || printServices.size() <= 0) {
            showProgressDialog();
            getSdk().getPrintServices("null", new PrinticularCallback<ArrayDocument<PrintService>>() {
                @Override
                public void onSuccess(final ArrayDocument<PrintService> printServices) {
                    getSdk().getClient(new PrinticularCallback<V2Client>() {
                        @Override
                        public void onSuccess(V2Client client) {
                            List<V2ClientTemplateTextColor> templateTextColors = client.getTemplateTextColors();
                            List<V2ClientTemplateTextFont> templateTextFonts = client.getTemplateFonts();

                            sPrinticularOrder.setTemplateTextColors(templateTextColors);
                            sPrinticularOrder.setTemplateFonts(templateTextFonts);
                            sPrinticularOrder.setMinimumTextSize(client.getMinFontSize());

                            downloadFonts(templateTextFonts);

                            baseActivityPresenter.getPrintServiceWithReplaceV2Product(printServices, client);
                            dismissDialog();
                            decideFlow();
                        }

                        @Override
                        public void onFailure(PrinticularSdkError error) {
                            dismissDialog();
                            ErrorUtils.displayGeneralErrorDialog(AddPhotosActivity.this, error.getMsg());
                            tracker.logError("initial_v2client_call_failed", null, null, null, error.getMsg());
                            ((PrinticularApplication) getApplication()).mProductProcessor.onNext(Notification.createOnError(error));
                        }
                    });
                }

                @Override
                public void onFailure(PrinticularSdkError error) {
                    dismissDialog();
                    ErrorUtils.displayGeneralErrorDialog(AddPhotosActivity.this, error.getMsg());
                    tracker.logError("failed_to_get_print_services", null, null, error.getCode(), error.getMsg());
                    // Besides the error dialog, a maintenance-mode error opens the maintenance
                    // screen with the error's title and message.
                    if (error.isInMaintenanceMode()) {
                        goToMaintenanceScreen(error.getErrorTitle(), error.getMsg());
                    }
                }
            });
        } else {
            decideFlow();
        }
    }

    /**
     * Finds the selected category; with several matches the last one wins, because the loop does
     * not stop. No match calls finish() and returns an empty list; finish only schedules closing,
     * so the caller still runs. With cached services, it collects the products of the service
     * picked by the pickup preference whose category id belongs to the category, and finishes if
     * none match. Without cached services, it fetches them and reruns initRvCart on success,
     * returning an empty list for now.
     */
    private List<IProduct> getPhotobookProducts() {
        int selectedCategoryId = GeneralUtils.getSelectedCategoryId(this);

        CountrySettings countrySettings = GeneralUtils.getCurrentCountry(this);
        List<CategoryListItem> categories = CategoryRepository.INSTANCE.getCategories(countrySettings);
        CategoryListItem selectedCategory = null;

        for (CategoryListItem category : categories) {
            if (category.getId() == selectedCategoryId) {
                selectedCategory = category;
            }
        }

        List<IProduct> products = new ArrayList<>();//If available print services has product for this category add them to list

        if (selectedCategory == null) {
            finish();
            return products;
        }

        List<IPrintService> printServices = sPrinticularOrder.getAvailablePrintServices(this);
        if (printServices != null && printServices.size() > 0) {
            PrintServiceSettings printServiceSettings = GeneralUtils.getPrintServiceSettings(this);
            // The saved pickup preference, not this screen's pickup and delivery taps, decides
            // which service id supplies the photo-book products.
            int printServiceId = GeneralUtils.isPickupOrder(this) ? printServiceSettings.getPreferredPickupPrintServiceId() : printServiceSettings.getDeliveryPrintServiceId();

            for (IPrintService printService : printServices) {
                if (printService.getId().equalsIgnoreCase(String.valueOf(printServiceId))) {
                    if (printService.getProducts() != null && !printService.getProducts().isEmpty()) {
                        for (IProduct product : printService.getProducts()) {
                            if (selectedCategory.getCategoryIds().contains(product.getCategoryId())) {
                                products.add(product);
                            }
                        }
                    }
                }
            }

            if (products.isEmpty()) {
                finish();
            }
        } else {
            showProgressDialog();
            getSdk().getPrintServices("null", new PrinticularCallback<ArrayDocument<PrintService>>() {
                @Override
                public void onSuccess(final ArrayDocument<PrintService> printServices) {
                    dismissDialog();
                    // Running initRvCart again recomputes the photo-count bounds now that services
                    // are available. A failed fetch leaves the defaults in place.
                    initRvCart();
                }

                @Override
                public void onFailure(PrinticularSdkError error) {
                    dismissDialog();
                }
            });
        }

        return products;
    }

    /**
     * Takes the largest minimum across the products, never below 10, and skips null minimums.
     * Example: products requiring 12 and 8 photos give 12; an empty list gives 10.
     */
    private int getMinimumPhotoCountForBooks(List<IProduct> products) {
        int minimumPhotoCountForBooks = MINIMUM_PHOTOS_FOR_PHOTOBOOKS;

        for (IProduct product : products) {
            if (product.getMinimumImages() != null) {
                minimumPhotoCountForBooks = Math.max(minimumPhotoCountForBooks, product.getMinimumImages());
            }
        }

        return minimumPhotoCountForBooks;
    }


    /**
     * Takes the smallest maximum across the products, never above 40, and skips null maximums.
     * Example: products allowing 30 and 50 photos give 30; an empty list gives 40.
     */
    private int getMaximumPhotoCountForBooks(List<IProduct> products) {
        int maximumPhotobookImages = MAXIMUM_PHOTOS_FOR_PHOTOBOOKS;

        for (IProduct product : products) {
            if (product.getMaximumImages() != null) {
                maximumPhotobookImages = Math.min(maximumPhotobookImages, product.getMaximumImages());
            }
        }

        return maximumPhotobookImages;
    }

    /**
     * Gives other classes the photo-book photo cap; it is 0 outside the photo-book flow.
     */
    public int getMaxPhotoCountForBooks() {
        return maxPhotoCountForBooks;
    }

    /**
     * Picks a print service and the next screen. Single-retailer pickup looks for the preferred
     * pickup service with products. A PICKUP service goes to size selection; a KIOSK service goes
     * straight to placing the order. Finding none shows a pickup-unavailable error. Several
     * retailers go to store search. Delivery uses the configured delivery service id and goes to
     * size selection, or shows an error that logs the id.
     */
    private void decideFlow() {
        PrintServiceSettings printServiceSettings = GeneralUtils.getPrintServiceSettings(this);
        if (isPickupOrder) {
            if (GeneralUtils.isSingleRetailer(this)) {//If user has pickup order and single retailer, use the preferred pickup print service
                List<IPrintService> printServices = sPrinticularOrder.getAvailablePrintServices(this);//If available print services has product for this category and the id is equals to the one saved in preferences
                for (IPrintService printService : printServices) {
                    if (printService.getId().equalsIgnoreCase(String.valueOf(printServiceSettings.getPreferredPickupPrintServiceId()))
                            && printService.getProducts() != null && !printService.getProducts().isEmpty()) {
                        // A matching service with a fulfillment type other than PICKUP or KIOSK is
                        // skipped, and the loop goes on to the next service.
                        if (printService.getFulfillmentType() == FulfillmentType.PICKUP) {
                            removeOrderDetailsIfNotApplicable(printService);
                            sPrinticularOrder.setPrintService(printService);
                            goToNextScreen(ChooseSizeActivity.class);
                            return;
                        } else if (printService.getFulfillmentType() == FulfillmentType.KIOSK) {
                            removeOrderDetailsIfNotApplicable(printService);
                            sPrinticularOrder.setPrintService(printService);
                            List<PaymentConfiguration> paymentConfigs = ClientPrintServiceUtils.getPaymentConfigs(sPrinticularOrder);

                            // The kiosk path needs exactly one payment configuration. With zero or
                            // several, a general error snackbar is shown and the flow stops.
                            if (paymentConfigs.size() == 1) {
                                sPrinticularOrder.setPaymentConfig(paymentConfigs.get(0));
                                int selectedCategoryId = GeneralUtils.getSelectedCategoryId(this);

                                CountrySettings countrySettings = GeneralUtils.getCurrentCountry(this);
                                List<CategoryListItem> categories = CategoryRepository.INSTANCE.getCategories(countrySettings);
                                CategoryListItem selectedCategory = null;

                                // Unlike getPhotobookProducts, this search stops at the first
                                // category with the selected id.
                                for (CategoryListItem category : categories) {
                                    if (category.getId() == selectedCategoryId) {
                                        selectedCategory = category;
                                        break;
                                    }
                                }

                                List<IProduct> products = PrintServiceUtils.getProducts(this, sPrinticularOrder);
                                // Adds the needed product to order items using the service's
                                // products, the designer-print setting and the selected category,
                                // which may be null.
                                ProductUtils.INSTANCE.addProductToOrderItemIfNeeded(sPrinticularOrder, products, FirebaseSettings.enableDesignerPrintProductSetting(this), selectedCategory);
                                goToNextScreen(PlaceOrderNewActivity.class);
                                // Started after navigation. REPLACE makes this upload replace any
                                // pending upload work of the same unique name instead of queueing
                                // beside it.
                                UploadWorker.Companion.startBackgroundUpload(getApplicationContext(), ExistingWorkPolicy.REPLACE);
                                return;
                            } else {
                                ErrorUtils.displaySnackBar(mClRoot, R.string.error_general);
                                return;
                            }
                        }
                    }
                }

                // Reached when no service matched or only non-PICKUP and non-KIOSK ones did.
                ErrorUtils.displaySnackBar(mClPickUpButton, R.string.error_pickup_not_available);
                tracker.logError("pickup_not_available", null, null, null, null);
            } else {//If user has pickup order and multiple retailers, go to store search
                goToNextScreen(StoreSearchActivityKotlin.class);
            }
        } else {//If user has delivery order
            int printServiceId = printServiceSettings.getDeliveryPrintServiceId();
            List<IPrintService> printServices = sPrinticularOrder.getAvailablePrintServices(this);//If available print services has product for this category and the id is equals to the one saved in preferences
            for (IPrintService printService : printServices) {
                if (printService.getId().equalsIgnoreCase(String.valueOf(printServiceId))
                        && printService.getProducts() != null && !printService.getProducts().isEmpty()) {
                    removeOrderDetailsIfNotApplicable(printService);
                    sPrinticularOrder.setPrintService(printService);
                    goToNextScreen(ChooseSizeActivity.class);
                    return;
                }
            }

            ErrorUtils.displaySnackBar(mClPickUpButton, R.string.error_delivery_not_available);
            tracker.logError("delivery_not_available", String.valueOf(printServiceId), null, null, null);
        }
    }

    private void goToNextScreen(Class activityToGo) {
        // The photo-book flow always opens the book editor, whatever activity was requested.
        if (categoryFlow == CategoryFlow.PHOTO_BOOKS) {
            startActivity(new Intent(this, PhotoBookEditActivity.class));
        } else {
            startActivity(new Intent(this, activityToGo));
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ZoomedCartActivityKotlin.class);
        intent.putExtra("com.print.exciteprints.photoprint.imagelocation", position);
        intent.putExtra("com.print.exciteprints.photoprint.showdesignerprintpreview", true);
        startActivity(intent);
    }

    @Override
    public String getAnalyticsName() {
        // Also passed to ButtonInflater, so the button analytics use this screen name.
        return "AddPhotoScreen";
    }

    /**
     * Listening to newly received data from firebaseRemote config,
     * The only data that is being listened to is the the Gifts order in which we need it
     * in real time
     */
    public void addFireRemoteConfigProcessorUpdateListener() {
        // Each update rebuilds the source list, but the tabs change only when GIFTS is present;
        // updates without GIFTS leave the current tabs as they are. The subscription lives in
        // compositeDisposable.
        PrinticularApplication printicularApp = (PrinticularApplication) getApplication();
        Disposable disposable = printicularApp.addRemoteConfigProcessorListener(aBoolean -> {
            List<EnumSourceType> enumSourceTypes = EnumSourceType.getSourceTypes(this);
            if (enumSourceTypes.contains(EnumSourceType.GIFTS)) {
                mEnumSourceTypes = enumSourceTypes;
                sourceContainerAdapter.setEnumSourceTypes(enumSourceTypes);
                // Every update that includes GIFTS starts another repeating gift-tab bounce.
                animateGiftTab();
            }
        });
        compositeDisposable.add(disposable);
    }

    private void vibrate(Context context, String level) {
        // Pickup and delivery taps pass level "1"; tab selections and cart toggles pass "2".
        VibrationService.INSTANCE.vibrateIfRequired(context, level);
    }

    /**
     * Compares print services by id. The order is reset, keeping its photos, only when a different
     * service was already set; with no previous service nothing is cleared.
     */
    private void removeOrderDetailsIfNotApplicable(IPrintService printService) {
        //If fulfilment change then scrap the order except for photos
        if (sPrinticularOrder.getPrintService() != null && !sPrinticularOrder.getPrintService().getId().equals(printService.getId())) {
            sPrinticularOrder.resetAndKeepPhotos();
        }
    }
}
