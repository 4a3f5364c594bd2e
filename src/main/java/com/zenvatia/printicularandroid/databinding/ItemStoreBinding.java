/*
 * Binds one store row to its views: a LinearLayout root with an inner llItem layout, an arrow
 * image, a divider and several text fields for store name, address, city/state/postcode, distance,
 * pickup ETA and a letter header. It also holds the viewFavourBadge text view and an included
 * one-hour badge that gets its own binding. inflate builds item_store and always finishes in bind.
 * bind resolves eleven children one after another, and the first one missing aborts binding with a
 * NullPointerException naming it.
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

public final class ItemStoreBinding implements ViewBinding {
  /**
   * The outer LinearLayout root, distinct from llItem, which is a LinearLayout found among its
   * descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvCityStatePostcode;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvLetterHeader;

  @NonNull
  public final TextView tvPickupEta;

  @NonNull
  public final TextView tvStoreName;

  /**
   * Held as a plain View, so type-specific methods need a cast at the call site.
   */
  @NonNull
  public final View viewDivider;

  /**
   * Typed as TextView despite its name, because bind looks it up as a TextView.
   */
  @NonNull
  public final TextView viewFavourBadge;

  /**
   * Stores the nested binding of the included badge layout rather than the included view itself;
   * that view is reached through the nested binding's getRoot.
   */
  @NonNull
  public final LayoutOneHourBadgeBinding viewOneHourBadge;

  private ItemStoreBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrow,
      @NonNull LinearLayout llItem, @NonNull TextView tvAddress,
      @NonNull TextView tvCityStatePostcode, @NonNull TextView tvDistance,
      @NonNull TextView tvLetterHeader, @NonNull TextView tvPickupEta,
      @NonNull TextView tvStoreName, @NonNull View viewDivider, @NonNull TextView viewFavourBadge,
      @NonNull LayoutOneHourBadgeBinding viewOneHourBadge) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.llItem = llItem;
    this.tvAddress = tvAddress;
    this.tvCityStatePostcode = tvCityStatePostcode;
    this.tvDistance = tvDistance;
    this.tvLetterHeader = tvLetterHeader;
    this.tvPickupEta = tvPickupEta;
    this.tvStoreName = tvStoreName;
    this.viewDivider = viewDivider;
    this.viewFavourBadge = viewFavourBadge;
    this.viewOneHourBadge = viewOneHourBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to the parent only when attachToParent is true,
   * and returns the binding built from that root.
   */
  @NonNull
  public static ItemStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The checks run in the order the fields are declared, arrow through one-hour badge. If, say,
   * tvDistance and tvStoreName are both absent, only tvDistance is reported because its lookup
   * comes first.
   */
  @NonNull
  public static ItemStoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.llItem;
      LinearLayout llItem = ViewBindings.findChildViewById(rootView, id);
      if (llItem == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvCityStatePostcode;
      TextView tvCityStatePostcode = ViewBindings.findChildViewById(rootView, id);
      if (tvCityStatePostcode == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvLetterHeader;
      TextView tvLetterHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvLetterHeader == null) {
        break missingId;
      }

      id = R.id.tvPickupEta;
      TextView tvPickupEta = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupEta == null) {
        break missingId;
      }

      id = R.id.tvStoreName;
      TextView tvStoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreName == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.viewFavourBadge;
      TextView viewFavourBadge = ViewBindings.findChildViewById(rootView, id);
      if (viewFavourBadge == null) {
        break missingId;
      }

      // The included badge is first found as a generic View and only then wrapped by its own
      // binding class. Any checks that class makes on its children therefore run after all ten
      // earlier lookups here have succeeded.
      id = R.id.viewOneHourBadge;
      View viewOneHourBadge = ViewBindings.findChildViewById(rootView, id);
      if (viewOneHourBadge == null) {
        break missingId;
      }
      LayoutOneHourBadgeBinding viewOneHourBadgeBinding = LayoutOneHourBadgeBinding.bind(viewOneHourBadge);

      // The root is cast to LinearLayout only at this point, after every lookup has passed.
      return new ItemStoreBinding((LinearLayout) rootView, ivArrow, llItem, tvAddress,
          tvCityStatePostcode, tvDistance, tvLetterHeader, tvPickupEta, tvStoreName, viewDivider,
          viewFavourBadge, viewOneHourBadgeBinding);
    }
    // id still holds the ID whose lookup returned null, because every assignment to id happens
    // just before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
