/*
 * Exposes the designs bottom sheet as fields: a MaterialCardView root with a handle image, a
 * title, two RecyclerViews and two included layouts. bind finds each view by ID in declared order
 * and stops at the first one missing. The two included layouts are wrapped in their own binding
 * classes, so callers reach their children through layoutNoDesigns and layoutRetryCards. inflate
 * only creates the layout and defers to bind.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zenvatia.printicularandroid.R;

public final class ModalBottomSheetDesignsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imageViewHandle;

  /**
   * Holds the included layout's binding rather than the raw view; it is built from the view found
   * under R.id.layoutNoDesigns.
   */
  @NonNull
  public final LayoutNoCardDesignsBinding layoutNoDesigns;

  /**
   * The retry layout is wrapped the same way, from the view under R.id.layoutRetryCards.
   */
  @NonNull
  public final LayoutRetryCardsBinding layoutRetryCards;

  @NonNull
  public final RecyclerView recyclerViewDesigns;

  @NonNull
  public final RecyclerView recyclerViewFilters;

  @NonNull
  public final TextView textViewTitle;

  private ModalBottomSheetDesignsBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView imageViewHandle, @NonNull LayoutNoCardDesignsBinding layoutNoDesigns,
      @NonNull LayoutRetryCardsBinding layoutRetryCards, @NonNull RecyclerView recyclerViewDesigns,
      @NonNull RecyclerView recyclerViewFilters, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.imageViewHandle = imageViewHandle;
    this.layoutNoDesigns = layoutNoDesigns;
    this.layoutRetryCards = layoutRetryCards;
    this.recyclerViewDesigns = recyclerViewDesigns;
    this.recyclerViewFilters = recyclerViewFilters;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalBottomSheetDesignsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalBottomSheetDesignsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps bind's argument as the layout root
    // itself, because attaching through the inflater would return the parent instead. A true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.modal_bottom_sheet_designs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalBottomSheetDesignsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here, and id then names the view reported below.
    missingId: {
      id = R.id.imageViewHandle;
      ImageView imageViewHandle = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHandle == null) {
        break missingId;
      }

      id = R.id.layoutNoDesigns;
      View layoutNoDesigns = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoDesigns == null) {
        break missingId;
      }
      // This inner bind runs before the later lookups, so any exception it raises surfaces ahead
      // of a missing recyclerViewDesigns or textViewTitle.
      LayoutNoCardDesignsBinding layoutNoDesignsBinding = LayoutNoCardDesignsBinding.bind(layoutNoDesigns);

      id = R.id.layoutRetryCards;
      View layoutRetryCards = ViewBindings.findChildViewById(rootView, id);
      if (layoutRetryCards == null) {
        break missingId;
      }
      LayoutRetryCardsBinding layoutRetryCardsBinding = LayoutRetryCardsBinding.bind(layoutRetryCards);

      id = R.id.recyclerViewDesigns;
      RecyclerView recyclerViewDesigns = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDesigns == null) {
        break missingId;
      }

      id = R.id.recyclerViewFilters;
      RecyclerView recyclerViewFilters = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFilters == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast ties this binding to a layout whose root is a MaterialCardView.
      return new ModalBottomSheetDesignsBinding((MaterialCardView) rootView, imageViewHandle,
          layoutNoDesignsBinding, layoutRetryCardsBinding, recyclerViewDesigns, recyclerViewFilters,
          textViewTitle);
    }
    // getResourceName gives the package:type/entry form of the first missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
