/*
 * Binds the order delivery address layout: a LinearLayout root with one ImageButton and seven
 * TextViews. Both inflate overloads route through bind, which looks up all eight children by id
 * and builds the binding only when every one is found. A single missing child aborts the whole
 * bind with a NullPointerException naming that id, so a half-filled binding is never returned. The
 * fields are final and set once in the private constructor.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class LayoutOrderDeliveryAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonHelp;

  @NonNull
  public final TextView textViewAddressCity;

  @NonNull
  public final TextView textViewAddressCountry;

  @NonNull
  public final TextView textViewAddressLine1;

  @NonNull
  public final TextView textViewAddressLine2;

  @NonNull
  public final TextView textViewAddressPostCode;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewShipTo;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; each argument is
   * non-null by then.
   */
  private LayoutOrderDeliveryAddressBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonHelp, @NonNull TextView textViewAddressCity,
      @NonNull TextView textViewAddressCountry, @NonNull TextView textViewAddressLine1,
      @NonNull TextView textViewAddressLine2, @NonNull TextView textViewAddressPostCode,
      @NonNull TextView textViewName, @NonNull TextView textViewShipTo) {
    this.rootView = rootView;
    this.buttonHelp = buttonHelp;
    this.textViewAddressCity = textViewAddressCity;
    this.textViewAddressCountry = textViewAddressCountry;
    this.textViewAddressLine1 = textViewAddressLine1;
    this.textViewAddressLine2 = textViewAddressLine2;
    this.textViewAddressPostCode = textViewAddressPostCode;
    this.textViewName = textViewName;
    this.textViewShipTo = textViewShipTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOrderDeliveryAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the root then carries no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOrderDeliveryAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so inflate returns the layout root
    // and bind receives that view rather than the parent.
    View root = inflater.inflate(R.layout.layout_order_delivery_address, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOrderDeliveryAddressBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives all failures a single exit: each step records its id, searches, and
    // breaks out on null, so after the block id holds the first missing view. Lookups run in the
    // order listed; with both textViewName and textViewShipTo absent, the error names
    // textViewName.
    missingId: {
      id = R.id.buttonHelp;
      ImageButton buttonHelp = ViewBindings.findChildViewById(rootView, id);
      if (buttonHelp == null) {
        break missingId;
      }

      id = R.id.textViewAddressCity;
      TextView textViewAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddressCity == null) {
        break missingId;
      }

      id = R.id.textViewAddressCountry;
      TextView textViewAddressCountry = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddressCountry == null) {
        break missingId;
      }

      id = R.id.textViewAddressLine1;
      TextView textViewAddressLine1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddressLine1 == null) {
        break missingId;
      }

      id = R.id.textViewAddressLine2;
      TextView textViewAddressLine2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddressLine2 == null) {
        break missingId;
      }

      id = R.id.textViewAddressPostCode;
      TextView textViewAddressPostCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddressPostCode == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textViewShipTo;
      TextView textViewShipTo = ViewBindings.findChildViewById(rootView, id);
      if (textViewShipTo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout; it runs only
      // after all lookups have succeeded.
      return new LayoutOrderDeliveryAddressBinding((LinearLayout) rootView, buttonHelp,
          textViewAddressCity, textViewAddressCountry, textViewAddressLine1, textViewAddressLine2,
          textViewAddressPostCode, textViewName, textViewShipTo);
    }
    // Reached only through a break; getResourceName expands id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
