/*
 * Shows the launch screen: twelve dots rotate out and back in a loop while a worker thread loads
 * country names into MyApplication. With no cached city id and a network, an IP lookup starts, and
 * its outcome arrives as locationHandler messages; a found country, province and city then start a
 * city-id query on another thread, whose answer comes back through onLocationCityFound and
 * searchHandler. Everything shared is read and written on the main thread through these handlers
 * and runOnUiThread. MainActivity is opened once the data has loaded and the location path has
 * reached an outcome, or at once after loading when a city id is cached. Device details are
 * gathered for analytics along the way.
 */
package com.soldedex.homeweather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.address.ReadAddressInfoDao;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.bean.AddressInfo;
import com.soldedex.homeweather.bean.GAEventCategoryBean;
import com.soldedex.homeweather.bean.RealmCountriesBean;
import com.soldedex.homeweather.listener.CityListeners;
import com.soldedex.homeweather.util.HttpUtils;
import com.soldedex.homeweather.util.AnalyticsHelper;
import com.soldedex.homeweather.util.DateUtils;
import com.soldedex.homeweather.util.DeviceInfoHelper;
import com.soldedex.homeweather.util.IpLocator;
import com.soldedex.homeweather.util.MacUtils;
import com.soldedex.homeweather.util.NetworkUtils;
import com.soldedex.homeweather.util.PrefsUtils;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 启动界面
 */
