/*
 * Binds the item_creative_controller_line_item layout: inflate builds the tree and bind looks up
 * the minus and plus buttons, an included thumbnail view, and three text views for price, product
 * name and quantity. The included view is turned into its own ViewThumbnailDisplayBinding, so
 * callers reach its children through that nested object. Lookups run in a fixed order, and the
 * first one that fails stops the search and throws a NullPointerException naming that id.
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

public final class ItemCreativeControllerLineItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibMinus;

  @NonNull
  public final ImageButton ibPlus;

  @NonNull
  public final ViewThumbnailDisplayBinding includeThumbnailDisplay;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvQuantity;

  private ItemCreativeControllerLineItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibMinus, @NonNull ImageButton ibPlus,
      @NonNull ViewThumbnailDisplayBinding includeThumbnailDisplay, @NonNull TextView productPrice,
      @NonNull TextView tvProductName, @NonNull TextView tvQuantity) {
    this.rootView = rootView;
    this.ibMinus = ibMinus;
    this.ibPlus = ibPlus;
    this.includeThumbnailDisplay = includeThumbnailDisplay;
    this.productPrice = productPrice;
    this.tvProductName = tvProductName;
    this.tvQuantity = tvQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreativeControllerLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreativeControllerLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent size the new root without adding it;
    // addView below attaches only when asked.
    View root = inflater.inflate(R.layout.item_creative_controller_line_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreativeControllerLineItemBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so at the throw it names the first view not found; if
    // ibMinus and ibPlus exist but include_thumbnail_display does not, the message names
    // include_thumbnail_display and the later ids are never checked.
    int id;
    missingId: {
      id = R.id.ibMinus;
      ImageButton ibMinus = ViewBindings.findChildViewById(rootView, id);
      if (ibMinus == null) {
        break missingId;
      }

      id = R.id.ibPlus;
      ImageButton ibPlus = ViewBindings.findChildViewById(rootView, id);
      if (ibPlus == null) {
        break missingId;
      }

      id = R.id.include_thumbnail_display;
      View includeThumbnailDisplay = ViewBindings.findChildViewById(rootView, id);
      if (includeThumbnailDisplay == null) {
        break missingId;
      }
      // The included layout is bound only after its root is confirmed present, and this nested
      // bind gets the included root, not this layout's root.
      ViewThumbnailDisplayBinding includeThumbnailDisplayBinding = ViewThumbnailDisplayBinding.bind(includeThumbnailDisplay);

      id = R.id.productPrice;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvQuantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top view must be one.
      return new ItemCreativeControllerLineItemBinding((LinearLayout) rootView, ibMinus, ibPlus,
          includeThumbnailDisplayBinding, productPrice, tvProductName, tvQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
