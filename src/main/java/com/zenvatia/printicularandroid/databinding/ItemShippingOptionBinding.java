/*
 * Binds the item_shipping_option layout, giving typed access to a RadioButton and three TextViews
 * for the option's name, description and price, under a LinearLayout root. inflate creates the
 * row, and bind looks up the four children in order, returning a binding only when all of them
 * exist. A missing child stops the lookups and raises an exception that names it.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemShippingOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as RadioButton, so the generic lookup result is cast on assignment. A view with this ID
   * but of another type fails with ClassCastException in bind.
   */
  @NonNull
  public final RadioButton radioButtonShippingOption;

  @NonNull
  public final TextView textViewShippingOptionName;

  @NonNull
  public final TextView textViewShippingOptionDescription;

  @NonNull
  public final TextView textViewShippingOptionPrice;

  private ItemShippingOptionBinding(@NonNull LinearLayout rootView, @NonNull RadioButton radioButtonShippingOption, @NonNull TextView textViewShippingOptionName, @NonNull TextView textViewShippingOptionDescription, @NonNull TextView textViewShippingOptionPrice) {
    this.rootView = rootView;
    this.radioButtonShippingOption = radioButtonShippingOption;
    this.textViewShippingOptionName = textViewShippingOptionName;
    this.textViewShippingOptionDescription = textViewShippingOptionDescription;
    this.textViewShippingOptionPrice = textViewShippingOptionPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShippingOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShippingOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater compute layout params for the row, but attaching is done
    // separately below so that root stays the row itself.
    View root = inflater.inflate(R.layout.item_shipping_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShippingOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The radio button is checked first; if it is absent, the text views are not searched at
      // all.
      id = R.id.radioButtonShippingOption;
      RadioButton radioButtonShippingOption = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonShippingOption == null) {
        break missingId;
      }

      id = R.id.textViewShippingOptionName;
      TextView textViewShippingOptionName = ViewBindings.findChildViewById(rootView, id);
      if (textViewShippingOptionName == null) {
        break missingId;
      }

      id = R.id.textViewShippingOptionDescription;
      TextView textViewShippingOptionDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewShippingOptionDescription == null) {
        break missingId;
      }

      // Last lookup: a missing price view is reported only after the name and description were
      // found.
      id = R.id.textViewShippingOptionPrice;
      TextView textViewShippingOptionPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewShippingOptionPrice == null) {
        break missingId;
      }

      return new ItemShippingOptionBinding((LinearLayout) rootView, radioButtonShippingOption, textViewShippingOptionName, textViewShippingOptionDescription, textViewShippingOptionPrice);
    }
    // id holds the ID that failed, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
