/*
 * Cycles a TextSwitcher between two tip strings every five seconds. setTextSwitcher must be called
 * before startRotation, which installs the factory that builds each TextView and starts a
 * background thread. That thread sleeps and then posts message 100 to tipHandler, which changes
 * the text. The volatile rotating flag is the only state the two threads share, and stopRotation
 * clears it to end the thread.
 */
package com.soldedex.homeweather.Animationbackground;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.util.WheelUtils;

public class WeatherTipSwitcher {

	private TextSwitcher textSwitcher;
	private int index = 0;
	private volatile boolean rotating;
	/**
	 * Built with no Looper, this handler runs on the thread that creates the object, which must be
	 * the UI thread because the handler sets the switcher's text.
	 */
	Handler tipHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: // 切换提示文字
				// index starts at 0. The first message makes it 1, which is odd, so the voice tip
				// shows; the second makes it 2, so the refresh tip shows and index resets to 0.
				index++;
				if (index % tips.length == 0) {
					textSwitcher.setText(context.getString(R.string.refresh_weather_tips));
				} else {
					textSwitcher.setText(context.getString(R.string.voice_broadcast_tips));
				}
				if (index == tips.length) {
					index = 0;
				}
				break;
			}
		}
	};

	public Handler getHandler() {
		return tipHandler;
	}

	public String[] tips = new String[2];
	private int screenWidth;
	private final Context context;

	/** 加载提示文字并记录屏幕宽度 */
	public WeatherTipSwitcher(Context context) {

		tips[0] = context.getString(R.string.refresh_weather_tips);
		tips[1] = context.getString(R.string.voice_broadcast_tips);

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		this.context = context;
	}

	public void startRotation(final Context context) {

		textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView tv = new TextView(context);
				tv.setSingleLine();
				tv.setTextSize(WheelUtils.px2dip(context, R.dimen.px26));// 设置文字大小
				tv.setText(R.string.refresh_weather_tips);
				// White at about 80% opacity.
				tv.setTextColor(Color.parseColor("#CCFFFFFF"));
				tv.setEllipsize(TextUtils.TruncateAt.END);// ...省略
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				tv.setLayoutParams(lp);
				return tv;
			}
		});
		// 每隔5秒发送一次切换消息
		rotating = true;
		new Thread() {
			@Override
			public void run() {
				// Sends message 100 every 5 s until stopRotation.
				while (rotating) {
					synchronized (this) {

						SystemClock.sleep(5000);
						// Checking the flag again after the sleep stops a stopRotation call made
						// during the wait from letting one more switch through.
						if (rotating) {
							tipHandler.sendEmptyMessage(100);
						}
					}
				}

			}
		}.start();
	}

	/** Ends the rotation's thread, at the latest after its current 5 s wait. */
	public void stopRotation() {
		rotating = false;
	}

	public void setTextSwitcher(
			TextSwitcher tv_voice_broadcast) {

		this.textSwitcher = tv_voice_broadcast;

	}
}
