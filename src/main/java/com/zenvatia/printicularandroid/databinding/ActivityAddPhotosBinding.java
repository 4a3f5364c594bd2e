/*
 * Holds typed references to the views of the add-photos layout, so a screen can reach its toolbar,
 * tabs, pager, cart list, empty-cart text and two buttons without repeated lookups. inflate
 * creates the layout and hands the root to bind. bind looks up each required child by id and
 * throws if any is absent, so a built binding never holds a null view. The two buttons and the
 * toolbar are included layouts, each wrapped in its own nested binding.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zenvatia.printicularandroid.R;

public final class ActivityAddPhotosBinding implements ViewBinding {
  /**
   * Top of the layout, returned by getRoot; it is the same object as clRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both buttons use the pick-up button layout, so each gets its own ButtonPickUpBinding.
   */
  @NonNull
  public final ButtonPickUpBinding clDeliverButton;

  @NonNull
  public final ButtonPickUpBinding clPickUpButton;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final RecyclerView rvCart;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvEmptyCartMessage;

  @NonNull
  public final TextView txCartTitle;

  @NonNull
  public final ViewPager2 viewpager;

  private ActivityAddPhotosBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonPickUpBinding clDeliverButton, @NonNull ButtonPickUpBinding clPickUpButton,
      @NonNull ConstraintLayout clRoot, @NonNull LayoutToolbarBinding layoutToolbar,
      @NonNull RecyclerView rvCart, @NonNull TabLayout tabLayout,
      @NonNull TextView tvEmptyCartMessage, @NonNull TextView txCartTitle,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.clDeliverButton = clDeliverButton;
    this.clPickUpButton = clPickUpButton;
    this.clRoot = clRoot;
    this.layoutToolbar = layoutToolbar;
    this.rvCart = rvCart;
    this.tabLayout = tabLayout;
    this.tvEmptyCartMessage = tvEmptyCartMessage;
    this.txCartTitle = txCartTitle;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind works on the returned root. Attaching happens
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddPhotosBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so when a lookup fails and breaks out of the labelled
    // block, the error names that view.
    int id;
    missingId: {
      id = R.id.cl_deliver_button;
      View clDeliverButton = ViewBindings.findChildViewById(rootView, id);
      if (clDeliverButton == null) {
        break missingId;
      }
      ButtonPickUpBinding clDeliverButtonBinding = ButtonPickUpBinding.bind(clDeliverButton);

      id = R.id.cl_pick_up_button;
      View clPickUpButton = ViewBindings.findChildViewById(rootView, id);
      if (clPickUpButton == null) {
        break missingId;
      }
      ButtonPickUpBinding clPickUpButtonBinding = ButtonPickUpBinding.bind(clPickUpButton);

      // clRoot is the root itself, cast rather than looked up, so the root must be a
      // ConstraintLayout or the cast throws ClassCastException.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding layoutToolbarBinding = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.rvCart;
      RecyclerView rvCart = ViewBindings.findChildViewById(rootView, id);
      if (rvCart == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvEmptyCartMessage;
      TextView tvEmptyCartMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyCartMessage == null) {
        break missingId;
      }

      id = R.id.txCartTitle;
      TextView txCartTitle = ViewBindings.findChildViewById(rootView, id);
      if (txCartTitle == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new ActivityAddPhotosBinding((ConstraintLayout) rootView, clDeliverButtonBinding,
          clPickUpButtonBinding, clRoot, layoutToolbarBinding, rvCart, tabLayout,
          tvEmptyCartMessage, txCartTitle, viewpager);
    }
    // This is reached only through a break. For example, if rvCart is absent, id still equals
    // R.id.rvCart and the exception message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
