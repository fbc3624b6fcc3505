package com.app.adapters.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecycleView view holder base class, also implements click listener
 */
public class RecyclerViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener
{
    private ItemClickListener clickListener; // click listener
    
    /***
     * Constructor of the View Holder
     * @param itemView the viewHolder item view
     */
    public RecyclerViewHolder ( View itemView )
    {
        super( itemView );
        
        // A null item view leaves the row without a click handler; the holder itself still works
        // as a child listener.
        if ( itemView != null )
        {
            itemView.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick ( View v )
                {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                    // not bound or a layout is pending.
                    if(clickListener != null)
                        clickListener.onItemClick( itemView, getAdapterPosition() );
                }
            } );
        }
    }
    
    /**
     * Set click Listener
     * @param listener set the click listener
     */
    public void setClickListener ( ItemClickListener listener )
    {
        clickListener = listener;
    }
    
    /**
     * Subclasses register the holder on child views, such as a count label or a more button, to
     * route those taps here.
     */
    @Override
    public void onClick ( View v )
    {
        if ( clickListener != null )
        {
            clickListener.onItemSelect( v, getAdapterPosition() );
        }
    }
    
    /**
     * The click listener interface
     */
    public static interface ItemClickListener
    {
        public void onItemClick( View v, int position );
        
        /**
         * Receives the clicked child view, so one listener can tell buttons apart by view id.
         */
        public void onItemSelect( View v, int position );
    }
}
