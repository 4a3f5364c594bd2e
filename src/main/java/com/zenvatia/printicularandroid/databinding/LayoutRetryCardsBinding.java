/*
 * Binds the retry-cards layout, a LinearLayout root holding a Button found by id. The root is
 * exposed twice, through getRoot and as retryLayout.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class LayoutRetryCardsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final LinearLayout retryLayout;

  /**
   * bind passes the same object for rootView and retryLayout.
   */
  private LayoutRetryCardsBinding(@NonNull LinearLayout rootView, @NonNull Button btnRetry,
      @NonNull LinearLayout retryLayout) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.retryLayout = retryLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRetryCardsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRetryCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root; a parent, if given, supplies its layout params.
    View root = inflater.inflate(R.layout.layout_retry_cards, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRetryCardsBinding bind(@NonNull View rootView) {
    int id;
    // btnRetry is the only lookup, so a break here always reports the btnRetry id.
    missingId: {
      id = R.id.btnRetry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      // No lookup is made: retryLayout is the root view itself, so it cannot be missing, but the
      // cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout retryLayout = (LinearLayout) rootView;

      return new LayoutRetryCardsBinding((LinearLayout) rootView, btnRetry, retryLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
