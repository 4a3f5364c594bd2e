/*
 * Binds a page item in a ConstraintLayout root made of an included thumbnail display plus a
 * page-name text. bind first locates and binds the include through
 * ViewThumbnailDisplayBinding.bind, then looks up textViewPageName. Both inflate methods build
 * item_thumbnail_edit_template_page and delegate to bind.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemThumbnailEditTemplatePageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included display, so callers reach its children through this field
   * rather than by ID.
   */
  @NonNull
  public final ViewThumbnailDisplayBinding includeThumbnailDisplay;

  @NonNull
  public final TextView textViewPageName;

  private ItemThumbnailEditTemplatePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewThumbnailDisplayBinding includeThumbnailDisplay,
      @NonNull TextView textViewPageName) {
    this.rootView = rootView;
    this.includeThumbnailDisplay = includeThumbnailDisplay;
    this.textViewPageName = textViewPageName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThumbnailEditTemplatePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThumbnailEditTemplatePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_thumbnail_edit_template_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order matters. The include is found and bound before textViewPageName is checked, so a
   * layout missing only the page name still runs the nested bind first and then fails with
   * textViewPageName in the message.
   */
  @NonNull
  public static ItemThumbnailEditTemplatePageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include_thumbnail_display;
      View includeThumbnailDisplay = ViewBindings.findChildViewById(rootView, id);
      if (includeThumbnailDisplay == null) {
        break missingId;
      }
      // Delegates to the included layout's binding, so any requirement on its own children is
      // checked inside that call before this method goes on.
      ViewThumbnailDisplayBinding includeThumbnailDisplayBinding = ViewThumbnailDisplayBinding.bind(includeThumbnailDisplay);

      id = R.id.textViewPageName;
      TextView textViewPageName = ViewBindings.findChildViewById(rootView, id);
      if (textViewPageName == null) {
        break missingId;
      }

      // Casting to ConstraintLayout last means a root of the wrong type is reported as
      // ClassCastException only after both children have been found.
      return new ItemThumbnailEditTemplatePageBinding((ConstraintLayout) rootView,
          includeThumbnailDisplayBinding, textViewPageName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
