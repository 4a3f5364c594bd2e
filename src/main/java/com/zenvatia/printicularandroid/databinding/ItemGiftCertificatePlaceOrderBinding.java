/*
 * Binds the item_gift_certificate_place_order layout: inflate creates a LinearLayout tree from it
 * and bind finds textViewGiftCertificatePrice, returning it with the root, or throws a
 * NullPointerException carrying the id's resource name when that view is absent.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemGiftCertificatePlaceOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewGiftCertificatePrice;

  private ItemGiftCertificatePlaceOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewGiftCertificatePrice) {
    this.rootView = rootView;
    this.textViewGiftCertificatePrice = textViewGiftCertificatePrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftCertificatePlaceOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, leaving the root detached and without layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftCertificatePlaceOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_gift_certificate_place_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftCertificatePlaceOrderBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the return and leaves id holding
    // R.id.textViewGiftCertificatePrice, the only id checked.
    missingId: {
      id = R.id.textViewGiftCertificatePrice;
      TextView textViewGiftCertificatePrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewGiftCertificatePrice == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout.
      return new ItemGiftCertificatePlaceOrderBinding((LinearLayout) rootView, textViewGiftCertificatePrice);
    }
    // getResourceName gives the package-qualified name of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
