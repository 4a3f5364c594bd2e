/*
 * Shows a list of photos as fixed-size square thumbnails loaded with Glide. The adapter keeps the
 * caller's list itself rather than a copy, so a change to that list needs a matching notify call
 * before the strip shows it.
 */
package com.zenvatia.printicularandroid.screen.upload;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatia.photokit.models.Photo;
import com.zenvatia.printicularandroid.GlideRequests;
import com.zenvatia.printicularandroid.R;

import java.util.List;

/**
 * Horizontal strip of the photos being uploaded, each a square of upload_photo_item_size.
 */
public class UploadPhotoRvAdapter extends RecyclerView.Adapter<UploadPhotoRvAdapter.PhotoViewHolder> {
    private final GlideRequests glide;
    private final List<Photo> photos;

    public UploadPhotoRvAdapter(GlideRequests glide, List<Photo> photos) {
        this.glide = glide;
        this.photos = photos;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The dimension is converted to pixels and rounded; the item is an ImageView built in code
        // with that width and height, with no layout inflated.
        int size = Math.round(parent.getResources().getDimension(R.dimen.upload_photo_item_size));
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new PhotoViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        // Glide shows the placeholder until the thumbnail loads; loading into the ImageView of a
        // recycled holder replaces the request made for its earlier position.
        glide.load(photos.get(position).getThumbnailUri())
                .placeholder(R.drawable.img_placeholder)
                .centerCrop()
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PhotoViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
