/*
 * Supplies ten rows. The first five are chart rows, each with a day label, a small icon and a
 * WeatherView given the forecast, the temperature lists and the index of the entry the row stands
 * for; the last five show only a date text. Row 0 describes current conditions from today,
 * including its time, sunrise and sunset, while rows 1 to 4 use the 12:00:00 forecast entry that
 * hourCursor walks to. The chart's upper and lower bounds come from index 5 of the temperature
 * lists when they hold six values, the slot where the forecast adapters put the five-day extremes.
 */
package com.soldedex.homeweather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.bean.SinaForecastHourWeatherData;
import com.soldedex.homeweather.bean.SinaTodayWeatherData;
import com.soldedex.homeweather.util.DateUtils;
import com.soldedex.homeweather.util.WeatherIconResolver;
import com.soldedex.homeweather.widget.WeatherView;

import java.util.ArrayList;

public class WeatherLineAdapter extends RecyclerView.Adapter {

    private Context context;
    private SinaForecastHourWeatherData forecast;
    private SinaTodayWeatherData today;
    /**
     * Set from the bound entry's dt on each chart row and read only within the same bind.
     */
    private long timestamp;
    /**
     * Width of each chart; its height is set to twice this.
     */
    private int itemWidth;
    private ArrayList<Integer> maxTemps = new ArrayList<>(); // 用来存放今天和未来4天的最高温
    private ArrayList<Integer> minTemps = new ArrayList<>(); // 用来存放今天和未来4天的最低温
    public static int TYPE_HOUR = 0;
    public static int TYPE_DAY = 1;
    /**
     * The index into forecast.getList() of the row being bound.
     */
    private int hourCursor;

    //构造方法，初始化
    public WeatherLineAdapter(Context context, SinaTodayWeatherData today, SinaForecastHourWeatherData forecast, int itemWidth, ArrayList<Integer> maxTemps,
                              ArrayList<Integer> minTemps) {
        this.context = context;
        this.forecast = forecast;
        this.itemWidth = itemWidth;
        this.today = today;
        // The lists are kept as passed, without being cleared.
        this.maxTemps = maxTemps;
        this.minTemps = minTemps;
    }

    @Override
    public int getItemCount() {
        // Ten rows whenever data exists: five chart rows and five date rows.
        return forecast == null ? 0 : 10;
    }

    @Override
    public int getItemViewType(int position) {
        // The same split at 5 decides the holder type in onCreateViewHolder and the cast in
        // onBindViewHolder, so the two must agree.
        int type = position < 5 ? TYPE_HOUR : TYPE_DAY;
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position >= 5) {
            DateViewHolder dateViewHolder = (DateViewHolder) holder;
            // The row position itself, 5 to 9, is passed to getWeekdayAfterDays together with the
            // MM-dd pattern.
            String weekdayAfterDays = DateUtils.getWeekdayAfterDays("MM-dd", position, context);
            dateViewHolder.dateText.setText(weekdayAfterDays);
        } else {
            WeatherViewHolder hourViewHolder = (WeatherViewHolder) holder;
            // Moves forward from entry 0 to the next entry at 12:00:00 once for each row before
            // this one, so a row shows the same day in whatever order rows are bound. For row 1
            // it also keeps going until hourCursor reaches 5. If the list runs out, the cursor
            // steps back to the last entry so the index stays valid.
            hourCursor = 0;
            // For example, with noon entries at indexes 2, 10 and 18, row 1 passes index 2 because
            // it is below 5 and stops at 10. Position 1 therefore uses 10, and position 2 walks on
            // to 18.
            for (int row = 1; row <= position; row++) {
                // 向后查找中午12点的预报条目
                do {
                    hourCursor++;
                    if (hourCursor >= forecast.getList().size()) {
                        hourCursor--;
                        break;
                    }
                } while (!forecast.getList().get(hourCursor).getDt_txt().split(" ")[1].equals("12:00:00") || row == 1 && hourCursor - row < 4);
            }
            SinaForecastHourWeatherData.ListBean hour = forecast.getList().get(hourCursor);
            timestamp = (long) hour.getDt();
            String hourStr = DateUtils.formatTimestamp("yyyy-MM-dd", timestamp);
            // Without six values the chart falls back to bounds of 40 and -40.
            int dailyMax = maxTemps.size() == 6 ? maxTemps.get(maxTemps.size() - 1) : 40;
            int dailyMin = minTemps.size() == 6 ? minTemps.get(minTemps.size() - 1) : -40;
            // Row 0 takes its icon data from today and passes true with today's time, sunrise and
            // sunset; rows 1 to 4 use the found entry's weather and pass false with zeros.
            if (position == 0) {
                hourViewHolder.dayText.setText(R.string.str_today);
                String conditionCode = today.getWeather().get(0).getMain();
                hourViewHolder.iconImage.setImageResource(WeatherIconResolver.getSmallIcon(conditionCode, today.getWeather().get(0).getDescription()
                        ,true, today.getDt(), today.getSys().getSunrise(), today.getSys().getSunset()));
                hourViewHolder.weatherView.setPositionNum(position);
                hourViewHolder.weatherView.setViewSize(itemWidth, itemWidth * 2);
                // hourCursor is passed so the chart receives the index of the entry this row was
                // bound to.
                hourViewHolder.weatherView.setWeatherData(forecast, dailyMax, dailyMin, hourCursor, maxTemps, minTemps);
                hour.getWind();

            } else {
                hourViewHolder.dayText.setText(DateUtils.getShortWeekdayFromPattern(context, "yyyy-MM-dd", hourStr));
                String conditionCode = hour.getWeather().get(0).getMain();
                hourViewHolder.iconImage.setImageResource(WeatherIconResolver.getSmallIcon(conditionCode, hour.getWeather().get(0).getDescription(),
                        false, 0L, 0L, 0L));
                hourViewHolder.weatherView.setPositionNum(position);
                hourViewHolder.weatherView.setViewSize(itemWidth, itemWidth * 2);
                hourViewHolder.weatherView.setWeatherData(forecast, dailyMax, dailyMin, hourCursor, maxTemps, minTemps);
                hour.getWind();

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Both layouts hold a view with the id tv_line_day_markname, which each holder uses for
        // its label.
        if (viewType == TYPE_HOUR) {
            View view = LayoutInflater.from(context).inflate(R.layout.line_mutil_weather_item, parent, false);
            viewHolder = new WeatherViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.line_mutil_weather_another_item, parent, false);
            viewHolder = new DateViewHolder(view);
        }
        return viewHolder;
    }

    public static class WeatherViewHolder extends RecyclerView.ViewHolder {

        public TextView dayText;
        public ImageView iconImage;
        public WeatherView weatherView;

        public WeatherViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.tv_line_day_markname);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_line_weather_img);
            weatherView = (WeatherView) itemView.findViewById(R.id.weatherView_line);
        }
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_line_day_markname);
        }
    }
}
