/*
 * Binds the item_product_category_linear_view_holder layout, holding a category ImageView and a
 * name TextView under a LinearLayout root. It has the same two fields and lookup order as the grid
 * binding but inflates a different layout resource. inflate delegates to bind, which returns a
 * binding only when both children are present.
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

public final class ItemProductCategoryLinearViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewImage;

  @NonNull
  public final TextView textViewProductCategoryName;

  private ItemProductCategoryLinearViewHolderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewImage, @NonNull TextView textViewProductCategoryName) {
    this.rootView = rootView;
    this.imageViewImage = imageViewImage;
    this.textViewProductCategoryName = textViewProductCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductCategoryLinearViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout_ attributes on the root are dropped when no parent is given; the three-argument
    // form keeps them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductCategoryLinearViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_product_category_linear_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductCategoryLinearViewHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id assignment comes before its lookup, so the error path reports the exact view that
      // was absent.
      id = R.id.imageViewImage;
      ImageView imageViewImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewImage == null) {
        break missingId;
      }

      id = R.id.textViewProductCategoryName;
      TextView textViewProductCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductCategoryName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException for a root that is not a LinearLayout, separately
      // from the missing-view error below.
      return new ItemProductCategoryLinearViewHolderBinding((LinearLayout) rootView, imageViewImage,
          textViewProductCategoryName);
    }
    // Converts the stored id into a readable resource name before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
