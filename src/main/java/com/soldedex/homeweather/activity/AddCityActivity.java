/*
 * Lets the user pick a country, a province and a city on three chained wheels filled from
 * ReadAddressInfoDao in the app's language. The choice goes to MainActivity unless the same city
 * is already in the application's weather map. onCreate reads the "FromMode" extra, loads the
 * country list and builds the wheels and their listeners, then posts a delayed handler message
 * that highlights the main wheel and installs focus listeners. Left and right keys move a selected
 * background between the wheels, and a click on any wheel submits the three stored selections.
 * onResume rebuilds the wheels when the application's update flag is set, and the back key either
 * closes the screen or, after a location failure, exits the whole app on a second press.
 */
package com.soldedex.homeweather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.adapter.TextWheelAdapter;
import com.soldedex.homeweather.address.ReadAddressInfoDao;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.bean.ElementWeatherInfo;
import com.soldedex.homeweather.util.AnalyticsHelper;
import com.soldedex.homeweather.util.WheelUtils;
import com.soldedex.homeweather.widget.WheelView;
import com.soldedex.homeweather.widget.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AddCityActivity extends Activity {

    /**
     * Live MainActivity taken from MainActivity.getInstance(); when it is null, selectCity skips
     * adding the fragment and the "temp" weather entry but still starts MainActivity.
     */
    private MainActivity mainActivity;
    public static boolean refreshing = false;
    /**
     * Holds the application's update flag only while onResume runs; it is false again once
     * onResume returns.
     */
    public static boolean pendingRefresh = false;

    private TextView locationFailText;
    private TextView addCityText;
    private LinearLayout wheelRoot;

    private List<String> countryItems;
    private TextWheelAdapter mainAdapter;
    private TextWheelAdapter subAdapter;
    private TextWheelAdapter childAdapter;
    private WheelView mainWheelView;
    private WheelView subWheelView;
    private WheelView childWheelView;
    private WheelView.WheelStyle wheelStyle;
    /**
     * Index in wheelRoot of the wheel showing the selected background: 0 main, 1 sub, 2 child. The
     * item-selected listeners restart the marquee only on the wheel this names.
     */
    private int focusedWheel = 0;
    /**
     * Private and never reassigned in this class, so it stays 0: refreshWheels puts focus back on
     * the main wheel and message 0 highlights the main wheel.
     */
    private int lastWheelPosition = 0;
    /**
     * Replaced in initWheels by the number of children in wheelRoot; it caps the right-key move at
     * the last wheel.
     */
    private int wheelTotal = 3;
    private String language;
    private Tracker tracker;
    private MyApplication app;

    /**
     * The item-selected listeners update these three strings; they stay empty until each wheel
     * reports a selection, and a click passes them to selectCity as they are.
     */
    private String mainSelection = "";
    private String subSelection = "";
    private String childSelection = "";
    /**
     * The "FromMode" extra, compared with "NORMAL" and "LOCATION_FAIL"; onCreate calls equals on
     * it, so the extra must be present.
     */
    private String fromMode;

    // 在2s内按下返回键两次退出APP
    private long lastBackPressTime = 0;

    private void findTextViews() {
        locationFailText = (TextView) findViewById(R.id.txt_location_fail);
        addCityText = (TextView) findViewById(R.id.txt_add_city);
    }

    private void scheduleFocusSetup() {
        // Message 1 runs 300 ms later; highlightWheelItem does nothing on a wheel with no children
        // yet, and the focus listeners need all three wheel fields set by initWheels.
        handler.sendEmptyMessageDelayed(1, 300);
    }

    private void scheduleWheelRefresh() {
        // Message 0 runs 200 ms later and re-highlights the wheel picked by lastWheelPosition
        // after refreshWheels has reloaded the data.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Scans every entry of the application's weather map and returns true on the first whose
     * country, name and province all equal the arguments. Map keys are ignored, so the "temp"
     * entry written by selectCity counts too. A null or empty map gives false, and each stored
     * entry needs non-null fields because equals is called on them.
     */
    private boolean isCityAdded(String cityCountry, String cityProvince, String cityName) {
        TreeMap<String, ElementWeatherInfo> weatherInfoMap = app.getWeatherInfoMap();

        if (weatherInfoMap != null) {
            if (weatherInfoMap.size() > 0) {

                Iterator<Map.Entry<String, ElementWeatherInfo>> iterator = weatherInfoMap.entrySet().iterator();
                while (iterator.hasNext()) {

                    Map.Entry<String, ElementWeatherInfo> entry = iterator.next();
                    Log.d("AddCityActivity", "searchAddCityMap() called with: cityCountry = [" + cityCountry + "], cityProvince = [" + cityProvince + "], cityName = [" + cityName + "]");
                    if (entry.getValue().getCityCountry().equals(cityCountry)) {
                        if (entry.getValue().getCityName().equals(cityName)) {
                            if (entry.getValue().getCityProvince().equals(cityProvince)) {

                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;

    }

    /**
     * Reloads the wheel data for the current language while reusing the adapters and wheelStyle
     * that initWheels created, so initWheels must have run first; listeners are not registered
     * again. The two text views are set again too, so their strings follow a language change.
     */
    private void refreshWheels() {
        addCityText.setText(R.string.str_add_city);
        locationFailText.setText(R.string.str_location_fail);
        focusedWheel = lastWheelPosition;

        mainWheelView = (WheelView) findViewById(R.id.main_wheelview);
        mainWheelView.setStyle(wheelStyle);
        mainWheelView.setWheelAdapter(mainAdapter);
        mainWheelView.setWheelData(countryItems);

        subWheelView = (WheelView) findViewById(R.id.sub_wheelview);
        subWheelView.setStyle(wheelStyle);
        subWheelView.setWheelAdapter(subAdapter);
        // Provinces come from the country at the main wheel's current selection and cities from
        // the province at the sub wheel's selection; an empty list at either step makes get throw.
        String cityCountry = countryItems.get(mainWheelView.getSelection());
        List<String> provinceItems = ReadAddressInfoDao.listProvinces(language, cityCountry);
        subWheelView.setWheelData(provinceItems);

        mainWheelView.join(subWheelView);
        mainWheelView.setLanguage(language);
        mainWheelView.setDoubleSubDatas(false);

        childWheelView = (WheelView) findViewById(R.id.child_wheelview);
        childWheelView.setStyle(wheelStyle);
        childWheelView.setWheelAdapter(childAdapter);
        String cityProvince = provinceItems.get(subWheelView.getSelection());
        List<String> cityItems = ReadAddressInfoDao.listCities(language, cityProvince);
        childWheelView.setWheelData(cityItems);

        subWheelView.join(childWheelView);
        subWheelView.setLanguage(language);
        subWheelView.setDoubleSubDatas(true);
    }

    private void exitApp() {
        // Two presses within 2000 ms exit: a press at 10000 shows the toast and one at 11500 (gap
        // 1500) exits, while one at 12500 instead (gap 2500) shows the toast again and restarts
        // the window. The first press always toasts because lastBackPressTime starts at 0.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            ToastHelper.makeText(this, getResources().getString(R.string.str_back_toast), 0).show();
            lastBackPressTime = currentTime;
        } else {
            finish();
            // Reads the MainActivity instance again if onCreate got none, so that screen is
            // finished before the process is killed.
            if (mainActivity == null) {
                WeakReference<MainActivity> weakMainActivity = new WeakReference<MainActivity>(MainActivity.getInstance());
                mainActivity = weakMainActivity.get();
            }
            if (mainActivity != null) {
                mainActivity.finish();
            }
            ToastHelper.cancel();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * When press OK, then jump to MainActivity
     */
    private void selectCity(String cityCountry, String cityProvince, String cityName) {
        // Send Add city manually Event to Google Analytics
        AnalyticsHelper.sendDeviceInfoEvents(tracker, app, "AddCity", "ManualAdd:" + cityCountry + "-" + cityProvince + "-" + cityName);

        Log.d("AddCityActivity", "wheelItemClick()1 called with: cityCountry = [" + cityCountry + "], cityProvince = [" + cityProvince + "], cityName = [" + cityName + "]");
        //点击确定选择城市时，先查看添加的城市是否已经存在，存在，显示toast,不存在，继续添加
        if (isCityAdded(cityCountry, cityProvince, cityName)) {
            // When the city is already present, only the toast shows and the user stays on the
            // wheels.
            ToastHelper.makeText(this, getResources().getString(R.string.str_same_city_toast), 0).show();
        } else {
            if (mainActivity != null) {
                // After a location failure the city goes through addLocationFragment; from any
                // other mode it goes through insertTempFragment.
                if (fromMode.equals("LOCATION_FAIL")) {
                    mainActivity.addLocationFragment(cityCountry, cityProvince, cityName);
                } else {
                    mainActivity.insertTempFragment(cityCountry, cityProvince, cityName);
                }
            }
            Log.d("AddCityActivity", "wheelItemClick()2 called with: cityCountry = [" + cityCountry + "], cityProvince = [" + cityProvince + "], cityName = [" + cityName + "]");

            if (mainActivity != null) {
                ElementWeatherInfo elementWeatherInfo = new ElementWeatherInfo();
                elementWeatherInfo.setCityCountry(cityCountry);
                elementWeatherInfo.setCityProvince(cityProvince);
                elementWeatherInfo.setCityName(cityName);
                elementWeatherInfo.setIconStatus(R.drawable.cleard);
                // The placeholder is stored under the fixed key "temp" with the cleard icon, so a
                // later pick replaces it in the TreeMap instead of adding another entry.
                app.getWeatherInfoMap().put("temp", elementWeatherInfo);
                Log.d("AddCityActivity", "wheelItemClick()3 called with: cityCountry = [" + cityCountry + "], cityProvince = [" + cityProvince + "], cityName = [" + cityName + "]");
            }

            Log.d("AddCityActivity", "wheelItemClick()4 called with: cityCountry = [" + cityCountry + "], cityProvince = [" + cityProvince + "], cityName = [" + cityName + "]");


            // The three names and FromMode go along as extras, and finish() keeps back from
            // MainActivity from returning here.
            Intent intent = new Intent(AddCityActivity.this, MainActivity.class);
            intent.putExtra("cityName", cityName);
            intent.putExtra("cityProvince", cityProvince);
            intent.putExtra("cityCountry", cityCountry);
            intent.putExtra("FromMode", fromMode);
            startActivity(intent);
            finish();

            Log.d("AddCityActivity", "wheelItemClick()5 called with: cityCountry = [" + cityCountry + "], cityProvince = [" + cityProvince + "], cityName = [" + cityName + "]");
        }
    }

    /**
     * Created on the main thread during field initialisation, so its messages run there. Message 0
     * re-highlights after a refresh, and message 1 does the first highlight and the focus-listener
     * setup.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Log.d("AddCityActivity", "1handleMessage() called with: lastWheelPosition = [" + lastWheelPosition + "]");
                    // lastWheelPosition 1 picks the sub wheel, 2 the child wheel, and any other
                    // value the main wheel.
                    if (1 == lastWheelPosition) {
                        highlightWheelItem(subWheelView);
                    } else if (2 == lastWheelPosition) {
                        highlightWheelItem(childWheelView);
                    } else {
                        highlightWheelItem(mainWheelView);
                    }
                    break;
                case 1:
                    highlightWheelItem(mainWheelView);
                    // Whichever wheel gains focus gets the running marquee, and the other two
                    // wheels have their rows reset.
                    mainWheelView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                highlightWheelItem(mainWheelView);
                                resetWheelItems(subWheelView);
                                resetWheelItems(childWheelView);
                            }
                        }
                    });
                    subWheelView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                highlightWheelItem(subWheelView);
                                resetWheelItems(mainWheelView);
                                resetWheelItems(childWheelView);
                            }
                        }
                    });
                    childWheelView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                highlightWheelItem(childWheelView);
                                resetWheelItems(mainWheelView);
                                resetWheelItems(subWheelView);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Treats child 1 as the selected row: its tag-101 text scrolls as an endless marquee, which a
     * TextView only runs while selected, and rows 0 and 2 are cut with an ellipsis and deselected.
     * Each row is checked for null, since getChildAt returns null past the last child.
     */
    public void highlightWheelItem(WheelView view) {
        if (view != null && view.getChildCount() > 0) {
            if (view.getChildAt(1) != null) {
                TextView textView = (TextView) view.getChildAt(1).findViewWithTag(101);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setMarqueeRepeatLimit(-1);
                textView.setSelected(true);
            }
            if (view.getChildAt(0) != null) {
                TextView textView = (TextView) view.getChildAt(0).findViewWithTag(101);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSelected(false);
            }
            if (view.getChildAt(2) != null) {
                TextView textView = (TextView) view.getChildAt(2).findViewWithTag(101);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSelected(false);
            }
        }
    }

    /**
     * Gives row 1 the same plain, ellipsized look that highlightWheelItem gives rows 0 and 2.
     * Nothing is null-checked here, so the wheel must already have three children.
     */
    public void resetWheelItems(WheelView view) {
        TextView selector = (TextView) view.getChildAt(1).findViewWithTag(101);
        selector.setSingleLine(true);
        selector.setEllipsize(TextUtils.TruncateAt.END);
        selector.setSelected(false);

        TextView aboveSelector = (TextView) view.getChildAt(0).findViewWithTag(101);
        aboveSelector.setSingleLine(true);
        aboveSelector.setEllipsize(TextUtils.TruncateAt.END);
        aboveSelector.setSelected(false);

        TextView belowSelector = (TextView) view.getChildAt(2).findViewWithTag(101);
        belowSelector.setSingleLine(true);
        belowSelector.setEllipsize(TextUtils.TruncateAt.END);
        belowSelector.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        // Any mode other than "NORMAL" or "LOCATION_FAIL" makes back do nothing, and
        // super.onBackPressed is not called in this method.
        if (fromMode.equals("NORMAL")) {
            finish();
        } else if (fromMode.equals("LOCATION_FAIL")) {
            exitApp();
        }
    }

    private void loadAddressData() {
        // Also sets app and tracker, which onResume and selectCity use. "en" takes the city list
        // and "zh" the element list, and any other language leaves countryItems as it was.
        app = (MyApplication) getApplication();
        tracker = app.getTracker();

        language = app.getLanguage();
        if (language.equals("en")) {
            countryItems = app.getCityList();
        } else if (language.equals("zh")) {
            countryItems = app.getElementList();
        }
    }

    private void initWheels() {
        // Builds the main, sub and child wheels in that order because each one's data comes from
        // the selection on the one before.
        focusedWheel = 0;
        wheelRoot = (LinearLayout) findViewById(R.id.ll_wheel_root);
        wheelTotal = wheelRoot.getChildCount();
        // With no children in wheelRoot, the wheels, adapters and listeners are never set up.
        if (wheelTotal == 0) {
            return;
        }

        wheelStyle = new WheelView.WheelStyle();
        // Text size comes from the px36 dimension converted by WheelUtils.px2dip.
        int wheelHeight = WheelUtils.px2dip(this, R.dimen.px36);
        wheelStyle.textSize = wheelHeight;


        mainWheelView = (WheelView) findViewById(R.id.main_wheelview);
        mainWheelView.setStyle(wheelStyle);
        mainAdapter = new TextWheelAdapter<>(this);
        mainWheelView.setWheelAdapter(mainAdapter);
        mainWheelView.setWheelData(countryItems);

        subWheelView = (WheelView) findViewById(R.id.sub_wheelview);
        subWheelView.setStyle(wheelStyle);
        subAdapter = new TextWheelAdapter<>(this);
        subWheelView.setWheelAdapter(subAdapter);
        String cityCountry = countryItems.get(mainWheelView.getSelection());
        List<String> provinceItems = ReadAddressInfoDao.listProvinces(language, cityCountry);
        subWheelView.setWheelData(provinceItems);

        mainWheelView.join(subWheelView);
        mainWheelView.setLanguage(language);
        mainWheelView.setDoubleSubDatas(false);

        childWheelView = (WheelView) findViewById(R.id.child_wheelview);
        childWheelView.setStyle(wheelStyle);
        childAdapter = new TextWheelAdapter<>(this);
        childWheelView.setWheelAdapter(childAdapter);
        String city = provinceItems.get(subWheelView.getSelection());
        List<String> cityItems = ReadAddressInfoDao.listCities(language, city);
        childWheelView.setWheelData(cityItems);

        subWheelView.join(childWheelView);
        subWheelView.setLanguage(language);
        subWheelView.setDoubleSubDatas(true);

        // Each selected listener stores its wheel's item and re-highlights only when focusedWheel
        // names that wheel. Scrolling a wheel without focus changes the stored value but not the
        // marquee.
        mainWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                if (item instanceof String) {
                    mainSelection = (String) item;
                    if (focusedWheel == 0) {
                        highlightWheelItem(mainWheelView);
                    }
                }
            }
        });

        subWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                if (item instanceof String) {
                    subSelection = (String) item;
                    if (1 == focusedWheel) {
                        highlightWheelItem(subWheelView);
                    }
                }
            }
        });

        childWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                if (item instanceof String) {
                    childSelection = (String) item;
                    if (2 == focusedWheel) {
                        highlightWheelItem(childWheelView);
                    }
                }
            }
        });

        // A click on any of the three wheels submits the same three stored selections, not just
        // the clicked item.
        mainWheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                selectCity(mainSelection, subSelection, childSelection);
            }
        });

        subWheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                selectCity(mainSelection, subSelection, childSelection);
            }
        });

        childWheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                selectCity(mainSelection, subSelection, childSelection);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcity);

        // May be null when no MainActivity instance exists; later code checks for that.
        WeakReference<MainActivity> weakMainActivity = new WeakReference<MainActivity>(MainActivity.getInstance());
        mainActivity = weakMainActivity.get();

        findTextViews();

        fromMode = getIntent().getStringExtra("FromMode");
        // After a location failure, the failure text replaces the add-city title.
        if (fromMode.equals("LOCATION_FAIL")) {
            addCityText.setVisibility(View.INVISIBLE);
            locationFailText.setVisibility(View.VISIBLE);
        }

        // Order matters: findTextViews runs before the mode check, loadAddressData before
        // initWheels for language and countryItems, and initWheels before the delayed message that
        // reads the wheel fields.
        loadAddressData();
        initWheels();
        scheduleFocusSetup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 21: // left
                // Left and right swap the normal and selected backgrounds between neighbouring
                // wheels: with wheelTotal 3 and focusedWheel 1, right moves to 2, and a further
                // right stops because 2 is not below 2.
                if (focusedWheel > 0) {
                    if (focusedWheel <= wheelTotal - 1) {
                        WheelView child = (WheelView) wheelRoot.getChildAt(focusedWheel);
                        child.setBackgroundResource(R.drawable.addcity_wheelview_normal_bg);
                        focusedWheel--;
                        child = (WheelView) wheelRoot.getChildAt(focusedWheel);
                        child.setBackgroundResource(R.drawable.addcity_wheelview_selected_bg);
                    }
                }
                break;
            case 22: // right
                if (focusedWheel >= 0) {
                    if (focusedWheel < wheelTotal - 1) {
                        WheelView child = (WheelView) wheelRoot.getChildAt(focusedWheel);
                        child.setBackgroundResource(R.drawable.addcity_wheelview_normal_bg);
                        focusedWheel++;
                        child = (WheelView) wheelRoot.getChildAt(focusedWheel);
                        child.setBackgroundResource(R.drawable.addcity_wheelview_selected_bg);
                    }
                }
                break;
            default:
                break;
        }

        // The result of the default Activity handling is returned for every key, including the
        // arrows handled here.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenName(tracker, "Screen_AddCity");

        Log.d("AddCityActivity", "onResume called lastWheelPosition = " + lastWheelPosition);

        // When the application's update flag is set, the address data and wheels are reloaded and
        // a re-highlight is posted. The first onResume after onCreate can therefore build the
        // wheels a second time.
        pendingRefresh = app.isUpdateFlag();
        if (pendingRefresh) {
            refreshing = true;
            loadAddressData();
            refreshWheels();
            scheduleWheelRefresh();
        }
        pendingRefresh = false;

        // The application's flag is cleared only when MainActivity.needsRefresh is set; otherwise
        // the next resume reloads again.
        if (MainActivity.needsRefresh) {
            app.setUpdateFlag(false);
        }
    }

    @Override
    public void onDestroy() {
        Log.d("AddCityActivity", "onDestroy1() called");
        // Cancels any toast from this screen so it does not outlast the activity.
        ToastHelper.cancel();
        super.onDestroy();
        Log.d("AddCityActivity", "onDestroy2() called");
    }
}
