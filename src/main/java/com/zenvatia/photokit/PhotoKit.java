package com.zenvatia.photokit;

import android.app.Application;
import android.content.Intent;

import com.facebook.CallbackManager;

import rx_activity_result2.RxActivityResult;

public class PhotoKit {

    /**
     * This is a process-wide flag written only by initialize(). It stays false until initialize()
     * is called.
     */
    public static boolean enableGooglePhotoPartnerAPI = false;

    private static PhotoKit sPhotoKit = null;
    private CallbackManager mCallbackManager;

    private PhotoKit() {
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Registers the Rx activity result handler and stores the Google Photos partner API flag.
     */
    public static void initialize(Application application, boolean enableGooglePhotoPartnerAPI) {
        RxActivityResult.register(application);
        // The flag is static, so a later call overwrites it for every user of PhotoKit.
        PhotoKit.enableGooglePhotoPartnerAPI = enableGooglePhotoPartnerAPI;
    }

    /**
     * Creates the single instance lazily. Synchronized so that concurrent first calls cannot
     * create two callback managers.
     */
    public static synchronized PhotoKit shared() {
        if (sPhotoKit == null) {
            sPhotoKit = restoreInstance();
        }
        return sPhotoKit;
    }

    private static PhotoKit restoreInstance() {
        PhotoKit photoKit = new PhotoKit();
        return photoKit;
    }

    // Forwards activity results to the callback manager, e.g. for log in responses
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The same manager lives as long as the shared instance, so callbacks registered on it receive
     * the results passed to onActivityResult.
     */
    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

}
