/*
 * Shows one city's weather as a fragment with flipping pages over an animated sky: current
 * conditions, an hourly or daily strip, a multi-day chart and a 24-hour chart. initData reads the
 * city arguments, starts the refresh timer and builds the shared refresh animator; createView
 * binds the views and fires the first HTTP request. That request's OkHttp callback parses the
 * JSON, stores the today, hourly and daily parts in the WeatherCache maps under cityId, and posts
 * the today part to weatherHandler, which redraws on the main thread. Whether the response's daily
 * forecast part is empty picks one of two layouts throughout: main/description pairs with Kelvin
 * temperatures, or descriptions alone with temperatures above 100 read as Kelvin. Key presses and
 * touches flip pages, force refreshes and toggle a spoken summary. Failed requests hide the
 * content panes and show error images in the app language.
 */
package com.soldedex.homeweather.fragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.google.android.gms.analytics.Tracker;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.Animationbackground.AudioService;
import com.soldedex.homeweather.Animationbackground.CloudAnimator;
import com.soldedex.homeweather.Animationbackground.FreezingRainDriver;
import com.soldedex.homeweather.Animationbackground.FreezingRainView;
import com.soldedex.homeweather.Animationbackground.HailDriver;
import com.soldedex.homeweather.Animationbackground.HailView;
import com.soldedex.homeweather.Animationbackground.ImageFlashAnimator;
import com.soldedex.homeweather.Animationbackground.RainAndSnowDriver;
import com.soldedex.homeweather.Animationbackground.RainAndSnowView;
import com.soldedex.homeweather.Animationbackground.RainDriver;
import com.soldedex.homeweather.Animationbackground.RainView;
import com.soldedex.homeweather.Animationbackground.SnowDriver;
import com.soldedex.homeweather.Animationbackground.SnowView;
import com.soldedex.homeweather.Animationbackground.WeatherTextUpdater;
import com.soldedex.homeweather.adapter.DailyForecastAdapter;
import com.soldedex.homeweather.adapter.HourlyForecastAdapter;
import com.soldedex.homeweather.adapter.LineTwentyFourAdapter;
import com.soldedex.homeweather.adapter.TwentyFourChartAdapter;
import com.soldedex.homeweather.adapter.WeatherForecastAdapter;
import com.soldedex.homeweather.adapter.WeatherLineAdapter;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.bean.AddressInfo;
import com.soldedex.homeweather.bean.ElementWeatherInfo;
import com.soldedex.homeweather.bean.JsonWeatherFromSina;
import com.soldedex.homeweather.bean.MaxAndMinTemp;
import com.soldedex.homeweather.bean.SinaForecastHourWeatherData;
import com.soldedex.homeweather.bean.SinaForecastWeatherData;
import com.soldedex.homeweather.bean.SinaTodayWeatherData;
import com.soldedex.homeweather.cache.WeatherCache;
import com.soldedex.homeweather.address.ReadAddressInfoDao;
import com.soldedex.homeweather.util.AnalyticsHelper;
import com.soldedex.homeweather.util.DateUtils;
import com.soldedex.homeweather.util.HttpUtils;
import com.soldedex.homeweather.util.JsonAnalyze;
import com.soldedex.homeweather.util.NetworkUtils;
import com.soldedex.homeweather.util.SpacingItemDecoration;
import com.soldedex.homeweather.util.WeatherIconResolver;
import com.soldedex.homeweather.util.WeatherTranslator;
import com.soldedex.homeweather.widget.ToastHelper;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The host activity must implement WeatherCallbacks, or onAttach throws. The inherited activity
 * field is used for resources, UI-thread posting, display metrics and starting or stopping
 * AudioService. createView depends on fields that initData sets, so initData has to run before it.
 */
public class CityWeatherFragment extends BaseFragment {

    /**
     * Precipitation overlays bound in createView. Each show method removes the other overlays from
     * rootView and adds its own. It removes its own overlay first, because addView throws when the
     * child still has a parent.
     */
    private RainView rainView = null;
    private SnowView snowView = null;
    private HailView hailView = null;
    private FreezingRainView freezingRainView = null;
    private RainAndSnowView rainAndSnowView = null;
    /**
     * Adapters for dayList. Only one is set at a time: the hourly one when the response has no
     * daily part, the daily one otherwise.
     */
    private HourlyForecastAdapter hourlyAdapter;
    private DailyForecastAdapter dailyListAdapter;

    private TextView cityNameText, lifeInfoText, dateText, weekText, temperatureText;
    private TextView cityText;
    private TextView countryText;
    private TextView monthDayRangeText;
    private TextView twentyFourRangeText;
    private TextView sunUpText;
    private TextView sunDownText;
    /**
     * dayList holds the hourly strip (openWeather layout) or the daily strip; multiDayList holds
     * the multi-day chart. Both get a horizontal LinearLayoutManager each time they are rebuilt.
     */
    private RecyclerView dayList, multiDayList;


    /**
     * Sky decorations inside rootView. Background methods toggle the suns' visibility, remove or
     * flash the stars, and add or remove clouds. The scenes add and remove only clouds 1, 3, 4, 6,
     * 8, 10 and 11, while all eleven are handed to CloudAnimator.
     */
    private ImageView sunImage1, sunImage2, sunImage3, sunImage4, sunImage5;
    private ImageView cloudImage1, cloudImage2, cloudImage3, cloudImage4, cloudImage5, cloudImage6,
            cloudImage7, cloudImage8, cloudImage9, cloudImage10, cloudImage11;
    private ImageView starImage1, starImage2, starImage3, starImage4, starImage5, starImage6, starImage7,
            starImage8, starImage9;
    private TextView dataTimeText;
    private TextView visibilityValue, visibilityLabel, pressureValue, pressureLabel, tempValue, tempLabel;
    private TextView humidityValue, humidityLabel, weatherDetailText, speedLabel, speedValue;
    private ImageView sunUpIcon, sunDownIcon;
    private ImageView backgroundImage;
    /**
     * Static, so one value is shared by every instance of this fragment. initData sets both from
     * dimension resources, and createView reads them when it adds the item decorations.
     */
    private static int dayListSpacing, forecastListSpacing;

    /**
     * Root of the animated scene. Every overlay, cloud, star and lightning image is added to or
     * removed from this layout, and its background color carries the day or night tint.
     */
    private FrameLayout rootView;
    public FrameLayout backgroundImageLayout;
    private ImageView lightningImage;
    private TextView multiDayTitleText;
    private TextView twentyFourTitleText;

    private LinearLayout locationLayout;
    private RelativeLayout sunRefreshLayout;
    private ImageView sunlaceImage;
    private ImageView sunlightImage;
    private ImageView mountainImage;
    private AnimatorSet refreshAnimator;

    public RelativeLayout backgroundLayout;
    public RelativeLayout currentWeatherLayout;
    private LinearLayout pressLayout, visibilityLayout, pressPanel;
    private RelativeLayout todayInfoLayout;
    private RelativeLayout dayListLayout;
    private LinearLayout twentyFourLayout;
    private LinearLayout twentyFourListLayout;
    private LinearLayout multiDayLayout;
    public LinearLayout tripIndexLayout;
    private RelativeLayout sunUpDownLayout;
    private View contentView;
    /**
     * Analytics tracker taken from the application in initData; screen names and device-info
     * events are sent through AnalyticsHelper with it.
     */
    private Tracker tracker;
    /**
     * Shows the time of the last successful refresh, or the request or refresh failure text when
     * the page shows errors.
     */
    public TextView updateTimeText;
    public TextView dataSourceText;

    public ImageView moonImage;
    private boolean broadcasting = false;
    private boolean cityChanged = false;

