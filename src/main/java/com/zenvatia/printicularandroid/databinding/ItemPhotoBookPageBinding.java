/*
 * Binds the views of one item_photo_book_page layout, whose root is a ConstraintLayout. bind takes
 * constraintLayout from the root by cast, then finds the thumbnail include, layoutPage and
 * tvPageNumber in that order, wrapping the include in ViewThumbnailDisplayBinding. The first
 * absent view aborts with a NullPointerException naming its ID.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemPhotoBookPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root itself, so it is the same object getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ViewThumbnailDisplayBinding includeThumbnailDisplay;

  /**
   * A ConstraintLayout found by ID inside the root, distinct from constraintLayout.
   */
  @NonNull
  public final ConstraintLayout layoutPage;

  @NonNull
  public final TextView tvPageNumber;

  private ItemPhotoBookPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout,
      @NonNull ViewThumbnailDisplayBinding includeThumbnailDisplay,
      @NonNull ConstraintLayout layoutPage, @NonNull TextView tvPageNumber) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.includeThumbnailDisplay = includeThumbnailDisplay;
    this.layoutPage = layoutPage;
    this.tvPageNumber = tvPageNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoBookPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoBookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached: parent only supplies layout params, and addView below attaches the view,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_photo_book_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoBookPageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    missingId: {
      // The cast comes before any id is set, so a root of another type throws ClassCastException
      // rather than the missing-view error.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.include_thumbnail_display;
      View includeThumbnailDisplay = ViewBindings.findChildViewById(rootView, id);
      if (includeThumbnailDisplay == null) {
        break missingId;
      }
      ViewThumbnailDisplayBinding includeThumbnailDisplayBinding = ViewThumbnailDisplayBinding.bind(includeThumbnailDisplay);

      // Checked after the include, so with both the include and layoutPage missing the error names
      // include_thumbnail_display.
      id = R.id.layoutPage;
      ConstraintLayout layoutPage = ViewBindings.findChildViewById(rootView, id);
      if (layoutPage == null) {
        break missingId;
      }

      id = R.id.tvPageNumber;
      TextView tvPageNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPageNumber == null) {
        break missingId;
      }

      return new ItemPhotoBookPageBinding((ConstraintLayout) rootView, constraintLayout,
          includeThumbnailDisplayBinding, layoutPage, tvPageNumber);
    }
    // getResourceName yields the full name, for example
    // "com.zenvatia.printicularandroid:id/tvPageNumber".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
