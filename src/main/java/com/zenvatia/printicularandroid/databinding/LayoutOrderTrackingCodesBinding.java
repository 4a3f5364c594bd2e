/*
 * Binds the order tracking codes layout: a LinearLayout root with a RecyclerView and a TextView.
 * bind looks up both by id and returns the binding only when both exist. The RecyclerView is
 * exposed as found, with no adapter or layout manager set here.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class LayoutOrderTrackingCodesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewTrackingCode;

  @NonNull
  public final TextView textViewMultiplePackageDescription;

  private LayoutOrderTrackingCodesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewTrackingCode,
      @NonNull TextView textViewMultiplePackageDescription) {
    this.rootView = rootView;
    this.recyclerViewTrackingCode = recyclerViewTrackingCode;
    this.textViewMultiplePackageDescription = textViewMultiplePackageDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOrderTrackingCodesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOrderTrackingCodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root itself; a given parent only lends layout params.
    View root = inflater.inflate(R.layout.layout_order_tracking_codes, parent, false);
    if (attachToParent) {
      // With attachToParent true, the parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOrderTrackingCodesBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view;
    // recyclerViewTrackingCode is checked first, so if both are missing, it is the one reported.
    missingId: {
      id = R.id.recyclerViewTrackingCode;
      RecyclerView recyclerViewTrackingCode = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTrackingCode == null) {
        break missingId;
      }

      id = R.id.textViewMultiplePackageDescription;
      TextView textViewMultiplePackageDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewMultiplePackageDescription == null) {
        break missingId;
      }

      return new LayoutOrderTrackingCodesBinding((LinearLayout) rootView, recyclerViewTrackingCode,
          textViewMultiplePackageDescription);
    }
    // Only reached via break; builds the message from the full resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
