/*
 * Binds the item_line_item_place_order_new layout, whose LinearLayout root holds quantity, product
 * name and price text views. The inflate methods build the tree and bind looks the three up in
 * that order, returning them with the root in one object. The first lookup that fails stops bind,
 * which throws a NullPointerException naming that id and skips the rest.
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

public final class ItemLineItemPlaceOrderNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewQuantity;

  @NonNull
  public final TextView textViewProductName;

  @NonNull
  public final TextView textViewPrice;

  /**
   * Only bind calls this constructor, after confirming each of the three text views was found.
   */
  private ItemLineItemPlaceOrderNewBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewQuantity, @NonNull TextView textViewProductName, @NonNull TextView textViewPrice) {
    this.rootView = rootView;
    this.textViewQuantity = textViewQuantity;
    this.textViewProductName = textViewProductName;
    this.textViewPrice = textViewPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLineItemPlaceOrderNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLineItemPlaceOrderNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false sizes the root from it without attaching; addView
    // below attaches when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_line_item_place_order_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLineItemPlaceOrderNewBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; with quantity found and product name missing, the break
    // leaves it at R.id.textViewProductName and the message names that view.
    int id;
    missingId: {
      id = R.id.textViewQuantity;
      TextView textViewQuantity = ViewBindings.findChildViewById(rootView, id);
      if (textViewQuantity == null) {
        break missingId;
      }

      id = R.id.textViewProductName;
      TextView textViewProductName = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductName == null) {
        break missingId;
      }

      id = R.id.textViewPrice;
      TextView textViewPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrice == null) {
        break missingId;
      }

      return new ItemLineItemPlaceOrderNewBinding((LinearLayout) rootView, textViewQuantity, textViewProductName, textViewPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
