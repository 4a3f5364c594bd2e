/*
 * Binds the item_product_feature_thumbnail layout under a LinearLayout root: two ImageViews, a
 * thumbnail and a tick, and four TextViews for price, long description, name and shipping. bind
 * walks the six IDs in a fixed order and stops at the first one it cannot find, so a binding
 * exists only when every view is present. Both inflate overloads end in bind.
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

public final class ItemProductFeatureThumbnailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivThumbnail;

  /**
   * Backed by the resource id iv_tick, the only one of the six looked-up IDs written in snake
   * case, while the field uses the camel-case form.
   */
  @NonNull
  public final ImageView ivTick;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvProductLongDescription;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvShipping;

  private ItemProductFeatureThumbnailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivThumbnail, @NonNull ImageView ivTick, @NonNull TextView tvPrice,
      @NonNull TextView tvProductLongDescription, @NonNull TextView tvProductName,
      @NonNull TextView tvShipping) {
    this.rootView = rootView;
    this.ivThumbnail = ivThumbnail;
    this.ivTick = ivTick;
    this.tvPrice = tvPrice;
    this.tvProductLongDescription = tvProductLongDescription;
    this.tvProductName = tvProductName;
    this.tvShipping = tvShipping;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductFeatureThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductFeatureThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off returns the layout root itself, which bind needs. The parent, when
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.item_product_feature_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductFeatureThumbnailBinding bind(@NonNull View rootView) {
    int id;
    // Break target for every failed lookup; control then falls to the throw after the block.
    missingId: {
      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      // If ivThumbnail was found but this lookup fails, id now holds iv_tick, and the error
      // message names iv_tick, not ivTick.
      id = R.id.iv_tick;
      ImageView ivTick = ViewBindings.findChildViewById(rootView, id);
      if (ivTick == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvProductLongDescription;
      TextView tvProductLongDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProductLongDescription == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvShipping;
      TextView tvShipping = ViewBindings.findChildViewById(rootView, id);
      if (tvShipping == null) {
        break missingId;
      }

      // All six children are non-null at this point, so the cast to LinearLayout is the only
      // remaining way to fail.
      return new ItemProductFeatureThumbnailBinding((LinearLayout) rootView, ivThumbnail, ivTick, tvPrice,
          tvProductLongDescription, tvProductName, tvShipping);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
