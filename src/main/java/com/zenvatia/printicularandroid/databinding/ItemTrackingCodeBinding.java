/*
 * Binds a single tracking-code text view, textViewTrackingCodesLink, inside a FrameLayout root. It
 * inflates item_tracking_code or accepts an existing root, and in both cases it verifies that
 * child in bind.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemTrackingCodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child reference; bind never returns without having found it.
   */
  @NonNull
  public final TextView textViewTrackingCodesLink;

  private ItemTrackingCodeBinding(@NonNull FrameLayout rootView,
      @NonNull TextView textViewTrackingCodesLink) {
    this.rootView = rootView;
    this.textViewTrackingCodesLink = textViewTrackingCodesLink;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrackingCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackingCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tracking_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A single lookup. If it returns null, the labeled block is left with id already set to
   * textViewTrackingCodesLink, and that name goes into the exception.
   */
  @NonNull
  public static ItemTrackingCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textViewTrackingCodesLink;
      TextView textViewTrackingCodesLink = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrackingCodesLink == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after the child is found, so a root of the wrong type
      // that also lacks the child reports the missing ID instead.
      return new ItemTrackingCodeBinding((FrameLayout) rootView, textViewTrackingCodesLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
