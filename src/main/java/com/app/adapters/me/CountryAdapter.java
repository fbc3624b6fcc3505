/*
 * Lists country names, one row per CountryBean, and reports each tap to an OnItemClickListener
 * with the row's position. The listener can use getCountry to turn that position back into the
 * bean. setCountries swaps in a new list, and a null list shows zero rows.
 */
package com.app.adapters.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.BaseLocationBean;
import com.app.beans.CountryBean;
import com.app.view.OnItemClickListener;
import com.ixlefen.authorapp.R;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {

    private List<CountryBean> countries;
    protected LayoutInflater inflater;
    /**
     * Must be set through setOnItemClickListener before any row is tapped, because the click
     * handler calls it without a null check.
     */
    private OnItemClickListener itemClickListener = null;

    public CountryAdapter(Context context, List<CountryBean> countryBeanList) {
        this.countries = countryBeanList;
        this.inflater = LayoutInflater.from(context);
    }

    public CountryBean getCountry(int position){
        // Valid indexes run from 0 to size-1, so with 3 countries both 3 and -1 return null
        // instead of throwing.
        if(position >= 0 && position <= countries.size() - 1){
            return countries.get(position);
        }else{
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Read through the BaseLocationBean type, which supplies getName.
        BaseLocationBean data = countries.get(position);
        holder.nameView.setText(data.getName());
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound, not the holder's current
                // adapter position.
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.rv_location_item, parent, false));
    }

    /**
     * Only swaps the reference, so the caller must notify the adapter for the new rows to appear.
     */
    public void setCountries(List<CountryBean> data){
        countries = data;
    }

    @Override
    public int getItemCount() {
        return countries != null ? countries.size() : 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView nameView;
        public ViewHolder(View itemView) {
            super(itemView);
            // The content view id comes from the com.tencent.aai R class, while the name view uses
            // the app's own R.
            contentView = itemView.findViewById(com.tencent.aai.R.id.content);
            nameView = itemView.findViewById(R.id.tvLocName);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
