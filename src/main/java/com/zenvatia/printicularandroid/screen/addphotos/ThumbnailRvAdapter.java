/*
 * Shows photo thumbnails in a RecyclerView. Each thumbnail gets a tick when its photo is already
 * in the order and a highlight label when it is a GooglePhoto with a HIGH print score. The adapter
 * keeps its own copy of the photo list. postUpdateToList works out the diff on a computation
 * thread, then swaps the list and dispatches the changes on the main thread. Only the most recent
 * call's result is ever applied.
 */
package com.zenvatia.printicularandroid.screen.addphotos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvatia.photokit.models.GooglePhoto;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.photokit.models.googlephotos.QualityScore;
import com.zenvatia.printicularandroid.GlideApp;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.databinding.ItemThumbnailBinding;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.ui.SquareWidthImageView;
import com.zenvatia.printicularandroid.util.GeneralUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailRvAdapter extends RecyclerView.Adapter<ThumbnailRvAdapter.ThumbnailViewHolder> {

    /**
     * Held by reference, so changes the caller makes to these order items show up on the next
     * bind.
     */
    private final List<OrderItem> orderItems;

    private final boolean isSinglePhotoOrderItem;

    /**
     * Replaced only on the main thread, inside postUpdateToList's success callback, right before
     * the diff is dispatched.
     */
    private List<Photo> photosToDisplay = new ArrayList<>();

    /**
     * Raised on each postUpdateToList call so that stale diffs can be told apart. For example,
     * call A gets 1 and call B gets 2. If A's diff finishes last, it sees 1 != 2 and is dropped.
     */
    private int listUpdateGeneration;

    public ThumbnailRvAdapter(List<Photo> newPhotoList, List<OrderItem> addedOrderItems, boolean isSinglePhotoOrderItem) {
        // Copies the entries so that later edits to the caller's list do not change what is
        // displayed.
        photosToDisplay.addAll(newPhotoList);
        this.orderItems = addedOrderItems;
        this.isSinglePhotoOrderItem = isSinglePhotoOrderItem;
    }

    @Override
    @NonNull
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ThumbnailViewHolder(ItemThumbnailBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, final int position) {
        final Photo photo = photosToDisplay.get(position);

        GlideApp
                .with(holder.mIvThumbnail)
                .load(photo.getThumbnailUri())
                .placeholder(R.drawable.img_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .into(holder.mIvThumbnail);

        // Holders are recycled, so the tick is reset before its state is worked out again for this
        // photo.
        holder.mIvTick.setVisibility(View.INVISIBLE);

        // Single-photo mode compares the photo with every order item through
        // GeneralUtils.isTheSamePhoto and stops at the first match.
        if (isSinglePhotoOrderItem) {
            for (OrderItem orderItem : orderItems) {
                if (GeneralUtils.isTheSamePhoto(photo, orderItem)) {
                    holder.mIvTick.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            // In the other mode, only the photos of the first line item of the first order item
            // count. An empty order list or an empty line-item list leaves the tick hidden.
            OrderItem orderItem = orderItems.isEmpty() ? null : orderItems.get(0);
            LineItem latestLineItem = (orderItem == null || orderItem.getLineItems().isEmpty()) ?
                    null : orderItem.getLineItems().get(0);

            if (latestLineItem != null) {
                for (Photo curPhoto : latestLineItem.getPhotos()) {
                    if (photo.equals(curPhoto)) {
                        holder.mIvTick.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }

        // Reset for the same recycling reason as the tick.
        holder.mTvHighlight.setVisibility(View.INVISIBLE);
        if (photo instanceof GooglePhoto
                && ((GooglePhoto) photo).getPrintScore() == QualityScore.HIGH) {
            holder.mTvHighlight.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return photosToDisplay.size();
    }

    public void postUpdateToList(List<Photo> changedList) {
        // Snapshot taken on the calling thread, so that an earlier update swapping photosToDisplay
        // on the main thread cannot change the list while it is being diffed.
        final List<Photo> oldList = new ArrayList<>(photosToDisplay);
        final int generation = ++listUpdateGeneration;
        Single<DiffUtil.DiffResult> diffCalculationSingle = Single.create(emitter -> {
            // Passing false turns off move detection, so a reordered photo is dispatched as a
            // removal plus an insertion.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldList.size();
                }

                @Override
                public int getNewListSize() {
                    return changedList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Identity uses Photo.equals, which is the same test the multi-photo tick
                    // check uses.
                    return oldList.get(oldItemPosition)
                            .equals(changedList.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    Photo oldItem = oldList.get(oldItemPosition);
                    Photo newItem = changedList.get(newItemPosition);
                    // Contents count as unchanged when the ids are equal. An item that keeps its
                    // id is therefore never rebound.
                    return oldItem.getId().equals(newItem.getId());
                }
            }, false);
            if (diffResult != null) {
                emitter.onSuccess(diffResult);
            } else {
                emitter.onError(new NullPointerException("DiffResult doesn't exist"));
            }
        });

        diffCalculationSingle
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(diffResult -> {
                    // Drops this result if a newer call has started since, because its diff was
                    // built against an older list.
                    if (generation != listUpdateGeneration) {
                        return;
                    }
                    // The list must hold the new items before dispatching, so that getItemCount
                    // matches the new size the diff reports.
                    photosToDisplay.clear();
                    photosToDisplay.addAll(changedList);
                    diffResult.dispatchUpdatesTo(this);
                })
                .subscribe();
    }

    @Override
    public long getItemId(int position) {
        // Derived from the hash code of the photo's id. It takes effect only when the RecyclerView
        // uses stable ids.
        return photosToDisplay.get(position).getId().hashCode();
    }

    /**
     * Keeps the views from the inflated item binding so that binding does not have to look them up
     * again.
     */
    static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        SquareWidthImageView mIvThumbnail;
        ImageView mIvTick;
        TextView mTvHighlight;
        FrameLayout mFlBase;

        public ThumbnailViewHolder(ItemThumbnailBinding itemThumbnailBinding) {
            super(itemThumbnailBinding.getRoot());
            mIvThumbnail = itemThumbnailBinding.ivThumbnail;
            mIvTick = itemThumbnailBinding.ivTick;
            mTvHighlight = itemThumbnailBinding.tvHighlight;
            mFlBase = itemThumbnailBinding.flBase;
        }
    }
}
