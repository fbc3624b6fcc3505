/*
 * Lists countries with their dialing codes, showing each name next to its code with a leading plus
 * sign. Each tap is forwarded to an OnItemClickListener with the tapped row's position, and
 * getCountryCode maps that position back to its CountryCodeBean. setCodes replaces the list, and a
 * null list shows no rows.
 */
package com.app.adapters.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.CountryCodeBean;
import com.app.view.OnItemClickListener;
import com.ixlefen.authorapp.R;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.ViewHolder> {

    private List<CountryCodeBean> codes;
    protected LayoutInflater inflater;
    /**
     * Must be set before rows can be tapped, because onItemClick calls it without a null check.
     */
    private OnItemClickListener itemClickListener = null;

    public CountryCodeAdapter(Context context, List<CountryCodeBean> data) {
        this.codes = data;
        inflater = LayoutInflater.from(context);
    }

    public CountryCodeBean getCountryCode(int position) {
        // Accepts 0 to size-1 only, so with 10 codes both 10 and -1 return null.
        if (position >= 0 && position <= codes.size() - 1) {
            return codes.get(position);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        CountryCodeBean data = codes.get(position);
        holder.nameView.setText(data.getName());
        // A code of 44 is shown as "+44".
        holder.codeView.setText("+" + data.getCode());
        // The lambda captures the position at bind time and routes the tap through onItemClick.
        holder.contentView.setOnClickListener(view -> onItemClick(position, view));
    }

    private void onItemClick(int position, View view) {
        itemClickListener.onItemClick(view, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.list_item_country_code, parent, false));
    }

    @Override
    public int getItemCount() {
        return codes != null ? codes.size() : 0;
    }

    /**
     * Only replaces the reference, so the caller must notify the adapter afterwards, and null is
     * allowed because getItemCount then returns 0.
     */
    public void setCodes(List<CountryCodeBean> pCodes) {
        this.codes = pCodes;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView nameView;
        TextView codeView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The content view id comes from the com.tencent.aai R class, while the other two use
            // the app's R.
            contentView = itemView.findViewById(com.tencent.aai.R.id.content);
            nameView = itemView.findViewById(R.id.tvLocName);
            codeView = itemView.findViewById(R.id.tv_country_code);
        }
    }

    public void setOnItemClickListener(OnItemClickListener pItemClickListener) {
        this.itemClickListener = pItemClickListener;
    }


}
