/*
 * Binds the zoomed cart screen from R.layout.activity_zoomed_cart: an included toolbar, an image
 * list, a scroll view and two text views for a long description and an image counter. Unlike a
 * plain view lookup, the toolbar is exposed as its own LayoutToolbarCartBinding, so its inner
 * views are reached through a second binding object. bind resolves the include first, wraps it,
 * then checks the remaining IDs in order. It throws with the resource name of the first one
 * absent.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ActivityZoomedCartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding for the included toolbar rather than a plain View. It is built from the child
   * whose ID is layout_toolbar.
   */
  @NonNull
  public final LayoutToolbarCartBinding layoutToolbar;

  @NonNull
  public final RecyclerView rvCartZoomedImage;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView textViewLongDescription;

  @NonNull
  public final TextView tvCartZoomedImageCounter;

  private ActivityZoomedCartBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutToolbarCartBinding layoutToolbar, @NonNull RecyclerView rvCartZoomedImage,
      @NonNull ScrollView scrollView, @NonNull TextView textViewLongDescription,
      @NonNull TextView tvCartZoomedImageCounter) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
    this.rvCartZoomedImage = rvCartZoomedImage;
    this.scrollView = scrollView;
    this.textViewLongDescription = textViewLongDescription;
    this.tvCartZoomedImageCounter = tvCartZoomedImageCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoomedCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoomedCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_zoomed_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoomedCartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_toolbar;
      // Found as a plain View first. Only after this null check passes is it handed to
      // LayoutToolbarCartBinding.bind, which handles its inner structure.
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // This runs before rvCartZoomedImage and the other IDs are looked up, so anything raised
      // inside it surfaces ahead of a missing later view.
      LayoutToolbarCartBinding layoutToolbarBinding = LayoutToolbarCartBinding.bind(layoutToolbar);

      id = R.id.rvCartZoomedImage;
      RecyclerView rvCartZoomedImage = ViewBindings.findChildViewById(rootView, id);
      if (rvCartZoomedImage == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textViewLongDescription;
      TextView textViewLongDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewLongDescription == null) {
        break missingId;
      }

      id = R.id.tvCartZoomedImageCounter;
      TextView tvCartZoomedImageCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCartZoomedImageCounter == null) {
        break missingId;
      }

      return new ActivityZoomedCartBinding((LinearLayout) rootView, layoutToolbarBinding,
          rvCartZoomedImage, scrollView, textViewLongDescription, tvCartZoomedImageCounter);
    }
    // id holds whichever lookup failed last, layout_toolbar included, so a missing include is
    // reported the same way as a missing direct child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
