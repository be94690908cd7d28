/*
 * Renders a horizontal day-by-day forecast from a SinaForecastWeatherData. Positions 0 to 9 use a
 * full item with a day label, a condition icon and a WeatherView graph. Position 10 and beyond use
 * a label-only item. The constructor appends each day's max and min temperature to the lists it is
 * given, and those lists are passed to every WeatherView. Day labels are today's weekday index
 * plus the position, wrapped modulo 7.
 */
package com.soldedex.homeweather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.bean.SinaForecastWeatherData;
import com.soldedex.homeweather.util.DateUtils;
import com.soldedex.homeweather.util.WeatherIconResolver;
import com.soldedex.homeweather.widget.WeatherView;

import java.util.ArrayList;
import java.util.Calendar;

public class WeatherForecastAdapter extends RecyclerView.Adapter {
    /**
     * Static and not final, so the view-type values are shared by every instance.
     */
    public static int VIEW_TYPE_FIRST = 0;
    public static int VIEW_TYPE_OTHER = 1;
    private Context context;

    private int viewSize;

    /**
     * Shared across instances. Each constructor call overwrites it with its own list size, so the
     * adapter built last decides the value.
     */
    public static int  forecastCount=0;



    /**
     * getItemCount treats null as an empty list, but the constructor dereferences it, so a null
     * value can only appear if it is set later.
     */
    public SinaForecastWeatherData weatherData;

    private ArrayList<Integer> maxTemps = new ArrayList<Integer>();
    private ArrayList<Integer> minTemps = new ArrayList<Integer>();
    // Day or night on the page that shows this list, set by CityWeatherFragment.
    public boolean daytime = true;

    /**
     * The given lists are appended to, not replaced. Lists that already hold 5 values plus a 5-day
     * forecast end up with 10 values each.
     */
    public WeatherForecastAdapter(Context context,SinaForecastWeatherData weatherData, int viewSize,ArrayList<Integer> maxTemps,ArrayList<Integer> minTemps) {
        this.context = context;
        this.weatherData = weatherData;
        this.viewSize = viewSize;
        this.maxTemps = maxTemps;
        this.minTemps = minTemps;
        Log.i("weatherMinList的大小","说明是openweather的数据"+minTemps.size());
        forecastCount=weatherData.getList().size();
        for (int i = 0; i < weatherData.getList().size(); i++) {
            this.maxTemps.add(weatherData.getList().get(i).getTemp().getMax());
            this.minTemps.add(weatherData.getList().get(i).getTemp().getMin());
        }



    }

