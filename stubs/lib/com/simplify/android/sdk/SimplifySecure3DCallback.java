// Stand-in for com.simplify.android.sdk.SimplifySecure3DCallback (Simplify Commerce Android SDK, not served).
package com.simplify.android.sdk;

public interface SimplifySecure3DCallback {
    void onSecure3DCancel();

    void onSecure3DComplete(boolean success);

    void onSecure3DError(String message);
}
