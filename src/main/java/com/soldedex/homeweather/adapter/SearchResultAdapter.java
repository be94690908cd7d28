/*
 * Shows a list of label strings, splitting each at its first colon into an id and the text shown;
 * the id is used only to test membership in savedCities. Each bound row is focusable, carries its
 * position as tag, and reports clicks and focus changes with that position to the
 * SearchCityActivity listeners. The labels list is kept by reference, so a caller that changes it
 * must notify the adapter.
 */
package com.soldedex.homeweather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.activity.SearchCityActivity;
import com.soldedex.homeweather.bean.ElementWeatherInfo;

import java.util.List;
import java.util.TreeMap;

/**
 * Rows of the search results. Each label is "id:city，province，country"; the row shows the part
 * after the id, and a city already shown on the main screen is dimmed.
 */
public class SearchResultAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<String> labels;
    private TreeMap<String, ElementWeatherInfo> savedCities;

    private SearchCityActivity.OnItemClickListener itemClickListener;
    private SearchCityActivity.OnItemFocusChangeListener itemFocusListener;

    public SearchResultAdapter(Context context, List<String> labels, TreeMap<String, ElementWeatherInfo> savedCities) {
        inflater = LayoutInflater.from(context);
        this.labels = labels;
        this.savedCities = savedCities;
    }

    public void setOnItemClickListener(SearchCityActivity.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(SearchCityActivity.OnItemFocusChangeListener listener) {
        this.itemFocusListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_search_result_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String label = labels.get(position);
        // Every label must contain ':'; without one, split is -1, the text becomes the whole
        // label, and substring(0, -1) throws StringIndexOutOfBoundsException.
        int split = label.indexOf(':');
        TextView textView = (TextView) holder.itemView.findViewById(R.id.txt_search_result_item);
        // For "42:Paris，Île-de-France，France" split is 2, so the row shows
        // "Paris，Île-de-France，France" and the id tested below is "42".
        textView.setText(label.substring(split + 1));
        holder.itemView.setAlpha(savedCities.containsKey(label.substring(0, split)) ? 0.5f : 1.0f);
        // Cleared on every bind because a recycled view may still show the focus layer from its
        // previous row.
        holder.itemView.findViewById(R.id.rl_foused_item).setVisibility(View.INVISIBLE);
        holder.itemView.setFocusable(true);
        // The tag holds the position as an Integer; the listeners below read it back when an event
        // fires.
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (itemFocusListener != null) {
                    itemFocusListener.onFocusChanged(v, hasFocus, (Integer) v.getTag());
                }
            }
        });
    }
}
