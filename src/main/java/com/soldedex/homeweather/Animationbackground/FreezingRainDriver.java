package com.soldedex.homeweather.Animationbackground;

import android.os.Handler;
import android.os.Message;

public class FreezingRainDriver {

	private FreezingRainHandler handler = new FreezingRainHandler();
	public FreezingRainView view;

	/**
	 * Call setView first, because view stays null until then.
	 */
	public void start() {
		view.initDrops();
		handler.scheduleInvalidate(0);
	}

	class FreezingRainHandler extends Handler {
		public void scheduleInvalidate(long delay) {
			// Dropping any pending message keeps one redraw loop even if start() runs twice.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delay);
		}

		@Override
		public void handleMessage(Message msg) {
			view.invalidate();
			scheduleInvalidate(0);
		}
	}

	public void setView(FreezingRainView view) {
		this.view = view;

	}

}
