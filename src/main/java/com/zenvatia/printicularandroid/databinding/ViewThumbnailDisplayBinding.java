/*
 * Binds the thumbnail display layout: a shadow view, a canvas overlay, a selection view, five
 * image views and a warning text, all inside a ConstraintLayout root. It can be inflated on its
 * own through the inflate overloads or bound from an existing subtree, as
 * ModalBottomSheetEditImageBinding does for its included thumbnail. bind checks each child by id
 * in a fixed order and throws with the name of the first absent one, so every field of a returned
 * instance is non-null.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.ui.cropingsupport.CanvasOverlayView;
import com.zenvatia.printicularandroid.ui.thumbnailfragment.view.SelectionListenerView;

public final class ViewThumbnailDisplayBinding implements ViewBinding {
  /**
   * The layout root; thumbnailViewConstraintLayout refers to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so a view of any class with this id is accepted.
   */
  @NonNull
  public final View backgroundShadow;

  @NonNull
  public final CanvasOverlayView canvasOverlay;

  @NonNull
  public final ImageView ivCropIcon;

  @NonNull
  public final ImageView ivFrame;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivPreviewIcon;

  @NonNull
  public final ImageView ivText;

  @NonNull
  public final SelectionListenerView selectionView;

  /**
   * Not looked up by id; bind assigns the root itself, so it equals getRoot().
   */
  @NonNull
  public final ConstraintLayout thumbnailViewConstraintLayout;

  @NonNull
  public final TextView warningTextView;

  private ViewThumbnailDisplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundShadow, @NonNull CanvasOverlayView canvasOverlay,
      @NonNull ImageView ivCropIcon, @NonNull ImageView ivFrame, @NonNull ImageView ivPhoto,
      @NonNull ImageView ivPreviewIcon, @NonNull ImageView ivText,
      @NonNull SelectionListenerView selectionView,
      @NonNull ConstraintLayout thumbnailViewConstraintLayout, @NonNull TextView warningTextView) {
    this.rootView = rootView;
    this.backgroundShadow = backgroundShadow;
    this.canvasOverlay = canvasOverlay;
    this.ivCropIcon = ivCropIcon;
    this.ivFrame = ivFrame;
    this.ivPhoto = ivPhoto;
    this.ivPreviewIcon = ivPreviewIcon;
    this.ivText = ivText;
    this.selectionView = selectionView;
    this.thumbnailViewConstraintLayout = thumbnailViewConstraintLayout;
    this.warningTextView = warningTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewThumbnailDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewThumbnailDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by addView below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_thumbnail_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewThumbnailDisplayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Each check stores its id first, so a break leaves id on the failing view; for example, with
    // ivPhoto absent, the four lookups before it pass and the exception names ivPhoto's resource.
    missingId: {
      id = R.id.backgroundShadow;
      View backgroundShadow = ViewBindings.findChildViewById(rootView, id);
      if (backgroundShadow == null) {
        break missingId;
      }

      id = R.id.canvasOverlay;
      // The generic lookup result is cast to CanvasOverlayView on assignment, so a view of another
      // class under this id throws ClassCastException rather than breaking out.
      CanvasOverlayView canvasOverlay = ViewBindings.findChildViewById(rootView, id);
      if (canvasOverlay == null) {
        break missingId;
      }

      id = R.id.ivCropIcon;
      ImageView ivCropIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCropIcon == null) {
        break missingId;
      }

      id = R.id.ivFrame;
      ImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFrame == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivPreviewIcon;
      ImageView ivPreviewIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewIcon == null) {
        break missingId;
      }

      id = R.id.ivText;
      ImageView ivText = ViewBindings.findChildViewById(rootView, id);
      if (ivText == null) {
        break missingId;
      }

      id = R.id.selectionView;
      SelectionListenerView selectionView = ViewBindings.findChildViewById(rootView, id);
      if (selectionView == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout; when called from the
      // edit-image binding, this is the include's root view.
      ConstraintLayout thumbnailViewConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.warningTextView;
      TextView warningTextView = ViewBindings.findChildViewById(rootView, id);
      if (warningTextView == null) {
        break missingId;
      }

      return new ViewThumbnailDisplayBinding((ConstraintLayout) rootView, backgroundShadow,
          canvasOverlay, ivCropIcon, ivFrame, ivPhoto, ivPreviewIcon, ivText, selectionView,
          thumbnailViewConstraintLayout, warningTextView);
    }
    // Reached only through a break; getResourceName gives the failing id's resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
