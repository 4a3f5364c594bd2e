/*
 * Binds the choose-size layout: a toolbar, a continue button and a photo list. bind looks up the
 * three children in that order and returns a binding only when all are found, while inflate builds
 * the layout detached and then binds it.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ActivityChooseSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  /**
   * The continue button reuses the pick-up button layout, so it is held as a nested
   * ButtonPickUpBinding rather than a plain view.
   */
  @NonNull
  public final ButtonPickUpBinding rlContinueBtn;

  @NonNull
  public final RecyclerView rvPhotos;

  private ActivityChooseSizeBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutToolbarBinding layoutToolbar, @NonNull ButtonPickUpBinding rlContinueBtn,
      @NonNull RecyclerView rvPhotos) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
    this.rlContinueBtn = rlContinueBtn;
    this.rvPhotos = rvPhotos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding the root afterwards keeps bind working on the root itself. A
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_choose_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseSizeBinding bind(@NonNull View rootView) {
    // The lookups run in toolbar, continue-button, list order, and the first missing one stops the
    // block with id still set to its value.
    int id;
    missingId: {
      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding layoutToolbarBinding = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.rlContinueBtn;
      View rlContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (rlContinueBtn == null) {
        break missingId;
      }
      ButtonPickUpBinding rlContinueBtnBinding = ButtonPickUpBinding.bind(rlContinueBtn);

      id = R.id.rvPhotos;
      RecyclerView rvPhotos = ViewBindings.findChildViewById(rootView, id);
      if (rvPhotos == null) {
        break missingId;
      }

      return new ActivityChooseSizeBinding((LinearLayout) rootView, layoutToolbarBinding,
          rlContinueBtnBinding, rvPhotos);
    }
    // For example, a layout without rvPhotos reaches here with id equal to R.id.rvPhotos, and the
    // NullPointerException names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
