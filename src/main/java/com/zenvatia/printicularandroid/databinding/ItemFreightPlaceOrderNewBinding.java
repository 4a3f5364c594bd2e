/*
 * Binds the item_freight_place_order_new layout, whose LinearLayout root holds a freight text view
 * and a freight price view. The inflate methods build the tree and bind finds both, returning them
 * with the root in one object. The text view is searched before the price, and the first one
 * missing ends bind with a NullPointerException naming its id.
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

public final class ItemFreightPlaceOrderNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewFreightText;

  @NonNull
  public final TextView textViewFreightPrice;

  /**
   * Private, so the only way to get an instance is through bind, which passes views it has already
   * checked for null.
   */
  private ItemFreightPlaceOrderNewBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewFreightText, @NonNull TextView textViewFreightPrice) {
    this.rootView = rootView;
    this.textViewFreightText = textViewFreightText;
    this.textViewFreightPrice = textViewFreightPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFreightPlaceOrderNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFreightPlaceOrderNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here since attachToRoot is false; attaching with
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_freight_place_order_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFreightPlaceOrderNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textViewFreightText;
      TextView textViewFreightText = ViewBindings.findChildViewById(rootView, id);
      if (textViewFreightText == null) {
        break missingId;
      }

      id = R.id.textViewFreightPrice;
      TextView textViewFreightPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewFreightPrice == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout.
      return new ItemFreightPlaceOrderNewBinding((LinearLayout) rootView, textViewFreightText, textViewFreightPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
