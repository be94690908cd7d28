/*
 * Shows five days of forecast in a RecyclerView, one row per entry of the SinaForecastWeatherData
 * list. Each row gets a weekday label counted forward from today, the first condition translated
 * for display, an icon picked from the raw condition and the daytime flag, and the day's maximum
 * and minimum rounded to whole degrees. The two lists given to the constructor are emptied and
 * then filled by bindItem, which appends each bound row's rounded values; binding row 4 also
 * appends the largest maximum and smallest minimum in them.
 */
package com.soldedex.homeweather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.bean.SinaForecastWeatherData;
import com.soldedex.homeweather.util.DateUtils;
import com.soldedex.homeweather.util.WeatherIconResolver;
import com.soldedex.homeweather.util.WeatherTranslator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * 每日天气预报列表的适配器
 */

public class DailyForecastAdapter extends RecyclerView.Adapter {

    /**
     * A null forecast makes getItemCount report no rows, so bindItem is never reached without
     * data.
     */
    private SinaForecastWeatherData forecast = null;
    private ArrayList<Integer> cache = new ArrayList<>();
    // 用来存放今天和未来4天的最高温
    private ArrayList<Integer> maxTemps = new ArrayList<>();
    // 用来存放今天和未来4天的最低温
    private ArrayList<Integer> minTemps = new ArrayList<>();
    // Day or night on the page that shows this list, set by CityWeatherFragment.
    public boolean daytime = true;

    /**
     * The caller's own list objects are emptied and kept, so values added during binding show up
     * in the caller's lists.
     */
    public DailyForecastAdapter(SinaForecastWeatherData forecast, ArrayList<Integer> maxTemps, ArrayList<Integer> minTemps) {
        this.forecast = forecast;
        if (maxTemps.size() > 0) {
            maxTemps.clear();
        }
        if (minTemps.size() > 0) {
            minTemps.clear();
        }
        this.maxTemps = maxTemps;
        this.minTemps = minTemps;
        Log.i("多天数据的适配器：", "MutilRecyclerInfoAdapterSina: ");
    }