public class LaunchActivity extends Activity implements
        CityListeners.CityListener {
    /**
     * Navigation to MainActivity needs both dataLoaded, set on the UI thread once the worker thread
     * of onCreate has loaded the data, and readyToNavigate, set once location has an outcome or a
     * cached city id exists.
     */
    private boolean locationSuccess;
    private boolean dataLoaded;
    private boolean readyToNavigate;

    private RelativeLayout progressDotsLayout;
    private RelativeLayout dotsContainer;

    private IpLocator locator;

    /**
     * Set once location ends without a city query still pending (failure, no network, or a city
     * search result), so the data-loaded step does not start the query again.
     */
    private boolean locationFinished;
    /**
     * Empty means no cached city id; onCreate reads it from preferences, and only an empty value
     * starts the IP lookup.
     */
    private String cityId = "";
    private String city = "";
    private String province = "";
    private String country = "";

    private com.google.android.gms.analytics.Tracker tracker;
    private String launchTimeText;

    /**
     * Each phase lasts the same 1000 ms for every dot, so all twelve dots end a phase together.
     */
    private static int firstAnimDuration = 1000;
    private static int secondAnimDuration = 1000;
    /**
     * Each counter is bumped by one dot's animation end; the twelfth end moves on to the next
     * phase, which relies on addDotViews creating exactly twelve dots.
     */
    private int firstAnimCount;
    private int secondAnimCount;

    /**
     * Message codes: 1 carries an IP string to pass on to the locator, 3 carries
     * "country,province,city", and 2 and 4 are both treated as a failed location.
     */
    public Handler locationHandler = new Handler() {
        private String foreignIp = "";

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
               case 1:
                    // Trimmed so stray whitespace or a trailing newline is not sent with the
                    // request.
                    foreignIp = ((String)msg.obj).trim();
                    // The check skips the request after onDestroy has cleared the locator.
                    if (locator != null) {
                        locator.requestIpLocation(HttpUtils.host("http://203.0.113.10:8099") + "/weather/locationInfo?foreignIp=", foreignIp);
                    }
                    break;
                case 2:
                    onInitialLocationFailed();
                    break;
                case 3:
                    String locationInfo = (String) msg.obj;
                    // At least three comma-separated parts are needed; "A,B,C" gives country A,
                    // province B and city C, while fewer parts throw an
                    // ArrayIndexOutOfBoundsException.
                    String[] address = locationInfo.split(",");
                    country = address[0];
                    province = address[1];
                    city = address[2];
                    onInitialLocationSuccess(country, province, city);
                    break;
                case 4:
                    onInitialLocationFailed();
                    break;
            }
        }
    };

    /**
     * Moves onLocationCityFound results onto the main thread: 0 means no city id, 1 carries the id.
     */
    public Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    onCitySearchFailed();
                    break;
                case 1:
                    String cityId = (String) msg.obj;
                    onCityIdResolved(cityId);
                    break;
            }
        }
    };

    public Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 2 resets both counters and starts the first phase again, which makes the
            // animation loop until the handler is cleared.
            if (2 == msg.what) {
                firstAnimCount = 0;
                secondAnimCount = 0;
                startFirstAnimation();
            }
        }
    };

    private void startFirstAnimation() {
        if (dots != null && dots.size() > 0) {
            for (int i = 0; i < dots.size(); i++) {
                // Dot i turns from 0 to i*30 degrees, so the twelve dots fan out from 0 to 330
                // degrees; dot 3, for example, ends at 90.
                animateDotIn(dots.get(i), 0, i * 30);
            }
        }
    }

    private void startSecondAnimation() {
        if (dots != null && dots.size() > 0) {
            for (int i = dots.size() - 1; i >= 0; --i) {
                // Each dot continues from its i*30 angle to 360, so every dot ends the phase at a
                // full turn, back where the first phase began.
                animateDotOut(dots.get(i), i * 30, 360);
            }
        }
    }

    private void animateDotIn(ImageView imageView, float fromDegree, float toDegree) {
        // The pivot sits at 5% of the parent's width and half its height, so the dots swing around
        // a shared point rather than their own centres.
        Animation dotIn = new RotateAnimation(fromDegree, toDegree,
                Animation.RELATIVE_TO_PARENT, 0.05f, Animation.RELATIVE_TO_PARENT, 0.5f);
        dotIn.setDuration(firstAnimDuration);

        imageView.startAnimation(dotIn);
        dotIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                firstAnimCount++;
                if (12 == firstAnimCount) {
                    startSecondAnimation();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void animateDotOut(final ImageView imageView, float fromDegree, float toDegree) {
        Animation dotOut = new RotateAnimation(fromDegree, toDegree,
                Animation.RELATIVE_TO_PARENT, 0.05f, Animation.RELATIVE_TO_PARENT, 0.5f);
        dotOut.setDuration(secondAnimDuration);
        imageView.startAnimation(dotOut);
        dotOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                secondAnimCount++;
                if (12 == secondAnimCount) {
                    // Restarting through the handler posts the next loop as a new message instead
                    // of starting it inside this callback.
                    animationHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 启动初次定位成功但未获得cityId
     */
    private void onInitialLocationSuccess(String country, String province, String city) {
        // The fields, just set by the caller from the same values, are passed here rather than the
        // parameters.
        DeviceInfoHelper.fillDeviceInfo(getApplicationContext(), app, this.country, this.province, this.city);
        AnalyticsHelper.sendDeviceInfoEvents(tracker,
                app, "LaunchTime", "LaunchTime:" + launchTimeText);
        readyToNavigate = true;
        locationSuccess = true;
        Log.d("LaunchActivity", "初次定位成功");
        // If loading has not finished, the data-loaded step starts the query instead, because
        // locationSuccess is now true and locationFinished is still false.
        if (dataLoaded) {
            queryCityInfo(country, province, city);
        }
    }

    private void queryCityInfo(final String country, final String province,
                               final String city) {
        readyToNavigate = true;
        if (dataLoaded) {
            Log.d("LaunchActivity", "开始定位城市的查询");
            // The lookup runs off the main thread; its city id is expected back through
            // onLocationCityFound.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ReadAddressInfoDao.updateCityId(country, province, city);
                }
            }).start();
        }
    }

    private ArrayList<ImageView> dots;

    private void addDotViews() {
        // All twelve dots are centred at the same spot; only their rotations spread them apart.
        progressDotsLayout.removeAllViews();
        for (int i = 0; i < 12; i++) {
            ImageView dotView = new ImageView(this);
            dotView.setBackgroundResource(R.drawable.shape_dot_white);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            progressDotsLayout.addView(dotView, params);
            dots.add(dotView);
        }
    }

    /**
     * 定位城市查询得到cityId后的处理
     */
    private void onCityIdResolved(String cityId) {
        if (isFirstLaunch) {
            AnalyticsHelper.sendDeviceInfoEvents(tracker,
                    app, "FirstLocation", "FirstLocationSuccess");
        }
        locationFinished = true;
        // Both branches store the id, so the net effect is that it is written unless it equals the
        // one already held; for example, "" followed by a found id saves that id to preferences.
        if (this.cityId.equals("")) {
            this.cityId = cityId;
            PrefsUtils.putStringPref(this, "locationCityId", cityId);
        } else if (!cityId.equals(this.cityId)) {
            this.cityId = cityId;
            PrefsUtils.putStringPref(this, "locationCityId", cityId);
        }
        // Both flags are needed; if loading is still running, the data-loaded step does not
        // navigate either, because locationFinished is already true.
        if (readyToNavigate && dataLoaded) {
            navigateToMainActivity();
        }
    }

    /**
     * 初次定位失败
     */
    private void onInitialLocationFailed() {
        // locationSuccess stays false on this path, so after loading the screen goes straight to
        // MainActivity.
        readyToNavigate = true;
        locationFinished = true;
        Log.d("LaunchActivity", "初次定位失败");
        if (isFirstLaunch) {
            AnalyticsHelper.sendDeviceInfoEvents(tracker,
                    app, "FirstLocation", "FirstLocationFailLocate");
        }
        if (dataLoaded) {
            navigateToMainActivity();
        }
    }

    /**
     * readyToNavigate was already set when the location succeeded, so only loading still has to
     * finish before moving on.
     */
    private void onCitySearchFailed() {
        if (isFirstLaunch) {
            AnalyticsHelper.sendDeviceInfoEvents(tracker,
                    app, "FirstLocation", "FirstLocationFailSearch:" +
                            country + "-" + province + "-" + city);
        }
        locationFinished = true;
        if (dataLoaded) {
            navigateToMainActivity();
        }
    }

    private void navigateToMainActivity() {
        Log.d("LaunchActivity", "跳转到MainActivity");
        Intent main = new Intent(LaunchActivity.this, MainActivity.class);
        // MainActivity receives whether location succeeded and the city id, which is empty when
        // none was cached or found.
        main.putExtra("isLocationSuccess", locationSuccess);
        main.putExtra("locationCityId", cityId);
        startActivity(main);
        // Finishing removes the launch screen, so back from MainActivity does not return here.
        finish();
    }

    private MyApplication app;

    private void loadCountryData() {
        // Runs on the worker thread from onCreate; the loop fills two parallel lists, the English
        // name and the localized name of one country sharing an index.
        RealmResults<RealmCountriesBean>
                countries = ReadAddressInfoDao.queryCountries();
        List<String> cityList = new ArrayList<>();
        List<String> elementList = new ArrayList<>();
        for (RealmCountriesBean country : countries.where().findAll()) {
            cityList.add(country.getEnglishName());
            elementList.add(country.getLocalizeName());
        }
        app.setCityList(cityList);
        app.setElementList(elementList);

        try {
            // Holds the worker a further 300 ms before dataLoaded is set.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 实现CityListener，初次定位之后将cityId传递过来
     */
    @Override
    public void onLocationCityFound(String cityId) {
        Log.d("LaunchActivity", "定位城市查询完毕: cityId = [" + cityId + "]");
        // A null or empty id is reported as a failed search (code 0); otherwise code 1 carries the
        // id.
        if (cityId != null && !cityId.equals("")) {
            Message message = searchHandler.obtainMessage();
            message.obj = cityId;
            message.what = 1;
            searchHandler.sendMessage(message);
        } else {
            searchHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onAddedCityFound(String cityId) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        app = (MyApplication) getApplication();

        tracker = app.getTracker();

        // When the app is not marked running, the language is reset to the system language.
        if (!app.isAppRunning()) {
            /** 如果应用不是在前台运行，直接设置语言为系统语言 */
            app.setLanguage(app.getSysLanguage());
        }

        // A launch brought to the front while the app is not marked running, or a recreation with
        // saved state while it is, ends at once without starting anything.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && !app.isAppRunning()) {
            finish();
        } else if (savedInstanceState != null && app.isAppRunning()) {
            finish();
        } else {
            app.setAppRunning(false);

            progressDotsLayout = (RelativeLayout)
                    findViewById(R.id.progress_dots_locus);
            dotsContainer = (RelativeLayout) findViewById(R.id.rl_dots_container);

            dots = new ArrayList<>(12);

            locator = new IpLocator(this);

            cityId = PrefsUtils.getStringPref(this, "locationCityId", "");
            CityListeners.getInstance().addListener(this);

            // The flag is cleared right after reading, so the FirstLocation events and the stored
            // platform string only apply on the first launch.
            isFirstLaunch = PrefsUtils.getBooleanPref(this, "isFirst", true);
            if (isFirstLaunch) {
                PrefsUtils.putBooleanPref(this, "isFirst", false);
                String platform = getString(R.string.strPlatform);
                PrefsUtils.putStringPref(LaunchActivity.this, "platform", platform);
            }
            /** 上报设备基本信息 */
            reportDeviceInfo(app.getEventCategory());

            // No cached id: with a network the IP lookup starts; without one, location counts as
            // finished and failed, so MainActivity opens right after loading.
            if (cityId.equals("")) {
                boolean connected = NetworkUtils.isNetworkAvailable(LaunchActivity.this);
                if (connected) {
                    /** 初次定位逻辑 */
                    if (locator != null) {
                        Log.d("LaunchActivity", "开始定位");
                        locator.startIpLookup(HttpUtils.host("http://ipecho.net") + "/plain", true);
                    }
                } else {
                    readyToNavigate = true;
                    locationFinished = true;
                }
                NetworkUtils.networkAvailable = connected;
            } else {
                // With a cached id there is no lookup, so navigation waits only for loading.
                readyToNavigate = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Looks up the cached city's English address so device info and the
                        // LaunchTime event can be sent off the main thread.
                        AddressInfo addressInfo = ReadAddressInfoDao.findAddressInfo("en", cityId);
                        String country = addressInfo.getCountry();
                        String province = addressInfo.getProvince();
                        String city = addressInfo.getCity();
                        DeviceInfoHelper.fillDeviceInfo(getApplicationContext(), app, country, province, city);
                        AnalyticsHelper.sendDeviceInfoEvents(tracker,
                                app, "LaunchTime", "LaunchTime:" + launchTimeText);
                    }
                }).start();
            }

            addDotViews();

            startFirstAnimation();

            // The worker loads the country lists and logs the elapsed milliseconds, then hands
            // over to the main thread for the navigation decision.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Date startDate = new Date();
                    Log.d("LaunchActivity", "加载数据开始");
                    loadCountryData();
                    Date endDate = new Date();
                    long time = endDate.getTime() - startDate.getTime();
                    Log.d("LaunchActivity", "加载数据完成，用时：" + time + "ms");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set on the UI thread, where the location callbacks read it, so
                            // only one of them starts the city query. A closed screen goes on
                            // to nothing.
                            dataLoaded = true;
                            if (isDestroyed()) {
                                return;
                            }
                            // Ready with success and no result yet starts the city query; ready
                            // without success navigates; not ready means a location message will
                            // later decide.
                            if (readyToNavigate) {
                                if (locationSuccess) {
                                    if (!locationFinished) {
                                        queryCityInfo(country, province, city);
                                    }
                                } else {
                                    navigateToMainActivity();
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the listener and every pending handler message keeps callbacks from reaching
        // this activity after it is destroyed.
        CityListeners.getInstance().removeListener(this);

        // avoid memory leak.
        locator = null;
        locationHandler.removeCallbacksAndMessages(null);
        searchHandler.removeCallbacksAndMessages(null);
        animationHandler.removeCallbacksAndMessages(null);
    }

    private boolean isFirstLaunch;
    /**
     * 上报的数据有：设备MAC地址、设备型号、平台名称、系统语言
     */
    private void reportDeviceInfo(GAEventCategoryBean gaEventCategoryBean) {
        // The two interface addresses are joined with "-" and stored when at least one of them is
        // non-empty.
        String macEth = MacUtils.getMacAddress("eth0");
        String macWlan = MacUtils.getMacAddress("wlan0");
        if (!TextUtils.isEmpty(macEth) || !TextUtils.isEmpty(macWlan)) {
            gaEventCategoryBean.setMacAddress(macEth + "-" + macWlan);
        }

        String brand = Build.BRAND;
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(brand) || !TextUtils.isEmpty(model)) {
            gaEventCategoryBean.setDeviceType(brand + "-" + model);
        }

        /* platform默认为startimes */
        String platform = PrefsUtils.getStringPref(this, "platform", "soldedex");
        gaEventCategoryBean.setPlatform(platform);

        /* 上报系统语言 */
        String sysLanguage = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(sysLanguage)) {
            gaEventCategoryBean.setSysLanguage(sysLanguage);
        }

        app.setEventCategory(gaEventCategoryBean);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Date date = new Date();
        // Refreshed on each resume as the hour of the current time from DateUtils, and sent in the
        // LaunchTime events.
        launchTimeText = DateUtils.getHour(date);
        AnalyticsHelper.sendScreenName(tracker, "Screen_Launch");
    }
}
