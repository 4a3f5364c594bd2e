/*
 * Wraps the fragment_thumbnail_list layout, a FrameLayout root with one required RecyclerView, in
 * a typed holder. The inflate overloads build the tree and pass the root to bind, which throws
 * with the view's resource name if that RecyclerView is absent.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class FragmentThumbnailListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewThumbnails;

  private FragmentThumbnailListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerViewThumbnails) {
    this.rootView = rootView;
    this.recyclerViewThumbnails = recyclerViewThumbnails;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThumbnailListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThumbnailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root; a true attachToParent adds it by hand
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_thumbnail_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThumbnailListBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, the break can only come from recyclerViewThumbnails, so id always names it
    // on the error path.
    missingId: {
      id = R.id.recyclerViewThumbnails;
      RecyclerView recyclerViewThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewThumbnails == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so an absent RecyclerView is reported before a
      // non-FrameLayout root would raise ClassCastException.
      return new FragmentThumbnailListBinding((FrameLayout) rootView, recyclerViewThumbnails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
