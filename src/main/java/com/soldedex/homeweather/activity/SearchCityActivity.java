/*
 * Lets the user add a city, either by typing a search query or by picking from a grid of
 * recommended cities, and then hands the choice to MainActivity. Each text change starts a
 * background CitySearchApi lookup. The results come back through showResults, which moves to the
 * UI thread, rebuilds the labels shown by the result list, and sizes the list panel and its scroll
 * indicator bars. The global layout listener, the focus listeners and the custom layout manager
 * all read and write the same fields: inputFocused, keyboardVisible, focusState, focusedIndex and
 * the visible-position pair. Choosing a city either shows a duplicate or limit toast, or stores a
 * new entry in the application's weather map and starts MainActivity. initData must run before
 * initViews, because the adapters are built from the city data that initData loads.
 */
package com.soldedex.homeweather.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.adapter.RecommendAdapter;
import com.soldedex.homeweather.adapter.SearchResultAdapter;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.api.CitySearchApi;
import com.soldedex.homeweather.bean.AddressInfo;
import com.soldedex.homeweather.bean.ElementWeatherInfo;
import com.soldedex.homeweather.observer.LocationNotifier;
import com.soldedex.homeweather.util.AnalyticsHelper;
import com.soldedex.homeweather.util.PrefsUtils;
import com.soldedex.homeweather.util.WheelUtils;
import com.soldedex.homeweather.widget.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Registers itself with LocationNotifier in initData and unregisters in onDestroy. Between those
 * calls the notifier can reach showResults and onLocationChanged.
 */
public class SearchCityActivity extends BaseActivity implements LocationNotifier.LocationListener {
    /**
     * Public so the notifier path can refresh it through onLocationChanged. It is built in
     * initViews from recommendCities and savedCities.
     */
    public RecommendAdapter recommendAdapter;
    private RecyclerView fuzzyList;
    private RecyclerView recommendList;
    private EditText searchInput;

    private MyApplication app;
    private MainActivity mainActivity;
    private String language;
    private String previousLanguage;
    /**
     * Text most recently seen by the text watcher. It is set to the empty string when the box is
     * cleared, and the search button reads this field rather than the box itself.
     */
    private String lastQuery;
    private Tracker analyticsTracker;

    //搜索框焦点状态
    private static final int STATE_NORMAL = 2;
    private static final int STATE_FOCUSED = 1;
    private static final int STATE_EDITING = 0;
    /**
     * Holds one of the three STATE constants. Both the keyboard layout listener and the input
     * focus listener set it and then apply the matching search box look.
     */
    private int focusState;
    // 输入框是否有焦点
    private boolean inputFocused = true;
    // 键盘是否弹出
    private boolean keyboardVisible = false;
    //返回键时，保存输入框焦点
    private boolean returnedToInput = false;
    //记录上一下焦点所属Item，依靠此值来判断焦点滑动方向
    private int focusedIndex;
    /**
     * First and last completely visible result positions. The layout manager refreshes them on
     * every focus search, and the item focus listener reads them to tell when focus crosses the
     * visible edge.
     */
    private int firstVisiblePos;
    private int lastVisiblePos;

    private RelativeLayout searchFocusedLayout;
    private RelativeLayout searchNormalLayout;
    private RelativeLayout buttonFocusedLayout;
    private Button searchButton;
    private RelativeLayout listBackground;
    private RelativeLayout fuzzyBottomLayout;
    
    private TextView noResultText;
    private ImageView hiddenDivider;
    private ImageView searchProgress;
    private ImageView initProgress;
    private ImageView fuzzyBottomImage;
    private ImageView focusedItemTop;
    private ImageView lastDividerView;
    private SearchResultAdapter fuzzyAdapter;

    /**
     * The application's weather map, keyed by city ID. addCity checks it for duplicates, and both
     * adapters receive it.
     */
    private TreeMap<String, ElementWeatherInfo> savedCities;
    /**
     * Read from the "CityCount" extra, defaulting to 0. addCity refuses a new city only when this
     * is above 4, so a count of 4 still allows one more.
     */
    private int cityCount;
    /**
     * Number of results in the last search. Above 7, the list is capped in height and the scroll
     * indicator bars are used.
     */
    private int resultCount;
    /**
     * Full travel height of the indicator track, taken from the px500 dimension in initData.
     */
    private int progressBaseHeight = 0;
    /**
     * Thumb height computed by resizeProgressBar. It stays 0 until a result set larger than 7
     * arrives, and the show checks use that 0 as a guard.
     */
    private int progressHeight = 0;
    /**
     * Top margin that both indicator bars are reset to, taken from the px76 dimension. The focus
     * listener also uses it as the base of its offset.
     */
    private int topMargin;
    /**
     * Pixels of indicator travel per result position, equal to progressBaseHeight divided by
     * resultCount in integer arithmetic.
     */
    private float itemHeightRatio;
    //最新进度条偏移量
    private int lastOffset = 0;
    // 按键需处理的模拟事件开关，设置为true时会结束新按键消息的处理
    private static boolean keyRepeatBlocked = false;


    /**
     * Parallel to fuzzyLabels: index i of the labels describes result i. The item click listener
     * relies on this to map a clicked position back to its AddressInfo.
     */
    private List<AddressInfo> fuzzyResults = new ArrayList<AddressInfo>();
    /**
     * Kept as the same list object that was passed to the result adapter, so it is cleared and
     * refilled rather than reassigned.
     */
    private List<String> fuzzyLabels = new ArrayList<String>();
    
