/*
 * Binds nine columns of a 24-hour chart from a forecast list sampled every third entry. Each bind
 * rescans the list for the lowest and highest temperature, pads that range by five degrees, and
 * passes the whole forecast and a fixed list index to TwentyFourWeatherView.setTodayData. Icons
 * appear only on columns where findIconChangeIndexes found a weather code change; those changes
 * are recomputed when column 0 binds. Column 0 always shows the "now" label and an icon for its
 * own entry. Other columns show the device's current hour plus a fixed number of hours.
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
import com.soldedex.homeweather.util.WeatherIconResolver;
import com.soldedex.homeweather.widget.TwentyFourWeatherView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TwentyFourChartAdapter extends RecyclerView.Adapter<TwentyFourChartAdapter.TwentyFourViewHolder>{
    private int offset = 0;
    private Context context;
    private int step = 2;
    private SinaForecastHourWeatherData forecast;
    private int columnWidth;
    private ArrayList<Integer> maxTemps = new ArrayList<>();
    private ArrayList<Integer> minTemps = new ArrayList<>();
    private SinaForecastHourWeatherData.ListBean previousBean;
    private ArrayList<Integer> iconChangeIndexes = new ArrayList<>();
    /**
     * These extremes start at 0 and are never reset, so the range always includes 0 and can only
     * widen across binds.
     */
    private int maxTemp = 0;
    private int minTemp = 0;
    /**
     * Index of the last entry whose weather code started a change.
     */
    private int lastIconIndex =0;
    // Day or night on the page that shows this list, set by CityWeatherFragment.
    public boolean daytime = true;

    public TwentyFourChartAdapter(Context context, SinaForecastHourWeatherData data, int columnWidth, ArrayList<Integer> maxTemps, ArrayList<Integer> minTemps) {
        this.context = context;
        this.forecast = data;
        this.columnWidth = columnWidth;
        this.maxTemps = maxTemps;
        this.minTemps = minTemps;
    }

    @Override
    public TwentyFourChartAdapter.TwentyFourViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.line_twenty_four__weather_item, parent, false);
        return new TwentyFourChartAdapter.TwentyFourViewHolder(view);
    }

    /**
     * Collects the indexes among 0, 3, …, 21 whose weather code differs from the last recorded
     * change. Because lastIconIndex starts at 0, index 0 is never added. Each call starts the
     * scan afresh, so column 0 bound again finds the same changes.
     */
    public ArrayList<Integer> findIconChangeIndexes(){
        iconChangeIndexes.clear();
        lastIconIndex = 0;
        // Reads entries 0, 3, …, 21, so the list needs at least 22 entries. For example, with
        // codes A, A, B, B at 0, 3, 6, 9, only index 6 is added, and index 9 is then compared with
        // 6.
        for(int i=0;i<24;i+=3){
            Log.i("输出", "getDifferentIcon: " +
                    WeatherIconResolver.getWeatherCode(forecast.getList().get(i).getWeather().get(0).getDescription()));
            if(WeatherIconResolver.getWeatherCode(forecast.getList().get(i).getWeather().get(0).getDescription()) !=
                    WeatherIconResolver.getWeatherCode(forecast.getList()
                            .get(lastIconIndex).getWeather().get(0).getDescription())){
                iconChangeIndexes.add(i);
                lastIconIndex = i;
            }

        }
        return iconChangeIndexes;
    }



    @Override
    public void onBindViewHolder(TwentyFourViewHolder holder, int position) {
        // Casting truncates toward zero. With sampled temperatures from 3.0 to 12.7, maxTemp
        // becomes 12 and minTemp stays 0, giving bounds 17 and -5.
        for (int i = 0; i < forecast.getList().size(); i += 3){
            if (forecast.getList().get(i).getMain().getTemp() < minTemp) {
                minTemp = (int) forecast.getList().get(i).getMain().getTemp();
            }
            if (forecast.getList().get(i).getMain().getTemp() > maxTemp) {
                maxTemp = (int) forecast.getList().get(i).getMain().getTemp();
            }
        }
        Log.i("currentPositionList值：", "currentPositionList: " + position);
        // Offset stays 0 here, so bean is the entry at index position. Only column 0 displays from
        // it, and there it matches the charted entry 0.
        SinaForecastHourWeatherData.ListBean bean = forecast.getList().get(offset + position);
        String main = bean.getWeather().get(0).getDescription();
        int upperBound = maxTemp + 5;
        int lowerBound = minTemp - 5;

        holder.chartView.setDefaultSize(columnWidth, columnWidth * 2);
        //折线图的控制
        if(position == 0){
            // Column p charts entry 3p for p from 0 to 7, and column 8 charts entry 23, so the
            // list must hold at least 24 entries.
            holder.chartView.setTodayData(forecast,
                    upperBound, lowerBound, 0, position, true);
        }else if ( position == 1){
            holder.chartView.setTodayData(forecast,
                    upperBound, lowerBound, 3, position, true);
        }else if ( position == 2){
            holder.chartView.setTodayData(forecast,
                    upperBound, lowerBound, 6, position, true);
        }else if ( position == 3){
            holder.chartView.setTodayData(forecast,
                    upperBound, lowerBound, 9, position, true);
        }else if ( position == 4){
            holder.chartView.setTodayData(forecast,
                    upperBound, lowerBound, 12, position, true);
        }else if ( position == 5){
            holder.chartView.setTodayData(forecast,
                    upperBound, lowerBound, 15, position, true);
        }else if ( position == 6){
            holder.chartView.setTodayData(forecast,
                    upperBound, lowerBound, 18, position, true);
        }else if ( position == 7){
            holder.chartView.setTodayData(forecast,
                    upperBound, lowerBound, 21, position, true);
        }else if ( position == 8){
            holder.chartView.setTodayData(forecast,
                    upperBound, lowerBound, 23, position, true);
        }
        previousBean = bean;
        Log.i("maiosi爬虫", "onBindViewHolder: " +
                previousBean.getWeather().get(0).getDescription());

        // Other columns use the change list left by the last bind of column 0.
        if(position == 0){
            findIconChangeIndexes();
        }
        for(int h = 0; h < iconChangeIndexes.size();h++){
            String description = forecast.getList().get(iconChangeIndexes.get(h)).getWeather().get(0).getDescription();
            // A change at index i belongs to column i / 3; for example, index 9 gives column 3.
            // Index 0 is never recorded, so column 0 gets its icon further below.
            if(iconChangeIndexes.get(h)/3 == position){
                holder.iconView.setImageResource(WeatherIconResolver.
                        getIconForCondition(description, daytime));
            }
        }

        //Wind处理时间
        SimpleDateFormat formatter = new SimpleDateFormat("HH:00");
        // Time labels come from the device clock, not from the forecast entries' own times.
        Date curDate    =   new    Date(System.currentTimeMillis());//获取当前时间

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);

        if(position == 0){
            holder.windView.setText(R.string.str_now);
            String nowDescription = bean.getWeather().get(0).getDescription();
            // Column 0's icon is set after the change loop, so this one is what column 0 shows.
            holder.iconView.setImageResource(WeatherIconResolver.getIconForMain(nowDescription));
        }else if(position == 1){
            // Column p shows now plus 3p + 1 hours with minutes printed as 00. At 14:40, column 1
            // shows 18:00 and column 8 shows 15:00 the next day.
            calendar.add(Calendar.HOUR_OF_DAY, 4);
            holder.windView.setText(formatter.format(calendar.getTime()));// 计算后的时间
        }else if(position == 2){
            calendar.add(Calendar.HOUR_OF_DAY, 7);
            holder.windView.setText(formatter.format(calendar.getTime()));// 计算后的时间
        }else if(position == 3){
            calendar.add(Calendar.HOUR_OF_DAY, 10);
            holder.windView.setText(formatter.format(calendar.getTime()));// 计算后的时间
        }else if(position == 4){
            calendar.add(Calendar.HOUR_OF_DAY, 13);
            holder.windView.setText(formatter.format(calendar.getTime()));// 计算后的时间
        }else if(position == 5){
            calendar.add(Calendar.HOUR_OF_DAY, 16);
            holder.windView.setText(formatter.format(calendar.getTime()));// 计算后的时间
        }else if(position == 6){
            calendar.add(Calendar.HOUR_OF_DAY, 19);
            holder.windView.setText(formatter.format(calendar.getTime()));// 计算后的时间
        }else if(position == 7){
            calendar.add(Calendar.HOUR_OF_DAY, 22);
            holder.windView.setText(formatter.format(calendar.getTime()));// 计算后的时间
        }else if(position == 8){
            calendar.add(Calendar.HOUR_OF_DAY, 25);
            holder.windView.setText(formatter.format(calendar.getTime()));// 计算后的时间
        }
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
       return 9;
    }
}
