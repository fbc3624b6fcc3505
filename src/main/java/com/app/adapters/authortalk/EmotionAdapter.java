/*
 * Feeds one page of emotions to a RecyclerView. No layout is inflated: each cell is a bare
 * ImageView sized cellSize by cellSize in code. Binding picks either the delete drawable or the
 * bitmap from EmotionData.convertBitmap, and sets a click listener that holds that cell's emotion.
 */
package com.app.adapters.authortalk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.authortalk.Emotion;
import com.app.beans.authortalk.EmotionData;
import com.app.view.authorTalk.EmotionView;
import com.ixlefen.authorapp.R;

import java.util.List;

/**
 * One page of the emotion pad: square cells of cellSize px, each showing an emotion; a null entry
 * is the delete key. A tap hands the cell's emotion (null for delete) to the listener.
 */
public class EmotionAdapter extends RecyclerView.Adapter<EmotionAdapter.ViewHolder> {

    private final Context context;
    private final List<Emotion> items;
    private final int cellSize;
    private final EmotionView.OnEmotionClickListener listener;

    public EmotionAdapter(Context context, List<Emotion> items, int cellSize, EmotionView.OnEmotionClickListener listener) {
        this.context = context;
        // The list is kept as given, not copied; getItemCount and binding read it live.
        this.items = items;
        this.cellSize = cellSize;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // RecyclerView.LayoutParams fixes the square size inside the list, and FIT_CENTER keeps
        // each image's shape within the square.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Emotion emotion = items.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        if (emotion == null) {
            imageView.setImageResource(R.drawable.ic_delete_vert);
        } else {
            imageView.setImageBitmap(EmotionData.convertBitmap(emotion));
        }
        // A new listener is set on every bind, capturing this position's emotion, so a recycled
        // cell reports its current item.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (listener != null) {
                    listener.onEmotionClick(emotion);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
