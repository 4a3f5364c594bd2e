/*
 * Maps the views of the fragment_product_category layout onto typed fields. Its members and lookup
 * order match the design-selection binding in this package, without the design list, its title,
 * and the no-designs and retry includes. bind looks up ten children by ID, wraps the thumbnail
 * include in ViewThumbnailDisplayBinding, and fills constraintLayout from the root. Both inflate
 * overloads end in bind, and the first absent child aborts it with a NullPointerException naming
 * that ID.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class FragmentProductCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnRotate;

  @NonNull
  public final Button buttonPositive;

  /**
   * The root itself, cast by bind, so this field and getRoot() return one object.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageButton ibMinus;

  @NonNull
  public final ImageButton ibPlus;

  /**
   * A nested binding over the included thumbnail view, not the view itself.
   */
  @NonNull
  public final ViewThumbnailDisplayBinding includeThumbnailDisplay;

  @NonNull
  public final RecyclerView recyclerViewProductSelection;

  @NonNull
  public final TextView textViewProductSelectionTitle;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView tvQuantity;

  /**
   * Only bind calls this, once all ten lookups have succeeded.
   */
  private FragmentProductCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnReset, @NonNull Button btnRotate, @NonNull Button buttonPositive,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageButton ibMinus,
      @NonNull ImageButton ibPlus, @NonNull ViewThumbnailDisplayBinding includeThumbnailDisplay,
      @NonNull RecyclerView recyclerViewProductSelection,
      @NonNull TextView textViewProductSelectionTitle, @NonNull TextView textViewTitle,
      @NonNull TextView tvQuantity) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.btnRotate = btnRotate;
    this.buttonPositive = buttonPositive;
    this.constraintLayout = constraintLayout;
    this.ibMinus = ibMinus;
    this.ibPlus = ibPlus;
    this.includeThumbnailDisplay = includeThumbnailDisplay;
    this.recyclerViewProductSelection = recyclerViewProductSelection;
    this.textViewProductSelectionTitle = textViewProductSelectionTitle;
    this.textViewTitle = textViewTitle;
    this.tvQuantity = tvQuantity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root stays detached and the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached: parent only supplies layout params, the layout root is returned,
    // and the addView below does any attaching. That attach needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_product_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach and searches only the inflated tree.
    return bind(root);
  }

  @NonNull
  public static FragmentProductCategoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    missingId: {
      // Views are checked in this order, and the first absent one ends the search; with both
      // ibPlus and tvQuantity missing, the error names ibPlus.
      id = R.id.btn_reset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_rotate;
      Button btnRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnRotate == null) {
        break missingId;
      }

      id = R.id.buttonPositive;
      Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      // A cast, not a lookup: id keeps R.id.buttonPositive here, and a root of another type throws
      // ClassCastException rather than the missing-view error.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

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
      // Wrapping follows the null check, so an absent include is reported under
      // include_thumbnail_display.
      ViewThumbnailDisplayBinding includeThumbnailDisplayBinding = ViewThumbnailDisplayBinding.bind(includeThumbnailDisplay);

      id = R.id.recyclerViewProductSelection;
      RecyclerView recyclerViewProductSelection = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProductSelection == null) {
        break missingId;
      }

      id = R.id.textViewProductSelectionTitle;
      TextView textViewProductSelectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductSelectionTitle == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.tvQuantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      // rootView fills both the root and constraintLayout slots, so they share one view.
      return new FragmentProductCategoryBinding((ConstraintLayout) rootView, btnReset, btnRotate,
          buttonPositive, constraintLayout, ibMinus, ibPlus, includeThumbnailDisplayBinding,
          recyclerViewProductSelection, textViewProductSelectionTitle, textViewTitle, tvQuantity);
    }
    // getResourceName yields the full name, for example
    // "com.zenvatia.printicularandroid:id/ibPlus" when ibPlus is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