    /**
     * 将每天的最高温度和最低温添加
     *
     * @param maxTemps 每天最高温度列表
     * @param minTemps 每天最低温度列表
     */
    private void addDailyExtremes(ArrayList<Integer> maxTemps, ArrayList<Integer> minTemps) {
        // Collections.max and min throw on an empty list, but bindItem has just appended a value,
        // so neither list is empty here. If rows 0 to 4 were bound once in order with maxima 30,
        // 32, 31, 29 and 33, then 33 is appended as the sixth value.
        Integer dailyMax = Collections.max(maxTemps);
        Integer dailyMin = Collections.min(minTemps);
        maxTemps.add(dailyMax);
        minTemps.add(dailyMin);
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row to its parent itself.
     */
    public DailyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_weather_information_item, parent, false);
        return new DailyViewHolder(itemView, parent.getContext());
    }

    public void bindItem(DailyViewHolder holder, int position) {
        // The position indexes the forecast list directly, so the list must hold at least five
        // entries while getItemCount reports five.
        SinaForecastWeatherData.ListBean item = forecast.getList().get(position);
        //获取默认时区
        Calendar calendar = Calendar.getInstance();
        Long timesamp = calendar.getTimeInMillis();
        // Today's date is formatted and parsed back only to get today's full weekday name, the
        // base for the labels of later rows.
        String strDate = DateUtils.formatTimestampWithPattern("yyyy-MM-dd", timesamp);
        // 获取今天星期几
        String dayInWeek = DateUtils.getFullWeekdayFromPattern(holder.context, "yyyy-MM-dd", strDate);
        Log.i("系统的周几：", "onBindViewHolder: " + dayInWeek);
        if (position == 0) {
            holder.weekText.setText(R.string.str_today);
        } else if (position == 1) {
            // Adding the row's offset to today's weekday index and taking it modulo 7 wraps past
            // the end of the week: index 5 plus 3 gives 8, and 8 % 7 is 1.
            holder.weekText.setText(DateUtils.getShortWeekdayName(holder.context, (DateUtils.weekdayToIndex(holder.context, dayInWeek) + 1) % 7));
        } else if (position == 2) {
            holder.weekText.setText(DateUtils.getShortWeekdayName(holder.context, (DateUtils.weekdayToIndex(holder.context, dayInWeek) + 2) % 7));
        } else if (position == 3) {
            holder.weekText.setText(DateUtils.getShortWeekdayName(holder.context, (DateUtils.weekdayToIndex(holder.context, dayInWeek) + 3) % 7));
        } else if (position == 4) {
            holder.weekText.setText(DateUtils.getShortWeekdayName(holder.context, (DateUtils.weekdayToIndex(holder.context, dayInWeek) + 4) % 7));
        }
        String condition = item.getWeather().get(0).getDescription();
        final String weather = WeatherTranslator.translateCondition(holder.context, condition);
        // Conditions longer than 10 characters use the smaller px24 text, padded above and below
        // by half the gap to px34. Shorter ones clear that padding only when the reused view still
        // has the smaller size, then go back to px34.
        if (weather.length() > 10) {
            int padding = (int) ((holder.context.getResources().getDimensionPixelOffset(R.dimen.px34) - holder.context.getResources().getDimensionPixelOffset(R.dimen.px24)) / 2);
            holder.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.context.getResources().getDimensionPixelOffset(R.dimen.px24));
            holder.infoText.setPadding(0, padding, 0, padding);
        } else {
            if (holder.infoText.getTextSize() < holder.context.getResources().getDimensionPixelOffset(R.dimen.px34)) {
                holder.infoText.setPadding(0, 0, 0, 0);
            }
            holder.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.context.getResources().getDimensionPixelOffset(R.dimen.px34));
        }
        holder.infoText.setText(weather);
        Log.i("白天黑夜爬虫：", "你是好的" + daytime);
        // The icon is picked from the untranslated description, not from the displayed text.
        holder.iconImage.setImageResource(WeatherIconResolver.getIconForCondition(condition, daytime));
        double max = item.getTemp().getMax(); // 最高气温
        double min = item.getTemp().getMin(); // 最低气温
        Log.i("最高温度与最低温度和天气状况:", String.valueOf(item.getTemp().getMax()));
        // Math.round rounds half up before the cast, so 23.5 shows 24 and -0.5 shows 0; these
        // values are used with no unit conversion.
        holder.maxText.setText(((int) Math.round(max)) + "");
        holder.minText.setText(((int) Math.round(min)) + "");
        // Each bind appends, so the lists hold values in the order rows are bound.
        maxTemps.add((int) Math.round(max));
        minTemps.add((int) Math.round(min));
        Log.i("weatherMaxList的值", "onBindViewHolder: " + maxTemps.toString());
        Log.i("weatherMinList的值", "onBindViewHolder: " + minTemps.toString());
        if (position == 4) {
            // 首页每天的最高温和最低温的温度
            addDailyExtremes(maxTemps, minTemps);
        }
    }

    @Override
    public int getItemCount() {
        return forecast == null ? 0 : 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DailyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Holds the row's views, looked up once, and the context used for strings and dimensions when
     * binding.
     */
    public static class DailyViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public TextView weekText;
        public TextView infoText;
        public ImageView iconImage;
        public TextView maxText;
        public TextView minText;

        public DailyViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;

            weekText = (TextView) itemView.findViewById(R.id.tv_weather_weak_item);
            infoText = (TextView) itemView.findViewById(R.id.tv_weather_information_item);
            iconImage = (ImageView) itemView.findViewById(R.id.tv_weather_image_item);
            maxText = (TextView) itemView.findViewById(R.id.tv_weather_maxnumber_item);
            minText = (TextView) itemView.findViewById(R.id.tv_weather_minnumber_item);
        }
    }

}
