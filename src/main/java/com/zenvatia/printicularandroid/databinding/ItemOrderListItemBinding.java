/*
 * Binds the item_order_list_item layout, exposing two ImageViews and four TextViews beneath a
 * LinearLayout root as final fields. Callers either inflate a fresh row, optionally under a
 * parent, or wrap an existing view with bind; both routes end in bind. bind resolves the six
 * children in one pass. It either returns a fully populated binding or throws, naming the first
 * absent ID.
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

public final class ItemOrderListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewOrderListThumbnail;

  @NonNull
  public final ImageView imageViewOrderStatusLogo;

  @NonNull
  public final TextView textViewOrderDate;

  @NonNull
  public final TextView textViewOrderNumber;

  @NonNull
  public final TextView textViewOrderPrice;

  @NonNull
  public final TextView textViewOrderStatus;

  /**
   * Private, so every instance comes from bind, which has already checked each argument against
   * null.
   */
  private ItemOrderListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewOrderListThumbnail, @NonNull ImageView imageViewOrderStatusLogo,
      @NonNull TextView textViewOrderDate, @NonNull TextView textViewOrderNumber,
      @NonNull TextView textViewOrderPrice, @NonNull TextView textViewOrderStatus) {
    this.rootView = rootView;
    this.imageViewOrderListThumbnail = imageViewOrderListThumbnail;
    this.imageViewOrderStatusLogo = imageViewOrderStatusLogo;
    this.textViewOrderDate = textViewOrderDate;
    this.textViewOrderNumber = textViewOrderNumber;
    this.textViewOrderPrice = textViewOrderPrice;
    this.textViewOrderStatus = textViewOrderStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the XML root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_order_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderListItemBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out to the error path below and skips the
    // constructor call.
    missingId: {
      // Lookups run in declaration order. If, say, the thumbnail and status logo are found but
      // textViewOrderDate is not, id stays at textViewOrderDate and the later three views are
      // never searched.
      id = R.id.imageViewOrderListThumbnail;
      ImageView imageViewOrderListThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOrderListThumbnail == null) {
        break missingId;
      }

      id = R.id.imageViewOrderStatusLogo;
      ImageView imageViewOrderStatusLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOrderStatusLogo == null) {
        break missingId;
      }

      id = R.id.textViewOrderDate;
      TextView textViewOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderDate == null) {
        break missingId;
      }

      id = R.id.textViewOrderNumber;
      TextView textViewOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderNumber == null) {
        break missingId;
      }

      id = R.id.textViewOrderPrice;
      TextView textViewOrderPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderPrice == null) {
        break missingId;
      }

      id = R.id.textViewOrderStatus;
      TextView textViewOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderStatus == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type fails here with
      // ClassCastException, not at the first use of getRoot.
      return new ItemOrderListItemBinding((LinearLayout) rootView, imageViewOrderListThumbnail,
          imageViewOrderStatusLogo, textViewOrderDate, textViewOrderNumber, textViewOrderPrice,
          textViewOrderStatus);
    }
    // Resolves the numeric id to its resource name so the message is readable before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
