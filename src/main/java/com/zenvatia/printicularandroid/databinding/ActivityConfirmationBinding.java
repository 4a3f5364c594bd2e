/*
 * Binds the confirmation layout: an order-more button, an icon, a toolbar and five text views.
 * inflate builds the layout unattached and passes it to bind. bind finds each child by id in
 * declaration order and constructs the binding only when all eight children are present. Any
 * absent view ends binding with a NullPointerException naming it, so callers can use every field
 * without null checks.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class ActivityConfirmationBinding implements ViewBinding {
  /**
   * Root LinearLayout; bind casts the given view to this type, so a root of any other type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOrderMore;

  @NonNull
  public final ImageView ivIcon;

  /**
   * The toolbar is an included layout, so it is kept as its own LayoutToolbarBinding whose fields
   * reach the toolbar's children.
   */
  @NonNull
  public final LayoutToolbarBinding layoutToolbar;

  @NonNull
  public final TextView tvEmailMsg;

  @NonNull
  public final TextView tvHappyPrinting;

  @NonNull
  public final TextView tvOrderNumber;

  @NonNull
  public final TextView tvPickUp;

  @NonNull
  public final TextView tvThankYou;

  private ActivityConfirmationBinding(@NonNull LinearLayout rootView, @NonNull Button btnOrderMore,
      @NonNull ImageView ivIcon, @NonNull LayoutToolbarBinding layoutToolbar,
      @NonNull TextView tvEmailMsg, @NonNull TextView tvHappyPrinting,
      @NonNull TextView tvOrderNumber, @NonNull TextView tvPickUp, @NonNull TextView tvThankYou) {
    this.rootView = rootView;
    this.btnOrderMore = btnOrderMore;
    this.ivIcon = ivIcon;
    this.layoutToolbar = layoutToolbar;
    this.tvEmailMsg = tvEmailMsg;
    this.tvHappyPrinting = tvHappyPrinting;
    this.tvOrderNumber = tvOrderNumber;
    this.tvPickUp = tvPickUp;
    this.tvThankYou = tvThankYou;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout parameters, and attachment is done separately. A
    // true flag with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.activity_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmationBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, and each failed lookup breaks out of the labelled block
    // with id unchanged.
    int id;
    missingId: {
      id = R.id.btnOrderMore;
      Button btnOrderMore = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderMore == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding layoutToolbarBinding = LayoutToolbarBinding.bind(layoutToolbar);

      id = R.id.tvEmailMsg;
      TextView tvEmailMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailMsg == null) {
        break missingId;
      }

      id = R.id.tvHappyPrinting;
      TextView tvHappyPrinting = ViewBindings.findChildViewById(rootView, id);
      if (tvHappyPrinting == null) {
        break missingId;
      }

      id = R.id.tvOrderNumber;
      TextView tvOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNumber == null) {
        break missingId;
      }

      id = R.id.tvPickUp;
      TextView tvPickUp = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUp == null) {
        break missingId;
      }

      id = R.id.tvThankYou;
      TextView tvThankYou = ViewBindings.findChildViewById(rootView, id);
      if (tvThankYou == null) {
        break missingId;
      }

      return new ActivityConfirmationBinding((LinearLayout) rootView, btnOrderMore, ivIcon,
          layoutToolbarBinding, tvEmailMsg, tvHappyPrinting, tvOrderNumber, tvPickUp, tvThankYou);
    }
    // Turns the failing id into its resource name, so a missing tvPickUp yields a message naming
    // that id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
