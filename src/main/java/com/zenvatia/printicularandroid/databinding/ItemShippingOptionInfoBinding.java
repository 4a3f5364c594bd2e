/*
 * Binds the item_shipping_option_info layout: a placeholder TextView and a RecyclerView for
 * shipping options, both under a LinearLayout root. bind resolves the placeholder first and the
 * list second, and throws naming the first one it cannot find. The inflate overloads only create
 * the tree and delegate to bind.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemShippingOptionInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewShippingOptionsPlaceholder;

  @NonNull
  public final RecyclerView recyclerViewShippingOptions;

  private ItemShippingOptionInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewShippingOptionsPlaceholder, @NonNull RecyclerView recyclerViewShippingOptions) {
    this.rootView = rootView;
    this.textViewShippingOptionsPlaceholder = textViewShippingOptionsPlaceholder;
    this.recyclerViewShippingOptions = recyclerViewShippingOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShippingOptionInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShippingOptionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is off so that bind receives this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.item_shipping_option_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShippingOptionInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the placeholder is missing, id stays here and the RecyclerView is never searched.
      id = R.id.textViewShippingOptionsPlaceholder;
      TextView textViewShippingOptionsPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (textViewShippingOptionsPlaceholder == null) {
        break missingId;
      }

      // The RecyclerView is found like any other view; the generic lookup casts the result to
      // RecyclerView on assignment.
      id = R.id.recyclerViewShippingOptions;
      RecyclerView recyclerViewShippingOptions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewShippingOptions == null) {
        break missingId;
      }

      // The root cast to LinearLayout throws for any other root type.
      return new ItemShippingOptionInfoBinding((LinearLayout) rootView, textViewShippingOptionsPlaceholder, recyclerViewShippingOptions);
    }
    // Reports the resource name of the absent view, not its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
