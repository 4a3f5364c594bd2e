/*
 * Binds the item_design_view_holder_linear layout: inflate creates a ConstraintLayout tree from it
 * and bind locates imageViewDesign, returning both in one object, or throws a NullPointerException
 * holding the id's resource name if the image view cannot be found.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemDesignViewHolderLinearBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewDesign;

  private ItemDesignViewHolderLinearBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewDesign) {
    this.rootView = rootView;
    this.imageViewDesign = imageViewDesign;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDesignViewHolderLinearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDesignViewHolderLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here because attachToRoot is false, so a null
    // parent is accepted when not attaching.
    View root = inflater.inflate(R.layout.item_design_view_holder_linear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDesignViewHolderLinearBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the value that failed, which the throw below turns into a resource name
    // for the message.
    missingId: {
      id = R.id.imageViewDesign;
      ImageView imageViewDesign = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDesign == null) {
        break missingId;
      }

      // Only reached when the lookup found the view; the root must be a ConstraintLayout for the
      // cast.
      return new ItemDesignViewHolderLinearBinding((ConstraintLayout) rootView, imageViewDesign);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
