// Stand-in for the providers' sign-in SDKs used by the photo sources (Facebook Login, Instagram
// OAuth, Google Sign-In with the Photos scope), which cannot be had here. A plain stand-in: signing
// in succeeds at once for a fixed test user and hands out a bearer token valid for one hour.
package com.zenvatia.photokit.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Completable;

import java.util.UUID;

public final class ProviderSignIn {

    public static final String FACEBOOK = "facebook";
    public static final String INSTAGRAM = "instagram";
    public static final String GOOGLE = "google";

    public static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;

    private static final String PREFS = "photokit_provider_sign_in";

    private ProviderSignIn() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Signs the test user in with the provider. */
    public static Completable signIn(Activity activity, String provider) {
        Context context = activity.getApplicationContext();
        return Completable.fromAction(() -> refresh(context, provider));
    }

    /** Silent sign-in again: a fresh token for the signed-in user. */
    public static String refresh(Context context, String provider) {
        String token = "test-" + provider + "-" + UUID.randomUUID();
        prefs(context).edit()
                .putString(provider + ".token", token)
                .putLong(provider + ".expiry", System.currentTimeMillis() + TOKEN_LIFETIME_MS)
                .apply();
        return token;
    }

    /** The token, or null when signed out. */
    public static String getAccessToken(Context context, String provider) {
        return prefs(context).getString(provider + ".token", null);
    }

    /** When the token expires (ms since the epoch), 0 when signed out. */
    public static long getExpiry(Context context, String provider) {
        return prefs(context).getLong(provider + ".expiry", 0L);
    }

    public static void signOut(Context context, String provider) {
        prefs(context).edit().remove(provider + ".token").remove(provider + ".expiry").apply();
    }
}
