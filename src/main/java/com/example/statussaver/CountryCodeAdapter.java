/*
 * Backs the country list with two lists: allItems, the full set fixed at construction, and
 * visibleItems, the rows actually shown. filter rebuilds visibleItems from allItems and refreshes
 * the view. Each bound row reports its own item to the listener when tapped.
 */
package com.example.statussaver;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.VH> {

    public interface OnCountryClickListener {
        void onCountryClicked(CountryCodeActivity.CountryItem item);
    }

    private final List<CountryCodeActivity.CountryItem> allItems;
    /**
     * Holds a subset of allItems in their original order; getItemCount and onBindViewHolder read
     * only this list.
     */
    private final List<CountryCodeActivity.CountryItem> visibleItems;
    private final OnCountryClickListener listener;

    public CountryCodeAdapter(List<CountryCodeActivity.CountryItem> items, OnCountryClickListener listener) {
        this.allItems = new ArrayList<>(items);
        this.visibleItems = new ArrayList<>(items);
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_code, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        CountryCodeActivity.CountryItem item = visibleItems.get(position);
        holder.tvName.setText(item.name);
        holder.tvCode.setText(item.code);
        // The lambda captures the item bound at this position, so a tap reports the row's country
        // without looking its position up again.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onCountryClicked(item);
        });
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    public void filter(String q) {
        visibleItems.clear();
        // A blank or whitespace-only query shows everything. Otherwise the query is matched
        // untrimmed and lower-cased as a substring of the name or the code, so "44" shows Angola
        // "+244", Bermuda "+1-441" and United Kingdom "+44".
        if (q == null || q.trim().isEmpty()) {
            visibleItems.addAll(allItems);
        } else {
            String s = q.toLowerCase();
            for (CountryCodeActivity.CountryItem it : allItems) {
                if (it.name.toLowerCase().contains(s) || it.code.toLowerCase().contains(s)) {
                    visibleItems.add(it);
                }
            }
        }
        // Any query can change which rows exist, so the whole list is redrawn rather than
        // individual rows.
        notifyDataSetChanged();
    }

    static class VH extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvCode;
        VH(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_country_name);
            tvCode = itemView.findViewById(R.id.tv_country_code);
        }
    }
}
