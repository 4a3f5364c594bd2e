/*
 * Binds each Album of the given list to a row of the platform's one-line list layout, whose single
 * TextView the view holder finds once and keeps. Holders are made in onCreateViewHolder and
 * refilled in onBindViewHolder, so rows are reused as the list scrolls.
 */
package com.zenvatia.printicularandroid.screen.addphotos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatia.photokit.models.Album;
import com.zenvatia.photokit.models.PhotoAlbum;

import java.util.List;

/**
 * The album list of a photo source: one row per album, its name and, for photo albums, the photo
 * count. Clicks are handled by ItemClickSupport.
 */
public class AlbumRvAdapter extends RecyclerView.Adapter<AlbumRvAdapter.AlbumViewHolder> {

    private final List<Album> albums;

    public AlbumRvAdapter(List<Album> albums) {
        this.albums = albums;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        Album album = albums.get(position);
        String name = album.getName();
        // The count is appended only for a PhotoAlbum with at least one photo: "Trips" with 12
        // photos reads "Trips (12)", and with 0 photos just "Trips".
        if (album instanceof PhotoAlbum && ((PhotoAlbum) album).getPhotosCount() > 0) {
            name = name + " (" + ((PhotoAlbum) album).getPhotosCount() + ")";
        }
        holder.mTvName.setText(name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return albums == null ? 0 : albums.size();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvName;

        AlbumViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(android.R.id.text1);
        }
    }
}
