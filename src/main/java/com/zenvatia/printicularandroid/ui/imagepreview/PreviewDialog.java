/*
 * Builds its layout in code: a ViewPager2 of full-size images under a tick icon in the top end
 * corner. The page-change callback, the initial position and each tap all call updateTick.
 * updateTick looks the shown photo up in the order item list the dialog was given. Taps go to the
 * listener before the tick is recomputed, so the tick follows the cart only when the listener
 * changes that same list object.
 */
package com.zenvatia.printicularandroid.ui.imagepreview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.GlideApp;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.util.GeneralUtils;

import java.util.List;

/**
 * Full-screen preview of a source's photos, swiped page by page. A tap on a photo toggles it in the
 * cart through the listener; the tick shows whether the current photo is in the cart.
 */
public class PreviewDialog extends Dialog {

    public interface OnPhotoSelectedListener {
        void onPhotoSelected(Photo photo, int photoPosition);
    }

    /**
     * Held by reference, not copied; updateTick scans it on every update, so changes made to this
     * list elsewhere show on the next update.
     */
    private final List<OrderItem> orderItems;
    private final List<Photo> photos;
    private final OnPhotoSelectedListener listener;
    private final ImageView tick;
    private final ViewPager2 pager;

    public PreviewDialog(Context context, List<OrderItem> orderItems, List<Photo> photos, int position,
                         int bgColor, OnPhotoSelectedListener listener) {
        // Uses the platform's black full-screen theme without a title bar.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.orderItems = orderItems;
        this.photos = photos;
        this.listener = listener;

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(bgColor);
        pager = new ViewPager2(context);
        pager.setAdapter(new PageAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tick = new ImageView(context);
        tick.setImageResource(android.R.drawable.checkbox_on_background);
        root.addView(tick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int page) {
                updateTick(page);
            }
        });
        // false jumps to the page without animation. updateTick is also called directly because
        // the callback may not fire for the first position, for example position 0, which is
        // already current.
        pager.setCurrentItem(position, false);
        updateTick(position);
    }

    /**
     * Linear scan of the order items that returns at the first one GeneralUtils treats as the same
     * photo.
     */
    private boolean isInCart(Photo photo) {
        for (OrderItem orderItem : orderItems) {
            if (GeneralUtils.isTheSamePhoto(photo, orderItem)) {
                return true;
            }
        }
        return false;
    }

    private void updateTick(int page) {
        // Out-of-range pages, such as -1 or any page when photos is empty, leave the tick as it
        // was.
        if (page >= 0 && page < photos.size()) {
            tick.setVisibility(isInCart(photos.get(page)) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Photo photo = photos.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            // The thumbnail URI loads as a quick placeholder while the full photo loads into the
            // same view.
            GlideApp.with(imageView).load(photo.getUri()).thumbnail(GlideApp.with(imageView).load(photo.getThumbnailUri())).into(imageView);
            imageView.setOnClickListener(v -> {
                // Reads the position at tap time rather than the one bound, since items may have
                // moved after binding.
                int page = holder.getAdapterPosition();
                listener.onPhotoSelected(photos.get(page), page);
                updateTick(page);
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
