package com.app.adapters.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecycleView adapter base class that uses < RecyclerViewHolder.ItemClickListener >
 */
public abstract class RecycleViewAdapter<VH extends RecyclerViewHolder> extends  RecyclerView.Adapter<VH>
{
    /**
     * Holders get this listener only when they are created, so a listener set later does not reach
     * holders that already exist.
     */
    private RecyclerViewHolder.ItemClickListener clickListener; // item click listener
    
    @Override
    @NonNull
    public VH onCreateViewHolder ( @NonNull ViewGroup parent, int viewType )
    {
        // The listener is attached here, once per holder, rather than in bind, so rebinding a
        // recycled holder keeps it.
        VH vh = buildViewHolder( parent );
        vh.setClickListener( clickListener );
        return vh;
    }
    
    /**
     * Build the view holder
     * @param parent the parent view group
     * @return view holder
     */
    public abstract VH buildViewHolder( ViewGroup parent );
    
    /**
     * Set click listener
     * @param listener < RecyclerViewHolder.ItemClickListener >
     */
    public void setItemClickListener( RecyclerViewHolder.ItemClickListener listener )
    {
        this.clickListener = listener;
    }
}
