/*
 * Holds the two text views of an order total row, textViewTotalPrice and textViewTotalText, inside
 * a LinearLayout root. inflate builds item_total_place_order_new and passes the root to bind. bind
 * checks the price view before the text view and stops at the first one missing.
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

public final class ItemTotalPlaceOrderNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Listed and looked up before textViewTotalText, so when both are absent the error reports this
   * one.
   */
  @NonNull
  public final TextView textViewTotalPrice;

  @NonNull
  public final TextView textViewTotalText;

  private ItemTotalPlaceOrderNewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewTotalPrice, @NonNull TextView textViewTotalText) {
    this.rootView = rootView;
    this.textViewTotalPrice = textViewTotalPrice;
    this.textViewTotalText = textViewTotalText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTotalPlaceOrderNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater call always uses attachToRoot false; the explicit addView on attachToParent
   * ensures the returned root is the item layout and not the parent.
   */
  @NonNull
  public static ItemTotalPlaceOrderNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_total_place_order_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With two lookups there are three outcomes. If both are found, the binding is returned. If the
   * price view is missing, its name is reported. If only the text view is missing, id has already
   * moved on to textViewTotalText, so that name is reported.
   */
  @NonNull
  public static ItemTotalPlaceOrderNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textViewTotalPrice;
      TextView textViewTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalPrice == null) {
        break missingId;
      }

      id = R.id.textViewTotalText;
      TextView textViewTotalText = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalText == null) {
        break missingId;
      }

      return new ItemTotalPlaceOrderNewBinding((LinearLayout) rootView, textViewTotalPrice,
          textViewTotalText);
    }
    // The resource name is looked up only on the failure path, so successful binds never touch
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
