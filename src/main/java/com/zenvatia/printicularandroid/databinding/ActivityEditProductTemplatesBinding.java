/*
 * Holds typed references to the views of the edit-product-templates screen, so callers reach each
 * view without repeated lookups. inflate builds R.layout.activity_edit_product_templates and hands
 * its root to bind. bind resolves each required child id in turn, and wraps each included
 * sub-layout in its own binding class through that class's bind method. Fields are final once
 * built, and getRoot returns the root that was passed to bind. If any required view is absent,
 * bind throws rather than returning a partly filled binding.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenvatia.printicularandroid.R;

/**
 * Implements ViewBinding so that generic code can reach the layout root through getRoot; the
 * private constructor means instances come only from inflate or bind.
 */
public final class ActivityEditProductTemplatesBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed only through getRoot; bind casts it to
   * ConstraintLayout before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id appBarLayout; like every public field here, it is final and non-null once bind
   * returns.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final BottomNavigationView bottomNav;

  /**
   * A nested binding for an included bottom-sheet layout. Its own views were resolved by
   * ModalBottomSheetDesignsBinding.bind against the child view found under id
   * bottomSheetDesignSelection; the other bottom-sheet fields follow the same pattern.
   */
  @NonNull
  public final ModalBottomSheetDesignsBinding bottomSheetDesignSelection;

  @NonNull
  public final ModalBottomSheetAlignmentBinding bottomSheetEditAlignment;

  @NonNull
  public final ModalBottomSheetEditImageBinding bottomSheetEditImage;

  @NonNull
  public final ModalBottomSheetEditTextBinding bottomSheetEditText;

  @NonNull
  public final ModalBottomSheetEditTextColorBinding bottomSheetEditTextColor;

  @NonNull
  public final ModalBottomSheetEditTextFontBinding bottomSheetEditTextFont;

  @NonNull
  public final ModalBottomSheetEditTextSizeBinding bottomSheetEditTextSize;

  @NonNull
  public final ModalBottomSheetEnterTextBinding bottomSheetEnterText;

  @NonNull
  public final ModalBottomSheetProductsBinding bottomSheetProductSelection;

  /**
   * A child ConstraintLayout found by its own id, distinct from the private rootView.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageButton ibMinus;

  @NonNull
  public final ImageButton ibPlus;

  /**
   * A nested binding whose root view is found under the resource id layout_toolbar, spelled with
   * an underscore, unlike the field name.
   */
  @NonNull
  public final LayoutToolbarEditTemplatesBinding layoutToolbar;

  /**
   * A separate view from recyclerViewThumbnails, each matched to its own id during bind.
   */
  @NonNull
  public final RecyclerView recyclerViewPageThumbnails;

  @NonNull
  public final RecyclerView recyclerViewThumbnails;

  @NonNull
  public final ProgressBar spinner;

  @NonNull
  public final TextView textViewProduct;

  @NonNull
  public final TextView tvQuantity;

  /**
   * Receives views that bind has already resolved. No null checks are made here, because bind
   * reaches this constructor only after every lookup has returned non-null.
   */
  private ActivityEditProductTemplatesBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull BottomNavigationView bottomNav,
      @NonNull ModalBottomSheetDesignsBinding bottomSheetDesignSelection,
      @NonNull ModalBottomSheetAlignmentBinding bottomSheetEditAlignment,
      @NonNull ModalBottomSheetEditImageBinding bottomSheetEditImage,
      @NonNull ModalBottomSheetEditTextBinding bottomSheetEditText,
      @NonNull ModalBottomSheetEditTextColorBinding bottomSheetEditTextColor,
      @NonNull ModalBottomSheetEditTextFontBinding bottomSheetEditTextFont,
      @NonNull ModalBottomSheetEditTextSizeBinding bottomSheetEditTextSize,
      @NonNull ModalBottomSheetEnterTextBinding bottomSheetEnterText,
      @NonNull ModalBottomSheetProductsBinding bottomSheetProductSelection,
      @NonNull ConstraintLayout constraintLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ImageButton ibMinus, @NonNull ImageButton ibPlus,
      @NonNull LayoutToolbarEditTemplatesBinding layoutToolbar,
      @NonNull RecyclerView recyclerViewPageThumbnails,
      @NonNull RecyclerView recyclerViewThumbnails, @NonNull ProgressBar spinner,
      @NonNull TextView textViewProduct, @NonNull TextView tvQuantity) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomNav = bottomNav;
    this.bottomSheetDesignSelection = bottomSheetDesignSelection;
    this.bottomSheetEditAlignment = bottomSheetEditAlignment;
    this.bottomSheetEditImage = bottomSheetEditImage;
    this.bottomSheetEditText = bottomSheetEditText;
    this.bottomSheetEditTextColor = bottomSheetEditTextColor;
    this.bottomSheetEditTextFont = bottomSheetEditTextFont;
    this.bottomSheetEditTextSize = bottomSheetEditTextSize;
    this.bottomSheetEnterText = bottomSheetEnterText;
    this.bottomSheetProductSelection = bottomSheetProductSelection;
    this.constraintLayout = constraintLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.ibMinus = ibMinus;
    this.ibPlus = ibPlus;
    this.layoutToolbar = layoutToolbar;
    this.recyclerViewPageThumbnails = recyclerViewPageThumbnails;
    this.recyclerViewThumbnails = recyclerViewThumbnails;
    this.spinner = spinner;
    this.textViewProduct = textViewProduct;
    this.tvQuantity = tvQuantity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root instance that was passed to bind, not a copy.
    return rootView;
  }

  @NonNull
  public static ActivityEditProductTemplatesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout parameters are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProductTemplatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachment off, then adds the root by hand; passing parent still lets
    // the root's layout parameters be built for that parent. If attachToParent is true but parent
    // is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_edit_product_templates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind then resolves the children of the newly inflated root, so a malformed layout fails here
    // rather than later in the caller.
    return bind(root);
  }

  @NonNull
  public static ActivityEditProductTemplatesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. id is assigned
    // before each lookup, so after a break it still holds the id of the view that was not found.
    // For example, if R.id.bottom_nav is absent, the break leaves id equal to R.id.bottom_nav, and
    // the thrown message names that view.
    missingId: {
      // findChildViewById searches the root's descendants. Lookups run in the same order as the
      // constructor parameters, and the first missing view ends the search.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // The resource id is bottom_nav, with an underscore, while the field is bottomNav.
      id = R.id.bottom_nav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.bottomSheetDesignSelection;
      View bottomSheetDesignSelection = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDesignSelection == null) {
        break missingId;
      }
      // The nested binding is built only after its include root is confirmed non-null; that nested
      // bind can itself throw if one of its own required views is missing.
      ModalBottomSheetDesignsBinding bottomSheetDesignSelectionBinding = ModalBottomSheetDesignsBinding.bind(bottomSheetDesignSelection);

      id = R.id.bottomSheetEditAlignment;
      View bottomSheetEditAlignment = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetEditAlignment == null) {
        break missingId;
      }
      ModalBottomSheetAlignmentBinding bottomSheetEditAlignmentBinding = ModalBottomSheetAlignmentBinding.bind(bottomSheetEditAlignment);

      id = R.id.bottomSheetEditImage;
      View bottomSheetEditImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetEditImage == null) {
        break missingId;
      }
      ModalBottomSheetEditImageBinding bottomSheetEditImageBinding = ModalBottomSheetEditImageBinding.bind(bottomSheetEditImage);

      id = R.id.bottomSheetEditText;
      View bottomSheetEditText = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetEditText == null) {
        break missingId;
      }
      ModalBottomSheetEditTextBinding bottomSheetEditTextBinding = ModalBottomSheetEditTextBinding.bind(bottomSheetEditText);

      id = R.id.bottomSheetEditTextColor;
      View bottomSheetEditTextColor = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetEditTextColor == null) {
        break missingId;
      }
      ModalBottomSheetEditTextColorBinding bottomSheetEditTextColorBinding = ModalBottomSheetEditTextColorBinding.bind(bottomSheetEditTextColor);

      id = R.id.bottomSheetEditTextFont;
      View bottomSheetEditTextFont = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetEditTextFont == null) {
        break missingId;
      }
      ModalBottomSheetEditTextFontBinding bottomSheetEditTextFontBinding = ModalBottomSheetEditTextFontBinding.bind(bottomSheetEditTextFont);

      id = R.id.bottomSheetEditTextSize;
      View bottomSheetEditTextSize = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetEditTextSize == null) {
        break missingId;
      }
      ModalBottomSheetEditTextSizeBinding bottomSheetEditTextSizeBinding = ModalBottomSheetEditTextSizeBinding.bind(bottomSheetEditTextSize);

      id = R.id.bottomSheetEnterText;
      View bottomSheetEnterText = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetEnterText == null) {
        break missingId;
      }
      ModalBottomSheetEnterTextBinding bottomSheetEnterTextBinding = ModalBottomSheetEnterTextBinding.bind(bottomSheetEnterText);

      id = R.id.bottomSheetProductSelection;
      View bottomSheetProductSelection = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetProductSelection == null) {
        break missingId;
      }
      ModalBottomSheetProductsBinding bottomSheetProductSelectionBinding = ModalBottomSheetProductsBinding.bind(bottomSheetProductSelection);

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.ibMinus;
      ImageButton ibMinus = ViewBindings.findChildViewById(rootView, id);
      if (ibMinus == null) {
        break missingId;
      }

      id = R.id.ibPlus;
      ImageButton ibPlus = ViewBindings.findChildViewById(rootView, id);
      if (ibPlus == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // As with the bottom sheets, the toolbar's inner views are resolved by its own binding class
      // against the found include root.
      LayoutToolbarEditTemplatesBinding layoutToolbarBinding = LayoutToolbarEditTemplatesBinding.bind(layoutToolbar);

      id = R.id.recyclerViewPageThumbnails;
      RecyclerView recyclerViewPageThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPageThumbnails == null) {
        break missingId;
      }

      id = R.id.recyclerViewThumbnails;
      RecyclerView recyclerViewThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewThumbnails == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.textViewProduct;
      TextView textViewProduct = ViewBindings.findChildViewById(rootView, id);
      if (textViewProduct == null) {
        break missingId;
      }

      // The last required lookup; once it succeeds, every constructor argument is known to be
      // non-null.
      id = R.id.tvQuantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout. Passing any other root
      // view to bind throws ClassCastException here, after all lookups have succeeded.
      return new ActivityEditProductTemplatesBinding((ConstraintLayout) rootView, appBarLayout,
          bottomNav, bottomSheetDesignSelectionBinding, bottomSheetEditAlignmentBinding,
          bottomSheetEditImageBinding, bottomSheetEditTextBinding, bottomSheetEditTextColorBinding,
          bottomSheetEditTextFontBinding, bottomSheetEditTextSizeBinding,
          bottomSheetEnterTextBinding, bottomSheetProductSelectionBinding, constraintLayout,
          coordinatorLayout, ibMinus, ibPlus, layoutToolbarBinding, recyclerViewPageThumbnails,
          recyclerViewThumbnails, spinner, textViewProduct, tvQuantity);
    }
    // getResourceName returns the full name, for example
    // "com.zenvatia.printicularandroid:id/spinner", so the message identifies the view without a
    // numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break from the labeled block, since the successful path returns
    // inside it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
