/*
 * Keeps typed references to the views of the fragment_page layout so callers reach them without ID
 * lookups. The inflate overloads create the tree and pass its root to bind, which looks up
 * fourteen descendants in a fixed order, throws on the first absent one with its resource name,
 * and otherwise builds the holder. The root is a ConstraintLayout and is exposed both through
 * getRoot and as the clRoot field, which are the same object.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.ui.PlaceholderView;
import com.zenvatia.printicularandroid.R;

public final class FragmentPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnEnable;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final ConstraintLayout clLocalPermissionPlaceholder;

  @NonNull
  public final ConstraintLayout clLoginPlaceholder;

  @NonNull
  public final ConstraintLayout clRetry;

  /**
   * Filled from the root itself rather than a child lookup, so it is the same instance getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final ImageView imageViewSourceType;

  @NonNull
  public final RecyclerView rvAlbums;

  @NonNull
  public final RecyclerView rvThumbnails;

  @NonNull
  public final SwipeRefreshLayout swipeToRefreshLayout;

  @NonNull
  public final TextView tvLoginMsg;

  @NonNull
  public final TextView tvSourceType;

  @NonNull
  public final PlaceholderView viewNoItems;

  /**
   * Private and called only from bind after every lookup succeeded, so each field is non-null for
   * the life of the object.
   */
  private FragmentPageBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnEnable,
      @NonNull Button btnLogin, @NonNull Button btnRetry,
      @NonNull ConstraintLayout clLocalPermissionPlaceholder,
      @NonNull ConstraintLayout clLoginPlaceholder, @NonNull ConstraintLayout clRetry,
      @NonNull ConstraintLayout clRoot, @NonNull FrameLayout flProgress,
      @NonNull ImageView imageViewSourceType, @NonNull RecyclerView rvAlbums,
      @NonNull RecyclerView rvThumbnails, @NonNull SwipeRefreshLayout swipeToRefreshLayout,
      @NonNull TextView tvLoginMsg, @NonNull TextView tvSourceType,
      @NonNull PlaceholderView viewNoItems) {
    this.rootView = rootView;
    this.btnEnable = btnEnable;
    this.btnLogin = btnLogin;
    this.btnRetry = btnRetry;
    this.clLocalPermissionPlaceholder = clLocalPermissionPlaceholder;
    this.clLoginPlaceholder = clLoginPlaceholder;
    this.clRetry = clRetry;
    this.clRoot = clRoot;
    this.flProgress = flProgress;
    this.imageViewSourceType = imageViewSourceType;
    this.rvAlbums = rvAlbums;
    this.rvThumbnails = rvThumbnails;
    this.swipeToRefreshLayout = swipeToRefreshLayout;
    this.tvLoginMsg = tvLoginMsg;
    this.tvSourceType = tvSourceType;
    this.viewNoItems = viewNoItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root gets no container-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attachment happens by hand below, so bind
    // receives the inflated layout root itself.
    View root = inflater.inflate(R.layout.fragment_page, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so that case needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns every null lookup into a jump to the error path; because id is set
    // before each lookup, it names the failing view, e.g. with only clLoginPlaceholder absent, the
    // first four lookups succeed and id ends as R.id.clLoginPlaceholder.
    missingId: {
      id = R.id.btnEnable;
      // findChildViewById returns a generic type that is cast at this assignment, so a view of a
      // different class under this ID raises ClassCastException instead of reaching the break.
      Button btnEnable = ViewBindings.findChildViewById(rootView, id);
      if (btnEnable == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.clLocalPermissionPlaceholder;
      ConstraintLayout clLocalPermissionPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (clLocalPermissionPlaceholder == null) {
        break missingId;
      }

      id = R.id.clLoginPlaceholder;
      ConstraintLayout clLoginPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (clLoginPlaceholder == null) {
        break missingId;
      }

      id = R.id.clRetry;
      ConstraintLayout clRetry = ViewBindings.findChildViewById(rootView, id);
      if (clRetry == null) {
        break missingId;
      }

      // No ID or null check is needed for the root; the cast sits mid-sequence, so a root that is
      // not a ConstraintLayout fails with ClassCastException before flProgress and later views are
      // checked.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.flProgress;
      FrameLayout flProgress = ViewBindings.findChildViewById(rootView, id);
      if (flProgress == null) {
        break missingId;
      }

      id = R.id.imageViewSourceType;
      ImageView imageViewSourceType = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSourceType == null) {
        break missingId;
      }

      id = R.id.rvAlbums;
      RecyclerView rvAlbums = ViewBindings.findChildViewById(rootView, id);
      if (rvAlbums == null) {
        break missingId;
      }

      id = R.id.rvThumbnails;
      RecyclerView rvThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (rvThumbnails == null) {
        break missingId;
      }

      id = R.id.swipeToRefreshLayout;
      SwipeRefreshLayout swipeToRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tvLoginMsg;
      TextView tvLoginMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginMsg == null) {
        break missingId;
      }

      id = R.id.tvSourceType;
      TextView tvSourceType = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceType == null) {
        break missingId;
      }

      id = R.id.viewNoItems;
      // PlaceholderView is an app class; like the other lookups, the found view must be assignable
      // to it.
      PlaceholderView viewNoItems = ViewBindings.findChildViewById(rootView, id);
      if (viewNoItems == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so rootView and clRoot hold the same reference.
      return new FragmentPageBinding((ConstraintLayout) rootView, btnEnable, btnLogin, btnRetry,
          clLocalPermissionPlaceholder, clLoginPlaceholder, clRetry, clRoot, flProgress,
          imageViewSourceType, rvAlbums, rvThumbnails, swipeToRefreshLayout, tvLoginMsg,
          tvSourceType, viewNoItems);
    }
    // getResourceName yields the package:type/entry form, so the message names the view as written
    // in resources rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
