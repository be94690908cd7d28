/*
 * Shows the saved cities as a horizontal card list driven by a D-pad, with a menu row above it
 * that holds a settings icon. The adapter's focus callback restyles each card as it gains or loses
 * focus, and the host calls onKeyEvent so that up and down keys move focus between the list and
 * the menu, or enter and leave a "moving" mode. In moving mode, clicking a card reports its
 * position to the host activity through FragmentCallbacks. The last position is the add-city tile
 * and position 0 is a card without a delete badge. createView hands cityIds to the adapter, so
 * initData must already have filled that list from the arguments.
 */
package com.soldedex.homeweather.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.adapter.CityManagerAdapter;
import com.soldedex.homeweather.activity.AddCityActivity;
import com.soldedex.homeweather.activity.MainActivity;
import com.soldedex.homeweather.activity.SettingActivity;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.util.AnalyticsHelper;
import com.soldedex.homeweather.util.SpacingItemDecoration;
import com.soldedex.homeweather.util.WheelUtils;
import com.soldedex.homeweather.widget.ToastHelper;

import java.util.ArrayList;

public class CityManagerFragment extends BaseFragment {
    /**
     * Overwritten by each newInstance call, so it holds only the latest fragment created.
     */
    private static CityManagerFragment instance;
    private ArrayList<String> cityIds;
    private View focusedView;
    private View firstItemView;
    /**
     * Adapter position of the card that last gained focus; onKeyEvent uses it to tell first, last
     * and middle cards apart.
     */
    private int focusPosition;
    private int scrollOffset = 0;
    private boolean isDirty = false;
    private TextView cityNameView;
    public ImageView menuIcon;
    private String cityName;
    private MyApplication application;
    private Tracker tracker;
    private MainActivity mainActivity;
    public boolean returnedFromMenu = false;
    public FragmentCallbacks callbacks;
    public RecyclerView recyclerView;
    /**
     * Position to restore when focus leaves the menu; -1 means nothing is saved, which makes
     * refresh and DPAD_DOWN leave focus alone.
     */
    public int pendingFocusPosition = -1;
    /**
     * Position of the card that last lost focus, paired with previousFocusView so the next focus
     * change can hide that card's delete badge.
     */
    public int lastFocusPosition = -1;
    private View savedFocusView;
    private View previousFocusView;
    private CityManagerAdapter adapter;
    private int cachedMaxLength = 12;
    public LinearLayout menuLayout;
    public int currentIndex = 0;
    /**
     * True while a middle card is in moving mode; a click then reports the position to the host
     * instead of doing nothing.
     */
    public boolean isMoving = false;
    public TextView titleView;
    /**
     * Name length passed to WheelUtils.checkEllipSize when a card loses focus and its name is
     * shortened again.
     */
    private int maxNameLength = 12;

