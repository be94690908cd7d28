/*
 * Lets the user pick the app language from a vertical list of two rows, where position 0 stands
 * for "en" and position 1 for "zh". A click marks the row with an arrow and, when it differs from
 * the last accepted row, stores the new language on MyApplication at once. The adapter's focus
 * callbacks swap each row between a focused and a normal look. On back, the language at entry is
 * compared with the last pick; if they differ, the app's update flag is raised, an analytics event
 * is sent, and static flags on AddCityActivity and MainActivity are cleared.
 */
package com.soldedex.homeweather.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.adapter.LanguageMenuAdapter;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.util.AnalyticsHelper;
import com.soldedex.homeweather.util.WheelUtils;

/**
 * 语言设置界面
 */
public class LanguageSettingActivity extends Activity {
    private RecyclerView settingRecycler;
    private LanguageMenuAdapter menuAdapter;

    /**
     * Both start from app.getLanguage(). onBackPressed compares them to decide whether the
     * language changed during this visit.
     */
    private String selectedLanguage;
    private String originalLanguage;

    /**
     * selectedIndex is the row of the current pick and savedIndex the row last accepted; both
     * start from the app language, and any language other than "en" or "zh" leaves both at their
     * default 0, the same row as "en".
     */
    private int selectedIndex;
    private int savedIndex;

    private TextView titleView;

    private MyApplication app;
    private Tracker tracker;

    /**
     * item焦点变化对item的展示的效果
     */
    private void unfocusItem(View view) {
        // Hides the highlight layer, applies the normal background and sets a text size derived
        // from the px32 dimen; focusItem below is the mirror, using the px36 dimen and showing the
        // highlight.
        RelativeLayout rlFocusedItem = (RelativeLayout) view.findViewById(R.id
                .rl_foused_item);
        RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
        TextView txtSettingItem = (TextView) view.findViewById(R.id.txt_setting_item);
        rlFocusedItem.setVisibility(View.INVISIBLE);
        rlItem.setBackgroundResource(R.drawable.shape_rectangle_setting_normal);
        txtSettingItem.setTextSize(WheelUtils.px2dip(this, R.dimen.px32));
    }
    private void focusItem(View view) {
        RelativeLayout rlFocusedItem = (RelativeLayout) view.findViewById(R.id
                .rl_foused_item);
        RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
        TextView txtSettingItem = (TextView) view.findViewById(R.id.txt_setting_item);
        rlFocusedItem.setVisibility(View.VISIBLE);
        rlItem.setBackgroundResource(R.drawable.shape_rectangle_setting_focused);
        txtSettingItem.setTextSize(WheelUtils.px2dip(this, R.dimen.px36));
    }

    /**
     * Row whose arrow icon is shown; it starts at 0 and the click listener moves it, hiding the
     * arrow on the old row first.
     */
    private int focusedPosition = 0;
    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    /**
     * 退出界面的时候，判断新老语言是否发生变化，如果变化，则做相应处理
     */
    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity, but the comparison below still runs in this
        // same call.
        super.onBackPressed();
        // Example: entering with "zh" and clicking row 0 leaves "en" here, so the flag is raised;
        // clicking row 1 again before leaving restores "zh" and nothing is reported.
        if (!selectedLanguage.equals(originalLanguage)) {
            app.setUpdateFlag(true);
            // The label pairs both values, for example "Sys:zh-App:en".
            AnalyticsHelper.sendDeviceInfoEvents(tracker,
                    app, "LanSetting", "Sys:" + originalLanguage + "-App:" + selectedLanguage);

            AddCityActivity.refreshing = false;
            MainActivity.needsRefresh = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_menu);
        titleView = (TextView) findViewById(R.id.txt_setting);
        settingRecycler = (RecyclerView) findViewById(R.id.recycler_setting_menu);

        app = (MyApplication) getApplication();
        tracker = app.getTracker();
        selectedLanguage = app.getLanguage();
        originalLanguage = app.getLanguage();

        // getLanguage() must not return null, or equals throws here.
        if (selectedLanguage.equals("en")) {
            selectedIndex = 0;
            savedIndex = 0;
        } else if (selectedLanguage.equals("zh")) {
            selectedIndex = 1;
            savedIndex = 1;
        }

        titleView.setText(R.string.str_language_setting);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        settingRecycler.setLayoutManager(layoutManager);
        // Every row gets the px_18-derived offset both above and below, so the gap between two
        // rows is twice that value.
        settingRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, WheelUtils.px2dip(LanguageSettingActivity.this, R.dimen.px_18), 0,
                        WheelUtils.px2dip(LanguageSettingActivity.this, R.dimen.px_18));
            }
        });

        menuAdapter = new LanguageMenuAdapter(this);
        menuAdapter.setHasStableIds(true);

        settingRecycler.setAdapter(menuAdapter);
        // With no item animator, the notifyDataSetChanged call after a pick redraws rows without
        // change animations.
        settingRecycler.setItemAnimator(null);

        menuAdapter.setOnItemClickListener(new SettingActivity.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImageView iconArrow = (ImageView) view.findViewById(R.id.icon_setting_arrow);
                iconArrow.setVisibility(View.VISIBLE);
                if (focusedPosition != position) {
                    // getChildAt takes the index among attached child views, so it matches the
                    // adapter position only while both rows are on screen.
                    View preView = settingRecycler.getChildAt(focusedPosition);
                    ImageView preIcon = (ImageView) preView.findViewById(R.id.icon_setting_arrow);
                    preIcon.setVisibility(View.INVISIBLE);
                }

                // Any position other than 0 or 1 leaves the language and index from the previous
                // pick.
                switch (position) {
                    case 0:
                        selectedLanguage = "en";
                        selectedIndex = 0;
                        break;
                    case 1:
                        selectedLanguage = "zh";
                        selectedIndex = 1;
                        break;
                }
                // Only a new row is applied: the app language is stored, the title is set again
                // from its resource and the adapter is told which row is selected before
                // redrawing.
                if (selectedIndex != savedIndex) {
                    app.setLanguage(selectedLanguage);
                    titleView.setText(R.string.str_language_setting);
                    menuAdapter.setSelectedIndex(position);
                    menuAdapter.notifyDataSetChanged();
                }
                // Recorded after the check so the next click is compared against this one.
                focusedPosition = position;
                savedIndex = selectedIndex;
            }
        });

        menuAdapter.setOnItemFocusListener(new SettingActivity.OnItemFocusListener() {
            @Override
            public void onItemFocusChanged(View view, boolean hasFocus, int position) {
                if (hasFocus) {
                    focusItem(view);
                } else {
                    unfocusItem(view);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenName(tracker, "Screen_LanSetting");
    }
}
