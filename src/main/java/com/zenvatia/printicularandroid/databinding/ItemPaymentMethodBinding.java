/*
 * Binds the item_payment_method layout, giving typed access to a logo ImageView and a method-name
 * TextView inside a ConstraintLayout root. bind checks the two children in order and throws on the
 * first absent one. The inflate overloads only create the view tree and delegate to bind.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set in bind from the root view itself, so this field and rootView are the same object.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutPaymentMethod;

  @NonNull
  public final ImageView imageViewLogo;

  @NonNull
  public final TextView textViewPaymentMethod;

  private ItemPaymentMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayoutPaymentMethod, @NonNull ImageView imageViewLogo,
      @NonNull TextView textViewPaymentMethod) {
    this.rootView = rootView;
    this.constraintLayoutPaymentMethod = constraintLayoutPaymentMethod;
    this.imageViewLogo = imageViewLogo;
    this.textViewPaymentMethod = textViewPaymentMethod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so the returned view is the payment row, not the parent.
    View root = inflater.inflate(R.layout.item_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentMethodBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken by a cast rather than a lookup, because findChildViewById searches only
      // the root's descendants and would never return the root.
      ConstraintLayout constraintLayoutPaymentMethod = (ConstraintLayout) rootView;

      // No null check is needed above, since the cast either succeeds or throws. Only the two
      // child lookups can lead to the break.
      id = R.id.imageViewLogo;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      id = R.id.textViewPaymentMethod;
      TextView textViewPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (textViewPaymentMethod == null) {
        break missingId;
      }

      return new ItemPaymentMethodBinding((ConstraintLayout) rootView, constraintLayoutPaymentMethod,
          imageViewLogo, textViewPaymentMethod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
