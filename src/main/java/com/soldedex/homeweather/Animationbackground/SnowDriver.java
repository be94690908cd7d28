/*
 * Drives a SnowView by invalidating it once per pass of the message queue. start needs the view
 * from setView, since it calls initParticles on it before queuing message 0, and handleMessage
 * then invalidates the view and requeues the message at once. Only the view leaving its window
 * removes the queued message and so stops the loop.
 */
package com.soldedex.homeweather.Animationbackground;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class SnowDriver {

	private SnowHandler handler = new SnowHandler();
	public SnowView view;

	public void start() {
		view.initParticles();
		handler.scheduleInvalidate(0);
	}

	class SnowHandler extends Handler {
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

	public void setView(SnowView view) {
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