    /**
     * Used as the right margin whenever the indicator bars' margins are reset.
     */
    private int lineWidth;
    //最小Item高度(单位：像素)
    private int minItemHeight;
    //预置推荐城市列表
    private List<AddressInfo> recommendCities;

    // 要预设的推荐城市信息
    private String[][] presetCities = {
            // 中国北京市
            {"1816670", "中国", "北京", "北京", "China", "Beijing", "Beijing"},
            // 中国香港
            {"1819729", "中国", "香港", "香港", "China", "Hong Kong", "Hong Kong"},
            // 英国伦敦
            {"2643743", "英国", "英国", "伦敦", "United Kingdom", "United Kingdom", "London"},
            // 美国纽约市
            {"5128638", "美国", "美国", "纽约", "United States", "United States", "New York"},
            // 法国巴黎市
            {"6455259", "法国", "法国", "巴黎", "France", "France", "Paris"},
            // 日本东京市
            {"1850147", "日本", "日本", "东京", "Japan", "Japan", "Tokyo"},
            // 新加坡
            {"1880251", "新加坡", "新加坡", "新加坡", "Singapore", "Singapore", "Singapore"},
            // 阿联酋迪拜
            {"292223", "阿联酋", "阿联酋", "迪拜", "United Arab Emirates", "United Arab Emirates", "Dubai"},
    };

