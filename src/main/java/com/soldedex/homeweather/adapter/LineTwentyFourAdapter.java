/*
 * Binds nine columns of an hourly forecast chart, one forecast list entry per column, starting
 * after the entries that already lie in the past. Binding column 0 moves the shared offset forward
 * past entries timed before now, then steps back one; it also shows the "now" label and an icon
 * chosen with today's sunrise and sunset. Later columns show their entry's time of day and an icon
 * only when the weather changes. Every column passes the whole forecast, a padded temperature
 * range and its own list index to TwentyFourWeatherView. Columns after 0 read whatever offset the
 * last bind of column 0 left.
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
import com.soldedex.homeweather.bean.SinaForecastHourWeatherData;
import com.soldedex.homeweather.bean.SinaTodayWeatherData;
import com.soldedex.homeweather.util.DateUtils;
import com.soldedex.homeweather.util.WeatherIconResolver;
import com.soldedex.homeweather.util.WeatherTranslator;
import com.soldedex.homeweather.widget.TwentyFourWeatherView;

import java.util.ArrayList;
import java.util.Calendar;

public class LineTwentyFourAdapter extends RecyclerView.Adapter<LineTwentyFourAdapter.TwentyFourViewHolder> {
    private int offset = 0;
    private Context context;
    private SinaForecastHourWeatherData forecast;
    private SinaTodayWeatherData today;
    private int columnIndex;
    /**
     * Bound lists supplied by the caller; only the last element is read, and only when a list
     * holds exactly six values.
     */
    private ArrayList<Integer> upperBounds = new ArrayList<>();
    private ArrayList<Integer> lowerBounds = new ArrayList<>();
    private SinaForecastHourWeatherData.ListBean previousBean;

    public LineTwentyFourAdapter(Context context, SinaForecastHourWeatherData data, SinaTodayWeatherData today, int inputColumnIndex, ArrayList<Integer> upperBounds, ArrayList<Integer> lowerBounds) {
        this.context = context;
        this.forecast = data;
        this.today = today;
        this.columnIndex = inputColumnIndex;
        this.upperBounds = upperBounds;
        this.lowerBounds = lowerBounds;
    }

    @Override
    public LineTwentyFourAdapter.TwentyFourViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.line_twenty_four__weather_item, parent, false);
        return new LineTwentyFourAdapter.TwentyFourViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LineTwentyFourAdapter.TwentyFourViewHolder holder, int position) {
        // The index is offset + position. offset only changes while position 0 is bound.
        SinaForecastHourWeatherData.ListBean bean = forecast.getList().get(offset + position);
        String main = bean.getWeather().get(0).getMain();
        // The entry's time and the current time are both reduced to whole seconds, so the
        // past-entry test compares like units.
        long topTime = DateUtils.parseDateTimeToMillis(bean.getDt_txt()) / 1000;

        //当前时间 戳
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis() / 1000;

        int upperBound;
        int lowerBound;

        // With any other list size the chart falls back to a fixed range of 40 above and 40 below
        // zero.
        if (upperBounds.size() == 6) {
            upperBound = upperBounds.get(upperBounds.size() - 1);
        } else {
            upperBound = 40;
        }
        if (lowerBounds.size() == 6) {
            lowerBound = lowerBounds.get(lowerBounds.size() - 1);
        } else {
            lowerBound = -40;
        }

        if (position == 0) {
            // Skip forecast entries that already lie in the past
            while (currentTimeMillis > topTime) {
                offset++;
                // The skip stops once offset reaches 9, so the loop never reads an index past 9
                // even when every entry is in the past.
                if (offset + position > 8) {
                    break;
                }
                bean = forecast.getList().get(offset + position);
                topTime = DateUtils.parseDateTimeToMillis(bean.getDt_txt()) / 1000;
            }
            // Stepping back one makes column 0 the last entry not after now. For example, at 10:30
            // with entries at 09:00 and 12:00, offset goes 0→1, stops, and returns to 0, which is
            // the 09:00 entry.
            if (offset > 0) {
                offset = offset - 1;
            }
            // Column 0 charts the entry at offset, so its icon is that entry's too.
            bean = forecast.getList().get(offset + position);
            holder.windView.setText(R.string.str_now);
            String nowMain = bean.getWeather().get(0).getMain();
            holder.iconView.setImageResource(WeatherIconResolver.getSmallIcon(nowMain,
                    bean.getWeather().get(0).getDescription(), true,
                    today.getDt(),
                    today.getSys().getSunrise(), today.getSys().getSunset()));
        } else {
            Log.i("maiosiopenweather", "onBindViewHolder: " +
                    bean.getWeather().get(0).getDescription());
            // A later column gets an icon only when its translated description differs from the
            // column before it, whatever order the columns are bound in.
            previousBean = forecast.getList().get(offset + position - 1);
            if (!WeatherTranslator.translateDescription(context,
                    bean.getWeather().get(0).getMain(),
                    bean.getWeather().get(0).getDescription())
                    .equals(WeatherTranslator.translateDescription(context,
                            previousBean.getWeather().get(0).getMain(),
                            previousBean.getWeather().get(0).getDescription()))) {
                // Later columns pass false and zero times, unlike column 0, which uses today's
                // time with sunrise and sunset.
                holder.iconView.setImageResource(WeatherIconResolver.getSmallIcon(main,
                        bean.getWeather().get(0).getDescription(), false, 0, 0, 0));
            } else {
                // A reused column drops the icon of the column it showed before.
                holder.iconView.setImageDrawable(null);
            }
        }

        // Column height is twice its width.
        holder.chartView.setDefaultSize(columnIndex, columnIndex * 2);
        // Five degrees of padding keep the highest and lowest points off the column edges.
        holder.chartView.setData(forecast,
                upperBound + 5, lowerBound - 5, offset + position, position);

        if (position > 0) {
            // Takes the time after the space and keeps hours and minutes, so "date 15:00:00"
            // becomes "15:00".
            holder.windView.setText(bean.getDt_txt().split(" ")[1].substring(0, 5));
        }
        previousBean = bean;
    }

    public static class TwentyFourViewHolder extends RecyclerView.ViewHolder {
        public final TwentyFourWeatherView chartView;
        public final ImageView iconView;
        public final TextView windView;

        public TwentyFourViewHolder(View itemView) {
            super(itemView);
            chartView = (TwentyFourWeatherView) itemView.findViewById(R.id.weatherView_line_twentyfour);
            iconView = (ImageView) itemView.findViewById(R.id.iv_twenty_line_weather_img);
            windView = (TextView) itemView.findViewById(R.id.tv_twentyfour_line_wind_name);
        }
    }

    @Override
    public int getItemCount() {
        // Always nine columns, so the forecast list must hold at least offset + 9 entries.
        return 9;
    }
}
