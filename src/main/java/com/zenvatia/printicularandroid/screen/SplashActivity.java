package com.zenvatia.printicularandroid.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galvaren.printicularsdk.PrinticularSDK;
import com.galvaren.printicularsdk.api.callback.PrinticularCallback;
import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.model.jsonapi.PushNotificationTokenRegister;
import com.zenvatia.printicularandroid.PrinticularApplication;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface;
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker;
import com.zenvatia.printicularandroid.screen.addphotos.AddPhotosActivity;
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryScreenVariant;
import com.zenvatia.printicularandroid.screen.choosecategory.ChooseCategoryActivity;
import com.zenvatia.printicularandroid.service.ipapi.IPToLocation;
import com.zenvatia.printicularandroid.service.ipapi.IPToLocationService;
import com.zenvatia.printicularandroid.service.ordersaver.OrderRetainerBroadcastReceiver;
import com.zenvatia.printicularandroid.service.ordersaver.OrderRetainerWorker;
import com.zenvatia.printicularandroid.settings.AppSettings;
import com.zenvatia.printicularandroid.settings.CountrySettings;
import com.zenvatia.printicularandroid.util.ErrorUtils;
import com.zenvatia.printicularandroid.util.FileUtil;
import com.zenvatia.printicularandroid.util.GeneralUtils;
import com.zenvatia.printicularandroid.util.configuration.LocalConfigurationSettings;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Splash and initial loading screen
 * This screen will make a call to the ip to location service and store the user country if it has not yet been set.
 * Depending on whether it is the first-time opening the application or not, it delegates the logic to present the user first screen
 * <ol>
 *     <li>The first screen of the application</li>
 *     <li>The first screen of the custom-flow application</li>
 * </ol>
 */
public class SplashActivity extends AppCompatActivity {

  //This flag saved whether if call to the "Skip Button" and the animation are shown
  private static final boolean shouldShowSkipAndAnimation = false;

  /**
   * Holds the chains started in onCreate. onStop clears it rather than disposing it, so chains
   * added later are still accepted.
   */
  private CompositeDisposable mCompositeDisposable;

  //BroadcastReceiver that starts do the parsing of the OrderRetainer loading
  //When a order load completion is broadcast, this will handle the onComplete of the reactive calls
  private OrderRetainerBroadcastReceiver cartLoadedReceiver;

  private AnalyticsTracker mTracker;

  static {
    // Runs once when the class loads, before any instance inflates views, so AppCompat can use
    // vector drawables from resources.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This is to prevent re-created activity
    if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
            && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
      finish();
      // Returning here leaves the receiver, disposable and tracker null. This works only because
      // an activity finished in onCreate goes straight to onDestroy, without onResume, onPause or
      // onStop.
      return;
    }

    cartLoadedReceiver = new OrderRetainerBroadcastReceiver();
    //Register a receiver that will be called when a loaded order is completed from the cache.
    // Registered before any load starts, so a fast load's completion is not missed.
    // Not exported: only the app's own cart worker sends this broadcast (required from API 34).
    ContextCompat.registerReceiver(this, cartLoadedReceiver, OrderRetainerBroadcastReceiver.FILTER, ContextCompat.RECEIVER_NOT_EXPORTED);
    mCompositeDisposable = new CompositeDisposable();
    mTracker = ((PrinticularApplication) getApplication()).getAnalyticsTracker();

    //Clear the stored singleton file
    FileUtil.clearFile(this, "PRINTICULAR_SINGLETON");
    // The token request is asynchronous and does not hold back the splash.
    registerFirebasePushToken();

    // The country comes from the saved value first, then the SIM and mobile network, then the IP
    // lookup, then the default country if that lookup fails. Every path ends by reloading the
    // cart.
    if (GeneralUtils.getSavedCountryCode(this) != null) {
      // This has no subscribeOn, so the worker is started from the main thread.
      mCompositeDisposable.add(reloadCart().subscribe());
      return;
    }

