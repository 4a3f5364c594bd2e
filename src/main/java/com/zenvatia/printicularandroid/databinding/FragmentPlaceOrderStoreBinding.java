/*
 * Keeps typed references to the fragment_place_order_store layout so callers reach its views
 * without ID lookups. Both inflate overloads build the tree and hand its root to bind, which finds
 * each required descendant in order and throws on the first absent one. Three of them are included
 * layouts: bind finds each as a plain View and wraps it in its own binding, so callers reach their
 * inner views through nested binding objects.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.zenvatia.printicularandroid.R;

public final class FragmentPlaceOrderStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayoutStore;

  /**
   * Holds a nested binding object, not the included View; the two fields below work the same way.
   */
  @NonNull
  public final LayoutFindingStoreBinding includeFindingStore;

  @NonNull
  public final LayoutNoOriginalStoreBinding includeNoOriginalStore;

  @NonNull
  public final LayoutNoStoreBinding includeNoStore;

  /**
   * Only the reference is kept; this class makes no calls on the MapView.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvCityStateNPost;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvFlag;

  @NonNull
  public final TextView tvPickupInfo;

  @NonNull
  public final TextView tvStoreName;

  private FragmentPlaceOrderStoreBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout constraintLayoutStore,
      @NonNull LayoutFindingStoreBinding includeFindingStore,
      @NonNull LayoutNoOriginalStoreBinding includeNoOriginalStore,
      @NonNull LayoutNoStoreBinding includeNoStore, @NonNull MapView mapView,
      @NonNull TextView tvAddress, @NonNull TextView tvCityStateNPost, @NonNull TextView tvEdit,
      @NonNull TextView tvFlag, @NonNull TextView tvPickupInfo, @NonNull TextView tvStoreName) {
    this.rootView = rootView;
    this.constraintLayoutStore = constraintLayoutStore;
    this.includeFindingStore = includeFindingStore;
    this.includeNoOriginalStore = includeNoOriginalStore;
    this.includeNoStore = includeNoStore;
    this.mapView = mapView;
    this.tvAddress = tvAddress;
    this.tvCityStateNPost = tvCityStateNPost;
    this.tvEdit = tvEdit;
    this.tvFlag = tvFlag;
    this.tvPickupInfo = tvPickupInfo;
    this.tvStoreName = tvStoreName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaceOrderStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container-derived layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaceOrderStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; attaching is done by hand below so bind gets the
    // layout root itself.
    View root = inflater.inflate(R.layout.fragment_place_order_store, parent, false);
    // Requires a non-null parent when true, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaceOrderStoreBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it names the absent view; e.g. if mapView is
    // absent, constraintLayoutStore and the three includes are found and the message reports
    // R.id.mapView.
    missingId: {
      id = R.id.constraintLayoutStore;
      ConstraintLayout constraintLayoutStore = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutStore == null) {
        break missingId;
      }

      id = R.id.includeFindingStore;
      // Typed as View because only its presence is checked here; its inner views are resolved by
      // the nested bind below.
      View includeFindingStore = ViewBindings.findChildViewById(rootView, id);
      if (includeFindingStore == null) {
        break missingId;
      }
      // The nested bind runs before the next ID is checked, so any exception it throws surfaces
      // ahead of an absent view later in this layout.
      LayoutFindingStoreBinding includeFindingStoreBinding = LayoutFindingStoreBinding.bind(includeFindingStore);

      id = R.id.includeNoOriginalStore;
      View includeNoOriginalStore = ViewBindings.findChildViewById(rootView, id);
      if (includeNoOriginalStore == null) {
        break missingId;
      }
      LayoutNoOriginalStoreBinding includeNoOriginalStoreBinding = LayoutNoOriginalStoreBinding.bind(includeNoOriginalStore);

      id = R.id.includeNoStore;
      View includeNoStore = ViewBindings.findChildViewById(rootView, id);
      if (includeNoStore == null) {
        break missingId;
      }
      LayoutNoStoreBinding includeNoStoreBinding = LayoutNoStoreBinding.bind(includeNoStore);

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvCityStateNPost;
      TextView tvCityStateNPost = ViewBindings.findChildViewById(rootView, id);
      if (tvCityStateNPost == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tvFlag;
      TextView tvFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvFlag == null) {
        break missingId;
      }

      id = R.id.tvPickupInfo;
      TextView tvPickupInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupInfo == null) {
        break missingId;
      }

      id = R.id.tvStoreName;
      TextView tvStoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreName == null) {
        break missingId;
      }

      // The constructor takes the three nested bindings, not the raw include Views, and the root
      // is cast only after every lookup succeeded.
      return new FragmentPlaceOrderStoreBinding((LinearLayout) rootView, constraintLayoutStore,
          includeFindingStoreBinding, includeNoOriginalStoreBinding, includeNoStoreBinding, mapView,
          tvAddress, tvCityStateNPost, tvEdit, tvFlag, tvPickupInfo, tvStoreName);
    }
    // Turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
