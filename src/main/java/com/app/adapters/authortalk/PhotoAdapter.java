/*
 * Shows up to nine picked photo paths as a grid, with a leading add tile while fewer than nine are
 * picked. getItemCount and getItemViewType decide which position is the add tile. bindItem maps
 * each photo position back to a list index and opens the picker or the preview from the hosting
 * Activity. It also removes a path when its selected overlay is tapped. The path list is the
 * caller's own list, edited in place, and pickerEnabled decides whether the add tile is visible.
 */
package com.app.adapters.authortalk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlefen.authorapp.R;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;
public class PhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Defaults to false, so the add tile stays hidden until setPickerEnabled(true) is called.
     */
    private boolean pickerEnabled;
    private LayoutInflater inflater;

    public PhotoAdapter(Context context, ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setPickerEnabled(boolean pickerEnabled) {
        this.pickerEnabled = pickerEnabled;
    }

    /**
     * Type 1 inflates the add tile and type 2 a photo cell; getItemViewType only produces these
     * two types.
     */
    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 1:
                itemView = inflater.inflate(R.layout.item_add, parent, false);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.__picker_item_photo_selected, parent, false);
                break;
        }
        return new PhotoViewHolder(itemView);
    }

    public void bindItem(PhotoViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            Uri uri;
            String removedPath;
            // While fewer than nine photos are picked, position 0 is the add tile, so photos sit
            // one slot later: with 3 photos, position 2 shows photoPaths[1]. With nine or more
            // there is no add tile and positions map directly.
            if (photoPaths.size() < 9) {
                uri = Uri.fromFile(new File(photoPaths.get(position - 1)));
                removedPath = photoPaths.get(position - 1);
                // The preview is started from the hosting Activity, so context must be an Activity
                // or this cast throws.
                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoPreview.builder()
                                .setPhotos(photoPaths)
                                .setCurrentItem(position - 1)
                                .setShowDeleteButton(true)
                                .start((Activity) context);
                    }
                });
            } else {
                uri = Uri.fromFile(new File(photoPaths.get(position)));
                removedPath = photoPaths.get(position);
                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoPreview.builder()
                                .setPhotos(photoPaths)
                                .setCurrentItem(position)
                                .setShowDeleteButton(true)
                                .start((Activity) context);
                    }
                });
            }

            holder.selectedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the first entry equal to this path from the shared list; emptying
                    // the list turns the picker off, so the add tile is then laid out GONE. The
                    // full rebind refreshes the positions captured by the other click handlers.
                    photoPaths.remove(removedPath);
                    if (photoPaths.size() == 0) {
                        setPickerEnabled(false);
                    }

                    notifyDataSetChanged();
                }
            });
            // Skips the Glide load when the photo picker's lifecycle check reports that the view's
            // context cannot load images.
            boolean canLoadImage = me.iwf.photopicker.utils.AndroidLifecycleUtils.canLoadImage(holder.photoView.getContext());
            if (canLoadImage) {
                RequestOptions options = new RequestOptions();
                options.centerCrop()
                        .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                        .error(R.drawable.__picker_ic_broken_image_black_48dp);
                // Glide shows a tenth-size thumbnail first, center-crops the full image, and uses
                // the picker's placeholder and broken-image icons while loading or on failure.
                Glide.with(context)
                        .load(uri)
                        .apply(options)
                        .thumbnail(0.1f)
                        .into(holder.photoView);
            }
        } else {
            if (pickerEnabled) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing the current paths opens the picker with them already selected,
                        // with nine photos allowed in total.
                        PhotoPicker.builder()
                                .setGridColumnCount(4)
                                .setPhotoCount(9)
                                .setShowGif(true)
                                .setShowCamera(true)
                                .setSelected(photoPaths)
                                .start((Activity) context);
                    }
                });
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Photos plus the add tile, capped at nine: 3 photos give 4 items, and 9 or more give 9,
        // so paths beyond the ninth are never shown.
        return photoPaths.size() + 1 > 9 ? 9 : photoPaths.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile appears only at position 0, and only while fewer than nine photos are
        // picked; every other position is a photo cell.
        if (position == 0 && photoPaths.size() < 9) {
            return 1;
        } else {
            return 2;
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private LinearLayout selectedLayout;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            selectedLayout = itemView.findViewById(R.id.v_selected_layout);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((PhotoViewHolder) holder, position);
    }
}
