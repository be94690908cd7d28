/*
 * Builds the recommended-city grid from a list of AddressInfo plus one extra leading row. It reads
 * the app language from MyApplication on every bind to pick Chinese or English names. Saved cities
 * are looked up by city id in the TreeMap passed in, which the adapter keeps by reference and
 * never changes. Each bound row gets its position as tag, and click and focus events pass that
 * position to the SearchCityActivity listeners. A listener receiving position p therefore finds
 * the city the same way this adapter did.
 */
package com.soldedex.homeweather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.activity.SearchCityActivity;
import com.soldedex.homeweather.address.ReadAddressInfoDao;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.bean.AddressInfo;
import com.soldedex.homeweather.bean.ElementWeatherInfo;
import com.soldedex.homeweather.util.PrefsUtils;

import java.util.List;
import java.util.TreeMap;

/**
 * Grid of recommended cities. Row 0 is the location city (its name, found by the stored
 * locationCityId); rows from 1 are recommendCities at position - 1. A city already shown on the
 * main screen is dimmed.
 */
public class RecommendAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AddressInfo> recommendCities;
    /**
     * Keyed by city id; only containsKey is used here, to dim rows whose city is already saved.
     */
    private TreeMap<String, ElementWeatherInfo> savedCities;

    private SearchCityActivity.OnRecommendClickListener itemClickListener;
    private SearchCityActivity.OnRecommendFocusListener itemFocusListener;

    public RecommendAdapter(Context context, List<AddressInfo> recommendCities, TreeMap<String, ElementWeatherInfo> savedCities) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.recommendCities = recommendCities;
        this.savedCities = savedCities;
    }

    public void setOnItemClickListener(SearchCityActivity.OnRecommendClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(SearchCityActivity.OnRecommendFocusListener listener) {
        this.itemFocusListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_recommend_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public int getItemCount() {
        // One more than the list for the leading location row; with three recommended cities there
        // are four rows, and row 2 shows recommendCities.get(1).
        return recommendCities.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String language = ((MyApplication) context.getApplicationContext()).getLanguage();
        TextView textView = (TextView) holder.itemView.findViewById(R.id.txt_recommend_item);
        String cityId;
        String name;
        if (position == 0) {
            // An unset preference yields the empty default, which skips the database lookup and
            // leaves name null so the fallback text is shown.
            cityId = PrefsUtils.getStringPref(context, "locationCityId", "");
            name = TextUtils.isEmpty(cityId) ? null : ReadAddressInfoDao.findAddressInfo(language, cityId).getCity();
            if (TextUtils.isEmpty(name)) {
                name = context.getString(R.string.str_recommend_location);
            }
        } else {
            AddressInfo city = recommendCities.get(position - 1);
            cityId = city.getCityId();
            // Any language other than "zh" falls through to the English name.
            name = language.equals("zh") ? city.getZhCity() : city.getEnCity();
        }
        textView.setText(name);
        // Row 0 is never dimmed, even when the location city's id is a key of savedCities; other
        // rows get alpha 0.5 when saved and 1.0 otherwise.
        holder.itemView.setAlpha(position > 0 && savedCities.containsKey(cityId) ? 0.5f : 1.0f);
        // The focus layer and normal background are reset on every bind because a recycled view
        // may still show the focused look of the row it held before.
        holder.itemView.findViewById(R.id.rl_foused_item).setVisibility(View.INVISIBLE);
        holder.itemView.findViewById(R.id.rl_item).setBackgroundResource(R.drawable.shape_bg_normal);
        holder.itemView.setFocusable(true);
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
