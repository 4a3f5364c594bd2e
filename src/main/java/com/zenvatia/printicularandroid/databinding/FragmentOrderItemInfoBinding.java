/*
 * Keeps typed references to the views of the fragment_order_item_info layout so callers reach them
 * without ID lookups. Both inflate overloads build the tree and pass its root to bind, which finds
 * five required descendants in a fixed order, throws on the first absent one, and casts the root
 * to LinearLayout; getRoot then returns that same root.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class FragmentOrderItemInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageButtonAddCopies;

  @NonNull
  public final ImageButton imageButtonSubtractCopies;

  @NonNull
  public final RecyclerView rvOrderItem;

  @NonNull
  public final TextView textViewAddMoreCopiesQuantity;

  @NonNull
  public final TextView textViewAllergenInfo;

  private FragmentOrderItemInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton imageButtonAddCopies, @NonNull ImageButton imageButtonSubtractCopies,
      @NonNull RecyclerView rvOrderItem, @NonNull TextView textViewAddMoreCopiesQuantity,
      @NonNull TextView textViewAllergenInfo) {
    this.rootView = rootView;
    this.imageButtonAddCopies = imageButtonAddCopies;
    this.imageButtonSubtractCopies = imageButtonSubtractCopies;
    this.rvOrderItem = rvOrderItem;
    this.textViewAddMoreCopiesQuantity = textViewAddMoreCopiesQuantity;
    this.textViewAllergenInfo = textViewAllergenInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container-derived layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderItemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build matching layout params; attachment is done by hand
    // below, so bind always gets the layout's own root, never the parent.
    View root = inflater.inflate(R.layout.fragment_order_item_info, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderItemInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored before its lookup, so a null result breaks out with id naming the absent
    // view: if rvOrderItem is absent, both buttons are found and the block exits with id equal to
    // R.id.rvOrderItem.
    missingId: {
      id = R.id.imageButtonAddCopies;
      ImageButton imageButtonAddCopies = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonAddCopies == null) {
        break missingId;
      }

      id = R.id.imageButtonSubtractCopies;
      ImageButton imageButtonSubtractCopies = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonSubtractCopies == null) {
        break missingId;
      }

      id = R.id.rvOrderItem;
      RecyclerView rvOrderItem = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderItem == null) {
        break missingId;
      }

      id = R.id.textViewAddMoreCopiesQuantity;
      TextView textViewAddMoreCopiesQuantity = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddMoreCopiesQuantity == null) {
        break missingId;
      }

      id = R.id.textViewAllergenInfo;
      TextView textViewAllergenInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewAllergenInfo == null) {
        break missingId;
      }

      // The root is cast only after all five children are found, so an absent child is reported
      // before a wrong root type would raise ClassCastException.
      return new FragmentOrderItemInfoBinding((LinearLayout) rootView, imageButtonAddCopies,
          imageButtonSubtractCopies, rvOrderItem, textViewAddMoreCopiesQuantity,
          textViewAllergenInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
