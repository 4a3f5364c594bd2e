/*
 * Builds a horizontal row in code: a start icon, a weighted text column with the title over the
 * message, and an end icon hidden until setIconEnd gives it a drawable. The title can come from
 * android:title in the layout or from setTitle. No setter changes the message view's visibility,
 * so an unset message stays an empty TextView.
 */
package com.zenvatia.printicularandroid.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One settings row: a start icon, a title with a message under it, and an optional end icon
 * with its own click action.
 */
public class SettingsItemView extends LinearLayout {

    private final ImageView iconStart;
    private final TextView titleView;
    private final TextView messageView;
    private final ImageView iconEnd;

    public SettingsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp in pixels, used for the row padding and as the text column's side gap from both
        // icons.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        iconStart = new ImageView(context);
        addView(iconStart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        messageView = new TextView(context);
        texts.addView(titleView);
        texts.addView(messageView);
        // Width 0 with weight 1: the text column fills whatever width the icons leave, so long
        // text wraps instead of pushing the end icon out.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        iconEnd = new ImageView(context);
        iconEnd.setVisibility(View.GONE);
        addView(iconEnd, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // A title given in the layout (android:title); code may still set another.
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        // getText returns null when the attribute is absent, which leaves the title empty.
        titleView.setText(attributes.getText(0));
        // Recycled only after the last read, since the array goes back to a shared pool.
        attributes.recycle();
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageStyle(@StyleRes int styleRes) {
        TextViewCompat.setTextAppearance(messageView, styleRes);
    }

    public void setIconStart(@DrawableRes int resId) {
        iconStart.setImageResource(resId);
    }

    public void setIconStartTintColor(@ColorRes int colorRes) {
        // The colour resource is resolved once into a single-state tint, so pressed or disabled
        // states get the same colour.
        ImageViewCompat.setImageTintList(iconStart,
                ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
    }

    /**
     * @param resId the end icon, or null to remove it
     */
    public void setIconEnd(@Nullable @DrawableRes Integer resId) {
        if (resId == null) {
            iconEnd.setImageDrawable(null);
            iconEnd.setVisibility(View.GONE);
        } else {
            iconEnd.setImageResource(resId);
            iconEnd.setVisibility(View.VISIBLE);
        }
    }

    public void setIconEndOnClickListener(Function0<Unit> onClick) {
        // Wraps the Kotlin lambda so callers can pass a () -> Unit; the clicked view is not passed
        // on. Clicks arrive only while the icon is visible.
        iconEnd.setOnClickListener(view -> onClick.invoke());
    }
}
