/*
 * Binds the item_creative_controller_view_holder layout: inflate builds its views and bind gathers
 * a show-more button, three RecyclerViews, two included separator layouts and two title text views
 * into one object with the LinearLayout root. Each separator is found as a plain view and then
 * wrapped by LayoutSeparatorBinding.bind, so the two separator fields give access to the included
 * layouts' own views. Lookups follow a fixed order and stop at the first one that is missing,
 * which makes bind throw a NullPointerException naming that id while the remaining views are not
 * searched.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ItemCreativeControllerViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonShowMore;

  @NonNull
  public final RecyclerView recyclerViewAddSize;

  @NonNull
  public final RecyclerView recyclerViewLineItems;

  @NonNull
  public final RecyclerView recyclerViewProductCategories;

  /**
   * Typed as LayoutSeparatorBinding rather than View because bind wraps the included view;
   * seperator2 is built the same way.
   */
  @NonNull
  public final LayoutSeparatorBinding seperator1;

  @NonNull
  public final LayoutSeparatorBinding seperator2;

  @NonNull
  public final TextView textViewProductCategoryTitle;

  @NonNull
  public final TextView textViewSizeTitle;

  private ItemCreativeControllerViewHolderBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonShowMore, @NonNull RecyclerView recyclerViewAddSize,
      @NonNull RecyclerView recyclerViewLineItems,
      @NonNull RecyclerView recyclerViewProductCategories,
      @NonNull LayoutSeparatorBinding seperator1, @NonNull LayoutSeparatorBinding seperator2,
      @NonNull TextView textViewProductCategoryTitle, @NonNull TextView textViewSizeTitle) {
    this.rootView = rootView;
    this.buttonShowMore = buttonShowMore;
    this.recyclerViewAddSize = recyclerViewAddSize;
    this.recyclerViewLineItems = recyclerViewLineItems;
    this.recyclerViewProductCategories = recyclerViewProductCategories;
    this.seperator1 = seperator1;
    this.seperator2 = seperator2;
    this.textViewProductCategoryTitle = textViewProductCategoryTitle;
    this.textViewSizeTitle = textViewSizeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreativeControllerViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreativeControllerViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only, because attachToRoot is false; attaching is left
    // to addView below.
    View root = inflater.inflate(R.layout.item_creative_controller_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreativeControllerViewHolderBinding bind(@NonNull View rootView) {
    // Tracks the id currently being searched; for example, if all three RecyclerViews are found
    // but seperator1 is not, the break leaves id at R.id.seperator1 and the message names it.
    int id;
    missingId: {
      id = R.id.buttonShowMore;
      Button buttonShowMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowMore == null) {
        break missingId;
      }

      id = R.id.recyclerViewAddSize;
      RecyclerView recyclerViewAddSize = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAddSize == null) {
        break missingId;
      }

      id = R.id.recyclerViewLineItems;
      RecyclerView recyclerViewLineItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLineItems == null) {
        break missingId;
      }

      id = R.id.recyclerViewProductCategories;
      RecyclerView recyclerViewProductCategories = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProductCategories == null) {
        break missingId;
      }

      id = R.id.seperator1;
      View seperator1 = ViewBindings.findChildViewById(rootView, id);
      if (seperator1 == null) {
        break missingId;
      }
      // The separator is wrapped only after its view is known to be non-null, and the nested
      // binding is built from the included view, not from this layout's root.
      LayoutSeparatorBinding seperator1Binding = LayoutSeparatorBinding.bind(seperator1);

      id = R.id.seperator2;
      View seperator2 = ViewBindings.findChildViewById(rootView, id);
      if (seperator2 == null) {
        break missingId;
      }
      LayoutSeparatorBinding seperator2Binding = LayoutSeparatorBinding.bind(seperator2);

      id = R.id.textViewProductCategoryTitle;
      TextView textViewProductCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductCategoryTitle == null) {
        break missingId;
      }

      id = R.id.textViewSizeTitle;
      TextView textViewSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSizeTitle == null) {
        break missingId;
      }

      // All eight lookups succeeded here; the root is cast to LinearLayout, which the layout's top
      // view must be.
      return new ItemCreativeControllerViewHolderBinding((LinearLayout) rootView, buttonShowMore,
          recyclerViewAddSize, recyclerViewLineItems, recyclerViewProductCategories,
          seperator1Binding, seperator2Binding, textViewProductCategoryTitle, textViewSizeTitle);
    }
    // The label and this local share the name missingId without clashing, since Java keeps labels
    // and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
