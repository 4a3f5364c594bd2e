/*
 * Binds the item_filter layout, a FrameLayout with one text view: inflate builds the views from
 * the layout and bind finds textViewFilterName, returning it with the root or throwing a
 * NullPointerException naming the id if it is absent.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemFilterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView textViewFilterName;

  private ItemFilterBinding(@NonNull FrameLayout rootView, @NonNull TextView textViewFilterName) {
    this.rootView = rootView;
    this.textViewFilterName = textViewFilterName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only lends layout parameters; the attach, when asked,
    // is the addView that follows, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textViewFilterName;
      TextView textViewFilterName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFilterName == null) {
        break missingId;
      }

      // The cast needs a FrameLayout at the layout's top.
      return new ItemFilterBinding((FrameLayout) rootView, textViewFilterName);
    }
    // Converts the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
