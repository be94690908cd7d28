package com.soldedex.homeweather.Animationbackground;

import android.os.Handler;
import android.os.Message;

public class RainAndSnowDriver {

	/**
	 * Handler() binds to the creating thread's looper, and invalidate() runs there.
	 */
	private RainAndSnowHandler handler = new RainAndSnowHandler();
	public RainAndSnowView view;

	/**
	 * setView must be called before start(), because view is null until then.
	 */
	public void start() {
		view.initParticles();
		handler.scheduleInvalidate(0);
	}
	
	public void setView(RainAndSnowView view) {
		this.view = view;

	}

	class RainAndSnowHandler extends Handler {
		public void scheduleInvalidate(long delay) {
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delay);
		}

		@Override
		public void handleMessage(Message msg) {
			view.invalidate();
			scheduleInvalidate(0);
		}
	}


}
