/*
 * Holds the views of a product thumbnail group: a horizontal or vertical RecyclerView of
 * thumbnails, a product name text and an unavailable-state text, all under a LinearLayout root.
 * inflate builds item_view_product_thumbnail_group and hands its root to bind. bind resolves the
 * three children in order and builds one holder.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemViewProductThumbnailGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The RecyclerView is only located here; its adapter and layout manager are not set by this
   * class and must be set by whoever uses the binding.
   */
  @NonNull
  public final RecyclerView recyclerViewThumbnail;

  @NonNull
  public final TextView textViewProductName;

  /**
   * Required like every other field, so the layout must contain this view even in rows where it
   * would not be shown.
   */
  @NonNull
  public final TextView textViewUnavailable;

  private ItemViewProductThumbnailGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewThumbnail, @NonNull TextView textViewProductName,
      @NonNull TextView textViewUnavailable) {
    this.rootView = rootView;
    this.recyclerViewThumbnail = recyclerViewThumbnail;
    this.textViewProductName = textViewProductName;
    this.textViewUnavailable = textViewUnavailable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewProductThumbnailGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns the binding of the newly inflated root in every case; attachToParent decides only
   * whether that root is also added to parent.
   */
  @NonNull
  public static ItemViewProductThumbnailGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_view_product_thumbnail_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks recyclerViewThumbnail, then textViewProductName, then textViewUnavailable. For a layout
   * holding only the RecyclerView, the second lookup returns null and the error names
   * textViewProductName.
   */
  @NonNull
  public static ItemViewProductThumbnailGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerViewThumbnail;
      RecyclerView recyclerViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewThumbnail == null) {
        break missingId;
      }

      id = R.id.textViewProductName;
      TextView textViewProductName = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductName == null) {
        break missingId;
      }

      id = R.id.textViewUnavailable;
      TextView textViewUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (textViewUnavailable == null) {
        break missingId;
      }

      // Every argument here has already passed its null check, which matches the @NonNull field
      // declarations.
      return new ItemViewProductThumbnailGroupBinding((LinearLayout) rootView, recyclerViewThumbnail,
          textViewProductName, textViewUnavailable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