    @Override
    public int getItemCount() {

        // Counts every day in the data, including those past position 9.
        return weatherData == null ? 0 : weatherData.getList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a 16-day list, positions 0 to 9 get full items and 10 to 15 get name-only items.
        return position < 10 ? VIEW_TYPE_FIRST : VIEW_TYPE_OTHER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DayNameViewHolder) {
            // A name-only row (position 10 on) shows the weekday that its position falls on.
            String today = DateUtils.formatTimestampWithPattern("yyyy-MM-dd", Calendar.getInstance().getTimeInMillis());
            // For example, if today's weekday index is 3 and the position is 12, the label is the
            // weekday at (3 + 12) % 7 = 1.
            String weekday = DateUtils.getFullWeekdayFromPattern(context, "yyyy-MM-dd", today);
            ((DayNameViewHolder) holder).dayName.setText(DateUtils.getShortWeekdayName(context, (DateUtils.weekdayToIndex(context, weekday) + position) % 7));
            return;
        }
        // Guards against a position beyond the list for the full item.
        if (position < weatherData.getList().size()) {
            ForecastViewHolder forecastViewHolder = (ForecastViewHolder) holder;
            final SinaForecastWeatherData.ListBean dayWeather = weatherData.getList().get(position);

            // Both values are read at the last index of maxTemps, so they reflect the most
            // recently appended day.
            int maxTemp = maxTemps.get(maxTemps.size()-1);
            int minTemp = minTemps.get(maxTemps.size()-1);
            Log.i("weatherMinListSian的大小2","weatherMinListSian的"+minTemps.size());
            Log.i("weatherMinListSian的大小4","weatherMinListSian的"+maxTemps.toString());
            Log.i("weatherMinListSian的大小4","weatherMinListSian的"+minTemps.toString());

            // Position 0 is labelled as today instead of with a weekday name.
            if (position == 0){
                forecastViewHolder.dayName.setText(R.string.str_today);
                // Only the first weather entry's description picks the icon, and the daytime flag
                // picks between its day and night forms.
                String weather_catalogy = weatherData.getList().get(position).getWeather().get(0).getDescription();

                forecastViewHolder.weatherIcon.setImageResource(WeatherIconResolver.getIconForCondition(weather_catalogy, daytime));
                forecastViewHolder.weatherView.setPositionNum(position);







                // Uses viewSize as the first argument and twice viewSize as the second.
                forecastViewHolder.weatherView.setViewSize(viewSize, viewSize * 2);



                Log.i("weatherMinListSian的大小3","说明是openweather的数据"+minTemps.size());
                forecastViewHolder.weatherView.setWeatherData(weatherData, maxTemp, minTemp,position,maxTemps,minTemps, true);
            } else{
                // Today's date is formatted and turned back into a weekday name on every bind.
                String today = DateUtils.formatTimestampWithPattern("yyyy-MM-dd", Calendar.getInstance().getTimeInMillis());
                String weather_today_compare = DateUtils.getFullWeekdayFromPattern(context, "yyyy-MM-dd", today);
                Log.i("系统的周几：","onBindViewHolder: "+weather_today_compare);
                // day label: today's weekday index shifted by the position
                if(position == 0) {
                    forecastViewHolder.dayName.setText(R.string.str_today);
                } else  if(position == 1) {
                    // If today's index is 5 and the position is 3, the label index is (5 + 3) % 7
                    // = 1.
                    forecastViewHolder.dayName.setText(DateUtils.getShortWeekdayName(context, (DateUtils.weekdayToIndex(context, weather_today_compare)+1)%7));
                }else  if(position == 2) {
                    forecastViewHolder.dayName.setText(DateUtils.getShortWeekdayName(context, (DateUtils.weekdayToIndex(context, weather_today_compare)+2)%7));
                } else  if(position == 3) {
                    forecastViewHolder.dayName.setText(DateUtils.getShortWeekdayName(context, (DateUtils.weekdayToIndex(context, weather_today_compare)+3)%7));
                } else  if(position == 4) {
                    forecastViewHolder.dayName.setText(DateUtils.getShortWeekdayName(context, (DateUtils.weekdayToIndex(context, weather_today_compare)+4)%7));
                } else  if(position == 5) {
                    forecastViewHolder.dayName.setText(DateUtils.getShortWeekdayName(context, (DateUtils.weekdayToIndex(context, weather_today_compare)+5)%7));
                } else  if(position == 6) {
                    forecastViewHolder.dayName.setText(DateUtils.getShortWeekdayName(context, (DateUtils.weekdayToIndex(context, weather_today_compare)+6)%7));
                } else  if(position == 7) {
                    // Adding 7 wraps to today's own weekday, one week on.
                    forecastViewHolder.dayName.setText(DateUtils.getShortWeekdayName(context, (DateUtils.weekdayToIndex(context, weather_today_compare)+7)%7));
                } else  if(position == 8) {
                    forecastViewHolder.dayName.setText(DateUtils.getShortWeekdayName(context, (DateUtils.weekdayToIndex(context, weather_today_compare)+8)%7));
                } else  if(position == 9) {
                    forecastViewHolder.dayName.setText(DateUtils.getShortWeekdayName(context, (DateUtils.weekdayToIndex(context, weather_today_compare)+9)%7));
                }

                // Throws if this day's weather list is empty, because get(0) is called directly.
                String weather_catalogy = weatherData.getList().get(position).getWeather().get(0).getDescription();

                forecastViewHolder.weatherIcon.setImageResource(WeatherIconResolver.getIconForCondition(weather_catalogy, daytime));
                forecastViewHolder.weatherView.setPositionNum(position);
                forecastViewHolder.weatherView.setViewSize(viewSize, viewSize * 2);
                // Each day's graph gets the whole data set, its own position and both accumulated
                // lists.
                forecastViewHolder.weatherView.setWeatherData(weatherData, maxTemp, minTemp,position,maxTemps,minTemps,true);


            }
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type chosen by getItemViewType decides both the layout and the holder class
        // that onBindViewHolder checks.
        if (viewType == VIEW_TYPE_FIRST) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.line_mutil_weather_item, parent, false);
            return new ForecastViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.line_mutil_weather_another_item, parent, false);
            return new DayNameViewHolder(itemView);
        }
    }

    /**
     * Holds the label, icon and graph views for positions below 10.
     */
    public static class ForecastViewHolder extends RecyclerView.ViewHolder {
        public TextView dayName;
        public ImageView weatherIcon;
        public WeatherView weatherView;

        public ForecastViewHolder(View itemView) {
            super(itemView);
            dayName = (TextView) itemView.findViewById(R.id.tv_line_day_markname);
            weatherIcon = (ImageView) itemView.findViewById(R.id.iv_line_weather_img);
            weatherView = (WeatherView) itemView.findViewById(R.id.weatherView_line);
        }
    }

    /**
     * Holds only the day label, for position 10 and beyond.
     */
    public static class DayNameViewHolder extends RecyclerView.ViewHolder {
        public TextView dayName;

        public DayNameViewHolder(View itemView) {
            super(itemView);
            dayName = (TextView) itemView.findViewById(R.id.tv_line_day_markname);

        }
    }

}
