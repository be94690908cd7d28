/*
 * Shows the settings list as a vertical RecyclerView and turns item clicks and right D-pad presses
 * into actions: position 0 opens the add-city screen, 1 opens language settings, and 3 checks for
 * an app update. The adapter reports focus changes back here. setItemFocused and setItemNormal
 * then restyle the item view, and focusedPosition remembers the latest position so onKeyDown can
 * act on it. The city count comes in through the launching intent and caps adding cities. On each
 * resume the application's update flag decides whether the title and the adapter's language are
 * reloaded.
 */
package com.soldedex.homeweather.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.adapter.SettingAdapter;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.util.AnalyticsHelper;
import com.soldedex.homeweather.util.NetworkUtils;
import com.soldedex.homeweather.util.UpdateUtils;
import com.soldedex.homeweather.util.WheelUtils;
import com.soldedex.homeweather.widget.ToastHelper;

public class SettingActivity extends Activity
{

	private MyApplication myApplication;
	private SettingAdapter settingAdapter;
	/**
	 * Public and static, so every instance shares it. onResume sets it from the application's
	 * update flag and clears it before returning, so outside onResume it reads false.
	 */
	public static boolean settingChanged = false;
	private Tracker tracker;

	private RecyclerView recyclerView;
	/**
	 * Read once in onCreate from the "CityCount" extra, or 0 when the extra is absent; openAddCity
	 * compares it against its limit.
	 */
	private int cityCount;
	/**
	 * Stays -1 until the adapter reports a focus event, so a right D-pad press before that matches
	 * no action in onKeyDown.
	 */
	private int focusedPosition = -1;
	private TextView titleText;

