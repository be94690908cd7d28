/*
 * Builds one entry per calendar date from a list of timed forecast entries and shows the first
 * five as RecyclerView rows, with temperatures converted from Kelvin to whole degrees Celsius.
 * bindItem regroups the whole list on every bind and takes the row's day by position, then labels,
 * styles and fills the row the way DailyForecastAdapter does. The two lists from the constructor
 * are emptied and kept. Each row writes its rounded values at its own index, and binding row 4
 * writes the extremes of indexes 0 to 4 at index 5. groupByDate relies on containsDate for
 * distinct dates and on findMax and findMin, whose 65535 result marks a date with no temperatures.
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
import com.soldedex.homeweather.bean.SinaForecastHourWeatherData;
import com.soldedex.homeweather.bean.SinaTodayWeatherData;
import com.soldedex.homeweather.util.DateUtils;
import com.soldedex.homeweather.util.WeatherIconResolver;
import com.soldedex.homeweather.util.WeatherTranslator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HourlyForecastAdapter extends RecyclerView.Adapter {

    private SinaForecastHourWeatherData forecast = null;
    private int itemIndex = 0;
    // 用来存放今天和未来4天的最高温
    private ArrayList<Integer> maxTemps = new ArrayList<>();
    // 用来存放今天和未来4天的最低温
    private ArrayList<Integer> minTemps = new ArrayList<>();
    private SinaTodayWeatherData today;
    // Day or night on the page that shows this list, set by CityWeatherFragment.
    public boolean daytime = true;

    /**
     * Empties the caller's lists and keeps them, so the values written while binding are visible
     * to the caller.
     */
    public HourlyForecastAdapter(SinaForecastHourWeatherData forecast, SinaTodayWeatherData today, ArrayList<Integer> maxTemps, ArrayList<Integer> minTemps) {
        this.forecast = forecast;
        this.today = today;
        if (maxTemps.size() > 0) {
            maxTemps.clear();
        }
        if (minTemps.size() > 0) {
            minTemps.clear();
        }
        this.maxTemps = maxTemps;
        this.minTemps = minTemps;
    }

    /**
     * 将每天的最高温度和最低温的和天气信息等根据时间放到一起
     */
    private List<SinaForecastHourWeatherData.ListBean> groupByDate(SinaForecastHourWeatherData forecast) {
        // The first loop gathers the date part of each entry's dt_txt into dateString without
        // repeats, in the order the dates first appear.
        List<SinaForecastHourWeatherData.ListBean> list = new ArrayList<>();
        ArrayList<String> dateString = new ArrayList<>();
        List<SinaForecastHourWeatherData.ListBean> entries = forecast.getList();

        for (int i = 0; i < entries.size(); i++) {
            if (entries != null && entries.size() > 0) {
                for (int j = 0; j < entries.size(); j++) {
                    String dtText = entries.get(j).getDt_txt();
                    // split[0] is the text before the first space, which is taken as the date part
                    // of dt_txt.
                    String[] split = dtText.split(" ");
                    //判断是否已包含集合此日期
                    if (!containsDate(dateString, split[0])) {
                        dateString.add(split[0]);
                    }
                }
            } else {
                break;
            }
        }

        // For each date, every entry whose dt_txt starts with it adds its temperatures, and its
        // other fields overwrite those set by earlier matches. The built entry therefore carries
        // the last matching entry's time, weather, wind and main object.
        for (int i = 0; i < dateString.size(); i++) {
            SinaForecastHourWeatherData.ListBean listBean = new SinaForecastHourWeatherData.ListBean();
            ArrayList<Double> temp_max = new ArrayList<>();
            ArrayList<Double> temp_min = new ArrayList<>();
            SinaForecastHourWeatherData.ListBean.MainBean mainBean = new SinaForecastHourWeatherData.ListBean.MainBean();
            for (int j = 0; j < entries.size(); j++) {
                // startsWith matches the date at the front of dt_txt, which is how the entries of
                // one day are found.
                if (entries.get(j).getDt_txt().startsWith(dateString.get(i))) {
                    //获得当天最高温度
                    temp_max.add(entries.get(j).getMain().getTemp_max());
                    //获得当天最低温度
                    temp_min.add(entries.get(j).getMain().getTemp_min());
                    listBean.setDt(entries.get(j).getDt());
                    mainBean = entries.get(j).getMain();
                    listBean.setWeather(entries.get(j).getWeather());
                    listBean.setClouds(entries.get(j).getClouds());
                    listBean.setWind(entries.get(j).getWind());
                    listBean.setRain(entries.get(j).getRain());
                    listBean.setSnow(entries.get(j).getSnow());
                    listBean.setSys(entries.get(j).getSys());
                    listBean.setDt_txt(entries.get(j).getDt_txt());
                }
            }
            // For example, two entries of one date with temp_max 290.1 and 295.4 and temp_min
            // 285.0 and 288.2 give that date 295.4 and 285.0 on the kept main object.
            double maxTemp = findMax(temp_max);
            double minTemp = findMin(temp_min);
            // findMax and findMin return 65535 only for an empty list, and such a date is left
            // out. A date taken from dateString always has at least one matching entry, since it
            // is a prefix of that entry's dt_txt.
            if (maxTemp != 65535 && minTemp != 65535) {
                mainBean.setTemp_max(maxTemp);
                mainBean.setTemp_min(minTemp);
                listBean.setMain(mainBean);
                list.add(listBean);
            }
        }
        return list;
    }

    /**
     * 将每天的最高温与最低温度添加
     *
     * @param maxTemps 每天最高温度列表
     * @param minTemps 每天最低温度列表
     */
    private void addDailyExtremes(ArrayList<Integer> maxTemps, ArrayList<Integer> minTemps) {
        // Called at position 4, this puts the extreme of the five daily values at index 5. For
        // example, maxima of 30, 32, 31, 29 and 33 give 33.
        Integer dailyMax = Collections.max(maxTemps.subList(0, 5));
        Integer dailyMin = Collections.min(minTemps.subList(0, 5));
        // A second bind of row 4 finds index 5 already in place and overwrites it, so the lists
        // stay at six values.
        if (maxTemps.size() > 5) {
            maxTemps.set(5, dailyMax);
            minTemps.set(5, dailyMin);
        } else {
            maxTemps.add(dailyMax);
            minTemps.add(dailyMin);
        }
    }

    /**
     * 是否包含日期
     */
    private boolean containsDate(ArrayList<String> dateString, String strDate) {
        // Compares with equals, so dates match only when the text is identical.
        boolean contains = false;
        for (int i = 0; i < dateString.size(); i++) {
            if (dateString.get(i).equals(strDate)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * 获取最高温度
     *
     * @param list 集合
     * @return 最高温度
     */
    private double findMax(ArrayList<Double> list) {
        // 65535 is returned for an empty or null list, and groupByDate checks for it; otherwise
        // the scan starts from the first value and keeps the largest.
        double max = 65535;
        if (list != null && list.size() > 0) {
            max = list.get(0);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) > max) {
                    max = list.get(i);
                }
            }
        }
        return max;
    }

    /**
     * 获取最低温度
     *
     * @param list 集合
     * @return 最低温度
     */
    private double findMin(ArrayList<Double> list) {
        // Same as findMax with the comparison reversed; 65535 again marks an empty or null list.
        double min = 65535;
        if (list != null && list.size() > 0) {
            min = list.get(0);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) < min) {
                    min = list.get(i);
                }
            }
        }
        return min;
    }

    public HourlyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_weather_information_item, parent, false);
        return new HourlyViewHolder(itemView, parent.getContext());
    }

    public void bindItem(HourlyViewHolder holder, int position) {
        // groupByDate runs again for every bound row and the position indexes its result, so the
        // forecast needs at least five distinct dates for the five rows.
        SinaForecastHourWeatherData.ListBean item = groupByDate(forecast).get(position);
        //获取默认时区
        Calendar calendar = Calendar.getInstance();
        Long timesamp = calendar.getTimeInMillis();
        String strDate = DateUtils.formatTimestampWithPattern("yyyy-MM-dd", timesamp);
        // 获取今天星期几
        String dayInWeek = DateUtils.getFullWeekdayFromPattern(holder.context, "yyyy-MM-dd", strDate);
        Log.i("系统的周几：", "onBindViewHolder: " + dayInWeek);
        if (position == 0) {
            holder.weekText.setText(R.string.str_today);
        } else if (position == 1) {
            // Labels come from today's date, not from the grouped entry's time, so row 1 always
            // shows the weekday after today's; index 6 plus 1 wraps to 0.
            holder.weekText.setText(DateUtils.getShortWeekdayName(holder.context, (DateUtils.weekdayToIndex(holder.context, dayInWeek) + 1) % 7));
        } else if (position == 2) {
            holder.weekText.setText(DateUtils.getShortWeekdayName(holder.context, (DateUtils.weekdayToIndex(holder.context, dayInWeek) + 2) % 7));
        } else if (position == 3) {
            holder.weekText.setText(DateUtils.getShortWeekdayName(holder.context, (DateUtils.weekdayToIndex(holder.context, dayInWeek) + 3) % 7));
        } else if (position == 4) {
            holder.weekText.setText(DateUtils.getShortWeekdayName(holder.context, (DateUtils.weekdayToIndex(holder.context, dayInWeek) + 4) % 7));
        }
        // Only the first weather entry of the built day is used, and it came from the day's last
        // matching entry.
        String condition = item.getWeather().get(0).getDescription();
        final String weather = WeatherTranslator.translateCondition(holder.context, condition);
        // Long text is shrunk to px24, and half the drop in size is added as padding above and
        // below, so the row keeps about its height. For example, going from 40 px to 24 px pads 8
        // px on each side. The drop is taken from the normal px34, so a row shrunk already keeps it.
        if (weather.length() > 10) {
            int padding = (int) ((holder.context.getResources().getDimensionPixelOffset(R.dimen.px34) - holder.context.getResources().getDimensionPixelOffset(R.dimen.px24)) / 2);
            holder.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.context.getResources().getDimensionPixelOffset(R.dimen.px24));
            holder.infoText.setPadding(0, padding, 0, padding);
        } else {
            // A reused view may still carry the small size and its padding, so the padding is
            // cleared before the size returns to px34.
            if (holder.infoText.getTextSize() < holder.context.getResources().getDimensionPixelOffset(R.dimen.px34)) {
                holder.infoText.setPadding(0, 0, 0, 0);
            }
            holder.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.context.getResources().getDimensionPixelOffset(R.dimen.px34));
        }
        holder.infoText.setText(weather);
        Log.i("白天黑夜爬虫：", "你是好的" + daytime);
        // The icon comes from the raw description and the page's daytime flag, not from the
        // translated text.
        holder.iconImage.setImageResource(WeatherIconResolver.getIconForCondition(condition, daytime));
        double max = item.getMain().getTemp_max(); // 最高气温（开尔文）
        double min = item.getMain().getTemp_min(); // 最低气温（开尔文）
        Log.i("最高温度与最低温度和天气状况:", String.valueOf(item.getMain().getTemp_max()));
        // The offset is taken before rounding: 296.65 K gives 23.5, which Math.round turns into
        // 24.
        holder.maxText.setText(((int) Math.round(max - 273.15)) + "");
        holder.minText.setText(((int) Math.round(min - 273.15)) + "");
        // Each row keeps its values at its own index, so a row bound again replaces them.
        if (maxTemps.size() > position) {
            maxTemps.set(position, (int) Math.round(max - 273.15));
            minTemps.set(position, (int) Math.round(min - 273.15));
        } else {
            maxTemps.add((int) Math.round(max - 273.15));
            minTemps.add((int) Math.round(min - 273.15));
        }
        Log.i("weatherMaxList的值", "onBindViewHolder: " + maxTemps.toString());
        Log.i("weatherMinList的值", "onBindViewHolder: " + minTemps.toString());
        // subList(0, 5) in addDailyExtremes needs indexes 0 to 4 to exist, which holds when rows 0
        // to 3 were bound before row 4.
        if (position == 4) {
            // 首页每天的最高温和最低温的温度
            addDailyExtremes(maxTemps, minTemps);
        }
    }

    @Override
    public int getItemCount() {
        // Five rows whenever data exists; bindItem then needs five grouped dates.
        return forecast == null ? 0 : 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HourlyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The same views as DailyViewHolder, looked up once per row view, plus the context used for
     * strings and dimensions.
     */
    public static class HourlyViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public TextView weekText;
        public TextView infoText;
        public ImageView iconImage;
        public TextView maxText;
        public TextView minText;

        public HourlyViewHolder(View itemView, Context context) {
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
