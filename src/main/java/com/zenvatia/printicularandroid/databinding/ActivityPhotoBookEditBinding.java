/*
 * Gives typed access to the views of the activity_photo_book_edit layout. Both inflate overloads
 * end in bind, and bind is also the entry point for a root that was inflated elsewhere. It finds
 * each required child by ID in a fixed order, wraps the four included layouts in their own binding
 * classes, and only then calls the private constructor. A finished instance therefore has every
 * field set, and getRoot hands back the outer ConstraintLayout kept in rootView.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvatia.printicularandroid.R;

public final class ActivityPhotoBookEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Holds a nested binding rather than a View: bind wraps the found bottom-sheet view with
   * ModalBottomSheetEditImageBinding.bind, so its children are reached through this object.
   */
  @NonNull
  public final ModalBottomSheetEditImageBinding bottomSheetEditImage;

  @NonNull
  public final ModalBottomSheetProductsBinding bottomSheetProductSelection;

  /**
   * A child found by ID, distinct from the root ConstraintLayout held in rootView.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView recyclerViewBookPages;

  @NonNull
  public final ButtonPickUpBinding rlContinueBtn;

  @NonNull
  public final View viewShadow;

  /**
   * Called only from bind, after every lookup has succeeded, which is what makes all the non-null
   * annotations hold.
   */
  private ActivityPhotoBookEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull ModalBottomSheetEditImageBinding bottomSheetEditImage,
      @NonNull ModalBottomSheetProductsBinding bottomSheetProductSelection,
      @NonNull ConstraintLayout constraintLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LayoutToolbarBinding layoutToolbar, @NonNull RecyclerView recyclerViewBookPages,
      @NonNull ButtonPickUpBinding rlContinueBtn, @NonNull View viewShadow) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomSheetEditImage = bottomSheetEditImage;
    this.bottomSheetProductSelection = bottomSheetProductSelection;
    this.constraintLayout = constraintLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.layoutToolbar = layoutToolbar;
    this.recyclerViewBookPages = recyclerViewBookPages;
    this.rlContinueBtn = rlContinueBtn;
    this.viewShadow = viewShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoBookEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes have nothing to be resolved against, and the
    // inflated view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoBookEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies matching layout params and the call
    // returns the layout root rather than the parent. The manual addView below does the attaching,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_photo_book_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, and the tree searched is the inflated layout either way.
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoBookEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its ID for the error below.
    int id;
    missingId: {
      // Lookups stop at the first absent view: if both appBarLayout and view_shadow are missing,
      // only appBarLayout's ID reaches the error.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomSheetEditImage;
      View bottomSheetEditImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetEditImage == null) {
        break missingId;
      }
      // The nested bind runs only once the null check has passed, so an absent include is reported
      // under its own include ID.
      ModalBottomSheetEditImageBinding bottomSheetEditImageBinding = ModalBottomSheetEditImageBinding.bind(bottomSheetEditImage);

      id = R.id.bottomSheetProductSelection;
      View bottomSheetProductSelection = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetProductSelection == null) {
        break missingId;
      }
      ModalBottomSheetProductsBinding bottomSheetProductSelectionBinding = ModalBottomSheetProductsBinding.bind(bottomSheetProductSelection);

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding layoutToolbarBinding = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.recyclerViewBookPages;
      RecyclerView recyclerViewBookPages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBookPages == null) {
        break missingId;
      }

      id = R.id.rlContinueBtn;
      View rlContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (rlContinueBtn == null) {
        break missingId;
      }
      ButtonPickUpBinding rlContinueBtnBinding = ButtonPickUpBinding.bind(rlContinueBtn);

      id = R.id.view_shadow;
      View viewShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewShadow == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new ActivityPhotoBookEditBinding((ConstraintLayout) rootView, appBarLayout,
          bottomSheetEditImageBinding, bottomSheetProductSelectionBinding, constraintLayout,
          coordinatorLayout, layoutToolbarBinding, recyclerViewBookPages, rlContinueBtnBinding,
          viewShadow);
    }
    // getResourceName yields the full name, for example
    // "com.zenvatia.printicularandroid:id/view_shadow" when view_shadow is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
