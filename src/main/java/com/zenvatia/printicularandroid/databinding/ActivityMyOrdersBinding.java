/*
 * Binds the orders layout, whose only required child is the toolbar included under layout_toolbar,
 * held as a LayoutToolbarSortBinding. inflate builds the layout unattached, and bind either
 * returns the binding or throws naming the missing toolbar id.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ActivityMyOrdersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This uses the same id as the other screens' toolbar but is bound with
   * LayoutToolbarSortBinding, so the included layout must match that binding's expected children.
   */
  @NonNull
  public final LayoutToolbarSortBinding layoutToolbar;

  private ActivityMyOrdersBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutToolbarSortBinding layoutToolbar) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and then added, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_my_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyOrdersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarSortBinding layoutToolbarBinding = LayoutToolbarSortBinding.bind(layoutToolbar);

      return new ActivityMyOrdersBinding((LinearLayout) rootView, layoutToolbarBinding);
    }
    // Only R.id.layout_toolbar is ever assigned to id, so this message always names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
