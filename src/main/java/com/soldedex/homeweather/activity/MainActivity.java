/*
 * Hosts the main screen: a ViewPager whose pages are, in order, an optional weather page for the
 * located city, one page per saved city, and a city manager page at the end. A row of indicator
 * images is kept in step with those pages. initData builds the page list from the intent's
 * location id and the saved id list in preferences, then starts an IP-based background lookup. Its
 * results arrive through listener callbacks and the handler fields, and onLocationCityId then
 * inserts or replaces the first page. Entry i of cityIds is the id shown on page i, and cityIds is
 * savedCityIds with the location city in front; both are updated together, and savedCityIds is
 * persisted after each add or delete. Key, touch and back events are routed to the current page's
 * fragment, and onResume rebuilds the pages when the application flags new data or a language
 * change.
 */
package com.soldedex.homeweather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.Animationbackground.AudioService;
import com.soldedex.homeweather.Animationbackground.WeatherTipSwitcher;
import com.soldedex.homeweather.adapter.MainPagerAdapter;
import com.soldedex.homeweather.address.ReadAddressInfoDao;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.cache.WeatherCache;
import com.soldedex.homeweather.fragment.CityItemTempFragment;
import com.soldedex.homeweather.fragment.CityManagerFragment;
import com.soldedex.homeweather.fragment.CityWeatherFragment;
import com.soldedex.homeweather.handler.MainHandlers;
import com.soldedex.homeweather.listener.CityListeners;
import com.soldedex.homeweather.listener.WeatherListeners;
import com.soldedex.homeweather.util.HttpUtils;
import com.soldedex.homeweather.util.AnalyticsHelper;
import com.soldedex.homeweather.util.DeviceInfoHelper;
import com.soldedex.homeweather.util.FixedSpeedScroller;
import com.soldedex.homeweather.util.IpLocator;
import com.soldedex.homeweather.util.NetworkUtils;
import com.soldedex.homeweather.util.PrefsUtils;
import com.soldedex.homeweather.util.UpdateUtils;
import com.soldedex.homeweather.util.WheelUtils;
import com.soldedex.homeweather.widget.ToastHelper;
import com.weather.version_checked_updata_library.bean.UpdateResponseBean;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * MainActivity:主界面容器Activity
 *
 */