    /**
     * Handles only message 5, which clears keyRepeatBlocked. dispatchKeyEvent posts that message
     * 100 ms after a long key repeat.
     */
    private Handler keyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 5:
                    keyRepeatBlocked = false;
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, because initViews looks up every view by ID.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);

        // Only registers the layout listener here. Its callback runs on later layout passes, after
        // initViews has assigned the views it touches.
        setupKeyboardListener();

        initData();

        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag stays true only between onResume and onPause, marking the search page as the
        // visible screen.
        app.searchPageVisible = true;
        // 统计页面“搜索添加地址”
        AnalyticsHelper.sendScreenName(analyticsTracker, "Screen_SearchAddCity");

        //在语言变化时更新当前的语言类型
        if (!TextUtils.isEmpty(previousLanguage) && app.getLanguage() != previousLanguage) {
            // Refreshes the language only when a language was saved by onPause and the
            // application's current value no longer matches it. The new value affects labels built
            // later.
            language = app.getLanguage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current language so onResume can tell whether it changed while the page was
        // hidden.
        app.searchPageVisible = false;

        //保存当前的语言
        previousLanguage = app.getLanguage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initData so the notifier stops calling this destroyed
        // activity.
        LocationNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // A back press while the result list holds focus does not close the page. It scrolls the
        // list to the top, puts the search indicator back at its starting margin and moves focus
        // to the search box. Only a back press from elsewhere closes the page.
        if (fuzzyList.hasFocus()) {
            //将视图移动到顶部
            fuzzyList.scrollToPosition(0);

            //更新进度条
            setViewMargins(searchProgress, 0, topMargin, lineWidth, 0);
            //记录返回键状态，焦点回到输入框
            returnedToInput = true;
            searchInput.requestFocus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reacts only to the hardware keyboard's hidden state. Any other value shows no toast.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean processed = true;

        // Back and D-pad center are always passed on, even while repeats are blocked, so the user
        // can still leave the page or select an item.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            processed = super.dispatchKeyEvent(event);
        } else if (!keyRepeatBlocked) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) ;
            // Once a held key reaches its second repeat, further keys are blocked for 100 ms. Any
            // pending unblock message is removed first so only one timer runs. The repeat that
            // triggers the block is still dispatched below.
            if (event.getRepeatCount() >= 2) {
                keyRepeatBlocked = true;
                keyHandler.removeMessages(5);
                Message msg = keyHandler.obtainMessage(5);
                keyHandler.sendMessageDelayed(msg, 100);
            }
            processed = super.dispatchKeyEvent(event);
        }
        return processed;
    }

    @Override
    public void showResults(List<AddressInfo> fuzzyCities) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Panel heights for 3 or fewer results, then 4, 5, 6 and 7 results, and finally
                // the capped height for more than 7.
                final int[] mListHeight = {
                        R.dimen.px297,
                        R.dimen.px368,
                        R.dimen.px440,
                        R.dimen.px510,
                        R.dimen.px582,
                        R.dimen.px630,
                };
                // Resets the offset so the first focused result always moves the indicator,
                // because no computed offset (at least topMargin) equals 0.
                lastOffset = 0;
                resultCount = fuzzyCities.size();
                recommendList.setVisibility(View.INVISIBLE);
                fuzzyList.setVisibility(View.VISIBLE);
                listBackground.setVisibility(View.VISIBLE);
                fuzzyBottomImage.setVisibility(View.VISIBLE);

                // Picks the panel height by count. For example, 2 results use index 0, 5 results
                // use index 5 - 3 = 2 (px440), and 12 results use the capped index 5. The bottom
                // image is shown only in the capped case.
                if (resultCount <= 3) {
                    setLayoutHeight(listBackground, getResources().getDimensionPixelSize(mListHeight[0]));
                    setLayoutHeight(fuzzyBottomLayout, getResources().getDimensionPixelSize(mListHeight[0]));
                    fuzzyBottomImage.setVisibility(View.INVISIBLE);
                } else if (resultCount > 3 && resultCount <= 7) {
                    setLayoutHeight(listBackground, getResources().getDimensionPixelSize(mListHeight[resultCount - 3]));
                    setLayoutHeight(fuzzyBottomLayout, getResources().getDimensionPixelSize(mListHeight[resultCount - 3]));
                    fuzzyBottomImage.setVisibility(View.INVISIBLE);
                } else {
                    // Only lists longer than 7 get a scrollable panel, so the indicator is sized
                    // and briefly shown only here.
                    setLayoutHeight(listBackground, getResources().getDimensionPixelSize(mListHeight[5]));
                    setLayoutHeight(fuzzyBottomLayout, getResources().getDimensionPixelSize(mListHeight[5]));
                    fuzzyBottomImage.setVisibility(View.VISIBLE);
                    //进度条高度根据结果条目数调整
                    resizeProgressBar(searchProgress, resultCount);
                    // Both bars get the same thumb height. The second call recomputes
                    // itemHeightRatio with the same values.
                    resizeProgressBar(initProgress, resultCount);
                    animateProgressBars();
                }

                if (resultCount == 0) {
                    // An empty result still shows the list panel at its smallest height, with the
                    // no-result text on top.
                    noResultText.setVisibility(View.VISIBLE);
                } else {
                    noResultText.setVisibility(View.INVISIBLE);
                }
                //更新搜索结果
                fuzzyResults = fuzzyCities;
                // Labels follow the current language. For zh or en, a result with ID 123, city X,
                // province Y and country Z becomes "123:X，Y，Z". For any other language the parts
                // stay empty, giving "123:，，".
                fuzzyLabels.clear();
                for (AddressInfo fuzzyCity:fuzzyResults) {
                    String SZCountry = "";
                    String SZProvince = "";
                    String SZCity = "";
                    if (language.equals("zh")) {
                        SZCountry = fuzzyCity.getZhCountry();
                        SZProvince = fuzzyCity.getZhProvince();
                        SZCity = fuzzyCity.getZhCity();
                    } else if (language.equals("en")) {
                        SZCountry = fuzzyCity.getEnCountry();
                        SZProvince = fuzzyCity.getEnProvince();
                        SZCity = fuzzyCity.getEnCity();
                    }
                    String cityRegion = fuzzyCity.getCityId() + ":" + SZCity + "，" + SZProvince + "，" + SZCountry;
                    fuzzyLabels.add(cityRegion);
                }
                // Refreshes the adapter after the labels are rebuilt, then jumps back to the first
                // row for the new result set.
                fuzzyAdapter.notifyDataSetChanged();

                fuzzyList.scrollToPosition(0);

            }

        });

    }

    @Override
    public void onLocationChanged() {
        // Redraws the recommended grid, whose first cell is the location entry.
        recommendAdapter.notifyDataSetChanged();
        Log.d("SearchCityActivity", "notifyLocationChange() called");
    }


    /**
     * Infers the soft keyboard's visibility from the window's visible frame on each layout pass,
     * and restyles the search box to match.
     */
    private void setupKeyboardListener() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = decorView.getHeight();
                        // The keyboard counts as hidden when the visible frame is taller than two
                        // thirds of the decor view. For example, with a decor height of 1080 the
                        // threshold is 1080 / 3 * 2 = 720, so a 1000 px frame means hidden and a
                        // 600 px frame means shown.
                        if (r.bottom - r.top > screenHeight / 3 * 2) {
                            Log.e("hhh", "hide------------");
                            keyboardVisible = false;

                            // With the keyboard hidden, the box looks focused or normal depending
                            // on whether it holds focus. With the keyboard shown, it is always in
                            // the editing look.
                            if (inputFocused) {
                                focusState = STATE_FOCUSED;
                            } else {
                                focusState = STATE_NORMAL;
                            }
                        } else {
                            Log.e("hhh", "show------------");
                            keyboardVisible = true;
                            focusState = STATE_EDITING;
                        }

                        // The same three looks are applied by the input focus listener in
                        // initViews, so a change to one switch must be mirrored in the other.
                        switch (focusState) {
                            case STATE_EDITING: {
                                searchFocusedLayout.setVisibility(View.INVISIBLE);
                                searchNormalLayout.setVisibility(View.VISIBLE);
                                searchNormalLayout.setBackgroundResource(R.drawable.bg_edit_search_input);
                                searchInput.setHint("");
                                searchInput.setCursorVisible(true);
                            }
                            break;
                            case STATE_FOCUSED: {
                                searchFocusedLayout.setVisibility(View.VISIBLE);
                                searchNormalLayout.setVisibility(View.INVISIBLE);
                                searchInput.setHint(R.string.str_hint_search);
                                searchInput.setCursorVisible(false);
                            }
                            break;
                            case STATE_NORMAL: {
                                searchNormalLayout.setVisibility(View.VISIBLE);
                                searchNormalLayout.setBackgroundResource(R.drawable.shape_bg_normal);
                                searchFocusedLayout.setVisibility(View.INVISIBLE);
                                searchInput.setHint(R.string.str_hint_search);
                                searchInput.setCursorVisible(false);
                            }
                            break;
                        }
                    }
                });
    }

    private void showSearchProgress() {
        // Uses the same guard as animateProgressBars: the panel must be visible, there must be
        // more than 7 results, and a thumb height must have been computed.
        if (listBackground.getVisibility() == View.VISIBLE && resultCount > 7 && progressHeight != 0) {
            searchProgress.setVisibility(View.VISIBLE);
            Log.d("SearchCityActivity", "显示");
        }
    }

    private void animateProgressBars() {
        // Both bars return to the top margin before the entry hint, so a new result set starts the
        // indicator at its first position.
        setViewMargins(initProgress, 0, topMargin, lineWidth, 0);
        setViewMargins(searchProgress, 0, topMargin, lineWidth, 0);
        if (listBackground.getVisibility() == View.VISIBLE && resultCount > 7 && progressHeight != 0) {
            initProgress.setVisibility(View.VISIBLE);
            Log.d("SearchCityActivity", "显示");
            // Seven evenly spaced alpha keyframes: the bar stays opaque for the first five sixths
            // of the 1600 ms run and fades only in the last step.
            ObjectAnimator animation = ObjectAnimator
                    .ofFloat(initProgress, "alpha", 1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 0.00f);
            animation.setDuration(1600);
            animation.start();
        }
    }

    /**
     * Names are taken in the current language, falling back to empty strings for a language other
     * than zh or en. The city is rejected if its ID is already saved or the count limit is
     * reached.
     */
    private void addCity(AddressInfo fuzzyCity) {
        String cityId = fuzzyCity.getCityId();
        String SZCountry = "";
        String SZProvince = "";
        String SZCity = "";
        if (language.equals("zh")) {
            SZCountry = fuzzyCity.getZhCountry();
            SZProvince = fuzzyCity.getZhProvince();
            SZCity = fuzzyCity.getZhCity();
        } else if (language.equals("en")) {
            SZCountry = fuzzyCity.getEnCountry();
            SZProvince = fuzzyCity.getEnProvince();
            SZCity = fuzzyCity.getEnCity();
        }
        // The duplicate check runs before the limit check, so a repeated city always gets the
        // duplicate message.
        if (containsCity(savedCities, cityId)) {
            ToastHelper.makeText(this, this.getResources().getString(R.string.str_same_city_toast), Toast.LENGTH_SHORT).show();
        } else if (cityCount > 4) {
            ToastHelper.makeText(SearchCityActivity.this, this.getResources().getString(R.string.str_add_limit_toast), Toast.LENGTH_SHORT).show();
        } else {
            // mainActivity may be null when no MainActivity instance existed at initData time, and
            // in that case the temporary fragment step is skipped.
            if (mainActivity != null) {
                mainActivity.insertTempFragment(SZCountry, SZProvince, SZCity);
            }
            // Stores display names in the current language plus both language variants, so the
            // entry can be shown whatever the language is later.
            ElementWeatherInfo eWI = new ElementWeatherInfo();
            eWI.setCityCountry(SZCountry);
            eWI.setCityProvince(SZProvince);
            eWI.setCityName(SZCity);

            eWI.setCountryZhName(fuzzyCity.getZhCountry());
            eWI.setProvinceZhName(fuzzyCity.getZhProvince());
            eWI.setCityZhName(fuzzyCity.getZhCity());

            eWI.setCountryEnName(fuzzyCity.getEnCountry());
            eWI.setProvinceEnName(fuzzyCity.getEnProvince());
            eWI.setCityEnName(fuzzyCity.getEnCity());

            eWI.setIconStatus(R.drawable.cleard);
            // Keys the new entry by city ID, the same key containsCity compares against.
            app.getWeatherInfoMap().put(cityId, eWI);
            //启动Main
            Intent intentMain = new Intent(SearchCityActivity.this, MainActivity.class);
            // Passes the display names and "NORMAL" mode to MainActivity, then finishes so back
            // does not return to the search page.
            intentMain.putExtra("cityName", SZCity);
            intentMain.putExtra("cityProvince", SZProvince);
            intentMain.putExtra("cityCountry", SZCountry);
            intentMain.putExtra("FromMode", "NORMAL");
            startActivity(intentMain);
            finish();
        }
    }


    //修改进度条高度
    private void resizeProgressBar(ImageView progressBar, int progressCount) {
        // The thumb height is the track height divided by the result count, with a floor of
        // minItemHeight. For example, a 500 px track and 20 results give 25 px, while 80 results
        // give 6 px and are raised to the floor.
        progressHeight = Math.round(progressBaseHeight / progressCount);
        if (progressHeight < minItemHeight) {
            progressHeight = minItemHeight;
        }
        // Also recomputed here because translateProgressBar multiplies it by the focused position.
        // With 500 px and 20 results, position 3 moves the bar 75 px.
        itemHeightRatio = progressBaseHeight / progressCount;
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        lp.height = progressHeight;
        // Fixed bar width from the px4 dimension, independent of the result count.
        lp.width = this.getResources().getDimensionPixelSize(R.dimen.px4);
        progressBar.setLayoutParams(lp);
    }


    /**
     * Sets the given height and reuses the layout's current measured width for its width.
     */
    private void setLayoutHeight(RelativeLayout layout, int height) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        lp.height = height;
        lp.width = layout.getMeasuredWidth();
        layout.setLayoutParams(lp);
    }

    /**
     * 用来动态设置View的Margin
     *
     * @param v      需要更改的view，例如button
     * @param left   左(单位 px)
     * @param top    上(单位 px)
     * @param right  右(单位 px)
     * @param bottom 下(单位 px)
     */
    public static void setViewMargins(View v, int left, int top, int right, int bottom) {
        // Does nothing for a null view or one whose parent's layout params carry no margins.
        // requestLayout makes the new margins take effect.
        if (v != null && v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    /**
     * Three keyframes: the view holds full opacity over the first half of the run and fades to
     * transparent over the second half.
     */
    public void fadeOut(ImageView mProgressBar, int duration) {
        ObjectAnimator animation = ObjectAnimator
                .ofFloat(mProgressBar, "alpha", 1.00f, 1.00f, 0.00f);
        animation.setDuration(duration);
        animation.start();
    }

    //上下滑动进度条
    public void translateProgressBar(final ImageView mProgressBar, int itemHeight) {
        // Callers pass the focused position as itemHeight, so the target is position times
        // itemHeightRatio, starting from wherever the bar currently sits.
        float fromPos = mProgressBar.getTranslationY();

        final float toPos = itemHeightRatio * itemHeight;

        ObjectAnimator animation = ObjectAnimator
                .ofFloat(mProgressBar, "translationY", fromPos, toPos);
        animation.setDuration(200);
        // Slides for 200 ms and only then starts an 800 ms fade, so the bar is visible while it
        // moves and disappears afterwards.
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //结束淡出
                fadeOut(mProgressBar, 800);
                super.onAnimationEnd(animation);
            }
        });
        animation.start();
    }

    /**
     * 判断treeMap中是否存在某个key
     */
    public static boolean containsCity(TreeMap<String, ElementWeatherInfo> treeMap, String cityID) {
        // Scans every entry and compares IDs with equals. An empty map returns false, and cityID
        // must not be null.
        for (Map.Entry<String, ElementWeatherInfo> entry : treeMap
                .entrySet()) {
            if (cityID.equals(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    private void initViews() {
        focusedItemTop = (ImageView) findViewById(R.id.iv_focused_item_top);
        fuzzyBottomLayout = (RelativeLayout) findViewById(R.id.rl_fuzzy_bottom);
        fuzzyBottomImage = (ImageView) findViewById(R.id.iv_fuzzy_bottom);
        listBackground = (RelativeLayout) findViewById(R.id.rl_recycler_bg);
        searchProgress = (ImageView) findViewById(R.id.iv_progressbar_search);
        initProgress = (ImageView) findViewById(R.id.iv_progressbar_init);
        noResultText = (TextView) findViewById(R.id.txt_no_result);

        // 搜索框
        searchFocusedLayout = (RelativeLayout) findViewById(R.id.rl_search_focused);
        searchNormalLayout = (RelativeLayout) findViewById(R.id.rl_search_normal);
        searchInput = (EditText) findViewById(R.id.et_search);
        // Tracks input focus for the keyboard listener. Gaining focus hides the result list's top
        // focus image and chooses editing or focused depending on the last keyboard state. Losing
        // focus always gives the normal look.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //搜索框获得焦点，隐藏列表顶部的焦点图
                    focusedItemTop.setVisibility(View.INVISIBLE);
                    inputFocused = true;
                    if (keyboardVisible) {
                        focusState = STATE_EDITING;
                    } else {
                        focusState = STATE_FOCUSED;
                    }
                } else {
                    inputFocused = false;
                    focusState = STATE_NORMAL;
                }

                switch (focusState) {
                    case STATE_EDITING: {
                        searchFocusedLayout.setVisibility(View.INVISIBLE);
                        searchNormalLayout.setVisibility(View.VISIBLE);
                        searchNormalLayout.setBackgroundResource(R.drawable.bg_edit_search_input);
                        searchInput.setHint("");
                        searchInput.setCursorVisible(true);
                    }
                    break;
                    case STATE_FOCUSED: {
                        searchFocusedLayout.setVisibility(View.VISIBLE);
                        searchNormalLayout.setVisibility(View.INVISIBLE);
                        searchInput.setHint(R.string.str_hint_search);
                        searchInput.setCursorVisible(false);
                    }
                    break;
                    case STATE_NORMAL: {
                        searchNormalLayout.setVisibility(View.VISIBLE);
                        searchNormalLayout.setBackgroundResource(R.drawable.shape_bg_normal);
                        searchFocusedLayout.setVisibility(View.INVISIBLE);
                        searchInput.setHint(R.string.str_hint_search);
                        searchInput.setCursorVisible(false);
                    }
                    break;
                }
            }
        });

        // 搜索按钮
        buttonFocusedLayout = (RelativeLayout) findViewById(R.id.rl_btn_search_focused);
        searchButton = (Button) findViewById(R.id.btn_search);
        // Shows the focused frame and background only while the button holds focus.
        searchButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    buttonFocusedLayout.setVisibility(View.VISIBLE);
                    searchButton.setBackgroundResource(R.drawable.shape_bg_focused);
                } else {
                    buttonFocusedLayout.setVisibility(View.INVISIBLE);
                    searchButton.setBackgroundResource(R.drawable.shape_bg_normal);
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search uses lastQuery, the text recorded by the text watcher, rather than
                // the query read here. When lastQuery is empty, the hint is shown as a toast and
                // the result panel is cleared and hidden.
                String query = searchInput.getText().toString();
                if (!TextUtils.isEmpty(lastQuery)) {
                    if (lastQuery != query) {
                        //开启新的线程
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs the lookup off the UI thread. Results return through
                                // showResults.
                                CitySearchApi.searchCity(language, lastQuery);
                            }
                        }).start();
                    }
                } else {
                    // 点击搜索按钮，输入框为空时提示
                    ToastHelper.makeText(SearchCityActivity.this, SearchCityActivity.this.getResources().getString(R.string.str_hint_search), Toast.LENGTH_SHORT).show();

                    // Empties the labels through the adapter and hides the panel, its bottom image
                    // and the indicator, leaving the recommended grid as it was.
                    fuzzyLabels.clear();
                    fuzzyAdapter.notifyDataSetChanged();
                    fuzzyList.setVisibility(View.INVISIBLE);
                    listBackground.setVisibility(View.INVISIBLE);
                    fuzzyBottomImage.setVisibility(View.INVISIBLE);
                    searchProgress.setVisibility(View.INVISIBLE);
                }
            }
        });

        //精确搜索列表
        fuzzyList = (RecyclerView) findViewById(R.id.fuzzyRecyclerView);
        // Overrides focus search to track visible edges and to leave the list upward from its
        // first row.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                //获取搜索到的城市总数
                int count = getItemCount();
                //获取当前的焦点item位置
                int fromPos = getPosition(focused);
                //获取当前在视图中上下可见的最顶部和最底部可见item（完全可见）
                firstVisiblePos = this.findFirstCompletelyVisibleItemPosition();
                lastVisiblePos = this.findLastCompletelyVisibleItemPosition();

                // 根据按键方向重定位焦点接受者
                switch (direction) {
                    // 向上，焦点上移一位
                    case View.FOCUS_UP:
                        // Up and down move the candidate position by one. Other directions leave
                        // it unchanged.
                        --fromPos;
                        break;
                    // 向下，焦点下移一位
                    case View.FOCUS_DOWN:
                        ++fromPos;
                        break;
                    default:
                        break;
                }
                // 焦点移出到搜索框
                if (-1 == fromPos && focusedIndex == 0) {
                    // Focus returns to the search box only when moving up from row 0, and only if
                    // row 0 was also the last focused item.
                    searchInput.requestFocus();
                    Log.d("SearchCityActivity", "1 onInterceptFocusSearch() called with: " + "fromPos = [" + fromPos + "], count = [" + count + "]，"
                            + " lastVisibleItemPos = " + firstVisiblePos + ",firstVisibleItemPos = " + lastVisiblePos);
                }

                // The default search result is returned even after focus was handed to the search
                // box.
                return super.onInterceptFocusSearch(focused, direction);
            }
        };
        fuzzyList.setLayoutManager(mLayoutManager);
        fuzzyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a px_14 top gap and a px_36 bottom gap around every result row.
                outRect.set(0, SearchCityActivity.this.getResources().getDimensionPixelOffset(R.dimen.px_14), 0, SearchCityActivity.this.getResources().getDimensionPixelOffset(R.dimen.px_36));
            }
        });
        // Built with the label list and the saved cities, and rebuilt from fuzzyLabels whenever
        // notifyDataSetChanged is called.
        fuzzyAdapter = new SearchResultAdapter(SearchCityActivity.this, fuzzyLabels, savedCities);
        fuzzyList.setAdapter(fuzzyAdapter);

        fuzzyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling show the search indicator through showSearchProgress,
                // under the same guard. Idle only logs.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Log.d("SearchCityActivity", "recyclerview停止滚动" + "() called with: " + "recyclerView = [" + recyclerView + "], newState = [" + newState + "]");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Log.d("SearchCityActivity", "recyclerview正在被拖拽" + "() called with: " + "recyclerView = [" + recyclerView + "], newState = [" + newState + "]");
                        showSearchProgress();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Log.d("SearchCityActivity", "recyclerview正在依靠惯性滚动" + "() called with: " + "recyclerView = [" + recyclerView + "], newState = [" + newState + "]");
                        showSearchProgress();
                        break;
                }
            }
        });


        fuzzyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //记录当前搜索城市信息
                AddressInfo fuzzyCity = fuzzyResults.get(position);
                addCity(fuzzyCity);

                //精确搜索Item点击事件统计
                AnalyticsHelper.sendDeviceInfoEvents(analyticsTracker, app, "AddCity_SearchAdd", "SearchAdd:" + fuzzyCity.getEnCountry() + "-" + fuzzyCity.getEnProvince() + "-" + fuzzyCity.getEnCity());
            }
        });

        fuzzyAdapter.setOnItemFocusChangeListener(new OnItemFocusChangeListener() {
            @Override
            public void onFocusChanged(View view, boolean hasFocus, int position) {
                //获取item视图
                RelativeLayout focusLayout = (RelativeLayout) view.findViewById(R.id.rl_foused_item);
                ImageView divider = (ImageView) view.findViewById(R.id.view_divide_line);
                TextView itemText = (TextView) view.findViewById(R.id.txt_search_result_item);

                if (hasFocus) {

                    //滚动条跟随
                    if (position >= 0 && position < resultCount) {
                        //显示进度条
                        searchProgress.setVisibility(View.VISIBLE);

                        // The offset the bar would sit at for this row. For example, with a 76 px
                        // top margin and a ratio of 25, row 2 gives 126. The bar is animated only
                        // when that differs from the last offset, so refocusing the same row does
                        // not restart the slide.
                        int offset = topMargin + Math.round(itemHeightRatio * position);
                        if (offset != lastOffset) {
                            translateProgressBar(searchProgress, position);
                        }
                        lastOffset = offset;
                    }

                    focusLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.INVISIBLE);
                    // Focused rows use the px32 text size, while rows that lose focus go back to
                    // px28.
                    itemText.setTextSize(WheelUtils.px2dip(SearchCityActivity.this, R.dimen.px32));

                    // 焦点上移到第一个完全可见item之前时，显示顶部焦点图
                    if (position < firstVisiblePos && focusedIndex > position) {
                        // Focus moved up to a row above the first completely visible one, so the
                        // top focus image replaces the row's own frame.
                        Log.d("SearchCityActivity", "aa上滑");

                        focusLayout.setVisibility(View.INVISIBLE);
                        focusedItemTop.setVisibility(View.VISIBLE);
                    }
                    // 焦点下移到最后一个完全可见item之后
                    else if (position == lastVisiblePos + 1 && focusedIndex < position) {
                        // Focus moved down to the row just past the last completely visible one.
                        Log.d("SearchCityActivity", "aa下滑");

                        focusLayout.setVisibility(View.VISIBLE);
                        focusedItemTop.setVisibility(View.INVISIBLE);
                        //下移分割线不可见
                        if (hiddenDivider != null) {
                            // hiddenDivider is checked for null before it is hidden.
                            hiddenDivider.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        Log.d("SearchCityActivity", "aa不动");
                        //焦点不在边界item
                        focusLayout.setVisibility(View.VISIBLE);
                        focusedItemTop.setVisibility(View.INVISIBLE);

                    }

                    // 设置跑马灯
                    itemText.setSingleLine(true);
                    // A repeat limit of -1 scrolls the focused label indefinitely. Selection is
                    // required for the marquee to run.
                    itemText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    itemText.setMarqueeRepeatLimit(-1);
                    itemText.setSelected(true);
                } else {
                    //失去焦点
                    focusLayout.setVisibility(View.INVISIBLE);
                    // The divider that was hidden on focus returns, and the divider saved on the
                    // previous loss is shown again before this one is remembered.
                    divider.setVisibility(View.VISIBLE);
                    itemText.setTextSize(WheelUtils.px2dip(SearchCityActivity.this, R.dimen.px28));
                    if (lastDividerView != null) {
                        lastDividerView.setVisibility(View.VISIBLE);
                    }

                    itemText.setSingleLine(true);
                    itemText.setEllipsize(TextUtils.TruncateAt.END);
                    itemText.setSelected(false);
                    // Remembers this row's divider so the next focus loss can show it again.
                    lastDividerView = divider;
                }

                // Recorded after the edge checks above, so they compare the new position with the
                // previous one to tell the direction of movement.
                focusedIndex = position;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit resets the indicator to the top and clears the saved offset, so the
                // next result set starts fresh.
                lastOffset = 0;
                setViewMargins(searchProgress, 0, topMargin, lineWidth, 0);
                // Every non-empty edit starts its own lookup thread. The thread reads the language
                // and lastQuery fields when it runs, not when it is created.
                if (!TextUtils.isEmpty(s)) {
                    //更新查询字符串
                    lastQuery = searchInput.getText().toString();
                    //开启新的线程
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CitySearchApi.searchCity(language, lastQuery);
                        }
                    }).start();
                } else {
                    // An empty box has no query, so the search button asks for one.
                    lastQuery = "";
                    // Clearing the box hides the result panel and indicator and brings back the
                    // recommended grid that showResults hides.
                    fuzzyLabels.clear();
                    fuzzyAdapter.notifyDataSetChanged();
                    fuzzyList.setVisibility(View.INVISIBLE);
                    listBackground.setVisibility(View.INVISIBLE);
                    fuzzyBottomImage.setVisibility(View.INVISIBLE);
                    searchProgress.setVisibility(View.INVISIBLE);
                    recommendList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //推荐城市列表
        recommendList = (RecyclerView) findViewById(R.id.recommendRecyclerView);
        // Three recommended cells per row.
        GridLayoutManager recommendLayoutManager = new GridLayoutManager(SearchCityActivity.this, 3, GridLayoutManager.VERTICAL, false);

        recommendList.setLayoutManager(recommendLayoutManager);

        // Position 0 of this grid is the location entry and later positions follow
        // recommendCities, as the click listener below shows.
        recommendAdapter = new RecommendAdapter(SearchCityActivity.this,
                recommendCities,
                savedCities);
        recommendList.setAdapter(recommendAdapter);

        recommendAdapter.setOnItemClickListener(new OnRecommendClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //获取定位城市ID
                String locationCityID = PrefsUtils.getStringPref(SearchCityActivity.this, "locationCityId", "");
                // The location cell only navigates when a location city ID has been saved.
                // Otherwise the click does nothing.
                if (position == 0) {
                    if (!TextUtils.isEmpty(locationCityID)) {
                        //跳转到主界面
                        Intent intentMain = new Intent(SearchCityActivity.this, MainActivity.class);
                        intentMain.putExtra("FromMode", "SEARCH");
                        startActivity(intentMain);
                        finish();
                    }
                } else {
                    // Shifts by one to skip the location cell. Position 1 picks the first
                    // recommended city.
                    AddressInfo fuzzyCity = recommendCities.get(position - 1);
                    addCity(fuzzyCity);

                    //推荐城市Item点击事件统计
                    AnalyticsHelper.sendDeviceInfoEvents(analyticsTracker, app, "AddCity_RecommendAdd", "RecommendAdd:" + fuzzyCity.getEnCountry() + "-" + fuzzyCity.getEnProvince() + "-" + fuzzyCity.getEnCity());
                }
            }
        });

        recommendAdapter.setOnItemFocusChangeListener(new OnRecommendFocusListener() {
            @Override
            public void onFocusChanged(View view, boolean hasFocus, int position) {
                //获取item视图
                RelativeLayout focusLayout = (RelativeLayout) view.findViewById(R.id.rl_foused_item);
                RelativeLayout itemLayLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
                TextView itemText = (TextView) view.findViewById(R.id.txt_recommend_item);
                // Focus styling mirrors the result list, using a background swap instead of a
                // divider.
                if (hasFocus) {
                    focusLayout.setVisibility(View.VISIBLE);
                    itemLayLayout.setBackgroundResource(R.drawable.shape_bg_focused);
                    itemText.setTextSize(WheelUtils.px2dip(SearchCityActivity.this, R.dimen.px32));

                    if (mainActivity != null) {
                        //选中第一项时传0，其余传当前城市数
                        if (position == 0) {
                            // The location cell reports a count of 0 to MainActivity, while every
                            // other cell reports the current cityCount.
                            mainActivity.setCityCount(0);
                        } else {
                            mainActivity.setCityCount(cityCount);
                        }
                    }
                    // 设置跑马灯
                    itemText.setSingleLine(true);
                    itemText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    itemText.setMarqueeRepeatLimit(-1);
                    itemText.setSelected(true);
                } else {
                    //失去焦点
                    focusLayout.setVisibility(View.INVISIBLE);
                    itemLayLayout.setBackgroundResource(R.drawable.shape_bg_normal);
                    itemText.setTextSize(WheelUtils.px2dip(SearchCityActivity.this, R.dimen.px28));

                    itemText.setSingleLine(true);
                    itemText.setEllipsize(TextUtils.TruncateAt.END);
                    itemText.setSelected(false);
                }
            }
        });
    }


    private void initData() {

        // The weak reference is read at once, so mainActivity holds MainActivity.getInstance()
        // directly, and that may be null.
        mainActivity = new WeakReference<MainActivity>(MainActivity.getInstance()).get();

        // Paired with removeListener in onDestroy.
        LocationNotifier.getInstance().addListener(this);

        app = (MyApplication) getApplication();
        language = app.getLanguage();
        analyticsTracker = app.getTracker();
        recommendCities = app.getRecommendCities();

        // Falls back to the preset table when the application has no list, an empty list, a null
        // first entry or a first entry without an ID. The presets are stored back so later pages
        // get the same list.
        if (recommendCities == null || recommendCities.size() <= 0 || recommendCities.get(0) == null || recommendCities.get(0).getCityId() == null) {
            recommendCities = buildPresetCities();
            app.setRecommendCities(recommendCities);
        }

        // Taken before initViews builds both adapters from it.
        savedCities = app.getWeatherInfoMap();

        cityCount = getIntent().getIntExtra("CityCount", 0);

        // Pixel sizes from dimension resources, used as the indicator's track, minimum thumb, top
        // margin and right margin.
        progressBaseHeight = getResources().getDimensionPixelSize(R.dimen.px500);
        minItemHeight = this.getResources().getDimensionPixelSize(R.dimen.px10);
        topMargin = this.getResources().getDimensionPixelSize(R.dimen.px76);
        lineWidth = this.getResources().getDimensionPixelSize(R.dimen.px2);
        //最开始的偏移值初始化
        lastOffset = topMargin;
    }

    /**
     * Each presetCities row holds an ID, then the Chinese country, province and city, then the
     * English country, province and city, in that column order.
     */
    private List<AddressInfo> buildPresetCities() {

        List<AddressInfo> cityList = new ArrayList<AddressInfo>();
        AddressInfo cityInfo = null;
        for (int i = 0; i < presetCities.length; i++) {
            cityInfo = new AddressInfo();
            cityInfo.setCityId(presetCities[i][0]);

            cityInfo.setZhCountry(presetCities[i][1]);
            cityInfo.setZhProvince(presetCities[i][2]);
            cityInfo.setZhCity(presetCities[i][3]);

            cityInfo.setEnCountry(presetCities[i][4]);
            cityInfo.setEnProvince(presetCities[i][5]);
            cityInfo.setEnCity(presetCities[i][6]);

            cityList.add(cityInfo);

        }

        return cityList;
    }

    /**
     * Click callback for the recommended grid, where position 0 is the location cell.
     */
    public interface OnRecommendClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Focus callback for recommended cells, used to restyle the cell and report the city count.
     */
    public interface OnRecommendFocusListener {
        void onFocusChanged(View view, boolean isFocus, int position);
    }

    /**
     * Click callback for search result rows. The position indexes fuzzyResults.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Focus callback for search result rows, which drives the indicator and edge focus images.
     */
    public interface OnItemFocusChangeListener {
        void onFocusChanged(View view, boolean isFocus, int position);
    }

}
