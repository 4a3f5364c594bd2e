/*
 * Shows cart photos as thumbnails in a RecyclerView, in one of two modes chosen by the category
 * flow. In the DEFAULT flow each order item is one row showing its original photo. In any other
 * flow the rows are the photos of the first line item of the first order item, shown as a book.
 * getItemCount and onBindViewHolder branch on the same flow, so the row count and the positions
 * being bound always describe the same list. A click passes only the row position to the listener.
 */
package com.zenvatia.printicularandroid.screen.addphotos;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.GlideApp;
import com.zenvatia.printicularandroid.R;
import com.zenvatia.printicularandroid.databinding.ItemCartPhotoBinding;
import com.zenvatia.printicularandroid.model.LineItem;
import com.zenvatia.printicularandroid.model.OrderItem;
import com.zenvatia.printicularandroid.screen.choosecategory.CategoryFlow;

import java.util.ArrayList;
import java.util.List;

//TODO: Rename this to something better BookItemRvAdapter
public class CartRvAdapter extends RecyclerView.Adapter<CartRvAdapter.CartViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, and is read again on every count and
     * bind, so later changes to it show once the adapter is notified.
     */
    private final List<OrderItem> mOrderItems;
    private CartItemOnClickListener mCartItemOnClickListener;
    /**
     * Set once at construction; it decides whether rows map to order items or to book photos.
     */
    private final CategoryFlow categoryFlow;

    public CartRvAdapter(List<OrderItem> orderItems, CartItemOnClickListener cartItemOnClickListener, CategoryFlow categoryFlow) {
        mOrderItems = orderItems;
        mCartItemOnClickListener = cartItemOnClickListener;
        this.categoryFlow = categoryFlow;
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        ItemCartPhotoBinding binding = ItemCartPhotoBinding.inflate(layoutInflater, parent, false);
        return new CartViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull CartViewHolder holder, int position) {
        // Example: in a non-DEFAULT flow with one order item whose first line item has 3 photos,
        // positions 0 to 2 map to those three photos. A null photo leaves imageUri null, so Glide
        // gets no URI to load.
        Photo mainPhoto;
        if (this.categoryFlow == CategoryFlow.DEFAULT) {
            OrderItem orderItem = mOrderItems.get(position);
            mainPhoto = orderItem.getOriginalPhoto();
        } else {
            mainPhoto = getPhotosForBook().get(position);
        }
        Uri imageUri = null;
        if (mainPhoto != null) {
            imageUri = mainPhoto.getThumbnailUri();
        }
        GlideApp.with(holder.itemView.getContext())
                .load(imageUri)
                .centerCrop()
                .placeholder(R.drawable.img_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(holder.photoImageView);
        // The position is captured when the row is bound, so the listener receives the index the
        // row had at that bind.
        holder.itemView.setOnClickListener(v -> mCartItemOnClickListener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        // This must branch the same way as onBindViewHolder, or bind calls would ask for positions
        // outside the list being shown.
        if (this.categoryFlow == CategoryFlow.DEFAULT) {
            return mOrderItems.size();
        } else {
            return getPhotosForBook().size();
        }
    }

    /**
     * Book photos come only from the first line item of the first order item, and any other items
     * are ignored. With no order items, or no line items, a new empty list is returned, so the
     * count is 0 and nothing is bound.
     */
    private List<Photo> getPhotosForBook() {
        if (!mOrderItems.isEmpty()) {
            OrderItem orderItem = mOrderItems.get(0);
            if (!orderItem.getLineItems().isEmpty()) {
                LineItem lineItem = orderItem.getLineItems().get(0);
                return lineItem.getPhotos();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id belongs to a slot, not to a particular photo.
        return position;
    }

    public interface CartItemOnClickListener {
        void onItemClick(int position);
    }

    static class CartViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImageView;

        public CartViewHolder(@NonNull ItemCartPhotoBinding binding) {
            super(binding.getRoot());
            photoImageView = binding.cartPhotoImageView;
        }
    }
}