@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements WeatherListeners.WeatherListener,
        CityListeners.CityListener, CityItemTempFragment.Callbacks,
        CityManagerFragment.FragmentCallbacks,CityWeatherFragment.WeatherCallbacks {

    private static final String TAG = "MainActivity";
    /**
     * Index of the selected page, static so it is kept across activity instances; onResume jumps
     * back to it and refreshWeatherFragment targets it after location changes.
     */
    public static int currentPosition = 0;
    /**
     * Set true in onResume when the application reports updated or cached data; this class never
     * sets it back to false.
     */
    public static boolean needsRefresh = false;
    /**
     * Holds the application's update flag only while onResume runs; it is false again when
     * onResume returns.
     */
    public static boolean flagUpdated = false;
    /**
     * Set in onCreate; getInstance returns null until the first onCreate has run.
     */
    private static MainActivity instance;
    private ImageView hintImage;
    private TextSwitcher messageSwitcher;
    public MainPagerAdapter pagerAdapter;

    private LinearLayout dotContainer;
    private ImageView arrowDown;
    private TextView pushMessageView;

    private ViewPager viewPager;
    /**
     * Page index handed to each CityItemTempFragment; addCityFragments sets it per city and resets
     * it to -1 afterwards, so it is -1 at every other point.
     */
    int locationIndex = -1;
    private ArrayList<Fragment> fragments = null;

    private int lastPage = 0;
    private int currentPage = 0;
    private float downX, downY;

    /**
     * Filled from the extras in onNewIntent and passed to each CityWeatherFragment created by
     * onCityInserted and addCity; they become null if the intent lacks those extras.
     */
    private String cityId = "", cityCountry = "", cityProvince = "", cityName = "";
    /**
     * An empty string means there is no location city; otherwise page 0 and cityIds entry 0 belong
     * to this id.
     */
    public String locationCityId = "";
    /**
     * Last location parts given to saveLocation, sent with the analytics event in
     * reportLocationFailure.
     */
    private String lastLocationName = "", lastLocationProvince = "",lastLocationCountry = "";

    /**
     * Same order as the pages: the location city (if any), the saved cities, then a trailing entry
     * that lines up with the manager page.
     */
    public ArrayList<String> cityIds;
    /**
     * The trailing entry is never shown as a city: addCityFragments skips it and addCity inserts
     * in front of it.
     */
    public ArrayList<String> savedCityIds; // sp保存使用

    private boolean firstLaunch = true;

    /**
     * Time of the back press that showed the exit toast; exitApp compares the next press against
     * it.
     */
    private long lastBackPressTime = 0;
    public boolean cityListChanged = false;
    /**
     * The pending fields and cityListChanged are set whenever the page list is rebuilt here; no
     * code in this class reads them.
     */
    public int pendingPosition = -1;
    public boolean pendingRefresh = false;
    public int pendingInsertPosition = -1;
    private int cityCount = 0;
    private IpLocator locationManager;
    private MyApplication application;
    public WeatherTipSwitcher tipSwitcher;
    private Tracker analyticsTracker;

    /**
     * Both set in onPageSelected and used once the scroll settles, so the page being left can stop
     * its audio and timers.
     */
    private Fragment currentFragment;
    private Fragment previousFragment;

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Rebuilds the indicator from scratch, one image per fragment. The first image is an arrow
     * when page 0 is the location city, else a dot; the middle ones are dots and the last is the
     * add icon for the manager page. With a single page only the add icon is shown and no
     * highlighting is applied. With an empty list nothing is drawn. pageIndex must be a valid
     * child index.
     */
    private void refreshIndicator(int pageIndex, boolean fromLocation) {
        dotContainer.removeAllViews();

        if (fragments.size() > 0) {
            if (fragments.size() == 1) {
                ImageView cellImage = new ImageView(this);
                cellImage.setBackgroundResource(R.drawable.icon_add_small);
                dotContainer.addView(cellImage);
                sizeIndicatorDots(dotContainer);
            } else {
                if (fromLocation) {
                    ImageView cellImage = new ImageView(this);
                    cellImage.setBackgroundResource(R.drawable.arrow_first);
                    dotContainer.addView(cellImage);
                } else {
                    ImageView cellImage = new ImageView(this);
                    cellImage.setBackgroundResource(R.drawable.icon_dot);
                    dotContainer.addView(cellImage);
                }

                for (int cc = 1; cc < fragments.size() - 1; cc++) {
                    ImageView cellImage = new ImageView(this);
                    cellImage.setBackgroundResource(R.drawable.icon_dot);
                    dotContainer.addView(cellImage);
                }

                ImageView cellImage = new ImageView(this);
                cellImage.setBackgroundResource(R.drawable.icon_add_small);
                dotContainer.addView(cellImage);
                sizeIndicatorDots(dotContainer);

                // Dims every image, then restores full opacity on the selected one; the same
                // dim-then-highlight pattern is used by each indicator helper below.
                for (int cc = 0; cc < dotContainer.getChildCount(); cc++) {
                    dotContainer.getChildAt(cc).setAlpha(0.3f);
                }

                dotContainer.getChildAt(pageIndex).setAlpha(1f);
            }
        }
    }

    /**
     * Swaps the ViewPager's private scroller for a FixedSpeedScroller through reflection, so page
     * changes take the given number of milliseconds. If the field cannot be reached, the exception
     * is swallowed and the pager keeps its default scroller.
     */
    private void setScrollDuration(ViewPager pager, int duration)
    {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(MainActivity.this, new AccelerateInterpolator());
            scroller.setDuration(duration);
            scrollerField.set(pager, scroller);
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Gives every image after the first a left margin, then sets each image to the px16 dimension
     * in both width and height. One LayoutParams object is shared by children 1 and up, so the
     * second loop's width and height changes apply to all of them at once.
     */
    private void sizeIndicatorDots(LinearLayout container) {
        if (container != null && container.getChildCount() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = WheelUtils.px2dip(MainActivity.this, R.dimen.px20);
            for (int cc = 1; cc < container.getChildCount(); cc++) {
                container.getChildAt(cc).setLayoutParams(params);
            }
            for (int cc = 0; cc < container.getChildCount(); cc++) {
                ViewGroup.LayoutParams dotParams = container.getChildAt(cc).getLayoutParams();
                dotParams.width = getResources().getDimensionPixelSize(
                        R.dimen.px16);
                dotParams.height = getResources().getDimensionPixelSize(
                        R.dimen.px16);
                container.getChildAt(cc).setLayoutParams(dotParams);
            }
        }
    }

    /**
     * Adds a placeholder page for every saved id except the trailing entry, so a list of size 1
     * adds nothing. Each page gets its own position as its index, shifted by one when a location
     * page sits in front. Example: saved ["a","b",""] with a location city gives indexes 1 and 2
     * for "a" and "b".
     */
    private void addCityFragments(ArrayList<String> cityIds) {
        if (cityIds != null && cityIds.size() >= 1) {
            if (cityIds.size() > 1) {
                for (int cc = 0; cc < cityIds.size() - 1; cc++) {
                    String cityId = cityIds.get(cc);
                    if (locationCityId.equals("")) {
                        locationIndex = cc;
                    } else {
                        locationIndex = cc + 1;
                    }
                    fragments.add(CityItemTempFragment.newInstance(locationIndex, cityId, "", "", ""));
                    locationIndex = -1;
                }
            }
        }
    }

    /**
     * Puts the location arrow in front of the existing images, optionally appends an add icon,
     * then re-sizes and highlights pageIndex, which counts the new arrow.
     */
    private void addArrowIndicator(int pageIndex, boolean addArrow) {
        ImageView cellImage = new ImageView(this);
        cellImage.setBackgroundResource(R.drawable.arrow_first);

        dotContainer.addView(cellImage, 0);

        if (addArrow) {
            ImageView addImage = new ImageView(this);
            addImage.setBackgroundResource(R.drawable.icon_add_small);
            dotContainer.addView(addImage);
        }

        sizeIndicatorDots(dotContainer);

        for (int cc = 0; cc < dotContainer.getChildCount(); cc++) {
            dotContainer.getChildAt(cc).setAlpha(0.3f);
        }

        dotContainer.getChildAt(pageIndex).setAlpha(1f);
    }

    /**
     * The manager page is added only when the id list is non-empty and receives cityIds, so it
     * sees the location city as well.
     */
    private void addCityManagerFragment(ArrayList<String> cityIds) {
        if (cityIds != null && cityIds.size() >= 1) {
            fragments.add(CityManagerFragment.newInstance(cityIds));
        }
    }

    /**
     * Inserts a dot at pageIndex, so the images stay aligned with the pages when a page is
     * inserted at the same index.
     */
    private void addDotIndicator(int pageIndex) {
        ImageView cellImage = new ImageView(this);
        cellImage.setBackgroundResource(R.drawable.icon_dot);

        dotContainer.addView(cellImage, pageIndex);
        sizeIndicatorDots(dotContainer);
        for (int cc = 0; cc < dotContainer.getChildCount(); cc++) {
            dotContainer.getChildAt(cc).setAlpha(0.3f);
        }

        dotContainer.getChildAt(pageIndex).setAlpha(1f);
    }

    /**
     * After removing the image, the last image (the manager page's add icon) is highlighted rather
     * than the neighbour of the removed one.
     */
    private void removeDotIndicator(int pageIndex) {
        dotContainer.removeViewAt(pageIndex);

        for (int cc = 0; cc < dotContainer.getChildCount(); cc++) {
            dotContainer.getChildAt(cc).setAlpha(0.3f);
        }

        dotContainer.getChildAt(dotContainer.getChildCount() - 1).setAlpha(1f);
    }

    /**
     * Asks the weather page at index to move from its current inner page back to inner page 0;
     * other page types are left alone.
     */
    private void refreshWeatherFragment(int index) {
        Fragment fragment = pagerAdapter.getItem(index);
        if (fragment instanceof CityWeatherFragment) {
            ((CityWeatherFragment) fragment).setCurrentPage(0, ((CityWeatherFragment) fragment).currentPage);
        }
    }

    /**
     * Applies a located city id; null, empty and unchanged ids leave the pages as they are. On the
     * first fix the new page is prepended. On a different id the old location page and its cached
     * weather are replaced. In both branches the manager page is recreated so it gets the updated
     * cityIds.
     */
    private void onLocationCityIdReceived(String cityId) {
        if (cityId != null && !cityId.equals("")) {
            if (locationCityId.equals("")) {
                cityIds.add(0, cityId);
                PrefsUtils.putStringPref(this, "locationCityId", cityId);
                cityListChanged = true;
                // Captured before the insert, so this is the manager page's old index; with pages
                // [T, M] it is 1, and the manager moves to 2.
                pendingPosition = fragments.size() - 1;
                fragments.add(0, CityWeatherFragment.newInstance(cityId, "", "", ""));
                fragments.remove(fragments.size() - 1);
                fragments.add(CityManagerFragment.newInstance(cityIds));
                pagerAdapter.notifyDataSetChanged();
                // Every existing page has moved one place right, so the stored position and the
                // pager are bumped by one to stay on the same city.
                currentPosition += 1;
                refreshWeatherFragment(currentPosition);
                // The arrow is added at index 0 and the highlight goes to the shifted current
                // page, e.g. page 1 becomes 2.
                addArrowIndicator(currentPage + 1, false);
                viewPager.setCurrentItem(currentPage + 1);
                ToastHelper.makeText(this, getResources().getString(
                        R.string.str_location_success_toast), Toast.LENGTH_SHORT).show();
            } else {
                // locationCityId更新了，需要刷新城市
                if (!locationCityId.equals(cityId)) {
                    // The previous location city's weather is dropped from memory and from the
                    // cache before its entry in cityIds is replaced.
                    application.getWeatherInfoMap().remove(locationCityId);
                    WeatherCache.removeWeatherInfos(locationCityId);
                    cityIds.remove(0);
                    cityIds.add(0, cityId);
                    PrefsUtils.putStringPref(this, "locationCityId", cityId);
                    pendingRefresh = true;
                    pendingInsertPosition = 0;
                    cityListChanged = true;
                    pendingPosition = fragments.size() - 1;
                    fragments.remove(0);
                    fragments.add(0, CityWeatherFragment.newInstance(cityId, "", "", ""));
                    fragments.remove(fragments.size() - 1);
                    fragments.add(CityManagerFragment.newInstance(cityIds));
                    pagerAdapter.notifyDataSetChanged();
                    // The page count is unchanged here, so the indicator is left alone and the
                    // pager stays on the same index.
                    refreshWeatherFragment(currentPosition);
                    viewPager.setCurrentItem(currentPage);
                    ToastHelper.makeText(this, getResources().getString(
                            R.string.str_location_success_toast), Toast.LENGTH_SHORT).show();
                }
            }

            // Recorded last, so both branches above compare against the previous location id.
            locationCityId = cityId;
        }
    }

    /**
     * Builds the pages and lists once, in onCreate. When no location city is given and nothing is
     * saved beyond the trailing entry, AddCityActivity is opened and the page list stays empty.
     * When a location city is given and the intent does not report a successful location, a
     * background lookup is still started to refresh it.
     */
    private void initData() {
        locationManager = new IpLocator(this);
        fragments = new ArrayList<Fragment>();
        cityIds = new ArrayList<>();
        savedCityIds = new ArrayList<>();

        boolean isLocationSuccess = this.getIntent().getBooleanExtra("isLocationSuccess", false);
        locationCityId = this.getIntent().getStringExtra("locationCityId");
        // Started with no location city (e.g. by the add-city screens), the page list has none.
        if (locationCityId == null) {
            locationCityId = "";
        }
        Log.d("MainActivity","22initData() called locationCityId = " + locationCityId);
        ArrayList<String> initCityIds = new ArrayList<>();
        // Default when nothing is saved: a single empty entry that acts as the trailing non-city
        // item.
        initCityIds.add("");
        savedCityIds = PrefsUtils.getCityIds(this, "savedCityIds", initCityIds);
        cityIds.addAll(savedCityIds);

        if (locationCityId != null && !locationCityId.equals("")) {
            cityIds.add(0, locationCityId);
            fragments.add(CityWeatherFragment.newInstance(locationCityId, "", "", ""));
            addCityFragments(savedCityIds);
            addCityManagerFragment(cityIds);

            if (!isLocationSuccess) {
                startBgLocation();
            }
        } else {
            if (savedCityIds.size() <= 1) {
                Intent intent = new Intent(this, AddCityActivity.class);
                intent.putExtra("FromMode", "LOCATION_FAIL");
                startActivity(intent);
            } else {
                addCityFragments(savedCityIds);
                addCityManagerFragment(cityIds);
                startBgLocation();
            }
        }

        // The adapter gets the fragments list itself, so later edits to fragments followed by
        // notifyDataSetChanged change the pages.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments,instance);
        viewPager.setAdapter(pagerAdapter);

        if (locationCityId != null && !locationCityId.equals("")) {
            refreshIndicator(0, true);
        } else {
            refreshIndicator(0, false);
        }

        // Keeps currentPage, currentPosition, the dot highlight and lastPage in step with the
        // pager, and hides the tip views and down arrow on the manager page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected() called with: " + "position = [" + position + "]");
                currentPage = position;
                currentPosition = position;
                dotContainer.getChildAt(position).setAlpha(1f);

                // lastPage starts at 0 and is never -1 in this class; the null check covers a
                // lastPage index with no image after images were removed.
                if (lastPage != -1 && dotContainer.getChildAt(lastPage) != null) {
                    dotContainer.getChildAt(lastPage).setAlpha(0.3f);
                }
                currentFragment = pagerAdapter.getItem(currentPage);
                previousFragment = pagerAdapter.getItem(lastPage);

                if (currentFragment instanceof CityManagerFragment) {
                    hideMessageViews();
                    arrowDown.setVisibility(View.GONE);
                } else {
                    showMessageViews();
                    arrowDown.setVisibility(View.VISIBLE);
                }

                lastPage = position;
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only when the scroll has fully stopped does the page left behind stop its voice
                // and timers and the new page get onIdle, so a swipe in progress does not trigger
                // them.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (previousFragment instanceof CityWeatherFragment) {
                        ((CityWeatherFragment)previousFragment).stopVoiceAndTimers();
                    }
                    if (currentFragment instanceof CityWeatherFragment) {
                        ((CityWeatherFragment)currentFragment).onIdle();
                    }
                }
            }
        });
    }

    private void initViews() {
        dotContainer = (LinearLayout) findViewById(R.id.ll_dot_container);
        arrowDown = (ImageView) findViewById(R.id.arrow_down);
        pushMessageView = (TextView) findViewById(R.id.txt_push_message);
        messageSwitcher = (TextSwitcher) findViewById(R.id.tv_message);
        hintImage = (ImageView) findViewById(R.id.hint_image);
        viewPager = (ViewPager) findViewById(R.id.myViewPager);
        // Keeps up to five pages on each side of the current one alive, so swiping between nearby
        // cities does not recreate their fragments.
        viewPager.setOffscreenPageLimit(5);
        setScrollDuration(viewPager, 400);
    }

    private void showMessageViews() {
        messageSwitcher.setVisibility(View.VISIBLE);
        hintImage.setVisibility(View.VISIBLE);
    }

    private void hideMessageViews() {
        messageSwitcher.setVisibility(View.GONE);
        hintImage.setVisibility(View.GONE);
    }

    /**
     * Adds a placeholder page for a city just before the manager page and shows it. Country and
     * name must be non-empty; province may be empty. The index is read from the adapter count, so
     * it equals the manager page's index before the insert.
     */
    public void insertTempFragment(final String cityCountry, final String cityProvince, final String cityName) {
        if (cityCountry == null || cityCountry.equals("") || cityName == null || cityName.equals("")) {
            return;
        }

        int insertIndex = MainActivity.getInstance().pagerAdapter.getCount() - 1;
        fragments.add(insertIndex, CityItemTempFragment.newInstance(insertIndex, "", cityCountry, cityProvince, cityName));
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(insertIndex);
        addDotIndicator(insertIndex);
    }

    public void setCityCount(int cityCount) {
        this.cityCount = cityCount;
    }

    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Starts the IP lookup only when the network is up, and records the network state in
     * NetworkUtils.networkAvailable either way.
     */
    public void startBgLocation() {
        boolean networkConnected = NetworkUtils.isNetworkAvailable(this);
        if (networkConnected) {// 网络已连接
            if (locationManager != null) {
                locationManager.startIpLookup(HttpUtils.host("http://ipecho.net") + "/plain",false);
                Log.d(TAG, "startBgLocation() called----------- ");
            }
        }
        NetworkUtils.networkAvailable = networkConnected;
    }
    /**
     * Same as startBgLocation but without the null check on locationManager.
     */
    public void restartLocation() {
        boolean networkConnected = NetworkUtils.isNetworkAvailable(this);
        if (networkConnected) {// 网络已连接
            locationManager.startIpLookup(HttpUtils.host("http://ipecho.net") + "/plain",false);
        }
        NetworkUtils.networkAvailable = networkConnected;
    }

    /**
     * Exits on a second back press within 2000 ms of the first. Example: a press at 10000 ms shows
     * the toast, and a press at 11500 ms (1500 ms later) exits. A press at 12500 ms instead (2500
     * ms later) shows the toast again and restarts the window. Exiting stops AudioService,
     * finishes the activity and kills the process.
     */
    private void exitApp() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 2000) {
            ToastHelper.makeText(MainActivity.this, getResources().getString(
                    R.string.str_back_toast), Toast.LENGTH_SHORT).show();
            lastBackPressTime = now;
        } else {
            Intent intent = new Intent(getBaseContext(), AudioService.class);
            getBaseContext().stopService(intent);
            this.finish();
            ToastHelper.cancel();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void onItemSelected(int itemPosition) {
        deleteCity(itemPosition);
    }

    /**
     * Turns the placeholder page at position into a real weather page, using the location parts
     * stored by the last onNewIntent.
     */
    @Override
    public void onCityInserted(int position, String newCityId) {
        if (newCityId != null && !newCityId.equals("")) {
            cityListChanged = true;
            pendingPosition = position;
            fragments.remove(position);
            fragments.add(position, CityWeatherFragment.newInstance(newCityId, cityCountry, cityProvince, cityName));
            pagerAdapter.notifyDataSetChanged();
            Log.d(TAG, "addCityToViewPager() called with: " + "cityId = [" + newCityId + "]");
            showMessageViews();
        }
    }

    /**
     * Hands the result to locationHandler: what=1 carries the city id, and what=0 signals an
     * empty or null result.
     */
    @Override
    public void onLocationCityFound(String newCityId) {
        Log.d(TAG, "定位城市查询完毕: cityId = [" + newCityId + "]");
        if (newCityId != null && !newCityId.equals("")) {
            Message locationMsg = locationHandler.obtainMessage();
            locationMsg.obj = newCityId;
            locationMsg.what = 1;
            locationHandler.sendMessage(locationMsg);
        } else {
            locationHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Same pattern as onLocationCityFound, but for a city being added: what=1 with the id on
     * addCityHandler, or what=0 when it is null or empty.
     */
    @Override
    public void onAddedCityFound(String newCityId) {
        if (newCityId != null && !newCityId.equals("")) {
            Message addCityMsg = addCityHandler.obtainMessage();
            addCityMsg.obj = newCityId;
            addCityMsg.what = 1;
            addCityHandler.sendMessage(addCityMsg);
        } else {
            addCityHandler.sendEmptyMessage(0);
        }
    }

    // 添加定位到的城市
    public void addLocationFragment(final String cityCountry, final String cityProvince, final String cityName) {
        if (cityCountry == null || cityCountry.equals("") || cityName == null || cityName.equals("")) {
            return;
        }
        fragments.add(0, CityItemTempFragment.newInstance(locationIndex, "", cityCountry, cityProvince, cityName));
        fragments.add(CityManagerFragment.newInstance(cityIds));
        pagerAdapter.notifyDataSetChanged();
        refreshIndicator(0, false);
        showMessageViews();
    }

    /**
     * Removes the page at itemPosition, whose id is read from cityIds at the same index. Weather
     * data is dropped from memory and cache unless the page is the location city. The manager
     * title refresh and the indicator update run before cityIds changes. savedCityIds is then
     * persisted.
     */
    public void deleteCity(final int itemPosition) {
        String cityId = cityIds.get(itemPosition);

        if (!locationCityId.equals(cityId)) {
            application.getWeatherInfoMap().remove(cityId);
            application.getWeatherInfoMap().remove("temp");
            Log.d(TAG, "delCityToViewPager() called with: " + "myApplication.getCityWeatherMap() = ["
                    + application.getWeatherInfoMap().size() + "]");
            WeatherCache.removeWeatherInfos(cityId);
        }

        fragments.remove(itemPosition);

        cityListChanged = true;
        pendingPosition = itemPosition;
        notifyDataChanged();
        pagerAdapter.notifyDataSetChanged();
        removeDotIndicator(itemPosition);
        // savedCityIds has no location city in front, so its entry is found by the id.
        savedCityIds.remove(cityId);
        cityIds.remove(itemPosition);
        PrefsUtils.putCityIds(this, "savedCityIds", savedCityIds);
    }

    /**
     * Adds a saved city in front of the trailing entry in both id lists and persists the saved
     * list. It then swaps the page just before the manager page for a weather page and recreates
     * the manager page with the new ids. Example: pages [W, T, M] give insertIndex 1, so T is
     * replaced and the pager moves to page 1.
     */
    public void addCity(String cityId) {
        if (cityId != null && !cityId.equals("")) {
            cityIds.add(cityIds.size() - 1, cityId);
            savedCityIds.add(savedCityIds.size()-1, cityId);
            PrefsUtils.putCityIds(this, "savedCityIds", savedCityIds);

            int insertIndex = this.fragments.size() - 2;
            cityListChanged = true;
            pendingPosition = this.fragments.size() - 1;
            pendingRefresh = true;
            pendingInsertPosition = insertIndex;
            fragments.remove(insertIndex);
            fragments.add(insertIndex, CityWeatherFragment.newInstance(cityId, cityCountry, cityProvince, cityName));
            // The manager page is removed by the adapter's count and re-added so it is created
            // with the updated cityIds.
            fragments.remove(pagerAdapter.getCount() - 1);
            fragments.add(CityManagerFragment.newInstance(cityIds));
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(insertIndex);
            Log.d(TAG, "addCityToViewPager() called with: " + "cityId = [" + cityId + "]");
            showMessageViews();
        }
    }

    /**
     * Sends the IP returned by the lookup to the location service, so it can be resolved to a
     * place.
     */
    public void requestLocationInfo(String ip) {
        if (locationManager != null) {
            locationManager.requestIpLocation(HttpUtils.host("http://203.0.113.10:8099") + "/weather/locationInfo?foreignIp=",ip);
        }
    }

    @Override
    public void onStateChanged(boolean stateOK) {

        // When the state turns good and no location city has been found yet, the IP lookup is
        // started again.
        if (stateOK && locationCityId.equals("")) {
            // 启动定位
            this.locationManager.startIpLookup(HttpUtils.host("http://ipecho.net") + "/plain",false);
        }
    }

    /**
     * Ignores location results while there is no location city and no saved city, the state in
     * which initData opened AddCityActivity and built no pages.
     */
    public void onLocationCityId(final String cityId) {

        if (locationCityId.equals("") && savedCityIds.size() <= 1) { // 定位失败
            return;
        }

        onLocationCityIdReceived(cityId);
    }

    public void retryLocation() {
        restartLocation();
    }

    /**
     * Sends the last location parts recorded by saveLocation as an analytics event.
     */
    public void reportLocationFailure() {
        AnalyticsHelper.sendDeviceInfoEvents(analyticsTracker, application, "BgLocation",
                "BgLocationFailSearch:" + lastLocationCountry + "-" + lastLocationProvince + "-" + lastLocationName);
        Log.d("MainActivity","searchLocationCityIdFail() called");
    }

    /**
     * Records the location parts for device info and failure reporting, and runs the city id
     * lookup on a new thread off the main thread.
     */
    public void saveLocation(final String cityCountry, final String cityProvince,
                             final String cityName) {
        DeviceInfoHelper.fillDeviceInfo(instance.getApplicationContext(), application,
                cityCountry, cityProvince, cityName);

        lastLocationCountry = cityCountry;
        lastLocationProvince = cityProvince;
        lastLocationName = cityName;

        new Thread(new Runnable() {
            @Override
            public void run() {
                ReadAddressInfoDao.updateCityId(cityCountry, cityProvince, cityName);
            }
        }).start();
    }

    /**
     * The four dot callbacks switch the tip views, the dot row and the down arrow; hideFirstDot
     * and hideLastDot show views, while showFirstDot and showLastDot hide them.
     */
    @Override
    public void hideFirstDot() {
        showMessageViews();
        dotContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLastDot() {
        arrowDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFirstDot() {
        hideMessageViews();
        dotContainer.setVisibility(View.GONE);
    }

    @Override
    public void showLastDot() {
        arrowDown.setVisibility(View.GONE);
    }

    /**
     * 更新推送消息
     */
    @Override
    public void onPushMessage(final String message) {
        pushMessageView = (TextView) findViewById(R.id.txt_push_message);
        pushMessageView.setText(message);
        pushMessageView.setVisibility(View.VISIBLE);
        messageHideHandler.removeMessages(0);
        messageHideHandler.removeCallbacksAndMessages(null);
        messageHideHandler.sendEmptyMessageDelayed(0, 10 * 1000);
    }

    /**
     * The manager page is expected last; if the last page is something else, nothing is refreshed.
     */
    @Override
    public void notifyDataChanged() {
        Fragment lastFragment = pagerAdapter.getItem(pagerAdapter.getCount() - 1);
        if (lastFragment instanceof CityManagerFragment) {
            ((CityManagerFragment) lastFragment).refreshTitle();
        }
    }

    /**
     * Resets the app language to the system language and sets the update flag that the next
     * onResume checks.
     */
    @Override
    public void onRefresh() {
        String lang = application.getSysLanguage();
        application.setLanguage(lang);
        application.setUpdateFlag(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // instance must be set before initData, which passes it to the adapter. Views must be
        // found before the data step because it fills viewPager and dotContainer.
        instance = this;
        application = (MyApplication) getApplication();
        analyticsTracker = application.getTracker();

        initViews();
        initData();

        // Registered here and removed in onDestroy, so callbacks reach only a living activity.
        WeatherListeners.getInstance().addListener(this);
        CityListeners.getInstance().addListener(this);

        // The dialog is shown through updateHandler with what=0, so it runs on the main thread
        // after onCreate finishes.
        if (UpdateUtils.hasUpdate()) {
            Message msg = updateHandler.obtainMessage();
            msg.what = 0;
            updateHandler.sendMessage(msg);
        }

        tipSwitcher = new WeatherTipSwitcher(this);
        tipSwitcher.setTextSwitcher(messageSwitcher);
        tipSwitcher.startRotation(this);
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so these handlers
     * exist before any callback can post to them.
     */
    public Handler searchHandler = new MainHandlers.ForeignIpHandler(MainActivity.this);

    public Handler locationHandler = new MainHandlers.LocationHandler(MainActivity.this);

    public Handler addCityHandler = new MainHandlers.MainActivityHandler(
            MainActivity.this);

    /**
     * what=0, posted by onPushMessage, hides the push message view.
     */
    public Handler messageHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    pushMessageView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Vertical D-pad keys go to the weather page, and vertical keys plus center go to the manager
     * page; those keys are consumed and all others go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        Fragment fragment = pagerAdapter.getItem(currentPage);
        if (fragment instanceof CityWeatherFragment) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                ((CityWeatherFragment)fragment).onKeyDown(keyCode, event);
                result = true;
            }
            else {
                result = super.onKeyDown(keyCode, event);
            }
        }
        else if (fragment instanceof CityManagerFragment) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    ) {
                ((CityManagerFragment)fragment).onKeyEvent(keyCode, event);
                result = true;
            }
            else {
                result = super.onKeyDown(keyCode, event);
            }
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Only key-down events are routed. On a weather page, left, right, center and enter are given
     * to the fragment first; they are consumed only while its inner page is not 0. On inner page 0
     * they also reach the default dispatch, which lets the pager change city. On the manager page,
     * left and right are blocked while an item is moving or the menu icon can take focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Fragment fragment = pagerAdapter.getItem(currentPage);
            int keyCode = event.getKeyCode();

            if (fragment instanceof CityWeatherFragment) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    ((CityWeatherFragment)fragment).onKeyDown(keyCode, event);
                    // cityWeatherFragment 屏蔽去掉翻页的控制
                    if(((CityWeatherFragment)fragment).currentPage != 0){
                        return true;
                    }
                } else {
                    return super.dispatchKeyEvent(event);
                }
            } else if (fragment instanceof CityManagerFragment) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    boolean isMoving = ((CityManagerFragment) fragment).isMoving;
                    boolean menuFocusable = ((CityManagerFragment) fragment).menuIcon.hasFocusable();
                    if (isMoving || menuFocusable) {
                        return true;
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    // 手机触屏事件拦截
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The press point is kept so the release can be compared against it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }

        // A release counts as a vertical swipe when the vertical travel exceeds the horizontal
        // and the touch slop. For example, down at (100,100) and up at (130,300) gives 200 > 30,
        // so it is passed on with 1. An upward swipe passes 0. Either one is consumed for weather
        // pages.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float upX = ev.getX();
            float upY = ev.getY();
            int mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
            float offsetX = Math.abs(downX - upX);
            Fragment fragment = pagerAdapter.getItem(this.currentPage);

            if (upY - downY > offsetX && upY - downY > mTouchSlop) {
                if (fragment instanceof CityWeatherFragment) {
                    ((CityWeatherFragment)fragment).onPageTouch(ev, 1);
                    return true;
                }
            } else if (downY - upY > offsetX && downY - upY > mTouchSlop) {
                if (fragment instanceof CityWeatherFragment) {
                    ((CityWeatherFragment)fragment).onPageTouch(ev, 0);
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back steps out one level at a time. A single page exits. The manager page returns to page 0.
     * A weather page not on its first inner page goes back to inner page 0. A city page on its
     * first inner page returns to page 0, and page 0 on its first inner page exits. Placeholder
     * pages ignore back.
     */
    @Override
    public void onBackPressed() {
        if (pagerAdapter.getCount() > 0) {
            if (1 == pagerAdapter.getCount()) {
                // 退出
                exitApp();
            } else {
                if ((pagerAdapter.getCount() - 1) == currentPage) {
                    // 在管理城市界面
                    Fragment temp = pagerAdapter.getItem(currentPage);
                    if (temp instanceof CityManagerFragment) {
                        setCurrentPage(0);
                    }
                } else {
                    Fragment temp =  pagerAdapter.getItem(currentPage);
                    if (temp instanceof CityWeatherFragment) {
                        final CityWeatherFragment cityWeatherFragment = (CityWeatherFragment) temp;
                        if (currentPage == 0) {
                            if (cityWeatherFragment.currentPage == 0) {
                                exitApp();
                            } else {
                                cityWeatherFragment.setCurrentPage(cityWeatherFragment.currentPage, 0);
                            }
                        } else {
                            if (cityWeatherFragment.currentPage == 0) {
                                setCurrentPage(0);
                            } else {
                                cityWeatherFragment.setCurrentPage(cityWeatherFragment.currentPage, 0);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Unregisters the listeners and drops every message still queued on the activity's handlers
     * and the tip switcher, so none runs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastHelper.cancel();
        WeatherListeners.getInstance().removeListener(this);
        CityListeners.getInstance().removeListener(this);
        locationManager = null;

        searchHandler.removeCallbacksAndMessages(null);
        messageHideHandler.removeCallbacksAndMessages(null);
        updateHandler.removeCallbacksAndMessages(null);
        addCityHandler.removeCallbacksAndMessages(null);
        locationHandler.removeCallbacksAndMessages(null);
        tipSwitcher.stopRotation();
        Handler handler = tipSwitcher.getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only stores the location parts; they are used when onCityInserted or addCity next creates a
     * weather page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent1() called with: " + "intent = [" + intent + "]");
        super.onNewIntent(intent);
        cityCountry = intent.getStringExtra("cityCountry");
        cityProvince = intent.getStringExtra("cityProvince");
        cityName = intent.getStringExtra("cityName");
    }

    private String lastLanguage;

    /**
     * The language is captured here so that onResume can tell whether it changed while the
     * activity was in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lastLanguage = application.getLanguage();
    }

    /**
     * Restores the saved page, then rebuilds pages when the application flags an update together
     * with a language change, or reports cached data. A rebuild sends every weather page before
     * the manager back to inner page 0 and reloads it, moves the current page to its first view,
     * refreshes the manager page and restarts the tip rotation with a new switcher.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume0() called");
        super.onResume();
        this.setCurrentPage(currentPosition);

        flagUpdated = application.isUpdateFlag();
        if (flagUpdated || application.isHasCache()) {
            needsRefresh = true;
            // A rebuild happens when the data source has changed, or when getLanguage does not
            // return the same object captured in onPause.
            if(application.getLanguage() != lastLanguage || application.isHasCache()) {
                application.setHasCache(false);
                pagerAdapter.notifyDataSetChanged();
                Log.d(TAG, "onResume1() called");
                for (int i = 0; i < pagerAdapter.getCount() - 1; i++) {
                    Fragment temp = pagerAdapter.getItem(i);
                    if (temp instanceof CityWeatherFragment) {
                        ((CityWeatherFragment)temp).currentPage = 0;
                        ((CityWeatherFragment)temp).refreshData();
                    }
                }
                Log.d(TAG, "onResume2() called");
                Fragment temp = pagerAdapter.getItem(currentPosition);
                if (temp instanceof CityWeatherFragment) {
                    ((CityWeatherFragment)temp).setCurrentPage(0, ((CityWeatherFragment)temp).currentPage);
                }

                Log.d(TAG, "onResume3() called");
                temp = pagerAdapter.getItem(pagerAdapter.getCount() - 1);
                if (temp instanceof CityManagerFragment) {
                    ((CityManagerFragment)temp).refresh();
                }
                Log.d(TAG, "onResume4() called");
                tipSwitcher.stopRotation();
                tipSwitcher = new WeatherTipSwitcher(this);
                messageSwitcher.removeAllViews();
                tipSwitcher.setTextSwitcher(messageSwitcher);
                tipSwitcher.startRotation(this);
                Log.d(TAG, "onResume5() called");
            }
        }
        flagUpdated = false;

        // While AddCityActivity reports it is refreshing, the update flag is cleared so the next
        // resume does not rebuild again.
        if (AddCityActivity.refreshing) {
            application.setUpdateFlag(false);
        }
        Log.d(TAG, "onResume6() called");
    }

    /**
     * what=0, posted from onCreate when an update exists, shows the update dialog 200 ms later on
     * the main thread. Nothing is shown if no update response is stored.
     */
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    final UpdateResponseBean response = UpdateUtils.getUpdateResponse();
                    if (response != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UpdateUtils.showUpdateConfirmDialog(response,
                                        MainActivity.getInstance(), "download_tag",false);
                            }
                        }, 200);
                    }
                    break;
            }
        }
    };
}
