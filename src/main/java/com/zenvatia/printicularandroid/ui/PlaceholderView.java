/*
 * Builds its whole view tree in code rather than from a layout: a centred vertical column of
 * image, title and message, then a row holding the left and right buttons. The attributes go to
 * LinearLayout only; no custom attributes are read. Each setter changes one fixed child, so
 * callers configure each part separately. Nothing is hidden at the start, including the button
 * row, until setShowButtons(false) is called.
 */
package com.zenvatia.printicularandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * Empty-state view: an image, a title, a message and two optional buttons side by side.
 */
public class PlaceholderView extends LinearLayout {

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView textView;
    private final LinearLayout buttons;
    private final Button leftButton;
    private final Button rightButton;

    public PlaceholderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 16dp in pixels, e.g. 42 px at density 2.625. Math.round keeps fractional results from
        // being cut off.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The row keeps LinearLayout's default horizontal orientation, so the two buttons sit side
        // by side.
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        leftButton = new Button(context);
        rightButton = new Button(context);
        // Both buttons are empty until their text or icon setters run, yet they still take space
        // unless the row is hidden.
        buttons.addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        buttons.addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setImageResource(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    public void setShowButtons(boolean show) {
        // GONE rather than INVISIBLE, so a hidden row leaves no gap under the message.
        buttons.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLeftButtonIcon(@DrawableRes int resId) {
        // The icon goes on the left side at its intrinsic size; passing 0 clears it.
        leftButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonIcon(@DrawableRes int resId) {
        rightButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
