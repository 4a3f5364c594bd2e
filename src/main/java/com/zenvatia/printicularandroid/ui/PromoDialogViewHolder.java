/*
 * init builds the whole dialog view in code: a white rounded column holding a hidden image, then a
 * padded body with title, message and a row of buttons. It stores the root for getView(). Content
 * fields are filled in only when the Content carries DialogViewData; without it, title and message
 * are hidden and no buttons are added. Every public init variant ends in the same init. Each call
 * replaces view and imageView, so setImage acts on the latest build and does nothing before the
 * first.
 */
package com.zenvatia.printicularandroid.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.galvaren.printicularsdk.model.jsonapi.content.ContentButton;
import com.zenvatia.printicularandroid.GlideApp;
import com.zenvatia.printicularandroid.model.PrinticularOrder;
import com.zenvatia.printicularandroid.model.conditiondata.Content;
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.DialogViewData;

/**
 * Builds the view of a promotion or warning dialog from its DialogViewData: image, title, message
 * and up to three buttons in the colours the content gives. The caller puts getView() into its
 * dialog; the button listeners decide what happens (the positive one usually dismisses).
 */
public class PromoDialogViewHolder {

    /**
     * Null until one of the init methods has run.
     */
    private View view;
    private ImageView imageView;

    public View getView() {
        return view;
    }

    /**
     * Every button of the promotion gets the same listener.
     */
    public void initPromoDialog(Context context, @Nullable Content content, View.OnClickListener onClick) {
        init(context, content, onClick, onClick);
    }

    public void initPickUpWarningDialog(Context context, @Nullable Content content,
                                        View.OnClickListener onPositive, View.OnClickListener onNegative) {
        init(context, content, onPositive, onNegative);
    }

    public void initDeliveryWarningDialog(Context context, @Nullable Content content,
                                          View.OnClickListener onPositive, View.OnClickListener onNegative) {
        init(context, content, onPositive, onNegative);
    }

    public void initDiscountWarningDialog(Context context, @Nullable Content content, PrinticularOrder printicularOrder,
                                          View.OnClickListener onPositive, View.OnClickListener onNegative) {
        init(context, content, onPositive, onNegative);
    }

    public void setImage(@DrawableRes int imageRes, Context context) {
        if (imageView != null) {
            imageView.setImageDrawable(context.getDrawable(imageRes));
            // Made visible here, so an image set this way shows even when the content supplied
            // none.
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void init(Context context, @Nullable Content content,
                      View.OnClickListener onPositive, View.OnClickListener onNegative) {
        int padding = dp(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 8));
        root.setBackground(background);
        // Clips the children, the image included, to the rounded background's outline.
        root.setClipToOutline(true);

        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Hidden until the content supplies an image, so a dialog without one has no empty gap at
        // the top.
        imageView.setVisibility(View.GONE);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, padding, padding, padding);
        root.addView(body);

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        body.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setPadding(0, dp(context, 8), 0, dp(context, 8));
        body.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        body.addView(buttons);

        // A null Content is handled the same way as one without dialog data.
        DialogViewData data = content == null ? null : content.getDialogViewData();
        if (data != null) {
            // Image sources are tried in order: image string (loaded asynchronously through
            // Glide), then bitmap, then drawable resource. Only the first one present is used.
            if (!TextUtils.isEmpty(data.getImage())) {
                imageView.setVisibility(View.VISIBLE);
                GlideApp.with(context).load(data.getImage()).into(imageView);
            } else if (data.getImageBitmap() != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(data.getImageBitmap());
            } else if (data.getImageRes() != null) {
                setImage(data.getImageRes(), context);
            }
            setText(titleView, data.getTitle(), data.getTitleColor());
            setText(messageView, data.getMessage(), data.getMessageColor());
            // Buttons are added left to right as negative, neutral, positive. Neutral shares the
            // positive listener, so only the negative button gets onNegative.
            addButton(context, buttons, data.getNegativeButton(), onNegative);
            addButton(context, buttons, data.getNeutralButton(), onPositive);
            addButton(context, buttons, data.getPositiveButton(), onPositive);
        } else {
            titleView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }

        view = root;
    }

    private static void setText(TextView textView, @Nullable String text, @Nullable String color) {
        // Null or empty text hides the view instead of leaving a blank line, and its colour is
        // then not parsed.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setText(text);
        Integer parsed = parseColor(color);
        // A missing or unparseable colour leaves the TextView's theme colour.
        if (parsed != null) {
            textView.setTextColor(parsed);
        }
    }

    private static void addButton(Context context, LinearLayout parent, @Nullable ContentButton contentButton,
                                  View.OnClickListener onClick) {
        if (contentButton == null) {
            return;
        }
        Button button = new Button(context);
        button.setText(contentButton.getButtonText());
        // Keeps the content's button text as written, without the theme's upper-casing.
        button.setAllCaps(false);
        Integer textColor = parseColor(contentButton.getButtonTextColor());
        if (textColor != null) {
            button.setTextColor(textColor);
        }
        Integer buttonColor = parseColor(contentButton.getButtonColor());
        // Without a parsed button colour the theme's button background stays; with one, a flat
        // rectangle with 4dp corners replaces it.
        if (buttonColor != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(buttonColor);
            background.setCornerRadius(dp(context, 4));
            button.setBackground(background);
        }
        button.setOnClickListener(onClick);
        // Zero width with weight 1 makes the buttons share the row equally: two buttons get half
        // each, three get a third each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        int margin = dp(context, 4);
        params.setMargins(margin, margin, margin, margin);
        parent.addView(button, params);
    }

    /**
     * Colours come as "#RRGGBB" from the API, or as a colour int written as text for the app's
     * own dialogs. Anything else keeps the default colour.
     */
    @Nullable
    private static Integer parseColor(@Nullable String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // "#FF0000" goes to Color.parseColor. "-16777216" is read as a long and narrowed to
            // int, giving opaque black. Reading a long also accepts values above
            // Integer.MAX_VALUE: "4294901760" narrows to -65536, opaque red.
            return color.startsWith("#") ? Color.parseColor(color) : (int) Long.parseLong(color.trim());
        } catch (IllegalArgumentException e) {
            // NumberFormatException is an IllegalArgumentException, so bad text in either form
            // ends here as null.
            return null;
        }
    }

    private static int dp(Context context, int value) {
        // Rounded the same way as the padding, e.g. 8dp at density 2.625 gives 21 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
