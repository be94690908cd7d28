/*
 * Runs a redraw loop for a HailView: start calls initDrops on the view and then queues message 0,
 * and each time that message is handled it invalidates the view and queues itself again at once.
 * setView has to come first, because both steps use the view field. The loop stops only when the
 * view detaches from its window.
 */
package com.soldedex.homeweather.Animationbackground;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class HailDriver {

	private HailHandler handler = new HailHandler();
	public HailView view;

	public void start() {
		view.initDrops();
		handler.scheduleInvalidate(0);
	}

	class HailHandler extends Handler {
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

	public void setView(HailView view) {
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
