/*
 * Wraps a FrameLayout root whose only required content is an included thumbnail display layout.
 * bind finds that included view by ID and hands it to ViewThumbnailDisplayBinding.bind, and that
 * nested binding is what callers use to reach the thumbnail's own views. inflate uses
 * item_thumbnail_edit_template and always ends in bind.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemThumbnailEditTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Stores the nested binding of the included display, not a View; its getRoot gives the included
   * view.
   */
  @NonNull
  public final ViewThumbnailDisplayBinding includeThumbnailDisplay;

  private ItemThumbnailEditTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull ViewThumbnailDisplayBinding includeThumbnailDisplay) {
    this.rootView = rootView;
    this.includeThumbnailDisplay = includeThumbnailDisplay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThumbnailEditTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThumbnailEditTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_thumbnail_edit_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id only ever holds include_thumbnail_display, so the missing-ID message can name only that
   * view; any failure inside the nested bind occurs in that call instead.
   */
  @NonNull
  public static ItemThumbnailEditTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include_thumbnail_display;
      View includeThumbnailDisplay = ViewBindings.findChildViewById(rootView, id);
      if (includeThumbnailDisplay == null) {
        break missingId;
      }
      // Binding the include is delegated, so which children it requires is decided by
      // ViewThumbnailDisplayBinding.bind, not here.
      ViewThumbnailDisplayBinding includeThumbnailDisplayBinding = ViewThumbnailDisplayBinding.bind(includeThumbnailDisplay);

      return new ItemThumbnailEditTemplateBinding((FrameLayout) rootView, includeThumbnailDisplayBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
