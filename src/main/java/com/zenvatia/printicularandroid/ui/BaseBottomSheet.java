package com.zenvatia.printicularandroid.ui;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet dialog whose sheet opens fully expanded; subclasses reach the sheet view and its
 * behaviour to change its height or dragging.
 */
public abstract class BaseBottomSheet extends BottomSheetDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        View bottomSheet = getBottomSheet();
        if (bottomSheet != null) {
            BottomSheetBehavior<View> behavior = getBottomSheetBehavior(bottomSheet);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * The sheet view of the dialog, or null before the dialog has its content.
     */
    @Nullable
    public View getBottomSheet() {
        Dialog dialog = getDialog();
        return dialog == null ? null : dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
    }

    @NonNull
    public BottomSheetBehavior<View> getBottomSheetBehavior(@NonNull View bottomSheet) {
        return BottomSheetBehavior.from(bottomSheet);
    }
}
