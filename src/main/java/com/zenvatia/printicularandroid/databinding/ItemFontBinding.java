/*
 * Binds the item_font layout, a LinearLayout holding a radio button and a Material text view. The
 * inflate methods create the views and bind finds both, wrapping them with the root. The radio
 * button is looked up first, so if both are missing the thrown NullPointerException names
 * radioButtonFont.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.zenvatia.printicularandroid.R;

public final class ItemFontBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioButtonFont;

  /**
   * The view with this id must be a MaterialTextView, or the assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final MaterialTextView textViewFont;

  private ItemFontBinding(@NonNull LinearLayout rootView, @NonNull RadioButton radioButtonFont,
      @NonNull MaterialTextView textViewFont) {
    this.rootView = rootView;
    this.radioButtonFont = radioButtonFont;
    this.textViewFont = textViewFont;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only sets layout parameters for the new root; attaching
    // is the separate step below.
    View root = inflater.inflate(R.layout.item_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFontBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.radioButtonFont;
      RadioButton radioButtonFont = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonFont == null) {
        break missingId;
      }

      // Only checked after the radio button was found; a break here leaves id at R.id.textViewFont
      // for the message.
      id = R.id.textViewFont;
      MaterialTextView textViewFont = ViewBindings.findChildViewById(rootView, id);
      if (textViewFont == null) {
        break missingId;
      }

      return new ItemFontBinding((LinearLayout) rootView, radioButtonFont, textViewFont);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
