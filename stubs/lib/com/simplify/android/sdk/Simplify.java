// Stand-in for com.simplify.android.sdk.Simplify (Simplify Commerce Android SDK, not served).
// Billing stand-in: no network. Card tokens are declined unless a test has called setTestApproved(true);
// the 3-D Secure page is the ACS url of the token, opened for a result.
package com.simplify.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.UUID;

public class Simplify {
    public static final int REQUEST_CODE_3DS = 1000;

    private static boolean testApproved = false;

    private final String apiKey;

    public interface CreateTokenListener {
        void onSuccess(SimplifyMap token);

        void onError(Throwable throwable);
    }

    public Simplify(String apiKey) {
        this.apiKey = apiKey;
    }

    /** Test hook: makes card tokens succeed (paid) instead of being declined. */
    public static void setTestApproved(boolean approved) {
        testApproved = approved;
    }

    /** card: number, expMonth, expYear, cvc, addressZip; secure3DRequestData (amount, currency, description) may be null. */
    public void createCardToken(SimplifyMap card, SimplifyMap secure3DRequestData, CreateTokenListener listener) {
        if (!testApproved || apiKey == null || apiKey.isEmpty()) {
            listener.onError(new Exception("The card was declined."));
            return;
        }
        String number = String.valueOf(card.get("number"));
        SimplifyMap tokenCard = new SimplifyMap();
        tokenCard.put("last4", number.length() > 4 ? number.substring(number.length() - 4) : number);
        tokenCard.put("expMonth", card.get("expMonth"));
        tokenCard.put("expYear", card.get("expYear"));
        if (secure3DRequestData != null) {
            SimplifyMap secure3DData = new SimplifyMap();
            secure3DData.put("isEnrolled", false);
            tokenCard.put("secure3DData", secure3DData);
        }
        SimplifyMap token = new SimplifyMap();
        token.put("id", UUID.randomUUID().toString());
        token.put("card", tokenCard);
        listener.onSuccess(token);
    }

    public static void start3DSActivity(Activity activity, SimplifyMap token) {
        Object acsUrl = token.get("card.secure3DData.acsUrl");
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(acsUrl))), REQUEST_CODE_3DS);
    }

    public static void handle3DSResult(int requestCode, int resultCode, Intent data, SimplifySecure3DCallback callback) {
        if (requestCode != REQUEST_CODE_3DS) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onSecure3DComplete(testApproved);
        } else {
            callback.onSecure3DCancel();
        }
    }
}