    private boolean weatherShown = true;
    private String weatherMain = "";
    /**
     * Description from the daily layout, kept so that refreshWeatherViews can redraw the same
     * background without new data.
     */
    private String weatherDescription = "";
    /**
     * Day flag of the openWeather layout, computed from the sunrise and sunset of the today data.
     * It is reused on redraw and copied into the hourly adapter.
     */
    private boolean isDay = true;
    private boolean hasBackground = true;
    private RecyclerView hourList;
    public WeatherTextUpdater weatherTextUpdater;
    /**
     * Counts requests. createView and onReload each add one, so a value of 1 marks the first
     * request. That value selects the "request failed" text over the "refresh failed" text, and
     * the FirstRequest analytics labels over UpToRefresh.
     */
    private int refreshCount = 0;
    /**
     * Index of the page shown in pageFlipper. It moves only between 0 and pageTotal - 1 in the
     * touch and key handlers.
     */
    public int currentPage = 0;
    private String countryName = "", provinceName = "", cityName = "";
    /**
     * Set from pageFlipper's child count in onResume. While it is still 0, a forward move checks
     * currentPage < -1, which is false, so no page can move forward before the first resume.
     */
    private int pageTotal = 0;
    /**
     * Daily max and min lists handed to every adapter; speech reads their first entries. This
     * class only reads them and passes them on, so their contents come from the adapters that
     * receive them.
     */
    private ArrayList<Integer> maxTemps = new ArrayList<>();
    private ArrayList<Integer> minTemps = new ArrayList<>();
    private int initialPageCount = 2;
    /**
     * Key into the three WeatherCache maps and into app.putWeatherInfo, and the id used for the
     * address lookup. The literal string "null" makes initData stop early.
     */
    private String cityId;
    private AddressInfo addressInfo;
    private ImageView weatherImage;
    private ImageView weatherSymbol;
    private ViewFlipper pageFlipper;
    private TextView areaNameText;
    /**
     * Set in onAttach and cleared in onDetach. It receives page-dot changes and the notice that
     * weatherInfo was republished.
     */
    private WeatherCallbacks callbacks;
    private MyApplication app;
    /**
     * Summary item for this city, created in initData. createView fills its names, and the two
     * save methods fill its description, icon and "min/max" text before handing it to the
     * application.
     */
    private ElementWeatherInfo weatherInfo;
    /**
     * Refresh throttle for DPAD_UP on the first page. clickCount counts presses, and
     * clickWindowCount counts one-second ticks of a 5 s window; both reset when the window ends.
     */
    private int clickCount = 0, clickWindowCount = 0;
    /**
     * Error images for Chinese (Ch) and English (En). The four of one language are always shown or
     * hidden together.
     */
    private ImageView errorEnFirst, errorChFirst;
    private ImageView errorEnSecond, errorChSecond;
    private ImageView errorEnThird, errorChThird, errorChFourth, errorEnFourth;
    /**
     * Auto-refresh period: 60 * 60 * 1000 = 3,600,000 ms, or one hour. Public, so the owner can
     * change it before initData or onIdle posts the task.
     */
    public int refreshIntervalMs = 60 * 60 * 1000;
    private boolean loaded = false, noCachedData = false;
    /**
     * 0xffff (65535) is the value used when no temperature is known. The getters return it for a
     * missing daily list, and speech overwrites these fields from maxTemps and minTemps before
     * use.
     */
    private int maxTemp = 0xffff, minTemp = 0xffff;
    /**
     * refreshPending is set by the timer task and by a DPAD_UP refresh; while it is true, onReload
     * skips the cache. A successful response turns it into refreshDone, which shows the success
     * toast and stamps the update time once.
     */
    private boolean refreshPending = false, refreshDone = false;
    /**
     * Math.pow(10, 9) gives 1.0E9, which as an int is 1,000,000,000 ms, about 11.6 days (1e9 /
     * 86,400,000). The star and lightning countdown timers use it as their total length, so they
     * keep ticking for as long as the fragment lives.
     */
    private int lightningDuration = (int) Math.pow(10, 9);
    private CountDownTimer lightningTimer;
    private CountDownTimer starTimer;
    /**
     * forecastCall holds the latest call from requestWeatherData so that onDestroy can cancel it
     * if it is still running.
     */
    private Call weatherCall, forecastCall;
    private SinaTodayWeatherData todayWeather;
    private SinaForecastHourWeatherData hourForecast;
    private SinaForecastWeatherData dailyForecast;
    private LineTwentyFourAdapter hourWeatherAdapter;
    /**
     * Last parsed response. Whether getForecastWeatherData() is empty decides, in almost every
     * drawing method, between the openWeather layout and the daily layout.
     */
    private JsonWeatherFromSina weatherJson;
    /**
     * Local HH:mm:ss time of the last successful refresh, shown after the update_weather label.
     */
    public String lastUpdateTime, language;
    /**
     * Set when data is drawn; the speech task returns without speaking while the values it needs
     * are still null.
     */
    private String currentMain, weatherTip, currentDescription;
    private String lastWeatherMain;
    /**
     * Speech toggle. An odd value after the increment speaks, an even one stops. The value is
     * reset to 0 when speech finishes, fails, times out or is stopped, so the next press speaks
     * again.
     */
    public int voiceToggleCount = 0;
    public int lastX = 0;
    public int lastY = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * autoRefreshTask is posted through it, so each refresh runs on that thread.
     */
    private Handler autoRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            removeMessages(refreshIntervalMs);
            autoRefreshHandler.sendEmptyMessage(refreshIntervalMs);
        }
    };
    /**
     * Lightning handlers and tasks, recreated on every startLightning call and every timer tick.
     */
    private Handler flashHandler;
    private Runnable flashTask;
    private Handler thunderHandler;
    private Runnable thunderTask;
    /**
     * Taken from the application each time speech starts or stops; this class never creates a
     * synthesizer.
     */
    public SpeechSynthesizer speechSynthesizer;
    private Handler speakHandler;
    private Runnable speakTask;
    /**
     * Runs the 12 s speech timeout. It is recreated on each speak key press, after the previous
     * timeout has been removed.
     */
    private Handler speechTimeoutHandler;
    private Runnable speechTimeoutTask;
    /**
     * Day flag of the daily layout, from sunrise and sunset clock strings. It starts true and
     * keeps its last value if parsing fails.
     */
    public boolean daytime = true;
    /**
     * Bound to the creating thread's looper. The OkHttp callback runs on a background thread and
     * sends messages here, so the view work below runs on the main thread. Only what 0 carries
     * today data and redraws; any other code, such as the 1 sent from cached paths, reaches
     * default and changes nothing.
     */
    private Handler weatherHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    todayWeather = (SinaTodayWeatherData) msg.obj;
                    if (todayWeather != null) {
                        // A missing wind or main part leaves the previous windSpeed, humidity,
                        // pressure and visibility in place, so the labels show the earlier
                        // reading.
                        if (todayWeather.getWind() != null) {
                            windSpeed = todayWeather.getWind().getSpeed();
                        }
                        if (todayWeather.getMain() != null) {
                            humidity = (int) todayWeather.getMain().getHumidity();
                            pressure = (int) todayWeather.getMain().getPressure();
                            visibilityMeters = todayWeather.getVisibility();
                        }
                        // Metres to kilometres, for example 10000 m gives 10.0 km.
                        visibilityKm = visibilityMeters / 1000.0;
                        // A null forecast string skips labels and background here. An empty string
                        // selects the openWeather layout, and any other text selects the daily
                        // layout.
                        if (weatherJson.getForecastWeatherData() != null) {

                            if (weatherJson != null && TextUtils.isEmpty(weatherJson.getForecastWeatherData())) {
                                currentMain = todayWeather.getWeather().get(0).getMain();
                                currentDescription = todayWeather.getWeather().get(0).getDescription();

                                weatherTip = WeatherTranslator.translateDescription(activity, currentMain, currentDescription);
                                // The day flag compares the current time against the today data's
                                // sunrise and sunset values.
                                isDay = WeatherIconResolver.isDaytime(todayWeather.getSys().getSunrise(), todayWeather.getSys().getSunset());

                                // Publishes the summary item to the application and host before
                                // the background is redrawn.
                                saveHourlyWeather(isDay);

                                setWeatherBackground(currentMain, currentDescription, isDay);
                                // Kelvin to Celsius, for example 293.4 K gives 293.4 - 273.15 =
                                // 20.25, which rounds to 20.
                                long roundTemp = Math.round(todayWeather.getMain().getTemp() - 273.15);
                                // A result below -100 means the input was already Celsius, so the
                                // offset is added back. For example, an input of 20 gives
                                // round(-253.15) = -253, then -253 + 273.15 = 20.15, which is cast
                                // to 20.
                                if (roundTemp < -100) {
                                    roundTemp = (long) (roundTemp + 273.15);
                                }
                                lastWeatherMain = todayWeather.getWeather().get(0).getMain();
                                WeatherTextUpdater.fillWeatherLabels(
                                        humidityValue,
                                        humidityLabel,
                                        humidity,
                                        pressureValue,
                                        pressureLabel,
                                        pressure,
                                        tempValue,
                                        tempLabel,
                                        roundTemp,
                                        visibilityValue,
                                        visibilityLabel,
                                        visibilityKm,
                                        speedValue,
                                        speedLabel,
                                        windSpeed,
                                        weatherDetailText
                                );
                            } else {
                                // Reads sunrise and sunset from the cache entry that onResponse
                                // stored just before sending this message, and formats them as
                                // hour:minute strings for the range test.
                                String mSunriseTime = DateUtils.formatHourMinute(WeatherCache.getTodayWeatherMap().get(cityId).getSys().getSunrise());
                                String mSunsetTime = DateUtils.formatHourMinute(WeatherCache.getTodayWeatherMap().get(cityId).getSys().getSunset());
                                try {
                                    // On ParseException, daytime keeps its previous value, which
                                    // starts as true.
                                    daytime = WeatherIconResolver.isTimeInRange(mSunriseTime, mSunsetTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Publishes the summary item with the daily-layout icon and
                                // temperature text before the background is drawn.
                                saveDailyWeather(daytime);
                                weatherDescription = todayWeather.getWeather().get(0).getDescription();
                                setBackgroundByDescription(weatherDescription, daytime);

                                // Values above 100 are taken as Kelvin. For example, 295.6 rounds
                                // to 296, and 296 - 273.15 = 22.85 is cast to 22, because the long
                                // cast truncates. Values of 100 or less are shown as Celsius
                                // unchanged.
                                long round = Math.round(todayWeather.getMain().getTemp());
                                long roundTemp;
                                if (round > 100) {//转公制
                                    roundTemp = (long) (round - 273.15);
                                } else {
                                    roundTemp = round;
                                }
                                // In this layout lastWeatherMain holds the description, and the
                                // speech task needs it to be non-null.
                                lastWeatherMain = todayWeather.getWeather().get(0).getDescription();
                                //自定义函数根据数据判断，在UI线程中对UI中天气数值的显示
                                WeatherTextUpdater.fillWeatherLabels(
                                        humidityValue,
                                        humidityLabel,
                                        humidity,
                                        pressureValue,
                                        pressureLabel,
                                        pressure,
                                        tempValue,
                                        tempLabel,
                                        roundTemp,
                                        visibilityValue,
                                        visibilityLabel,
                                        visibilityKm,
                                        speedValue,
                                        speedLabel,
                                        windSpeed,
                                        weatherDetailText
                                );
                            }
                        }
                        // removeView takes the panel out of tripIndexLayout. No method here adds
                        // it back, so it stays out for the life of this view.
                        if (visibilityKm == 0) {
                            tripIndexLayout.removeView(visibilityLayout);
                        }
                        if (pressure == 0) {
                            tripIndexLayout.removeView(pressPanel);
                        }

                        weatherTextUpdater = new WeatherTextUpdater();
                        // Order matters: today's values first, then showWeatherLists makes the
                        // panes visible and sets the strip adapter, then the two charts. Date
                        // texts come last; in the daily layout they read dailyForecast's list
                        // size.
                        showTodayWeather(todayWeather);
                        showWeatherLists();
                        setupMultiDayList();
                        setupTwentyFourHourList();
                        updateDateTexts();
                    }
                    break;
                }

                default:
                    break;
            }
        }

    };
    /**
     * Readings of the latest today data. They persist across messages, so a part missing from a
     * later response keeps the earlier value, and a zero visibility or pressure takes its panel
     * out of the layout.
     */
    private double windSpeed;
    private int humidity;
    private int pressure;
    private double visibilityMeters;
    private double visibilityKm;

    /**
     * Finds the first day's high and low in the hourly forecast and converts them from Kelvin. For
     * example, entries of that day with maxima 280.15, 285.65 and 283.0 give 285.65 - 273.15 =
     * 12.5, which Math.round turns into 13. A null forecast returns the object without setting
     * either value.
     */
    public static MaxAndMinTemp getDayMaxMinTemp(SinaForecastHourWeatherData forecastHourWeatherData) {
        double max_tmp = 0;
        double min_tmp = 0;
        MaxAndMinTemp maxAndMinTemp = new MaxAndMinTemp();
        if (forecastHourWeatherData != null) {
            List<SinaForecastHourWeatherData.ListBean> list = forecastHourWeatherData.getList();
            if (list.size() > 1) {
                max_tmp = list.get(0).getMain().getTemp_max();
                min_tmp = list.get(0).getMain().getTemp_min();
                // dt_txt is split at its first space, so the date part before it is the prefix.
                // Only later entries that start with the same date are compared, which limits the
                // scan to the first entry's day.
                String s = list.get(0).getDt_txt().split(" ")[0];
                for (int i = 1; i < list.size(); i++) {
                    if (list.get(i).getDt_txt().startsWith(s)) {
                        if (list.get(i).getMain().getTemp_max() > max_tmp) {
                            max_tmp = list.get(i).getMain().getTemp_max();
                        }
                        if (list.get(i).getMain().getTemp_min() < min_tmp) {
                            min_tmp = list.get(i).getMain().getTemp_min();
                        }
                    }
                }
                max_tmp = Math.round(max_tmp - 273.15);
                min_tmp = Math.round(min_tmp - 273.15);
                maxAndMinTemp.setMaxTemp((int) max_tmp);
                maxAndMinTemp.setMinTemp((int) min_tmp);
            } else if (!list.isEmpty()) {
                // A single entry is converted from Kelvin too; an empty list leaves both at 0.
                max_tmp = Math.round(list.get(0).getMain().getTemp_max() - 273.15);
                min_tmp = Math.round(list.get(0).getMain().getTemp_min() - 273.15);
                maxAndMinTemp.setMaxTemp((int) max_tmp);
                maxAndMinTemp.setMinTemp((int) min_tmp);
            }
        }
        return maxAndMinTemp;
    }

    /**
     * Packs the city into arguments. initData reads these keys back, so the key names must match
     * on both sides.
     */
    public static BaseFragment newInstance(String idString, String cityCountry, String cityProvince, String cityName) {

        BaseFragment mBaseFragment = new CityWeatherFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("CityId", idString);
        mBundle.putString("CityCountry", cityCountry);
        mBundle.putString("CityProvince", cityProvince);
        mBundle.putString("CityName", cityName);
        mBaseFragment.setArguments(mBundle);
        return mBaseFragment;
    }

    /**
     * Builds the multi-day chart. Each column is a sixth of the screen width; for example, 1920 px
     * gives 320 px. The chart reads this city's cache entries, so it must run after the response
     * has been stored.
     */
    private void setupMultiDayList() {
        int screenWidth = app.getScreenWidth();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        multiDayList.setLayoutManager(linearLayoutManager);
        if (weatherJson != null && TextUtils.isEmpty(weatherJson.getForecastWeatherData())) {
            // Range label over 4 days, starting from the today data's timestamp in seconds.
            String rangeDays = DateUtils.formatDateRangeSeconds("MM-dd", 4, activity, WeatherCache.getTodayWeatherMap().get(cityId).getDt());
            monthDayRangeText.setText(rangeDays);
            multiDayList.setAdapter(new WeatherLineAdapter(activity, WeatherCache.getTodayWeatherMap().get(cityId), WeatherCache.getHourForecastWeatherMap().get(cityId), screenWidth / 6, maxTemps, minTemps));
        } else {
            long nowTime = Calendar.getInstance().getTimeInMillis();
            // Range label spanning one day fewer than the number of daily entries, starting now;
            // for example, 7 entries give a 6-day span.
            String rangeDays = DateUtils.formatDateRange("MM-dd", dailyForecast.getList().size() - 1, nowTime);
            monthDayRangeText.setText(rangeDays);
            WeatherForecastAdapter forecastAdapter = new WeatherForecastAdapter(activity, WeatherCache.getForecastWeatherMap().get(cityId), screenWidth / 6, maxTemps, minTemps);
            // The adapter gets the day flag so it can pick day or night icons.
            forecastAdapter.daytime = daytime;
            multiDayList.setAdapter(forecastAdapter);
        }
    }

    /**
     * Redraws from the stored fields and caches without any request; refreshData is its entry
     * point. It expects todayWeather to be set whenever weatherJson is, and needs a non-null data
     * source string.
     */
    private void refreshWeatherViews() {
        if (visibilityKm == 0) {
            tripIndexLayout.removeView(visibilityLayout);
        }
        if (pressure == 0) {
            tripIndexLayout.removeView(pressPanel);
        }
        // The update time appears only after one successful refresh has set lastUpdateTime.
        if (updateTimeText != null && !TextUtils.isEmpty(lastUpdateTime)) {
            updateTimeText.setText(getText(R.string.update_weather) + lastUpdateTime);
        }
        // Labels only the "openWeather" and "caiYun" sources; any other value leaves the text
        // unchanged.
        String source = app.getDataResource();
        if (source.equals("openWeather")) {
            dataSourceText.setText(getResources().getString(R.string.str_weather_data_from) + getResources().getString(R.string.str_data_from_openWeather));
        } else if (source.equals("caiYun")) {
            dataSourceText.setText(getResources().getString(R.string.str_weather_data_from) + "caiYun");
        }
        multiDayTitleText.setText(activity.getResources().getString(R.string.str_weather_forecast_for_many_days));
        twentyFourTitleText.setText(activity.getResources().getString(R.string.str_twenty_four_weather));
        if (weatherJson != null) {
            if (weatherJson != null && TextUtils.isEmpty(weatherJson.getForecastWeatherData())) {
                // Same Kelvin conversion as on load, without the below -100 fallback.
                long roundTemp = Math.round(todayWeather.getMain().getTemp() - 273.15);
                WeatherTextUpdater.fillWeatherLabels(
                        humidityValue,
                        humidityLabel,
                        humidity,
                        pressureValue,
                        pressureLabel,
                        pressure,
                        tempValue,
                        tempLabel,
                        roundTemp,
                        visibilityValue,
                        visibilityLabel,
                        visibilityKm,
                        speedValue,
                        speedLabel,
                        windSpeed,
                        weatherDetailText
                );
                setWeatherBackground(currentMain, currentDescription, isDay);
            } else {
                // Daily layout takes a value above 100 as Kelvin, as on load.
                long roundTemp = Math.round(todayWeather.getMain().getTemp());
                if (roundTemp > 100) {//转公制
                    roundTemp = (long) (roundTemp - 273.15);
                }
                WeatherTextUpdater.fillWeatherLabels(
                        humidityValue,
                        humidityLabel,
                        humidity,
                        pressureValue,
                        pressureLabel,
                        pressure,
                        tempValue,
                        tempLabel,
                        roundTemp,
                        visibilityValue,
                        visibilityLabel,
                        visibilityKm,
                        speedValue,
                        speedLabel,
                        windSpeed,
                        weatherDetailText
                );
                setBackgroundByDescription(weatherDescription, daytime);
            }
        }


        // Looks up the address again for the current app language, so a language change is
        // reflected in the city names on redraw.
        addressInfo = ReadAddressInfoDao.findAddressInfo(app.getLanguage(), cityId);

        countryName = addressInfo.getCountry();
        provinceName = addressInfo.getProvince();
        cityName = addressInfo.getCity();
        cityNameText.setText(countryName);
        areaNameText.setText(cityName);

        countryText.setText(countryName);
        cityText.setText(cityName);
        // The lists are rebuilt only when all three cached parts exist for this city.
        if (WeatherCache.getTodayWeatherMap() != null && WeatherCache.getTodayWeatherMap().get(cityId) != null) {
            if (WeatherCache.getForecastWeatherMap().get(cityId) != null && WeatherCache.getHourForecastWeatherMap().get(cityId) != null) {
                showTodayWeather(WeatherCache.getTodayWeatherMap().get(cityId));
                showWeatherLists();
                setupMultiDayList();
                setupTwentyFourHourList();
            }
        }
    }

    /**
     * Helpers for the English and Chinese error-image sets. reloadWeather and showWeatherLists
     * hide both sets; showErrorImages shows one.
     */
    private void hideEnglishErrors() {
        errorEnFirst.setVisibility(View.GONE);
        errorEnSecond.setVisibility(View.GONE);
        errorEnThird.setVisibility(View.GONE);
        errorEnFourth.setVisibility(View.GONE);
    }

    private void showEnglishErrors() {
        errorEnFirst.setVisibility(View.VISIBLE);
        errorEnSecond.setVisibility(View.VISIBLE);
        errorEnThird.setVisibility(View.VISIBLE);
        errorEnFourth.setVisibility(View.VISIBLE);
    }

    private void hideChineseErrors() {
        errorChFirst.setVisibility(View.GONE);
        errorChSecond.setVisibility(View.GONE);
        errorChThird.setVisibility(View.GONE);
        errorChFourth.setVisibility(View.GONE);
    }

    private void showChineseErrors() {
        errorChFirst.setVisibility(View.VISIBLE);
        errorChSecond.setVisibility(View.VISIBLE);
        errorChThird.setVisibility(View.VISIBLE);
        errorChFourth.setVisibility(View.VISIBLE);
    }

    /**
     * 根据语言显示请求失败的提示图
     */
    private void showErrorImages() {
        // Refreshes the language field. The first image uses the upkey drawable and the other
        // three use noupkey. Languages other than zh and en show no error image.
        language = app.getLanguage();

        if (language.equals("zh")) {
            //中文
            showChineseErrors();
            errorChFirst.setImageResource(R.drawable.error_upkey_ch);
            errorChSecond.setImageResource(R.drawable.error_noupkey_ch);
            errorChThird.setImageResource(R.drawable.error_noupkey_ch);
            errorChFourth.setImageResource(R.drawable.error_noupkey_ch);
        } else if (language.equals("en")) {
            //英文
            showEnglishErrors();
            errorEnFirst.setImageResource(R.drawable.error_upkey_en);
            errorEnSecond.setImageResource(R.drawable.error_noupkey_en);
            errorEnThird.setImageResource(R.drawable.error_noupkey_en);
            errorEnFourth.setImageResource(R.drawable.error_noupkey_en);
        }
    }

    /**
     * Failure page for a body that is not usable. It is posted to the UI thread because it runs
     * from the OkHttp callback. Unlike the no-cache paths in the callback, it also strips rain,
     * snow, suns and clouds from the scene.
     */
    private void showRequestFailed() {//请求失败
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The failure toast appears only while a refresh animation is running, that is,
                // for a refresh the user can see in progress.
                if (refreshAnimator.isRunning()) {
                    refreshAnimator.cancel();
                    ToastHelper.makeText(activity, activity.getResources().getString(R.string.str_toast_Refresh_Failed), Toast.LENGTH_SHORT).show(activity.getPackageName());
                }
                showErrorImages();
                updateTimeText.setVisibility(View.VISIBLE);
                updateTimeText.setText(R.string.Refresh_weather_fail);//更新天气失败
                // Color 0 is fully transparent ARGB, which removes the day or night tint.
                rootView.setBackgroundColor(0);
                dayList.setVisibility(View.GONE);
                todayInfoLayout.setVisibility(View.GONE);
                multiDayList.setVisibility(View.GONE);
                twentyFourLayout.setVisibility(View.GONE);
                dayListLayout.setVisibility(View.GONE);
                multiDayLayout.setVisibility(View.GONE);
                twentyFourListLayout.setVisibility(View.GONE);
                tripIndexLayout.setVisibility(View.GONE);
                sunUpDownLayout.setVisibility(View.GONE);
                removeWeatherIcons();

            }
        });
    }

    /**
     * The location row is hidden on the first page and shown on every other page;
     * updatePageIndicator decides which.
     */
    private void hideLocation() {
        locationLayout.setVisibility(View.GONE);
    }

    private void showLocation() {
        locationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the sun refresh panel down from above its own height to the px84 offset over 1 s,
     * then spins the sunlace image once every 2 s without end. The spin stops only when
     * refreshAnimator is cancelled, which makes its listener run stopRefreshAnimation.
     */
    private void startRefreshAnimation() {
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(sunRefreshLayout, "translationY", -sunRefreshLayout.getMeasuredHeight(),
                activity.getResources().getDimension(R.dimen.px84));
        ObjectAnimator animator = ObjectAnimator.ofFloat(sunlaceImage, "rotation", 0, 359.99f);
        animator.setRepeatCount(Animation.INFINITE);
        topAnimator.setDuration(1000);
        animator.setDuration(2000);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        refreshAnimator.setInterpolator(new LinearInterpolator());
        // play(...).after(...) starts the spin only once the slide-in has ended.
        refreshAnimator.play(animator).after(topAnimator);
        refreshAnimator.start();
    }

    /**
     * Slides the panel back up over 1 s in a separate AnimatorSet while spinning. When the slide
     * ends or is cancelled, its listener stops the spin, which would otherwise repeat forever.
     */
    private void stopRefreshAnimation() {
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(sunRefreshLayout, "translationY", activity.getResources().getDimension(R.dimen.px84), -sunRefreshLayout.getMeasuredHeight());
        final ObjectAnimator animator = ObjectAnimator.ofFloat(sunlaceImage, "rotation", 0, 359.99f);
        animator.setRepeatCount(Animation.INFINITE);
        topAnimator.setDuration(1000);
        animator.setDuration(2000);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        AnimatorSet animatorSet = new AnimatorSet();
        topAnimator.removeAllListeners();
        topAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                sunRefreshLayout.clearAnimation();
                sunlaceImage.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                sunRefreshLayout.clearAnimation();
                sunlaceImage.clearAnimation();
            }
        });
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animator).with(topAnimator);
        animatorSet.start();
    }

    /**
     * Builds the 24-hour chart and the sunrise and sunset row, only for the openWeather source and
     * only when the hourly and today parts are cached. Columns are an eighth of the display width;
     * for example, 1080 px gives 135 px.
     */
    private void setupTwentyFourHourList() {
        String source = app.getDataResource();
        if (source.equals("openWeather") && WeatherCache.getHourForecastWeatherMap().get(cityId) != null && WeatherCache.getTodayWeatherMap().get(cityId) != null) {
            sunUpIcon.setImageResource(R.drawable.sunup);
            sunDownIcon.setImageResource(R.drawable.sundown);
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            hourList.setLayoutManager(linearLayoutManager);
            if (weatherJson != null && TextUtils.isEmpty(weatherJson.getForecastWeatherData())) {
                // Formats the sunrise and sunset seconds as HH:mm with an hour offset of 0.
                String sunriseHour = DateUtils.formatHourOffset("HH:mm", WeatherCache.getTodayWeatherMap().get(cityId).getSys().getSunrise(), 0);
                String sunsetHour = DateUtils.formatHourOffset("HH:mm", WeatherCache.getTodayWeatherMap().get(cityId).getSys().getSunset(), 0);
                sunUpText.setText(sunriseHour);
                sunDownText.setText(sunsetHour);
                hourWeatherAdapter = new LineTwentyFourAdapter(activity, WeatherCache.getHourForecastWeatherMap().get(cityId), WeatherCache.getTodayWeatherMap().get(cityId), screenWidth / 8, maxTemps, minTemps);
                hourList.setAdapter(hourWeatherAdapter);
            } else {
                String sunriseHour = DateUtils.formatHourMinute(WeatherCache.getTodayWeatherMap().get(cityId).getSys().getSunrise());
                String sunsetHour = DateUtils.formatHourMinute(WeatherCache.getTodayWeatherMap().get(cityId).getSys().getSunset());
                sunUpText.setText(sunriseHour);
                sunDownText.setText(sunsetHour);
                TwentyFourChartAdapter chartAdapter = new TwentyFourChartAdapter(activity, WeatherCache.getHourForecastWeatherMap().get(cityId), screenWidth / 8, maxTemps, minTemps);
                chartAdapter.daytime = daytime;
                hourList.setAdapter(chartAdapter);
            }
            // The tiled background is applied only when the chart is built, so the pane stays
            // plain until data arrives.
            twentyFourLayout.setBackground(activity.getResources().getDrawable(R.drawable.tile));
        }
    }


    /**
     * Text of the first daily maximum. A null forecast, a null list or an empty list all give
     * "65535", the value used for an unknown temperature. getMinTempText does the same with the
     * minimum.
     */
    private String getMaxTempText(SinaForecastWeatherData sinaForecastWeatherData) {
        String maxText;
        if (sinaForecastWeatherData == null) {
            maxText = String.valueOf(0xffff);
        } else {
            List<SinaForecastWeatherData.ListBean> list = sinaForecastWeatherData.getList();
            if (list == null) {
                maxText = String.valueOf(0xffff);
            } else if (list.size() > 0) {
                maxText = String.valueOf(list.get(0).getTemp().getMax());
            } else {
                maxText = String.valueOf(0xffff);
            }
        }
        return maxText;
    }

    private String getMinTempText(SinaForecastWeatherData sinaForecastWeatherData) {
        String minText;
        if (sinaForecastWeatherData == null) {
            minText = String.valueOf(0xffff);
        } else {
            List<SinaForecastWeatherData.ListBean> list = sinaForecastWeatherData.getList();
            if (list == null) {
                minText = String.valueOf(0xffff);
            } else if (list.size() > 0) {
                minText = String.valueOf(list.get(0).getTemp().getMin());
            } else {
                minText = String.valueOf(0xffff);
            }
        }
        return minText;
    }

    /**
     * Builds a GET for cityId against the given address, keeps the call for onDestroy, and
     * enqueues it. Both callbacks run on an OkHttp worker thread, so any view work inside them is
     * posted with runOnUiThread or sent to weatherHandler.
     */
    private void requestWeatherData(String lastFetched) {
        forecastCall = HttpUtils.executeGet(lastFetched, cityId);
        forecastCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (WeatherCache.getHourForecastWeatherMap().get(cityId) != null && WeatherCache.getTodayWeatherMap().get(cityId) != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshAnimator.isRunning()) {
                                refreshAnimator.cancel();
                                ToastHelper.makeText(activity, activity.getResources().getString(R.string.str_toast_Refresh_Failed), Toast.LENGTH_SHORT).show(activity.getPackageName());
                            }
                        }
                    });
                    Message msg = weatherHandler.obtainMessage();
                    msg.obj = WeatherCache.getHourForecastWeatherMap().get(cityId);
                    msg.what = 1;
                    weatherHandler.sendMessage(msg);
                    noCachedData = false;
                    call.cancel();
                } else {
                    // Without a cache, the content panes are hidden and the error images shown.
                    // The scene decorations are left in place.
                    noCachedData = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshAnimator.isRunning()) {
                                refreshAnimator.cancel();
                                ToastHelper.makeText(activity, activity.getResources().getString(R.string.str_toast_Refresh_Failed), Toast.LENGTH_SHORT).show(activity.getPackageName());
                            }
                            showErrorImages();
                            updateTimeText.setVisibility(View.VISIBLE);
                            // A count of 1 means this was the first request since createView, so
                            // the text reads "request failed" rather than "refresh failed".
                            if (1 == refreshCount) {
                                updateTimeText.setText(R.string.Request_weather_fail);
                            } else {
                                updateTimeText.setText(R.string.Refresh_weather_fail);//更新天气失败
                            }
                            rootView.setBackgroundColor(0);
                            dayList.setVisibility(View.GONE);
                            todayInfoLayout.setVisibility(View.GONE);
                            multiDayList.setVisibility(View.GONE);
                            twentyFourLayout.setVisibility(View.GONE);
                            dayListLayout.setVisibility(View.GONE);
                            multiDayLayout.setVisibility(View.GONE);
                            twentyFourListLayout.setVisibility(View.GONE);
                            tripIndexLayout.setVisibility(View.GONE);
                            sunUpDownLayout.setVisibility(View.GONE);

                        }
                    });
                    call.cancel();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {

                // Success path: read the body, parse the three parts, cache them, then redraw
                // through weatherHandler.
                if (response.isSuccessful()) {
                    String jsonData;
                    ResponseBody body;
                    try {
                        body = response.body();
                        // If the body cannot be read, the error is logged and the method returns
                        // without changing the page.
                        jsonData = body.string();
                    } catch (Exception e) {
                        Log.e("CityWeatherFragment", cityName + "[response.body().string()错误]:" + e.getMessage());
                        return;
                    }
                    // The body is closed once its text has been read.
                    body.close();
                    if (jsonData == null) {
                        return;
                    }
                    // A body that is not JSON parses to null and shows the failure page before any
                    // part of it is read.
                    weatherJson = JsonAnalyze.parseCurrentWeather(jsonData);
                    if (weatherJson == null || weatherJson == null || weatherJson == null) {
                        showRequestFailed();
                        return;
                    }

                    // Each part of the response is parsed from its own string field of the parsed
                    // JSON.
                    todayWeather = JsonAnalyze.parseTodayWeather(weatherJson.getTodayWeatherData());
                    hourForecast = JsonAnalyze.parseHourForecast(weatherJson.getForecastHourWeatherData());
                    dailyForecast = JsonAnalyze.parseMultiDayForecast(weatherJson.getForecastWeatherData());
                    // A today part, or a daily part that is given, that does not parse takes the
                    // same failure page, so no null part is cached for the page to read.
                    if (todayWeather == null || !TextUtils.isEmpty(weatherJson.getForecastWeatherData()) && dailyForecast == null) {
                        showRequestFailed();
                        return;
                    }

                    // The cache is filled before the message is sent, because the handler and the
                    // list builders read these maps by cityId.
                    WeatherCache.getTodayWeatherMap().put(cityId, todayWeather);
                    WeatherCache.getForecastWeatherMap().put(cityId, dailyForecast);
                    WeatherCache.getHourForecastWeatherMap().put(cityId, hourForecast);

                    // Without an hourly part the page is not redrawn, although the other parts
                    // have already been cached.
                    if (WeatherCache.getHourForecastWeatherMap().get(cityId) == null) {
                        return;
                    }

                    //拿到OpenWeatherMap的WeatherData后在UI上显示
                    Message msg = weatherHandler.obtainMessage();
                    // Hands the today data to the main thread. The handler redraws only for what
                    // 0.
                    msg.obj = todayWeather;
                    msg.what = 0;
                    weatherHandler.sendMessage(msg);
                    // The flag is turned over so the block below runs once per refresh. On the
                    // first fetch from createView neither flag is set, so the success toast and
                    // the update time are skipped.
                    if (refreshPending) {
                        refreshPending = false;
                        refreshDone = true;
                    }
                    if (refreshDone) {
                        refreshDone = false;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Refreshes after the first request show the success toast and
                                // report UpToRefreshSuccess. The first request only reports
                                // FirstRequestSuccess.
                                if (refreshCount != 1) {
                                    ToastHelper.makeText(activity, activity.getResources().getString(R.string.str_toast_Refresh_Successful), Toast.LENGTH_SHORT).show(activity.getPackageName());
                                    AnalyticsHelper.sendDeviceInfoEvents(tracker, app, "UpToRefresh", "UpToRefreshSuccess");

                                } else {
                                    AnalyticsHelper.sendDeviceInfoEvents(tracker, app, "FirstRequest", "FirstRequestSuccess");
                                }
                                // Local wall-clock time at the moment the success is handled, kept
                                // in lastUpdateTime for later redraws.
                                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                                Date curDate = new Date(System.currentTimeMillis());
                                lastUpdateTime = formatter.format(curDate);
                                updateTimeText.setText(getText(R.string.update_weather) + lastUpdateTime);
                                Log.d("CityWeatherFragment", "run() called updateTime=" + lastUpdateTime + ",cityName1=" + cityName);
                            }
                        });
                    }
                } else {
                    // The body of a non-success status is not read, so it is closed here.
                    response.close();
                    // A non-success status with a cache behaves like a network failure with a
                    // cache, and also reports UpToRefreshFail or FirstRequestFail. The analytics
                    // event is sent only if the animation was running.
                    if (WeatherCache.getHourForecastWeatherMap().get(cityId) != null && WeatherCache.getTodayWeatherMap().get(cityId) != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshAnimator.isRunning()) {
                                    refreshAnimator.cancel();
                                    ToastHelper.makeText(activity, activity.getResources().getString(R.string.str_toast_Refresh_Failed), Toast.LENGTH_SHORT).show(activity.getPackageName());
                                    if (refreshCount != 1) {
                                        AnalyticsHelper.sendDeviceInfoEvents(tracker, app, "UpToRefresh", "UpToRefreshFail");
                                    } else {
                                        AnalyticsHelper.sendDeviceInfoEvents(tracker, app, "FirstRequest", "FirstRequestFail");
                                    }
                                }
                            }
                        });
                        Message msg = weatherHandler.obtainMessage();
                        msg.obj = WeatherCache.getHourForecastWeatherMap().get(cityId);
                        msg.what = 1;
                        weatherHandler.sendMessage(msg);
                        noCachedData = false;
                    } else {
                        // A non-success status without a cache shows the same hidden panes and
                        // error images as the failure path, but leaves the update text unchanged.
                        noCachedData = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshAnimator.isRunning()) {
                                    refreshAnimator.cancel();
                                    ToastHelper.makeText(activity, activity.getResources().getString(R.string.str_toast_Refresh_Failed), Toast.LENGTH_SHORT).show(activity.getPackageName());
                                }
                                rootView.setBackgroundColor(0);
                                dayList.setVisibility(View.GONE);
                                todayInfoLayout.setVisibility(View.GONE);
                                multiDayList.setVisibility(View.GONE);
                                twentyFourLayout.setVisibility(View.GONE);
                                dayListLayout.setVisibility(View.GONE);
                                multiDayLayout.setVisibility(View.GONE);
                                twentyFourListLayout.setVisibility(View.GONE);
                                tripIndexLayout.setVisibility(View.GONE);
                                sunUpDownLayout.setVisibility(View.GONE);
                                showErrorImages();
                            }
                        });
                    }
                }
                // Cancels the finished call; this runs after every branch except the early returns
                // above.
                call.cancel();
            }


        });
    }


    /**
     * First scheduled by initData one interval after setup, so the initial load comes from
     * createView, not from this task.
     */
    Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The next run is posted before any work, so the chain continues even when
                // refreshWeather throws; the catch below only logs.
                autoRefreshHandler.postDelayed(this, refreshIntervalMs);
                // Marks this refresh as pending so that onReload fetches fresh data instead of
                // using the cache.
                refreshPending = true;
                refreshDone = false;
                refreshWeather();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    /**
     * Listener registered on the application's synthesizer each time speech starts. Its callbacks
     * may arrive off the main thread. Only error, finish of speech and finish of synthesis do any
     * work.
     */
    public SpeechSynthesizerListener speechListener = new SpeechSynthesizerListener() {
        @Override
        public void onError(String utteranceId, SpeechError speechError) {
            ToastHelper.makeText(activity, activity.getResources().getString(R.string.voice_synthesis_failed), Toast.LENGTH_SHORT).show(activity.getPackageName());
            AnalyticsHelper.sendDeviceInfoEvents(tracker, app, "VoiceBroadcast", "VoiceBroadcastFail:Synthesize");
            // Stopping AudioService and zeroing the toggle lets the next key press start speech
            // again.
            Intent intent = new Intent(activity, AudioService.class);
            activity.stopService(intent);
            voiceToggleCount = 0;
            // The error ends this request, so its 12 s timeout must not report it again.
            speechTimeoutHandler.removeCallbacks(speechTimeoutTask);
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            // Waits 2 s on a new thread before stopping AudioService and zeroing the toggle.
            // voiceToggleCount is written from that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        Intent intent = new Intent(activity, AudioService.class);
                        activity.stopService(intent);
                        voiceToggleCount = 0;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
        }

        @Override
        public void onSpeechStart(String utteranceId) {
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
            // Synthesis finished, so the 12 s timeout that would report a failure is withdrawn.
            try {
                if (speechTimeoutHandler != null) {
                    speechTimeoutHandler.removeCallbacks(speechTimeoutTask);
                }
            } catch (UndeclaredThrowableException e) {
                if (e.getCause() != null) {
                }
            }
        }

        @Override
        public void onSynthesizeStart(String utteranceId) {
        }
    };


    /**
     * Fills the summary item for the daily layout: the description, an icon chosen from the
     * description and day flag, and "min/max" text from the first daily entry. It then publishes
     * the item through the application and tells the host to refresh.
     */
    private void saveDailyWeather(boolean isDay) {//天气条目对象属性设置

        if (todayWeather == null) {
            return;
        }
        // Without a first weather entry, nothing is published.
        if (todayWeather.getWeather() == null || todayWeather.getWeather().get(0) == null) {
            return;
        }
        String description = todayWeather.getWeather().get(0).getDescription();

        weatherInfo.setDescription(description);
        int drawableId;

        drawableId = WeatherIconResolver.getIconForCondition(description, isDay);
        weatherInfo.setIconStatus(drawableId);

        // With no daily data, both halves are "65535", giving "65535/65535".
        String tempMinText = getMinTempText(dailyForecast);
        String tempMaxText = getMaxTempText(dailyForecast);
        weatherInfo.setTemperature(tempMinText + "/" + tempMaxText);
        app.putWeatherInfo(cityId, weatherInfo);
        callbacks.notifyDataChanged();
    }

    /**
     * Fills the summary item for the openWeather layout. The icon comes from main and description
     * with the day flag, and the "min/max" text from the first day of the hourly forecast. The
     * item is then published and the host notified.
     */
    private void saveHourlyWeather(boolean isDay) {//24小时天气条目对象属性设置
        if (todayWeather == null) {
            return;
        }
        if (todayWeather.getWeather() == null || todayWeather.getWeather().get(0) == null) {
            return;
        }
        String main = todayWeather.getWeather().get(0).getMain();
        String description = todayWeather.getWeather().get(0).getDescription();

        weatherInfo.setWeatherStatus(main);
        weatherInfo.setDescription(description);
        int drawableId;
        drawableId = WeatherIconResolver.getIconForDescription(main, description, isDay);
        weatherInfo.setIconStatus(drawableId);
        // The same first-day scan that speech uses; for example, a low of 7 and a high of 13 give
        // "7/13".
        MaxAndMinTemp dayMaxMinTemp = getDayMaxMinTemp(hourForecast);
        String tempMinText = "" + (int) dayMaxMinTemp.getMinTemp();
        String tempMaxText = "" + (int) dayMaxMinTemp.getMaxTemp();
        // If either value equals 65535, the temperature text is left as it was.
        if (dayMaxMinTemp.getMaxTemp() != 0xffff && dayMaxMinTemp.getMinTemp() != 0xffff) {
            weatherInfo.setTemperature(tempMinText + "/" + tempMaxText);
        }
        app.putWeatherInfo(cityId, weatherInfo);
        callbacks.notifyDataChanged();

    }


    /**
     * Uses app, weatherInfo and refreshAnimator from initData, so initData must run first. Ends
     * by starting the first network fetch.
     */
    @Override
    protected View createView() {
        // The same view tree is returned on every call; every field below is bound from it.
        contentView = View.inflate(activity, R.layout.fragment_item, null);

        sunRefreshLayout = (RelativeLayout) contentView.findViewById(R.id.rl_sun_refresh);
        sunlaceImage = (ImageView) contentView.findViewById(R.id.lv_sunlace);
        sunlightImage = (ImageView) contentView.findViewById(R.id.lv_sunlight);
        // Uses refreshAnimator, which initData creates, so initData must run before createView.
        // Before the first layout pass the measured height is 0, so this first slide starts from
        // translationY 0.
        startRefreshAnimation();
        // Every later method reads these views without null checks, so each id must exist in
        // fragment_item.
        mountainImage = (ImageView) contentView.findViewById(R.id.bg_mountain);
        snowView = (SnowView) contentView.findViewById(R.id.snow);
        rainView = (RainView) contentView.findViewById(R.id.rain);
        hailView = (HailView) contentView.findViewById(R.id.hail);
        freezingRainView = (FreezingRainView) contentView.findViewById(R.id.freezingRain);
        rainAndSnowView = (RainAndSnowView) contentView.findViewById(R.id.rainAndSnowView);
        lightningImage = (ImageView) contentView.findViewById(R.id.lightning);
        rootView = (FrameLayout) contentView.findViewById(R.id.rootView);
        locationLayout = (LinearLayout) contentView.findViewById(R.id.ll_location);
        cityNameText = (TextView) contentView.findViewById(R.id.tv_city_name);
        backgroundLayout = (RelativeLayout) contentView.findViewById(R.id.background);
        currentWeatherLayout = (RelativeLayout) contentView.findViewById(R.id.current_weather);
        todayInfoLayout = (RelativeLayout) contentView.findViewById(R.id.rl_today_information);
        dataTimeText = (TextView) contentView.findViewById(R.id.data_time);
        pressLayout = (LinearLayout) contentView.findViewById(R.id.press);
        visibilityLayout = (LinearLayout) contentView.findViewById(R.id.visib);
        weatherDetailText = (TextView) contentView.findViewById(R.id.weather_dital);
        moonImage = (ImageView) contentView.findViewById(R.id.startmoon);
        sunImage1 = (ImageView) contentView.findViewById(R.id.sun1);
        sunImage2 = (ImageView) contentView.findViewById(R.id.sun2);
        sunImage3 = (ImageView) contentView.findViewById(R.id.sun3);
        sunImage4 = (ImageView) contentView.findViewById(R.id.sun4);
        sunImage5 = (ImageView) contentView.findViewById(R.id.sun5);
        cloudImage1 = (ImageView) contentView.findViewById(R.id.cloud1);
        cloudImage2 = (ImageView) contentView.findViewById(R.id.cloud2);
        cloudImage3 = (ImageView) contentView.findViewById(R.id.cloud3);
        cloudImage4 = (ImageView) contentView.findViewById(R.id.cloud4);
        cloudImage5 = (ImageView) contentView.findViewById(R.id.cloud5);
        cloudImage6 = (ImageView) contentView.findViewById(R.id.cloud6);
        cloudImage7 = (ImageView) contentView.findViewById(R.id.cloud7);
        cloudImage8 = (ImageView) contentView.findViewById(R.id.cloud8);
        cloudImage9 = (ImageView) contentView.findViewById(R.id.cloud9);
        cloudImage10 = (ImageView) contentView.findViewById(R.id.cloud10);
        cloudImage11 = (ImageView) contentView.findViewById(R.id.cloud11);
        starImage1 = (ImageView) contentView.findViewById(R.id.start1);
        starImage2 = (ImageView) contentView.findViewById(R.id.start2);
        starImage3 = (ImageView) contentView.findViewById(R.id.start3);
        starImage4 = (ImageView) contentView.findViewById(R.id.start4);
        starImage5 = (ImageView) contentView.findViewById(R.id.start5);
        starImage6 = (ImageView) contentView.findViewById(R.id.start6);
        starImage7 = (ImageView) contentView.findViewById(R.id.start7);
        starImage8 = (ImageView) contentView.findViewById(R.id.start8);
        starImage9 = (ImageView) contentView.findViewById(R.id.start9);
        backgroundImage = (ImageView) contentView.findViewById(R.id.backgroundView);
        updateTimeText = (TextView) contentView.findViewById(R.id.update_weather);
        dataSourceText = (TextView) contentView.findViewById(R.id.weather_choosed);
        sunRefreshLayout = (RelativeLayout) contentView.findViewById(R.id.rl_sun_refresh);
        sunlaceImage = (ImageView) contentView.findViewById(R.id.lv_sunlace);
        sunlightImage = (ImageView) contentView.findViewById(R.id.lv_sunlight);
        tripIndexLayout = (LinearLayout) contentView.findViewById(R.id.Trip_index);
        backgroundImageLayout = (FrameLayout) contentView.findViewById(R.id.backgroundimage);
        humidityLabel = (TextView) contentView.findViewById(R.id.textView_hum);
        humidityValue = (TextView) contentView.findViewById(R.id.textView_hum_value);
        pressureLabel = (TextView) contentView.findViewById(R.id.textView_press);
        pressureValue = (TextView) contentView.findViewById(R.id.textView_press_value);
        tempLabel = (TextView) contentView.findViewById(R.id.textView_temp);
        tempValue = (TextView) contentView.findViewById(R.id.textView_temp_value);
        visibilityLabel = (TextView) contentView.findViewById(R.id.textView_visib);
        visibilityValue = (TextView) contentView.findViewById(R.id.textView_visib_value);
        speedLabel = (TextView) contentView.findViewById(R.id.textView_speed);
        speedValue = (TextView) contentView.findViewById(R.id.textView_speed_value);
        areaNameText = (TextView) contentView.findViewById(R.id.tv_area_name);
        dateText = (TextView) contentView.findViewById(R.id.tv_date);
        weekText = (TextView) contentView.findViewById(R.id.tv_week);
        weatherImage = (ImageView) contentView.findViewById(R.id.iv_weather_img);
        temperatureText = (TextView) contentView.findViewById(R.id.tv_temperature);
        lifeInfoText = (TextView) contentView.findViewById(R.id.tv_weather_life_information);
        dayList = (RecyclerView) contentView.findViewById(R.id.rv_day_list);
        multiDayTitleText = (TextView) contentView.findViewById(R.id.tv_title_mutilday);
        twentyFourTitleText = (TextView) contentView.findViewById(R.id.tv_twenty_four_weather);
        // Decorations are added each time the view is created and use the static spacing values
        // that initData sets.
        dayList.addItemDecoration(new SpacingItemDecoration(activity, dayListSpacing));
        multiDayList = (RecyclerView) contentView.findViewById(R.id.rv_mutil_day_weather_line);
        dayListLayout = (RelativeLayout) contentView.findViewById(R.id.rl_day_list);
        monthDayRangeText = (TextView) contentView.findViewById(R.id.tv_Month_Day_Range);
        multiDayLayout = (LinearLayout) contentView.findViewById(R.id.ll_mutil_day_weather_line_background);
        twentyFourLayout = (LinearLayout) contentView.findViewById(R.id.ll_twenty_four_weather_line);
        twentyFourListLayout = (LinearLayout) contentView.findViewById(R.id.ll_twenty_four_weather_line_background);
        sunUpDownLayout = (RelativeLayout) contentView.findViewById(R.id.ll_sun_up_down);
        hourList = (RecyclerView) contentView.findViewById(R.id.rv_twenty_four_weather_line);
        twentyFourRangeText = (TextView) contentView.findViewById(R.id.tv_twenty_Month_Day_Range);
        sunUpText = (TextView) contentView.findViewById(R.id.tv_sun_up);
        sunDownText = (TextView) contentView.findViewById(R.id.tv_sun_down);
        sunUpIcon = (ImageView) contentView.findViewById(R.id.lv_sun_up);
        sunDownIcon = (ImageView) contentView.findViewById(R.id.lv_sun_down);
        // The hourly and multi-day lists use the px_1 spacing, and the day list uses px6.
        hourList.addItemDecoration(new SpacingItemDecoration(activity, forecastListSpacing));
        multiDayList.addItemDecoration(new SpacingItemDecoration(activity, forecastListSpacing));
        countryText = (TextView) contentView.findViewById(R.id.txt_country);
        cityText = (TextView) contentView.findViewById(R.id.txt_city);
        pageFlipper = (ViewFlipper) contentView.findViewById(R.id.mViewFlipper);
        weatherSymbol = (ImageView) contentView.findViewById(R.id.lv_weather_symbol);

        errorEnFirst = (ImageView) contentView.findViewById(R.id.iv_error_en_first);
        errorChFirst = (ImageView) contentView.findViewById(R.id.iv_error_ch_first);
        errorEnSecond = (ImageView) contentView.findViewById(R.id.iv_error_en_second);
        errorChSecond = (ImageView) contentView.findViewById(R.id.iv_error_ch_second);
        errorEnThird = (ImageView) contentView.findViewById(R.id.iv_error_en_third);
        errorChThird = (ImageView) contentView.findViewById(R.id.iv_error_ch_third);
        errorEnFourth = (ImageView) contentView.findViewById(R.id.iv_error_en_four);
        errorChFourth = (ImageView) contentView.findViewById(R.id.iv_error_ch_four);
        // pressPanel binds the same id as pressLayout; zero pressure removes the panel through
        // this field.
        pressPanel = (LinearLayout) contentView.findViewById(R.id.press);
        // Same source label as in refreshWeatherViews. The source string must not be null.
        String source = app.getDataResource();

        if (source.equals("openWeather")) {
            dataSourceText.setText(getResources().getString(R.string.str_weather_data_from) + getResources().getString(R.string.str_data_from_openWeather));
        } else if (source.equals("caiYun")) {
            dataSourceText.setText(getResources().getString(R.string.str_weather_data_from) + "caiYun");
        }
        multiDayTitleText.setText(activity.getResources().getString(R.string.str_weather_forecast_for_many_days));
        twentyFourTitleText.setText(activity.getResources().getString(R.string.str_twenty_four_weather));
        // Names from the address lookup replace the ones passed as arguments, so the lookup
        // decides what is shown.
        addressInfo = ReadAddressInfoDao.findAddressInfo(app.getLanguage(), cityId);

        countryName = addressInfo.getCountry();
        provinceName = addressInfo.getProvince();
        cityName = addressInfo.getCity();

        // The item gets its names before any request, so the host can list the city while the
        // fetch is still running.
        weatherInfo.setCityCountry(countryName);
        weatherInfo.setCityProvince(provinceName);
        weatherInfo.setCityName(cityName);

        cityNameText.setText(countryName);
        areaNameText.setText(cityName);
        countryText.setText(countryName);
        cityText.setText(cityName);

        // The page starts on index 0, where the location row is hidden.
        hideLocation();
        String todayDate = DateUtils.formatDate(new Date());
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // Provisional 10-day range; updateDateTexts replaces it once data arrives.
        String rangeDate = DateUtils.formatDateRange("MM-dd", 10, nowTime);
        dateText.setText(todayDate);
        monthDayRangeText.setText(rangeDate);
        twentyFourRangeText.setText(todayDate);
        dataTimeText.setText(todayDate);
        // The weekday is derived from today's yyyy-MM-dd string.
        String currentDate = DateUtils.formatTimestampWithPattern("yyyy-MM-dd", nowTime);
        String weekday = DateUtils.getFullWeekdayFromPattern(activity, "yyyy-MM-dd", currentDate);//工具类当前日期转星期
        weekText.setText(weekday);
        // The first creation brings the count to 1, which marks this as the first request.
        refreshCount++;
        // The initial load; the timer task first runs one interval later.
        requestWeatherData(HttpUtils.host("http://203.0.113.10:8099") + "/weather/");
        return contentView;
    }

    /**
     * Jumps straight to newPage with a slide in the direction of travel. For example, going from 3
     * to 1 enters from the top. Equal pages keep the previous animations. Does nothing until the
     * flipper is bound.
     */
    public void setCurrentPage(int oldPage, int newPage) {
        if (pageFlipper != null) {
            if (oldPage > newPage) {
                pageFlipper.setInAnimation(slideInFromTop());
                pageFlipper.setOutAnimation(slideOutToBottom());
            } else if (oldPage < newPage) {
                pageFlipper.setInAnimation(slideInFromBottom());
                pageFlipper.setOutAnimation(slideOutToTop());
            }
            currentPage = newPage;
            pageFlipper.setDisplayedChild(newPage);
            updatePageIndicator();
        }
    }

    /**
     * Draws the current conditions panel: date texts, icon, two-digit temperature and translated
     * text. The branch follows the layout of the last response, and the weather symbol is shown at
     * the end.
     */
    public void showTodayWeather(SinaTodayWeatherData todayWeather) {//openWeather API 刷新天气UI
        if (weatherJson != null && TextUtils.isEmpty(weatherJson.getForecastWeatherData())) {
            updateDateTexts();
            String main = todayWeather.getWeather().get(0).getMain();
            String description = todayWeather.getWeather().get(0).getDescription();
            // The icon is chosen from main and description and from where the data time falls
            // between sunrise and sunset.
            weatherImage.setImageResource(WeatherIconResolver.getIconForDescriptionAndTime(main, description, true, todayWeather.getDt(), todayWeather.getSys().getSunrise(), todayWeather.getSys().getSunset()));
            long roundTemp = Math.round(todayWeather.getMain().getTemp() - 273.15);
            // Values 1 to 9 get a leading zero; for example, 278.4 K gives 5.25, which rounds to 5
            // and shows "05". The padding is checked before the Celsius fallback, so a Celsius
            // input of 7 takes the else path and shows "7".
            if (roundTemp > 0 && roundTemp < 10) {
                temperatureText.setText("0" + (int) roundTemp);
            } else {
                if (roundTemp < -100) {
                    roundTemp = (long) (roundTemp + 273.15);
                }
                temperatureText.setText((int) roundTemp + "");
            }
            lifeInfoText.setText(WeatherTranslator.translateDescription(activity, main, description));
        } else {
            updateDateTexts();
            String description = todayWeather.getWeather().get(0).getDescription();
            // The daily layout chooses the icon from the description and the daytime flag.
            weatherImage.setImageResource(WeatherIconResolver.getIconForCondition(description, daytime));
            long round = Math.round(todayWeather.getMain().getTemp());

            // A rounded value from 1 to 9 gets a leading zero, for example 7 shows "07". Zero and
            // negatives are shown as they are.
            if (round > 0 && round < 10) {
                temperatureText.setText("0" + (int) round);
            } else {
                long roundTemp;
                if (round > 100) {//转公制
                    roundTemp = (long) (round - 273.15);
                } else {
                    roundTemp = round;
                }
                temperatureText.setText((int) roundTemp + "");
            }
            lifeInfoText.setText(WeatherTranslator.translateCondition(activity, description));
        }
        weatherSymbol.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the sky for the openWeather layout. It matches main case-insensitively, then the
     * description within some branches, and sets the day or night tint of rootView. A main that
     * matches no branch leaves the previous scene and color unchanged.
     */
    public void setWeatherBackground(String weatherMain, String weatherDescription, boolean isDay) {
        mountainImage.setVisibility(View.VISIBLE);

        // Clear or calm: precipitation, removable clouds and lightning are taken away. By day the
        // suns show; by night the stars twinkle and the moon shows.
        if (weatherMain.equalsIgnoreCase("Clear") || weatherMain.equalsIgnoreCase("calm") ||
                weatherDescription.equalsIgnoreCase("Clear sky")) {
            if (rainView != null) {
                rootView.removeView(rainView);
            }
            if (snowView != null) {
                rootView.removeView(snowView);
            }
            if (rainAndSnowView != null) {
                rootView.removeView(rainAndSnowView);
            }
            if (hailView != null) {
                rootView.removeView(hailView);
            }
            if (freezingRainView != null) {
                rootView.removeView(freezingRainView);
            }
            resetClouds();
            if (backgroundImage != null) {
                rootView.removeView(backgroundImage);
            }
            if (lightningImage != null) {
                rootView.removeView(lightningImage);
            }
            if (isDay) {
                showSuns();
                moonImage.setVisibility(View.INVISIBLE);
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_clear_calm));
            } else {
                hideSuns();
                startStarTwinkle();

                if (backgroundImage != null) {
                    rootView.removeView(backgroundImage);
                }
                if (lightningImage != null) {
                    rootView.removeView(lightningImage);
                }
                moonImage.setVisibility(View.VISIBLE);
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_clear_calm));
            }
            //晴
        } else if (weatherMain.equalsIgnoreCase("Clouds")) {
            if (backgroundImage != null) {
                rootView.removeView(backgroundImage);
            }
            if (lightningImage != null) {
                rootView.removeView(lightningImage);
            }
            if (rainView != null || snowView != null) {
                rootView.removeView(rainView);
                rootView.removeView(snowView);
            }
            moonImage.setVisibility(View.INVISIBLE);
            hideSuns();
            removeStars();
            // Few or scattered clouds clear the removable clouds and give the overcast tint. Any
            // other cloud description adds the seven removable clouds, if they are not already
            // attached, and sets them moving.
            if (weatherDescription.equalsIgnoreCase("few clouds") || weatherDescription.equalsIgnoreCase("scattered clouds")) {

                resetClouds();
                if (rainView != null) {
                    rootView.removeView(rainView);
                }
                if (snowView != null) {
                    rootView.removeView(snowView);
                }
                if (rainAndSnowView != null) {
                    rootView.removeView(rainAndSnowView);
                }
                if (hailView != null) {
                    rootView.removeView(hailView);
                }
                if (freezingRainView != null) {
                    rootView.removeView(freezingRainView);
                }

                if (isDay) {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_overcast));
                } else {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_overcast));
                }
            } else {
                removeStars();
                if (backgroundImage != null) {
                    rootView.removeView(backgroundImage);
                }
                if (lightningImage != null) {
                    rootView.removeView(lightningImage);
                }

                // addView is guarded by getParent() == null, because adding a view that already
                // has a parent throws.
                if (cloudImage1.getParent() == null) {
                    rootView.addView(cloudImage1);
                }
                if (cloudImage3.getParent() == null) {
                    rootView.addView(cloudImage3);

                }
                if (cloudImage4.getParent() == null) {
                    rootView.addView(cloudImage4);

                }
                if (cloudImage6.getParent() == null) {
                    rootView.addView(cloudImage6);

                }
                if (cloudImage8.getParent() == null) {
                    rootView.addView(cloudImage8);

                }
                if (cloudImage10.getParent() == null) {
                    rootView.addView(cloudImage10);

                }
                if (cloudImage11.getParent() == null) {
                    rootView.addView(cloudImage11);

                }
                // The clouds were just attached, so they are animated without being removed again.
                moveClouds();
                if (rainView != null) {
                    rootView.removeView(rainView);
                }
                if (snowView != null) {
                    rootView.removeView(snowView);
                }
                if (rainAndSnowView != null) {
                    rootView.removeView(rainAndSnowView);
                }
                if (hailView != null) {
                    rootView.removeView(hailView);
                }
                if (freezingRainView != null) {
                    rootView.removeView(freezingRainView);
                }
                if (isDay) {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_cloudy));
                } else {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_cloudy));
                }

            }
        } else if (weatherMain.equalsIgnoreCase("Rain")) {//雨
            // Every Rain main starts the rain overlay. The description then picks the tint and
            // extras; a description not listed keeps the overlay but leaves the tint unchanged.
            showRain();
            // Light showers and "Clear to Rain" keep the suns, or the stars and moon, visible
            // behind the rain.
            if (weatherDescription.equalsIgnoreCase("light intensity shower rain") || weatherDescription.equalsIgnoreCase("Clear to Rain")) {
                if (isDay) {
                    showSuns();
                    moonImage.setVisibility(View.INVISIBLE);
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_clear_to_rain));
                } else {
                    hideSuns();
                    startStarTwinkle();
                    moonImage.setVisibility(View.VISIBLE);
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_clear_to_rain));
                }

            } else if (weatherDescription.equalsIgnoreCase("Light Rain") || weatherDescription.equalsIgnoreCase("moderate rain")
                    || weatherDescription.equalsIgnoreCase("shower rain")) {
                // 小雨
                if (backgroundImage != null) {
                    rootView.removeView(backgroundImage);
                }
                if (lightningImage != null) {
                    rootView.removeView(lightningImage);
                }
                removeStars();

                if (isDay) {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_drizzle_rain));
                } else {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_drizzle_rain));
                }
            } else if (weatherDescription.equalsIgnoreCase("heavy intensity rain") ||
                    weatherDescription.equalsIgnoreCase("very heavy rain") || weatherDescription.equalsIgnoreCase("extreme rain")
                    || weatherDescription.equalsIgnoreCase("heavy intensity shower rain") || weatherDescription.equalsIgnoreCase("ragged shower rain")) {
                //大雨
                if (backgroundImage != null) {
                    rootView.removeView(backgroundImage);
                }
                if (lightningImage != null) {
                    rootView.removeView(lightningImage);
                }
                removeStars();


                if (isDay) {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_drizzle_rain));
                } else {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_drizzle_rain));
                }

            }
            //雷暴
        } else if (weatherMain.equalsIgnoreCase("Thunderstorm")) {
            // Every Thunderstorm main gets the rain overlay. Only the listed descriptions add
            // lightning and the thunderstorm tint.
            showThunderRain();

            if (weatherDescription.equalsIgnoreCase("Thunderstorm with Light Rain")
                    || weatherDescription.equalsIgnoreCase("Thunderstorm")
                    || weatherDescription.equalsIgnoreCase("Thunderstorm with Rain")
                    || weatherDescription.equalsIgnoreCase("Thunderstorm with Heavy Rain")
                    || weatherDescription.equalsIgnoreCase("Thunderstorm with Light Drizzle")
                    || weatherDescription.equalsIgnoreCase("Thunderstorm with Drizzle")
                    || weatherDescription.equalsIgnoreCase("Thunderstorm with Heavy Drizzle")
                    || weatherDescription.equalsIgnoreCase("Light Thunderstorm")
                    || weatherDescription.equalsIgnoreCase("Heavy Thunderstorm")
                    || weatherDescription.equalsIgnoreCase("Ragged Thunderstorm")) {
                // Lightning starts 8 s later and then flashes every 8 s.
                startLightning();
                if (isDay) {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_thunderstorm));
                } else {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_thunderstorm));
                }
            }

            //细雨
        } else if (weatherMain.equalsIgnoreCase("Drizzle")) {
            // Drizzle uses the light rain overlay. The light-intensity group adds the sun or moon
            // over a second rain setup.
            showLightRain();
            if (weatherDescription.equalsIgnoreCase("Drizzle") || weatherDescription.equalsIgnoreCase("drizzle rain")
                    || weatherDescription.equalsIgnoreCase("shower drizzle") || weatherDescription.equalsIgnoreCase("heavy intensity drizzle")
                    || weatherDescription.equalsIgnoreCase("shower rain and drizzle") || weatherDescription.equalsIgnoreCase("heavy intensity drizzle rain")
                    || weatherDescription.equalsIgnoreCase("heavy shower rain and drizzle")) {
                if (isDay) {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_drizzle_rain));
                } else {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_drizzle_rain));
                }
            } else if (weatherDescription.equalsIgnoreCase("light intensity drizzle") || weatherDescription.equalsIgnoreCase("light intensity drizzle rain")
                    || weatherDescription.equalsIgnoreCase("Clear to Rain")) {
                // Runs the rain setup again: the overlay is removed, re-added and given a new
                // driver.
                showRain();
                if (isDay) {
                    showSuns();
                    moonImage.setVisibility(View.INVISIBLE);
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_clear_to_rain));
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_clear_to_rain));
                } else {
                    hideSuns();
                    startStarTwinkle();
                    moonImage.setVisibility(View.VISIBLE);
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_clear_to_rain));
                }
            }

            //降雪
        } else if (weatherMain.equalsIgnoreCase("Snow")) {
            // 降雪
            snowView.loadBitmaps();
            // Removed before it is added, so the overlay ends up in rootView exactly once.
            if (snowView != null) {
                rootView.removeView(snowView);
            }

            rootView.addView(snowView);

            rootView.removeView(rainView);

            hideSuns();

            moonImage.setVisibility(View.GONE);
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            // setSize takes height first, then width.
            snowView.setSize(dm.heightPixels, dm.widthPixels);
            SnowDriver snowDriver = new SnowDriver();
            snowDriver.setView(snowView);
            snowDriver.start();
            CloudAnimator cloudAnimator = new CloudAnimator();
            // The same cloud removal and animation that resetClouds performs.
            cloudAnimator.removeViews(rootView, cloudImage1, cloudImage3, cloudImage4, cloudImage6, cloudImage8, cloudImage10, cloudImage11);
            cloudAnimator.animateClouds(cloudImage1, cloudImage2, cloudImage3, cloudImage4, cloudImage5, cloudImage6, cloudImage7, cloudImage8, cloudImage9, cloudImage10, cloudImage11);
            if (weatherDescription.equalsIgnoreCase("Light Snow") || weatherDescription.equalsIgnoreCase("Sleet")
                    || weatherDescription.equalsIgnoreCase("Light Shower Snow") || weatherDescription.equalsIgnoreCase("Snow")
                    || weatherDescription.equalsIgnoreCase("Shower Snow") || weatherDescription.equalsIgnoreCase("Heavy Snow")
                    || weatherDescription.equalsIgnoreCase("Heavy Shower Snow")) {
                //小雪
                showSnow();
                if (isDay) {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_snow));
                } else {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_snow));
                }
            } else if (weatherDescription.equalsIgnoreCase("Shower Sleet") || weatherDescription.equalsIgnoreCase("Light Rain and Snow")
                    || weatherDescription.equalsIgnoreCase("Rain and Snow")) {
                //雨夹雪
                showRainAndSnow();
                if (isDay) {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_rain_and_snow));
                } else {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_rain_and_snow));
                }
            } else if (weatherDescription.equalsIgnoreCase("freezing rain")) {
                //冰雨
                showFreezingRain();
                if (isDay) {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_freezing_rain));
                } else {
                    rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_freezing_rain));
                }
            }

            //雾
        } else if (weatherMain.equalsIgnoreCase("Mist") || weatherMain.equalsIgnoreCase("Fog")) {
            // Mist and fog hide the sun, moon and rain or snow, and reset the clouds, without
            // touching stars or lightning.
            hideSuns();
            moonImage.setVisibility(View.INVISIBLE);
            if (rainView != null || snowView != null) {
                rootView.removeView(rainView);
                rootView.removeView(snowView);
            }
            CloudAnimator cloudAnimator = new CloudAnimator();
            cloudAnimator.removeViews(rootView, cloudImage1, cloudImage3, cloudImage4, cloudImage6, cloudImage8, cloudImage10, cloudImage11);
            cloudAnimator.animateClouds(cloudImage1, cloudImage2, cloudImage3, cloudImage4, cloudImage5, cloudImage6, cloudImage7, cloudImage8, cloudImage9, cloudImage10, cloudImage11);
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_atmosphere_mist_fog));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_atmosphere_mist_fog));
            }
        } else if (weatherMain.equalsIgnoreCase("Smoke") || weatherMain.equalsIgnoreCase("Haze")) {
            // Smoke and haze reset the clouds and apply the haze tint.
            hideSuns();
            resetClouds();
            moonImage.setVisibility(View.INVISIBLE);
            if (rainView != null || snowView != null) {
                rootView.removeView(rainView);
                rootView.removeView(snowView);
            }
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_smoke_haze));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_smoke_haze));
            }
        } else if (weatherMain.equalsIgnoreCase("Squalls")) {
            // Squalls use the wind tint after the clouds are reset.
            hideSuns();
            moonImage.setVisibility(View.INVISIBLE);
            if (rainView != null || snowView != null) {
                rootView.removeView(rainView);
                rootView.removeView(snowView);
            }
            resetClouds();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_wind));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_wind));
            }
            //灰尘
        } else if (weatherMain.equalsIgnoreCase("Tornado") || weatherMain.equalsIgnoreCase("Dust")
                || weatherMain.equalsIgnoreCase("Volcanic Ash") || weatherMain.equalsIgnoreCase("Sand")
                || weatherMain.equalsIgnoreCase("Sand, Dust Whirls")) {
            // "Tornado" is matched here first, so the storm branch further down never sees it.
            hideSuns();
            moonImage.setVisibility(View.INVISIBLE);
            if (rainView != null || snowView != null) {
                rootView.removeView(rainView);
                rootView.removeView(snowView);
            }
            resetClouds();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_dust_sand_tornado_hurricane));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_dust_sand_tornado_hurricane));
            }
        } else if (weatherMain.equalsIgnoreCase("Violent Storm")) {
            // Violent Storm removes lightning and stars but keeps any overlay already running.
            if (backgroundImage != null) {
                rootView.removeView(backgroundImage);
            }
            if (lightningImage != null) {
                rootView.removeView(lightningImage);
            }
            removeStars();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_dust_sand_tornado_hurricane));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_dust_sand_tornado_hurricane));
            }
        } else if (weatherMain.equalsIgnoreCase("Light Breeze") || weatherMain.equalsIgnoreCase("Gentle Breeze")
                || weatherMain.equalsIgnoreCase("Moderate Breeze") || weatherMain.equalsIgnoreCase("Fresh Breeze")
                || weatherMain.equalsIgnoreCase("Strong Breeze") || weatherMain.equalsIgnoreCase("High Wind, Near Gale")
                || weatherMain.equalsIgnoreCase("Gale") || weatherMain.equalsIgnoreCase("Hurricane") || weatherMain.equalsIgnoreCase("Windy")) {
            // "Hurricane" is matched here first, so the storm branch below is entered only for
            // Severe Gale, Storm and Tropical Storm.
            if (backgroundImage != null) {
                rootView.removeView(backgroundImage);
            }
            if (lightningImage != null) {
                rootView.removeView(lightningImage);
            }
            removeStars();
            hideSuns();
            moonImage.setVisibility(View.INVISIBLE);
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_wind));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_wind));
            }
        } else if (weatherMain.equalsIgnoreCase("Hurricane") || weatherMain.equalsIgnoreCase("Severe Gale")
                || weatherMain.equalsIgnoreCase("Storm") || weatherMain.equalsIgnoreCase("Tornado") || weatherMain.equalsIgnoreCase("Tropical Storm")) {
            // Storm group: stars and lightning are removed, the clouds reset, and the storm tint
            // applied.
            removeStars();

            if (backgroundImage != null) {
                rootView.removeView(backgroundImage);
            }
            if (lightningImage != null) {
                rootView.removeView(lightningImage);
            }

            resetClouds();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_dust_sand_tornado_hurricane));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_dust_sand_tornado_hurricane));
            }
        } else if (weatherMain.equalsIgnoreCase("Hail")) {
            // Hail starts the hail overlay and its tint.
            showHail();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_rain_hail));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_rain_hail));
            }
        }
    }

    /**
     * Draws the sky for the daily layout from a single description string passed as main. It
     * mirrors setWeatherBackground but uses flat description groups. Unlike that method, it ends
     * with a fallback: an unmatched description resets the clouds and applies the clear-day color.
     */
    public void setBackgroundByDescription(String main, boolean isDay) {
        mountainImage.setVisibility(View.VISIBLE);
        // Clear, calm and clear sky share the clear scene with the openWeather method: suns by
        // day, stars and moon by night.
        if (main.equalsIgnoreCase("Clear") || main.equalsIgnoreCase("calm") ||
                main.equalsIgnoreCase("Clear sky")) {

            if (rainView != null) {
                rootView.removeView(rainView);
            }
            if (snowView != null) {
                rootView.removeView(snowView);
            }
            if (rainAndSnowView != null) {
                rootView.removeView(rainAndSnowView);
            }
            if (hailView != null) {
                rootView.removeView(hailView);
            }
            if (freezingRainView != null) {
                rootView.removeView(freezingRainView);
            }
            resetClouds();

            if (backgroundImage != null) {
                rootView.removeView(backgroundImage);
            }
            if (lightningImage != null) {
                rootView.removeView(lightningImage);
            }
            if (isDay) {
                showSuns();
                moonImage.setVisibility(View.INVISIBLE);
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_clear_calm));
            } else {
                hideSuns();
                startStarTwinkle();

                moonImage.setVisibility(View.VISIBLE);
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_clear_calm));
            }
            //晴
        } else if (main.equalsIgnoreCase("Overcast")
                || main.equalsIgnoreCase("few clouds") || main.equalsIgnoreCase("scattered clouds")) {

            // Overcast and light clouds clear every overlay and the removable clouds, then apply
            // the overcast tint.
            if (backgroundImage != null) {
                rootView.removeView(backgroundImage);
            }
            if (lightningImage != null) {
                rootView.removeView(lightningImage);
            }

            moonImage.setVisibility(View.INVISIBLE);
            hideSuns();
            removeStars();
            resetClouds();
            if (rainView != null) {
                rootView.removeView(rainView);
            }
            if (snowView != null) {
                rootView.removeView(snowView);
            }
            if (rainAndSnowView != null) {
                rootView.removeView(rainAndSnowView);
            }
            if (hailView != null) {
                rootView.removeView(hailView);
            }
            if (freezingRainView != null) {
                rootView.removeView(freezingRainView);
            }
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_overcast));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_overcast));
            }
        } else if (main.equalsIgnoreCase("Clouds")) {
            // Plain clouds attach the seven removable clouds if they are detached, set them
            // moving, and apply the cloudy tint.
            if (backgroundImage != null) {
                rootView.removeView(backgroundImage);
            }
            if (lightningImage != null) {
                rootView.removeView(lightningImage);
            }

            moonImage.setVisibility(View.INVISIBLE);
            hideSuns();
            removeStars();
            if (rainView != null) {
                rootView.removeView(rainView);
            }
            if (snowView != null) {
                rootView.removeView(snowView);
            }
            if (rainAndSnowView != null) {
                rootView.removeView(rainAndSnowView);
            }
            if (hailView != null) {
                rootView.removeView(hailView);
            }
            if (freezingRainView != null) {
                rootView.removeView(freezingRainView);
            }
            if (cloudImage1.getParent() == null) {
                rootView.addView(cloudImage1);
            }
            if (cloudImage3.getParent() == null) {
                rootView.addView(cloudImage3);
            }
            if (cloudImage4.getParent() == null) {
                rootView.addView(cloudImage4);
            }
            if (cloudImage6.getParent() == null) {
                rootView.addView(cloudImage6);
            }
            if (cloudImage8.getParent() == null) {
                rootView.addView(cloudImage8);
            }
            if (cloudImage10.getParent() == null) {
                rootView.addView(cloudImage10);
            }
            if (cloudImage11.getParent() == null) {
                rootView.addView(cloudImage11);
            }
            moveClouds();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_cloudy));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_cloudy));
            }
        } else if (main.equalsIgnoreCase("light intensity shower rain") || main.equalsIgnoreCase("Clear to Rain")) {
            // Light showers and "Clear to Rain" pair rain with suns by day, or with stars and moon
            // by night.
            showRain();
            if (isDay) {
                showSuns();
                moonImage.setVisibility(View.INVISIBLE);
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_clear_to_rain));
            } else {
                hideSuns();
                startStarTwinkle();

                moonImage.setVisibility(View.VISIBLE);
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_clear_to_rain));
            }

        } else if (main.equalsIgnoreCase("Light Rain") || main.equalsIgnoreCase("moderate rain")
                || main.equalsIgnoreCase("shower rain") || main.equalsIgnoreCase("heavy intensity rain")
                || main.equalsIgnoreCase("very heavy rain") || main.equalsIgnoreCase("extreme rain")
                || main.equalsIgnoreCase("heavy intensity shower rain") || main.equalsIgnoreCase("ragged shower rain")
                || main.equalsIgnoreCase("Heavy Rain") || main.equalsIgnoreCase("Torrential Rain")) {
            // 小雨
            showLightRain();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_drizzle_rain));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_drizzle_rain));
            }
            //雷暴
        } else if (main.equalsIgnoreCase("Thunderstorm with Light Rain")
                || main.equalsIgnoreCase("Thunderstorm")
                || main.equalsIgnoreCase("Thunderstorm with Rain")
                || main.equalsIgnoreCase("Thunderstorm with Heavy Rain")
                || main.equalsIgnoreCase("Thunderstorm with Light Drizzle")
                || main.equalsIgnoreCase("Thunderstorm with Drizzle")
                || main.equalsIgnoreCase("Thunderstorm with Heavy Drizzle")
                || main.equalsIgnoreCase("Light Thunderstorm")
                || main.equalsIgnoreCase("Heavy Thunderstorm")
                || main.equalsIgnoreCase("Ragged Thunderstorm")) {

            // Thunderstorm descriptions start rain and then lightning; the first flash comes 8 s
            // later.
            showThunderRain();
            startLightning();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_thunderstorm));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_thunderstorm));
            }
        } else if (main.equalsIgnoreCase("Drizzle") || main.equalsIgnoreCase("drizzle rain")
                || main.equalsIgnoreCase("shower drizzle") || main.equalsIgnoreCase("heavy intensity drizzle")
                || main.equalsIgnoreCase("shower rain and drizzle") || main.equalsIgnoreCase("heavy intensity drizzle rain")
                || main.equalsIgnoreCase("heavy shower rain and drizzle")) {
            // 细雨
            showLightRain();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_drizzle_rain));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_drizzle_rain));
            }

        } else if (main.equalsIgnoreCase("light intensity drizzle") || main.equalsIgnoreCase("light intensity drizzle rain")
                || main.equalsIgnoreCase("Clear to Rain")) {//阵雨
            showRain();
            if (isDay) {
                showSuns();
                moonImage.setVisibility(View.INVISIBLE);
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_clear_to_rain));
            } else {
                hideSuns();
                startStarTwinkle();
                moonImage.setVisibility(View.VISIBLE);
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_clear_to_rain));

            }

        } else if (main.equalsIgnoreCase("Light Snow") || main.equalsIgnoreCase("Sleet")
                || main.equalsIgnoreCase("Light Shower Snow") || main.equalsIgnoreCase("Snow")
                || main.equalsIgnoreCase("Shower Snow") || main.equalsIgnoreCase("Heavy Snow")
                || main.equalsIgnoreCase("Heavy Shower Snow") || main.equalsIgnoreCase("Moderate Snow")
                || main.equalsIgnoreCase("Torrential Snow") || main.equalsIgnoreCase("Blizzard")) {
            //小雪
            showSnow();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_snow));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_snow));
            }

        } else if (main.equalsIgnoreCase("Shower Sleet") || main.equalsIgnoreCase("Light Rain and Snow")
                || main.equalsIgnoreCase("Rain and Snow")) {
            //雨夹雪
            showRainAndSnow();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_rain_and_snow));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_rain_and_snow));
            }

        } else if (main.equalsIgnoreCase("freezing rain")) {
            //冰雨
            showFreezingRain();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_freezing_rain));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_freezing_rain));
            }

        } else if (main.equalsIgnoreCase("Mist") || main.equalsIgnoreCase("Fog") || main.equalsIgnoreCase("Atmosphere")) {
            // Mist, fog and atmosphere clear everything; the repeated removals below have no
            // further effect.
            if (backgroundImage != null) {
                rootView.removeView(backgroundImage);
            }
            if (lightningImage != null) {
                rootView.removeView(lightningImage);
            }

            moonImage.setVisibility(View.INVISIBLE);
            hideSuns();
            removeStars();
            resetClouds();
            if (rainView != null) {
                rootView.removeView(rainView);
            }
            if (snowView != null) {
                rootView.removeView(snowView);
            }
            if (rainAndSnowView != null) {
                rootView.removeView(rainAndSnowView);
            }
            if (hailView != null) {
                rootView.removeView(hailView);
            }
            if (freezingRainView != null) {
                rootView.removeView(freezingRainView);
            }
            hideSuns();
            moonImage.setVisibility(View.INVISIBLE);
            if (rainView != null || snowView != null) {
                rootView.removeView(rainView);
                rootView.removeView(snowView);
            }
            resetClouds();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_atmosphere_mist_fog));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_atmosphere_mist_fog));
            }
        } else if (main.equalsIgnoreCase("Smoke") || main.equalsIgnoreCase("Haze")) {
            // Smoke and haze clear overlays and decorations, then apply the haze tint.
            if (backgroundImage != null) {
                rootView.removeView(backgroundImage);
            }
            if (lightningImage != null) {
                rootView.removeView(lightningImage);
            }

            moonImage.setVisibility(View.INVISIBLE);
            hideSuns();
            removeStars();
            resetClouds();
            if (rainView != null) {
                rootView.removeView(rainView);
            }
            if (snowView != null) {
                rootView.removeView(snowView);
            }
            if (rainAndSnowView != null) {
                rootView.removeView(rainAndSnowView);
            }
            if (hailView != null) {
                rootView.removeView(hailView);
            }
            if (freezingRainView != null) {
                rootView.removeView(freezingRainView);
            }

            hideSuns();
            resetClouds();
            moonImage.setVisibility(View.INVISIBLE);
            if (rainView != null || snowView != null) {
                rootView.removeView(rainView);
                rootView.removeView(snowView);
            }
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_smoke_haze));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_smoke_haze));
            }
        } else if (main.equalsIgnoreCase("Squalls")) {
            // Squalls clear suns, stars and the moon and use the wind tint.
            hideSuns();
            removeStars();
            moonImage.setVisibility(View.INVISIBLE);
            if (rainView != null || snowView != null) {
                rootView.removeView(rainView);
                rootView.removeView(snowView);
            }
            resetClouds();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_wind));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_wind));
            }
            //灰尘
        } else if (main.equalsIgnoreCase("Tornado") || main.equalsIgnoreCase("Dust")
                || main.equalsIgnoreCase("Volcanic Ash") || main.equalsIgnoreCase("Sand")
                || main.equalsIgnoreCase("Sand, Dust Whirls")) {
            hideSuns();
            removeStars();
            moonImage.setVisibility(View.INVISIBLE);
            if (rainView != null || snowView != null) {
                rootView.removeView(rainView);
                rootView.removeView(snowView);
            }
            resetClouds();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_dust_sand_tornado_hurricane));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_dust_sand_tornado_hurricane));
            }
        } else if (main.equalsIgnoreCase("Violent Storm")) {
            // Here Violent Storm also shows light rain, which the openWeather method does not.
            showLightRain();
            removeStars();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_dust_sand_tornado_hurricane));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_dust_sand_tornado_hurricane));
            }
        } else if (main.equalsIgnoreCase("Light Breeze") || main.equalsIgnoreCase("Gentle Breeze")
                || main.equalsIgnoreCase("Moderate Breeze") || main.equalsIgnoreCase("Fresh Breeze")
                || main.equalsIgnoreCase("Strong Breeze") || main.equalsIgnoreCase("High Wind, Near Gale")
                || main.equalsIgnoreCase("Gale") || main.equalsIgnoreCase("Hurricane")
                || main.equalsIgnoreCase("Windy") || main.equalsIgnoreCase("Light air")
                || main.equalsIgnoreCase("Strong Gale") || main.equalsIgnoreCase("Fresh Gale")
                || main.equalsIgnoreCase("Whole Gale") || main.equalsIgnoreCase("Moderate Gale")) {
            // Wind descriptions hide suns, stars and moon but keep any overlay already running.
            removeStars();
            hideSuns();
            moonImage.setVisibility(View.INVISIBLE);
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_wind));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_wind));
            }
        } else if (main.equalsIgnoreCase("Hurricane") || main.equalsIgnoreCase("Severe Gale")
                || main.equalsIgnoreCase("Storm") || main.equalsIgnoreCase("Tornado")
                || main.equalsIgnoreCase("Tropical Storm")) {
            // Storm group, as in the openWeather method: Hurricane and Tornado were matched
            // earlier.
            resetClouds();
            removeStars();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_dust_sand_tornado_hurricane));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_dust_sand_tornado_hurricane));
            }
        } else if (main.equalsIgnoreCase("Hail")) {
            showHail();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_rain_hail));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_rain_hail));
            }
        } else if (main.equalsIgnoreCase("Frost") || main.equalsIgnoreCase("Graupel")) {
            // Frost and graupel share the mist scene and tint.
            if (backgroundImage != null) {
                rootView.removeView(backgroundImage);
            }
            if (lightningImage != null) {
                rootView.removeView(lightningImage);
            }

            moonImage.setVisibility(View.INVISIBLE);
            hideSuns();
            removeStars();
            resetClouds();
            if (rainView != null) {
                rootView.removeView(rainView);
            }
            if (snowView != null) {
                rootView.removeView(snowView);
            }
            if (rainAndSnowView != null) {
                rootView.removeView(rainAndSnowView);
            }
            if (hailView != null) {
                rootView.removeView(hailView);
            }
            if (freezingRainView != null) {
                rootView.removeView(freezingRainView);
            }

            hideSuns();
            moonImage.setVisibility(View.INVISIBLE);
            if (rainView != null || snowView != null) {
                rootView.removeView(rainView);
                rootView.removeView(snowView);
            }
            resetClouds();
            if (isDay) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_atmosphere_mist_fog));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.night_atmosphere_mist_fog));
            }
        } else {
            // Fallback for any other description: the removable clouds are cleared and the
            // clear-day color applied.
            resetClouds();
            rootView.setBackgroundColor(activity.getResources().getColor(R.color.day_clear_calm));
        }
    }

    /**
     * 根据滑动方向切换页面
     *
     * @param event
     * @return true
     */
    public boolean onPageTouch(MotionEvent event, int currentIndex) {
        // Flips one page for a gesture. currentIndex 0 moves forward and 1 moves back, and the
        // return value is always true. At either end it clears backgroundLayout instead. For
        // example, with pageTotal 4 and currentPage 3, a forward gesture only clears. The page
        // dots are not updated here.
        switch (currentIndex) {
            case 0:
                // currentPage is advanced before the flip, so reaching page 2 can build the
                // 24-hour chart before it slides in.
                if (currentPage < pageTotal - 1) {
                    currentPage++;
                    if (currentPage == 2) {
                        setupTwentyFourHourList();
                    }
                    //切换布局动画
                    pageFlipper.setInAnimation(slideInFromBottom());
                    pageFlipper.setOutAnimation(slideOutToTop());
                    pageFlipper.showNext();
                } else {
                    // At the last page, a forward gesture empties backgroundLayout and drops its
                    // drawing cache.
                    backgroundLayout.removeAllViews();
                    backgroundLayout.destroyDrawingCache();
                }
                break;

            case 1:
                if (currentPage > 0) {
                    pageFlipper.setInAnimation(slideInFromTop());
                    pageFlipper.setOutAnimation(slideOutToBottom());
                    pageFlipper.showPrevious();
                    currentPage--;
                } else {
                    backgroundLayout.removeAllViews();
                    backgroundLayout.destroyDrawingCache();
                }
                break;
        }

        return true;
    }


    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The application is fetched once and kept. The first auto-refresh is posted before the
        // arguments are read, so it is scheduled even when the city id is "null".
        if (app == null) {
            app = (MyApplication) activity.getApplication();
        }
        tracker = app.getTracker();
        language = app.getLanguage();
        autoRefreshHandler.postDelayed(autoRefreshTask, refreshIntervalMs);//定时器
        Log.d("CityWeatherFragment", "initData() called 开始定时线程run");
        if (getArguments() != null) {

            cityId = getArguments().getString("CityId");
            countryName = getArguments().getString("CityCountry");
            provinceName = getArguments().getString("CityProvince");
            cityName = getArguments().getString("CityName");
            weatherInfo = new ElementWeatherInfo();
            // For the "null" id, the spacing values and refreshAnimator are not set up.
            if (cityId.equals("null")) {
                return;
            }
        }
        // Spacing in pixels from the px6 and px_1 dimensions, stored in the static fields that
        // createView reads.
        dayListSpacing = activity.getResources().getDimensionPixelOffset(R.dimen.px6);
        forecastListSpacing = activity.getResources().getDimensionPixelOffset(R.dimen.px_1);
        // One AnimatorSet is reused for every refresh. Cancelling it, from a result or from
        // onDestroy, clears the panel's animations and plays the slide-out.
        refreshAnimator = new AnimatorSet();
        refreshAnimator.removeAllListeners();
        refreshAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                sunRefreshLayout.clearAnimation();
                sunlaceImage.clearAnimation();
                stopRefreshAnimation();
            }
        });
    }

    public void onPageHidden() {
    }

    /**
     * Shows the first dot and the location row on every page except page 0, and the last dot only
     * on page pageTotal - 1. It then reports the page to analytics.
     */
    public void updatePageIndicator() {
        //切换白点
        if (currentPage == 0) {
            callbacks.hideFirstDot();
            hideLocation();
        } else {
            callbacks.showFirstDot();
            showLocation();
        }
        //切换白点
        if (pageTotal - 1 == currentPage) {
            callbacks.showLastDot();
        } else {
            callbacks.hideLastDot();
        }
        // Only pages 0 to 3 have screen names; any other index sends nothing.
        switch (currentPage) {
            case 0:

                AnalyticsHelper.sendScreenName(tracker, "Screen_1.HomePage");
                AnalyticsHelper.sendDeviceInfoEvents(tracker, app, "CityWeather", "1.HomePage");
                break;

            case 1:
                AnalyticsHelper.sendScreenName(tracker, "Screen_2.MultiPage");
                AnalyticsHelper.sendDeviceInfoEvents(tracker, app, "CityWeather", "2.MultiPage");
                break;

            case 2:
                AnalyticsHelper.sendScreenName(tracker, "Screen_3.24Hours");
                AnalyticsHelper.sendDeviceInfoEvents(tracker, app, "CityWeather", "3.24Hours");
                break;

            case 3:
                AnalyticsHelper.sendScreenName(tracker, "Screen_4.Advices");
                AnalyticsHelper.sendDeviceInfoEvents(tracker, app, "CityWeather", "4.Advices");
                break;
        }
    }

    /**
     * Public entry for redrawing from stored data without a request.
     */
    public void refreshData() {
        refreshWeatherViews();//刷新界面数据
    }

    /**
     * 离开本页：停止语音播报和定时刷新
     */
    public void stopVoiceAndTimers() {
        stopSpeech();
        autoRefreshHandler.removeCallbacks(autoRefreshTask);
    }

    /**
     * 页面停稳：恢复定时刷新
     */
    public void onIdle() {
        // The task is removed before it is posted, so only one copy is pending, and the next
        // refresh comes a full interval from now.
        autoRefreshHandler.removeCallbacks(autoRefreshTask);
        autoRefreshHandler.postDelayed(autoRefreshTask, refreshIntervalMs);
    }

    /**
     * Handles remote keys and always returns true. UP goes back or refreshes, DOWN goes forward,
     * and CENTER or ENTER toggles speech.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // On page 2, the 24-hour pane and sunrise row are matched to the multi-day list's
                // visibility, so panes hidden by a failure stay hidden.
                if (currentPage == 2) {
                    if (multiDayList.getVisibility() != View.GONE) {
                        twentyFourLayout.setVisibility(View.VISIBLE);
                        sunUpDownLayout.setVisibility(View.VISIBLE);
                    } else {
                        twentyFourLayout.setVisibility(View.GONE);
                        sunUpDownLayout.setVisibility(View.GONE);
                    }
                }
                // Moves back one page with a slide from the top and updates the dots.
                if (currentPage > 0) {
                    pageFlipper.setInAnimation(slideInFromTop());
                    pageFlipper.setOutAnimation(slideOutToBottom());
                    pageFlipper.showPrevious();
                    currentPage--;
                    updatePageIndicator();
                } else {
                    // UP on page 0 refreshes, at most once per 5 s window. The first press starts
                    // a countdown that ticks once a second, raising clickWindowCount, and its
                    // finish resets both counters.
                    clickCount++;
                    if (clickWindowCount == 0) {
                        new CountDownTimer(5000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                clickWindowCount++;
                            }

                            @Override
                            public void onFinish() {
                                clickWindowCount = 0;
                                clickCount = 0;
                            }
                        }.start();
                    }
                    // Trace: the first press has clickCount 1 and refreshes. A second press after
                    // one tick has clickCount 2 and window 1, so the "too frequent" toast shows.
                    // Later presses in the window, after two or more ticks, do nothing.
                    if (clickWindowCount < 2 & clickCount > 1) {
                        ToastHelper.makeText(activity, activity.getResources().getString(R.string.refresh_frequently), Toast.LENGTH_SHORT).show(activity.getPackageName());

                    } else if (clickCount <= 1) {
                        // Marks a user refresh, so that onReload fetches fresh data and success
                        // shows a toast.
                        refreshPending = true;
                        refreshDone = false;
                        refreshWeather();
                    }
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Moves forward with the same pane sync on page 2. Unlike the touch path, it does
                // not rebuild the 24-hour chart.
                if (currentPage < pageTotal - 1) {
                    currentPage++;
                    if (currentPage == 2) {
                        if (multiDayList.getVisibility() != View.GONE) {
                            twentyFourLayout.setVisibility(View.VISIBLE);
                            sunUpDownLayout.setVisibility(View.VISIBLE);
                        } else {
                            twentyFourLayout.setVisibility(View.GONE);
                            sunUpDownLayout.setVisibility(View.GONE);
                        }
                    }
                    pageFlipper.setInAnimation(slideInFromBottom());
                    pageFlipper.setOutAnimation(slideOutToTop());
                    pageFlipper.showNext();
                    updatePageIndicator();
                }
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                // 语音播报
                boolean connected = NetworkUtils.isNetworkAvailable(getContext());
                // Without a network connection, speech is refused with a toast and an analytics
                // event.
                if (!connected) {
                    ToastHelper.makeText(activity, activity.getResources().getString(R.string.voice_synthesis_failed), Toast.LENGTH_SHORT).show(activity.getPackageName());
                    AnalyticsHelper.sendDeviceInfoEvents(tracker, app, "VoiceBroadcast", "VoiceBroadcastFail:Network");
                    break;
                }
                // The result is stored in NetworkUtils' shared field.
                NetworkUtils.networkAvailable = connected;
                // While an error image is visible there is no data to read out, so speech is
                // refused.
                if (errorChFirst.getVisibility() == View.VISIBLE || errorEnFirst.getVisibility() == View.VISIBLE) {
                    ToastHelper.makeText(activity, activity.getResources().getString(R.string.voice_synthesis_failed), Toast.LENGTH_SHORT).show(activity.getPackageName());
                    break;
                }
                // Odd counts speak and even counts stop. For example, the first press gives 1 and
                // speaks, the second gives 2 and stops, and the third gives 3 and speaks again.
                voiceToggleCount++;
                final Intent intent = new Intent(activity, AudioService.class);
                // AudioService runs while speech is active; every stop path stops it.
                activity.startService(intent);
                // Each press creates new handlers. The timeout task is removed through the current
                // speechTimeoutHandler, so the earlier press's timeout is removed first.
                if (speechTimeoutHandler != null) {
                    speechTimeoutHandler.removeCallbacks(speechTimeoutTask);
                }
                // New handlers for each press; the work itself runs 1 s later through
                // speakHandler.
                speakHandler = new Handler();
                speechTimeoutHandler = new Handler();
                speakTask = new Runnable() {
                    @Override
                    public void run() {
                        // The listener is attached at every speak so that errors, finish and the
                        // timeout report through this fragment.
                        speechSynthesizer = app.speechSynthesizer;
                        speechSynthesizer.setSpeechSynthesizerListener(speechListener);
                        if (voiceToggleCount % 2 == 1) {/**打开语音播报*/
                            String source = app.getDataResource();
                            // 语言赋值
                            language = app.getLanguage();
                            // Speaks only for the openWeather source and only when both
                            // temperature lists have a non-null first entry. Otherwise it skips
                            // straight to posting the timeout.
                            if (source.equals("openWeather") && minTemps != null && minTemps.size() > 0 && minTemps.get(0) != null && maxTemps != null && maxTemps.size() > 0 && maxTemps.get(0) != null) { /**判断数据源*/
                                // The first daily high and low become the field values used by the
                                // English daily sentence.
                                minTemp = minTemps.get(0);
                                maxTemp = maxTemps.get(0);
                                if (language.equals("zh")) {  /**判断语言方法*/
                                    // The openWeather layout speaks the translated main and
                                    // description, the current Kelvin-converted temperature, and
                                    // the first-day high and low from the hourly scan.
                                    if (weatherJson != null && TextUtils.isEmpty(weatherJson.getForecastWeatherData())) {
                                        if (lastWeatherMain == null || weatherTip == null) {
                                            return;
                                        }
                                        currentMain = todayWeather.getWeather().get(0).getMain();
                                        currentDescription = todayWeather.getWeather().get(0).getDescription();
                                        if (currentMain == null || currentDescription == null) {
                                            return;
                                        }

                                        String currentWeather = WeatherTranslator.translateDescription(getContext(), currentMain, currentDescription);
                                        // 当前温度
                                        long roundTemp = Math.round(todayWeather.getMain().getTemp() - 273.15);

                                        // For example, first-day values of 13 and 7 are spoken as
                                        // highest 13 and lowest 7.
                                        MaxAndMinTemp dayMaxMinTemp = getDayMaxMinTemp(hourForecast);
                                        String tempMinText = "" + (int) dayMaxMinTemp.getMinTemp();
                                        String tempMaxText = "" + (int) dayMaxMinTemp.getMaxTemp();

                                        // 当天天气+当前温度+最高温度+最低温度
                                        String speakSentence = "今天的天气是" + currentWeather + "," + "当前温度是" + roundTemp + "度," +
                                                "最高温度为" + tempMaxText + "度," + "最低温度为" + tempMinText + "度";
                                        // The return statements above exit before the timeout is
                                        // posted, so no timeout runs for speech that never
                                        // started.
                                        speechSynthesizer.speak(speakSentence);
                                    } else {
                                        // Daily layout speaks the rounded temperature, a value above
                                        // 100 taken as Kelvin as on screen, and the first values of
                                        // maxTemps and minTemps.
                                        if (lastWeatherMain == null) {
                                            return;
                                        }
                                        /**天气描述*/
                                        lastWeatherMain = todayWeather.getWeather().get(0).getDescription();
                                        // The daily layout translates the description alone.
                                        String currentWeather = WeatherTranslator.translateCondition(getContext(), lastWeatherMain);
                                        long roundTemp = Math.round(todayWeather.getMain().getTemp());
                                        if (roundTemp > 100) {//转公制
                                            roundTemp = (long) (roundTemp - 273.15);
                                        }
                                        String speakSentence = "今天的天气是" + currentWeather + "," + "当前温度是" + roundTemp + "度," +
                                                "最高温度为" + maxTemps.get(0) + "度," + "最低温度为" + minTemps.get(0) + "度";
                                        speechSynthesizer.speak(speakSentence);
                                    }
                                } else if (language.equals("en")) {
                                    if (weatherJson != null && TextUtils.isEmpty(weatherJson.getForecastWeatherData())) {
                                        // English openWeather sentence: the current temperature
                                        // comes from the today data, and the highs and lows from
                                        // the fields set above.
                                        MaxAndMinTemp dayMaxMinTemp = getDayMaxMinTemp(hourForecast);
                                        int minValue = (int) dayMaxMinTemp.getMinTemp();
                                        int maxValue = (int) dayMaxMinTemp.getMaxTemp();
                                        // 英文播报
                                        long roundTemp = Math.round(todayWeather.getMain().getTemp() - 273.15);
                                        // A rounded temperature of 0 is spoken as the word "zero"
                                        // rather than the digit.
                                        String result = (0 == roundTemp) ? "zero" : String.valueOf(roundTemp);
                                        String maxTempResult = (maxValue == 0) ? "zero" : String.valueOf(maxTemp);
                                        String minTempResult = (minValue == 0) ? "zero" : String.valueOf(minTemp);
                                        currentMain = todayWeather.getWeather().get(0).getMain();
                                        currentDescription = todayWeather.getWeather().get(0).getDescription();
                                        if (currentMain == null || currentDescription == null) {
                                            return;
                                        }
                                        weatherTip = WeatherTranslator.translateDescription(activity, currentMain, currentDescription);

                                        if (weatherTip != null && lastWeatherMain != null) {
                                            String currentWeather = WeatherTranslator.translateDescription(getContext(), currentMain, currentDescription);
                                            String speakSentence = "today is" + currentWeather + "," + "Current temperature is" + result + "degree," +
                                                    "The highest temperature is" + maxTempResult + "degree," + "The Minimum temperature is" + minTempResult + "degree";
                                            speechSynthesizer.speak(speakSentence);
                                        } else {
                                            return;
                                        }
                                    } else {
                                        // 英文播报
                                        long roundTemp = Math.round(todayWeather.getMain().getTemp());
                                        if (roundTemp > 100) {//转公制
                                            roundTemp = (long) (roundTemp - 273.15);
                                        }
                                        // English daily layout speaks the rounded temperature, a
                                        // value above 100 taken as Kelvin as on screen, and the
                                        // maxTemp and minTemp fields.
                                        String result = (0 == roundTemp) ? "zero" : String.valueOf(roundTemp);
                                        // 0 is spoken as "zero"; any other value is spoken as its
                                        // digits.
                                        String maxTempResult = (maxTemp == 0) ? "zero" : String.valueOf(maxTemp);
                                        String minTempResult = (minTemp == 0) ? "zero" : String.valueOf(minTemp);
                                        lastWeatherMain = todayWeather.getWeather().get(0).getDescription();
                                        String speakSentence = "today is" + WeatherTranslator.translateCondition(getContext(), lastWeatherMain) + ","
                                                + "Current temperature is" + result + "degree," +
                                                "The highest temperature is" + maxTempResult + "degree," + "The Minimum temperature is" + minTempResult + "degree";
                                        speechSynthesizer.speak(speakSentence);
                                    }
                                }
                            }
                            // Fires if synthesis has not finished within 12 s. It shows the
                            // failure toast, stops the synthesizer and AudioService, and zeroes
                            // the toggle.
                            speechTimeoutTask = new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.makeText(activity, activity.getResources().getString(R.string.voice_synthesis_failed), Toast.LENGTH_SHORT).show(activity.getPackageName());
                                    speechSynthesizer.stop();
                                    Intent intent = new Intent(activity, AudioService.class);
                                    activity.stopService(intent);
                                    voiceToggleCount = 0;
                                }
                            };
                            // onSynthesizeFinish, onError and stopSpeech remove this task;
                            // otherwise it runs 12 s after the sentence is queued.
                            speechTimeoutHandler.postDelayed(speechTimeoutTask, 12000);

                        } else if (voiceToggleCount % 2 == 0) {/**关闭语音播报*/
                            // An even count stops speech and AudioService. The toggle is not
                            // reset, so the next press, which makes it odd, speaks.
                            speechSynthesizer.stop();
                            Intent stopIntent = new Intent(getContext(), AudioService.class);
                            activity.stopService(stopIntent);
                            speechSynthesizer.stop();
                        }
                    }
                };
                // The 1 s delay runs the speak or stop work after the key handling returns.
                speakHandler.postDelayed(speakTask, 1000);
                break;
            }
        }
        return true;
    }


    /**
     * Enters from one parent height below to its place in 300 ms, speeding up. The other three
     * slides use the same timing with the mirrored start or end.
     */
    protected Animation slideInFromBottom() {
        Animation rotateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        return rotateAnimation;
    }

    protected Animation slideOutToTop() {
        Animation rotateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1.0f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        return rotateAnimation;
    }

    protected Animation slideInFromTop() {
        Animation rotateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());

        return rotateAnimation;
    }

    protected Animation slideOutToBottom() {
        Animation rotateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        return rotateAnimation;
    }

    /**
     * Starts the refresh spinner, then reloads. The spinner stops when showWeatherLists or a
     * failure path cancels refreshAnimator.
     */
    public void refreshWeather() {
        startRefreshAnimation();
        reloadWeather();
    }

    /**
     * Both error-image sets are hidden before the reload, so a new failure shows only the current
     * language's set.
     */
    public void reloadWeather() {
        hideEnglishErrors();
        hideChineseErrors();
        onReload();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast when the host cannot receive the dot and data callbacks.
        if (context instanceof WeatherCallbacks) {
            callbacks = (WeatherCallbacks) context;
        } else {
            throw new IllegalStateException("FragmentItem所在的Activity必须实现FragmentWeather.Callbacks接口!");
        }
    }

    @Override
    public void onReload() {
        String source = app.getDataResource();
        refreshCount++;
        if (source.equals("openWeather")) {
            if (WeatherCache.getHourForecastWeatherMap().get(cityId) != null && WeatherCache.getTodayWeatherMap().get(cityId) != null && !refreshPending) {
                System.out.println("-------------------------");
                for (Object s : WeatherCache.getHourForecastWeatherMap().keySet()) {
                    System.out.println(s + " ob:" + WeatherCache.getHourForecastWeatherMap().get(s));
                }
                System.out.println("-------------------------");
                Message msg = weatherHandler.obtainMessage();
                msg.obj = WeatherCache.getHourForecastWeatherMap().get(cityId);
                msg.what = 1;
                weatherHandler.sendMessage(msg);
            } else {
                // Same address as the first fetch in createView.
                requestWeatherData(HttpUtils.host("http://203.0.113.10:8099") + "/weather/");
            }
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        formatter.format(curDate);
    }

    /**
     * Stops AudioService and the synthesizer, zeroes the toggle and withdraws the timeout. It runs
     * only once the application and its synthesizer exist.
     */
    public void stopSpeech() {
        if (app != null) {
            speechSynthesizer = app.speechSynthesizer;
            if (speechSynthesizer != null) {
                Intent intent = new Intent(getContext(), AudioService.class);
                activity.stopService(intent);
                speechSynthesizer.stop();
                voiceToggleCount = 0;
                try {
                    if (speechTimeoutHandler != null) {
                        speechTimeoutHandler.removeCallbacks(speechTimeoutTask);
                    }
                } catch (UndeclaredThrowableException e) {
                    if (e.getCause() != null) {
                    }
                }
            }
        }
    }

    /**
     * Rewrites the date, weekday and range texts for today. In the daily layout it needs
     * dailyForecast, because the range length comes from its entry count.
     */
    public void updateDateTexts() {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        String currentDate = DateUtils.formatTimestampWithPattern("yyyy-MM-dd", nowTime);
        dateText.setText(currentDate);
        twentyFourRangeText.setText(currentDate);
        dataTimeText.setText(currentDate);
        String weekday = DateUtils.getFullWeekdayFromPattern(activity, "yyyy-MM-dd", currentDate);
        weekText.setText(weekday);
        if (weatherJson != null && TextUtils.isEmpty(weatherJson.getForecastWeatherData())) {
            // The openWeather layout always shows a 4-day range from now.
            String rangeDays = DateUtils.formatDateRange("MM-dd", 4, nowTime);
            monthDayRangeText.setText(rangeDays);
        } else {
            String rangeDays = DateUtils.formatDateRange("MM-dd", dailyForecast.getList().size() - 1, nowTime);
            monthDayRangeText.setText(rangeDays);
        }
    }

    /**
     * Undoes the failure page by showing every content pane, sets the strip adapter for the
     * current layout, and hides the error images. It ends by cancelling refreshAnimator, which
     * triggers the slide-out through the listener from initData.
     */
    public void showWeatherLists() {
        dayList.setVisibility(View.VISIBLE);
        todayInfoLayout.setVisibility(View.VISIBLE);
        multiDayList.setVisibility(View.VISIBLE);
        twentyFourLayout.setVisibility(View.VISIBLE);
        tripIndexLayout.setVisibility(View.VISIBLE);
        sunUpDownLayout.setVisibility(View.VISIBLE);
        dayListLayout.setVisibility(View.VISIBLE);
        multiDayLayout.setVisibility(View.VISIBLE);
        twentyFourListLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dayList.setLayoutManager(linearLayoutManager);
        if (weatherJson != null && TextUtils.isEmpty(weatherJson.getForecastWeatherData())) {
            // The hourly strip gets both cached parts for this city along with the temperature
            // lists.
            hourlyAdapter = new HourlyForecastAdapter(WeatherCache.getHourForecastWeatherMap().get(cityId), WeatherCache.getTodayWeatherMap().get(cityId), maxTemps, minTemps);
            hourlyAdapter.daytime = isDay;
            dayList.setAdapter(hourlyAdapter);
        } else {
            dailyListAdapter = new DailyForecastAdapter(WeatherCache.getForecastWeatherMap().get(cityId), maxTemps, minTemps);
            dailyListAdapter.daytime = daytime;
            dayList.setAdapter(dailyListAdapter);
        }
        hideEnglishErrors();
        hideChineseErrors();
        if (refreshAnimator.isRunning()) {
            refreshAnimator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenName(tracker, "Screen_1.HomePage");
        AnalyticsHelper.sendDeviceInfoEvents(tracker, app, "CityWeather", "1.HomePage");

        // pageTotal is set here, so page moves only work after the first resume.
        pageTotal = pageFlipper.getChildCount();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
        if (weatherHandler != null) {
            weatherHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        Log.i("weatherdev:", cityId + "onDestroy调用");
        if (refreshAnimator != null) {
            if (refreshAnimator.isRunning()) {
                refreshAnimator.cancel();
            }
            refreshAnimator.removeAllListeners();
            refreshAnimator = null;
        }
        if (forecastCall != null) {
            if (!forecastCall.isCanceled()) {
                forecastCall.cancel();
            }
        }
        if (weatherCall != null) {
            if (!weatherCall.isCanceled()) {
                weatherCall.cancel();
            }
        }
        // Cancels any toast that ToastHelper is still showing.
        ToastHelper.cancel();
        // Pending weather messages and the auto-refresh chain are dropped.
        weatherHandler.removeCallbacksAndMessages(null);
        autoRefreshHandler.removeCallbacksAndMessages(null);
        if (starTimer != null) {
            starTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopSpeech();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 移除所有天气图标 云雨雪太阳等
     */
    public void removeWeatherIcons() {//移除天气图标
        rootView.removeView(rainView);
        rootView.removeView(snowView);
        rootView.removeView(sunImage1);
        rootView.removeView(sunImage2);
        rootView.removeView(sunImage3);
        rootView.removeView(sunImage4);
        rootView.removeView(sunImage5);
        rootView.removeView(cloudImage1);
        rootView.removeView(cloudImage2);
        rootView.removeView(cloudImage3);
        rootView.removeView(cloudImage4);
        rootView.removeView(cloudImage5);
        rootView.removeView(cloudImage6);
        rootView.removeView(cloudImage7);
        rootView.removeView(cloudImage8);
        rootView.removeView(cloudImage9);
        rootView.removeView(cloudImage10);
        rootView.removeView(cloudImage11);
    }

    /**
     * 小雨效果
     */
    public void showLightRain() {
        removeStars();
        if (backgroundImage != null) {
            rootView.removeView(backgroundImage);
        }
        if (lightningImage != null) {
            rootView.removeView(lightningImage);
        }
        lightningImage.setVisibility(View.GONE);
        hideSuns();

        if (rainView != null) {
            rootView.removeView(rainView);
        }

        // Only one precipitation overlay stays in rootView.
        rootView.removeView(snowView);
        rootView.removeView(freezingRainView);
        rootView.removeView(hailView);
        rootView.removeView(rainAndSnowView);
        // rainView was removed just above, so adding it here cannot hit the already-has-a-parent
        // error.
        rootView.addView(rainView);
        moonImage.setVisibility(View.INVISIBLE);
        backgroundLayout.removeAllViews();
        rainView.loadBitmaps();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // Display height first, then width, to match setSize's parameters.
        rainView.setSize(dm.heightPixels, dm.widthPixels);
        RainDriver rainDriver = new RainDriver();
        rainDriver.setView(rainView);
        rainDriver.start();
        resetClouds();
    }

    /**
     * 雨的动画设计
     */
    public void showRain() {
        if (backgroundImage != null) {
            rootView.removeView(backgroundImage);
        }
        if (lightningImage != null) {
            rootView.removeView(lightningImage);
        }
        lightningImage.setVisibility(View.GONE);
        if (rainView != null) {
            rootView.removeView(rainView);
        }

        rootView.removeView(snowView);
        rootView.removeView(freezingRainView);
        rootView.removeView(hailView);
        rootView.removeView(rainAndSnowView);
        rootView.addView(rainView);
        moonImage.setVisibility(View.INVISIBLE);
        backgroundLayout.removeAllViews();
        rainView.loadBitmaps();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        rainView.setSize(dm.heightPixels, dm.widthPixels);
        RainDriver rainDriver = new RainDriver();
        rainDriver.setView(rainView);
        rainDriver.start();
        resetClouds();
    }

    /**
     * 雷雨的降雨效果
     */
    public void showThunderRain() {
        removeStars();
        lightningImage.setVisibility(View.GONE);
        hideSuns();
        if (rainView != null) {
            rootView.removeView(rainView);
        }

        rootView.removeView(snowView);
        rootView.removeView(freezingRainView);
        rootView.removeView(hailView);
        rootView.removeView(rainAndSnowView);
        rootView.addView(rainView);
        moonImage.setVisibility(View.INVISIBLE);
        backgroundLayout.removeAllViews();
        rainView.loadBitmaps();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        rainView.setSize(dm.heightPixels, dm.widthPixels);
        RainDriver rainDriver = new RainDriver();
        rainDriver.setView(rainView);
        rainDriver.start();
        resetClouds();
    }

    /**
     * 隐藏太阳
     */
    public void hideSuns() {
        lightningImage.setVisibility(View.GONE);
        sunImage1.setVisibility(View.INVISIBLE);
        sunImage2.setVisibility(View.INVISIBLE);
        sunImage3.setVisibility(View.INVISIBLE);
        sunImage4.setVisibility(View.INVISIBLE);
        sunImage5.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes all five suns visible and hides the lightning image.
     */
    public void showSuns() {
        lightningImage.setVisibility(View.GONE);
        sunImage1.setVisibility(View.VISIBLE);
        sunImage2.setVisibility(View.VISIBLE);
        sunImage3.setVisibility(View.VISIBLE);
        sunImage4.setVisibility(View.VISIBLE);
        sunImage5.setVisibility(View.VISIBLE);
    }

    /**
     * Detaches the seven removable clouds and then animates all eleven.
     */
    public void resetClouds() {
        lightningImage.setVisibility(View.GONE);
        final CloudAnimator cloudAnimator = new CloudAnimator();
        cloudAnimator.removeViews(rootView, cloudImage1, cloudImage3, cloudImage4, cloudImage6, cloudImage8, cloudImage10, cloudImage11);
        cloudAnimator.animateClouds(cloudImage1, cloudImage2, cloudImage3, cloudImage4, cloudImage5, cloudImage6, cloudImage7, cloudImage8, cloudImage9, cloudImage10, cloudImage11);
    }

    /**
     * Animates the clouds without detaching them, for use after they have just been added.
     */
    public void moveClouds() {
        lightningImage.setVisibility(View.GONE);
        CloudAnimator cloudAnimator = new CloudAnimator();
        cloudAnimator.animateClouds(cloudImage1, cloudImage2, cloudImage3, cloudImage4, cloudImage5, cloudImage6, cloudImage7, cloudImage8, cloudImage9, cloudImage10, cloudImage11);
    }


    /**
     * Hail setup: clears lightning, stars, suns, the moon and the other overlays, then starts a
     * HailDriver sized to the display and resets the clouds.
     */
    public void showHail() {//冰雹
        if (backgroundImage != null) {
            rootView.removeView(backgroundImage);
        }
        if (lightningImage != null) {
            rootView.removeView(lightningImage);
        }
        removeStars();
        lightningImage.setVisibility(View.GONE);
        // Bitmaps are loaded before the view is re-attached.
        hailView.loadBitmaps();
        if (hailView != null) {
            rootView.removeView(hailView);
        }
        rootView.addView(hailView);
        rootView.removeView(rainView);
        rootView.removeView(freezingRainView);
        rootView.removeView(snowView);
        rootView.removeView(rainAndSnowView);
        hideSuns();
        moonImage.setVisibility(View.INVISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        hailView.setSize(dm.heightPixels, dm.widthPixels);
        HailDriver hailDriver = new HailDriver();
        hailDriver.setView(hailView);
        hailDriver.start();
        resetClouds();
    }

    /**
     * 小雪效果
     */
    public void showSnow() {
        if (backgroundImage != null) {
            rootView.removeView(backgroundImage);
        }
        if (lightningImage != null) {
            rootView.removeView(lightningImage);
        }
        removeStars();
        lightningImage.setVisibility(View.GONE);
        snowView.loadBitmaps();
        if (snowView != null) {
            rootView.removeView(snowView);
        }
        rootView.addView(snowView);
        rootView.removeView(rainView);
        rootView.removeView(hailView);
        rootView.removeView(rainAndSnowView);
        rootView.removeView(freezingRainView);
        hideSuns();

        moonImage.setVisibility(View.INVISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        snowView.setSize(dm.heightPixels, dm.widthPixels);
        SnowDriver snowDriver = new SnowDriver();
        snowDriver.setView(snowView);
        snowDriver.start();
        resetClouds();
    }

    /**
     * 雨夹雪效果
     */
    public void showRainAndSnow() {
        if (backgroundImage != null) {
            rootView.removeView(backgroundImage);
        }
        if (lightningImage != null) {
            rootView.removeView(lightningImage);
        }
        removeStars();
        lightningImage.setVisibility(View.GONE);
        rainAndSnowView.loadBitmaps();
        if (rainAndSnowView != null) {
            rootView.removeView(rainAndSnowView);
        }

        rootView.removeView(rainView);
        rootView.removeView(hailView);
        rootView.removeView(snowView);
        rootView.removeView(freezingRainView);
        rootView.addView(rainAndSnowView);
        hideSuns();
        moonImage.setVisibility(View.INVISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        rainAndSnowView.setSize(dm.heightPixels, dm.widthPixels);
        RainAndSnowDriver rainAndSnowDriver = new RainAndSnowDriver();
        rainAndSnowDriver.setView(rainAndSnowView);
        rainAndSnowDriver.start();
        resetClouds();
    }

    /**
     * 冰雨效果
     */
    public void showFreezingRain() {
        if (backgroundImage != null) {
            rootView.removeView(backgroundImage);
        }
        if (lightningImage != null) {
            rootView.removeView(lightningImage);
        }
        removeStars();
        lightningImage.setVisibility(View.GONE);
        freezingRainView.loadBitmaps();
        if (freezingRainView != null) {
            rootView.removeView(freezingRainView);
        }
        rootView.addView(freezingRainView);
        rootView.removeView(rainView);
        rootView.removeView(hailView);
        rootView.removeView(snowView);
        rootView.removeView(rainAndSnowView);
        hideSuns();
        moonImage.setVisibility(View.INVISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        freezingRainView.setSize(dm.heightPixels, dm.widthPixels);
        FreezingRainDriver freezingRainDriver = new FreezingRainDriver();
        freezingRainDriver.setView(freezingRainView);
        freezingRainDriver.start();
        resetClouds();
    }

    public void startStarTwinkle() {
        // Flashes the stars at once, then every 4 s, for the whole lightningDuration. A timer of an
        // earlier call is cancelled first.
        if (starTimer != null) {
            starTimer.cancel();
        }
        // Ticks every 4 s; for example, with about 1e9 ms it never finishes while the fragment
        // lives.
        starTimer = new CountDownTimer(lightningDuration, 4000) {

            public void onTick(long millisUntilFinished) {
                lightningImage.setVisibility(View.GONE);
                // A new flash animator is created on each tick.
                ImageFlashAnimator imageFlashAnimator = new ImageFlashAnimator();
                imageFlashAnimator.flashStaggered(starImage1, starImage2,
                        starImage3, starImage4, starImage5, starImage6,
                        starImage7, starImage8, starImage9);
            }

            public void onFinish() {

            }
        };
        starTimer.start();
    }

    /**
     * 闪电效果
     */
    public void startLightning() {
        // Attaches the background and lightning images if they are detached, then starts the
        // flashes 8 s later. If any error image is visible at that moment, no flash timer starts.
        if (backgroundImage.getParent() == null) {
            rootView.addView(backgroundImage);
        }
        if (lightningImage.getParent() == null) {
            rootView.addView(lightningImage);
        }
        removeStars();
        final ImageFlashAnimator imageFlashAnimator = new ImageFlashAnimator();
        // A new handler and task are created on every call.
        thunderHandler = new Handler();
        thunderTask = new Runnable() {
            @Override
            public void run() {
                if (errorChFirst.getVisibility() != View.VISIBLE && errorChSecond.getVisibility() != View.VISIBLE
                        && errorChThird.getVisibility() != View.VISIBLE && errorChFourth.getVisibility() != View.VISIBLE
                        && errorEnFirst.getVisibility() != View.VISIBLE && errorEnSecond.getVisibility() != View.VISIBLE
                        && errorEnThird.getVisibility() != View.VISIBLE && errorEnFourth.getVisibility() != View.VISIBLE) {
                    flashHandler = new Handler();
                    // Every 8 s it flashes the background image, then fades the lightning image
                    // 200 ms later.
                    lightningTimer = new CountDownTimer(lightningDuration, 8000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            imageFlashAnimator.flash(backgroundImage);
                            flashTask = new Runnable() {
                                @Override
                                public void run() {
                                    imageFlashAnimator.fadeOut(lightningImage);
                                }
                            };
                            // The 200 ms delay lets the background flash before the lightning
                            // fades.
                            flashHandler.postDelayed(flashTask, 200);
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    lightningTimer.start();
                }
            }
        };
        // The first lightning check runs 8 s after the call.
        thunderHandler.postDelayed(thunderTask, 8000);
    }

    /**
     * The condition holds when any star is bound. removeView ignores stars that are already
     * detached.
     */
    public void removeStars() {
        if (starImage1 != null || starImage2 != null || starImage3 != null
                || starImage4 != null || starImage5 != null
                || starImage6 != null || starImage7 != null
                || starImage8 != null || starImage9 != null) {
            rootView.removeView(starImage1);
            rootView.removeView(starImage2);
            rootView.removeView(starImage3);
            rootView.removeView(starImage4);
            rootView.removeView(starImage5);
            rootView.removeView(starImage6);
            rootView.removeView(starImage7);
            rootView.removeView(starImage8);
            rootView.removeView(starImage9);
        }
    }

    /**
     * Implemented by the host activity. The dot methods follow the first and last pages, and
     * notifyDataChanged follows each publish of weatherInfo.
     */
    public interface WeatherCallbacks {
        void hideFirstDot();

        void showFirstDot();

        void hideLastDot();

        void showLastDot();

        void notifyDataChanged();
    }

}