	/**
	 * Gives each item the same top and bottom offset and none at the sides, so two neighbouring
	 * items are separated by twice that offset.
	 */
	class ItemSpacingDecoration extends RecyclerView.ItemDecoration
	{

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			outRect.set(0, WheelUtils.px2dip(SettingActivity.this, R.dimen.px_18),
				0, WheelUtils.px2dip(SettingActivity.this, R.dimen.px_18));
		}
	}

	/**
	 * Starts an update check through UpdateUtils only when NetworkUtils reports a connection;
	 * otherwise it shows the network error toast.
	 */
	private void checkVersionUpdate()
	{
		boolean canConnect = NetworkUtils.isNetworkAvailable(this);
		if (canConnect)
		{
			UpdateUtils.checkUpdate(this, "SettingVersionUpdata", true);
		}
		else
		{
			ToastHelper.makeText(this, this.getResources().getString(R.string.about_network_request_error), 0).show(getPackageName());
		}
		// Stores the result of this check in the shared static flag whether or not the update
		// check ran.
		NetworkUtils.networkAvailable = canConnect;
	}

	/**
	 * Reverses setItemFocused: it hides the focus overlay, restores the normal background, fixes
	 * the icon and arrow to their dimension sizes and uses the smaller px32 text size. Both
	 * methods look up the same six view ids, so the item layout must contain all of them.
	 */
	private void setItemNormal(View view)
	{
		RelativeLayout rl_focused_item = (RelativeLayout) view.findViewById(R.id.rl_foused_item);
		RelativeLayout rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
		ImageView imageView = (ImageView) view.findViewById(R.id.icon_setting);
		ImageView arrawImage = (ImageView) view.findViewById(R.id.icon_setting_arrow);
		TextView titleTxt = (TextView) view.findViewById(R.id.txt_setting_item);
		TextView contentTxt = (TextView) view.findViewById(R.id.txt_setting_content_item);

		rl_focused_item.setVisibility(View.INVISIBLE);
		rl_item.setBackgroundResource(R.drawable.shape_rectangle_setting_normal);

		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = this.getResources().getDimensionPixelSize(R.dimen.px30);
		params.width = this.getResources().getDimensionPixelSize(R.dimen.px30);
		imageView.setLayoutParams(params);

		ViewGroup.LayoutParams arrawparams = arrawImage.getLayoutParams();
		arrawparams.height = this.getResources().getDimensionPixelSize(R.dimen.px20);
		arrawparams.width = this.getResources().getDimensionPixelSize(R.dimen.px12);
		arrawImage.setLayoutParams(arrawparams);

		titleTxt.setTextSize(WheelUtils.px2dip(this, R.dimen.px32));
		contentTxt.setTextSize(WheelUtils.px2dip(this, R.dimen.px32));
	}

	public interface OnItemFocusListener
	{
		/**
		 * Item的焦点变动事件
		 * @param view item View
		 * @param hasFocus true表示获得焦点，反之失去焦点
		 * @param position 被获得或者失去焦点的item位置
		 */
		void onItemFocusChanged(View view, boolean hasFocus, int position);
	}

	public interface OnItemClickListener
	{
		/**
		 * Item的点击事件
		 * @param view 被单击的item View
		 * @param position item位置
		 */
		void onItemClick(View view, int position);
	}

	/**
	 * 打开语言设定界面
	 */
	private void openLanguageSetting()
	{
		Intent intent = new Intent(SettingActivity.this, LanguageSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Marks an item as focused: it shows the focus overlay, switches to the focused background,
	 * lets the icon and arrow fill their parents and raises the text to the px36 size.
	 */
	private void setItemFocused(View view)
	{
		RelativeLayout rl_focused_item = (RelativeLayout) view.findViewById(R.id.rl_foused_item);
		RelativeLayout rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
		ImageView imageView = (ImageView) view.findViewById(R.id.icon_setting);
		ImageView arrawImage = (ImageView) view.findViewById(R.id.icon_setting_arrow);
		TextView titleTxt = (TextView) view.findViewById(R.id.txt_setting_item);
		TextView contentTxt = (TextView) view.findViewById(R.id.txt_setting_content_item);

		rl_focused_item.setVisibility(View.VISIBLE);
		rl_item.setBackgroundResource(R.drawable.shape_rectangle_setting_focused);

		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		imageView.setLayoutParams(params);

		ViewGroup.LayoutParams arrawparams = arrawImage.getLayoutParams();
		arrawparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		arrawparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		arrawImage.setLayoutParams(arrawparams);

		titleTxt.setTextSize(WheelUtils.px2dip(this, R.dimen.px36));
		contentTxt.setTextSize(WheelUtils.px2dip(this, R.dimen.px36));
	}

	/**
	 * 打开添加城市界面
	 */
	private void openAddCity()
	{
		// Five or more cities block adding. For example, cityCount 4 passes and opens
		// AddCityActivity, while cityCount 5 only shows the limit toast. The count is the one
		// passed at launch and is not refreshed while this screen stays open.
		if (cityCount > 4)
		{
			ToastHelper.makeText(this, this.getResources().getString(R.string.str_add_limit_toast), 0).show();
		}
		else
		{
			Intent intent = new Intent(SettingActivity.this, AddCityActivity.class);
			intent.putExtra("FromMode", "NORMAL");
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		cityCount = getIntent().getIntExtra("CityCount", 0);

		myApplication = (MyApplication) getApplication();
		tracker = myApplication.getTracker();

		titleText = (TextView) findViewById(R.id.txt_setting);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view_setting);
		//    设置按钮的布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new ItemSpacingDecoration());

		settingAdapter = new SettingAdapter(this);
		// This must be set before setAdapter, because RecyclerView.Adapter rejects a change to
		// stable ids once an observer is registered, and attaching the adapter registers one.
		settingAdapter.setHasStableIds(true);
		recyclerView.setAdapter(settingAdapter);
		// With no item animator, notifyDataSetChanged in onResume rebinds items without change
		// animations.
		recyclerView.setItemAnimator(null);
		settingAdapter.setItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				// Position 2 has no action here or in onKeyDown. Positions are fixed indexes into
				// the adapter's list.
				switch (position)
				{
					case 0:
						openAddCity();
						break;
					case 1:
						openLanguageSetting();
						break;
					case 3:
						checkVersionUpdate();
						break;
					default:
						break;
				}
			}
		});

		settingAdapter.setItemFocusListener(new OnItemFocusListener()
		{
			@Override
			public void onItemFocusChanged(View view, boolean hasFocus, int position)
			{
				// Updated on both gain and loss, so it holds the position of whichever focus event
				// came last.
				focusedPosition = position;
				if (hasFocus)
				{
					setItemFocused(view);
				}
				else
				{
					//失去焦点设定
					setItemNormal(view);
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Asks ToastHelper to cancel its toast once this screen is destroyed.
		ToastHelper.cancel();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// The right D-pad repeats the click action for the focused position; position 2 and
			// any other position do nothing.
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (focusedPosition == 0)
				{
					openAddCity();
				}
				if (1 == focusedPosition)
				{
					openLanguageSetting();
				}
				if (2 == focusedPosition)
				{

				}
				if (3 == focusedPosition)
				{
					checkVersionUpdate();
				}
				break;
		}
		// The key is always passed on to the default handling, even after an action was started.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsHelper.sendScreenName(tracker, "Screen_Setting");
		// The flag is read from MyApplication and not cleared there, so while it stays true every
		// resume reloads the title and language.
		settingChanged = myApplication.isUpdateFlag();
		if (settingChanged)
		{
			// Sets the title again from its resource so it shows in the language now in effect.
			titleText.setText(R.string.str_setting);
			settingAdapter.setLanguageCode(myApplication.getLanguage());
			settingAdapter.notifyDataSetChanged();
		}
		settingChanged = false;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
}
