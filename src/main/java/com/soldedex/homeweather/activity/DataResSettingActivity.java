/*
 * Shows a vertical list of data-source choices and records the one the user picks in the
 * application object. Row 0 maps to "openWeather" and row 1 to "caiYun". Picking the source
 * already in use just closes the screen, while picking another one saves it, sets the cache flag
 * and opens MainActivity. A focus listener switches each row between a larger, framed focused look
 * and the plain look.
 */
package com.soldedex.homeweather.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.adapter.SettingMenuAdapter;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.util.WheelUtils;

public class DataResSettingActivity extends Activity {

    private TextView titleText;
    private RecyclerView menuList;
    private SettingMenuAdapter menuAdapter;

    private MyApplication app;
    private com.google.android.gms.analytics.Tracker tracker;

    /**
     * Source the current tap resolves to; it starts as the stored source, so a tap on a row past 1
     * compares equal and just closes.
     */
    private String selectedSource;
    /**
     * Source in use when the screen opened, kept fixed as the comparison value for every tap.
     */
    private String originalSource;
    /**
     * Row whose arrow was last shown; it starts at 0 whatever the stored source is, and is also
     * used as a RecyclerView child index.
     */
    private int selectedPosition = 0;

    /**
     * Reverses focusItem: hides the focus frame, restores the normal background and sets the text
     * size from the px32 dimension instead of px36.
     */
    private void unfocusItem(View rootView) {
        RelativeLayout rlFocus = (RelativeLayout) rootView.findViewById(R.id.rl_foused_item);
        RelativeLayout rlItem = (RelativeLayout) rootView.findViewById(R.id.rl_item);
        TextView txtItem = (TextView) rootView.findViewById(R.id.txt_setting_item);

        rlFocus.setVisibility(View.INVISIBLE);
        rlItem.setBackgroundResource(R.drawable.shape_rectangle_setting_normal);
        txtItem.setTextSize(WheelUtils.px2dip(this, R.dimen.px32));
    }

    private void focusItem(View rootView) {
        RelativeLayout rlFocus = (RelativeLayout) rootView.findViewById(R.id.rl_foused_item);
        RelativeLayout rlItem = (RelativeLayout) rootView.findViewById(R.id.rl_item);
        TextView txtItem = (TextView) rootView.findViewById(R.id.txt_setting_item);

        rlFocus.setVisibility(View.VISIBLE);
        rlItem.setBackgroundResource(R.drawable.shape_rectangle_setting_focused);
        txtItem.setTextSize(WheelUtils.px2dip(this, R.dimen.px36));
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_menu);

        titleText = (TextView) findViewById(R.id.txt_setting);
        menuList = (RecyclerView) findViewById(R.id.recycler_setting_menu);

        app = (MyApplication) getApplication();
        tracker = app.getTracker();
        selectedSource = app.getDataResource();
        originalSource = app.getDataResource();

        titleText.setText(R.string.str_data_source);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuList.setLayoutManager(layoutManager);
        menuList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds the px_18 dimension above and below every row, so two neighbouring rows end
                // up twice that distance apart.
                outRect.set(0, WheelUtils.px2dip(DataResSettingActivity.this, R.dimen.px_18), 0, WheelUtils.px2dip(DataResSettingActivity.this, R.dimen.px_18));
            }
        });

        menuAdapter = new SettingMenuAdapter(this);
        menuAdapter.setHasStableIds(true);
        menuList.setAdapter(menuAdapter);
        // Turns off the default item animations, so rows change without a transition.
        menuList.setItemAnimator(null);

        menuAdapter.setOnItemClickListener(new SettingActivity.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                ImageView iconArrow = (ImageView) itemView.findViewById(R.id.icon_setting_arrow);
                iconArrow.setVisibility(View.VISIBLE);

                // The tapped row's arrow is shown, and the previously marked row loses its arrow
                // unless it is the same row.
                if (selectedPosition != position) {
                    ImageView temp = (ImageView) menuList.getChildAt(selectedPosition).findViewById(R.id.icon_setting_arrow);
                    temp.setVisibility(View.INVISIBLE);
                }

                // Positions other than 0 and 1 leave selectedSource as it was.
                switch (position) {
                    case 0:
                        selectedSource = "openWeather";
                        break;
                    case 1:
                        selectedSource = "caiYun";
                        break;
                    default:
                        break;

                }
                // 如果选项没有改变，不进行下面的操作
                if (selectedSource.equals(originalSource)) {
                    finish();
                } else {
                    // Example: opened with "openWeather", tapping row 1 gives "caiYun", which
                    // differs, so the new source is stored and MainActivity is started. finish()
                    // does not stop this method, so selectedPosition is still updated afterwards.
                    app.setHasCache(true);
                    app.setDataResource(selectedSource);
                    menuAdapter.setSelectedIndex(position);

                    Intent intent = new Intent(DataResSettingActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                    selectedPosition = position;
                }
            }
        });

        menuAdapter.setOnItemFocusListener(new SettingActivity.OnItemFocusListener() {
            @Override
            public void onItemFocusChanged(View itemView, boolean hasFocus, int position) {
                if (hasFocus) {
                    focusItem(itemView);
                } else {
                    unfocusItem(itemView);
                }
            }
        });
    }
}
