/*
 * Holds typed references to the product image, name and price views of one grid-style item whose
 * root is a ConstraintLayout. Both inflate methods build the view tree from
 * item_special_product_view_holder_grid and pass its root to bind. Code that already has an
 * inflated root can call bind directly. bind checks every required child, then creates one holder
 * whose fields never change afterward.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemSpecialProductViewHolderGridBinding implements ViewBinding {
  /**
   * Root of the bound layout and the value getRoot returns; it is the exact view that was passed
   * to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewProductImage;

  @NonNull
  public final TextView textViewProductName;

  @NonNull
  public final TextView textViewProductPrice;

  private ItemSpecialProductViewHolderGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewProductImage, @NonNull TextView textViewProductName,
      @NonNull TextView textViewProductPrice) {
    this.rootView = rootView;
    this.imageViewProductImage = imageViewProductImage;
    this.textViewProductName = textViewProductName;
    this.textViewProductPrice = textViewProductPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the returned root has no parent-derived layout parameters
   * and is not attached anywhere.
   */
  @NonNull
  public static ItemSpecialProductViewHolderGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so a non-null parent only supplies layout parameters.
   * When attachToParent is true the view is added to the parent by hand, and binding happens after
   * the view is attached.
   */
  @NonNull
  public static ItemSpecialProductViewHolderGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_special_product_view_holder_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order: image, then name, then price. id always holds the most
   * recent ID tried. For example, if the image is found but textViewProductName is absent, the
   * block breaks with id set to that ID, the price lookup never runs, and the exception names
   * textViewProductName.
   */
  @NonNull
  public static ItemSpecialProductViewHolderGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageViewProductImage;
      ImageView imageViewProductImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewProductImage == null) {
        break missingId;
      }

      id = R.id.textViewProductName;
      TextView textViewProductName = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductName == null) {
        break missingId;
      }

      id = R.id.textViewProductPrice;
      TextView textViewProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductPrice == null) {
        break missingId;
      }

      return new ItemSpecialProductViewHolderGridBinding((ConstraintLayout) rootView,
          imageViewProductImage, textViewProductName, textViewProductPrice);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message identifies
    // the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
