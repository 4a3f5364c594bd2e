/*
 * Binds the delivery address form from R.layout.fragment_delivery_info. It exposes six
 * TextInputEditText fields for address, second line, city, state, zip and country, together with
 * the six TextInputLayout wrappers around them. bind looks up all edit texts first, then all
 * layouts, and needs every one of the twelve IDs. A single missing ID stops the bind and throws
 * with that ID's resource name. Reading the entered text or setting errors on the wrappers is done
 * by callers through the public fields.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenvatia.printicularandroid.R;

public final class FragmentDeliveryInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Edit text for the first address line. Its TextInputLayout is held separately in tilAddress, so
   * text is read from this field while wrapper-level state goes through the til field.
   */
  @NonNull
  public final TextInputEditText etAddress;

  @NonNull
  public final TextInputEditText etAddressCity;

  @NonNull
  public final TextInputEditText etAddressCountry;

  @NonNull
  public final TextInputEditText etAddressLineTwo;

  @NonNull
  public final TextInputEditText etAddressState;

  @NonNull
  public final TextInputEditText etAddressZip;

  /**
   * Wrapper for etAddress. Each tilAddress* field pairs with the etAddress* field of the same
   * suffix, and both are found by ID independently in bind.
   */
  @NonNull
  public final TextInputLayout tilAddress;

  @NonNull
  public final TextInputLayout tilAddressCity;

  @NonNull
  public final TextInputLayout tilAddressCountry;

  @NonNull
  public final TextInputLayout tilAddressLineTwo;

  @NonNull
  public final TextInputLayout tilAddressState;

  @NonNull
  public final TextInputLayout tilAddressZip;

  /**
   * Takes the six edit texts, then the six layouts, in the same order bind finds them. Since all
   * are TextInputEditText or TextInputLayout, swapping two arguments would still compile and would
   * bind the wrong views.
   */
  private FragmentDeliveryInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etAddress, @NonNull TextInputEditText etAddressCity,
      @NonNull TextInputEditText etAddressCountry, @NonNull TextInputEditText etAddressLineTwo,
      @NonNull TextInputEditText etAddressState, @NonNull TextInputEditText etAddressZip,
      @NonNull TextInputLayout tilAddress, @NonNull TextInputLayout tilAddressCity,
      @NonNull TextInputLayout tilAddressCountry, @NonNull TextInputLayout tilAddressLineTwo,
      @NonNull TextInputLayout tilAddressState, @NonNull TextInputLayout tilAddressZip) {
    this.rootView = rootView;
    this.etAddress = etAddress;
    this.etAddressCity = etAddressCity;
    this.etAddressCountry = etAddressCountry;
    this.etAddressLineTwo = etAddressLineTwo;
    this.etAddressState = etAddressState;
    this.etAddressZip = etAddressZip;
    this.tilAddress = tilAddress;
    this.tilAddressCity = tilAddressCity;
    this.tilAddressCountry = tilAddressCountry;
    this.tilAddressLineTwo = tilAddressLineTwo;
    this.tilAddressState = tilAddressState;
    this.tilAddressZip = tilAddressZip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeliveryInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeliveryInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Shares its inflation path with the one-argument overload, which passes a null parent and
    // false, so the result is never attached there.
    View root = inflater.inflate(R.layout.fragment_delivery_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeliveryInfoBinding bind(@NonNull View rootView) {
    int id;
    // Twelve sequential lookups under one label. The first failure ends the block, so a layout
    // missing both etAddressZip and tilAddress reports only etAddressZip, because edit texts are
    // checked before layouts.
    missingId: {
      id = R.id.etAddress;
      TextInputEditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.etAddressCity;
      TextInputEditText etAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (etAddressCity == null) {
        break missingId;
      }

      id = R.id.etAddressCountry;
      TextInputEditText etAddressCountry = ViewBindings.findChildViewById(rootView, id);
      if (etAddressCountry == null) {
        break missingId;
      }

      id = R.id.etAddressLineTwo;
      TextInputEditText etAddressLineTwo = ViewBindings.findChildViewById(rootView, id);
      if (etAddressLineTwo == null) {
        break missingId;
      }

      id = R.id.etAddressState;
      TextInputEditText etAddressState = ViewBindings.findChildViewById(rootView, id);
      if (etAddressState == null) {
        break missingId;
      }

      id = R.id.etAddressZip;
      TextInputEditText etAddressZip = ViewBindings.findChildViewById(rootView, id);
      if (etAddressZip == null) {
        break missingId;
      }

      // From here the wrapper layouts are checked, in the same address, city, country, line two,
      // state, zip order as the edit texts above.
      id = R.id.tilAddress;
      TextInputLayout tilAddress = ViewBindings.findChildViewById(rootView, id);
      if (tilAddress == null) {
        break missingId;
      }

      id = R.id.tilAddressCity;
      TextInputLayout tilAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (tilAddressCity == null) {
        break missingId;
      }

      id = R.id.tilAddressCountry;
      TextInputLayout tilAddressCountry = ViewBindings.findChildViewById(rootView, id);
      if (tilAddressCountry == null) {
        break missingId;
      }

      id = R.id.tilAddressLineTwo;
      TextInputLayout tilAddressLineTwo = ViewBindings.findChildViewById(rootView, id);
      if (tilAddressLineTwo == null) {
        break missingId;
      }

      id = R.id.tilAddressState;
      TextInputLayout tilAddressState = ViewBindings.findChildViewById(rootView, id);
      if (tilAddressState == null) {
        break missingId;
      }

      id = R.id.tilAddressZip;
      TextInputLayout tilAddressZip = ViewBindings.findChildViewById(rootView, id);
      if (tilAddressZip == null) {
        break missingId;
      }

      return new FragmentDeliveryInfoBinding((LinearLayout) rootView, etAddress, etAddressCity,
          etAddressCountry, etAddressLineTwo, etAddressState, etAddressZip, tilAddress,
          tilAddressCity, tilAddressCountry, tilAddressLineTwo, tilAddressState, tilAddressZip);
    }
    // id holds the last ID assigned before the break. For example, if only tilAddressState is
    // missing, the eleven lookups before it succeed and the message names tilAddressState.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
