/*
 * Typed view holder for the products bottom sheet: a MaterialCardView root with a handle image, a
 * RecyclerView and a title. Both inflate overloads create the layout and call bind. bind looks up
 * the three IDs in declared order and builds the binding only when each is found; the first
 * missing one ends the lookup with a NullPointerException.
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

public final class ModalBottomSheetProductsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imageViewHandle;

  @NonNull
  public final RecyclerView recyclerViewProducts;

  @NonNull
  public final TextView textViewTitle;

  private ModalBottomSheetProductsBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView imageViewHandle, @NonNull RecyclerView recyclerViewProducts,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.imageViewHandle = imageViewHandle;
    this.recyclerViewProducts = recyclerViewProducts;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalBottomSheetProductsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view stays detached and its XML layout params are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalBottomSheetProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by addView rather than through the inflater keeps bind working on the root, not
    // the parent. A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.modal_bottom_sheet_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalBottomSheetProductsBinding bind(@NonNull View rootView) {
    int id;
    // If imageViewHandle is present but recyclerViewProducts is not, the block ends at the second
    // check and the message names recyclerViewProducts.
    missingId: {
      id = R.id.imageViewHandle;
      ImageView imageViewHandle = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHandle == null) {
        break missingId;
      }

      id = R.id.recyclerViewProducts;
      RecyclerView recyclerViewProducts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProducts == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root must be a MaterialCardView or the cast throws.
      return new ModalBottomSheetProductsBinding((MaterialCardView) rootView, imageViewHandle,
          recyclerViewProducts, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
