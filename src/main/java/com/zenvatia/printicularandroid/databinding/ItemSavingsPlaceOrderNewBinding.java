/*
 * Binds the item_savings_place_order_new layout, exposing one TextView for the savings price
 * inside a LinearLayout root. inflate builds the view and passes it to bind. bind finds the
 * TextView or throws with its resource name.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemSavingsPlaceOrderNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewSavingsPrice;

  /**
   * Private, so instances come only from bind after the lookup has succeeded.
   */
  private ItemSavingsPlaceOrderNewBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewSavingsPrice) {
    this.rootView = rootView;
    this.textViewSavingsPrice = textViewSavingsPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavingsPlaceOrderNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavingsPlaceOrderNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays off here so that root is this layout's own view, not the parent that an
    // attachToRoot of true would return.
    View root = inflater.inflate(R.layout.item_savings_place_order_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavingsPlaceOrderNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textViewSavingsPrice;
      TextView textViewSavingsPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewSavingsPrice == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root and throws otherwise.
      return new ItemSavingsPlaceOrderNewBinding((LinearLayout) rootView, textViewSavingsPrice);
    }
    // With a single lookup, any failure reaches here with id equal to textViewSavingsPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
