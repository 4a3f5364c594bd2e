/*
 * Binds the receive-SMS layout: a FrameLayout root with a SwitchCompat and a TextView found by id.
 * bind fails with a NullPointerException on the first child it cannot find; otherwise the binding
 * holds both children and the root. No listener or checked state is set here.
 */
package com.zenvatia.printicularandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvatia.printicularandroid.R;

public final class LayoutReceiveSmsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwitchCompat switchReceiveSms;

  @NonNull
  public final TextView tvReceiveSms;

  private LayoutReceiveSmsBinding(@NonNull FrameLayout rootView,
      @NonNull SwitchCompat switchReceiveSms, @NonNull TextView tvReceiveSms) {
    this.rootView = rootView;
    this.switchReceiveSms = switchReceiveSms;
    this.tvReceiveSms = tvReceiveSms;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReceiveSmsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReceiveSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root, which bind then
    // casts to FrameLayout.
    View root = inflater.inflate(R.layout.layout_receive_sms, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReceiveSmsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run switchReceiveSms first, then tvReceiveSms; the id recorded before each search is
    // the one named in the error after a break.
    missingId: {
      id = R.id.switchReceiveSms;
      SwitchCompat switchReceiveSms = ViewBindings.findChildViewById(rootView, id);
      if (switchReceiveSms == null) {
        break missingId;
      }

      id = R.id.tvReceiveSms;
      TextView tvReceiveSms = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveSms == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new LayoutReceiveSmsBinding((FrameLayout) rootView, switchReceiveSms, tvReceiveSms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