    /**
     * The list is stored under the key "cityIds", which initData reads back.
     */
    public static CityManagerFragment newInstance(ArrayList<String> cityNames) {
        instance = new CityManagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("cityIds", cityNames);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Undoes applyFocusedStyle: the weather icon goes back to the px80 dimension, the name gets
     * side padding and smaller text, and the name ends in an ellipsis.
     */
    private void applyNormalStyle(View itemView) {
        ImageView textFuShiXian = (ImageView) itemView.findViewById(R.id.iv_weather_status);
        TextView cityName = (TextView) itemView.findViewById(R.id.txt_city_name);
        TextView weatherStatus = (TextView) itemView.findViewById(R.id.txt_weather_info);
        TextView realTimeTem = (TextView) itemView.findViewById(R.id.txt_temperature);
        TextView temIcon = (TextView) itemView.findViewById(R.id.icon_temperature);
        ViewGroup.LayoutParams layoutParams = textFuShiXian.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.px80);
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.px80);
        textFuShiXian.setLayoutParams(layoutParams);
        cityName.setPadding(WheelUtils.px2dip(activity, R.dimen.px30), 0, WheelUtils.px2dip(activity, R.dimen.px30), 0);
        cityName.setTextSize(WheelUtils.px2dip(activity, R.dimen.px32));
        weatherStatus.setTextSize(WheelUtils.px2dip(activity, R.dimen.px26));
        realTimeTem.setTextSize(WheelUtils.px2dip(activity, R.dimen.px26));
        temIcon.setTextSize(WheelUtils.px2dip(activity, R.dimen.px26));
        cityName.setSingleLine(true);
        cityName.setEllipsize(TextUtils.TruncateAt.END);
        // Unselecting the name stops the marquee that applyFocusedStyle started.
        cityName.setSelected(false);
    }

    /**
     * Enlarges the focused card: the icon fills its parent, padding is removed and the text goes
     * from the px32/px26 to the px36/px28 sizes.
     */
    private void applyFocusedStyle(View itemView) {
        ImageView textFuShiXian = (ImageView) itemView.findViewById(R.id.iv_weather_status);
        TextView cityName = (TextView) itemView.findViewById(R.id.txt_city_name);
        TextView weatherStatus = (TextView) itemView.findViewById(R.id.txt_weather_info);
        TextView realTimeTem = (TextView) itemView.findViewById(R.id.txt_temperature);
        TextView temIcon = (TextView) itemView.findViewById(R.id.icon_temperature);
        ViewGroup.LayoutParams layoutParams = textFuShiXian.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        textFuShiXian.setLayoutParams(layoutParams);
        cityName.setPadding(0, 0, 0, 0);
        cityName.setTextSize(WheelUtils.px2dip(activity, R.dimen.px36));
        weatherStatus.setTextSize(WheelUtils.px2dip(activity, R.dimen.px28));
        realTimeTem.setTextSize(WheelUtils.px2dip(activity, R.dimen.px28));
        temIcon.setTextSize(WheelUtils.px2dip(activity, R.dimen.px28));
        cityName.setSingleLine(true);
        cityName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee scroll without end.
        cityName.setMarqueeRepeatLimit(-1);
        // A TextView marquee only runs while the view is selected, so this starts the scrolling.
        cityName.setSelected(true);
    }

    @Override
    protected View createView() {
        Log.d("CityManagerFragment", "initView1() called");
        View view = View.inflate(activity, R.layout.fragment_citymanager, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_horizontal);
        titleView = (TextView) view.findViewById(R.id.txt_city_manager);
        menuLayout = (LinearLayout) view.findViewById(R.id.ll_menu);
        menuIcon = (ImageView) view.findViewById(R.id.iv_menu);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMenu = new Intent(activity, SettingActivity.class);
                intentMenu.putExtra("CityCount", mainActivity.savedCityIds.size());
                startActivity(intentMenu);
                // Together with savedFocusView, this lets refresh send focus back to the first
                // card once the menu still holds focus after settings closes; firstItemView is
                // null until position 0 has gained focus, and then nothing is restored.
                pendingFocusPosition = 0;
                savedFocusView = firstItemView;
                returnedFromMenu = true;
            }
        });
        menuIcon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.iv_menu_focused);
                } else {
                    v.setBackgroundResource(R.drawable.iv_menu_normal);
                }
            }
        });
        // The list scrolls sideways, which is why up and down keys are free to move between the
        // list and the menu.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(activity, WheelUtils.px2dip(activity, R.dimen.px_50)));
        Log.d("CityManagerFragment", "initView2() called");
        // The adapter receives this fragment, the one whose view it fills.
        adapter = new CityManagerAdapter(activity, this, cityIds);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The last adapter position is the add-city tile. With 5 saved cities the size
                // check below is true, so only the limit toast shows; with 4 or fewer,
                // AddCityActivity opens in "NORMAL" mode.
                if (position == cityIds.size() - 1) {
                    // add city
                    if (mainActivity.savedCityIds.size() > 4) {
                        ToastHelper.makeText(activity, getResources().getString(R.string.str_add_limit_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intentAdd = new Intent(activity, AddCityActivity.class);
                        intentAdd.putExtra("FromMode", "NORMAL");
                        startActivity(intentAdd);
                    }
                } else {
                    // Outside moving mode a click on a city card does nothing. In moving mode the
                    // position goes to the host, focus returns to the focused card and the mode
                    // ends; if focusedView is null the mode stays on.
                    if (isMoving) {
                        callbacks.onItemSelected(position);
                        if (focusedView != null) {
                            focusedView.requestFocus();
                            isMoving = false;
                        }
                    }
                }
            }
        });
        adapter.setOnItemFocusListener(new OnFocusChangedListener() {
            @Override
            public void onFocusChanged(View view, boolean hasFocus, int position) {
                cityNameView = (TextView) view.findViewById(R.id.txt_city_name);
                // Read before any restyling, so on focus loss cityName holds the text of the card
                // losing focus, which is then shortened below.
                cityName = cityNameView.getText().toString();
                ImageView delView = (ImageView) view.findViewById(R.id.iv_del_item);
                RelativeLayout rl_focused = (RelativeLayout) view.findViewById(R.id.rl_foused_item);
                RelativeLayout rl_selected = (RelativeLayout) view.findViewById(R.id.rl_item);
                // Hides the badge of the card that last lost focus. The first card and the add
                // tile are skipped because they never show one. lastFocusPosition is checked
                // against the current list size.
                if (previousFocusView != null) {
                    if (lastFocusPosition != cityIds.size() - 1) {
                        if (lastFocusPosition != 0) {
                            ImageView ivDel = (ImageView) previousFocusView.findViewById(R.id.iv_del_item);
                            ivDel.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                if (hasFocus) {
                    // 其他获得焦点的控件
                    focusPosition = position;
                    focusedView = view;
                    rl_focused.setVisibility(View.VISIBLE);
                    rl_selected.setBackgroundResource(R.drawable.shape_rectangle_manager_selected);
                    // Example with 3 cities, so cityIds has 4 entries: position 3 is the add tile
                    // and gets no badge or style change, position 0 is enlarged without a badge
                    // and is remembered as firstItemView, and positions 1 and 2 are enlarged and
                    // show the delete badge.
                    if (position == cityIds.size() - 1) {
                        delView.setVisibility(View.INVISIBLE);
                    } else if (position == 0) {
                        firstItemView = view;
                        delView.setVisibility(View.INVISIBLE);
                        applyFocusedStyle(view);
                    } else {
                        delView.setVisibility(View.VISIBLE);
                        delView.setBackgroundResource(R.drawable.iv_del);
                        applyFocusedStyle(view);
                    }
                } else {
                    // 其他失去焦点的控件
                    previousFocusView = view;
                    lastFocusPosition = position;
                    rl_focused.setVisibility(View.INVISIBLE);
                    rl_selected.setBackgroundResource(R.drawable.shape_rectangle_manager_normal);
                    if (position == cityIds.size() - 1) {
                        delView.setVisibility(View.INVISIBLE);
                    } else if (position == 0) {
                        delView.setVisibility(View.INVISIBLE);
                        applyNormalStyle(previousFocusView);
                    } else {
                        applyNormalStyle(previousFocusView);
                        // Only middle cards get the shortened name back; position 0 keeps the text
                        // it has.
                        cityNameView.setText(WheelUtils.checkEllipSize(activity, cityName, maxNameLength));
                    }
                }
            }
        });
        return view;
    }

    /**
     * Indexes outside 0..childCount-1 are ignored and currentIndex stays unchanged; with 2
     * children, index 2 returns at once.
     */
    public void focusChild(LinearLayout layout, int index) {
        if (index > layout.getChildCount() - 1 || index < 0)
            return;
        View child = layout.getChildAt(index);
        child.setFocusable(true);
        child.requestFocus();
        currentIndex = index;
    }

    /**
     * Returns true for every key, including keys not handled here. The views of the focused card
     * are looked up first because both branches restyle them.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        ImageView delView;
        RelativeLayout rl_selected, rl_focused;
        if (focusedView != null) {
            delView = (ImageView) focusedView.findViewById(R.id.iv_del_item);
            rl_selected = (RelativeLayout) focusedView.findViewById(R.id.rl_item);
            rl_focused = (RelativeLayout) focusedView.findViewById(R.id.rl_foused_item);
        } else {
            delView = null;
            rl_selected = null;
            rl_focused = null;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up from the list saves the focused card so that a later down key or refresh can
                // return to it.
                if (!hasFocusedChild(menuLayout)) {
                    // 备份当前位置
                    pendingFocusPosition = focusPosition;
                    savedFocusView = focusedView;
                    // The first card and the add tile have no moving mode, so up always moves
                    // focus to the menu child at currentIndex.
                    if (focusPosition == 0 || cityIds.size() - 1 == focusPosition) {
                        focusChild(menuLayout, currentIndex);
                    } else {
                        if (!isMoving) {
                            focusChild(menuLayout, currentIndex);
                            delView.setVisibility(View.INVISIBLE);
                        } else {
                            rl_focused.setVisibility(View.VISIBLE);
                            applyFocusedStyle(focusedView);
                            rl_selected.setBackgroundResource(R.drawable.shape_rectangle_manager_selected);
                            delView.setBackgroundResource(R.drawable.iv_del);
                            isMoving = false;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!hasFocusedChild(menuLayout)) {
                    // Down on a middle card enters moving mode: the badge switches to its selected
                    // drawable, the card shrinks to the normal style and the name is shortened.
                    // The first card, the add tile or a card already moving are left unchanged.
                    if (focusPosition != 0 && cityIds.size() - 1 != focusPosition && !isMoving) {
                        delView.setBackgroundResource(R.drawable.iv_del_selected);
                        rl_focused.setVisibility(View.INVISIBLE);
                        applyNormalStyle(focusedView);
                        cityNameView.setText(WheelUtils.checkEllipSize(activity, cityName, maxNameLength));
                        rl_selected.setBackgroundResource(R.drawable.shape_rectangle_manager_normal);
                        isMoving = true;
                    }
                } else {
                    menuIcon.setFocusable(false);
                    isMoving = false;
                    if (pendingFocusPosition != -1 && savedFocusView != null) {
                        savedFocusView.requestFocus();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * hasFocus is true when a child or any of its descendants holds focus; an empty layout returns
     * false.
     */
    public boolean hasFocusedChild(LinearLayout layout) {
        boolean hasFocused = false;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.hasFocus()) {
                hasFocused = true;
                break;
            }
        }
        return hasFocused;
    }

    @Override
    protected void initData() {
        // Without arguments, cityIds stays null and createView passes null to the adapter.
        if (getArguments() != null) {
            cityIds = getArguments().getStringArrayList("cityIds");
        }
        // The analytics tracker obtained here is used by onResume. The cast assumes the host
        // activity is a MainActivity.
        application = (MyApplication) getActivity().getApplication();
        tracker = application.getTracker();
        mainActivity = (MainActivity) activity;
    }

    /**
     * Each step is null-checked except the menu check, so this is intended for use after
     * createView has built the views; it repeats the menu-to-list focus return of the down key.
     */
    public void refresh() {
        // 更新标题文本
        if (this.titleView != null) {
            titleView.setText(R.string.str_city_management);
        }
        // 更新adapter数据
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (hasFocusedChild(menuLayout)) {
            menuIcon.setFocusable(false);
            isMoving = false;
            if (pendingFocusPosition != -1 && savedFocusView != null) {
                savedFocusView.requestFocus();
            }
        }
    }

    /**
     * Unlike refresh, this has no null checks and fails if called before createView has assigned
     * titleView and adapter.
     */
    public void refreshTitle() {
        titleView.setText(R.string.str_city_management);
        // 更新adapter数据
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented here and registered on the adapter, which reports each card's focus gain or loss
     * with its position.
     */
    public interface OnFocusChangedListener {
        void onFocusChanged(View view, boolean hasFocus, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);// recyclerview的点击事件（非焦点）
    }

    /**
     * Must be implemented by the host activity; onItemSelected receives the card position clicked
     * in moving mode.
     */
    public interface FragmentCallbacks {
        void onItemSelected(int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host throws IllegalStateException, so the fragment cannot be attached to an
        // activity that lacks the callback.
        if (context instanceof FragmentCallbacks) {
            callbacks = (FragmentCallbacks) context;
        } else {
            throw new IllegalStateException("FragmentItem所在的Activity必须实现FragmentItem.Callbacks接口!");
        }
    }

    @Override
    public void onDestroy() {
        ToastHelper.cancel();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("CityManagerFragment", "onDestroyView() called");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment no longer references the activity once it is detached; a
        // click in moving mode after this point would find no callback.
        callbacks = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d("CityManagerFragment", "onResume1() called");
        super.onResume();
        // Reports the screen name each time the fragment resumes, using the tracker set in
        // initData.
        AnalyticsHelper.sendScreenName(tracker, "Screen_CityManager");
        Log.d("CityManagerFragment", "onResume2() called");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
