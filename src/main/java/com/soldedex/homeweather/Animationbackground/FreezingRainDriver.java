/*
 * Keeps a FreezingRainView redrawing as fast as its thread's message queue allows. setView must
 * run before start, because start calls initDrops on the view and each handled message calls
 * invalidate on it. Each handled message queues the next one with no delay, so the loop runs until
 * the view detaches from its window.
 */
package com.soldedex.homeweather.Animationbackground;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class FreezingRainDriver {

	private FreezingRainHandler handler = new FreezingRainHandler();
	public FreezingRainView view;

	public void start() {
		view.initDrops();
		handler.scheduleInvalidate(0);
	}

	class FreezingRainHandler extends Handler {
		public void scheduleInvalidate(long delay) {
			// Clearing any pending message 0 first keeps at most one message queued.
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

}
