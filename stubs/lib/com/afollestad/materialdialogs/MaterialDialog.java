// Stand-in for com.afollestad.material-dialogs 0.9 (needs the pre-AndroidX support library): MaterialDialog on androidx AlertDialog.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A dialog built by MaterialDialog.Builder: title, content or list items or input or progress or a custom view, and up to two buttons. */
public class MaterialDialog extends AlertDialog {
    /**
     * Nothing here assigns tag and the builder has no tag method, so getTag always returns null in
     * this stub, unlike the library, whose Builder.tag sets what getTag returns.
     */
    private Object tag;

    protected MaterialDialog(Context context) {
        super(context);
    }

    public Object getTag() {
        return tag;
    }

    public void setContent(CharSequence content) {
        setMessage(content);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        private SingleButtonCallback onPositive, onNegative;
        private CharSequence[] items;
        private ListCallback itemsCallback;
        private View customView;
        private boolean wrapInScrollView;
        private boolean cancelable = true;
        private Integer backgroundColor, positiveColor;
        private CharSequence inputHint, inputPrefill;
        private InputCallback inputCallback;
        private boolean progress;
        public Builder(Context context) {
            this.context = context;
        }

        private CharSequence text(int res) {
            return res == 0 ? null : context.getText(res);
        }

        public Builder title(int res) { return title(text(res)); }
        public Builder title(CharSequence title) { this.title = title; return this; }
        public Builder content(int res) { return content(text(res)); }
        public Builder content(CharSequence content) { this.content = content; return this; }
        public Builder positiveText(int res) { return positiveText(text(res)); }
        public Builder positiveText(CharSequence text) { this.positiveText = text; return this; }
        public Builder negativeText(int res) { return negativeText(text(res)); }
        public Builder negativeText(CharSequence text) { this.negativeText = text; return this; }
        public Builder onPositive(SingleButtonCallback callback) { this.onPositive = callback; return this; }
        public Builder onNegative(SingleButtonCallback callback) { this.onNegative = callback; return this; }
        public Builder cancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        /** A color value (not a resource) for the positive button text. */
        public Builder positiveColor(int color) { this.positiveColor = color; return this; }
        public Builder backgroundColorRes(int res) { this.backgroundColor = ContextCompat.getColor(context, res); return this; }
        public Builder itemsCallback(ListCallback callback) { this.itemsCallback = callback; return this; }
        /**
         * Both arguments are ignored here and the dialog always shows a default, indeterminate
         * ProgressBar, while the library's progress(false, max) shows a horizontal bar with that
         * maximum.
         */
        public Builder progress(boolean indeterminate, int max) { this.progress = true; return this; }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** List items; each item's text is its toString(). */
        public Builder items(Collection<?> collection) {
            List<CharSequence> texts = new ArrayList<>();
            for (Object item : collection) texts.add(String.valueOf(item));
            return items(texts.toArray(new CharSequence[0]));
        }

        public Builder items(CharSequence... items) { this.items = items; return this; }

        /** A text field; the callback gets its text when the positive button is pressed (OK if no positive text is set). */
        public Builder input(int hintRes, int prefillRes, InputCallback callback) {
            this.inputHint = text(hintRes);
            this.inputPrefill = text(prefillRes);
            this.inputCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            MaterialDialog dialog = new MaterialDialog(context);
            if (title != null) dialog.setTitle(title);
            View body = null;
            EditText input = null;
            if (customView != null) {
                body = customView;
                if (wrapInScrollView) {
                    ScrollView scrollView = new ScrollView(context);
                    scrollView.addView(customView);
                    body = scrollView;
                }
            } else if (progress || inputCallback != null) {
                LinearLayout layout = new LinearLayout(context);
                int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
                layout.setPadding(padding, padding / 2, padding, 0);
                if (progress) layout.addView(new ProgressBar(context));
                if (content != null) {
                    TextView text = new TextView(context);
                    text.setText(content);
                    text.setPadding(padding / 2, 0, 0, 0);
                    layout.addView(text);
                }
                if (inputCallback != null) {
                    input = new EditText(context);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    input.setHint(inputHint);
                    if (inputPrefill != null) input.setText(inputPrefill);
                    layout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                body = layout;
            } else if (content != null) {
                dialog.setMessage(content);
            }
            if (body != null) dialog.setView(body);
            if (items != null) {
                android.widget.ListView list = new android.widget.ListView(context);
                list.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener((parent, view, position, id) -> {
                    dialog.dismiss();
                    if (itemsCallback != null) itemsCallback.onSelection(dialog, view, position, items[position]);
                });
                dialog.setView(list);
            }
            final EditText inputField = input;
            CharSequence positive = positiveText == null && inputCallback != null ? context.getText(android.R.string.ok) : positiveText;
            if (positive != null) {
                dialog.setButton(BUTTON_POSITIVE, positive, (d, which) -> {
                    if (inputCallback != null) inputCallback.onInput(dialog, inputField.getText());
                    if (onPositive != null) onPositive.onClick(dialog, DialogAction.POSITIVE);
                });
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, (d, which) -> {
                    if (onNegative != null) onNegative.onClick(dialog, DialogAction.NEGATIVE);
                });
            }
            dialog.setCancelable(cancelable);
            if (positiveColor != null) {
                Integer color = positiveColor;
                dialog.setOnShowListener(d -> {
                    if (dialog.getButton(BUTTON_POSITIVE) != null) dialog.getButton(BUTTON_POSITIVE).setTextColor(color);
                });
            }
            if (backgroundColor != null && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
            return dialog;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
