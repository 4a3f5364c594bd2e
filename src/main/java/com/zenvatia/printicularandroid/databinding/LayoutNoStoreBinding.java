/*
 * Binds the no-store layout: a LinearLayout root holding an ImageView and a TextView looked up by
 * id. Both inflate overloads end in bind, which finds the two children, throws if either is
 * absent, and otherwise returns an object whose final fields never change.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class LayoutNoStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewEdit;

  @NonNull
  public final TextView tvNoStore;

  private LayoutNoStoreBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageViewEdit,
      @NonNull TextView tvNoStore) {
    this.rootView = rootView;
    this.imageViewEdit = imageViewEdit;
    this.tvNoStore = tvNoStore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attachToRoot is false, so root is
    // the inflated layout itself.
    View root = inflater.inflate(R.layout.layout_no_store, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true with a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoStoreBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming the first
    // missing view; lookups run imageViewEdit first, so if both are missing, imageViewEdit is the
    // one reported.
    missingId: {
      id = R.id.imageViewEdit;
      ImageView imageViewEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEdit == null) {
        break missingId;
      }

      id = R.id.tvNoStore;
      TextView tvNoStore = ViewBindings.findChildViewById(rootView, id);
      if (tvNoStore == null) {
        break missingId;
      }

      return new LayoutNoStoreBinding((LinearLayout) rootView, imageViewEdit, tvNoStore);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message, one ending in id/tvNoStore when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
