/*
 * Holds the views of one thumbnail item: the FrameLayout root, a square-width thumbnail image, a
 * tick image and a highlight text. inflate builds item_thumbnail and hands the root to bind. bind
 * reuses the root as flBase and looks up the other three children by ID, in order.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.ui.SquareWidthImageView;
import com.zenvatia.printicularandroid.R;

public final class ItemThumbnailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same object as the root that getRoot returns; it is not a separate child view.
   */
  @NonNull
  public final FrameLayout flBase;

  @NonNull
  public final SquareWidthImageView ivThumbnail;

  @NonNull
  public final ImageView ivTick;

  @NonNull
  public final TextView tvHighlight;

  private ItemThumbnailBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flBase,
      @NonNull SquareWidthImageView ivThumbnail, @NonNull ImageView ivTick,
      @NonNull TextView tvHighlight) {
    this.rootView = rootView;
    this.flBase = flBase;
    this.ivThumbnail = ivThumbnail;
    this.ivTick = ivTick;
    this.tvHighlight = tvHighlight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only three lookups can fail here, because flBase needs none; the message names whichever of
   * ivThumbnail, iv_tick or tvHighlight is missing first.
   */
  @NonNull
  public static ItemThumbnailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any child lookup, so a root that is not a FrameLayout fails with
      // ClassCastException before the missing-ID check can run.
      FrameLayout flBase = (FrameLayout) rootView;

      id = R.id.ivThumbnail;
      SquareWidthImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      // Uses the underscore-style ID iv_tick while the field is ivTick, so renaming the ID in the
      // layout means changing this lookup too.
      id = R.id.iv_tick;
      ImageView ivTick = ViewBindings.findChildViewById(rootView, id);
      if (ivTick == null) {
        break missingId;
      }

      id = R.id.tvHighlight;
      TextView tvHighlight = ViewBindings.findChildViewById(rootView, id);
      if (tvHighlight == null) {
        break missingId;
      }

      // rootView appears twice, once as the root and once as flBase, giving two fields that point
      // to the same FrameLayout.
      return new ItemThumbnailBinding((FrameLayout) rootView, flBase, ivThumbnail, ivTick, tvHighlight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
