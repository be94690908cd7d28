/*
 * Repeatedly redraws a RainAndSnowView through a Handler loop. start first calls initParticles on
 * the view, so setView must already have run, and then queues message 0. Each time that message is
 * handled, it invalidates the view and requeues itself with zero delay. The attach listener set in
 * setView removes the pending message on detach, which ends the loop.
 */
package com.soldedex.homeweather.Animationbackground;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class RainAndSnowDriver {

	private RainAndSnowHandler handler = new RainAndSnowHandler();
	public RainAndSnowView view;

	public void start() {
		view.initParticles();
		handler.scheduleInvalidate(0);
	}
	
	public void setView(RainAndSnowView view) {
		this.view = view;
		// The redraw loop ends when the view leaves its window: its screen closes or its scene changes.
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.removeOnAttachStateChangeListener(this);
				handler.removeMessages(0);
			}
		});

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
