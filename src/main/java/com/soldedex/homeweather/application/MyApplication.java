/*
 * Holds process-wide state for the app and sets up its services when the process starts. onCreate
 * records the screen size, applies the chosen language, gets the Google Analytics instance and
 * checks for updates when online. It then starts speech synthesis and push setup on a separate
 * thread while Realm is configured on the calling thread. Activities reach this object through
 * getApplication() to read or write shared values such as the weather map, the city and element
 * lists, and the update and cache flags. Language and data source are kept in preferences through
 * PrefsUtils rather than in fields.
 */
package com.soldedex.homeweather.application;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.address.ReadAddressInfoDao;
import com.soldedex.homeweather.bean.AddressInfo;
import com.soldedex.homeweather.bean.ElementWeatherInfo;
import com.soldedex.homeweather.bean.GAEventCategoryBean;
import com.soldedex.homeweather.util.NetworkUtils;
import com.soldedex.homeweather.util.PrefsUtils;
import com.soldedex.homeweather.util.UpdateUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class MyApplication extends Application {

    protected static String TAG = MyApplication.class.getSimpleName();
    /**
     * Assigned by initSpeech on initThread, so it stays null until that thread has run.
     */
    public SpeechSynthesizer speechSynthesizer;

    private static MyApplication instance;

    private GAEventCategoryBean eventCategory;
    /**
     * Read by SettingActivity.onResume to decide whether to reload language-dependent text.
     */
    private boolean updateFlag = false;
    private boolean hasCache = false;
    /**
     * Kept sorted by key in String order; putWeatherInfo with an existing key replaces that entry.
     */
    private TreeMap<String, ElementWeatherInfo> weatherInfoMap = new TreeMap<>();
    private ElementWeatherInfo defaultWeatherInfo = new ElementWeatherInfo();
    /**
     * These lists stay null until a setter stores one, and callers get that same list object back.
     */
    private List<String> cityList = null;
    private List<String> elementList = null;
    private int screenWidth;
    private int screenHeight;

    private GoogleAnalytics analytics;
    private Tracker tracker;

    private boolean appRunning = false;
    private List<String> provinceList = null;
    private List<String> districtList = null;
    private Thread initThread;
    public boolean searchPageVisible = false;
    private List<AddressInfo> recommendCities = null;
    private boolean backPressed = false;

    /**
     * initialize Realm and equip with cityList.realm as it's default data file
     */
    private void initRealm()
    {
        // Realm.init must run before any RealmConfiguration is built.
        Realm.init(this);

        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        boolean isExist = ReadAddressInfoDao.isRealmFileExist(this);
        // The bundled asset is used only when no local cityList.realm exists, so data already on
        // the device is kept on later starts.
        if (!isExist)
        {
            builder.assetFile("cityList.realm");
        }
        RealmConfiguration defaultConfig = builder
                .name("cityList.realm")
                .schemaVersion(1L)
                .build();
        Realm.setDefaultConfiguration(defaultConfig);
    }

    private void initJPush()
    {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * Creates the tracker once from the global_tracker2 configuration and returns that same
     * tracker afterwards; being synchronized, two threads cannot each create one. It dereferences
     * analytics, so a call before onCreate has set it throws NullPointerException.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker2);
        }
        return tracker;
    }

    /**
     * Passes speaker, volume, speed and pitch as string parameters, selects the high-speed network
     * mix mode and sets AMR encoding at the 12.65k AMR bitrate constant.
     */
    public void configureSpeech(SpeechSynthesizer speechSynthesizer) {
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "5");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "4");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);

        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_ENCODE, SpeechSynthesizer.AUDIO_ENCODE_AMR);
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_12K65);
    }

    public void setEventCategory(GAEventCategoryBean eventCategory) {
        this.eventCategory = eventCategory;
    }

    /**
     * Only "zh" and "en" change the locale. Any other value keeps the current locale but is still
     * written to preferences, so getLanguage returns it later. The updated configuration applies
     * to this application's resources.
     */
    public void setLanguage(String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (language.equals("zh")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(config, dm);
        PrefsUtils.putStringPref(this, "language", language);
    }

    public void putWeatherInfo(String areaKey, ElementWeatherInfo elementWeatherInfo) {
        this.weatherInfoMap.put(areaKey, elementWeatherInfo);
    }

    public void setCityList(List<String> cityList) {
        this.cityList = cityList;
    }

    public void setAppRunning(boolean appRunning) {
        this.appRunning = appRunning;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setDataResource(String dataResource) {
        PrefsUtils.putStringPref(this, "dataResource", dataResource);
    }

    public void setElementList(List<String> elementList) {
        this.elementList = elementList;
    }

    public void setUpdateFlag(boolean flag) {
        this.updateFlag = flag;
    }

    public void setHasCache(boolean flag) {
        this.hasCache = flag;
    }

    public boolean isAppRunning() {
        return appRunning;
    }

    /**
     * Reduces the device language to the two codes used here: "zh" stays "zh", and anything else,
     * for example "fr", becomes "en".
     */
    public String getSysLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            language = "zh";
        } else
            language = "en";
        Log.d(TAG, "getSysLanguage() called language=" + language);
        return language;
    }

    /**
     * An empty stored value, which is also the default when nothing is stored, means no choice was
     * made, so the result comes from getSysLanguage.
     */
    public String getLanguage() {
        String language = PrefsUtils.getStringPref(this, "language", "");
        return language.equals("") ? getSysLanguage() : language;
    }

    public String getDataResource() {
        // Returns "openWeather" when no data source has been stored.
        return PrefsUtils.getStringPref(this, "dataResource", "openWeather");
    }

    public GAEventCategoryBean getEventCategory() {
        return eventCategory;
    }

    public List<String> getCityList() {
        return cityList;
    }

    public List<String> getElementList() {
        return elementList;
    }

    public TreeMap<String, ElementWeatherInfo> getWeatherInfoMap() {
        return weatherInfoMap;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public boolean isHasCache() {
        return hasCache;
    }

    public List<AddressInfo> getRecommendCities() {
        return recommendCities;
    }

    public void setRecommendCities(List<AddressInfo> recommendCities) {
        this.recommendCities = recommendCities;
    }

    public void setBackPressed(boolean backPressed) {
        this.backPressed = backPressed;
    }

    public void initSpeech()
    {
        // Gets the library's SpeechSynthesizer instance, then sets context, credentials and
        // parameters before initTts starts it in online mode.
        speechSynthesizer = SpeechSynthesizer.getInstance();
        speechSynthesizer.setContext(getBaseContext());
        speechSynthesizer.setAppId("YOUR_APP_ID");
        speechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        configureSpeech(speechSynthesizer);
        speechSynthesizer.initTts(TtsMode.ONLINE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        setAppRunning(true);

        // Creates the analytics event category holder once per process; setEventCategory stores
        // the same object again.
        eventCategory = new GAEventCategoryBean();
        setEventCategory(eventCategory);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.d(TAG, "onCreate() called screenWidth=" + screenWidth + ",screenHeight" + screenHeight);
        // This runs on every process start and applies the stored language, or the system language
        // when none is stored.
        setLanguage(getLanguage());

        // This must be set before getTracker is called, since getTracker creates the tracker from
        // it.
        analytics = GoogleAnalytics.getInstance(this);

        boolean networkAvailable = NetworkUtils.isNetworkAvailable(this);
        // The update client is prepared whatever the network state, but a check runs only with a
        // connection; the connection result is then kept in NetworkUtils' shared flag.
        UpdateUtils.initClient();
        if (networkAvailable) {
            UpdateUtils.checkUpdate(this,TAG,false);
        }
        NetworkUtils.networkAvailable = networkAvailable;

        // Speech and push setup run on their own thread, so onCreate returns without waiting for
        // them, and nothing here joins that thread.
        initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                initSpeech();
                initJPush();

            }
        });
        initThread.start();
        // Realm is configured on the calling thread, so its default configuration is in place when
        // onCreate returns.
        initRealm();
    }

}
