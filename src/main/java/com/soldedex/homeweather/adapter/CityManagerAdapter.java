/*
 * Binds a list of city keys to cards in a RecyclerView. Each card shows the city name found
 * through ReadAddressInfoDao for the current app language, plus weather text, icon and temperature
 * taken from the application's weather map under the same key. The last entry of the list is drawn
 * as an add-city tile with every weather view hidden. Clicks and focus changes go to listeners set
 * by the owner, carrying the position stored in the item view's tag. When a card is bound at the
 * fragment's lastFocusPosition, it requests focus again.
 */
package com.soldedex.homeweather.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.address.ReadAddressInfoDao;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.bean.ElementWeatherInfo;
import com.soldedex.homeweather.fragment.CityManagerFragment;
import com.soldedex.homeweather.util.WeatherTranslator;
import com.soldedex.homeweather.util.WheelUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class CityManagerAdapter extends RecyclerView.Adapter {

    private Activity activity;

    private LayoutInflater inflater;

    /**
     * Serves as the key both for the address lookup and for the weather map. Its size is the item
     * count, and its last element is always shown as the add-city tile, whatever string it holds.
     */
    public ArrayList<String> cityNames;

    private CityManagerFragment.OnItemClickListener itemClickListener;

    private CityManagerFragment.OnFocusChangedListener itemFocusListener;

    private CityManagerFragment fragment;

    private MyApplication app;

    /**
     * The list is kept by reference, so the caller's later edits show only after a notify call.
     * The application context must be a MyApplication, or the cast throws.
     */
    public CityManagerAdapter(Activity activity, CityManagerFragment fragment, ArrayList<String> cityNames) {
        this.activity = activity;
        this.fragment = fragment;
        this.cityNames = cityNames;
        inflater = LayoutInflater.from(activity);
        app = ((MyApplication) activity.getApplicationContext());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the view to the RecyclerView, while still
        // using the parent's layout params.
        View view = inflater.inflate(R.layout.recyclerview_citymanager_item, parent, false);
        CityViewHolder viewHolder = new CityViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return cityNames.size();
    }

    public void setOnItemClickListener(CityManagerFragment.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemFocusListener(CityManagerFragment.OnFocusChangedListener listener) {
        this.itemFocusListener = listener;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setFocusable(true);
        // The tag holds the position from this bind, and the listeners below read it back.
        // Reported positions are therefore those of the most recent bind, not a captured value.
        holder.itemView.setTag(position);
        CityViewHolder viewHolder = (CityViewHolder) holder;

        // Resolves the key through the current app language on every bind. The city name may come
        // back null, which is handled below.
        String cityName = ReadAddressInfoDao.findAddressInfo(app.getLanguage(), cityNames.get(position)).getCity();

        // Holders are recycled, so the focus overlay is hidden again on every bind.
        viewHolder.focusedLayout.setVisibility(View.INVISIBLE);

        // When no name is found, the style and name text are left as they were on the holder's
        // previous use.
        if (cityName != null) {
            applyItemStyle(holder.itemView);
            viewHolder.cityNameView.setText(
                    WheelUtils.checkEllipSize(activity, cityName, 12));
        }

        // Resets the background on every bind for the same recycling reason.
        viewHolder.itemLayout.setBackgroundResource(R.drawable.shape_rectangle_manager_normal);

        // the last item is the "add city" entry
        if (position == cityNames.size() - 1) {
            viewHolder.addCityIcon.setVisibility(View.VISIBLE);
            viewHolder.cityNameView.setVisibility(View.GONE);
            viewHolder.weatherInfoView.setVisibility(View.GONE);
            viewHolder.temperatureView.setVisibility(View.GONE);
            viewHolder.weatherStatusIcon.setVisibility(View.GONE);
            viewHolder.temperatureIcon.setVisibility(View.GONE);
        } else {
            // Both branches set the visibility of all six views, because a recycled holder may
            // still carry the other branch's state.
            viewHolder.addCityIcon.setVisibility(View.GONE);
            viewHolder.cityNameView.setVisibility(View.VISIBLE);
            viewHolder.weatherInfoView.setVisibility(View.VISIBLE);
            viewHolder.temperatureView.setVisibility(View.VISIBLE);
            viewHolder.weatherStatusIcon.setVisibility(View.VISIBLE);
            viewHolder.temperatureIcon.setVisibility(View.VISIBLE);
        }

        // A new listener is created on each bind. It reads the tag at click time instead of
        // capturing the position.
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

        // The application's weather map is keyed by the same strings as cityNames.
        TreeMap<String, ElementWeatherInfo> treeMap = app.getWeatherInfoMap();

        String unKnowString = activity.getResources().getString(R.string.str_unknown);
        String temperatureString = activity.getResources().getString(R.string.str_line_temp);

        // These defaults stay in place when no entry matches. Empty strings lead to the unknown
        // text, the icon stays as the clear-weather drawable, and the temperature keeps the
        // placeholder line string.
        String weatherStatus = "";
        String description = "";
        int iconStatus = R.drawable.cleard;

        // Linear scan that compares each key with equals, stopping at the first match. For
        // example, if the map holds keys "A" and "B" and the position's key is "B", the values of
        // "B" are used.
        for (Map.Entry<String, ElementWeatherInfo> entire : treeMap.entrySet()) {
            if (cityNames.get(position).equals(entire.getKey())) {
                weatherStatus = entire.getValue().getWeatherStatus();
                description = entire.getValue().getDescription();
                iconStatus = entire.getValue().getIconStatus();
                temperatureString = entire.getValue().getTemperature();
                break;
            }
        }

        Log.d("ManagerRecyclerAdapter", "onBindViewHolder3() called with: weatherStatus = [" + weatherStatus + "], position = [" + position + "]");
        String weatherInfoString = "";
        // Precedence works like this: an empty or null description gives the unknown text whatever
        // the status. A description with no status goes through translateCondition, and both
        // together go through translateDescription.
        if (description == null || description.equals("")) {
            weatherInfoString = unKnowString;
        } else {

            if (weatherStatus == null || weatherStatus.equals("")) {
                weatherInfoString = WeatherTranslator.translateCondition(activity, description);
            } else {
                weatherInfoString = WeatherTranslator.translateDescription(activity, weatherStatus, description);
            }
        }
        Log.d("ManagerRecyclerAdapter", "onBindViewHolder() called with: temperature = [" + temperatureString + "], position = [" + position + "]");
        // A matched entry with a null or empty temperature falls back to the same placeholder used
        // when nothing matches.
        if (temperatureString == null || temperatureString.equals("")) {
            temperatureString = activity.getResources().getString(R.string.str_line_temp);
        }

        viewHolder.weatherInfoView.setText(weatherInfoString);
        viewHolder.weatherStatusIcon.setBackgroundResource(iconStatus);
        viewHolder.temperatureView.setText(temperatureString);

        // A value of -1 means no remembered focus. Otherwise only the card bound at that exact
        // position asks for focus.
        if(fragment.lastFocusPosition != -1 && position == fragment.lastFocusPosition){
            holder.itemView.requestFocus();
        }

    }


    /**
     * Looks up each child view once per inflated item. It starts with the focus overlay hidden and
     * the normal background.
     */
    class CityViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout focusedLayout;
        public RelativeLayout itemLayout;
        public TextView cityNameView;
        public TextView weatherInfoView;
        public TextView temperatureView;
        public ImageView weatherStatusIcon;
        public ImageView deleteIcon;
        public ImageView addCityIcon;

        public TextView temperatureIcon;

        public CityViewHolder(View itemView) {
            super(itemView);
            focusedLayout = (RelativeLayout) itemView.findViewById(R.id.rl_foused_item);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            cityNameView = (TextView) itemView.findViewById(R.id.txt_city_name);
            weatherInfoView = (TextView) itemView.findViewById(R.id.txt_weather_info);
            temperatureView = (TextView) itemView.findViewById(R.id.txt_temperature);
            weatherStatusIcon = (ImageView) itemView.findViewById(R.id.iv_weather_status);

            temperatureIcon = (TextView) itemView.findViewById(R.id.icon_temperature);

            addCityIcon = (ImageView) itemView.findViewById(R.id.icon_add_city);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_del_item);

            focusedLayout.setVisibility(View.INVISIBLE);
            itemLayout.setBackgroundResource(R.drawable.shape_rectangle_manager_normal);

        }
    }


    /**
     * Resizes the weather icon to the px80 dimension in pixels. It sets the city name's padding
     * and the text sizes from WheelUtils.px2dip applied to dimension resource ids.
     * TextView.setTextSize(float) treats the value as scaled pixels. This runs only when a city
     * name was found.
     */
    private void applyItemStyle(View itemView) {

        ImageView weatherIcon = (ImageView) itemView.findViewById(R.id.iv_weather_status);
        ViewGroup.LayoutParams params = weatherIcon.getLayoutParams();
        params.height = activity.getResources().getDimensionPixelSize(R.dimen.px80);
        params.width = activity.getResources().getDimensionPixelSize(R.dimen.px80);
        weatherIcon.setLayoutParams(params);

        TextView txt_city_name = (TextView) itemView.findViewById(R.id.txt_city_name);
        txt_city_name.setPadding(WheelUtils.px2dip(activity, R.dimen.px30), 0, WheelUtils.px2dip(activity, R.dimen.px30), 0);
        txt_city_name.setTextSize(WheelUtils.px2dip(activity, R.dimen.px32));

        TextView txt_weather_info = (TextView) itemView.findViewById(R.id.txt_weather_info);
        txt_weather_info.setTextSize(WheelUtils.px2dip(activity, R.dimen.px26));

        TextView txt_temperature = (TextView) itemView.findViewById(R.id.txt_temperature);
        txt_temperature.setTextSize(WheelUtils.px2dip(activity, R.dimen.px26));

        TextView icon_temperature = (TextView) itemView.findViewById(R.id.icon_temperature);
        icon_temperature.setTextSize(WheelUtils.px2dip(activity, R.dimen.px26));

    }

}
