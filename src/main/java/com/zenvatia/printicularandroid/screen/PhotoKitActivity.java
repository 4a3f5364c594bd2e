package com.zenvatia.printicularandroid.screen;

import android.content.Intent;

import com.zenvatia.photokit.PhotoKit;
import com.zenvatia.printicularandroid.screen.dynamicLink.view.DynamicLinkActivityKotlin;

/**
 * Base class for activities that handles photo kit activity result
 * All the activities that implement photo kit must extends this class
 */
public abstract class PhotoKitActivity extends DynamicLinkActivityKotlin {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first; PhotoKit then receives every result, whatever
        // the request code.
        super.onActivityResult(requestCode, resultCode, data);

        // Let PhotoKit handle its own Activity result processing.
        PhotoKit.shared().onActivityResult(requestCode, resultCode, data);
    }
}
