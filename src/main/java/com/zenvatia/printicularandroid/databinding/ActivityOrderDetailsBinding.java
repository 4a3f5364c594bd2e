/*
 * Inflates or wraps the order-details layout and holds typed references to its views, so callers
 * need no findViewById calls. Either inflate overload ends in bind. bind looks up each required
 * child by resource id in a fixed order, wraps the four included sub-layouts in their own binding
 * objects, and builds the instance only after every lookup succeeds. A missing view stops binding
 * at once with a NullPointerException naming that id, so a half-filled binding is never returned.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.zenvatia.printicularandroid.R;

/**
 * getRoot meets the ViewBinding contract; every other member is a public final view reference set
 * once by the private constructor.
 */
public final class ActivityOrderDetailsBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the received root to that type; a root of any other
   * type makes bind fail with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonReOrder;

  @NonNull
  public final ImageView imageViewOrderStatusLogo;

  /**
   * This is a nested binding for an included layout rather than a plain View, so its children are
   * reached through it; the pickup, toolbar and tracking-code fields work the same way.
   */
  @NonNull
  public final LayoutOrderDeliveryAddressBinding layoutOrderDeliveryAddress;

  @NonNull
  public final LayoutOrderPickupAddressBinding layoutOrderPickupAddress;

  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final LayoutOrderTrackingCodesBinding layoutTrackingCodes;

  /**
   * This class only holds the MapView reference; nothing here calls its lifecycle methods.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final RecyclerView recyclerViewLineItems;

  @NonNull
  public final RecyclerView recyclerViewOrderImages;

  @NonNull
  public final TextView textViewContactSupport;

  @NonNull
  public final TextView textViewOrderDate;

  @NonNull
  public final TextView textViewOrderFreightLabel;

  @NonNull
  public final TextView textViewOrderFreightValue;

  @NonNull
  public final TextView textViewOrderStatus;

  @NonNull
  public final TextView textViewOrderTotalValue;

  /**
   * Private, so an instance can only come from inflate or bind, which pass in views already found
   * in the same tree.
   */
  private ActivityOrderDetailsBinding(@NonNull LinearLayout rootView, @NonNull Button buttonReOrder,
      @NonNull ImageView imageViewOrderStatusLogo,
      @NonNull LayoutOrderDeliveryAddressBinding layoutOrderDeliveryAddress,
      @NonNull LayoutOrderPickupAddressBinding layoutOrderPickupAddress,
      @NonNull LayoutToolbarBinding layoutToolbar,
      @NonNull LayoutOrderTrackingCodesBinding layoutTrackingCodes, @NonNull MapView mapView,
      @NonNull RecyclerView recyclerViewLineItems, @NonNull RecyclerView recyclerViewOrderImages,
      @NonNull TextView textViewContactSupport, @NonNull TextView textViewOrderDate,
      @NonNull TextView textViewOrderFreightLabel, @NonNull TextView textViewOrderFreightValue,
      @NonNull TextView textViewOrderStatus, @NonNull TextView textViewOrderTotalValue) {
    this.rootView = rootView;
    this.buttonReOrder = buttonReOrder;
    this.imageViewOrderStatusLogo = imageViewOrderStatusLogo;
    this.layoutOrderDeliveryAddress = layoutOrderDeliveryAddress;
    this.layoutOrderPickupAddress = layoutOrderPickupAddress;
    this.layoutToolbar = layoutToolbar;
    this.layoutTrackingCodes = layoutTrackingCodes;
    this.mapView = mapView;
    this.recyclerViewLineItems = recyclerViewLineItems;
    this.recyclerViewOrderImages = recyclerViewOrderImages;
    this.textViewContactSupport = textViewContactSupport;
    this.textViewOrderDate = textViewOrderDate;
    this.textViewOrderFreightLabel = textViewOrderFreightLabel;
    this.textViewOrderFreightValue = textViewOrderFreightValue;
    this.textViewOrderStatus = textViewOrderStatus;
    this.textViewOrderTotalValue = textViewOrderTotalValue;
  }

  /**
   * Returns the exact root that bind received, so attaching it elsewhere moves the whole bound
   * tree along with it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; without a parent the inflater has no container to
   * build the root's layout params from.
   */
  @NonNull
  public static ActivityOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout root itself rather than
    // the parent; bind needs that root to search its descendants.
    View root = inflater.inflate(R.layout.activity_order_details, parent, false);
    // Attaching by hand after inflation gives the same tree as attaching during inflation, while
    // bind still receives the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderDetailsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break it names the first view that was not found,
    // which the throw below reports.
    int id;
    // This labeled block is a jump target: any failed lookup breaks out past the return and goes
    // straight to the error path.
    missingId: {
      id = R.id.buttonReOrder;
      // findChildViewById searches rootView's descendants; a null result means no view with this
      // id exists in the tree.
      Button buttonReOrder = ViewBindings.findChildViewById(rootView, id);
      if (buttonReOrder == null) {
        break missingId;
      }

      id = R.id.imageViewOrderStatusLogo;
      ImageView imageViewOrderStatusLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOrderStatusLogo == null) {
        break missingId;
      }

      id = R.id.layoutOrderDeliveryAddress;
      View layoutOrderDeliveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderDeliveryAddress == null) {
        break missingId;
      }
      // The included layout's own bind runs its own lookups and can throw for a child missing
      // inside the include, before the later ids here are checked.
      LayoutOrderDeliveryAddressBinding layoutOrderDeliveryAddressBinding = LayoutOrderDeliveryAddressBinding.bind(layoutOrderDeliveryAddress);

      id = R.id.layoutOrderPickupAddress;
      View layoutOrderPickupAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderPickupAddress == null) {
        break missingId;
      }
      LayoutOrderPickupAddressBinding layoutOrderPickupAddressBinding = LayoutOrderPickupAddressBinding.bind(layoutOrderPickupAddress);

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding layoutToolbarBinding = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.layoutTrackingCodes;
      View layoutTrackingCodes = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrackingCodes == null) {
        break missingId;
      }
      LayoutOrderTrackingCodesBinding layoutTrackingCodesBinding = LayoutOrderTrackingCodesBinding.bind(layoutTrackingCodes);

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.recyclerViewLineItems;
      RecyclerView recyclerViewLineItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLineItems == null) {
        break missingId;
      }

      id = R.id.recyclerViewOrderImages;
      RecyclerView recyclerViewOrderImages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewOrderImages == null) {
        break missingId;
      }

      id = R.id.textViewContactSupport;
      TextView textViewContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (textViewContactSupport == null) {
        break missingId;
      }

      id = R.id.textViewOrderDate;
      TextView textViewOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderDate == null) {
        break missingId;
      }

      id = R.id.textViewOrderFreightLabel;
      TextView textViewOrderFreightLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderFreightLabel == null) {
        break missingId;
      }

      id = R.id.textViewOrderFreightValue;
      TextView textViewOrderFreightValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderFreightValue == null) {
        break missingId;
      }

      id = R.id.textViewOrderStatus;
      TextView textViewOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderStatus == null) {
        break missingId;
      }

      id = R.id.textViewOrderTotalValue;
      TextView textViewOrderTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderTotalValue == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast fails with ClassCastException if
      // the layout root is not a LinearLayout.
      return new ActivityOrderDetailsBinding((LinearLayout) rootView, buttonReOrder,
          imageViewOrderStatusLogo, layoutOrderDeliveryAddressBinding,
          layoutOrderPickupAddressBinding, layoutToolbarBinding, layoutTrackingCodesBinding,
          mapView, recyclerViewLineItems, recyclerViewOrderImages, textViewContactSupport,
          textViewOrderDate, textViewOrderFreightLabel, textViewOrderFreightValue,
          textViewOrderStatus, textViewOrderTotalValue);
    }
    // getResourceName turns the int id into its package:type/entry form, such as
    // com.zenvatia.printicularandroid:id/mapView, which is easier to trace than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException means callers need no try block, and a layout mismatch
    // fails at bind time instead of at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