    String simAndMobileCountryCode = GeneralUtils.getCountryCodeBySimAndMobileNetwork(this, mTracker);
    if (simAndMobileCountryCode != null) {
      mTracker.logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO, "country_code_by_SIM", simAndMobileCountryCode, null);
      mTracker.logSelectCountry(simAndMobileCountryCode);
      GeneralUtils.saveCountryInfo(this, simAndMobileCountryCode);
      mCompositeDisposable.add(reloadCart().subscribe());
      return;
    }

    //A background thread executes the call that reads the user's country based on their IP
    mCompositeDisposable.add(getUserCountryByIpCall()
        .subscribeOn(Schedulers.io())
        .subscribe());
  }

  /**
   * This method is used when the splash logo is clicked.
   * <p>
   * It is only relevant when -shouldShowSkipAndAnimation- is enabled.
   */
  private void onLogoClick(View view) {
    goToFirstScreen();
  }

  /**
   * Shows the progress views and sets the number of orders to load from the cache
   *
   * @param group    Used to show the view if at least one order is stored
   * @param progress Progress bar whose maximum is set
   * @param total    Total items that should be loaded
   */
  private static void updateProgress(Group group, ProgressBar progress, Integer total) {
    // A null total throws on unboxing. Zero or less leaves the group hidden and the maximum
    // unchanged.
    if (total > 0) {
      group.setVisibility(View.VISIBLE);
      progress.setMax(total);
    }
  }

  private static void incrementProgress(ProgressBar progress) {
    progress.setProgress(progress.getProgress() + 1);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Paired with the registration in onCreate, because unregistering a receiver that is not
    // registered throws.
    unregisterReceiver(cartLoadedReceiver);
    // Clearing disposes a pending cart load, and its doFinally then opens the first screen anyway.
    mCompositeDisposable.clear();
  }

  /**
   * Calls the IP to location service, if the request is successful then saves the user country.
   * If it is not successful, saves the default country. In both cases the cache is reloaded afterwards and the splash screen exits.
   */
  private Flowable<IPToLocation> getUserCountryByIpCall() {
    // The callbacks below run on an io thread when the request finishes, so the country is saved
    // off the main thread.
    return IPToLocationService.getInterface().getLocation()
        .subscribeOn(Schedulers.io())
        .doOnNext(ipToLoc -> {
          //If the call is successful then saves the country
          String userCountry = ipToLoc.getCountryCode();
          mTracker.logEvent(AnalyticsInterface.Category.DEBUG, AnalyticsInterface.SubCategory.INFO, "country_code_by_IP", userCountry, null);
          mTracker.logSelectCountry(userCountry);
          GeneralUtils.saveCountryInfo(this, userCountry);
        })
        .doOnError(throwable -> {
          //If the call is not successful the default country is used
          throwable.printStackTrace();
          mTracker.logError("unable_to_get_user_country_by_ip_call", "Unable to get user country by ip to location call", null, null, null);
          setDefaultCountry();
        })
        // The failure is handled above; ending the stream here keeps it from reaching subscribe().
        .onErrorResumeNext(Observable.<IPToLocation>empty())
        // Reload the cart after we got user's country
        .doOnComplete(() -> mCompositeDisposable.add(reloadCart()
            .subscribeOn(Schedulers.io())
            .subscribe()))
        // If the lookup is cancelled before it ends, the cart load is started without waiting for
        // it and the first screen opens.
        .doOnDispose(() -> {
          OrderRetainerWorker.Companion.orderRetainerLoad(getApplicationContext());
          goToFirstScreen();
        })
        .toFlowable(BackpressureStrategy.BUFFER);
  }

  /**
   * Reloads previous cached orders and delegate the logic of the splash screen.
   *
   * @return a Completable of the cached orders loading. When it ends, the first screen is opened.
   */
  private Completable reloadCart() {
    // goToFirstScreen runs on completion, error or disposal, so the splash always leaves once the
    // load ends or is cancelled.
    return Completable
        .create(emitter -> {
          // The callback is set before the worker starts, so a fast load cannot finish before it
          // is wired. Completion comes only through this receiver's broadcast.
          cartLoadedReceiver.setOnComplete(() -> emitter.onComplete());
          OrderRetainerWorker.Companion.orderRetainerLoad(getApplicationContext());
        })
        .doOnError(e -> mTracker.logError("order_load_failed", "Unable to load a previously cached order", null, null, ErrorUtils.getErrorFromThrowable(e)))
        .onErrorComplete()
        .doFinally(this::goToFirstScreen);
  }

  private void setDefaultCountry() {
    // Reached only when the IP lookup fails.
    String currentCountry = CountrySettings.Companion.getDefaultCountryEnum().getCountryInfo().getCountryCode();
    mTracker.logSelectCountry(currentCountry);
    GeneralUtils.saveCountryInfo(this, currentCountry);
  }

  /**
   * When the splash is no longer shown, goes to the first screen: Choose Category if enabled, otherwise Add Photos
   */
  private void goToFirstScreen() {
    // Ready to go to first screen of customer flow
    final CategoryScreenVariant categoryScreenVariant = LocalConfigurationSettings.INSTANCE.getCategoryScreenVariant(this);
    final CountrySettings country = GeneralUtils.getCurrentCountry(this);
    mTracker.logEvent(AnalyticsInterface.Category.CONFIGURATION, AnalyticsInterface.SubCategory.LOCAL_CONFIG, "category_screen_variant", categoryScreenVariant.name().toLowerCase(), null);
    final Intent intent;
    // NONE always opens Add Photos. Any other variant opens Choose Category only if the current
    // country enables it.
    switch (categoryScreenVariant) {
      case NONE:
        intent = new Intent(this, AddPhotosActivity.class);
        break;
      default:
        if (AppSettings.INSTANCE.isCategoryScreenEnabled(country)) {
          intent = new Intent(this, ChooseCategoryActivity.class);
        } else {
          intent = new Intent(this, AddPhotosActivity.class);
        }
        break;
    }
    startActivity(intent);

    // Finishing removes the splash from the back stack, so Back from the first screen does not
    // return here.
    finish();
  }

  private void animateLogo() {

    final ImageView imageView = findViewById(R.id.img_logo);
    // Scales from 1.0 to 1.3 around the view's centre, with the pivot at 0.5 of its own width and
    // height. The out animation reverses it.
    final ScaleAnimation scaleAnimationIn = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    final ScaleAnimation scaleAnimationOut = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    // Each half takes 400 ms, so one full pulse in and out lasts 800 ms.
    scaleAnimationIn.setDuration(400);
    scaleAnimationOut.setDuration(400);

    imageView.setAnimation(scaleAnimationIn);
    scaleAnimationIn.start();

    // Listeners set after start still fire, because the animation only begins on the next draw.
    scaleAnimationIn.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Each half starts the other when it ends, so the pulse loops while the view is shown.
        imageView.setAnimation(scaleAnimationOut);
        scaleAnimationOut.start();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    scaleAnimationOut.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        imageView.setAnimation(scaleAnimationIn);
        scaleAnimationIn.start();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
  }

  private void registerFirebasePushToken() {

    // The listener runs on the main thread once the token task finishes, whether it succeeded or
    // failed.
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
      // getResult is read only after the success check. Anything the SDK call throws is caught
      // and only printed.
      try {
        String instanceId = task.isSuccessful() ? task.getResult() : null;
        if (!task.isSuccessful() || instanceId == null) {
          String errorMessage = "Get FirebaseInstanceId failed, " + task.getException();
          Timber.w(errorMessage);
          mTracker.logError("get_fcm_error", null, null, null, errorMessage);
          return;
        }

        Timber.i("Get FirebaseInstanceId successfully");

        // The token is registered with the SDK on every launch that reaches this point.
        PrinticularSDK.shared(SplashActivity.this).registerPushNotification(instanceId, new PrinticularCallback<PushNotificationTokenRegister>() {
          @Override
          public void onSuccess(PushNotificationTokenRegister pushNotificationTokenRegister) {
            Timber.i("Register FirebaseInstanceId successfully");
          }

          @Override
          public void onFailure(PrinticularSdkError error) {
            String errorMessage = "Register FirebaseInstanceId failed, " + error.getMsg();
            Timber.w(errorMessage);
            mTracker.logError("register_fcm_error", null, null, null, errorMessage);
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    });

  }
}
